/*
 * Handles the buttons of a profile's share popup: the popup is closed first, then the button id
 * picks an action. SMS and email send the prepared agent text for agent profiles. For other
 * profiles they append a labeled line for each non-empty field to the provider text. The contact
 * buttons call insertContact. Intents start with request code 4 for SMS and 5 for email, and a
 * missing handler app is ignored.
 */
package com.calvorix.realresults;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.calvorix.ConnectU.R;

class ProfileActionClickListener
    implements android.view.View.OnClickListener
{

    final AgentProfile profile;

    public void onClick(View v)
    {
        // The popup is closed before the switch, so it goes away for every button, including
        // cancel and unknown ids.
        profile.sharePopup.dismiss();
        switch(v.getId())
        {
        case R.id.btn_sms:
        {
            DebugLog.logError("press ", "sms");
            // For agent profiles whose businessList is "0", the SMS button adds a contact instead
            // and sends no message.
            if(profile.isAgentProfile && profile.businessList.equalsIgnoreCase("0"))
            {
                DebugLog.logError("press ", "add to contact");
                profile.insertContact();
                break;
            }
            String sms;
            if(profile.isAgentProfile)
            {
                sms = profile.shareAgentSms;
            } else
            {
                // Lines follow the provider text in a fixed order: Name, Company, Industry, Phone,
                // Email. For example, a profile with only a phone gets a single line, "Phone: "
                // plus the number and a newline.
                sms = profile.shareProviderSms;
                if(profile.fullName != null && profile.fullName.length() > 0)
                    sms = sms + "Name: " + profile.fullName + "\n";
                if(profile.company != null && profile.company.length() > 0)
                    sms = sms + "Company: " + profile.company + "\n";
                if(!profile.isAgentProfile && profile.category != null && profile.category.length() > 0)
                    sms = sms + "Industry: " + profile.category + "\n";
                if(profile.phone != null && profile.phone.length() > 0)
                    sms = sms + "Phone: " + profile.phone + "\n";
                if(profile.email != null && profile.email.length() > 0)
                    sms = sms + "Email: " + profile.email + "\n";
            }
            Intent smsIntent = new Intent("android.intent.action.VIEW");
            // This is the type that messaging apps answer to; the empty address leaves the
            // recipient for the user to fill in.
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body", sms);
            try
            {
                profile.startActivityForResult(smsIntent, 4);
            }
            catch(ActivityNotFoundException e)
            {
                // no messaging app installed; nothing to do
            }
            break;
        }
        case R.id.btn_email:
        {
            DebugLog.logError("press ", "email");
            String mail;
            if(profile.isAgentProfile)
            {
                mail = profile.shareAgentEmail;
            } else
            {
                mail = profile.shareProviderEmail;
                if(profile.fullName != null && profile.fullName.length() > 0)
                    mail = mail + "Name: " + profile.fullName + "\n";
                if(profile.company != null && profile.company.length() > 0)
                    mail = mail + "Company: " + profile.company + "\n";
                if(!profile.isAgentProfile && profile.category != null && profile.category.length() > 0)
                    mail = mail + "Industry: " + profile.category + "\n";
                if(profile.phone != null && profile.phone.length() > 0)
                    mail = mail + "Phone: " + profile.phone + "\n";
                if(profile.email != null && profile.email.length() > 0)
                    mail = mail + "Email: " + profile.email + "\n";
                // Email also adds Website and Address lines, which the SMS text leaves out.
                if(profile.website != null && profile.website.length() > 0)
                    mail = mail + "Website: " + profile.website + "\n";
                if(profile.address != null && profile.address.length() > 0)
                    mail = mail + "Address: " + profile.address + "\n";
            }
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.setType("message/rfc822");
            // The recipient list and subject are empty, so the user fills them in the mail app.
            emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{""});
            emailIntent.putExtra("android.intent.extra.SUBJECT", "");
            emailIntent.putExtra("android.intent.extra.TEXT", mail);
            try
            {
                // Request code 5 differs from the SMS code 4, so the two results can be told
                // apart.
                profile.startActivityForResult(emailIntent, 5);
            }
            catch(ActivityNotFoundException e)
            {
                // no mail app installed; nothing to do
            }
            break;
        }
        // The facebook button does the same as add to contact.
        case R.id.btn_facebook:
            DebugLog.logError("press ", "add to contact");
            profile.insertContact();
            break;
        case R.id.btn_add_to_contact:
            DebugLog.logError("press ", "add to contact");
            profile.insertContact();
            break;
        // Cancel needs only the dismissal done above.
        case R.id.btn_cancel:
            DebugLog.logError("press ", "cancel");
            break;
        default:
            break;
        }
    }

    ProfileActionClickListener(AgentProfile agentprofile)
    {
        profile = agentprofile;
    }
}
