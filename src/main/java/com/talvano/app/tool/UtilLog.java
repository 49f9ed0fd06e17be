/*
 * Logging wrappers gated by the DEBUG_ENABLE flag; each message gets the fixed TAG and an arrow as
 * prefix, and the one-argument forms also use TAG as the log tag.
 */
package com.talvano.app.tool;

import android.util.Log;

public class UtilLog {
    /**
     * Public and mutable, so setting it false anywhere silences every method here.
     */
    public static boolean DEBUG_ENABLE = true;
    public static final String TAG = "arvin";

    public static void v(String tag, String msg) {
        if(DEBUG_ENABLE)
            Log.v(tag, TAG + "---->" + msg);
    }

    public static void e(String tag, String msg) {
        if(DEBUG_ENABLE)
            Log.e(tag, TAG + "---->" + msg);
    }

    public static void e(String msg) {
        if(DEBUG_ENABLE)
            Log.e(TAG, TAG + "---->" + msg);

    }

    public static void v(String msg) {
        if(DEBUG_ENABLE)
            Log.v(TAG, TAG + "---->" + msg);

    }
}
