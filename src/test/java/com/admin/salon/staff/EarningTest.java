/*
 * Tests the admin earning screen, drawer group 8, against the test server's staff and booking
 * data. Totals and per-staff rows are shown on open. Picking both dates reloads them for that
 * range, while one date alone changes nothing. The first test also deletes and restores the staff
 * through the server to check the no-data panel, then opens a profile from a row. The second stops
 * the server to check that a failed range reload leaves no rows.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.EarningFragment;
import com.admin.salon.fragment.MyProfileFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Earnings of all staff (admin drawer Earning), filtered by booking dates. */
public class EarningTest extends StaffTestBase {

    @Test
    public void earningShowsTotalsAndStaffRowsForThePickedDates() throws Exception {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 8, -1);
        View screen = shown(dashboard, EarningFragment.class).getView();
        assertEquals("Earning", toolbarTitle(dashboard));
        RecyclerView list = screen.findViewById(R.id.rvStaffEarning);
        List<View> rows = rows(list, 2);
        assertEquals("INR 300", text(screen, R.id.tvEaningAmount));
        assertEquals("5 SERVICES", text(screen, R.id.tvTotalServices));
        assertEquals("3 USERS", text(screen, R.id.tvTotalUsers));
        assertEquals(Arrays.asList("Ravi Staff", "Meera Stylist"), texts(rows, R.id.lblName));
        // Only the first staff row has an earning, and the total of INR 300 equals it.
        assertEquals(Arrays.asList("INR 300", "INR 0"), texts(rows, R.id.lblEarning));

        // One date alone changes nothing; the second one asks for the range.
        pickDate(screen.findViewById(R.id.etToDate), 2025, 6, 30);
        assertEquals("5 SERVICES", text(screen, R.id.tvTotalServices));
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 6, 16);
        // Between 2025-06-16 and 2025-06-30 one service by one user falls in range, with no
        // earning.
        waitUntil("range totals", () -> text(screen, R.id.tvTotalServices).equals("1 SERVICES"));
        assertEquals("2025-06-16 to 2025-06-30", text(screen, R.id.lblDisplayDate));
        assertEquals("INR 0", text(screen, R.id.tvEaningAmount));
        assertEquals("1 USERS", text(screen, R.id.tvTotalUsers));

        // with no staff a range shows the no-data panel; once they are back, the next range shows rows without it
        JsonObject ravi = server.find("staff", "2"), meera = server.find("staff", "3");
        // The delete endpoint is called directly, so the staff disappear without the UI; the saved
        // objects are put back afterwards.
        fetch(server.baseUrl() + "salon/admin/staff/delete_staff?selected_val=2,3");
        View noData = screen.findViewById(R.id.layoutNoDataFound);
        // With the to-date still set, changing the from-date alone triggers a new range request.
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 6, 1);
        waitUntil("no staff", () -> noData.getVisibility() == View.VISIBLE);
        server.put("staff", ravi);
        server.put("staff", meera);
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 6, 16);
        waitUntil("staff again", () -> text(screen, R.id.tvTotalServices).equals("1 SERVICES"));
        // The panel must hide again once rows come back.
        assertEquals(View.GONE, noData.getVisibility());

        rows(list, 2).get(0).performClick();
        MyProfileFragment profile = shown(dashboard, MyProfileFragment.class);
        waitUntil("profile", () -> text(profile.getView(), R.id.textView2).equals("Ravi Staff"));
        // The profile opened from the row shows the same earning as that row.
        assertEquals("INR 300", text(profile.getView(), R.id.tvTotlaAmount));
    }

    @Test
    public void aRangeThatFailsLeavesNoOldRowsShown() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 8, -1);
        View screen = shown(dashboard, EarningFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.rvStaffEarning);
        rows(list, 2);
        // Stopping the server makes the next range request fail.
        server.stop();
        pickDate(screen.findViewById(R.id.etToDate), 2025, 6, 30);
        pickDate(screen.findViewById(R.id.etFromDate), 2025, 6, 16);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        // Scrolling and settling forces a layout pass, so any rows still bound to the adapter
        // would appear as children.
        list.scrollBy(0, 50);
        settle();
        assertEquals(0, list.getChildCount());
    }
}
