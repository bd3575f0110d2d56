/*
 * Checks that when the site configuration demands a newer minimum app version, the splash screen
 * stops on a non-cancelable update dialog instead of routing on, and that confirming it opens the
 * app's store listing. The wait covers both the dialog and the stored CSRF token, so start-up has
 * fully answered before the assertions run.
 */
package com.admin.salon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.admin.salon.AppTestBase;
import com.admin.salon.application.SplashActivity;
import com.admin.salon.utility.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A start-up answered "error" (app version below the server's minimum) blocks on the update dialog. */
public class ForcedUpdateTest extends AppTestBase {

    @Test
    public void anOutdatedAppVersionBlocksOnTheUpdateDialog() {
        JsonObject config = new JsonObject();
        config.addProperty("id", "300");
        // The test relies on the app's own version being below this minimum, which makes start-up
        // answer with the error.
        config.addProperty("min_app_version", "1.1");
        server.put("site_config", config);

        SplashActivity splash = start(SplashActivity.class);
        SessionManager session = new SessionManager(splash);
        waitUntil("update dialog and token", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !session.getUserData("csrf_new_salon").isEmpty());
        // One more second of main-looper time lets any delayed navigation from the splash fire, so
        // the checks that it is not finishing and started nothing carry weight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version available!!!", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse("the splash must not route on", splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button must start an ACTION_VIEW intent pointing at the app's store page.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.admin.salon", store.getDataString());
    }
}
