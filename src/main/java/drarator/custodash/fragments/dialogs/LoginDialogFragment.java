/*
 * Collects a user name and password and sends them to the shared client's login call. On a
 * successful answer it copies the returned account data into the user that UserManager keeps under
 * "fl_user", then reports RESULT_OK to the target fragment. Blank input is rejected with a toast
 * before any request is sent. While the request runs, showProgress disables the inputs and both
 * buttons and shows the spinner, and each callback undoes that. Server-reported failures and
 * network failures both end in a toast and leave the dialog open for another try.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.pojo.Responses.ResponseAuth;
import drarator.custodash.utils.Log;

@SuppressWarnings("unused")
public class LoginDialogFragment extends SuperDialogFragment {

    @InjectView(R.id.etDialogPassword)
    EditText mEtPass;
    @InjectView(R.id.etDialogUser)
    EditText mEtUser;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @InjectView(R.id.btnDialogLogin)
    Button mBtnLogin;

    @InjectView(R.id.btnDialogCancel)
    Button mBtnCancel;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewFragment(View createdView) {
        return createdView;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_login;
    }

    @OnClick(R.id.btnDialogLogin)
    void onLoginClick() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty and is refused.
        String user = this.mEtUser.getText().toString().trim();
        String pass = this.mEtPass.getText().toString().trim();
        if (!user.isEmpty() && !pass.isEmpty()) {
            showProgress(true);
            RequestParams params = new RequestParams();
            params.put("email", user);
            params.put("password", pass);
            // The callbacks touch views, so they return at once when the dialog is gone by the time
            // the response arrives.
            AppMain.getClient().login(user, pass, "", new Callback<ResponseAuth>() {
                @Override
                public void success(ResponseAuth responseAuth, Response response) {
                    if (!isAdded()) return;
                    Log.s();
                    showProgress(false);
                    // On success the chat user is stored and the target told; a server-reported
                    // failure shows its message.
                    if (responseAuth.isSuccess()) {
                        // Api key, email, id and nickname are copied from the response's result
                        // data before the target is notified, so the target can read them while it
                        // handles the result.
                        UserManager.getInstance().getUser("fl_user").setApiKey(responseAuth.getResultData().getApi_key());
                        UserManager.getInstance().getUser("fl_user").setEmail(responseAuth.getResultData().getEmail());
                        UserManager.getInstance().getUser("fl_user").setId(responseAuth.getResultData().getId());
                        UserManager.getInstance().getUser("fl_user").setNickname(responseAuth.getResultData().getNickname());
                        // No Intent is passed; the target learns of the login only from RESULT_OK
                        // and the request code it registered with.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        dismiss();
                    } else {
                        // The server's message is shown as it is, and the dialog stays open with
                        // the form already re-enabled.
                        showToast(responseAuth.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    Log.s();
                    showProgress(false);
                    // Any RetrofitError, whether from the network, an HTTP status or response
                    // conversion, gets the same generic message instead of its details.
                    showToast(R.string.error_server);
                }
            });
        } else {
            // Reached when either field is blank after trimming; no request is sent and the
            // progress state is left untouched.
            showToast(R.string.fields_empty);
        }
    }

    @OnClick(R.id.btnDialogCancel)
    void onCancelClick() {
        dismiss();
    }

    /**
     * true locks the form while a request is in flight: the spinner is shown and the inputs and
     * buttons are disabled. false reverses this. INVISIBLE keeps the spinner's space in the
     * layout, so the dialog does not change size between the two states.
     */
    private void showProgress(boolean logon) {
        mProgressBar.setVisibility(logon ? View.VISIBLE : View.INVISIBLE);
        mEtPass.setEnabled(!logon);
        mEtUser.setEnabled(!logon);
        mBtnCancel.setEnabled(!logon);
        mBtnLogin.setEnabled(!logon);
    }
}
