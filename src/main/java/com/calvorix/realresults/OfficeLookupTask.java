/*
 * Runs dashboard.searchAgents in the background behind a cancelable progress dialog, then acts on
 * the dashboard fields it filled: status, officeAgents and agents. With officeFlag "1" it parses
 * offices and saves them on a new thread. It then either opens the dashboard straight away for a
 * single office or shows a picker dialog for any other count. Otherwise it parses agents, saves
 * them, shows them with AgentCellAdapter and resizes the list 100 ms later. A status other than
 * "1" shows the no-agent text and the browse button instead.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;

import org.json.JSONException;

class OfficeLookupTask
  extends AsyncTask<String, String, String>
{
  final OfficeDashboard dashboard;
  String officeFlag = "";
  String searchFlag = "";
  
  public OfficeLookupTask(OfficeDashboard dashboard, String officeFlag, String searchFlag)
  {
    this.dashboard = dashboard;
    this.officeFlag = officeFlag;
    this.searchFlag = searchFlag;
  }
  
  protected String doInBackground(String... params)
  {
    this.dashboard.searchAgents(this.officeFlag, this.searchFlag);
    return null;
  }
  
  protected void onPostExecute(String result)
  {
    // If the user cancelled the dialog, the results are left unused.
    if ((this.dashboard.loadingDialog != null) && (this.dashboard.loadingDialog.isShowing())) {
      if (this.dashboard.status.equalsIgnoreCase("1"))
      {
        if (this.officeFlag.equalsIgnoreCase("1"))
        {
          try
          {
            // A parse failure is logged and the result is dropped, so nothing below runs.
            this.dashboard.populateOfficeData();
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            this.dashboard.loadingDialog.dismiss();
            return;
          }
          // Started only after parsing succeeded, so officeAgents is already filled.
          new Thread(new OfficeDataUpdater(this)).start();
        }
        // With zero offices the picker still opens, holding only the header and Cancel.
        if ((this.officeFlag.equalsIgnoreCase("1")) && (this.dashboard.officeAgents.size() == 1))
        {
          // A single office is selected directly
          String agentId = (String)((HashMap)this.dashboard.officeAgents.get(0)).get("user_id");
          String listId = (String)((HashMap)this.dashboard.officeAgents.get(0)).get("list_id");
          String officeId = (String)((HashMap)this.dashboard.officeAgents.get(0)).get("office_id");
          String accountType = (String)((HashMap)this.dashboard.officeAgents.get(0)).get("account_type");
          SharedPreferences.Editor editor = this.dashboard.getSharedPreferences("MyPrefsFile", 0).edit();
          editor.putString("agent_id", agentId);
          editor.putString("list_id", listId);
          editor.putString("agent_office_id", officeId);
          editor.putString("agent_account_type", accountType);
          editor.commit();
          this.dashboard.openDashboard();
        }
        else if (this.officeFlag.equalsIgnoreCase("1"))
        {
          OfficeLookupAdapter adapter = new OfficeLookupAdapter(this.dashboard);
          // Rows are laid out as the header at 0, offices at 1..n and Cancel at n+1; with 3
          // offices Cancel sits at 4, which equals items.size() - 1.
          adapter.addSection("Select an Office", " ");
          int i = 0;
          while (i < this.dashboard.officeAgents.size())
          {
            adapter.addItem((String)((HashMap)this.dashboard.officeAgents.get(i)).get("display_name"));
            i += 1;
          }
          adapter.addItem("Cancel");
          this.dashboard.dialogList.setAdapter(adapter);
          this.dashboard.dialogList.setDivider(null);
          this.dashboard.dialogList.setDividerHeight(0);
          this.dashboard.searchDialog.show();
        }
        else
        {
          try
          {
            this.dashboard.populateAgents();
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            this.dashboard.loadingDialog.dismiss();
            return;
          }
          new Thread(new AgentDataUpdater(this)).start();
          this.dashboard.agentList.setAdapter(new AgentCellAdapter(this.dashboard));
          this.dashboard.agentList.getLayoutParams();
          int height = (int)TypedValue.applyDimension(1, 350.0F, this.dashboard.getResources().getDisplayMetrics());
          // Handler() binds to the UI thread here, so the resize runs there 100 ms after the
          // adapter is set.
          new Handler().postDelayed(new OfficeLookupHeightAdjuster(this), 100L);
        }
      }
      else
      {
        this.dashboard.browseOffice.setVisibility(View.VISIBLE);
        this.dashboard.cancelButton.setVisibility(View.GONE);
        this.dashboard.noAgentText.setVisibility(View.VISIBLE);
        this.dashboard.agentList.setVisibility(View.GONE);
      }
    }
    // Runs on every path, which needs loadingDialog from onPreExecute.
    this.dashboard.loadingDialog.dismiss();
    super.onPostExecute(result);
  }
  
  protected void onPreExecute()
  {
    this.dashboard.loadingDialog = new ProgressDialog(this.dashboard, 1);
    this.dashboard.loadingDialog.setMessage("Please Wait");
    this.dashboard.loadingDialog.setCancelable(true);
    this.dashboard.loadingDialog.show();
    super.onPreExecute();
  }
}
