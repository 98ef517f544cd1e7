/*
 * Dispatches a tap on a share row to the ShareList action matching the row's label, compared
 * ignoring case; labels with no match, such as spacers and headers, do nothing.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ShareListItemClickListener implements View.OnClickListener {
    final ShareListAdapter owner;
    final int position;

    ShareListItemClickListener(ShareListAdapter o, int p) { owner = o; position = p; }

    @Override
    public void onClick(View v) {
        if (owner.list.sections.get(position).equalsIgnoreCase("Email")) {
            SharedPreferences sp = owner.list.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // A missing preference reads as the empty string, which counts as login not required.
            String clientLoginRequired = sp.getString("client_login_require", "");

            // When either the client-login flag or the list's owner field is "1", email sharing
            // goes through the invite-member flow instead of a plain email share. That is the same
            // target as the "Invite Member" row.
            if (clientLoginRequired.equalsIgnoreCase("1") || owner.list.owner.equalsIgnoreCase("1")) {
                owner.list.openInviteMember();
            } else {
                owner.list.shareByEmail();
            }
        } else if (owner.list.sections.get(position).equalsIgnoreCase("Send To Contacts")) {
            owner.list.openSendToContacts();
        } else if (owner.list.sections.get(position).equalsIgnoreCase("Text Message")) {
            owner.list.shareBySms();
        } else if (owner.list.sections.get(position).equalsIgnoreCase("Facebook")) {
            owner.list.shareOnFacebook();
        } else if (owner.list.sections.get(position).equalsIgnoreCase("Twitter")) {
            owner.list.shareOnTwitter();
        } else if (owner.list.sections.get(position).equalsIgnoreCase("Invite Member")) {
            owner.list.openInviteMember();
        } else if (owner.list.sections.get(position).equalsIgnoreCase("List Members")) {
            owner.list.openListMembers();
        }
    }
}
