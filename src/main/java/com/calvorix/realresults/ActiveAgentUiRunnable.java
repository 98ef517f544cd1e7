package com.calvorix.realresults;

class ActiveAgentUiRunnable implements Runnable {
  final PageHost host;

  ActiveAgentUiRunnable(PageHost paramScreenController) {
    this.host = paramScreenController;
  }

  /**
   * Builds the dashboard from the agent details PageHost has just loaded.
   */
  public void run() {
    this.host.dashboard.updateUi();
  }
}
