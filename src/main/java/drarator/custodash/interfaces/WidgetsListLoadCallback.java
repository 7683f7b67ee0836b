package drarator.custodash.interfaces;

import java.util.ArrayList;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

/**
 * Receives the widget list of a dashboard requested through WorkspaceManager.
 */
public interface WidgetsListLoadCallback {
    void loaded(ArrayList<DataClassWidget> widgets);

    void failure(String message);
}
