/*
 * Drives the launcher and the dashboards sign-in screen under Robolectric and checks three things:
 * which screen starts next, what the user manager holds for "cd_user" afterwards, and which toast
 * appears. Each test builds its activity through the full lifecycle with setup(). Before each
 * test, setUp waits on TestSupport.awaitStubServers, so no sign-in request is sent early. After
 * each test, tearDown resets the singletons, so a user signed in by one test is not seen by the
 * next.
 */
package drarator.custodash.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.datamanagers.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and J2 sign-in to the dashboards service. */
@RunWith(RobolectricTestRunner.class)
public class CustoDashSignInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitStubServers();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void launchOpensSignInWhenSignedOutAndMainWhenSignedIn() throws Exception {
        // With no api key stored, the launcher's next started activity is LoginActivity, and the
        // launcher finishes itself.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Setting any api key on "cd_user" is enough for a second launcher to route to
        // MainActivity, because it reads the same singleton that was just changed.
        UserManager.getInstance().getUser("cd_user").setApiKey("key");
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMainScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The email is padded with spaces, and the getEmail assertion below expects the trimmed
        // form, so the screen trims the email before storing it.
        TestSupport.submitSignIn(login, " demo@dash.example ", "demo123");
        Intent next = TestSupport.nextStarted(login);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserManager.UserData user = UserManager.getInstance().getUser("cd_user");
        assertTrue(user.isLogined());
        assertEquals("demo@dash.example", user.getEmail());
    }

    @Test
    public void aReplyAfterTheSignInScreenWentIsDropped() throws Exception {
        // This test goes through a controller instead of submitSignIn, so that it can take the
        // screen through pause, stop and destroy while the request is still pending.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.etLoginEmail)).setText("demo@dash.example");
        ((EditText) login.get().findViewById(R.id.etLoginPassword)).setText("demo123");
        login.get().findViewById(R.id.btnAuth).performClick();
        // There is no assertion here, so the test passes as long as delivering the reply to the
        // destroyed screen throws nothing.
        login.pause().stop().destroy();
        TestSupport.resetSingletons(); // runs the reply
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An email made only of whitespace is refused in the same way as an empty one, before any
        // request is made.
        TestSupport.submitSignIn(login, " ", "demo123");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        TestSupport.submitSignIn(login, "demo@dash.example", "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        TestSupport.submitSignIn(login, "demo@dash.example", "wrong");
        // A wrong password does reach the server, so the test waits until the email field is
        // enabled again, which means the reply has been handled, before it reads the toast.
        TestSupport.waitFor(() -> login.findViewById(drarator.custodash.R.id.etLoginEmail).isEnabled());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().getUser("cd_user").isLogined());
        assertFalse(login.isFinishing());
    }
}
