/*
 * Robolectric tests for the screen that shows a saved card. The front is turned upright and fitted
 * to the screen height, the flip action switches between the two sides and is absent for a single
 * card, and the light button sets full brightness and restores the earlier value. Deleting removes
 * the card's files, and back and home return to the grid with FLAG_ACTIVITY_CLEAR_TOP set while
 * the card closes. Each test starts from empty storage with one front and one back file.
 */
package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DigitalCardTest {

	/**
	 * The front is 400x200, wide, and the back is 300x500, tall, so the sizes shown reveal whether
	 * a picture was turned.
	 */
	private String front;
	private String back;

	@Before
	public void setUp() throws Exception {
		Cards.emptyStorage();
		front = Cards.jpeg(new File(Paths.getPathFrontal(), "GYM-1-frontal.jpeg"), 400, 200).getPath();
		back = Cards.jpeg(new File(Paths.getPathBack(), "GYM-1-back.jpeg"), 300, 500).getPath();
	}

	/** The card screen as the grid opens it; pathBack is "single" for a one-sided card. */
	private DigitalCardActivity card(String pathBack) {
		// Both the card path and the front thumbnail point to the same front file.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalCardActivity.class)
				.putExtra("path", front).putExtra("thumbF", front).putExtra("cardName", "GYM")
				.putExtra("pathBack", pathBack).putExtra("thumbB", back);
		return Cards.open(DigitalCardActivity.class, intent);
	}

	/**
	 * Returns null when the ImageView has no drawable.
	 */
	private static Bitmap shown(Activity card, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) card.findViewById(id)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	@Test
	public void theFrontShowsUprightAndFittedToTheScreen() {
		DigitalCardActivity card = card(back);
		ImageView image = (ImageView) card.findViewById(R.id.image1);
		// The wide 400x200 front is shown as 200x400, turned a quarter turn, while the tall back
		// keeps its width of 300.
		assertEquals(200, shown(card, R.id.image1).getWidth());
		assertEquals(400, shown(card, R.id.image1).getHeight());
		RectF onScreen = new RectF(0, 0, 200, 400);
		image.getImageMatrix().mapRect(onScreen);
		// The image matrix scales the 200x400 picture to the view's height, within 1 pixel, and
		// keeps its width inside the view.
		assertEquals(image.getHeight(), onScreen.height(), 1);
		assertTrue(onScreen.width() <= image.getWidth());
		assertEquals(300, shown(card, R.id.image2).getWidth());
	}

	@Test
	public void theFlipActionTurnsATwoSidedCardAndASingleCardHasNone() {
		DigitalCardActivity card = card(back);
		ViewSwitcher switcher = (ViewSwitcher) card.findViewById(R.id.switcher);
		// A two-sided card has exactly one action, the flip, and each tap toggles the switcher
		// between child 0 and child 1.
		assertEquals(1, Cards.actions(card));
		Cards.action(card, 0);
		assertEquals(1, switcher.getDisplayedChild());
		Cards.action(card, 0);
		assertEquals(0, switcher.getDisplayedChild());

		// "single" as the back path leaves no actions and no picture in the second view.
		card = card("single");
		assertEquals(0, Cards.actions(card));
		assertEquals(200, shown(card, R.id.image1).getWidth());
		assertNull(shown(card, R.id.image2));
	}

	@Test
	public void theLightButtonSetsFullBrightnessAndPutsTheEarlierValueBack() {
		DigitalCardActivity card = card(back);
		// The brightness before the first tap must come back exactly after the second tap.
		float before = card.getWindow().getAttributes().screenBrightness;
		Cards.click(card, "light_button");
		assertEquals(1f, card.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(card.getString(R.string.light), ShadowToast.getTextOfLatestToast());
		Cards.click(card, "light_button");
		assertEquals(before, card.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(card.getString(R.string.light_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAOneSidedCardRemovesItsFiles() {
		DigitalCardActivity card = card("single");
		// deleteCard is called directly, and the front file must be gone afterwards.
		card.deleteCard();
		assertFalse(new File(front).exists());
		assertEquals(card.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAndHomeOpenTheGridAndCloseTheCard() {
		for (int way = 0; way < 2; way++) {
			DigitalCardActivity card = card(back);
			if (way == 0) {
				card.onBackPressed();
			} else {
				Cards.action(card, -1);
			}
			Intent grid = shadowOf(card).getNextStartedActivity();
			assertEquals(GridActivity.class.getName(), grid.getComponent().getClassName());
			// The grid is started with FLAG_ACTIVITY_CLEAR_TOP, and the card screen finishes.
			assertTrue((grid.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(card.isFinishing());
		}
		// Checks the promo strip and the About menu entry from a two-sided card screen.
		Cards.promoAndAbout(card(back));
	}
}
