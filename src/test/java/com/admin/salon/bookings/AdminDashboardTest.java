package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.AddEditStaffActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.StaffListActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.CustomersFragment;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.DashboardStaffFragment;
import com.admin.salon.fragment.NotificationFragment;
import com.admin.salon.fragment.OurProductsFragment;
import com.admin.salon.fragment.ServiceRequestFragment;
import com.admin.salon.fragment.SettingFragment;
import com.admin.salon.fragment.SettingStaffFragment;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;
import com.admin.salon.fragment.StaffListFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Dashboard, shortcuts, booking row actions, and the admin and staff bottom bars. */
public class AdminDashboardTest extends AppTestBase {

    private DashBoardActivity dashboard;
    private View screen;
    private RecyclerView bookings;

    /**
     * Waiting for the first rows here means every count and row asserted below reads the arrived
     * page rather than an empty adapter.
     */
    @Before
    public void openDashboard() {
        dashboard = adminDashboard();
        // The decor view covers the whole window, so text() also finds views that live inside the
        // dashboard's fragment.
        screen = dashboard.getWindow().getDecorView();
        bookings = dashboard.findViewById(R.id.rvServiceRequest);
        waitUntil("pending bookings", () -> count(bookings) > 0);
    }

    @Test
    public void showsTotalsGreetingAndPendingBookings() {
        assertEquals("5", text(screen, R.id.lblTotalUsersCount));
        assertEquals("2", text(screen, R.id.lblTotalEmployeeCount));
        assertEquals("Hello Glow Salon & Spa", text(screen, R.id.tvSalonName));
        assertEquals("Hair, skin and spa services at the salon or at home.", text(screen, R.id.tvDescription));
        assertEquals(3, count(bookings));
        assertEquals("Priya Sharma", text(row(bookings, 0), R.id.lblUsername));
        assertEquals("Hair Colouring", text(row(bookings, 1), R.id.lblBookedService));
        // The home-service booking offers no support chat to the admin.
        assertEquals(View.GONE, row(bookings, 2).findViewById(R.id.btnSupport).getVisibility());
    }

    @Test
    public void shortcutsOpenBookingsUsersStaffAndAddStaff() {
        dashboard.findViewById(R.id.tvShowAllServiceRequest).performClick();
        settle();
        assertTrue(current(dashboard) instanceof ServiceRequestFragment);
        // Child 3 of the bottom bar is the bookings tab, so the shortcut must both swap the
        // fragment and mark that tab.
        assertTrue(dashboard.bottomBar.getChildAt(3).isSelected());

        // Tab 2 brings back the dashboard fragment (see assertTabs), whose users, staff and
        // add-staff buttons the next taps need.
        tapTab(dashboard.bottomBar, 2);
        dashboard.findViewById(R.id.btnUsers).performClick();
        settle();
        assertTrue(current(dashboard) instanceof CustomersFragment);

        // The back key leaves the customers list so the dashboard's staff button can be found
        // again.
        back(dashboard);
        dashboard.findViewById(R.id.btnEmployee).performClick();
        settle();
        assertTrue(current(dashboard) instanceof StaffListFragment);

        back(dashboard);
        dashboard.findViewById(R.id.btnAddStaff).performClick();
        // next() fails unless the add-staff screen was the activity started last from the
        // dashboard.
        next(dashboard, AddEditStaffActivity.class);
    }

    @Test
    public void bottomBarsOfBothDashboardsSwitchTabs() {
        // The products tab's adapter hands each photo URL to Picasso, which refuses an empty one.
        for (String id : new String[]{"40", "41", "42"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id);
            photo.addProperty("product_photo_url", server.baseUrl() + "uploads/product" + id + ".png");
            server.put("products", photo);
        }
        assertTabs(dashboard, dashboard.bottomBar, NotificationFragment.class, OurProductsFragment.class,
                DashboardFragment.class, ServiceRequestFragment.class, SettingFragment.class);
        // Built in the same test after the admin checks; logIn rewrites the session to staff id 2
        // before this dashboard starts.
        DashBoardStaffActivity staff = staffDashboard();
        assertTabs(staff, staff.bottomBar, NotificationFragment.class, StaffAppointmentHistoryFragment.class,
                DashboardStaffFragment.class, ServiceRequestFragment.class, SettingStaffFragment.class);
    }

    /** Starts on tab 2, then each tap shows its fragment and marks only its own tab. */
    private static void assertTabs(AppCompatActivity host, NiceBottomBar bar, Class<?>... tabs) {
        assertTrue(tabs[2].isInstance(current(host)));
        assertTrue(bar.getChildAt(2).isSelected());
        // Tab 2 is visited last so every tap leaves from another tab. The inner loop checks, case
        // by case, that only the tapped tab is selected.
        for (int tab : new int[]{0, 1, 3, 4, 2}) {
            tapTab(bar, tab);
            assertTrue("tab " + tab, tabs[tab].isInstance(current(host)));
            for (int i = 0; i < tabs.length; i++) assertEquals(i == tab, bar.getChildAt(i).isSelected());
        }
    }

    @Test
    public void acceptsAndRejectsBookingsFromTheirRows() {
        // Row 0 is booking 60; once accepted it leaves the pending list, so the count drops from 3
        // to 2.
        row(bookings, 0).findViewById(R.id.btnAccept).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(bookings) == 2);
        assertEquals("Booking status changed to Accept", lastToast());
        assertEquals("Accept", server.find("bookings", "60").get("booking_status").getAsString());

        // After that removal, row 0 is booking 61, which is why the reject is checked on id 61.
        row(bookings, 0).findViewById(R.id.btnReject).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(bookings) == 1);
        assertEquals("Reject", server.find("bookings", "61").get("booking_status").getAsString());
    }

    @Test
    public void approvesABookingAsCodPaid() {
        // Row 1 is booking 61, whose payment status the COD approval sets to Complete.
        row(bookings, 1).findViewById(R.id.imgMenu).performClick();
        pickMenuItem("Approve COD payment");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("reply", () -> "Booking approved as paid by cash".equals(lastToast()));
        assertEquals("Complete", server.find("bookings", "61").get("confirm_payment_status").getAsString());
    }

    @Test
    public void assignsABookingToAStaffMemberPickedFromTheList() {
        row(bookings, 0).findViewById(R.id.imgMenu).performClick();
        pickMenuItem("Assign to staff");
        // The menu item starts the staff list for a result; Robolectric does not run it, so the
        // test builds that activity from the request's own intent.
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        StaffListActivity picker = start(StaffListActivity.class, request.intent);
        RecyclerView staff = picker.findViewById(R.id.recyclerView);
        waitUntil("staff list", () -> count(staff) == 2);
        // Row 1 of the two staff carries id 3; tapping it finishes the picker with staff_id "3" in
        // its result.
        row(staff, 1).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("3", result.getStringExtra("staff_id"));

        shadowOf(dashboard).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        waitUntil("assigned", () -> "3".equals(server.find("bookings", "60").get("staff_id").getAsString()));
        waitUntil("reply", () -> "Booking assigned to Meera Stylist".equals(lastToast()));
        assertEquals("Meera Stylist", server.find("bookings", "60").get("staff_name").getAsString());
        // The progress overlay must be hidden again once the reply has been handled.
        assertEquals(View.GONE, dashboard.findViewById(R.id.layoutProgressBar).getVisibility());
    }
}
