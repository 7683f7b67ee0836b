/*
 * Registers a new account in two server calls and then stores the resulting user. onSignUpClick
 * checks that all four inputs are filled and that both passwords match, then sends a registration
 * request with a user type taken from the radio buttons. On success it takes the activation path
 * from the returned result string and calls activateUser with the stored GCM token. A successful
 * activation fills the user kept under "fl_user" and reports RESULT_OK to the target fragment. The
 * form stays locked by showProgress from the first request until either call fails or activation
 * answers.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.UserStore;
import drarator.custodash.pojo.Responses.ResponseActivateUser;
import drarator.custodash.pojo.Responses.ResponseRegistration;

@SuppressWarnings("unused")
public class SignupDialogFragment extends SuperDialogFragment {

    @InjectView(R.id.etDialogPassword)
    EditText mEtPass;

    @InjectView(R.id.etDialogPasswordConfirm)
    EditText mEtPassConfirm;

    @InjectView(R.id.etDialogUser)
    EditText mEtUser;

    @InjectView(R.id.etDialogEmail)
    EditText mEtEmail;

    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @InjectView(R.id.btnDialogSignup)
    Button mBtnSignUp;

    @InjectView(R.id.btnDialogCancel)
    Button mBtnCancel;

    @InjectView(R.id.rbFreelancer)
    RadioButton rbFreelancer;
    @InjectView(R.id.rbEmployer)
    RadioButton rbEmployer;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewFragment(View createdView) {
        // The two radio buttons are made exclusive by hand: checking one unchecks the other.
        // Unchecking fires the other listener with isChecked false, which does nothing, so the
        // pair cannot loop.
        rbFreelancer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) rbEmployer.setChecked(false);
            }
        });
        rbEmployer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) rbFreelancer.setChecked(false);
            }
        });

        return createdView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_signup;
    }

    @OnClick(R.id.btnDialogSignup)
    void onSignUpClick() {
        // All inputs are trimmed, so spaces at either end of a password are dropped before the two
        // passwords are compared and sent.
        String nick = this.mEtUser.getText().toString().trim();
        String email = this.mEtEmail.getText().toString().trim();
        String pass = this.mEtPass.getText().toString().trim();
        String passConfirm = this.mEtPassConfirm.getText().toString().trim();
        if (nick.isEmpty() || email.isEmpty() || pass.isEmpty() || passConfirm.isEmpty()) {
            showToast(R.string.fields_empty);
            return;
        }
        // The comparison runs after trimming and is case-sensitive: "abc " and "abc" match, but
        // "Abc" and "abc" do not.
        if (!pass.equals(passConfirm)) {
            showToast(R.string.password_not_equals);
            return;
        }

        showProgress(true);
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nick);
        params.put("email", email);
        params.put("password", pass);
        // The confirmation is sent as well, so the server receives both values even though they
        // are already known to be equal.
        params.put("passwordRepeat", passConfirm);
        // user_type is "2" when rbEmployer is checked and "1" otherwise, including when neither
        // button is checked.
        params.put("user_type", rbEmployer.isChecked() ? "2" : "1");
        AppMain.getClient().registration(params, new Callback<ResponseRegistration>() {
            @Override
            public void success(ResponseRegistration registration, Response response) {
                if (!isAdded()) return;
                if (registration.isSuccess()) {
                    // The activation path is everything after the first '=' in the result, so a
                    // result "x?code=abc" gives "abc". With no '=', indexOf returns -1 and
                    // substring(0) keeps the whole result.
                    String path = registration.getResult().substring(registration.getResult().indexOf("=") + 1);
                    String gcmToken = UserStore.getInstance().getGCM_TOKEN();
                    // The form stays locked across this second call; only its callbacks turn the
                    // progress state off on this path.
                    AppMain.getClient().activateUser(path, gcmToken, new Callback<ResponseActivateUser>() {
                        @Override
                        public void success(ResponseActivateUser responseActivateUser, Response response) {
                            if (!isAdded()) return;
                            showProgress(false);
                            if (responseActivateUser.isSuccess()) {
                                // Email and nickname come from the typed inputs captured by the
                                // callback, while the api key and id come from the activation
                                // result.
                                UserManager.getInstance().getUser("fl_user").setApiKey(responseActivateUser.getResult().getApi_key());
                                UserManager.getInstance().getUser("fl_user").setEmail(email);
                                UserManager.getInstance().getUser("fl_user").setNickname(nick);
                                UserManager.getInstance().getUser("fl_user").setId(responseActivateUser.getResult().getId());
                                // No Intent is passed; the target receives only RESULT_OK together
                                // with its own request code.
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                                dismiss();
                            } else {
                                showToast(responseActivateUser.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isAdded()) return;
                            showProgress(false);
                            showToast(R.string.error_server);
                        }
                    });

                } else {
                    // A registration the server refuses re-enables the form and shows the server's
                    // message, and no activation call is made.
                    showProgress(false);
                    showToast(registration.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A Retrofit failure of the registration call re-enables the form and shows a
                // generic server error instead of the error details.
                if (!isAdded()) return;
                showProgress(false);
                showToast(R.string.error_server);
            }
        });
    }

    @OnClick(R.id.btnDialogCancel)
    void onCancelClick() {
        dismiss();
    }

    /**
     * true shows the spinner and disables the four inputs and both buttons. The radio buttons stay
     * enabled, but toggling them has no effect on a request that has already been sent.
     */
    private void showProgress(boolean logon) {
        mProgressBar.setVisibility(logon ? View.VISIBLE : View.INVISIBLE);
        mEtPass.setEnabled(!logon);
        mEtPassConfirm.setEnabled(!logon);
        mEtUser.setEnabled(!logon);
        mEtEmail.setEnabled(!logon);
        mBtnCancel.setEnabled(!logon);
        mBtnSignUp.setEnabled(!logon);
    }
}
