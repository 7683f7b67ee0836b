package drarator.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import drarator.custodash.activities.LoginActivity;
import drarator.custodash.activities.MainActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's singletons are dropped between tests (Robolectric keeps static
 * state while it gives each test a new application and new files), and waiting for the stub
 * servers' replies, which arrive on the main looper.
 */
public class TestSupport {

    private static final String[][] SINGLETONS = {
            {"drarator.custodash.datamanagers.PreferencesStore", "sUserStore"},
            {"drarator.custodash.datamanagers.UserStore", "sUserStore"},
            {"drarator.custodash.datamanagers.CacheWidgetDataDBManager", "sCacheWidgetDataDBManager"},
            {"drarator.custodash.datamanagers.UIConfigurationDBMng", "sUIConfigurationDBMng"},
            {"drarator.custodash.datamanagers.WorkspaceConfigurationDBMng", "sWorkspaceConfigurationDBMng"},
            {"drarator.custodash.datamanagers.UIManager", "sUIManager"},
            {"drarator.custodash.network.faye.FayeManager", "sFayeManager"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
            {"drarator.custodash.AppMain", "sUserIdChat"},
    };

    /** Forgets every singleton, as a new process would. */
    public static void resetSingletons() throws Exception {
        // Runs what the test left queued, e.g. ButterKnife turning clicks on again, and the replies
        // to requests still running, which would otherwise reach the next test's main looper.
        waitFor(TestSupport::noRequestRunning);
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Whether each of Retrofit's threads is back in its pool waiting for work. */
    private static boolean noRequestRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("Retrofit-")
                    && !Arrays.toString(thread.getValue()).contains("getTask")) return false;
        }
        return true;
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The stub servers start beside the tests; waits until they listen. */
    public static void awaitStubServers() throws Exception {
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("api.chatservice.example", 80)) {
                return;
            } catch (java.io.IOException e) {
                if (i == 150) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Fills the dashboards sign-in form and sends it. */
    public static void submitSignIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        login.findViewById(R.id.btnAuth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in to the dashboards service through the sign-in screen; returns the main screen. */
    public static ActivityController<MainActivity> signInCD() throws Exception {
        awaitStubServers();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitSignIn(login, "demo@dash.example", "demo123");
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
    }
}
