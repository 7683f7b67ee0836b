/*
 * Runs the chat features against the stub servers. Each test signs in through the chat sign-in
 * screen, then works with the chat screen, push notifications or one of the socket services. Peer
 * objects play the other user over a Faye connection of their own. Replies arrive asynchronously,
 * so the tests poll with TestSupport.waitFor, which idles the main looper between checks. tearDown
 * disconnects every peer before it resets the singletons, so that no socket traffic reaches the
 * next test. Each test uses its own pair of user ids, which keeps histories and unread counts from
 * mixing between tests.
 */
package drarator.custodash.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fayeclient.FayeClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.messaging.ChatFragment;
import drarator.custodash.gcm.MyGcmListenerService;
import drarator.custodash.gcm.RegistrationIntentService;
import drarator.custodash.network.faye.FayeManager;
import drarator.custodash.network.faye.NewMessagesSocketService;
import drarator.custodash.network.faye.ProfileSocketService;
import drarator.custodash.pojo.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19 chat over Faye, J21 push notifications, J22 socket services. Each test has a conversation of
 * its own: Dave (4) with Carol (3), Alicia (5) with Bob (2), Alicia with Erin (6).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The other side of a conversation: a Faye client of its own on the chat's channel. */
    private static class Peer implements FayeClient.FayeListener {
        /**
         * This client is separate from the app's clients but subscribes to the same channel, so
         * the app receives its sends as if the other user had written them.
         */
        final FayeClient client;
        /**
         * Filled in the Faye listener callback and read on the test thread, so the list is
         * synchronized.
         */
        final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
        /**
         * volatile, so the test thread polling in waitFor sees the write made by the listener
         * callback.
         */
        volatile boolean subscribed;

        Peer(String channel) throws Exception {
            client = new FayeClient(URI.create("https://ws.static.chatservice.example/faye"), channel);
            client.setFayeListener(this);
            client.connectToServer(new JSONObject());
            // The constructor returns only after the subscription is confirmed, so a send right
            // after it goes to a live channel. If the confirmation never comes, waitFor fails the
            // test after its limit.
            TestSupport.waitFor(() -> subscribed);
        }

        void send(String from, String to, String text) throws Exception {
            // The fields carry the sender id, the receiver id and the text.
            client.sendMessage(new JSONObject().put("send_user_id", from).put("receiver_user_id", to)
                    .put("message", text));
        }

        /**
         * Keeps the text of the latest message from that sender, because each later match
         * overwrites it. The result is null if that sender sent nothing.
         */
        String lastFrom(String userId) {
            String text = null;
            // A synchronized list has to be locked while it is iterated; otherwise an add from the
            // callback during the loop can throw ConcurrentModificationException.
            synchronized (received) {
                for (JSONObject message : received) {
                    if (message.optString("send_user_id").equals(userId)) text = message.optString("message");
                }
            }
            return text;
        }

        public void connectedToServer() {
        }

        public void disconnectedFromServer() {
        }

        public void subscribedToChannel(String subscription) {
            subscribed = true;
        }

        public void subscriptionFailedWithError(String error) {
        }

        public void messageReceived(JSONObject json) {
            received.add(json);
        }
    }

    /**
     * Every peer made through peer(), kept so that tearDown can disconnect it.
     */
    private final List<Peer> mPeers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub servers start beside the tests and may not be listening yet.
        TestSupport.awaitStubServers();
    }

    @After
    public void tearDown() throws Exception {
        for (Peer peer : mPeers) {
            // Peers are closed before the reset, so that their messages can't arrive after it.
            peer.client.disconnectFromServer();
        }
        TestSupport.resetSingletons();
    }

    private Peer peer(String channel) throws Exception {
        Peer peer = new Peer(channel);
        mPeers.add(peer);
        return peer;
    }

    /** Signs in to the chat service through its sign-in screen. */
    private static void signInChat(String email, String password) throws Exception {
        Activity login = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        // The sign-in form fields are filled in above, then the sign-in button is clicked.
        login.findViewById(R.id.btnAuth).performClick();
        // Idling runs the work the click posted, so the request goes out and the push registration
        // service's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records a started service but does not run it, so the registration service
        // is built and run here with that same intent.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The sign-in screen finishes once sign-in is complete, and only then does this return.
        TestSupport.waitFor(login::isFinishing);
    }

    /** What the chat service answers to GET path for the signed-in user. */
    private static String fromServer(String path) throws Exception {
        // The key of the account stored under "fl_user", which is the chat account signed in
        // above.
        String key = UserManager.getInstance().getUser("fl_user").getApiKey();
        // "api_key=" is appended straight after the path, so the path must end in "?" or "&". For
        // example, "/messages/unread?" becomes "/messages/unread?api_key=" plus the key.
        try (InputStream in = new URL("https://api.chatservice.example" + path + "api_key=" + key).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ActivityController<ChatActivity> openChat(String userId, String userName) {
        // The other user's id and name go in as extras, the same ones a notification's intent
        // carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.USER_ID, userId).putExtra(ChatActivity.USER_NAME, userName);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Row i of the chat list as drawn: its tag ("msg" or "msg_my") and text. */
    private static String row(Activity chat, int i) {
        ListView list = chat.findViewById(R.id.lvChat);
        // Asks the adapter for a fresh view of row i, so the check covers what it would draw now
        // and not a recycled view.
        View view = list.getAdapter().getView(i, null, list);
        return view.getTag() + ": " + ((TextView) view.findViewById(R.id.tvChatMessage)).getText();
    }

    private static int rows(Activity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.lvChat)).getAdapter();
        // The number of rows the adapter currently holds.
        return adapter.getCount();
    }

    /** Taps Send; the button takes the next tap only after the main looper has run. */
    private static void send(Activity chat) {
        chat.findViewById(R.id.btnChatSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records every notification posted. The tests look each one up by an id equal
        // to the sender's user id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean broadcast(String action) {
        // Checks every broadcast the application has sent since the test began.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void chatShowsHistoryMarksItReadAndExchangesMessagesLive() throws Exception {
        // Signs in as user 4. The peer below plays user 3 on the channel for the pair 3 and 4.
        signInChat("dave@chat.example", "dave123");
        Peer carol = peer("/personalM_3_4");
        // Before the chat opens, the server reports one unread message for this user.
        assertTrue(fromServer("/messages/unread?").contains("\"result\":\"1\""));

        ActivityController<ChatActivity> controller = openChat("3", "Carol");
        final ChatActivity chat = controller.get();
        final TextView banner = chat.findViewById(R.id.tvChatFaye);
        // Waits for the "Connected" banner and both history rows. Opening the chat also marks the
        // history as read, so the unread count has dropped to 0.
        TestSupport.waitFor(() -> banner.getText().toString().equals("Connected") && rows(chat) == 2);
        assertEquals("msg_my: Did you see the new support tickets?", row(chat, 0));
        assertEquals("msg: Yes, I am on them.", row(chat, 1));
        assertTrue(fromServer("/messages/unread?").contains("\"result\":\"0\""));

        // The text carries markup, and the row shows it with the tags removed.
        carol.send("3", "4", "Coffee at <b>three</b>?");
        TestSupport.waitFor(() -> rows(chat) == 3);
        assertEquals("msg: Coffee at three?", row(chat, 2));
        // Polls the server again because the live message's read mark is sent asynchronously.
        TestSupport.waitFor(() -> fromServer("/messages/unread?").contains("\"result\":\"0\""));

        EditText text = chat.findViewById(R.id.etChatText);
        // A message of only blanks is not sent, and the field keeps its text.
        text.setText("   ");
        send(chat);
        assertEquals("   ", text.getText().toString());
        text.setText("On my way");
        send(chat);
        // Waits both for the peer to receive the message and for the screen to show it as its own
        // row.
        TestSupport.waitFor(() -> carol.lastFrom("4") != null && rows(chat) == 4);
        assertEquals("On my way", carol.lastFrom("4"));
        assertEquals("msg_my: On my way", row(chat, 3));
        assertEquals("", text.getText().toString());
        controller.pause().stop().destroy();

        // Reopening loads the history from the server again. The four rows show that the live
        // messages were stored there too.
        controller = openChat("3", "Carol");
        final ChatActivity again = controller.get();
        TestSupport.waitFor(() -> rows(again) == 4);
        assertEquals("msg: Coffee at three?", row(again, 2));
        assertEquals("msg_my: On my way", row(again, 3));

        // A pause closes the read-marks client; on resume a refused history reload keeps the rows.
        FayeClient reader = reader(again);
        TestSupport.waitFor(reader::isConnected);
        controller.pause();
        assertFalse(reader.isConnected());
        // Swaps in a key the server rejects, so the history reload on resume fails.
        UserManager.getInstance().getUser("fl_user").setApiKey("signed-out");
        controller.resume();
        // The refusal shows the server's message as a toast, and the rows loaded earlier stay in
        // the list.
        TestSupport.waitFor(() -> "Unknown api_key, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(again));
        controller.pause().stop().destroy();
    }

    private static FayeClient reader(ChatActivity chat) throws Exception {
        // Reads the chat fragment's private mLocalClient field. The fragment is the first one in
        // the activity's fragment manager.
        Field client = ChatFragment.class.getDeclaredField("mLocalClient");
        client.setAccessible(true);
        return (FayeClient) client.get(chat.getSupportFragmentManager().getFragments().get(0));
    }

    /** Whether a runnable of FayeManager's waits on the main looper. */
    private static boolean fayeManagerQueued() throws Exception {
        // Walks the main looper's pending messages through the private fields mMessages and next.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = android.os.Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        // Holds the queue's own lock, because other threads may add messages to the list during
        // the walk.
        synchronized (queue) {
            for (android.os.Message m = (android.os.Message) head.get(queue); m != null; m = (android.os.Message) next.get(m)) {
                // The name prefix also matches anonymous and nested classes declared inside
                // FayeManager.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(FayeManager.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingAChatWhoseSubscriptionAnswerIsQueuedDropsTheAnswer() throws Exception {
        // Signs in as user 5 and opens the chat with user 2.
        signInChat("alicia@chat.example", "alicia123");
        ActivityController<ChatActivity> chat = openChat("2", "Bob");
        // Polls up to 3000 times, 20 ms apart (60 s), until FayeManager has posted its answer and
        // the looper has not yet run it.
        for (int i = 0; !fayeManagerQueued(); i++) {
            assertTrue(i < 3000);
            Thread.sleep(20);
        }
        // Destroys the chat while the answer is still queued, then idles so that the answer is
        // delivered after the screen is gone. The test passes if that throws nothing.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(String userId, String nickname, String text) throws Exception {
        // The avatar address is built from the user id and sent URL-encoded in the sender_avatar
        // extra.
        String avatar = "https://api.chatservice.example/avatars/" + userId + ".png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra("from", "sender").putExtra("type", "1").putExtra("message", text)
                .putExtra("send_user_id", userId).putExtra("sender_nickname", nickname)
                .putExtra("sender_avatar", URLEncoder.encode(avatar, "UTF-8"));
        // Delivers the push as GCM would, by starting the listener service with these extras.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aChatPushPostsANotificationThatOpensTheChatButNotWhileThatChatIsOpen() throws Exception {
        signInChat("alicia@chat.example", "alicia123");
        // A push from user 2. Its notification carries the id 2 and the title "CD: " plus the
        // nickname, and the markup is removed from the text.
        push("2", "Bob", "Are you <i>there</i>?");
        TestSupport.waitFor(() -> notifications().getNotification(2) != null);
        Notification notification = notifications().getNotification(2);
        assertEquals("CD: Bob", shadowOf(notification).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.getLargeIcon());
        // The push is also broadcast with the NEW_MSG action.
        assertTrue(broadcast(MyGcmListenerService.NEW_MSG));
        push("6", "Erin", "Me too");
        TestSupport.waitFor(() -> notifications().getNotification(6) != null);
        assertEquals("6", shadowOf(notifications().getNotification(6).contentIntent).getSavedIntent()
                .getStringExtra(ChatActivity.USER_ID));
        // User 999 has no avatar on the stub server. The notification is still posted, but without
        // a large icon.
        push("999", "Finn", "No avatar here");
        TestSupport.waitFor(() -> notifications().getNotification(999) != null);
        assertNull(notifications().getNotification(999).getLargeIcon());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra(ChatActivity.USER_ID));
        // Opening the chat from the notification's intent removes notification 2. While that chat
        // is open, a new push from the same user posts nothing.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        assertNull(notifications().getNotification(2));
        push("2", "Bob", "Hello?");
        // Idles the main looper so that any posting has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications().getNotification(2));
        chat.pause().stop().destroy();
    }

    /** Waits until the service's Faye clients have subscribed to its channel so many times. */
    private static void awaitSubscribed(String tag, String channel, int times) throws Exception {
        // Counts the subscription lines under the service's log tag. The count must match exactly,
        // so extra subscriptions also end in a timeout.
        TestSupport.waitFor(() -> {
            int subscribed = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains("Subscribed to channel " + channel)) subscribed++;
            }
            return subscribed == times;
        });
    }

    @Test
    public void newMessagesServiceNotifiesOfAMessageToTheSignedInUser() throws Exception {
        signInChat("alicia@chat.example", "alicia123");
        // Started without extras, the service subscribes to the channel for the signed-in user, id
        // 5.
        ServiceController<NewMessagesSocketService> service =
                Robolectric.buildService(NewMessagesSocketService.class).create().startCommand(0, 1);
        awaitSubscribed("NewMessagesSocketService", "/newMessages_5", 1);
        // A second start replaces the client and closes the first one.
        Field client = NewMessagesSocketService.class.getDeclaredField("mClient");
        client.setAccessible(true);
        // Keeps the first client so the test can check that the second start disconnects it.
        FayeClient first = (FayeClient) client.get(service.get());
        service.startCommand(0, 2);
        assertFalse(first.isConnected());
        awaitSubscribed("NewMessagesSocketService", "/newMessages_5", 2);

        // A peer on the personal channel of users 5 and 6 sends to user 5. The service posts
        // notification 6, titled with the sender's nickname.
        peer("/personalM_5_6").send("6", "5", "Welcome aboard");
        TestSupport.waitFor(() -> notifications().getNotification(6) != null);
        Notification notification = notifications().getNotification(6);
        assertEquals("New message from Erin", shadowOf(notification).getContentTitle().toString());
        assertEquals("Welcome aboard", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.getLargeIcon());
        assertEquals("6", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(ChatActivity.USER_ID));
        // The NEW_MSG broadcast may come after the notification, so the test waits for it.
        TestSupport.waitFor(() -> broadcast(NewMessagesSocketService.NEW_MSG));
        service.destroy();
    }

    @Test
    public void profileServiceRebroadcastsTheMessagesOfItsChat() throws Exception {
        signInChat("alicia@chat.example", "alicia123");
        // The "friend" extra names the other user. The channel joins the signed-in id 5 with
        // friend id 6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileSocketService.class)
                .putExtra("friend", "6");
        ServiceController<ProfileSocketService> service =
                Robolectric.buildService(ProfileSocketService.class, intent).create().startCommand(0, 1);
        awaitSubscribed("ProfileSocketService", "/personalM_5_6", 1);
        // The connect broadcast's action ends with the friend's id.
        assertTrue(broadcast(ProfileSocketService.CHAT_CONNECTED + "6"));

        peer("/personalM_5_6").send("6", "5", "See you at nine");
        TestSupport.waitFor(() -> broadcast(ProfileSocketService.CHAT_MESSAGE + "6"));
        Message message = null;
        // Keeps the last matching broadcast. Its "data" extra is a serialized Message.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().equals(ProfileSocketService.CHAT_MESSAGE + "6")) {
                message = (Message) sent.getSerializableExtra("data");
            }
        }
        assertEquals("See you at nine", message.getMessage());
        assertEquals("6", message.getSendUserId());
        service.destroy();
        // Destroying the service clears the chat user id kept in AppMain.
        assertNull(AppMain.getUserIdChat());
    }
}
