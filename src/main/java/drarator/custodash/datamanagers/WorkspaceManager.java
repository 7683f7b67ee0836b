package drarator.custodash.datamanagers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.interfaces.DashboardListLoadCallback;
import drarator.custodash.interfaces.WidgetDataLoadCallback;
import drarator.custodash.interfaces.WidgetsListLoadCallback;
import drarator.custodash.pojo.Responses.ResponseDashboards;
import drarator.custodash.pojo.Responses.ResponseWidgetList;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.pojo.WidgetInfo;
import drarator.custodash.utils.Log;

/**
 * Class stores information about the dashboard workspace, which could be
 * toggled between different states. When switching to a different dashboard,
 * the workspace settings are loaded from the local storage.
 * This also applies to the display type of each widget in workspace.
 */

public class WorkspaceManager {

    /**
     * The name of the workspace.
     */
    private String mWorkspaceName;

    /**
     * Identifier of Dashboard attached to the workspace in the remote database.
     *
     * If no dashboard is attached, it is set to an empty string. The identifier
     * is necessary for caching widget data.
     */
    private String mIDDashboard;

    /**
     * Flag showing if this workspace is active.
     */
    private Boolean mActive;

    /**
     * Widgets of the dashboard in this workspace.
     *
     * The local UUID identifier of the widget in the application is the
     * key, and the widget object received from the remote database is the value.
     */
    private HashMap<UUID, DataClassWidget> mWidgetIDList;

    /**
     * Constructor, initializes the workspace with default parameters.
     */
    public WorkspaceManager(){
        this(null, null);
    }

    /**
     * Constructor, initializes the workspace with the specified parameters.
     * If the name or the identifier for the dashboard is not specified,
     * they are set equal to the default value.
     * @param workspaceName the name of the workspace.
     * @param idDashboard identifier of Dashboard attached to the workspace in remote database.
     */
    public WorkspaceManager(String workspaceName, String idDashboard){
        // mIDDashboard is never null after construction. Every later isEmpty() check in this class
        // depends on that, and the empty string means no dashboard is attached.
        mWorkspaceName = (workspaceName == null) ? "Default Workspace" : workspaceName;
        mIDDashboard = (idDashboard == null) ? "" : idDashboard;
        mWidgetIDList = new HashMap<>();
        mActive = false;
    }

    /**
     * Get the workspace name.
     * @return the name of the workspace.
     */
    public String getWorkspaceName(){
        return mWorkspaceName;
    }

    /**
     * Sets the workspace name. If the parameter is null, then the name is not
     * changed.
     * @param workspaceName name to be set.
     */
    public void setWorkspaceName(String workspaceName){
        mWorkspaceName = (workspaceName == null) ? mWorkspaceName : workspaceName;
    }

    /**
     * Attaches the specified dashboard identifier to this workspace, removes
     * all widgets and sets its name as default.
     * @param idDashboard dashboard identifier to be set.
     * @throws Exception if the specified parameter is empty or null exception is thrown.
     */
    public void setIDDashboard(String idDashboard) throws Exception {
        // This order matters. removeAllWidget clears cached widgets under the old identifier, so
        // it must run before mIDDashboard is overwritten, or the old dashboard's cache entries
        // stay behind.
        if((idDashboard == null)||(idDashboard.isEmpty())){
            throw new Exception("Dashboards identifier can not be empty!");
        }
        removeAllWidget();
        mWorkspaceName = "Default Workspace";
        mIDDashboard = idDashboard;
        mActive = true;
    }

    /**
     * Gets the dashboard identifier attached to this workspace.
     * @return dashboard identifier.
     */
    public String getIDDashboard(){
        return mIDDashboard;
    }

    /**
     * Get the number of widgets attached to the current workspace.
     * @return number of all attached widgets.
     */
    public int getCountWidgets(){ return mWidgetIDList.size(); }

    /**
     * Adds a new widget to the workspace. The widget is stored, and a locally
     * unique identifier associated with it.
     * @param widget - widget objects to be added.
     * @param instanceID local unique widget identifier.
     */
    public void addWidget(DataClassWidget widget, UUID instanceID){
        // Widgets are refused while no dashboard is attached, because the cache entry is keyed by
        // mIDDashboard. When a widget is refused, only a log line is written and the caller is not
        // told.
        if((widget != null)&&(!mIDDashboard.isEmpty())&&(instanceID != null)) {
            // If an existing instanceID is given, its widget is replaced in the map, but the cache
            // receives another addWidget call.
            mWidgetIDList.put(instanceID, widget);
            CacheWidgetDataDBManager.getInstance().addWidget(new WidgetInfo(widget.getName(), widget.getId(), mIDDashboard, null));
        }else{
            Log.d("WSMngr", "addWidget() returned: " + "The widget does not be added!");
        }
    }

