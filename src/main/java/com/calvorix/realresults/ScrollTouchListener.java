/*
 * Keeps the enclosing MyScrollView from taking over gestures on the view it is attached to. It
 * asks the scroll view not to intercept while a touch is down or moving, and allows interception
 * again on release.
 */
package com.calvorix.realresults;

import android.view.MotionEvent;
import android.view.View;

import com.norlator.reboundScrollView.MyScrollView;

class ScrollTouchListener
    implements android.view.View.OnTouchListener
{

    final AgentProfile profile;
    final MyScrollView scrollView;

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        DebugLog.logError("error", "transparentImageView onTouch");
        // Down and move return false, so the event still reaches the view's own handling; up and
        // every other action return true.
        boolean flag = false;
        switch(motionevent.getAction())
        {
        default:
            flag = true;
            break;

        case 0: // ACTION_DOWN
            scrollView.requestDisallowInterceptTouchEvent(true);
            break;

        case 1: // ACTION_UP
            scrollView.requestDisallowInterceptTouchEvent(false);
            flag = true;
            break;

        case 2: // ACTION_MOVE
            scrollView.requestDisallowInterceptTouchEvent(true);
            break;
        }
        return flag;
    }

    ScrollTouchListener(AgentProfile agentprofile, MyScrollView myscrollview)
    {
        profile = agentprofile;
        scrollView = myscrollview;
    }
}
