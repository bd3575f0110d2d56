/*
 * Tests the staff dashboard through its booking list. The @Before step opens it as staff and waits
 * until three bookings and the earning text are loaded, so every test starts from that state.
 * Tests then accept a booking and check the server record, check that only the home-service row
 * offers support and that it opens its chat, and confirm two row dialogs back to back.
 */
package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Staff dashboard with its row actions and the support button (the staff bottom bar: AdminDashboardTest). */
public class StaffDashboardTest extends AppTestBase {

    private DashBoardStaffActivity dashboard;
    private View screen;
    private RecyclerView bookings;

    @Before
    public void openDashboard() {
        dashboard = staffDashboard();
        screen = dashboard.getWindow().getDecorView();
        bookings = dashboard.findViewById(R.id.rvServiceRequest);
        // The booking list and the profile header load separately, so both are awaited. Tests
        // index rows 0 to 2 and read the earning text straight away.
        waitUntil("bookings", () -> count(bookings) == 3);
        waitUntil("profile", () -> text(screen, R.id.tvTotalEarning).length() > 0);
    }

    @Test
    public void showsProfileEarningAndAcceptsABooking() {
        assertEquals("Hello Ravi Staff", text(screen, R.id.tvUsername));
        assertEquals("Hair | Haircut, Hair Colouring", text(screen, R.id.tvDescription));
        assertEquals("Total Earning : INR 300", text(screen, R.id.tvTotalEarning));

        row(bookings, 0).findViewById(R.id.btnAccept).performClick();
        // Confirming the dialog sends the accept. Booking 60 must then hold status Accept and
        // staff_id 2, the logged-in staff member.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(bookings) == 2);
        assertEquals("Accept", server.find("bookings", "60").get("booking_status").getAsString());
        assertEquals("2", server.find("bookings", "60").get("staff_id").getAsString());
    }

    @Test
    public void supportButtonOpensTheBookingChat() {
        // Row 0 hides its support button, while row 2, the Facial booking, shows one.
        assertEquals(View.GONE, row(bookings, 0).findViewById(R.id.btnSupport).getVisibility());
        View homeService = row(bookings, 2);
        assertEquals("Facial", text(homeService, R.id.lblBookedService));
        homeService.findViewById(R.id.btnSupport).performClick();
        SupportActivity chat = next(dashboard, SupportActivity.class);
        assertEquals("62", chat.getIntent().getStringExtra("booking_id"));
        assertEquals("Facial", text(chat.getWindow().getDecorView(), R.id.lblTitle));
    }

    @Test
    public void twoQuickConfirmationsEachRemoveTheirOwnBooking() {
        String kept = text(row(bookings, 2), R.id.lblBookedService);
        // Both row views are captured before anything is removed. Each dialog must therefore act
        // on the booking it was opened for, and only the third booking may remain.
        View first = row(bookings, 0), second = row(bookings, 1);
        first.findViewById(R.id.btnAccept).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        second.findViewById(R.id.btnReject).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("both rows removed", () -> count(bookings) == 1);
        settle();
        assertEquals(1, count(bookings));
        assertEquals(kept, text(row(bookings, 0), R.id.lblBookedService));
    }
}
