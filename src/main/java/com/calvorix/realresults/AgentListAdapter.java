/*
 * Adapter that draws one row per agent of the activity's list and picks localAgents or
 * filteredAgents by the filtering and search flags. Each row shows the name and location with a
 * round initials placeholder. That placeholder is then replaced by a cached picture file when its
 * stored md5 matches the server md5, or by a background AgentImageLoader download when the network
 * is up. Taps go through AgentClickListener with the row position.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.File;
import java.util.HashMap;

class AgentListAdapter extends BaseAdapter
{

    final AgentList agentList;

    public int getCount()
    {
        int i;
        // The full list is used unless filtering is on with search closed. getView and
        // AgentClickListener repeat this test, so all three must stay in step or positions index
        // the wrong list.
        if(!agentList.isFiltering || agentList.isSearchOpened)
        {
            DebugLog.logError("showListOfItems.size()", "" + agentList.localAgents.size());
            i = agentList.localAgents.size();
        } else
        {
            DebugLog.logError("searchListOfItems.size()", "" + agentList.filteredAgents.size());
            i = agentList.filteredAgents.size();
        }
        return i;
    }

    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        String vendorId;
        String fullName;
        String accountType;
        String pictureMd5;
        String pictureUrl;
        String officeId;
        String location;
        String ownerId;
        LayoutInflater layoutinflater = (LayoutInflater)agentList.getSystemService("layout_inflater");
        // A fresh row is inflated on every call and the passed-in view is not reused, so each row
        // has its own ImageView for the async loader to target.
        View row = layoutinflater.inflate(R.layout.agent_cell, null);
        TextView tvname = (TextView)row.findViewById(R.id.nameText);
        TextView tvemail = (TextView)row.findViewById(R.id.cityText);
        ImageView vendorprofile = (ImageView)row.findViewById(R.id.vendorprofile);
        ((RelativeLayout)row.findViewById(R.id.topVendorSubRelative)).setBackgroundColor(0xffffffff);
        if(!agentList.isFiltering || agentList.isSearchOpened)
        {
            vendorId = (String)((HashMap)agentList.localAgents.get(i)).get("vendor_id");
            fullName = (String)((HashMap)agentList.localAgents.get(i)).get("fullname");
            accountType = (String)((HashMap)agentList.localAgents.get(i)).get("account_type");
            pictureMd5 = (String)((HashMap)agentList.localAgents.get(i)).get("picturemd5");
            pictureUrl = (String)((HashMap)agentList.localAgents.get(i)).get("pictureurl");
            officeId = (String)((HashMap)agentList.localAgents.get(i)).get("office_id");
            location = (String)((HashMap)agentList.localAgents.get(i)).get("location");
        } else
        {
            vendorId = (String)((HashMap)agentList.filteredAgents.get(i)).get("vendor_id");
            fullName = (String)((HashMap)agentList.filteredAgents.get(i)).get("fullname");
            accountType = (String)((HashMap)agentList.filteredAgents.get(i)).get("account_type");
            pictureMd5 = (String)((HashMap)agentList.filteredAgents.get(i)).get("picturemd5");
            pictureUrl = (String)((HashMap)agentList.filteredAgents.get(i)).get("pictureurl");
            officeId = (String)((HashMap)agentList.filteredAgents.get(i)).get("office_id");
            location = (String)((HashMap)agentList.filteredAgents.get(i)).get("location");
        }
        tvname.setText(fullName);
        tvemail.setText(location);
        String pictureName="";
        // Account types "7" and "11" are offices, keyed by office_id; the rest are keyed by
        // vendor_id. For example, office_id 42 gives the preference key "officeid42" and the file
        // "officeid42.png", and vendor_id 42 gives "id42" and "id42.png".
        if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("11"))
        {
            ownerId = officeId;
            pictureName = "officeid" + ownerId;
        } else
        /* user */
        {
            ownerId = vendorId;
            pictureName = "id" + ownerId;
        }

        // This is the md5 of the last saved picture for this key, or "" when none is stored, so it
        // can't match the non-empty server md5 required below.
        String localMd5 = agentList.getSharedPreferences("MyPrefsFile", 0).getString(pictureName, "");
        String fileName = pictureName + ".png";
        File file = agentList.getFileStreamPath(fileName);
        InitialsHelper nameDrawableBuilder = new InitialsHelper();
        String beiginials = nameDrawableBuilder.getInitials(fullName);
        // The initials placeholder is set first so the row shows something while a picture is
        // pending, and it stays if none arrives.
        Drawable beDrawable = TextDrawable.builder().buildRound(beiginials,Color.parseColor("#ADADAD"));
        vendorprofile.setImageDrawable(beDrawable);
        Boolean tryDownloadImage = true;
        // An empty server md5 means no picture, so no cache read and no download happen.
        if(pictureMd5.length() > 0)
        {
            // A cache hit needs both the matching md5 and the file on disk; if either is missing,
            // tryDownloadImage stays true.
            if(localMd5.equalsIgnoreCase(pictureMd5) && file.exists())

            {
                tryDownloadImage = false;
                DebugLog.logError("error", "local image for account type " + accountType + " id : " + ownerId);
                Bitmap bitmap = new ImageDownloader().loadBitmap(agentList, fileName);
                vendorprofile.setImageBitmap(bitmap);
            }
            Boolean networkAlive = agentList.analyticsHelper.isNetworkAvailable();
            if(tryDownloadImage && networkAlive)
            {
                DebugLog.logError("error", "download image for account type " + accountType + " id : " + ownerId);
                (new Thread(new AgentImageLoader(this, accountType, pictureMd5, pictureUrl, ownerId, fileName, vendorprofile))).start();
            }
        }
        // The listener keeps position i, and AgentClickListener resolves it against the same list
        // choice when the row is tapped.
        row.setOnClickListener(new AgentClickListener(this, i));
        return row;
    }

    AgentListAdapter(AgentList agentlist)
    {
        agentList = agentlist;
    }
}
