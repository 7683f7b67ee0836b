/*
 * Asks the user to confirm a deletion and shows the nickname inside a formatted message.
 * onCreateFragment reads the nickname from the arguments, and onCreateViewFragment formats it into
 * the title string. Delete reports RESULT_OK to the target fragment and dismisses, while back only
 * dismisses.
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

public class DeleteDialogFragment extends SuperDialogFragment{

    private static final String EXTRA = "nickname";
    private String nick;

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
        return R.layout.dialog_delete;
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        // The nickname is the only format argument passed to the title_messaging_deleting string.
        tvNickname.setText(String.format(getString(R.string.title_messaging_deleting), nick));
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
        // A target fragment must be set before showing, since getTargetFragment() is used without
        // a null check.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(), Activity.RESULT_OK, null);
        dismiss();
    }

    public static DeleteDialogFragment getInstance( String nickname) {
        DeleteDialogFragment frag = new DeleteDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA, nickname);

        frag.setArguments(bundle);

        return frag;
    }
}
