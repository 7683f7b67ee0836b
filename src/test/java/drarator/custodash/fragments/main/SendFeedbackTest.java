/*
 * Drives the send-feedback screen of a signed-in main activity under Robolectric. It types a
 * description and checks the character counter, attaches images through a fake media-store
 * provider, removes one attachment and posts the form. The first test expects a successful post to
 * show a thank-you toast and clear both the text and the attachment list. The second expects a
 * form with an empty field to open the info dialog, and a post the service refuses to keep the
 * text and attachments. Helpers must run in order: openFeedback first, then attach, which
 * registers the provider before any pick result is delivered.
 */
package drarator.custodash.fragments.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.fragments.dialogs.InfoDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 Send feedback. */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {

    /**
     * Singletons are reset after each test so that sign-in state and stores from one test do not
     * carry into the next.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** The media store keeps each image as the file in the app's files dir named by the URI's end. */
    private static void mediaStoreIn(final File dir) {
        // Registered under the "media" authority, so the app's lookup of a picked content URI
        // reaches this provider. It answers with a cursor built on whatever projection the app
        // asks for, holding one row: the path under dir named by the URI's last segment. Only
        // query does any work; the other operations return null or zero.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Picks each image through the attach menu; returns the list of attachments. */
    private static LinearLayout attach(MainActivity main, String... names) throws Exception {
        mediaStoreIn(main.getFilesDir());
        for (String name : names) {
            // Each image is 3000 zero bytes. The first test expects it listed as "2 KB", which
            // matches 3000 / 1024 = 2.93 shown as a whole number.
            Files.write(new File(main.getFilesDir(), name).toPath(), new byte[3000]);
            shadowOf(main).clickMenuItem(R.id.menu_attach);
            // The attach item must have started a pick for a result. Its intent is reused when the
            // result is delivered, so the activity matches the result to that request.
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
            // The result URI ends in the file name, which the provider above maps back to the file
            // just written.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
        }
        return main.findViewById(R.id.llFilesContainer);
    }

    private static MainActivity openFeedback() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        main.findViewById(R.id.btnNavSendFeedback).performClick();
        // Idling the main looper lets the fragment transaction from the drawer click commit before
        // the test looks up the form's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void feedbackWithAnImageIsSentAndTheFormClears() throws Exception {
        MainActivity main = openFeedback();
        EditText description = main.findViewById(R.id.etDescriptionFeedBack);
        TextView counter = main.findViewById(R.id.tvSymbolsCount);
        // 251 'x' characters is one over the 250 shown in the counter, so the counter must turn
        // red. The 17-character text below brings back the grey colour.
        description.setText(new String(new char[251]).replace('\0', 'x'));
        assertEquals("251 / 250", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        description.setText("The table is slow");
        assertEquals("17 / 250", counter.getText().toString());
        assertEquals(Color.parseColor("#c7c7c8"), counter.getCurrentTextColor());

        LinearLayout files = attach(main, "shot.png", "log.png");
        assertEquals(2, files.getChildCount());
        assertEquals("shot.png (2 KB)", ((TextView) files.getChildAt(0).findViewById(R.id.tag_txt)).getText().toString());
        // Deleting the second attachment's row must take it out of the container, leaving only the
        // first.
        files.getChildAt(1).findViewById(R.id.delete_txt).performClick();
        assertEquals(1, files.getChildCount());

        ((EditText) main.findViewById(R.id.etNameOrEmailFeedBack)).setText("ann@example.org");
        main.findViewById(R.id.btnSendFeedback).performClick();
        // The send button is expected to be disabled while the post runs. Waiting until it is
        // enabled again means the reply has been handled, so the toast and the cleared form can be
        // checked.
        TestSupport.waitFor(() -> main.findViewById(R.id.btnSendFeedback).isEnabled());
        assertEquals("Feedback sent. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals("", description.getText().toString());
        assertEquals(0, files.getChildCount());
    }

    @Test
    public void anEmptyFieldShowsTheInfoDialogAndARefusedPostKeepsTheForm() throws Exception {
        MainActivity main = openFeedback();
        EditText description = main.findViewById(R.id.etDescriptionFeedBack);
        description.setText("Charts");
        // The name field is still empty, so Send must open the info dialog under tag "TAG" instead
        // of posting.
        main.findViewById(R.id.btnSendFeedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG") instanceof InfoDialogFragment);

        // Blanks pass the app's check but not the service's.
        description.setText("   ");
        ((EditText) main.findViewById(R.id.etNameOrEmailFeedBack)).setText("ann");
        LinearLayout files = attach(main, "shot.png");
        // The service refuses the blank description. The generic error toast shows, and neither
        // the text nor the one attachment is removed.
        main.findViewById(R.id.btnSendFeedback).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.btnSendFeedback).isEnabled());
        assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("   ", description.getText().toString());
        assertEquals(1, files.getChildCount());
    }
}
