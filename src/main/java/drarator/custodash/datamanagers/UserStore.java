/*
 * Persists app-wide values in SharedPreferences files opened through AppMain.getContext(): a
 * notification count, a push-messaging token, and a settings file. The settings file holds filter
 * strings, three notification flags and a set of source ids. getInstance creates one shared
 * instance on first use. Settings travel as a String map: saveSettings turns the flag strings into
 * booleans, and readSettings turns them back into "true" or "false". The source set is filled from
 * the project_sources_id resource array by clearSettings, or by getSourcesAsString on first launch
 * when the set is empty.
 */
package drarator.custodash.datamanagers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.utils.Log;

public class UserStore {

    /**
     * Preference file names and keys used only inside this class.
     */
    private final String BASE_SETTINGS = "base_settings";
    private final String NOTIFICATIONS = "notifications";
    private final String NOTIFICATION_COUNT = "not_count";
    private final String USER_PREFS = "prefs_user";
    private final String USER_EMAIL = "email";
    private final String USER_NICKNAME = "nickname";
    private final String USER_ID = "id";
    private final String USER_APIKEY = "apikey";
    private final String USER_TYPE = "type";
    private final String GCM_TOKEN_PREFS = "token_prefs";
    private final String GCM_TOKEN = "token";

    /**
     * Public keys shared by the map given to saveSettings and the map returned by readSettings.
     * SOURCES names the stored string set.
     */
    public static final String FILTER_TYPE = "filter_type";
    public static final String ALL_OF = "all_of";
    public static final String NOTHING_FROM = "nothing_from";
    public static final String NOTIFICATION_ENABLE = "notification_enable";
    public static final String NOTIFICATION_TYPE1 = "notification_type1";
    public static final String NOTIFICATION_TYPE2 = "notification_type2";
    public static final String NOTIFICATION_TYPE3 = "notification_type3";
    public static final String SOURCES = "sources";

    private static UserStore sUserStore;

    public static UserStore getInstance() {
        if (sUserStore == null) {
            sUserStore = new UserStore();
        }
        return sUserStore;
    }

