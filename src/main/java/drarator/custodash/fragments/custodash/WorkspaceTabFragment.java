/*
 * Shows the active workspace as a pager with a tab strip, one UniversalDisplayWidgetsFragment for
 * each tab held by the UIManager singleton. When the view is created, it restores the last active
 * workspace; if there is none, it fetches the user's dashboards over Retrofit and offers them in a
 * list dialog. The chosen dashboard is then loaded into the UIManager by id and name. This
 * fragment is the UIManager's loading listener from resume until destroy, and each loadingComplete
 * rebuilds the pages. The options menu also opens the workspace editor, whose return rebuilds the
 * pages, and sends a refresh broadcast.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.EditWorkspaceActivity;
import drarator.custodash.adapters.FragmentViewPagerAdapter;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.ListDialogFragment;
import drarator.custodash.pojo.Responses.ResponseDashboards;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;
import drarator.custodash.utils.Log;

public class WorkspaceTabFragment extends SuperFragment implements UIManager.UIManagerLoadingComplete {

    /**
     * Request codes for the dashboard list dialog and the editor activity; onActivityResult
     * switches on them.
     */
    public static final int REQUEST_CODE_SELECT_DASHBOARD = 101;
    public static final int REQUEST_CODE_EDIT = 202;

    /**
     * Replaced by a new adapter on every rebuild in setAllFragmentToAdapter, so the pager always
     * holds the latest one.
     */
    private FragmentViewPagerAdapter mWidgetGroupAdapter;

    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.tab_layout)
    TabLayout tabLayout;


    private Activity mActivity;
    /**
     * Dashboards from the last successful server reply, in the same order as the list dialog, so
     * the dialog's selected index picks an entry here; set to null after a failed request.
     */
    private List<DataClassDashboard> mDashboardList;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mWidgetGroupAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        mViewPager.setAdapter(mWidgetGroupAdapter);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIManager uiManager = UIManager.getInstance();
        // At the program's start the workspace that was active last comes back from SQLite.
        if (uiManager.getWorkspaceManager() == null) uiManager.loadActiveUIManagerState();
        // If there is still no workspace after trying the stored one, the user must pick a
        // dashboard from the server; otherwise the pages are built at once.
        if (uiManager.getWorkspaceManager() == null) {
            loadDashboards();
        } else {
            setAllFragmentToAdapter();
        }
    }

    @Override
    public int onInflateViewFragment() {

        return R.layout.fragment_main_tab_cd;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        UIManager.getInstance().setUIManagerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load that ends after this fragment has gone has no page to fill.
        UIManager.getInstance().setUIManagerListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared before inflating so that only this fragment's items show, not items already
        // added to the same menu.
        menu.clear();
        inflater.inflate(R.menu.custodash_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns false after acting; unhandled items go to the superclass.
        if (item.getItemId() == R.id.menu_select_dashboard) {
            loadDashboards();
            return false;
        }
        if (item.getItemId() == R.id.menu_workspace_editor) {
            Intent intent = new Intent(getActivity(), EditWorkspaceActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
            return false;
        }
        if (item.getItemId() == R.id.menu_refresh) {
            // Broadcasts an intent with the action REFRESH_SCREEN; any receiver registered for
            // that action reacts to it.
            Intent intent = new Intent();
            intent.setAction("REFRESH_SCREEN");
            getActivity().sendBroadcast(intent);
            return false;
        }

        if (item.getItemId() == R.id.menu_create_custom_dashboard) {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_DASHBOARD: {
                if (resultCode == Activity.RESULT_OK) {
                    // -1 marks a missing selection; together with the null check, this skips
                    // loading when no list was fetched or no item came back.
                    int selectedItem = data.getIntExtra("extra_selected_item", -1);
                    if (mDashboardList != null && selectedItem >= 0) {
                        UIManager.getInstance().loadUIManagerState(mDashboardList.get(selectedItem).getId(), mDashboardList.get(selectedItem).getName());
                    }
                }
                break;
            }
            case REQUEST_CODE_EDIT: {
                // Rebuilt on every return from the editor, whatever the result code, so the pages
                // match the UIManager's tabs whether or not the edits were saved.
                setAllFragmentToAdapter();
                break;
            }

        }
    }


    /**
     * Shows a progress dialog and requests the dashboards with the API key of the cd_user user;
     * the reply arrives on the callback. Both callback paths first check isAdded, because a
     * detached fragment cannot read resources or reach its fragment manager.
     */
    private void loadDashboards() {
        showProgressDialog(R.string.please_wait);
        AppMain.getClient_CD()
                .getDashboards(UserManager.getInstance().getUser("cd_user").getApiKey(), new Callback<ResponseDashboards>() {
                    @Override
                    public void success(ResponseDashboards responseDashboards, Response response) {
                        if (!isAdded()) return;
                        closeProgressDialog();
                        Log.d(TAG, "RECEIVER_DASHBOARD_LIST");
                        hideProgressBar();
                        if (responseDashboards.isSuccess()) {

                            // Names are copied in list order, so the index the dialog returns
                            // selects the same entry from mDashboardList.
                            int countDashboards = responseDashboards.getResult().size();
                            mDashboardList = responseDashboards.getResult();
                            String[] dashboardNames = new String[countDashboards];
                            for (int i = 0; i < countDashboards; i++) {
                                dashboardNames[i] = mDashboardList.get(i).getName();
                            }
                            ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(dashboardNames, getString(R.string.dialog_title_select_dashboard));
                            listDialogFragment.setTargetFragment(WorkspaceTabFragment.this, REQUEST_CODE_SELECT_DASHBOARD);
                            // Added allowing state loss: the reply can come while the screen is stopped.
                            getFragmentManager().beginTransaction().add(listDialogFragment, "TAG").commitAllowingStateLoss();

                        } else {
                            showToast(responseDashboards.getMessage());
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded()) return;
                        closeProgressDialog();
                        hideProgressBar();
                        // Cleared on failure so that a later selection cannot index a stale list.
                        mDashboardList = null;
                        showToast(R.string.error_server);
                    }
                });

    }

    @Override
    public void loadingComplete() {
        setAllFragmentToAdapter();
    }

    /**
     * Rebuilds the display pages from the UIManager into a new adapter; the old adapter is cleared
     * and notified first, then replaced. When the manager is empty, the new adapter stays empty
     * and the pager shows no pages.
     */
    private void setAllFragmentToAdapter() {
        UIManager uiManager = UIManager.getInstance();
        mWidgetGroupAdapter.clear();
        mWidgetGroupAdapter.notifyDataSetChanged();
        mWidgetGroupAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        if (!uiManager.isEmpty()) {

            Fragment newUniversalDisplayWidgetsFragment;
            int countTab = uiManager.countTab();
            for (int i = 0; i < countTab; i++) {
                newUniversalDisplayWidgetsFragment = UniversalDisplayWidgetsFragment.getInstance(uiManager.getTabItemIdentifier(i), getFragmentType(uiManager.getTabItemType(i)));
                mWidgetGroupAdapter.addFragment(newUniversalDisplayWidgetsFragment, uiManager.getTabItemCaption(i));
            }

        }
        // The title is set only when a workspace is loaded and an activity is attached.
        if (mActivity != null && uiManager.getWorkspaceManager() != null) {
            mActivity.setTitle(uiManager.getWorkspaceManager().getWorkspaceName());
        }
        // Detaching and then attaching makes the pager drop its old pages before it shows the new
        // adapter; the tab strip is then relinked so its tabs follow the new titles.
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(mWidgetGroupAdapter);

        mWidgetGroupAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Same mapping as in the editor, but to the display fragment's types: 1 to 5 pick a layout, -1
     * is logged and gives null, and any other number gives null without a log entry.
     */
    private UniversalDisplayWidgetsFragment.FragmentType getFragmentType(int selectedTypeFragment) {
        switch (selectedTypeFragment) {
            case 1:
                return UniversalDisplayWidgetsFragment.FragmentType.ONE_WIDGET;

            case 2:
                return UniversalDisplayWidgetsFragment.FragmentType.TWO_WIDGETS_HORIZONTAL;

            case 3:
                return UniversalDisplayWidgetsFragment.FragmentType.TWO_WIDGETS_VERTICAL;

            case 4:
                return UniversalDisplayWidgetsFragment.FragmentType.FOUR_WIDGETS;

            case 5:
                return UniversalDisplayWidgetsFragment.FragmentType.LIST_WIDGETS;

            case -1: {
                Log.d(TAG, "Tab content unknown");
                return null;
            }

        }
        return null;
    }
}
