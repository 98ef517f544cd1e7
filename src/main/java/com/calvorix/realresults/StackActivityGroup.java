package com.calvorix.realresults;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * HOSTS CHILD ACTIVITIES INSIDE ONE VIEWANIMATOR. backStack, intentMap AND THE ANIMATOR'S CHILDREN
 * STAY IN STEP: EACH PUSH ADDS ONE ID, ONE INTENT AND ONE VIEW.
 */
public class StackActivityGroup extends ActivityGroup {

	// OUR LITTLE STACK
	public Stack backStack;

	// A COUNTER USED TO BUILD THE ACTIVITY IDS
	private int nextId;

	// USED IN OUR ANIMATION
	public ViewAnimator animator;

	// HOW FAST SHOULD WE MAKE OUR ANIMATION
	private int animDuration;

	// ACTIVITY MANAGEER DOES KEEPS TRACK OF THE ACTIVITIES
	LocalActivityManager activityManager;

	// A HASMAP, HERE WE ARYE GOING TO STORE THE INTENTS
	public Map intentMap;
	/**
	 * CLASS NAME OF THE LAST POPPED ACTIVITY, SET WHEN ITS SLIDE-OUT ENDS.
	 */
	String lastClassName;

	// BUILDS THE SLIDE ANIMATION FOR A TRANSITION
	protected Animation createTransition(Intent newIntent, boolean isForward, boolean in) {

		// OFFSETS ARE FRACTIONS OF THE VIEW'S OWN WIDTH: 1.0 IS ONE FULL WIDTH TO THE RIGHT, -1.0
		// ONE TO THE LEFT; Y NEVER MOVES.
		Animation animation;
		if (isForward) {
			// LETS ANIMATE IF WE ARE GOING FORWARD IN THE STACK
			if (in) {
				// SLIDE IN FROM RIGHT
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			} else {
				// SLIDE OUT TO LEFT
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			}
		} else {
			// LETS ANIMATE IF WE ARE GOING BACKWARD IN THE STACK
			if (in) {
				// SLIDE IN FROM LEFT
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			} else {
				// SLIDE OUT TO RIGHT
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, 0.0f);
			}
		}
		// SET OUR ANIMATION DURATION
		animation.setDuration(animDuration);

