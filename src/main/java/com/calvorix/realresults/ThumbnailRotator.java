/*
 * Rewrites the list's stored image file as a 140x140 thumbnail turned to match its EXIF
 * orientation. It loads "list_id" + listId + ".png" from app storage, scales it to exactly 140 by
 * 140 regardless of aspect ratio, and reads the orientation tag from the same file. It applies a
 * 90, 180 or 270 degree rotation when the tag asks for one and writes the result back as PNG under
 * the same name. Garbage collection is requested between the steps.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbnailRotator implements Runnable {

	final ListSettings settings;

	ThumbnailRotator(ListSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void run() {
		SharedPreferences sharedPreferences = this.settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		String fileName = "list_id" + this.settings.listId + ".png";
		File file = this.settings.getFileStreamPath(fileName);

		ImageDownloader bitmapLoader = new ImageDownloader();
		Bitmap bitmap = bitmapLoader.loadBitmap(settings, fileName);
		settings.tracker.runGarbageCollection();

		FileOutputStream fos;
		DebugLog.logError("error", "before round image");
		DebugLog.logError("error", "before scale image");
		// Scaling comes before rotation; because the size is square, a 90 or 270 degree turn still
		// yields 140x140.
		bitmap = Bitmap.createScaledBitmap(bitmap,140,140, true);
		settings.tracker.runGarbageCollection();
		// rotate the thumbnail according to the EXIF orientation
		try {
			// The orientation is read from the original file, which must happen before
			// openFileOutput below overwrites it.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION	, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();  
			DebugLog.logError("ORIENTATION_ROTATE_90",""+ExifInterface.ORIENTATION_ROTATE_90);  
			DebugLog.logError("ORIENTATION_ROTATE_180",""+ExifInterface.ORIENTATION_ROTATE_180);  
			DebugLog.logError("ORIENTATION_ROTATE_270",""+ExifInterface.ORIENTATION_ROTATE_270);  
			DebugLog.logError("real orientation","" + orientation);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: 
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				DebugLog.logError("error", "roate 270 ");
				matrix.postRotate(270);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
				break;
			// Any other tag, including the default ORIENTATION_NORMAL, uses the identity matrix,
			// so the bitmap is copied without rotation.
			default:
				DebugLog.logError("error", "roate 0 recorrect to 90 ");
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
				break; 
			}
		}
		catch(Throwable t) {
			// Any failure while reading EXIF or rotating leaves the scaled, unrotated bitmap to be
			// written.
			t.printStackTrace();	
		}
		settings.tracker.runGarbageCollection();
		try {
			fos = settings.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value 100 has no effect; errors opening or writing
			// the file are only logged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
			fos.close();
		} catch (FileNotFoundException e) {
			DebugLog.logError("error", "file not found");
			e.printStackTrace();
		} catch (IOException e) {
			DebugLog.logInfo("error", "io exception");
			e.printStackTrace();
		}
	}
}
