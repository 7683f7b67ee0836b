/*
 * Creates a new account in two stages, like the login screen. A sign-up click checks the trimmed
 * username, email and password, shows progress and, when Google Play services are available,
 * starts RegistrationIntentService. When a local registrationComplete broadcast reaches the
 * receiver registered in onCreate, the receiver sends the saved fields and the chosen user type to
 * registration. It then passes part of the returned result string, with the GCM token from
 * UserStore, to activateUser. A successful activation fills the fl_user record in UserManager and
 * finishes the activity with RESULT_OK; every failure shows a toast and re-enables the form. A
 * reply that comes after the fragment is gone is dropped.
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.gcm.RegistrationIntentService;
import drarator.custodash.pojo.Responses.ResponseActivateUser;
import drarator.custodash.pojo.Responses.ResponseRegistration;

public class FL_RegistrationFragment extends SuperFragment {

    @InjectView(R.id.tvGetAuth)
    TextView        tvGetAuth;
    @InjectView(R.id.etPassword)
    EditText        mEtPass;
    @InjectView(R.id.etUsername)
    EditText        mEtUser;
    @InjectView(R.id.etEmail)
    EditText        mEtEmail;
    @InjectView(R.id.btnRegistration)
    Button          mBtnSignUp;
    @InjectView(R.id.rbEmployer)
    RadioButton     rbEmployer;
    @InjectView(R.id.rbFreelancer)
    RadioButton     rbFreelancer;
    @InjectView(R.id.imgBtnShow)
    ImageButton     imgBtnShow;
    /**
     * Set from the form on each sign-up click and read later in the receiver, so the request
     * carries what was typed at click time.
     */
    private String user = "";
    private String pass = "";
    private String passConfirm = "";
    private String email = "";
    private onRegistrationFragmentChangeInterface onRegistrationFragmentChangeInterface;
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    BroadcastReceiver receiver;
    LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        registerGCMTaker();
    }

    /**
     * Makes the receiver and registers it for registrationComplete. onDestroy unregisters it, so
     * it also listens while the fragment is paused.
     */
    private void registerGCMTaker() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //getting api_key token
                setEnabled(false);
                // The form has just been locked by setEnabled(false), and the parameters are built
                // from the fields saved at click time.
                Map<String, String> params = new HashMap<>();
                params.put("nickname", user);
                params.put("email", email);
                params.put("password", pass);
                params.put("passwordRepeat", passConfirm);
                // user_type is "2" when the employer button is checked and "1" otherwise, so
                // freelancer is the default.
                params.put("user_type", rbEmployer.isChecked() ? "2" : "1");
                AppMain.getClient().registration(params, new Callback<ResponseRegistration>() {
                    @Override
                    public void success(ResponseRegistration responseRegistration, Response response) {
                        if (!isAdded()) return;
                        if (responseRegistration.isSuccess()) {
                            // Keeps the text after the first '='. For a result of "a=b=c" that is
                            // "b=c", and with no '=' indexOf gives -1, so the whole string is
                            // kept. The value becomes the first argument of activateUser.
                            final String path = responseRegistration.getResult().substring(responseRegistration.getResult().indexOf("=") + 1);
                            AppMain.getClient().activateUser(path, UserStore.getInstance().getGCM_TOKEN(), new Callback<ResponseActivateUser>() {
                                @Override
                                public void success(ResponseActivateUser responseActivateUser, Response response) {
                                    if (!isAdded()) return;
                                    // Every path through both callbacks hides progress before any
                                    // toast or finish.
                                    hideProgressBar();
                                    if (responseActivateUser.isSuccess()) {
                                        UserManager.getInstance().getUser("fl_user").setApiKey(responseActivateUser.getResult().getApi_key());
                                        // Email and nickname come from what the user entered,
                                        // while the api key and id come from the activation
                                        // result.
                                        UserManager.getInstance().getUser("fl_user").setEmail(email);
                                        UserManager.getInstance().getUser("fl_user").setNickname(user);
                                        UserManager.getInstance().getUser("fl_user").setId(responseActivateUser.getResult().getId());
                                        setEnabled(true);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else {
                                        showToast(responseActivateUser.getMessage());
                                        setEnabled(true);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (!isAdded()) return;
                                    hideProgressBar();
                                    showToast(R.string.error_server);
                                    setEnabled(true);
                                }
                            });
                        } else {
                            // A refused registration shows the server's own message and never
                            // calls activateUser.
                            hideProgressBar();
                            showToast(responseRegistration.getMessage());
                            setEnabled(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded()) return;
                        hideProgressBar();
                        showToast(R.string.error_server);
                        setEnabled(true);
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

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_fl_registration;
    }

    /**
     * Locks or unlocks every input, toggle and navigation view together, so no second request can
     * start while one is pending.
     */
    private void setEnabled(boolean enabled) {
        imgBtnShow.setEnabled(enabled);
        tvGetAuth.setEnabled(enabled);
        mEtPass.setEnabled(enabled);
        mEtEmail.setEnabled(enabled);
        mEtUser.setEnabled(enabled);
        rbFreelancer.setEnabled(enabled);
        rbEmployer.setEnabled(enabled);
        mBtnSignUp.setEnabled(enabled);
    }

    @Override
    public View onCreateViewFragment(View root) {
        tvGetAuth.setText(Html.fromHtml(getString(R.string.title_login_auth_string)));
        // The freelancer option starts checked, so a request always has a user type selected.
        rbFreelancer.setChecked(true);
        // Each listener unchecks the other button when its own becomes checked, so at most one of
        // the two stays checked.
        rbFreelancer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEmployer.setChecked(false);
                }
            }
        });
        rbEmployer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbFreelancer.setChecked(false);
                }
            }
        });
        return root;
    }

    @OnClick(R.id.btnRegistration)
    void onSignUpClick() {
        user = mEtUser.getText().toString().trim();
        email = mEtEmail.getText().toString().trim();
        pass = mEtPass.getText().toString().trim();
        passConfirm = mEtPass.getText().toString().trim();
        // Checks run in the order username, email, password, and the first empty value stops the
        // click with its toast. Values are trimmed first, so spaces alone count as empty.
        if (user.isEmpty()) {
            showToast(getString(R.string.toast_registration_empty_username));
            return;
        }
        if (email.isEmpty()) {
            showToast(getString(R.string.toast_registration_empty_email));
            return;
        }
        if (pass.isEmpty()) {
            showToast(getString(R.string.toast_login_empty_pwd));
            return;
        }
        // Only progress is shown here; the form is locked later, when the receiver fires.
        showProgressBar();
        setupPush();
    }

    @OnClick(R.id.imgBtnShow)
    void onShowClicked() {
        // The exact visible-password type means the text is shown, so this branch hides it; any
        // other type switches to visible. The icon changes to match.
        if (mEtPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            imgBtnShow.setImageResource(R.drawable.ic_showpassword_default);
            mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The cursor is moved back to the end of the text after the input type changes.
            mEtPass.setSelection(mEtPass.getText().length());
        } else {
            imgBtnShow.setImageResource(R.drawable.ic_showpassword_pressed);
            mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEtPass.setSelection(mEtPass.getText().length());
        }
    }

    @OnClick(R.id.tvGetAuth)
    void onAuthClick() {
        onRegistrationFragmentChangeInterface.goToAuth();
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // The host activity must implement onRegistrationFragmentChangeInterface, or this cast
        // throws ClassCastException.
        this.onRegistrationFragmentChangeInterface = (onRegistrationFragmentChangeInterface) activity;
    }

    public static interface onRegistrationFragmentChangeInterface {
        public abstract void goToAuth();
    }

    private void setupPush() {
        if (checkPlayServices()) {
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * Returns true only on SUCCESS. A user-recoverable problem shows the resolution dialog, and
     * any other result finishes the host activity. Both cases hide the progress and return false,
     * so no registration service starts.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                getActivity().finish();
            }
            hideProgressBar();
            return false;
        }
        return true;
    }
}
