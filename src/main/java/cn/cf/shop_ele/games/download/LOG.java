/*
 * Writes a debug log line only when debug is true and LEVEL is at least Log.DEBUG.
 */
package cn.cf.shop_ele.games.download;

import android.util.Log;

public class LOG {

    private static int LEVEL = Log.ERROR;

    public static void d(boolean debug, String tag, String message) {
        if (debug && LEVEL >= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
