/*
 * Covers the chat side of the app: opening Messages from the drawer, signing in or registering in
 * FL_LoginActivity, the password reminder, and signing out of Messages. A submit makes the screen
 * start RegistrationIntentService for a push token, and the request goes out only after that
 * service has run. For that reason the tests run the service themselves with
 * runStartedRegistrationService, then poll with TestSupport.waitFor until the screen finishes or
 * enables its button again. The type, click and shown helpers act on an activity's views and drain
 * the main looper, so that clicks and fragment swaps take effect before the next assertion.
 */
package drarator.custodash.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.fragments.auth.FL_ForgotPasswordFragment;
import drarator.custodash.fragments.auth.FL_LoginFragment;
import drarator.custodash.fragments.auth.FL_RegistrationFragment;
import drarator.custodash.fragments.custodash.WorkspaceTabFragment;
import drarator.custodash.fragments.main.messages.MessagesTabFragment;
import drarator.custodash.gcm.RegistrationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 chat sign-in, J14 registration, J15 password reminder, J23 chat sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MessagesSignInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitStubServers();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Draining the main looper after the click lets any fragment transaction or message posted
        // by the click run before the caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the push-token service the screen started, as the system would. */
    private static void runStartedRegistrationService() {
        // This takes the next service start that Robolectric recorded. If none was recorded, the
        // value is null and the next line throws; if another service was started, the assertion
        // fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, standing in for
        // the system's worker thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    private static Fragment shown(Activity activity, int container) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void messagesAsksForChatSignInAndAGoodLoginShowsTheTabs() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        click(main, R.id.btnNavMessages);
        // Because the chat user is not signed in, Messages opens FL_LoginActivity for a result.
        // The intent is kept so that the result can be handed back to MainActivity later.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FL_LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The login screen is built from that same intent, just as the system would start it.
        final Activity login = Robolectric.buildActivity(FL_LoginActivity.class, toLogin).setup().get();
        type(login, R.id.etLoginEmail, "alice@chat.example");
        type(login, R.id.etLoginPassword, "alice123");
        click(login, R.id.btnAuth);
        runStartedRegistrationService();
        TestSupport.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserManager.UserData user = UserManager.getInstance().getUser("fl_user");
        // The id and nickname are not typed into the form, so they can only come from the server's
        // reply for this account.
        assertEquals("1", user.getId());
        assertEquals("Alice", user.getNickname());
        assertTrue(user.isLogined());
        assertFalse(UserStore.getInstance().getGCM_TOKEN().isEmpty());

        // The result is delivered to MainActivity by hand, and on RESULT_OK MainActivity switches
        // the container to the message tabs.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(shown(main, R.id.container) instanceof MessagesTabFragment);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirToasts() throws Exception {
        final Activity login = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        // Two spaces count as an empty email.
        type(login, R.id.etLoginEmail, "  ");
        click(login, R.id.btnAuth);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etLoginEmail, "alice@chat.example");
        click(login, R.id.btnAuth);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etLoginPassword, "wrong");
        click(login, R.id.btnAuth);
        // The button stays disabled from the submit until the reply arrives. Because the request
        // waits on the push token, the service is run only after this check.
        assertFalse(login.findViewById(R.id.btnAuth).isEnabled());
        runStartedRegistrationService();
        TestSupport.waitFor(() -> login.findViewById(R.id.btnAuth).isEnabled());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().getUser("fl_user").isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationFromTheLoginLinkCreatesActivatesAndSignsIn() throws Exception {
        final Activity login = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        click(login, R.id.tvReg);
        assertTrue(shown(login, R.id.fContainer) instanceof FL_RegistrationFragment);
        type(login, R.id.etUsername, "Frank");
        type(login, R.id.etEmail, "frank@chat.example");
        type(login, R.id.etPassword, "frank123");
        click(login, R.id.btnRegistration);
        runStartedRegistrationService();
        TestSupport.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserManager.UserData user = UserManager.getInstance().getUser("fl_user");
        assertTrue(user.isLogined());
        assertEquals("Frank", user.getNickname());
        assertEquals("frank@chat.example", user.getEmail());
        // Only the lower bound is checked, because the id the server gives a new account is not
        // fixed.
        assertTrue(Integer.parseInt(user.getId()) > 6);
    }

    @Test
    public void registrationLeftWhileTheServerAnswersDropsTheReply() throws Exception {
        ActivityController<FL_LoginActivity> controller = Robolectric.buildActivity(FL_LoginActivity.class).setup();
        final Activity login = controller.get();
        // tvReg swaps the registration fragment into R.id.fContainer in the same activity, so all
        // later fields are found through that activity.
        click(login, R.id.tvReg);
        type(login, R.id.etUsername, "Hana");
        type(login, R.id.etEmail, "hana@chat.example");
        type(login, R.id.etPassword, "hana123");
        click(login, R.id.btnRegistration);
        runStartedRegistrationService();
        shadowOf(Looper.getMainLooper()).idle(); // the receiver sends the registration
        // The screen is destroyed before the registration replies arrive. The test passes if
        // handling them afterwards throws nothing.
        controller.pause().stop().destroy();
        TestSupport.resetSingletons(); // runs the replies
    }

    @Test
    public void forgotPasswordSendsTheReminderAndAnUnknownEmailShowsTheServersMessage() throws Exception {
        final Activity login = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        click(login, R.id.tvForgotPwd);
        assertTrue(shown(login, R.id.fContainer) instanceof FL_ForgotPasswordFragment);

        type(login, R.id.etEmail, "nobody@chat.example");
        click(login, R.id.btnRestore);
        // An unknown email leaves the fragment in place, so the first toast is the only sign that
        // the reply has been handled.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account with the email nobody@chat.example", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login, R.id.fContainer) instanceof FL_ForgotPasswordFragment);

        type(login, R.id.etEmail, "bob@chat.example");
        click(login, R.id.btnRestore);
        // A known email sends the user back to FL_LoginFragment, so waiting for that swap waits
        // for the reply.
        TestSupport.waitFor(() -> shown(login, R.id.fContainer) instanceof FL_LoginFragment);
        assertEquals("A password reminder was sent to bob@chat.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutOfMessagesForgetsTheChatUserAndReturnsToTheWorkspace() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.signInCD();
        MainActivity main = controller.get();
        // The chat sign-in happens in a separate FL_LoginActivity, not through the drawer, so
        // MainActivity only sees it after it pauses and resumes.
        final Activity login = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        type(login, R.id.etLoginEmail, "bob@chat.example");
        type(login, R.id.etLoginPassword, "bob123");
        click(login, R.id.btnAuth);
        runStartedRegistrationService();
        TestSupport.waitFor(login::isFinishing);
        controller.pause().resume(); // signed in while the main screen was up
        click(main, R.id.btnNavMessages);
        assertTrue(shown(main, R.id.container) instanceof MessagesTabFragment);

        // Logging out from the menu clears "fl_user" and empties the stored push token. The
        // container then goes back to the workspace tabs, with Projects activated again.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        TestSupport.waitFor(() -> shown(main, R.id.container) instanceof WorkspaceTabFragment);
        assertFalse(UserManager.getInstance().getUser("fl_user").isLogined());
        assertEquals("", UserStore.getInstance().getGCM_TOKEN());
        assertTrue(main.findViewById(R.id.btnNavProjects).isActivated());
    }
}
