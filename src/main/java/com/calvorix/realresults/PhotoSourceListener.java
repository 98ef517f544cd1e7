/*
 * Handles the photo source popup. It closes the popup and, depending on the button id, starts the
 * gallery picker with request code 2 or the camera with request code 3. The profile screen
 * receives the result under that code.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.calvorix.ConnectU.R;

class PhotoSourceListener implements android.view.View.OnClickListener {
    final ClientProfile profile;

    PhotoSourceListener(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
    }

    public void onClick(View view) {
        profile.getSharedPreferences("MyPrefsFile", 0);
        profile.photoPopup.dismiss();
        // Any other view id only closes the popup.
        switch (view.getId()) {
        case R.id.btn1:
        	int i = 2;
        	Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            profile.startActivityForResult(intent, i);
            break;

        case R.id.btn0:
        	i = 3;
        	DebugLog.logError("error", "click on Take Photo");
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            profile.startActivityForResult(intent, i);
            break;
        }
    }
}
