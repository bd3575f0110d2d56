/*
 * Exercises the admin's staff list in two hosts. One is the drawer's staff list fragment; the
 * other is StaffListActivity, which the Assign to staff menu of a home booking row starts so a
 * staff member can be picked. Tests drive row taps, the More menu's Delete, long-press selection
 * with its action bar, and paging, reading the server's stored staff records after each change.
 * addTenStaff adds copies of a stored record so the list spans more pages, and openTwoPagePicker
 * builds on it. Some tests stop the server or delete a record behind the app to make its next call
 * fail.
 */
package com.admin.salon.staff;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.StaffListActivity;
import com.admin.salon.adapter.StaffListAdapter;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.MyProfileFragment;
import com.admin.salon.fragment.StaffListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Staff list (drawer Staff > list) and the standalone staff list opened to assign a booking. */
public class StaffListTest extends StaffTestBase {

    private StaffListFragment openStaffList(DashBoardActivity dashboard) {
        // Drawer group 7, child 0 opens the staff list fragment.
        tapDrawer(dashboard, 7, 0);
        return shown(dashboard, StaffListFragment.class);
    }

    @Test
    public void staffListShowsTheStaffAndARowTapOpensTheProfile() {
        DashBoardActivity dashboard = adminDashboard();
        StaffListFragment staffList = openStaffList(dashboard);
        assertEquals("Staff", toolbarTitle(dashboard));
        List<View> rows = rows(staffList.getView().findViewById(R.id.recyclerView), 2);
        assertEquals(Arrays.asList("Ravi Staff", "Meera Stylist"), texts(rows, R.id.lblName));
        assertEquals(Arrays.asList("Hair", "Skin, Spa"), texts(rows, R.id.lblDesc));

        // Tapping a row without any selection opens that staff member's profile. Its fields load
        // later, so the name is polled.
        rows.get(1).performClick();
        MyProfileFragment profile = shown(dashboard, MyProfileFragment.class);
        waitUntil("profile", () -> text(profile.getView(), R.id.textView2).equals("Meera Stylist"));
        assertEquals("meera@glowsalon.test", text(profile.getView(), R.id.txtEmail));
        assertEquals("INR 0", text(profile.getView(), R.id.tvTotlaAmount));
    }

