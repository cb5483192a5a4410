/*
 * Tests the card grid screen under Robolectric against the five cards that setUp saves: three
 * two-sided and two single. Each test opens GridActivity through Cards.open and drives it by
 * calling its listeners, dialog buttons and views directly. It then reads back the files in the
 * Paths folders, the latest toast and the next activity the screen started. Deleting and renaming
 * go through cardAction, which returns the dialog the chosen action opens, and then press, which
 * clicks a button on that dialog.
 */
package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	@Before
	public void setUp() throws Exception {
		// Storage is emptied before the saves so that the file counts asserted below come from
		// these five cards only.
		Cards.emptyStorage();
		Cards.saveCard("ZED-1");
		Cards.saveCard("ALPHA-2");
		Cards.saveCard("dcb-3");
		Cards.saveSingle("MID-4");
		Cards.saveSingle("BETA-5");
	}

	private static GridView gridView(GridActivity grid) {
		return (GridView) grid.findViewById(R.id.grid);
	}

	/** Long-presses the card and picks the action: 0 delete, 1 rename. */
	private static Dialog cardAction(GridActivity grid, int position, int action) {
		GridView view = gridView(grid);
		// The long-press listener is called directly with a fresh adapter cell as the pressed
		// view, so no layout pass is needed.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getAdapter().getView(position, null, view), position, 0);
		// The long-press shows a list of actions, and clicking one opens a second dialog;
		// getLatestDialog returns that second dialog, not the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog confirm, int button) {
		((AlertDialog) confirm).getButton(button).performClick();
		// Cards.idle runs after the click so that the caller checks files, toasts and started
		// activities only after it.
		Cards.idle();
	}

	private static String names(File dir) {
		String[] names = dir.list();
		// File.list gives names in no fixed order, so they are sorted before joining, e.g.
		// "BETA-5-single.jpg,MID-4-single.jpg". The folder must exist, because list gives null
		// otherwise and the sort then throws.
		Arrays.sort(names);
		return String.join(",", names);
	}

	@Test
	public void theGridListsTheCardsByNameWithTheirCountLabelsAndTint() {
		GridActivity grid = Cards.open(GridActivity.class);
		ViewGroup bar = (ViewGroup) grid.findViewById(R.id.actionbar);
		// The action bar's second child shows the total card count, here five, single and
		// two-sided together.
		assertEquals("( 5 )", ((TextView) bar.getChildAt(1)).getText().toString());
		// The labels are expected in name order, with single and two-sided cards mixed and
		// everything from the dash on dropped. The empty fifth label belongs to dcb-3 by
		// elimination.
		String[] labels = { "ALPHA", "BETA", "MID", "ZED", "" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], Cards.label(grid, i));
		}
		ViewGroup cell = (ViewGroup) gridView(grid).getAdapter().getView(0, null, null);
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable();
		assertEquals(100, thumb.getBitmap().getWidth());
		assertFalse(thumb.getBitmap().isRecycled());
		assertEquals(0, Color.alpha(thumb.getBitmap().getPixel(0, 0)));
		assertNull(grid.findViewById(R.id.layout_b).getBackground().getColorFilter());

		// commit writes the colour synchronously. The tint is checked only after the grid is
		// opened again, and before the colour was saved layout_b had no filter.
		grid.getSharedPreferences("Mypreferences", 0).edit().putInt("color", Color.RED).commit();
		grid = Cards.open(GridActivity.class);
		assertNotNull(grid.findViewById(R.id.layout_b).getBackground().getColorFilter());
	}

	@Test
	public void aTapOpensTheCardWithItsPaths() {
		GridActivity grid = Cards.open(GridActivity.class);
		// Position 0 is ALPHA-2, first by name and two-sided, so each of the four path extras
		// names one of its files.
		gridView(grid).performItemClick(null, 0, 0);
		Intent card = shadowOf(grid).getNextStartedActivity();
		assertEquals(DigitalCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(new File(Paths.getPathFrontal(), "ALPHA-2-frontal.jpeg").getPath(), card.getStringExtra("path"));
		assertEquals(new File(Paths.getPathBack(), "ALPHA-2-back.jpeg").getPath(), card.getStringExtra("pathBack"));
		assertEquals(new File(Paths.getPathThumbF(), "ALPHA-2-frontal.jpeg").getPath(), card.getStringExtra("thumbF"));
		assertEquals(new File(Paths.getPathThumbB(), "ALPHA-2-back.jpeg").getPath(), card.getStringExtra("thumbB"));
		assertEquals("ALPHA", card.getStringExtra("cardName"));
		assertTrue(grid.isFinishing());

		grid = Cards.open(GridActivity.class);
		// Position 1 is BETA-5, a single card: path points into the Single folder and pathBack
		// carries the word "single" instead of a file.
		gridView(grid).performItemClick(null, 1, 1);
		card = shadowOf(grid).getNextStartedActivity();
		assertEquals(new File(Paths.getPathSingle(), "BETA-5-single.jpg").getPath(), card.getStringExtra("path"));
		assertEquals("single", card.getStringExtra("pathBack"));
	}

	@Test
	public void deletingACardRemovesItsFilesAndNoKeepsThem() {
		GridActivity grid = Cards.open(GridActivity.class);
		// Answering no for BETA-5 must leave both single-card files in place.
		press(cardAction(grid, 1, 0), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("BETA-5-single.jpg,MID-4-single.jpg", names(Paths.getPathSingle()));

		press(cardAction(grid, 1, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals("MID-4-single.jpg", names(Paths.getPathSingle()));
		assertEquals("MID-4-single.jpg", names(Paths.getPathSingleThumb()));
		// A confirmed delete shows the delete toast and asks for GridActivity again, so the next
		// step opens a new grid.
		assertEquals(grid.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
		assertEquals(GridActivity.class.getName(), Cards.next(grid));

		grid = Cards.open(GridActivity.class);
		// After ALPHA-2 is deleted, each two-sided folder holds only the files of ZED-1 and dcb-3,
		// which makes two entries.
		press(cardAction(grid, 0, 0), AlertDialog.BUTTON_POSITIVE);
		for (File dir : Cards.TWO_SIDED) {
			assertEquals(2, dir.list().length);
			assertFalse(names(dir).contains("ALPHA"));
		}
	}

	@Test
	public void deletingTheLastCardOpensTheCaptureScreen() throws Exception {
		Cards.emptyStorage();
		Cards.saveCard("GYM-1");
		GridActivity grid = Cards.open(GridActivity.class);
		press(cardAction(grid, 0, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals(FrontalPhotoActivity.class.getName(), Cards.next(grid));
	}

	@Test
	public void renamingACardRenamesItsFilesAndAnEmptyNameIsRefused() {
		GridActivity grid = Cards.open(GridActivity.class);
		Dialog rename = cardAction(grid, 0, 1);
		// An empty name shows the fill toast and keeps the dialog open.
		rename.findViewById(R.id.buttonCardName).performClick();
		assertEquals(grid.getString(R.string.fill), ShadowToast.getTextOfLatestToast());
		assertTrue(rename.isShowing());

		((EditText) rename.findViewById(R.id.name_card)).setText("home");
		rename.findViewById(R.id.buttonCardName).performClick();
		assertEquals(GridActivity.class.getName(), Cards.next(grid));
		for (File dir : Cards.TWO_SIDED) {
			// "home" is expected in upper case, followed by a dash and a number whose value is not
			// checked. The failure message prints the folder listing.
			assertTrue(names(dir), names(dir).matches(".*HOME-\\d+-(frontal|back)\\.jpg.*"));
			assertFalse(names(dir).contains("ALPHA"));
		}
		grid = Cards.open(GridActivity.class);
		// In name order HOME now follows BETA, so position 0 is BETA-5, which the next rename
		// turns into BUS.
		assertEquals("HOME", Cards.label(grid, 1));

		rename = cardAction(grid, 0, 1);
		((EditText) rename.findViewById(R.id.name_card)).setText("bus");
		rename.findViewById(R.id.buttonCardName).performClick();
		assertTrue(names(Paths.getPathSingle()).matches("BUS-\\d+-single\\.jpg,MID-4-single\\.jpg"));
		// The single card's thumbnail is renamed along with it, so both folders list the same
		// names.
		assertEquals(names(Paths.getPathSingle()), names(Paths.getPathSingleThumb()));
	}

	@Test
	public void searchFiltersByNameWhateverTheCaseAndBackRestoresTheActionBar() {
		GridActivity grid = Cards.open(GridActivity.class);
		View bar = grid.findViewById(R.id.actionbar);
		View searchBar = grid.findViewById(R.id.event_filter_layout);
		EditText filter = (EditText) grid.findViewById(R.id.filter);
		Cards.click(grid, "filter");
		assertEquals(View.VISIBLE, searchBar.getVisibility());
		filter.requestFocus();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		filter.setText("al");
		// Lower-case "al" matches ALPHA, so matching ignores case and leaves one cell.
		assertEquals(1, Cards.count(grid, R.id.grid));
		assertEquals("ALPHA", Cards.label(grid, 0));
		Cards.click(grid, "clear");
		assertEquals("", filter.getText().toString());
		assertEquals(5, Cards.count(grid, R.id.grid));
		Cards.click(grid, "filter");
		// A second press on the filter control swaps the search bar back for the action bar.
		assertEquals(View.INVISIBLE, searchBar.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());

		bar.setVisibility(View.INVISIBLE);
		// While the action bar is hidden, the first back press only shows it again. The second
		// back press finishes the screen.
		grid.onBackPressed();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(grid.isFinishing());
		grid.onBackPressed();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void addSettingsPromoAndAboutOpenTheirScreens() {
		GridActivity grid = Cards.open(GridActivity.class);
		Cards.action(grid, 0);
		assertEquals(FrontalPhotoActivity.class.getName(), Cards.next(grid));

		grid = Cards.open(GridActivity.class);
		Cards.click(grid, "configure");
		// The settings screen is expected only after the main looper has been advanced 400 ms, so
		// it starts with a delay after the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(ConfigurationsActivity.class.getName(), Cards.next(grid));

		Cards.promoAndAbout(grid);
	}
}