    /**
     * Adds a new widgets to the workspace. Each widget is stored, and a locally
     * unique identifier associated with it.
     * @param widgets - list of widget objects to be added.
     * @return list of the generated local identifiers, or null if nothing was added.
     */
    public ArrayList<UUID> addAllWidgets(ArrayList<DataClassWidget> widgets){
        // Returns null, not an empty list, when the input is null or empty or no dashboard is set.
        // The list keeps the input order, and each UUID matches the widget at the same position.
        ArrayList<UUID> iDs = null;
        if((widgets != null)&&(!widgets.isEmpty())&&(!mIDDashboard.isEmpty())) {
            iDs = new ArrayList<>();
            for (DataClassWidget w : widgets){
                UUID uuid = UUID.randomUUID();
                iDs.add(uuid);
                addWidget(w, uuid);
            }
        }
        return iDs;
    }

    /**
     * Deletes information about the widget from the workspace for a given local
     * identifier.
     * @param instanceID local unique widget identifier to be removed.
     */
    public void removeWidget(UUID instanceID){
        if(instanceID != null) {
            DataClassWidget widget = mWidgetIDList.get(instanceID);
            if(widget != null) {
                // The cache is keyed by the remote widget id, not by instanceID. If the same
                // remote widget was added under two UUIDs, this call also affects the cache entry
                // of the other one.
                CacheWidgetDataDBManager.getInstance().removeWidget(widget.getId());
                mWidgetIDList.remove(instanceID);
            }
        }
    }

    /**
     * Deletes all widgets from the workspace.
     */
    public void removeAllWidget(){
        CacheWidgetDataDBManager.getInstance().clearDashboardWidgets(mIDDashboard);
        mWidgetIDList.clear();
    }


    public String getWidgetName(UUID instanceID){
        String widgetName = null;
        if(instanceID != null) {
            DataClassWidget widget = mWidgetIDList.get(instanceID);
            if(widget != null) {
                widgetName = widget.getName();
            }
        }

        return widgetName;
    }


    public int getCurrentTypeOfDisplayWidget(UUID instanceID){
        // -1 means an unknown or null instanceID. Callers must not treat it as a display type.
        int resultType = -1;
        if(instanceID != null) {
            DataClassWidget widget = mWidgetIDList.get(instanceID);
            if(widget != null) {
                resultType = widget.getCurrentTypeOfDisplayWidget();
            }
        }

        return resultType;
    }


    public void setCurrentTypeOfDisplayWidget(UUID instanceID, int currentTypeOfDisplayWidget) throws Exception {
        if(instanceID == null) {
            throw new Exception("UUID can not be null!");
        }

        DataClassWidget widget = mWidgetIDList.get(instanceID);
        if(widget == null) {
            throw new Exception("Widget object not found!");
        }


        widget.setCurrentTypeOfDisplayWidget(currentTypeOfDisplayWidget);
    }

