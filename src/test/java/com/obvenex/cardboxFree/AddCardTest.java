/*
 * Robolectric tests for creating a card, from the front picture through the back picture to the
 * save screen, and for the files the save writes. A content provider registered under the
 * "gallery" authority answers picture queries either with a file path or, in document mode, with
 * content only, so both branches of Utils.getRealPathFromURI are driven. takePicture taps the open
 * picture dialog, writes a JPEG where the chosen source would, and feeds the result back to the
 * activity. Each picture has a different width, so decoding the saved file shows which picture
 * reached it. Storage is emptied before each test because the card folders are shared.
 */
package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.espiandev.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

	/**
	 * The phone's gallery: answers the content query with the path of the picture it holds, or,
	 * as a document provider, with no path column and the picture only as content.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * The file the provider reports and serves; takePicture sets it before the result is
		 * delivered.
		 */
		static String path;
		/**
		 * When true, the cursor has only a display-name column, so no DATA column is found and the
		 * app must copy the picture through openFile.
		 */
		static boolean document;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// In path mode the caller's own projection is echoed back, so its single DATA column
			// holds the path in the one row.
			MatrixCursor cursor = new MatrixCursor(document ? new String[] { OpenableColumns.DISPLAY_NAME } : projection);
			cursor.addRow(new Object[] { document ? "card.jpg" : path });
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Both modes serve the same file read-only; only document mode reaches this, when the
			// app copies the picture.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Empties the shared card folders, mounts storage and makes AsyncTask work run inline, so
		// each test starts from no cards.
		Cards.emptyStorage();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
	}

	/** Picks item 0 (camera) or 1 (gallery; 2 for a document) of the open picture dialog and plays that app. */
	private static void takePicture(Activity activity, int item, int width, int height) throws Exception {
		// The dialog has only two items, so item 2 also taps the gallery entry (min(2, 1) = 1);
		// document mode differs only in how the provider answers.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Math.min(item, 1));
		// Set before the result is delivered, because the activity queries the provider inside
		// onActivityResult.
		Gallery.document = item == 2;
		Intent request = nextIntent(activity);
		Intent result = null;
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The JPEG goes to the EXTRA_OUTPUT path the activity chose, and the result intent
			// stays null, as with a camera that was given an output file.
			Cards.jpeg(new File(output.getPath()), width, height);
		} else {
			assertEquals(Intent.ACTION_CHOOSER, request.getAction());
			// The width in the name tells the pictures apart: width 601 writes gallery-601.jpg.
			Gallery.path = Cards.jpeg(new File(Environment.getExternalStorageDirectory(), "gallery-" + width + ".jpg"), width, height).getPath();
			result = new Intent().setData(Uri.parse("content://gallery/images/1"));
		}
		// Delivers RESULT_OK to the activity's onActivityResult with the camera or gallery result.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
	}

	private static Intent nextIntent(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opens the save screen with both sides present; the two widths tell front from back, and both
	 * are 400 high.
	 */
	private static AddNewCardActivity saveScreen(int frontWidth, int backWidth) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewCardActivity.class)
				.putExtra("frontalPath", Cards.jpeg(new File(dir, "f.jpg"), frontWidth, 400).getPath())
				.putExtra("backPath", Cards.jpeg(new File(dir, "b.jpg"), backWidth, 400).getPath());
		return Cards.open(AddNewCardActivity.class, intent);
	}

	/**
	 * Fails unless the folder holds exactly one file, then returns it.
	 */
	private static File only(File dir) {
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void theTutorialShowsOnTheFirstTwoVisitsUntilATapHidesIt() {
		// The overlay shows on visits 1 and 2 and is gone on visit 3, once frontalCount in
		// Mypreferences has reached 2.
		for (int visit = 1; visit <= 3; visit++) {
			FrontalPhotoActivity capture = Cards.open(FrontalPhotoActivity.class);
			ViewGroup content = (ViewGroup) capture.findViewById(android.R.id.content);
			View overlay = content.getChildAt(content.getChildCount() - 1);
			ImageView image = (ImageView) capture.findViewById(R.id.frontalImage);
			if (visit == 3) {
				assertFalse(overlay instanceof ShowcaseView);
				return;
			}
			assertTrue(overlay.isShown());
			// The picture is dimmed to alpha 30 while the overlay shows and restored to 255 after
			// the tap.
			assertEquals(30, image.getImageAlpha());
			// A down and an up at the same point make a tap, which hides the overlay.
			overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			assertFalse(overlay.isShown());
			assertEquals(255, image.getImageAlpha());
			assertEquals(visit, capture.getSharedPreferences("Mypreferences", 0).getInt("frontalCount", 0));
		}
	}

	@Test
	public void theFrontFromTheCameraOrTheGalleryGoesToTheBackScreen() throws Exception {
		// Item 0 (camera) and item 2 (document, copied) both end in the temp file frontal.jpg;
		// item 1 keeps the gallery's own path, gallery-601.jpg. Width 602 on item 2 shows the copy
		// holds the served picture.
		for (int item = 0; item < 3; item++) {
			FrontalPhotoActivity capture = Cards.open(FrontalPhotoActivity.class);
			capture.findViewById(R.id.frontalImage).performClick();
			takePicture(capture, item, 600 + item, 400);
			Intent back = nextIntent(capture);
			assertEquals(BackPhotoActivity.class.getName(), back.getComponent().getClassName());
			String path = back.getStringExtra("frontalPath");
			assertEquals(item == 1 ? "gallery-601.jpg" : "frontal.jpg", new File(path).getName());
			assertEquals(600 + item, BitmapFactory.decodeFile(path).getWidth());
			assertTrue(capture.isFinishing());
		}
	}

	@Test
	public void aCancelledPictureChangesNothing() {
		FrontalPhotoActivity capture = Cards.open(FrontalPhotoActivity.class);
		// Calls the click handler directly to open the picture dialog without a view.
		capture.clickFrontal(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// After a cancelled camera result no next screen is started and the screen stays open.
		shadowOf(capture).receiveResult(nextIntent(capture), Activity.RESULT_CANCELED, null);
		assertNull(nextIntent(capture));
		assertFalse(capture.isFinishing());
	}

	@Test
	public void theBackFromTheCameraOrTheGalleryGoesWithTheFrontToTheSaveScreen() throws Exception {
		for (int item = 0; item < 3; item++) {
			// The front path is passed through untouched, so a file that does not exist is enough
			// here.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPhotoActivity.class).putExtra("frontalPath", "/f.jpg");
			BackPhotoActivity backScreen = Cards.open(BackPhotoActivity.class, intent);
			Cards.click(backScreen, "click_back");
			takePicture(backScreen, item, 500 + item, 400);
			Intent save = nextIntent(backScreen);
			assertEquals(AddNewCardActivity.class.getName(), save.getComponent().getClassName());
			assertEquals("/f.jpg", save.getStringExtra("frontalPath"));
			String path = save.getStringExtra("backPath");
			// Same pattern as the front: back.jpg for the camera and document copy,
			// gallery-501.jpg for the gallery.
			assertEquals(item == 1 ? "gallery-501.jpg" : "back.jpg", new File(path).getName());
			assertEquals(500 + item, BitmapFactory.decodeFile(path).getWidth());
			assertTrue(backScreen.isFinishing());
		}
		// Both previews are visible with their pictures set, and the front's placeholder text is
		// hidden.
		AddNewCardActivity saveScreen = saveScreen(600, 500);
		for (int id : new int[] { R.id.imageFrontal, R.id.imageBack }) {
			assertEquals(View.VISIBLE, saveScreen.findViewById(id).getVisibility());
			assertTrue(((ImageView) saveScreen.findViewById(id)).getDrawable() != null);
		}
		assertEquals(View.GONE, saveScreen.findViewById(R.id.textFrontal).getVisibility());
	}

	@Test
	public void savingANamedCardWritesItsFourFilesAndTheGridListsIt() throws Exception {
		AddNewCardActivity saveScreen = saveScreen(600, 500);
		((EditText) saveScreen.findViewById(R.id.editName)).setText("gym");
		Cards.action(saveScreen, 0);
		// Idling the main looper delivers the save's finishing work, including the toast and the
		// grid start.
		Cards.idle();
		assertEquals(saveScreen.getString(R.string.add), ShadowToast.getTextOfLatestToast());
		assertEquals(GridActivity.class.getName(), Cards.next(saveScreen));
		String name = only(Paths.getPathFrontal()).getName();
		// The typed name "gym" is saved upper-cased, followed by a number, for example
		// GYM-12-frontal.jpeg.
		assertTrue(name, name.matches("GYM-\\d+-frontal\\.jpeg"));
		String prefix = name.substring(0, name.indexOf("-frontal"));
		assertEquals(prefix + "-back.jpeg", only(Paths.getPathBack()).getName());
		// The front thumbnail keeps the same name as the front file; the back thumbnail is named
		// prefix-back.jpeg, like the back file.
		assertEquals(name, only(Paths.getPathThumbF()).getName());
		assertEquals(prefix + "-back.jpeg", only(Paths.getPathThumbB()).getName());
		// The grid shows the card under its upper-cased name.
		assertEquals("GYM", Cards.label(Cards.open(GridActivity.class), 0));
	}

	@Test
	public void withoutANameTheCardIsSavedAsDcbAndListedWithoutALabel() throws Exception {
		// An empty name saves under the prefix "dcb", and the grid shows that card with an empty
		// label.
		Cards.action(saveScreen(600, 500), 0);
		assertTrue(only(Paths.getPathThumbF()).getName().matches("dcb-\\d+-frontal\\.jpeg"));
		GridActivity grid = Cards.open(GridActivity.class);
		assertEquals(1, Cards.count(grid, R.id.grid));
		assertEquals("", Cards.label(grid, 0));
	}

	@Test
	public void aTapOnAPreviewPicksThatSideAgainAndTheNewPictureIsSaved() throws Exception {
		// Runs item 0 (camera) and item 2 (document) for the front; the back is always retaken
		// from the gallery at width 700.
		for (int item = 0; item < 3; item += 2) {
			Cards.emptyStorage();
			AddNewCardActivity saveScreen = saveScreen(600, 500);
			saveScreen.findViewById(R.id.imageFrontal).performClick();
			takePicture(saveScreen, item, 400 + item, 300);
			saveScreen.findViewById(R.id.imageBack).performClick();
			takePicture(saveScreen, 1, 700, 400);
			Cards.action(saveScreen, 0);
			// Width 400 + item, not the 600 the screen opened with, shows the retaken front
			// replaced the first one.
			assertEquals(400 + item, BitmapFactory.decodeFile(only(Paths.getPathFrontal()).getPath()).getWidth());
			assertEquals(700, BitmapFactory.decodeFile(only(Paths.getPathBack()).getPath()).getWidth());
		}
	}

	@Test
	public void savingNeedsBothSidesAndMountedStorage() throws Exception {
		// With only the front extra, saving shows the error toast.
		Intent oneSide = new Intent(RuntimeEnvironment.getApplication(), AddNewCardActivity.class)
				.putExtra("frontalPath", Cards.jpeg(new File(Environment.getExternalStorageDirectory(), "f.jpg"), 600, 400).getPath());
		AddNewCardActivity saveScreen = Cards.open(AddNewCardActivity.class, oneSide);
		Cards.action(saveScreen, 0);
		assertEquals(saveScreen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		saveScreen = saveScreen(600, 500);
		// With storage removed, saving shows the no_sd toast, writes no file and starts no screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Cards.action(saveScreen, 0);
		assertEquals(saveScreen.getString(R.string.no_sd), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Paths.getPathFrontal().list().length);
		assertNull(Cards.next(saveScreen));
	}

	private static Activity[] captureAndSaveScreens() throws Exception {
		// The front, back and save screens share the same back and home rule, so each is checked
		// in turn.
		return new Activity[] { Cards.open(FrontalPhotoActivity.class), Cards.open(BackPhotoActivity.class), saveScreen(600, 500) };
	}

	@Test
	public void backAndHomeOpenTheGridWhenACardExistsElseCloseTheScreen() throws Exception {
		// With no card stored, Back closes each screen and starts nothing.
		for (Activity screen : captureAndSaveScreens()) {
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertNull(Cards.next(screen));
		}
		// Once one two-sided card exists, the home button on each screen opens the grid and closes
		// the screen.
		Cards.saveCard("GYM-1");
		for (Activity screen : captureAndSaveScreens()) {
			Cards.action(screen, -1);
			assertTrue(screen.isFinishing());
			assertEquals(GridActivity.class.getName(), Cards.next(screen));
		}
	}
}
