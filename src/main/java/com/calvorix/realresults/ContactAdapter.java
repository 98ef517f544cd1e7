/*
 * Shows the contacts JSON array held by SendToContacts as a list, one row per entry, with the name
 * and SMS and email areas whose check icons mirror each entry's selectPhone and selectEmail flags.
 * Each row gets a PhoneCheckListener and an EmailCheckListener bound to its position and icon.
 * Those listeners change the same JSON entries and the activity's selectedCount, so rendering and
 * toggling share that state.
 */
package com.calvorix.realresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactAdapter extends BaseAdapter
{
	final SendToContacts contacts;

	 ContactAdapter(SendToContacts sendtocontacts)
    {
		 contacts = sendtocontacts;
    }

    /**
     * A null contacts array yields zero rows, so the list can be shown before loading has filled
     * it.
     */
    public int getCount()
    {
        int i = 0;
        if(contacts.contacts != null)
            i = contacts.contacts.length();
        return i;
    }

    /**
     * Items are identified by position only; the row data is read from the JSON array inside
     * getView.
     */
    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * Each entry needs the strings fullname, selectPhone and selectEmail and the arrays phones and
     * emails. A missing key throws JSONException, which is printed and leaves the rest of the row
     * as inflated; the click listeners below are still attached.
     */
    public View getView(final int position, View view, ViewGroup viewgroup)
    {
        view =((LayoutInflater)contacts.getSystemService("layout_inflater")).inflate(R.layout.contact_cell, null);
        TextView textview = (TextView)view.findViewById(R.id.fullnameText);
        View smsSeparator = view.findViewById(R.id.smsSeparator );
        RelativeLayout rl_sms = (RelativeLayout)view.findViewById(R.id.smslayout);
        RelativeLayout rl_email = (RelativeLayout)view.findViewById(R.id.emaillayout);
        View emailSeparator = view.findViewById(R.id.emailSeparator );
        final ImageView smsCheckIcon = (ImageView)view.findViewById(R.id.smscheck);
        final ImageView emailCheckIcon = (ImageView)view.findViewById(R.id.emailcheck);
        try
        {
            JSONArray jsonarray;
            JSONArray jsonarray1;
            JSONObject jsonobject = contacts.contacts.getJSONObject(position);
            String s = jsonobject.getString("fullname");
            // Escaped quotes are unescaped for display, e.g. Al \"Bo\" becomes Al "Bo".
            String s2 = s.replace("\\\"", "\"");
            textview.setText(s2);
            jsonarray = jsonobject.getJSONArray("phones");
            jsonarray1 = jsonobject.getJSONArray("emails");
            String selectPhone = jsonobject.getString("selectPhone");
            String selectEmail = jsonobject.getString("selectEmail");
            // With no emails the email area and its separator are removed; otherwise only the
            // check icon is set, shown when selectEmail equals 1 ignoring case.
            if (jsonarray1.length() == 0)
            {
             	rl_email.setVisibility(View.GONE);
             	emailSeparator.setVisibility(View.GONE);
            }
            else
            {
                if(selectEmail.equalsIgnoreCase("1")){
                	emailCheckIcon.setVisibility(View.VISIBLE);
                }else{
                	emailCheckIcon.setVisibility(View.GONE);
                }
            }


            if (jsonarray.length() == 0) {
                rl_sms.setVisibility(View.GONE);
                smsSeparator.setVisibility(View.GONE);
            } else {
                // The SMS separator shows only when the contact has phones but no emails: 1 phone
                // and 0 emails shows it, 1 phone and 2 emails hides it.
                if(jsonarray1.length()==0){
                    smsSeparator.setVisibility(View.VISIBLE);
                }else{

                    smsSeparator.setVisibility(View.GONE);
                }

                if(selectPhone.equalsIgnoreCase("1")){
                	smsCheckIcon.setVisibility(View.VISIBLE);
                }else{
                	smsCheckIcon.setVisibility(View.GONE);
                }
            }
        }

        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        
        // Each listener captures this row's position and its own icon, so a tap flips the icon in
        // place without rebuilding the list.
        rl_sms.setOnClickListener(new PhoneCheckListener(this,position,smsCheckIcon));
        rl_email.setOnClickListener(new EmailCheckListener(this,position,emailCheckIcon));
        // Clicks outside the SMS and email areas go to ContactRowNoOpListener.
        view.setOnClickListener(new ContactRowNoOpListener(this));
        return view;
    }
}
