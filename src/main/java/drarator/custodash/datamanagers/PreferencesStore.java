package drarator.custodash.datamanagers;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import drarator.custodash.AppMain;

import static android.content.Context.MODE_PRIVATE;

/**
 * PreferenceStore singleton class for storing user information
 */
public class PreferencesStore {
    private static PreferencesStore sUserStore;
    private SharedPreferences mSharedPreferences;

    final private String TEXT_SIZE_TABLE = "text_table_size";
    final private String USER_PREFS = "settings";
    final private String FRIENDS_IDS = "friends_ids";
    final private String FIRST_LAUNCH = "first_launch";
    final private String FLFLAG = "first";
    final private String UPDATE_TIME = "update_time";
    static private final String ROW_LIMIT  ="table_row_limit";

    /**
     * Lazy singleton bound to the application context.
     */
    public static PreferencesStore getInstance() {
        if (sUserStore == null)
            sUserStore = new PreferencesStore();
        return sUserStore;
    }

    private PreferencesStore() {
        mSharedPreferences = AppMain.getContext().getSharedPreferences(USER_PREFS, MODE_PRIVATE);
    }

    /**
     * @return is application launched first
     */
    public boolean isFirstLaunch() {
        // The first-launch flag lives in its own preferences file, separate from "settings". It
        // reads true until setLaunched has run.
        SharedPreferences prefs = AppMain.getContext().getSharedPreferences(this.FIRST_LAUNCH, MODE_PRIVATE);
        return prefs.getBoolean(FLFLAG, true);
    }

    /**
     * set launched
     */
    public void setLaunched() {
        SharedPreferences prefs = AppMain.getContext().getSharedPreferences(this.FIRST_LAUNCH, MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(FLFLAG, false);
        // apply writes asynchronously, but later reads in this process already see false.
        ed.apply();
    }

    /**
     * set friends ids
     *
     * @param friendsIds set of ids of friends
     */
    public void setFriendsIds(Set<String> friendsIds) {
        // A null set is ignored, and the stored ids stay as they were.
        if (friendsIds == null)
            return;
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putStringSet(FRIENDS_IDS, friendsIds);
        ed.apply();
    }

    /**
     * get friends ids
     *
     * @return set of ids of friends
     */
    public Set<String> getFriendsIds() {
        // Returns null when no ids have ever been stored, not an empty set.
        return mSharedPreferences.getStringSet(FRIENDS_IDS, null);
    }

    /**
     * Add friend id to friends ids list
     *
     * @param id identifier String of friend
     */
    public void addFriendId(String id) {
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        Set<String> set = getFriendsIds();
        // no ids stored yet
        if (set == null)
            set = new HashSet<>();
        else
            set = new HashSet<>(set);
        // The set from getStringSet must not be modified in place, and writing the same instance
        // back may not be persisted, so a copy is changed instead.
        set.add(id);
        ed.putStringSet(FRIENDS_IDS, set).apply();
    }

    /**
     * remove friend from list by his id
     *
     * @param id String identifier of friend
     */
    public void deleteFriendId(String id) {
        Set<String> set = getFriendsIds();
        if (set == null)
            return;
        // Copied for the same reason as in addFriendId.
        set = new HashSet<>(set);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        set.remove(id);
        ed.putStringSet(FRIENDS_IDS, set).apply();
    }

    /**
     * set update time of widget in minutes
     *
     * @param minutes minutes
     */
    public void setUpdateTime(int minutes) {
        mSharedPreferences.edit().putInt(UPDATE_TIME, minutes).apply();
    }

    /**
     * get update time of widget in minutes
     *
     * @return minutes
     */
    public int getUpdateTime() {
        // Returns 0 when never set.
        return mSharedPreferences.getInt(UPDATE_TIME, 0);

    }

    public void setRowLimit(int amount){mSharedPreferences.edit().putInt(ROW_LIMIT, amount).apply();}

    public int getRowLimit(){
        // Returns 5 when never set.
        return mSharedPreferences.getInt(ROW_LIMIT, 5);
    }

    public void setTableTextSize(int size){
        mSharedPreferences.edit().putInt(TEXT_SIZE_TABLE, size).apply();
    }


    public int getTableTextSize(){
        // Returns 10 when never set.
        return mSharedPreferences.getInt(TEXT_SIZE_TABLE, 10);
    }
}
