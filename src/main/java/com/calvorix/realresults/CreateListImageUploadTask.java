/*
 * Runs in the background to upload the list image. It reloads the "select.png" bitmap, re-encodes
 * it as PNG, writes it back to the same file, and base64-encodes it. It then posts the image with
 * the stored user id and createList.listImagePath to the list-image endpoint. onPreExecute shows a
 * cancelable progress dialog. On the UI thread, handleUploadResult finishes CreateList with
 * RESULT_OK when the server status is "1" and shows a toast otherwise. The outcome travels through
 * the status field, not the returned value. CreateListSaveTask fills listImagePath with the new
 * list id before starting this task.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

class CreateListImageUploadTask extends AsyncTask<String, Void, String> {

    final CreateList createList;
    /**
     * Stays "" unless a non-empty JSON reply with a "status" key is parsed; handleUploadResult
     * treats any value other than "1" as failure.
     */
    String status = "";

    CreateListImageUploadTask(CreateList createList) {

        this.createList = createList;

    }

    @Override
    protected String doInBackground(String... params) {

        return uploadImage(params);

    }

    @Override
    protected void onPostExecute(String s) {

        handleUploadResult(s);

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        createList.saveProgressDialog = new ProgressDialog(createList,
                ProgressDialog.THEME_TRADITIONAL);
        createList.saveProgressDialog.setMessage("Please wait");
        createList.saveProgressDialog.setCancelable(true);
        createList.saveProgressDialog.show();

    }

    /**
     * Runs on the worker thread. Each caught exception or OutOfMemoryError is only logged, which
     * leaves status unchanged.
     */
    protected String uploadImage(String... params) {

        File filesDir = createList.getFileStreamPath("select.png");

        Bitmap bm = new ImageDownloader().loadBitmap(createList, "select.png");

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.saveListImageUrl);

        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument of 100 is ignored by the compressor.
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);

            FileOutputStream fos = new FileOutputStream(filesDir);
            fos.write(stream.toByteArray());
            fos.close();

            // Base64.DEFAULT inserts line breaks into the output; the URL form encoding below
            // escapes them along with the other characters.
            final String encodedImg = Base64.encodeToString(
                    stream.toByteArray(), Base64.DEFAULT);

            SharedPreferences sharedPreferences = createList.getSharedPreferences(
                    "MyPrefsFile", 0);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("vendor_id",
                    sharedPreferences.getString("user_id", "")));
            // The server's list id is sent under "list_id"; CreateListSaveTask stores it in
            // listImagePath.
            nameValuePairs.add(new BasicNameValuePair("list_id",
                    createList.listImagePath));
            nameValuePairs.add(new BasicNameValuePair("imagedata", encodedImg));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = client.execute(post);

            String saveImageResult = createList.tracker.readStream(response.getEntity().getContent()).toString();

            DebugLog.logError("save image ", saveImageResult);

            String finalStatus;

            // A malformed reply throws a JSONException that is caught here, so status keeps its
            // earlier value and the upload counts as failed.
            try {
                if (saveImageResult != null) {

                    if (saveImageResult.length() > 0) {

                        JSONObject jSONObject = new JSONObject(saveImageResult);
                        finalStatus = jSONObject.getString("status").toString()
                                .trim();
                        status = finalStatus;

                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();

            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } catch (OutOfMemoryError e) {

            DebugLog.logError("error", "out of memory");

        }

        // Always null; the result reaches handleUploadResult only through the status field.
        return null;

    }

    protected void handleUploadResult(String s) {

        if (createList.saveProgressDialog != null) {

            // If the user cancelled the dialog, it is no longer showing, so the upload result is
            // ignored: there is no finish and no toast.
            if (createList.saveProgressDialog.isShowing()) {

                createList.tracker.runGarbageCollection();

                // Only a status of "1" (case ignored) counts as success; for example, "0" or an
                // empty status shows the failure toast.
                if (status.equalsIgnoreCase("1")) {

                    Intent returnIntent = new Intent();

                    createList.setResult(Activity.RESULT_OK, returnIntent);

                    returnIntent.putExtra("added", "1");

                    createList.finish();

                } else {

                    Toast.makeText(createList.getApplicationContext(),
                            "Fail to update List Image", Toast.LENGTH_SHORT).show();

                }

            }

        }

        createList.saveProgressDialog.dismiss();

        super.onPostExecute(s);

    }

}
