/*
 * Runs the sign-in flow for the "fl_user" account on behalf of a caller that waits for a result.
 * If that user is already logged in, it returns RESULT_OK at once. Otherwise it shows the login
 * fragment in one container and swaps it for the registration, forgot-password or login fragment
 * as the fragments call the listener methods. Each swap is a replace with no back stack, so only
 * one auth fragment is shown at a time.
 */
package drarator.custodash.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.fragments.auth.FL_ForgotPasswordFragment;
import drarator.custodash.fragments.auth.FL_LoginFragment;
import drarator.custodash.fragments.auth.FL_RegistrationFragment;
import drarator.custodash.fragments.auth.LoginFragment;
import drarator.custodash.fragments.auth.LoginMainFragment;
import drarator.custodash.utils.Log;

public class FL_LoginActivity extends SuperToolbarActivity implements FL_LoginFragment.onLoginFragmentChangeInterface, FL_RegistrationFragment.onRegistrationFragmentChangeInterface, FL_ForgotPasswordFragment.onForgotFragmentInterface, LoginMainFragment.OnLoginMainFragmentListener, LoginFragment.onLoginFragmentChangeInterface {

    /**
     * Both fields are reassigned on every swap, and each transaction is begun and committed within
     * a single method.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fl_login;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        if (UserManager.getInstance().getUser("fl_user").isLogined()) {
            onLoginSuccess();
        } else {
            // Skips the fragment transaction when the activity is already finishing.
            if (!isFinishing()) {
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in);
                FL_LoginFragment loginFragment = new FL_LoginFragment();
                transaction.replace(R.id.fContainer, loginFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Reports success to the caller. MainActivity checks for RESULT_OK under its auth request code
     * and then opens the messages tabs. Leaving any other way, such as a back press, gives the
     * default canceled result.
     */
    public void onLoginSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void goToRegistration() {
        Log.d(TAG, "Call goToRegistration");
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in);
        FL_RegistrationFragment registrationFragment = new FL_RegistrationFragment();
        transaction.replace(R.id.fContainer, registrationFragment);
        transaction.commit();
    }

    @Override
    public void onForgot() {
        Log.d(TAG, "Call onForgot");
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in);
        FL_ForgotPasswordFragment forgotFragment = new FL_ForgotPasswordFragment();
        transaction.replace(R.id.fContainer, forgotFragment);
        transaction.commit();
    }

    @Override
    public void goToAuth() {
        Log.d(TAG, "Call goToAuth");
        callAuthFragment();
    }

    /**
     * Coming back from the forgot-password screen takes the same path as coming back from
     * registration.
     */
    @Override
    public void goToAuthFromForgot() {
        Log.d(TAG, "Call goToAuthFromForgot");
        callAuthFragment();
    }

    /**
     * Shared by both return-to-login callbacks: a new login fragment replaces whichever auth
     * fragment is showing.
     */
    private void callAuthFragment() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in);
        FL_LoginFragment loginFragment = new FL_LoginFragment();
        transaction.replace(R.id.fContainer, loginFragment);
        transaction.commit();
    }
}
