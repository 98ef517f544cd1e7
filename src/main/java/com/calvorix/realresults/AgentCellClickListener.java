/*
 * Handles a tap on an agent row: it hides the keyboard, then looks up the agent at the captured
 * position. An active agent gets a confirmation dialog whose Confirm button (ConfirmClickListener)
 * saves that agent, while Cancel does nothing. An inactive agent gets a plain dialog showing the
 * dashboard's message.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

class AgentCellClickListener
  implements View.OnClickListener
{
  final AgentCellAdapter adapter;
  final int position;
  final String name;
  
  AgentCellClickListener(AgentCellAdapter adapter, int position, String name)
  {
    this.adapter = adapter;
    this.position = position;
    this.name = name;
  }
  
  public void onClick(View view)
  {
    this.adapter.dashboard.hideKeyboard();
    // The agent_active value must be present, and only the string "1" counts as active.
    if (((String)((HashMap)this.adapter.dashboard.agents.get(this.position)).get("agent_active")).equalsIgnoreCase("1"))
    {
      SharedPreferences preferences = this.adapter.dashboard.getSharedPreferences("MyPrefsFile", 0);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.dashboard);
      // Example: with industry_title "Realtor" the prompt reads "Would you like to set <name> as
      // your Realtor?"; a missing title leaves the sentence ending in "your ?".
      builder.setMessage("Would you like to set " + this.name + " as your " + preferences.getString("industry_title", "") + "?");
      // The dialog is cancelable, so Back dismisses it with the same effect as Cancel.
      builder.setCancelable(true);
      builder.setNegativeButton("Cancel", new AgentCellCancelListener(this));
      builder.setPositiveButton("Confirm", new ConfirmClickListener(this));
      builder.create().show();
      return;
    }
    this.adapter.dashboard.getSharedPreferences("MyPrefsFile", 0);
    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.dashboard);
    builder.setMessage(this.adapter.dashboard.message);
    builder.setCancelable(true);
    builder.setPositiveButton("OK", new OkClickListener(this));
    builder.create().show();
  }
}
