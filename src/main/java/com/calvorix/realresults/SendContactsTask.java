/*
 * Sends the selected contacts and message to the promote-to-contacts endpoint in the background
 * and reports the outcome. onPreExecute shows a progress dialog on the activity, doInBackground
 * posts the form and stores status, message and contact id, and onPostExecute reads those to show
 * a success or retry dialog. The fields start empty, so any failure before a status of 1 is parsed
 * ends in the failure dialog. sendRequest always returns null; results travel only through fields
 * and the activity.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

class SendContactsTask extends AsyncTask{

	final SendToContacts contacts;
	SendContactsTask(SendToContacts sendtocontacts)
	{
		contacts = sendtocontacts;
	}

	/**
	 * Set by the background request and read in showResult; an empty status leads to the failure
	 * branch.
	 */
	String status = "";
    String responseBody = "";
    String message = "";
    
    /**
     * Builds the form from the activity's state and the MyPrefsFile preferences, posts it, and
     * parses the JSON reply into the fields. Network and JSON errors are printed and swallowed,
     * leaving the fields as they were.
     */
    protected String sendRequest(String... params)
    {
        SharedPreferences sharedpreferences = contacts.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpclient = (DefaultHttpClient)HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.promoteToContactsUrl);
        String s1;
        String s2;
        List<NameValuePair> nameValuePairs;
        try
        {
            JSONObject jsonobject;
            JSONArray jsonarray;
            int i;
            nameValuePairs = new ArrayList<NameValuePair>(2);
            jsonarray = new JSONArray();
            i = 0;
         
	            // Collect the contacts with a phone or e-mail selected
	            for(; i < contacts.contacts.length(); i++)
	            {
	                jsonobject = contacts.contacts.getJSONObject(i);
	                s1 = jsonobject.getString("selectPhone");
	                s2 = jsonobject.getString("selectEmail");
	                // A contact goes in if either flag is 1, ignoring case, and the whole entry
	                // with both flags is sent. E.g. phone 0 and email 1 is included; phone 0 and
	                // email 0 is not.
	                if(s1.equalsIgnoreCase("1") || s2.equalsIgnoreCase("1"))
	                    jsonarray.put(jsonobject);
	            }
	
	            sharedpreferences.getString("user_id", "");
	
	            // The trimmed message text becomes the e-mail body and is kept in
	            // contacts.promoteAppEmail.
	            contacts.promoteAppEmail = contacts.messageInput.getEditableText().toString().trim();
	            // userId and app_user_id come from the preference keys user_id and id, empty
	            // strings if unset.
	            nameValuePairs.add(new BasicNameValuePair("userId", sharedpreferences.getString("user_id", "")));
	            nameValuePairs.add(new BasicNameValuePair("app_user_id", sharedpreferences.getString("id", "")));
	            nameValuePairs.add(new BasicNameValuePair("promote_app_email", contacts.promoteAppEmail));
	            nameValuePairs.add(new BasicNameValuePair("promote_app_subject", contacts.promoteAppSubject));
	            nameValuePairs.add(new BasicNameValuePair("promote_app_sms", contacts.promoteAppSms));

	            // jsonString carries the filtered contacts as JSON array text; list_id names the
	            // target list.
	            nameValuePairs.add(new BasicNameValuePair("jsonString", jsonarray.toString()));
	            nameValuePairs.add(new BasicNameValuePair("list_id",contacts.listId));
	            DebugLog.logError("nameValuePairs", (new StringBuilder()).append("").append(nameValuePairs).toString());
	            // The form is URL-encoded as UTF-8, so non-ASCII message text is carried intact.
	            HttpEntity httpentity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
	            httppost.setEntity(httpentity);
	            HttpResponse httpresponse = httpclient.execute(httppost);
	            responseBody = contacts.tracker.readStream(httpresponse.getEntity().getContent()).toString();
	            DebugLog.logError("remote detail", responseBody);
                try {
                	// An empty reply skips parsing and leaves status empty. status is set before
                	// message is read, so a reply with status 1 but no message still takes the
                	// success branch, with an empty message and no contact_id stored.
                	if (responseBody != null && responseBody.length() > 0)
                	{
                        JSONObject jsonResponse = new JSONObject(responseBody);
                    	status = jsonResponse.getString("status");
                        message = jsonResponse.getString("message");
                        if(status.equalsIgnoreCase(""+1)){
                            contacts.contactId = jsonResponse.getString("contact_id");
                        }   
                  }	 
                }catch (JSONException e) {
					e.printStackTrace();
				} 
            
        }

        catch(ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
        }

        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }

        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return null;

    }

    /**
     * Runs on the main thread after the request: closes the progress dialog if still showing, then
     * shows either the server message with an OK that finishes the activity, or a fixed retry
     * message.
     */
    protected void showResult(String s)
    {
        if(contacts.progressDialog !=null && contacts.progressDialog.isShowing())
                contacts.progressDialog.cancel();
        
        if(status.equalsIgnoreCase(""+1)){
            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(contacts)).create();
            alertdialog.setTitle("");
            alertdialog.setMessage(message);
            alertdialog.setButton("OK", new FinishResultListener(this));
            alertdialog.show();
            // The thread starts as soon as the dialog is shown, not when OK is pressed, so
            // sendContactToServer runs while the dialog is open.
            new Thread(new ReloadRunnable(this)).start();
        }else{
        	
            AlertDialog.Builder alertdialog1 = new AlertDialog.Builder(contacts);
            alertdialog1.setMessage("Message not sent, please try again.");
            alertdialog1.setCancelable(true);
            alertdialog1.setPositiveButton("OK", new SendContactsErrorListener(this));
            AlertDialog alert11 = alertdialog1.create();
            alert11.show();
        }                

        // Releases memory after every attempt, whether it succeeded or not.
        contacts.tracker.runGarbageCollection();
        super.onPostExecute(s);
    }

    protected Object doInBackground(Object aobj[])
    {
        return sendRequest((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showResult((String)obj);
    }

    protected void onPreExecute()
    {
        // The dialog is stored on the activity so showResult can cancel it; being cancelable, back
        // closes it while the request keeps running.
        contacts.progressDialog = new ProgressDialog(contacts, 1);
        contacts.progressDialog.setMessage("Please Wait");
        contacts.progressDialog.setCancelable(true);
        contacts.progressDialog.show();
        super.onPreExecute();
    }
}
