package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the terms page in an external viewer: the reply's term_link kept on LoginActivity, or the
 * url given. LoginActivity's disclaimer, the only way on for a new install, is shown again.
 */
class TermsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String url;

    TermsClickListener(LoginActivity activity) {
        this(activity, activity.termsUrl);
    }

    TermsClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = this.url;
        if (!str.startsWith("http://") && !str.startsWith("https://")) {
            str = "http://" + str;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        this.activity.startActivity(intent);
        if (this.activity instanceof LoginActivity) {
            ((LoginActivity) this.activity).showMessageDialog();
        }
    }
}
