/*
 * Handles the photo popup's buttons on the list settings screen, closing the popup first. Take
 * Photo then starts the camera with request code 3, and Select from Gallery starts the image
 * picker with request code 4. Any other button, such as cancel, only closes the popup.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;

import com.calvorix.ConnectU.R;

class PhotoOptionClickListener implements View.OnClickListener
{
	final ListSettings settings;

	PhotoOptionClickListener(ListSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences customSharedPreference =
				settings.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);

		settings.photoPopup.dismiss();

		switch (v.getId())
		{
		case R.id.btn0: // take photo
			DebugLog.logError("error", "click on Take Photo");
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			settings.startActivityForResult(takePictureIntent, 3);
			break;
		case R.id.btn1: // select from gallery
			Intent photoPickerIntent =
					new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			settings.startActivityForResult(photoPickerIntent, 4);
			break;
		}
	}
}
