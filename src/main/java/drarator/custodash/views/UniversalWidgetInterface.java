package drarator.custodash.views;

import android.view.View;

import java.util.UUID;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;

public interface UniversalWidgetInterface {
    void setEmptyMode();

    void setEditMode(Boolean flag);

    void showLoading();

    void showWidget(DataClassWidgetData object);

    /**
     * Overload that also takes the view mode to show the widget data in.
     */
    void showWidget(DataClassWidgetData object, int viewMode);

    void setInListMode(boolean flag, int rowLimit);

    void setViewMode(int mode);

    void setOnTableClickListener(View.OnClickListener listener);

    void setOnAddClickListener(View.OnClickListener listener);

    void setOnSwitchModeChangedListener(UUID section_id, OnModeChangeListened listener);

    void setOnDeleteClickListener(View.OnClickListener onClickListener);

    void setTitle(String name);

    void clearWidget();

    void hideLoading();

    /**
     * Callback for a mode switch; receives the section_id given at registration together with the
     * new mode.
     */
    interface OnModeChangeListened{
        void onChange(UUID section_id, int mode);
    }
}
