/*
 * Shows every widget of one tab stacked in a LinearLayout, each as its own UniversalWidget that
 * loads its own data. newInstance stores the tab UUID and onCreateFragment reads it. createUi, run
 * from onCreateViewFragment, rebuilds the container from the tab's widget UUID list and requests
 * data for each widget with a forced update. Replies reach loaded and failure tagged with a UUID
 * and are matched to a widget by position, because mWidgetsList and mUUIDs are filled in the same
 * order.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.views.UniversalWidget;
import drarator.custodash.views.UniversalWidgetInterface;

public class NewListDisplayWidgetFragment extends SuperFragment implements WidgetDataLoadCallback {

    @InjectView(R.id.llWidgets) LinearLayout mLlWidgets;
    /**
     * mUUIDs and mWidgetsList are parallel lists: index i of one belongs to index i of the other.
     */
    private ArrayList<UUID> mUUIDs;
    private ArrayList<UniversalWidget> mWidgetsList;

    private static final String EXTRA_TAB_POSITION = "tab";
    private UUID mTabUUID;

    public NewListDisplayWidgetFragment() {
    }

    public static Fragment newInstance(UUID tabUUID){
        NewListDisplayWidgetFragment fragment = new NewListDisplayWidgetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB_POSITION,tabUUID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTabUUID = (UUID) getArguments().getSerializable(EXTRA_TAB_POSITION);
        }

        mWidgetsList = new ArrayList<>();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_universal_list_widget_new;
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        createUi();
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clearing the views and mWidgetsList first keeps the two lists parallel when the view is
     * rebuilt. A null UUID still gets a widget, in empty mode, so positions stay aligned.
     */
    private void createUi(){
        mUUIDs = UIManager.getInstance().getTabItemWidgetUUIDList(mTabUUID);
        mLlWidgets.removeAllViews();
        mWidgetsList.clear();
        for(int i = 0; i < mUUIDs.size(); i++){
            UniversalWidget universalWidget = new UniversalWidget(getContext());
            universalWidget.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Passing true forces fresh data for every widget each time the view is built.
            setConfiguration(universalWidget, mUUIDs.get(i), true);
            mLlWidgets.addView(universalWidget);
            mWidgetsList.add(universalWidget);
        }

        Log.d("QHASH","size=" + mUUIDs.size());
    }

    private void setConfiguration(UniversalWidgetInterface widget, UUID uuid, boolean forceUpdate) {
        if (uuid != null) {
            // Unlike FullTableDisplayFragment, this puts the widget in list mode before
            // configuring it.
            widget.setInListMode(true, 5);
            widget.setTitle(UIManager.getInstance().getWorkspaceManager().getWidgetName(uuid));
            widget.showLoading();
            // A mode change on any widget is saved to the workspace at once; exceptions are only
            // printed.
            widget.setOnSwitchModeChangedListener(uuid, new UniversalWidgetInterface.OnModeChangeListened() {
                @Override
                public void onChange(UUID uuid, int mode) {
                    if (uuid != null) {
                        try {
                            UIManager.getInstance().getWorkspaceManager().setCurrentTypeOfDisplayWidget(uuid, mode);
                            UIManager.getInstance().getWorkspaceManager().saveWorkspaceStat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            widget.setViewMode(UIManager.getInstance().getWorkspaceManager().getCurrentTypeOfDisplayWidget(uuid));
            UIManager.getInstance().getWorkspaceManager().requestWidgetData(uuid, this, forceUpdate);
        } else {
            widget.setEmptyMode();
        }
    }

    /**
     * Finds the widget whose UUID matches the reply and shows the data there. For example, a reply
     * for the second UUID fills mWidgetsList.get(1). A UUID that is not on the tab is ignored.
     */
    @Override
    public void loaded(DataClassWidgetData data, UUID uuid) {
        if (!isAdded()) return;
        // mUUIDs stays null until createUi assigns it.
        if (mUUIDs == null) return;
            for (int i = 0; i < mWidgetsList.size(); i++) {
                UUID thisWidgetUUID = mUUIDs.get(i);
                if (thisWidgetUUID != null && thisWidgetUUID.equals(uuid)) {
                    mWidgetsList.get(i).hideLoading();
                    mWidgetsList.get(i).showWidget(data);
                    return;
                }
            }
    }

    /**
     * Only the matching widget's loading indicator is stopped; no error is shown, and the text
     * goes only to the log.
     */
    @Override
    public void failure(String errorText, UUID uuid) {
        if (mUUIDs == null) {
            Log.d(TAG, errorText);
            return;
        }
        for (int i = 0; i < mWidgetsList.size(); i++) {
            UUID thisWidgetUUID = mUUIDs.get(i);
            if (thisWidgetUUID != null && thisWidgetUUID.equals(uuid)) {
                mWidgetsList.get(i).hideLoading();
                break;
            }
        }
        Log.d(TAG, errorText);
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

}
