package drarator.custodash.interfaces;

import java.util.UUID;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;

/**
 * Receives the data of one widget of the workspace, named by its local UUID.
 */
public interface WidgetDataLoadCallback {
    void loaded(DataClassWidgetData data, UUID instanceID);

    void failure(String message, UUID instanceID);
}
