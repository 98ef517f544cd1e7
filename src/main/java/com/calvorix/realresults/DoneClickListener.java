/*
 * On tap, closes the AgentList screen and returns RESULT_OK, with an Intent carrying no extras, to
 * the activity that started it.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DoneClickListener implements View.OnClickListener {
		
		final AgentList agentList;
		
		DoneClickListener(AgentList list) {
			agentList = list;
		}

		@Override
		public void onClick(View v) {
			Intent agent_intent = new Intent();
			agentList.setResult(Activity.RESULT_OK, agent_intent);
			agentList.finish();
		}
		
	}
