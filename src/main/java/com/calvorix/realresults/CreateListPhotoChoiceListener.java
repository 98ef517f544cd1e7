/*
 * Handles the photo popup's three buttons: cancel, take photo and pick from gallery. For the two
 * photo buttons it marks photoPending before the popup closes. This keeps the dismiss listener
 * from unticking the image checkbox. It then launches the camera with request code 3 or the
 * gallery picker with request code 4.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.calvorix.ConnectU.R;

class CreateListPhotoChoiceListener implements View.OnClickListener {

    final CreateList list;

    CreateListPhotoChoiceListener(CreateList list) {

        this.list = list;

    }

    @Override
    public void onClick(View button) {

        list.getSharedPreferences("MyPrefsFile", 0);

        Intent imageIntent;

        // Set before dismissing, because the dismiss listener reads it at once.
        if (button.getId() == R.id.btn0 || button.getId() == R.id.btn1) {
            list.photoPending = true;
        }

        list.photoPopup.dismiss();

        switch (button.getId()) {

            // Cancel leaves photoPending alone, so the dismiss listener has already unticked the
            // box unless an earlier choice is still pending.
            case R.id.btn_cancel: {

                DebugLog.logError("error", "cancel");

                break;
            }

            case R.id.btn0: {

                list.photoPending = true;

                DebugLog.logError("error", "click on Take Photo");

                imageIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // Request code 3 marks this as the camera result, as opposed to the gallery's 4,
                // when the result returns to CreateList.
                list.startActivityForResult(imageIntent, 3);

                break;

            }

            case R.id.btn1:

            {

                list.photoPending = true;

                DebugLog.logError("error", "click on select from gallery");

                imageIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                list.startActivityForResult(imageIntent, 4);

                break;

            }
        }
    }
}
