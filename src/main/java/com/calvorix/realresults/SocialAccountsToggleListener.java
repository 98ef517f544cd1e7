/*
 * Shows or hides the social account views when the switch changes. When checked, it reveals the
 * connect button row and uses flags stored in MyPrefsFile to label the button and show the rows
 * for connected accounts. When unchecked, it hides the button row and all three account rows.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

class SocialAccountsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final EditProvider provider;
    SocialAccountsToggleListener(EditProvider outer) {
        provider=outer;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked) {
            provider.connectSocialBtnView.setVisibility(View.VISIBLE);
            SharedPreferences settings = provider.getSharedPreferences("MyPrefsFile", 0);
            // A missing key reads as "", which counts as not connected.
            String has_fb_account_connect=settings.getString("has_fb_account_connect", "");
            String has_social_connect=settings.getString("has_social_connect", "");
            String has_twitter_account_connect=settings.getString("has_twitter_account_connect", "");
            String has_linkedin_account_connect=settings.getString("has_linkedin_account_connect", "");
            // Account rows are shown only when has_social_connect is "1". Checking never hides a
            // row that is already visible.
            if(has_social_connect.equalsIgnoreCase("1")) {
                provider.connectSocialBtn.setText("Edit Social Media Accounts");
                if(has_fb_account_connect.equalsIgnoreCase("1")){
                    provider.facebookMain.setVisibility(View.VISIBLE);
                }
                if(has_twitter_account_connect.equalsIgnoreCase("1")){
                    provider.twitterMain.setVisibility(View.VISIBLE);
                }
               if(has_linkedin_account_connect.equalsIgnoreCase("1")){
                    provider.linkedinMain.setVisibility(View.VISIBLE);

                }
            }else {
                provider.connectSocialBtn.setText("Connect Social Media Accounts");
            }
        }else {
            provider.connectSocialBtnView.setVisibility(View.GONE);
            provider.facebookMain.setVisibility(View.GONE);
            provider.twitterMain.setVisibility(View.GONE);
            provider.linkedinMain.setVisibility(View.GONE);
        }
    }
}
