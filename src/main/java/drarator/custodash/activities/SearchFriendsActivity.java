/*
 * Hosts the user search fragment under a toolbar installed as the action bar with an up arrow,
 * using the chat screen's layout.
 */
package drarator.custodash.activities;

import android.os.Bundle;

import drarator.custodash.R;
import drarator.custodash.fragments.messaging.SearchUserFragment;

public class SearchFriendsActivity extends SuperToolbarActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_fragment;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setFragment(R.id.container, new SearchUserFragment());
    }
}
