/*
 * Checks that saved settings reach both the preferences store and the screens that use them. A
 * workspace with one list tab is seeded before sign-in, and the table it shows is measured. The
 * test then changes the settings screen's two spinners and seek bar and saves. It asserts the
 * stored values, the table's new row count and text size, the single repeating refresh alarm and
 * the broadcast it sends, and that reopening settings shows the saved choices. A second save
 * checks that the alarm is replaced rather than added.
 */
package drarator.custodash.fragments.main;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.datamanagers.WorkspaceManager;
import drarator.custodash.fragments.custodash.WorkspaceTabFragment;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 Settings: refresh interval, row limit and table text size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() throws Exception {
        // Resets singletons so the seeded workspace and the saved preferences do not affect other
        // tests.
        TestSupport.resetSingletons();
    }

    /** A workspace of dashboard 1 with one list tab holding the 7-row "Visitors per day" graph. */
    private static void listTabWithVisitors() throws Exception {
        // The widget is built from JSON with Gson, so only id, name and describes are set. The
        // table's seven rows do not come from this object.
        DataClassWidget visitors = new Gson().fromJson("{\"id\":\"105\",\"name\":\"Visitors per day\",\"describes\":\"graph\"}", DataClassWidget.class);
        WorkspaceManager saved = new WorkspaceManager("Sales overview", "1");
        ArrayList<DataClassWidget> widgets = new ArrayList<>();
        widgets.add(visitors);
        saved.addAllWidgets(widgets);
        // The workspace is saved before the UI manager loads state for dashboard "1" under that
        // name, so the load can find the widget. Existing tabs are then cleared, and one tab at
        // index 0 gets the widget under a fresh UUID.
        saved.saveWorkspaceStat();
        UIManager ui = UIManager.getInstance();
        ui.loadUIManagerState("1", "Sales overview");
        ui.removeAllTabs();
        ui.addWidget(ui.insertTab(0, "Visitors", 5), visitors, UUID.randomUUID());
    }

    /** The table of the list tab's first widget: header, rows, then the "more" bar. */
    private static ViewGroup shownTable(final MainActivity main) throws Exception {
        // Waits until the widget list has a first row whose content holder has a child, since the
        // table is only added after its data arrives. The child at index 0 of that holder is the
        // table.
        TestSupport.waitFor(() -> {
            ListView list = main.findViewById(R.id.listWidgets);
            return list != null && list.getChildCount() > 0
                    && ((ViewGroup) list.getChildAt(0).findViewById(R.id.widgetWidgetContent)).getChildCount() > 0;
        });
        ListView list = main.findViewById(R.id.listWidgets);
        return (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.widgetWidgetContent)).getChildAt(0);
    }

    private static float sp(int size) {
        // Converts sp to pixels with the app's display metrics, the unit TextView.getTextSize
        // reports. The assertion therefore compares pixels, with a 0.01 tolerance.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static Fragment shown(MainActivity main) {
        // Idling commits pending fragment transactions, so findFragmentById sees the fragment now
        // in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void savedSettingsAreStoredAppliedToTablesAndTheRefreshAlarm() throws Exception {
        listTabWithVisitors();
        MainActivity main = TestSupport.signInCD().get();
        ViewGroup table = shownTable(main);
        // A header, five rows under the default "5 rows" limit, and the "more" bar: 1 + 5 + 1 = 7
        // children.
        assertEquals(1 + 5 + 1, table.getChildCount());

        main.findViewById(R.id.btnNavSettings).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        Spinner interval = main.findViewById(R.id.spinTime);
        Spinner rows = main.findViewById(R.id.spinTable);
        assertEquals("Never", interval.getSelectedItem());
        assertEquals("5 rows", rows.getSelectedItem());
        assertEquals("Table text, size 10", ((TextView) main.findViewById(R.id.tvSettingsExample)).getText().toString());
        // Index 3 of the interval spinner is stored as 15 and index 3 of the rows spinner as 0.
        // The second visit shows these as "Every 15 minutes" and "All rows". Seek bar progress 10
        // is stored as text size 18.
        interval.setSelection(3);
        rows.setSelection(3);
        ((SeekBar) main.findViewById(R.id.sbSettingsTextSize)).setProgress(10);
        shadowOf(main).clickMenuItem(R.id.menu_save_settings);

        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals(15, PreferencesStore.getInstance().getUpdateTime());
        assertEquals(0, PreferencesStore.getInstance().getRowLimit());
        assertEquals(18, PreferencesStore.getInstance().getTableTextSize());
        // Saving returns to the workspace tab, which rebuilds the table. With no row limit all
        // seven rows show, giving 1 + 7 + 1 = 9 children, and the first row's first cell uses 18
        // sp.
        assertTrue(shown(main) instanceof WorkspaceTabFragment);
        table = shownTable(main);
        assertEquals(1 + 7 + 1, table.getChildCount());
        assertEquals(sp(18), ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getTextSize(), 0.01f);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must exist, repeating every 15 × 60000 = 900000 ms. Firing it and
        // idling must make the latest broadcast the refresh-screen action.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(15 * 60000L, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(AppMain.REFRESH_SCREEN, sent.get(sent.size() - 1).getAction());

        main.findViewById(R.id.btnNavSettings).performClick();
        shown(main);
        interval = main.findViewById(R.id.spinTime);
        assertEquals("Every 15 minutes", interval.getSelectedItem());
        assertEquals("All rows", ((Spinner) main.findViewById(R.id.spinTable)).getSelectedItem());
        assertEquals(10, ((SeekBar) main.findViewById(R.id.sbSettingsTextSize)).getProgress());
        // Index 1 gives a 60000 ms interval. The alarm count staying at one shows that the save
        // replaced the earlier alarm.
        interval.setSelection(1);
        shadowOf(main).clickMenuItem(R.id.menu_save_settings);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(60000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }
}
