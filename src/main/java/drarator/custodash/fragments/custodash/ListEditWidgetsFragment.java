/*
 * Edits the widget list of one tab: it adds widgets picked from a server dashboard, deletes one
 * widget or all of them, and disables the add button at the widget limit. Adding takes two round
 * trips. onAddWidget asks the workspace manager for dashboards, loaded(List) shows a picker, and
 * its result asks for that dashboard's widgets. loaded(ArrayList) then shows a second picker, and
 * that result inserts the widget. Dialogs answer through setTargetFragment and onActivityResult,
 * told apart by request code, and each change to mUUIDs is followed by notifyDataSetChanged on the
 * adapter built from it.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.adapters.ListEditWidgetsAdapter;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.ConfirmationDialogFragment;
import drarator.custodash.fragments.dialogs.ListDialogFragment;
import drarator.custodash.interfaces.DashboardListLoadCallback;
import drarator.custodash.interfaces.WidgetsListLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

public class ListEditWidgetsFragment extends SuperFragment implements WidgetsListLoadCallback, DashboardListLoadCallback {

    @InjectView(R.id.listWidgets) ListView mListView;
    @InjectView(R.id.llBtnAddWidget)
    LinearLayout mLlAdd;
    private ListEditWidgetsAdapter mAdapter;
    /**
     * UUIDs of the tab's widgets in display order. Its size is both the insert position for a new
     * widget and the count checked against LIST_MAX_WIDGETS_COUNT.
     */
    private ArrayList<UUID> mUUIDs;

    /**
     * Widgets and dashboards from the last server reply. The picker index in onActivityResult
     * indexes into these lists, and failure sets both to null.
     */
    private ArrayList<DataClassWidget> mWidgetList;
    private List<DataClassDashboard> mDashboardsList;

    /**
     * Row whose delete was requested, kept until the confirmation dialog returns its result.
     */
    private int mClickedPos;
    private UUID mTabUUID = null;
    private static final String EXTRA_TAB_POSITION = "UniverasalWidgetFragment_tabPosition";

    /**
     * Request codes given to setTargetFragment on each dialog so onActivityResult can tell which
     * dialog answered.
     */
    private static final int REQUEST_CODE_SELECT_WIDGET = 201;
    private static final int REQUEST_CODE_CONFIRM_DEL_WIDGET = 202;
    private static final int REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET = 203;
    private static final int REQUEST_CODE_SELECT_DASHBOARD = 204;

    public ListEditWidgetsFragment() {
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Выбираем все айдишки виджетов текущей вкладки
        if (getArguments() != null) {
            mTabUUID = (UUID) getArguments().getSerializable(EXTRA_TAB_POSITION);
        }
        mUUIDs = UIManager.getInstance().getTabItemWidgetUUIDList(mTabUUID);

        mAdapter = new ListEditWidgetsAdapter(getContext(),mUUIDs, true);
        mAdapter.setOnEditListener(new ListEditWidgetsAdapter.OnEditListener() {
            @Override
            public void onDelete(int position) {
                // Deleting only records the row and asks for confirmation; the actual removal
                // happens in onActivityResult.
                mClickedPos = position;
                ConfirmationDialogFragment confirmationDialogFragment =
                        ConfirmationDialogFragment.getInstance(getString(R.string.dialog_title_workspace_editor),
                                getString(R.string.text_dialog_delete_widget));
                confirmationDialogFragment.setTargetFragment(ListEditWidgetsFragment.this, REQUEST_CODE_CONFIRM_DEL_WIDGET);
                confirmationDialogFragment.show(getFragmentManager(),"TAG");
            }
        });
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_universal_list_edit_widget;
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here rather than in onCreateViewFragment: a page the pager adds again keeps its view but
        // gets a new adapter in onCreateFragment.
        mListView.setAdapter(mAdapter);
        updateButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_SELECT_WIDGET:{
                if (resultCode == Activity.RESULT_OK){
                    // The picker puts the chosen index in extra_selected_item; when it is missing,
                    // the -1 default means nothing is inserted.
                    int selectedItem = data.getIntExtra("extra_selected_item", -1);
                    if (mWidgetList == null) return;
                    if (selectedItem >= 0) {
                        // A fresh random UUID identifies the new widget instance, so the same
                        // server widget can be added more than once under different UUIDs.
                        UUID uuid = UUID.randomUUID();
                        // The widget goes at the end: with 3 widgets on the tab, it is inserted at
                        // position 3 and its UUID becomes mUUIDs index 3.
                        UIManager.getInstance().insertWidget(mTabUUID, mWidgetList.get(selectedItem), uuid,
                                (mUUIDs != null) ? mUUIDs.size() : 0);
                        if (mUUIDs == null) mUUIDs = UIManager.getInstance().getTabItemWidgetUUIDList(mTabUUID);
                        else mUUIDs.add(uuid);
                        mAdapter.notifyDataSetChanged();
                        // Posted so the selection runs after the list has handled the data change,
                        // then scrolls to the last row, which is the new widget.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(mUUIDs.size() - 1);
                            }
                        });
                        // Re-checks the limit, so adding the twentieth widget disables the add
                        // button.
                        updateButton();
                    }
                }
                break;
            }
            case REQUEST_CODE_CONFIRM_DEL_WIDGET:{
                if (resultCode == Activity.RESULT_OK && mClickedPos >= 0){
                    UIManager.getInstance().removeWidget(mTabUUID,mUUIDs.get(mClickedPos));
                    mUUIDs.remove(mClickedPos);
                    mAdapter.notifyDataSetChanged();
                }
                updateButton();
                break;
            }
            case REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET:{
                if (resultCode == Activity.RESULT_OK){
                    // Null entries are not passed to removeWidget, but clear still drops them from
                    // the local list.
                    for (int i = 0, size = mUUIDs.size(); i < size; i++){
                        if (mUUIDs.get(i) != null)
                            UIManager.getInstance().removeWidget(mTabUUID, mUUIDs.get(i));
                    }
                    mUUIDs.clear();
                    mAdapter.notifyDataSetChanged();
                }
                updateButton();
                break;
            }
            // Second step of adding: the chosen dashboard's id is used to request its widgets,
            // which arrive in loaded(ArrayList).
            case REQUEST_CODE_SELECT_DASHBOARD:{
                if (resultCode == Activity.RESULT_OK){
                    int selectedItem = data.getIntExtra("extra_selected_item", -1);
                    if (mDashboardsList == null) return;
                    if (selectedItem >= 0) {
                        UIManager uiManager = UIManager.getInstance();
                        showProgressDialog(R.string.please_wait);
                        // Without a workspace manager no callback will come, so the progress
                        // dialog is closed at once instead of waiting.
                        if (uiManager.getWorkspaceManager() != null) {
                            uiManager.getWorkspaceManager().requestListOfWidgets(mDashboardsList.get(selectedItem).getId(), this);
                        } else {
                            closeProgressDialog();
                            hideProgressBar();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Upper bound on widgets per tab; updateButton disables adding once mUUIDs reaches it.
     */
    public static final int LIST_MAX_WIDGETS_COUNT = 20;

    /**
     * Enabled for 0 to 19 widgets and disabled at 20 or more.
     */
    private void updateButton() {
        mLlAdd.setEnabled(mUUIDs.size() < LIST_MAX_WIDGETS_COUNT);
    }

    /**
     * First step of adding: the progress dialog stays up until loaded(List) or failure closes it.
     */
    @OnClick(R.id.llBtnAddWidget)
    public void onAddWidget(){
        UIManager uiManager = UIManager.getInstance();
        showProgressDialog(R.string.please_wait);
        if (uiManager.getWorkspaceManager() != null) {
            uiManager.getWorkspaceManager().requestListOfDashboards(this);
        } else {
            closeProgressDialog();
            hideProgressBar();
        }
    }

    @OnClick(R.id.btnClearTabWidgets)
    public void onClearTabWidgets(){
        ConfirmationDialogFragment confirmationDialogFragment =
                ConfirmationDialogFragment.getInstance(getString(R.string.dialog_title_workspace_editor),
                        getString(R.string.text_workspace_delete_all_widget_from_page));
        confirmationDialogFragment.setTargetFragment(this, REQUEST_CODE_CONFIRM_DEL_ALL_WIDGET);
        confirmationDialogFragment.show(getFragmentManager(),"TAG");
    }

    /**
     * Widget list for the chosen dashboard. Names are copied in the same order, so the picker's
     * index maps straight back into mWidgetList.
     */
    @Override
    public void loaded(ArrayList<DataClassWidget> list) {
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mWidgetList = list;

        String[] widgetsNames = new String[mWidgetList.size()];
        for (int i = 0; i < widgetsNames.length; i++){
            widgetsNames[i] = mWidgetList.get(i).getName();
        }
        ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(widgetsNames,
                getString(R.string.dialog_title_select_widget));
        listDialogFragment.setTargetFragment(this,REQUEST_CODE_SELECT_WIDGET);
        // Added allowing state loss: the reply can come while the screen is stopped.
        getFragmentManager().beginTransaction().add(listDialogFragment, "TAG").commitAllowingStateLoss();
    }

    /**
     * Both requests share this failure path. It clears both cached lists, so a picker result that
     * arrives later finds null and returns without acting.
     */
    @Override
    public void failure(String errorMessage) {
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mWidgetList = null;
        mDashboardsList = null;
        showToast(R.string.error_server);
    }

    /**
     * Dashboard list from onAddWidget's request, kept in mDashboardsList so the picker's index can
     * be turned into a dashboard id.
     */
    @Override
    public void loaded(List<DataClassDashboard> list) {
        if (!isAdded()) return;
        closeProgressDialog();
        hideProgressBar();
        mDashboardsList = list;

        String[] dashboardsNames = new String[mDashboardsList.size()];
        for (int i = 0; i < dashboardsNames.length; i++){
            dashboardsNames[i] = mDashboardsList.get(i).getName();
        }
        ListDialogFragment listDialogFragment = ListDialogFragment.getInstance(dashboardsNames,
                getString(R.string.dialog_title_select_dashboard));
        listDialogFragment.setTargetFragment(this, REQUEST_CODE_SELECT_DASHBOARD);
        // Added allowing state loss: the reply can come while the screen is stopped.
        getFragmentManager().beginTransaction().add(listDialogFragment, "TAG").commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }
}
