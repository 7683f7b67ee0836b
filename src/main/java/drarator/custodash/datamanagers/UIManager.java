/*
 * Keeps the dashboard's tab layout as a map from random tab UUIDs to TabContent, plus a list that
 * gives the tabs' display order, while a WorkspaceManager holds the widget data those tabs refer
 * to by UUID. Adding or removing a widget updates both the tab and the workspace manager, so the
 * two stay in step. Loading does one of three things: it restores a saved tab configuration, it
 * rebuilds tabs from widgets the workspace recovered, or it asks the workspace for its widget list
 * and finishes in the loaded or failure callback. loadUIManagerState notifies the registered
 * listener when it finishes at once, and the asynchronous path notifies from the callback instead.
 */
package drarator.custodash.datamanagers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import drarator.custodash.interfaces.WidgetsListLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import drarator.custodash.pojo.custodash.TabContent;
import drarator.custodash.utils.Log;

public class UIManager implements WidgetsListLoadCallback {

    private final static transient String TAG = "UIManager";
    /**
     * Shared instance handed out by getInstance, created on the first call.
     */
    private static transient UIManager sUIManager = null;
    /**
     * Never null, because the constructor turns null into an empty string. isEmpty and the add
     * methods treat an empty id as no dashboard loaded.
     */
    private String mIDDashboard;
    /**
     * Tab data keyed by tab UUID. mTabsOrder is expected to list the same keys, because the
     * position-based methods look tabs up through it.
     */
    private HashMap<UUID, TabContent> mTabContentList;
    private ArrayList<UUID> mTabsOrder;
    /**
     * Transient fields are not taken from a loaded UIManager. loadUIManagerState copies only the
     * tab map and order from it and builds its own workspace manager.
     */
    private transient WorkspaceManager mWorkspaceManager;
    /**
     * Holds the workspace manager while its widget list is being requested. loaded() promotes it
     * to mWorkspaceManager and then clears this field.
     */
    private transient WorkspaceManager mTempWorkspaceManager;
    private transient UIManagerLoadingComplete mUIManagerListener;

    public UIManager() {
        this(null);
    }

    private UIManager(String pIDDashboard) {
        this.mIDDashboard = (pIDDashboard == null ? "" : pIDDashboard);
        mTabContentList = new HashMap<UUID, TabContent>();
        mTabsOrder = new ArrayList<UUID>();
        mWorkspaceManager = null;
    }

    public static UIManager getInstance() {
        if (sUIManager == null) {
            sUIManager = new UIManager();
        }
        return sUIManager;
    }

    public String getIDDashboard() {
        return mIDDashboard;
    }

    public WorkspaceManager getWorkspaceManager() {
        return mWorkspaceManager;
    }

    /**
     * Appends the widget UUID to the tab and hands the widget data to the workspace manager under
     * the same UUID. Nothing changes unless a dashboard id is set, a workspace manager exists and
     * every argument is non-null. pIDTab must be a key of mTabContentList.
     */
    public void addWidget(UUID pIDTab, DataClassWidget pDataWidget, UUID pUUID) {
        if (pDataWidget != null && !mIDDashboard.isEmpty() && pUUID != null &&
                mWorkspaceManager != null && pIDTab != null) {
            mTabContentList.get(pIDTab).addWidgetUUID(pUUID);
            mWorkspaceManager.addWidget(pDataWidget, pUUID);
        } else {
            Log.d(TAG, "addWidget() returned: " + "The widget does not be added!");
            return;
        }
    }

    /**
     * Same checks and bookkeeping as addWidget, but puts the UUID at index within the tab's widget
     * list instead of at its end.
     */
    public void insertWidget(UUID pIDTab, DataClassWidget pDataWidget, UUID pUUID, int index) {
        if (pDataWidget != null && !mIDDashboard.isEmpty() && pUUID != null &&
                mWorkspaceManager != null && pIDTab != null) {
            mTabContentList.get(pIDTab).insertWidgetUUID(index, pUUID);
            mWorkspaceManager.addWidget(pDataWidget, pUUID);
        } else {
            Log.d(TAG, "addWidget() returned: " + "The widget does not be added!");
            return;
        }
    }

