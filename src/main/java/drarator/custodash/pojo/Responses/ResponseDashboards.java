/*
 * Response carrying the list of dashboards, each parsed as a DataClassDashboard.
 */
package drarator.custodash.pojo.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;

public class ResponseDashboards extends ResponseBase {
	/**
	 * Gson fills this field from the JSON key "data" rather than "result".
	 */
	@SerializedName("data")
	private List<DataClassDashboard> result;

	public List<DataClassDashboard> getResult() {
		return result;
	}
}
