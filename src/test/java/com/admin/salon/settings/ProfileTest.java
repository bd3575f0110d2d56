/*
 * Checks the staff profile, which is opened from the user button in the staff dashboard's custom
 * toolbar view. Both tests wait until the profile header text is filled, because the data arrives
 * from the test server after the fragment is shown. The second test checks how the profile
 * fragment and the navigation drawer work together: the drawer is locked closed while the profile
 * is shown and unlocked after leaving it.
 */
package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.fragment.MyProfileFragment;

import org.junit.Test;

/** A staff member opens their profile from the dashboard toolbar, sees it as stored and leaves it by the toolbar back. */
public class ProfileTest extends AppTestBase {

    @Test
    public void staffProfileIconShowsNameContactAndEarning() {
        DashBoardStaffActivity dashboard = staffDashboard();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        View profile = shown(dashboard, MyProfileFragment.class).getView();
        // textView2 is filled by the same asynchronous load, so it serves as the readiness signal
        // before the other fields are checked.
        waitUntil("the profile", () -> "Ravi Staff".equals(text(profile, R.id.textView2)));

        assertEquals("Ravi Staff", text(profile, R.id.txtName));
        assertEquals("ravi@glowsalon.test", text(profile, R.id.txtEmail));
        // The mobile is shown with its country code joined by a hyphen.
        assertEquals("91-9876543211", text(profile, R.id.txtMobile));
        assertEquals("4 Church Street, Bengaluru", text(profile, R.id.txtAddress));
        // Ravi's accepted booking 63 (300) is his earning.
        assertEquals("INR 300", text(profile, R.id.tvTotlaAmount));
        // The dashboard's own profile image also gets a drawable.
        assertNotNull(((ImageView) dashboard.findViewById(R.id.imgProfile)).getDrawable());
    }

    @Test
    public void staffLeavingTheProfileByTheToolbarBackUnlocksTheDrawer() {
        DashBoardStaffActivity dashboard = staffDashboard();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        View profile = shown(dashboard, MyProfileFragment.class).getView();
        waitUntil("the profile", () -> "Ravi Staff".equals(text(profile, R.id.textView2)));
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found as the ImageButton child and
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // settle lets the fragment change finish before the current fragment and the lock mode are
        // read.
        settle();
        assertFalse(current(dashboard) instanceof MyProfileFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
    }
}
