/*
 * Exercises the messaging lists against a chat service reached over HTTP. Each test registers its
 * own users, links friends and sends messages directly through form posts and a Faye publish. It
 * then signs in through the app's screens and checks what the inbox, contacts and user-search
 * lists show and do. Within a test the order is fixed: create users and data, then openMessages,
 * then page or searchView to reach a list. Many steps finish asynchronously, so checks wait on
 * list counts or toast text instead of asserting at once. The last test swaps the app's static
 * service client by reflection to force failures, then restores it.
 */
package drarator.custodash.fragments.main.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import retrofit.RestAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.ChatActivity;
import drarator.custodash.activities.FL_LoginActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.activities.SearchFriendsActivity;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.gcm.RegistrationIntentService;
import drarator.custodash.network.FLService;
import drarator.custodash.pojo.Contact;
import drarator.custodash.pojo.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 inbox, J17 contacts, J18 user search, J20 unread count; each test makes its own chat users. */
@RunWith(RobolectricTestRunner.class)
public class MessagesListsTest {

    /**
     * Base URL for every form call and for the friends query; the Faye endpoint used by send is
     * separate.
     */
    private static final String CHAT = "https://api.chatservice.example";

    @Before
    public void setUp() throws Exception {
        // Waits for the servers before any test creates users or data.
        TestSupport.awaitStubServers();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Posts a body with the given content type and parses the reply as JSON. Faye answers with an
     * array of messages, so for an array only its first object is returned. getInputStream throws
     * an IOException on an error status, which fails the calling test.
     */
    private static JsonObject post(String url, String body, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            JsonElement reply = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return reply.isJsonArray() ? reply.getAsJsonArray().get(0).getAsJsonObject() : reply.getAsJsonObject();
        }
    }

    private static JsonObject api(String path, String form) throws Exception {
        return post(CHAT + path, form, "application/x-www-form-urlencoded");
    }

    /** Registers and activates a chat user (password "secret"); returns {id, api_key}. */
    private static String[] newUser(String nickname, String email) throws Exception {
        // Registration answers with an activation link in "result". Everything after the link's
        // first '=' is sent as the activation token.
        String link = api("/profile/registration", "nickname=" + nickname + "&email=" + email
                + "&password=secret&passwordRepeat=secret&user_type=1").get("result").getAsString();
        // Activation returns the user object. Its id and api_key become user[0] and user[1] in
        // every later helper call.
        JsonObject user = api("/profile/activate/" + link.substring(link.indexOf('=') + 1), "gcm_token=t")
                .getAsJsonObject("result");
        return new String[]{user.get("id").getAsString(), user.get("api_key").getAsString()};
    }

    private static void befriend(String[] user, String[] friend) throws Exception {
        // The link is made with the user's key and the friend's id, and the call must report
        // status true.
        assertTrue(api("/friends/add", "friend_id=" + friend[0] + "&api_key=" + user[1]).get("status").getAsBoolean());
    }

    /** Sends a chat message the way the chat screen does, over Faye. */
    private static void send(String[] from, String[] to, String text) throws Exception {
        String faye = "https://www.chatservice.example:27020/faye";
        // A Faye handshake comes first, to get the clientId that the publish must carry.
        String clientId = post(faye, "[{\"channel\":\"/meta/handshake\",\"version\":\"1.0\"}]", "application/json")
                .get("clientId").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("send_user_id", from[0]);
        data.addProperty("receiver_user_id", to[0]);
        data.addProperty("message", text);
        // The channel is named from sender and receiver ids in that order, so user 12 writing to
        // user 34 publishes on /personalM_12_34. The data carries both ids and the text.
        String publish = "[{\"channel\":\"/personalM_" + from[0] + "_" + to[0] + "\",\"clientId\":\"" + clientId
                + "\",\"data\":" + data + "}]";
        assertTrue(post(faye, publish, "application/json").get("successful").getAsBoolean());
    }

