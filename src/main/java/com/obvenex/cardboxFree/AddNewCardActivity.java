/*
 * Builds a new card from a front and a back image, shows a preview of each side, and writes the
 * images out as full pictures and thumbnails. Images come either from the "frontalPath" and
 * "backPath" extras at start or from the camera or gallery, reached through one dialog. The
 * frontal and back flags decide which side a result fills. Saving needs mounted external storage
 * and both sides present. SaveCardTask then calls SaveImage four times in a fixed order, sharing
 * the cont, name and saved fields, and afterwards opens GridActivity.
 */
package com.obvenex.cardboxFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Random;

/**
 * Picked images live in fields shared by result handling and saving: thumbnailFrontal and
 * thumbnailBack hold the bounded previews, while thumbF and thumbB hold coarser copies used for
 * the thumbnail files.
 */
public class AddNewCardActivity extends Activity {
	ProgressBar p;
    private static final int CAMERA_PIC_REQUEST = 1;
    private static final int GALLERY_PIC_REQUEST = 2;
    /**
     * Says which side the next camera or gallery result fills; every click handler sets exactly
     * one of the two to true.
     */
    private Boolean frontal = false;
    private Boolean back = false;
    private ImageView imageFrontal, imageBack;
    private TextView textFrontal, textBack;
    private AlertDialog.Builder getImageFrom;
    Uri uriFrontal, uriBack;
    SharedPreferences prefs;
    private EditText editName;
    /**
     * Selects the target folder in SaveImage, counting from 1 to 4; it is never reset, so each
     * activity instance saves one card.
     */
    int cont=1;
    /**
     * Starts true and turns false on any write failure; SaveCardTask returns it as the result.
     */
    boolean saved=true;
    Bitmap thumbnailFrontal, thumbnailBack;
    /**
     * Set once a side has an image; SaveCardAction saves only when both are true.
     */
    Boolean frontalImage = false;
    Boolean backImage = false;
    Button addCardButton;
    private File fileThumbF = Paths.getPathThumbF();
    private File fileThumbB = Paths.getPathThumbB();
    private File fileFrontal = Paths.getPathFrontal();
    private File fileBack = Paths.getPathBack();
    private File fileSingleThumb= Paths.getPathSingleThumb();
    private String backPath, frontalPath;
    Bitmap thumbB, thumbF;
    String name;
    /**
     * Random suffix shared by the default name and any typed name.
     */
    int n;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		Bundle bundle = getIntent().getExtras();
		frontalPath = bundle.getString("frontalPath");
		backPath = bundle.getString("backPath");
		
		prefs = getSharedPreferences("Mypreferences",Context.MODE_PRIVATE);
		// Restores the saved colour choice into GridActivity; the default 0 means no custom
		// background is applied below.
		GridActivity.setColorSelected(prefs.getInt("color", 0));
		
		ScrollView sc = (ScrollView)findViewById(R.id.sc);
		
		if(GridActivity.getColorSelected()!=0) {
			try {
				// Any exception while setting the background is ignored, so the screen still
				// loads.
				sc.setBackgroundDrawable(GridActivity.d);
			}
			catch(Exception e) {}
		}
		
		Random generator = new Random();
		n = 10000;
		// nextInt(10000) gives 0 to 9999; for example 42 gives the default name "dcb-42".
		n = generator.nextInt(n);
		name = "dcb-" + n;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.addAction(new SaveCardAction());
		actionBar.setHomeAction(new GoBackAction());
		
		imageFrontal = (ImageView)findViewById(R.id.imageFrontal);
		imageBack = (ImageView)findViewById(R.id.imageBack);
		textFrontal = (TextView) findViewById(R.id.textFrontal);   
        textBack = (TextView) findViewById(R.id.textBack);
        p = (ProgressBar) findViewById(R.id.progressBar);
        editName = (EditText)findViewById(R.id.editName);

