/*
 * Builds one tab indicator by inflating the tab_item layout, setting its label, and choosing an
 * icon from the tab index (1 to 4). Tabs 1 and 4 also read the MyPrefsFile shared preferences to
 * decide their icon. Label and icon are both shown in the same grey.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class TabIndicatorView extends LinearLayout {
    final tabActivity activity;

    public TabIndicatorView(tabActivity tabActivity, Context context, String label, int tabIndex) {
        super(context);
        this.activity = tabActivity;
        // 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16), so the inflated
        // layout is centred inside this view.
        this.setGravity(17);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater
                .inflate(R.layout.tab_item, null);
        TextView labelView = (TextView)layout.findViewById(R.id.tab_label);
        labelView.setText(label);
        labelView.setTextColor(Color.parseColor("#929292"));
        ImageView iconView = (ImageView)layout.findViewById(R.id.tab_icon);
        // Tab 1 gets the list icon only when the app is not a client app and the saved screen is
        // not list_dashboard; otherwise no image is set here.
        if(tabIndex == 1) {
            SharedPreferences listPrefs = tabActivity.getSharedPreferences("MyPrefsFile", 0);
            String isClientApp = listPrefs.getString("is_clientlinkt_app", "");
            String screen = listPrefs.getString("screen", "");
            if(!isClientApp.equalsIgnoreCase("1") && !screen.equalsIgnoreCase("list_dashboard")) {
                iconView.setImageResource(R.mipmap.tab_list);
            }
        } else if(tabIndex == 2) {
            iconView.setImageResource(R.mipmap.tab_search);
        } else if(tabIndex == 3) {
            iconView.setImageResource(R.mipmap.tab_discount);
        } else if(tabIndex == 4) {
            iconView.setImageResource(R.mipmap.tab_menu);
            SharedPreferences menuPrefs = tabActivity.getSharedPreferences("MyPrefsFile", 0);
            DebugLog.logError("screen", "in tabactivity " + menuPrefs.getString("screen", ""));
            DebugLog.logError("invite_count", "in tabactivity " + menuPrefs.getString("invite_count", ""));
            // The menu icon becomes the notification icon only for agent_dashboard with a
            // non-empty invite_count that is not "0" and a non-empty user_email, e.g. invite_count
            // "2" gives the notification icon and "0" keeps the plain menu.
            if(menuPrefs.getString("screen", "").equalsIgnoreCase("agent_dashboard") && menuPrefs.getString("invite_count", "").length() > 0 && !menuPrefs.getString("invite_count", "").equalsIgnoreCase("0") && menuPrefs.getString("user_email", "") != null && menuPrefs.getString("user_email", "").length() > 0) {
                iconView.setImageResource(R.mipmap.tab_menu_notification);
            }
        }

        int tabSize = (int)TypedValue.applyDimension(1, 55.0F, this.getResources().getDisplayMetrics());
        this.addView(layout);
        // SRC_ATOP tints whichever icon was set with the label's grey.
        iconView.setColorFilter(Color.parseColor("#929292"), PorterDuff.Mode.SRC_ATOP);
    }
}
