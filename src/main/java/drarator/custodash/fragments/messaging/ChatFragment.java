/*
 * Shows a one-to-one chat with a single friend. History is loaded over a REST call, live messages
 * arrive through FayeManager, and read receipts go out on a separate FayeClient connection to the
 * "/setRead" channel. getInstance supplies the friend id and name as arguments, and UserManager's
 * "fl_user" supplies the current user's id, nickname and api key. onResume opens both connections
 * and reloads history, and onPause closes them. Loaded and live messages become ChatMessage items
 * (friend) or ChatMessageMy items (self) in mListMessages, which backs the list adapter.
 */
package drarator.custodash.fragments.messaging;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.fayeclient.FayeClient;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.adapters.ListItemInterfaceAdapter;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.interfaces.ListItemInterface;
import drarator.custodash.network.faye.FayeListener;
import drarator.custodash.network.faye.FayeManager;
import drarator.custodash.pojo.BaseMessage;
import drarator.custodash.pojo.ChatMessage;
import drarator.custodash.pojo.ChatMessageMy;
import drarator.custodash.pojo.Message;
import drarator.custodash.pojo.Responses.ResponseGetMessages;
import drarator.custodash.pojo.Responses.ResponseString;
import drarator.custodash.utils.Log;
import drarator.custodash.utils.StaticMethod;

public class ChatFragment extends SuperFragment {

    @InjectView(R.id.etChatText)
    EditText mEtText;

    @InjectView(R.id.lvChat)
    ListView mListView;

    @InjectView(R.id.btnChatSend)
    Button mBtnSend;

    @InjectView(R.id.tvChatFaye)
    TextView mTvFaye;

    private ListItemInterfaceAdapter mAdapter;

    /**
     * Added to the send time in whole seconds to form the "time" field in sendMessage.
     */
    private static long SERVER_OFFSET_TIME = 10800;

    private String mFriendId;

    private ArrayList<ListItemInterface> mListMessages;

    private String mApiKey;

    private String mMyId;

    private String mFriendName;

    private String mMyName;

    private String mAvatarMy;

    private String mAvatarAnother;

    private Intent mSocketService;

    private BroadcastReceiver mBroadcastReciever;

    /**
     * Set by the FayeManager listener's onConnect and cleared by onDisconnect; onSendClick drops
     * sends while it is false.
     */
    private boolean connected = false;

    /**
     * Replaced with a new client on every onResume by startReaderSocket, then used by
     * setMessagesRead, onPause and onDestroy.
     */
    FayeClient mLocalClient;

    /**
     * Arguments are attached only when friendId is non-null; without them mFriendId and
     * mFriendName stay null after onCreateFragment.
     */
    public static ChatFragment getInstance(String friendId, String friendName) {

        ChatFragment chatFragment = new ChatFragment();
        //check if have argument in fragment
        if (friendId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", friendId);
            bundle.putString("name", friendName);
            chatFragment.setArguments(bundle);
        }
        return chatFragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        mApiKey = UserManager.getInstance().getUser("fl_user").getApiKey();

        mMyId = UserManager.getInstance().getUser("fl_user").getId();

        mMyName = UserManager.getInstance().getUser("fl_user").getNickname();

        if (getArguments() != null) {
            mFriendId = getArguments().getString("id");
            mFriendName = getArguments().getString("name");
        }


        mListMessages = new ArrayList<>();
        mAdapter = new ListItemInterfaceAdapter(getActivity(), mListMessages);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_chat;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }


    @Override
    public View onCreateViewFragment(View viewFragment) {

        mListView.setAdapter(mAdapter);

        // Normal transcript mode scrolls to new items only when the list is already at the bottom,
        // and stacking from the bottom fills short conversations from the bottom up.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setStackFromBottom(true);

        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The friend id doubles as the notification id, so a notification posted under that number
        // is removed when the chat opens; Integer.valueOf needs mFriendId to be a decimal integer
        // string.
        cancelNotificactions(Integer.valueOf(mFriendId));
        getMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Paired with AppMain.stopChat in onPause.
        AppMain.startChat(mFriendId);

        startReaderSocket();
        // When the guard passes, history is reloaded and the server is told this conversation's
        // messages are read, on every resume.
        if (isResumed()) {
            getMessages();
            setReadMessages();
        }

        // onConnect shows the "available" banner in blue, hides it after 2000 ms and reloads
        // history, so anything sent while disconnected is picked up.
        FayeManager.getInstance(getActivity()).connectToChat(mMyId, mFriendId, new FayeListener() {
                    @Override
                    public void onConnect() {
                        connected = true;

                        // The hide step is posted back to the UI thread explicitly. isAdded is
                        // checked both before and after that hop because the fragment can be
                        // removed during the delay.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && !isDetached()) {
                                                mTvFaye.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                            }
                        }, 2000);

                        mTvFaye.setText(R.string.text_message_faye_avialable);
                        mTvFaye.setBackgroundColor(0xFF0BABFF);

                        getMessages();
                    }

