/*
 * Response carrying the list of widgets, parsed as DataClassWidget entries.
 */
package drarator.custodash.pojo.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

public class ResponseWidgetList extends ResponseBase {
    /**
     * Gson fills this field from the JSON key "data" rather than "result".
     */
    @SerializedName("data")
    private ArrayList<DataClassWidget> result;

    public ArrayList<DataClassWidget> getResult() {
        return result;
    }
}
