package com.talvovo.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A simple adapter which maintains two separate arrays of
 * <code>String</code> objects. Each item in the list has two lines of text: a
 * title (the top line), and a subtitle (below the title).
 *
 */
final class TwoLineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] titles;
	private String[] subtitles;
	private String[] tags;

	public TwoLineAdapter(final Context context) {
		super();

		// Hold on to a reference to the layout inflater
		inflater = LayoutInflater.from(context);

		// Load the arrays of strings used for the titles, subtitles and tags
		titles = context.getResources().getStringArray(StringArrayIds.titles);
		// All three arrays are read at the same position, so subtitles and tags must be at least
		// as long as titles.
		subtitles = context.getResources().getStringArray(StringArrayIds.subtitles);
		tags = context.getResources().getStringArray(StringArrayIds.tags);
	}

	/** {@inheritDoc} */
	@Override
	public final int getCount() {
		// The count follows titles only.
		return titles.length;
	}

	/** {@inheritDoc} */
	@Override
	public final Object getItem(final int position) {
		// No item object is exposed. The per-row string is carried as the view's tag instead.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public final View getView(final int position,
			final View convertView,
			final ViewGroup parent) {
		// Reference to the view we are populating
		View view;

		// Reuse the existing view if we have one, otherwise inflate the
		// built-in two-line list item layout
		if (convertView == null) {
			// The platform two-line item provides text1 and text2, which are looked up below.
			view = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		else {
			view = convertView;
		}

		// Populate the title using the string at the given position
		((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);

		// Populate the subtitle using the string at the given position
		((TextView) view.findViewById(android.R.id.text2)).setText(subtitles[position]);

		// Populate the tag using the string at the given position
		view.setTag(tags[position]);

		return view;
	}
}
