/*
 * Handles taps on a contact row's SMS area. While loading, a dialog offers to stop, and
 * StopLoadingYesListener clears isLoading so later taps toggle. Otherwise the entry's selectPhone
 * flag flips between 1 and 0 and the check icon follows it. selectedCount changes only when
 * selectEmail is 0, so it counts contacts with at least one channel chosen.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCheckListener
    implements android.view.View.OnClickListener
{
	final ImageView checkIcon;
	final int position;
	final ContactAdapter adapter;
    PhoneCheckListener(ContactAdapter contactadapter,int pos,ImageView ic)
    {
        adapter=contactadapter;
        position = pos;
        checkIcon = ic;
    }

    public void onClick(View view)
    {
    	 // No toggle happens while loading; the tap is spent on the dialog and must be repeated
    	 // after stopping.
    	 if (adapter.contacts.isLoading)
         {
             AlertDialog.Builder alertdialog = new AlertDialog.Builder(adapter.contacts);
             alertdialog.setMessage("We are still loading the contacts, it might take seconds, do you want to stop it?");
             alertdialog.setCancelable(true);
             alertdialog.setPositiveButton("Yes", new StopLoadingYesListener(this));
             alertdialog.setNegativeButton("No", new StopLoadingNoListener(this));
             AlertDialog alert11 = alertdialog.create();
             alert11.show();
         } else
         {
             DebugLog.logError("error", (new StringBuilder()).append("click on phone on position = ").append(position).toString());
             try
             {
                 DebugLog.logError("before", (new StringBuilder()).append("").append(adapter.contacts.contacts.getJSONObject(position)).toString());
                 JSONObject jsonobject = adapter.contacts.contacts.getJSONObject(position);
                 String s = jsonobject.getString("selectPhone");
                 String s1 = jsonobject.getString("selectEmail");
                 // Example: selectPhone 1, selectEmail 0; the tap clears the phone flag, the
                 // contact has no channel left, and the count drops by one. With selectEmail 1 the
                 // count stays, as the contact remains selected.
                 if(s.equalsIgnoreCase("1")){
                 	adapter.contacts.contacts.getJSONObject(position).put("selectPhone", "0");
                	 if(s1.equalsIgnoreCase("0")){
                         adapter.contacts.selectedCount--;
                 	 }
                 	 checkIcon.setVisibility(View.GONE);
                 }
                 else
                 {
                	 adapter.contacts.contacts.getJSONObject(position).put("selectPhone", "1");
                	 if(s1.equalsIgnoreCase("0")){
                 	 	adapter.contacts.selectedCount++;
                	 }
                	 checkIcon.setVisibility(View.VISIBLE);
                 }
                 DebugLog.logError("after", (new StringBuilder()).append("").append(adapter.contacts.contacts.getJSONObject(position)).toString());
                 // Refreshes the label from the new count; a JSONException above skips it and
                 // leaves the entry as far as it got.
                 adapter.contacts.updateSelectedCountLabel();
             }

             catch(JSONException jsonexception)
             {
                 jsonexception.printStackTrace();
             }

         }
    }
}
