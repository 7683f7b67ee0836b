/*
 * Receives GCM pushes, reads sender and message fields from the data bundle, and for type "1"
 * posts a chat notification that opens ChatActivity for that sender. The chat path loads the
 * sender's avatar first and posts the notification and a NEW_MSG broadcast only from the
 * load-complete callback. A second builder creates a counted notification that opens MainActivity,
 * keeping a running total in UserStore and taking sound and vibration from the stored settings.
 */
package drarator.custodash.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.google.android.gms.gcm.GcmListenerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLDecoder;
import java.util.HashMap;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.datamanagers.UserStore;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    public static final String NEW_MSG = "newMessage";

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        Log.d(TAG, "ON MESSAGE RECEIVED");
        String type = bundle.getString("type");
        String message = bundle.getString("message");
        String avatar = bundle.getString("sender_avatar");
        String userId = bundle.getString("send_user_id");
        String nickName = bundle.getString("sender_nickname");
        String title = bundle.getString("title");
        String link = bundle.getString("link");
        Log.d(TAG, "Type: " + type);
        // Only type "1" produces a notification; a null type or any other value is logged and
        // otherwise ignored.
        if (type != null) {
            if (type.equals("1")) {
                sendNotificationMessage(message, avatar, userId, "CD: " + nickName);
            }
        }
    }

    private void sendNotificationProject(String title, String link) {
        Log.v(TAG, "PROJECT PUSH. COUNT = " + title);
        // Counts accumulate: with "3" stored and a title of "2", "5" is stored and shown. With an
        // empty stored value the title is shown as it is and nothing is stored. Non-numeric values
        // throw NumberFormatException.
        String notification_number = UserStore.getInstance().getNotificationCount();                         // get current stored number
        if (!notification_number.isEmpty()) {                                                                // not 1st entry - add numbers
            title = String.valueOf(Integer.valueOf(title) + Integer.valueOf(notification_number));         // get new notification
            UserStore.getInstance().putNotificationCount(title);                                             // put in store it
        }
        HashMap<String, String> hashMapSettings = UserStore.getInstance().readSettings();

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = null;
        // Sound and vibration are each enabled only when the stored setting is the exact string
        // "true"; a key absent from the map makes get return null and the equals call throws.
        if (hashMapSettings.get("notification_type2").equals("true"))
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        long[] pattern = null;
        if (hashMapSettings.get("notification_type3").equals("true"))
            pattern = new long[]{0, 100, 200, 300};

        final ImageLoader imageLoader = ImageLoader.getInstance();
        final Uri finalDefaultSoundUri = defaultSoundUri;
        final long[] finalPattern = pattern;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext())
                .setSmallIcon(R.drawable.ic_stat_ic_notify_small)
                .setContentTitle(getString(R.string.title_notification))
                .setContentText(String.format(getResources().getQuantityString(R.plurals.notifications_count, Integer.valueOf(title)), title))
                .setVibrate(finalPattern)
                .setSound(finalDefaultSoundUri)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.navigation_drawer_background))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 makes each new count notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotificationMessage(final String message, String avatar, final String senderID, final String senderName) {
        Log.v(TAG, "MESSAGE PUSH");
        // No notification is shown while the chat screen is open with this same sender.
        if (AppMain.getUserIdChat() != null && AppMain.getUserIdChat().equals(senderID)) { //if currently talking to this user
            return;
        }

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("user_name", senderName);
        intent.putExtra("user_id", senderID);
        // The sender id is the request code, so each sender's notification keeps its own extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.valueOf(senderID), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final Uri defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            // The avatar URL arrives encoded and is decoded before loading. A null avatar or a bad
            // escape throws into the catch below, and no notification is posted; an avatar that
            // fails to load leaves the notification without its large icon.
            String tmp_url = URLDecoder.decode(avatar, "UTF-8");
            imageLoader.loadImage(tmp_url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    onLoadingComplete(imageUri, view, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyGcmListenerService.this.getApplicationContext())
                            .setSmallIcon(R.drawable.ic_stat_ic_notify_small)
                            .setContentTitle(senderName)
                            .setContentText(Html.fromHtml(message).toString())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setLargeIcon(loadedImage)
                            .setContentIntent(contentIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(MyGcmListenerService.NOTIFICATION_SERVICE);
                    Notification notification = notificationBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The numeric sender id is the notification id, so a newer message from the
                    // same sender replaces the older notification while different senders get
                    // separate ones.
                    notificationManager.notify(Integer.valueOf(senderID), notificationBuilder.build());

                    // The NEW_MSG broadcast is sent app-wide through the context, not through
                    // LocalBroadcastManager.
                    Intent newMessage = new Intent(NEW_MSG);
                    getApplicationContext().sendBroadcast(newMessage);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
