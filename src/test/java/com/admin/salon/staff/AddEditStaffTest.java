package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditStaffActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** J37 add a staff member (drawer Staff > add) and edit one (staff list row ⋮ Edit). */
public class AddEditStaffTest extends StaffTestBase {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private AddEditStaffActivity form(Activity from) {
        AddEditStaffActivity form = next(from, AddEditStaffActivity.class);
        waitUntil("drop-down lists", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return form;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Bottom sheet > Gallery, then the picked image goes through the crop screen as the app asks. */
    private static void pickPhoto(AddEditStaffActivity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(form.getCacheDir(), "face.png");
        Files.write(picked.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        form.findViewById(R.id.btnUploadImage).performClick();
        form.findViewById(R.id.tvGallary).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void addsStaffWithPickedCategoriesServicesAndPhoto() throws Exception {
        DashBoardActivity dashboard = adminDashboard();
        drawerChild(dashboard, 7, 1);
        AddEditStaffActivity form = form(dashboard);
        assertEquals("Add Staff", toolbarTitle(form));

        // An empty form is refused field by field and nothing is sent.
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter name", ((EditText) form.findViewById(R.id.etName)).getError().toString());
        assertEquals("Please enter password", ((EditText) form.findViewById(R.id.etPassword)).getError().toString());
        assertEquals(2, server.list("staff").size());

        type(form, R.id.etName, "Kiran Barber");
        type(form, R.id.etEmail, "kiran@glowsalon.test");
        type(form, R.id.etMobile, "9876543299");
        type(form, R.id.etPassword, "secret123");
        type(form, R.id.etCPassword, "secret123");
        type(form, R.id.etAddress, "3 Residency Road, Bengaluru");
        assertEquals(3, pickMulti(form.findViewById(R.id.spnCategory), 0));
        waitUntil("services of Hair", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(2, pickMulti(form.findViewById(R.id.spnService), 0, 1));
        ((Spinner) form.findViewById(R.id.spnServiceType)).setSelection(2);
        pickPhoto(form);
        form.findViewById(R.id.btnSubmit).performClick();

        waitUntil("saved", form::isFinishing);
        assertEquals("Staff added successfully", lastToast());
        JsonObject stored = server.list("staff").get(0).getAsJsonObject();
        assertEquals("Kiran Barber", stored.get("username").getAsString());
        assertEquals("20", stored.get("category").getAsString());
        assertEquals("30,31", stored.get("sub_category").getAsString());
        assertEquals("Haircut, Hair Colouring", stored.get("service_name").getAsString());
        assertEquals("2", stored.get("service_type_id").getAsString());
        assertEquals("No", stored.get("staff_role").getAsString());
        assertTrue(stored.get("mobile").getAsString().endsWith("-9876543299"));
        assertTrue(fetch(stored.get("photo").getAsString()).length > 0);
    }

    @Test
    public void editShowsTheStoredValuesAndAsksForAPhoto() {
        DashBoardActivity dashboard = adminDashboard();
        drawerChild(dashboard, 7, 0);
        rows(current(dashboard).getView().findViewById(R.id.recyclerView), 2).get(1).findViewById(R.id.btnMore).performClick();
        popupItem(R.id.item_edit);
        AddEditStaffActivity form = form(dashboard);
        waitUntil("services of the staff", () -> form.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        settle();

        assertEquals("Edit Staff", toolbarTitle(form));
        assertEquals("Meera Stylist", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        assertEquals("9876543212", ((EditText) form.findViewById(R.id.etMobile)).getText().toString());
        assertEquals("Skin, Spa", ((Spinner) form.findViewById(R.id.spnCategory)).getSelectedItem());
        assertEquals("Facial, Full Body Massage", ((Spinner) form.findViewById(R.id.spnService)).getSelectedItem());
        assertEquals("At Salon", ((Spinner) form.findViewById(R.id.spnServiceType)).getSelectedItem());
        assertTrue(((RadioButton) form.findViewById(R.id.rbRoleYes)).isChecked());

        // Saving needs a newly picked photo, also when editing.
        type(form, R.id.etName, "Meera K");
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please select image first", lastToast());
        assertFalse(form.isFinishing());
        assertEquals("Meera Stylist", server.find("staff", "3").get("username").getAsString());
    }
}
