/*
 * Checks the notifications tab on both dashboards. The shared helper opens bottom tab 0 on the
 * given host and waits for the list to fill. It then compares each row, in order, with the
 * server's notifications meant for that user, and checks that the empty-state and progress layouts
 * are hidden. The admin runs as user "1" and the staff member as "2", so one set of server data
 * serves both. A second test covers back navigation out of the tab and the toolbar user button
 * that opens the profile.
 */
package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.DashboardStaffFragment;
import com.admin.salon.fragment.MyProfileFragment;
import com.admin.salon.fragment.NotificationFragment;
import com.google.gson.JsonElement;

import org.junit.Test;

/** Notifications tab (bottom tab 0) for admin and staff. */
public class NotificationsTest extends AppTestBase {

    /** One row per notification the stand-in holds for the user, showing its title and time. */
    private void showsNotifications(AppCompatActivity host, NiceBottomBar bar, String userId) {
        tapTab(bar, 0);
        View tab = shown(host, NotificationFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Waiting for a non-zero count first keeps the row checks from running against a list that
        // has not finished loading.
        waitUntil("notifications", () -> count(list) > 0);
        int i = 0;
        for (JsonElement n : server.list("notifications")) {
            String owner = n.getAsJsonObject().get("user_id").getAsString();
            // A notification with an empty user_id counts for every user. One with a different
            // non-empty id is skipped without advancing i, so rows and matched notifications stay
            // aligned.
            if (!owner.isEmpty() && !owner.equals(userId)) continue;
            assertEquals(n.getAsJsonObject().get("title").getAsString(), text(row(list, i), R.id.lblTitle));
            assertEquals(n.getAsJsonObject().get("created_on").getAsString(), text(row(list, i++), R.id.lblTime));
        }
        // i ends as the number of notifications that passed the filter, so this also fails if the
        // screen shows more rows than matched.
        assertEquals(i, count(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutNoDataFound).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals("Notification", toolbarTitle(host));
    }

    @Test
    public void adminAndStaffSeeNotifications() {
        DashBoardActivity admin = adminDashboard();
        showsNotifications(admin, admin.bottomBar, "1");
        DashBoardStaffActivity staff = staffDashboard();
        showsNotifications(staff, staff.bottomBar, "2");
    }

    @Test
    public void staffOpensTheProfileFromNotificationsAndBackLeavesThem() {
        DashBoardStaffActivity staff = staffDashboard();
        tapTab(staff.bottomBar, 0);
        shown(staff, NotificationFragment.class);
        // Back from the notifications tab must bring back the staff home fragment rather than
        // close the activity.
        back(staff);
        assertTrue(current(staff) instanceof DashboardStaffFragment);

        tapTab(staff.bottomBar, 0);
        shown(staff, NotificationFragment.class);
        staff.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        settle();
        View profile = shown(staff, MyProfileFragment.class).getView();
        waitUntil("the profile", () -> "Ravi Staff".equals(text(profile, R.id.textView2)));
    }
}
