/*
 * Second step in creating a card: the user picks the back image from the camera or the gallery.
 * The "frontalPath" it was given and the new "backPath" go to AddNewCardActivity, and this
 * activity then finishes.
 */
package com.obvenex.cardboxFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import java.io.File;

public class BackPhotoActivity extends Activity {

	/**
	 * These two request codes tell onActivityResult which picker answered, the camera or the
	 * gallery chooser.
	 */
	private static final int CAMERA_PIC_REQUEST = 1;
	private static final int GALLERY_PIC_REQUEST = 2;

	/**
	 * Built once in onCreate and shown again on each clickBack call, so the dialog's items and
	 * their handlers are set up only once.
	 */
	private AlertDialog.Builder getImageFrom;
	/**
	 * Front image path from the first step; it is never read here, only passed on unchanged to
	 * AddNewCardActivity, and is null when the extra is absent.
	 */
	private String frontalPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_card);
		frontalPath = getIntent().getStringExtra("frontalPath");

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new GoBackAction());

		getImageFrom = new AlertDialog.Builder(this);
		getImageFrom.setTitle(getString(R.string.select));
		getImageFrom.setIcon(R.drawable.ic_camera);
		final CharSequence[] opsChars = { getString(R.string.take_picture), getString(R.string.select_picture) };
		getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The camera is told to write the full picture into the temp file, so
					// onActivityResult takes the path from that file and never reads the returned
					// data.
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
				} else if (which == 1) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), GALLERY_PIC_REQUEST);
				}
				// The dialog is dismissed whichever item was tapped, so an index other than 0 or 1
				// simply closes it.
				dialog.dismiss();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel goes on to the save screen; a cancel leaves this screen
		// open and starts nothing.
		if (resultCode != RESULT_CANCELED) {
			// Stays null for an unknown request code, or when a gallery picture can neither be
			// found nor copied.
			String backPath = null;
			if (requestCode == CAMERA_PIC_REQUEST) {
				backPath = getTempFile().getPath();
			} else if (requestCode == GALLERY_PIC_REQUEST) {
				// The gallery path is read from MediaStore; a provider that gives no path has its
				// picture copied into back.jpg instead.
				backPath = Utils.getRealPathFromURI(this, data.getData(), getTempFile());
			}
			Intent i = new Intent(BackPhotoActivity.this, AddNewCardActivity.class);
			i.putExtra("frontalPath", frontalPath);
			i.putExtra("backPath", backPath);
			startActivity(i);
			// Finishing here means Back on the save screen does not return to this step.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		File[] f1 = Paths.getPathThumbF().listFiles();
		File[] f2 = Paths.getPathSingleThumb().listFiles();
		// listFiles returns null for a missing folder, so the grid opens only when both thumbnail
		// folders exist and at least one of them holds a file; otherwise the screen just closes.
		if (f1 != null && f2 != null && (f1.length > 0 || f2.length > 0)) {
			startActivity(new Intent(BackPhotoActivity.this, GridActivity.class));
		}
		finish();
	}

	private class GoBackAction implements ActionBar.Action {

		public int getDrawable() {
			return R.drawable.ic_list_black;
		}

		public void performAction(View view) {
			goBack();
		}
	}

	// The camera writes the back side here, beside the front side's "frontal.jpg".
	private File getTempFile() {
		File path = new File(Environment.getExternalStorageDirectory(), getPackageName());
		path.mkdir();
		return new File(path, "back.jpg");
	}

	public void clickBack(View v) {
		getImageFrom.show();
	}
}
