/*
 * Hosts the search screen inside a stack-based activity group, storing itself in a static field
 * and pushing SearchActivity as its first child.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.os.Bundle;

public class SearchGroupActivity extends StackActivityGroup {
	
	public static SearchGroupActivity current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		current = this;

		Intent i = new Intent(this,SearchActivity.class);
		pushActivity("SearchGroupActivity", i);	
		
		
	}
	

}
