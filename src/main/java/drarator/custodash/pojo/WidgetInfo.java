/*
 * Records one widget's name, its id, its dashboard id and its data, together with a usage count
 * and the time it was created.
 */
package drarator.custodash.pojo;

import java.util.Calendar;

public class WidgetInfo {
    private String mName;
    private String mID;
    private String mIDDashboard;
    private String mData;
    private Integer mCount;
    private Long mCreationTime;

    public WidgetInfo() {
    }

    /**
     * The count starts at 1, and the creation time is the current time in milliseconds since the
     * epoch.
     */
    public WidgetInfo(String Name, String ID, String IDDashboard, String Data) {
        mName = Name;
        mID = ID;
        mIDDashboard=IDDashboard;
        mData = Data;
        mCount = 1;
        mCreationTime = Calendar.getInstance().getTime().getTime();
    }

    public
    String getName() {
        return mName;
    }

    public
    String getID() {
        return mID;
    }

    public
    String getIDDashboard() {
        return mIDDashboard;
    }

    public
    String getData() {
        return mData;
    }

    public
    Integer getCount() {
        return mCount;
    }

    /**
     * Increments first, then returns the new value, so a count of 1 returns 2.
     */
    public
    Integer incCount() {
        mCount++;
        return mCount;
    }

    /**
     * Has no lower bound: repeated calls take 1 to 0 and then to -1.
     */
    public
    Integer decCount() {
        mCount--;
        return mCount;
    }

    public
    Long getCreationTime() {
        return mCreationTime;
    }
}
