package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.StaffAppointmentHistoryActivity;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** J39 appointment history: admin drawer entry (own activity) and the staff's "My Earning" tab. */
public class StaffAppointmentHistoryTest extends StaffTestBase {

    private static View history(AppCompatActivity host) {
        return shown(host, StaffAppointmentHistoryFragment.class).getView();
    }

    @Test
    public void adminOpensTheHistoryFromTheDrawer() {
        DashBoardActivity dashboard = adminDashboard();
        drawerGroup(dashboard, 12);
        StaffAppointmentHistoryActivity host = next(dashboard, StaffAppointmentHistoryActivity.class);
        View screen = history(host);
        assertEquals("Staff Appointment History", toolbarTitle(host));
        RecyclerView list = screen.findViewById(R.id.rvStaffEarning);
        waitUntil("all bookings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("INR 300", text(screen, R.id.tvEaningAmount));
        assertEquals("3 USERS", text(screen, R.id.tvTotalUsers));
    }

    @Test
    public void staffSeesOwnBookingsInMyEarningFilteredByDates() {
        DashBoardStaffActivity dashboard = staffDashboard();
        dashboard.bottomBar.getChildAt(1).performClick();
        View screen = history(dashboard);
        assertEquals("My Earning", toolbarTitle(dashboard));
        List<View> rows = rows(screen.findViewById(R.id.rvStaffEarning), 2);
        assertEquals(Arrays.asList("Arjun Rao", "Arjun Rao"), texts(rows, R.id.lblName));
        assertEquals(Arrays.asList("Hair, Hair Colouring", "Hair, Haircut"), texts(rows, R.id.lblDesc));
        assertEquals(Arrays.asList("INR 1500", "INR 300"), texts(rows, R.id.lblEarning));
        assertEquals("INR 300", text(screen, R.id.tvEaningAmount));
        assertEquals("2 SERVICES", text(screen, R.id.tvTotalServices));

        screen.findViewById(R.id.etFromDate).performClick();
        pickDate(2025, 7, 1);
        screen.findViewById(R.id.etToDate).performClick();
        pickDate(2025, 7, 31);
        waitUntil("July only", () -> text(screen, R.id.tvTotalServices).equals("1 SERVICES"));
        assertEquals("INR 0", text(screen, R.id.tvEaningAmount));
        assertEquals("2025-07-01 to 2025-07-31", text(screen, R.id.lblDisplayDate));
        assertEquals(Arrays.asList("INR 1500"), texts(rows(screen.findViewById(R.id.rvStaffEarning), 1), R.id.lblEarning));
    }

    @Test
    public void staffDrawerEntryOpensTheHistoryOfTheStaffMember() {
        DashBoardStaffActivity dashboard = staffDashboard();
        drawerGroup(dashboard, 12);
        StaffAppointmentHistoryActivity host = next(dashboard, StaffAppointmentHistoryActivity.class);
        View screen = history(host);
        assertEquals("Staff Appointment History", toolbarTitle(host));
        assertEquals(2, rows(screen.findViewById(R.id.rvStaffEarning), 2).size());
        assertEquals("2 SERVICES", text(screen, R.id.tvTotalServices));
    }
}