    /**
     * Creates a tab with a fresh random UUID and places it in the order list. Out-of-range
     * positions are clamped: with three tabs, position 7 appends at index 3 and position -2
     * inserts at index 0. Returns the new tab's UUID.
     */
    public UUID insertTab(int position, String pCaptionTab, int pTypeUIContent) {
        TabContent vTabContent = new TabContent(pTypeUIContent, pCaptionTab);
        UUID vIDTab = UUID.randomUUID();
        mTabContentList.put(vIDTab, vTabContent);
        if (mTabsOrder.size() == 0) {
            mTabsOrder.add(vIDTab);
        } else {
            if (position >= 0 && position <= mTabsOrder.size()) {
                mTabsOrder.add(position, vIDTab);
            } else {
                mTabsOrder.add(position < 0 ? 0 : mTabsOrder.size(), vIDTab);
            }
        }
        return vIDTab;
    }

    /**
     * Counts map entries, which equals mTabsOrder's size while the two are kept in step.
     */
    public int countTab() {
        int vCountTab = 0;
        if (mTabContentList != null) vCountTab = mTabContentList.size();
        return vCountTab;
    }

    /**
     * Returns null for any position outside 0..size-1.
     */
    public UUID getTabItemIdentifier(int position) {
        UUID vIDTab = null;
        if (position >= 0 && position < mTabsOrder.size()) {
            vIDTab = mTabsOrder.get(position);
        }
        return vIDTab;
    }

    /**
     * An out-of-range position gives TYPE_CONTENT_UNKNOWN instead of throwing.
     */
    public int getTabItemType(int position) {
        if (position >= 0 && position < mTabsOrder.size())
            return mTabContentList.get(mTabsOrder.get(position)).getTypeUIContent();
        else return TabContent.TYPE_CONTENT_UNKNOWN;
    }

    /**
     * A null id gives TYPE_CONTENT_UNKNOWN. A non-null id must be a key of the map.
     */
    public int getTabItemType(UUID pIDTab) {
        if (pIDTab != null)
            return mTabContentList.get(pIDTab).getTypeUIContent();
        else return TabContent.TYPE_CONTENT_UNKNOWN;
    }

    public ArrayList<UUID> getTabItemWidgetUUIDList(int position) {
        ArrayList<UUID> vResult = null;
        if (position >= 0 && position < mTabsOrder.size()) {
            // A NullPointerException, for example when the ordered id has no map entry, is
            // swallowed and the method returns null, as it does for an out-of-range position.
            try {
                vResult = mTabContentList.get(mTabsOrder.get(position)).getAllWidgetUUIDs();
            } catch (NullPointerException ignored) {
            }
        }
        return vResult;
    }

    public ArrayList<UUID> getTabItemWidgetUUIDList(UUID pIDTab) {
        if (pIDTab != null)
            return mTabContentList.get(pIDTab).getAllWidgetUUIDs();
        else return null;
    }

    public String getTabItemCaption(int position) {
        String vResult = null;
        if (position >= 0 && position < mTabsOrder.size()) {
            try {
                vResult = mTabContentList.get(mTabsOrder.get(position)).getCaptionTab();
            } catch (NullPointerException ignored) {
            }
        }
        return vResult;
    }

    public String getTabItemCaption(UUID pIDTab) {
        if (pIDTab != null)
            return mTabContentList.get(pIDTab).getCaptionTab();
        else return null;
    }

    /**
     * Positions outside the order list are ignored.
     */
    public void setTabItemCaption(int position, String pCaptionTab) {
        if (position >= 0 && position < mTabsOrder.size()) {
            mTabContentList.get(mTabsOrder.get(position)).setCaptionTab(pCaptionTab);
        }
    }

