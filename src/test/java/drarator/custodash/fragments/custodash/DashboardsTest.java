/*
 * Drives the signed-in main screen under Robolectric to check several dashboard behaviours:
 * picking from the list dialog, laying widgets out in tabbed slots, cycling display modes,
 * refreshing, caching, restoring after a restart, and hosting the test screens that call the
 * dashboards service. Most tests sign in through TestSupport, wait for the dialog tagged "TAG" and
 * pick a dashboard with pick. They then reach widgets through pager, slot and shown, which idle
 * the main looper and poll until content has arrived. UIManager and the DB managers are singletons
 * shared by every step of a test, and tearDown resets them after each one.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.FullTableDisplayActivity;
import drarator.custodash.activities.LauncherActivity;
import drarator.custodash.activities.LoginActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.adapters.FragmentViewPagerAdapter;
import drarator.custodash.datamanagers.CacheWidgetDataDBManager;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.WorkspaceConfigurationDBMng;
import drarator.custodash.fragments.TestFragment;
import drarator.custodash.fragments.dialogs.ListDialogFragment;
import drarator.custodash.network.CDService;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import retrofit.RestAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J7 and J9: dashboards picked, shown, refreshed, listed and kept; the test screens hosted. */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    /**
     * Widget view ids in slot order, indexed by slot(main, page, n), so n runs 0 to 3. On a tab
     * whose layout has fewer slots, the missing ids make findViewById return null, which the
     * tab-layout assertions rely on.
     */
    private static final int[] SLOTS = {R.id.viewWidget, R.id.viewWidget2, R.id.viewWidget3, R.id.viewWidget4};

    /**
     * Resets the shared singleton managers after each test; the restart tests also call
     * resetSingletons mid-test to mimic a fresh process.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Waits for the dashboard list dialog, checks its items and picks one. */
    private static void pick(MainActivity main, int item, String... names) throws Exception {
        // The dialog is added only after the list request returns, so the test polls for the
        // fragment rather than reading it straight away.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        ListDialogFragment dialog = (ListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
        ListView list = dialog.getDialog().findViewById(R.id.lvItems);
        // Checks both the count and the order of the names, so the item index passed in refers to
        // the same entry as names[item].
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], list.getItemAtPosition(i));
        shadowOf(list).performItemClick(item);
        // The title changes to the chosen dashboard's name once it has been applied; waiting on it
        // keeps later slot lookups from reading the previous dashboard's pager.
        TestSupport.waitFor(() -> main.getTitle().equals(names[item]));
    }

    private static ViewPager pager(MainActivity main) {
        // Idling first runs pending fragment transactions and posted work, so the pager found here
        // belongs to the latest workspace fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.pager);
    }

    private static View slot(MainActivity main, int page, int slot) {
        // getItem returns the page fragment whose view holds the slot ids; its view must already
        // exist, which is why a test moves the pager to page 2 before reading that page's slots.
        Fragment fragment = ((FragmentViewPagerAdapter) pager(main).getAdapter()).getItem(page);
        return fragment.getView().findViewById(SLOTS[slot]);
    }

    /** What a widget shows once its data has come. */
    private static View shown(View widget) throws Exception {
        ViewGroup content = widget.findViewById(R.id.widgetWidgetContent);
        // Content is filled only after the widget's data reply, so the test polls until there is a
        // child and the group is visible. Child 0 is then the text view, the table group or the
        // chart.
        TestSupport.waitFor(() -> content.getChildCount() > 0 && content.getVisibility() == View.VISIBLE);
        return content.getChildAt(0);
    }

    private static String text(View view) throws Exception {
        // A non-TextView here fails with a ClassCastException rather than an assertion error.
        return ((TextView) view).getText().toString();
    }

    private static View clickMode(View widget) throws Exception {
        // Each click moves the widget to its next display mode; shown then waits for the redraw
        // and returns the new content view.
        widget.findViewById(R.id.widgetBtnMode).performClick();
        return shown(widget);
    }

    private static void reopenWorkspace(MainActivity main) {
        // Going to settings and then back to projects rebuilds the workspace screen, so every
        // widget asks for its data again; the cache tests rely on this.
        main.findViewById(R.id.btnNavSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnNavProjects).performClick();
    }

    private static void host(MainActivity main, Fragment fragment) {
        // Idling after the swap lets the fragment's view be created before the test looks up ids
        // such as etOutput.
        main.setFragment(R.id.container, fragment);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in to the dashboards service as another stub account; returns the main screen. */
    private static MainActivity signIn(String email, String password) throws Exception {
        TestSupport.awaitStubServers();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.submitSignIn(login, email, password);
        // Builds the main screen from the intent the login screen started, so it gets whatever
        // that intent carries for the new account.
        return Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted(login)).setup().get();
    }

    private static void useDashboardsClient(String endpoint) throws Exception {
        // AppMain keeps the dashboards client in a private static field, so reflection is needed
        // to replace it. Every later dashboards request in the test uses the new client until it
        // is set again.
        Field client = AppMain.class.getDeclaredField("sClientCD");
        client.setAccessible(true);
        client.set(null, new RestAdapter.Builder().setEndpoint(endpoint).build().create(CDService.class));
    }

    /**
     * Sign-in opens the dashboard list by itself. Picking the first gives three tabs holding four,
     * two and one widgets, shown by slot 3 existing on page 0, slot 2 missing on page 1 and slot 1
     * missing on page 2.
     */
    @Test
    public void dashboardListOpensFirstAndFromTheMenuAndFillsTabsOfFourTwoOne() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tab 3", tabs.getTabAt(2).getText().toString());
        assertEquals("Recent orders", text(slot(main, 0, 3).findViewById(R.id.widgetTitle)));
        assertEquals("Visitors per day", text(slot(main, 1, 0).findViewById(R.id.widgetTitle)));
        assertNull(slot(main, 1, 2));
        // Page 2 is selected before its slots are read so that the pager has created that page's
        // view.
        pager(main).setCurrentItem(2);
        assertEquals("Notes", text(slot(main, 2, 0).findViewById(R.id.widgetTitle)));
        assertNull(slot(main, 2, 1));

        // The same dialog, opened from the menu, replaces the whole workspace: Support gives two
        // tabs, the second starting with SLA status.
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        pick(main, 1, "Sales overview", "Support");
        assertEquals(2, tabs.getTabCount());
        assertEquals("SLA status", text(slot(main, 1, 0).findViewById(R.id.widgetTitle)));
    }

    /**
     * Sends a menu list request and picks an item while the sign-in dialog is up, then leaves for
     * settings before any reply is awaited. The test only requires that no exception is thrown and
     * that a workspace manager exists afterwards.
     */
    @Test
    public void leavingTheWorkspaceWhileTheDashboardListOrAPickedDashboardLoadsIsSafe() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        ListDialogFragment dialog = (ListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        shadowOf((ListView) dialog.getDialog().findViewById(R.id.lvItems)).performItemClick(0);
        main.findViewById(R.id.btnNavSettings).performClick();
        // Commits the settings switch at once, so the workspace fragment is already replaced when
        // the late replies come in.
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitFor(() -> UIManager.getInstance().getWorkspaceManager() != null);
    }

    @Test
    public void aDashboardListThatComesWhileTheScreenIsAwayShowsOnReturn() throws Exception {
        ActivityController<MainActivity> screen = TestSupport.signInCD();
        MainActivity main = screen.get();
        // The first dialog is dismissed so that the dialog found after the stop is the one from
        // the menu request.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        ((ListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG")).dismiss();
        // The menu click happens while the activity is stopped, so the list reply arrives when the
        // screen is away; the dialog must still be present and usable after resume.
        screen.pause().stop();
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        screen.start().resume();
        pick(main, 1, "Sales overview", "Support");
    }

    @Test
    public void aDashboardWhoseWidgetListFailsLeavesTheShownOneAsItWas() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        Object pages = pager(main).getAdapter();
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        // From here every dashboards request fails, so picking Support can fetch no widget list.
        useDashboardsClient("http://api.dashboards.example:9");
        ListDialogFragment dialog = (ListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
        shadowOf((ListView) dialog.getDialog().findViewById(R.id.lvItems)).performItemClick(1);
        // A new adapter shows the screen did redraw after the failure. The next two lines check
        // that it redrew the first dashboard: id "1" and three tabs.
        TestSupport.waitFor(() -> pager(main).getAdapter() != pages);
        assertEquals("1", UIManager.getInstance().getIDDashboard());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void widgetsShowTextTablesAndGraphsWhoseModeCyclesAndIsSaved() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        assertTrue(text(shown(slot(main, 0, 0))).startsWith("Sales this week"));
        // Child 1 of a table widget's content is the RecyclerView of rows; six rows are expected,
        // with Office chair in the first cell of the first row.
        RecyclerView sorted = (RecyclerView) ((ViewGroup) shown(slot(main, 0, 2))).getChildAt(1);
        assertEquals(6, sorted.getAdapter().getItemCount());
        TextView top = (TextView) ((ViewGroup) sorted.getChildAt(0)).getChildAt(0);
        assertEquals("Office chair", text(top));
        // Cell 3 of the first row in the fourth widget holds a date in the full date-time pattern.
        TextView ships = (TextView) ((ViewGroup) ((RecyclerView) ((ViewGroup) shown(slot(main, 0, 3))).getChildAt(1))
                .getChildAt(0)).getChildAt(3);
        assertEquals("2024-06-04 00:00:00", text(ships));

        View graph = slot(main, 0, 1);
        // A graph widget first shows as a table, and its mode button names the mode the next click
        // gives.
        assertTrue(((ViewGroup) shown(graph)).getChildAt(1) instanceof RecyclerView);
        assertEquals("switch to line", text(graph.findViewById(R.id.widgetBtnMode)));
        // Clicks cycle table, line, bar, pie and back to table. The line chart has one x value per
        // data row, six here.
        assertEquals(6, ((LineChart) clickMode(graph)).getData().getXVals().size());
        assertTrue(clickMode(graph) instanceof BarChart);
        assertTrue(clickMode(graph) instanceof PieChart);
        assertEquals("switch to table", text(graph.findViewById(R.id.widgetBtnMode)));
        // Reads the widget's UUID from tab 0, position 1 to look up its stored mode. After three
        // clicks the pie mode is stored as 3, and a fourth click wraps it back to 0.
        UUID id = UIManager.getInstance().getTabItemWidgetUUIDList(0).get(1);
        assertEquals(3, WorkspaceConfigurationDBMng.getInstance().loadActiveWorkspaceConfig().getCurrentTypeOfDisplayWidget(id));
        assertFalse(clickMode(graph) instanceof PieChart);
        assertEquals(0, WorkspaceConfigurationDBMng.getInstance().loadActiveWorkspaceConfig().getCurrentTypeOfDisplayWidget(id));
    }

    @Test
    public void refreshReloadsFromTheServerWhileTheCacheServesWithinFiveMinutes() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        shown(slot(main, 0, 0));
        // Overwrites widget 101's cached reply with a text payload saying kept. Seeing kept after
        // reopening shows a fresh cache entry is used instead of the server's reply.
        CacheWidgetDataDBManager.getInstance().updateWidgetData("101", "{\"meta\":{\"describes\":\"text\"},\"data\":\"kept\"}");

        reopenWorkspace(main);
        assertEquals("kept", text(shown(slot(main, 0, 0))));

        // Refresh sends the REFRESH_SCREEN broadcast. The widget then shows the server text again,
        // and that text replaces the cache entry.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        Intent sent = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppMain.REFRESH_SCREEN, sent.getAction());
        TestSupport.waitFor(() -> text(shown(slot(main, 0, 0))).startsWith("Sales this week"));
        assertTrue(CacheWidgetDataDBManager.getInstance().getActualWidgetData("101").getData().contains("Sales this week"));
    }

    @Test
    public void listTabShowsItsWidgetsWithinTheRowLimitAndATableOpensInFull() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        UIManager ui = UIManager.getInstance();
        // Adds a fourth tab at index 3 with type 5, the type the editor gives list tabs. Its two
        // widgets are built from JSON in the shape of the server's widget list.
        UUID listTab = ui.insertTab(3, "List", 5);
        for (String widget : new String[]{"{\"id\":\"101\",\"name\":\"Headline\",\"describes\":\"text\"}",
                "{\"id\":\"103\",\"name\":\"Top products\",\"describes\":\"table\"}"}) {
            ui.addWidget(listTab, new Gson().fromJson(widget, DataClassWidget.class), UUID.randomUUID());
        }
        // Saved first so that the screen rebuilt by reopenWorkspace includes the new tab.
        ui.saveUIManagerState();
        reopenWorkspace(main);
        pager(main).setCurrentItem(3);

        ListView list = ((FragmentViewPagerAdapter) pager(main).getAdapter()).getItem(3).getView().findViewById(R.id.listWidgets);
        assertEquals(2, list.getCount());
        assertTrue(text(shown(list.getChildAt(0))).startsWith("Sales this week"));
        ViewGroup table = (ViewGroup) shown(list.getChildAt(1));
        assertEquals("header, 5 of 6 rows, more", 7, table.getChildCount());
        assertEquals("Office chair", text(((ViewGroup) table.getChildAt(1)).getChildAt(0)));
        // Tapping the shortened table starts FullTableDisplayActivity, which is built from that
        // intent and shows all six rows under the same title.
        table.performClick();
        Intent full = TestSupport.nextStarted(main);
        assertEquals(FullTableDisplayActivity.class.getName(), full.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FullTableDisplayActivity.class, full).setup().get();
        View widget = screen.findViewById(R.id.viewWidget);
        assertEquals(6, ((RecyclerView) ((ViewGroup) shown(widget)).getChildAt(1)).getAdapter().getItemCount());
        assertEquals("Top products", text(widget.findViewById(R.id.widgetTitle)));
    }

    /**
     * Sets the graph to bar with two clicks and caches a text reply, then resets the singletons
     * and starts again from the launcher. The title, tabs, bar mode and cached text must all come
     * back, with no dashboard list shown.
     */
    @Test
    public void workspaceTabsModesAndCachedDataComeBackAfterARestart() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        shown(slot(main, 0, 0));
        View graph = slot(main, 0, 1);
        shown(graph);
        clickMode(graph);
        clickMode(graph);
        CacheWidgetDataDBManager.getInstance().updateWidgetData("101", "{\"meta\":{\"describes\":\"text\"},\"data\":\"kept\"}");

        TestSupport.resetSingletons();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals("Sales overview", again.getTitle());
        assertEquals(3, ((TabLayout) again.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(shown(slot(again, 0, 1)) instanceof BarChart);
        assertEquals("kept", text(shown(slot(again, 0, 0))));
        assertNull("not asked for a dashboard", again.getSupportFragmentManager().findFragmentByTag("TAG"));
    }

    @Test
    public void failedOrRefusedDashboardRequestsShowAToastAndTheScreenStaysUsable() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        ((ListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG")).dismiss();
        // With failing requests the menu list gives the server-error toast, and the latest dialog
        // is not left showing.
        useDashboardsClient("http://api.dashboards.example:9");
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        TestSupport.waitFor(() -> "Server error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Restores the endpoint from resources, then swaps the user's API key for one the server
        // refuses, which must give the token toast.
        useDashboardsClient(main.getString(R.string.cd_endpoint));
        String key = UserManager.getInstance().getUser("cd_user").getApiKey();
        UserManager.getInstance().getUser("cd_user").setApiKey("not-handed-out");
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        TestSupport.waitFor(() -> "Invalid or expired token, please sign in again".equals(ShadowToast.getTextOfLatestToast()));

        // Restoring the key makes the same menu work again, showing that the screen stayed usable
        // after both failures.
        UserManager.getInstance().getUser("cd_user").setApiKey(key);
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        pick(main, 1, "Sales overview", "Support");
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    /**
     * The first button lists dashboards, the second moves to a widget (clicked five times, each
     * time leaving SLA status in the output), the third prints a graph widget's raw data and rows,
     * and the fourth reports the UUID count in a toast.
     */
    @Test
    public void testFragmentCallsTheDashboardsServiceStepByStep() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 1, "Sales overview", "Support");
        host(main, new TestFragment());
        TextView output = main.findViewById(R.id.etOutput);
        main.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> output.getText().toString().contains("name: Support"));
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.button2).performClick();
            TestSupport.waitFor(() -> output.getText().toString().contains("name: SLA status"));
        }
        main.findViewById(R.id.button3).performClick();
        TestSupport.waitFor(() -> output.getText().toString().contains("Raw JSON"));
        assertTrue(output.getText().toString().contains("Widget meta desc: graph"));
        assertTrue(output.getText().toString().contains("Row 0: W20 2024 | 41"));
        main.findViewById(R.id.button4).performClick();
        assertEquals("Loading data OK! Count UUIDs = 3", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Uses the viewer account. Clicking the first button and then replacing the fragment at once
     * makes that reply arrive after the fragment is gone; a new fragment's own request must still
     * fill its output.
     */
    @Test
    public void testFragmentWorksWithOneDashboardAndThreeWidgetsAndIgnoresAReplyAfterItGoes() throws Exception {
        MainActivity main = signIn("viewer@dash.example", "viewer123");
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        host(main, new TestFragment());
        TextView output = main.findViewById(R.id.etOutput);
        main.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> output.getText().toString().contains("name: Support"));
        main.findViewById(R.id.button2).performClick();
        TestSupport.waitFor(() -> output.getText().toString().contains("name: SLA status"));
        main.findViewById(R.id.button3).performClick();
        TestSupport.waitFor(() -> output.getText().toString().contains("Raw JSON"));
        assertTrue(output.getText().toString().contains("Widget meta desc: text"));
        main.findViewById(R.id.button).performClick();
        host(main, new TestFragment());
        TextView again = main.findViewById(R.id.etOutput);
        main.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> again.getText().toString().contains("name: Support"));
    }

    /**
     * The tester account's dashboard fills the four test views; the OK1 toast marks that its load
     * finished, and the fourth view holds a seven-row table.
     */
    @Test
    public void testViewFragmentLoadsItsDashboardIntoFourWidgets() throws Exception {
        MainActivity main = signIn("tester@dash.example", "tester123");
        host(main, new TestViewFragment());
        TestSupport.waitFor(() -> "OK1".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ViewGroup) shown(main.findViewById(R.id.viewTest))).getChildAt(1) instanceof RecyclerView);
        assertEquals(7, ((RecyclerView) ((ViewGroup) shown(main.findViewById(R.id.viewTest4))).getChildAt(1))
                .getAdapter().getItemCount());
    }

    /**
     * The fragment for tab 0 stacks all four of the tab's widgets in llWidgets; the third is a
     * table cut down to the list row limit.
     */
    @Test
    public void newListDisplayWidgetFragmentStacksTheTabsWidgets() throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main, 0, "Sales overview", "Support");
        host(main, NewListDisplayWidgetFragment.newInstance(UIManager.getInstance().getTabItemIdentifier(0)));
        ViewGroup widgets = main.findViewById(R.id.llWidgets);
        assertEquals(4, widgets.getChildCount());
        assertTrue(text(shown(widgets.getChildAt(0))).startsWith("Sales this week"));
        assertEquals("header, 5 of 6 rows, more", 7, ((ViewGroup) shown(widgets.getChildAt(2))).getChildCount());
    }
}
