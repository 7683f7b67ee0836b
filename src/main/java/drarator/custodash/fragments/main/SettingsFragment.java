/*
 * Shows and saves the app's settings: the update interval and the table row limit come from two
 * spinners, and the table text size comes from a seek bar with a live preview. When the view is
 * built, each control is set from PreferencesStore or AppMain. Moving the seek bar changes only
 * mTextSizeNew and the preview, and nothing is stored until an options menu item is selected.
 * Saving writes all three values, re-registers the alarm and calls onSave on the host activity,
 * which onAttachFragment must have captured first.
 */
package drarator.custodash.fragments.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.fragments.SuperFragment;

public class SettingsFragment extends SuperFragment {
    private OnSettingsListener mListener;
    @InjectView(R.id.tvSettingsExample)
    TextView mTvExampleText;
    @InjectView(R.id.sbSettingsTextSize)
    SeekBar mSeekBarTextSize;
    /**
     * Seek bar progress is the text size minus this offset, so progress 0 means size 8 and a
     * stored size of 14 shows as progress 6.
     */
    public static final int SEEKBAR_TEXT_SIZE_OFFSET = 8;
    /**
     * Pending text size shown in the preview; it reaches AppMain and PreferencesStore only on
     * save.
     */
    private int mTextSizeNew;
    @InjectView(R.id.spinTime)
    Spinner spinTime;
    @InjectView(R.id.spinTable)
    Spinner spinTable;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item saves. Each spinner position indexes the matching value array, so label i
        // maps to value entry i, which is parsed as an integer.
        PreferencesStore.getInstance().setUpdateTime(Integer.valueOf(getActivity().getResources().getStringArray(R.array.update_sequency_value)[spinTime.getSelectedItemPosition()]));
        PreferencesStore.getInstance().setRowLimit(Integer.valueOf(getActivity().getResources().getStringArray(R.array.table_row_limit_value)[spinTable.getSelectedItemPosition()]));
        AppMain.setTextTableSize(mTextSizeNew);
        PreferencesStore.getInstance().setTableTextSize(mTextSizeNew);
        showToast(getString(R.string.toast_saved));
        // The alarm is unregistered and registered again after the new update time has been
        // stored.
        AppMain.unregisterAlarmManager();
        AppMain.registerAlarmManager();
        mListener.onSave();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateFragment(Bundle savedInstance) {

    }

    @Override
    public View onCreateViewFragment(View rootView) {
        setHasOptionsMenu(true);
        ArrayAdapter<String> updateTimeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, getActivity().getResources().getStringArray(R.array.update_sequency));
        spinTime.setAdapter(updateTimeAdapter);
        int currentUsP = PreferencesStore.getInstance().getUpdateTime();
        // Selects the position whose value equals the stored interval. If none matches, the
        // spinner keeps its initial selection; if several match, the last one wins.
        for (int i = 0; i < getActivity().getResources().getStringArray(R.array.update_sequency_value).length; i++) {
            int value = Integer.valueOf(getActivity().getResources().getStringArray(R.array.update_sequency_value)[i]);
            if (currentUsP == value)
                spinTime.setSelection(i);
        }

        ArrayAdapter<String> rowLimitAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getActivity().getResources().getStringArray(R.array.table_row_limit));
        spinTable.setAdapter(rowLimitAdapter);
        int currentRL = PreferencesStore.getInstance().getRowLimit();
        for (int i = 0; i < getActivity().getResources().getStringArray(R.array.table_row_limit_value).length; i++) {
            int value = Integer.valueOf(getActivity().getResources().getStringArray(R.array.table_row_limit_value)[i]);
            if (currentRL == value) {
                spinTable.setSelection(i);
            }
        }
        mSeekBarTextSize.setProgress(AppMain.getTextTableSize() - SEEKBAR_TEXT_SIZE_OFFSET);
        mTextSizeNew = AppMain.getTextTableSize();
        mSeekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 10 gives text size 18.
                mTextSizeNew = progress + SEEKBAR_TEXT_SIZE_OFFSET;
                updateTextSettingsText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //nothing
            }
        });
        // Fills the preview once for the starting size, because the listener fires only on later
        // changes.
        updateTextSettingsText();
        return rootView;
    }

    private void updateTextSettingsText() {
        String exampleText = String.format(getString(R.string.format_settings_textsize), mTextSizeNew);
        mTvExampleText.setText(exampleText);
        mTvExampleText.setTextSize(mTextSizeNew);
    }

    @Override
    public void onAttachFragment(Activity activity) {
        // The host activity must implement OnSettingsListener, or this cast throws
        // ClassCastException.
        mListener = ((OnSettingsListener) activity);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_settings;
    }

    public interface OnSettingsListener {
        public void onSave();
    }


}
