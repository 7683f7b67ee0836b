/*
 * Signs a user in with email and password in two stages. A click on the auth button checks the
 * trimmed fields, locks the form and, if Google Play services are available, starts
 * RegistrationIntentService. The login request itself is sent only when a local broadcast with
 * action registrationComplete reaches the receiver registered in onCreate. That request uses the
 * user and pass saved at click time plus the GCM token read from UserStore. A successful answer
 * fills the fl_user record in UserManager and finishes the host activity with RESULT_OK; every
 * other outcome shows a toast and unlocks the form.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.gcm.RegistrationIntentService;
import drarator.custodash.pojo.Responses.ResponseAuth;
import drarator.custodash.utils.Log;

public class FL_LoginFragment extends SuperFragment {

    @InjectView(R.id.etLoginEmail)
    EditText   mEtUser;
    @InjectView(R.id.etLoginPassword)
    EditText   mEtPass;
    @InjectView(R.id.btnAuth)
    Button     btnAuth;
    @InjectView(R.id.tvReg)
    TextView   tvReg;
    @InjectView(R.id.tvForgotPwd)
    TextView   tvForgotPwd;
    /**
     * Copied from the fields on each click and read later by the broadcast receiver, so the login
     * uses what was typed when the button was pressed.
     */
    private String user = "";
    private String pass = "";
    private onLoginFragmentChangeInterface onFragmentChangeInterface;
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Both are set in registerGCMTaker in onCreate, and onDestroy uses them to unregister that
     * same receiver.
     */
    BroadcastReceiver receiver;
    LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        registerGCMTaker();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_fl_login;
    }

    /**
     * Builds a new receiver and registers it for registrationComplete. Because onCreate registers
     * and onDestroy unregisters, a broadcast sent while the fragment is paused is still seen.
     */
    private void registerGCMTaker() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppMain.getClient().login(user, pass, UserStore.getInstance().getGCM_TOKEN(), new Callback<ResponseAuth>() {
                    @Override
                    public void success(ResponseAuth auth, Response response) {
                        if (!isAdded()) return;
                        Log.d(TAG, "RECEIVER_GCM_TOKEN");
                        hideProgressBar();
                        // The stored GCM token is checked again after the reply; if it is empty,
                        // the reply is treated as a server error even when auth reports success.
                        if (!TextUtils.isEmpty(UserStore.getInstance().getGCM_TOKEN())) {
                            if (auth.isSuccess()) {
                                // The user record is looked up by the key fl_user for each setter,
                                // and the api key, email, id and nickname from the result data are
                                // copied in before the activity closes.
                                UserManager.getInstance().getUser("fl_user").setApiKey(auth.getResultData().getApi_key());
                                UserManager.getInstance().getUser("fl_user").setEmail(auth.getResultData().getEmail());
                                UserManager.getInstance().getUser("fl_user").setId(auth.getResultData().getId());
                                UserManager.getInstance().getUser("fl_user").setNickname(auth.getResultData().getNickname());
                                enableViews(true);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                showToast(auth.getMessage());
                                enableViews(true);
                            }
                        } else {
                            showToast(R.string.error_server);
                            enableViews(true);
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded()) return;
                        Log.s();
                        hideProgressBar();
                        showToast(R.string.error_server);
                        enableViews(true);
                    }
                });
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("registrationComplete");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }

    @Override
    public View onCreateViewFragment(View root) {
        tvReg.setText(Html.fromHtml(getString(R.string.title_login_registration_string)));
        return root;
    }

    public static interface onLoginFragmentChangeInterface {
        public abstract void onForgot();

        public abstract void goToRegistration();
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // The host activity must implement onLoginFragmentChangeInterface, or this cast throws
        // ClassCastException.
        this.onFragmentChangeInterface = (onLoginFragmentChangeInterface) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Switches every input and navigation view on or off together, so no second request or screen
     * change can start while a login is pending.
     */
    private void enableViews(boolean enable) {
        mEtPass.setEnabled(enable);
        mEtUser.setEnabled(enable);
        btnAuth.setEnabled(enable);
        tvForgotPwd.setEnabled(enable);
        tvReg.setEnabled(enable);
    }

    @OnClick(R.id.btnAuth)
    void onLoginClick() {
        // Both values are trimmed, so input of only spaces counts as empty; for example "   "
        // becomes "" and shows the empty-user toast.
        user = mEtUser.getText().toString().trim();
        pass = mEtPass.getText().toString().trim();
        if (user.isEmpty()) {
            showToast(getString(R.string.toast_login_empty_user));
            return;
        }
        if (pass.isEmpty()) {
            showToast(getString(R.string.toast_login_empty_pwd));
            return;
        }
        // The form is locked before setupPush; the receiver's callbacks or a failed Play services
        // check unlock it again.
        showProgressBar();
        enableViews(false);
        setupPush();
    }

    @OnClick(R.id.tvForgotPwd)
    void onForgotClicked() {
        onFragmentChangeInterface.onForgot();
    }

    @OnClick(R.id.tvReg)
    void onRegClicked() {
        onFragmentChangeInterface.goToRegistration();
    }

    private void setupPush() {
        if (checkPlayServices()) {
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable problem shows the
     * resolution dialog, and any other code finishes the host activity. Both failure cases unlock
     * the form and return false, so setupPush starts no service.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                android.util.Log.i(TAG, "This device is not supported.");
                getActivity().finish();
            }
            hideProgressBar();
            enableViews(true);
            return false;
        }
        return true;
    }
}
