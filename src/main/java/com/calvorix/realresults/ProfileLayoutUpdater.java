/*
 * Resizes the profile header from the rendered line counts of its text views, so it must run after
 * those views have been laid out. A single-line description shrinks the photo to a 20dp square.
 * When the company or phone text wraps, or a title line exists, a new header height in pixels is
 * stored in profile.headerHeight. The detail layout placed below the name view and the background
 * image are then given that height. Agent profiles recompute the height from a base value, and
 * provider profiles add to the current one.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.File;

class ProfileLayoutUpdater implements Runnable {
    final AgentProfile profile;
    final TextView descriptionView;
    final TextView companyView;
    final TextView phoneView;
    final TextView titleView;
    final ImageView photoView;
    final RelativeLayout detailLayout;

    ProfileLayoutUpdater(AgentProfile profile, TextView descriptionView, TextView companyView, TextView phoneView, TextView titleView, ImageView photoView, RelativeLayout detailLayout) {
        this.profile = profile;
        this.descriptionView = descriptionView;
        this.companyView = companyView;
        this.phoneView = phoneView;
        this.titleView = titleView;
        this.photoView = photoView;
        this.detailLayout = detailLayout;
    }

    @Override
    public void run() {
        // The discount line count is only logged; it does not affect sizing.
        int discountLines = profile.discountText.getLineCount();
        int descriptionLines = descriptionView.getLineCount();
        DebugLog.logError("number of lines", "discount " + discountLines + "  description " + descriptionLines);
        int companyLines = companyView.getLineCount();
        int phoneLines = phoneView.getLineCount();
        // An empty agentTitle keeps titleLines at 0, so no title height is added even if the view
        // reports a line.
        int titleLines = 0;
        if (profile.agentTitle.length() > 0) {
            titleLines = titleView.getLineCount();
        }

        DebugLog.logError("company number of lines", "" + companyLines);
        // Converts 20dp to pixels for the screen density; for example, at density 2.0 this is 40
        // px.
        int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)20, profile.getResources().getDisplayMetrics());
        android.widget.RelativeLayout.LayoutParams params;
        // Only exactly one description line triggers the smaller, vertically centred photo; zero
        // or several lines leave it as it is.
        if (descriptionLines == 1) {
            params = new android.widget.RelativeLayout.LayoutParams(iconSize, iconSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Margins are 15dp left and right and 20dp top and bottom, each converted to pixels.
            params.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)15, profile.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)20, profile.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)15, profile.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)20, profile.getResources().getDisplayMetrics()));
            photoView.setLayoutParams(params);
        }

        // Grow the header so that multi-line company, title and phone text fits
        if (companyLines > 1 || titleLines > 0 || phoneLines > 1) {
            if (profile.isAgentProfile) {
                // Agent account types other than "7", "10" and "11" go through the tiered bases
                // below; those three use the 100dp base in the else branch.
                if (!profile.accountType.equalsIgnoreCase("7") && !profile.accountType.equalsIgnoreCase("10") && !profile.accountType.equalsIgnoreCase("11")) {
                    SharedPreferences preferences = profile.getSharedPreferences("MyPrefsFile", 0);
                    // Client viewers whose account type id is 7, 8, 10 or 11 get the 200dp base.
                    if (preferences.getString("account_type", "").equalsIgnoreCase("client") && (preferences.getString("account_type_id", "").equalsIgnoreCase("7") || preferences.getString("account_type_id", "").equalsIgnoreCase("8") || preferences.getString("account_type_id", "").equalsIgnoreCase("10") || preferences.getString("account_type_id", "").equalsIgnoreCase("11"))) {
                        // Each extra company or phone line adds 20dp, each title line adds 17dp,
                        // and any title adds a flat 5dp once. For example, 2 company lines, 1
                        // title line and 1 phone line give 200+20+17+5+0 = 242dp.
                        profile.headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(200 + (companyLines - 1) * 20 + titleLines * 17 + Math.min(titleLines, 1) * 5 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    } else if (profile.showRefer.equalsIgnoreCase("1") && profile.businessList.equalsIgnoreCase("1") || !profile.isSelected) {
                        profile.headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(250 + (companyLines - 1) * 20 + titleLines * 17 + Math.min(titleLines, 1) * 5 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    } else if (profile.businessList.equalsIgnoreCase("1")) {
                        profile.headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(200 + (companyLines - 1) * 20 + titleLines * 17 + Math.min(titleLines, 1) * 5 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    } else {
                        // The fallback for selected profiles that are not business-list entries,
                        // with a 170dp base.
                        profile.headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(170 + (companyLines - 1) * 20 + titleLines * 17 + Math.min(titleLines, 1) * 5 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    }

                    params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                    params.addRule(3, R.id.nameMain);
                    detailLayout.setLayoutParams(params);
                    // The background image gets the same height without the below-name rule.
                    params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                } else {
                    // In this branch each title line costs 20dp and there is no flat title extra.
                    // For example, 1 company line, 2 title lines and 2 phone lines give
                    // 100+0+40+20 = 160dp.
                    profile.headerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(100 + (companyLines - 1) * 20 + titleLines * 20 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                    params.addRule(3, R.id.nameMain);
                    detailLayout.setLayoutParams(params);
                    params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                }

                // This applies to both agent branches, using the rule-free params built last.
                profile.bgImage.setLayoutParams(params);
            } else {
                profile.getSharedPreferences("MyPrefsFile", 0);
                // The image is looked up in the app's private files; for example, providerId "17"
                // gives provider_id17profile.png.
                String imageName = "provider_id" + profile.providerId + "profile.png";
                DebugLog.logError("error", imageName);
                File imageFile = profile.getFileStreamPath(imageName);
                // The height is kept as it is only when the ad flag is "1" and the profile image
                // file exists.
                if (!profile.adFlag.equalsIgnoreCase("1") || !imageFile.exists()) {
                    // Adds to the existing headerHeight rather than replacing it, and ignores
                    // title lines. For example, 2 company lines and 1 phone line add 20dp, while a
                    // title alone adds nothing.
                    profile.headerHeight += (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)((companyLines - 1) * 20 + (phoneLines - 1) * 20), profile.getResources().getDisplayMetrics());
                    android.widget.RelativeLayout.LayoutParams detailParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                    detailParams.addRule(3, R.id.nameMain);
                    detailLayout.setLayoutParams(detailParams);
                    android.widget.RelativeLayout.LayoutParams backgroundParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profile.headerHeight);
                    profile.bgImage.setLayoutParams(backgroundParams);
                }
            }
        }

    }
}
