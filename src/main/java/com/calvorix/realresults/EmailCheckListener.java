/*
 * Handles taps on a contact row's email area. While the activity is still loading it asks whether
 * to stop; otherwise it flips the entry's selectEmail flag between 1 and 0, shows or hides the
 * row's check icon, and keeps selectedCount in step. The count tracks contacts with any channel
 * selected, so it moves only when the phone flag is 0. The label is redrawn through
 * updateSelectedCountLabel after each completed toggle.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

class EmailCheckListener
    implements android.view.View.OnClickListener
{
    final ImageView checkIcon;
    final ContactAdapter adapter;
    final int position;
    EmailCheckListener(ContactAdapter contactadapter,int pos,ImageView ic)
    {
        adapter=contactadapter;
        position=pos;
        checkIcon = ic;
    }

    public void onClick(View view)
    {
        // While loading, the flag is left untouched; the answer is handled by ConfirmFlagsListener
        // or EmailStopLoadingNoListener.
        if (adapter.contacts.isLoading)
        {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(adapter.contacts);
            alertdialog.setMessage("We are still loading the contacts, it might take seconds, do you want to stop it?");
            alertdialog.setCancelable(true);
            alertdialog.setPositiveButton("Yes", new ConfirmFlagsListener(this));
            alertdialog.setNegativeButton("No", new EmailStopLoadingNoListener(this));
            AlertDialog alert11 = alertdialog.create();
            alert11.show();
        } else
        {
            DebugLog.logError("error", (new StringBuilder()).append("click on email on position = ").append(position).toString());
            try
            {
                DebugLog.logError("before", (new StringBuilder()).append("").append(adapter.contacts.contacts.getJSONObject(position)).toString());
                // Both flags are read before either is written, so the count test uses the phone
                // flag as it stood at the tap.
                JSONObject jsonobject = adapter.contacts.contacts.getJSONObject(position);
                String s = jsonobject.getString("selectPhone");
                String s1 = jsonobject.getString("selectEmail");
                // Example: selectPhone 0, selectEmail 0; a tap sets selectEmail to 1 and raises
                // the count by one. With selectPhone 1 the same tap leaves the count alone, since
                // the contact was already counted.
                if(s1.equalsIgnoreCase("1")){
                	adapter.contacts.contacts.getJSONObject(position).put("selectEmail", "0");
                	if(s.equalsIgnoreCase("0")){
                        adapter.contacts.selectedCount--;
                	}
                	checkIcon.setVisibility(View.GONE);
                }
                else
                {
                	adapter.contacts.contacts.getJSONObject(position).put("selectEmail", "1");
                	if(s.equalsIgnoreCase("0")){
                	 	adapter.contacts.selectedCount++;
                	}
                	checkIcon.setVisibility(View.VISIBLE);
                }
                DebugLog.logError("after", (new StringBuilder()).append("").append(adapter.contacts.contacts.getJSONObject(position)).toString());
                // Runs after the count change so the label shows the new number; a JSONException
                // above skips it.
                adapter.contacts.updateSelectedCountLabel();
            }

            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
    }
}
