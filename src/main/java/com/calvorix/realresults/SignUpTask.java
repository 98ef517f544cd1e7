/*
 * Registers a new account from the sign-up form in an AsyncTask and routes the user afterwards.
 * onPreExecute shows a cancelable progress dialog held in signUp.progressDialog; the background
 * step posts the form, and on status "1" stores the returned user details in MyPrefsFile and
 * refreshes the session, while on status "0" it keeps the server's message and code. onPostExecute
 * then continues into the app or shows a dialog chosen by code; the background step returns null,
 * so all results travel in fields.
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
import org.json.JSONException;
import org.json.JSONObject;

class SignUpTask extends AsyncTask<String, Void, String>
{
	final ClientSignUp signUp;
	String status ="";
	String message;
	/**
	 * Server error code; stays empty on a network or parse failure, which selects the
	 * single-button Continue dialog.
	 */
	String code ="";
	String response;
	
	SignUpTask(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	protected String registerAccount(String... p1)
	{
		SharedPreferences pref = signUp.getSharedPreferences("MyPrefsFile", signUp.MODE_PRIVATE);
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.clientSignupUrl);
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id",ApiEndpoints.appBuildNumber));
			// app_user_id is the stored "id" preference, not the user_id that a successful reply
			// saves.
			nameValuePairs.add(new BasicNameValuePair("app_user_id",pref.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("fullname",signUp.signupName.getEditableText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("email",signUp.signupEmail.getEditableText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("password",signUp.signupPassword.getEditableText().toString().trim()));
			DebugLog.logError("nameValuePairs", nameValuePairs+"");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse get = httpClient.execute(httpPost);
			HttpEntity resEntity = get.getEntity();
			response = signUp.session.readStream(resEntity.getContent()).toString();
			DebugLog.logError("ResponserFromServer==", response+"");
			try
			{
				if(response!=null && response.length() > 0)
				{
					JSONObject responseObj = new JSONObject(response);
		    		status = responseObj.getString("status");
		    		if(status.equalsIgnoreCase("0"))
		    		{
		    			message = responseObj.getString("message");
		    			code = responseObj.getString("code");
		    		}
		    		else if(status.equalsIgnoreCase("1"))
		    		{
		    			// Prefs are committed before the session refresh calls and before
		    			// onPostExecute starts UserLoginSyncRunnable, which reads user_id from
		    			// them.
		    			SharedPreferences.Editor edit = pref.edit();
		    			edit.putString("user_id", responseObj.getString("user_id"));
		    			edit.putString("account_type", responseObj.getString("account_type"));
		    			edit.putString("account_type_id", responseObj.getString("account_type_id"));
		    			edit.putString("fullname", responseObj.getString("fullname"));
		    			edit.putString("firstname", responseObj.getString("firstname"));
		    			edit.putString("user_email", responseObj.getString("user_email"));
		    			edit.commit();
		    			
		    			signUp.session.refreshUserStatus();
		    			signUp.session.refreshInviteCount();
		    		}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				// Each caught failure sets a readable message for the dialog in
				// showRegisterResult.
				message = "Unable to complete sign up. Please try again.";
			}
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			message = "Unable to complete sign up. Please try again.";
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			message = "Unable to complete sign up. Please check your connection and try again.";
		}
		return null;
	}
	protected void showRegisterResult(String result)
	{
		// If the progress dialog was cancelled before the reply, no routing or dialog happens.
		if ((signUp.progressDialog != null) && signUp.progressDialog.isShowing())
		{
			signUp.progressDialog.dismiss();
			if(status.equalsIgnoreCase("1"))
			{
				// The local database sync runs on its own thread, off the UI thread, alongside the
				// routing below.
				new Thread(new UserLoginSyncRunnable(this)).start();
				// Offline mode skips the network check and goes straight to routeAfterLogin after
				// stopping the screen's timer.
				if(ApiEndpoints.offlineModeEnabled)
				{
					if(signUp.timer!=null)
					{
						signUp.timer.cancel();
						signUp.timer=null;
					}
					signUp.routeAfterLogin();
				}
				else
				{
					SharedPreferences preferences = signUp.getSharedPreferences("MyPrefsFile", signUp.MODE_PRIVATE);
					// When is_clientlinkt_app is "1", requests are fetched on a background thread
					// only if the internet check passes; otherwise nothing further happens here.
					if(preferences.getString("is_clientlinkt_app", "").equalsIgnoreCase("1"))
					{
						if(signUp.session.checkInternetWithAlert())
						{
							new Thread(new LoginFallbackRunnable(this)).start();
						}
					}
					else
					{
						signUp.completeSignUp();
					}
				}
			}
			else
			{
				// Code "1" offers Try Again or Login; any other code, including the empty default,
				// offers only Continue.
				if(code.equalsIgnoreCase("1"))
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(signUp);
					dialog.setMessage(message);
					dialog.setCancelable(true);
					dialog.setNegativeButton("Try Again", new TryAgainClickListener(this));
					dialog.setPositiveButton("Login", new CancelSignInListener(this));
					dialog.create().show();
				}
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(signUp);
					dialog.setMessage(message);
					dialog.setCancelable(true);
					dialog.setPositiveButton("Continue", new SignInClickListener(this) );
					dialog.create().show();
				}
			}
		}
		super.onPostExecute(result);
	}
	@Override
	protected String doInBackground(String... arg0)
	{
		return registerAccount(arg0);
	}
	@Override
	protected void onPostExecute(String result)
	{
		this.showRegisterResult(result);
	}
	@Override
	protected void onPreExecute()
	{
		// Created here and dismissed in showRegisterResult once the reply arrives.
		signUp.progressDialog = new ProgressDialog(signUp,1);
		signUp.progressDialog.setMessage("Please Wait");
		signUp.progressDialog.setCancelable(true);
		signUp.progressDialog.show();
		super.onPreExecute();
	}
}
