package com.calvorix.realresults;

import android.app.Activity;

/**
 * Opens the privacy policy page in an external viewer: the reply's privacy_link kept on
 * LoginActivity, or the url given.
 */
class PrivacyClickListener extends TermsClickListener {

    PrivacyClickListener(LoginActivity activity) {
        super(activity, activity.privacyUrl);
    }

    PrivacyClickListener(Activity activity, String url) {
        super(activity, url);
    }
}
