/*
 * Lets the user tint the screen background with a picked color or go back to the default texture,
 * and keeps that choice in the "Mypreferences" store. onCreate reads the saved color into
 * GridActivity's shared selected color and, if one is set, tints a texture bitmap with it. Tapping
 * the first list row opens a color picker whose OK handler retints the background, updates
 * GridActivity's color and saves it. The second row stores transparent and puts the default
 * texture back. Going back opens the grid only when a thumbnail folder holds files.
 */
package com.obvenex.cardboxFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressLint("ResourceAsColor") 
public class ConfigurationsActivity extends Activity {

	// colors
	SharedPreferences prefs;
	/**
	 * Both stay null unless onCreate finds a saved color or the picker's fallback branch builds
	 * them, so d may be null when the picker first returns.
	 */
	Bitmap mNewBitmap;
	Drawable d;
	// folders
	private File fileThumbF = Paths.getPathThumbF();
	private File fileSingleThumb = Paths.getPathSingleThumb();
	private ListView listFrame;
	private RelativeLayout rlBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configurations);

		rlBackground = (RelativeLayout) findViewById(R.id.rl);

		listFrame = (ListView) findViewById(R.id.conf_actions);
		listViewAdapter adapter = new listViewAdapter(getApplicationContext());
		listFrame.setAdapter(adapter);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new GoBackAction());

		// Triporg
		LinearLayout ln = (LinearLayout) findViewById(R.id.triporg);
		// Gives 0 or 1, for example 0.7 * 2 = 1.4 truncated to 1, and picks which of the two
		// colors is the strip background and which tints the icon.
		int n = (int) (Math.random() * 2);
		Drawable dw = getResources().getDrawable(R.drawable.triporg);
		if (n == 0) {
			ln.setBackgroundColor(Color.WHITE);
			Utils.changeColor(dw, getResources().getColor(R.color.triporg_green));
		} else {
			ln.setBackgroundColor(getResources().getColor(R.color.triporg_green));
			Utils.changeColor(dw, getResources().getColor(R.color.white));
		}
		ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Paths.PLAY_STORE));
				startActivity(browserIntent);

			}
		});

		prefs = getSharedPreferences("Mypreferences", Activity.MODE_PRIVATE);
		// Transparent is the "no color saved" marker, and the value is copied into GridActivity's
		// static field so other screens read the same color.
		GridActivity.setColorSelected(prefs.getInt("color", Color.TRANSPARENT));
		// Background
		if (GridActivity.getColorSelected() != Color.TRANSPARENT) {

			// Create a new bitmap with the custom background drawable
			mNewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.textura_light);
			// Create a new drawable with the custom bitmap, set its color
			// filter, and assign it to the view
			d = new BitmapDrawable(getResources(), mNewBitmap);
			// MULTIPLY scales each texture pixel by the chosen color, so the texture pattern still
			// shows under the tint.
			d.setColorFilter(new PorterDuffColorFilter(GridActivity.getColorSelected(), PorterDuff.Mode.MULTIPLY));
			rlBackground.setBackgroundDrawable(d);

		}

		listFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				// Background Color
				case 0:
					// The picker needs a real RGB start value, so transparent is replaced by blue.
					int initialColor = Color.BLUE; // Initial color is blue by
													// default
					// First time the color is transparent (we want RGB color)
					if (GridActivity.getColorSelected() != Color.TRANSPARENT) {
						initialColor = GridActivity.getColorSelected();
					}
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(ConfigurationsActivity.this, initialColor,
							new AmbilWarnaDialog.OnAmbilWarnaListener() {
								@Override
								public void onOk(AmbilWarnaDialog dialog, int color) {
									// color is the ARGB value fo the
									// selected color
									try {
										// Set color to the new picked
										d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
									} catch (Exception e) {
										// If the user has use the default
										// layout, transparent color, set the
										// selected color
										mNewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.textura_light);
										// d keeps this new drawable, so later picks in the same
										// session take the try branch and only change its filter.
										d = new BitmapDrawable(getResources(), mNewBitmap);
										d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
									}
									// Runs after either branch so the view always shows the
									// drawable that carries the new filter.
									rlBackground.setBackgroundDrawable(d);
									GridActivity.setColorSelected(color);
									// Save it at SP
									SharedPreferences.Editor editor = prefs.edit();
									// Reads the value back from GridActivity after setting it, so
									// the stored and static colors match; commit writes
									// synchronously.
									editor.putInt("color", GridActivity.getColorSelected());
									editor.commit();
									Toast.makeText(getApplicationContext(),
											getApplicationContext().getResources().getString(R.string.background_changed), Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onCancel(AmbilWarnaDialog dialog) {

								}
							});
					dialog.show();
					break;

				// Restore defaults
				case 1:
					// Reset the saved background color
					SharedPreferences.Editor editor = prefs.edit();
					// Writing transparent makes the next onCreate skip the tinting block and keep
					// the layout's own background.
					editor.putInt("color", Color.TRANSPARENT);
					editor.commit();
					GridActivity.setColorSelected(Color.TRANSPARENT);
					// Puts the untinted default texture back right away instead of waiting for a
					// restart.
					rlBackground.setBackgroundResource(R.drawable.textura_f);
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.restore_values), Toast.LENGTH_SHORT).show();
					break;
				}

			}
		});

	}

	/**
	 * Example: both folders empty means finish only; zero front thumbnails and three single
	 * thumbnails means open the grid, then finish.
	 */
	public void goBack() {
		// Try to see if there exists any new card
		File[] f = fileThumbF.listFiles();
		File[] f2 = fileSingleThumb.listFiles();

		if (f.length == 0 && f2.length == 0)
			finish();
		else {
			Intent i = new Intent(ConfigurationsActivity.this, GridActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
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
			Intent i = new Intent(ConfigurationsActivity.this, AboutActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
		// About opens AboutActivity, and other ids do nothing; false is returned in both cases.
		return false;

	}

}