    public void putNotificationCount(String count) {
        SharedPreferences settings = AppMain.getContext().
                getSharedPreferences(NOTIFICATIONS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(NOTIFICATION_COUNT, count);
        editor.apply();
        Log.d("UserStore", "Notification count = " + count);
    }

    /**
     * Returns an empty string when no count has been stored.
     */
    public String getNotificationCount() {
        SharedPreferences settings = AppMain.getContext().
                getSharedPreferences(NOTIFICATIONS, Context.MODE_PRIVATE);
        return settings.getString(NOTIFICATION_COUNT, "");
    }

    public void setGCMToken(String token) {
        SharedPreferences settings = AppMain.getContext().
                getSharedPreferences(GCM_TOKEN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GCM_TOKEN, token);
        editor.apply();
        Log.d("UserStore", "Set token");
    }

    /**
     * Returns an empty string when no token has been stored.
     */
    public String getGCM_TOKEN() {
        SharedPreferences settings = AppMain.getContext().
                getSharedPreferences(GCM_TOKEN_PREFS, Context.MODE_PRIVATE);
        return settings.getString(GCM_TOKEN, "");
    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case, so a missing key or "" stores false.
     * A missing string key is passed as null, and putString with null removes that key. The
     * settings map must not be null.
     */
    public void saveSettings(HashMap<String, String> settings, HashSet<String> sources) {
        SharedPreferences sharedPreferences = AppMain.getContext().getSharedPreferences(BASE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(FILTER_TYPE, settings.get(FILTER_TYPE));
        edit.putString(ALL_OF, settings.get(ALL_OF));
        edit.putString(NOTHING_FROM, settings.get(NOTHING_FROM));
        edit.putBoolean(NOTIFICATION_TYPE1, Boolean.valueOf(settings.get(NOTIFICATION_TYPE1)));
        edit.putBoolean(NOTIFICATION_TYPE2, Boolean.valueOf(settings.get(NOTIFICATION_TYPE2)));
        edit.putBoolean(NOTIFICATION_TYPE3, Boolean.valueOf(settings.get(NOTIFICATION_TYPE3)));
        edit.putStringSet(SOURCES, sources);
        edit.apply();
    }

    /**
     * Returns every setting except the sources, which getSources reads. Absent strings become ""
     * and absent flags become "false".
     */
    public HashMap<String, String> readSettings() {
        HashMap<String, String> settings = new HashMap<>();

        SharedPreferences sharedPreferences = AppMain.getContext().getSharedPreferences(BASE_SETTINGS, Context.MODE_PRIVATE);
        settings.put(FILTER_TYPE, sharedPreferences.getString(FILTER_TYPE,""));
        settings.put(ALL_OF, sharedPreferences.getString(ALL_OF,""));
        settings.put(NOTHING_FROM, sharedPreferences.getString(NOTHING_FROM,""));
        settings.put(NOTIFICATION_TYPE1, String.valueOf(sharedPreferences.getBoolean(NOTIFICATION_TYPE1, false)));
        settings.put(NOTIFICATION_TYPE2, String.valueOf(sharedPreferences.getBoolean(NOTIFICATION_TYPE2, false)));
        settings.put(NOTIFICATION_TYPE3, String.valueOf(sharedPreferences.getBoolean(NOTIFICATION_TYPE3, false)));

        return settings;
    }

    /**
     * FILTER_TYPE is left out of the map, so saveSettings removes the stored filter type. The
     * empty flag strings become false, and the sources are reset to every id in the resource
     * array.
     */
    public void clearSettings() {
        HashMap<String, String> settings = new HashMap<>();
        settings.put(ALL_OF, "");
        settings.put(NOTHING_FROM, "");
        settings.put(NOTIFICATION_TYPE1, "");
        settings.put(NOTIFICATION_TYPE2, "");
        settings.put(NOTIFICATION_TYPE3, "");

        HashSet<String> sources = new HashSet<>();

        String[] sourcesArray = AppMain.getContext().getResources().getStringArray(R.array.project_sources_id);
        for (int i = 0; i < sourcesArray.length; i++) {
            sources.add(sourcesArray[i]);
        }

        saveSettings(settings, sources);
        Log.d("UserStore", "Settings CLEAR");
    }

    public Set<String> getSources() {
        SharedPreferences sharedPreferences = AppMain.getContext().getSharedPreferences(BASE_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(SOURCES, new HashSet<String>());
    }

    /**
     * Builds a comma-separated list of the stored source ids. The context argument only supplies
     * resources for seeding, while the preferences come from the app context.
     */
    public String getSourcesAsString(Context context) {
        String sources = "";

        Context appContext = AppMain.getContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(BASE_SETTINGS, Context.MODE_PRIVATE);
        Set<String> stringSet = sharedPreferences.getStringSet(SOURCES, new HashSet<String>());

        if (stringSet != null) {
            // An empty set is seeded with every resource id and saved, but only on first launch.
            // After that, an empty set gives an empty result.
            if (stringSet.size() == 0) {
                if (PreferencesStore.getInstance().isFirstLaunch()) {
                    String[] sourcesArray = context.getResources().getStringArray(R.array.project_sources_id);
                    for (int i = 0; i < sourcesArray.length; i++) {
                        stringSet.add(sourcesArray[i]);
                    }

                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putStringSet(SOURCES, stringSet);
                    edit.apply();
                }
            }
        }

        // No comma follows the last element: with three ids in iteration order a, b, c, the result
        // is "a,b,c".
        for (int i = 0; i < stringSet.size(); i++) {
            sources = sources + stringSet.toArray()[i];
            if (stringSet.size()-1 != i) sources += ",";
        }
        return sources;
    }

}
