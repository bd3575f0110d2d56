/*
 * Feeds RemoteMessage objects straight into the FCM listener service built by Robolectric, and
 * reads what it posts through a shadow of the application's NotificationManager. Data messages
 * carrying a noti_type post a notification whose tap opens SplashActivity. Messages with gcm.n.*
 * keys take the app name as their title. A data message with an empty type ends the session and
 * starts the login screen. Whether anything is shown depends on the session set by logIn, so each
 * test logs in first, except where the logged-out path is under test.
 */
package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.application.SplashActivity;
import com.admin.salon.fcm.MyFcmListenerService;
import com.admin.salon.fcm.NotificationChannels;
import com.admin.salon.utility.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages handled by the manifest's FCM service. */
public class PushMessagesTest extends AppTestBase {

    private MyFcmListenerService service;
    private ShadowNotificationManager notifications;
    private Context app;

    /**
     * Runs before each test, so every test gets a fresh service instance and a notification shadow
     * that starts with no posted notifications from earlier calls in that test.
     */
    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MyFcmListenerService.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static RemoteMessage.Builder message() {
        // Messages built here go straight to onMessageReceived. No Firebase delivery is involved,
        // so only the data keys added later matter.
        return new RemoteMessage.Builder("salon@fcm.googleapis.com");
    }

    /**
     * Builds a data message for user_id 1 with the given noti_type. Tests pass an empty type to
     * reach the branch that logs out.
     */
    private static RemoteMessage booking(String type) {
        return message().addData("title", "New booking").addData("body", "Priya Sharma booked Haircut")
                .addData("user_id", "1").addData("noti_type", type).build();
    }

    @Test
    public void aNewTokenIsKeptAndSentAsTheDeviceIdAtLogin() {
        // The token must land in the session store. It is read back through a new SessionManager
        // over the same application context, so it has to be persisted and not just held by the
        // service.
        service.onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", new SessionManager(app).getFCMID());

        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        ((EditText) login.findViewById(R.id.txtMobileNumber)).setText(ADMIN_MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        // The OTP appearing on the server shows that the login request went out. After that, admin
        // record 1 must carry the token as android_device_id.
        waitUntil("OTP sent", () -> server.lastOtp(ADMIN_MOBILE) != null);
        assertEquals("fcm-token-7", server.find("admins", "1").get("android_device_id").getAsString());
    }

    @Test
    public void aDataMessageWithATypePostsANotificationThatOpensTheApp() {
        // Resolving the MESSAGING_EVENT action within the app package checks that the manifest
        // binds this service, because the rest of the tests call it directly.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFcmListenerService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        logIn("1", "admin");
        service.onMessageReceived(booking("new_booking"));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New booking", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Priya Sharma booked Haircut", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationChannels.CHANNEL_COMMON_MESSAGES, n.getChannelId());
        // contentIntent is a PendingIntent. Its shadow exposes the saved Intent, so the activity a
        // tap would open can be checked.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aNotificationMessageIsTitledWithTheAppName() {
        logIn("2", "staff");
        // The gcm.n.* keys make this a notification-style message. Its gcm.n.title is expected to
        // be ignored in favour of app_name, and gcm.n.body becomes the text.
        service.onMessageReceived(message().addData("gcm.n.e", "1").addData("gcm.n.title", "Ignored")
                .addData("gcm.n.body", "Salon closed on 15 August").build());
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Salon closed on 15 August", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void nothingIsShownLoggedOutAndAnUntypedDataMessageLogsOut() {
        // No login has happened yet, so a typed booking message must post nothing.
        service.onMessageReceived(booking("new_booking"));
        assertEquals(0, notifications.size());

        logIn("1", "admin");
        // Once logged in, an empty noti_type must post nothing, clear the session and start
        // LoginDemoActivity, as the following asserts check.
        service.onMessageReceived(booking(""));
        assertEquals(0, notifications.size());
        assertFalse(new SessionManager(app).isLoggedIn());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginDemoActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aChatMessagePostsANotificationThatOpensTheAppToo() {
        logIn("2", "staff");
        // Both chat type names are sent. Each must post its own notification, giving two, and
        // every one must open SplashActivity.
        service.onMessageReceived(booking("messages"));
        service.onMessageReceived(booking("new_message"));
        assertEquals(2, notifications.size());
        for (Notification n : notifications.getAllNotifications()) {
            assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