                    @Override
                    public void onDisconnect() {
                        // The red banner stays visible until the next onConnect, and taps on send
                        // are ignored meanwhile.
                        connected = false;
                        mTvFaye.setVisibility(View.VISIBLE);
                        mTvFaye.setText(R.string.text_error_send_message_unavialable);
                        mTvFaye.setBackgroundColor(Color.RED);
                    }

                    @Override
                    public void onMessage(JSONObject jsonMessage) {


                        // Live messages go through getListItem(String, Message), not
                        // getListItemNew, and skip the convertSecondToMillis and convertTextToHtml
                        // steps applied to history items.
                        Message message = new Message(jsonMessage);

                        BaseMessage msg = (BaseMessage) getListItem(message.getSendUserId(), message);
                        msg.setFriendName(mFriendName);
                        msg.setMyName(mMyName);

                        mListMessages.add((ListItemInterface) msg);
                        mAdapter.notifyDataSetChanged();
                        scrollListView();

                        // Only messages from the other party trigger a read receipt, so the user's
                        // own messages are never reported. The comparison here ignores case,
                        // unlike the exact matching in getListItem.
                        if (!message.getSendUserId().equalsIgnoreCase(mMyId)) {
                            setMessagesRead(message);
                        }
                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocalClient.isConnected()) {
            mLocalClient.disconnectFromServer();
        }

        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        AppMain.stopChat();

