/*
 * Hosts the workspace editing tabs in a two-bar layout, with an up arrow in the action bar.
 */
package drarator.custodash.activities;

import android.os.Bundle;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.custodash.WorkspaceEditTabFragment;

public class EditWorkspaceActivity extends SuperToolbarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_2bars;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setFragment(R.id.container, new WorkspaceEditTabFragment());
    }

    @Override
    public void onBackPressed() {
        // Reloads the active UI manager state before the default back handling closes the screen,
        // so leaving by back press always goes through this reload.
        UIManager.getInstance().loadActiveUIManagerState();
        super.onBackPressed();
    }
}
