/*
 * Drives the admin category screens. openCategories picks the category entry in the dashboard
 * drawer and returns the list fragment's view. The form tests reach AddEditCategoryActivity from
 * the toolbar add button or from a row's Edit menu item. List tests cover search, single and bulk
 * delete, bulk unapprove and paging by ten. Form tests cover required fields, the image upload and
 * a photo taken while the form is recreated. Each change is checked against the server's
 * categories, and assertServesUpload compares the bytes behind the stored image url with the file
 * the form sent.
 */
package com.admin.salon.catalogue;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditCategoryActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.CategoryListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Categories list, add / edit category with its image. */
public class CategoriesTest extends CatalogueTestBase {

    /**
     * Set by openCategories, so form tests can pick up activities started from the dashboard.
     */
    private DashBoardActivity dashboard;

    private View openCategories() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_CATEGORY_POSITION, 0);
        return shown(dashboard, CategoryListFragment.class).getView();
    }

    @Test
    public void categoriesSearchDeleteAndBulkUnapprove() {
        View screen = openCategories();
        RecyclerView list = loaded(screen, R.id.recyclerViewCategoryList);
        assertEquals(3, count(list));
        assertEquals("Skin", text(row(list, 1), R.id.lblName));
        // The third seeded category is unapproved, and its status text appears in the lblDate
        // view.
        assertEquals("UNAPPROVED", text(row(list, 2), R.id.lblDate));

        EditText search = screen.findViewById(R.id.txtSearch);
        search.setText("spa");
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil("search result", () -> count(list) == 1);
        assertEquals("Spa", text(row(list, 0), R.id.lblName));
        // Clearing the box alone brings the full list back; the search button is not pressed
        // again.
        search.setText("");
        waitUntil("full list", () -> count(list) == 3);

        row(list, 2).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        // Two positive answers are needed before the delete request goes out.
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 2);
        assertEquals("Category deleted successfully", lastToast());
        assertNull(server.find("categories", "22"));

        // Long-pressing rows enters selection mode, which shows the bulk action bar.
        longPress(list, 0);
        longPress(list, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutActions).getVisibility());
        screen.findViewById(R.id.btnUnApproveAll).performClick();
        waitUntil("status toast", () -> "Status updated successfully".equals(lastToast()));
        assertEquals("UNAPPROVED", server.find("categories", "20").get("status").getAsString());
        assertEquals("UNAPPROVED", server.find("categories", "21").get("status").getAsString());

        // deleting the two selected rows shows what the server holds then, a row added meanwhile included
        JsonObject nails = server.find("categories", "20");
        // Copying record 20 without its id and putting it stores a fresh category named Nails that
        // the screen has not loaded yet.
        nails.remove("id");
        nails.addProperty("category_name", "Nails");
        server.put("categories", nails);
        screen.findViewById(R.id.btnDeleteAll).performClick();
        // Trimming the two selected rows locally would leave an empty list. Only a reload from the
        // server yields the single Nails row.
        waitUntil("reloaded", () -> count(list) == 1);
        assertEquals("Nails", text(row(list, 0), R.id.lblName));
        assertEquals(1, server.list("categories").size());
    }

    @Test
    public void categoriesPastTheFirstPageLoadAtTheEndOfTheList() {
        // Ten added categories plus the three seeded make 13, so the first page shows 10 and a
        // second page brings the other 3.
        for (int i = 0; i < 10; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("category_name", "Nails " + i);
            category.addProperty("status", "APPROVED");
            category.addProperty("category_image_url", "");
            server.put("categories", category);
        }
        RecyclerView list = loaded(openCategories(), R.id.recyclerViewCategoryList);
        assertEquals(10, count(list));
        // Asking for row 9, the last of the first page, scrolls to the end of the list and should
        // start the next load.
        row(list, 9);
        waitUntil("second page", () -> count(list) == 13);
        assertEquals("Nails 9", text(row(list, 12), R.id.lblName));
    }

    @Test
    public void aDeleteRemovesItsOwnRowAfterAReloadAndResultsShowAfterTheLastRowWent() {
        View screen = openCategories();
        RecyclerView list = loaded(screen, R.id.recyclerViewCategoryList);
        EditText search = screen.findViewById(R.id.txtSearch);
        search.setText("spa");
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil("search result", () -> count(list) == 1);
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        // the full list comes back while the delete is being confirmed
        search.setText("");
        waitUntil("full list", () -> count(list) == 3);
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        // The search result's only row was Spa, id 22. After the full list comes back, the delete
        // must drop Spa rather than whatever row now sits at its old position, so Hair and Skin
        // must both remain.
        waitUntil("deleted", () -> server.find("categories", "22") == null);
        waitUntil("row removed", () -> count(list) == 2);
        assertEquals("Hair", text(row(list, 0), R.id.lblName));
        assertEquals("Skin", text(row(list, 1), R.id.lblName));

        search.setText("skin");
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil("search result", () -> count(list) == 1);
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        // Deleting the only search result empties the list. Clearing the search must then bring
        // back the one remaining category and keep the list visible rather than showing an empty
        // state.
        waitUntil("last row removed", () -> count(list) == 0);
        search.setText("");
        waitUntil("full list", () -> count(list) == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void addCategoryWithAPickedImage() throws Exception {
        openCategories();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        AddEditCategoryActivity form = next(dashboard, AddEditCategoryActivity.class);
        Spinner status = form.findViewById(R.id.spnStatus);
        dropDownsLoaded(status);
        ((EditText) form.findViewById(R.id.etCategoryName)).setText("Nails");
        ((RadioButton) form.findViewById(R.id.rbFemale)).setChecked(true);
        select(status, "Approved");

        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting before an image is chosen must show this toast and keep the form open.
        assertEquals("Please select image first", lastToast());
        assertFalse(form.isFinishing());

        // The returned file is what assertServesUpload later compares with the bytes the server
        // holds for the stored url. The form's label keeps the .png extension of the picked file.
        File image = pickImage(form, R.id.btnChooseImage, pngInCache("nails.png"));
        assertTrue(text(form.getWindow().getDecorView(), R.id.lblImageName).endsWith(".png"));
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", form::isFinishing);
        assertEquals("Category added successfully", lastToast());
        assertEquals(4, server.list("categories").size());
        // The new category is read at index 0, so the server's category list is expected newest
        // first.
        JsonObject stored = server.list("categories").get(0).getAsJsonObject();
        assertEquals("Nails", stored.get("category_name").getAsString());
        assertEquals("Female", stored.get("for_gender").getAsString());
        // The spinner label Approved is stored as APPROVED, and the rbFemale choice as for_gender
        // Female.
        assertEquals("APPROVED", stored.get("status").getAsString());
        assertServesUpload(stored.get("category_image_url").getAsString(), image);
    }

    @Test
    public void editCategoryNeedsANameAndAnImage() throws Exception {
        View screen = openCategories();
        RecyclerView list = loaded(screen, R.id.recyclerViewCategoryList);
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditCategoryActivity form = next(dashboard, AddEditCategoryActivity.class);
        Spinner status = form.findViewById(R.id.spnStatus);
        dropDownsLoaded(status);
        EditText name = form.findViewById(R.id.etCategoryName);
        assertEquals("Hair", name.getText().toString());
        assertEquals("Approved", status.getSelectedItem().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rbBoth)).isChecked());

        // An empty name must set a field error and leave record 20 unchanged on the server.
        name.setText("");
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter category name", name.getError().toString());
        assertEquals("Hair", server.find("categories", "20").get("category_name").getAsString());

        name.setText("Hair & Scalp");
        File image = pickImage(form, R.id.btnChooseImage, pngInCache("hair.png"));
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", form::isFinishing);
        assertEquals("Category updated successfully", lastToast());
        JsonObject stored = server.find("categories", "20");
        assertEquals("Hair & Scalp", stored.get("category_name").getAsString());
        // The count stays at three, so an edit updates record 20 in place rather than adding a
        // category.
        assertEquals(3, server.list("categories").size());
        assertServesUpload(stored.get("category_image_url").getAsString(), image);
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheFormReachesIt() throws Exception {
        openCategories();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        // The form is built through a controller from the started intent instead of being taken
        // with next. This lets takePhotoAcrossRecreation recreate it while the photo is being
        // taken.
        ActivityController<AddEditCategoryActivity> add = Robolectric.buildActivity(AddEditCategoryActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        dropDownsLoaded(add.get().findViewById(R.id.spnStatus));
        AddEditCategoryActivity form = takePhotoAcrossRecreation(add, R.id.btnChooseImage, pngInCache("brows.png"));
        // The photo must reach the recreated form, whose label then shows a .jpg file name.
        assertTrue(text(form.getWindow().getDecorView(), R.id.lblImageName).endsWith(".jpg"));
    }
}
