/*
 * Sends the dashboard's current order of categories and providers to the server and tells the user
 * if the save failed. A cancelable progress dialog is shown first. On a background thread,
 * saveOrder turns dashboard.dataSource into a JSON array row by row, posts it with ids taken from
 * preferences, and stores the reply and its status in fields. showSaveResult then closes the
 * dialog and shows an alert unless status is "1".
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class SaveOrderTask extends AsyncTask {
		
		final AgentDashboard dashboard;
		
		SaveOrderTask(AgentDashboard dashboard) {
			this.dashboard = dashboard;
		}
		
		/**
		 * status stays empty unless a reply was parsed, so any network, encoding or JSON failure
		 * ends in the failure alert.
		 */
		String status = "";
		/**
		 * Raw reply body, of which only the status field is used.
		 */
		String response = "";
		
		protected String saveOrder(String... params) {
			SharedPreferences prefs = dashboard.getSharedPreferences("MyPrefsFile", 0);
			HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
			HttpPost httppost = new HttpPost(ApiEndpoints.sortProvidersUrl);
			try {
		         JSONArray providers_json = new JSONArray();
		         // The array keeps dataSource's order, so a row's position carries the sequence.
		         // For example, a category row followed by a provider row becomes
		         // [{is_category:"1",category_id,count},{is_category:"0",provider_id,subcategory_id}].
		         for (int i=0; i<dashboard.dataSource.size(); i++) {
		        	 // Every row must have is_category. Rows marked "1" send their category id and
		        	 // count, and all other rows are treated as providers.
		        	 if (dashboard.dataSource.get(i).get("is_category").equalsIgnoreCase("1")) {
		        		 String category_id = dashboard.dataSource.get(i).get("category_id");
		        		 String count = dashboard.dataSource.get(i).get("count");
		        		 JSONObject category_json = new JSONObject();
		        		 category_json.put("is_category", "1");
		        		 category_json.put("category_id", category_id);
		        		 category_json.put("count", count);
		        		 providers_json.put(category_json);
		        	 } else {
			        	 String provider_id = dashboard.dataSource.get(i).get("id");
			        	 // A provider row keeps its subcategory under the row's category_id key,
			        	 // and it is sent under the name subcategory_id.
			        	 String subcategory_id = dashboard.dataSource.get(i).get("category_id");
			        	 JSONObject provider_json = new JSONObject();
			        	 provider_json.put("is_category", "0");
			        	 provider_json.put("provider_id", provider_id);
			        	 provider_json.put("subcategory_id", subcategory_id);
			        	 providers_json.put(provider_json);
		        	 }
		         }
		         List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		         nameValuePairs.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "")));
		         nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
		         nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
		         nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("agent_id", "")));
		         nameValuePairs.add(new BasicNameValuePair("list_id", prefs.getString("list_id", "")));
		         // The whole array goes as one form field, jsonString, next to the user, app,
		         // vendor and list ids.
		         nameValuePairs.add(new BasicNameValuePair("jsonString", providers_json.toString()));
		         DebugLog.logError("nameValuePairs", "" + nameValuePairs);
		         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		         HttpResponse httpresponse = httpclient.execute(httppost);
		         InputStream is = httpresponse.getEntity().getContent();
		         response = dashboard.tracker.readStream(is).toString();
		         DebugLog.logError("save order result", response);
		         try {
				 	 if (response != null) {
				 		 if (response.length() > 0) {
				 			 JSONObject resp_obj = new JSONObject(response);
				 			 // Here status is read directly from the top level of the reply, with
				 			 // no second parse.
				 			 status = resp_obj.getString("status");
				 		 }
				 	 }
				 } catch (JSONException e) {
		 		    e.printStackTrace();
				 }

		        } catch (ClientProtocolException e) {
		                e.printStackTrace();
		        } catch (IOException e) {
		                e.printStackTrace();
		        } catch (JSONException e) {

			    }
			// The result is always null, and showSaveResult relies on the status field instead.
			return null;	       
		}
	
		protected void showSaveResult(String result) {
			if (dashboard.progressDialog != null) {
				if (dashboard.progressDialog.isShowing()) {
					// The progress dialog is closed before any alert, so the two never show
					// together.
					dashboard.progressDialog.cancel();
				}
			}
			// Matches "1" ignoring case; anything else, including the empty default, counts as
			// failure.
			if (!status.equalsIgnoreCase("1")) {
				String saveFailMsg = "The order of your connections hasn't been saved, please try again.";
				AlertDialog.Builder builder = new AlertDialog.Builder(dashboard);
				builder.setMessage(saveFailMsg);
				builder.setCancelable(true);
	            builder.setPositiveButton("OK", new CancelDialogListener(this));
	            AlertDialog saveFailed = builder.create();
	            saveFailed.show();
			}
			dashboard.tracker.runGarbageCollection();
			super.onPostExecute(result);
		}
		
        @Override
        protected Object doInBackground(Object[] params) {
               return saveOrder((String[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
               showSaveResult((String)result);
        }
        
        @Override
        protected void onPreExecute() {
        	// The dialog is stored on the dashboard, where showSaveResult finds it.
        	dashboard.progressDialog = new ProgressDialog(dashboard, AlertDialog.THEME_TRADITIONAL);
 	  		dashboard.progressDialog.setMessage("Please Wait");
 	  		dashboard.progressDialog.setCancelable(true);
 	  		dashboard.progressDialog.show();
 	  		super.onPreExecute();
        }
    	
    }
