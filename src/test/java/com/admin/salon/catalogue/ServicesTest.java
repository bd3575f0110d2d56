/*
 * Robolectric tests that drive the admin dashboard's services list and the add/edit service form,
 * then check both the screen and the records held by the test server. Most tests reach the list
 * through openServices, which also stores the dashboard in a field so later steps can open menus,
 * the action bar and next activities from it. Server replies arrive asynchronously, so each change
 * is awaited with waitUntil and then confirmed by reading the server's "services" collection, not
 * only by the toast text.
 */
package com.admin.salon.catalogue;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditServiceActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.ServiceListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Services list, add / edit service with its image. */
public class ServicesTest extends CatalogueTestBase {

    /**
     * Set by openServices, or directly by the reload test; any step that uses it must run after
     * one of those has opened the list.
     */
    private DashBoardActivity dashboard;

    /**
     * Opens the admin dashboard, taps child 0 of the services drawer group and returns the
     * RecyclerView once loaded reports it filled; assigning dashboard here is a side effect
     * callers depend on.
     */
    private RecyclerView openServices() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_SERVICE_POSITION, 0);
        return loaded(shown(dashboard, ServiceListFragment.class).getView(), R.id.recyclerView);
    }

    @Test
    public void servicesDeleteAndBulkUnapprove() {
        RecyclerView list = openServices();
        View screen = current(dashboard).getView();
        assertEquals(4, count(list));
        View first = row(list, 0);
        assertEquals("Haircut", text(first, R.id.lblServiceName));
        assertEquals("Hair", text(first, R.id.lblCategory));
        assertEquals("Duration : 30 mins", text(first, R.id.lblDuration));
        assertEquals("\u20B9300", text(first, R.id.lblPrice));

        // Deletes the last of the four rows, record 33; the row count dropping to 3 marks the end
        // of the delete round trip, so the toast and the server lookup are checked only after that
        // wait.
        row(list, 3).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 3);
        assertEquals("Service deleted successfully", lastToast());
        assertNull(server.find("services", "33"));

        // The two long presses select rows for the bulk action; the expected result is that
        // records 32 and 31 become UNAPPROVED while 30 keeps APPROVED.
        longPress(list, 1);
        longPress(list, 2);
        screen.findViewById(R.id.btnUnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        // Only record 32 is polled; 31 and 30 are asserted directly once it has changed.
        waitUntil("unapproved", () -> "UNAPPROVED".equals(server.find("services", "32").get("status").getAsString()));
        assertEquals("UNAPPROVED", server.find("services", "31").get("status").getAsString());
        assertEquals("APPROVED", server.find("services", "30").get("status").getAsString());
    }

    @Test
    public void servicesReloadFromTheFirstPageWhenTheScreenComesBack() {
        // Ten extra services on top of the four existing ones give 14 in all, so the list needs a
        // first page of 10 and a second page of 4.
        for (int i = 0; i < 10; i++) {
            JsonObject service = new JsonObject();
            service.addProperty("service_name", "Head Massage " + i);
            service.addProperty("category_name", "Hair");
            service.addProperty("duration", "20");
            service.addProperty("price", "200");
            service.addProperty("status", "APPROVED");
            service.addProperty("service_image_url", "");
            server.put("services", service);
        }
        logIn("1", "admin");
        // Builds the dashboard by hand rather than with adminDashboard so the ActivityController
        // is kept for the lifecycle replay below.
        ActivityController<DashBoardActivity> screen = Robolectric.buildActivity(DashBoardActivity.class).setup();
        dashboard = screen.get();
        settle();
        tapDrawer(dashboard, dashboard.GROUP_SERVICE_POSITION, 0);
        RecyclerView list = loaded(shown(dashboard, ServiceListFragment.class).getView(), R.id.recyclerView);
        waitUntil("first page", () -> count(list) == 10);
        // Reaching row 9, the last row of the first page, is what makes the list fetch the next
        // page; the wait for 14 rows confirms it.
        row(list, 9);
        waitUntil("second page", () -> count(list) == 14);

        // as on the way back from the edit screen
        screen.pause().stop().restart().start().resume();
        // After the restart the list must hold exactly 10 rows again with Haircut first, showing
        // it fetched page one anew instead of keeping 14 rows or appending to them.
        waitUntil("first page again", () -> count(list) == 10 && "Haircut".equals(text(row(list, 0), R.id.lblServiceName)));
    }

    /**
     * Adds a service with a picked image and checks each stored field, then edits an existing row,
     * first with an empty price that must be refused on the form, then with a valid price and a
     * new image.
     */
    @Test
    public void addServiceWithAnImageThenEditIt() throws Exception {
        RecyclerView list = openServices();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        AddEditServiceActivity add = next(dashboard, AddEditServiceActivity.class);
        Spinner status = add.findViewById(R.id.spnStatus);
        // Waiting for the status spinner's entries is the signal that the form's drop-downs have
        // arrived, so the category and status selections below find their items.
        dropDownsLoaded(status);
        select(add.findViewById(R.id.spnCategory), "Skin");
        ((EditText) add.findViewById(R.id.etServiceName)).setText("Cleanup");
        ((EditText) add.findViewById(R.id.etServiceDuration)).setText("45");
        ((EditText) add.findViewById(R.id.etPrice)).setText("800");
        ((EditText) add.findViewById(R.id.etServiceDescription)).setText("Quick skin cleanup.");
        ((RadioButton) add.findViewById(R.id.rbFemale)).setChecked(true);
        select(status, "Approved");
        // pickImage returns the file the form ends up holding, which is later matched against the
        // stored image URL.
        File image = pickImage(add, R.id.btnChooseImage, pngInCache("cleanup.png"));
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", add::isFinishing);
        assertEquals("Service added successfully", lastToast());
        // The new record is read as element 0 of the stored list; choosing "Skin" must store
        // category id 21 and the female radio button must store "Female".
        JsonObject stored = server.list("services").get(0).getAsJsonObject();
        assertEquals("Cleanup", stored.get("service_name").getAsString());
        assertEquals("21", stored.get("category_id").getAsString());
        assertEquals("Skin", stored.get("category_name").getAsString());
        assertEquals("45", stored.get("duration").getAsString());
        assertEquals("Female", stored.get("for_gender").getAsString());
        assertServesUpload(stored.get("service_image_url").getAsString(), image);

        // Row 1 is expected to open record 31, "Hair Colouring", priced 1500 with the Both gender
        // option checked.
        row(list, 1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditServiceActivity edit = next(dashboard, AddEditServiceActivity.class);
        Spinner category = edit.findViewById(R.id.spnCategory);
        dropDownsLoaded(edit.findViewById(R.id.spnStatus));
        EditText price = edit.findViewById(R.id.etPrice);
        assertEquals("Hair Colouring", ((EditText) edit.findViewById(R.id.etServiceName)).getText().toString());
        assertEquals("1500", price.getText().toString());
        assertEquals("Hair", category.getSelectedItem().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rbBoth)).isChecked());

        // With the price cleared, submit must only set the field error; settle is used instead of
        // a wait because nothing should reach the server, and record 31 keeps 1500.
        price.setText("");
        edit.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter price", price.getError().toString());
        assertEquals("1500", server.find("services", "31").get("price").getAsString());

        price.setText("1600");
        // This submit also sends a replacement image; only the new price of 1600 and the toast are
        // asserted.
        pickImage(edit, R.id.btnChooseImage, pngInCache("colouring.png"));
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("updated", edit::isFinishing);
        assertEquals("Service updated successfully", lastToast());
        assertEquals("1600", server.find("services", "31").get("price").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheFormReachesIt() throws Exception {
        openServices();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        // The form gets its own ActivityController built from the dashboard's next started intent,
        // so takePhotoAcrossRecreation can recreate it while the photo is being taken.
        ActivityController<AddEditServiceActivity> add = Robolectric.buildActivity(AddEditServiceActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        dropDownsLoaded(add.get().findViewById(R.id.spnStatus));
        AddEditServiceActivity form = takePhotoAcrossRecreation(add, R.id.btnChooseImage, pngInCache("shave.png"));
        // The photo must land in the recreated form, whose image label ends in .jpg even though
        // the supplied file is a PNG.
        assertTrue(text(form.getWindow().getDecorView(), R.id.lblImageName).endsWith(".jpg"));
    }
}
