/*
 * Builds one row per agent map in dashboard.agents, showing its full name, location and a round
 * picture. The picture starts as an initials placeholder. It is replaced by a locally saved PNG
 * when the saved md5 matches the one in the map; otherwise it is fetched on a background thread
 * through ImageDownloadRunnable, which sets it later on the UI thread. Each row gets an
 * AgentCellClickListener that reads dashboard.agents again by position, so the list must not
 * change between drawing a row and tapping it.
 */
package com.calvorix.realresults;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.File;
import java.util.HashMap;

class AgentCellAdapter
  extends BaseAdapter
{
  final OfficeDashboard dashboard;
  
  AgentCellAdapter(OfficeDashboard dashboard)
  {
    this.dashboard = dashboard;
  }
  
  public int getCount()
  {
    if (this.dashboard.agents.size() == 0) {
      return 0;
    }
    return this.dashboard.agents.size();
  }
  
  public Object getItem(int position)
  {
    // Items are identified by position alone; callers look the data up in dashboard.agents
    // themselves.
    return Integer.valueOf(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View cellView = ((LayoutInflater)this.dashboard.getSystemService("layout_inflater")).inflate(R.layout.agent_cell, null);
    TextView nameText = (TextView)cellView.findViewById(R.id.nameText);
    TextView cityText = (TextView)cellView.findViewById(R.id.cityText);
    ImageView profileImage = (ImageView)cellView.findViewById(R.id.vendorprofile);
    // Missing keys come back as null; account_type and picturemd5 must be present because they are
    // dereferenced below.
    String id = (String)((HashMap)this.dashboard.agents.get(position)).get("vendor_id");
    String fullName = (String)((HashMap)this.dashboard.agents.get(position)).get("fullname");
    String firstName = (String)((HashMap)this.dashboard.agents.get(position)).get("firstname");
    String accountType = (String)((HashMap)this.dashboard.agents.get(position)).get("account_type");
    String pictureMd5 = (String)((HashMap)this.dashboard.agents.get(position)).get("picturemd5");
    String pictureUrl = (String)((HashMap)this.dashboard.agents.get(position)).get("pictureurl");
    String officeId = (String)((HashMap)this.dashboard.agents.get(position)).get("office_id");
    String location = (String)((HashMap)this.dashboard.agents.get(position)).get("location");
    nameText.setText(fullName);
    cityText.setText(location);
    // Account types 7 and 11 use the office picture instead of the user's
    String imageKey;
    if ((!accountType.equalsIgnoreCase("7")) && (!accountType.equalsIgnoreCase("11")))
    {
      // Example: vendor_id "42" with account type "3" gives key "id42" and file "id42.png".
      imageKey = "id" + id;
    }
    else
    {
      // Example: account type "7" with office_id "5" gives key "officeid5"; id is replaced so the
      // download and the logs use the office id.
      imageKey = "officeid" + officeId;
      id = officeId;
    }
    // The md5 last saved under the same key; with a nonempty picturemd5, a key that was never
    // saved can never match.
    String savedMd5 = this.dashboard.getSharedPreferences("MyPrefsFile", 0).getString(imageKey, "");
    String fileName = imageKey + ".png";
    File imageFile = this.dashboard.getFileStreamPath(fileName);
    // The initials placeholder is set first so the row shows something until a cached or
    // downloaded bitmap replaces it.
    profileImage.setImageDrawable(TextDrawable.builder().buildRound(new InitialsHelper().getInitials(fullName), Color.parseColor("#ADADAD")));
    boolean needsDownload = true;
    // An empty picturemd5 skips both the cache and the download, leaving the initials.
    if (pictureMd5.length() > 0)
    {
      // A cache hit needs both a matching md5 (case ignored) and the file on disk; if either is
      // missing, a download is attempted.
      if ((savedMd5.equalsIgnoreCase(pictureMd5)) && (imageFile.exists()))
      {
        needsDownload = false;
        DebugLog.logError("error", "local image for account type " + accountType + " id : " + id);
        profileImage.setImageBitmap(new ImageDownloader().loadBitmap(this.dashboard, fileName));
      }
      Boolean isOnline = this.dashboard.session.isNetworkAvailable();
      // When offline with a stale or missing image, the row keeps its initials.
      if ((needsDownload) && (isOnline.booleanValue()))
      {
        DebugLog.logError("error", "download image for account type " + accountType + " id : " + id);
        new Thread(new ImageDownloadRunnable(this, accountType, pictureMd5, pictureUrl, id, fileName, profileImage)).start();
      }
    }
    // The listener captures this position and the full name for its confirmation prompt.
    cellView.setOnClickListener(new AgentCellClickListener(this, position, fullName));
    return cellView;
  }
}
