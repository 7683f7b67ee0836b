/*
 * Shows a dialog where the user picks one of five layout types and a side, then reports the choice
 * to the fragment that targeted it. getInstance stores the title in the arguments,
 * onAttachFragment copies it into mTitle, and onCreateViewFragment puts it on the injected title
 * view and wires the controls. Each image button builds an Intent with a layout number from 1 to 5
 * and a side value. It passes that Intent to the target fragment's onActivityResult with
 * RESULT_OK, then dismisses the dialog.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import drarator.custodash.R;

public class ChooseLayoutDialogFragment extends SuperDialogFragment {
    /**
     * Argument key for the title; only getInstance writes it and only onAttachFragment reads it,
     * so it stays private.
     */
    private static final String EXTRA_TITLE = "extra_dialog_title";

    /**
     * Result extra for the layout number: 1x gives 1, 2xh gives 2, 2xv gives 3, 4x gives 4 and the
     * list button gives 5, so 2xh and 2xv are not numbered in the order the fields are declared.
     */
    public static final String EXTRA_SELECTED_TYPE_LAYOUT = "extra_selected_type_layout";
    /**
     * Result extra for the side: 0 when rbLeft is checked and 1 otherwise.
     */
    public static final String EXTRA_SELECTED_SIDE = "extra_selected_side";

    /**
     * Stays null when the fragment has no arguments.
     */
    private String mTitle;

    @InjectView(R.id.tvTitle)  TextView mtvTitle;

    @InjectView(R.id.imgBtn_1x_Layout) ImageButton mimgBtn_1x_Layout;
    @InjectView(R.id.imgBtn_2xv_Layout) ImageButton mimgBtn_2xv_Layout;
    @InjectView(R.id.imgBtn_2xh_Layout) ImageButton mimgBtn_2xh_Layout;
    @InjectView(R.id.imgBtn_4x_Layout) ImageButton mimgBtn_4x_Layout;
    @InjectView(R.id.imgBtn_list_Layout) ImageButton mImgBtnList;

    @InjectView(R.id.rbRight) RadioButton rbRight;
    @InjectView(R.id.rbLeft) RadioButton rbLeft;

    /**
     * The title goes into the arguments bundle, which the platform keeps when it re-creates the
     * fragment.
     */
    public static ChooseLayoutDialogFragment getInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);

        ChooseLayoutDialogFragment frag = new ChooseLayoutDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_choose_layout;
    }

    @Override
    public View onCreateViewFragment(View rootView) {

        // Right is the default, so a caller who never touches the radios receives side 1.
        rbRight.setChecked(true);
        // The two radio buttons are kept exclusive by hand: checking one unchecks the other, and
        // the listeners ignore the unchecked event (b false), so they never undo each other.
        rbRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) rbLeft.setChecked(false);
            }
        });
        rbLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) rbRight.setChecked(false);
            }
        });
        // Relies on onAttachFragment having filled mTitle before the view is built.
        mtvTitle.setText(mTitle);

        mimgBtn_1x_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_TYPE_LAYOUT, 1);
                // 1 ^ 1 is 0 and 1 ^ 0 is 1, so left yields 0 and right yields 1.
                data.putExtra(EXTRA_SELECTED_SIDE, rbLeft.isChecked() ? 1 ^ 1 : 1 ^ 0);
                // With no target fragment the choice is dropped, but the dialog still closes.
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        mimgBtn_2xh_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_TYPE_LAYOUT, 2);
                data.putExtra(EXTRA_SELECTED_SIDE, rbLeft.isChecked() ? 1 ^ 1 : 1 ^ 0);
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        mimgBtn_2xv_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_TYPE_LAYOUT, 3);
                data.putExtra(EXTRA_SELECTED_SIDE, rbLeft.isChecked() ? 1 ^ 1 : 1 ^ 0);
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        mimgBtn_4x_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_TYPE_LAYOUT, 4);
                data.putExtra(EXTRA_SELECTED_SIDE, rbLeft.isChecked() ? 1 ^ 1 : 1 ^ 0);
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        mImgBtnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_TYPE_LAYOUT, 5);
                data.putExtra(EXTRA_SELECTED_SIDE, rbLeft.isChecked() ? 1 ^ 1 : 1 ^ 0);
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // Arguments are null only when the fragment was built without getInstance, and then mTitle
        // stays null.
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }

}
