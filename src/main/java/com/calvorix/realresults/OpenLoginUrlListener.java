package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a login URL from the sign-in reply in an external viewer.
 */
class OpenLoginUrlListener implements android.content.DialogInterface.OnClickListener {
    final SignInTask owner;
   final String url;

    OpenLoginUrlListener(SignInTask signInTask, String str) {
        this.owner = signInTask;
        this.url = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = this.url;
        if (!str.startsWith("http://") && !str.startsWith("https://")) {
            str = "http://" + str;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        this.owner.owner.startActivityForResult(intent, 1);
    }
}
