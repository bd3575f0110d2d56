/*
 * Gates debug output behind two static flags: while production mode is off, print, printWarning
 * and printError send messages to Android's Log at debug, warning and error level under one shared
 * tag, and printArray writes each element out. Both flags stay false until their setters run.
 */
package com.admin.salon.utility;

import android.util.Log;

public class AppDebugLog {

    private static boolean isFileLogMode;
    private static boolean isProductionMode;

    /**
     * True suppresses all console output.
     */
    public static void setProductionMode(boolean productionMode) {
        AppDebugLog.isProductionMode = productionMode;
    }

    public static void setFileLogMode(boolean isFileLog) {
        AppDebugLog.isFileLogMode = isFileLog;
    }

    public static void print(String message) {
        if (!isProductionMode) {
            Log.d("AppDebug : ", " Debug :" + message);
        }
        if (isFileLogMode) {

        }
    }

    public static void printWarning(String message) {
        if (!isProductionMode) {
            Log.w("AppDebug : ", " Warning Debug:" + message);
        }
    }

    public static void printError(String message) {
        if (!isProductionMode) {
            Log.e("AppDebug : ", " Error Debug:" + message);
        }
    }

    /**
     * Elements go to System.out one per line rather than through Log, so they carry no tag or
     * level.
     */
    public static void printArray(Object[] array) {
        if (!isProductionMode) {
            for (Object object : array) {
                System.out.println(object);
            }
        }

        if (isFileLogMode) {

        }
    }
}
