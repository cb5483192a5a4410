package com.obvenex.cardboxFree;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	public static Point getDisplaySize(Display display) {
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Paints the drawable's shape in the given color. The drawable is not mutated, so every view
	 * showing the same resource takes the color too.
	 */
	public static void changeColor(Drawable drawable, int color) {
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	}

	/**
	 * Returns a new bitmap with the corners rounded by the given radius; the source stays as it
	 * is, so the caller may recycle it.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The file path of a picked picture, read from the MediaStore DATA column of the first row.
	 * managedQuery ties the cursor to the activity's lifecycle. A document or cloud provider gives
	 * no path: its picture is copied into the temp file, and that path is returned.
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentUri, File tempFile) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst() || cursor.getString(column_index) == null) {
			return copyToFile(activity, contentUri, tempFile);
		}
		return cursor.getString(column_index);
	}

	/**
	 * Copies the picture behind a content URI into the file, and returns the file's path, or null
	 * if the picture can't be read.
	 */
	private static String copyToFile(Context context, Uri uri, File file) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}
}
