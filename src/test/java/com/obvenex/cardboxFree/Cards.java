package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: storage, image files written as the app writes them, screens and clicks. */
final class Cards {

	static final File[] TWO_SIDED = { Paths.getPathFrontal(), Paths.getPathBack(), Paths.getPathThumbF(), Paths.getPathThumbB() };
	static final File[] SINGLE = { Paths.getPathSingle(), Paths.getPathSingleThumb() };

	/**
	 * Mounts storage, empties the card folders, which Paths fixed when it first loaded, and runs
	 * AsyncTask work in order on this thread, so that idling the main looper finishes it.
	 */
	static void emptyStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (File[] dirs : new File[][] { TWO_SIDED, SINGLE }) {
			for (File dir : dirs) {
				dir.mkdirs();
				for (File f : dir.listFiles()) {
					f.delete();
				}
			}
		}
	}

	static File jpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A two-sided card named as the save screen names it, e.g. "GYM-12". */
	static void saveCard(String name) throws IOException {
		String[] sides = { "frontal", "back", "frontal", "back" };
		for (int i = 0; i < 4; i++) {
			jpeg(new File(TWO_SIDED[i], name + "-" + sides[i] + ".jpeg"), 300, 200);
		}
	}

	static void saveSingle(String name) throws IOException {
		for (File dir : SINGLE) {
			jpeg(new File(dir, name + "-single.jpg"), 300, 200);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The class name of the screen the activity started last, or null. */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The name label of the grid's card at the position; empty when the card has none. */
	static String label(GridActivity grid, int position) {
		ViewGroup cell = (ViewGroup) ((GridView) grid.findViewById(R.id.grid)).getAdapter().getView(position, null, null);
		return ((TextView) cell.getChildAt(1)).getText().toString();
	}

	static int count(Activity activity, int listId) {
		return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
	}

	/** Clicks the action bar's home button (-1) or its action at the index. */
	static void action(Activity activity, int index) {
		ViewGroup bar = (ActionBar) activity.findViewById(R.id.actionbar);
		View button = index < 0 ? bar.getChildAt(0) : ((ViewGroup) bar.getChildAt(2)).getChildAt(index);
		button.performClick();
		idle();
	}

	static int actions(Activity activity) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.actionbar)).getChildAt(2)).getChildCount();
	}

	/** The promo strip opens the store page and the menu's About opens AboutActivity, which shows its screen. */
	static void promoAndAbout(Activity activity) {
		activity.findViewById(R.id.triporg).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(Paths.PLAY_STORE), store.getData());
		shadowOf(activity).clickMenuItem(R.id.about);
		assertEquals(AboutActivity.class.getName(), next(activity));
		AboutActivity about = open(AboutActivity.class);
		assertNotNull(find(about.getWindow().getDecorView(), about.getString(about.getApplicationInfo().labelRes)));
	}

	/** Clicks the view that shows the named string, as a person taps a labelled button. */
	static void click(Activity activity, String string) {
		int id = activity.getResources().getIdentifier(string, "string", activity.getPackageName());
		find(activity.getWindow().getDecorView(), activity.getString(id)).performClick();
		idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