    @Test
    public void deletingAStaffMemberAndBulkStatusChangeReachTheServer() {
        DashBoardActivity dashboard = adminDashboard();
        RecyclerView list = openStaffList(dashboard).getView().findViewById(R.id.recyclerView);
        // The action bar appears only while at least one row is selected.
        View layoutActions = current(dashboard).getView().findViewById(R.id.layoutActions);

        rows(list, 2).get(1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("delete", () -> "Staff deleted successfully".equals(lastToast()));
        // Staff 3 is gone from the server, and the list reloads with one row.
        assertNull(server.find("staff", "3"));
        assertEquals(Arrays.asList("Ravi Staff"), texts(rows(list, 1), R.id.lblName));

        // A long press selects the row; while a selection exists a tap toggles it instead of opening the profile.
        rows(list, 1).get(0).performLongClick();
        assertEquals(View.VISIBLE, layoutActions.getVisibility());
        // Once a selection exists, a tap toggles it off. The last selection cleared hides the bar,
        // and no profile opens.
        rows(list, 1).get(0).performClick();
        settle();
        assertEquals(View.GONE, layoutActions.getVisibility());
        assertTrue(current(dashboard) instanceof StaffListFragment);
        rows(list, 1).get(0).performLongClick();
        // The server keeps staff 2 after this button and marks it SUSPENDED rather than removing
        // it.
        current(dashboard).getView().findViewById(R.id.btnDeleteAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("suspended", () -> server.find("staff", "2").get("status").getAsString().equals("SUSPENDED"));
    }

    @Test
    public void standaloneStaffListDeletesAndReturnsThePickedStaff() {
        DashBoardActivity dashboard = adminDashboard();
        DashboardFragment home = shown(dashboard, DashboardFragment.class);
        RecyclerView bookings = home.getView().findViewById(R.id.rvServiceRequest);
        // Assign to staff on the first home booking opens the picker activity.
        rows(bookings, 3).get(0).findViewById(R.id.imgMenu).performClick();
        pickMenuItem("Assign to staff");
        StaffListActivity picker = next(dashboard, StaffListActivity.class);
        assertEquals("Staff", toolbarTitle(picker));
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        List<View> rows = rows(list, 2);
        assertEquals(Arrays.asList("Ravi Staff", "Meera Stylist"), texts(rows, R.id.lblName));

        rows.get(1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("delete", () -> "Staff deleted successfully".equals(lastToast()));
        assertNull(server.find("staff", "3"));
        rows = rows(list, 1);
        assertEquals(Arrays.asList("Ravi Staff"), texts(rows, R.id.lblName));

        // In the picker, a tap ends the activity with result code 1001 and the picked staff's id
        // as the staff_id extra.
        rows.get(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1001, shadowOf(picker).getResultCode());
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("staff_id"));
    }

    @Test
    public void selectAllWhileTheNextPageIsOutSelectsTheStaffOnlyAndAsksForThePageOnce() throws Exception {
        // Twelve staff are stored, so the first page shows 10 and another page remains.
        addTenStaff();
        DashBoardActivity dashboard = adminDashboard();
        View screen = openStaffList(dashboard).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil("first page", () -> count(list) == 10);
        selectAllWhileTheNextPageIsOut(screen, list);
        // With 12 staff stored, a count of 11 is the ten first-page rows plus one more item while
        // the page is out. Only the 10 staff are counted as selected, and 10 ids are joined with
        // commas.
        assertEquals(11, count(list));
        StaffListAdapter adapter = (StaffListAdapter) list.getAdapter();
        assertEquals(10, adapter.selectedItemCount());
        assertEquals(10, adapter.getSelectedIds().split(",").length);
    }

    /** Ten more staff (Trainee 0 to 9), so the list has another page. */
    private void addTenStaff() {
        // Each pass reads staff 2 again, drops its id and renames it, so ten records are added,
        // making twelve in all, as the page counts below show.
        for (int i = 0; i < 10; i++) {
            JsonObject staff = server.find("staff", "2");
            staff.remove("id");
            staff.addProperty("username", "Trainee " + i);
            server.put("staff", staff);
        }
    }

    @Test
    public void bulkUnapproveShowsTheAnswerAndClearsTheSelection() {
        DashBoardActivity dashboard = adminDashboard();
        StaffListFragment staffList = openStaffList(dashboard);
        View screen = staffList.getView();
        rows(screen.findViewById(R.id.recyclerView), 2).get(0).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutActions).getVisibility());
        // Bulk unapprove acts on the selected row, which is staff 2, after the yes answer.
        screen.findViewById(R.id.btnUnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("the answer", () -> "Status updated successfully".equals(lastToast()));
        assertEquals("UNAPPROVED", server.find("staff", "2").get("status").getAsString());
        // Success reloads the list. After the reload, the action bar is hidden and select-all is
        // unticked.
        waitUntil("list reloaded", () -> screen.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutActions).getVisibility());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbSelectAll)).isChecked());
    }

    @Test
    public void aFailedDeleteAfterTheSecondPageHidesTheSpinner() throws Exception {
        addTenStaff();
        DashBoardActivity dashboard = adminDashboard();
        View screen = openStaffList(dashboard).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        rows(list, 10);
        // Reaching row 9, the last of the first page, loads page two: 10 + 2 = 12 rows.
        row(list, 9);
        waitUntil("second page", () -> count(list) == 12);
        // Staff 3 is deleted through the server's URL behind the app, so the app's own delete of
        // row 1, the same record, gets Staff not found.
        fetch(server.baseUrl() + "salon/admin/staff/delete_staff?selected_val=3");
        row(list, 1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("the failure", () -> "Staff not found".equals(lastToast()));
        // The failure must still hide the progress bar.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgressBar).getVisibility());
    }

    @Test
    public void aFailedThirdPageTakesItsLoaderRowBack() {
        addTenStaff();
        // 22 staff in all: pages of 10, 10 and 2.
        addTenStaff();
        DashBoardActivity dashboard = adminDashboard();
        RecyclerView list = openStaffList(dashboard).getView().findViewById(R.id.recyclerView);
        rows(list, 10);
        row(list, 9);
        waitUntil("second page", () -> count(list) == 20);
        server.stop();
        // Reaching row 19 asks for the third page, which fails with the server stopped. The count
        // stays 20, so the loader row was taken back.
        row(list, 19);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        assertEquals(20, count(list));
    }

    /** Ten more staff (twelve in all, two pages), then the standalone staff list opened to assign a booking. */
    private StaffListActivity openTwoPagePicker() {
        addTenStaff();
        DashBoardActivity dashboard = adminDashboard();
        DashboardFragment home = shown(dashboard, DashboardFragment.class);
        rows(home.getView().findViewById(R.id.rvServiceRequest), 3).get(0).findViewById(R.id.imgMenu).performClick();
        pickMenuItem("Assign to staff");
        return next(dashboard, StaffListActivity.class);
    }

    @Test
    public void standaloneStaffListRecoversFromAFailedStatusChangeAndReloadsAfterOne() throws Exception {
        StaffListActivity picker = openTwoPagePicker();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        View progress = picker.findViewById(R.id.layoutProgressBar);
        View actions = picker.findViewById(R.id.layoutActions);
        rows(list, 10);
        waitUntil("the second page", () -> count(list) == 12);

        // A status change that fails once the second page is shown leaves the screen usable.
        row(list, 1).performLongClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        // Staff 3 is removed behind the app while row 1, which is staff 3, is selected, so the
        // approval gets Record not found.
        fetch(server.baseUrl() + "salon/admin/staff/delete_staff?selected_val=3");
        picker.findViewById(R.id.btnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("the refusal", () -> "Record not found".equals(lastToast()));
        assertEquals(View.GONE, progress.getVisibility());

        // One that succeeds reloads the list, without the staff removed meanwhile, and clears the selection.
        row(list, 1).performClick();
        row(list, 0).performLongClick();
        picker.findViewById(R.id.btnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("the update", () -> "Status updated successfully".equals(lastToast()));
        waitUntil("the reload", () -> progress.getVisibility() == View.GONE);
        // After the reload, staff 3 is gone, so row 1 is the first trainee.
        assertEquals("Trainee 0", text(row(list, 1), R.id.lblName));
        assertEquals(View.GONE, actions.getVisibility());
        assertEquals("APPROVED", server.find("staff", "2").get("status").getAsString());
    }

    @Test
    public void standaloneStaffListDropsTheLoaderRowOfAPageThatFailed() {
        StaffListActivity picker = openTwoPagePicker();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> count(list) == 10);
        server.stop();
        // The second page fails, leaving 10 rows. Staff 2, staff 3 and Trainee 0 to 7 make ten, so
        // row 9 is Trainee 7.
        row(list, 9);
        waitUntil("the failure", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        settle();
        assertEquals(View.GONE, picker.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals(10, count(list));
        assertEquals("Trainee 7", text(row(list, 9), R.id.lblName));
    }
}
