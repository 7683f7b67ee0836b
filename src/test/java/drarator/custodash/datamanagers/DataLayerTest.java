/*
 * Tests the dashboard data layer against its real storage under Robolectric in three parts.
 * WorkspaceManager saves and switches workspaces by dashboard id, UIManager splits a workspace's
 * widgets into tabs and restores them, and the widget data cache keeps its entries fresh for a
 * limited time. The widget helper builds a DataClassWidget from JSON with Gson. widgets(n) appends
 * the index to "10", so widgets(2) yields ids "101" and "102". tearDown resets the singletons, and
 * the tab test also resets them halfway through, which shows that the tabs are read back from
 * storage and not from memory.
 */
package drarator.custodash.datamanagers;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.UUID;

import drarator.custodash.TestSupport;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The rules the dashboard jobs rest on: workspaces kept in SQLite, tabs of 4/2/1, the widget cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    static DataClassWidget widget(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"W" + id + "\",\"describes\":\"table\"}",
                DataClassWidget.class);
    }

    static ArrayList<DataClassWidget> widgets(int count) {
        ArrayList<DataClassWidget> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) list.add(widget("10" + i));
        return list;
    }

    @Test
    public void workspaceIsSavedSwitchedAndLoadedBack() throws Exception {
        WorkspaceManager sales = new WorkspaceManager("Sales", "d1");
        ArrayList<UUID> salesIds = sales.addAllWidgets(widgets(2));
        // Display type 3 is set only for the second widget, so the first keeps the default, which
        // reads back as -1 below.
        sales.setCurrentTypeOfDisplayWidget(salesIds.get(1), 3);
        sales.saveWorkspaceStat();

        WorkspaceManager workspace = new WorkspaceManager("Support", "d2");
        workspace.addWidget(widget("201"), UUID.randomUUID());
        // Switching to "d1" replaces this manager's contents with the saved Sales workspace and
        // returns its widget UUIDs. The HashSet comparison shows that the Support widget added
        // just before is not among them.
        ArrayList<UUID> loaded = workspace.switchWorkspaceState("d1");

        assertEquals(new HashSet<>(salesIds), new HashSet<>(loaded));
        assertEquals("Sales", workspace.getWorkspaceName());
        assertEquals(3, workspace.getCurrentTypeOfDisplayWidget(salesIds.get(1)));
        assertEquals(-1, workspace.getCurrentTypeOfDisplayWidget(salesIds.get(0)));

        // A manager built without arguments loads the active workspace. After the switch above,
        // that is d1 with its 2 widgets.
        WorkspaceManager afterRestart = new WorkspaceManager();
        assertEquals(2, afterRestart.loadActiveWorkspaceStat().size());
        assertEquals("d1", afterRestart.getIDDashboard());
        // Finding 1 widget under "d2" shows that the earlier switch away from d2 stored the
        // Support workspace.
        assertEquals(1, afterRestart.switchWorkspaceState("d2").size());
        assertEquals("Support", afterRestart.getWorkspaceName());
        // A dashboard id with no saved state gives null, not an empty list.
        assertNull("no state saved for d3", new WorkspaceManager("x", "d3").switchWorkspaceState("d9"));
    }

    @Test
    public void widgetsSplitIntoTabsOfFourTwoOneAndTheTabsComeBack() throws Exception {
        WorkspaceManager saved = new WorkspaceManager("Sales", "d1");
        saved.addAllWidgets(widgets(7));
        saved.saveWorkspaceStat();

        UIManager ui = UIManager.getInstance();
        ui.loadUIManagerState("d1", "Sales");
        // Seven widgets give three tabs, and their item types 4, 2 and 1 match how many widgets
        // each tab holds; the last tab's list has 1 UUID.
        assertEquals(3, ui.countTab());
        assertEquals(Arrays.asList(4, 2, 1), Arrays.asList(ui.getTabItemType(0), ui.getTabItemType(1), ui.getTabItemType(2)));
        assertEquals(1, ui.getTabItemWidgetUUIDList(2).size());
        ui.setTabItemCaption(0, "Main");
        ui.saveUIManagerState();
        ArrayList<UUID> lastTab = ui.getTabItemWidgetUUIDList(2);

        // The reset drops the singleton, so the restored UIManager can only read the caption and
        // the tabs back from storage.
        TestSupport.resetSingletons();
        UIManager restored = UIManager.getInstance();
        restored.loadUIManagerState("d1", "Sales");
        assertEquals(3, restored.countTab());
        assertEquals("Main", restored.getTabItemCaption(0));
        assertEquals(lastTab, restored.getTabItemWidgetUUIDList(2));
        HashSet<String> names = new HashSet<>();
        for (int tab = 0; tab < 3; tab++) {
            for (UUID id : restored.getTabItemWidgetUUIDList(tab)) names.add(restored.getWorkspaceManager().getWidgetName(id));
        }
        // The names W101 to W107 are distinct, so 7 distinct names across the three tabs means
        // every widget landed in some tab.
        assertEquals(7, names.size());
    }

    @Test
    public void cachedWidgetDataIsFreshForFiveMinutesAndCountsItsReferences() throws Exception {
        CacheWidgetDataDBManager cache = CacheWidgetDataDBManager.getInstance();
        WorkspaceManager workspace = new WorkspaceManager("Sales", "d1");
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        workspace.addWidget(widget("101"), first);
        // Both widgets share the id "101", so the cache entry for "101" is referred to twice.
        workspace.addWidget(widget("101"), second);
        assertNull("no data yet", cache.getActualWidgetData("101"));

        cache.updateWidgetData("101", "{\"data\":\"x\"}");
        assertEquals("{\"data\":\"x\"}", cache.getActualWidgetData("101").getData());
        // Backdating every cached row by five minutes is enough for getActualWidgetData to treat
        // the entry as expired and return null.
        cache.getWritableDatabase().execSQL("UPDATE WidgetInfo SET mCreationTime = ?",
                new Object[]{Calendar.getInstance().getTimeInMillis() - 5 * 60000});
        assertNull("five minutes old", cache.getActualWidgetData("101"));

        // The entry is fresh again. Removing one widget keeps it because the other widget still
        // refers to it; removing the second widget drops it.
        cache.updateWidgetData("101", "{}");
        workspace.removeWidget(first);
        assertNotNull("still used by the second", cache.getActualWidgetData("101"));
        workspace.removeWidget(second);
        assertNull(cache.getActualWidgetData("101"));
    }
}
