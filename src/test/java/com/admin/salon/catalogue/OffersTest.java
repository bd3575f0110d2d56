/*
 * Drives the admin dashboard's offer screens under Robolectric against the test server held in
 * server. Each test seeds or changes offer records, opens the offer grid or the add/edit form
 * through the drawer, and acts on views. It then checks both what is on screen and what the server
 * stored. openOffers and the form tests assign the shared dashboard field, which later
 * next(dashboard, ...) calls read, so one of them must run first. Asynchronous results are awaited
 * with waitUntil or settle rather than asserted at once.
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
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditOfferActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.OfferListAdapter;
import com.admin.salon.fragment.OfferListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Offers list, add / edit offer with image and the category -> service drop-down. */
public class OffersTest extends CatalogueTestBase {

    /**
     * Set by openOffers or directly in a test. editOfferShowsItsValuesAndSavesThem reads it after
     * openOffers to catch the form started from a list row.
     */
    private DashBoardActivity dashboard;

    /**
     * Child 0 of the offer drawer group shows the offer grid. Child 1, used by the add tests,
     * starts the add form instead.
     */
    private View openOffers() {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_OFFER_POSITION, 0);
        return shown(dashboard, OfferListFragment.class).getView();
    }

    /** Ten more offers (Weekday Deal 0 to 9), so the grid has another page. */
    private void addTenOffers() {
        // With the two offers already on the server this makes twelve, so a first page of ten
        // leaves two for the next page.
        for (int i = 0; i < 10; i++) {
            JsonObject offer = new JsonObject();
            offer.addProperty("deal_name", "Weekday Deal " + i);
            offer.addProperty("discount_percentage", "10");
            offer.addProperty("status", "APPROVED");
            offer.addProperty("deal_image_url", "");
            server.put("offers", offer);
        }
    }

    @Test
    public void offersGridPagesSearchesAndDeletes() {
        addTenOffers();
        View screen = openOffers();
        RecyclerView list = loaded(screen, R.id.recyclerView);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Only the first page of ten is shown at first, out of twelve offers.
        assertEquals(10, count(list));
        assertEquals("20%", text(row(list, 0), R.id.lblDiscountPrice));
        // The returned row is discarded. Reaching row 9, the last of the first page, comes before
        // the wait for the second page to bring the count to 10 + 2 = 12.
        row(list, 9);
        waitUntil("second page", () -> count(list) == 12);
        // The last row is the last added offer, so the two seeded offers come before the ten added
        // ones.
        assertEquals("Weekday Deal 9", text(row(list, 11), R.id.lblName));

        EditText search = screen.findViewById(R.id.txtSearch);
        search.setText("Glow");
        screen.findViewById(R.id.btnSearch).performClick();
        // Only one of the twelve offers matches "Glow".
        waitUntil("search result", () -> count(list) == 1);
        assertEquals("Glow Facial Week", text(row(list, 0), R.id.lblName));

        // Deleting from the filtered list removes the row and drops offer 51 from the server,
        // leaving 12 - 1 = 11 offers.
        row(list, 0).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Delete");
        answer(BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(list) == 0);
        assertEquals("Offer deleted successfully", lastToast());
        assertNull(server.find("offers", "51"));
        assertEquals(11, server.list("offers").size());

        // The search button is not pressed here; clearing the text alone is expected to restore
        // the unfiltered first page of ten.
        search.setText("");
        waitUntil("full list", () -> count(list) == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void longPressedOffersAreApprovedFromTheBulkBar() {
        // The ids 50 and 51 tie these records to the two lookups at the end, which both expect a
        // change from UNAPPROVED.
        for (String id : new String[]{"50", "51"}) {
            JsonObject offer = new JsonObject();
            offer.addProperty("id", id);
            offer.addProperty("status", "UNAPPROVED");
            server.put("offers", offer);
        }
        View screen = openOffers();
        RecyclerView list = loaded(screen, R.id.recyclerView);
        // Long-pressing two rows selects them, and the bulk action bar must then be visible.
        longPress(list, 0);
        longPress(list, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutActions).getVisibility());
        screen.findViewById(R.id.btnApproveAll).performClick();
        answer(BUTTON_POSITIVE);
        // Only offer 50 is polled. Offer 51 is checked once afterwards, without waiting.
        waitUntil("approved", () -> "APPROVED".equals(server.find("offers", "50").get("status").getAsString()));
        assertEquals("APPROVED", server.find("offers", "51").get("status").getAsString());
    }

    @Test
    public void addOfferPicksCategoryThenServiceAndAnImage() throws Exception {
        dashboard = adminDashboard();
        // Child 1 of the offer group opens the add form directly.
        tapDrawer(dashboard, dashboard.GROUP_OFFER_POSITION, 1);
        AddEditOfferActivity form = next(dashboard, AddEditOfferActivity.class);
        Spinner status = form.findViewById(R.id.spnStatus);
        Spinner service = form.findViewById(R.id.spnService);
        // The form's drop-downs fill asynchronously, so values are selected only after they have
        // loaded.
        dropDownsLoaded(status);
        ((EditText) form.findViewById(R.id.etDealName)).setText("Hair Colour Fest");
        ((EditText) form.findViewById(R.id.etDiscount)).setText("25");
        // The expected text shows the start stored at midnight. The end, checked in the stored
        // record, is kept as the last second of its day.
        pickDate(form.findViewById(R.id.etFromDate), 2025, 8, 1);
        pickDate(form.findViewById(R.id.etToDate), 2025, 8, 15);
        assertEquals("2025-08-01 00:00:00", text(form.findViewById(android.R.id.content), R.id.etFromDate));
        select(status, "Approved");
        // The returned file is kept so it can be compared with the upload the server later serves.
        File image = pickImage(form, R.id.btnChooseImage, pngInCache("colour.png"));

        // Choosing the category loads its services, and the service spinner must reach three
        // entries before submitting.
        select(form.findViewById(R.id.spnCategory), "Hair");
        waitUntil("services of the category", () -> service.getCount() == 3);
        // Submitting before a service is chosen must fail: the form stays open and the server
        // still holds its two offers.
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertFalse("no service picked yet", form.isFinishing());
        assertEquals(2, server.list("offers").size());

        select(service, "Hair Colouring");
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", form::isFinishing);
        assertEquals("Offer added successfully", lastToast());
        // Index 0 is the record just added, so new offers are expected at the head of the server's
        // list.
        JsonObject stored = server.list("offers").get(0).getAsJsonObject();
        assertEquals("Hair Colour Fest", stored.get("deal_name").getAsString());
        // Category "Hair" and service "Hair Colouring" are stored as ids 20 and 31.
        assertEquals("20", stored.get("category_id").getAsString());
        assertEquals("31", stored.get("service_id").getAsString());
        assertEquals("2025-08-15 23:59:59", stored.get("end_date_time").getAsString());
        assertServesUpload(stored.get("deal_image_url").getAsString(), image);
    }

    @Test
    public void editOfferShowsItsValuesAndSavesThem() throws Exception {
        // openOffers sets dashboard, which next(dashboard, ...) reads to catch the edit form
        // started from the row menu.
        RecyclerView list = loaded(openOffers(), R.id.recyclerView);
        assertEquals("Glow Facial Week", text(row(list, 1), R.id.lblName));
        row(list, 1).findViewById(R.id.btnMore).performClick();
        pickMenuItem("Edit");
        AddEditOfferActivity form = next(dashboard, AddEditOfferActivity.class);
        Spinner service = form.findViewById(R.id.spnService);
        dropDownsLoaded(form.findViewById(R.id.spnStatus));
        // The service is preselected only after the category's services load, so this is awaited.
        // By then the category, Skin, is already set.
        waitUntil("service preselected", () -> "Facial".equals(String.valueOf(service.getSelectedItem())));
        assertEquals("Skin", ((Spinner) form.findViewById(R.id.spnCategory)).getSelectedItem().toString());
        EditText discount = form.findViewById(R.id.etDiscount);
        assertEquals("15", discount.getText().toString());
        discount.setText("30");
        pickImage(form, R.id.btnChooseImage, pngInCache("facial.png"));
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("saved", form::isFinishing);
        assertEquals("Offer updated successfully", lastToast());
        // The edit updates offer 51 in place: its discount changes and the offer count stays at
        // two.
        assertEquals("30", server.find("offers", "51").get("discount_percentage").getAsString());
        assertEquals(2, server.list("offers").size());
    }

    @Test
    public void selectAllWhileTheNextPageIsOutSelectsTheOffersOnlyAndAsksForThePageOnce() throws Exception {
        addTenOffers();
        View screen = openOffers();
        RecyclerView list = loaded(screen, R.id.recyclerView);
        assertEquals(10, count(list));
        // Twelve offers exist, but only ten are loaded when select-all runs.
        selectAllWhileTheNextPageIsOut(screen, list);
        // The list holds eleven items while the selection holds ten ids and none of them is the
        // string "null". This means the extra item is not selected as an offer.
        assertEquals(11, count(list));
        OfferListAdapter adapter = (OfferListAdapter) list.getAdapter();
        assertEquals(10, adapter.selectedItemCount());
        assertFalse(adapter.getSelectedIds().contains("null"));
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheFormReachesIt() throws Exception {
        dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_OFFER_POSITION, 1);
        // The controller is built by hand from the started intent, rather than through next, so
        // the helper can recreate this activity.
        ActivityController<AddEditOfferActivity> add = Robolectric.buildActivity(AddEditOfferActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        dropDownsLoaded(add.get().findViewById(R.id.spnStatus));
        AddEditOfferActivity form = takePhotoAcrossRecreation(add, R.id.btnChooseImage, pngInCache("spa.png"));
        // The shown name ends in .jpg although a PNG was supplied, so the form names the taken
        // photo itself.
        assertTrue(text(form.getWindow().getDecorView(), R.id.lblImageName).endsWith(".jpg"));
    }
}
