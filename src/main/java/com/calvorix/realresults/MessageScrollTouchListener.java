/*
 * Touch handler that keeps an enclosing ScrollView from taking over a gesture on the touched view,
 * so that view receives the whole drag.
 */
package com.calvorix.realresults;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class MessageScrollTouchListener
    implements android.view.View.OnTouchListener
{
    final SendToContacts contacts;
    final ScrollView scrollView;

    MessageScrollTouchListener(SendToContacts sendtocontacts, ScrollView scrollview)
    {
        contacts = sendtocontacts;
        scrollView = scrollview;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch (motionevent.getAction())
        {
        // 0 is ACTION_DOWN and 2 ACTION_MOVE: block interception and return false so the view
        // still handles the event. 1 is ACTION_UP: interception is restored and the event
        // consumed. Other actions change nothing.
        case 0:
            scrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        case 1:
            scrollView.requestDisallowInterceptTouchEvent(false);
            return true;
        case 2:
            scrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        }
        return false;
    }
}
