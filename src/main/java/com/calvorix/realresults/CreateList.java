/*
 * Screen for creating a list with a name, a description, an optional invite code, a referral
 * reward, a public or private setting and an optional image. onCreate wires the views, uses the
 * stored list limits and counts to lock the list type when one type is used up, and calls
 * applyAccountVisibility to show or hide the referral and invite fields by account type and toggle
 * state. Image picking goes through PhotoOptionsPopup; results come back to onActivityResult,
 * which downsamples the image with decodeSampledBitmap, scales it to 140x140 and saves it as
 * select.png. Saving needs a non-blank name and a connection, then runs CreateListSaveTask with
 * this activity.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvorix.ConnectU.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CreateList extends Activity implements View.OnClickListener {
	Analytics tracker;
	ProgressDialog createProgressDialog = null;
	ProgressDialog saveProgressDialog = null;
	EditText listNameEdit, listDescriptionEdit, inviteCodeEdit, rewardEdit;

	ToggleButton publicCheck, referralCheck, imageCheck;
	RelativeLayout publicView, referralView, imageView;
	View rewardSeparateView;
	String listImagePath;
	PhotoOptionsPopup photoPopup;
	/**
	 * Cleared at the end of every onActivityResult call, whatever the request code or result.
	 */
	Boolean photoPending = false;

	/**
	 * Built at field initialisation with this activity and handed to every PhotoOptionsPopup that
	 * showPhotoPopup creates.
	 */
	private View.OnClickListener photoPopupListener = new CreateListPhotoChoiceListener(this);


	/**
	 * Decodes in two passes: the first pass sets inJustDecodeBounds so only the dimensions are
	 * read, and the second decodes at the chosen sample size. Each pass opens a new stream because
	 * the first one is consumed. Returns null for a null URI, a missing file, an IOException, or
	 * an image the decoder cannot read.
	 */
	public Bitmap decodeSampledBitmap(Uri imageUri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bmp = null;
		if (imageUri == null) {
			return bmp;
		}
		try {
			InputStream in = this.getContentResolver().openInputStream(imageUri);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// Calculate inSampleSize
			int sampleSize = 1;
			int witdth = options.outWidth;
			int height = options.outHeight;
			// Halves both sides until both are under 512, doubling the sample each time. For
			// 3000x2000: 1500x1000 (2), 750x500 (4), 375x250 (8), then it stops with sampleSize 8.
			// Because the test uses >=, a 512x300 image still gets sample 2.
			while (witdth >= 512 || height >= 512) {
				witdth /= 2;
				height /= 2;
				sampleSize *= 2;
			}

			// Decode bitmap with inSampleSize set
			options = new BitmapFactory.Options();
			// A fresh Options object is used so inJustDecodeBounds is false and real pixels are
			// returned.
			options.inSampleSize = sampleSize;
			InputStream in2 = this.getContentResolver().openInputStream(imageUri);
			try {
				bmp = BitmapFactory.decodeStream(in2, null, options);
			} finally {
				if (in2 != null) {
					in2.close();
				}
			}
		} catch (FileNotFoundException e) {
			// missing image: return null
		} catch (IOException e) {
			// stream could not be closed
		}
		return bmp;
	}

	public void showPhotoPopup() {
		// The popup is shown in the window that holds top_bar, anchored bottom-centre, and
		// receives the shared photoPopupListener with the tag "list_photo".
		photoPopup = new PhotoOptionsPopup(CreateList.this, photoPopupListener,"list_photo");
		photoPopup.showAtLocation((View) findViewById(R.id.top_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		photoPopup.setOnDismissListener(new CreateListDismissListener(this));
	}

	/**
	 * For "client" accounts the referral row and reward field are hidden and referral is
	 * unchecked. For other accounts they are shown, but the reward field is hidden and cleared
	 * while referral is unchecked. The invite code field shows only when the list is public and
	 * is_clientlinkt_app is "1"; making the list private also clears its text.
	 */
	public void applyAccountVisibility() {
		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String account_type = prefs.getString("account_type", "");
		if (account_type.equalsIgnoreCase("client")) {
			referralView.setVisibility(View.GONE);
			referralCheck.setChecked(false);
			rewardEdit.setVisibility(View.GONE);
			rewardSeparateView.setVisibility(View.GONE);
		} else {
			referralView.setVisibility(View.VISIBLE);
			rewardEdit.setVisibility(View.VISIBLE);
			rewardSeparateView.setVisibility(View.VISIBLE);
			if (!referralCheck.isChecked()) {
				rewardEdit.setVisibility(View.GONE);
				rewardEdit.setText("");
				rewardSeparateView.setVisibility(View.GONE);
			}
		}

		if (publicCheck.isChecked()) {
			String app = prefs.getString("is_clientlinkt_app", "");
			if (app.equalsIgnoreCase("1")) {
				inviteCodeEdit.setVisibility(View.VISIBLE);
			} else {
				inviteCodeEdit.setVisibility(View.GONE);
			}
		} else {
			inviteCodeEdit.setVisibility(View.GONE);
			inviteCodeEdit.setText("");
		}
	}

	public void hideKeyboard() {
		// One hide call per field, since any of the three may hold focus when the keyboard is
		// open.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(listDescriptionEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(inviteCodeEdit.getWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tracker.runGarbageCollection();
		DebugLog.logError("onActivityResult", "resultCode " + resultCode
				+ " requestCode " + requestCode);

		Bitmap bmp = null;
		tracker.runGarbageCollection();
		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Request 3 (photo taken) and 4 (picked image) both store a 140x140 PNG in the private
		// file select.png, replacing any earlier one. A cancelled 3 or 4, or one whose image
		// cannot be read, unchecks the image toggle.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:
				// The toggle is set before decoding; if data is null it stays checked and
				// select.png is not rewritten.
				imageCheck.setChecked(true);
				if (data != null) {
					Uri imageUri = data.getData();
					bmp = decodeSampledBitmap(imageUri);
					if (bmp == null) {
						DebugLog.logError("error", "bmp is null");
						imageCheck.setChecked(false);
						break;

					} else {
						DebugLog.logError("error", "bmp is not null");
					}
					// Scaling to a fixed 140x140 ignores aspect ratio, so a 375x250 bitmap is
					// stretched to a square.
					Bitmap bmpResized = Bitmap.createScaledBitmap(bmp, 140,
							140, true);
					try {
						DebugLog.logError("filename ", "select.png");
						// Any earlier select.png is removed first, so a failed write does not
						// leave the previous image in place.
						File tmpFile = getFileStreamPath("select.png");
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
						FileOutputStream out = openFileOutput("select.png",
								Activity.MODE_PRIVATE);
						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bmpResized.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();

					} catch (FileNotFoundException e) {
						DebugLog.logError("error", "file not found");
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error", "io exception");
						e.printStackTrace();
					}

				}
				break;
			case 3:
				imageCheck.setChecked(true);
				DebugLog.logError("error", "onActivityResult, take photo");
				if (data != null) {
					Uri imageUri = data.getData();
					bmp = decodeSampledBitmap(imageUri);
					if (bmp == null) {
						DebugLog.logError("error", "bmp is null");
						imageCheck.setChecked(false);
						break;

					} else {
						DebugLog.logError("error", "bmp is not null");
					}
					Bitmap bmpResized = Bitmap.createScaledBitmap(bmp, 140,
							140, true);
					try {
						DebugLog.logError("filename ", "select.png");
						File tmpFile = getFileStreamPath("select.png");
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
						FileOutputStream out = openFileOutput("select.png",
								Activity.MODE_PRIVATE);
						bmpResized.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();

					} catch (FileNotFoundException e) {
						DebugLog.logError("error", "file not found");
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error", "io exception");
						e.printStackTrace();
					}

				}
				break;

			default:
				break;
			}

		} else {
			DebugLog.logError("error", "onActivityResult, result cancel");
			// Only the photo request codes affect the toggle; a cancelled result for any other
			// code leaves it as it is.
			if ((requestCode == 3) || (requestCode == 4))
				imageCheck.setChecked(false);
		}
		photoPending = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	@Override
	public void onClick(View v) {

		Intent returnIntent;

		switch (v.getId()) {
		case R.id.back:
			hideKeyboard();
			returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;

		case R.id.saveBtn:
			hideKeyboard();

			// The name is trimmed, so a name made only of spaces counts as empty and shows the
			// alert.
			String list_name_check_in = listNameEdit.getEditableText().toString().trim();


			if (list_name_check_in.length() == 0) {
				new AlertDialog.Builder(this).setTitle("")
				.setMessage("Please enter List Name.")
				.setNeutralButton("Ok", null).show();
			} else {
				if (tracker.checkInternetWithAlert()) {
					CreateListSaveTask createListSaveTask = new CreateListSaveTask(
							this);
					createListSaveTask.execute();
				}
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_list);
		tracker = new Analytics(this);
		tracker.runGarbageCollection();

		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		publicView = (RelativeLayout) findViewById(R.id.public_view);
		referralView = (RelativeLayout) findViewById(R.id.referral_view);
		imageView = (RelativeLayout) findViewById(R.id.image_view);
		publicCheck = ((ToggleButton) findViewById(R.id.public_check));
		referralCheck = ((ToggleButton) findViewById(R.id.referral_check));
		imageCheck = ((ToggleButton) findViewById(R.id.image_check));
		rewardSeparateView = findViewById(R.id.reward_separateView);
		TextView publicStaticText=(TextView)findViewById(R.id.public_static_text);

		// The toggle itself is hidden; taps on the image row go to CreateListCheckClickListener.
		imageCheck.setVisibility(View.GONE);
		// This local shadows the field assigned above but looks up the same view id.
		RelativeLayout imageView = (RelativeLayout) findViewById(R.id.image_view);
		imageView.setOnClickListener(new CreateListCheckClickListener(this));

		ImageView back = (ImageView) findViewById(R.id.back);
		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String primary_color = prefs.getString("primary_color", "");
		// Color.parseColor throws on an unparseable value, including the "" default, so
		// primary_color must already be stored.
		top_bar.setBackgroundColor(Color.parseColor(primary_color));
		TextView saveBtn = (TextView) findViewById(R.id.saveBtn);
		back.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		listNameEdit = (EditText) findViewById(R.id.list_name_edit);
		listDescriptionEdit = (EditText) findViewById(R.id.list_description_edit);
		inviteCodeEdit = (EditText) findViewById(R.id.invite_code_edit);
		rewardEdit = (EditText) findViewById(R.id.reward_edit);

		String user_id = prefs.getString("user_id", "");
		String app_user_id = prefs.getString("id", "");

		tracker.startSessionAndSync(user_id, app_user_id, "app_general",
				"Create New List Screen", "");
		// Limits and counts default to 0. With nothing stored, 0 >= 0 enters the branch below, but
		// neither 0 < 0 test passes, so nothing is forced.
		int max_private_lists = prefs.getInt("max_private_lists", 0);
		int max_public_lists = prefs.getInt("max_public_lists", 0);
		int private_list_count = prefs.getInt("private_list_count", 0);
		int public_list_count = prefs.getInt("public_list_count", 0);

		DebugLog.logError("error", "max_private_lists=" + max_private_lists
				+ ", max_public_lists=" + max_public_lists
				+ ", private_list_count=" + private_list_count + ", "
				+ "public_list_count=" + public_list_count);
		applyAccountVisibility();

		// one list type has reached its limit: force the other type
		if ((public_list_count >= max_public_lists)
				|| (private_list_count >= max_private_lists)) {
			
			// Public is tried first. With max_public 5, public_count 5, max_private 3 and
			// private_count 1, the public test fails and the list is forced private with the text
			// "List is Private". If both types are at their limits, the toggle is left alone.
			if (public_list_count < max_public_lists) {
				publicCheck.setChecked(true);
				publicCheck.setEnabled(false);
				publicCheck.setVisibility(View.GONE);
					publicView.setVisibility(View.GONE);


			} else if (private_list_count < max_private_lists) {
				publicCheck.setChecked(false);
				publicCheck.setEnabled(false);
				publicCheck.setVisibility(View.GONE);
				publicStaticText.setText("List is Private");
				publicView.setVisibility(View.GONE);
			}
		}

		// When show_refer is "1", referral starts checked for non-client accounts.
		String show_refer = prefs.getString("show_refer", "");
		if (show_refer.equalsIgnoreCase("1")) {
			String account_type = prefs.getString("account_type", "");
			if (!account_type.equalsIgnoreCase("client")) {
				referralCheck.setChecked(true);
			}
		}
		// Called again so the reward and invite code fields match the referral and public toggles
		// as just forced above.
		applyAccountVisibility();

		// Listeners are attached last, so the setChecked calls made during setup do not trigger
		// them.
		referralCheck.setOnCheckedChangeListener(new ReferralCheckListener(this));
		publicCheck.setOnCheckedChangeListener(new PublicCheckListener(this));
	    imageCheck.setOnCheckedChangeListener(new CreateListCheckedListener(this));
	}
}
