/*
 * Routes Facebook login results to the Facebook screen. Success fetches the profile, an error
 * shows the permission dialog and a cancel is only logged.
 */
package com.calvorix.realresults;

class ManageFacebookLoginCallback
		implements com.facebook.FacebookCallback {
	final ManageFacebook facebook;

	ManageFacebookLoginCallback(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void onCancel() {
		DebugLog.logError("error", "onCancel");
	}

	public void onFacebookLoginSuccess(com.facebook.login.LoginResult loginResult) {
		DebugLog.logError("error", "onSuccess");
		this.facebook.fetchProfile();
	}

	@Override
	public void onError(com.facebook.FacebookException exception) {
		DebugLog.logError("error", "onError");
		this.facebook.showPermissionDialog();
	}

	@Override
	public void onSuccess(Object loginResult) {
		onFacebookLoginSuccess((com.facebook.login.LoginResult) loginResult);
	}
}
