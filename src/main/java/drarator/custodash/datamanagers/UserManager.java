/*
 * Caches one UserData per account name, each backed by a private SharedPreferences file named
 * after the account. setupManager must run before getUser or deleteUser, because it stores the
 * Context and creates the cache map. getUser creates and caches an entry on first request.
 * deleteUser logs the account out, which wipes its preference file, and then drops it from the
 * cache. UserData getters return the field when it is non-empty and otherwise read preferences,
 * while setters write both.
 */
package drarator.custodash.datamanagers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UserManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static UserManager ourInstance = new UserManager();
    private final String TAG = getClass().getSimpleName();
    private Map<String, UserData> mUserDataHashMap;
    private Context mContext;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return ourInstance;
    }

    /**
     * Calling this again replaces the cache, so later getUser calls build new UserData objects.
     * Stored preferences are untouched.
     */
    public void setupManager(Context context) {
        mContext = context;
        mUserDataHashMap = new HashMap<>();
    }

    /**
     * Repeated calls with the same account name return the same cached object until deleteUser
     * removes it.
     */
    public UserData getUser(String accountName) {
        UserData userData = mUserDataHashMap.get(accountName);
        Log.d(TAG, "Get user: " + accountName + ". Size: " + mUserDataHashMap.size());
        if (userData == null) {
            userData = new UserData(accountName, mContext);
            mUserDataHashMap.put(accountName, userData);
            Log.d(TAG, "Add new to hash: " + accountName + ". Size: " + mUserDataHashMap.size());
        }
        return userData;
    }

    /**
     * An account that is not in the cache is ignored, so its preference file is not cleared.
     */
    public void deleteUser(String accountName) {
        UserData userData = mUserDataHashMap.get(accountName);
        Log.d(TAG, "Delete user: " + accountName + ". Object in hash: " + userData);

        if (userData != null) {
            userData.logout();
            mUserDataHashMap.remove(accountName);
            Log.d(TAG, "Remove from hash: " + accountName + ". Size: " + mUserDataHashMap.size());
        }
    }

    public class UserData {
        private final String USER_ID = "user_id";
        private final String USER_APIKEY = "user_apikey";
        private final String USER_EMAIL = "user_email";
        private final String USER_NICKNAME = "user_nickname";
        private final String USER_PASSWORD = "user_password";
        private Context mContext;
        private String mAccountName;
        private String mId;
        private String mApiKey;
        private String mNickname;
        private String mEmail;
        private String mPassword;
        private SharedPreferences mSharedPreferences;

        /**
         * The account name is also the preference file name, so two UserData objects for one
         * account read and write the same stored values.
         */
        public UserData(String accountName, Context context) {
            mAccountName = accountName;
            mContext = context;
            mSharedPreferences = mContext.getSharedPreferences(mAccountName, Context.MODE_PRIVATE);
        }

        /**
         * Logged in means a non-empty API key, either cached or stored.
         */
        public boolean isLogined(){
            return !TextUtils.isEmpty(getApiKey());
        }

        public void logout() {
            // Each setter writes null, and in SharedPreferences putting a null string removes the
            // key. The clear() that follows wipes any keys still left in the file.
            setNickname(null);
            setId(null);
            setApiKey(null);
            setEmail(null);
            setPassword(null);
            mSharedPreferences.edit().clear().apply();
        }

        public String getId() {
            mId = checkAndGetValue(mId, USER_ID);
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
            setString(USER_ID, mId);
        }

        public String getApiKey() {
            mApiKey = checkAndGetValue(mApiKey, USER_APIKEY);
            return mApiKey;
        }

        public void setApiKey(String apikey) {
            this.mApiKey = apikey;
            setString(USER_APIKEY, mApiKey);
        }

        public String getNickname() {
            mNickname = checkAndGetValue(mNickname, USER_NICKNAME);
            return mNickname;
        }

        public void setNickname(String nickname) {
            this.mNickname = nickname;
            setString(USER_NICKNAME, mNickname);
        }

        public String getEmail() {
            mEmail = checkAndGetValue(mEmail, USER_EMAIL);
            return mEmail;
        }

        public void setEmail(String email) {
            this.mEmail = email;
            setString(USER_EMAIL, mEmail);
        }

        public String getPassword() {
            mPassword = checkAndGetValue(mPassword, USER_PASSWORD);
            return mPassword;
        }

        public void setPassword(String pass) {
            this.mPassword = pass;
            setString(USER_PASSWORD, mPassword);
        }

        /**
         * An empty string counts as unset, so a cached "" falls back to the stored value.
         * getString returns null when the key is absent.
         */
        private String checkAndGetValue(String variable, String key) {
            return !TextUtils.isEmpty(variable)
                    ? variable
                    : getString(key);
        }

        private String getString(String key) {
            return mSharedPreferences.getString(key, null);
        }

        private void setString(String key, String value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            mSharedPreferences.edit().putString(key, value).apply();
        }
    }

}
