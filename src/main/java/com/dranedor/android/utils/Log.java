package com.dranedor.android.utils;

/**
 * One-argument error log for this package's helpers.
 */
public class Log {
    private static final String TAG = "com.dranedor.android.utils";

    /**
     * Logs at error level under the package-name tag, so one filter catches every helper.
     */
    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
