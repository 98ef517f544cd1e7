/*
 * Toggles the "selected" flag of page index in owner.pages whenever its checkbox changes, editing
 * that object in place, so FacebookSendTokensTask later sends the new value.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

import org.json.JSONException;

class PageCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FacebookPagesAdapter adapter;
	final int index;

	PageCheckListener(FacebookPagesAdapter facebookPagesAdapter,
			int profileIndex) {
		adapter = facebookPagesAdapter;
		index = profileIndex;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DebugLog.logError("onCheckedChanged", "index="+index+" isChecked="+isChecked);
		try {
			DebugLog.logError("before", ""+adapter.owner.pages.getJSONObject(index));
			// Flips the stored value rather than copying isChecked: "1" becomes "0" and anything
			// else becomes "1". A missing key throws and leaves the page unchanged.
			if (adapter.owner.pages.getJSONObject(index).getString("selected").equalsIgnoreCase("1")) {
				adapter.owner.pages.getJSONObject(index).put("selected", "0");
			} else {
				adapter.owner.pages.getJSONObject(index).put("selected", "1");
			}
			DebugLog.logError("after", ""+adapter.owner.pages.getJSONObject(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
