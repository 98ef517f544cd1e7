package com.calvorix.realresults;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the text of the tapped website view as a URL, adding "http://" when it has no scheme.
 */
class ViewStatWebsiteListener implements View.OnClickListener {
	final ViewStat viewStat;
	ViewStatWebsiteListener(final ViewStat viewStat) {
		this.viewStat = viewStat;
	}
	public void onClick(View view)
	{
		String url = ((TextView) view).getText().toString().trim();
		if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
			url = "http://" + url;
        }

		Intent intent=new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    viewStat.startActivity(intent);
	}
}
