package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.NotificationFragment;

import org.junit.Test;

/** J18 notifications tab (bottom tab 0) for admin and staff. */
public class NotificationsTest extends BookingTestBase {

    private void showsNotifications(AppCompatActivity host, NiceBottomBar bar) {
        bar.getChildAt(0).performClick();
        settle();
        assertTrue(current(host) instanceof NotificationFragment);
        View tab = current(host).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil("notifications", () -> count(list) > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutNoDataFound).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals("Notification", ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void adminSeesNotifications() {
        logIn("1", "admin");
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        showsNotifications(dashboard, dashboard.bottomBar);
    }

    @Test
    public void staffSeesNotifications() {
        logIn("2", "staff");
        DashBoardStaffActivity dashboard = start(DashBoardStaffActivity.class);
        showsNotifications(dashboard, dashboard.bottomBar);
    }
}
