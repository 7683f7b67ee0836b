/*
 * Shows a single widget, chosen by a UUID passed in the fragment arguments, in a one-widget
 * layout. getInstance stores the UUID in the argument bundle and onCreateFragment reads it back.
 * onCreateViewFragment then configures the injected widget and asks the workspace manager for its
 * data. The manager answers through loaded or failure, and both stop the loading indicator. With
 * no UUID the widget is put in empty mode and no data is requested. Display-mode changes made on
 * the widget are written back to the workspace manager and saved.
 */
package drarator.custodash.fragments.custodash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import butterknife.InjectView;

import java.util.UUID;

import drarator.custodash.R;
import drarator.custodash.datamanagers.UIManager;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.views.UniversalWidgetInterface;

public class FullTableDisplayFragment extends SuperFragment implements WidgetDataLoadCallback{

    @InjectView(R.id.viewWidget) UniversalWidgetInterface mUniversalWidget;

    private static final String EXTRA_TAB_WIDGET = "widget_uuid";
    private UUID mUUID;
    public FullTableDisplayFragment() {
    }

    /**
     * A null uuid leaves the fragment with no arguments, so mUUID stays null and setConfiguration
     * shows the widget in empty mode.
     */
    public static Fragment getInstance(UUID uuid) {
        FullTableDisplayFragment fragment = new FullTableDisplayFragment();
        if (uuid != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TAB_WIDGET, uuid);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mUUID = (UUID) getArguments().getSerializable(EXTRA_TAB_WIDGET);
        }
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_universal_1_widget;
    }

    @Override
    public View onCreateViewFragment(View fragmentView) {
        updateWidgetsData(false);
        return fragmentView;
    }

    private void updateWidgetsData(boolean force) {
        UIManager uiManager = UIManager.getInstance();
        setConfiguration(mUniversalWidget, mUUID, force);
    }

    /**
     * The title and the stored display mode come from the workspace manager. forceUpdate is passed
     * on to requestWidgetData, and this fragment is the callback that receives the reply.
     */
    private void setConfiguration(UniversalWidgetInterface widget, UUID uuid, boolean forceUpdate) {
        if (uuid != null) {
            widget.setTitle(UIManager.getInstance().getWorkspaceManager().getWidgetName(uuid));
            widget.showLoading();
            widget.setOnSwitchModeChangedListener(uuid, new UniversalWidgetInterface.OnModeChangeListened() {
                @Override
                public void onChange(UUID uuid, int mode) {
                    if (uuid != null) {
                        // Errors while storing or saving the new mode are only printed, so the
                        // widget keeps showing the mode the user picked even if saving failed.
                        try {
                            UIManager.getInstance().getWorkspaceManager().setCurrentTypeOfDisplayWidget(uuid, mode);
                            UIManager.getInstance().getWorkspaceManager().saveWorkspaceStat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            widget.setViewMode(UIManager.getInstance().getWorkspaceManager().getCurrentTypeOfDisplayWidget(uuid));
            UIManager.getInstance().getWorkspaceManager().requestWidgetData(uuid, this, forceUpdate);
        } else {
            widget.setEmptyMode();
        }
    }

    @Override
    public void loaded(DataClassWidgetData data, UUID uuid) {
        // A reply can arrive after the fragment has left its activity; returning here keeps the
        // data off a widget that is no longer on screen.
        if (!isAdded()) return;
        mUniversalWidget.hideLoading();
        mUniversalWidget.showWidget(data);
    }

    @Override
    public void failure(String errorText, UUID uuid) {
        mUniversalWidget.hideLoading();
        Log.d(TAG, errorText);
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }
}
