/*
 * Shows the saved cards as a grid of rounded thumbnails built from image files on disk, and lets
 * the user open, delete, rename, search and add cards. onCreate lists the frontal, back and single
 * directories, pairs the sorted files into Card objects, sorts them by name and wires the
 * listeners and dialogs; CreateGrid then installs the ImageAdapter and the search field. A long
 * press stores the card index in cardPosition, which the delete and rename dialogs read later.
 * After a delete or rename the activity restarts itself to rebuild the list from disk, or opens
 * FrontalPhotoActivity when no card files remain.
 */
package com.obvenex.cardboxFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

public class GridActivity extends Activity {

	/**
	 * Length of the long-press vibration, in milliseconds.
	 */
	protected static final long VIBRATION_DURATION = 50;
	/**
	 * Holds the tinted background drawable built in onCreate; being static, it outlives this
	 * instance and other classes can reach it.
	 */
	public static Drawable d;
	RelativeLayout rlBackground;
	RelativeLayout rlFrame;
	AlertDialog.Builder cardActions;
	SharedPreferences prefs;
	Bitmap mNewBitmap;
	private File fileFrontalThumb = Paths.getPathThumbF();
	private File fileBackThumb = Paths.getPathThumbB();
	private File fileFrontalFile = Paths.getPathFrontal();
	private File fileBackFile = Paths.getPathBack();
	private File fileSingleThumb = Paths.getPathSingleThumb();
	private File fileSingle = Paths.getPathSingle();
	private File[] imageListFrontal;
	private File[] imageListBack;
	private File[] imageListSingle;
	private File[] imageListThumbB;
	private File[] imageListThumbF;
	private File[] imageSingle;
	private Context mContext;
	private GridView gridview;
	/**
	 * True while the search bar is shown; searchCard flips it on each call.
	 */
	private Boolean search = false;
	/**
	 * The cards the grid actually shows; filterCards replaces this reference with a filtered list,
	 * so its indexes always match the visible cells.
	 */
	private ArrayList<Card> arrayCards = new ArrayList<Card>();
	/**
	 * Display size in pixels, set in onCreate and used by getView to size every cell.
	 */
	static int width, height;
	private ImageAdapter adapter;
	/**
	 * Full card list kept for filtering; it stays null until CreateGrid finishes, and filterCards
	 * does nothing before then.
	 */
	private ArrayList<Card> filt = null;
	private LinearLayout lnSearch;
	private ActionBar actionBar;
	final SwipeDetector sd = new SwipeDetector();
	private Dialog renameDialog;
	/**
	 * Background tint read from preferences; 0 means no tint is applied.
	 */
	private static int colorSelected = 0;
	boolean watcherState = false;
	AlertDialog confirmDialog;
	/**
	 * Total card count (paired plus single), shown in the action bar title.
	 */
	int length;
	/**
	 * Index into arrayCards of the last long-pressed card; the delete confirmation and the rename
	 * dialog both act on this index.
	 */
	private int cardPosition = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_cards);
		// Set up the window layout
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Filling the arrays of files for frontal,back and single.
		if (!fileSingleThumb.exists())
			fileSingleThumb.mkdirs();
		if (!fileSingle.exists())
			fileSingle.mkdirs();
		imageListFrontal = fileFrontalFile.listFiles();
		imageListBack =  fileBackFile.listFiles();
		imageListThumbB = fileBackThumb.listFiles();
		imageListThumbF =  fileFrontalThumb.listFiles();
		imageListSingle = fileSingleThumb.listFiles();
		imageSingle = fileSingle.listFiles();

		// Sort to get it named appropriate
		Arrays.sort(imageListFrontal);
		Arrays.sort(imageListBack);
		Arrays.sort(imageListThumbB);
		Arrays.sort(imageListThumbF);
		Arrays.sort(imageSingle);
		Arrays.sort(imageListSingle);
		// Inserting in a List that contain Card' object the two arrays to
		// display in the gridView

		int cuenta = 0;
		int cuentaSingle = 0;

		cuentaSingle = imageListSingle.length;
		cuenta = imageListThumbF.length;
		// total cards
		length = cuenta + cuentaSingle;
		
		for (int i = 0; i < cuenta; i++) {
			String[] separate;
			// The card name is the text before the first hyphen, e.g. "HOME-4821-frontal.jpg"
			// gives "HOME"; a name containing a hyphen is read back only up to that hyphen.
			separate = imageListThumbF[i].getName().split("-");
			String pathFrontal = imageListFrontal[i].getAbsolutePath();
			String pathBack = imageListBack[i].getAbsolutePath();
			String pathThumbF = imageListThumbF[i].getAbsolutePath();
			String pathThumbB = imageListThumbB[i].getAbsolutePath();
			Card card = new Card(separate[0], pathFrontal, pathBack,
					pathThumbF, pathThumbB);
			arrayCards.add(card);
		}
		for (int j = 0; j < cuentaSingle; j++) {
			String[] separateSingle;
			separateSingle = imageListSingle[j].getName().split("-");
			String pathSingle = imageSingle[j].getAbsolutePath();
			String pathThumbSingle = imageListSingle[j].getAbsolutePath();
			// Single cards have no back image, so back path and back thumbnail are null; later
			// code detects single cards through that null.
			Card card = new Card(separateSingle[0], pathSingle, null,
					pathThumbSingle, null);
			arrayCards.add(card);
			cuenta++;
		}
		// ordering by name.
		Collections.sort(arrayCards, new CustomComparator());
		// Grid item summon
		gridview = (GridView) findViewById(R.id.grid);
		// Call AsyncTask
		CreateGrid task = new CreateGrid();
		// onPostExecute runs on the main thread after onCreate returns, so the adapter and filter
		// field are set up once the views here exist.
		task.execute();
		// Grid item size code:
		Point size = Utils.getDisplaySize(getWindowManager()
				.getDefaultDisplay());
		width = size.x;
		height = size.y;
		
		//Getting layout_backgrounds to use them changing color background
		rlBackground = (RelativeLayout) findViewById(R.id.layout_b);
		rlFrame = (RelativeLayout) findViewById(R.id.layout);
		
		//SharedPreferences to get the color chosen of background
		prefs = getSharedPreferences("Mypreferences", Context.MODE_PRIVATE);
		// The "color" preference defaults to 0, which leaves the layout's own background in place.
		setColorSelected(prefs.getInt("color", 0));

		//Setting color according to what user chose
		if (getColorSelected() != 0) {
			mNewBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.textura_light);
			d = new BitmapDrawable(this.getResources(), mNewBitmap);
			// MULTIPLY tints the light texture with the chosen color, darkening it toward that
			// color.
			d.setColorFilter(new PorterDuffColorFilter(getColorSelected(),
					PorterDuff.Mode.MULTIPLY));
			rlBackground.setBackgroundDrawable(d);
		}
		//The TouchListener on GridView to detect swipes
		gridview.setOnTouchListener(sd);
	
		//OnItemClicklistener to take action when clicking someone of the gridview
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// Pass the paths to displayactivity
				Intent i = new Intent(GridActivity.this,
						DigitalCardActivity.class);
				// position indexes arrayCards, which is the filtered list during a search, so it
				// matches the tapped cell.
				i.putExtra("path", arrayCards.get(position).getFrontalPath());
				i.putExtra("thumbF", arrayCards.get(position).getThumbPath());
				i.putExtra("cardName", arrayCards.get(position).getName());
				try {
					// For a single card the back path is null, so reading it throws and the catch
					// marks the card with "single" instead of a back path.
					if (!arrayCards.get(position).getBackPath().equals(null)) {
						i.putExtra("pathBack", arrayCards.get(position)
								.getBackPath());
						i.putExtra("thumbB", arrayCards.get(position)
								.getThumbBack());
					}
				} catch (Exception e) {
					i.putExtra("pathBack", "single");
				}
				startActivity(i);
				// This activity finishes, so returning from the card view does not come back to a
				// stale grid.
				finish();
			}
		});

		// just a dialog to change the cardname
		renameDialog = new Dialog(this);
		renameDialog.setContentView(R.layout.rename);
		renameDialog.setTitle(getResources().getString(R.string.rename_card));
		renameDialog.setCancelable(true);
		Button ok = (Button) renameDialog.findViewById(R.id.buttonCardName);
		final EditText newName = (EditText) renameDialog
				.findViewById(R.id.name_card);
		// Enter key presses are consumed so the name is only confirmed
		// with the ok button
		newName.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true swallows the Enter key so it cannot add a line or confirm the
				// name.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// An empty name is rejected with a toast and the dialog stays open.
				if (!newName.getText().toString().equals("")) {
					//Setting the name to uppercase
					Locale loc = Locale.getDefault();
					// Names are stored upper-cased with the default locale; filterCards
					// upper-cases the query the same way so searches match.
					changeNameCard(newName.getText().toString().toUpperCase(loc));
					File[] d = fileFrontalThumb.listFiles();
					File[] s = fileSingleThumb.listFiles();
					// Files are listed again after the rename: if any card remains the grid
					// restarts to reload from disk, otherwise the user is sent to take a first
					// photo.
					if (d.length > 0 || s.length != 0) {
						Intent i = new Intent(GridActivity.this,
								GridActivity.class);
						startActivity(i);
						finish();
					} else {
						Intent i = new Intent(GridActivity.this,
								FrontalPhotoActivity.class);
						startActivity(i);
						finish();
					}
					renameDialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(), R.string.fill,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		//A linearLayout with a link to Play Store, to suggest another app into the app.
		//Changing the colors of the background and image. To create the sensation that its another
		LinearLayout ln = (LinearLayout) findViewById(R.id.triporg);
		// Picks 0 or 1 with equal chance to choose one of the two color schemes.
		int n = (int) (Math.random() * 2);
		// This local d shadows the static field, so recoloring the promo icon leaves the
		// background drawable untouched.
		Drawable d = getResources().getDrawable(R.drawable.triporg);
		if (n == 0) {
			ln.setBackgroundColor(Color.WHITE);
			Utils.changeColor(d,
					getResources().getColor(R.color.triporg_green));
		} else {
			ln.setBackgroundColor(getResources().getColor(R.color.triporg_green));
			Utils.changeColor(d, getResources().getColor(R.color.white));
		}
		//Open the Google Play Store to download the app. Action when clicking the linearlayout
		ln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Paths.PLAY_STORE));
				startActivity(browserIntent);
			}
		});
		//When longs pressing on card, dialog option to choose. Inflate in the end this dialog
		cardActions = new AlertDialog.Builder(this);
		cardActions.setTitle(getString(R.string.select));
		final CharSequence[] opsChars = new CharSequence[2];
		opsChars[0] = getApplicationContext().getResources().getString(
				R.string.delete_card);
		opsChars[1] = getApplicationContext().getResources().getString(
				R.string.rename_card);
		// Item 0 is delete, which first asks for confirmation; item 1 is rename, whose dialog is
		// widened to the full screen width.
		cardActions.setItems(opsChars,
				new DialogInterface.OnClickListener() {
					// We must use "which" variable to know if its 0 or 1
					@SuppressLint("InlinedApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							dialog.dismiss();
							confirmDialog.show();
							break;
						case 1:
							dialog.dismiss();
							renameDialog.show();
							renameDialog.getWindow()
							.setLayout(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		cardActions.setIcon(R.drawable.ic_gear);
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// animation when user long clicks
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				anim.setDuration(2000);
				anim.setFillEnabled(true);
				view.setAnimation(anim);
				Animation animIn = AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.shake);
				view.setAnimation(animIn);
				// Stored for the delete and rename dialogs, which run later and have no position
				// of their own.
				cardPosition = position;
				cardActions.show();
				//A short vibration as feedback
				Vibrator vibrate = (Vibrator) getBaseContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrate.vibrate(VIBRATION_DURATION);
				return true;
			}
		});
		
		//Call some actionbar methods for actions like add card
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.addAction(new AddCardAction());
		// Shows the total count computed above, not the number left after filtering.
		actionBar.setTitle("( "+length+" )");
		//Confirm dialog to delete a card, this is the dialog that will appears
		confirmDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_delete)
				.setTitle(R.string.confirm)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Deletes the long-pressed card, then lists the thumbnail
								// directories again to decide where to go.
								deleteCard(cardPosition);
								confirmDialog.dismiss();
								File[] d = fileFrontalThumb.listFiles();
								File[] s = fileSingleThumb.listFiles();
								//This is a change in the grid that will be noted if there are cards or not
								if (d.length <= 0 && s.length == 0) {
									Intent i = new Intent(GridActivity.this,
											FrontalPhotoActivity.class);
									startActivity(i);
									finish();
								} else {
									Intent i = new Intent(GridActivity.this,
											GridActivity.class);
									startActivity(i);
									finish();
								}
							}
						})
				.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Cancels only on the release of an uncanceled Back press, so a Back press
						// that was aborted does not close the dialog.
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getAction() == KeyEvent.ACTION_UP)
								&& (!event.isCanceled())) {
							dialog.cancel();
							return true;
						}
						return false;
					}
				})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								confirmDialog.dismiss();
							}
						}).create();
		//LNSearch is the layout holding the search field
		lnSearch = (LinearLayout) findViewById(R.id.event_filter_layout);

		


	}//END OF ONCREATE

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	//deleteCard deletes the card according to the position
	public void deleteCard(int position) {
		// The outer catch covers an out-of-range position and shows the generic error toast.
		try {
			Card card = arrayCards.get(position);
			try {
				File fileFrontal = new File(card.getFrontalPath());
				// A null back path makes the File constructor throw NullPointerException before
				// anything is deleted, so single cards go to the inner catch, which deletes only
				// their image and thumbnail.
				File fileBack = new File(card.getBackPath());
				File fileThumbF = new File(card.getThumbPath());
				File fileThumbB = new File(card.getThumbBack());
				fileFrontal.delete();
				fileBack.delete();
				fileThumbF.delete();
				fileThumbB.delete();
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.delete), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				File fileSingle = new File(card.getFrontalPath());
				File fileThumbSingle = new File(card.getThumbPath());
				fileSingle.delete();
				fileThumbSingle.delete();
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.delete), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.error_comun), Toast.LENGTH_SHORT)
					.show();

		}
	}
	//Change the name of the card, setting it a random number to just in case
	//someone wanted to have the same name everytime. Not a big deal
	public void changeNameCard(String newName) {
		// n is in 0..9999 and is put into every new file name, so renaming two cards to the same
		// text is unlikely to produce clashing files.
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		try {
			Card card = arrayCards.get(cardPosition);
			// The name is set before any file is touched, so the in-memory card shows the new name
			// even if the later steps throw.
			card.setName(newName);
			try {
				File fileFrontal = new File(card.getFrontalPath());
				File fileBack = new File(card.getBackPath());
				File fileThumbF = new File(card.getThumbPath());
				File fileThumbB = new File(card.getThumbBack());
				// For a name "HOME" and n = 4821 the frontal thumbnail becomes
				// "HOME-4821-frontal.jpg", which onCreate splits back to "HOME".
				File finalNameTF = new File(fileFrontalThumb, newName + "-"
						+ n + "-" + "frontal" + ".jpg");
				File finalNameTB = new File(fileBackThumb, newName + "-" + n
						+ "-" + "back" + ".jpg");
				File finalNameF = new File(fileFrontalFile, newName + "-" + n
						+ "-" + "frontal" + ".jpg");
				File finalNameB = new File(fileBackFile, newName + "-" + n
						+ "-" + "back" + ".jpg");

				// The Card paths are updated before the files are moved, so the card points at the
				// new names straight away.
				card.setThumbPath(finalNameTF.getAbsolutePath());
				card.setThumbBack(finalNameTB.getAbsolutePath());
				card.setFrontalPath(finalNameF.getAbsolutePath());
				card.setBackPath(finalNameB.getAbsolutePath());

				fileFrontal.renameTo(finalNameF);
				fileBack.renameTo(finalNameB);
				fileThumbF.renameTo(finalNameTF);
				fileThumbB.renameTo(finalNameTB);

				// Re-sorting moves the card to its new place, so cardPosition may no longer point
				// at it; the ok handler restarts the activity right after this call.
				Collections.sort(arrayCards, new CustomComparator());

				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.renamed), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Reached when the back path is null, as for single cards: only the single image
				// and its thumbnail are renamed, with the "single" suffix.
				File fileSingleFile = new File(card.getFrontalPath());
				File fileSingleT = new File(card.getThumbPath());
				File finalNameSingle = new File(fileSingle, newName + "-" + n
						+ "-" + "single" + ".jpg");
				File finalNameTSingle = new File(fileSingleThumb, newName + "-"
						+ n + "-" + "single" + ".jpg");

				card.setThumbPath(finalNameTSingle.getAbsolutePath());
				card.setFrontalPath(finalNameSingle.getAbsolutePath());

				fileSingleFile.renameTo(finalNameSingle);
				fileSingleT.renameTo(finalNameTSingle);
				Collections.sort(arrayCards, new CustomComparator());
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.renamed), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.error_comun), Toast.LENGTH_SHORT).show();

		}

	}
	//ActionBar action button to add a new card
	private class AddCardAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_add;
		}

		@Override
		public void performAction(View view) {
			// Adding a card starts at the frontal photo screen and closes the grid.
			Intent i = new Intent(GridActivity.this, FrontalPhotoActivity.class);
			startActivity(i);
			finish();
		}

	}
	// Rotates the settings button and opens the configuration screen
	public void SettingsAction(View v) {
		// Spins the view 1000 degrees around its own center over 500 ms.
		RotateAnimation rAnim = new RotateAnimation(0, 1000, Animation.RELATIVE_TO_SELF,
	            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    rAnim.setDuration(500);
	    v.startAnimation(rAnim);
	    
	    // The settings screen is opened after 400 ms, before the spin ends, and the grid is
	    // closed.
	    v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(getBaseContext(), ConfigurationsActivity.class);
				startActivity(intent);
				finish();			
			}
		}, 400);

	}

	public static int getColorSelected() {
		return colorSelected;
	}

	public static void setColorSelected(int colorSelected) {
		GridActivity.colorSelected = colorSelected;
	}

	//Search field will apear and disappear using this method
	public void searchCard(View v) {
		// The first call shows the search bar; the next one hides it, shows the action bar again
		// and hides the keyboard.
		if (search == false) {
			lnSearch.setVisibility(View.VISIBLE);
			search = true;
		} else {
			lnSearch.setVisibility(View.INVISIBLE);
			actionBar.setVisibility(View.VISIBLE);
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			search = false;
		}
	}
	//Clears the text of the search field
	public void onClearButtonclick(View v) {
		EditText et = (EditText) findViewById(R.id.filter);
		et.setText("");
	}
