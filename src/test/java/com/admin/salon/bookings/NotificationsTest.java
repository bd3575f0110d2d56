package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.NotificationFragment;

import org.junit.Test;

/** J18 notifications tab (bottom tab 0) for admin and staff. */
public class NotificationsTest extends AppTestBase {

    private static void showsNotifications(AppCompatActivity host, NiceBottomBar bar) {
        tapTab(bar, 0);
        View tab = shown(host, NotificationFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil("notifications", () -> count(list) > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutNoDataFound).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals("Notification", toolbarTitle(host));
    }

    @Test
    public void adminAndStaffSeeNotifications() {
        DashBoardActivity admin = adminDashboard();
        showsNotifications(admin, admin.bottomBar);
        DashBoardStaffActivity staff = staffDashboard();
        showsNotifications(staff, staff.bottomBar);
    }
}
