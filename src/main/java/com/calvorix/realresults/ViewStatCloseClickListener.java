package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ViewStatCloseClickListener implements View.OnClickListener {
    final ViewStat viewStat;

    ViewStatCloseClickListener(final ViewStat viewStat) {
	this.viewStat = viewStat;
    }

    @Override
    public void onClick(final View v) {
	// Returns RESULT_OK, the same result as the back key, then closes the screen.
	this.viewStat.setResult(Activity.RESULT_OK, new Intent());
	this.viewStat.finish();
    }
}
