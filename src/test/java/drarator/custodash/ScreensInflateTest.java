/*
 * Inflates each file in the app's layout and menu resource folders inside a live sign-in screen,
 * so that the inflation uses the activity's theme. Layouts also have to come back non-null. For
 * menus, any exception fails the test.
 */
package drarator.custodash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import drarator.custodash.activities.LoginActivity;

import static org.junit.Assert.assertNotNull;

/** Every layout (screens, dialogs, rows) and every menu of the app inflates with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    @After
    public void tearDown() throws Exception {
        // Clears the singletons the sign-in screen may have created, so that the next test starts
        // with none.
        TestSupport.resetSingletons();
    }

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String file : new File("src/main/res/layout").list()) {
            // Reads the resource id by reflection from the R field named after the file without
            // ".xml". A file with no matching field throws here.
            int layout = R.layout.class.getField(file.replace(".xml", "")).getInt(null);
            assertNotNull(file, LayoutInflater.from(host).inflate(layout, new FrameLayout(host), false));
        }
        for (String file : new File("src/main/res/menu").list()) {
            // Each menu is inflated into a new popup anchored on the decor view and is then thrown
            // away.
            PopupMenu popup = new PopupMenu(host, host.getWindow().getDecorView());
            popup.getMenuInflater().inflate(R.menu.class.getField(file.replace(".xml", "")).getInt(null), popup.getMenu());
        }
    }
}
