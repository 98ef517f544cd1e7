package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

/**
 * Posts the list's ids to the stat endpoint, stores a status "1" reply in AppStat, then redraws
 * the screen from the stored stats.
 */
class ViewStatLoadTask extends AsyncTask {
    final ViewStat viewStat;

    ViewStatLoadTask(final ViewStat viewStat) {
	this.viewStat = viewStat;
    }

    protected String loadStats(final String... urls) {
	final SharedPreferences pref = this.viewStat.getSharedPreferences("MyPrefsFile", 0);
	final HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	final HttpPost httppost = new HttpPost(ApiEndpoints.viewStatUrl);
	try {
	    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
	    nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
	    nameValuePairs.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
	    nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
	    nameValuePairs.add(new BasicNameValuePair("vendor_id", this.viewStat.vendorId));
	    nameValuePairs.add(new BasicNameValuePair("list_id", this.viewStat.listId));
	    DebugLog.logError("nameValuePairs", "" + nameValuePairs);

	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    final HttpResponse response = httpclient.execute(httppost);
	    final String result = this.viewStat.tracker.readStream(response.getEntity().getContent()).toString();
	    DebugLog.logError("view stat", result);

	    // Only a status "1" reply replaces the stored stats; anything else keeps the cache.
	    if (result.length() > 0 && new JSONObject(result).getString("status").equalsIgnoreCase("1")) {
		LocalDatabase.getInstance().saveAppStatData(result, this.viewStat.listId);
	    }
	} catch (final IOException e) {
	    e.printStackTrace();
	} catch (final JSONException e) {
	    e.printStackTrace();
	}
	return null;
    }

    protected void handleStatsResult(final String result) {
	if (this.viewStat.loadingDialog != null && this.viewStat.loadingDialog.isShowing()) {
	    this.viewStat.loadingDialog.dismiss();
	}
	this.viewStat.localStatJson = LocalDatabase.getInstance().fetchAppStatJson(this.viewStat.listId);
	this.viewStat.populateStats();
	this.viewStat.tracker.runGarbageCollection();
    }

    @Override
    protected Object doInBackground(Object[] params) {
	return this.loadStats((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
	handleStatsResult((String) result);
    }

    @Override
    protected void onPreExecute() {
	// The wait dialog is shown only when no cached stats were drawn.
	if (!this.viewStat.statusOk) {
	    this.viewStat.loadingDialog = new ProgressDialog(this.viewStat, 1);
	    this.viewStat.loadingDialog.setMessage("Please Wait");
	    this.viewStat.loadingDialog.setCancelable(true);
	    this.viewStat.loadingDialog.show();
	}
	super.onPreExecute();
    }
}
