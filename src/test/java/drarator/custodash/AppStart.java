/*
 * Starts the app the way a launcher tap does and prints what the first real screen shows. It waits
 * for the stub servers and runs the launcher activity, which starts the next screen. It then
 * builds that screen from the intent the launcher fired. After one idle of the main looper it
 * prints the title and walks the visible view tree, printing each text view's content indented by
 * depth.
 */
package drarator.custodash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import drarator.custodash.activities.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, under Robolectric (its host here), and prints what the screen
 * shows. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.awaitStubServers();
        // setup() takes the launcher through create, start and resume, and the next activity is
        // chosen during those steps.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The screen is built from the class name in the launcher's intent and gets that same
        // intent, so it sees the launcher's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The condition is already true, so this only idles the main looper once, running any
        // posted work before the print.
        TestSupport.waitFor(() -> true);
        System.out.println("\n== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets. Other empty text views give "", and
            // the check below drops them.
            String shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print two spaces deeper. The visibility check above skips an invisible or
            // gone view together with everything under it.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
