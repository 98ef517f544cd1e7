/*
 * Runs off the UI thread to fetch an agent's or office's picture through ImageDownloader. When the
 * download call returns, it posts an AgentImageUiUpdater to the UI thread, which loads the file
 * named by fileName into the row's ImageView. AgentListAdapter.getView builds it and starts it on
 * a new Thread.
 */
package com.calvorix.realresults;

import android.widget.ImageView;

class AgentImageLoader
    implements Runnable
{

    final AgentListAdapter adapter;
    final String accountType;
    final String pictureMd5;
    final String pictureUrl;
    final String officeOrVendorId;
    final String fileName;
    final ImageView imageView;

    @Override
    public void run()
    {
        // Account types "7" and "11" take the office download path, which matches the "officeid"
        // file name that getView picks for them.
        if(this.accountType.equalsIgnoreCase("7") || this.accountType.equalsIgnoreCase("11"))
        {
            new ImageDownloader().downloadOfficeImage(this.adapter.agentList.getApplicationContext(), pictureMd5, pictureUrl, officeOrVendorId);
        }
        else
        {
            DebugLog.logError("error", "download image for user, id : " + officeOrVendorId);
            new ImageDownloader(this.adapter.agentList.getApplicationContext(), pictureMd5, pictureUrl, officeOrVendorId);
        }
        this.adapter.agentList.runOnUiThread(new AgentImageUiUpdater(this));
    }

    AgentImageLoader(AgentListAdapter agentlistadapter,String accountType, String pictureMd5, String pictureUrl,String officeOrVendorId, String fileName, ImageView imageView)
    {
        adapter = agentlistadapter;
        this.accountType = accountType;
        this.pictureMd5 = pictureMd5;
        this.pictureUrl = pictureUrl;
        this.officeOrVendorId = officeOrVendorId;
        this.fileName = fileName;
        this.imageView = imageView;
    }
}
