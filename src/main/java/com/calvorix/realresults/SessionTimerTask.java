/*
 * Timer job that asks the sign-up screen to set its background image. It runs on the timer's
 * thread, not the UI thread.
 */
package com.calvorix.realresults;

import java.util.TimerTask;

class SessionTimerTask extends TimerTask {
    final ClientSignUp owner;

    SessionTimerTask(ClientSignUp signUp) {
        this.owner = signUp;
    }

    @Override
    public void run() {
        this.owner.setBackgroundImage();
    }
}
