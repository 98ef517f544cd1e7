/*
 * Hosts a stack of child activities; on creation it stores itself in a static field and pushes the
 * login screen as the first entry.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.os.Bundle;

public class MenuGroupActivity extends StackActivityGroup {
	
	public static MenuGroupActivity instance = null;	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		Intent intent = new Intent(this, UserLogin.class);
		pushActivity("MenuGroupActivity", intent);				
	}	
	
}
