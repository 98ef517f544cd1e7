/*
 * Loads the vendor profile for AgentProfileEdit and hands it to the edit screen. onPreExecute
 * shows a progress dialog. sendRequest posts the office, app, vendor and account identifiers,
 * parses the reply on the background thread and writes each field straight into profileEdit,
 * recording the result code in status. handleResult then reads status on the UI thread. Code 1
 * fills the form through VendorProfileLoadedRunnable and calls fetchAgentDetails; anything else
 * shows an error alert.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.norlator.api.ApiEndpoints;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
Task used to fetch the vendor profile information. Populates the various UI fields
in the edit mode.
 */
class VendorProfileTask extends AsyncTask {

    final AgentProfileEdit profileEdit;
    /**
     * Written by sendRequest in the background and read by handleResult afterwards. It keeps its
     * initial value when the request or parsing fails before the code is read.
     */
    String status = "";

    VendorProfileTask(AgentProfileEdit profFragment){
        this.profileEdit = profFragment;
    }


    protected String sendRequest(String... strarr)
    {
        // app_id and account_type are read from these preferences for the form below.
        SharedPreferences settings = this.profileEdit.getSharedPreferences("MyPrefsFile", 0);


        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.profileViewUrl);

        try
        {
            List nameValuePairs = new ArrayList(2);
            // view_office, vendor_id and office_id come from profileEdit fields, which must be set
            // before execute.
            nameValuePairs.add(new BasicNameValuePair("view_office", this.profileEdit.officeProfile));
            nameValuePairs.add(new BasicNameValuePair("app_id", settings.getString("app_id", "")));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", this.profileEdit.vendorId));
            nameValuePairs.add(new BasicNameValuePair("office_id", this.profileEdit.officeId));
            nameValuePairs.add(new BasicNameValuePair("accountType", settings.getString("account_type", "")));

            DebugLog.logError("nameValuePairs",nameValuePairs+"");
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");

            HttpResponse response = client.execute(post);
            StringBuilder re = this.profileEdit.session.readStream(response.getEntity().getContent());
            String ResponserFromServer = re.toString();
            DebugLog.logError("ResponserFromServer==",ResponserFromServer+"");

            // parse json output
            if (ResponserFromServer != null) {
                try
                {
                    if (ResponserFromServer.length() > 0) {
                        JSONObject JsonObj = new JSONObject(ResponserFromServer);
                        DebugLog.logError("JsonObj==", JsonObj + "");
                        String statusString = JsonObj.getString("status");
                        // The code sits one level down. The top-level status value is read as
                        // text, parsed again as a JSON object, and that object's own status is the
                        // code. Example: {"status":{"status":"1"},"vendor":{...}} yields 1.
                        JSONObject statusObj = new JSONObject(statusString);
                        status = statusObj.getString("status");

                        // Only code 1 copies the vendor fields. 0 or any other code leaves
                        // profileEdit unchanged and later brings up the error alert.
                        if (!status.equalsIgnoreCase("0"))
                        {
                            if (status.equalsIgnoreCase("1")) {
                                // status already holds 1 here. If any getString below throws for a
                                // missing key, earlier fields stay assigned, later ones keep their
                                // old values, and handleResult still takes the success path.
                                JSONObject vendorObj = JsonObj.getJSONObject("vendor");
                                this.profileEdit.profileImageUrl = vendorObj.getString("fullname");
                                this.profileEdit.firstNameValue = vendorObj.getString("firstname");
                                this.profileEdit.lastNameValue = vendorObj.getString("lastname");
                                this.profileEdit.emailValue = vendorObj.getString("email");
                                this.profileEdit.companyValue = vendorObj.getString("Company");
                                this.profileEdit.phoneValue = vendorObj.getString("Phone");
                                this.profileEdit.smsValue = vendorObj.getString("sms");
                                this.profileEdit.addressValue = vendorObj.getString("Address");
                                this.profileEdit.cityValue = vendorObj.getString("City");
                                this.profileEdit.stateValue = vendorObj.getString("State");
                                this.profileEdit.countryValue = vendorObj.getString("Country");
                                this.profileEdit.websiteValue = vendorObj.getString("Website");
                                this.profileEdit.listingValue = vendorObj.getString("listing_url");
                                this.profileEdit.listingEnabled = vendorObj.getString("show_listing");
                                this.profileEdit.showInviteCode = vendorObj.getString("show_invite_code");
                                this.profileEdit.inviteCodeValue = vendorObj.getString("invite_code");
                                this.profileEdit.categoryId = vendorObj.getString("category_id");
                                this.profileEdit.descriptionValue = vendorObj.getString("description");
                                this.profileEdit.zipValue = vendorObj.getString("Zip");
                                this.profileEdit.emailEditable = vendorObj.getString("isfb");
                                this.profileEdit.categoryValue = vendorObj.getString("category_name");
                                this.profileEdit.countryId = vendorObj.getString("CountryNo");
                                this.profileEdit.stateId = vendorObj.getString("StateNo");
                                this.profileEdit.companyEditable = vendorObj.getString("editable");
                                this.profileEdit.agentTitleValue = vendorObj.getString("title"); // professional title
                                // agentTitleEnabled is only set to true here; any other value
                                // leaves it as it was.
                                if (vendorObj.getString("enable_agent_title").equalsIgnoreCase("1"))
                                {
                                    this.profileEdit.agentTitleEnabled = true;
                                }

                                String editable = vendorObj.getString("profile_editable");

                                // loginStatus becomes 0 when profile_editable is 0; otherwise it
                                // is left unchanged.
                                if (editable.equalsIgnoreCase("0"))
                                {
                                    this.profileEdit.loginStatus = "0";
                                }
                                // pictureMd5 and pictureUrl are what ProfileRefreshRunnable later
                                // passes to ImageDownloader.
                                this.profileEdit.pictureMd5 = vendorObj.getString("picturemd5");
                                this.profileEdit.pictureUrl = vendorObj.getString("pictureurl");
                            }
                        }

                    } // close if (ResponserFromServer.length() > 0)
                }
                catch (JSONException e)
                {
                    // Parse errors are only logged. status keeps the value it had reached, and the
                    // fields set so far remain.
                    e.printStackTrace();
                }
            } // close if (ResponserFromServer != null)
        }
        catch (ClientProtocolException e)
        {
            // Network failures are only logged. status is not set, so handleResult shows the error
            // alert.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The return value is always null; results travel through status and profileEdit's fields.
        return null;
    }


