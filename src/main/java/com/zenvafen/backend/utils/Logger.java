/*
 * Wraps android.util.Log at five levels, with every call gated by one switch.
 */
package com.zenvafen.backend.utils;

import android.util.Log;

public class Logger {
    /**
     * This is a compile-time constant, so setting it to false turns every wrapper into a no-op.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String TAG, String what){
        if (LOG_ENABLE)
            Log.i(TAG, what);
    }
    public static void v(String TAG, String what){
        if (LOG_ENABLE)
            Log.v(TAG, what);
    }
    public static void d(String TAG, String what){
        if (LOG_ENABLE)
            Log.d(TAG, what);
    }

    public static void w(String TAG, String what){
        if (LOG_ENABLE)
            Log.w(TAG, what);
    }

    public static void e(String TAG, String what){
        if (LOG_ENABLE)
            Log.e(TAG, what);
    }


}
