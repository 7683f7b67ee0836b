/*
 * Shows a dialog with a title, a message and a single OK button. getInstance packs both strings
 * into the argument bundle, onAttachFragment copies them into mTitle and mDescr, and
 * onCreateViewFragment writes them into the injected text views. The texts therefore appear only
 * if the attach hook runs before the view hook. The OK button only dismisses the dialog.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import drarator.custodash.R;

@SuppressWarnings("unused")
public class InfoDialogFragment extends SuperDialogFragment {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DESCRIPTION = "extra_description";
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvMessage)
    TextView tvDescription;
    private String mTitle;
    private String mDescr;


    /**
     * Keeping the texts in the arguments, not in constructor fields, lets them survive when the
     * framework recreates the fragment. A null title or description is stored as it is.
     */
    public static InfoDialogFragment getInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_DESCRIPTION, description);
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View createdView) {
        tvTitle.setText(mTitle);
        tvDescription.setText(mDescr);
        return createdView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Without arguments, for instance after a plain new InfoDialogFragment(), both fields stay
        // null and TextView.setText shows empty text.
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
            mDescr = getArguments().getString(EXTRA_DESCRIPTION);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_info;
    }

    @OnClick(R.id.btnOk)
    void onOkClicked() {
        dismiss();
    }

}
