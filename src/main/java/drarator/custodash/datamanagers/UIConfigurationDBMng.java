/*
 * Stores UIManager objects in a SQLite database through Cupboard, one row per dashboard id.
 * getInstance creates the single helper on first call. Its constructor registers Gson-backed
 * converters for the map and list field types, opens the writable database and keeps one
 * compartment. saveUIConfiguration and loadUIConfiguration both use that compartment and match
 * rows on mIDDashboard.
 */
package drarator.custodash.datamanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.DatabaseCompartment;

import drarator.custodash.AppMain;
import drarator.custodash.datamanagers.cupboard.GsonFieldConverterFactory;
import drarator.custodash.pojo.custodash.TabContent;

/**
 * UIConfigurationDBMng singleton class for storing UI information
 */
public class UIConfigurationDBMng extends SQLiteOpenHelper {
    private static final String TAG = "UIConfigurationDBMng";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "uiconfig.db";

    private static UIConfigurationDBMng sUIConfigurationDBMng = null;

    private Cupboard cupboard;
    private DatabaseCompartment mDatabaseCompartment;
    private SQLiteDatabase mDb;

    public static UIConfigurationDBMng getInstance() {
        if (sUIConfigurationDBMng == null)
            sUIConfigurationDBMng = new UIConfigurationDBMng(AppMain.getContext());
        return sUIConfigurationDBMng;
    }

    private UIConfigurationDBMng(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Anonymous TypeToken subclasses keep the generic arguments that erasure would drop, so
        // each converter factory gets the full HashMap or ArrayList type.
        Type tabContentMapType = new TypeToken<HashMap<UUID, TabContent>>(){}.getType();
        Type uuidListType = new TypeToken<ArrayList<UUID>>(){}.getType();
        cupboard = new CupboardBuilder().
                registerFieldConverterFactory(new GsonFieldConverterFactory(tabContentMapType)).
                registerFieldConverterFactory(new GsonFieldConverterFactory(uuidListType)).
                build();
        // Registration must come before getWritableDatabase, because opening a new file runs
        // onCreate, and createTables only builds tables for registered entities.
        cupboard.register(UIManager.class);
        // Create db
        mDb = this.getWritableDatabase();
        mDatabaseCompartment = cupboard.withDatabase(mDb);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        cupboard.withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DATABASE_VERSION is higher than the version stored in the file.
        cupboard.withDatabase(db).upgradeTables();
    }


    @Override
    public synchronized void close() {
        mDb.close();
        super.close();
    }

    /**
     * save UIManager in Database
     * @param uiManager manager which needs to be saved
     */
    public void saveUIConfiguration(UIManager uiManager) {
        if(uiManager == null) return;
        long id = 0;
        // An existing row for the same dashboard decides between insert and overwrite, so repeated
        // saves keep one row per dashboard.
        UIManager m = mDatabaseCompartment.query(UIManager.class)
                .withSelection("mIDDashboard = ?", uiManager.getIDDashboard())
                .get();
        if (m == null)
            id = mDatabaseCompartment.put(uiManager);
        else {
            // Every mapped column is rewritten. The returned id is a new row id on insert but the
            // count of updated rows here, so the log shows 1 for a typical update.
            ContentValues values = cupboard.withEntity(UIManager.class).toContentValues(uiManager);
            id = mDatabaseCompartment.update(UIManager.class,
                    values,
                    "mIDDashboard = ?",
                    uiManager.getIDDashboard());
        }
        Log.d(TAG, "Add: id=" + id + " : name=" + uiManager.getIDDashboard());
    }

    /**
     * load UIManager by his IDDashboard from database
     * @param IDDashboard is id of Dashboard
     */
    public UIManager loadUIConfiguration(String IDDashboard) {
        // A null id returns null without querying; an unmatched id also yields null.
        if(IDDashboard != null)
            return mDatabaseCompartment.query(UIManager.class)
                .withSelection("mIDDashboard = ?", IDDashboard)
                .get();
        else return null;
    }
}
