/*
 * Exercises the admin dashboard's product screens under Robolectric against the shared test
 * server. It covers the product list with delete, bulk unapprove and search, and the detail view.
 * It also covers the add and edit form with photo upload and validation, and the product inquiry
 * list with paging, deletion and a failed page load. openProducts and openInquiries set the
 * dashboard field that later next(dashboard, ...) and current(dashboard) calls read, so each test
 * calls one of them first. Steps that depend on the server use waitUntil or settle before
 * asserting, and results are checked both on screen and in the stored records.
 */
package com.admin.salon.catalogue;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditProductActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.ProductInquiryListActivity;
import com.admin.salon.fragment.OurProductsFragment;
import com.admin.salon.fragment.ProductDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Products list, product details, add / edit product with photo, product inquiries. */
public class ProductsTest extends CatalogueTestBase {

    /**
     * Assigned by openProducts and openInquiries. Tests read it afterwards to reach the shown
     * fragment, the action bar and the activities started from the dashboard.
     */
    private DashBoardActivity dashboard;

    /**
     * Child 0 of the products drawer group shows the product list. The list is returned only after
     * it has loaded its rows.
     */
    private RecyclerView openProducts() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_OUR_PRODUCTS_POSITION, 0);
        return loaded(shown(dashboard, OurProductsFragment.class).getView(), R.id.recyclerView);
    }

    @Test
    public void productsDeleteBulkUnapproveAndSearch() {
        RecyclerView list = openProducts();
        // The fragment's root view holds the search box and the bulk action bar, which sit outside
        // the list.
        View screen = current(dashboard).getView();
        // Three products are seeded. Row 0 is product 40 and row 2 is product 42, as the later
        // lookups show.
        assertEquals(3, count(list));
        assertEquals("Vitamin C Serum", text(row(list, 1), R.id.lblName));
        assertEquals("\u20B9899", text(row(list, 1), R.id.lblPrice));

        row(list, 2).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 2);
        assertEquals("Product deleted successfully", lastToast());
        assertNull(server.find("products", "42"));

        // One long-press selects only row 0, product 40. Product 41 must therefore stay APPROVED
        // after the bulk unapprove.
        longPress(list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutActions).getVisibility());
        screen.findViewById(R.id.btnUnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("unapproved", () -> "UNAPPROVED".equals(server.find("products", "40").get("status").getAsString()));
        assertEquals("APPROVED", server.find("products", "41").get("status").getAsString());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("argan");
        // The lower-case query must still find "Argan Hair Oil", so the search is expected to
        // ignore case.
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil("search hits", () -> count(list) == 1);
        assertEquals("Argan Hair Oil", text(row(list, 0), R.id.lblName));
    }

    @Test
    public void productDetailsOpenFromARowTap() {
        RecyclerView list = openProducts();
        // Tapping the row body, not its menu, shows the detail fragment. Its fields fill only once
        // the product loads, hence the wait.
        row(list, 1).performClick();
        View details = shown(dashboard, ProductDetailFragment.class).getView();
        waitUntil("details", () -> "Vitamin C Serum".equals(text(details, R.id.tvProductName)));
        assertEquals("\u20B9899", text(details, R.id.tvProductPrice));
        assertEquals("30 ml brightening face serum.", text(details, R.id.tvProductDescription));
    }

    @Test
    public void addProductWithPhotoThenEditIt() throws Exception {
        openProducts();
        // The add button sits in the action bar's custom view, not in the fragment.
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        AddEditProductActivity add = next(dashboard, AddEditProductActivity.class);
        Spinner status = add.findViewById(R.id.spnStatus);
        dropDownsLoaded(status);
        ((EditText) add.findViewById(R.id.etProductName)).setText("Rose Face Mist");
        ((EditText) add.findViewById(R.id.etPrice)).setText("299");
        ((EditText) add.findViewById(R.id.etDescription)).setText("150 ml toner.");
        // Quantity is picked from a drop-down and is stored as the string "4".
        select(add.findViewById(R.id.spnQuantity), "4");
        select(status, "Approved");
        File image = pickImage(add, R.id.btnUploadImage, pngInCache("mist.png"));
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", add::isFinishing);
        assertEquals("Product added successfully", lastToast());
        // The new product is expected at index 0 of the server's list.
        JsonObject stored = server.list("products").get(0).getAsJsonObject();
        assertEquals("Rose Face Mist", stored.get("product_name").getAsString());
        assertEquals("299", stored.get("product_price").getAsString());
        assertEquals("4", stored.get("product_quantity").getAsString());
        assertEquals("APPROVED", stored.get("status").getAsString());
        assertServesUpload(stored.get("product_photo_url").getAsString(), image);

        // current(dashboard) gives the visible fragment again after the add form closes. Its row 0
        // is still Argan Hair Oil, product 40, not the new product.
        RecyclerView list = current(dashboard).getView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditProductActivity edit = next(dashboard, AddEditProductActivity.class);
        Spinner quantity = edit.findViewById(R.id.spnQuantity);
        dropDownsLoaded(quantity);
        EditText price = edit.findViewById(R.id.etPrice);
        assertEquals("Argan Hair Oil", ((EditText) edit.findViewById(R.id.etProductName)).getText().toString());
        assertEquals("650", price.getText().toString());
        // The quantity drop-down must preselect the product's stored quantity, 10.
        assertEquals("10", quantity.getSelectedItem().toString());

        // Submitting an empty price must show a field error and leave product 40's stored price at
        // 650.
        price.setText("");
        edit.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter price", price.getError().toString());
        assertEquals("650", server.find("products", "40").get("product_price").getAsString());

        price.setText("700");
        // A new photo is chosen along with the price change before submitting again.
        pickImage(edit, R.id.btnUploadImage, pngInCache("argan.png"));
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("updated", edit::isFinishing);
        assertEquals("Product updated successfully", lastToast());
        assertEquals("700", server.find("products", "40").get("product_price").getAsString());
    }

    /** Ten more inquiries (twelve in all, two pages), then the admin drawer's "Product Inquiry" entry. */
    private ProductInquiryListActivity openInquiries() {
        // With the two seeded inquiries this makes twelve, so a first page of ten leaves two for a
        // second page.
        for (int i = 0; i < 10; i++) {
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("product_name", "Herbal Shampoo");
            inquiry.addProperty("product_price", "349");
            inquiry.addProperty("user_name", "Customer " + i);
            // The mobile numbers differ only in their last digit, i from 0 to 9.
            inquiry.addProperty("user_mobile", "91-98000000" + i);
            inquiry.addProperty("user_photo", "");
            inquiry.addProperty("message", "Is it in stock?");
            server.put("product_inquiries", inquiry);
        }
        dashboard = adminDashboard();
        // With -1 as the child index, this drawer entry starts ProductInquiryListActivity instead
        // of showing a fragment.
        tapDrawer(dashboard, dashboard.GROUP_PRODUCT_INQUIRY_POSITION, -1);
        return next(dashboard, ProductInquiryListActivity.class);
    }

    @Test
    public void productInquiriesPageOnScrollAndDelete() {
        ProductInquiryListActivity inquiries = openInquiries();
        View screen = inquiries.getWindow().getDecorView();
        RecyclerView list = loaded(screen, R.id.recyclerView);
        assertEquals(10, count(list));
        // Row 0 is a seeded inquiry. Its price shows as "Price : INR 650", using INR text rather
        // than the rupee sign used on the product list.
        assertEquals("Is this suitable for curly hair?", text(row(list, 0), R.id.lblMessage));
        assertEquals("Price : INR 650", text(row(list, 0), R.id.lblTotal));
        // The row is discarded. Reaching row 9, the last of the first page, comes before the wait
        // for the second page, 10 + 2 = 12.
        row(list, 9);
        waitUntil("second page", () -> count(list) == 12);
        assertEquals("Customer 9", text(row(list, 11), R.id.lblUsername));

        // The row's delete button asks for confirmation. Confirming removes inquiry 70 and leaves
        // 12 - 1 = 11 rows.
        row(list, 0).findViewById(R.id.btnDeleteItem).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 11);
        assertEquals("Inquiry deleted successfully", lastToast());
        assertNull(server.find("product_inquiries", "70"));

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(inquiries.isFinishing());
    }

    @Test
    public void aFailedInquiryPageDropsItsLoaderRow() {
        RecyclerView list = loaded(openInquiries().getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(10, count(list));
        // Stopping the server makes the next page request fail.
        server.stop();
        row(list, 9);
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        // The count is read only after settling. Any loader row shown during the failed request
        // must be gone by then, leaving the ten loaded inquiries.
        settle();
        assertEquals(10, count(list));
    }

    @Test
    public void editProductKeepsItsPhotoWhenNoNewOneIsPicked() {
        RecyclerView list = openProducts();
        // The stored photo URL is taken before editing and compared after the save.
        String photo = server.find("products", "40").get("product_photo_url").getAsString();
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditProductActivity edit = next(dashboard, AddEditProductActivity.class);
        dropDownsLoaded(edit.findViewById(R.id.spnQuantity));
        assertEquals("Argan Hair Oil", ((EditText) edit.findViewById(R.id.etProductName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etPrice)).setText("700");
        // Only the price changes and no image is picked, so the save must keep the existing
        // product_photo_url.
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil("updated", edit::isFinishing);
        assertEquals("Product updated successfully", lastToast());
        JsonObject stored = server.find("products", "40");
        assertEquals("700", stored.get("product_price").getAsString());
        assertEquals(photo, stored.get("product_photo_url").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheFormReachesIt() throws Exception {
        openProducts();
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnAddNew).performClick();
        // The controller is built by hand from the started intent so the helper can recreate the
        // form around the photo result.
        ActivityController<AddEditProductActivity> add = Robolectric.buildActivity(AddEditProductActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        dropDownsLoaded(add.get().findViewById(R.id.spnStatus));
        AddEditProductActivity form = takePhotoAcrossRecreation(add, R.id.btnUploadImage, pngInCache("comb.png"));
        // A non-null drawable shows that the photo reached the recreated form's preview.
        assertTrue(((ImageView) form.findViewById(R.id.imageView)).getDrawable() != null);
    }
}
