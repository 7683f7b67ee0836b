/*
 * Sets up process-wide services once, when the application starts, and hands them out through
 * static getters. These are the user manager, a shared image loader that caches in memory and on
 * disk, two Retrofit clients built from endpoint strings, and the table text size from the
 * preferences. The static fields are set only in onCreate and the setters, so a getter called
 * before onCreate returns null or zero. The refresh alarm is armed at start and can be re-armed or
 * cancelled later.
 */
package drarator.custodash;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fayeclient.FayeClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit.RestAdapter;

import drarator.custodash.datamanagers.PreferencesStore;
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.network.CDService;
import drarator.custodash.network.FLService;

/**
 * The application: holds the REST clients of both services, the table text size, the chat that is
 * open now, and the alarm that asks the screens to refresh.
 */
public class AppMain extends Application {

    public static final String REFRESH_SCREEN = "REFRESH_SCREEN";

    private static Context sContext;
    private static FLService sClient;
    private static CDService sClientCD;
    private static int sTextTableSize;
    private static String sUserIdChat;
    private static FayeClient sFayeClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so that static helpers such as registerAlarmManager can reach
        // system services without an instance.
        sContext = getApplicationContext();
        UserManager.getInstance().setupManager(sContext);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(sContext)
                .defaultDisplayImageOptions(options).build());
        sClient = new RestAdapter.Builder().setEndpoint(getString(R.string.fl_endpoint))
                .build().create(FLService.class);
        sClientCD = new RestAdapter.Builder().setEndpoint(getString(R.string.cd_endpoint))
                .build().create(CDService.class);
        // Read once at start; a later change reaches table cells only through setTextTableSize.
        sTextTableSize = PreferencesStore.getInstance().getTableTextSize();
        registerAlarmManager();
    }

    public static Context getContext() {
        return sContext;
    }

    public static FLService getClient() {
        return sClient;
    }

    public static CDService getClient_CD() {
        return sClientCD;
    }

    public static int getTextTableSize() {
        return sTextTableSize;
    }

    public static void setTextTableSize(int size) {
        sTextTableSize = size;
    }

    /**
     * Sends REFRESH_SCREEN every PreferencesStore.getUpdateTime() minutes; 0 means no refresh.
     */
    public static void registerAlarmManager() {
        // Converts minutes to milliseconds; the long literal keeps the product from overflowing
        // int, e.g. 5 minutes gives 300000 ms.
        long interval = PreferencesStore.getInstance().getUpdateTime() * 60000L;
        // Returns before touching the alarm service, so an alarm set earlier is not cancelled
        // here; unregisterAlarmManager does that.
        if (interval <= 0) return;
        AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(ALARM_SERVICE);
        // RTC does not wake the device, and the first broadcast comes one interval from now, e.g.
        // at 10 minutes, now plus 600000 ms. Setting an alarm with an equal PendingIntent replaces
        // the earlier one.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
                getRefreshIntent());
    }

    public static void unregisterAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(getRefreshIntent());
    }

    private static PendingIntent getRefreshIntent() {
        // Request code 0 and an equal intent give a matching PendingIntent on every call, which is
        // what lets cancel find the alarm that was set.
        return PendingIntent.getBroadcast(sContext, 0, new Intent(REFRESH_SCREEN), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Marks the chat with this user as open; no notification is shown for their messages meanwhile.
     */
    public static void startChat(String userId) {
        sUserIdChat = userId;
    }

    public static void stopChat() {
        sUserIdChat = null;
    }

    public static String getUserIdChat() {
        return sUserIdChat;
    }

    public static void setFayeClient(FayeClient client) {
        sFayeClient = client;
    }
}
