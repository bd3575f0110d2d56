/*
 * Checks the staff settings tab: bottom tab 4 shows a Settings screen with version text 1.0. The
 * profile icon in the action bar's custom view opens the staff member's own profile.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.fragment.MyProfileFragment;
import com.admin.salon.fragment.SettingStaffFragment;

import org.junit.Test;

/** Staff settings (staff bottom tab 4): the installed app version and the own-profile icon. */
public class SettingStaffTest extends StaffTestBase {

    @Test
    public void settingsShowTheAppVersionAndOpenTheOwnProfile() {
        DashBoardStaffActivity dashboard = staffDashboard();
        tapTab(dashboard.bottomBar, 4);
        View screen = shown(dashboard, SettingStaffFragment.class).getView();
        assertEquals("Settings", toolbarTitle(dashboard));
        assertEquals("1.0", text(screen, R.id.lblVersion));

        // The icon lives in the action bar's custom view, not in the fragment's layout.
        View profileIcon = dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser);
        assertEquals(View.VISIBLE, profileIcon.getVisibility());
        profileIcon.performClick();
        MyProfileFragment profile = shown(dashboard, MyProfileFragment.class);
        // The profile name is filled in after a request, so it is polled rather than read once.
        waitUntil("own profile", () -> text(profile.getView(), R.id.textView2).equals("Ravi Staff"));
    }
}
