/*
 * Entry screen offering three ways to sign in. The email login and sign-up buttons open dialogs
 * that target this fragment with REQUEST_LOGIN, and an OK result coming back through
 * onActivityResult becomes onLoginSuccess on the host. The Facebook button works through a
 * SocialNetworkManager fragment: once the network is initialized and logged in, the detailed
 * profile is fetched and posted to the profile/facebookAuth endpoint. A positive answer fills the
 * "fl_user" record before the host is told. clickFb ties a click to the asynchronous
 * initialization, so a login starts only after a click.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.LoginDialogFragment;
import drarator.custodash.fragments.dialogs.SignupDialogFragment;
import drarator.custodash.network.NetworkClient;
import drarator.custodash.utils.StringUtils;

public class LoginMainFragment extends SuperFragment implements OnLoginCompleteListener, SocialNetworkManager.OnInitializationCompleteListener {

    /**
     * Shared by both dialogs, so an OK result from either one counts as a successful login.
     */
    private static final int REQUEST_LOGIN = 101;
    private OnLoginMainFragmentListener mListener;
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Set by the Facebook click and cleared right after loginFb runs; initialization on its own
     * never starts a login.
     */
    private boolean clickFb = false;

    public LoginMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateFragment(Bundle inState) {
    }

    @Override
    public View onCreateViewFragment(View view) {

        return view;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_login_main;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // The host activity must implement OnLoginMainFragmentListener, or this cast throws
        // ClassCastException.
        mListener = (OnLoginMainFragmentListener) activity;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnLoginMainFragmentListener {
        public void onLoginSuccess();
    }



    @OnClick(R.id.btnLoginEmail)
    void onLoginEmail() {
        LoginDialogFragment dialogLogin = new LoginDialogFragment();
        dialogLogin.setTargetFragment(this, REQUEST_LOGIN);
        dialogLogin.show(getFragmentManager(), "login");
    }


    @OnClick(R.id.btnLoginSignUp)
    void onSignUpEmail() {
        SignupDialogFragment dialogSignup = new SignupDialogFragment();
        dialogSignup.setTargetFragment(this, REQUEST_LOGIN);
        dialogSignup.show(getFragmentManager(), "sign");

    }

    @OnClick(R.id.btnLoginFB)
    public void onClickFacebook() {
        // Records the intent; the login starts once the manager is initialized (at once when it
        // already is), and the flag is cleared then.
        clickFb = true;
        initFacebook();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled dialog, leaves the screen unchanged.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            mListener.onLoginSuccess();
        }
    }

    private void initFacebook() {
        List<String> listPermissions = new ArrayList<>();
        listPermissions.addAll(Arrays.asList("public_profile, email, user_friends"));
        // Looks for a manager added under the "fb_login" tag by an earlier call, so a repeated
        // click reuses it instead of building a second one.
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag("fb_login");
        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = new SocialNetworkManager();
            //Init and add to manager FacebookSocialNetwork
            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, listPermissions);
            mSocialNetworkManager.addSocialNetwork(fbNetwork);

            //Initiate every network from mSocialNetworkManager
            getActivity().getSupportFragmentManager().beginTransaction().add(mSocialNetworkManager, "fb_login").commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            //if manager exist - get and setup login only for initialized SocialNetworks
            if (!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
                for (SocialNetwork socialNetwork : socialNetworks) {
                    socialNetwork.setOnLoginCompleteListener(this);
                }
                if (clickFb) {
                    loginFb();
                    clickFb = false;
                }
            }
        }
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
        }

        // Without a pending click, initialization only attaches the login listeners.
        if (clickFb) {
            loginFb();
            clickFb = false;
        }
    }

    private void loginFb() {
        // An existing session is logged out first, so a click normally goes through a fresh
        // requestLogin, which later calls onLoginSuccess; startLogin runs directly only if the
        // network still reports connected after logout.
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(FacebookSocialNetwork.ID);
        if (socialNetwork.isConnected()) {
            socialNetwork.logout();
        }
        if (!socialNetwork.isConnected()) {
            socialNetwork.requestLogin();
            showProgressDialog(R.string.loading);
        } else {
            showProgressDialog(R.string.loading);
            startLogin();
        }
    }

    private void startLogin() {
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(FacebookSocialNetwork.ID);
        FacebookSocialNetwork fbSocialNetwork = (FacebookSocialNetwork) socialNetwork;
        // Fetches the full profile. Success passes it to registerOnServer; an error closes the
        // progress dialog opened in loginFb.
        fbSocialNetwork.requestDetailedCurrentPerson(new OnRequestDetailedSocialPersonCompleteListener() {
            @Override
            public void onRequestDetailedSocialPersonSuccess(int socialNetworkID, SocialPerson socialDetailedPerson) {
                FacebookPerson fb = (FacebookPerson) socialDetailedPerson;
                registerOnServer(fb);
            }

            @Override
            public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

    @Override
    public void onLoginSuccess(int socialNetworkID) {
        // Reached after requestLogin completes, and continues with the profile fetch.
        startLogin();
    }

    @Override
    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
        // Login errors show the network's own message, while profile and server errors show the
        // generic server-error string.
        closeProgressDialog();
        showToast("ERROR: " + errorMessage);
    }

    private void registerOnServer(FacebookPerson fb) {

        RequestParams requestParams = new RequestParams();
        // The key sent is the MD5 of the facebook_id string resource, not the raw value.
        requestParams.add("key", StringUtils.md5(getString(R.string.facebook_id)));
        requestParams.add("id", fb.id);
        requestParams.add("email", fb.email);
        requestParams.add("nickname", fb.name);
        requestParams.add("firstname", fb.firstName);
        requestParams.add("lastname", fb.lastName);
        requestParams.add("gender", fb.gender);
        if (fb.birthday != null) {
            // Expects month-first dates. A value that fails to parse, such as a year-only
            // birthday, falls into the catch and sends age 0, the same as no birthday.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            Date date = null;
            try {
                date = format.parse(fb.birthday);
                Date today = new Date();
                // Elapsed milliseconds are divided down to whole 365-day years and truncated: a
                // difference of 30 years and 2 months gives 30.
                int age = (int) ((today.getTime() - date.getTime()) / 60 / 60 / 24 / 365 / 1000);
                requestParams.add("age", age + "");
            } catch (ParseException e) {
                e.printStackTrace();
                requestParams.add("age", 0 + "");
            }

        } else {
            requestParams.add("age", 0 + "");
        }

        NetworkClient.post("profile/facebookAuth", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Drops replies that arrive after the fragment is detached, before any dialog or
                // toast call.
                if (!isAdded()) return;
                closeProgressDialog();
                String response = new String(responseBody);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // optBoolean gives false when the key is missing, so such a reply takes the
                    // else branch and shows "result" as a message, which is empty if that key is
                    // missing too.
                    Boolean status = jsonResponse.optBoolean("status");
                    String message;

                    if (status) {
                        JSONObject result = jsonResponse.optJSONObject("result");
                        // A true status without a result object closes the dialog but neither
                        // stores the user nor calls the host.
                        if (result != null) {

                            String nickname = result.optString("nickname");
                            String email = result.optString("email");
                            String id = result.optString("id");
                            String apiKey = result.optString("api_key");
                            UserManager.getInstance().getUser("fl_user").setApiKey(apiKey);
                            UserManager.getInstance().getUser("fl_user").setEmail(email);
                            UserManager.getInstance().getUser("fl_user").setId(id);
                            UserManager.getInstance().getUser("fl_user").setNickname(nickname);
                            mListener.onLoginSuccess();
                        }
                    } else {
                        message = jsonResponse.optString("result");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.error_server);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures and non-success HTTP replies end here and show the generic
                // server error.
                if (!isAdded()) return;
                closeProgressDialog();
                showToast(R.string.error_server);
            }
        });
    }

}
