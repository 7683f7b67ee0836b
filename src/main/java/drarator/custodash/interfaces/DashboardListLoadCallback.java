package drarator.custodash.interfaces;

import java.util.List;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;

/**
 * Receives the list of dashboards available to the signed-in user.
 */
public interface DashboardListLoadCallback {
    void loaded(List<DataClassDashboard> dashboards);

    void failure(String message);
}
