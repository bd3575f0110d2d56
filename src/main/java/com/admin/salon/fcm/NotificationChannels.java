/*
 * Registers and removes the app's notification channels on Android O and later; below O both
 * methods do nothing. createNotificationChannels has to run before MyFcmListenerService posts to
 * CHANNEL_COMMON_MESSAGES.
 */
package com.admin.salon.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannels {

    /**
     * CHANNEL_COMMON_MESSAGES is the channel id the FCM service posts to. CHANNEL_MESSAGES serves
     * as the visible channel name and as a second id.
     */
    public static final String CHANNEL_COMMON_MESSAGES = "JustAsk Notifications";
    public static final String CHANNEL_MESSAGES = "Messages";

    public void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel adminMessages = new NotificationChannel(CHANNEL_COMMON_MESSAGES,
                    CHANNEL_MESSAGES, NotificationManager.IMPORTANCE_HIGH);
            adminMessages.setDescription("This channel for admin notification");
            NotificationChannel chatMessages = new NotificationChannel(CHANNEL_MESSAGES,
                    CHANNEL_MESSAGES, NotificationManager.IMPORTANCE_HIGH);
            chatMessages.setDescription("This channel for chat notification");
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Only the channel with id CHANNEL_COMMON_MESSAGES is registered here. Creating an
            // existing channel again does not change an importance the user has already set.
            manager.createNotificationChannel(adminMessages);
        }
    }

    public void deleteChannelId(Context context, String channelId){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.deleteNotificationChannel(channelId);
        }
    }
}
