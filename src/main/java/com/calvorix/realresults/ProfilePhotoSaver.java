/*
 * Rewrites the stored profile photo in place. It loads the image file named after the saved user
 * id, scales it to 140 by 140 and rotates it to match the file's EXIF orientation. It then writes
 * the result back as PNG under the same name. The session's garbage collection is run between the
 * bitmap steps.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runnable that scales, rotates and saves the profile photo on a background thread.
 */
class ProfilePhotoSaver implements Runnable {

    final AgentProfileEdit profileEdit;

    ProfilePhotoSaver(AgentProfileEdit profFragment)
    {
        this.profileEdit = profFragment;
    }

    public void run()
    {
        SharedPreferences settings = this.profileEdit.getSharedPreferences("MyPrefsFile",0);
        String userId = settings.getString("user_id", "");
        // Example: user_id 42 gives the file id42.png in the app's private files directory. The
        // same name is read here and overwritten at the end.
        String imageName = "id" + userId + ".png";
        this.profileEdit.getFileStreamPath(imageName);
        Bitmap imageBitmap = (new ImageDownloader()).loadBitmap(this.profileEdit,imageName);
        this.profileEdit.session.runGarbageCollection();

        DebugLog.logError("error", "before round image");

        DebugLog.logError("error", "before scale image");
        int size = 140;
        // Both sides are forced to 140, so a non-square photo is stretched rather than cropped.
        Bitmap myBitmap = Bitmap.createScaledBitmap(imageBitmap, size, size, true);

        this.profileEdit.session.runGarbageCollection();

        try {
            // EXIF is read from the file before it is overwritten, so it still describes the
            // loaded original.
            ExifInterface exif = new ExifInterface(this.profileEdit.getFileStreamPath(imageName).getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            DebugLog.logError("ORIENTATION_ROTATE_90", ExifInterface.ORIENTATION_ROTATE_90+"");
            DebugLog.logError("ORIENTATION_ROTATE_180", ExifInterface.ORIENTATION_ROTATE_180+"");
            DebugLog.logError("ORIENTATION_ROTATE_270", ExifInterface.ORIENTATION_ROTATE_270+"");
            DebugLog.logError("real orientation", orientation+"");
            // 8, 3 and 6 are the EXIF values for ROTATE_270, ROTATE_180 and ROTATE_90, the
            // constants logged above. Each gets a postRotate by that same angle.
            switch (orientation) {

                case 8:
                    DebugLog.logError("error", "roate 270 ");
                    matrix.postRotate(270);
                    myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(),matrix, true);
                    break;
                case 3:
                    matrix.postRotate(180);
                    myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(),matrix, true);
                    break;
                case 6:
                    matrix.postRotate(90);
                    myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(),matrix, true);
                    break;

                // Any other orientation keeps an identity matrix, so createBitmap returns the
                // scaled image unrotated.
                default:
                    DebugLog.logError("error", "roate 0 recorrect to 90 ");

                    myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(),matrix, true);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.profileEdit.session.runGarbageCollection();

        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces the existing file. PNG is lossless,
            // so the quality value 100 has no effect.
            FileOutputStream out = this.profileEdit.openFileOutput(imageName, 0);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            DebugLog.logError("error","file not found");
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.logInfo("error","io exception");
            e.printStackTrace();
        }
    }
}
