package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The image cache in internal storage: each picture is saved as "<key>.png" and the MD5 it was
 * downloaded for is kept in "MyPrefsFile" under "<key>", so an unchanged picture is not fetched
 * again. Downloads block, so they run off the main thread.
 */
public class ImageDownloader {

	public ImageDownloader() {
	}

	/** Downloads a vendor's picture, saved as "id<id>.png". */
	public ImageDownloader(Context context, String md5, String url, String id) {
		fetch(context, "id" + id, md5, url);
	}

	public Bitmap loadBitmap(Context context, String fileName) {
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		try {
			InputStream in = context.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			DebugLog.logError("image", "load " + fileName + ": " + e);
			return null;
		}
	}

	/** Crops the picture to a centred square for the round profile avatar. */
	public Bitmap toProfileBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	public void downloadListImage(Context context, String md5, String url, String id) {
		fetch(context, "list_id" + id, md5, url);
	}

	public void downloadBackground(Context context, String md5, String url, String id) {
		fetch(context, "id" + id + "bg", md5, url);
	}

	public void downloadOfficeImage(Context context, String md5, String url, String id) {
		fetch(context, "officeid" + id, md5, url);
	}

	public void downloadProviderLogo(Context context, String md5, String url, String id) {
		fetch(context, "provider_id" + id + "logo", md5, url);
	}

	public void downloadProviderBanner(Context context, String md5, String url, String id) {
		fetch(context, "provider_id" + id + "banner", md5, url);
	}

	public void downloadProviderProfile(Context context, String md5, String url, String id) {
		fetch(context, "provider_id" + id + "profile", md5, url);
	}

	/** Category images are keyed by the server's timestamp instead of an MD5. */
	public void downloadCategoryImage(Context context, String timestamp, String id, String url) {
		fetch(context, "categoryid" + id, timestamp, url);
	}

	/** Downloads url into fileName every time. */
	public void downloadImage(Context context, String fileName, String url) {
		fetch(context, fileName.replace(".png", ""), "", url);
	}

	public void saveOfficeLogo(Context context, String md5, String url) {
		fetch(context, "logo", md5, url);
	}

	public void saveAssociateUrl(Context context, String url) {
		fetch(context, "associate", "", url);
	}

	public void saveLoginBackground(Context context, String md5, String url) {
		fetch(context, "login_bg_image", md5, url);
	}

	public void saveAgentProfileBackground(Context context, String md5, String url, String id) {
		downloadBackground(context, md5, url, id);
	}

	/** Marks the default images as copied, so that login does not start this again. */
	public void downloadDefaultImages(Context context) {
		context.getSharedPreferences("MyPrefsFile", 0).edit().putString("copyImage", "1").commit();
	}

	private void fetch(Context context, String key, String md5, String url) {
		SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", 0);
		String fileName = key + ".png";
		if (url == null || url.length() == 0) {
			return;
		}
		if (md5 != null && md5.length() > 0 && md5.equalsIgnoreCase(prefs.getString(key, ""))
				&& context.getFileStreamPath(fileName).exists()) {
			return;
		}
		try {
			InputStream in = new URL(url).openStream();
			try {
				FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			prefs.edit().putString(key, md5).commit();
		} catch (Exception e) {
			DebugLog.logError("image", "download " + url + ": " + e);
		}
	}
}
