/*
 * Builds one row for each entry in invites.invites. Each row gets the sharer, list name, category
 * and company text, an accept control tinted with the stored primary colour, and a picture. The
 * picture comes from a cached file when the stored md5 for the list matches the row's md5, from a
 * background ImageDownloadTask on a miss, or from an initials avatar when the row has no md5.
 * Accept and decline taps pass the row position to InviteResponseTask through their listeners.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.File;

class PendingInviteAdapter extends BaseAdapter {
  final PendingInvites invites;

  PendingInviteAdapter(PendingInvites _invites) {
    invites = _invites;
  }

  public int getCount() {
    // The count reads invites.invites directly, so whoever removes an entry must call
    // notifyDataSetChanged, as InviteResponseDialogListener does.
    return invites.invites.size();
  }

  /**
   * Returns the position itself, not the invite map.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView;
    LayoutInflater inflater = (LayoutInflater) invites
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A fresh row is inflated on every call; convertView is not reused.
    rowView = inflater.inflate(R.layout.pending_cell, null);

    // 1. Find the widgets with unique ID
    ImageView imageView = (ImageView) rowView
        .findViewById(R.id.profileImage);
    TextView mainTextView = (TextView) rowView
        .findViewById(R.id.shareByText);
    TextView detailTextView = (TextView) rowView
        .findViewById(R.id.listnameText);
    TextView categoryTextView = (TextView) rowView
        .findViewById(R.id.companyText);

    TextView acceptTextView = (TextView) rowView
        .findViewById(R.id.acceptText);
    TextView declineTextView = (TextView) rowView
        .findViewById(R.id.declineText);
    ImageView stateImage = (ImageView) rowView
        .findViewById(R.id.companyIcon);

    // 2. Set the value
    detailTextView.setText(invites.invites.get(position).get("list_name"));

    mainTextView.setText("Share by: "
        + invites.invites.get(position).get("requesting_user_name"));

    // company and category must be non-null strings. With both set, for example category "Homes"
    // and company "North", the line reads "Homes | North".
    if (invites.invites.get(position).get("company").length() > 0
        && invites.invites.get(position).get("category").length() > 0) {
      categoryTextView.setText(invites.invites
          .get(position).get("category")
          + " | "
          + invites.invites.get(position).get("company"));
    }
    else if (invites.invites.get(position).get("company").length() > 0) {
      categoryTextView.setText(invites.invites
          .get(position).get("company"));
    }
    else if (invites.invites.get(position).get("category").length() > 0) {
      categoryTextView.setText(invites.invites
          .get(position).get("category"));
    }
    else {
      // With neither value, the text and its icon are both hidden.
      categoryTextView.setVisibility(View.GONE);
      stateImage.setVisibility(View.GONE);
    }
    
    GradientDrawable bgShape = (GradientDrawable)acceptTextView.getBackground();
    SharedPreferences prefs = invites.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);   
    String primary_color = prefs.getString("primary_color", "");
    bgShape.mutate(); // keep the color change from affecting other rows sharing this drawable
    // primary_color must parse as a colour such as "#336699"; the empty default makes
    // Color.parseColor throw IllegalArgumentException.
    bgShape.setColor(Color.parseColor(primary_color)); 
    
    final String listId = (String) invites.invites.get(position).get("list_id");

    final String md5 = (String) invites.invites
        .get(position).get("picturemd5");
    final String url = (String) invites.invites.get(position)
        .get("pictureurl");
    // Per-list cache key: list id 42 gives the preference key list_id42 and the file list_id42.png
    // in app storage.
    final String key = "list_id" + listId;

    String lastMd5 = prefs.getString(key, "");
    String vendor_name = (String) invites.invites.get(position)
        .get("vendor_name");

    final String fileName = key + ".png";
    File f = invites.getFileStreamPath(fileName);
    // fileExisted starts true and is cleared only when the cached file is used; true means the
    // image still has to be fetched.
    Boolean fileExisted = true;

    if (md5.length() > 0) {
      // A cache hit needs the stored md5 to equal the row's md5, ignoring case, and the file to
      // exist.
      if (lastMd5.equalsIgnoreCase(md5) && f.exists()) {
        fileExisted = false;
        DebugLog.logError("error", "local image for list_id " + listId);

        ImageDownloader loader = new ImageDownloader();
        Bitmap bitmap = loader
            .loadBitmap(invites, fileName);
        imageView.setImageBitmap(bitmap);
      }

      Boolean network = invites.session.isNetworkAvailable();

      // Downloads run only on a cache miss with network; an offline miss leaves the image view as
      // inflated.
      if (fileExisted && network) {
        DebugLog.logError("error", "download image for list_id " + listId);
        // Each call on a miss starts a new thread for this row, and ImageDownloadTask posts the
        // result back to the UI thread.
        new Thread(new ImageDownloadTask(this, md5, url, listId, fileName,imageView)).start();
      }

    }
    else {
        // No md5 means no picture, so a round grey avatar with the vendor name's initials is drawn
        // instead.
        InitialsHelper avatar = new InitialsHelper();
        String initials = avatar.getInitials(vendor_name);
        Drawable draw = TextDrawable.builder().buildRound(initials,Color.parseColor("#ADADAD"));
        imageView.setImageDrawable(draw);
      }

    // The position given to these listeners is fixed when the row is built.
    acceptTextView.setOnClickListener(new AcceptClickListener(this,position));
    declineTextView.setOnClickListener(new DeclineClickListener(this,position));
    rowView.setOnClickListener(new RowClickListener(this));

    return rowView;
  }

}