//If the actionbar is hidden back shows it again, otherwise the activity finishes
	@Override
	public void onBackPressed() {
		// Back first restores an action bar hidden by the search field; only a second press closes
		// the activity.
		if (actionBar.getVisibility() == View.INVISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
		// Returns false for every item, including About after it starts AboutActivity.
		return false;
	}

	private class CreateGrid extends AsyncTask<Void, Void, Void> {
		ProgressBar progressBar;

		@Override
		protected void onPreExecute() {
			progressBar = new ProgressBar(getBaseContext());
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Does no work, so the task only defers grid setup to the main thread after onCreate.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// filt points at the same full list as arrayCards; since filterCards only reassigns
			// arrayCards, filt keeps every card for later searches.
			filt = arrayCards;
			adapter = new ImageAdapter(getBaseContext());
			gridview.setAdapter(adapter);

			final soft filter = (soft) findViewById(R.id.filter);
			filter.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					try {
						// Filtering runs on every keystroke; any exception is ignored and the grid
						// keeps its previous contents.
						adapter.filterCards(s.toString());
					} catch (Exception e) {

					}

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
				

				}
			});
			
			filter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// Focusing or touching the filter field hides the action bar;
						// onBackPressed and searchCard show it again.
						actionBar.setVisibility(View.INVISIBLE);
					}
					
				}
			});
			
			filter.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					actionBar.setVisibility(View.INVISIBLE);
					
					return false;
				}
			});
			
			progressBar.setVisibility(View.GONE);
		}
	}

	public class ImageAdapter extends BaseAdapter {

		/**
		 * Stores the context in the activity's mContext field, which getView uses to build views.
		 */
		public ImageAdapter(Context c) {
			mContext = c;

		}

		public int getCount() {
			// Follows arrayCards, so the count shrinks while a search filter is active.
			return arrayCards.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: every call builds a new layout and decodes the
			// thumbnail again.
			ImageView imageView = new ImageView(mContext);
			TextView cardName = new TextView(mContext);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 3 decodes at one third of each side, e.g. a 900x540 thumbnail loads as
			// 300x180.
			options.inSampleSize = 3;
			Bitmap myBitmap = BitmapFactory.decodeFile(arrayCards
					.get(position).getThumbPath(), options);
			// Cards named "dcb" get no name label.
			String nameCard = arrayCards.get(position).getName();
			if (!nameCard.equals("dcb")) {
				cardName.setTextSize(20);

				cardName.setBackgroundResource(R.drawable.round_corners);
				cardName.setText(nameCard);
				cardName.setGravity(Gravity.CENTER);
				cardName.setTypeface(Typeface.DEFAULT_BOLD);
			} 

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(Utils.getRoundedCornerBitmap(myBitmap, 10));
			// The decoded thumbnail is recycled right after rounding, so the bitmap shown must be
			// a separate copy from Utils.getRoundedCornerBitmap.
			myBitmap.recycle();
			RelativeLayout layout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(imageView);
			layout.addView(cardName, lay);

			// On a 1080x1920 display each image is 548 px tall and 1080 px wide, with 135 px
			// padding left and right.
			imageView.getLayoutParams().height = (int) (height / 3.5);
			imageView.getLayoutParams().width = width;
			layout.setPadding(width / 8, 10, width / 8, 10);
			return layout;
		}

		// The filter code to filter
		public void filterCards(String filtro) {
			
			if (filt != null) {
				ArrayList<Card> filtered = new ArrayList<Card>();

				for (Object item : filt) {

					if (item instanceof Card) {
						Card card = (Card) item;
						// The query is upper-cased to match stored names; an empty query matches
						// every card and so restores the full list.
						if (card.getName().contains(filtro.toUpperCase())) {
							filtered.add(card);
						}
					}
				}
				// Replacing arrayCards changes what getCount, getView and the click listeners
				// index, so positions always refer to the filtered list.
				arrayCards = filtered;
				notifyDataSetChanged();
	
			}

		}

	}

	// Comparing names
	public class CustomComparator implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			// Compares names by String.compareTo, which is case-sensitive and orders by character
			// code, e.g. "B" sorts before "a".
			return o1.getName().compareTo(o2.getName());
		}
	}
}
