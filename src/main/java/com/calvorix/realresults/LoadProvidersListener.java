/*
 * When the attached view is clicked, calls activity.openSortProviders. Any JSONException is
 * printed with its stack trace rather than passed on.
 */
package com.calvorix.realresults;

import android.view.View;

import org.json.JSONException;

class LoadProvidersListener
    implements android.view.View.OnClickListener
{

    final Providers activity;

    LoadProvidersListener(Providers providers)
    {
    	activity = providers;
    }

    public void onClick(View view)
    {
        try
        {
            if(false)
            {
                throw (JSONException) null;
            }
        	activity.openSortProviders();
        }
        catch(JSONException jsonexception0)
        {
            jsonexception0.printStackTrace();
        }
    }
}
