/*
 * Opens the workspace editor from the main screen's menu and checks several edits. It covers
 * adding, renaming and deleting tabs, placing and removing widgets, and the list tab's widget cap.
 * It also checks whether the edits reach the main screen on save or are discarded on back. Helpers
 * drive every dialog through the shared "TAG" fragment tag and idle the main looper after each
 * tap. They read tab names both from the TabLayout and from UIManager's stored tabs. openEditor
 * keeps the start intent in mEditIntent for returnTo, so returnTo needs an earlier openEditor in
 * the same test.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.TestSupport;
import drarator.custodash.activities.EditWorkspaceActivity;
import drarator.custodash.activities.LauncherActivity;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.adapters.FragmentViewPagerAdapter;
import drarator.custodash.adapters.FragmentViewPagerStateAdapter;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.dialogs.ListDialogFragment;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the workspace editor, opened from the main screen's menu, and what it leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceEditorTest {

    /**
     * Widget view ids in slot order, used by slot for both editor pages and main screen pages.
     */
    private static final int[] SLOTS = {R.id.viewWidget, R.id.viewWidget2, R.id.viewWidget3, R.id.viewWidget4};

    /**
     * Intent of the last editor start; returnTo passes it to receiveResult so the main screen can
     * match the result to its request.
     */
    private Intent mEditIntent;

    /**
     * Resets the shared managers after each test; the save test also calls resetSingletons
     * mid-test to mimic a restart.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list dialog in this fragment manager and picks the named item. */
    private static void pick(FragmentManager manager, String name) throws Exception {
        // Confirmation and input dialogs use the same tag, so the wait checks for a
        // ListDialogFragment rather than for any fragment.
        TestSupport.waitFor(() -> manager.findFragmentByTag("TAG") instanceof ListDialogFragment);
        ListView list = ((ListDialogFragment) manager.findFragmentByTag("TAG")).getDialog().findViewById(R.id.lvItems);
        // Matches by name rather than position, so the list's order does not matter; a name that
        // is not listed fails the test.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static View dialogView(FragmentManager manager, int id) {
        // Idles first so the dialog opened by the previous tap has been committed and created.
        idle();
        return ((DialogFragment) manager.findFragmentByTag("TAG")).getDialog().findViewById(id);
    }

    /** Answers the confirmation dialog shown in this fragment manager. */
    private static void confirm(FragmentManager manager, boolean yes) {
        // yes clicks the confirm button, otherwise cancel.
        dialogView(manager, yes ? R.id.btnDialogConfirm : R.id.btnDialogCancel).performClick();
        idle();
    }

    private static MainActivity mainWith(String dashboard) throws Exception {
        MainActivity main = TestSupport.signInCD().get();
        pick(main.getSupportFragmentManager(), dashboard);
        TestSupport.waitFor(() -> main.getTitle().equals(dashboard));
        return main;
    }

    private EditWorkspaceActivity openEditor(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_workspace_editor);
        // The editor is started for a result. Robolectric does not launch started activities, so
        // the editor is built by hand from the recorded intent.
        mEditIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditWorkspaceActivity edit = Robolectric.buildActivity(EditWorkspaceActivity.class, mEditIntent).setup().get();
        idle();
        return edit;
    }

    /** Hands the editor's result back to the main screen, as the system does when it finishes. */
    private void returnTo(MainActivity main, EditWorkspaceActivity edit) {
        // The editor must already be finishing, as after a confirmed save or back. The result data
        // passed is null, so the main screen gets only the result code.
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(mEditIntent, shadowOf(edit).getResultCode(), null);
        idle();
    }

    private static FragmentManager fm(EditWorkspaceActivity edit) {
        return edit.getSupportFragmentManager();
    }

    private static List<String> tabNames(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        return names;
    }

    private static List<String> savedTabNames() {
        UIManager ui = UIManager.getInstance();
        List<String> names = new ArrayList<>();
        // Reads captions from UIManager, the state the editor writes to, so tests can compare what
        // is stored with what the TabLayout shows.
        for (int i = 0; i < ui.countTab(); i++) names.add(ui.getTabItemCaption(i));
        return names;
    }

    private static void selectTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    /** Taps an item of the editor's bottom bar. */
    private static void bottom(EditWorkspaceActivity edit, int item) {
        ((Toolbar) edit.findViewById(R.id.appBarBottom)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void addTab(EditWorkspaceActivity edit, int layoutButton, boolean left) {
        // Without rbLeft the new tab goes to the right of the selected tab. The layout button then
        // picks the layout and adds the tab.
        bottom(edit, R.id.menu_add_tab);
        if (left) dialogView(fm(edit), R.id.rbLeft).performClick();
        dialogView(fm(edit), layoutButton).performClick();
        idle();
    }

    /** Types into the text input dialog and confirms it. */
    private static void type(EditWorkspaceActivity edit, String text) {
        ((EditText) dialogView(fm(edit), R.id.etInputText)).setText(text);
        dialogView(fm(edit), R.id.btnDialogConfirm).performClick();
        idle();
    }

    private static Fragment page(EditWorkspaceActivity edit, int position) {
        idle();
        ViewPager pager = fm(edit).findFragmentById(R.id.container).getView().findViewById(R.id.pager);
        // The editor's pager uses FragmentViewPagerStateAdapter, while the main screen uses
        // FragmentViewPagerAdapter, hence the different casts in page and mainSlot.
        return ((FragmentViewPagerStateAdapter) pager.getAdapter()).getItem(position);
    }

    private static View slot(Fragment page, int slot) {
        return page.getView().findViewById(SLOTS[slot]);
    }

    private static View mainSlot(MainActivity main, int position, int slot) {
        idle();
        ViewPager pager = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.pager);
        return slot(((FragmentViewPagerAdapter) pager.getAdapter()).getItem(position), slot);
    }

    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.widgetTitle)).getText().toString();
    }

    private static boolean shows(View widget, int mode) {
        // mode is the id of one of the widget's mode views, such as widgetModeAdd or
        // widgetModeEmpty; the slot counts as in that mode when that view is visible.
        return widget.findViewById(mode).getVisibility() == View.VISIBLE;
    }

    /** Fills an empty place through the dashboard list and then that dashboard's widget list. */
    private static void addWidget(Fragment page, View addButton, String dashboard, String widget) throws Exception {
        // The add button opens the dashboard list. Picking a dashboard opens that dashboard's
        // widget list in the same fragment manager, and picking from it places the widget.
        addButton.performClick();
        pick(page.getFragmentManager(), dashboard);
        pick(page.getFragmentManager(), widget);
    }

    private static void removeWidget(Fragment page, View widget) {
        widget.findViewById(R.id.imgBtnWidgetDelete).performClick();
        // The delete button asks for confirmation, which is always answered yes here.
        confirm(page.getFragmentManager(), true);
    }

    private static void save(EditWorkspaceActivity edit, boolean yes) {
        // On yes the editor sets RESULT_OK and finishes; on cancel it stays open.
        shadowOf(edit).clickMenuItem(R.id.menu_save_workspace);
        confirm(fm(edit), yes);
    }

    /**
     * Each new tab goes to the right of the selected tab and becomes selected, and is named Tab
     * n+1 when n tabs exist. Tabs 4 to 7 therefore land at positions 1 to 4.
     */
    @Test
    public void addTabPutsTheLayoutChosenInTheDialogBesideTheSelectedTab() throws Exception {
        EditWorkspaceActivity edit = openEditor(mainWith("Sales overview"));
        assertEquals(Arrays.asList("Tab 1", "Tab 2", "Tab 3"), tabNames(edit));

        addTab(edit, R.id.imgBtn_1x_Layout, false);
        Fragment one = page(edit, 1);
        assertTrue(shows(slot(one, 0), R.id.widgetModeAdd));
        assertNull(slot(one, 1));
        addTab(edit, R.id.imgBtn_2xh_Layout, false);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) slot(page(edit, 2), 1).getParent()).getOrientation());
        assertNull(slot(page(edit, 2), 2));
        addTab(edit, R.id.imgBtn_2xv_Layout, false);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) slot(page(edit, 3), 1).getParent()).getOrientation());
        addTab(edit, R.id.imgBtn_4x_Layout, false);
        assertTrue(shows(slot(page(edit, 4), 3), R.id.widgetModeAdd));
        // With rbLeft, Tab 8 goes to the left of the selected Tab 7. It takes index 4 and pushes
        // Tab 7 to 5, so page 4 is the new, empty list.
        addTab(edit, R.id.imgBtn_list_Layout, true);
        assertEquals(0, ((ListView) page(edit, 4).getView().findViewById(R.id.listWidgets)).getCount());

        assertEquals(4, ((TabLayout) edit.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        List<String> names = Arrays.asList("Tab 1", "Tab 4", "Tab 5", "Tab 6", "Tab 8", "Tab 7", "Tab 2", "Tab 3");
        assertEquals(names, tabNames(edit));
        assertEquals(names, savedTabNames());
        // Type codes follow the layout buttons: 1 one slot, 2 side by side, 3 stacked, 4 four
        // slots, 5 list. Tabs 1 to 3 keep the 4, 2, 1 of the first dashboard.
        int[] types = {4, 1, 2, 3, 5, 4, 2, 1};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], UIManager.getInstance().getTabItemType(i));
    }

    @Test
    public void renamesTheWorkspaceAndATabButRefusesAnEmptyName() throws Exception {
        EditWorkspaceActivity edit = openEditor(mainWith("Sales overview"));
        assertEquals("Sales overview", edit.getTitle());
        // The rename dialog is prefilled with the current name. An empty entry gives a toast and
        // leaves the dialog open, so the next type call reuses it.
        bottom(edit, R.id.menu_rename_workspace);
        assertEquals("Sales overview", ((EditText) dialogView(fm(edit), R.id.etInputText)).getText().toString());
        type(edit, "");
        assertEquals("Input field can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(((DialogFragment) fm(edit).findFragmentByTag("TAG")).getDialog().isShowing());
        type(edit, "Q3 review");
        assertEquals("Q3 review", edit.getTitle());
        // The new name reaches the workspace manager at once, before any save.
        assertEquals("Q3 review", UIManager.getInstance().getWorkspaceManager().getWorkspaceName());

        selectTab(edit, 1);
        bottom(edit, R.id.menu_edt_tab_caption);
        assertEquals("Tab 2", ((EditText) dialogView(fm(edit), R.id.etInputText)).getText().toString());
        type(edit, "Traffic");
        assertEquals(Arrays.asList("Tab 1", "Traffic", "Tab 3"), tabNames(edit));
        assertEquals(Arrays.asList("Tab 1", "Traffic", "Tab 3"), savedTabNames());
    }

    @Test
    public void deletesATabAndAllTabsOnlyOnceConfirmed() throws Exception {
        MainActivity main = mainWith("Sales overview");
        EditWorkspaceActivity edit = openEditor(main);
        // Cancel keeps all three tabs. Confirm then removes Tab 2 with its two widgets, taking the
        // workspace from 4+2+1=7 widgets down to 5.
        selectTab(edit, 1);
        bottom(edit, R.id.menu_del_tab);
        confirm(fm(edit), false);
        assertEquals("Deletion canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(3, savedTabNames().size());
        bottom(edit, R.id.menu_del_tab);
        confirm(fm(edit), true);
        assertEquals(Arrays.asList("Tab 1", "Tab 3"), tabNames(edit));
        assertEquals(Arrays.asList("Tab 1", "Tab 3"), savedTabNames());
        assertEquals("the tab's widgets left the workspace", 5, UIManager.getInstance().getWorkspaceManager().getCountWidgets());

        bottom(edit, R.id.menu_del_all_tab);
        confirm(fm(edit), false);
        assertEquals(2, savedTabNames().size());
        bottom(edit, R.id.menu_del_all_tab);
        confirm(fm(edit), true);
        assertEquals("All tabs deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(tabNames(edit).isEmpty());
        assertTrue(savedTabNames().isEmpty());
        assertEquals(0, UIManager.getInstance().getWorkspaceManager().getCountWidgets());

        // With no tabs left the next name is Tab 1, since the number counts the tabs already
        // there.
        addTab(edit, R.id.imgBtn_4x_Layout, false);
        assertEquals(Arrays.asList("Tab 1"), tabNames(edit));
        assertEquals(Arrays.asList("Tab 1"), savedTabNames());

        // tabs without widgets are saved and shown with their empty places
        addTab(edit, R.id.imgBtn_list_Layout, false);
        save(edit, true);
        returnTo(main, edit);
        assertEquals(Arrays.asList("Tab 1", "Tab 2"), tabNames(main));
        // An empty slot of a saved tab shows widgetModeEmpty on the main screen, while the editor
        // shows widgetModeAdd for the same kind of place.
        assertTrue(shows(mainSlot(main, 0, 0), R.id.widgetModeEmpty));
        assertEquals(Arrays.asList("Tab 1", "Tab 2"), tabNames(openEditor(main)));
    }

    /**
     * Removing Revenue by month leaves an add slot and a null UUID at position 1. Filling that
     * slot from Support loads SLA status's data in the editor and records its name for the new
     * UUID.
     */
    @Test
    public void widgetsGoIntoEmptySlotsFromAnotherDashboardAndAreRemovedOrCleared() throws Exception {
        EditWorkspaceActivity edit = openEditor(mainWith("Sales overview"));
        Fragment four = page(edit, 0);
        assertEquals("Revenue by month", title(slot(four, 1)));
        removeWidget(four, slot(four, 1));
        assertTrue(shows(slot(four, 1), R.id.widgetModeAdd));
        assertNull(UIManager.getInstance().getTabItemWidgetUUIDList(0).get(1));

        addWidget(four, slot(four, 1).findViewById(R.id.btnWidgetAdd), "Support", "SLA status");
        View added = slot(four, 1);
        assertEquals("SLA status", title(added));
        ViewGroup content = added.findViewById(R.id.widgetWidgetContent);
        TestSupport.waitFor(() -> content.getChildCount() > 0 && content.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("96% of tickets"));
        UUID id = UIManager.getInstance().getTabItemWidgetUUIDList(0).get(1);
        assertEquals("SLA status", UIManager.getInstance().getWorkspaceManager().getWidgetName(id));

        // Clearing the tab empties all four positions. The workspace still had seven widgets after
        // the swap, so 7 minus 4 leaves 3.
        four.getView().findViewById(R.id.btnClearTabWidgets).performClick();
        confirm(four.getFragmentManager(), true);
        for (int i = 0; i < 4; i++) {
            assertTrue(shows(slot(four, i), R.id.widgetModeAdd));
            assertNull(UIManager.getInstance().getTabItemWidgetUUIDList(0).get(i));
        }
        assertEquals(3, UIManager.getInstance().getWorkspaceManager().getCountWidgets());
    }

    /**
     * A widget-list request made while the editor is stopped still shows its dialog after resume.
     * A second add is started and the editor destroyed before the reply arrives; the main screen
     * must still open its own dashboard list afterwards.
     */
    @Test
    public void widgetPickListsThatComeWhileTheEditorIsAwayShowOnReturnAndAreDroppedOnceItIsGone() throws Exception {
        MainActivity main = mainWith("Sales overview");
        shadowOf(main).clickMenuItem(R.id.menu_workspace_editor);
        ActivityController<EditWorkspaceActivity> screen = Robolectric.buildActivity(EditWorkspaceActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        EditWorkspaceActivity edit = screen.get();
        addTab(edit, R.id.imgBtn_list_Layout, false);
        Fragment list = page(edit, 1);
        screen.pause().stop();
        list.getView().findViewById(R.id.llBtnAddWidget).performClick();
        TestSupport.waitFor(() -> list.getFragmentManager().findFragmentByTag("TAG") instanceof ListDialogFragment);
        screen.start().resume();
        pick(list.getFragmentManager(), "Support");
        pick(list.getFragmentManager(), "SLA status");
        assertEquals(1, ((ListView) list.getView().findViewById(R.id.listWidgets)).getCount());

        Fragment four = page(edit, 0);
        removeWidget(four, slot(four, 0));
        // The dashboard list for this add arrives only after the editor below is destroyed.
        slot(four, 0).findViewById(R.id.btnWidgetAdd).performClick();
        screen.pause().stop().destroy();
        shadowOf(main).clickMenuItem(R.id.menu_select_dashboard);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
    }

    @Test
    public void listTabTakesUpToTwentyWidgets() throws Exception {
        MainActivity main = mainWith("Sales overview");
        UIManager ui = UIManager.getInstance();
        UUID listTab = ui.insertTab(3, "List", 5);
        for (int i = 0; i < 19; i++) {
            ui.addWidget(listTab, new Gson().fromJson("{\"id\":\"107\",\"name\":\"Notes\",\"describes\":\"text\"}",
                    DataClassWidget.class), UUID.randomUUID());
        }
        ui.saveUIManagerState();
        EditWorkspaceActivity edit = openEditor(main);
        assertEquals(Arrays.asList("Tab 1", "Tab 2", "Tab 3", "List"), tabNames(edit));
        selectTab(edit, 3);
        // the pager makes its pages again: the list page comes back with its widgets
        addTab(edit, R.id.imgBtn_1x_Layout, false);
        // Page 3 is still the list tab, because the new tab went to the right of the selected tab
        // 3.
        Fragment list = page(edit, 3);
        ListView widgets = list.getView().findViewById(R.id.listWidgets);
        View add = list.getView().findViewById(R.id.llBtnAddWidget);
        assertEquals(19, widgets.getCount());
        assertTrue(add.isEnabled());

        addWidget(list, add, "Support", "Tickets per week");
        assertEquals(20, widgets.getCount());
        assertEquals(20, ui.getTabItemWidgetUUIDList(3).size());
        // At 20 widgets the add button is disabled. Removing one enables it again, and clearing
        // leaves both the ListView and the stored UUID list empty.
        assertFalse(add.isEnabled());

        // Idles so the ListView has laid out its rows before child 0 is read.
        idle();
        removeWidget(list, widgets.getChildAt(0));
        assertEquals(19, widgets.getCount());
        assertEquals(19, ui.getTabItemWidgetUUIDList(3).size());
        assertTrue(add.isEnabled());
        list.getView().findViewById(R.id.btnClearTabWidgets).performClick();
        confirm(list.getFragmentManager(), true);
        assertEquals(0, widgets.getCount());
        assertTrue(ui.getTabItemWidgetUUIDList(3).isEmpty());
    }

    @Test
    public void savedEditsShowOnTheMainScreenAndStayAfterARestart() throws Exception {
        MainActivity main = mainWith("Sales overview");
        // swiping to Tab 3 and back puts Tab 3's page aside; pages made after saving are new
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        EditWorkspaceActivity edit = openEditor(main);
        bottom(edit, R.id.menu_rename_workspace);
        type(edit, "Q3 review");
        // Empties slot 0 of Tab 1, then adds a list tab holding SLA status to the right of Tab 1;
        // it is named Tab 4 because three tabs already exist.
        removeWidget(page(edit, 0), slot(page(edit, 0), 0));
        addTab(edit, R.id.imgBtn_list_Layout, false);
        Fragment list = page(edit, 1);
        addWidget(list, list.getView().findViewById(R.id.llBtnAddWidget), "Support", "SLA status");

        // Cancel keeps the editor open; only a confirmed save gives RESULT_OK.
        save(edit, false);
        assertEquals("Save canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        save(edit, true);
        assertEquals("Workspace saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnTo(main, edit);

        // The main screen now shows Tab 1, the new Tab 4, then Tab 2 and Tab 3, so page 2 is the
        // old Tab 2 with Visitors per day.
        List<String> names = Arrays.asList("Tab 1", "Tab 4", "Tab 2", "Tab 3");
        assertEquals("Q3 review", main.getTitle());
        assertEquals(names, tabNames(main));
        assertTrue("the emptied slot", shows(mainSlot(main, 0, 0), R.id.widgetModeEmpty));
        assertEquals("Revenue by month", title(mainSlot(main, 0, 1)));
        pager.setCurrentItem(2, false);
        assertEquals("Visitors per day", title(mainSlot(main, 2, 0)));

        // A restart from the launcher must rebuild the same name, tab order, empty slot and
        // one-widget list from storage.
        TestSupport.resetSingletons();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals("Q3 review", again.getTitle());
        assertEquals(names, tabNames(again));
        assertTrue(shows(mainSlot(again, 0, 0), R.id.widgetModeEmpty));
        EditWorkspaceActivity reopened = openEditor(again);
        assertEquals(names, tabNames(reopened));
        assertEquals(1, ((ListView) page(reopened, 1).getView().findViewById(R.id.listWidgets)).getCount());
    }

    /**
     * Makes several edits without saving: a rename, a new graph in slot 0, deleting Tab 3 and
     * adding a tab. Back gives RESULT_CANCELED, and the main screen and a reopened editor must
     * show the saved name, the three tabs, Headline and seven widgets.
     */
    @Test
    public void backWithoutSavingRestoresTheSavedWorkspace() throws Exception {
        MainActivity main = mainWith("Sales overview");
        EditWorkspaceActivity edit = openEditor(main);
        bottom(edit, R.id.menu_rename_workspace);
        type(edit, "Scratch");
        removeWidget(page(edit, 0), slot(page(edit, 0), 0));
        // a graph's first drawing reports its mode, which is kept until Save
        addWidget(page(edit, 0), slot(page(edit, 0), 0).findViewById(R.id.btnWidgetAdd), "Support", "Tickets per week");
        ViewGroup graph = slot(page(edit, 0), 0).findViewById(R.id.widgetWidgetContent);
        // Back is pressed only after the graph has drawn, so the mode it reported is part of what
        // must be discarded.
        TestSupport.waitFor(() -> graph.getChildCount() > 0);
        selectTab(edit, 2);
        bottom(edit, R.id.menu_del_tab);
        confirm(fm(edit), true);
        addTab(edit, R.id.imgBtn_2xh_Layout, false);

        edit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        returnTo(main, edit);
        assertEquals("Sales overview", main.getTitle());
        assertEquals(Arrays.asList("Tab 1", "Tab 2", "Tab 3"), tabNames(main));
        assertEquals("Headline", title(mainSlot(main, 0, 0)));
        assertEquals(7, UIManager.getInstance().getWorkspaceManager().getCountWidgets());

        EditWorkspaceActivity reopened = openEditor(main);
        assertEquals("Sales overview", reopened.getTitle());
        assertEquals(Arrays.asList("Tab 1", "Tab 2", "Tab 3"), tabNames(reopened));
        assertEquals("Headline", title(slot(page(reopened, 0), 0)));
    }
}
