/*
 * Background service that keeps one Faye subscription on the current user's new-messages channel.
 * Each message it receives becomes a system notification that opens ChatActivity for the sender,
 * unless AppMain reports a chat open with that sender. The service is its own Faye listener. It
 * reconnects three seconds after any disconnect until onDestroy clears the client.
 */
package drarator.custodash.network.faye;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;

import com.fayeclient.FayeClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

import org.json.JSONObject;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.pojo.Message;
import drarator.custodash.utils.Log;

public class NewMessagesSocketService extends Service implements FayeClient.FayeListener {

    /**
     * Action of the broadcast sent after each notification is posted.
     */
    public static final String NEW_MSG = "newMessage";
    public final String TAG = getClass().getSimpleName();

    /**
     * Replaced on every start command and set to null in onDestroy. disconnectedFromServer
     * reconnects only while it is non-null.
     */
    FayeClient mClient;

    /**
     * Assigned on each received message before the image loader callback uses it.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting Web Socket");
        // If the user id is null, no client is created, but the service still returns
        // START_STICKY.
        String userId = UserManager.getInstance().getUser("fl_user").getId();
        if (userId != null) {
            URI uri;
            uri = URI.create(String.format("wss://%s:27020/faye", "www.chatservice.example"));
            String channelName = "/newMessages_" + userId;
            JSONObject extension = new JSONObject();
            // A repeated start command closes the previous client before opening a new one for the
            // same channel.
            if (mClient != null) mClient.disconnectFromServer();
            mClient = new FayeClient(uri, channelName);
            mClient.setFayeListener(NewMessagesSocketService.this);
            mClient.connectToServer(extension);
        }
        // START_STICKY lets the system restart the service after it is killed. This method does
        // not read the intent, so a restart with a null intent still works.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClient != null)
            mClient.disconnectFromServer();
        // Clearing the reference stops a pending disconnectedFromServer from reconnecting.
        mClient = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void connectedToServer() {
        Log.i(TAG, "Connected to Server");
    }

    @Override
    public void disconnectedFromServer() {
        try {
            // Blocks the callback thread for 3 s. mClient is checked after the wait, so a destroy
            // during it prevents the reconnect.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mClient != null) {
            JSONObject extension = new JSONObject();
            mClient.connectToServer(extension);
        }
        Log.i(TAG, "Disonnected from Server");
    }

    @Override
    public void subscribedToChannel(String subscription) {
        Log.i(TAG, String.format("Subscribed to channel %s on Faye", subscription));
    }

    @Override
    public void subscriptionFailedWithError(String error) {
        Log.i(TAG, String.format("Subscription failed with error: %s", error));
    }


    @Override
    public void messageReceived(JSONObject jsonObject) {
        final Message chatMessage = new Message(jsonObject);
        Log.i(TAG, String.format("Received message %s", jsonObject.toString()));
        // When the user id returned by AppMain.getUserIdChat equals the sender, neither a
        // notification nor the NEW_MSG broadcast is produced.
        if (AppMain.getUserIdChat() != null && AppMain.getUserIdChat().equals(chatMessage.getSendUserId())) {
            return;
        }
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intentChat = new Intent(this, ChatActivity.class);
        intentChat.putExtra("user_name", chatMessage.getSenderNickName());
        intentChat.putExtra("user_id", chatMessage.getSendUserId());
        // Using the sender id as request code gives each sender a separate PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras. The sender id must parse as an int.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(chatMessage.getSendUserId()),
                intentChat, PendingIntent.FLAG_UPDATE_CURRENT);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            // The avatar address is URL-decoded as UTF-8 before loading. If decoding throws, no
            // notification is posted.
            imageLoader.loadImage(URLDecoder.decode(chatMessage.getNotificationAvatar(), "UTF-8"), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load goes on with a null bitmap, so the notification is still
                    // posted, just without a large icon.
                    onLoadingComplete(imageUri, view, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(getApplicationContext())
                                    .setSmallIcon(R.drawable.ic_stat_ic_notify_small)
                                    .setContentTitle(String.format(getString(R.string.new_message_format), chatMessage.getSenderNickName()))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(chatMessage.getMessage()))
                                    .setLargeIcon(loadedImage)
                                    .setContentText(android.text.Html.fromHtml(chatMessage.getMessage()).toString())
                                    .setSound(soundUri);
                    mBuilder.setContentIntent(pendingIntent);
                    Notification notification = mBuilder.build();
                    // Dismisses the notification when the user taps it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The notification id is the sender id, so a newer message from sender "42"
                    // replaces that sender's earlier notification with id 42.
                    mNotificationManager.notify(Integer.valueOf(chatMessage.getSendUserId()), notification);
                    Intent newMsgIntent = new Intent(NEW_MSG);
                    getApplicationContext().sendBroadcast(newMsgIntent);
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

}
