// Stand-in for the Faye client library: speaks Bayeux to a Faye server over HTTP long-polling
// (OkHttp 2); a ws:// or wss:// URI is reached as http:// or https:// at the same host, port and path.
package com.fayeclient;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * connectToServer runs a session on a thread of its own: handshake, subscribe to the channel, then
 * /meta/connect polls whose replies carry the channel's messages. Publish, unsubscribe and
 * disconnect go out on a second background thread. Listeners are called on these threads.
 */
public class FayeClient {

    private static final String TAG = "FayeClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String mUrl;
    private final String mChannel;
    private final OkHttpClient mHttp = new OkHttpClient();
    private final AtomicInteger mMessageId = new AtomicInteger();
    private final ExecutorService mSender = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FayeClient send " + mChannel);
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile FayeListener mListener;
    private volatile Call mConnectCall;
    /** Both guarded by this; a session whose number is no longer mSession stops quietly. */
    private int mSession;
    private String mClientId;

    public interface FayeListener {
        void connectedToServer();

        void disconnectedFromServer();

        void subscribedToChannel(String subscription);

        void subscriptionFailedWithError(String error);

        void messageReceived(JSONObject json);
    }

    public FayeClient(URI uri, String channel) {
        String scheme = uri.getScheme();
        mUrl = scheme.replaceFirst("^ws", "http") + uri.toString().substring(scheme.length());
        mChannel = channel;
        // the server holds a /meta/connect for up to about 25 s
        mHttp.setReadTimeout(60, TimeUnit.SECONDS);
    }

    public void setFayeListener(FayeListener listener) {
        mListener = listener;
    }

    public synchronized boolean isConnected() {
        return mClientId != null;
    }

    /** Starts a new session; the extension goes into the handshake's "ext". */
    public void connectToServer(final JSONObject extension) {
        final int session;
        synchronized (this) {
            session = ++mSession;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession(session, extension);
            }
        }, "FayeClient " + mChannel);
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the session (sends /meta/disconnect) without calling disconnectedFromServer. */
    public void disconnectFromServer() {
        final String clientId;
        synchronized (this) {
            mSession++;
            clientId = mClientId;
            mClientId = null;
        }
        final Call connect = mConnectCall;
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                if (connect != null) {
                    connect.cancel();
                }
                if (clientId != null) {
                    send(message("/meta/disconnect", clientId));
                }
            }
        });
    }

    /** Over long-polling there is nothing to close but the session, so this is disconnectFromServer. */
    public void disconnect() {
        disconnectFromServer();
    }

    public void unsubscribe() {
        String clientId = clientId();
        if (clientId != null) {
            try {
                sendLater(message("/meta/unsubscribe", clientId).put("subscription", mChannel));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Publishes data on the channel; without a session (not connected yet) it is dropped. */
    public void sendMessage(JSONObject data) {
        String clientId = clientId();
        if (clientId == null) {
            Log.w(TAG, "not connected, message dropped: " + mChannel);
            return;
        }
        try {
            sendLater(message(mChannel, clientId).put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String clientId() {
        return mClientId;
    }

    private void runSession(int session, JSONObject extension) {
        try {
            JSONObject handshake = message("/meta/handshake", null)
                    .put("version", "1.0")
                    .put("supportedConnectionTypes", new JSONArray().put("long-polling"))
                    .put("ext", extension);
            JSONObject reply = post(handshake);
            String clientId = reply.getString("clientId");
            synchronized (this) {
                if (session != mSession) {
                    return;
                }
                mClientId = clientId;
            }
            mListener.connectedToServer();

            try {
                post(message("/meta/subscribe", clientId).put("subscription", mChannel));
                mListener.subscribedToChannel(mChannel);
            } catch (BayeuxException e) {
                mListener.subscriptionFailedWithError(e.getMessage());
            }

            while (isCurrent(session)) {
                Call call = newCall(message("/meta/connect", clientId).put("connectionType", "long-polling"));
                mConnectCall = call;
                JSONObject advice = handle(execute(call), "/meta/connect").optJSONObject("advice");
                if (advice != null && advice.optLong("interval") > 0) {
                    Thread.sleep(advice.optLong("interval"));
                }
            }
        } catch (IOException | JSONException | InterruptedException e) {
            boolean lost;
            synchronized (this) {
                lost = session == mSession;
                if (lost) {
                    mClientId = null;
                }
            }
            if (lost) {
                Log.w(TAG, "session lost on " + mChannel + ": " + e);
                mListener.disconnectedFromServer();
            }
        }
    }

    private synchronized boolean isCurrent(int session) {
        return session == mSession;
    }

    private void sendLater(final JSONObject message) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    private void send(JSONObject message) {
        try {
            post(message);
        } catch (IOException | JSONException e) {
            Log.w(TAG, message.optString("channel") + " failed: " + e);
        }
    }

    private JSONObject message(String channel, String clientId) {
        try {
            return new JSONObject()
                    .put("channel", channel)
                    .put("clientId", clientId)
                    .put("id", String.valueOf(mMessageId.incrementAndGet()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one message and returns its successful reply; channel messages in the reply are delivered. */
    private JSONObject post(JSONObject message) throws IOException, JSONException {
        return handle(execute(newCall(message)), message.getString("channel"));
    }

    private Call newCall(JSONObject message) {
        String body = new JSONArray().put(message).toString();
        return mHttp.newCall(new Request.Builder().url(mUrl).post(RequestBody.create(JSON, body)).build());
    }

    private static JSONArray execute(Call call) throws IOException, JSONException {
        Response response = call.execute();
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return new JSONArray(body);
    }

    private JSONObject handle(JSONArray replies, String channel) throws IOException {
        JSONObject reply = null;
        for (int i = 0; i < replies.length(); i++) {
            JSONObject item = replies.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (item.has("data")) {
                JSONObject data = item.optJSONObject("data");
                if (data != null) {
                    mListener.messageReceived(data);
                }
            } else if (channel.equals(item.optString("channel"))) {
                reply = item;
            }
        }
        if (reply == null) {
            throw new IOException("no reply on " + channel);
        }
        if (!reply.optBoolean("successful")) {
            throw new BayeuxException(reply.optString("error", channel + " refused"));
        }
        return reply;
    }

    /** A reply whose "successful" is false. */
    private static class BayeuxException extends IOException {
        BayeuxException(String error) {
            super(error);
        }
    }
}