		// RETURN THE NEW ANIMATION
		return animation;
	}

	// THIS ADDS A NEW ACTIVITY TO OUR STACK
	public void pushActivity(String name, Intent intent) {
		// LOG THE INTENT
		System.out.println("starting " + intent);

		// CREATE A STRING NAME FOR THE ACTIVITY BASED ON OUR COUNTER
		String id = "id" + (nextId++);

		// ADD THE NEW ACTIVITY TO THE STACK
		backStack.push(id);

		// ADD THE NEW INTENT TO THE HASHMAP WITH KEY BEING THE ACTIVITY
		intentMap.put(id, intent);

		System.out.println("adding " + intent);

		// NOW MAKE SURE THE ACTIVITY MANAGER STARTS THE NEW ACTIVITY
		Window window = activityManager.startActivity(id, intent);
		// THE CHILD WINDOW'S DECOR VIEW IS WHAT GETS ADDED TO THE ANIMATOR.
		View view = window.getDecorView();

		// GET POSITION IN THE STACK
		int position = backStack.size();
		// IF NOT FIRST ACTIVITY IN STACK, ANIMATE IT
		if (position > 1) {
			// ANIMATIONS MUST BE SET BEFORE setDisplayedChild, WHICH PLAYS THEM. nextId ONLY
			// GROWS, SO IDS (id0, id1, ...) ARE NEVER REUSED AFTER A POP.
			animator.setInAnimation(createTransition(intent, true, true));
			animator.setOutAnimation(createTransition(intent, true, false));
		} else {
			// IF FIRST DON'T DO ANIMATION
			animator.setInAnimation(null);
			// THE FIRST CHILD APPEARS WITHOUT A SLIDE.
			animator.setOutAnimation(null);
		}

		// ADD OUT NEW ACTIVITY TO THE ANIMATER
		animator.addView(view);

		// SHOW THE OUR NEW ACTIVITY
		animator.setDisplayedChild(backStack.size() - 1);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CREATE A NEW STACK
		backStack = new Stack();

		// CREATE A NEW HASSHMAP TO HOLD OUR INTENTS
		intentMap = new HashMap();

		// USED TO SWITCH ACTIVITIES IN OUR STACK
		animator = new ViewAnimator(this);
		// THE ANIMATOR IS THE WHOLE CONTENT VIEW; EVERY CHILD ACTIVITY IS SHOWN AS ONE OF ITS
		// CHILDREN.
		setContentView(animator);

		// THE ACTIVIY MANAGER KEEPS TRACK OF OUAR ACTIVITIES
		activityManager = getLocalActivityManager();

		// THE ANIMATION DURATION
		animDuration = 260;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK POPS ONLY WHILE MORE THAN ONE ACTIVITY IS STACKED; THE LAST ONE FALLS THROUGH TO
		// DEFAULT HANDLING. THE POPPED VIEW STAYS IN THE ANIMATOR UNTIL ITS SLIDE-OUT ENDS, THEN
		// StackPopAnimationListener REMOVES IT.
		boolean popped = false;
		// LETS HAVE OUR BACK KEY POP OFF THE STACK
		if (keyCode == KeyEvent.KEYCODE_BACK && backStack.size() > 1) {
			try {
				System.gc();
			} catch (Exception e) {
			}
			// REMOVE THE CURRENT ACTIVITY FROM THE STACK
			String id = (String) backStack.pop();

			// GET THE INTENET THATS WAS RESPONSIBLE FOR STARTING IT

			Intent intent = (Intent) intentMap.get(id);

			// SETUP THE ANIMATION
			animator.setInAnimation(createTransition(intent, false, true));

			// GET THE OUT ANIMATION
			Animation out = createTransition(intent, false, false);

			// MAKE SWITCH THE ACTIVITY ONCE THE ANIMATION IS DONE
			out.setAnimationListener(new StackPopAnimationListener(this, id));

			// SET THE OUT ANIMATION
			animator.setOutAnimation(out);

			// SWITCH UIS TO NEXT ACTIVITY
			animator.setDisplayedChild(backStack.size() - 1);

			// TELL UI TO UPDATE
			animator.invalidate();
			// TRUE KEEPS THE BACK KEY FROM ALSO REACHING THE DEFAULT HANDLING.
			popped = true;

		} else
			popped = super.onKeyDown(keyCode, event);

		return popped;
	}

	/**
	 * SAME STEPS AS pushActivity, SO EVERY startActivity CALL ON THIS GROUP OPENS INSIDE IT RATHER
	 * THAN AS A SEPARATE SCREEN.
	 */
	@Override
	public void startActivity(Intent intent) {

		// LOG THE INTENT
		System.out.println("starting " + intent);

		// CREATE A STRING NAME FOR THE ACTIVITY BASED ON OUR COUNTER
		String id = "id" + (nextId++);

		// ADD THE NEW ACTIVITY TO THE STACK
		backStack.push(id);

		// ADD THE NEW INTENT TO THE HASHMAP WITH KEY BEING THE ACTIVITY
		intentMap.put(id, intent);

		System.out.println("adding " + intent);

		// NOW MAKE SURE THE ACTIVITY MANAGER STARTS THE NEW ACTIVITY
		Window window = activityManager.startActivity(id, intent);
		// THE CHILD WINDOW'S DECOR VIEW BECOMES THE NEW LAST CHILD OF THE ANIMATOR.
		View view = window.getDecorView();

		// GET POSITION IN THE STACK
		int position = backStack.size();
		// IF NOT FIRST ACTIVITY IN STACK, ANIMATE IT
		if (position > 1) {
			// SET BEFORE setDisplayedChild SO THE FORWARD SLIDE PLAYS.
			animator.setInAnimation(createTransition(intent, true, true));
			animator.setOutAnimation(createTransition(intent, true, false));
		} else {
			// IF FIRST DON'T DO ANIMATION
			animator.setInAnimation(null);
			// THE FIRST CHILD APPEARS WITHOUT A SLIDE.
			animator.setOutAnimation(null);
		}

		// ADD OUT NEW ACTIVITY TO THE ANIMATER
		animator.addView(view);

		// SHOW THE OUR NEW ACTIVITY
		animator.setDisplayedChild(backStack.size() - 1);
	}
}