    public void setTabItemCaption(UUID pIDTab, String pCaptionTab) {
        if (pIDTab != null) {
            mTabContentList.get(pIDTab).setCaptionTab(pCaptionTab);
        }
    }

    /**
     * Removes the widget from the tab and then from the workspace manager. With no tabs or a null
     * tab id, nothing happens.
     */
    public void removeWidget(UUID pIDTab, UUID pIDWidget) {
        if (mTabContentList != null && !mTabContentList.isEmpty() && pIDTab != null) {
            mTabContentList.get(pIDTab).removeWidgetUUID(pIDWidget);
            if (mWorkspaceManager != null)
                mWorkspaceManager.removeWidget(pIDWidget);
        }
    }

    public void removeTab(int position) {
        if (mTabContentList != null && !mTabContentList.isEmpty()) {
            if (position >= 0 && position < mTabsOrder.size()) {
                UUID vIDTab = mTabsOrder.get(position);
                // The tab's widget UUIDs are read and removed from the workspace before
                // removeAllWidgetUUID clears them. Doing these steps the other way round would
                // leave the widget data in the workspace.
                if (mWorkspaceManager != null) {
                    int vCountWidgets = mTabContentList.get(vIDTab).countWidgetUUIDs();
                    for (int i = 0; i < vCountWidgets; i++) {
                        mWorkspaceManager.removeWidget(mTabContentList.get(vIDTab).getWidgetUUIDItem(i));
                    }
                }
                mTabContentList.get(vIDTab).removeAllWidgetUUID();
                mTabContentList.remove(vIDTab);
                // remove(int) here drops the entry at this position.
                mTabsOrder.remove(position);
            }
        }
    }

    public void removeTab(UUID pIDTab) {
        if (mTabContentList != null && !mTabContentList.isEmpty()) {
            if (pIDTab != null) {
                if (mWorkspaceManager != null) {
                    int vCountWidgets = mTabContentList.get(pIDTab).countWidgetUUIDs();
                    for (int i = 0; i < vCountWidgets; i++) {
                        mWorkspaceManager.removeWidget(mTabContentList.get(pIDTab).getWidgetUUIDItem(i));
                    }
                }
                mTabContentList.get(pIDTab).removeAllWidgetUUID();
                mTabContentList.remove(pIDTab);
                // With a UUID argument this call is List.remove(Object), which drops the first
                // entry equal to the id rather than using an index.
                mTabsOrder.remove(pIDTab);
            }
        }
    }

    public void removeAllTabs() {
        if (mTabsOrder != null && !mTabsOrder.isEmpty()) {
            // The count is taken before the loop and index 0 is removed each time, because each
            // removeTab shrinks mTabsOrder and shifts the remaining ids down.
            int vCount = mTabsOrder.size();
            for (int i = 0; i < vCount; i++) {
                removeTab(mTabsOrder.get(0));
            }
        }
    }

    /**
     * Saves the workspace first and writes the tab configuration only if that succeeds. Without a
     * workspace manager, nothing is saved.
     */
    public void saveUIManagerState() {
        if (mWorkspaceManager != null) {
            try {
                mWorkspaceManager.saveWorkspaceStat();
            } catch (Exception e) {
                Log.d(TAG, "saveUIManagerState: " + e.getMessage());
                return;
            }
            UIConfigurationDBMng.getInstance().saveUIConfiguration(this);
        }
    }

