/*
 * Main screen behind the navigation drawer, whose callbacks swap the fragment in the container
 * unless one of the same class is already showing. Messages need the separate "fl_user" login:
 * when it is absent, FL_LoginActivity is started for a result and onActivityResult shows the
 * messages tabs on success. Main logout clears both users and returns to LoginActivity. Messaging
 * logout clears only that user and its push token.
 */
package drarator.custodash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.fragments.NavigationDrawerFragment;
import drarator.custodash.fragments.custodash.WorkspaceTabFragment;
import drarator.custodash.fragments.main.SendFeedbackFragment;
import drarator.custodash.fragments.main.SettingsFragment;
import drarator.custodash.fragments.main.messages.InboxFragment;
import drarator.custodash.fragments.main.messages.MessagesTabFragment;
import drarator.custodash.pojo.Responses.ResponseString;

public class MainActivity extends SuperToolbarActivity
        implements NavigationDrawerFragment.onNavigationDrawerListener, InboxFragment.OnInboxFragmentListener, SettingsFragment.OnSettingsListener {

    /**
     * Request code for the messaging login, matched in onActivityResult (0x65 is 101).
     */
    public static final int REQUEST_CODE_FL_AUTH = 0x65;

    /**
     * Fragment last placed in the container, used by the same-class check.
     */
    private Fragment mFragment;
    private NavigationDrawerFragment mDrawerFragment;
    /**
     * True for two seconds after the first back press that would leave the app.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        doubleBackToExitPressedOnce = false;
        mDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav_drawer);
        mDrawerFragment.setUp(R.id.fragment_nav_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layoyt), mToolbar);
        onWorkspaceClick();
    }

    /**
     * A candidate counts as already shown when it is an instance of the current fragment's class.
     * Tapping Workspace while WorkspaceTabFragment is showing builds a new instance that is simply
     * dropped.
     */
    private void setFragmentIfNew(Fragment recivedFragment) {
        if ((mFragment == null) || (!mFragment.getClass().isInstance(recivedFragment))) {
            mFragment = recivedFragment;
            setFragment(R.id.container, mFragment);
        }
    }

    private void setFragmentIfNew(Fragment recivedFragment, boolean isBackStackNeeded) {
        if ((mFragment == null) || (!mFragment.getClass().isInstance(recivedFragment))) {
            mFragment = recivedFragment;
            // The flag picks which inherited setFragment overload is used; every current caller
            // passes false.
            if (!isBackStackNeeded) setFragment(R.id.container, mFragment);
            else setFragment(R.id.container, mFragment, true);
        }
    }

    @Override
    public void onBackPressed() {
        // With back-stack entries, a press pops one and notifies the drawer. Otherwise the first
        // press only shows a toast and arms the flag, and a second press within 2000 ms leaves.
        // Presses at 0 s and 1.5 s exit; at 0 s and 3 s the second press just shows the toast
        // again.
        if (getSupportFragmentManager().getBackStackEntryCount()>0) {
            super.onBackPressed();
            mDrawerFragment.onFlLogoutEvent();
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            showToast(getString(R.string.toast_exit));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }
    }
    //  Drawer events

    @Override
    public void onDrawerOpened() {

    }

    @Override
    public void onDrawerClosed() {
    }

    @Override
    public void onProfileClick() {
    }

    @Override
    public void onWorkspaceClick() {
        setFragmentIfNew(new WorkspaceTabFragment());
    }

    @Override
    public void onMessagesClick() {
        // Without a messaging login the user is sent to FL_LoginActivity, and the messages tabs
        // are shown later from onActivityResult.
        if (UserManager.getInstance().getUser("fl_user").isLogined()) {
            setFragmentIfNew(new MessagesTabFragment(), false);
        } else {
            Intent inAuth = new Intent(this, FL_LoginActivity.class);
            startActivityForResult(inAuth, REQUEST_CODE_FL_AUTH);
        }
    }

    @Override
    public void onFeedbackClick() {
        setFragmentIfNew(new SendFeedbackFragment(), false);
    }

    @Override
    public void onSettingsClick() {
        setFragmentIfNew(new SettingsFragment(), false);
    }

    @Override
    public void onLogoutClick() {
        showProgressDialog(R.string.please_wait);
        String auth_token = UserManager.getInstance().getUser("cd_user").getApiKey();
        // Both outcomes run the same local logout, so the device signs out even when the server
        // call fails.
        final Callback<Response> callback = new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                closeProgressDialog();
                logoutCD();
            }

            @Override
            public void failure(RetrofitError error) {
                closeProgressDialog();
                logoutCD();
            }
        };
        AppMain.getClient_CD().logout(auth_token, callback);
    }

    private void logoutCD(){
        // Removes the messaging user along with the main one, so the next main login starts with
        // messaging signed out.
        UserManager.getInstance().deleteUser("cd_user");
        UserManager.getInstance().deleteUser("fl_user");
        finish();
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    @Override
    public void onFlLogoutClick() {
        showProgressDialog(R.string.please_wait);
        // Only a successful server logout clears the push token and messaging user and returns to
        // the workspace; on failure the user stays logged in and sees an error toast.
        final Callback<ResponseString> callback = new Callback<ResponseString>() {
            @Override
            public void success(ResponseString responseString, Response response) {
                closeProgressDialog();
                UserStore.getInstance().setGCMToken(null);
                UserManager.getInstance().deleteUser("fl_user");
                onWorkspaceClick();
                mDrawerFragment.onFlLogoutEvent();
            }

            @Override
            public void failure(RetrofitError error) {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        };
        // The API key and push token are read here, before the callback can clear them.
        AppMain.getClient().logoutUser(
                UserManager.getInstance().getUser("fl_user").getApiKey(),
                UserStore.getInstance().getGCM_TOKEN(),
                callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is what FL_LoginActivity sets on login. Any other result, such as leaving that
        // screen with back, only notifies the drawer.
        if (requestCode == REQUEST_CODE_FL_AUTH){
            if (resultCode == RESULT_OK) {
                setFragmentIfNew(new MessagesTabFragment());
            } else mDrawerFragment.onFlLogoutEvent();
        }
    }

    @Override
    public void onSave() {
        onWorkspaceClick();
        mDrawerFragment.onFlLogoutEvent();
    }

    //  Drawer events end
}
