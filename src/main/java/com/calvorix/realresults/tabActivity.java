/*
 * Hosts the app's four bottom tabs in a TabHost and recolors their indicators as the selection
 * changes. onCreate names the tabs, picks each tab's activity from the stored "is_clientlinkt_app"
 * and "screen" preferences, and attaches a TabIndicatorView to each tab. It then highlights the
 * first tab and installs click listeners on all four indicator views. onTabChanged hides the
 * keyboard and highlights the tab whose tag matches the new id. highlightTab expects each
 * indicator to be a LinearLayout whose first child holds the text and image views.
 */
package com.calvorix.realresults;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class tabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    /**
     * Set to true once onCreate has added every tab.
     */
    public boolean tabsCreated = false;
    TabWidget tabWidget;
    TabHost tabHost;
    /**
     * Tab tags in tab order; onTabChanged compares the incoming id against these to find the tab's
     * index.
     */
    private static final String[] TAB_CLASS_NAMES = {"ListsGroupActivity", "SearchGroupActivity", "DiscountGroupActivity", "MenuGroupActivity"};
    /**
     * Display names, filled in onCreate; the name at index 0 depends on the preferences.
     */
    private String[] TAB_NAMES = new String[4];

    /**
     * The Handler is bound to the calling thread's looper, and TabSetupRunnable runs on it about
     * 1000 ms later.
     */
    public void postTabSetup() {
        Handler tabSetupHandler = new Handler();
        tabSetupHandler.postDelayed(new TabSetupRunnable(this), 1000);
    }

    /**
     * Grays (#929292) the text and icons of every tab except position, then paints that tab's text
     * and icons blue (#007aff). Views are matched by exact class name, so subclasses of TextView
     * or ImageView are left unchanged. position must index an existing indicator, because the
     * second pass does not check for null.
     */
    public void highlightTab(int position) {

        // Fixed at four to match TAB_CLASS_NAMES; an index with no indicator is skipped.
        for (int i = 0; i < 4; i++) {
            if (i != position) {
                DebugLog.logError("i", i + " should be gray");
                if (tabWidget.getChildAt(i) != null) {
                    LinearLayout linearLayout = (LinearLayout) tabWidget.getChildAt(i); //TAKE OUT THE PARENT LINEARLAYOUT
                    ViewGroup linearLayout2 = (ViewGroup) linearLayout.getChildAt(0); //TAKE OUT THE RELATIVE LAYOUT FROM THE LINEAR LAYOUT
                    for (int j = 0; j < linearLayout2.getChildCount(); j++) {
                        View otherChild = (View) linearLayout2.getChildAt(j);
                        DebugLog.logError("otherChild", otherChild.toString() + "");
                        if (otherChild.getClass().getName().equalsIgnoreCase("android.widget.TextView")) {
                            DebugLog.logError("nextChild", "is textview");
                            TextView setHeight = (TextView) otherChild;
                            setHeight.setTextColor(Color.parseColor("#929292"));
                        } else if (otherChild.getClass().getName().equalsIgnoreCase("android.widget.ImageView")) {
                            DebugLog.logError("nextChild", "is ImageView");
                            ImageView setHeight = (ImageView) otherChild;
                            setHeight.setColorFilter(Color.parseColor("#929292"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            } else {
                DebugLog.logError("i", i + " should be blue");
            }
        }
        // The selected tab is painted after the loop; for example, highlightTab(2) grays tabs 0, 1
        // and 3 and then paints tab 2 blue.
        LinearLayout linearLayout3 = (LinearLayout) tabWidget.getChildAt(position); //TAKE OUT THE PARENT LINEARLAYOUT
        ViewGroup linearLayout4 = (ViewGroup) linearLayout3.getChildAt(0); //TAKE OUT THE RELATIVE LAYOUT FROM THE LINEAR LAYOUT
        for (int k = 0; k < linearLayout4.getChildCount(); k++) {
            View nextChild = (View) linearLayout4.getChildAt(k);
            DebugLog.logError("nextChild", nextChild.toString() + "");
            if (nextChild.getClass().getName().equalsIgnoreCase("android.widget.TextView")) {
                DebugLog.logError("nextChild", "is textview");
                TextView setHeight = (TextView) nextChild;
                setHeight.setTextColor(Color.parseColor("#007aff"));
            } else if (nextChild.getClass().getName().equalsIgnoreCase("android.widget.ImageView")) {
                DebugLog.logError("nextChild", "is ImageView");
                ImageView setHeight = (ImageView) nextChild;
                setHeight.setColorFilter(Color.parseColor("#007aff"), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Builds the tabs and their contents and highlights the first tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost_layout);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0);
        String issclientlinkt = sharedPreferences.getString("is_clientlinkt_app", "");
        String screen = sharedPreferences.getString("screen", "");
        tabHost = getTabHost();
        tabWidget = tabHost.getTabWidget();
        tabHost.setOnTabChangedListener(this);
        // Set up the first tab
        String LIST;
        // A value of "1" makes the first tab's name plural, "Lists".
        if (issclientlinkt.equalsIgnoreCase("1")) {
            LIST = "Lists";
        } else {
            LIST = "List";
        }
        TAB_NAMES[0] = LIST;
        TAB_NAMES[1] = "Search";
        TAB_NAMES[2] = "Discount";
        TAB_NAMES[3] = "Menu";

        DebugLog.logError("is_clientlinkt_app", "is_clientlinkt_app=" + issclientlinkt + ", TAB_NAMES=" + TAB_NAMES);
        for (int i = 0; i < TAB_CLASS_NAMES.length; i++) {

            TabHost.TabSpec myTabSpec = tabHost.newTabSpec(TAB_CLASS_NAMES[i]);
            // The first tab opens Lists when the app flag is "1" or screen is "list_dashboard". In
            // every other case the tab starts from AgentDashboard; for example, i 0 with an empty
            // screen value opens AgentDashboard.
            if ((issclientlinkt.equalsIgnoreCase("1") || screen.equalsIgnoreCase("list_dashboard")) && i == 0) {
                myTabSpec.setContent(new Intent(this, Lists.class));
            } else {
                myTabSpec.setContent(new Intent(this, AgentDashboard.class));
            }

            // Matched by display name rather than index; for the Search, Discount and Menu tabs
            // this second setContent replaces the AgentDashboard intent set above.
            if (TAB_NAMES[i].equalsIgnoreCase("Search")) {
                myTabSpec.setContent(new Intent(this, SearchActivity.class));
            } else if (TAB_NAMES[i].equalsIgnoreCase("Discount")) {
                myTabSpec.setContent(new Intent(this, DiscountList.class));
            } else if (TAB_NAMES[i].equalsIgnoreCase("Menu")) {
                myTabSpec.setContent(new Intent(this, SettingsActivity.class));
            }

            // Indicator numbers count from 1, so tab index 0 is passed as 1.
            myTabSpec.setIndicator(new TabIndicatorView(this, this, TAB_NAMES[i], i + 1));
            tabHost.addTab(myTabSpec);
        }
        tabsCreated = true;
        tabHost.setBackgroundColor(Color.WHITE);
        // Clears each indicator's own background so that only the text and icon colors set by
        // highlightTab mark the selection.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
        // Tab 0 starts selected, so it is painted blue and the others gray.
        highlightTab(0);

        // Each indicator view holds a single OnClickListener, so these replace the TabWidget's own
        // handlers, and tab switching by tap now goes through these listeners. All four indicators
        // must already exist at this point.
        tabWidget.getChildAt(0).setOnClickListener(new FirstTabClickListener(this));
        tabWidget.getChildAt(1).setOnClickListener(new SecondTabClickListener(this));
        tabWidget.getChildAt(2).setOnClickListener(new ThirdTabClickListener(this));
        tabWidget.getChildAt(3).setOnClickListener(new FourthTabClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when the state of the tabs change, used internally by the onTabChangeListener
     */
    public void onTabChanged(String tabId) {
        DebugLog.logError("onTabChanged", "");
        // Hide the keyboard

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tab host's window token, so a soft keyboard opened from any tab's activity is
        // closed.
        imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            // Tags are compared case-insensitively. The matching tab is recolored through
            // highlightTab, and every other tab only has its background reset to transparent.
            if (tabId.equalsIgnoreCase(TAB_CLASS_NAMES[i])) {
                highlightTab(i);
            } else {
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }
}
