// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Play services GCM): the message
// type is the intent's "message_type" extra, or "gcm" (an ordinary message) when it has none.
// Registration is offline: register returns a fake id made from the sender id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    public String register(String senderId) throws IOException {
        return "stub-registration-id-" + senderId;
    }
}
