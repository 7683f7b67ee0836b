package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import drarator.custodash.activities.SuperToolbarActivity;
import drarator.custodash.utils.Log;

/**
 * Dialog counterpart of SuperFragment: the subclass names its layout, gets its views injected and
 * fills them; the layouts bring their own title, so the window has none.
 */
public abstract class SuperDialogFragment extends DialogFragment {
    protected String TAG = getClass().getSimpleName();

    private SuperToolbarActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "* onCreateFragment");
        setStyle(STYLE_NO_TITLE, 0);
        onCreateFragment(savedInstanceState);
    }

    public abstract void onCreateFragment(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "* onCreateViewFragment");
        View view = inflater.inflate(onInflateViewFragment(), container, false);
        ButterKnife.inject(this, view);
        return onCreateViewFragment(view);
    }

    public abstract int onInflateViewFragment();

    public abstract View onCreateViewFragment(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Like SuperFragment, the host must be a SuperToolbarActivity, which shows the toasts.
        mActivity = (SuperToolbarActivity) activity;
        onAttachFragment(activity);
    }

    public abstract void onAttachFragment(Activity activity);

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "* onDestroyFragment");
        ButterKnife.reset(this);
    }

    protected void showToast(String s) {
        mActivity.showToast(s);
    }

    protected void showToast(int messageId) {
        mActivity.showToast(messageId);
    }
}
