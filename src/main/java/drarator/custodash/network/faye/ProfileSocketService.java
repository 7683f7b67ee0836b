/*
 * Service for one open conversation. It subscribes a Faye client to the personal channel shared by
 * the current user and the friend id from the start intent, and shares that client through
 * AppMain. Connect, disconnect and message events are rebroadcast with actions built from a
 * constant plus the friend id, so only that friend's chat screen matches them. After a disconnect
 * it waits three seconds and reconnects. onDestroy unsubscribes, closes the client and clears the
 * AppMain state.
 */
package drarator.custodash.network.faye;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fayeclient.FayeClient;

import java.net.URI;

import org.json.JSONObject;

import drarator.custodash.AppMain;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.pojo.Message;
import drarator.custodash.utils.Log;

public class ProfileSocketService extends Service implements FayeClient.FayeListener {


    /**
     * Each action is suffixed with the friend id, so friend "7" yields "chat_connected7",
     * "chat_disconnect7" and "chat7".
     */
    public static final String CHAT_CONNECTED = "chat_connected";
    public static final String CHAT_DISCONNECT = "chat_disconnect";
    public static final String CHAT_MESSAGE = "chat";

    public final String TAG = getClass().getSimpleName();

    FayeClient mClient;

    /**
     * Set true on disconnect and false once subscribed or destroyed.
     */
    private boolean needReconnect = false;
    private String mConnectedUser = "";
    private String mFriendId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting Web Socket");
        // With START_REDELIVER_INTENT, a restarted service gets this same intent again, so the
        // friend id is still available.
        mFriendId = intent.getStringExtra("friend"); // id собеседника
        AppMain.startChat(mFriendId);
        Log.i(TAG, "Starting Web Socket");
        Log.i(TAG, "Client = " + (mClient == null ? "null" : "not null"));

        // Both ids must parse as ints, otherwise NumberFormatException is thrown.
        int fl_user = Integer.valueOf(UserManager.getInstance().getUser("fl_user").getId());
        int friendUser = Integer.valueOf(mFriendId);

         // Puts the smaller id first, matching FayeManager's channel names. User 12 with friend 5
         // gives "/personalM_5_12". Equal ids put the friend id in both places.
         String channelName = String.format("/personalM_%s_%s",
                fl_user < friendUser ? UserManager.getInstance().getUser("fl_user").getId() : mFriendId,
                fl_user > friendUser ? UserManager.getInstance().getUser("fl_user").getId() : mFriendId);
        URI uri = URI.create(String.format("wss://%s:27020/faye", "www.chatservice.example"));
        JSONObject extension = new JSONObject();
        if (mClient != null) mClient.disconnectFromServer();
        mClient = new FayeClient(uri, channelName);
        mClient.setFayeListener(this);
        mClient.connectToServer(extension);
        // Publishes the active client to AppMain. onDestroy resets it to null.
        AppMain.setFayeClient(mClient);

        return START_REDELIVER_INTENT;
    }


    @Override
    public void connectedToServer() {
        Log.i(TAG, "Connected to Server");
        Intent intent = new Intent(CHAT_CONNECTED + mFriendId);
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void disconnectedFromServer() {
        needReconnect = true;

        Intent intent = new Intent(CHAT_DISCONNECT + mFriendId);
        getApplicationContext().sendBroadcast(intent);
        try {
            // Waits 3 s on the callback thread, then reconnects with an empty extension if the
            // client was not cleared meanwhile.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mClient != null) {
            JSONObject extension = new JSONObject();
            mClient.connectToServer(extension);
            Log.d(TAG, "disconnectedFromServer call ConnectToServer");
        }
        Log.i(TAG, "Disonnected from Server");
    }

    @Override
    public void subscribedToChannel(String subscription) {
        needReconnect = false;
        Log.i(TAG, String.format("Subscribed to channel %s on Faye", subscription));
    }

    @Override
    public void subscriptionFailedWithError(String error) {
        Log.i(TAG, String.format("Subscription failed with error: %s", error));
    }

    @Override
    public void messageReceived(JSONObject jsonObject) {
        Message message = new Message(jsonObject);
        Log.i(TAG, String.format("Received message %s", jsonObject.toString()));
        Intent intent = new Intent(CHAT_MESSAGE + mFriendId);
        // The parsed Message travels under the "data" extra.
        intent.putExtra("data", message);
        getApplicationContext().sendBroadcast(intent);

    }

    @Override
    public void onDestroy() {
        needReconnect = false;
        Log.d(TAG, "STOP CALLED");
        if (mClient != null) {
            // Unsubscribes, then disconnects. The AppMain client and chat state are reset only
            // when a client existed.
            mClient.unsubscribe();
            mClient.disconnect();
            mClient.disconnectFromServer();
            mClient = null;
            AppMain.setFayeClient(mClient);
            AppMain.stopChat();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
