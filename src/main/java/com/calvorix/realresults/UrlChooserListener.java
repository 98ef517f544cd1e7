/*
 * Opens the URL the user picked from a list dialog in a viewing activity. The which index selects
 * from urls. The dialog is cancelled before launching.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

class UrlChooserListener implements DialogInterface.OnClickListener {
    final AgentProfile profile;
    final List urls;

    UrlChooserListener(AgentProfile profile, List urls) {
        this.profile = profile;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.logError("select", which + ", " + (String)urls.get(which));
        dialog.cancel();
        String url = (String)urls.get(which);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        profile.startActivityForResult(intent, 8);
    }
}
