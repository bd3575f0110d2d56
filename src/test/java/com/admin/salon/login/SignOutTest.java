/*
 * Tests sign-out from both dashboards: the admin drawer entry and the staff settings tab each ask
 * for confirmation, and only confirming clears the stored user id and type and opens the login
 * screen. assertAsked checks the confirmation text on the dialog that answer returns, and
 * assertSignedOut checks the session and the next activity.
 */
package com.admin.salon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.fragment.SettingStaffFragment;
import com.admin.salon.utility.SessionManager;

import org.junit.Test;

/** Sign out from the admin drawer and from the staff settings tab clears the session and shows the login screen. */
public class SignOutTest extends AppTestBase {

    @Test
    public void adminSignsOutFromTheDrawerAfterConfirming() {
        logIn("1", "admin");
        DashBoardActivity dashboard = fromSplash(DashBoardActivity.class);

        // "No" keeps the session
        tapDrawer(dashboard, dashboard.GROUP_SIGNOUT_POSITION, -1);
        // answer returns the dialog it pressed, so its message can still be read after the
        // negative button closed it.
        assertAsked(answer(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(new SessionManager(dashboard).isLoggedIn());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The second tap reopens the same confirmation, and this time it is accepted.
        tapDrawer(dashboard, dashboard.GROUP_SIGNOUT_POSITION, -1);
        assertAsked(answer(AlertDialog.BUTTON_POSITIVE));
        assertSignedOut(dashboard);
    }

    @Test
    public void staffSignsOutFromTheSettingsTab() {
        logIn("2", "staff");
        DashBoardStaffActivity dashboard = fromSplash(DashBoardStaffActivity.class);
        // Tab 4 of the bottom bar shows SettingStaffFragment, whose logout button asks the same
        // question.
        tapTab(dashboard.bottomBar, 4);
        shown(dashboard, SettingStaffFragment.class).requireView().findViewById(R.id.btnLogout).performClick();
        assertAsked(answer(AlertDialog.BUTTON_POSITIVE));
        assertSignedOut(dashboard);
    }

    private static void assertAsked(AlertDialog alert) {
        assertEquals("Are you sure you want to logout from application?", shadowOf(alert).getMessage().toString());
    }

    /**
     * A cleared session reads back empty strings, not null, for the user id and type, and the
     * opened login screen must show its login button.
     */
    private void assertSignedOut(Activity from) {
        SessionManager session = new SessionManager(from);
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserData("User_id"));
        assertEquals("", session.getUserData("login_user_type"));
        LoginDemoActivity login = next(from, LoginDemoActivity.class);
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
