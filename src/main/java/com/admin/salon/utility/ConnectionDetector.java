package com.admin.salon.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.admin.salon.application.Application;

/**
 * Network availability check.
 */
public class ConnectionDetector {

    private ConnectionDetector() {
    }

    /**
     * True when the active network is connected. A null context falls back to the application
     * context.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            context = Application.getAppContext();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
