/*
 * Shows and edits the settings of one list. onCreate copies the list's attributes from the
 * launching intent's extras into string fields, builds a list of option labels from those fields
 * and shared preferences, and binds the labels to the ListView through ListSettingsAdapter. The
 * option actions start other screens with request codes 2, 5, 6 and 7, or start background tasks
 * once a connectivity check passes. onActivityResult handles an image returned under request code
 * 3 or 4: it shrinks the image, stores it as a private PNG, and saveListImage then re-reads,
 * encodes and uploads it. Codes 5 and 7 close this screen with RESULT_OK.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ListSettings extends Activity {

	TextView descriptionView;
	TextView dateView;
	TextView titleView;
	ListView optionsView;

	ProgressDialog loadingDialog = null;
	ProgressDialog savingDialog = null;
	ProgressDialog pendingDialog = null;

	PhotoOptionsPopup photoPopup;

	Analytics tracker;

	/**
	 * These defaults only last until onCreate finds extras, because each field is then overwritten
	 * by getString, which returns null for an absent key; the equalsIgnoreCase calls made on these
	 * fields expect the launcher to supply every key.
	 */
	String vendorId = "";
	String listId = "";
	String officeId = "";
	String canBeRemoved = "";

	String accountType = "";
	String listName = "";
	String listDescription = "";
	String listShare = "";
	String listCreate = "";
	String listAdded = "";
	String userBusinessListId = "";
	String showListing = "";
	String listingUrl = "";
	String showCalculator = "";
	String email = "";
	String owner = "";
	String business = "";
	String listOption = "";
	String showRefer = "";
	String inviteCode = "";
	EditText inviteCodeInput;
	String independentList = "";
	String reward = "";
	EditText rewardInput;

	/**
	 * Labels in display order, rebuilt by buildOptions; the literal "Empty" is added as an entry
	 * between groups of options.
	 */
	ArrayList<String> optionNames = new ArrayList();

	/**
	 * Runs after a new image has been written to list_id<listId>.png: it loads that file back
	 * through ImageDownloader, re-compresses it to PNG at quality 100, rewrites the file with
	 * those bytes and sends the Base64 text of the same bytes to SaveListImageTask.
	 */
	private void saveListImage() {
		this.runOnUi();
		tracker.runGarbageCollection();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		// This name must match the one onActivityResult writes under codes 3 and 4, or the wrong
		// image would be loaded.
		String filename = "list_id" + listId + ".png";
		DebugLog.logError("filename", filename);
		try {
			File photoFile = this.getFileStreamPath(filename);
			Bitmap b = new ImageDownloader().loadBitmap(this, filename);
			tracker.runGarbageCollection();

			try {
				ByteArrayOutputStream photo_stream = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, photo_stream);
				FileOutputStream fos = new FileOutputStream(photoFile);
				fos.write(photo_stream.toByteArray());
				fos.close();
				String image = Base64.encodeToString(photo_stream.toByteArray(),
						Base64.DEFAULT);

				// The local file is rewritten even when there is no connection; only the upload is
				// skipped.
				if (tracker.checkInternetWithAlert()) {
					DebugLog.logError("error", "before save image");
					new SaveListImageTask(this).execute(image);
				}
			} catch (OutOfMemoryError oome) {
				DebugLog.logError("error", "out of memory");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void runOnUi() {
		this.runOnUiThread(new ThumbnailRotator(this));
	}

	/**
	 * Two-pass decode that keeps memory low: the first pass reads only the image bounds, then a
	 * power-of-two sample size is chosen and the second pass decodes the pixels. Returns null for
	 * a null Uri or when the stream cannot be opened.
	 */
	public Bitmap decodeSampledBitmap(Uri selectedImage) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (selectedImage == null) {
			return bm;
		}
		try {
			InputStream in = this.getContentResolver().openInputStream(
					selectedImage);
			BitmapFactory.decodeStream(in, null, options);
			closeStream(in);
			// Calculate inSampleSize
			int width = options.outWidth;
			int height = options.outHeight;
			int scale = 1;
			// Halves until both sides drop below 512. Example: 3000x2000 becomes 1500x1000, then
			// 750x500, then 375x250, so scale ends at 8. A side of exactly 512 still counts as too
			// big, so 512x100 gives scale 2.
			while (width >= 512 || height >= 512) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			// A fresh Options object has inJustDecodeBounds false, so this pass really decodes
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;

			in = this.getContentResolver().openInputStream(selectedImage);
			bm = BitmapFactory.decodeStream(in, null, options);
			closeStream(in);
		} catch (FileNotFoundException e1) {
		}
		return bm;
	}

	/**
	 * Closes a stream and ignores both a null stream and an IOException, so the decoding code
	 * needs no nested try blocks.
	 */
	private static void closeStream(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	public void showTitleAndDescription() {
		titleView.setText(listName);
		descriptionView.setText(listDescription);
	}

	/**
	 * Returns true only for an independent list whose count, for the privacy kind given, is still
	 * under its limit. A privacy of "1" means private and any other value means public. Example:
	 * max_private_lists 3 with private_list_count 2 gives true, and a count of 3 gives false. When
	 * the limits are missing they default to 0, so the result is false.
	 */
	public boolean canAddList(String privacy) {
		Boolean can = true;
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		int max_private_lists = settings.getInt("max_private_lists", 0);
		int max_public_lists = settings.getInt("max_public_lists", 0);
		int private_list_count = settings.getInt("private_list_count", 0);
		int public_list_count = settings.getInt("public_list_count", 0);
		DebugLog.logError("error", "max_private_lists=" + max_private_lists
				+ ", max_public_lists=" + max_public_lists
				+ ", private_list_count=" + private_list_count
				+ ", public_list_count=" + public_list_count);
		if (privacy.equalsIgnoreCase("1")) {
			// private list
			if (independentList.equalsIgnoreCase("1")) {
				if (private_list_count >= max_private_lists) {
					can = false;
				}
			} else {
				can = false;
			}
		} else {
			if (independentList.equalsIgnoreCase("1")) {
				if (public_list_count >= max_public_lists) {
					can = false;
				}
			} else {
				can = false;
			}
		}
		return can;
	}

	/**
	 * Rebuilds optionNames from scratch each time, so calling it again cannot duplicate entries.
	 * The order of the add calls is the order of the rows.
	 */
	public void buildOptions() {
		optionNames = new ArrayList();

		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);

		// Owners get edit and image options, then statistics and the public toggle. Accounts whose
		// account_type preference is not "client" also get referral options, and Reward appears
		// only when showRefer is "1".
		if (owner.equalsIgnoreCase("1")) {
			// allow update
			optionNames.add("Update List Name & Description");
			// allow update image
			optionNames.add("Change Image");
			if (business.equalsIgnoreCase("1")) {
				String is_clientlinkt = settings.getString(
						"is_clientlinkt_app", "");
				// In this branch, Invite Code appears before Enable Referrals for non-client
				// accounts; it is the only difference from the other owner branches.
				if (is_clientlinkt.equalsIgnoreCase("1")) {
					optionNames.add("Empty");
					optionNames.add("View Statistics");
					optionNames.add("List is Public");
					if (!settings.getString("account_type", "")
							.equalsIgnoreCase("client")) {
						optionNames.add("Invite Code");
						optionNames.add("Enable Referrals");
						if (showRefer.equalsIgnoreCase("1")) {
							optionNames.add("Reward");
						}
					}
				} else {
					optionNames.add("Empty");
					optionNames.add("View Statistics");
					optionNames.add("List is Public");
					if (!settings.getString("account_type", "")
							.equalsIgnoreCase("client")) {
						optionNames.add("Enable Referrals");
						if (showRefer.equalsIgnoreCase("1")) {
							optionNames.add("Reward");
						}
					}
				}
			} else {
				optionNames.add("Empty");
				optionNames.add("View Statistics");
				optionNames.add("List is Public");
				if (!settings.getString("account_type", "").equalsIgnoreCase(
						"client")) {
					optionNames.add("Enable Referrals");
					if (showRefer.equalsIgnoreCase("1")) {
						optionNames.add("Reward");
					}
				}
			}
		} else {
			// Non-owners can only rename, and only when client_login_require is anything other
			// than "0". A missing preference reads as "" and so still permits it.
			String client_login_require = settings.getString(
					"client_login_require", "");
			if (!client_login_require.equalsIgnoreCase("0")) {
				optionNames.add("Update List Name");

				// Remove List, with its own separator, also needs the can_be_remove extra to be
				// "1".
				if (this.canBeRemoved.equalsIgnoreCase("1")) {
					optionNames.add("Empty");
					optionNames.add("Remove List");
				}
			}
		}
		// Extra options arrive as one comma-separated string. For example "A,B" adds a separator,
		// then "A" and "B". String.split drops trailing empty pieces, so "A," gives only "A".
		if (this.listOption.length() > 0) {
			optionNames.add("Empty");
			final String[] ints = this.listOption.split(",");
			for (int i = 0; i < ints.length; i++) {
				optionNames.add(ints[i]);
			}
		}
		// Delete List comes last and is offered only to the owner of an independent list, the same
		// independence rule canAddList uses.
		if (owner.equalsIgnoreCase("1") && independentList.equalsIgnoreCase("1")) {
			optionNames.add("Empty");
			optionNames.add("Delete List");
		}
		DebugLog.logError("sections", "" + optionNames);
	}

	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one;
	 * onCreate calls it on the main thread. The 100 ms delay lets the adapter be set before
	 * ResizeSettingsListRunnable runs.
	 */
	public void scheduleRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new ResizeSettingsListRunnable(this), 100);
		tracker.runGarbageCollection();
	}

	/**
	 * Request code 5 is handled in onActivityResult, which closes this screen when the result
	 * carries an "edited" extra.
	 */
	public void openEditList() {
		Intent intentL = new Intent(this, NewList.class);
		intentL.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentL.putExtra("vendor_id", vendorId);
		intentL.putExtra("list_id", listId);
		intentL.putExtra("list_name", listName);
		intentL.putExtra("list_description", listDescription);
		intentL.putExtra("user_business_list_id", userBusinessListId);
		intentL.putExtra("owner", owner);
		startActivityForResult(intentL, 5);
	}

	public void showPhotoPopup() {
		photoPopup = new PhotoOptionsPopup(this, photoClickListener, "list_photo");
		photoPopup
				.showAtLocation((View) findViewById(R.id.top_bar),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Built when the instance is constructed, before onCreate, so it is ready whenever
	 * showPhotoPopup passes it to the popup.
	 */
	private View.OnClickListener photoClickListener = new PhotoOptionClickListener(
			this);

	/**
	 * No case in onActivityResult handles request code 6, so returning from the statistics screen
	 * changes nothing here.
	 */
	public void openStats() {
		Intent intentL = new Intent(this, ViewStat.class);
		intentL.putExtra("vendor_id", vendorId);
		intentL.putExtra("list_id", listId);
		intentL.putExtra("show_refer", showRefer);
		startActivityForResult(intentL, 6);
	}

	public void removeList() {
		if (tracker.checkInternetWithAlert()) {
			new ListSettingsDeleteTask(this).execute();
		}
	}

	/**
	 * A RESULT_OK for request code 7 makes this screen finish with deleted=1 for its own caller.
	 */
	public void openDeleteList() {
		Intent intentL = new Intent(this, DeleteList.class);
		intentL.putExtra("vendor_id", vendorId);
		intentL.putExtra("list_id", listId);
		intentL.putExtra("business", business);
		intentL.putExtra("account_type", accountType);
		intentL.putExtra("office_id", officeId);
		startActivityForResult(intentL, 7);
	}

	public void openListingUrl() {
		if (!listingUrl.startsWith("http://")
				&& !listingUrl.startsWith("https://"))
			listingUrl = "http://" + listingUrl;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(listingUrl));
		startActivityForResult(intent, 1);

		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		String vendor_id = this.vendorId;
		String office_id = this.officeId;

		// For account types 7, 10 and 11 the share record carries the office id and a blank vendor
		// id; for every other type it carries the vendor id and a blank office id.
		if (this.accountType.equalsIgnoreCase("7")
				|| this.accountType.equalsIgnoreCase("10")
				|| this.accountType.equalsIgnoreCase("11")) {
			vendor_id = "";
		} else {
			office_id = "";
		}

		// The share record is sent after the browser intent starts and does not depend on how that
		// activity ends.
		tracker.sendShareRecordInBackground(
				settings.getString("user_id", ""),
				settings.getString("id", ""),
				vendor_id,
				office_id,
				this.listId,
				"open_agent_listing",
				"",
				"");
	}

	public void openMortgageCalculator() {
		Intent intentL = new Intent(this, MortgageCalculator.class);
		intentL.putExtra("vendor_id", vendorId);
		intentL.putExtra("email", email);
		intentL.putExtra("list_id", listId);
		intentL.putExtra("account_type", accountType);
		intentL.putExtra("office_id", officeId);
		intentL.putExtra("owner", owner);
		intentL.putExtra("business", business);
		intentL.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivityForResult(intentL, 2);

	}

	/**
	 * Sends the code only when the trimmed input differs from the stored one, ignoring letter
	 * case. For example "abc " against a stored "ABC" starts no task. The inviteCode field is not
	 * updated here.
	 */
	public void saveInviteCode() {
		if (!this.inviteCode.equalsIgnoreCase(inviteCodeInput.getEditableText()
				.toString().trim())) {
			if (tracker.checkInternetWithAlert()) {
				new InviteCodeTask(this, inviteCodeInput.getEditableText()
						.toString().trim()).execute(new String[0]);
			}
		}
	}

	/**
	 * Same rule as saveInviteCode: a reward that differs from the stored one only in case or
	 * surrounding spaces starts no SetRewardTask.
	 */
	public void saveReward() {
		if (!this.reward.equalsIgnoreCase(rewardInput.getEditableText()
				.toString().trim())) {
			if (tracker.checkInternetWithAlert()) {
				new SetRewardTask(this, rewardInput.getEditableText()
						.toString().trim()).execute(new String[0]);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tracker.runGarbageCollection();

		DebugLog.logError("onActivityResult", "resultCode " + resultCode
				+ " requestCode " + requestCode);
		// requestCode 1 is webbrowser
		tracker.runGarbageCollection();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		// Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
		// code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Cases 3 and 4 run the same steps: decode a downsampled bitmap from the returned Uri,
			// store it, then upload it through saveListImage.
			case 3:// take photo
				DebugLog.logError("error", "onActivityResult, take photo");
				if (data != null) {
					Bitmap bitmap = decodeSampledBitmap(data.getData());
					if (bitmap == null) {
						DebugLog.logError("error", "bmp is null");
						break;
					} else {
						DebugLog.logError("error", "bmp is not null");
					}
					// Stretches to exactly 140x140 whatever the source shape, so an image that is
					// not square changes its aspect ratio.
					bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
					String filename = "list_id" + listId + ".png";
					DebugLog.logError("filename ", filename);
					File photoFile = this.getFileStreamPath(filename);
					// The old file is deleted first so that openFileOutput starts a new file under
					// the name saveListImage reads.
					if (photoFile.exists()) {
						photoFile.delete();
					}
					try {
						FileOutputStream fos = openFileOutput(filename,
								MODE_PRIVATE);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						DebugLog.logError("error", "file not found");
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error", "io exception");
						e.printStackTrace();
					}
					// Runs even if the write above failed, in which case saveListImage works on
					// whatever file remains from before.
					this.saveListImage();
				}
				break;
			case 4:
				if (data != null) {
					Bitmap bitmap = decodeSampledBitmap(data.getData());
					if (bitmap == null) {
						DebugLog.logError("error", "bmp is null");
						break;
					} else {
						DebugLog.logError("error", "bmp is not null");
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
					String filename = "list_id" + listId + ".png";
					DebugLog.logError("filename ", filename);
					File photoFile = this.getFileStreamPath(filename);
					if (photoFile.exists()) {
						photoFile.delete();
					}
					try {
						FileOutputStream fos = openFileOutput(filename,
								MODE_PRIVATE);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						DebugLog.logError("error", "file not found");
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error", "io exception");
						e.printStackTrace();
					}
					this.saveListImage();
				}
				break;

			case 5: // edit list
				if (data != null) {
					if (data.hasExtra("edited")) {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}
				break;

			// Unlike case 5, this does not inspect data. overridePendingTransition comes after
			// finish so that the exit uses these animations; the case then falls into default,
			// which only breaks.
			case 7:
				Intent resultIntent = new Intent();
				resultIntent.putExtra("deleted", "1");
				setResult(RESULT_OK, resultIntent);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
			default:
				break;
			}
		}
	}

	/**
	 * Order matters: tracker must exist before any method that uses it, and the extras must be
	 * copied before showTitleAndDescription and buildOptions read the fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_settings);

		tracker = new Analytics(this);
		tracker.runGarbageCollection();

		descriptionView = (TextView) findViewById(R.id.descriptionText);
		dateView = (TextView) findViewById(R.id.dateText);
		titleView = (TextView) findViewById(R.id.titleText);
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		ImageView backButton = (ImageView) findViewById(R.id.back);

		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);

		// The primary_color preference must hold a colour string that Color.parseColor accepts,
		// such as #RRGGBB, since parseColor throws for an empty or malformed value.
		topBar.setBackgroundColor(Color.parseColor(settings.getString(
				"primary_color", "")));

		optionsView = (ListView) findViewById(R.id.listOptions);
		optionsView.setFocusable(false);

		backButton.setOnClickListener(new ListSettingsBackListener(this));

		// from bundle
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vendorId = extras.getString("vendor_id");
			officeId = extras.getString("office_id");
			accountType = extras.getString("account_type");
			listId = extras.getString("list_id");
			listName = extras.getString("list_name");
			listDescription = extras.getString("list_description");
			listShare = extras.getString("list_share");
			listCreate = extras.getString("list_create");
			listAdded = extras.getString("list_added");
			userBusinessListId = extras.getString("user_business_list_id");
			showListing = extras.getString("show_listing");
			listingUrl = extras.getString("listing_url");
			showCalculator = extras.getString("show_calculator");
			email = extras.getString("email");
			owner = extras.getString("owner");
			business = extras.getString("business");
			listOption = extras.getString("listOption");
			showRefer = extras.getString("show_refer");
			inviteCode = extras.getString("invite_code");
			independentList = extras.getString("independent_list");
			reward = extras.getString("reward");
			canBeRemoved = extras.getString("can_be_remove");
		}
		DebugLog.logError("error", "vendor_id=" + vendorId);
		DebugLog.logError("error", "list_id=" + listId);
		DebugLog.logError("error", "office_id=" + officeId);
		DebugLog.logError("error", "account_type=" + accountType);
		DebugLog.logError("error", "list_name=" + listName);
		DebugLog.logError("error", "list_description=" + listDescription);
		DebugLog.logError("error", "list_share=" + listShare);
		DebugLog.logError("error", "list_create=" + listCreate);
		DebugLog.logError("error", "list_added=" + listAdded);
		DebugLog.logError("error", "user_business_list_id=" + userBusinessListId);
		DebugLog.logError("error", "show_listing=" + showListing);
		DebugLog.logError("error", "listing_url=" + listingUrl);
		DebugLog.logError("error", "show_calculator=" + showCalculator);
		DebugLog.logError("error", "email=" + email);
		DebugLog.logError("error", "owner=" + owner);
		DebugLog.logError("error", "business=" + business);
		DebugLog.logError("error", "listOption=" + listOption);
		DebugLog.logError("error", "show_refer=" + showRefer);
		DebugLog.logError("error", "invite_code=" + inviteCode);
		DebugLog.logError("error", "independent_list=" + independentList);
		DebugLog.logError("error", "reward=" + reward);
		DebugLog.logError("error", "can_be_remove=" + canBeRemoved);
		// Owners see the creation date. Others see the date the list was added when that extra is
		// non-empty, and the creation date otherwise.
		if (owner.equalsIgnoreCase("1")) {
			dateView.setText("Date Created: " + listCreate);
		} else {
			if (listAdded != null && listAdded.length() > 0) {
				dateView.setText("Date Added: " + listAdded);
			} else {
				dateView.setText("Date Created: " + listCreate);
			}
		}

		String user_id = settings.getString("user_id", "");

		tracker.startSessionAndSync(user_id, settings.getString("id", ""),
				"app_general", "View List Settings Screen", "");

		showTitleAndDescription();
		buildOptions();
		// The adapter is created after buildOptions so that it receives the filled optionNames.
		optionsView.setAdapter(new ListSettingsAdapter(this));
		scheduleRefresh();
		// The background refresh starts only when the network is available; otherwise the screen
		// shows just the values from the extras.
		if (tracker.isNetworkAvailable()) {
			new Thread(new RefreshSettingsRunnable(this)).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.logError("onPause", "in lists screen");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logError("onResume", "in lists screen");
	}

}
