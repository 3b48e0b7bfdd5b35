/*
 * Stand-in for the vendor platform's secure log class, which this machine lacks: each call is
 * written to the standard Android log.
 */
package android.util.secutil;

public final class Log {
    private Log() {
    }

    public static int secD(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