    /**
     * Has three outcomes: a saved tab configuration is reused, tabs are rebuilt from widgets the
     * workspace recovered, or the widget list is requested asynchronously. A null dashboard id
     * loads nothing but still notifies the listener.
     */
    public void loadUIManagerState(String pIDDashboard, String pWorkspaceName) {
        UIManager vUIManager;
        if (pIDDashboard != null) {
            vUIManager = UIConfigurationDBMng.getInstance().loadUIConfiguration(pIDDashboard);
            if (vUIManager != null) { // if the dashboard is already saved
                mIDDashboard = pIDDashboard;
                mTabContentList = vUIManager.mTabContentList;
                mTabsOrder = vUIManager.mTabsOrder;
                WorkspaceManager vWorkspaceManager = new WorkspaceManager(pWorkspaceName, pIDDashboard);
                try {
                    // A failed workspace load is only logged. The saved tabs are kept and the new
                    // workspace manager is installed anyway.
                    vWorkspaceManager.loadWorkspaceStat(mIDDashboard);
                } catch (Exception e) {
                    Log.d(TAG, "loadUIManagerState: " + e.getMessage());
                }
                mWorkspaceManager = vWorkspaceManager;
            } else { // if the tabs is not created
                ArrayList<UUID> vWidgetList = null;
                WorkspaceManager vWorkspaceManager = new WorkspaceManager(pWorkspaceName, pIDDashboard);
                try {
                    vWidgetList = vWorkspaceManager.loadWorkspaceStat(pIDDashboard);
                } catch (Exception e) {
                    Log.d(TAG, "loadUIManagerState: " + e.getMessage());
                }
                if (vWidgetList == null) {// if widgets in the workspace are not recovered, request them
                    // The requested id is recorded now. failure() later replaces it with the
                    // current workspace manager's id, or with an empty string if there is none.
                    mIDDashboard = pIDDashboard;
                    mTempWorkspaceManager = vWorkspaceManager;
                    mTempWorkspaceManager.requestListOfWidgets(this);
                    // Returns without notifying the listener, because loaded() or failure() does
                    // that once the request completes.
                    return;
                } else { // build the tabs from the recovered widgets
                    // Tabs are cleared while the old workspace manager is still installed, so the
                    // old widgets are removed from it and not from the new one.
                    removeAllTabs();
                    createTabs4x4(vWidgetList);
                    mIDDashboard = pIDDashboard;
                    // The workspace manager must be assigned before saveUIManagerState runs,
                    // because that method saves nothing while it is null.
                    mWorkspaceManager = vWorkspaceManager;
                    saveUIManagerState();
                }
            }
        }
        if (mUIManagerListener != null)
            mUIManagerListener.loadingComplete();
    }

    /**
     * Restores only the tab map and order from a saved configuration and leaves the workspace
     * manager alone. An empty or unknown id changes nothing.
     */
    private void loadOnlyUIManagerState(String pIDDashboard) {
        UIManager vUIManager;
        if (pIDDashboard != null && !pIDDashboard.isEmpty()) {
            vUIManager = UIConfigurationDBMng.getInstance().loadUIConfiguration(pIDDashboard);
            if (vUIManager != null) { // if the dashboard is already saved
                mIDDashboard = pIDDashboard;
                mTabContentList = vUIManager.mTabContentList;
                mTabsOrder = vUIManager.mTabsOrder;
            }
        }
    }

    /**
     * Loads the active workspace, creating a default WorkspaceManager if none exists. When the
     * workspace names a dashboard, its saved tabs are restored. If none are found, the recovered
     * widgets are laid out in 4x4 tabs. When the workspace names no dashboard, the manager is
     * dropped, so isEmpty() reports true.
     */
    public void loadActiveUIManagerState(){
        if(mWorkspaceManager == null) mWorkspaceManager = new WorkspaceManager();

        ArrayList<UUID> vWidgetList = mWorkspaceManager.loadActiveWorkspaceStat();
        if (!mWorkspaceManager.getIDDashboard().isEmpty()) {
            loadOnlyUIManagerState(mWorkspaceManager.getIDDashboard());
            if (isEmpty()) {
                createTabs4x4(vWidgetList);
                mIDDashboard = mWorkspaceManager.getIDDashboard();
            }
        } else mWorkspaceManager = null;
    }

