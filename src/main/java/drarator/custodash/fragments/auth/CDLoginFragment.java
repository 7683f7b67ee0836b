/*
 * Login screen for the dashboard service. onLoginClick reads and trims both fields, rejects an
 * empty email and then an empty password, shows progress and disables the inputs, and then calls
 * loginToServer. A successful reply stores the email, the returned API key and the password on the
 * "cd_user" user, closes this activity and opens MainActivity. Any other reply shows a message and
 * enables the inputs again so the user can retry.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.activities.MainActivity;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.pojo.Responses.ResponseCDAuth;
import drarator.custodash.utils.Log;

public class CDLoginFragment extends SuperFragment {
    /**
     * user and pass keep the trimmed input from the last click until the reply arrives, so success
     * stores what was sent, not whatever the fields hold at that time.
     */
    private String  user = "";
    private String  pass = "";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_login_new;
    }

    @Override
    public View onCreateViewFragment(View v) {

        return v;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the fields saved by onLoginClick. Every reply path hides the progress bar and enables
     * the inputs again; a reply that comes after the screen is gone is dropped.
     */
    private void loginToServer () {
        // LOGIN to CustomerDash
        AppMain.getClient_CD().loginCD(user, pass, new Callback<ResponseCDAuth>() {
            @Override
            public void success(ResponseCDAuth responseCDAuth, Response response) {
                if (!isAdded()) return;
                hideProgressBar();
                if(responseCDAuth.isSuccess()){
                    // Other screens, such as TestFragment, read the API key back from this
                    // "cd_user" user for their requests.
                    UserManager.getInstance().getUser("cd_user").setEmail(user);
                    UserManager.getInstance().getUser("cd_user").setApiKey(responseCDAuth.getResultData());
                    UserManager.getInstance().getUser("cd_user").setPassword(pass);

                    enableViews(true);

                    // finish only schedules this activity to close, so the fragment is still
                    // attached when startActivity runs, and the login screen is not left behind
                    // MainActivity.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }else {
                    showToast(responseCDAuth.getMessage());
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

    /**
     * Only the two text fields are toggled; the auth button stays enabled while a request is in
     * progress.
     */
    private void enableViews (boolean state) {
        mEtPass.setEnabled(state);
        mEtUser.setEnabled(state);
    }


    @InjectView(R.id.etLoginEmail) EditText mEtUser;
    @InjectView(R.id.etLoginPassword) EditText mEtPass;


    @OnClick(R.id.btnAuth)
    void onLoginClick(){
        // The password is trimmed as well, so leading and trailing spaces are never sent or
        // stored.
        user = mEtUser.getText().toString().trim();
        pass = mEtPass.getText().toString().trim();

        // The email is checked first: with both fields empty, only the empty-user toast appears.
        if(user.isEmpty()){
            showToast(getString(R.string.toast_login_empty_user));
            return;
        }
        if(pass.isEmpty()){
            showToast(getString(R.string.toast_login_empty_pwd));
            return;
        }

        showProgressBar();
        enableViews(false);

        loginToServer();
    }


}
