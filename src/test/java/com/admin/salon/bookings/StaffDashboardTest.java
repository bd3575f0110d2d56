package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.SupportActivity;
import com.admin.salon.fragment.DashboardStaffFragment;
import com.admin.salon.fragment.NotificationFragment;
import com.admin.salon.fragment.ServiceRequestFragment;
import com.admin.salon.fragment.SettingStaffFragment;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;

import org.junit.Test;

/** J40 staff dashboard with its row actions, J15 the support button, and the staff bottom bar. */
public class StaffDashboardTest extends BookingTestBase {

    private DashBoardStaffActivity dashboard;
    private RecyclerView bookings;

    private void openDashboard() {
        logIn("2", "staff");
        dashboard = start(DashBoardStaffActivity.class);
        bookings = dashboard.findViewById(R.id.rvServiceRequest);
        waitUntil("bookings", () -> count(bookings) == 3);
        waitUntil("profile", () -> ((TextView) dashboard.findViewById(R.id.tvTotalEarning)).length() > 0);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileEarningAndAcceptsABooking() {
        openDashboard();
        assertEquals("Hello Ravi Staff", text(R.id.tvUsername));
        assertEquals("Hair | Haircut, Hair Colouring", text(R.id.tvDescription));
        assertEquals("Total Earning : INR 300", text(R.id.tvTotalEarning));

        row(bookings, 0).findViewById(R.id.btnAccept).performClick();
        confirm();
        waitUntil("row removed", () -> count(bookings) == 2);
        assertEquals("Accept", server.find("bookings", "60").get("booking_status").getAsString());
        assertEquals("2", server.find("bookings", "60").get("staff_id").getAsString());
    }

    @Test
    public void supportButtonOpensTheBookingChat() {
        openDashboard();
        assertEquals(View.GONE, row(bookings, 0).findViewById(R.id.btnSupport).getVisibility());
        View homeService = row(bookings, 2);
        assertEquals("Facial", ((TextView) homeService.findViewById(R.id.lblBookedService)).getText().toString());
        homeService.findViewById(R.id.btnSupport).performClick();
        SupportActivity chat = next(dashboard, SupportActivity.class);
        assertEquals("62", chat.getIntent().getStringExtra("booking_id"));
        assertEquals("Facial", ((TextView) chat.findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void supportIsOfferedOnlyToStaff() {
        logIn("1", "admin");
        DashBoardActivity admin = start(DashBoardActivity.class);
        RecyclerView adminBookings = admin.findViewById(R.id.rvServiceRequest);
        waitUntil("bookings", () -> count(adminBookings) == 3);
        assertEquals(View.GONE, row(adminBookings, 2).findViewById(R.id.btnSupport).getVisibility());
    }

    @Test
    public void bottomBarSwitchesTabs() {
        openDashboard();
        Class<?>[] tabs = {NotificationFragment.class, StaffAppointmentHistoryFragment.class, DashboardStaffFragment.class,
                ServiceRequestFragment.class, SettingStaffFragment.class};
        for (int tab : new int[]{0, 1, 3, 4, 2}) {
            dashboard.bottomBar.getChildAt(tab).performClick();
            settle();
            assertTrue("tab " + tab, tabs[tab].isInstance(current(dashboard)));
            for (int i = 0; i < tabs.length; i++) assertEquals(i == tab, dashboard.bottomBar.getChildAt(i).isSelected());
        }
    }
}
