/*
 * On its own thread, saves the raw category reply held by a CategoryFetchTask into LocalDatabase,
 * re-initialises the database with the activity, then reloads the activity's industryCategories
 * from it.
 */
package com.calvorix.realresults;

class CategoryStoreRunnable implements Runnable {
    final CategoryFetchTask task;
    CategoryStoreRunnable(CategoryFetchTask outer) {
        task = outer;
    }
    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        boolean update = db.saveProviderCategories(task.response);
        DebugLog.logError("db message: ", "update local provider categories success="+ update);

        db.init(task.provider);

        task.provider.industryCategories = db.getProviderCategories();
    }
}