    // Splits up to 40 widgets into tabs of 4; the remainder goes into tabs of 2 and 1
    private void createTabs4x4(ArrayList<UUID> pWidgetList) {
        // Example: 11 widgets leave a remainder of 3. The loop fills two x4 tabs with widgets 0-7,
        // and the switch then adds an x2H tab with widgets 8 and 9 and an x1 tab with widget 10.
        // With 50 widgets only the first 40 are placed, in ten x4 tabs.
        if (pWidgetList == null || pWidgetList.isEmpty()) return;
        int vCountWidgets = 40;
        if (pWidgetList.size() < vCountWidgets) vCountWidgets = pWidgetList.size();
        int k = 0;
        int vResidualWidgets = vCountWidgets % 4;
        vCountWidgets -= vResidualWidgets;

        for (k = 0; k < vCountWidgets; k += 4) {
            // Each new tab goes at index mTabContentList.size(), which appends it, and is named
            // from that count, so the first tab becomes "Tab 1". The same index then finds the new
            // id in mTabsOrder.
            int vSize = mTabContentList.size();
            insertTab(vSize, "Tab " + (vSize + 1), TabContent.TYPE_CONTENT_x4);
            mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k));
            mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 1));
            mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 2));
            mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 3));
        }
        // At this point k holds the loop's end value, which is the index of the first leftover
        // widget.
        switch (vResidualWidgets) {
            case 1: {
                int vSize = mTabContentList.size();
                insertTab(vSize, "Tab " + (vSize + 1), TabContent.TYPE_CONTENT_x1);
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k));
            }
            break;
            case 2: {
                int vSize = mTabContentList.size();
                insertTab(vSize, "Tab " + (vSize + 1), TabContent.TYPE_CONTENT_x2H);
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k));
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 1));
            }
            break;
            case 3: {
                int vSize = mTabContentList.size();
                insertTab(vSize, "Tab " + (vSize + 1), TabContent.TYPE_CONTENT_x2H);
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k));
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 1));
                vSize = mTabContentList.size();
                insertTab(vSize, "Tab " + (vSize + 1), TabContent.TYPE_CONTENT_x1);
                mTabContentList.get(mTabsOrder.get(vSize)).addWidgetUUID(pWidgetList.get(k + 2));
            }
            break;
        }
    }

    private void createTabsList(ArrayList<UUID> pWidgetList) {
    }

    /**
     * True when there is no workspace manager, no dashboard id or no tab.
     */
    public boolean isEmpty() {
        if (mWorkspaceManager == null || mIDDashboard.isEmpty() || mTabContentList.isEmpty())
            return true;
        else return false;
    }

    @Override
    public void loaded(ArrayList<DataClassWidget> pWidgetList) {
        if (pWidgetList != null && mTempWorkspaceManager != null) {
            ArrayList<UUID> vWidgetList =  mTempWorkspaceManager.addAllWidgets(pWidgetList);
            if (vWidgetList != null && !vWidgetList.isEmpty()) {
                // removeAllTabs runs before the swap, so the old widgets are removed from the old
                // workspace manager.
                removeAllTabs();
                mWorkspaceManager = mTempWorkspaceManager;
                createTabs4x4(vWidgetList);
                saveUIManagerState();
            } else {
                removeAllTabs();
                mWorkspaceManager = mTempWorkspaceManager;
                saveUIManagerState();
            }
            mTempWorkspaceManager = null;
        }
        if(mUIManagerListener != null)
            mUIManagerListener.loadingComplete();
    }

    @Override
    public void failure(String pErrorMessage) {
        // The dashboard asked for did not load, so the one still shown keeps its identifier.
        mIDDashboard = (mWorkspaceManager == null) ? "" : mWorkspaceManager.getIDDashboard();
        // The listener is notified on failure as well, so a caller waiting for loadingComplete is
        // released either way.
        if (mUIManagerListener != null)
            mUIManagerListener.loadingComplete();
    }

    public void setUIManagerListener(UIManagerLoadingComplete pUIManagerListener) {
        this.mUIManagerListener = pUIManagerListener;
    }

    /**
     * Notified when a load started by loadUIManagerState finishes, either at once or from loaded()
     * or failure().
     */
    public interface UIManagerLoadingComplete {
        void loadingComplete();
    }
}
