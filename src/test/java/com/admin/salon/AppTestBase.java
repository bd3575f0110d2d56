package com.admin.salon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.admin.salon.application.Application;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import salonstub.SalonServer;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it (salon.server); clears the
 * process-wide singletons (ApplicationData, Picasso) that would otherwise outlive the test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ADMIN_MOBILE = "9876543210";
    public static final String STAFF_MOBILE = "9876543211";

    protected SalonServer server;

    @Before
    public void startServer() throws Exception {
        server = SalonServer.start(0);
        System.setProperty("salon.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        System.clearProperty("salon.server");
        clearStatic(ApplicationData.class, "sharedInstance");
        clearStatic(Picasso.class, "singleton");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (and its clock) until the condition holds; network replies arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending replies arrive and be handled. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A session as the OTP login leaves it (VerifyOTPDialogFragment). */
    protected void logIn(String id, String type) {
        SessionManager session = new SessionManager(Application.getAppContext());
        session.setUserData("User_id", id);
        session.setUserData("login_user_type", type);
        session.setIsLoggedIn(true);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that `from` started last (asserted), built from that intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Fragment current(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a dashboard drawer entry as the user does: a group (child < 0) or a child of an expanded group. */
    protected static void tapDrawer(Activity dashboard, int group, int child) {
        ExpandableListView list = dashboard.findViewById(R.id.left_drawer);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            list.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        list.performItemClick(null, list.getFlatListPosition(packed), child >= 0 ? child : group);
    }
}
