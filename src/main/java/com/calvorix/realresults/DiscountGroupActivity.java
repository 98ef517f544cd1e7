/*
 * Container activity that stores itself in the static instance field, then pushes DiscountList as
 * the first screen of its stack.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.os.Bundle;

public class DiscountGroupActivity extends StackActivityGroup {
	public static DiscountGroupActivity instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		instance = this;		
		pushActivity("DiscountGroupActivity", new Intent(this,DiscountList.class));
	}
}