		getImageFrom = new AlertDialog.Builder(this);
		getImageFrom.setTitle(getString(R.string.select));
		// Item index 0 is the camera and index 1 is the gallery, matching the which checks below.
		CharSequence[] opsChars = {getString(R.string.take_picture), getString(R.string.select_picture)};
		getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if(which == 0)
				{
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size picture to the shared temp file, and
					// onActivityResult reads it back from the same path.
					cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(getBaseContext())));
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
				}
				else if(which == 1)
				{
					Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PIC_REQUEST);
				}

				dialog.dismiss();
			}
		});

        // Both extras are needed; otherwise the previews stay empty until the user picks images.
        if(frontalPath != null && backPath != null){
        	createBitmaps(frontalPath, backPath);
        } else {
        	System.out.println("error");
        }
        
		editName.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Enter is consumed, so the name field gets no line break from it.
		        if(keyCode == KeyEvent.KEYCODE_ENTER){
		        	return true;
		        }           
		        return false;
		    }
		});
	}

	
    /**
     * Routes by requestCode and then by the side flags. Each branch decodes a bounded preview with
     * decodeFile, decodes a coarse copy with inSampleSize 15, shows the preview and marks that
     * side present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	// A cancelled result means nothing from data or the temp file is read.
    	if(resultCode!=RESULT_CANCELED){
    		//CAMERA
    		if(requestCode == CAMERA_PIC_REQUEST)
    		{
    			//FRONTAL
    			if(frontal)
    			{
    				File file = getTempFile(this);

    				try 
    		        {
    					// Decodificar imagen como thumbnail y poner en la preview.				
						thumbnailFrontal = decodeFile(file.getPath());
						
    		        } 
    		        catch (FileNotFoundException e) 
    		        {
    		        	e.printStackTrace();
    		        }
    				
    				BitmapFactory.Options options = new BitmapFactory.Options();
    		        // The coarse copy is what SaveCardTask writes as this side's thumbnail file.
    		        options.inSampleSize = 15;
    		        thumbF = BitmapFactory.decodeFile(file.getPath(), options);

					imageFrontal.setPadding(10, 10, 10, 10);
					imageFrontal.setImageBitmap(thumbnailFrontal);
					imageFrontal.setVisibility(View.VISIBLE);
					textFrontal.setVisibility(View.GONE);
					
					frontalImage=true;
    			} 
    			//BACK
    			else if(back) {
    				
    		    	File file = getTempFile(this);
    		        
    		        try 
    		        {
    		        	// Decodificar imagen como thumbnail y poner en la preview.                
						thumbnailBack = decodeFile(file.getPath());
						
    		        } 
    		        catch (FileNotFoundException e) 
    		        {
    		        	e.printStackTrace();
    		        }
    		        BitmapFactory.Options options = new BitmapFactory.Options();
    		        options.inSampleSize = 15;
    		        thumbB = BitmapFactory.decodeFile(file.getPath(), options);
    		        
					imageBack.setPadding(10, 10, 10, 10);
					imageBack.setImageBitmap(thumbnailBack);
					imageBack.setVisibility(View.VISIBLE);
					textBack.setVisibility(View.GONE);
					
					backImage=true;
    			}
    		}
    		//GALLERY
    		else if(requestCode == GALLERY_PIC_REQUEST)
    		{
    			//FRONTAL
    			if(frontal)
    			{
					imageFrontal.setPadding(10, 10, 10, 10);
					// Uri of the picked picture; the preview below is shown straight from it
					// rather than from thumbnailFrontal.
					uriFrontal = data.getData();  
					// Looked up once, as a picture without a file path is copied on each lookup.
					String path = getRealPathFromURI(uriFrontal);
		            
					 try 
	    		        {
						   // Decodificar imagen como thumbnail y poner en la preview.                
						   thumbnailFrontal = decodeFile(path);
							
	    		        } 
	    		        catch (FileNotFoundException e) 
	    		        {
	    		        	e.printStackTrace();
	    		        }
					 BitmapFactory.Options options = new BitmapFactory.Options();
	 		        options.inSampleSize = 15;
	 		        
	 		        thumbF = BitmapFactory.decodeFile(path, options);
					imageFrontal.setImageURI(uriFrontal);
					imageFrontal.setVisibility(View.VISIBLE);
					textFrontal.setVisibility(View.GONE);
		            
		            frontalImage=true;
    				
    			}
    			//BACK
    			else if(back){
    				imageBack.setPadding(10, 10, 10, 10);
					uriBack = data.getData();  
					String path = getRealPathFromURI(uriBack);
					 try 
	    		        {
	    					// Decodificar imagen como thumbnail y poner en la preview.                
							thumbnailBack = decodeFile(path);
							
	    		        } 
	    		        catch (FileNotFoundException e) 
	    		        {
	    		        	e.printStackTrace();
	    		        }
					 BitmapFactory.Options options = new BitmapFactory.Options();
				     options.inSampleSize = 15;
		            
				     thumbB = BitmapFactory.decodeFile(path, options);
					imageBack.setImageURI(uriBack);
					imageBack.setVisibility(View.VISIBLE);
					textBack.setVisibility(View.GONE);
		            
		            backImage=true;
    			}
    		}
    	}
    }    

    
    /**
     * Writes a bitmap as "<name>-frontal.jpeg" or "<name>-back.jpeg" into the folder chosen by
     * cont.
     */
    private void SaveImage(Bitmap finalBitmap) {

    	File file = null;
    	String frontalOrBack;
    	
    	// Typed names are uppercased with the default locale, and default "dcb-" names are left as
    	// they are; for example "Gym-42" becomes "GYM-42".
    	if(!name.startsWith("dcb")){
    		Locale loc = Locale.getDefault();
    		name = name.toUpperCase(loc);
    	}
    			  
    	// The four calls to SaveImage in SaveCardTask must stay in the order front, back,
    	// front thumbnail, back thumbnail, because cont picks the folder and suffix. After case 4
    	// cont stays at 4, so any extra call overwrites the back thumbnail.
    	switch(cont){
    		case 1:
    				frontalOrBack = "frontal";
    				String fname = name+"-"+frontalOrBack+".jpeg";
    				file = new File (fileFrontal, fname);
    				
    				cont++;
    				break;
    		case 2: 
    				frontalOrBack = "back";
    				fname = name+"-"+frontalOrBack+".jpeg";
    				file = new File (fileBack, fname);
    				
    				cont++;
    				
    				break;
    		case 3:
    			
    				frontalOrBack = "frontal";
    				fname = name+"-"+frontalOrBack+".jpeg";
    				file = new File (fileThumbF, fname);

    				cont++;
    				break;
    		case 4: 
    				frontalOrBack = "back";
		    		fname = name+"-"+frontalOrBack+".jpeg";
					file = new File (fileThumbB, fname);
					
		    		break;
    		
    	}
    	 // An older file with the same name is replaced.
    	 if (file.exists ()) file.delete (); 
         try {
              FileOutputStream out = new FileOutputStream(file);
              // JPEG at quality 90. An error is printed and marks the save as failed.
              finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
              out.flush();
              out.close();

         } catch (Exception e) {
              e.printStackTrace();
              saved=false;
         }
    }
    
    /**
     * Both click handlers only set the side flags and open the chooser dialog; editImageFrontal
     * and editImageBack below do the same.
     */
    public void clickFrontal (View v)
    {
    	frontal = true;
    	back = false;
        getImageFrom.show();
    }

    public void clickBack (View v)
    {
    	frontal = false;
    	back = true;
        getImageFrom.show();
    }
    
    /**
     * If both thumbnail folders are empty, the activity just finishes; otherwise it opens
     * GridActivity first, so the grid is shown when cards exist.
     */
    public void goBack(){
    	File[] list = fileThumbF.listFiles();
        File[] list2 = fileSingleThumb.listFiles();
    	if(list.length==0 && list2.length==0){
    		finish();
    	}
    	else{
		Intent i = new Intent(this, GridActivity.class);
		startActivity(i);
		p.setVisibility(View.GONE);
		finish();
    	}
    }
    
    public void onBackPressed(){
    	goBack();
    }
    
    public void editImageFrontal (View v)
    {
        frontal=true;
		back = false;
    	getImageFrom.show();
    }

    public void editImageBack (View v)
    {
    	frontal=false;
		back = true;
    	getImageFrom.show();
    }    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }       
    
	public String getRealPathFromURI(Uri contentUri) {
	 // A file path, because decodeFile needs a file path rather than a Uri.
	 return Utils.getRealPathFromURI(this, contentUri, getTempFile(this));
	}
	
    /**
     * The folder named after the package under external storage is created if missing. Every
     * capture reuses the same temp.jpg, so a new capture overwrites the previous one.
     */
    private File getTempFile(Context context)
    {

    	File imageFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if(!imageFile.exists() ) {
        	imageFile.mkdir();
        } 
        
    	return new File(imageFile, "temp.jpg");
    }
    
	/**
	 * The first pass reads only the bounds. The scale then doubles while half of both sides at the
	 * current scale stays at or above 350. For example, 2000x1500 reaches scale 2 (1000, 750),
	 * then scale 4 (500, 375), and stops because 250 is below 350, giving a 500x375 bitmap.
	 */
	private Bitmap decodeFile(String f) throws FileNotFoundException {
		 final int IMAGE_MAX_SIZE =350;
		
		    // Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(f, o);

		    // Find the correct scale value. It should be the power of 2.
		    int scale = 1;
		    while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE &&
		           o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
		        scale *= 2;
		    }

		    // Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    Bitmap bitmap = BitmapFactory.decodeFile(f, o2);
		 
		return bitmap;
	}

	
	/**
	 * Decodes both starting images, with factor 14 for the coarse copies, and sets both side flags
	 * together once both decodes have run.
	 */
	public void createBitmaps(String pathF, String pathB){

		try 
		{
			// Decodificar imagen como thumbnail y poner en la preview.                
			thumbnailFrontal = decodeFile(frontalPath);
		   
	       BitmapFactory.Options options = new BitmapFactory.Options();
	       options.inSampleSize = 14;
	        
	       thumbF = BitmapFactory.decodeFile(frontalPath, options);
		   imageFrontal.setPadding(10, 10, 10, 10);
		   imageFrontal.setImageBitmap(thumbnailFrontal);
		   imageFrontal.setVisibility(View.VISIBLE);
		   textFrontal.setVisibility(View.GONE);
		   
		        
			// Decodificar imagen como thumbnail y poner en la preview.                
			thumbnailBack = decodeFile(backPath);
		   
	       BitmapFactory.Options optionsB = new BitmapFactory.Options();
	       optionsB.inSampleSize = 14;
	        
	       thumbB = BitmapFactory.decodeFile(backPath, optionsB);
	       
	       imageBack.setPadding(10, 10, 10, 10);
		   imageBack.setImageBitmap(thumbnailBack);
		   imageBack.setVisibility(View.VISIBLE);
		   textBack.setVisibility(View.GONE);
	       
		   
	       frontalImage=true;
	       backImage =true;
	   
	        
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Portrait bitmaps are turned 90 degrees into landscape, so 200x300 becomes 300x200; landscape
	 * and square bitmaps are returned unchanged.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap){
        if(bitmap.getHeight()>bitmap.getWidth()){
        	Matrix matrix = new Matrix();
        	matrix.postRotate(90);
        	bitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
	}
	
	private class GoBackAction implements ActionBar.Action {
        @Override
        public int getDrawable() {
            return R.drawable.ic_list;
        }

        @Override
        public void performAction(View view) {
            
            goBack();
        }
    
	}
    
    private class SaveCardAction implements ActionBar.Action {
        @Override
        public int getDrawable() {
            return R.drawable.ic_ok;
        }

        @Override
        public void performAction(View view) {

        	// Saving is refused with a toast unless external storage is mounted.
        	boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        	if(isSDPresent) {
        		if(frontalImage && backImage){
		    
				String textName = editName.getText().toString();
				
				 if(!textName.equals("")){

					// A typed name is joined with the random suffix, so "Gym" with n 42 gives
					// "Gym-42".
					name = textName+"-"+n;
				 }
						 
				 SaveCardTask task = new SaveCardTask(); 
				 task.execute();

        		}
        		else{
					Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        		}
    	    	
        	} else{    					
				Toast.makeText(getApplicationContext(), getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
        	}

        }
        
    }

	/**
	 * Runs the four writes off the UI thread. onPreExecute shows the progress bar, and
	 * onPostExecute reports the result and returns to the grid.
	 */
	class SaveCardTask extends AsyncTask<String, Integer, Boolean> {
	ProgressBar p = (ProgressBar)findViewById(R.id.progressBar);
		
		 @Override
	    protected Boolean doInBackground(String... params) {
			 SaveImage(thumbnailFrontal);
			 SaveImage(thumbnailBack);
			 // The front thumbnail is turned to landscape and stretched to exactly 300x200 without
			 // filtering, while the back thumbnail is written as decoded.
			 SaveImage(Bitmap.createScaledBitmap(rotateBitmap(thumbF), 300, 200, false));
			 SaveImage(thumbB);

	         // False if any of the four writes failed.
	         return saved;
	     }
		 
	     @Override
	     protected void onPreExecute() {
			p.setVisibility(View.VISIBLE);
	     }

	     @Override
	     protected void onPostExecute(Boolean result) {
	    	 
	    	 // The result picks either the success message or the common error message.
	    	 Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(result ? R.string.add : R.string.error_comun), Toast.LENGTH_SHORT).show();
	    	 
	    	 Intent i = new Intent(AddNewCardActivity.this, GridActivity.class);
	    	 AddNewCardActivity.this.startActivity(i);
	    	 // Finishing after starting GridActivity takes this screen off the back stack.
	    	 finish();
	    	 
	    	 p.setVisibility(View.GONE);
	     
	     }
	 }
	
}
