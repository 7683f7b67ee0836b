package drarator.custodash.datamanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;

import drarator.custodash.AppMain;
import drarator.custodash.pojo.WidgetInfo;

/**
 * CacheWidgetDataDBManager is database manager class for the cached widget data database
 */
public class CacheWidgetDataDBManager extends SQLiteOpenHelper {
    private static final String TAG = "CacheWidgetDataDBManagr";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cachewidgetdata.db";

    private static CacheWidgetDataDBManager sCacheWidgetDataDBManager = null;

    private Cupboard cupboard = new Cupboard();
    private DatabaseCompartment mDatabaseCompartment;
    private SQLiteDatabase mDb;

    /**
     * Creates the single instance lazily from the application context. The first call also opens
     * or creates the database file.
     */
    public static CacheWidgetDataDBManager getInstance() {
        if (sCacheWidgetDataDBManager == null)
            sCacheWidgetDataDBManager = new CacheWidgetDataDBManager(AppMain.getContext());
        return sCacheWidgetDataDBManager;
    }

    /**
     * WidgetInfo is registered before getWritableDatabase because onCreate and onUpgrade run
     * inside that call, and Cupboard only creates or upgrades tables for registered entities.
     */
    private CacheWidgetDataDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        cupboard.register(WidgetInfo.class);
        // Create db
        mDb = this.getWritableDatabase();
        mDatabaseCompartment = cupboard.withDatabase(mDb);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard.withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard.withDatabase(db).upgradeTables();
    }


    /**
     * Closes the connection held for the manager's lifetime, then lets the helper release its own
     * state.
     */
    @Override
    public synchronized void close() {
        mDb.close();
        super.close();
    }

    /**
     * addWidget add the specified widget to the database if it isn't present
     * or increases widget reference count
     * @param widget widget to add
     */
    public void addWidget(WidgetInfo widget) {
        if (widget == null) return;

        // Stays 0 when an existing row is only re-counted, so the log shows id=0 for repeat adds.
        long id = 0;
        WidgetInfo widgetInfo = mDatabaseCompartment.query(WidgetInfo.class)
                .withSelection("mID = ?", widget.getID())
                .get();
        if (widgetInfo == null)
            id = mDatabaseCompartment.put(widget);
        else {
            ContentValues values = new ContentValues(1);
            // The count is taken from the stored row rather than the argument, so each add of the
            // same mID raises the reference count by one.
            values.put("mCount", widgetInfo.incCount());
            mDatabaseCompartment.update(WidgetInfo.class,
                    values,
                    "mID = ?",
                    widget.getID());
        }
        Log.d(TAG, "Add: id=" + id + " : name=" + widget.getName());
    }

    /**
     * getActualWidgetData return widget downloaded data if data isn't too old
     * @param ID id of widget you want to get
     * @return widget downloaded data or null if data in database is too old
     */
    public WidgetInfo getActualWidgetData(String ID) {
        WidgetInfo widget = mDatabaseCompartment.query(WidgetInfo.class)
                .withSelection("mID = ?", ID)
                .get();
        // Data counts as fresh only while younger than 5 whole minutes. Integer division floors,
        // so 299999 ms gives 4 and is kept, while 300000 ms gives 5 and returns null. A row with
        // null data is treated as stale.
        if (widget != null)
            if (((Calendar.getInstance().getTime().getTime() -
                    widget.getCreationTime()) / 60000) < 5 && widget.getData() != null)
                return widget;
        return null;
    }

    /**
     * updateWidgetData update downloaded data with specified widget id
     * @param ID id of widget you want to update
     * @param data data to set
     */
    public void updateWidgetData(String ID, String data) {
        WidgetInfo widget = mDatabaseCompartment.query(WidgetInfo.class)
                .withSelection("mID = ?", ID)
                .get();
        // An unknown ID writes nothing, so data is cached only for widgets added earlier.
        if (widget != null) {
            ContentValues values = new ContentValues(2);
            values.put("mData", data);
            // Stamping the current time restarts the 5-minute freshness window used by
            // getActualWidgetData.
            values.put("mCreationTime", Calendar.getInstance().getTime().getTime());
            mDatabaseCompartment.update(WidgetInfo.class,
                    values,
                    "mID = ?",
                    ID);
        }
    }

    /**
     * removeWidget decreases the count of the widget with specified id,
     * or removes the widget when it is referenced only once
     * @param ID widget id which you want to remove
     */
    public void removeWidget(String ID) {
        WidgetInfo widget = mDatabaseCompartment.query(WidgetInfo.class)
                .withSelection("mID = ?", ID)
                .get();

        if (widget == null) return;
        // decrease widget counter
        if (widget.getCount() > 1) {
            ContentValues values = new ContentValues(1);
            values.put("mCount", widget.decCount());
            mDatabaseCompartment.update(WidgetInfo.class,
                    values,
                    "mID = ?",
                    ID);
        } else mDatabaseCompartment.delete(WidgetInfo.class, "mId = ?", ID);
    }

    /**
     * Deletes every row of the dashboard at once, whatever the reference counts.
     */
    public void clearDashboardWidgets(String idDashboard) {
        mDatabaseCompartment.delete(WidgetInfo.class, "mIDDashboard = ?", idDashboard);
    }

    /**
     * With no selection, every row of the table is deleted.
     */
    public void clearWidgets() {
        mDatabaseCompartment.delete(WidgetInfo.class, null, new String[] {});
    }
}
