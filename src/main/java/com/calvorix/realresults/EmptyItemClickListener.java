/*
 * Click handler that FacebookPagesAdapter attaches to each page row; its body is empty, so tapping
 * a row outside its checkbox has no effect.
 */
package com.calvorix.realresults;

import android.view.View;

class EmptyItemClickListener implements android.view.View.OnClickListener {
	final FacebookPagesAdapter adapter;
    EmptyItemClickListener(FacebookPagesAdapter facebookPagesAdapter) {
		adapter = facebookPagesAdapter;
	}
	@Override
    public void onClick(View v) {
       
    }
};
