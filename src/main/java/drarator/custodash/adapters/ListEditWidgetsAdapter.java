package drarator.custodash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.datamanagers.WorkspaceManager;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.utils.Log;
import drarator.custodash.views.UniversalWidget;
import drarator.custodash.views.UniversalWidgetInterface;

/**
 * Widgets of a list tab, one UniversalWidget per row in list mode, with tables cut to the row
 * limit from the settings. In edit mode each row has a delete button that reports to the
 * OnEditListener; otherwise a tap on a table reports to the OnWatchListener. The adapter asks for
 * each widget's data once and keeps it; update() asks the server again for all of them.
 */
public class ListEditWidgetsAdapter extends BaseAdapter implements WidgetDataLoadCallback {

    private static final String TAG = "ListEditWidgetsAdapter";

    private final LayoutInflater mInflater;
    private final List<UUID> mUUIDs;
    private final boolean mEditMode;
    /**
     * Loaded data by widget; a widget whose request failed maps to null.
     */
    private final HashMap<UUID, DataClassWidgetData> mData = new HashMap<>();
    private final HashSet<UUID> mRequested = new HashSet<>();
    private OnEditListener mOnEditListener;
    private OnWatchListener mOnWatchListener;

    public ListEditWidgetsAdapter(Context context, List<UUID> uuids, boolean editMode) {
        mInflater = LayoutInflater.from(context);
        mUUIDs = uuids;
        mEditMode = editMode;
    }

    public void setOnEditListener(OnEditListener listener) {
        mOnEditListener = listener;
    }

    public void setOnWatchListener(OnWatchListener listener) {
        mOnWatchListener = listener;
    }

    /**
     * Asks the server for fresh data of every widget; rows keep their old data until it comes.
     */
    public void update() {
        for (UUID uuid : mUUIDs) {
            if (uuid != null) {
                requestData(uuid, true);
            }
        }
    }

    @Override
    public int getCount() {
        return mUUIDs.size();
    }

    @Override
    public UUID getItem(int position) {
        return mUUIDs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UniversalWidget widget = (UniversalWidget) convertView;
        if (widget == null) {
            widget = (UniversalWidget) mInflater.inflate(R.layout.list_item_widget, parent, false);
        }
        UUID uuid = getItem(position);
        widget.setInListMode(true, PreferencesStore.getInstance().getRowLimit());
        widget.setEditMode(mEditMode);
        widget.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditListener != null) {
                    mOnEditListener.onDelete(position);
                }
            }
        });
        widget.setOnTableClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWatchListener != null) {
                    mOnWatchListener.onTable(position);
                }
            }
        });
        WorkspaceManager manager = UIManager.getInstance().getWorkspaceManager();
        if (uuid == null || manager == null) {
            widget.setEmptyMode();
            return widget;
        }
        widget.setTitle(manager.getWidgetName(uuid));
        widget.setOnSwitchModeChangedListener(uuid, new UniversalWidgetInterface.OnModeChangeListened() {
            @Override
            public void onChange(UUID uuid, int mode) {
                // The chosen mode is kept in memory until Save; a failure is only logged.
                try {
                    UIManager.getInstance().getWorkspaceManager().setCurrentTypeOfDisplayWidget(uuid, mode);
                } catch (Exception e) {
                    Log.d(TAG, String.valueOf(e));
                }
            }
        });
        widget.setViewMode(manager.getCurrentTypeOfDisplayWidget(uuid));
        if (!mData.containsKey(uuid) && !mRequested.contains(uuid)) {
            // Cached data answers at once, so it is looked for again just below.
            requestData(uuid, false);
        }
        if (mData.containsKey(uuid)) {
            widget.hideLoading();
            // No data (a failed request) shows the empty panel.
            widget.showWidget(mData.get(uuid));
        } else {
            widget.showLoading();
        }
        return widget;
    }

    private void requestData(UUID uuid, boolean force) {
        WorkspaceManager manager = UIManager.getInstance().getWorkspaceManager();
        if (manager != null) {
            mRequested.add(uuid);
            manager.requestWidgetData(uuid, this, force);
        }
    }

    @Override
    public void loaded(DataClassWidgetData data, UUID instanceID) {
        mData.put(instanceID, data);
        notifyDataSetChanged();
    }

    @Override
    public void failure(String message, UUID instanceID) {
        Log.d(TAG, message);
        // Data shown before stays when a refresh fails.
        if (!mData.containsKey(instanceID)) {
            mData.put(instanceID, null);
            notifyDataSetChanged();
        }
    }

    public interface OnEditListener {
        void onDelete(int position);
    }

    public interface OnWatchListener {
        void onTable(int position);
    }
}
