/*
 * Checks the main screen's navigation drawer in four ways: the signed-in email in its header,
 * which fragment each button puts in R.id.container, which button is marked activated, and the two
 * back presses needed to leave. It also checks that the exit button signs both users out. The
 * shown helper drains the main looper first, because a fragment transaction started by a click
 * only takes effect once queued work runs. tearDown resets the singletons so that user state does
 * not leak between tests.
 */
package drarator.custodash.activities;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.custodash.WorkspaceTabFragment;
import drarator.custodash.fragments.main.SendFeedbackFragment;
import drarator.custodash.fragments.main.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 the main screen's drawer and J10 sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerShowsTheUserSwitchesScreensAndBackTwiceExits() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        assertEquals("demo@dash.example", ((TextView) main.findViewById(R.id.tvNavDrawerUser)).getText().toString());
        assertTrue(shown(main) instanceof WorkspaceTabFragment);

        main.findViewById(R.id.btnNavSettings).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        // The pressed drawer button becomes activated, and the Projects button loses that state;
        // the same swap is checked again when going back to Projects.
        assertTrue(main.findViewById(R.id.btnNavSettings).isActivated());
        assertFalse(main.findViewById(R.id.btnNavProjects).isActivated());
        main.findViewById(R.id.btnNavSendFeedback).performClick();
        assertTrue(shown(main) instanceof SendFeedbackFragment);
        main.findViewById(R.id.btnNavProjects).performClick();
        assertTrue(shown(main) instanceof WorkspaceTabFragment);
        assertTrue(main.findViewById(R.id.btnNavProjects).isActivated());
        assertFalse(main.findViewById(R.id.btnNavSendFeedback).isActivated());

        // The first back press only shows a warning toast and keeps the activity. The second
        // press, with no other step in between, finishes it.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedOutHeaderStaysAndAnUnreadCountAfterTheScreenWentIsDropped() throws Exception {
        TestSupport.awaitStubServers();
        // Only the chat user "fl_user" has a key, so the header still shows the signed-out text
        // that belongs to the dashboards user.
        UserManager.getInstance().getUser("fl_user").setApiKey("chat-key");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Please sign in", ((TextView) main.get().findViewById(R.id.tvNavDrawerUser)).getText().toString());
        // Back on the screen, the drawer asks for the unread count; the screen goes before the reply.
        main.pause().resume().pause().stop().destroy();
        TestSupport.resetSingletons(); // runs that reply
    }

    @Test
    public void exitSignsOutBothUsers() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        // Both users are signed in before exit, so the checks below show that exit clears each of
        // them and not only the dashboards user.
        UserManager.getInstance().getUser("fl_user").setApiKey("chat-key");

        main.findViewById(R.id.btnNavExit).performClick();

        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(UserManager.getInstance().getUser("cd_user").isLogined());
        assertFalse(UserManager.getInstance().getUser("fl_user").isLogined());
    }
}
