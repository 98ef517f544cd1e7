/*
 * Runs on the UI thread after AgentImageLoader's download step: it loads the bitmap file named by
 * the loader's fileName into the loader's ImageView. A null bitmap only logs and leaves the
 * initials drawable that getView set.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;

class AgentImageUiUpdater
    implements Runnable
{

    final AgentImageLoader loader;

    public void run()
    {
        DebugLog.logError("error", "set image for user, id : " + loader.officeOrVendorId);
        Bitmap bitmap = (new ImageDownloader()).loadBitmap(loader.adapter.agentList, loader.fileName);
        if(bitmap != null)
        {
            loader.imageView.setImageBitmap(bitmap);
        } else
        {
            DebugLog.logError("error", "image is empty for user, id : " + loader.officeOrVendorId);
        }
    }

    AgentImageUiUpdater(AgentImageLoader loader1)
    {
        loader = loader1;
    }
}
