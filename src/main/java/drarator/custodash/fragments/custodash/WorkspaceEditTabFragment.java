/*
 * Edits a workspace's tabs: a pager with a tab strip shows one UniversalEditWidgetsFragment for
 * each tab held by the UIManager singleton. The activity's bottom toolbar and the options menu
 * open dialogs to add, delete or rename tabs, rename the workspace or save. Each dialog gets this
 * fragment as its target along with a request code, and onActivityResult applies the answer to
 * both the UIManager and the page adapter at the same index. The pages are rebuilt from the
 * UIManager when the view is created, and again whenever the manager reports loading complete to
 * this listener, which is registered on resume. Saving stores the state and finishes the activity
 * with RESULT_OK.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.adapters.FragmentViewPagerStateAdapter;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.ChooseLayoutDialogFragment;
import drarator.custodash.fragments.dialogs.ConfirmationDialogFragment;
import drarator.custodash.fragments.dialogs.TextInputDialogFragment;
import drarator.custodash.utils.Log;

/**
 * Registered with UIManager as its loading listener so that a finished load rebuilds the edit
 * pages.
 */
public class WorkspaceEditTabFragment extends SuperFragment implements UIManager.UIManagerLoadingComplete {

    /**
     * Request codes passed to each dialog through setTargetFragment; onActivityResult switches on
     * them, so each must stay distinct within this fragment.
     */
    public static final int REQUEST_CODE_CONFIRM_SAVE = 102;
    public static final int REQUEST_CODE_CHOOSE_LAYOUT = 103;
    public static final int REQUEST_CODE_CONFIRM_DEL_TAB = 104;
    public static final int REQUEST_CODE_CONFIRM_DEL_ALL_TAB = 105;
    public static final int REQUEST_CODE_RENAME_WSNAME = 106;
    public static final int REQUEST_CODE_RENAME_TABNAME = 107;


