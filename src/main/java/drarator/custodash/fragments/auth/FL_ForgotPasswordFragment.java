/*
 * Password-reset screen. onRestoreClicked requires a non-empty email, sends it under the key
 * "email" to the remindPassword call, and on success shows the server's result text and asks the
 * host to return to login. The host activity must implement onForgotFragmentInterface:
 * onAttachFragment casts it, and both the back-to-login text and a successful reset go through
 * that reference.
 */
package drarator.custodash.fragments.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.pojo.Responses.ResponseString;
import drarator.custodash.utils.StaticMethod;

public class FL_ForgotPasswordFragment extends SuperFragment {

    /**
     * Callback to the host activity for switching back to the login screen.
     */
    public interface onForgotFragmentInterface {
        public void goToAuthFromForgot ();
    }

    private onForgotFragmentInterface onForgotFragmentInterface;

    @InjectView(R.id.etEmail)
    EditText etEmail;

    @InjectView(R.id.btnRestore)
    Button btnRestore;

    @InjectView(R.id.tvGoAuth)
    TextView tvGoAuth;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_fl_forgot_password;
    }

    @Override
    public View onCreateViewFragment(View v) {
        // The string resource holds HTML, which Html.fromHtml turns into styled text.
        tvGoAuth.setText(Html.fromHtml(getString(R.string.title_login_auth_string)));
        return v;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // A host activity that does not implement the interface fails here with a
        // ClassCastException when the fragment attaches.
        this.onForgotFragmentInterface = (onForgotFragmentInterface) activity;
    }

    @OnClick(R.id.tvGoAuth)
    void onGoAuthClicked () {
        onForgotFragmentInterface.goToAuthFromForgot();
    }

    @OnClick(R.id.btnRestore)
    void onRestoreClicked () {
        // The text is not trimmed, so an email made only of spaces passes this check and is sent.
        if(etEmail.getText().toString().length() == 0 ) {
            etEmail.setError(getString(R.string.fields_empty));
            return;
        }
        HashMap<String, String> map = new HashMap<>();

        map.put("email", etEmail.getText().toString());

        showProgressBar();

        // This request goes through AppMain.getClient(), not the getClient_CD() used by the login
        // screen.
        AppMain.getClient().remindPassword(map, new Callback<ResponseString>() {
            @Override
            public void success(ResponseString responseString, Response response) {
                if (!isAdded()) return;
                hideProgressBar();
                // The reply is handled only when StaticMethod.checkNullResponse passes. Otherwise
                // the progress bar is hidden and nothing else happens.
                if(StaticMethod.checkNullResponse(responseString)){
                    if(responseString.isSuccess()){

                        showToast(responseString.getResult());

                        // After a successful request the screen returns to login on its own, so
                        // the user does not need to tap the back-to-login text.
                        onForgotFragmentInterface.goToAuthFromForgot();
                    }else {
                        showToast(responseString.getMessage());


                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressBar();

                showToast(R.string.error_server);
            }
        });

    }
}
