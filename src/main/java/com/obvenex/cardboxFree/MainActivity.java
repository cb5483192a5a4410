/*
 * Creates the card photo folders under external storage at launch and marks the top one with
 * .nomedia. It then opens FrontalPhotoActivity when both thumbnail folders from Paths are empty,
 * and GridActivity otherwise.
 */
package com.obvenex.cardboxFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
			String root= Environment.getExternalStorageDirectory().toString();								//File of the sdcard
			
//			Checking if the directory already exists, if not, this is created
			File myDir= new File(root+"/DCB");
			File dirFrontal= new File(root+"/DCB/Frontal");
			File dirBack   = new File(root+"/DCB/Back");
			File dirThumbB   = new File(root+"/DCB/ThumbB");
			File dirThumbF   = new File(root+"/DCB/ThumbF");
			File dirSingleThumb= new File(root+"/DCB/SingleThumb");
			File dirSingle= new File(root+"/DCB/Single");

			// mkdirs also creates missing parent folders and returns false without error when a
			// folder already exists, so repeating it on each launch changes nothing.
			myDir.mkdirs();
			dirFrontal.mkdirs();
			dirBack.mkdirs();
			dirThumbF.mkdirs();
			dirThumbB.mkdirs();
			dirSingleThumb.mkdirs();
			dirSingle.mkdirs();
			
			File f= new File(myDir, ".nomedia");
			try {
				// createNewFile returns false and leaves an existing marker untouched, so only a
				// missing file is written.
				f.createNewFile();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
					
/*Checking if media files exists in the folder and call the activity depending on the existent files*/
			File[] files= Paths.getPathThumbF().listFiles(); 
			File[] filesSingle= Paths.getPathSingleThumb().listFiles();

			// listFiles returns null when the folder is absent or unreadable, so null counts the
			// same as empty here.
			if ((files == null || files.length == 0) &&(filesSingle == null || filesSingle.length == 0) ) {
				
				Intent i= new Intent(MainActivity.this,FrontalPhotoActivity.class);
				startActivity(i);
				// Finishing means Back from the next screen does not return here.
				finish();
			} else if (files.length > 0 || filesSingle.length > 0){
				Intent i= new Intent(MainActivity.this,GridActivity.class);
				startActivity(i);
				finish();
			}

			
	}
	

}
