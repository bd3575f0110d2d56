package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.fragment.DashboardStaffFragment;
import com.admin.salon.fragment.ServiceRequestFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Bookings tab (ServiceRequestFragment, bottom tab 3) and its row actions under both hosts. */
public class BookingsTabTest extends AppTestBase {

    private RecyclerView bookings;

    /**
     * Waiting for the exact expected count rather than any rows keeps a test from reading a list
     * that is only partly loaded.
     */
    private View openTab(AppCompatActivity host, NiceBottomBar bar, int expected) {
        tapTab(bar, 3);
        View tab = shown(host, ServiceRequestFragment.class).getView();
        bookings = tab.findViewById(R.id.rvServiceRequest);
        waitUntil("bookings", () -> count(bookings) == expected);
        return tab;
    }

    @Test
    public void listsSearchesAndReloadsWhenTheSearchIsCleared() {
        DashBoardActivity dashboard = adminDashboard();
        View tab = openTab(dashboard, dashboard.bottomBar, 5);
        assertEquals("Neha Gupta", text(row(bookings, 4), R.id.lblUsername));

        EditText search = tab.findViewById(R.id.txtSearch);
        search.setText("facial");
        tab.findViewById(R.id.btnSearch).performClick();
        waitUntil("search hits", () -> count(bookings) == 1);
        assertEquals("Facial", text(row(bookings, 0), R.id.lblBookedService));

        search.setText("");
        // Clearing the text alone, without pressing search, is enough to bring back all five
        // bookings.
        waitUntil("full list again", () -> count(bookings) == 5);
        assertEquals(View.GONE, tab.findViewById(R.id.layoutNoDataFound).getVisibility());

        search.setText("pedicure");
        // The enter key in the field starts a search just as the button does; no hits shows the
        // no-data layout.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("no hits", () -> count(bookings) == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNoDataFound).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // With its id removed, each copy of booking 60 is put as another booking: 5 + 9 = 14 in
        // all, so the first page holds 10 and the second holds 4.
        for (int i = 0; i < 9; i++) {
            JsonObject booking = server.find("bookings", "60");
            booking.remove("id");
            booking.addProperty("user_name", "Guest " + i);
            server.put("bookings", booking);
        }
        DashBoardActivity dashboard = adminDashboard();
        openTab(dashboard, dashboard.bottomBar, 10);
        // Bringing row 9, the last of the first page, into view is what makes the tab ask for the
        // next page; Guest 8 then ends up at position 13.
        row(bookings, 9);
        waitUntil("second page", () -> count(bookings) == 14);
        assertEquals("Guest 8", text(row(bookings, 13), R.id.lblUsername));
    }

    @Test
    public void staffPutsAnAcceptedBookingBackOnWaiting() {
        JsonObject accepted = new JsonObject();
        accepted.addProperty("id", "61");
        accepted.addProperty("booking_status", "Accept");
        server.put("bookings", accepted);
        DashBoardStaffActivity dashboard = staffDashboard();
        openTab(dashboard, dashboard.bottomBar, 5);

        View row = row(bookings, 1);
        assertEquals("Arjun Rao", text(row, R.id.lblUsername));
        row.findViewById(R.id.btnWaiting).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(bookings) == 4);
        assertEquals("Waiting", server.find("bookings", "61").get("booking_status").getAsString());
        assertEquals("Booking status changed to Waiting", lastToast());
    }

    @Test
    public void aFailedStatusUpdateKeepsTheRow() {
        DashBoardActivity dashboard = adminDashboard();
        View tab = openTab(dashboard, dashboard.bottomBar, 5);
        server.stop();

        row(bookings, 0).findViewById(R.id.btnReject).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        // The rejected row stays (still 5) and the progress overlay is hidden again after the
        // failure.
        assertEquals(5, count(bookings));
        assertEquals(View.GONE, tab.findViewById(R.id.layoutProgressBar).getVisibility());
    }

    @Test
    public void aFailedNextPageTakesItsLoaderRowBack() {
        for (int i = 0; i < 9; i++) {
            JsonObject booking = server.find("bookings", "60");
            booking.remove("id");
            server.put("bookings", booking);
        }
        DashBoardActivity dashboard = adminDashboard();
        openTab(dashboard, dashboard.bottomBar, 10);
        // Stopped after the first page of ten, so the next-page request fails. The loader row the
        // scroll adds (11 rows) must be taken back, leaving 10.
        server.stop();
        row(bookings, 9);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        assertEquals(10, count(bookings));
    }

    @Test
    public void staffLeavesTheBookingsTabByTheToolbarBack() {
        DashBoardStaffActivity dashboard = staffDashboard();
        View tab = openTab(dashboard, dashboard.bottomBar, 5);
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, so tapping each ImageButton child
        // presses it; the staff host then shows its dashboard fragment again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
        assertTrue(current(dashboard) instanceof DashboardStaffFragment);
    }
}