    private static String friendsOf(String[] user) throws Exception {
        // Reads the raw friends JSON for the user's key; tests only check whether a nickname
        // occurs in that text.
        HttpURLConnection connection = (HttpURLConnection) new URL(CHAT + "/friends?api_key=" + user[1]).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the program's start: dashboards sign-in, drawer Messages, chat sign-in; the Messages tabs show. */
    private static ActivityController<MainActivity> openMessages(String email) throws Exception {
        ActivityController<MainActivity> controller = TestSupport.signInCD();
        MainActivity main = controller.get();
        click(main.getWindow().getDecorView(), R.id.btnNavMessages);
        // The Messages item must open the chat sign-in screen for a result. Its intent is kept so
        // the result can later be delivered against the same request.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        // Main is paused while the sign-in screen is in front and resumed after the result, which
        // lets it reload with the new sign-in.
        controller.pause();
        ActivityController<FL_LoginActivity> loginScreen = Robolectric.buildActivity(FL_LoginActivity.class, toLogin).setup();
        Activity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret");
        click(login.getWindow().getDecorView(), R.id.btnAuth);
        // Sign-in starts the registration service, which Robolectric does not run on its own. It
        // is therefore built from that intent and its handleIntent called here, before waiting for
        // the sign-in screen to finish.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        TestSupport.waitFor(login::isFinishing);
        loginScreen.pause().stop().destroy();
        // RESULT_OK with no data is delivered to main before it resumes.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        return controller;
    }

    private static Fragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        idle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Relies on the container fragment's child fragment list being in page order: index 0 is
        // the inbox and index 1 the contacts.
        return tabs.getChildFragmentManager().getFragments().get(index);
    }

