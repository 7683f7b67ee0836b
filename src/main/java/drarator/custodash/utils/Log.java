/*
 * Passes log calls on to android.util.Log; e uses a fixed tag, and s builds its message from its
 * caller.
 */
package drarator.custodash.utils;

/**
 * The app's logging: passes on to android.util.Log; s() logs the method that calls it.
 */
public class Log {

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as "null".
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e("CustoDash", msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void s() {
        // Index 0 of the new stack is s itself, so index 1 is the method that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        android.util.Log.d(caller.getClassName(), caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
