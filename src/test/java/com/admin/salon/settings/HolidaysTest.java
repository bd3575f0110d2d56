package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.AddEditHolidaysDetailsActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.HolidaysListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J50 and J51: the holidays list (drawer Holidays, child 0) lists and deletes; Add Holiday (child 1) picks a date and stores it. */
public class HolidaysTest extends AppTestBase {

    @Test
    public void holidaysListShowsTheStoredHolidaysAndDeletesOne() {
        HolidaysListActivity list = openList();
        assertEquals("Friday", rowText(list, 0, R.id.lblTitle));
        assertEquals("2025-08-15", rowText(list, 0, R.id.lblDescription));
        assertEquals("2025-10-02", rowText(list, 1, R.id.lblDescription));

        row(list, 0).findViewById(R.id.btnDeleteItem).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Holiday deleted successfully", lastToast());
        assertNull(server.find("holidays", "100"));
        settle();
        assertEquals("2025-10-02", rowText(list, 0, R.id.lblDescription));

        row(list, 0).findViewById(R.id.btnDeleteItem).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the last delete", () -> list.findViewById(R.id.layoutNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(0, server.list("holidays").size());
    }

    @Test
    public void addHolidayPicksADateStoresItAndTheListShowsIt() {
        AddEditHolidaysDetailsActivity add = openAdd();
        pickDate(add, 2025, 11, 25);
        assertEquals("2025-12-25", ((EditText) add.findViewById(R.id.etHolidayDate)).getText().toString());
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", add::isFinishing);
        assertEquals("Holiday added successfully", lastToast());

        HolidaysListActivity list = openList();
        assertEquals(3, rows(list).getAdapter().getItemCount());
        assertEquals("Thursday", rowText(list, 2, R.id.lblTitle));
        assertEquals("2025-12-25", rowText(list, 2, R.id.lblDescription));
    }

    @Test
    public void addHolidayRefusesNoDateAndADateThatIsAlreadyAHoliday() {
        AddEditHolidaysDetailsActivity add = openAdd();
        EditText date = add.findViewById(R.id.etHolidayDate);
        add.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter date", String.valueOf(date.getError()));
        assertFalse(add.isFinishing());
        assertEquals(2, server.list("holidays").size());

        pickDate(add, 2025, 7, 15);
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the refusal", () -> "This date is already a holiday".equals(lastToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, server.list("holidays").size());
    }

    private DashBoardActivity dashboard() {
        logIn("1", "admin");
        return start(DashBoardActivity.class);
    }

    private HolidaysListActivity openList() {
        DashBoardActivity dashboard = dashboard();
        tapDrawer(dashboard, dashboard.GROUP_HOLIDAYS_POSITION, 0);
        HolidaysListActivity list = next(dashboard, HolidaysListActivity.class);
        waitUntil("the holidays", () -> rows(list).getAdapter() != null && rows(list).getChildCount() > 0);
        return list;
    }

    private AddEditHolidaysDetailsActivity openAdd() {
        DashBoardActivity dashboard = dashboard();
        tapDrawer(dashboard, dashboard.GROUP_HOLIDAYS_POSITION, 1);
        return next(dashboard, AddEditHolidaysDetailsActivity.class);
    }

    /** Taps the date field and sets the picker's date (month from 0), as the user does. */
    private static void pickDate(AddEditHolidaysDetailsActivity add, int year, int month, int day) {
        add.findViewById(R.id.etHolidayDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView rows(HolidaysListActivity list) {
        return list.findViewById(R.id.recyclerView);
    }

    private static View row(HolidaysListActivity list, int position) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(HolidaysListActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
