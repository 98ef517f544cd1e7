package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Watches navigation in the auth WebView. A redirect to the callback URL is parsed for its state
 * and code, and any other URL is loaded in the same WebView.
 */
class LinkedinAuthWebViewClient extends WebViewClient {

	final ManageLinkedin owner;
	final Dialog dialog;
	final WebView webView;

	LinkedinAuthWebViewClient(ManageLinkedin manageLinkedin,
			Dialog dialog2, WebView mWebView) {
		super();
		owner = manageLinkedin;
		dialog = dialog2;
		webView = mWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String authorizationUrl){
		// Runs on every navigation, including intermediate redirects.
		dialog.dismiss();
		DebugLog.logError("shouldOverrideUrlLoading", "authorizationUrl="+authorizationUrl);
		
        /*
        We take from the redirect url the authorization code and the state token, and check
        that the state token matches the one we expect.
         */
        if(authorizationUrl.startsWith("https://redirect.example/")){
			DebugLog.logError("Authorize","");
			Uri uri = Uri.parse(authorizationUrl);
			String stateToken = uri.getQueryParameter("state");
			try {
				// UTF-8 is always supported, so the encoding exception cannot occur and its catch
				// is left empty.
				if (stateToken != null) stateToken = URLDecoder.decode(stateToken, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
			}
			DebugLog.logError("stateToken", String.valueOf(stateToken));
			// The state must equal owner.oauthState. On a mismatch, only a log line is written:
			// no dialog appears and no token request is made.
			if(stateToken==null || !stateToken.equals(owner.oauthState)){
				DebugLog.logError("Authorize", "State token doesn't match");
			} else {
				//if the user doesn't allow authorization to our application, the authorizationToken Will be null.
				String authorizationToken = uri.getQueryParameter("code");
				if(authorizationToken==null){
					DebugLog.logError("Authorize", "The user doesn't allow authorization.");
					AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		            builder.setMessage("We need your permission to post on Linkedin, please click \"Connect to Linkedin\" to try again.");
		            builder.setCancelable(true);
		            builder.setPositiveButton("OK", 
		            	new AuthErrorDismissListener(this)
				    );
		            builder.create().show();
				}else{
					DebugLog.logError("Authorize", "Auth token received");
					// The authorization code is exchanged for an access token by
					// LinkedinAuthorizeTask.
					String accessTokenUrl = ManageLinkedin.buildTokenUrl(authorizationToken);
					new LinkedinAuthorizeTask(owner).execute(new String[] { accessTokenUrl });
				}
			}
		}else{  
			  DebugLog.logError("Authorize", "Redirecting to: "+authorizationUrl);
	          webView.loadUrl(authorizationUrl);   
	    }  
	    // Returning true tells the WebView that every URL was handled here, so the callback URL
	    // itself is never loaded.
	    return true;  
	}
}
