package com.calvorix.realresults;

/**
 * Calls provider.locateByIp off the UI thread, when no last known location exists.
 */
class LocationFetchRunnable implements Runnable {
    final EditProvider provider;
    LocationFetchRunnable(EditProvider outer) {
        provider=outer;
    }
    public void run() {
        provider.locateByIp();
    }
}
