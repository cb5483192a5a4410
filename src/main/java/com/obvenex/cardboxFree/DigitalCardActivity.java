/*
 * Shows a saved card's front image, and its back image when one exists, in zoomable views inside a
 * ViewSwitcher. It has actions to flip sides, switch full screen brightness and go back to the
 * grid. File paths arrive as intent extras, and a "pathBack" of "single" marks a one-sided card,
 * so no back view or flip action is set up. Images wider than tall are turned 90 degrees before
 * display. deleteCard removes the four files whose paths were read in onCreate.
 */
package com.obvenex.cardboxFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.markupartist.android.widget.ActionBar;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

@SuppressLint("NewApi") 
public class DigitalCardActivity extends Activity {

	/**
	 * Replaced by the "path" extra in onCreate and then copied into pathFrontal.
	 */
	private String path = "";
	private String pathFrontal;
	private String pathBack;
	private String pathThumbF;
	private String pathThumbB;
	private ImageViewTouch i1;
	private ImageViewTouch i2;
	private ViewSwitcher viewSwitcher;

	final SwipeDetector sd = new SwipeDetector();
	/**
	 * Toggle state for Light; brightness holds the window value saved before the override so the
	 * second call can put it back.
	 */
	private Boolean light = false;
	private float brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital_card);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		Bundle bundle = getIntent().getExtras();

		// Get the Bitmap path of the frontal side of the card
		path = bundle.getString("path");
		pathThumbF = bundle.getString("thumbF");

		// Only two-sided cards get the back image decoded, the flip action added and their back
		// paths stored; otherwise pathBack and pathThumbB stay null.
		if (!bundle.getString("pathBack").equals("single")) {
			pathBack = bundle.getString("pathBack");
			pathThumbB = bundle.getString("thumbB");
			actionBar.addAction(new OtherSideAction());
			i2 = (ImageViewTouch) findViewById(R.id.image2);
			i2.setFitToScreen(true);
			Bitmap bmBack = BitmapFactory.decodeFile(pathBack);
			i2.setImageBitmap(rotateBitmap(bmBack));
		}

		pathFrontal = path;
		actionBar.setHomeAction(new GoBackAction());

		viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		// Get image from its path
		// Create the imageviwetouch to make a zoom in the image
		i1 = (ImageViewTouch) findViewById(R.id.image1);
		i1.setFitToScreen(true);

		Bitmap bmFrontal = BitmapFactory.decodeFile(pathFrontal);
		Matrix matrix = i1.getDisplayMatrix();
		// Passes the view's current display matrix along with the rotated bitmap, and the true
		// argument keeps fit-to-screen on.
		i1.setImageBitmap(rotateBitmap(bmFrontal), true, matrix);

		// Triporg
		LinearLayout ln = (LinearLayout) findViewById(R.id.triporg);
		int n = (int) (Math.random() * 2);
		Drawable d = getResources().getDrawable(R.drawable.triporg);
		if (n == 0) {
			ln.setBackgroundColor(Color.WHITE);
			Utils.changeColor(d, getResources().getColor(R.color.triporg_green));
		} else {
			ln.setBackgroundColor(getResources().getColor(R.color.triporg_green));
			Utils.changeColor(d, getResources().getColor(R.color.white));
		}
		ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Paths.PLAY_STORE));
				startActivity(browserIntent);

			}
		});

	}

	/**
	 * The boolean results of delete are not checked, so the toast appears whether or not each file
	 * was removed.
	 */
	public void deleteCard() {
		File fFrontal = new File(pathFrontal);
		// A one-sided card has no back paths, so it has no back files to delete.
		File fBack = pathBack == null ? null : new File(pathBack);
		File fthumbF = new File(pathThumbF);
		File fthumbB = pathThumbB == null ? null : new File(pathThumbB);
		try {
			fFrontal.delete();
			if (fBack != null) fBack.delete();
			fthumbF.delete();
			if (fthumbB != null) fthumbB.delete();
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.delete), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			System.out.println("Can't delete");
		}
	}

	// First method is used to configure the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			Intent i = new Intent(DigitalCardActivity.this, AboutActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
		return false;

	}

	public void lightAct(View v) {
		Light();

	}

	/**
	 * The first call saves the current screenBrightness, for example -1 meaning no override, and
	 * forces 1.0; the next call writes -1 back so the system setting applies again.
	 */
	public void Light() {

		if (!light) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			brightness = lp.screenBrightness;
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(lp);
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.light), Toast.LENGTH_SHORT).show();
			light = true;
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = brightness;
			getWindow().setAttributes(lp);
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.light_no), Toast.LENGTH_SHORT)
					.show();
			light = false;
		}

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		Intent i = new Intent(this, GridActivity.class);
		// CLEAR_TOP brings an existing grid forward and drops the activities above it instead of
		// stacking a new grid; NO_ANIMATION skips the transition.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		finish();
	}

	// Necessary to add the button to the Action bar
	private class GoBackAction implements ActionBar.Action {

		public int getDrawable() {
			return R.drawable.ic_list;
		}

		public void performAction(View view) {
			goBack();

		}
	}

	// Necessary to add the button to the Action bar
	class OtherSideAction implements ActionBar.Action {

		public int getDrawable() {
			return R.drawable.ic_arrow;
		}

		public void performAction(View view) {

			// Shrinking the current side to the middle and then growing the other side makes the
			// switch look like a card flip.
			Animation animOut = AnimationUtils.loadAnimation(DigitalCardActivity.this.getBaseContext(), R.anim.shrink_to_middle);
			Animation animIn = AnimationUtils.loadAnimation(DigitalCardActivity.this.getBaseContext(), R.anim.grow_from_middle);

			viewSwitcher.setInAnimation(animIn);
			viewSwitcher.setOutAnimation(animOut);
			// The switcher has two children, so repeated taps alternate between front and back.
			viewSwitcher.showNext();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks for a collection so the large decoded bitmaps can be freed soon after the screen
		// closes.
		System.gc();
	}

	public Bitmap rotateBitmap(Bitmap bitmap) {
		// Example: a 1000x600 bitmap becomes 600x1000; square or portrait bitmaps come back as the
		// same object.
		if (bitmap.getHeight() < bitmap.getWidth()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;

	}

}
