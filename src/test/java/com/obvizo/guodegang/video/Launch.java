/*
 * Starts the real main activity under native graphics and lets its work settle by mixing clock
 * steps with real sleeps. It then walks the view tree to print what loaded and renders the decor
 * view into a PNG. Host.setUp runs before the activity is built, so the server URL, network and
 * service bindings exist when it starts loading.
 */
package com.obvizo.guodegang.video;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.view.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the host's part (Host.setUp), then the main screen, whose timers and loads run; it
 * prints what the home page shows and saves a screenshot of a 480x800 screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch {

	@Test
	public void start() throws Exception {
		Host.setUp();
		System.out.println("content server: " + Host.server.baseUrl());
		GuoDeGangVideo activity = Robolectric.buildActivity(GuoDeGangVideo.class).setup().get();
		// Three seconds of main-looper time let the activity's timers fire and its posted loads
		// arrive.
		run(Duration.ofSeconds(3));
		View decor = activity.getWindow().getDecorView();
		print(decor);
		System.out.println("player line: " + ((TextView) activity.findViewById(1791)).getText());
		// The bitmap takes the decor view's laid-out size, so the image matches the configured
		// screen in pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// This path is relative to the directory the test runs in.
		File file = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Lets the main looper's clock run for the given time while worker threads answer.
	 */
	static void run(Duration time) throws InterruptedException {
		// Advances the clock 100 ms at a time with a 20 ms real sleep between steps, so worker
		// threads get real time to answer while timers move on; 3 s is 30 steps.
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// After the clock stops, twenty 50 ms pauses (about 1 s of real time) run whatever the
		// workers post late, without moving the clock further.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Prints the picture header's titles and each list's and grid's entries.
	 */
	static void print(View view) {
		// A ScrollLayout is read as pages, and only the TextViews sitting directly in a page are
		// printed; nothing deeper inside it is searched.
		if (view instanceof ScrollLayout) {
			StringBuilder titles = new StringBuilder("pictures:");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View page = ((ViewGroup) view).getChildAt(i);
				for (int j = 0; j < ((ViewGroup) page).getChildCount(); j++) {
					if (((ViewGroup) page).getChildAt(j) instanceof TextView) {
						titles.append(" [").append(((TextView) ((ViewGroup) page).getChildAt(j)).getText()).append(']');
					}
				}
			}
			System.out.println(titles);
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			StringBuilder names = new StringBuilder(list.getClass().getSimpleName() + " " + list.getId() + ":");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// A Node item prints its name; any other item prints through toString.
				names.append(" [").append(item instanceof Node ? ((Node) item).getName() : item).append(']');
			}
			System.out.println(names);
		} else if (view instanceof ViewGroup) {
			// Any other container is searched child by child for the cases above.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
