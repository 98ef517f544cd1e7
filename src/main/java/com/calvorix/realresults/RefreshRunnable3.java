package com.calvorix.realresults;

class RefreshRunnable3 implements Runnable {
  final PageHost host;

  RefreshRunnable3(PageHost paramScreenController) {
    this.host = paramScreenController;
  }

  /**
   * Data is reloaded before the views update, so they show the new values.
   */
  public void run() {
    this.host.activity.loadData();
    this.host.activity.updateViews();
  }
}
