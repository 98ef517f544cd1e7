// Stand-in for the support library's NotificationCompat.BigTextStyle, under its obfuscated name
// bc: a thin wrapper over android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class bc {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** bigText */
    public bc a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
