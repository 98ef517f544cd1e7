/*
 * Closes the Providers screen with result code -1 (RESULT_OK) and an empty Intent when the
 * attached view is clicked.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

class ConfirmProvidersListener
    implements android.view.View.OnClickListener
{

    final Providers activity;

    ConfirmProvidersListener(Providers providers)
    {
    	activity = providers;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        activity.setResult(-1, intent);
        activity.finish();
    }
}
