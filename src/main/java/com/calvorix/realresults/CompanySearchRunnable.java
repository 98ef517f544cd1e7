/*
 * Calls provider.searchPlaces with the query fixed at construction, on whichever thread runs it.
 */
package com.calvorix.realresults;

class CompanySearchRunnable implements Runnable {
    final EditProvider provider;final String query;
    CompanySearchRunnable(EditProvider outer, final String query) {
        provider=outer;this.query=query;
    }
    public void run() {
        provider.searchPlaces(query);
    }
}
