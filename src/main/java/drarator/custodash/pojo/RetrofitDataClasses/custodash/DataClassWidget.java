/*
 * Describes one widget from the server: its id, its name and its available display types, plus a
 * display type that is chosen locally.
 */
package drarator.custodash.pojo.RetrofitDataClasses.custodash;

import com.google.gson.annotations.SerializedName;

public class DataClassWidget {

    private String id;
    private String name;

    /**
     * Gson fills availableTypes from the JSON key describes, not from the field name.
     */
    @SerializedName("describes")
    private String availableTypes;

    private Integer mCurrentTypeOfDisplayWidget = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvailableTypes() {
        return availableTypes;
    }

    /**
     * Returns -1 until setCurrentTypeOfDisplayWidget is called, because the boxed field starts as
     * null.
     */
    public int getCurrentTypeOfDisplayWidget() {
        return null == mCurrentTypeOfDisplayWidget ? -1 : mCurrentTypeOfDisplayWidget;
    }

    public void setCurrentTypeOfDisplayWidget(int typeCurrent) {
        mCurrentTypeOfDisplayWidget = typeCurrent;
    }

}
