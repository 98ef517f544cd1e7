/*
 * Returns the app's primary and secondary theme colours. Values saved in MyPrefsFile are
 * preferred, and the ApiEndpoints defaults are used when the saved value is missing or empty.
 * Preferences are read through the wrapped activity passed to the constructor, not through this
 * instance.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

public class ThemeColorHelper extends Activity {

    Activity activity;
    public ThemeColorHelper(Activity act){
        activity = act;
    }

    public String getPrimaryColor(){

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = prefs.getString("primary_color", "");

        if(primaryColor==null||primaryColor.length()==0){
            primaryColor = ApiEndpoints.primaryColor;
        }
        return primaryColor;
    }

    public String getSecondaryColor(){

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
        String secondaryColor = prefs.getString("secondary_color", "");

        if(secondaryColor==null||secondaryColor.length()==0){
            secondaryColor = ApiEndpoints.secondaryColor;
        }
        return secondaryColor;
    }
}
