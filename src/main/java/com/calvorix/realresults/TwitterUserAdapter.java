/*
 * List adapter that always shows exactly one row: the connected account's name and profile image,
 * both read from preferences under keys prefixed by ManageTwitter.twitterId. Each getView starts a
 * ProfileImageLoader thread. That thread fills the shared profileImageUrl and profileBitmap fields
 * and posts the image back to the UI thread.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.net.URL;

class TwitterUserAdapter extends BaseAdapter {
  final ManageTwitter twitter;
  /**
   * Shared by every ProfileImageLoader this adapter starts, so concurrent loads overwrite each
   * other's values.
   */
  URL profileImageUrl = null;
  Bitmap profileBitmap = null;

  TwitterUserAdapter(ManageTwitter paramManageTwitter) {
    this.twitter = paramManageTwitter;
  }

  public int getCount() {
    // Fixed at one row, because only one stored account is displayed.
    return 1;
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup viewGroup) {
    // convertView is not reused, so each call inflates a new row and starts a new download thread.
    LayoutInflater li = (LayoutInflater)this.twitter.getSystemService("layout_inflater");
    View v = li.inflate(R.layout.twitter_user, null);
    TextView nameText = (TextView)v.findViewById(R.id.nameText);
    ImageView profileImage = (ImageView)v.findViewById(R.id.vendorprofile);
    SharedPreferences sharedPreferences = this.twitter.getSharedPreferences("MyPrefsFile", 0);
    String name = sharedPreferences.getString(this.twitter.twitterId + "name", "");
    // An empty URL makes the URL parse in ProfileImageLoader fail, so no download happens and the
    // image stays unset.
    String profileUrl = sharedPreferences.getString(this.twitter.twitterId + "profile_image_url", "");
    nameText.setText(name);
    Thread thread = new Thread(new ProfileImageLoader(this, profileUrl, profileImage));
    thread.start();
    v.setOnClickListener(new TwitterUserClickListener(this));
    return v;
  }
}
