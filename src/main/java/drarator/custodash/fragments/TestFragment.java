/*
 * Debug screen that calls the dashboard API step by step and prints each reply into one output
 * field. The buttons depend on each other through two lists: the dashboard button fills
 * mDashboard, the widget-list button picks a dashboard id from it and fills mWidget, and the
 * widget-data button picks a widget id from mWidget. So they must be pressed in that order, and a
 * list that is still empty stops the next step with an error toast. Every request sends the API
 * key that login stored on the "cd_user" user, and each success handler returns early when the
 * fragment is no longer added.
 */
package drarator.custodash.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.datamanagers.WorkspaceManager;
import drarator.custodash.pojo.Responses.ResponseDashboards;
import drarator.custodash.pojo.Responses.ResponseWidgetList;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassDashboard;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidget;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.utils.Log;
import drarator.custodash.utils.StringUtils;

public class TestFragment extends SuperFragment {



    // ---------------------------------------------------------------------------------------------
    //      System Methods
    // ---------------------------------------------------------------------------------------------

    private  ArrayList<DataClassDashboard > mDashboard;
    /**
     * The two lists above are never cleared, so each successful fetch appends its results again
     * and repeated clicks leave duplicates. Appending keeps earlier entries at the same indices,
     * so the picks by index below keep pointing at the first copies.
     */
    private  ArrayList<DataClassWidget >    mWidget;


    /**
     * Creates both lists here so the click handlers, which call isEmpty on them, never meet a null
     * list.
     */
    public void onCreateFragment(Bundle savedInstanceState) {
        mDashboard = new ArrayList<>();
        mWidget = new ArrayList<>();
    }


    public int onInflateViewFragment() { return R.layout.fragment_test; }


    /**
     * Attaches the four click handlers to the injected buttons and returns the view unchanged; it
     * relies on the button fields already being bound.
     */
    public View onCreateViewFragment(View v) {


        // Button GET DashBoard List
        btnGetDashboardList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click starts from an empty output field so only this request's reply is
                // shown.
                etOutput.setText("");

                // The key comes from the "cd_user" user, which CDLoginFragment fills with the key
                // returned by a successful login.
                String api_key  = UserManager.getInstance()
                                        .getUser("cd_user")
                                        .getApiKey();

                AppMain.getClient_CD().getDashboards(api_key, new Callback<ResponseDashboards>() {
                    @Override
                    public void success(ResponseDashboards responseDashboards, Response response) {
                        // The reply can arrive after the user has left the screen; without this
                        // check the handler would touch views and toasts of a fragment that is no
                        // longer attached.
                        if (!isAdded()) return;
                        Log.d(TAG, "RECEIVER_DASHBOARD_LIST");
                        hideProgressBar();
                        if (responseDashboards.isSuccess()) {
                            for (DataClassDashboard dashboard : responseDashboards.getResult() ) {
                                etOutput.append("id: " + dashboard.getId() + "\n");
                                etOutput.append("name: " + dashboard.getName() + "\n");

                            }
                            // Stored only after every dashboard has been printed, and only on a
                            // successful reply, so a failed reply leaves mDashboard as it was.
                            mDashboard.addAll(responseDashboards.getResult());
                        }
                        else {
                            showToast(responseDashboards.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.s();
                        hideProgressBar();
                        showToast(R.string.error_server);
                    }
                });

            }
        });


        // Button GET Widget List
        btnGetWidgetList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOutput.setText("");

                // Without loaded dashboards there is no id to send, so the step stops here with
                // the generic server-error toast.
                if (mDashboard.isEmpty()) {
                    showToast(R.string.error_server);
                    return;
                }

                String api_key  = UserManager.getInstance()
                                        .getUser("cd_user")
                                        .getApiKey();
                // Index 1 is the second dashboard; with only one loaded, that one is used.
                String dsbID = mDashboard.get(Math.min(1, mDashboard.size() - 1)).getId();

