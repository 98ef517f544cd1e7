/*
 * Row click handler from LinkedinProfileAdapter; its body is empty, so tapping the profile row has
 * no effect.
 */
package com.calvorix.realresults;

import android.view.View;

class ProfileClickListener implements android.view.View.OnClickListener {
	final LinkedinProfileAdapter adapter;
    ProfileClickListener(LinkedinProfileAdapter linkedinProfileAdapter) {
		adapter = linkedinProfileAdapter;
	}
	@Override
    public void onClick(View v) {
       
    }
};