    private static SearchView searchView(Activity activity) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search box is the action view of the toolbar's messaging menu item; idling first
        // lets the menu be built.
        return (SearchView) toolbar.getMenu().findItem(R.id.menu_messaging).getActionView();
    }

    /** The dialog a long press showed ("TAG"), as its root view. */
    private static View dialog(FragmentManager manager) {
        idle();
        return ((DialogFragment) manager.findFragmentByTag("TAG")).getView();
    }

    /** Clicks and lets the click's follow-ups run (the injected listeners re-enable clicks by a post). */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxListsFiltersOpensAChatAndDeletesAHistory() throws Exception {
        String[] me = newUser("Ivo", "j16@chat.example");
        String[] kim = newUser("Kim", "j16-kim@chat.example");
        String[] lou = newUser("Lou", "j16-lou@chat.example");
        send(kim, me, "Hello Ivo");
        send(me, lou, "Lunch, Lou?");
        MainActivity main = openMessages("j16@chat.example").get();
        Fragment inbox = page(main, 0);
        ListView list = inbox.getView().findViewById(R.id.lvInboxMess);
        // Two conversations, one received and one sent. The sent one came last and shows as row 0
        // with its partner and text, so the newest is listed first.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lou", text(row, R.id.tvInboxNickname));
        assertEquals("Lunch, Lou?", text(row, R.id.tvInboxMessage));

        // Filtering ignores case: "KI" keeps only the one matching user. Clicking position 0 must
        // open the chat with that user's id and nickname as extras.
        searchView(main).setQuery("KI", false);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(kim[0], chat.getStringExtra("user_id"));
        assertEquals("Kim", chat.getStringExtra("user_name"));

        // An empty query brings back both rows.
        searchView(main).setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());

        // Kim's row moves while the delete dialog is open; Kim's chat is still the one deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The long press at position 1 picked the user named in the dialog. After the reload, that
        // user's row moves to position 0.
        assertEquals("Delete the chat with Kim?", text(dialog(inbox.getFragmentManager()), R.id.tvNickname));
        send(kim, me, "Still there?");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("newMessage"));
        TestSupport.waitFor(() -> ((Message) list.getAdapter().getItem(0)).getSendUserId().equals(kim[0]));
        click(dialog(inbox.getFragmentManager()), R.id.btnDelete);
        // The one remaining row must be the conversation with the other user. This shows the
        // delete used the user picked at the long press, not whichever row now sits at position 1.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1
                && ((Message) list.getAdapter().getItem(0)).getReceiverUserId().equals(lou[0]));
        assertEquals("The history with Kim was deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsAreSortedUnderLettersFilteredOpenedDeletedAndLeadToTheSearch() throws Exception {
        String[] me = newUser("Ian", "j17@chat.example");
        String[] bea = newUser("Bea", "j17-bea@chat.example");
        // Three friends with mixed-case nicknames, plus one more below, give four contacts.
        for (String nick : new String[]{"zoe", "Abe", "amy"}) befriend(me, newUser(nick, "j17-" + nick + "@chat.example"));
        befriend(me, bea);
        MainActivity main = openMessages("j17@chat.example").get();
        Fragment contacts = page(main, 1);
        StickyListHeadersListView list = contacts.getView().findViewById(R.id.lvInboxMess);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        StickyListHeadersAdapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A header is added for the first row and wherever the header id changes, so each
            // letter shows once and case is ignored in sorting: "A: Abe amy B: Bea Z: zoe ".
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                shown.append(text(adapter.getHeaderView(i, null, list), R.id.tvContactHeaderLetter)).append(": ");
            }
            shown.append(((Contact) adapter.getItem(i)).getFriendNickname()).append(' ');
        }
        assertEquals("A: Abe amy B: Bea Z: zoe ", shown.toString());

        // "BE" matches two nicknames regardless of case, and the match at position 1 is the one
        // befriended last. Clicks go through getWrappedList because StickyListHeadersListView
        // wraps a ListView.
        searchView(main).setQuery("BE", false);
        assertEquals(2, list.getAdapter().getCount());
        list.getWrappedList().performItemClick(null, 1, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bea[0], chat.getStringExtra("user_id"));

        list.getWrappedList().getOnItemLongClickListener().onItemLongClick(list.getWrappedList(), null, 1, 1);
        assertEquals("Bea", text(dialog(contacts.getFragmentManager()), R.id.tvNickname));
        click(dialog(contacts.getFragmentManager()), R.id.btnDelete);
        // The delete leaves one row in the filtered list, and the server no longer lists that
        // friend.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(friendsOf(me).contains("Bea"));
        searchView(main).setQuery("", false);
        // Clearing the query shows three contacts, so the delete also left the full list.
        assertEquals(3, list.getAdapter().getCount());

        // The floating button must start the user search screen.
        click(contacts.getView(), R.id.fab);
        assertEquals(SearchFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userSearchAddsAndRemovesFriendsAndOpensAChat() throws Exception {
        String[] me = newUser("Ina", "j18@chat.example");
        String[] quillan = newUser("Quillan", "j18-quillan@chat.example");
        String[] quillon = newUser("Quillon", "j18-quillon@chat.example");
        befriend(me, quillan);
        MainActivity main = openMessages("j18@chat.example").get();
        Fragment contacts = page(main, 1);
        TestSupport.waitFor(() -> ((StickyListHeadersListView) contacts.getView().findViewById(R.id.lvInboxMess)).getAdapter().getCount() == 1);
        click(contacts.getView(), R.id.fab);
        // The search screen is built from the intent the button started, so it runs with whatever
        // extras the contacts page passed.
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        FragmentManager manager = search.getSupportFragmentManager();
        ListView list = search.findViewById(R.id.lvUsers);

        // Two characters are below the three-character minimum, so submitting only shows a toast.
        searchView(search).setQuery("qu", true);
        assertEquals("Type at least 3 characters to search", ShadowToast.getTextOfLatestToast());
        searchView(search).setQuery("QUILL", true);
        // "QUILL" matches both users. The in-contacts marker shows only on the existing friend at
        // position 0.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tvSearchUserInContacts).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvSearchUserInContacts).getVisibility());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // For a non-friend the dialog offers adding. After the add toast, row 1's marker must show
        // and the server must list the new friend.
        assertEquals("Add to friends", text(dialog(manager), R.id.btnAdd));
        click(dialog(manager), R.id.btnAdd);
        TestSupport.waitFor(() -> "Quillon was added to your friends".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvSearchUserInContacts).getVisibility());
        assertTrue(friendsOf(me).contains("Quillon"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // For an existing friend the same button reads "Remove from friends". Clicking it hides
        // the marker and drops the friend on the server.
        assertEquals("Remove from friends", text(dialog(manager), R.id.btnAdd));
        click(dialog(manager), R.id.btnAdd);
        TestSupport.waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.tvSearchUserInContacts)
                .getVisibility() == View.GONE);
        assertFalse(friendsOf(me).contains("Quillan"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The message button must start the chat with the picked user's id and nickname.
        click(dialog(manager), R.id.btnMessage);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(quillon[0], chat.getStringExtra("user_id"));
        assertEquals("Quillon", chat.getStringExtra("user_name"));

        // A refused search (the key was signed out) empties the shown list.
        api("/profile/logout", "api_key=" + UserManager.getInstance().getUser("fl_user").getApiKey());
        // After the key the app holds under "fl_user" is logged out, the resubmitted search is
        // refused. The list loses its rows and the toast shows the server's message.
        searchView(search).setQuery("QUILL", true);
        TestSupport.waitFor(() -> list.getChildCount() == 0);
        assertEquals("Unknown api_key, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrawerShowsTheUnreadCountAndRefreshesItOnANewMessage() throws Exception {
        String[] me = newUser("Ole", "j20@chat.example");
        String[] ned = newUser("Ned", "j20-ned@chat.example");
        send(ned, me, "One");
        send(ned, me, "Two");
        MainActivity main = openMessages("j20@chat.example").get();
        TextView label = main.findViewById(R.id.btnNavMessages);
        // Two unread messages from one sender show as "Messages (2)" in the drawer. A third
        // message plus the newMessage broadcast must raise the label to 3.
        TestSupport.waitFor(() -> label.getText().toString().equals("Messages (2)"));
        send(ned, me, "Three");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("newMessage"));
        TestSupport.waitFor(() -> label.getText().toString().equals("Messages (3)"));
    }

    @Test
    public void aRefusedRequestShowsTheServersMessageAndAFailedOneTheServerErrorToast() throws Exception {
        String[] me = newUser("Una", "err@chat.example");
        String[] vic = newUser("Vic", "err-vic@chat.example");
        befriend(me, vic);
        send(vic, me, "Hi");
        ActivityController<MainActivity> controller = openMessages("err@chat.example");
        MainActivity main = controller.get();
        Fragment inbox = page(main, 0);
        ListView list = inbox.getView().findViewById(R.id.lvInboxMess);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // Vic deletes the chat first, so the server refuses the second delete.
        api("/messages/deleteHistory", "user_id=" + me[0] + "&api_key=" + vic[1]);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(dialog(inbox.getFragmentManager()), R.id.btnDelete);
        // The refused delete must show the server's own text as the toast.
        TestSupport.waitFor(() -> "There are no messages with Vic".equals(ShadowToast.getTextOfLatestToast()));

        // Nothing listens on port 9: the requests fail.
        Field client = AppMain.class.getDeclaredField("sClient");
        // The app's static client field is made accessible so it can be replaced. Its old value is
        // kept in working so it can be put back.
        client.setAccessible(true);
        Object working = client.get(null);
        // The new client's endpoint is the chat URL with port 9, so its requests fail to connect.
        client.set(null, new RestAdapter.Builder().setEndpoint(CHAT + ":9").build().create(FLService.class));
        Fragment contacts = page(main, 1);
        StickyListHeadersListView contactList = contacts.getView().findViewById(R.id.lvInboxMess);
        TestSupport.waitFor(() -> contactList.getAdapter().getCount() == 1);
        contactList.getWrappedList().getOnItemLongClickListener().onItemLongClick(contactList.getWrappedList(), null, 0, 0);
        click(dialog(contacts.getFragmentManager()), R.id.btnDelete);
        // A failed delete shows the generic error toast, and the friend stays on the server.
        TestSupport.waitFor(() -> "Server error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(friendsOf(me).contains("Vic"));

        // Refused reloads (the key was signed out) empty the shown lists.
        client.set(null, working);
        // The working client is restored before the key is logged out, so the reloads reach the
        // server and are refused rather than failing to connect.
        api("/profile/logout", "api_key=" + UserManager.getInstance().getUser("fl_user").getApiKey());
        // Pausing then resuming makes main reload both lists; the wait ends once neither list
        // shows a row.
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getChildCount() == 0 && contactList.getWrappedList().getChildCount() == 0);
    }
}
