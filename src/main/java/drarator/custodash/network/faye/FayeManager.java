/*
 * Keeps at most one Faye client per two-user chat channel and hands its events to one registered
 * listener on the UI thread. connectToChat builds the channel name, replaces any client already
 * open for it, connects, and records the client and the listener in two maps keyed by that name.
 * disconnectFromChat and sendMessage look up the same key. Client callbacks post onConnect,
 * onDisconnect and onMessage to the Activity held in mContext. After a disconnect the manager
 * waits RECONNECT_TIME and reconnects the stored client.
 */
package drarator.custodash.network.faye;

import android.app.Activity;
import android.content.Context;

import com.fayeclient.FayeClient;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import drarator.custodash.utils.Log;

public class FayeManager implements FayeManagerFacade {

    public static final String CHAT_MESSAGE = "chat_message";
    public static final String CHAT_CONNECTED = "chat_connected";
    public static final String CHAT_DISCONNECT = "chat_disconnect";
    /**
     * Delay in milliseconds that disconnectedFromServer sleeps before reconnecting.
     */
    public static final int RECONNECT_TIME = 5000;

    public final String TAG = getClass().getSimpleName();

    private final String FAYE_URL ="https://ws.static.chatservice.example/faye";
    /**
     * Filled by getChannelName with the two user ids, the smaller number first.
     */
    private final String FAYE_CHANNEL_FORMAT = "/personalM_%s_%s";

    /**
     * Open clients keyed by channel name. Entries are added and removed in step with
     * mMapListeners, so both maps hold the same keys.
     */
    private HashMap<String, FayeClient> mMapClients = null;
    private HashMap<String, drarator.custodash.network.faye.FayeListener> mMapListeners = null;

    private Context mContext;
    /**
     * No-op callbacks installed on a client just before it is disconnected. Its disconnect then no
     * longer triggers the reconnect and onDisconnect logic below.
     */
    private FayeClient.FayeListener emptyListener;

    private static FayeManager sFayeManager;

    private FayeManager(Context context) {
        super();
        mContext = context;
        mMapClients = new HashMap<String, FayeClient>();
        mMapListeners = new HashMap<String, drarator.custodash.network.faye.FayeListener>();
        emptyListener = new FayeClient.FayeListener() {
            @Override
            public void connectedToServer() {

            }

            @Override
            public void disconnectedFromServer() {

            }

            @Override
            public void subscribedToChannel(String subscription) {

            }

            @Override
            public void subscriptionFailedWithError(String error) {

            }

            @Override
            public void messageReceived(JSONObject jsonObject) {

            }
        };
    }

    /**
     * Single shared instance. The context is replaced on every call, and the callbacks cast it to
     * Activity to post to its UI thread, so the most recent caller must pass an Activity.
     */
    public static FayeManager getInstance(Context context) {
        if (sFayeManager == null) {
            sFayeManager = new FayeManager(context);
        }
        sFayeManager.mContext = context;
        return sFayeManager;
    }

    @Override
    public void connectToChat(String id1, String id2, drarator.custodash.network.faye.FayeListener listener) {
      final  String channel = getChannelName(id1, id2);
        URI uri = URI.create(FAYE_URL);
        JSONObject extension = new JSONObject();
        try {
            // These values go only with the first connect. Reconnects in disconnectedFromServer
            // pass an empty JSONObject instead.
            extension.put("timeout", "350");
            extension.put("retry", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FayeClient client = new FayeClient(uri, channel);

        FayeClient.FayeListener fayeListener = new FayeClient.FayeListener() {
            @Override
            public void connectedToServer() {
                Log.d(TAG, "connectedToServer: " + channel);
            }

            @Override
            public void disconnectedFromServer() {
                Log.d(TAG, "disconnectedFromServer: " + channel);
                // сообщаем об отключении и через паузу переподключаемся
                if (mMapListeners != null && mMapListeners.get(channel) != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The identity check means a listener that was replaced or removed
                            // before this runnable ran is not notified.
                            if (mMapListeners.get(channel) == listener) listener.onDisconnect();
                        }
                    });
                }

                if (mMapClients != null) {
                    // The client is read before the sleep, so the instance present at disconnect
                    // time is reconnected. The sleep blocks the calling thread for 5 s.
                    final FayeClient currentClient = mMapClients.get(channel);
                    try {
                        Thread.sleep(FayeManager.RECONNECT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (currentClient != null) {
                        currentClient.connectToServer(new JSONObject());
                        Log.d(TAG, "disconnectedFromServer call ConnectToServer");
                    }
                }
            }

            @Override
            public void subscribedToChannel(String subscription) {
                Log.d(TAG, "subscribedToChannel: " + channel);
                if (mMapListeners == null) return;
                // Unlike disconnectedFromServer, this reads the listener from the map when the
                // callback fires, not the one passed to connectToChat.
                FayeListener listener = mMapListeners.get(channel);
                if (listener != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapListeners.get(channel) == listener) listener.onConnect();
                        }
                    });
                }
            }

            @Override
            public void subscriptionFailedWithError(String error) {
                Log.d(TAG, "subscriptionFailedWithError: " + channel);
            }

            @Override
            public void messageReceived(final JSONObject jsonObject) {
                Log.d(TAG, "messageReceived: " + channel + "\nMessage: " + jsonObject.toString());
                if (mMapListeners == null) return;
                FayeListener listener = mMapListeners.get(channel);
                if (listener != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapListeners.get(channel) == listener) listener.onMessage(jsonObject);
                        }
                    });
                }
            }
        };

        client.setFayeListener(fayeListener);
        Log.d(TAG ,"Create client: " + channel);
        // Only one client per channel. A previous one is removed from both maps and silenced with
        // emptyListener before it disconnects, so its shutdown cannot reconnect it or notify the
        // new listener.
        FayeClient oldClient = mMapClients.get(channel);
        if (oldClient != null){
            mMapClients.remove(channel);
            mMapListeners.remove(channel);
            oldClient.setFayeListener(emptyListener);
            oldClient.disconnectFromServer();
        }
        client.connectToServer(extension);
        mMapClients.put(channel, client);
        mMapListeners.put(channel, listener);
    }

    @Override
    public void disconnectFromChat(String id1, String id2) {
        String channel = getChannelName(id1, id2);
        // Does nothing when no client is open for the channel.
        FayeClient client = mMapClients.get(channel);
        if (client != null) {
            mMapClients.remove(channel);
            mMapListeners.remove(channel);
            client.setFayeListener(emptyListener);
            client.disconnectFromServer();
            Log.d(TAG, "Delete client: " + channel);
        }
    }

    @Override
    public void sendMessage(String id1, String id2, JSONObject message) {
        String channel = getChannelName(id1, id2);
        FayeClient client = mMapClients.get(channel);
        // With no open client for the channel, the message is dropped without error.
        if (client != null) {
            client.sendMessage(message);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// PRIVATE
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // меньший id всегда идёт первым, чтобы у обоих собеседников был один канал
    private String getChannelName(String id1, String id2) {
        // Ids are compared as numbers, so "9" and "10" give "/personalM_9_10". "12" and "5" give
        // "/personalM_5_12". Equal ids keep their order. Ids that are not valid ints throw
        // NumberFormatException.
        return Integer.valueOf(id1) > Integer.valueOf(id2) ?
                String.format(FAYE_CHANNEL_FORMAT, id2, id1) :
                String.format(FAYE_CHANNEL_FORMAT, id1, id2);
    }
}
