/*
 * Checks where MainActivity sends the user from emptied storage. With no card it creates the DCB
 * folders and a .nomedia file and opens FrontalPhotoActivity. With a saved card of either kind it
 * opens GridActivity.
 */
package com.obvenex.cardboxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Cards.emptyStorage();
	}

	@Test
	public void emptyStorageCreatesTheFoldersAndOpensTheCaptureScreen() {
		MainActivity main = Cards.open(MainActivity.class);
		File root = Environment.getExternalStorageDirectory();
		for (String dir : new String[] { "Frontal", "Back", "ThumbF", "ThumbB", "Single", "SingleThumb" }) {
			assertTrue(dir, new File(root, "DCB/" + dir).isDirectory());
		}
		assertTrue(new File(root, "DCB/.nomedia").exists());
		assertEquals(FrontalPhotoActivity.class.getName(), Cards.next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aSavedCardOfEitherKindOpensTheGrid() throws Exception {
		Cards.saveCard("GYM-1");
		assertEquals(GridActivity.class.getName(), Cards.next(Cards.open(MainActivity.class)));
		// Storage is emptied between the two checks so that the second launch finds only the
		// single card.
		Cards.emptyStorage();
		Cards.saveSingle("BUS-2");
		assertEquals(GridActivity.class.getName(), Cards.next(Cards.open(MainActivity.class)));
	}
}
