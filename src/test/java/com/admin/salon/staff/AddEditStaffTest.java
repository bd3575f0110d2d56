/*
 * Exercises the staff form in add and edit modes against the test server's "staff" collection,
 * which starts with two members. form() takes the activity started from the dashboard and waits
 * for its progress layout to hide, the sign that the drop-down lists have loaded. The add test
 * covers field validation, picking several categories and services, choosing a photo and the
 * stored record. The edit test checks the prefilled form and that a newly picked photo is still
 * required. The last test passes a photo capture across an activity recreation.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditStaffActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Add a staff member (drawer Staff > add) and edit one (staff list row ⋮ Edit). */
public class AddEditStaffTest extends StaffTestBase {

    private AddEditStaffActivity form(Activity from) {
        AddEditStaffActivity form = next(from, AddEditStaffActivity.class);
        // The lists arrive asynchronously and the spinners are empty until then, so visibility is
        // polled.
        waitUntil("drop-down lists", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return form;
    }

    @Test
    public void addsStaffWithPickedCategoriesServicesAndPhoto() throws Exception {
        DashBoardActivity dashboard = adminDashboard();
        // Drawer group 7 child 1 opens the add form; child 0, used below, shows the staff list.
        tapDrawer(dashboard, 7, 1);
        AddEditStaffActivity form = form(dashboard);
        View screen = form.getWindow().getDecorView();
        assertEquals("Add Staff", toolbarTitle(form));

        // An empty form is refused field by field and nothing is sent.
        form.findViewById(R.id.btnSubmit).performClick();
        // Validation runs on the click itself; settle only drains pending UI work.
        settle();
        assertEquals("Please enter name", error(screen, R.id.etName));
        assertEquals("Please enter password", error(screen, R.id.etPassword));
        // The collection still holds its two starting members, so nothing was sent.
        assertEquals(2, server.list("staff").size());

        type(screen, R.id.etName, "Kiran Barber");
        type(screen, R.id.etEmail, "kiran@glowsalon.test");
        type(screen, R.id.etMobile, "9876543299");
        type(screen, R.id.etPassword, "secret123");
        type(screen, R.id.etCPassword, "secret123");
        type(screen, R.id.etAddress, "3 Residency Road, Bengaluru");
        assertEquals(3, pickMulti(form.findViewById(R.id.spnCategory), 0));
        // Picking a category loads its services, so the progress layout shows again and is waited
        // on before services are picked.
        waitUntil("services of Hair", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // Services 0 and 1 are stored below as ids "30,31" and names "Haircut, Hair Colouring".
        assertEquals(2, pickMulti(form.findViewById(R.id.spnService), 0, 1));
        ((Spinner) form.findViewById(R.id.spnServiceType)).setSelection(2);
        pickImage(form, R.id.btnUploadImage, pngInCache("face.png"));
        form.findViewById(R.id.btnSubmit).performClick();

        waitUntil("saved", form::isFinishing);
        assertEquals("Staff added successfully", lastToast());
        // The new member is found at position 0 of the stored list.
        JsonObject stored = server.list("staff").get(0).getAsJsonObject();
        assertEquals("Kiran Barber", stored.get("username").getAsString());
        assertEquals("20", stored.get("category").getAsString());
        assertEquals("30,31", stored.get("sub_category").getAsString());
        assertEquals("Haircut, Hair Colouring", stored.get("service_name").getAsString());
        assertEquals("2", stored.get("service_type_id").getAsString());
        // No role was chosen on the form, and the stored staff_role is "No".
        assertEquals("No", stored.get("staff_role").getAsString());
        // Only the number after the hyphen is checked, not the country-code prefix.
        assertTrue(stored.get("mobile").getAsString().endsWith("-9876543299"));
        // The photo is fetched back from its stored URL and must be square.
        assertSquare(fetch(stored.get("photo").getAsString()));
    }

    @Test
    public void editShowsTheStoredValuesAndAsksForAPhoto() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 7, 0);
        // Row 1 of the two staff rows is record 3, as the last assertion confirms; its overflow
        // menu offers Edit.
        rows(current(dashboard).getView().findViewById(R.id.recyclerView), 2).get(1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditStaffActivity form = form(dashboard);
        // The member's own selections load after the lists, so the progress layout is waited on
        // again, and settle lets the selections apply.
        waitUntil("services of the staff", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        settle();

        assertEquals("Edit Staff", toolbarTitle(form));
        View screen = form.getWindow().getDecorView();
        assertEquals("Meera Stylist", text(screen, R.id.etName));
        assertEquals("9876543212", text(screen, R.id.etMobile));
        // A multi-selection shows as one comma-joined spinner item.
        assertEquals("Skin, Spa", ((Spinner) form.findViewById(R.id.spnCategory)).getSelectedItem());
        assertEquals("Facial, Full Body Massage", ((Spinner) form.findViewById(R.id.spnService)).getSelectedItem());
        assertEquals("At Salon", ((Spinner) form.findViewById(R.id.spnServiceType)).getSelectedItem());
        assertTrue(((RadioButton) form.findViewById(R.id.rbRoleYes)).isChecked());

        // Saving needs a newly picked photo, also when editing.
        type(screen, R.id.etName, "Meera K");
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please select image first", lastToast());
        assertFalse(form.isFinishing());
        // The refused save sent nothing, so the stored name is unchanged.
        assertEquals("Meera Stylist", server.find("staff", "3").get("username").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheFormReachesIt() throws Exception {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 7, 1);
        // A controller is built from the intent so the recreation helper can destroy and rebuild
        // the activity.
        ActivityController<AddEditStaffActivity> add = Robolectric.buildActivity(AddEditStaffActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        waitUntil("drop-down lists", () -> add.get().findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        AddEditStaffActivity form = takePhotoAcrossRecreation(add, R.id.btnUploadImage, pngInCache("portrait.png"));
        // The returned form is the recreated instance, and its image view must hold the picture.
        assertTrue(((ImageView) form.findViewById(R.id.imageView)).getDrawable() != null);
    }
}
