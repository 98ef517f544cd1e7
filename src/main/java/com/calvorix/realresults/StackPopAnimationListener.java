package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

/**
 * FINISHES A BACK-KEY POP ONCE THE SLIDE-OUT ENDS: RECORDS THE CLASS NAME, DROPS THE INTENT,
 * DESTROYS THE CHILD AND REMOVES ITS VIEW.
 */
class StackPopAnimationListener implements Animation.AnimationListener {

	// HOLDS THE NAME OF THE ACTIVITY
	String activityId;
	final StackActivityGroup group;

	// THIS IS SO THAT WE CAN KNOW WHAT ACTIVITY WE ARE REMOVING

	public StackPopAnimationListener(StackActivityGroup stackActivityGroup, final String id) {
		group = stackActivityGroup;

		this.activityId = id;
	}

	public void onAnimationEnd(Animation animation) {

		// GET INTENET BEFORE REMOVING

		Intent intent = (Intent) group.intentMap.get(activityId);
		// READ BEFORE THE REMOVE BELOW. THE INTENT MUST NAME AN EXPLICIT COMPONENT, OR
		// getComponent() RETURNS NULL AND THIS THROWS.
		group.lastClassName = intent.getComponent().getClassName();
		// REMOVE INTENT FROM CACHE
		group.intentMap.remove(activityId);

		// REMOVE THE ACTIVITY VIEW FROM THE STACK
		Window w;
		// true ALSO FINISHES THE CHILD; THE RETURNED WINDOW GIVES THE VIEW TO TAKE OUT OF THE
		// ANIMATOR.
		w = group.activityManager.destroyActivity(activityId, true);

		View view = w.getDecorView();

		// REMOVE THE ACTIVITY FROM THE ANIMATOR
		group.animator.removeView(view);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
