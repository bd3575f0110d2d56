/*
 * Exercises the holidays list and add form against the test server's "holidays" collection, which
 * starts with two entries. openList and openAdd go through the admin dashboard drawer. The list
 * helper waits for rows, while the add helper returns at once. Dates are entered with pickDate,
 * and the tests check both the text in the date field and the stored "date" value. One test swaps
 * the default Locale and restores it in a finally block.
 */
package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.AddEditHolidaysDetailsActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.HolidaysListActivity;

import org.junit.Test;

import java.util.Locale;

/** The holidays list (drawer Holidays, child 0) lists and deletes; Add Holiday (child 1) picks a date and stores it. */
public class HolidaysTest extends AppTestBase {

    @Test
    public void holidaysListShowsTheStoredHolidaysAndDeletesOne() {
        HolidaysListActivity screen = openList();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Row titles show the weekday of the date in the description; 2025-08-15 is a Friday.
        assertEquals("Friday", text(row(list, 0), R.id.lblTitle));
        assertEquals("2025-08-15", text(row(list, 0), R.id.lblDescription));
        assertEquals("2025-10-02", text(row(list, 1), R.id.lblDescription));

        row(list, 0).findViewById(R.id.btnDeleteItem).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the delete", () -> count(list) == 1);
        assertEquals("Holiday deleted successfully", lastToast());
        // Record 100 is the holiday that was shown in row 0.
        assertNull(server.find("holidays", "100"));
        assertEquals("2025-10-02", text(row(list, 0), R.id.lblDescription));

        row(list, 0).findViewById(R.id.btnDeleteItem).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last holiday shows the no-data layout, so that is waited on instead of a
        // row count.
        waitUntil("the last delete", () -> screen.findViewById(R.id.layoutNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(0, server.list("holidays").size());
    }

    @Test
    public void addHolidayPicksADateStoresItAndTheListShowsIt() {
        AddEditHolidaysDetailsActivity add = openAdd();
        // December is passed as 12, so pickDate takes months counted from 1, as the field text
        // "2025-12-25" below shows.
        pickDate(add.findViewById(R.id.etHolidayDate), 2025, 12, 25);
        assertEquals("2025-12-25", ((EditText) add.findViewById(R.id.etHolidayDate)).getText().toString());
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", add::isFinishing);
        assertEquals("Holiday added successfully", lastToast());

        // A fresh dashboard and list are opened so the new holiday is read back from the server.
        RecyclerView list = openList().findViewById(R.id.recyclerView);
        assertEquals(3, count(list));
        // The new date appears as the third row; 2025-12-25 falls on a Thursday.
        assertEquals("Thursday", text(row(list, 2), R.id.lblTitle));
        assertEquals("2025-12-25", text(row(list, 2), R.id.lblDescription));
    }

    @Test
    public void addHolidayRefusesNoDateAndADateThatIsAlreadyAHoliday() {
        AddEditHolidaysDetailsActivity add = openAdd();
        EditText date = add.findViewById(R.id.etHolidayDate);
        add.findViewById(R.id.btnSubmit).performClick();
        settle();
        // Without a date the field gets an inline error, and the two stored holidays are
        // untouched.
        assertEquals("Please enter date", String.valueOf(date.getError()));
        assertFalse(add.isFinishing());
        assertEquals(2, server.list("holidays").size());

        // 2025-08-15 is already stored, so the save is refused with a toast and the form stays
        // open.
        pickDate(date, 2025, 8, 15);
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the refusal", () -> "This date is already a holiday".equals(lastToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, server.list("holidays").size());
    }

    private HolidaysListActivity openList() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_HOLIDAYS_POSITION, 0);
        HolidaysListActivity list = next(dashboard, HolidaysListActivity.class);
        loaded(list.getWindow().getDecorView(), R.id.recyclerView);
        return list;
    }

    private AddEditHolidaysDetailsActivity openAdd() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_HOLIDAYS_POSITION, 1);
        return next(dashboard, AddEditHolidaysDetailsActivity.class);
    }

    @Test
    public void addHolidaySendsLatinDigitsUnderALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        // The "nu-arab" extension asks for Arabic-Indic digits, so any number formatting that
        // follows the default locale would yield non-Latin digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            AddEditHolidaysDetailsActivity add = openAdd();
            pickDate(add.findViewById(R.id.etHolidayDate), 2025, 12, 25);
            add.findViewById(R.id.btnSubmit).performClick();
            waitUntil("the save", add::isFinishing);
        } finally {
            // Restoring in finally keeps a failing step from leaving the altered default for later
            // tests.
            Locale.setDefault(before);
        }
        assertEquals("Holiday added successfully", lastToast());
        assertEquals(3, server.list("holidays").size());
        // The stored date must still use Latin digits, so the request is formatted independently
        // of the default locale.
        assertEquals("2025-12-25", server.list("holidays").get(2).getAsJsonObject().get("date").getAsString());
    }
}
