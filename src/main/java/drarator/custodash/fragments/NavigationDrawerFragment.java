package drarator.custodash.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.pojo.Responses.ResponseGetUnreadCount;
import drarator.custodash.utils.Log;
import drarator.custodash.utils.StaticMethod;

public class NavigationDrawerFragment extends SuperFragment {

    @InjectView(R.id.tvNavDrawerUser)
    TextView mTvName;
    @InjectView(R.id.ivNavDrawerUser)
    ImageView mIvUser;
    @InjectView(R.id.llNavDrawerUser)
    LinearLayout mLlUser;
    @InjectView(R.id.btnNavMessages)
    Button btnNavMessages;
    @InjectView(R.id.btnNavExit)
    Button btnNavExit;
    @InjectView(R.id.btnNavMyProjects)
    Button btnNavMyProjects;
    @InjectView(R.id.btnNavProjects)
    Button btnNavProjects;
    @InjectView(R.id.btnNavSendFeedback)
    Button btnNavSendFeedback;
    @InjectView(R.id.btnNavSettings)
    Button btnNavSettings;
    @InjectView(R.id.btnNavSendProject)
    Button btnNavSendProject;

    private onNavigationDrawerListener mListener;
    private View mContainerView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private BroadcastReceiver mBroadcastReciever;
    private View mView;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }


    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_navigation_drawer;
    }

    @Override
    public View onCreateViewFragment(View view) {
        btnNavMessages.setText(Html.fromHtml(getString(R.string.menu_messages_no_messages)));
        deactivateButtons();
        btnNavProjects.setActivated(true);

        // The header and the "please auth" state follow "cd_user", while messages, the unread
        // count and the broadcast follow "fl_user". The two logins are checked independently.
        if (!UserManager.getInstance().getUser("cd_user").isLogined()) {
            btnNavMessages.setVisibility(View.GONE);
            btnNavExit.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_user_avatar_default, mIvUser);
            mTvName.setText(getString(R.string.title_nav_please_auth));
        } else {
                updateUser();
        }

        getUnreadCount();

        mView = view;
        return view;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        try {
            mListener = (onNavigationDrawerListener) activity;
        } catch (Exception e) {
            Log.e("activity must implement onNavigationDrawerListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered in onResume only when "fl_user" is logged in, so it is
        // unregistered whenever one is held, whatever the login state is by now.
        if (mBroadcastReciever != null) {
            getActivity().unregisterReceiver(mBroadcastReciever);
            mBroadcastReciever = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (UserManager.getInstance().getUser("fl_user").isLogined()) {
            // A new receiver is created and registered on every resume; the matching unregister in
            // onPause keeps at most one registered at a time.
            startBroadcast();
        }

        // mView is set only once onCreateViewFragment has run, so this skips the refresh on a
        // resume that comes before the views are injected. Signed out of "cd_user", the header
        // keeps its "please auth" text.
        if (mView != null) {
            if (UserManager.getInstance().getUser("cd_user").isLogined()) {
                updateUser();
            }
            getUnreadCount();

        }
    }

    /**
     * Returns the drawer to the projects entry and refreshes the messages label to the logged-out
     * text.
     */
    public void onFlLogoutEvent() {
        onProjects();
        getUnreadCount();
    }

    public void updateUser() {
        mTvName.setText(UserManager.getInstance().getUser("cd_user").getEmail());
    }

    private void getUnreadCount() {
        if (!UserManager.getInstance().getUser("fl_user").isLogined()) {
            btnNavMessages.setText(R.string.auth_chat);
        } else {
            AppMain.getClient().getUnreadCount(UserManager.getInstance().getUser("fl_user").getApiKey(), new retrofit.Callback<ResponseGetUnreadCount>() {
                @Override
                public void success(ResponseGetUnreadCount responseGetUnreadCount, Response response) {
                    if (!isAdded()) return;
                    // A null body is ignored, so the label keeps its previous text.
                    if (StaticMethod.checkNullResponse(responseGetUnreadCount)) {
                        String label = "";
                        // The server returns the count as a string. "0" or an unsuccessful
                        // response both show the no-messages text, and any other value is
                        // formatted into the menu label.
                        if (responseGetUnreadCount.isSuccess() && !responseGetUnreadCount.getResult().equalsIgnoreCase("0")) {
                            label = String.format(getString(R.string.menu_messages),
                                    responseGetUnreadCount.getResult());
                        } else {
                            label = getString(R.string.menu_messages_no_messages);
                        }
                        btnNavMessages.setText(Html.fromHtml(label));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // This callback runs after the request completes and calls the fragment's
                    // activity. A failure while detached goes through showToast to the stored
                    // activity.
                    showToast(R.string.error_server);
                }
            });
        }
    }

    /**
     * Must be called after the views are injected, because it writes mTvName directly.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {

        if (UserManager.getInstance().getUser("cd_user").isLogined()) {
            mTvName.setText(UserManager.getInstance().getUser("cd_user").getEmail());
        }
        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
                // mListener is null if the activity did not implement the interface, because
                // onAttachFragment only logs the failed cast. Every listener call then throws.
                mListener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
                mListener.onDrawerClosed();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting delays syncState until the layout has been laid out, so the toggle icon reflects
        // the drawer's restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });


    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(mContainerView);
    }


    @OnClick(R.id.llNavDrawerUser)
    void onUserClick() {
        closeDrawer();
        mListener.onProfileClick();
    }

    @OnClick(R.id.btnNavExit)
    void onExit() {
        deactivateButtons();
        btnNavExit.setActivated(true);
        closeDrawer();
        mListener.onLogoutClick();

    }

    @OnClick(R.id.btnNavMessages)
    void onMessages() {
        deactivateButtons();
        btnNavMessages.setActivated(true);
        closeDrawer();
        mListener.onMessagesClick();
    }


    @OnClick(R.id.btnNavProjects)
    void onProjects() {
        deactivateButtons();
        btnNavProjects.setActivated(true);
        closeDrawer();
        mListener.onWorkspaceClick();
    }

    @OnClick(R.id.btnNavSendFeedback)
    void onFeebback() {
        deactivateButtons();
        btnNavSendFeedback.setActivated(true);
        closeDrawer();
        mListener.onFeedbackClick();

    }

    @OnClick(R.id.btnNavSettings)
    void onSettongs() {
        deactivateButtons();
        btnNavSettings.setActivated(true);
        closeDrawer();
        mListener.onSettingsClick();

    }


    public interface onNavigationDrawerListener {
        void onProfileClick();

        void onLogoutClick();

        void onWorkspaceClick();

        void onMessagesClick();

        void onFeedbackClick();

        void onDrawerOpened();

        void onDrawerClosed();

        void onSettingsClick();
    }

    /**
     * Clears the highlight on every entry. Each click handler calls this before activating its own
     * button, so at most one entry stays highlighted.
     */
    private void deactivateButtons() {
        btnNavExit.setActivated(false);
        btnNavMessages.setActivated(false);
        btnNavMyProjects.setActivated(false);
        btnNavProjects.setActivated(false);
        btnNavSendFeedback.setActivated(false);
        btnNavSendProject.setActivated(false);
        btnNavSettings.setActivated(false);
    }

    @OnClick(R.id.ivNavDrawerUser)
    void onAvatarClicked() {

    }

    /**
     * Listens for the "newMessage" broadcast action and refreshes the unread count each time it
     * arrives.
     */
    private void startBroadcast() {
        mBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getUnreadCount();
            }
        };
        IntentFilter intentFilter = new IntentFilter("newMessage");
        getActivity().registerReceiver(mBroadcastReciever, intentFilter);
    }


}
