/*
 * Sign-in screen for the "cd_user" account. If that user is already logged in it goes straight to
 * MainActivity; otherwise it shows the login fragment in its container.
 */
package drarator.custodash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.auth.CDLoginFragment;

public class LoginActivity extends SuperToolbarActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;


    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        if (UserManager.getInstance().getUser("cd_user").isLogined()) {
            this.onLoginSuccess();
        } else {
            if (!isFinishing()) {
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in);
                CDLoginFragment cdLoginFragment = new CDLoginFragment();
                transaction.replace(R.id.fContainer, cdLoginFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    /**
     * finish() only marks the activity to close, so the start below still runs. MainActivity then
     * opens with this screen gone, so a back press there cannot return to login.
     */
    public void onLoginSuccess() {
        finish();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
    }
}
