/*
 * Back button for the list settings screen: it reports RESULT_OK and closes the screen.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvorix.ConnectU.R;

class ListSettingsBackListener implements View.OnClickListener
{
	final ListSettings settings;

	ListSettingsBackListener(ListSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onClick(View v)
	{
		Intent returnIntent = new Intent();
		settings.setResult(Activity.RESULT_OK, returnIntent);
		settings.finish();
		// Must come right after finish() to replace the default exit animation with the slide-out
		// one.
		settings.overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
	}
}
