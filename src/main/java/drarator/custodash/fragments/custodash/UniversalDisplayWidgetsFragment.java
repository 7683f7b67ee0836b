/*
 * Shows one tab's widgets in a layout of one, two or four widget views chosen by FragmentType, or
 * returns a ListDisplayWidgetsFragment for the list type. getInstance stores the tab UUID and type
 * as arguments, and onCreateFragment reads them back. onInflateViewFragment needs that type to
 * pick the layout, and onCreateViewFragment then collects the bound views in slot order.
 * updateWidgetsData pairs slot i with the tab's widget UUID i from UIManager, configures each view
 * and requests its data; loaded and failure route replies to a slot by UUID. While the fragment is
 * resumed, a broadcast with action EXTRA_INTENT reloads everything with forceUpdate set.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import butterknife.InjectView;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.views.UniversalWidgetInterface;

public class UniversalDisplayWidgetsFragment extends SuperFragment implements WidgetDataLoadCallback {


    /**
     * This argument key holds the tab's UUID, not a position.
     */
    private static final String EXTRA_TAB_POSITION = "UniverasalWidgetFragment_tabPosition";
    private static final String EXTRA_TAB_TYPE = "UniverasalWidgetFragment_tabType";
    /**
     * This is the broadcast action the refresh receiver filters on. It is public so senders can
     * use the same string.
     */
    public static final String EXTRA_INTENT = "REFRESH_SCREEN";
    public static final String EXTRA_ID = "broadcast_id";
    private UUID mTabUUID = null;
    private FragmentType mFragmentType = null;
    /**
     * These are the tab's widget UUIDs, indexed like mWidgetsList. The field stays null until
     * updateWidgetsData finds both a tab UUID and a non-empty UIManager, and loaded and failure
     * check it before use.
     */
    private ArrayList<UUID> mUUIDs;
    /**
     * This list is created in onCreateFragment and filled in onCreateViewFragment. Its order
     * defines the slot index shared with mUUIDs.
     */
    private ArrayList<UniversalWidgetInterface> mWidgetsList;
    /**
     * These bindings are optional because the one- and two-widget layouts lack some ids. Views
     * missing for a type stay null and are not collected for that type.
     */
    @Optional
    @InjectView(R.id.viewWidget)
    UniversalWidgetInterface mUniversalWidget;
    @Optional
    @InjectView(R.id.viewWidget2)
    UniversalWidgetInterface mUniversalWidget2;
    @Optional
    @InjectView(R.id.viewWidget3)
    UniversalWidgetInterface mUniversalWidget3;
    @Optional
    @InjectView(R.id.viewWidget4)
    UniversalWidgetInterface mUniversalWidget4;

    /**
     * LIST_WIDGETS returns another fragment class, so the return type is Fragment. Arguments are
     * set only when both the UUID and the type are non-null. Otherwise the type stays null, the
     * four-widget layout is used and updateWidgetsData puts every view in empty mode.
     */
    public static Fragment getInstance(UUID panelUUID, FragmentType type) {
        if (type == FragmentType.LIST_WIDGETS)
            return ListDisplayWidgetsFragment.newInstance(panelUUID);
        UniversalDisplayWidgetsFragment fragment = new UniversalDisplayWidgetsFragment();
        if (panelUUID != null && type != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TAB_POSITION, panelUUID);
            bundle.putSerializable(EXTRA_TAB_TYPE, type);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        // With no type, for example when no arguments were set, this falls back to the four-widget
        // layout, matching getAllAvailableWidgets.
        if (mFragmentType == null)
            return R.layout.fragment_universal_4_widget;
        switch (mFragmentType) {
            case FOUR_WIDGETS:
                return R.layout.fragment_universal_4_widget;
            case TWO_WIDGETS_HORIZONTAL:
                return R.layout.fragment_universal_2h_widget;
            case TWO_WIDGETS_VERTICAL:
                return R.layout.fragment_universal_2v_widget;
            case ONE_WIDGET:
                return R.layout.fragment_universal_1_widget;
            default:
                return R.layout.fragment_universal_4_widget;
        }
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTabUUID = (UUID) getArguments().getSerializable(EXTRA_TAB_POSITION);
            mFragmentType = (FragmentType) getArguments().getSerializable(EXTRA_TAB_TYPE);
        }
        mWidgetsList = new ArrayList<>();
    }

    @Override
    public View onCreateViewFragment(View inflatedView) {
        mWidgetsList.addAll(getAllAvailableWidgets());
        Log.d(TAG, "Size = " + mWidgetsList.size());
        // The first load passes false; only the refresh receiver passes true.
        updateWidgetsData(false);
        return inflatedView;
    }

    private void updateWidgetsData(boolean forceUpdate) {
        UIManager uiManager = UIManager.getInstance();
        // With no tab or an empty UIManager, every collected view goes into empty mode and mUUIDs
        // is left as it was. On the first load it stays null, so later replies are ignored.
        if (mTabUUID == null || uiManager.isEmpty()) {
            for (UniversalWidgetInterface uwi : mWidgetsList) {
                uwi.setEmptyMode();
            }
        } else {
            mUUIDs = uiManager.getTabItemWidgetUUIDList(mTabUUID);
            // Slot i takes UUID i, so the tab's list needs at least one entry per collected view.
            // For example, FOUR_WIDGETS reads indexes 0 to 3, while ONE_WIDGET reads only index 0.
            for (int i = 0; i < mWidgetsList.size(); i++) {
                setConfiguration(mWidgetsList.get(i), mUUIDs.get(i), forceUpdate);
            }
        }
    }

    /**
     * A null UUID marks an unused slot and empties the view. Otherwise the title is set and
     * loading is shown before data is requested. Mode changes are wired to persist the new display
     * type, and the saved type is restored.
     */
    private void setConfiguration(UniversalWidgetInterface uwi, UUID uui, boolean forceUpdate) {
        if (uui != null) {
            uwi.setTitle(UIManager.getInstance().getWorkspaceManager().getWidgetName(uui));
            uwi.showLoading();
            uwi.setOnSwitchModeChangedListener(uui, new UniversalWidgetInterface.OnModeChangeListened() {
                @Override
                public void onChange(UUID uui, int mode) {
                    // The save is wrapped so that a failure only prints a stack trace and the mode
                    // switch itself is unaffected.
                    if (uui != null) {
                        try {
                            UIManager.getInstance().getWorkspaceManager().setCurrentTypeOfDisplayWidget(uui, mode);
                            UIManager.getInstance().getWorkspaceManager().saveWorkspaceStat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            uwi.setViewMode(UIManager.getInstance().getWorkspaceManager().getCurrentTypeOfDisplayWidget(uui));
            UIManager.getInstance().getWorkspaceManager().requestWidgetData(uui, this, forceUpdate);
        } else {
            uwi.setEmptyMode();
        }
    }


    /**
     * Both two-widget types take the first two fields and ONE_WIDGET takes the first. The default
     * branch mirrors FOUR_WIDGETS, so the list matches the fields the chosen layout binds.
     */
    private Collection<? extends UniversalWidgetInterface> getAllAvailableWidgets() {
        ArrayList<UniversalWidgetInterface> list = new ArrayList<>();

        // Without a type the four-widget layout is inflated
        if (mFragmentType == null) {
            list.add(mUniversalWidget);
            list.add(mUniversalWidget2);
            list.add(mUniversalWidget3);
            list.add(mUniversalWidget4);
            return list;
        }

        switch (mFragmentType) {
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

        return list;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void loaded(DataClassWidgetData data, UUID uui) {
        // Replies are ignored after detachment or while mUUIDs is null. The loop stops at the
        // first matching slot, so a UUID placed in two slots fills only the earlier one.
        if (!isAdded())
            return;
        if (mUUIDs == null)
            return;
        for (int i = 0; i < mWidgetsList.size(); i++) {
            if (mUUIDs.get(i) != null && mUUIDs.get(i).equals(uui)) {
                mWidgetsList.get(i).hideLoading();
                mWidgetsList.get(i).showWidget(data);
                break;
            }
        }
    }

    @Override
    public void failure(String msg, UUID uui) {
        // With no UUIDs known, the message is only logged.
        if (mUUIDs == null) {
            Log.d(TAG, msg);
            return;
        }
        // Only the first slot with a matching UUID stops loading, and the message is logged either
        // way.
        for (int i = 0; i < mWidgetsList.size(); i++) {
            if (mUUIDs.get(i) != null && mUUIDs.get(i).equals(uui)) {
                mWidgetsList.get(i).hideLoading();
                break;
            }
        }
        Log.d(TAG, msg);
    }

    /**
     * getInstance turns LIST_WIDGETS into a different fragment, while the other four values select
     * a layout and a slot count here.
     */
    public enum FragmentType {
        ONE_WIDGET, TWO_WIDGETS_HORIZONTAL, TWO_WIDGETS_VERTICAL, FOUR_WIDGETS, LIST_WIDGETS
    }

    /*Need for Refreshing fragment*/
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the slot UUIDs and requests data again from the server; views are reused,
            // not re-collected.
            updateWidgetsData(true);
        }
    };

    /**
     * The receiver is registered here and unregistered in onPause, so refresh broadcasts reach
     * this fragment only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This registers with the hosting activity, which must still be attached when onResume
        // runs.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(EXTRA_INTENT));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null)
            getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
