/*
 * Shows the widget slots of one workspace tab in edit mode and lets the user add, remove or clear
 * the widgets in them. getInstance packs the tab UUID and layout type into arguments, and
 * onCreateFragment reads them back. The type picks both the layout and which slot views
 * getAllAvailableWidgets lists. Slot k of mWidgetsList is paired with entry k of mUUIDs, the tab's
 * widget UUIDs from UIManager, and data callbacks use that pairing to find their view. Adding is a
 * chain of server replies and list dialogs, and all dialogs answer through onActivityResult, told
 * apart by request code.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.ConfirmationDialogFragment;
import drarator.custodash.fragments.dialogs.ListDialogFragment;
import drarator.custodash.interfaces.DashboardListLoadCallback;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.interfaces.WidgetsListLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.views.UniversalWidgetInterface;

/**
 * 4 View editor fragment
 * 2 types of this ViewPager :
 * 1 - all layout types are present in this fragment
 * 2 - specific layout for matching position <br/>
 * NOTE : this is single solution for different view pager needs
 */
public class UniversalEditWidgetsFragment extends SuperFragment
        implements WidgetDataLoadCallback, WidgetsListLoadCallback, DashboardListLoadCallback {

    /**
     * Argument keys shared by getInstance and onCreateFragment; the position key actually stores
     * the tab UUID.
     */
    private static final String EXTRA_TAB_POSITION = "UniverasalWidgetFragment_tabPosition";
    private static final String EXTRA_TAB_TYPE = "UniverasalWidgetFragment_tabType";

    /**
     * Target request codes given to the dialogs so that onActivityResult can tell which dialog
     * answered; each must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_WIDGET = 201;
    private static final int REQUEST_CODE_CONFIRM_DEL_WIDGET = 202;
    private static final int REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET = 203;
    private static final int REQUEST_CODE_SELECT_DASHBOARD = 204;

    /**
     * Slot views bound by the view injector; they are optional, so a layout without one of these
     * ids leaves that field null.
     */
    @InjectView(R.id.viewWidget)
    @Optional
    UniversalWidgetInterface mUniversalWidget;
    @InjectView(R.id.viewWidget2)
    @Optional
    UniversalWidgetInterface mUniversalWidget2;
    @InjectView(R.id.viewWidget3)
    @Optional
    UniversalWidgetInterface mUniversalWidget3;
    @InjectView(R.id.viewWidget4)
    @Optional
    UniversalWidgetInterface mUniversalWidget4;

    // tab page Id in current project (not workspace id)
    private UUID mTabUUID = null;
    /**
     * Null when no type argument was passed, which both onInflateViewFragment and
     * getAllAvailableWidgets treat as the four-widget layout.
     */
    private FragmentType mFragmentType = null;
    // represent widget list
    private ArrayList<UniversalWidgetInterface> mWidgetsList;
    /**
     * Dashboards from the last list reply, kept so the row picked in the dashboard dialog maps
     * back to a dashboard id; cleared by failure(String).
     */
    private List<DataClassDashboard> mDashboardsList;
    // current fragment = current widgets positions with UUID
    private ArrayList<UUID> mUUIDs;
    // works only with onActivityResult and click! so this is acceptable
    private int mClickedPos = -1;
    /**
     * Widget descriptions from the last widget-list reply, not the slot views in mWidgetsList;
     * indexed by the row chosen in the widget dialog and cleared by failure(String).
     */
    private ArrayList<DataClassWidget> mWidgetList;
    /**
     * LIST_WIDGETS returns a ListEditWidgetsFragment given only the tab UUID. Any other type
     * returns this class, which gets arguments only when both uuid and type are non-null. A null
     * type therefore leaves both fields null, and the four-widget layout is used.
     */
    public static Fragment getInstance(UUID uuid, FragmentType type) {
        Fragment fragment;
        if (type == FragmentType.LIST_WIDGETS) {
            fragment = new ListEditWidgetsFragment();
            if (uuid != null) {
                Bundle args = new Bundle();
                args.putSerializable(UniversalEditWidgetsFragment.EXTRA_TAB_POSITION, uuid);
                fragment.setArguments(args);
            }
        } else {
            fragment = new UniversalEditWidgetsFragment();
            if (uuid != null && type != null) {
                Bundle args = new Bundle();
                args.putSerializable(UniversalEditWidgetsFragment.EXTRA_TAB_POSITION, uuid);
                args.putSerializable(UniversalEditWidgetsFragment.EXTRA_TAB_TYPE, type);
                fragment.setArguments(args);
            }
        }
        return fragment;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public int onInflateViewFragment() {
        // While no type is known the four-widget layout is returned; the slot list built by
        // getAllAvailableWidgets has to match whatever layout is chosen here.
        if (mFragmentType == null) {
            return R.layout.fragment_universal_4_edit_widget;
        } else {
            switch (mFragmentType) {
                case FOUR_WIDGETS:
                    return R.layout.fragment_universal_4_edit_widget;
                case TWO_WIDGETS_HORIZONTAL:
                    return R.layout.fragment_universal_2h_edit_widget;
                case TWO_WIDGETS_VERTICAL:
                    return R.layout.fragment_universal_2v_edit_widget;
                case ONE_WIDGET:
                    return R.layout.fragment_universal_1_edit_widget;
                default:
                    return R.layout.fragment_universal_4_edit_widget;
            }
        }
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        return rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Without arguments mTabUUID stays null, and updateWidgetsData then puts every slot into
        // empty mode.
        if (getArguments() != null) {
            mTabUUID = (UUID) getArguments().getSerializable(UniversalEditWidgetsFragment.EXTRA_TAB_POSITION);
            mFragmentType = (FragmentType) getArguments().getSerializable(UniversalEditWidgetsFragment.EXTRA_TAB_TYPE);
        }
        // Created here, before any view exists, because onViewCreated fills it and every callback
        // indexes into it.
        mWidgetsList = new ArrayList<>();
    }

    /**
     * Update current mode to Edit mode let user to show "remove widget" for current widget<br/>
     * Add miniatures of all widgets configuration and add custom click events (remove widget)
     */
    private void updateWidgetsData() {
        // make settings edit mode
        for (int i = 0; i < mWidgetsList.size(); i++) {
            mWidgetsList.get(i).setEditMode(true);
        }
        // get UUID list of widget configuration
        UIManager uiManager = UIManager.getInstance();
        // With no tab or an empty UIManager every slot is blanked, but the UUID list is still read
        // below for the same tab UUID.
        if (mTabUUID == null || uiManager.isEmpty()) {
            for (UniversalWidgetInterface uwi : mWidgetsList) {
                uwi.setEmptyMode();
            }
        }
        // get UUID = unique ID - not position in workspace! e.g 3
        mUUIDs = uiManager.getTabItemWidgetUUIDList(mTabUUID);
        // i and j advance together, so slot k is paired with UUID k. A slot past the end of mUUIDs
        // gets listeners but no configuration call. For example, with four slots and two UUIDs,
        // slots 0 and 1 start loading while slots 2 and 3 keep their current mode.
        for (int i = 0, j = 0; i < mWidgetsList.size(); i++, j++) {
            // set data only if exists in configuration
            if (mUUIDs.size() > j) {
                // fast loading - only if exist
                setConfiguration(mWidgetsList.get(j), mUUIDs.get(j));
            }
            setListeners(i, j);
        }
    }

    /**
     * Add Listeners to selected widget:<br/>
     * * remove<br/>
     * * add<br/>
     *
     * @param i  position to widgets list (universal widgets)
     * @param j position of current tab position (different criteria = different layout)
     */
    private void setListeners(int i, final int j) {
        // remove
        mWidgetsList.get(i).setOnDeleteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The slot index is stored before the dialog opens because the confirmation
                // arrives later in onActivityResult, which removes the UUID at this index.
                mClickedPos = j;
                ConfirmationDialogFragment dialog = ConfirmationDialogFragment.getInstance(
                        getString(R.string.dialog_title_workspace_editor),
                        getString(R.string.text_dialog_delete_widget));
                // The target fragment and request code route the dialog's answer to the
                // REQUEST_CODE_CONFIRM_DEL_WIDGET case.
                dialog.setTargetFragment(UniversalEditWidgetsFragment.this, REQUEST_CODE_CONFIRM_DEL_WIDGET);
                dialog.show(getFragmentManager(), "TAG");
            }

        });
        mWidgetsList.get(i).setOnAddClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the add chain. The dashboards reply arrives in loaded(List), the
                // dashboard choice leads to the widget list, and the final choice is inserted at
                // this stored slot.
                mClickedPos = j;
                UIManager uiManager = UIManager.getInstance();
                showProgressDialog(R.string.please_wait);
                // With no workspace manager no request is sent, so the progress dialog just opened
                // is closed at once.
                if (uiManager.getWorkspaceManager() != null) {
                    uiManager.getWorkspaceManager().requestListOfDashboards(UniversalEditWidgetsFragment.this);
                } else {
                    closeProgressDialog();
                    hideProgressBar();
                }
            }
        });
    }

    /**
     * Handle all widget related data
     *
     * @param uwi  universal widget interface as switcher position
     * @param uuid unique key for widget
     */
    private void setConfiguration(UniversalWidgetInterface uwi, UUID uuid) {
        // A null UUID marks an empty slot and only sets empty mode. Otherwise the title and stored
        // display mode are applied, and the slot shows loading until loaded or failure arrives for
        // this UUID.
        if (uuid != null) {
            UIManager uiManager = UIManager.getInstance();
            String title = uiManager.getWorkspaceManager().getWidgetName(uuid);
            uwi.setTitle(title);
            uwi.showLoading();
            // Mode switches made in the view are written back to the workspace manager under this
            // widget's UUID.
            uwi.setOnSwitchModeChangedListener(uuid, new UniversalWidgetInterface.OnModeChangeListened() {

                @Override
                public void onChange(UUID uuid, int mode) {
                    if (uuid != null) {
                        // The new display mode is kept in memory until Save; a failure is only
                        // printed, so the view switch still happens on screen.
                        try {
                            UIManager.getInstance().getWorkspaceManager().setCurrentTypeOfDisplayWidget(uuid, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            uwi.setViewMode(UIManager.getInstance().getWorkspaceManager().getCurrentTypeOfDisplayWidget(uuid));
            // request widget data
            UIManager.getInstance().getWorkspaceManager().requestWidgetData(uuid, this);
        } else {
            uwi.setEmptyMode();
        }
    }

    @Override
    public void loaded(DataClassWidgetData result, UUID uuid) {
        if (!isAdded()) {
            // follow fragment live cycle
            return;
        }
        // Without a UUID list no slot can be matched, so the reply is dropped.
        if (mUUIDs == null) {
            return;
        }
        // Only the first slot whose UUID equals the reply's is updated, so a reply for a widget
        // that was removed or replaced meanwhile matches nothing and is ignored.
        for (int i = 0; i < mWidgetsList.size(); i++) {
            UUID currUUID = mUUIDs.get(i);
            if (currUUID != null && currUUID.equals(uuid)) {
                mWidgetsList.get(i).hideLoading();
                mWidgetsList.get(i).showWidget(result);
                break;
            }
        }
    }

    @Override
    public void failure(String info, UUID uuid) {
        // Unlike loaded, this has no isAdded check. The matching slot's spinner is hidden and
        // nothing else is shown, and the message is logged either way.
        if (mUUIDs == null) {
            Log.d(TAG, info);
            return;
        }
        for (int i = 0; i < mWidgetsList.size(); i++) {
            UUID currUUID = mUUIDs.get(i);
            if (currUUID != null && currUUID.equals(uuid)) {
                mWidgetsList.get(i).hideLoading();
                break;
            }
        }
        Log.d(TAG, info);
    }

    // --------------------------------------------------------------------------------------------
    // UTILS
    // --------------------------------------------------------------------------------------------

    /**
     * Method return current VIEWS in layout list with specific ORDER
     * (that not change if widget is inflated/update/etc)
     *
     * @return List or corresponding widget inside fragment
     * e.g.[universalWidget, universalWidget2, universalWidget3, universalWidget4]
     */
    private Collection<? extends UniversalWidgetInterface> getAllAvailableWidgets() {
        // List order is slot order, the index shared with mUUIDs and mClickedPos. For example,
        // TWO_WIDGETS_VERTICAL gives [mUniversalWidget, mUniversalWidget2], so slot 1 is
        // mUniversalWidget2.
        ArrayList<UniversalWidgetInterface> list = new ArrayList<>();
        // no type given: same as the four widget layout chosen in onInflateViewFragment
        switch (mFragmentType == null ? FragmentType.FOUR_WIDGETS : mFragmentType) {
            case FOUR_WIDGETS:
                list.add(mUniversalWidget);
                list.add(mUniversalWidget2);
                list.add(mUniversalWidget3);
                list.add(mUniversalWidget4);
                break;
            case TWO_WIDGETS_HORIZONTAL:
                list.add(mUniversalWidget);
                list.add(mUniversalWidget2);
                break;
            case TWO_WIDGETS_VERTICAL:
                list.add(mUniversalWidget);
                list.add(mUniversalWidget2);
                break;
            case ONE_WIDGET:
                list.add(mUniversalWidget);
                break;
            default:
                list.add(mUniversalWidget);
                list.add(mUniversalWidget2);
                list.add(mUniversalWidget3);
                list.add(mUniversalWidget4);
                break;
        }
        return(list);
    }

    // --------------------------------------------------------------------------------------------
    // OVERRIDE
    // --------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_WIDGET:
                if (resultCode == Activity.RESULT_OK) {
                    // update with new data, without sort also
                    int index = intent.getIntExtra("extra_selected_item", -1);
                    // Needs the fetched widget list, a chosen row and the slot whose add button
                    // started the chain. For example, picking the third row gives index 2, and
                    // mWidgetList.get(2) is inserted at slot mClickedPos under a fresh random
                    // UUID.
                    if (mWidgetList != null && index >= 0 && mClickedPos >= 0) {
                        UUID key = UUID.randomUUID();
                        UIManager.getInstance().insertWidget(mTabUUID, mWidgetList.get(index), key, mClickedPos);
                        // If no UUID list was read yet it is reloaded from UIManager; otherwise
                        // only the clicked slot's entry is replaced with the new key.
                        if (mUUIDs == null) {
                            mUUIDs = UIManager.getInstance().getTabItemWidgetUUIDList(mTabUUID);
                        } else {
                            mUUIDs.set(mClickedPos, key);
                        }
                        // Re-configuring the slot shows the new widget's title and requests its
                        // data.
                        setConfiguration(mWidgetsList.get(mClickedPos), mUUIDs.get(mClickedPos));
                    }
                }
                break;
            case REQUEST_CODE_CONFIRM_DEL_WIDGET:
                if (resultCode == Activity.RESULT_OK) {
                    if (mClickedPos >= 0) {
                        // remove at this position
                        UIManager.getInstance().removeWidget(mTabUUID, mUUIDs.get(mClickedPos));
                        // The slot's UUID is nulled after removal, so setConfiguration blanks the
                        // view and later data replies no longer match it.
                        mUUIDs.set(mClickedPos, null);
                        setConfiguration(mWidgetsList.get(mClickedPos), mUUIDs.get(mClickedPos));
                    }
                }
                break;
            case REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET:
                if (resultCode == Activity.RESULT_OK) {
                    // remove all from this tab
                    int size = mUUIDs.size();
                    for (int i = 0; i < size; i++) {
                        if (mUUIDs.get(i) != null) {
                            // remove at this position
                            UIManager.getInstance().removeWidget(mTabUUID, mUUIDs.get(i));
                            mUUIDs.set(i, null);
                            setConfiguration(mWidgetsList.get(i), mUUIDs.get(i));
                        }
                    }
                }
                break;
            case REQUEST_CODE_SELECT_DASHBOARD:
                if (resultCode == Activity.RESULT_OK) {
                    // This uses the same result extra as the widget dialog. The index maps into
                    // mDashboardsList, and that dashboard's id requests its widgets, answered in
                    // loaded(ArrayList).
                    int index = intent.getIntExtra("extra_selected_item", -1);
                    if (mDashboardsList != null && index >= 0) {
                        UIManager uiManager = UIManager.getInstance();
                        showProgressDialog(R.string.please_wait);
                        if (uiManager.getWorkspaceManager() != null) {
                            uiManager.getWorkspaceManager().requestListOfWidgets(
                                    mDashboardsList.get(index).getId(), this);
                        } else {
                            closeProgressDialog();
                            hideProgressBar();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends the slot views in slot order, then pairs them with the tab's UUIDs and attaches
        // listeners.
        mWidgetsList.addAll(getAllAvailableWidgets());
        updateWidgetsData();
    }

    // --------------------------------------------------------------------------------------------
    // CALLBACKS
    // --------------------------------------------------------------------------------------------

    @OnClick(R.id.btnClearTabWidgets)
    public void onClearTabWidgets() {
        // Only asks for confirmation; the removal itself runs in onActivityResult under
        // REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.getInstance(
                getString(R.string.dialog_title_workspace_editor),
                getString(R.string.text_workspace_delete_all_widget_from_page));
        dialog.setTargetFragment(UniversalEditWidgetsFragment.this, REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET);
        dialog.show(getFragmentManager(), "TAG");
    }

    @Override
    public void loaded(ArrayList<DataClassWidget> list) {
        // A reply arriving while the fragment is detached is ignored.
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mWidgetList = list;
        // extract names from objects
        final int size = mWidgetList.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = mWidgetList.get(i).getName();
        }
        // open dialog list with available widgets
        ListDialogFragment dialog = ListDialogFragment.getInstance(array, getString(R.string.dialog_title_select_widget));
        dialog.setTargetFragment(UniversalEditWidgetsFragment.this, REQUEST_CODE_SELECT_WIDGET);
        // Added allowing state loss: the reply can come while the screen is stopped.
        getFragmentManager().beginTransaction().add(dialog, "TAG").commitAllowingStateLoss();
    }

    @Override
    public void failure(String info) {
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mWidgetList = null;
        mDashboardsList = null;
        showToast(R.string.error_server);
    }

    @Override
    public void loaded(List<DataClassDashboard> list) {
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mDashboardsList = list;
        // extract names from objects
        final int size = mDashboardsList.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = mDashboardsList.get(i).getName();
        }
        // open dialog list with available dashboards
        ListDialogFragment dialog = ListDialogFragment.getInstance(array, getString(R.string.dialog_title_select_dashboard));
        dialog.setTargetFragment(UniversalEditWidgetsFragment.this, REQUEST_CODE_SELECT_DASHBOARD);
        // Added allowing state loss: the reply can come while the screen is stopped.
        getFragmentManager().beginTransaction().add(dialog, "TAG").commitAllowingStateLoss();
    }

    // --------------------------------------------------------------------------------------------
    // DEFAULT
    // --------------------------------------------------------------------------------------------

    public enum FragmentType {
        /**
         * LIST_WIDGETS only steers getInstance to ListEditWidgetsFragment; the other four values
         * choose the layout and how many slot views are listed: one, two or four.
         */
        ONE_WIDGET, TWO_WIDGETS_HORIZONTAL, TWO_WIDGETS_VERTICAL, FOUR_WIDGETS, LIST_WIDGETS
    }

}
