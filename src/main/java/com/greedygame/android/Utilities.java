package com.greedygame.android;

import android.util.Log;

public class Utilities {
    /**
     * Off by default. Only LogD checks this flag, and LogE always logs.
     */
    private static boolean isDebug = false;
    private static String TAG = "GreedyGame Agent";

    /**
     * Method for logging debug statements
     */
    public static void LogD(String message) {
        if(isDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * Method for logging error mesages with exception stack trace.
     */
    public static void LogE(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * Method to check if debugging is enabled or not.
     */
    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Method to enable or disable debugging.
     */
    public static void setDebug(boolean val) {
        isDebug = val;
    }

}
