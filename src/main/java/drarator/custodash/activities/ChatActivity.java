/*
 * Opens a one-to-one chat screen. It reads the partner's name and id from the launching intent and
 * shows the name as the subtitle under a fixed chat title. It then hosts a ChatFragment built for
 * that user.
 */
package drarator.custodash.activities;

import android.os.Bundle;

import drarator.custodash.R;
import drarator.custodash.fragments.messaging.ChatFragment;

public class ChatActivity extends SuperToolbarActivity {

    /**
     * Intent extra keys that callers use to pass the chat partner's display name and id.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    private ChatFragment mFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toolbar_fragment;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String userName = getIntent().getStringExtra(USER_NAME);
        String userId = getIntent().getStringExtra(USER_ID);
        getSupportActionBar().setTitle(getString(R.string.chat_title_user));
        getSupportActionBar().setSubtitle(userName);
        mFragment = ChatFragment.getInstance(userId, userName);
        setFragment(R.id.container, mFragment);
    }
}
