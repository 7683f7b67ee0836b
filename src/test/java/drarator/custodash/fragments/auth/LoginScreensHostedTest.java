/*
 * Hosts LoginMainFragment and LoginFragment inside FL_LoginActivity and drives them: the email
 * login and signup dialogs, the btnLoginFB button, and a dashboards login that waits for a push
 * token. host commits the fragment with commitNow, so its view exists before the test clicks.
 * dialog drains the main looper and then finds a DialogFragment by tag in the parent's fragment
 * manager. A successful sign-in is judged by assertSignedIn, which waits for the host to finish
 * with RESULT_OK and checks that the stored "fl_user" has a non-empty api key, id, email and
 * nickname.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.FL_LoginActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.gcm.RegistrationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 the login screens nothing opens yet, hosted in the chat sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensHostedTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitStubServers();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FL_LoginActivity.class).setup().get();
        // commitNow applies the replace at once, so fragment.getView() is not null as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fContainer, fragment).commitNow();
        return host;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog(Fragment parent, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // If no fragment has the tag, the lookup returns null and the call throws; if that
        // fragment is not a DialogFragment, the cast fails.
        return ((DialogFragment) parent.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void emailLoginDialogChecksTheFieldsAndAsksTheServer() throws Exception {
        LoginMainFragment main = new LoginMainFragment();
        final FragmentActivity host = host(main);
        click(main.getView(), R.id.btnLoginEmail);
        final Dialog login = dialog(main, "login");
        // The click goes through the dialog's decor view because the dialog's buttons are not part
        // of the activity's view tree.
        click(login.getWindow().getDecorView(), R.id.btnDialogLogin);
        // With both fields empty, the dialog refuses on its own, before any request is sent.
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etDialogUser, "alice@chat.example");
        type(login, R.id.etDialogPassword, "nope");
        click(login.getWindow().getDecorView(), R.id.btnDialogLogin);
        // The login button is enabled again once the server's reply has been handled, so the
        // wrong-password toast can only be read after that.
        TestSupport.waitFor(() -> login.findViewById(R.id.btnDialogLogin).isEnabled());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etDialogPassword, "alice123");
        click(login.getWindow().getDecorView(), R.id.btnDialogLogin);
        assertSignedIn(host);
    }

    /** The host closed with RESULT_OK and the chat user is stored: api key, id, email, nickname. */
    private static void assertSignedIn(FragmentActivity host) throws Exception {
        // Waiting on isFinishing comes first, because the host only finishes after the
        // asynchronous sign-in completes.
        TestSupport.waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        UserManager.UserData user = UserManager.getInstance().getUser("fl_user");
        for (String value : new String[]{user.getApiKey(), user.getId(), user.getEmail(), user.getNickname()}) {
            assertFalse(TextUtils.isEmpty(value));
        }
    }

    @Test
    public void signupDialogRegistersActivatesAndTellsTheHost() throws Exception {
        LoginMainFragment main = new LoginMainFragment();
        final FragmentActivity host = host(main);
        click(main.getView(), R.id.btnLoginSignUp);
        Dialog signup = dialog(main, "sign");
        type(signup, R.id.etDialogUser, "Gina");
        type(signup, R.id.etDialogEmail, "gina@chat.example");
        type(signup, R.id.etDialogPassword, "gina123");
        // The confirmation differs by one character, so the signup is refused locally.
        type(signup, R.id.etDialogPasswordConfirm, "gina124");
        click(signup.getWindow().getDecorView(), R.id.btnDialogSignup);
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        type(signup, R.id.etDialogPasswordConfirm, "gina123");
        click(signup.getWindow().getDecorView(), R.id.btnDialogSignup);
        assertSignedIn(host);
    }

    @Test
    public void facebookButtonSignsInWithTheSocialNetworkAndRegistersOnTheServer() throws Exception {
        LoginMainFragment main = new LoginMainFragment();
        final FragmentActivity host = host(main);
        click(main.getView(), R.id.btnLoginFB);
        // The progress dialog that the click opened is the latest dialog, and its closing marks
        // the end of the sign-in flow.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> !progress.isShowing());
        // No toast at all means the flow reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertSignedIn(host);

        // After "fl_user" is logged out, a second press on the same fragment has to sign the user
        // in again.
        UserManager.getInstance().getUser("fl_user").logout();
        click(main.getView(), R.id.btnLoginFB);
        TestSupport.waitFor(() -> UserManager.getInstance().getUser("fl_user").isLogined());
    }

    @Test
    public void loginFragmentSignsInToTheDashboardsAfterThePushToken() throws Exception {
        LoginFragment fragment = new LoginFragment();
        ActivityController<FL_LoginActivity> controller = Robolectric.buildActivity(FL_LoginActivity.class).setup();
        final FragmentActivity host = controller.get();
        // LoginFragment replaces the default fragment, so the etLoginEmail and etLoginPassword
        // fields found below belong to it.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fContainer, fragment).commitNow();
        ((EditText) host.findViewById(R.id.etLoginEmail)).setText("demo@dash.example");
        ((EditText) host.findViewById(R.id.etLoginPassword)).setText("demo123");
        click(fragment.getView(), R.id.btnAuth);
        controller.pause(); // the token comes while the screen is paused
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The push-token service is run by hand, and the looper is drained so that the token
        // arrives while the screen is still paused.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();

        // The next activity and the signed-in "cd_user" are checked only after resume, once the
        // sign-in that followed the token has opened MainActivity.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(host).getComponent().getClassName());
        assertTrue(host.isFinishing());
        assertTrue(UserManager.getInstance().getUser("cd_user").isLogined());
    }
}
