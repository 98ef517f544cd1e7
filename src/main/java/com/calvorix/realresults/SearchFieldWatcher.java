/*
 * Watches the agent-name field and swaps two buttons. While the field is empty, the browse-office
 * button shows and cancel hides; any text reverses that.
 */
package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchFieldWatcher
  implements TextWatcher
{
  final OfficeDashboard dashboard;
  
  SearchFieldWatcher(OfficeDashboard dashboard)
  {
    this.dashboard = dashboard;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Reads the field itself rather than the callback arguments; by the time onTextChanged runs
    // the text already holds the change.
    if (this.dashboard.agentName.getEditableText().toString().length() == 0)
    {
      this.dashboard.browseOffice.setVisibility(View.VISIBLE);
      this.dashboard.cancelButton.setVisibility(View.GONE);
      return;
    }
    this.dashboard.browseOffice.setVisibility(View.GONE);
    this.dashboard.cancelButton.setVisibility(View.VISIBLE);
  }
}