    protected void handleResult(String result)
    {

        // Nothing is shown if the user cancelled the progress dialog first.
        if(this.profileEdit.progressDialog != null && this.profileEdit.progressDialog.isShowing())
        {
            if(status.equalsIgnoreCase("1"))
            {
                // The runnable calls populateFields and then updateEditMode to copy the loaded
                // values into the form; fetchAgentDetails follows.
                this.profileEdit.runOnUiThread(new VendorProfileLoadedRunnable(this));
                this.profileEdit.fetchAgentDetails();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.profileEdit);
                // Shown for every code other than 1, including failed requests.
                String msg = "Can't get business data, please try again";
                builder.setMessage(msg);
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new CancelDialogClickListener(this));
                AlertDialog diag = builder.create();
                diag.show();
            }
        }
        // Dismissed in every case; onPreExecute always creates it first.
        this.profileEdit.progressDialog.dismiss();
        super.onPostExecute(result);
    }


    protected Object doInBackground(Object[] params)
    {
        return sendRequest((String[]) params);
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((String) obj);
    }


    protected void onPreExecute()
    {
        // Created on the UI thread before doInBackground. handleResult uses its showing state to
        // decide whether to act.
        this.profileEdit.progressDialog = new ProgressDialog(this.profileEdit, 1);
        this.profileEdit.progressDialog.setMessage("Please Wait");
        this.profileEdit.progressDialog.setCancelable(true);
        this.profileEdit.progressDialog.show();
        super.onPreExecute();
    }
}
