package com.talvovo.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the Android host would, with Robolectric standing in for the device: the
 * launcher activity from the manifest, then the activity that it asks for. Writes the viewer's
 * window to target/screen.png and prints its page label and chapter title. Run by
 * {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		final Class<? extends Activity> bootClass =
				(Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		final Activity boot = Robolectric.buildActivity(bootClass, main).setup().get();

		// The start screen's delay passes on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final Intent next = shadowOf(boot).getNextStartedActivity();
		final Class<? extends Activity> nextClass =
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		final Activity viewer = Robolectric.buildActivity(nextClass, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		final View window = viewer.getWindow().getDecorView();
		final Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		final File file = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("page: " + ((TextView) viewer.findViewById(ViewIds.pageNumber)).getText());
		System.out.println("chapter: " + ((TextView) viewer.findViewById(ViewIds.chapterTitle)).getText());
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
