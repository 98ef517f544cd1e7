/*
 * Row click handler for the Twitter account list whose onClick is empty, so tapping the account
 * row does nothing.
 */
package com.calvorix.realresults;

import android.view.View;

class TwitterUserClickListener implements View.OnClickListener {
  final TwitterUserAdapter adapter;

  TwitterUserClickListener(TwitterUserAdapter paramTwitterUserAdapter) {
    this.adapter = paramTwitterUserAdapter;
  }

  public void onClick(View view) {
  }
}
