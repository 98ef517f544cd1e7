package com.calvorix.realresults;

class ManageFacebookLoginCallback
		implements com.facebook.n {
	final ManageFacebook facebook;

	ManageFacebookLoginCallback(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void a() {
		DebugLog.logError("error", "onCancel");
	}

	public void onFacebookLoginSuccess(com.facebook.login.x loginResult) {
		DebugLog.logError("error", "onSuccess");
		this.facebook.fetchProfile();
	}

	@Override
	public void a(com.facebook.q exception) {
		DebugLog.logError("error", "onError");
		this.facebook.showPermissionDialog();
	}

	@Override
	public void a(Object loginResult) {
		onFacebookLoginSuccess((com.facebook.login.x) loginResult);
	}
}
