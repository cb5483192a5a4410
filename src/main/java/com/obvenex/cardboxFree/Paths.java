/*
 * Holds the fixed storage locations for front, back and single card images and their thumbnails,
 * all under a DCB folder on external storage, plus a store link string. Callers read them through
 * static getters.
 */
package com.obvenex.cardboxFree;

import android.os.Environment;

import java.io.File;

public class Paths {
	/**
	 * Read once when the class loads, so every path below uses the storage root of that moment.
	 */
	static String root= Environment.getExternalStorageDirectory().toString();																									//Paths of the diferent files
	private static File pathFrontal= new File(	root+"/DCB/Frontal/");
	private static File pathBack= new File( root+"/DCB/Back/");
	private static File pathThumbF= new File( root+"/DCB/ThumbF/");
	private static File pathThumbB= new File( root+"/DCB/ThumbB/");
	private static File pathSingleThumb=new File(root+"/DCB/SingleThumb/");
	private static File pathSingle=new File(root+"/DCB/Single/");
	public static String PLAY_STORE = "https://play.google.com/store/apps/details?id=org.example.android";
	
	//Getters
	public static File getPathFrontal() {
		return pathFrontal;
	}
	public static File getPathBack() {
		return pathBack;
	}
	public static File getPathThumbF() {
		return pathThumbF;
	}
	public static File getPathThumbB() {
		return pathThumbB;
	}
	public static File getPathSingleThumb(){
		return pathSingleThumb;
	}
	public static File getPathSingle(){
		return pathSingle;
	}


	
	
	
}
