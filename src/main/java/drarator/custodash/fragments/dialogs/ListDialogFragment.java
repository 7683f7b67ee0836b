/*
 * Shows a titled list of strings and reports the tapped row back to a target fragment. getInstance
 * puts the items and title in the arguments, onAttachFragment reads them into mItems and mTitle,
 * and onCreateViewFragment fills the list through an ArrayAdapter. A tap sends the row position
 * under EXTRA_SELECTED_ITEM with RESULT_OK to the target fragment, if one is set, and then
 * dismisses the dialog.
 */
package drarator.custodash.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import drarator.custodash.R;

@SuppressWarnings("unused")
public class ListDialogFragment extends SuperDialogFragment {

    /**
     * Public so that the receiving fragment can read the int position from the result Intent under
     * the same key.
     */
    public static final String EXTRA_SELECTED_ITEM = "extra_selected_item";
    private static final String EXTRA = "items_extra";
    private static final String EXTRA_TITLE = "items_extra_title";
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.lvItems)
    ListView lvItems;
    private String mTitle;
    private String[] mItems;

    public static ListDialogFragment getInstance(String[] items, String title) {
        Bundle args = new Bundle();
        args.putStringArray(EXTRA, items);
        args.putString(EXTRA_TITLE, title);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateViewFragment(View createdView) {
        tvTitle.setText(mTitle);
        // With no items array the list stays empty and no click listener is installed, so no
        // selection can ever be reported.
        if (mItems != null) {
            // Each row inflates list_item_one_line and shows its string in that layout's tvText
            // view.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_one_line, R.id.tvText, mItems);
            lvItems.setAdapter(adapter);
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    // Only the index is returned, so tapping the third row sends 2; the receiver
                    // needs the same array to turn it back into a string.
                    data.putExtra(EXTRA_SELECTED_ITEM, position);
                    // Without a target fragment the choice is dropped, but the dialog still
                    // closes.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                    dismiss();
                }
            });
        }
        return createdView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if (getArguments() != null) {
            mItems = getArguments().getStringArray(EXTRA);
            mTitle = getArguments().getString(EXTRA_TITLE);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_list;
    }
}
