package com.calvorix.realresults;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.calvorix.ConnectU.R;

class PhotoSourceClickListener implements View.OnClickListener {

    final AgentProfileEdit profileEdit;

    PhotoSourceClickListener(AgentProfileEdit profile)
    {
        this.profileEdit = profile;
    }

    /**
     * The popup is dismissed before the switch, so a view id that matches neither button only
     * closes it.
     */
    public void onClick(View view)
    {
        this.profileEdit.getSharedPreferences("MyPrefsFile", 0);
        this.profileEdit.photoPopup.dismiss();
        switch(view.getId()){
            /*
             * Selects what action to do when buttons on the photo options popup are pressed.
             * btn0 == take photo
             * btn1 == select photo from gallery
             */
            case R.id.btn0:
                DebugLog.logError("error", "click on Take Photo");
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 3 marks a camera result and 2 a gallery pick. The result handling
                // has to use the same codes.
                this.profileEdit.startActivityForResult(cameraIntent, 3);
                break;
            case R.id.btn1: //select from gallery
                Intent intent;
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.profileEdit.startActivityForResult(intent, 2);
                break;
        }
    }
}
