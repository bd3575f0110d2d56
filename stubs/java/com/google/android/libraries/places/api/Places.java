/*
 * Stand-in for Places of the Google Places SDK (com.google.android.libraries.places), which no
 * registry here serves: only the members this app calls. It records the API key; there is no
 * network client.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key == null ? "" : key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
