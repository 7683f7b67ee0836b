/*
 * Shows a dialog with a title, a caption and one length-limited text field, then reports the
 * entered text to the fragment that targeted it. `getInstance` packs the title, caption, optional
 * starting text and a clamped length limit into the arguments, and `onAttachFragment` copies them
 * into fields. `onCreateViewFragment` relies on the annotated view fields being bound before it
 * runs; it fills the views, applies the length filter and a live counter, and wires the buttons.
 * Confirm passes `RESULT_OK` with the text under `EXTRA_INPUT_TEXT` to the target's
 * `onActivityResult`, while cancel passes `RESULT_CANCELED` with null data, and both then dismiss.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import drarator.custodash.R;

public class TextInputDialogFragment extends SuperDialogFragment {

    /**
     * These are the lowest and highest limits `getInstance` accepts for the input length; the
     * two-argument overload always uses the highest.
     */
    private static final int MIN_CHARS = 1;
    private static final int MAX_CHARS = 25;

    private static final String EXTRA_TITLE = "extra_dialog_title";
    private static final String EXTRA_CAPTION_INPUT_FIELD = "extra_caption_input_field";
    private static final String EXTRA_MAX_CHARS = "extra_max_chars";
    /**
     * This key is public because the confirm result Intent carries the text under it, so the
     * target reads the extra with this same constant.
     */
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";

    private int mMaxNumberOfInputChars;
    private String mTitle;
    private String mCaptionInputField;
    private String mInputText;

    /**
     * Starts with an empty field and a limit of `MAX_CHARS`.
     */
    public static TextInputDialogFragment getInstance(String dialogTitle, String captionInputField) {
        return getInstance(dialogTitle, captionInputField, null, MAX_CHARS);
    }

    public static TextInputDialogFragment getInstance(
            String dialogTitle, String captionInputField, String inputText, int maxNumberOfInputChars
    ) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TITLE, dialogTitle);
        arguments.putString(EXTRA_CAPTION_INPUT_FIELD, captionInputField);
        // Null or empty starting text is left out of the arguments, so `mInputText` reads back as
        // null and the field starts empty.
        if (inputText != null && !inputText.isEmpty()) {
            arguments.putString(EXTRA_INPUT_TEXT, inputText);
        }
        // validation for maxNumberOfInputChars
        if (maxNumberOfInputChars < MIN_CHARS) {
            maxNumberOfInputChars = MIN_CHARS;
        }
        if (maxNumberOfInputChars > MAX_CHARS) {
            maxNumberOfInputChars = MAX_CHARS;
        }
        // The limit is stored already clamped into `MIN_CHARS`..`MAX_CHARS`: for example a request
        // of 0 is stored as 1, 40 as 25, and 10 stays 10.
        arguments.putInt(EXTRA_MAX_CHARS, maxNumberOfInputChars);

        TextInputDialogFragment dialog = new TextInputDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @InjectView(R.id.tvTitle) TextView mtvTitle;
    @InjectView(R.id.tvCaptionInputField) TextView mtvCaptionInputField;
    @InjectView(R.id.etInputText) EditText metInputText;
    @InjectView(R.id.tvNumberOfCharacters) TextView mtvNumberOfCharacters;
    @InjectView(R.id.btnDialogConfirm) Button mbtnDialogConfirm;
    @InjectView(R.id.btnDialogCancel) Button mbtnDialogCancel;

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_text_input;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
            mCaptionInputField = getArguments().getString(EXTRA_CAPTION_INPUT_FIELD);
            mInputText = getArguments().getString(EXTRA_INPUT_TEXT);
            mMaxNumberOfInputChars = getArguments().getInt(EXTRA_MAX_CHARS);
        }
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View view) {

        mtvTitle.setText(mTitle);
        mtvCaptionInputField.setText(mCaptionInputField);

        // `LengthFilter` cuts typed or pasted text beyond the limit, so the field never holds more
        // than `mMaxNumberOfInputChars` characters.
        InputFilter[] filterArray = new InputFilter[]{
                new InputFilter.LengthFilter(mMaxNumberOfInputChars)
        };
        metInputText.setFilters(filterArray);
        metInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is zero-padded to two digits, so 7 characters out of a limit of 25
                // shows "07 / 25".
                mtvNumberOfCharacters.setText(
                        String.format("%02d / %02d", editable.length(), mMaxNumberOfInputChars));
            }
        });

        // The text is set after the watcher is added so the counter shows the starting length; the
        // filter also shortens starting text that exceeds the limit.
        if(mInputText != null) {
            metInputText.setText(mInputText);
        }

        mbtnDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputText = metInputText.getText().toString();
                // An empty field is refused with a toast and the dialog stays open, so only
                // non-empty text is ever returned.
                if (mInputText.isEmpty()) {
                    showToast("Input field can not be empty");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_INPUT_TEXT, mInputText);

                // With no target fragment the text is delivered nowhere, but the dialog still
                // closes.
                if(getTargetFragment() != null) {
                    getTargetFragment()
                            .onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                }
                dismiss();
            }
        });

        mbtnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes null data, so the target must check `resultCode` before reading
                // the extra.
                if(getTargetFragment() != null) {
                    getTargetFragment()
                            .onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                }
                dismiss();
            }
        });
        return view;
    }
}
