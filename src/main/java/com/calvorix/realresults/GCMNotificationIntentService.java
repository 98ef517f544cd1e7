/*
 * Handles push messages handed over by GcmBroadcastReceiver on an IntentService worker thread. It
 * logs each extra, classifies the intent with GoogleCloudMessaging, and for send-error and deleted
 * types posts the extras as a notification. For a regular message it waits about fifteen seconds,
 * then, if a non-empty "message" extra exists, posts it, increments the stored badgeNumber and
 * broadcasts the new count. onHandleIntent ends with completeWakefulIntent after every branch.
 */
package com.calvorix.realresults;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calvorix.ConnectU.R;

import java.util.List;

public class GCMNotificationIntentService extends IntentService {
    private NotificationManager notificationManager;

    public GCMNotificationIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

   /**
    * Returns the class name of the first MAIN/LAUNCHER activity whose package equals this app's,
    * compared ignoring case, or null when none is found.
    */
   public static String getLauncherClassName(Context context) {

          PackageManager pm = context.getPackageManager();

          //create the intent with default start activity for your application
          Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.addCategory(Intent.CATEGORY_LAUNCHER);

          List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
          for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                   String className = resolveInfo.activityInfo.name;
                   return className;
            }
          }

     return null;
  }

   /**
    * Broadcasts the count with this app's package and launcher class name; without a launcher
    * activity nothing is sent.
    */
   public static void sendBadgeCount(Context context, int count){


            String launcherClassName = getLauncherClassName(context);
                if(launcherClassName == null){
                    return;
                }
                        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClassName);
                context.sendBroadcast(intent);
  }



    private void showNotification(String msg) {

        Log.d("GCMNotificationIntentService", "Preparing to send notification...: " + msg);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);


        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 0 and flags 0 give every notification the same PendingIntent, which opens
        // LoginActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);


        SharedPreferences.Editor editor = prefs.edit();
        // The flag is written synchronously with commit before the notification is posted.
        editor.putString("open_from_push_notification", "1");
        editor.commit();

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_180);

        Notification notification  = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon_35)
                .setContentTitle(prefs.getString("app_name", "") + " Notification")
                .setAutoCancel(true)
                .setLargeIcon(bm)

                .addAction(0, "open", null)

                .addAction(0, "Accept", null)
                .addAction(R.mipmap.icon_35, "Decline", null)
                .setWhen(0L)
                .setPriority(2)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)

                .setSound(uri).setContentIntent(pendingIntent).build();

        // The fixed id 1 makes each new notification replace the one already shown.
        notificationManager.notify(1, notification);

        Log.d("GCMNotificationIntentService", "Notification sent successfully.");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // Assumes the intent carries extras; each one is logged with its value and runtime class.
        for (String key : extras.keySet())
        {
            Object value = extras.get(key);
            Log.e("notification", String.format("%s %s (%s)", key,
                    value.toString(), value.getClass().getName()));
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras posts nothing but still reaches completeWakefulIntent.
        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Three 5000 ms sleeps hold this worker thread for about 15 seconds before the
                // message is posted; an interrupt only cuts the current sleep short.
                for (int i = 0; i < 3; i++) {
                    Log.i("GCMNotificationIntentService",
                            "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }

                Log.i("GCMNotificationIntentService", "Completed work @ " + SystemClock.elapsedRealtime());


                // Only a present, non-empty "message" extra produces a notification and a badge
                // update.
                if (extras.get("message")!=null) {

                    if (extras.get("message").toString().length()>0) {

                        // Post notification of received message.
                        showNotification("Message: " + extras.get("message"));
                        Log.i("GCMNotificationIntentService", "Received: " + extras.toString());


                        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
                        int badgeNumber = prefs.getInt("badgeNumber",0);
                        // The stored count grows by one per message, e.g. 4 becomes 5, which is
                        // saved and then broadcast.
                        badgeNumber++;

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("badgeNumber", badgeNumber);
                        editor.commit();

                        sendBadgeCount(this,badgeNumber);
                    }
                }


            }
        }
        // Releases the wake lock taken by startWakefulService in GcmBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
