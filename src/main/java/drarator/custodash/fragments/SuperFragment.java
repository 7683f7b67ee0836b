package drarator.custodash.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import drarator.custodash.activities.SuperToolbarActivity;
import drarator.custodash.utils.Log;

public abstract class SuperFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Boolean wasPause = false;

    private SuperToolbarActivity mActivity;
    private View view;
    private ProgressDialog mProgressDialog;
    private View mPbView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "* onCreateFragment");
        onCreateFragment(savedInstanceState);
    }

    public abstract void onCreateFragment(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "* onCreateViewFragment");
        // The inflated view is kept across onCreateView calls. On recreation it is re-injected and
        // returned without calling onCreateViewFragment again, so subclass setup runs once per
        // fragment instance.
        if(view != null) {
            ButterKnife.inject(this, view);
            return view;
        }
        
        view = inflater.inflate(onInflateViewFragment(), container, false);
        ButterKnife.inject(this, view);
        onCreateViewFragment(view);
        return view;
    }

    public abstract int onInflateViewFragment();

    public abstract View onCreateViewFragment(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity must be a SuperToolbarActivity, or this cast throws before
        // onAttachFragment runs.
        mActivity = (SuperToolbarActivity) activity;
        onAttachFragment(activity);

    }

    public abstract void onAttachFragment(Activity activity);

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "* onResumeFragment");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "* onDestroyFragment");
        // Bindings are cleared in onDestroy rather than onDestroyView, because the view itself is
        // reused across view recreations.
        ButterKnife.reset(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPause = true;
        Log.d(TAG, "* onPauseFragment");
        hideSoftKeyboard();
    }


    protected void showToast(String s) {
        mActivity.showToast(s);
    }

    protected void showToast(int messageId) {
        mActivity.showToast(messageId);
    }

    protected void showProgressDialog(String s) {
        // One dialog is created lazily and reused; later calls only change the message and show it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(s);
        mProgressDialog.show();
    }

    protected void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    protected Boolean getProgressDialogState() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    protected void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showProgressBar() {
    }

    protected void hideProgressBar() {

    }

    /**
     * The argument is inverted: true hides the fragment's root view and false shows it.
     */
    protected void showProgressBar(boolean pb) {
        showProgressBar();
        if (isAdded() && view != null) {
            view.setVisibility(pb ? View.GONE : View.VISIBLE);
        }

    }

    public void hideSoftKeyboard() {
        // getActivity() must be non-null here. It is called from onPause, while the fragment is
        // still attached.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


}
