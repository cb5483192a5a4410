/*
 * Runs under JUnit so the same Robolectric runner as the tests can render the first screen. It
 * asserts nothing and fails only on an exception.
 */
package com.obvenex.cardboxFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * The README's start: Robolectric plays the phone. It mounts external storage, launches
 * MainActivity as the launcher intent does, opens the screen MainActivity asks for, prints that
 * screen's class and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		// Storage is marked mounted first, since StartTest shows MainActivity creating its folders
		// under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// asSubclass throws ClassCastException if the started class is not an Activity. If
		// MainActivity starts nothing, next is null and this line throws.
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// Advancing the main looper 500 ms runs posted and delayed work before the screen is
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		System.out.println("Started: " + screen.getClass().getName());

		View root = screen.getWindow().getDecorView();
		// The qualifiers give a 360x640 dp screen at xhdpi, 2 pixels per dp. createBitmap throws
		// if the decor view has zero width or height.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target folder must already exist, or FileOutputStream throws. PNG is lossless, so
		// the quality value 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
