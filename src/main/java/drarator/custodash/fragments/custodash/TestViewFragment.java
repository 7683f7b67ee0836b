/*
 * Loads the widget list of one hard-coded workspace and fills four widget views with data for list
 * entries 1 to 4. onViewCreated builds a WorkspaceManager, clears its cache and requests the
 * widget list with this fragment as the callback. loaded(list) stores the returned UUIDs, saves
 * the workspace state and requests data for those four entries. loaded(data, uuid) and
 * failure(msg, uuid) then match each reply against uuids positions 1 to 4 to update the matching
 * view. The widget fields must already be bound when onViewCreated runs, because it sets listeners
 * on the second one.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.WorkspaceManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.interfaces.WidgetsListLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.utils.Log;
import drarator.custodash.views.UniversalWidgetInterface;

public class TestViewFragment extends SuperFragment implements WidgetsListLoadCallback, WidgetDataLoadCallback {
    /**
     * This starts as a random UUID and is replaced by the UUID at index 4 once the list arrives.
     */
    private UUID mTestUuid;
    @InjectView(R.id.viewTest)
    UniversalWidgetInterface mUniversalWidget;
    @InjectView(R.id.viewTest2)
    UniversalWidgetInterface mUniversalWidget2;
    @InjectView(R.id.viewTest3)
    UniversalWidgetInterface mUniversalWidget3;
    @InjectView(R.id.viewTest4)
    UniversalWidgetInterface mUniversalWidget4;

    private WorkspaceManager workspaceManager;
    /**
     * These are the UUIDs returned by addAllWidgets, in list order. Indexes 1 to 4 feed the four
     * views and index 0 is never shown. The field stays null until loaded(list) receives a
     * non-null list.
     */
    private ArrayList<UUID> uuids;

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_test_view;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override

    public View onCreateViewFragment(View inflatedView) {
        return null;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTestUuid = UUID.randomUUID();
        workspaceManager = new WorkspaceManager("Test", "5583c9a41109d8be16b71f37");
        workspaceManager.clearWorkspaceCache();
        // The reply comes back through loaded(list) or failure(msg) on this fragment.
        workspaceManager.requestListOfWidgets(this);


        // Only the second widget gets add and delete listeners, and both just show a toast.
        mUniversalWidget2.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("add");
            }
        });
        mUniversalWidget2.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("delete");
            }
        });
    }

    private void loadWidget(WorkspaceManager manager, UUID uuid) {
        manager.requestWidgetData(uuid, this);
    }

    @Override
    public void loaded(ArrayList<DataClassWidget> list) {
        // When the fragment is detached, this returns before storing uuids, requesting data or
        // showing the toast.
        if (!isAdded())
            return;
        if (list != null) {
            uuids = workspaceManager.addAllWidgets(list);
            // Any exception here is printed and swallowed, so "OK1" still shows. For example, with
            // a three-entry list, uuids.get(4) throws before the state is saved or any data is
            // requested.
            try {
                mTestUuid = uuids.get(4);
                workspaceManager.saveWorkspaceStat();
                // This requests data for entries 1 through 4, one per view, and skips entry 0.
                for (int i = 1; i < 5; i++)
                    loadWidget(workspaceManager, uuids.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The toast also appears when the list is null.
        showToast("OK1");
    }

    @Override
    public void loaded(DataClassWidgetData data, UUID uuid) {
        // The four checks are separate ifs rather than else-ifs, so a UUID stored at several
        // indexes updates every matching view.
        if (uuids.get(1).equals(uuid)) {
            mUniversalWidget.hideLoading();
            mUniversalWidget.showWidget(data);
        }
        if (uuids.get(2).equals(uuid)) {
            mUniversalWidget2.hideLoading();
            mUniversalWidget2.showWidget(data);
        }
        if (uuids.get(3).equals(uuid)) {
            mUniversalWidget3.hideLoading();
            mUniversalWidget3.showWidget(data);
        }
        if (uuids.get(4).equals(uuid)) {
            mUniversalWidget4.hideLoading();
            mUniversalWidget4.showWidget(data);
        }

    }

    @Override
    public void failure(String msg, UUID uuid) {
        // A failure only stops the loading indicator for the matching view and leaves the message
        // unused.
        if (uuids.get(1).equals(uuid)) {
            mUniversalWidget.hideLoading();
        }
        if (uuids.get(2).equals(uuid)) {
            mUniversalWidget2.hideLoading();
        }
        if (uuids.get(3).equals(uuid)) {
            mUniversalWidget3.hideLoading();
        }
        if (uuids.get(4).equals(uuid)) {
            mUniversalWidget4.hideLoading();
        }
    }

    @Override
    public void failure(String msg) {
        Log.s();
        Log.s();
        Log.s();
        showToast("NO1");
    }
}