    /**
     * Method for requesting the list of all available dashboards.
     *
     * @param callback interface for callback functions are executed after
     *                 request execution.
     */
    public void requestListOfDashboards(DashboardListLoadCallback callback){
        // The caller is held weakly so that a pending request does not keep a screen alive. If it
        // has been collected, the result is dropped silently.
        final WeakReference<DashboardListLoadCallback> callbackRef = new WeakReference<>(callback);
        AppMain.getClient_CD().getDashboards(UserManager.getInstance().getUser("cd_user").getApiKey(), new Callback<ResponseDashboards>() {
            @Override
            public void success(ResponseDashboards responseDashboards, Response response) {
                DashboardListLoadCallback callback = callbackRef.get();
                if(callback != null){
                    if(responseDashboards.isSuccess()){
                        callback.loaded(responseDashboards.getResult());
                    }else{
                        callback.failure(responseDashboards.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DashboardListLoadCallback callback = callbackRef.get();
                if(callback != null){
                    callback.failure(AppMain.getContext().getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Method for requesting a list of all widgets attached to this dashboard.
     *
     * @param idDashboard identifier of dashboard whose widgets are to be requested. If it is
     *                    not set the identifier of the workspace is used.
     * @param callback interface for callback functions are executed after
     *                 request execution.
     */
    public void requestListOfWidgets(String idDashboard, WidgetsListLoadCallback callback){
        idDashboard = (idDashboard == null) ? mIDDashboard : idDashboard;
        final WeakReference<WidgetsListLoadCallback> callbackRef = new WeakReference<>(callback);
        // When idDashboard is null, it falls back to mIDDashboard, which is never null. So in
        // effect the request is skipped only for an empty identifier, and in that case the failure
        // is reported synchronously.
        if((idDashboard == null)||(!idDashboard.isEmpty())) {
            AppMain.getClient_CD().getWidgetList(UserManager.getInstance().getUser("cd_user").getApiKey(), idDashboard, new Callback<ResponseWidgetList>() {
                @Override
                public void success(ResponseWidgetList responseWidgetList, Response response) {
                    WidgetsListLoadCallback callback = callbackRef.get();
                    if(callback != null){
                        if(responseWidgetList.isSuccess()){
                            callback.loaded(responseWidgetList.getResult());
                        }else{
                            callback.failure(responseWidgetList.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    WidgetsListLoadCallback callback = callbackRef.get();
                    if(callback != null){
                        callback.failure(AppMain.getContext().getString(R.string.error_server));
                    }
                }
            });
        }else{
            WidgetsListLoadCallback callback1 = callbackRef.get();
            if(callback1 != null){
                callback1.failure("Error. Dashboard not set");
            }
        }
    }

    /**
     * Method for requesting a list of all widgets attached to this dashboard.
     * @param callback interface for callback functions are executed after
     *                 request execution.
     */
    public void requestListOfWidgets(WidgetsListLoadCallback callback){
        requestListOfWidgets(null, callback);
    }

    /**
     * Method for requesting the value of the specified widget from the remote database,
     * associated with the dashboard in the workspace.
     *
     * @param instanceID locally unique identifier of the widget in the workspace
     *                   the value of which is to be requested.
     * @param callback interface for callback functions are executed after
     *                 request execution.
     * @param isForceRequestFromRemoteDB flag showing is required to request data
     *                                   from the remote DB.
     */
    public void requestWidgetData(final UUID instanceID, WidgetDataLoadCallback callback, Boolean isForceRequestFromRemoteDB){
        final WeakReference<WidgetDataLoadCallback> callbackRef = new WeakReference<>(callback);
        // The failure callback runs synchronously on the calling thread here and in the
        // widget-not-found case below. Callbacks from network requests arrive later.
        if((mIDDashboard != null)&&(mIDDashboard.isEmpty())){
            WidgetDataLoadCallback callback1 = callbackRef.get();
            if(callback1 != null){
                callback1.failure("Error. Dashboard not set", instanceID);
            }
            return;
        }
        DataClassWidget widget = null;
        if(instanceID != null) {
            widget = mWidgetIDList.get(instanceID);
        }
        if(widget == null){
            WidgetDataLoadCallback callback1 = callbackRef.get();
            if(callback1 != null){
                callback1.failure("Error. Widget object not found", instanceID);
            }
            return;
        }
        final String widgetID = widget.getId();
        // A cache hit answers without a network call. If there is no cached entry, or the cached
        // text is not valid JSON, the method falls through to the remote request instead of
        // failing.
        if(!isForceRequestFromRemoteDB){
            WidgetInfo data = CacheWidgetDataDBManager.getInstance().getActualWidgetData(widgetID);
            if(data != null) {
                try {
                    JSONObject dataJSON = new JSONObject(data.getData());
                    WidgetDataLoadCallback callback1 = callbackRef.get();
                    if(callback1 != null){
                        callback1.loaded(new DataClassWidgetData(dataJSON), instanceID);
                    }
                }catch (JSONException e) {
                    isForceRequestFromRemoteDB = true;
                }
            }else{
                isForceRequestFromRemoteDB = true;
            }
        }
        if(isForceRequestFromRemoteDB) {
            // Raw Response lets the JSON be read by hand. The remote reply has the form {"status":
            // bool, "result": {...}, "message": str}, and only the "result" object is cached.
            Callback widgetDataCallback = new retrofit.Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    BufferedReader reader = null;
                    StringBuilder sb = new StringBuilder();
                    try {
                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        String line;
                        try {
                            // readLine drops line breaks, which does not change the meaning of
                            // JSON. If reading fails, the partial text goes on to JSON parsing and
                            // is reported as a server error.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String resultString = sb.toString();
                    WidgetDataLoadCallback callback1 = callbackRef.get();
                    if (callback1 != null) {
                        try {
                            JSONObject dataJSON = new JSONObject(resultString);
                            if (dataJSON.optBoolean("status")) {
                                JSONObject rootJSON = dataJSON.getJSONObject("result");
                                callback1.loaded(new DataClassWidgetData(rootJSON), instanceID);
                                // The cache is written only after a successful status, so failed
                                // replies never replace good cached data.
                                CacheWidgetDataDBManager.getInstance().updateWidgetData(widgetID, rootJSON.toString());
                            } else {
                                callback1.failure(dataJSON.optString("message"), instanceID);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            callback1.failure(AppMain.getContext().getString(R.string.error_server), instanceID);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    WidgetDataLoadCallback callback1 = callbackRef.get();
                    if(callback1 != null){
                        callback1.failure(AppMain.getContext().getString(R.string.error_server), instanceID);
                    }
                }
            };

            AppMain.getClient_CD().getWidgetData(UserManager.getInstance().getUser("cd_user").getApiKey(), widgetID, widgetDataCallback);
        }
    }

    /**
     * Method for requesting the value of the specified widget, associated with the
     * dashboard in the workspace.
     *
     * Note: cached data is used when available; otherwise the remote database is requested.
     *
     * @param instanceID locally unique identifier of the widget in the workspace
     *                   the value of which is to be requested.
     * @param callback interface for callback functions are executed after
     *                 request execution.
     */
    public void requestWidgetData(UUID instanceID, WidgetDataLoadCallback callback){
        requestWidgetData(instanceID, callback, false);
    }

    /**
     * Method stores this workspace in the state of local storage.
     * @throws Exception if workspace have not values mIDDashboard not set it is impossible to
     *             save the workspace.
     */
    public void saveWorkspaceStat() throws Exception {
        // This check must come before switching, because saveWorkspaceConfig upserts by
        // mIDDashboard, and an empty identifier would merge every unattached workspace into one
        // row.
        if(mIDDashboard.isEmpty()){
            throw new Exception("If the Dashboard ID is not set, workspace can not be saved!");
        }else{
            // The saved workspace is the one in use, so its row is the active one.
            mActive = true;
            WorkspaceConfigurationDBMng.getInstance().saveWorkspaceConfig(this);
        }
    }

    private ArrayList<UUID> changeWorkspaceStat(WorkspaceManager wm){
        ArrayList<UUID> resArrayIDs = null;
        if(wm != null){
            // removeAllWidget runs before the new identifier is assigned, so the cache of the
            // dashboard being left is cleared; the loop below adds the loaded one's entries.
            removeAllWidget();
            mWorkspaceName = wm.getWorkspaceName();       mIDDashboard = wm.getIDDashboard();
            // The loaded object's map is taken over as it is, not copied, so both objects share it
            // from here on.
            mWidgetIDList = wm.mWidgetIDList;
            for (Map.Entry<UUID, DataClassWidget> entry : mWidgetIDList.entrySet()) {
                CacheWidgetDataDBManager.getInstance().addWidget(new WidgetInfo(entry.getValue().getName(), entry.getValue().getId(), mIDDashboard, null));
            }
            mActive = true;
            // The order of the returned UUIDs follows HashMap iteration, not the order in which
            // widgets were added.
            resArrayIDs = new ArrayList<>();
            for (UUID id :mWidgetIDList.keySet()) {
                resArrayIDs.add(id);
            }
        }

        return resArrayIDs;
    }

    /**
     * Method loads the saved state for a dashboard with a specified identifier in this workspace.
     *
     * If there is no saved state for this dashboard, the workspace is left unchanged.
     *
     * @param idDashboard identifier of the dashboard, which are to be loaded to the workspace.
     * @return list of the new workspace widgets, or null if no state was saved.
     * @throws Exception if the specified parameter is empty or null exception is thrown.
     */
    public ArrayList<UUID> loadWorkspaceStat(String idDashboard) throws Exception {
        if((idDashboard == null)||(idDashboard.isEmpty())){
            throw new Exception("Dashboards identifier can not be empty!");
        }
        return changeWorkspaceStat(WorkspaceConfigurationDBMng.getInstance().loadWorkspaceConfig(idDashboard));
    }


    /**
     * Method loads the last saved state of the workspace.
     * @return list of the new workspace widgets, or null if no active state was saved.
     */
    public ArrayList<UUID> loadActiveWorkspaceStat(){
        return changeWorkspaceStat(WorkspaceConfigurationDBMng.getInstance().loadActiveWorkspaceConfig());

    }


    /**
     * Method saves the current state of workspace and load in this workspace the state
     * for the dashboard with a specified identifier.
     * @param idDashboard identifier of the dashboard data to be loaded into the workspace.
     * @return list of widgets of Dashboard, which had been loaded into the workspace. If there
     * was no state to load, null is returned.
     * @throws Exception if the workspace have not values mIDDashboard not set or the specified
     * parameter is empty.
     */
    public ArrayList<UUID> switchWorkspaceState(String idDashboard) throws Exception {
        if((idDashboard == null)||(idDashboard.isEmpty())){
            throw new Exception("Dashboards identifier can not be empty!");
        }

        // The current dashboard is saved first, so it throws when no dashboard is attached, and
        // nothing is loaded in that case.
        saveWorkspaceStat();
        return loadWorkspaceStat(idDashboard);
    }


    /**
     * This deletes the saved configuration of every workspace, not just this one. The object in
     * memory and the widget cache are not changed.
     */
    public void clearWorkspaceCache(){
        WorkspaceConfigurationDBMng.getInstance().clearAllWorkspaceConfigs();
    }

}
