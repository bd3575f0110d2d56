package com.admin.salon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ExpandableListView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.application.SplashActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.SettingStaffFragment;
import com.admin.salon.utility.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7: sign out from the admin drawer and from the staff settings tab clears the session and shows the login screen. */
public class SignOutTest extends AppTestBase {

    @Test
    public void adminSignsOutFromTheDrawerAfterConfirming() {
        logIn("1", "admin");
        DashBoardActivity dashboard = dashboard(DashBoardActivity.class);
        ExpandableListView drawer = dashboard.findViewById(R.id.left_drawer);

        // "No" keeps the session
        clickGroup(drawer, dashboard.GROUP_SIGNPUP_POSITION);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new SessionManager(dashboard).isLoggedIn());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        clickGroup(drawer, dashboard.GROUP_SIGNPUP_POSITION);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(dashboard);
    }

    @Test
    public void staffSignsOutFromTheSettingsTab() {
        logIn("2", "staff");
        DashBoardStaffActivity dashboard = dashboard(DashBoardStaffActivity.class);
        NiceBottomBar bar = dashboard.findViewById(R.id.bottomBar);
        bar.getChildAt(4).performClick();
        settle();
        SettingStaffFragment settings = (SettingStaffFragment) current(dashboard);

        settings.requireView().findViewById(R.id.btnLogout).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(dashboard);
    }

    private <T extends Activity> T dashboard(Class<T> type) {
        SplashActivity splash = start(SplashActivity.class);
        waitUntil("routing", splash::isFinishing);
        T dashboard = next(splash, type);
        settle();
        return dashboard;
    }

    private static void clickGroup(ExpandableListView list, int group) {
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), group, group);
    }

    private static void confirm(int button) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout from application?", shadowOf(alert).getMessage().toString());
        alert.getButton(button).performClick();
        settle();
    }

    private void assertSignedOut(Activity from) {
        SessionManager session = new SessionManager(from);
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserData("User_id"));
        assertEquals("", session.getUserData("login_user_type"));
        LoginDemoActivity login = next(from, LoginDemoActivity.class);
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