                AppMain.getClient_CD().getWidgetList(api_key, dsbID, new Callback<ResponseWidgetList>() {
                    @Override
                    public void success(ResponseWidgetList responseWidgetResult, Response response) {
                        if (!isAdded()) return;
                        Log.d(TAG, "RECEIVER_WIDGET_LIST");
                        hideProgressBar();
                        if (responseWidgetResult.isSuccess()) {
                            for (DataClassWidget widget : responseWidgetResult.getResult() ) {
                                etOutput.append("id: " + widget.getId() + " <-> ");
                                etOutput.append("name: " + widget.getName() + " <-> ");
                                // The "description" label prints the widget's available types, not
                                // a text description.
                                etOutput.append("description: " + widget.getAvailableTypes() + "\n");
                            }
                            // These widgets feed the widget-data button, which picks its id from
                            // this list.
                            mWidget.addAll(responseWidgetResult.getResult());
                        }
                        else {
                            showToast(responseWidgetResult.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.s();
                        hideProgressBar();
                        showToast(R.string.error_server);
                    }
                });
            }
        });


        // Button GET Widget Data
        btnGetWidgetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOutput.setText("");

                if (mWidget.isEmpty()) {
                    showToast(R.string.error_server);
                    return;
                }

                String api_key  = UserManager.getInstance()
                                        .getUser("cd_user")
                                        .getApiKey();
                // Index 13 is the fourteenth widget; with fewer loaded, the last one is used.
                String widgetID = mWidget.get(Math.min(13, mWidget.size() - 1)).getId();

                // The callback takes the raw Response, so the body is read and parsed by hand
                // below instead of being mapped to a class.
                AppMain.getClient_CD().getWidgetData(api_key, widgetID, new Callback<Response>() {
                    @Override
                    public void success(Response responseWidget, Response response) {
                        if (!isAdded()) return;
                        Log.d(TAG, "RECEIVER_WIDGET_DATA");

                        hideProgressBar();

                        BufferedReader reader;
                        StringBuilder sb = new StringBuilder();
                        try {
                            // The outer catch covers opening the body stream; the inner one covers
                            // reading it. Both show the error toast and return before anything is
                            // parsed.
                            reader= new BufferedReader(new InputStreamReader(responseWidget.getBody().in()));
                            String line;
                            try {
                                // readLine drops line breaks, so the lines are joined with nothing
                                // between them; lines `{"a":` and `1}` become `{"a":1}`, which is
                                // still valid JSON.
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast(R.string.error_server);
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast(R.string.error_server);
                            return;
                        }
                        // A body that could not be read in full is not parsed or shown.
                        String json = sb.toString();
                        DataClassWidgetData widgetData = null;
                        JSONObject jsonObj;
                        try {
                            jsonObj=new JSONObject(json); //parsing string result in JSONOBject

                            // optBoolean gives false when "status" is missing, so a reply without
                            // it takes the message branch.
                            if(jsonObj.optBoolean("status")){
                               JSONObject result = jsonObj.optJSONObject("result");
                               // DataClassWidgetData is built from the "result" object alone; the
                               // status and message fields are not passed on.
                               widgetData = new DataClassWidgetData(result);
                            }
                            else {
                                showToast(jsonObj.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // widgetData stays null on a parse error or a false status, and then only
                        // the raw JSON is shown.
                        if (widgetData != null) {
                            etOutput.append("Widget DATA:\n");
                            etOutput.append("Widget meta ver : " + widgetData.getMetaVersion() + "\n");
                            etOutput.append("Widget meta desc: " + widgetData.getMetaDescribes() + "\n");
                            etOutput.append("Widget meta camp: " + widgetData.getMetaCampaing() + "\n");
                            // Column names are joined with " | " into one line, and the rows below
                            // use the same separator so values line up with the names.
                            etOutput.append("Widget meta columns name: " + StringUtils.join(widgetData.getMetaColumnName().iterator(), " | ") + "\n");


                            // Row numbers start at 0, so the first data row prints as "Row 0".
                            for (int i = 0; i < widgetData.getDataRowCount(); ++i) {
                                ArrayList<DataClassWidgetData.DataValue> rowData = widgetData.getDataRowItem(i);
                                etOutput.append("Row " + i + ": " + StringUtils.join(rowData.iterator(), " | ") + "\n");
                            }
                        }

                        // The raw text is appended in every case that reaches here, including a
                        // false status, so it can be checked against the parsed fields.
                        etOutput.append("\nRaw JSON:\n" + json);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.s();
                        hideProgressBar();
                        showToast(R.string.error_server);
                    }
                });

            }
        });



        // Runs two WorkspaceManager loads on a fresh instance and reports how many UUIDs each
        // returned. Like the widget-list button, it needs dashboards to be loaded first.
        btnTestWSMngr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOutput.setText("");
                if (mDashboard.isEmpty()) {
                    showToast(R.string.error_server);
                    return;
                }

                WorkspaceManager wsMngr = new WorkspaceManager();

                ArrayList<java.util.UUID> outActiveIDs = null;

                // A null result shows no toast, so only a non-null list is reported.
                outActiveIDs = wsMngr.loadActiveWorkspaceStat();
                if (outActiveIDs != null) {
                    showToast("Loading data OK! Count UUIDs = " + outActiveIDs.size());
                }


                ArrayList<java.util.UUID> outIDs = null;
                // Any exception from the second load is printed and swallowed, so the click ends
                // quietly without a toast.
                try {
                    // Uses the second dashboard, like the widget button, or the only one loaded.
                    outIDs = wsMngr.loadWorkspaceStat(mDashboard.get(Math.min(1, mDashboard.size() - 1)).getId());
                    if (outIDs != null) {
                        showToast("Loading data OK! Count UUIDs = " + outIDs.size());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



        return v;
    }

    public void onAttachFragment(Activity activity) {
    }

    // ---------------------------------------------------------------------------------------------
    //      UI
    // ---------------------------------------------------------------------------------------------

    @InjectView(R.id.button) Button btnGetDashboardList;
    /**
     * ButterKnife assigns these fields from TestFragment$$ViewInjector in the same package, which
     * is why they are not private.
     */
    @InjectView(R.id.button2) Button btnGetWidgetList;
    @InjectView(R.id.button3) Button btnGetWidgetData;
    @InjectView(R.id.button4) Button btnTestWSMngr;

    @InjectView(R.id.etOutput) EditText etOutput;

}
