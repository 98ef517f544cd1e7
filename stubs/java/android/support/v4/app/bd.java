// Stand-in for the support library's NotificationCompat.Builder, under its obfuscated name bd:
// a thin wrapper over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class bd {
    private final Notification.Builder builder;

    public bd(Context context) {
        builder = new Notification.Builder(context);
    }

    /** setSmallIcon */
    public bd a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public bd a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public bd b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setAutoCancel */
    public bd a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** setLargeIcon */
    public bd a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** addAction */
    public bd a(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
        return this;
    }

    /** setWhen */
    public bd a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** setPriority */
    public bd b(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** setStyle */
    public bd a(bc style) {
        builder.setStyle(style.style);
        return this;
    }

    /** setSound */
    public bd a(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    /** setContentIntent */
    public bd a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** build */
    public Notification a() {
        return builder.build();
    }
}
