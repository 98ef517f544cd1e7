/*
 * Rewrites the current user's profile photo in app storage as an upright 140 by 140 PNG. It loads
 * the file named from the stored user id and scales it. It then reads the EXIF orientation tag of
 * that same file, rotates the bitmap to match, and writes the result back over the original file.
 * The EXIF read must come before the write, since it reads the file that is then replaced.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoProcessRunnable implements Runnable {
    final ClientProfile profile;

    PhotoProcessRunnable(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
    }

    public void run() {
        // For user id 42 the file name is id42.png.
        String imageFileName = "id" + profile.getSharedPreferences("MyPrefsFile", 0).getString("user_id", "") + ".png";
        profile.getFileStreamPath(imageFileName);
        Bitmap roundImg =  (new ImageDownloader()).loadBitmap(profile, imageFileName);//get the bitmap from the filename
        profile.tracker.runGarbageCollection();
        DebugLog.logError("error", "before round image");
        DebugLog.logError("error", "before scale image");
        // Scaling ignores the aspect ratio, and because the result is square, rotating it below
        // keeps it at 140 by 140.
        roundImg = Bitmap.createScaledBitmap(roundImg, 140, 140, true);
        profile.tracker.runGarbageCollection();
        try {

            ExifInterface exif = new ExifInterface(profile.getFileStreamPath(imageFileName).getAbsolutePath());
            // Falls back to 1 when the tag is missing, which takes the default branch.
            int orientation = exif.getAttributeInt("Orientation", 1);

            Matrix matrix = new Matrix();
            DebugLog.logError("ORIENTATION_ROTATE_90", "6");
            DebugLog.logError("ORIENTATION_ROTATE_180", "3");
            DebugLog.logError("ORIENTATION_ROTATE_270", "8");
            DebugLog.logError("real orientation", "" + orientation);

            // EXIF values 6, 3 and 8 get rotations of 90, 180 and 270 degrees.
            switch (orientation) {

            case 6:
                matrix.postRotate(90);
                roundImg = Bitmap.createBitmap(roundImg, 0, 0, roundImg.getWidth(), roundImg.getHeight(), matrix, true);
                break;
            case 3:
                matrix.postRotate(180);
                roundImg = Bitmap.createBitmap(roundImg, 0, 0, roundImg.getWidth(), roundImg.getHeight(), matrix, true);
                break;
            case 8:
                DebugLog.logError("error", "roate 270 ");
            	matrix.postRotate(270);
                roundImg = Bitmap.createBitmap(roundImg, 0, 0, roundImg.getWidth(), roundImg.getHeight(), matrix, true);
                break;
            // Any other value uses the untouched matrix, so the bitmap is copied without rotation.
            default:
                DebugLog.logError("error", "roate 0 recorrect to 90 ");
                roundImg = Bitmap.createBitmap(roundImg, 0, 0, roundImg.getWidth(), roundImg.getHeight(), matrix, true);
                break;
            }

        }
        catch (Throwable e) {
            // Any failure while reading the tag or rotating leaves the scaled but unrotated bitmap
            // to be saved.
            e.printStackTrace();
        }
        profile.tracker.runGarbageCollection();
        
        try {
            // Mode 0 is private and replaces the existing file, so the processed image overwrites
            // its source.
            FileOutputStream outStream = profile.openFileOutput(imageFileName, 0);
            // PNG is lossless, so the quality value 100 has no effect.
            roundImg.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            return;
        }
        catch (FileNotFoundException e1) {
            DebugLog.logError("error", "file not found");
            e1.printStackTrace();
            return;
        }
        catch (IOException e2) {
            DebugLog.logInfo("error", "io exception");
            e2.printStackTrace();
        }
    }
}
