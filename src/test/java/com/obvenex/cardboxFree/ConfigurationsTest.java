/*
 * Robolectric tests for the settings screen. Row 0 opens a color picker dialog: confirming saves
 * the color under "color" in Mypreferences, sets GridActivity's selected color and tints the
 * settings, grid and save screens, while cancelling keeps the saved color. Row 1 restores the
 * default, which clears the tint. Back and home follow the same rule as the other screens: the
 * grid opens only when a card exists.
 */
package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsTest {

	@Before
	public void setUp() {
		Cards.emptyStorage();
	}

	/**
	 * Clicks the row by position without a view; idling then runs any work the click posted.
	 */
	private static void row(ConfigurationsActivity settings, int position) {
		((ListView) settings.findViewById(R.id.conf_actions)).performItemClick(null, position, position);
		Cards.idle();
	}

	/**
	 * Reads a picker swatch's color from its background drawable.
	 */
	private static int colour(AlertDialog picker, int id) {
		return ((ColorDrawable) picker.findViewById(id).getBackground()).getColor();
	}

	/**
	 * Returns 0 when no color has been saved.
	 */
	private static int savedColour() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Mypreferences", 0).getInt("color", 0);
	}

	@Test
	public void aPickedColourTintsTheScreensAndIsSaved() throws Exception {
		ConfigurationsActivity settings = Cards.open(ConfigurationsActivity.class);
		row(settings, 0);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// With nothing saved, the picker opens on blue as its old color.
		assertEquals(Color.BLUE, colour(picker, yuku.ambilwarna.R.id.ambilwarna_oldColor));
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A touch halfway down the hue bar picks a different hue, which the new-color swatch then
		// shows.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f, 0));
		int picked = colour(picker, yuku.ambilwarna.R.id.ambilwarna_newColor);
		assertNotEquals(Color.BLUE, picked);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cards.idle();
		assertEquals(picked, savedColour());
		// Confirming stores the color both in preferences and in GridActivity's static selected
		// color.
		assertEquals(picked, GridActivity.getColorSelected());
		assertEquals(settings.getString(R.string.background_changed), ShadowToast.getTextOfLatestToast());
		assertNotNull(settings.findViewById(R.id.rl).getBackground().getColorFilter());

		// With a card stored, the grid and a save screen for that card are opened and checked for
		// the same tint.
		Cards.saveCard("GYM-1");
		GridActivity grid = Cards.open(GridActivity.class);
		assertNotNull(grid.findViewById(R.id.layout_b).getBackground().getColorFilter());
		Intent save = new Intent(grid, AddNewCardActivity.class)
				.putExtra("frontalPath", new File(Paths.getPathFrontal(), "GYM-1-frontal.jpeg").getPath())
				.putExtra("backPath", new File(Paths.getPathBack(), "GYM-1-back.jpeg").getPath());
		assertNotNull(Cards.open(AddNewCardActivity.class, save).findViewById(R.id.sc).getBackground().getColorFilter());

		settings = Cards.open(ConfigurationsActivity.class);
		row(settings, 0);
		picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Reopening starts the picker on the saved color; cancelling must leave that color saved.
		assertEquals(picked, colour(picker, yuku.ambilwarna.R.id.ambilwarna_oldColor));
		picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Cards.idle();
		assertEquals(picked, savedColour());
	}

	@Test
	public void restoringDefaultsDropsTheTint() throws Exception {
		// A red color is saved beforehand, so the screen opens already tinted.
		RuntimeEnvironment.getApplication().getSharedPreferences("Mypreferences", 0).edit().putInt("color", Color.RED).commit();
		ConfigurationsActivity settings = Cards.open(ConfigurationsActivity.class);
		assertNotNull(settings.findViewById(R.id.rl).getBackground().getColorFilter());
		row(settings, 1);
		// Restoring writes Color.TRANSPARENT, which is 0, and removes the tint from this screen
		// and later from the grid.
		assertEquals(Color.TRANSPARENT, savedColour());
		assertEquals(settings.getString(R.string.restore_values), ShadowToast.getTextOfLatestToast());
		assertNull(settings.findViewById(R.id.rl).getBackground().getColorFilter());
		Cards.saveCard("GYM-1");
		assertNull(Cards.open(GridActivity.class).findViewById(R.id.layout_b).getBackground().getColorFilter());
	}

	@Test
	public void backAndHomeOpenTheGridWhenACardExistsElseCloseTheScreen() throws Exception {
		ConfigurationsActivity settings = Cards.open(ConfigurationsActivity.class);
		// With no card stored, Back closes the settings and starts nothing.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertNull(Cards.next(settings));
		// A single-sided card alone is enough for home to open the grid.
		Cards.saveSingle("BUS-1");
		settings = Cards.open(ConfigurationsActivity.class);
		Cards.action(settings, -1);
		assertTrue(settings.isFinishing());
		assertEquals(GridActivity.class.getName(), Cards.next(settings));
		// Checks the promo strip and the About menu entry from a fresh settings screen.
		Cards.promoAndAbout(Cards.open(ConfigurationsActivity.class));
	}
}
