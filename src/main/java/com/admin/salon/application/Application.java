/*
 * Sets up process-wide services once when the app process starts: Firebase, notification channels,
 * a Picasso singleton, the shared ApplicationData, the Places SDK and Toasty's configuration. The
 * application context is kept in a static field so code that holds no Context, such as
 * SplashActivity's store redirect, can reach it through getAppContext.
 */
package com.admin.salon.application;

import android.content.Context;

import com.admin.salon.R;
import com.admin.salon.fcm.NotificationChannels;
import com.admin.salon.utility.ApplicationData;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class Application extends android.app.Application {

    /**
     * Log or request TAG
     */
    public static final String TAG = Application.class.getSimpleName();
    private static Context context;
    private Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before setPicassoSingleInstance, which builds Picasso from this static
        // context.
        context = getApplicationContext();
        FirebaseApp.initializeApp(context);
        NotificationChannels notificationChannels = new NotificationChannels();
        notificationChannels.createNotificationChannels(context);
        setPicassoSingleInstance();
        ApplicationData.getSharedInstance();
        this.mInstance = this;

        // Places is initialized only if it has not been initialized already.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_map_api_key));
        }

        Toasty.Config.getInstance().apply();
    }

    public void setPicassoSingleInstance() {
        Picasso picasso = new Picasso.Builder(context).build();
        // Picasso accepts a singleton only once per process and throws if one is already set, so
        // this method must not be called a second time.
        Picasso.setSingletonInstance(picasso);
    }

    public static Context getAppContext() {
        return context;
    }
}
