package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.view.View;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.fragment.MyProfileFragment;

import org.junit.Test;

/** J20: a staff member opens their profile from the dashboard toolbar and sees it as stored. */
public class ProfileTest extends AppTestBase {

    @Test
    public void staffProfileIconShowsNameContactAndEarning() {
        DashBoardStaffActivity dashboard = staffDashboard();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        View profile = shown(dashboard, MyProfileFragment.class).getView();
        waitUntil("the profile", () -> "Ravi Staff".equals(text(profile, R.id.textView2)));

        assertEquals("Ravi Staff", text(profile, R.id.txtName));
        assertEquals("ravi@glowsalon.test", text(profile, R.id.txtEmail));
        assertEquals("91-9876543211", text(profile, R.id.txtMobile));
        assertEquals("4 Church Street, Bengaluru", text(profile, R.id.txtAddress));
        // Ravi's accepted booking 63 (300) is his earning.
        assertEquals("INR 300", text(profile, R.id.tvTotlaAmount));
        assertNotNull(((ImageView) dashboard.findViewById(R.id.imgProfile)).getDrawable());
    }
}
