/*
 * Shows a full table view for the UUID passed in the "uuid" intent extra.
 */
package drarator.custodash.activities;

import android.os.Bundle;

import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.fragments.custodash.FullTableDisplayFragment;

public class FullTableDisplayActivity extends SuperToolbarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra passes null to the fragment factory, while an extra of another
        // Serializable type throws ClassCastException here.
        setFragment(R.id.container, FullTableDisplayFragment.getInstance((UUID) getIntent().getSerializableExtra("uuid")));
    }
}
