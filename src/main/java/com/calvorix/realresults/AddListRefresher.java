/*
 * Runnable that makes the list's analytics helper run its garbage collection.
 */
package com.calvorix.realresults;

class AddListRefresher implements Runnable {
    final AddList list;

    AddListRefresher(AddList list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.analyticsHelper.runGarbageCollection();
    }
}