    /**
     * Page adapter created once per fragment instance; its page order must match the UIManager's
     * tab order, because both are addressed by the same index.
     */
    private FragmentViewPagerStateAdapter mWidgetGroupAdapter;

    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Activity received on attach and used only to set the title; it can be null, so each use
     * checks it first.
     */
    private Activity mActivity;


    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Uses the child fragment manager, so the edit pages belong to this fragment rather than
        // to the activity.
        mWidgetGroupAdapter = new FragmentViewPagerStateAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        mViewPager.setAdapter(mWidgetGroupAdapter);
        initBottomToolbar();
        return fragmentView;
    }


    /**
     * The bottom toolbar is in the activity's layout, not this fragment's view, so it is found
     * through getActivity(). Each item builds a dialog, targets it at this fragment with its
     * request code and shows it; the answer arrives in onActivityResult.
     */
    private void initBottomToolbar() {
        Toolbar toolbarBottom = (Toolbar) getActivity().findViewById(R.id.appBarBottom);
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The checks are separate ifs, but the ids differ, so at most one branch runs per
                // click.
                if (item.getItemId() == R.id.menu_add_tab) {
                    ChooseLayoutDialogFragment chooseLayoutDialogFragment = ChooseLayoutDialogFragment.getInstance(getString(R.string.dialog_title_choose_layout));
                    chooseLayoutDialogFragment.setTargetFragment(WorkspaceEditTabFragment.this, REQUEST_CODE_CHOOSE_LAYOUT);
                    chooseLayoutDialogFragment.show(getFragmentManager(), "TAG");
                }
                if (item.getItemId() == R.id.menu_del_tab) {
                    ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance(getString(R.string.dialog_title_workspace_editor), getString(R.string.text_dialog_delete));
                    confirmationDialogFragment.setTargetFragment(WorkspaceEditTabFragment.this, REQUEST_CODE_CONFIRM_DEL_TAB);
                    confirmationDialogFragment.show(getFragmentManager(), "TAG");
                }
                if (item.getItemId() == R.id.menu_del_all_tab) {
                    ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance(getString(R.string.dialog_title_workspace_editor), getString(R.string.text_dialogs_delete_all_tabs));
                    confirmationDialogFragment.setTargetFragment(WorkspaceEditTabFragment.this, REQUEST_CODE_CONFIRM_DEL_ALL_TAB);
                    confirmationDialogFragment.show(getFragmentManager(), "TAG");
                }
                if (item.getItemId() == R.id.menu_rename_workspace) {
                    UIManager uiManager = UIManager.getInstance();
                    // The dialog is prefilled with the current workspace name so the user edits it
                    // rather than retyping it.
                    TextInputDialogFragment inputDialogFragment = TextInputDialogFragment.getInstance("Workspace Name", "Type below your workspace name", uiManager.getWorkspaceManager().getWorkspaceName(), 25);
                    inputDialogFragment.setTargetFragment(WorkspaceEditTabFragment.this, REQUEST_CODE_RENAME_WSNAME);
                    inputDialogFragment.show(getFragmentManager(), "TAG");
                }
                if (item.getItemId() == R.id.menu_edt_tab_caption) {
                    UIManager uiManager = UIManager.getInstance();
                    // The prefilled caption is the one at the pager's current page, the same index
                    // the result is later written back to.
                    TextInputDialogFragment inputDialogFragment = TextInputDialogFragment.getInstance("Tab Name", "Type below your tab name", uiManager.getTabItemCaption(mViewPager.getCurrentItem()), 10);
                    inputDialogFragment.setTargetFragment(WorkspaceEditTabFragment.this, REQUEST_CODE_RENAME_TABNAME);
                    inputDialogFragment.show(getFragmentManager(), "TAG");
                }
                // Every click is reported as handled, including items that no branch matches.
                return true;
            }
        });
        // The listener is set first, then the menu is inflated into the toolbar.
        toolbarBottom.inflateMenu(R.menu.custodash_ws_edt_mode_bottom);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are built from whatever the UIManager holds now; if it is empty, nothing is built
        // until loadingComplete runs.
        setAllEdtModeFragmentToAdapter();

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
        // Set on every resume so that this fragment receives the next loading-complete callback.
        UIManager.getInstance().setUIManagerListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.custodash_ws_edt_mode, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save only opens a confirmation; the state is stored in onActivityResult once the user
        // confirms.
        if (item.getItemId() == R.id.menu_save_workspace) {
            ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance(getString(R.string.dialog_title_workspace_editor), getString(R.string.text_dialog_save_workspace));
            confirmationDialogFragment.setTargetFragment(this, REQUEST_CODE_CONFIRM_SAVE);
            confirmationDialogFragment.show(getFragmentManager(), "TAG");
        }
        // Every item, save included, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A confirmed save stores the UIManager state and closes the editor with RESULT_OK; a
            // cancel only shows a toast and the editor stays open.
            case REQUEST_CODE_CONFIRM_SAVE: {
                if (resultCode == Activity.RESULT_OK) {
                    showToast(getString(R.string.text_toast_save_ok));
                    UIManager.getInstance().saveUIManagerState();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.text_toast_save_canceled));
                }
                break;
            }
            case REQUEST_CODE_CHOOSE_LAYOUT: {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing layout type reads as -1, which getFragmentType maps to a null
                    // FragmentType.
                    int choosedLayoutType = data.getIntExtra("extra_selected_type_layout", -1);
                    int insideIndex = data.getIntExtra("extra_selected_side", 1);
                    UIManager uiManager = UIManager.getInstance();
                    // The new tab goes at the selected position plus the side offset: with tab 2
                    // selected, side 1 inserts at 3 and side 0 at 2. With no tab selected,
                    // getSelectedTabPosition returns -1, so side 1 gives 0.
                    int insertPosition = tabLayout.getSelectedTabPosition() + insideIndex;
                    // The UIManager entry is created first because the page needs its UUID. The
                    // default name numbers it one past the current count, so with 3 tabs the
                    // format receives 4.
                    UUID newTabId = uiManager.insertTab(insertPosition, String.format(getString(R.string.text_format_new_tab_name), tabLayout.getTabCount() + 1), choosedLayoutType);
                    Fragment newUniversalEditWidgetsFragment = UniversalEditWidgetsFragment.getInstance(newTabId, getFragmentType(choosedLayoutType));
                    // The caption is read back from the UIManager by id, so the page title matches
                    // the stored name.
                    mWidgetGroupAdapter.insertFragment(newUniversalEditWidgetsFragment, UIManager.getInstance().getTabItemCaption(newTabId), insertPosition);
                    // Re-setting the adapter and relinking the tab strip rebuilds the tabs from
                    // the adapter's titles before the new tab is selected; a negative position is
                    // clamped to 0 for the lookup.
                    mViewPager.setAdapter(mWidgetGroupAdapter);
                    tabLayout.setupWithViewPager(mViewPager);
                    TabLayout.Tab tab = tabLayout.getTabAt(insertPosition < 0 ? 0 : insertPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
                break;
            }
            case REQUEST_CODE_CONFIRM_DEL_TAB: {
                if (resultCode == Activity.RESULT_OK) {
                    // The same index is removed from the adapter and from the UIManager so the two
                    // lists stay aligned; the tab strip is then rebuilt from the adapter.
                    int currentTab = tabLayout.getSelectedTabPosition();
                    mWidgetGroupAdapter.removeFragment(currentTab);
                    mWidgetGroupAdapter.notifyDataSetChanged();
                    UIManager uiManager = UIManager.getInstance();
                    uiManager.removeTab(currentTab);
                    tabLayout.setupWithViewPager(mViewPager);
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.text_toast_deletion_cancel));
                }
                break;
            }
            case REQUEST_CODE_CONFIRM_DEL_ALL_TAB: {
                if (resultCode == Activity.RESULT_OK) {
                    showToast(getString(R.string.toast_ok_delete_all_tab));
                    // Both the adapter and the UIManager are emptied, leaving the pager with no
                    // pages.
                    mWidgetGroupAdapter.clear();
                    mWidgetGroupAdapter.notifyDataSetChanged();
                    UIManager uiManager = UIManager.getInstance();
                    uiManager.removeAllTabs();
                    tabLayout.setupWithViewPager(mViewPager);
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.toast_cancel_deletion));
                }
                break;
            }
            case REQUEST_CODE_RENAME_WSNAME: {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("extra_input_text");
                    // The activity title shows the workspace name, so it is refreshed from the
                    // stored value; if no activity is attached, only the stored name changes.
                    UIManager.getInstance().getWorkspaceManager().setWorkspaceName(result);
                    if (mActivity != null) {
                        mActivity.setTitle(UIManager.getInstance().getWorkspaceManager().getWorkspaceName());
                    }
                }
                break;
            }
            case REQUEST_CODE_RENAME_TABNAME: {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("extra_input_text");
                    // The new caption is written to three places at the current pager index: the
                    // adapter's page title, the visible tab and the UIManager. A later rebuild
                    // from either source then shows the same name.
                    mWidgetGroupAdapter.changePageTitle(mViewPager.getCurrentItem(), result);
                    TabLayout.Tab tab = tabLayout.getTabAt(mViewPager.getCurrentItem());
                    if (tab != null) {
                        tab.setText(result);
                    }
                    UIManager.getInstance().setTabItemCaption(mViewPager.getCurrentItem(), result);
                }
                break;
            }
        }
    }

    /**
     * Maps a stored layout number to a page layout: 1 one widget, 2 two horizontal, 3 two
     * vertical, 4 four widgets, 5 a list. -1 is logged as unknown and gives null; any other number
     * also gives null, but without a log entry.
     */
    private UniversalEditWidgetsFragment.FragmentType getFragmentType(int selectedTypeFragment) {
        switch (selectedTypeFragment) {
            case 1:
                return UniversalEditWidgetsFragment.FragmentType.ONE_WIDGET;

            case 2:
                return UniversalEditWidgetsFragment.FragmentType.TWO_WIDGETS_HORIZONTAL;

            case 3:
                return UniversalEditWidgetsFragment.FragmentType.TWO_WIDGETS_VERTICAL;

            case 4:
                return UniversalEditWidgetsFragment.FragmentType.FOUR_WIDGETS;

            case 5:
                return UniversalEditWidgetsFragment.FragmentType.LIST_WIDGETS;

            case -1: {
                Log.d(TAG, "Tab content unknown");
                return null;
            }

        }
        return null;
    }

    /**
     * Rebuilds every edit page from the UIManager, one page per tab in tab order, so page i is tab
     * i. When the manager is empty, the method returns without touching the adapter and the
     * existing pages stay.
     */
    private void setAllEdtModeFragmentToAdapter() {

        UIManager uiManager = UIManager.getInstance();
        if (!uiManager.isEmpty()) {

            Fragment newUniversalEditWidgetsFragment;
            // Cleared first so that a second rebuild, such as one from loadingComplete, does not
            // append copies of the pages already held.
            mWidgetGroupAdapter.clear();
            mWidgetGroupAdapter.notifyDataSetChanged();
            int countTab = uiManager.countTab();
            for (int i = 0; i < countTab; i++) {
                newUniversalEditWidgetsFragment = UniversalEditWidgetsFragment.getInstance(uiManager.getTabItemIdentifier(i), getFragmentType(uiManager.getTabItemType(i)));
                mWidgetGroupAdapter.addFragment(newUniversalEditWidgetsFragment, uiManager.getTabItemCaption(i));

            }
            if (mActivity != null) {
                mActivity.setTitle(uiManager.getWorkspaceManager().getWorkspaceName());
            }
            // Detaching and reattaching the adapter makes the pager drop its current pages and
            // request them again; the tab strip is then relinked so its tabs follow the new
            // titles.
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(mWidgetGroupAdapter);
            mWidgetGroupAdapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(mViewPager);
        }
    }

    @Override
    public void loadingComplete() {
        // Called through the listener set in onResume; rebuilds the pages from the newly loaded
        // state.
        setAllEdtModeFragmentToAdapter();
    }
}
