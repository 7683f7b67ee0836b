/*
 * Shows a contact's nickname with back, delete and profile buttons. onCreateFragment reads the
 * nickname from the arguments, and onCreateViewFragment shows it. Delete reports RESULT_OK and
 * profile reports PROFILE_CODE to the target fragment before dismissing, while back only
 * dismisses. The @OnClick handlers are attached to the buttons by the matching injector.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import drarator.custodash.R;

public class DeleteContactDialogFragment extends SuperDialogFragment{

    private static final String EXTRA = "nickname";
    private String nick;
    /**
     * A result code of 4 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the target can
     * tell a profile request apart from a delete.
     */
    public static int PROFILE_CODE = 4;

    @InjectView(R.id.tvNickname)
    TextView tvNickname;

    @InjectView(R.id.btnDelete)
    Button btnDelete;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        if(getArguments() != null)
            nick = getArguments().getString(EXTRA);
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_contact_info;
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        // nick is null when no arguments were given.
        tvNickname.setText(nick);
        return  rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {}

    @OnClick(R.id.btnBack)
    void onBackClicked() {
        dismiss();
    }

    @OnClick(R.id.btnDelete)
    void onDeleteClicked() {
        // A target fragment must be set before the dialog is shown, because getTargetFragment() is
        // used here without a null check.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(), Activity.RESULT_OK, null);
        dismiss();
    }

    @OnClick(R.id.btnProfile)
    void onProfileClicked(){
        getTargetFragment().onActivityResult(
                getTargetRequestCode(), PROFILE_CODE, null);
        dismiss();
    }

    public static DeleteContactDialogFragment getInstance( String nickname) {
        DeleteContactDialogFragment frag = new DeleteContactDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA, nickname);

        frag.setArguments(bundle);

        return frag;
    }
}
