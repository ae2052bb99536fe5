package com.elbenia.nigerianelections.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.activities.DownloadNaijAcivity;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;
import com.squareup.picasso.Picasso;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

    /**
     * Shared by every push, so each new PendingIntent with FLAG_UPDATE_CURRENT overwrites the
     * extras of the previous one.
     */
    private static final int PUSH_REQUEST_CODE = 21;
    /**
     * Fixed ID, so each new push replaces the notification already shown instead of stacking
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you
        // received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Pushes with no payload are skipped, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
       /*
        * Filter messages based on message type. Since it is likely that
        * GCM will be extended in the future with new message types, just
        * ignore any message types you're not interested in, or that you
        * don't recognize.
        */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String imgUri = (String) extras.get("image");
                String id = extras.getString("id");
                String msg = extras.getString("msg");
                // An unknown or missing "type" maps to NONE, and such pushes show no notification.
                PushType pushType = PushType.getPushType(extras.getString("type"));
                if (pushType == PushType.NEWS) {
                    Intent resultIntent = new Intent(this, SpecificNewsActivity.class);
                    // Stays -1 when "id" is missing or not a number. NewsByIdLoader treats -1 as
                    // "nothing to load" and returns null.
                    int newsId = -1;
                    try {
                        newsId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    resultIntent.putExtra("NEWS_ID_EXTRA", newsId);
                    showNotification(msg, imgUri, resultIntent);
                } else if (pushType == PushType.NAIJ_APP_NEWS) {
                    // All extras are passed as received. Any of them may be null if the push
                    // omitted the key.
                    Intent naijActivityIntent = new Intent(getApplicationContext(),
                            DownloadNaijAcivity.class);
                    String shortDesc = extras.getString("short_description");
                    String bannerUrl = extras.getString("banner");
                    naijActivityIntent.putExtra("NEWS_TITLE_EXTRA", msg);
                    naijActivityIntent.putExtra("NEWS_IMAGE_EXTRA", imgUri);
                    naijActivityIntent.putExtra("NEWS_DESC_EXTRA", shortDesc);
                    naijActivityIntent.putExtra("NEWS_BANNER_EXTRA", bannerUrl);
                    showNotification(msg, imgUri, naijActivityIntent);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking image download below is allowed
     * here.
     */
    private void showNotification(String msg, String image, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, PUSH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        // The message body is rendered as HTML in the expanded view; a push without one shows an
        // empty body. The share subject below gets the raw text.
        bigStyle.bigText(msg != null ? Html.fromHtml(msg) : "");

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, msg);
        // Request code 0 is separate from PUSH_REQUEST_CODE, so the share action and the content
        // action never overwrite each other.
        PendingIntent pi = PendingIntent.getActivity(this, 0, Intent.createChooser(share,
                        "share..."),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap;
        // Picasso get() downloads synchronously. Any failure, such as no image URL or a network
        // error, falls back to a stock system icon.
        try {
            bitmap = Picasso.with(this).load(image).get();
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    android.R.drawable.ic_menu_report_image);
        }

        try {
            mNotificationManager.notify(
                    NOTIFICATION_ID,
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setLargeIcon(bitmap)
                            .setStyle(bigStyle)
                            .addAction(android.R.drawable.ic_menu_share,
                                    getResources().getString(R.string.share),
                                    pi)
                            .setContentIntent(
                                    contentIntent).build());
        }catch (Exception e){
            // A failure to post the notification is only logged, so the wake lock is still
            // released by the caller.
            e.printStackTrace();
        }
    }

    public enum PushType{
        NEWS("news"),
        NAIJ_APP_NEWS("naij_app_news"),
        /**
         * Its type name is null, so getPushType never matches it in the loop. It is only returned
         * as the fallback.
         */
        NONE(null);

        private String mTypeName;

        PushType(String typeName){
            mTypeName = typeName;
        }

        public String getTypeName(){
            return mTypeName;
        }

        /**
         * Returns NONE for null or unrecognised input and never returns null. Matching is exact
         * and case-sensitive.
         */
        public static PushType getPushType(String type){
            if(type != null){
                for (PushType pt : PushType.values()) {
                    if (type.equals(pt.getTypeName())) {
                        return pt;
                    }
                }
                return NONE;
            }
            return NONE;
        }
    }
}
