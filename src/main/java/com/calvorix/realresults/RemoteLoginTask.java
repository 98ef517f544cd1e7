/*
 * Posts the device's login or registration details to the server on a background thread and stores
 * the reply for the main thread. The reply is kept on the activity in several fields and in
 * MyPrefsFile. The reply also starts image saves and updates the share and remind prompt counters.
 * On the main thread, handleRemoteLoginResult reads those fields. It either saves the login data
 * and goes on, or shows one of three dialogs chosen by the server's code. The result string is not
 * used to carry data, so the activity fields must be set before onPostExecute runs.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class RemoteLoginTask
		extends AsyncTask<String, Void, String> {
	final LoginActivity activity;
	/**
	 * Starts at "0" and is replaced by the server's "show_disclaim". It is only checked when no
	 * user id is stored.
	 */
	String showDisclaim;

	RemoteLoginTask(final LoginActivity activity) {
		this.activity = activity;
		this.showDisclaim = "0";
	}

	@Override
	protected String doInBackground(String[] params) {
		SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);

		// This is the GCM id saved by RegisterDeviceTask. It is an empty string if registration
		// has not finished.
		String deviceToken = prefs.getString("regid", "");

		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = null;
		int time_of_open = prefs.getInt("time_of_open", 0);
		int time_of_prompt = prefs.getInt("time_of_prompt", 0);
		int time_of_remind = prefs.getInt("time_of_remind", 0);
		// A stored non-empty id means the device is already known, so the login URL is used.
		// Otherwise the register URL is used. Only the login branch loads the prompt and remind
		// caps into retryCount and launchAttempts.
		if ((prefs.getString("id", "") != null) && (prefs.getString("id", "").length() != 0)) {
			httppost = new HttpPost(ApiEndpoints.loginUrl);
			this.activity.retryCount = prefs.getInt("max_time_of_prompt", 0);
			this.activity.launchAttempts = prefs.getInt("max_time_of_remind", 0);
			String vendor_id = prefs.getString("agent_id", "");
			if ((vendor_id == null) || (vendor_id.length() == 0)) {
				vendor_id = "0";
			}
			// The open count rises only for a non-zero agent and stops at 100. Example: a stored
			// 99 becomes 100 and is saved. At 100 it stays 100. The possibly incremented value is
			// what gets sent.
			if ((time_of_open < 100) && (!vendor_id.equalsIgnoreCase("0"))) {
				time_of_open++;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("time_of_open", time_of_open);
				editor.commit();
			}
		} else {
			httppost = new HttpPost(ApiEndpoints.registerUrl);
		}
		DebugLog.logError("error", "time_of_open=" + time_of_open + ",time_of_prompt=" +
				time_of_prompt + ",max_time_of_prompt=" + this.activity.retryCount);
		DebugLog.logError("error", "time_of_open=" + time_of_open + ",time_of_remind=" +
				time_of_remind + ",max_time_of_remind=" + this.activity.launchAttempts);
		try {
			// app_id is always sent. The user fields are added only when an id is stored, so a
			// registration request carries just the device fields.
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			boolean isAgentLogin = false;
			if ((prefs.getString("id", "") != null) && (prefs.getString("id", "").length() != 0)) {
				String vendor_id = prefs.getString("agent_id", "");
				if ((vendor_id == null) || (vendor_id.length() == 0)) {
					vendor_id = "0";
				}
				// This is the same agent test as in AutoLoginCheck: a non-empty email with an
				// account_type other than "client".
				if ((prefs.getString("user_email", "") != null) && (prefs.getString("user_email", "")
						.length() > 0) &&
						(!prefs.getString("account_type", "").equalsIgnoreCase("client"))) {
					isAgentLogin = true;
					nameValuePairs.add(new BasicNameValuePair("agent_login", "1"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("agent_login", "0"));
				}
				nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
				nameValuePairs.add(new BasicNameValuePair("vendor_id", vendor_id));
				nameValuePairs.add(new BasicNameValuePair("time_of_open", "" + time_of_open));
				nameValuePairs.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "")));
				nameValuePairs.add(new BasicNameValuePair("list_id", ""));
			}
			// A QNX os.name or a BlackBerry brand reports the system as blackberry. Every other
			// device reports android. Both add the OS release.
			if ((System.getProperty("os.name").equalsIgnoreCase("qnx")) ||
					(android.os.Build.BRAND.equalsIgnoreCase("BlackBerry"))) {
				nameValuePairs.add(new BasicNameValuePair("systemname", "blackberry " +
						android.os.Build.VERSION.RELEASE));
			} else {
				nameValuePairs.add(new BasicNameValuePair("systemname", "android " + android.os.Build.VERSION.RELEASE));
			}
			nameValuePairs.add(new BasicNameValuePair("device", android.os.Build.MODEL));
			nameValuePairs.add(new BasicNameValuePair("version", "9"));
			nameValuePairs.add(new BasicNameValuePair("deviceToken", deviceToken));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			DebugLog.logError("response ", "" + response.toString());

			// The raw body is kept on the activity so handleRemoteLoginResult can save the whole
			// reply to the local database.
			this.activity.loginDetail = this.activity.tracker.readStream(
					response.getEntity().getContent()).
					toString();
			DebugLog.logError("remote login detail ", "" + this.activity.loginDetail);
			try {
				if ((this.activity.loginDetail != null) && (this.activity.loginDetail.length() > 0)) {
					JSONObject json = new JSONObject(this.activity.loginDetail);
					// The status, message, code and url fields go into pendingEmail, userEmail,
					// userPassword and userName. handleRemoteLoginResult and the dialog listeners
					// read them under those names.
					this.activity.pendingEmail = json.getString("status");
					this.activity.userEmail = json.getString("message");
					this.activity.userPassword = json.getString("code");
					this.activity.userName = json.getString("url");

					String appName = json.getString("app_name");
					// This single editor collects every preference written below. It is committed
					// after the disclaimer fields and again at the end.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("app_name", appName);

					String office_logo_associate_url = json.getString("associate_url");
					String office_logo_md5 = json.getString("office_logo_md5");
					String office_logo_url = json.getString("office_logo_url");
					String login_bg_image_md5 = json.getString("login_bg_image_md5");
					String login_bg_image_url = json.getString("login_bg_image_url");

					// The office logo and associate URL are saved on this background thread. The
					// login background is handed to a separate thread.
					ImageDownloader l = new ImageDownloader();
					l.saveOfficeLogo(this.activity.getApplicationContext(), office_logo_md5,
							office_logo_url);

					ImageDownloader l2 = new ImageDownloader();
					l2.saveAssociateUrl(this.activity.getApplicationContext(),
							office_logo_associate_url);

					new Thread(new LoginBackgroundImageTask(this, login_bg_image_md5, login_bg_image_url)).
							start();

					// Agent profile images are fetched only when offline mode is off. With offline
					// mode on, the agent_* keys are not read at all.
					if (!ApiEndpoints.offlineModeEnabled) {
						String agent_id = json.getString("agent_id");
						String agent_profile_picture_md5 = json.getString("agent_profile_picture_md5");
						String agent_profile_picture_url = json.getString("agent_profile_picture_url");
						new ImageDownloader(this.activity.getApplicationContext(),
								agent_profile_picture_md5, agent_profile_picture_url, agent_id);

						String agent_profile_background_md5 = json.getString("agent_profile_background_md5");
						String agent_profile_background_url = json.getString(
								"agent_profile_background_url");

						ImageDownloader agentPic2 = new ImageDownloader();
						agentPic2.saveAgentProfileBackground(this.activity.getApplicationContext(),
								agent_profile_background_md5, agent_profile_background_url, agent_id);
					}

					this.showDisclaim = json.getString("show_disclaim");
					this.activity.dialogMessage = json.getString("disclaim_content");
					this.activity.termsUrl = json.getString("term_link");
					this.activity.privacyUrl = json.getString("privacy_link");
					editor.putString("disclaim_content", this.activity.dialogMessage);
					editor.putString("term_url", this.activity.termsUrl);
					editor.putString("privacy_url", this.activity.privacyUrl);
					// This commit persists everything up to the disclaimer fields. A JSONException
					// after this point loses only the later edits.
					editor.commit();

					// getString and getJSONObject throw on a missing key. Any missing field from
					// here on skips the rest of this block, including the prompt counters.
					JSONObject jsonMessage = json.getJSONObject("share_agent_message");

					String show_share = jsonMessage.getString("show_share_agent_profile_message");
					JSONObject jsonRemind = json.getJSONObject("show_remind_message");

					String show_remind = jsonRemind.getString("show_remind_message");
					DebugLog.logError("show_share_agent_profile_message", show_share);
					DebugLog.logError("show_remind_message", show_remind);

					editor.putString("show_remind_message", jsonRemind.getString(
							"show_remind_message"));
					editor.putString("show_share_agent_profile_message", jsonMessage.
							getString("show_share_agent_profile_message"));
					// Agents use the remind counter and everyone else uses the share counter. Each
					// is capped by the maximum loaded earlier. Example: time_of_remind 2 with a
					// cap of 3 on a success reply with show "1" saves 3 and the title and message.
					// On the next login 3 < 3 fails, so nothing more is saved.
					if (isAgentLogin) {
						if ((this.activity.pendingEmail.equalsIgnoreCase("success")) &&
								(show_remind.equalsIgnoreCase("1")) &&
								(time_of_remind < this.activity.launchAttempts)) {
							DebugLog.logError("error", "show remind message");
							time_of_remind++;
							editor.putInt("time_of_remind", time_of_remind);
							editor.putString("remind_message_title", jsonRemind.getString(
									"remind_message_title"));
							editor.putString("remind_message", jsonRemind.getString("remind_message"));
						}
					} else if ((this.activity.pendingEmail.equalsIgnoreCase("success")) &&
							(show_share.equalsIgnoreCase("1")) &&
							(time_of_prompt < this.activity.retryCount)) {
						DebugLog.logError("error", "show agent profile share message");
						time_of_prompt++;
						editor.putInt("time_of_prompt", time_of_prompt);
						editor.putString("share_agent_profile_twitter", jsonMessage.getString(
								"share_agent_profile_twitter"));

						editor.putString("share_agent_profile_title", jsonMessage.getString(
								"share_agent_profile_title"));
						editor.putString("share_agent_profile_description", jsonMessage.
								getString("share_agent_profile_description"));
						editor.putString("share_agent_profile_facebook", jsonMessage.getString(
								"share_agent_profile_facebook"));
						editor.putString("share_agent_profile_facebook_link", jsonMessage.
								getString("share_agent_profile_facebook_link"));
					}
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The task always returns null. The outcome travels through the activity fields set above.
		return null;
	}

	@Override
	protected void onPostExecute(String arg0) {
		handleRemoteLoginResult(arg0);
	}

	/**
	 * Success saves the raw reply to LocalDatabase and re-initialises it, then continues. Any
	 * other status shows a dialog chosen by the code held in userPassword: "2" gives Cancel and
	 * Download, "3" gives Cancel and Upgrade, and any other code gives OK only.
	 */
	protected void handleRemoteLoginResult(String result) {
		if (this.activity.pendingEmail.equalsIgnoreCase("success")) {
			LocalDatabase db = LocalDatabase.getInstance();
			boolean success = db.saveLoginData(this.activity.loginDetail);
			DebugLog.logError("db message: ", "update local login info success=" + success);
			db.init(this.activity);
			SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);

			// A user who already has a stored id goes straight on. A new user sees the disclaimer
			// first when show_disclaim is "1".
			if ((prefs.getString("id", "") != null) && (prefs.getString("id", "").length() != 0)) {
				this.activity.saveAppSettings();
			} else if (this.showDisclaim.equalsIgnoreCase("1")) {
				this.activity.showMessageDialog();
			} else {
				this.activity.saveAppSettings();
			}
			// An empty copyImage preference starts the default image download on its own thread.
			if ((prefs.getString("copyImage", "") == null) ||
					(prefs.getString("copyImage", "").length() == 0)) {
				new Thread(new DefaultImagesDownloadTask(this)).start();
			}
		} else {
			DebugLog.logError("code", this.activity.userPassword);
			AlertDialog.Builder dialog;
			AlertDialog alert;
			if (this.activity.userPassword.equalsIgnoreCase("2")) {
				DebugLog.logError("error", "show dialog when fetch remote login, code=2");

				dialog = new AlertDialog.Builder(this.activity);
				dialog.setMessage(this.activity.userEmail);
				dialog.setCancelable(true);
				// Cancel saves settings here, and Download both saves settings and opens the
				// server URL through RemoteLoginDownloadListener.
				dialog.setNegativeButton("Cancel", new RemoteLoginCancelListener(this));

				dialog.setPositiveButton("Download", new RemoteLoginDownloadListener(this));

				alert = dialog.create();
				alert.show();
			} else if (this.activity.userPassword.equalsIgnoreCase("3")) {
				DebugLog.logError("error", "show dialog when fetch remote login, code=3");

				dialog = new AlertDialog.Builder(this.activity);
				dialog.setMessage(this.activity.userEmail);
				dialog.setCancelable(true);
				dialog.setNegativeButton("Cancel", new RemoteLoginUpgradeCancelListener(this));

				dialog.setPositiveButton("Upgrade", new RemoteLoginDownloadListener(this));

				alert = dialog.create();
				alert.show();

				// The message view is looked up after show() because the dialog builds its content
				// when it is shown. Its gravity is set to 17.
				TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
				msgTxt.setGravity(17);
			} else {
				DebugLog.logError("error", "show dialog when fetch remote login, code not specified");

				dialog = new AlertDialog.Builder(this.activity);
				dialog.setMessage(this.activity.userEmail);
				dialog.setCancelable(true);
				// This is the only dialog whose button does not save settings: OK just closes it.
				dialog.setPositiveButton("OK", new RemoteLoginOkListener(this));

				alert = dialog.create();
				alert.show();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
