/*
 * Covers the admin's customer screens: the account request list, the customers list, the customer
 * profile with its tabs, and the add / edit customer form. Each list test opens the dashboard as
 * admin and picks a drawer entry with tapDrawer. It then drives rows, search, selection and
 * paging, and checks the users records on the server. Paging tests seed extra users so a list
 * outgrows its ten-row page. Failure tests stop the server to check that no progress overlay or
 * extra row is left behind. Profile tests open CustomerProfileActivity either from a row or
 * directly with a customerId extra.
 */
package com.admin.salon.catalogue;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditCustomerActivity;
import com.admin.salon.activity.CustomerProfileActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.CustomersListAdapter;
import com.admin.salon.fragment.AccountRequestFragment;
import com.admin.salon.fragment.CustomersFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Account requests, customers, customer profile, add / edit customer. */
public class CustomersTest extends CatalogueTestBase {

    /**
     * Set by openCustomers or by a test before using next, which looks up activities started from
     * this dashboard.
     */
    private DashBoardActivity dashboard;

    private View openCustomers() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_CUSTOMERS_POSITION, 0);
        return shown(dashboard, CustomersFragment.class).getView();
    }

    @Test
    public void accountRequestsSearchAndBulkApprove() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_ACCOUNT_REQUEST_POSITION, -1);
        View screen = shown(dashboard, AccountRequestFragment.class).getView();
        RecyclerView list = loaded(screen, R.id.accountRequestRecyclerView);
        // The five seeded users all appear as requests, whatever their status. Row 2 is Neha
        // Gupta, unapproved, and her registration date is shown as 01/06/2025.
        assertEquals(5, count(list));
        assertEquals("Neha Gupta", text(row(list, 2), R.id.lblName));
        assertEquals("UNAPPROVED", text(row(list, 2), R.id.lblStatus));
        assertEquals("01/06/2025", text(row(list, 2), R.id.lblDate));

        EditText search = screen.findViewById(R.id.txtSearch);
        search.setText("Karan");
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil("search result", () -> count(list) == 1);
        assertEquals("Karan Mehta", text(row(list, 0), R.id.lblName));
        search.setText("");
        waitUntil("full list", () -> count(list) == 5);

        // Rows 2 and 3 are users 12 and 13. They are approved together after a single
        // confirmation.
        longPress(list, 2);
        longPress(list, 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutActions).getVisibility());
        screen.findViewById(R.id.btnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("status toast", () -> "Status updated successfully".equals(lastToast()));
        assertEquals("APPROVED", server.find("users", "12").get("status").getAsString());
        assertEquals("APPROVED", server.find("users", "13").get("status").getAsString());
        // Approval reloads the list in place: the count stays at five while row 3 turns APPROVED.
        waitUntil("reloaded list", () -> count(list) == 5
                && "APPROVED".equals(text(row(list, 3), R.id.lblStatus)));

        // Row 4 is suspended. Its single approve button must also work and leave user 14 APPROVED.
        assertEquals("SUSPENDED", text(row(list, 4), R.id.lblStatus));
        row(list, 4).findViewById(R.id.btnApprove).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("suspended row approved", () -> "APPROVED".equals(text(row(list, 4), R.id.lblStatus)));
        assertEquals("APPROVED", server.find("users", "14").get("status").getAsString());

        longPress(list, 0);
        // In this list the delete-all action suspends the selected user instead of removing it.
        // User 10 becomes SUSPENDED and all five records remain.
        screen.findViewById(R.id.btnDeleteAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("suspended", () -> "SUSPENDED".equals(server.find("users", "10").get("status").getAsString()));
        assertEquals(5, server.list("users").size());
    }

    @Test
    public void accountRequestsLoadTheNextPageOnScrollAndOpenAProfile() {
        // Eight added users plus five seeded make 13, so a second page of three follows the first
        // ten.
        for (int i = 0; i < 8; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("name", "Walk-in " + i);
            user.addProperty("address", "Bengaluru");
            user.addProperty("status", "UNAPPROVED");
            user.addProperty("photo1", "");
            user.addProperty("registered_on", "2025-07-01 10:00:00");
            server.put("users", user);
        }
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_ACCOUNT_REQUEST_POSITION, -1);
        View screen = current(dashboard).getView();
        RecyclerView list = loaded(screen, R.id.accountRequestRecyclerView);
        assertEquals(10, count(list));
        row(list, 9);
        waitUntil("second page", () -> count(list) == 13);
        assertEquals("Walk-in 7", text(row(list, 12), R.id.lblName));

        // A row tap opens CustomerProfileActivity with that row's user id as customerId, which is
        // 10 for the first row.
        row(list, 0).performClick();
        Intent profile = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CustomerProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10", profile.getStringExtra("customerId"));
    }

    @Test
    public void accountRequestsFailuresAfterASecondPageLeaveNeitherOverlayNorLoaderRow() {
        // 18 added users plus five seeded make 23. Two pages fill 20 rows and leave a third page
        // of 3 that will never arrive.
        for (int i = 0; i < 18; i++) server.put("users", walkIn(i));
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_ACCOUNT_REQUEST_POSITION, -1);
        View screen = shown(dashboard, AccountRequestFragment.class).getView();
        RecyclerView list = loaded(screen, R.id.accountRequestRecyclerView);
        row(list, 9);
        waitUntil("second page", () -> count(list) == 20);
        // Stopping the server makes every later request fail, both the bulk approve and the third
        // page.
        server.stop();

        longPress(list, 0);
        screen.findViewById(R.id.btnApproveAll).performClick();
        // The toast count is taken before confirming, so the wait below reacts to the failure
        // toast and not to an earlier one.
        int toasts = ShadowToast.shownToastCount();
        answer(BUTTON_POSITIVE);
        waitUntil("failed approve", () -> ShadowToast.shownToastCount() > toasts);
        // After the failed approve, the progress overlay must be hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgressBar).getVisibility());

        int before = ShadowToast.shownToastCount();
        row(list, 19);
        waitUntil("failed third page", () -> ShadowToast.shownToastCount() > before);
        settle();
        // The failed third page must add nothing: the count stays at 20, with no extra loading row
        // left in the list.
        assertEquals(20, count(list));
    }

    /**
     * Builds an unapproved walk-in user named after i, with a mobile number built from i, for
     * seeding paging tests.
     */
    private static JsonObject walkIn(int i) {
        JsonObject user = new JsonObject();
        user.addProperty("name", "Walk-in " + i);
        user.addProperty("address", "Bengaluru");
        user.addProperty("mobile", "91-90000000" + i);
        user.addProperty("status", "UNAPPROVED");
        user.addProperty("photo1", "");
        user.addProperty("registered_on", "2025-07-01 10:00:00");
        return user;
    }

    @Test
    public void customersPageAgainAfterAnEmptyPageEndedTheList() {
        // Six added users plus five seeded make 11, so the first page shows ten and the total
        // reported for the list is eleven.
        for (int i = 0; i < 6; i++) server.put("users", walkIn(i));
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        assertEquals(10, count(list));
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 9);
        // the second page the stale total asks for is empty now, which ends the paging
        row(list, 8);
        settle();
        // Asking for the last row must not bring anything back: nine rows stay.
        assertEquals(9, count(list));

        // Walk-in 0 to 15 make 16 matches, so the search shows ten rows and then a second page of
        // six. The new search must start paging again even though the empty page had ended it.
        for (int i = 6; i < 16; i++) server.put("users", walkIn(i));
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("Walk-in");
        screen.findViewById(R.id.btnSearch).performClick();
        // Checking the first name as well as the count makes sure the ten rows are the search
        // result and not the old list.
        waitUntil("search result", () -> count(list) == 10 && "Walk-in 0".equals(text(row(list, 0), R.id.lblName)));
        row(list, 9);
        waitUntil("second page of the search", () -> count(list) == 16);
        assertEquals("Walk-in 15", text(row(list, 15), R.id.lblName));
    }

    @Test
    public void customersDeleteAndBulkUnapprove() {
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        // Without added users, the customers list holds only the five seeded users.
        assertEquals(5, count(list));
        assertEquals("91-9812345671", text(row(list, 1), R.id.lblMobileNo));

        row(list, 1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 4);
        assertEquals("Customer deleted successfully", lastToast());
        assertNull(server.find("users", "11"));
        // Removing user 11 moves the following row up, so Neha Gupta is now at index 1.
        assertEquals("Neha Gupta", text(row(list, 1), R.id.lblName));

        longPress(list, 0);
        screen.findViewById(R.id.btnUnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("unapproved", () -> "UNAPPROVED".equals(server.find("users", "10").get("status").getAsString()));
        waitUntil("status toast", () -> "Status updated successfully".equals(lastToast()));
        // After the bulk status change the selection is cleared, which hides the action bar while
        // all four rows stay listed.
        waitUntil("selection dropped", () -> ((CustomersListAdapter) list.getAdapter()).selectedItemCount() == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutActions).getVisibility());
        assertEquals(4, count(list));
    }

    @Test
    public void customerProfileShowsBasicInfoTransactionsAndServices() {
        // Updates booking 61 to a Complete payment status before the profile is opened.
        JsonObject paid = new JsonObject();
        paid.addProperty("id", "61");
        paid.addProperty("confirm_payment_status", "Complete");
        server.put("bookings", paid);
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        row(list, 1).findViewById(R.id.btnViewProfile).performClick();
        CustomerProfileActivity profile = next(dashboard, CustomerProfileActivity.class);
        TextView name = profile.findViewById(R.id.lblName);
        // The profile loads after the activity starts, so the name is awaited before the tabs and
        // fields are read.
        waitUntil("profile", () -> "Arjun Rao".contentEquals(name.getText()));
        ViewPager pager = profile.findViewById(R.id.container);
        // Three tabs are expected, with transactions at index 1 and services at index 2.
        waitUntil("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("Transactions", pager.getAdapter().getPageTitle(1));
        settle();
        assertEquals("91-9812345671", ((EditText) profile.findViewById(R.id.etMobile)).getText().toString());
        assertEquals("5 Koramangala, Bengaluru", ((EditText) profile.findViewById(R.id.etAddress)).getText().toString());

        pager.setCurrentItem(1);
        settle();
        RecyclerView transactions = pagerList(pager, 1);
        assertEquals(2, count(transactions));
        assertEquals("1500", text(row(transactions, 0), R.id.lblAmount));
        assertEquals("300", text(row(transactions, 1), R.id.lblAmount));

        pager.setCurrentItem(2);
        settle();
        RecyclerView services = pagerList(pager, 2);
        assertEquals(2, count(services));
        assertEquals("Hair Colouring", text(row(services, 0), R.id.lblServiceName));
        assertEquals("Haircut", text(row(services, 1), R.id.lblServiceName));

        profile.findViewById(R.id.btnBack).performClick();
        assertTrue(profile.isFinishing());
    }

    /**
     * Fetches the tab fragment at the given position through the pager's adapter and requires its
     * view to exist. The tab must therefore have been shown before its list is looked up.
     */
    private static RecyclerView pagerList(ViewPager pager, int position) {
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        assertNotNull(tab.getView());
        return tab.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void customerProfileTabsBelongToTheProfileAndComeBackAfterARotation() {
        logIn("1", "admin");
        Intent open = new Intent().putExtra("customerId", "11");
        // The profile of customer 11 is opened directly after an admin login, without going
        // through the dashboard.
        ActivityController<CustomerProfileActivity> screen = Robolectric.buildActivity(CustomerProfileActivity.class, open).setup();
        ViewPager pager = screen.get().findViewById(R.id.container);
        waitUntil("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        settle();

        // Recreating the activity simulates a configuration change such as a rotation. The
        // restored pager must get its three tabs again and the form its data.
        screen.recreate();
        settle();
        ViewPager restored = screen.get().findViewById(R.id.container);
        waitUntil("tabs again", () -> restored.getAdapter() != null && restored.getAdapter().getCount() == 3);
        settle();
        assertEquals("91-9812345671", ((EditText) screen.get().findViewById(R.id.etMobile)).getText().toString());
        // the tabs belong to the profile, not to the activity that restores it
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void unknownCustomerProfileShowsTheServerError() {
        logIn("1", "admin");
        // Customer 999 is not among the users, so the profile must show the server's error as a
        // toast.
        start(CustomerProfileActivity.class, new Intent().putExtra("customerId", "999"));
        waitUntil("error toast", () -> "Customer not found".equals(lastToast()));
    }

    @Test
    public void addCustomerFromTheToolbarAndEditFromTheRowMenu() {
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        AddEditCustomerActivity add = next(dashboard, AddEditCustomerActivity.class);
        Spinner status = add.findViewById(R.id.spnStatus);
        // The status spinner is filled by a request, so its items must arrive before Approved can
        // be selected.
        dropDownsLoaded(status);
        ((EditText) add.findViewById(R.id.etName)).setText("Divya Nair");
        ((EditText) add.findViewById(R.id.etEmail)).setText("divya@mail.test");
        ((EditText) add.findViewById(R.id.etMobile)).setText("9812345679");
        ((EditText) add.findViewById(R.id.etPassword)).setText("secret123");
        ((EditText) add.findViewById(R.id.etCPassword)).setText("secret123");
        ((EditText) add.findViewById(R.id.etAddress)).setText("3 Malleshwaram, Bengaluru");
        ((RadioButton) add.findViewById(R.id.rbFemale)).setChecked(true);
        select(status, "Approved");
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", add::isFinishing);
        assertEquals("Customer added successfully", lastToast());
        // The new user is read at index 0 of the users list. The ten-digit mobile entered is
        // stored with the 91- prefix.
        JsonObject stored = server.list("users").get(0).getAsJsonObject();
        assertEquals("Divya Nair", stored.get("name").getAsString());
        assertEquals("91-9812345679", stored.get("mobile").getAsString());
        assertEquals("Female", stored.get("gender").getAsString());
        assertEquals("APPROVED", stored.get("status").getAsString());

        // Row 2 is Neha Gupta, user 12. The edit form shows her mobile without the 91- prefix and
        // her status as the label Unapproved.
        row(list, 2).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditCustomerActivity edit = next(dashboard, AddEditCustomerActivity.class);
        Spinner editStatus = edit.findViewById(R.id.spnStatus);
        dropDownsLoaded(editStatus);
        EditText editName = edit.findViewById(R.id.etName);
        assertEquals("Neha Gupta", editName.getText().toString());
        assertEquals("9812345672", ((EditText) edit.findViewById(R.id.etMobile)).getText().toString());
        assertEquals("Unapproved", editStatus.getSelectedItem().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rbFemale)).isChecked());
        editName.setText("Neha G. Gupta");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("updated", edit::isFinishing);
        assertEquals("Customer updated successfully", lastToast());
        assertEquals("Neha G. Gupta", server.find("users", "12").get("name").getAsString());
        // Saving without touching the status keeps UNAPPROVED on the server.
        assertEquals("UNAPPROVED", server.find("users", "12").get("status").getAsString());
    }

    @Test
    public void customerFormRefusesBadInputAndSendsNothing() {
        dashboard = adminDashboard();
        // Here the drawer's child 1 of the customers group leads straight to the add form.
        tapDrawer(dashboard, dashboard.GROUP_CUSTOMERS_POSITION, 1);
        AddEditCustomerActivity add = next(dashboard, AddEditCustomerActivity.class);
        dropDownsLoaded(add.findViewById(R.id.spnStatus));
        EditText name = add.findViewById(R.id.etName);
        EditText email = add.findViewById(R.id.etEmail);
        EditText password = add.findViewById(R.id.etPassword);
        // The name stays empty, the email is malformed and the two passwords differ, so three
        // field errors are expected at once.
        email.setText("not-an-email");
        ((EditText) add.findViewById(R.id.etMobile)).setText("9812345679");
        password.setText("secret123");
        ((EditText) add.findViewById(R.id.etCPassword)).setText("secret124");
        ((EditText) add.findViewById(R.id.etAddress)).setText("3 Malleshwaram, Bengaluru");
        add.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter name", name.getError().toString());
        assertEquals("Please enter valid email", email.getError().toString());
        assertEquals("Password not match", password.getError().toString());
        assertTrue(!add.isFinishing());
        // The five seeded users stay the only records, so the refused form sent nothing to the
        // server.
        assertEquals(5, server.list("users").size());
    }

    @Test
    public void selectAllWhileTheNextPageIsOutSelectsTheCustomersOnlyAndAsksForThePageOnce() throws Exception {
        // Eight added approved users plus five seeded make 13, so a second page exists beyond the
        // first ten.
        for (int i = 0; i < 8; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("name", "Walk-in " + i);
            user.addProperty("mobile", "91-90000000" + i);
            user.addProperty("status", "APPROVED");
            user.addProperty("photo1", "");
            server.put("users", user);
        }
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        assertEquals(10, count(list));
        // Selecting all while the next page is still loading must not count the extra row. Eleven
        // rows against ten selected ids, none of them the string null, show that only customers
        // were selected.
        selectAllWhileTheNextPageIsOut(screen, list);
        assertEquals(11, count(list));
        CustomersListAdapter adapter = (CustomersListAdapter) list.getAdapter();
        assertEquals(10, adapter.selectedItemCount());
        assertFalse(adapter.getSelectedIds().contains("null"));
    }

    @Test
    public void editingACustomerOfTheThirdGenderKeepsIt() {
        // Gives user 12 the gender Both, the third choice, before the edit form opens.
        JsonObject both = new JsonObject();
        both.addProperty("id", "12");
        both.addProperty("gender", "Both");
        server.put("users", both);
        View screen = openCustomers();
        RecyclerView list = loaded(screen, R.id.recyclerViewCustomersList);
        row(list, 2).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditCustomerActivity edit = next(dashboard, AddEditCustomerActivity.class);
        dropDownsLoaded(edit.findViewById(R.id.spnStatus));
        assertEquals("Neha Gupta", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rbBoth)).isChecked());
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("updated", edit::isFinishing);
        // Saving without changes must send Both back rather than switching to another gender.
        assertEquals("Both", server.find("users", "12").get("gender").getAsString());
    }
}
