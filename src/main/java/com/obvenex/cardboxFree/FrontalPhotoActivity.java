/*
 * First step in creating a card: the user picks the front image from the camera or the gallery.
 * Its file path goes as "frontalPath" to BackPhotoActivity, and this activity then finishes. A
 * ShowcaseView tutorial over a dimmed image shows on the first two visits, counted in
 * "Mypreferences" under "frontalCount". Back navigation opens the grid only when a thumbnail
 * folder holds files.
 */
package com.obvenex.cardboxFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.espiandev.showcaseview.ShowcaseView;
import com.markupartist.android.widget.ActionBar;

import java.io.File;

@SuppressLint("ResourceAsColor") 
public class FrontalPhotoActivity extends Activity implements View.OnClickListener, ShowcaseView.OnShowcaseEventListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int CAMERA_PIC_REQUEST = 1;
	private static final int GALLERY_PIC_REQUEST = 2;

	ShowcaseView sv;
	private AlertDialog.Builder getImageFrom;
	// URI of the frontal side card file
	Uri uriFrontal;

	// Counter of how many times the tutorial has been shown
	SharedPreferences prefs;
	ImageView image;
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frontal_card);

		// We create the Action bar and add button to the list view
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new GoBackAction());

		//Card box tutorial
		prefs = getSharedPreferences("Mypreferences", Activity.MODE_PRIVATE);
				
		// The stored count is raised before the check, so stored 0 or 1 shows the tutorial and
		// stored 2 gives 3, which hides it.
		count = prefs.getInt("frontalCount", 0);
		count++;

			if (count < 3) { 
				image = (ImageView) findViewById(R.id.frontalImage);
				// Dims the image under the overlay; onShowcaseViewHide restores full opacity.
				image.setAlpha(30);
				Display display = getWindowManager().getDefaultDisplay();
				Point size = Utils.getDisplaySize(display); 
				ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
				co.hideOnClickOutside = true;
				// Anchors the overlay on the progressBar view, with text from the create and
				// click_frontal strings.
				sv = ShowcaseView.insertShowcaseView(R.id.progressBar, this, getResources().getString(R.string.create), getResources().getString(R.string.click_frontal), co);
				sv.setTextColors(Color.BLACK, Color.BLACK);
				sv.setOnShowcaseEventListener(this);
				// Animates a gesture from (100, 100) to the screen center computed from the
				// display size.
				sv.animateGesture(100, 100, size.x / 2, size.y / 2);
			}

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

		getImageFrom = new AlertDialog.Builder(this);
		getImageFrom.setTitle(getString(R.string.select));
		getImageFrom.setIcon(R.drawable.ic_camera);
		// The item order sets which: 0 starts the camera and 1 starts the gallery chooser.
		final CharSequence[] opsChars = { getString(R.string.take_picture), getString(R.string.select_picture) };
		getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a fixed temp file, and onActivityResult builds the same
					// path again instead of reading it from the result.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(getBaseContext())));
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
				} else if (which == 1) {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), GALLERY_PIC_REQUEST);

				}
				dialog.dismiss();

			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than cancelled counts as success, for both request codes.
		if (resultCode != RESULT_CANCELED) {
			// Take a Picture from the camera
			if (requestCode == CAMERA_PIC_REQUEST) {
				// Get the picture
				File f = getTempFile(getApplicationContext());
				// Send the path of the frontal picture to the backside activity
				Intent i = new Intent(FrontalPhotoActivity.this, BackPhotoActivity.class);
				i.putExtra("frontalPath", f.getPath());
				startActivity(i);
				finish();

				// Get the picture from the Gallery
			} else if (requestCode == GALLERY_PIC_REQUEST) {

				// Gallery results carry a content URI, which is turned into a file path before it
				// is passed on.
				uriFrontal = data.getData();
				// Send the path of the frontal picture to the backside activity
				Intent i = new Intent(FrontalPhotoActivity.this, BackPhotoActivity.class);
				i.putExtra("frontalPath", getRealPathFromURI(uriFrontal));
				startActivity(i);
				finish();

			}
		}

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		// Try to see if there exists any new card
		File f = Paths.getPathThumbF();
		File[] f1 = f.listFiles();

		File f2 = Paths.getPathSingleThumb();
		File[] fa2 = f2.listFiles();

		try {
			// If either listing is null, the length check throws and the catch just finishes, like
			// the empty case.
			if (f1.length > 0 || fa2.length != 0) {
				Intent i = new Intent(FrontalPhotoActivity.this, GridActivity.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}

	}

	// Necessary to add the button to the Action bar
	private class GoBackAction implements ActionBar.Action {

		public int getDrawable() {
			return R.drawable.ic_list_black;
		}

		public void performAction(View view) {
			goBack();
		}
	}

	// Create a temporal file
	private File getTempFile(Context context) {
		// A folder named after the package at the storage root, created once; every capture
		// overwrites the same "frontal.jpg".
		File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!path.exists()) {
			path.mkdir();
		}
		return new File(path, "frontal.jpg");
	}

	public void clickFrontal(View v) {
		getImageFrom.show();
	} 
	public String getRealPathFromURI(Uri contentUri) {
		return Utils.getRealPathFromURI(this, contentUri, getTempFile(this));
	}

	@Override
	public void onClick(View v) {
		if (sv.isShown()) {
			// Replays the upward 400-pixel gesture while the overlay is still visible.
			sv.animateGesture(0, 0, 0, -400);
		}
	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcaseView) {
		image.setAlpha(255);
		SharedPreferences.Editor editor = prefs.edit();
		// The count is saved only when the overlay is hidden, so a visit that ends before that
		// does not count.
		editor.putInt("frontalCount", count);
		editor.commit();
		
	}

	@Override
	public void onShowcaseViewShow(ShowcaseView showcaseView) {
		sv.animateGesture(0, 0, 0, -400);

	}

}
