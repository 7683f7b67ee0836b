/*
 * Shows a found user's nickname with three actions and reports the chosen action to the target
 * fragment through onActivityResult. getInstance stores the nickname and whether that user is
 * already a friend; onCreateFragment reads both back. onCreateViewFragment shows the nickname and
 * relabels the add button as delete for an existing friend. The add/delete button answers
 * RESULT_OK, the message button answers MESSAGE_CODE, and back only dismisses.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import drarator.custodash.R;

@SuppressWarnings("unused")
public class SearchFriendsDialogFragment extends SuperDialogFragment {

    /**
     * Sent as the resultCode, not the request code, so the target must check resultCode to tell a
     * message request from add/delete. The value 4 does not clash with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int MESSAGE_CODE = 4;
    private static final String EXTRA = "nickname";
    private static final String EXTRA_FLAG = "isfriend";
    @InjectView(R.id.tvNickname)
    TextView tvNickname;
    @InjectView(R.id.btnAdd)
    Button btnAdd;
    private String nick;
    private boolean isAlreadyFriend;
    @InjectView(R.id.ll_list)
    LinearLayout ll_list;

    public static SearchFriendsDialogFragment getInstance(String nickname, boolean isfriend) {
        SearchFriendsDialogFragment fragment = new SearchFriendsDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA, nickname);
        args.putBoolean(EXTRA_FLAG, isfriend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Unlike the other dialogs, this one reads its arguments in the create hook. Without
        // arguments, nick stays null and isAlreadyFriend stays false, so the button keeps its add
        // label.
        if (getArguments() != null) {
            nick = getArguments().getString(EXTRA);
            isAlreadyFriend = getArguments().getBoolean(EXTRA_FLAG);
        }
    }

    @Override
    public View onCreateViewFragment(View createdView) {
        tvNickname.setText(nick);
        if (isAlreadyFriend) {
            btnAdd.setText(R.string.title_dialog_contact_delete);
        }
        return createdView;
    }

    @Override
    public void onAttachFragment(Activity activity) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_search_friends;
    }

    @OnClick(R.id.btnBack)
    void onBackClicked() {
        dismiss();
    }

    @OnClick(R.id.btnAdd)
    void onDeleteClicked() {
        // Adding and deleting both return the same RESULT_OK, so the target must tell from its own
        // state which one the button meant.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        dismiss();
    }

    @OnClick(R.id.btnMessage)
    void onProfileClicked() {
        getTargetFragment().onActivityResult(getTargetRequestCode(), MESSAGE_CODE, null);
        dismiss();
    }
}
