/*
 * Receives Firebase Cloud Messaging callbacks. It stores each refreshed token in the session and
 * turns incoming messages into system notifications. A data payload goes through
 * parseDataResponse, which reads title, body, user_id and noti_type and then either logs the user
 * out (empty or absent type) or posts a notification. A notification payload with a non-empty body
 * is posted with the app name as its title. Both paths meet in generateNotification, which posts
 * only while the session is logged in. A message carrying both payloads runs both paths and can
 * post two notifications.
 */
package com.admin.salon.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.admin.salon.R;
import com.admin.salon.application.Application;
import com.admin.salon.application.SplashActivity;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TYPE_MESSAGE = "messages";
    private static final String TYPE_PLAN_ACTIVATED = "plan_activated";
    private static final String TYPE_REVIEW_REQUEST = "review_request";
    private static final String TYPE_SHARE_LOCATION = "share_location";
    private static final String TYPE_NEW_LEAD = "new_lead";

    private static final String TYPE_NEW_MESSAGE = "new_message";

    private static final String GROUP_KEY_NOTIFICATIONS = "com.admin.findurbizness" +
            ".NOTIFICATIONS";

    /**
     * Keys read from the data payload in parseDataResponse. Title, body and user_id must all be
     * present, or getString throws and the message is dropped inside the catch.
     */
    private String KEY_TITLE = "title";
    private String KEY_MESSAGE = "body";
    private String KEY_USER_ID = "user_id";
    private String KEY_TYPE = "noti_type";
    private String KEY_TYPE_ID = "typeId";
    private String KEY_STATUS = "body";
    private String KEY_DATA = "data";

    @Override
    public void onNewToken(String registrationId) {
        super.onNewToken(registrationId);
        AppDebugLog.print("FCM Token in onTokenRefresh");
        SessionManager sessionManager = new SessionManager(Application.getAppContext());
        sessionManager.setFCMID(registrationId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppDebugLog.print("in onMessageReceived");
        // A non-empty data map is handed to parseDataResponse as plain string pairs.
        if (remoteMessage.getData().size() > 0) {
            AppDebugLog.print("Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            AppDebugLog.print("data in onMessageReceived : " + data);
            if (data.size() > 0) {
                AppDebugLog.print("data size in onMessageReceived : " + data.size());
                parseDataResponse(data);
            }
        }
        // This is checked independently of the data branch, so a message with both payloads is
        // handled twice.
        if (remoteMessage.getNotification() != null) {
            AppDebugLog.print("Message NotificationEntity Body: " + remoteMessage.getNotification().getBody());
            AppDebugLog.print("From: " + remoteMessage.getFrom());
            String message = remoteMessage.getNotification().getBody();
            if (message != null && message.length() > 0) {
                // The notification payload's own title is not used; the app name replaces it.
                String title = getString(R.string.app_name);
                parseNotificationResponse(message, title);
            }
        }
    }

    /**
     * Posts the body under the given title with an empty type and user id. Any exception is logged
     * here rather than escaping into the FCM callback.
     */
    private void parseNotificationResponse(String message, String title) {
        try {
            AppDebugLog.print("Content in onMessageReceived : " + title + " :  : " + message);
            generateNotification(Application.getAppContext(), title, message, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in parseFCMResponse : " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds and posts one notification on the common channel. type and userId are only logged, so
     * every type gets the same look and the same tap target. Nothing is posted while the session
     * is logged out.
     */
    private void generateNotification(Context context, String title, String message, String type, String userId) {
        try {
            AppDebugLog.print("message in generateNotification : " + message);
            AppDebugLog.print("title in generateNotification : " + title);
            AppDebugLog.print("type in generateNotification : " + type);
            AppDebugLog.print("userId in generateNotification : " + userId);
            SessionManager sessionManager = new SessionManager(context);
            if (sessionManager.isLoggedIn()) {
                // Every type, chat messages too, opens the app from its splash screen.
                Intent intent = new Intent(context, SplashActivity.class);
                intent.putExtra("isFromNotification", true);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SplashActivity is already in the task, the
                // activities above it are cleared instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 is used for every notification, and FLAG_ONE_SHOT lets the
                // pending intent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                long when = System.currentTimeMillis();
                Random random = new Random();
                // A random id in 0..9999 lets successive notifications sit side by side instead of
                // replacing each other. Two equal draws replace the earlier notification.
                int notificationId = random.nextInt(10000);
                SpannableString boldTitle = new SpannableString(title);
                boldTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // On Android O and later the channel CHANNEL_COMMON_MESSAGES must already exist,
                // created by NotificationChannels.createNotificationChannels, or the system drops
                // the notification. setDefaults supplies sound, vibration and lights on releases
                // that predate channels.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannels.CHANNEL_COMMON_MESSAGES)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(pendingIntent);
                // The accent colour behind the small icon only exists from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    notificationBuilder.setColor(ContextCompat.getColor(context, R.color.transparent));
                }
                Notification notification;
                // Both branches add a BigTextStyle so long bodies can expand. Only the N branch
                // also calls setShowWhen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = generateNougatNotification(notificationBuilder, title, message);
                } else {
                    notification = generateJellyBeanNotification(notificationBuilder, title, message);
                }
                NotificationManager notificationManager = (NotificationManager) context.
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService can return null, and in that case nothing is posted.
                if (notificationManager != null)
                    notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in generateNotification : " + e.getLocalizedMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Notification generateNougatNotification(NotificationCompat.Builder notificationBuilder, String title, String message) {
        // Makes the timestamp from setWhen visible in the notification header.
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message));
        return notificationBuilder.build();
    }

    /**
     * Same expanded-text style without setShowWhen, used below Android N.
     */
    private Notification generateJellyBeanNotification(NotificationCompat.Builder notificationBuilder, String title, String message) {
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message));
        return notificationBuilder.build();
    }

    private void updateActivities(String userId) {
        updateConversationList(userId);
    }

    /**
     * Sends the user id as a local broadcast under a fixed action. It reaches only receivers
     * registered with this app's LocalBroadcastManager.
     */
    private void updateConversationList(String userId) {
        Intent intent = new Intent("https://api.example/salon/admin/");
        intent.putExtra("User_id", userId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Unlike updateConversationList, this goes through Context.sendBroadcast, so it is a
     * system-wide broadcast rather than a local one.
     */
    private void updateMessageList(Context context, String message) {
        Intent intent = new Intent("https://api.example/salon/admin/");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Copies the string map into a JSONObject. getString throws for a missing title, body or
     * user_id, and the catch only logs, so nothing is posted.
     */
    private void parseDataResponse(Map<String, String> dataMap) {
        try {
            JSONObject data = new JSONObject(dataMap);
            String title = data.getString(KEY_TITLE);
            String message = data.getString(KEY_MESSAGE);
            String userId = data.getString(KEY_USER_ID);
            String type = "";
            if (data.has(KEY_TYPE)) {
                type = data.getString(KEY_TYPE);
            }
            AppDebugLog.print("title in onMessageReceived : " + title + " message : " + message + " notification type : " + type);
            // An absent or empty noti_type ends the session instead of notifying. For example, a
            // payload with only title, body and user_id logs out, while noti_type new_lead posts a
            // notification.
            if (type.length() == 0) {
                SessionManager sessionManager = new SessionManager(Application.getAppContext());
                sessionManager.logoutUser();
            } else {
                generateNotification(Application.getAppContext(), title, message, type, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("Exception in parseFCMResponse : " + e.getLocalizedMessage());
        }
    }

}
