/*
 * Persists workspace states in a local SQLite database through Cupboard, keeping one row per
 * dashboard identifier. A Gson field converter lets Cupboard store the widget map as a single
 * column. One lazily created instance opens a writable database in its constructor, and every
 * query goes through the compartment bound to it. Saving and loading both first mark every other
 * dashboard's row inactive, and loadActiveWorkspaceConfig then looks up the row still flagged
 * active.
 */
package drarator.custodash.datamanagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.DatabaseCompartment;

import drarator.custodash.AppMain;
import drarator.custodash.datamanagers.cupboard.GsonFieldConverterFactory;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;

public class WorkspaceConfigurationDBMng extends SQLiteOpenHelper {

    private static final String TAG = "WorkspaceConfigDBMng";

    private static final String DATABASE_NAME = "wsconfig.db";
    private static final int DATABASE_VERSION = 1;

    private static WorkspaceConfigurationDBMng sWorkspaceConfigurationDBMng;
    /**
     * Builds the instance on first call from the application context, so later calls share one
     * open database.
     */
    public static WorkspaceConfigurationDBMng getInstance() {
        if(sWorkspaceConfigurationDBMng == null){
            sWorkspaceConfigurationDBMng = new WorkspaceConfigurationDBMng(AppMain.getContext());
        }
        return sWorkspaceConfigurationDBMng;
    }

    private Cupboard cupboard;
    private DatabaseCompartment mDatabaseCompartment;
    private SQLiteDatabase mDb;

    private WorkspaceConfigurationDBMng(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The TypeToken captures the full generic map type, so the converter factory can match the
        // widget map field.
        Type type = new TypeToken<HashMap<UUID, DataClassWidget>>() {
        }.getType();
        cupboard = new CupboardBuilder()
                .registerFieldConverterFactory(new GsonFieldConverterFactory(type))
                .build();
        // Registration has to come before getWritableDatabase, because opening a fresh database
        // runs onCreate, which creates tables only for registered entities.
        cupboard.register(WorkspaceManager.class);

        mDb = getWritableDatabase();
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

    @Override
    public synchronized void close() {
        mDb.close();
        super.close();
    }

    public void saveWorkspaceConfig(WorkspaceManager workspaceManager){
        if(workspaceManager == null){
            return;
        }

        // Clears the active flag on every other dashboard's row, so the saved entity's own mActive
        // value decides which row is active.
        ContentValues cv = new ContentValues(1);
        cv.put("mActive", false);
        mDatabaseCompartment.update(WorkspaceManager.class,  cv,  "mIDDashboard != ?", workspaceManager.getIDDashboard());

        long id;
        // Querying first keeps a single row per dashboard: insert when none exists, otherwise
        // overwrite all its columns.
        WorkspaceManager findWM = mDatabaseCompartment.query(WorkspaceManager.class).withSelection("mIDDashboard = ?", workspaceManager.getIDDashboard()).get();
        if(findWM == null) {
            id = mDatabaseCompartment.put(workspaceManager);
        } else {
            ContentValues values = cupboard.withEntity(WorkspaceManager.class).toContentValues(workspaceManager);
            // On this path id holds the number of updated rows rather than a row id, which is what
            // the log below prints.
            id = mDatabaseCompartment.update(WorkspaceManager.class, values, "mIDDashboard = ?", workspaceManager.getIDDashboard());
        }
        Log.d(TAG, "Add: id=" + id + " : name=" + workspaceManager.getIDDashboard());
    }

    public WorkspaceManager loadWorkspaceConfig(String idDashboard){
        WorkspaceManager query = null;
        if(idDashboard != null) {
            query = mDatabaseCompartment.query(WorkspaceManager.class).withSelection("mIDDashboard = ?", idDashboard).get();
            if(query != null) {
                ContentValues cv = new ContentValues(1);
                cv.put("mActive", false);
                // Deactivates the other rows before flagging this one, so exactly the loaded
                // dashboard ends up active.
                mDatabaseCompartment.update(WorkspaceManager.class,  cv,  "mIDDashboard != ?", idDashboard);

                cv.clear();
                cv.put("mActive", true);
                mDatabaseCompartment.update(WorkspaceManager.class,  cv,  "mIDDashboard = ?", idDashboard);
            }
        }

        return query;
    }

    public WorkspaceManager loadActiveWorkspaceConfig(){
        // The flag is stored as an integer, so the selection compares against "1"; if several rows
        // match, only one is returned.
        return mDatabaseCompartment.query(WorkspaceManager.class).withSelection("mActive = ?", String.valueOf(1)).get();
    }

    public void removeWorkspaceConfig(String idDashboard){
        mDatabaseCompartment.delete(WorkspaceManager.class, "mIDDashboard = ?", idDashboard);
    }

    public void clearAllWorkspaceConfigs(){
        // A null selection matches every row, so the whole table is emptied.
        mDatabaseCompartment.delete(WorkspaceManager.class, null, new String[]{});
    }
}
