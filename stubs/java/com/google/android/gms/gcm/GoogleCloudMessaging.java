// Plain stand-in for Google Cloud Messaging (Play services gcm), written from how the app's code
// uses it. Not the vendor's code: with no Play services here, registration always fails.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Registration (always fails: no Play services) and the type of a received message.
 */
public class GoogleCloudMessaging {

    /** The type of a regular message. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /** The intent extra holding a message's type. */
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Always throws: this device has no Play services to register with.
     */
    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /**
     * The intent's "message_type" extra when present, else {@link #MESSAGE_TYPE_MESSAGE}.
     */
    public String getMessageType(Intent intent) {
        String type = intent != null ? intent.getStringExtra(EXTRA_MESSAGE_TYPE) : null;
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
