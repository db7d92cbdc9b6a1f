/*
 * Runs the app for viewing rather than checking it. It starts the local backend and sets up the
 * launcher activity named by the launcher system property (LoadingActivity when unset), with
 * native graphics so views really draw. It idles the main looper and prints the screen's visible
 * texts. If the launcher started another activity, that one is built from the same intent, idled
 * and printed too. The decor view of whichever screen came last is drawn into an ARGB bitmap and
 * saved as a PNG.
 */
package com.dalsanex.vc;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

/**
 * The start (not a test; run it with `mvn -B test -Dtest=StartApp`, or `-Dlauncher=MainActivity` for the
 * shop and buyer launcher): starts the backend replacement, launches the launcher under Robolectric,
 * follows it to the screen it opens, prints each screen's texts and writes the last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		// The name is resolved inside the com.dalsanex.vc package. A name not found there throws
		// ClassNotFoundException, and a class that is not an Activity makes asSubclass throw, so
		// the run ends either way.
		Activity screen = Robolectric.setupActivity(Class.forName("com.dalsanex.vc." + System.getProperty("launcher", "LoadingActivity"))
				.asSubclass(Activity.class));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Await.quiet();
		print(screen);
		// Only the first started activity is followed, so a chain of more hops stops at the second
		// screen.
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Await.quiet();
			print(screen);
		}
		View root = screen.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so the decor view must have been laid
		// out with a real size by this point.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// A hidden or gone view returns before its children are visited, so no text inside an
		// invisible container is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
