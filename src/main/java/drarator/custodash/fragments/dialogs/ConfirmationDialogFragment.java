/*
 * Shows a yes/no confirmation with a title and message and reports the answer to its target
 * fragment. getInstance puts the title, message and any button captions into the arguments.
 * onAttachFragment copies them into fields, and onCreateViewFragment applies them to the injected
 * views and wires both buttons. Confirm sends RESULT_OK and cancel sends RESULT_CANCELED, neither
 * with an Intent, and both then dismiss the dialog.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import drarator.custodash.R;

public class ConfirmationDialogFragment extends SuperDialogFragment {

    private static final String EXTRA_TITLE = "extra_dialog_title";
    private static final String EXTRA_CONTENT = "extra_dialog_message";

    private static final String EXTRA_BTN_YES_CAPTION = "extra_btn_yes_caption";
    private static final String EXTRA_BTN_NO_CAPTION = "extra_btn_no_caption";

    private String mTitle;
    private String mMessage;

    private String mBtnYesCaption;
    private String mBtnNoCaption;

    @InjectView(R.id.tvTitle)  TextView mtvTitle;
    @InjectView(R.id.tvMessage)  TextView mtvMessage;

    @InjectView(R.id.btnDialogConfirm) Button mbtnDialogConfirm;
    @InjectView(R.id.btnDialogCancel) Button mbtnDialogCancel;

    /**
     * This form keeps the captions that the layout gives the buttons.
     */
    public static ConfirmationDialogFragment getInstance(String title, String message) {
        return getInstance(title, message, null, null);
    }
    public static ConfirmationDialogFragment getInstance(String title,
                                                         String message,
                                                         String btnYes, String btnNo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, message);

        // Null or empty captions are not stored, so the key is absent and the fields read as null
        // later. For example, getInstance("T", "M", "", "No") changes only the cancel caption.
        if(btnYes != null && !btnYes.isEmpty())
            bundle.putString(EXTRA_BTN_YES_CAPTION, btnYes);
        if(btnNo != null && !btnNo.isEmpty())
            bundle.putString(EXTRA_BTN_NO_CAPTION, btnNo);

        ConfirmationDialogFragment frag = new ConfirmationDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_confirmation2;
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        mtvTitle.setText(mTitle);
        mtvMessage.setText(mMessage);

        // A null caption means none was given, so the layout's own text stays.
        if(mBtnYesCaption != null)
            mbtnDialogConfirm.setText(mBtnYesCaption);
        if(mBtnNoCaption != null)
            mbtnDialogCancel.setText(mBtnNoCaption);

        mbtnDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a target fragment a click only closes the dialog.
                if(getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_OK, null);
                dismiss();
            }
        });

        mbtnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_CANCELED, null);
                dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if(getArguments() != null) {
            mTitle =   getArguments().getString(EXTRA_TITLE);
            mMessage = getArguments().getString(EXTRA_CONTENT);

            // These read null when getInstance skipped the caption, which is what the null checks
            // in onCreateViewFragment test for.
            mBtnYesCaption = getArguments().getString(EXTRA_BTN_YES_CAPTION);
            mBtnNoCaption =  getArguments().getString(EXTRA_BTN_NO_CAPTION);
        }
    }

}
