package com.talvovo.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * An adapter backed by an array of Drawable resource IDs.
 *
 */
final class DrawableAdapter extends BaseAdapter {

	/**
	 * Owned by the caller. This adapter never recycles it, so it must stay usable for as long as
	 * the adapter is in use.
	 */
	private final TypedArray drawables;
	private final LayoutInflater inflater;

	public DrawableAdapter(final Context context,
			final TypedArray drawables) {
		super();

		// Store the array of Drawable resource IDs
		this.drawables = drawables;

		// Hold on to a reference to the layout inflater
		this.inflater = LayoutInflater.from(context);
	}

	/** {@inheritDoc} */
	@Override
	public final int getCount() {
		// Valid positions run from 0 to the typed array length minus one.
		return drawables.length();
	}

	/** {@inheritDoc} */
	@Override
	public final Object getItem(final int position) {
		// Return the resolved drawable for the given position
		return drawables.getDrawable(position);
	}

	/** {@inheritDoc} */
	@Override
	public final long getItemId(final int position) {
		// Positions and item IDs are treated as the same
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public final View getView(final int position,
			final View convertView,
			final ViewGroup parent) {
		// Reference to the view we are populating
		ImageView view;

		// Reuse the existing view if we have one, otherwise inflate a
		// new ImageView from the image item layout
		if (convertView == null) {
			// The item is inflated without a parent. The layout root must be an ImageView, or the
			// cast fails.
			view = (ImageView) inflater.inflate(LayoutIds.imageItemLayout, null);
		}
		else {
			// Recycled views come from this adapter's single view type, so they are ImageViews
			// too.
			view = (ImageView) convertView;
		}

		// Populate the image using the resource ID at the given
		// position
		view.setImageDrawable(drawables.getDrawable(position));

		return view;
	}
}
