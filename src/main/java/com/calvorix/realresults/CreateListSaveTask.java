/*
 * Creates a list on the server from the CreateList form. It posts the name, description, public
 * and referral flags, invite code and reward with the stored ids. onPreExecute shows a cancelable
 * progress dialog. The worker thread saves the raw reply in result and sets requestFailed on an
 * IOException. On the UI thread, handleResponse parses the reply. A status of "1" stores the new
 * list_id, then either starts CreateListImageUploadTask when the image box is ticked or finishes
 * with RESULT_OK. Any other status shows the server's message in an alert. The returned value is
 * always null; the state travels in the fields.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class CreateListSaveTask extends AsyncTask<String, Void, String> {

    final CreateList createList;
    /**
     * Remains "" when the request throws, so handleResponse then skips parsing.
     */
    String result = "";

    /**
     * Set only in the IOException branch. ClientProtocolException is caught first although it is
     * an IOException subclass, so it leaves this false and that case ends with no alert.
     */
    private boolean requestFailed = false;

    CreateListSaveTask(CreateList createList) {

        this.createList = createList;

    }

    @Override
    protected String doInBackground(String... params) {

        return sendListRequest(params);

    }

    @Override
    protected void onPostExecute(String s) {

        handleResponse(s);

    }

    @Override
    protected void onPreExecute() {

        createList.createProgressDialog = new ProgressDialog(createList,
                ProgressDialog.THEME_TRADITIONAL);
        createList.createProgressDialog.setMessage("Please Wait");
        createList.createProgressDialog.setCancelable(true);
        createList.createProgressDialog.show();

        super.onPreExecute();

    }

    protected String sendListRequest(String... params) {

        SharedPreferences sharedPreferences = createList.getSharedPreferences(
                "MyPrefsFile", 0);

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.createListUrl);

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            // Each checkbox is sent as the string "1" when ticked and "0" otherwise.
            final String publicFlag = createList.publicCheck.isChecked() ? "1"
                    : "0";

            final String referralCheck = createList.referralCheck.isChecked() ? "1"
                    : "0";

            // The text fields are trimmed before sending, so a field of only spaces goes out as an
            // empty value.
            final String desc = createList.listDescriptionEdit
                    .getEditableText().toString().trim();

            final String name = createList.listNameEdit.getEditableText().toString().trim();

            final String invite_code = createList.inviteCodeEdit
                    .getEditableText().toString().trim();

            final String reward = createList.rewardEdit.getEditableText().toString()
                    .trim();

            nameValuePairs.add(new BasicNameValuePair("list_description", desc));

            nameValuePairs.add(new BasicNameValuePair("list_name", name));

            nameValuePairs
                    .add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));

            // The preference "user_id" is sent as user_id and "id" as app_user_id, the same
            // mapping SendEmailResultsTask uses.
            final String u_id = sharedPreferences.getString("user_id", "");

            nameValuePairs.add(new BasicNameValuePair("user_id", u_id));

            final String a_u_id = sharedPreferences.getString("id",
                    "");

            nameValuePairs.add(new BasicNameValuePair("app_user_id", a_u_id));

            nameValuePairs.add(new BasicNameValuePair("public", publicFlag));

            nameValuePairs.add(new BasicNameValuePair("invite_code",
                    invite_code));

            nameValuePairs.add(new BasicNameValuePair("enable_referral",
                    referralCheck));

            nameValuePairs.add(new BasicNameValuePair("reward", reward));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");

            HttpResponse response = client.execute(post);

            result = createList.tracker.readStream(response.getEntity().getContent()).toString();

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {

            requestFailed = true;
            e.printStackTrace();

        }

        return null;

    }

    /**
     * Runs on the UI thread after the request finishes.
     */
    protected void handleResponse(String s) {

        if (createList.createProgressDialog != null) {

            // If the user cancelled the progress dialog, it is no longer showing and the whole
            // reply is ignored; the dismiss below still runs.
            if (createList.createProgressDialog.isShowing()) {

                try {

                    String status;
                    String message;

                    // An empty reply skips all handling and falls through to the dismiss below, after
                    // an alert when the request failed.
                    if (result != null && result.length() > 0) {

                        // A parse error or a missing key throws a JSONException that is caught
                        // below. The dialog is then dismissed with no message and no finish.
                        JSONObject jsonObject = new JSONObject(result);

                        DebugLog.logError("JsonObj==", jsonObject + "");

                        status = jsonObject.getString("status");
                        // "message" is required even on success. For example,
                        // {"status":"1","list_id":"7"} throws here and never reaches finish().
                        message = jsonObject.getString("message");

                        if (status.equalsIgnoreCase("1")) {
                            // The upload task needs this id, so it must be stored before that task
                            // starts.
                            createList.listImagePath = jsonObject
                                    .getString("list_id");

                            if (createList.imageCheck.isChecked()) {

                                // The upload task opens its own progress dialog and finishes the
                                // activity itself; this task's dialog is dismissed below.
                                new CreateListImageUploadTask(createList).execute();

                            } else {

                                Intent returnIntent = new Intent();

                                createList.setResult(Activity.RESULT_OK, returnIntent);

                                returnIntent.putExtra("added", "1");

                                createList.finish();

                            }

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(createList);

                            builder.setMessage(jsonObject.getString("message"));

                            builder.setCancelable(true);
                            builder.setPositiveButton("OK", new CreateListSaveErrorListener(
                                    this));

                            AlertDialog alert11 = builder.create();
                            alert11.show();

                        }

                    } else if (requestFailed) {

                        // Reached only when the reply is empty and an IOException was recorded.
                        AlertDialog.Builder builder = new AlertDialog.Builder(createList);

                        builder.setMessage("Could not reach the server. Please try again.");

                        builder.setCancelable(true);
                        builder.setPositiveButton("OK", new CreateListSaveErrorListener(
                                this));

                        builder.create().show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // Runs on every path, after the user has acted on the reply or it was ignored.
        createList.createProgressDialog.dismiss();

        super.onPostExecute(s);

    }

}
