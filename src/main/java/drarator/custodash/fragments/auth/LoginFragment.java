/*
 * Email-and-password login screen that registers the device for push messages first and sends the
 * credentials only after that. onLoginClick validates the trimmed input, disables the form and
 * starts RegistrationIntentService. A local receiver registered in onCreateFragment waits for the
 * "registrationComplete" broadcast and then posts user and pass to the CD login call. On success
 * the API key is stored on the "cd_user" record and MainActivity replaces this activity; each
 * failure path shows a toast and re-enables the form. The host activity must implement
 * onLoginFragmentChangeInterface.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import drarator.custodash.activities.MainActivity;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.gcm.RegistrationIntentService;
import drarator.custodash.pojo.Responses.ResponseCDAuth;
import drarator.custodash.utils.Log;

public class LoginFragment extends SuperFragment {


    /**
     * Assigned by the injector class, so these fields must not be private.
     */
    @InjectView(R.id.tvReg) TextView tvReg;
    @InjectView(R.id.etLoginPassword)    EditText mEtPass;
    @InjectView(R.id.etLoginEmail)    EditText mEtUser;
    @InjectView(R.id.btnAuth)   Button btnAuth;
    @InjectView(R.id.tvForgotPwd) TextView tvForgotPwd;

    private onLoginFragmentChangeInterface onFragmentChangeInterface;

    /**
     * Request code passed to the Play Services error dialog; nothing in this fragment reads its
     * result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Captured at click time and read later by the receiver, so they must be set before the
     * registration service starts.
     */
    private String user = "",pass = "";


    BroadcastReceiver receiver;
    LocalBroadcastManager localBroadcastManager;
/*
register the gcm receiver

 */

    private void registerGCMTaker() {
        //REGISTERING RECEIVER FOR THE BROADCAST
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //REGISTRATION FINISHED, CALL FOR AUTH

                AppMain.getClient_CD().loginCD(user, pass, new Callback<ResponseCDAuth>() {
                    @Override
                    public void success(ResponseCDAuth respAuth, Response response) {
                        // The reply can arrive after the fragment is detached; returning early
                        // avoids touching views or getActivity() once they are gone.
                        if (!isAdded()) return;
                        Log.d(TAG,"RECEIVER_GCM_TOKEN");
                        hideProgressBar();
                        // A reply only counts when a push token has been stored; without one the
                        // login is reported as a server error, whatever the server answered.
                        if (!TextUtils.isEmpty(UserStore.getInstance().getGCM_TOKEN())) {
                            if (respAuth.isSuccess()) {
                                UserManager.getInstance().getUser("cd_user").setApiKey(respAuth.getResultData());

                                enableViews(true);

                                // Finishing the current activity keeps the login screen out of the
                                // back stack once the main screen opens.
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            } else {
                                showToast(respAuth.getMessage());
                                enableViews(true);
                            }
                        } else {
                            showToast(R.string.error_server);
                            enableViews(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (!isAdded()) return;
                        Log.s();
                        hideProgressBar();
                        showToast(R.string.error_server);
                        enableViews(true);
                    }
                });

            }
        };

        //REGISTERING FILTER
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action reach onReceive.
        intentFilter.addAction("registrationComplete");

        //REGISTERING RECEIVER
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }




    @Override
    public void onCreateFragment(Bundle inState) {
        // Registered once per fragment instance and removed in onDestroy, so each register pairs
        // with one unregister.
        registerGCMTaker();
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Both links start hidden, so their click handlers can't be reached until something makes
        // them visible.
        tvReg.setVisibility(View.GONE);
        tvForgotPwd.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_login_new;
    }




    @Override
    public void onAttachFragment(Activity activity) {

        // Throws ClassCastException if the host activity does not implement the interface.
        onFragmentChangeInterface = (onLoginFragmentChangeInterface) activity;
    }



    @Override
    public void onResume() {
        // The receiver is made in onCreate and removed in onDestroy, so a broadcast that comes
        // while the screen is paused still sends the login.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Depends on onCreateFragment having run, since that is where localBroadcastManager is
        // set.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /*
    METHOD TO ENABLE OR DISABLE VIEWS
     */
    private void enableViews(boolean enable){
        // Toggles only the two inputs and the login button; the hidden links keep their state.
        mEtPass.setEnabled(enable);
        mEtUser.setEnabled(enable);
        btnAuth.setEnabled(enable);

    }

    @OnClick(R.id.btnAuth)
    void onLoginClick() {


        // Trimmed first, so input made only of spaces counts as empty: "   " fails the user check.
        user = mEtUser.getText().toString().trim();
        pass = mEtPass.getText().toString().trim();

        if (user.isEmpty()) {
            showToast(getString(R.string.toast_login_empty_user));
        } else if (pass.isEmpty()) {
            showToast(getString(R.string.toast_login_empty_pwd));
        } else {
            showProgressBar();
            enableViews(false);
            // If Play Services is unavailable, no broadcast arrives and checkPlayServices
            // enables the form again.
            setupPush();

        }
    }

    @OnClick(R.id.tvForgotPwd)
    void onForgotClicked() {
        onFragmentChangeInterface.onForgot();
    }

    @OnClick(R.id.tvReg)
    void onRegClicked() {
        onFragmentChangeInterface.goToRegistration();
    }



    public interface onLoginFragmentChangeInterface {
        void onForgot();

        void goToRegistration();
    }
/*
GCM REGISTRATION START FROM SERVICE
 */
    private void setupPush(){
        // The registration service starts only when Play Services is available; otherwise
        // checkPlayServices has already reset the form.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }

    }
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Three outcomes: SUCCESS returns true; a recoverable code shows the Play Services dialog;
        // any other code closes the activity. Both failing branches hide the progress bar and
        // re-enable the form before returning false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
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
