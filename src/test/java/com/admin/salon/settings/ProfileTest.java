package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.fragment.MyProfileFragment;

import org.junit.Test;

/** J20: a staff member opens their profile from the dashboard toolbar and sees it as stored. */
public class ProfileTest extends AppTestBase {

    @Test
    public void staffProfileIconShowsNameContactAndEarning() {
        logIn("2", "staff");
        DashBoardStaffActivity dashboard = start(DashBoardStaffActivity.class);
        settle();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        waitUntil("the profile", () -> current(dashboard) instanceof MyProfileFragment
                && "Ravi Staff".equals(text(dashboard, R.id.textView2)));

        assertEquals("Ravi Staff", text(dashboard, R.id.txtName));
        assertEquals("ravi@glowsalon.test", text(dashboard, R.id.txtEmail));
        assertEquals("91-9876543211", text(dashboard, R.id.txtMobile));
        assertEquals("4 Church Street, Bengaluru", text(dashboard, R.id.txtAddress));
        // Ravi's accepted booking 63 (300) is his earning.
        assertEquals("INR 300", text(dashboard, R.id.tvTotlaAmount));
        assertNotNull(((ImageView) dashboard.findViewById(R.id.imgProfile)).getDrawable());
    }

    private static String text(DashBoardStaffActivity activity, int id) {
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }
}
