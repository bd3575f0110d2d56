/*
 * Checks the appointment history screen, reached by two routes. The drawer entry starts
 * StaffAppointmentHistoryActivity from either dashboard, and bottom tab 1 of the staff dashboard
 * shows the same fragment inside the dashboard. history finds the fragment in whichever host holds
 * it, so both routes share the row and total readers. The tests compare totals and rows with the
 * server's bookings and narrow them with the from/to date pickers. They also stop the server to
 * check that a failed reload leaves no rows behind.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.StaffAppointmentHistoryActivity;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Appointment history: the drawer entry (own activity) of both dashboards and the staff's "My Earning" tab. */
public class StaffAppointmentHistoryTest extends StaffTestBase {

    private static View history(AppCompatActivity host) {
        return shown(host, StaffAppointmentHistoryFragment.class).getView();
    }

    /** The drawer's "Staff Appointment History" entry (group 12 of both dashboards) opens its own activity. */
    private View historyFromDrawer(AppCompatActivity dashboard) {
        tapDrawer(dashboard, 12, -1);
        // next gives the started activity, so the title is read from that host rather than from
        // the dashboard.
        StaffAppointmentHistoryActivity host = next(dashboard, StaffAppointmentHistoryActivity.class);
        View screen = history(host);
        assertEquals("Staff Appointment History", toolbarTitle(host));
        return screen;
    }

    @Test
    public void drawerEntryOpensAllBookingsForTheAdminAndTheOwnForTheStaff() {
        View screen = historyFromDrawer(adminDashboard());
        RecyclerView list = screen.findViewById(R.id.rvStaffEarning);
        // The admin sees all five stored bookings. Rows arrive asynchronously, so the count is
        // polled.
        waitUntil("all bookings", () -> count(list) == 5);
        assertEquals("INR 300", text(screen, R.id.tvEaningAmount));
        assertEquals("3 USERS", text(screen, R.id.tvTotalUsers));

        // The same drawer entry on the staff dashboard lists only that staff member's two
        // bookings.
        View own = historyFromDrawer(staffDashboard());
        assertEquals(2, rows(own.findViewById(R.id.rvStaffEarning), 2).size());
        assertEquals("2 SERVICES", text(own, R.id.tvTotalServices));
    }

    @Test
    public void staffSeesOwnBookingsInMyEarningFilteredByDates() {
        DashBoardStaffActivity dashboard = staffDashboard();
        tapTab(dashboard.bottomBar, 1);
        View screen = history(dashboard);
        assertEquals("My Earning", toolbarTitle(dashboard));
        List<View> rows = rows(screen.findViewById(R.id.rvStaffEarning), 2);
        assertEquals(Arrays.asList("Arjun Rao", "Arjun Rao"), texts(rows, R.id.lblName));
        assertEquals(Arrays.asList("Hair, Hair Colouring", "Hair, Haircut"), texts(rows, R.id.lblDesc));
        // The total is not the sum of the rows. These two rows show 1500 and 300, yet the total
        // below is 300, and later the 1500 row alone totals 0.
        assertEquals(Arrays.asList("INR 1500", "INR 300"), texts(rows, R.id.lblEarning));
        assertEquals("INR 300", text(screen, R.id.tvEaningAmount));
        assertEquals("2 SERVICES", text(screen, R.id.tvTotalServices));

        View noData = screen.findViewById(R.id.layoutNoDataFound);
        // A range starting on day 3 of month 7 holds neither booking, so the no-data layout
        // appears.
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 7, 3);
        pickDate(screen.findViewById(R.id.etToDate), 2025, 7, 31);
        waitUntil("no bookings", () -> noData.getVisibility() == View.VISIBLE);
        // Changing only the from date triggers a reload, so one field change is enough to refetch.
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 7, 1);
        waitUntil("July only", () -> text(screen, R.id.tvTotalServices).equals("1 SERVICES"));
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("INR 0", text(screen, R.id.tvEaningAmount));
        // The label echoes the chosen range as yyyy-MM-dd to yyyy-MM-dd.
        assertEquals("2025-07-01 to 2025-07-31", text(screen, R.id.lblDisplayDate));
        assertEquals(Arrays.asList("INR 1500"), texts(rows(screen.findViewById(R.id.rvStaffEarning), 1), R.id.lblEarning));
    }

    @Test
    public void aRangeThatFailsLeavesNoOldRowsShown() {
        DashBoardStaffActivity dashboard = staffDashboard();
        tapTab(dashboard.bottomBar, 1);
        View screen = history(dashboard);
        RecyclerView list = screen.findViewById(R.id.rvStaffEarning);
        rows(list, 2);
        // Stopping the server makes the reload caused by the next date picks fail.
        server.stop();
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 7, 1);
        pickDate(screen.findViewById(R.id.etToDate), 2025, 7, 31);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        // Scrolling and settling force a layout pass. Zero children then means the adapter kept no
        // rows from before the failure.
        list.scrollBy(0, 50);
        settle();
        assertEquals(0, list.getChildCount());
    }
}