        // Both connections close on pause and reopen on resume, so nothing arrives live while
        // paused. Messages from that period are fetched by getMessages on the next resume.
        FayeManager.getInstance(getActivity()).disconnectFromChat(mMyId, mFriendId);
        mLocalClient.disconnectFromServer();
    }

    private void cancelNotificactions(int idNotification) {

        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling an id that has no posted notification does nothing.
        mNotificationManager.cancel(idNotification);
    }

    private void setReadMessages() {

        // Both callbacks are empty, so the outcome of marking messages read is ignored.
        AppMain.getClient().setReadMessages(mFriendId, UserManager.getInstance()
                        .getUser("fl_user").getApiKey(),
                new Callback<ResponseString>() {
                    @Override
                    public void success(ResponseString responseString, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

    }

    private void getMessages() {
        showProgressBar();
        // The callback can run after the fragment has left its activity, so both branches return
        // early on !isAdded before touching views or the progress bar.
        AppMain.getClient().getMessagesByUser(mFriendId, UserManager.getInstance()
                        .getUser("fl_user").getApiKey(),
                new Callback<ResponseGetMessages>() {
                    @Override
                    public void success(ResponseGetMessages response, Response rawResponse) {

                        Log.d("getMessagesByUser", "CALL");
                        if (!isAdded()) return;
                        hideProgressBar();
                        // On success the list is rebuilt from scratch. Clearing first keeps the
                        // repeated calls from onViewCreated, onResume and onConnect from
                        // duplicating entries.
                        if (StaticMethod.checkNullResponse(response)) {
                            if (response.isSuccess()) {
                                mListMessages.clear();
                                mAdapter.notifyDataSetChanged();

                                // Avatars are stored before the loop because getListItemNew copies
                                // mAvatarMy or mAvatarAnother into each item it builds.
                                if (response.getAvatars() != null) {
                                    mAvatarMy = response.getAvatars().getAvatar_my();
                                    mAvatarAnother = response.getAvatars().getAvatar_another();
                                }

                                if (response.getResult() != null) {

                                    for (int i = 0; i < response.getResult().size(); i++) {


                                        BaseMessage msg = (BaseMessage) getListItemNew(response.getResult().get(i).getSend_user_id(), response.getResult().get(i));
                                        msg.setFriendName(mFriendName);
                                        msg.setMyName(mMyName);

                                        msg.convertSecondToMillis();
                                        msg.convertTextToHtml();
                                        mListMessages.add((ListItemInterface) msg);
                                        mAdapter.notifyDataSetChanged();

                                    }
                                    Log.d("MESSAGES_COUNT", String.valueOf(mListMessages.size()));

                                }

                                // Scrolls after the rebuild so the newest message, last in the
                                // list, is in view.
                                scrollListView();
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded()) return;
                        hideProgressBar();
                        showToast(R.string.error_server);
                    }
                });

    }

    /**
     * Matches the sender against the friend id first, then against the user's own id,
     * case-sensitively. For example, with mFriendId "7" and mMyId "3", sender "7" gives a
     * ChatMessage with the friend's avatar, "3" gives a ChatMessageMy with the user's avatar, and
     * any other id gives null.
     */
    private ListItemInterface getListItemNew(String sendUserId, BaseMessage msg) {

        if (sendUserId.equals(mFriendId)) {

            ChatMessage messageItem = new ChatMessage(msg);
            messageItem.setImgAvatar(mAvatarAnother);
            return messageItem;
        } else if (sendUserId.equals(mMyId)) {
            ChatMessageMy messageItem = new ChatMessageMy(msg);
            messageItem.setImgAvatar(mAvatarMy);
            return messageItem;
        }

        return null;
    }

    @OnClick(R.id.btnChatSend)
    void onSendClick() {

        // While the chat channel is down, a tap does nothing and the typed text stays in the box.
        // Text that is empty after trimming is also ignored.
        if (!connected) return;

        String text = mEtText.getText().toString().trim();
        if (text.isEmpty()) return;

        sendMessage(text);

        // The sent text is not added to the list here; the list grows only from onMessage and
        // getMessages.
        mEtText.setText(null);
    }

    private void sendMessage(String text) {

        JSONObject json = new JSONObject();
        try {

            // "time" is whole seconds plus SERVER_OFFSET_TIME, while "created" is raw
            // milliseconds. At 1,700,000,000,123 ms, time is 1,700,000,000 + 10,800 =
            // 1,700,010,800 and created is 1,700,000,000,123.
            json.put("time", (System.currentTimeMillis() / 1000) + SERVER_OFFSET_TIME);
            json.put("message", text == null ? "" : text);
            json.put("send_user_id", mMyId);
            json.put("sender_nickname", mMyName);
            json.put("receiver_user_id", mFriendId);
            json.put("receiver_nickname", mFriendName);
            json.put("created", System.currentTimeMillis());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FayeManager.getInstance(getActivity()).sendMessage(mMyId, mFriendId, json);

    }

    /**
     * Each call creates a new client on "/setRead" whose listener only logs events. The client
     * serves to publish receipts through setMessagesRead, and the timeout and retry values go to
     * connectToServer as strings.
     */
    private void startReaderSocket() {
        Log.d("READER", "startReaderSocket");
        URI fayeURI = URI.create("https://ws.chat-host.example/faye");
        JSONObject additionalParams = new JSONObject();
        try {
            additionalParams.put("timeout", "350");
            additionalParams.put("retry", "5");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String channel = "/setRead";
        mLocalClient = new FayeClient(fayeURI, channel);

        mLocalClient.setFayeListener(new FayeClient.FayeListener() {
            @Override
            public void connectedToServer() {
                Log.d("READER", "connectedToServer");
            }

            @Override
            public void disconnectedFromServer() {
                Log.d("READER", "disconnectedFromServer");
            }

            @Override
            public void subscribedToChannel(String subscription) {
                Log.d("READER", "subscribedToChannel");
            }

            @Override
            public void subscriptionFailedWithError(String error) {
                Log.d("READER", "subscriptionFailedWithError");
            }

            @Override
            public void messageReceived(JSONObject messageJSON) {
                Log.d("READER", "messageReceived: " + messageJSON.toString());
            }

        });
        mLocalClient.connectToServer(additionalParams);
    }

    /**
     * The receipt carries the message's time and both user ids, which together identify the
     * message being acknowledged. It goes out on the reader client created by the latest
     * startReaderSocket.
     */
    private void setMessagesRead(Message message) {
        Log.d("READER", "SETMESSAGEREAD");

        JSONObject objectMessage = new JSONObject();
        try {
            objectMessage.put("time", message.getTime());
            objectMessage.put("send_user_id", message.getSendUserId());
            objectMessage.put("receiver_user_id", message.getReceiverUserId());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        mLocalClient.sendMessage(objectMessage);

    }

    private void scrollListView() {
        // Posting defers the selection until the list has processed the items just added. It
        // selects the last index, or 0 for an empty list.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListMessages.size() > 0 ? mListMessages.size() - 1 : 0);
            }
        });
    }


    /**
     * Builds the item from raw JSON, choosing ChatMessage when friendId equals mFriendId and
     * ChatMessageMy when it equals mMyId, and returns null otherwise.
     */
    private ListItemInterface getListItem(String sendUserId, String friendId, JSONObject json) {

        if (friendId.equals(mFriendId)) {

            ChatMessage messageItem = new ChatMessage(json);
            messageItem.setImgAvatar(mAvatarAnother);
            return messageItem;
        } else if (friendId.equals(mMyId)) {
            ChatMessageMy messageItem = new ChatMessageMy(json);
            messageItem.setImgAvatar(mAvatarMy);
            return messageItem;
        }

        return null;
    }

    /**
     * Called for live messages from onMessage. Like getListItemNew, it returns null for an id that
     * matches neither party.
     */
    private ListItemInterface getListItem(String sendUserId, Message message) {

        // the sender id decides whether the message is shown as the friend's or as my own

        if (sendUserId.equals(mFriendId)) {
            ChatMessage messageItem = new ChatMessage(message);
            messageItem.setImgAvatar(mAvatarAnother);
            return messageItem;
        } else if (sendUserId.equals(mMyId)) {
            ChatMessageMy messageItem = new ChatMessageMy(message);
            messageItem.setImgAvatar(mAvatarMy);
            return messageItem;
        }

        return null;
    }

}
