/*
 * Drives the CMS screens of the admin app through Robolectric against the test server from the
 * base class, checking what the screens show and what ends up stored under "cms_pages", which
 * starts with three pages. Each test opens a fresh admin dashboard and reaches a screen through
 * the drawer with openList or openAdd. Those helpers wait for the list rows or the status spinner
 * before returning. Tests click views and then poll with waitUntil until the asynchronous request
 * lands. They finish by comparing the UI, the last toast and the server records.
 */
package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.AddEditCMSDetailsActivity;
import com.admin.salon.activity.CMSListActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.htmleditor.HtmlTextEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** CMS pages from the drawer (CMS child 0 list, child 1 add): list, delete, edit from a row, add. */
public class CmsPagesTest extends AppTestBase {

    @Test
    public void cmsListShowsThePagesAndDeletesOne() {
        // The fixture holds three pages; row 1 is the one deleted below, stored with id 111 as the
        // later server lookup shows.
        RecyclerView list = openList().findViewById(R.id.recyclerView);
        assertEquals(3, count(list));
        assertEquals("Privacy Policy", text(row(list, 1), R.id.lblTitle));

        row(list, 1).findViewById(R.id.btnDeleteItem).performClick();
        // Confirming the dialog's positive button sends the delete; the list only shrinks once the
        // response arrives, hence the wait that follows.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the delete", () -> count(list) == 2);
        assertEquals("Page deleted successfully", lastToast());
        assertNull(server.find("cms_pages", "111"));
        // After the removal, the page formerly in row 2 moves up into row 1.
        assertEquals("About Us", text(row(list, 1), R.id.lblTitle));
    }

    @Test
    public void rowTapEditsThePage() {
        CMSListActivity list = openList();
        row(list.findViewById(R.id.recyclerView), 0).performClick();
        AddEditCMSDetailsActivity edit = next(list, AddEditCMSDetailsActivity.class);
        // The form is filled asynchronously, so the title is polled on the decor view instead of
        // being read once.
        waitUntil("the form", () -> "Terms and Conditions".equals(text(edit.getWindow().getDecorView(), R.id.etPageTitle)));
        assertEquals("APPROVED", statusOf(edit));

        ((EditText) edit.findViewById(R.id.etPageTitle)).setText("Terms of Service");
        ((Spinner) edit.findViewById(R.id.spnStatus)).setSelection(2);
        // Spinner position 2 is stored as "UNAPPROVED", as asserted below, while position 1 in the
        // add test is stored as "APPROVED".
        edit.findViewById(R.id.btnSubmit).performClick();
        // The activity finishing is the signal that the save response came back.
        waitUntil("the save", edit::isFinishing);
        assertEquals("Page updated successfully", lastToast());
        JsonObject stored = server.find("cms_pages", "110");
        assertEquals("Terms of Service", stored.get("page_title").getAsString());
        assertEquals("UNAPPROVED", stored.get("status").getAsString());
        // An edit updates record 110 in place, so the page count stays at three.
        assertEquals(3, server.list("cms_pages").size());
    }

    @Test
    public void addCmsPageStoresANewPage() {
        AddEditCMSDetailsActivity add = openAdd();
        ((EditText) add.findViewById(R.id.etPageTitle)).setText("Refund Policy");
        content(add).setText("Refunds within 7 days.");
        ((Spinner) add.findViewById(R.id.spnStatus)).setSelection(1);
        add.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", add::isFinishing);
        assertEquals("Page added successfully", lastToast());
        // The new page's id is not known in advance, so it is found by its title among all stored
        // pages.
        JsonObject page = null;
        for (JsonElement e : server.list("cms_pages")) {
            if (e.getAsJsonObject().get("page_title").getAsString().equals("Refund Policy")) page = e.getAsJsonObject();
        }
        assertEquals("APPROVED", page.get("status").getAsString());
        // The content passes through the HTML editor, so the check is that the typed text is
        // contained in the stored value, not equal to it.
        assertEquals(true, page.get("page_content").getAsString().contains("Refunds within 7 days."));
    }

    @Test
    public void addCmsPageRefusesAnEmptyForm() {
        AddEditCMSDetailsActivity add = openAdd();
        add.findViewById(R.id.btnSubmit).performClick();
        // Validation gives no request to wait for, so settle only lets pending UI work run.
        settle();
        // The missing title shows as an inline field error, while the missing content is reported
        // by toast.
        assertEquals("Please enter title", String.valueOf(((EditText) add.findViewById(R.id.etPageTitle)).getError()));
        assertEquals("Please enter content", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(3, server.list("cms_pages").size());
    }

    private CMSListActivity openList() {
        DashBoardActivity dashboard = adminDashboard();
        // Child 0 of the CMS drawer group opens the list, and child 1 opens the add form.
        tapDrawer(dashboard, dashboard.GROUP_CMS_POSITION, 0);
        CMSListActivity list = next(dashboard, CMSListActivity.class);
        // Rows are touched right after this returns, so the recycler view must be filled first.
        loaded(list.getWindow().getDecorView(), R.id.recyclerView);
        return list;
    }

    private AddEditCMSDetailsActivity openAdd() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_CMS_POSITION, 1);
        AddEditCMSDetailsActivity add = next(dashboard, AddEditCMSDetailsActivity.class);
        // A count above one is taken as the status list having arrived, so later setSelection
        // calls have items to pick.
        waitUntil("the status list", () -> ((Spinner) add.findViewById(R.id.spnStatus)).getCount() > 1);
        return add;
    }

    private static EditText content(AddEditCMSDetailsActivity screen) {
        // The HtmlTextEditor's first child is cast to EditText to type into it, which relies on
        // that child layout.
        return (EditText) ((HtmlTextEditor) screen.findViewById(R.id.etPageContentEditor)).getChildAt(0);
    }

    private static String statusOf(AddEditCMSDetailsActivity screen) {
        // Upper-cased so the spinner's label can be compared with the stored status spelling, for
        // example "APPROVED".
        return String.valueOf(((Spinner) screen.findViewById(R.id.spnStatus)).getSelectedItem()).toUpperCase();
    }

    @Test
    public void returningToTheListEmptiesItsRowsUntilTheReloadArrives() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_CMS_POSITION, 0);
        // Built by hand from the dashboard's next started intent so the test holds the
        // ActivityController and can pause and resume the screen.
        ActivityController<CMSListActivity> screen = Robolectric.buildActivity(CMSListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        RecyclerView list = loaded(screen.get().getWindow().getDecorView(), R.id.recyclerView);
        settle();
        // The first row's view is kept so it can be clicked again after the resume.
        View first = row(list, 0);

        // Back from another screen: the rows shown are gone from the list until it is fetched again.
        screen.pause().resume();
        // Clicking the kept row's delete button right after resume opens no dialog, because the
        // rows are cleared while the reload is pending.
        first.findViewById(R.id.btnDeleteItem).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The reload brings back all three pages in the same order as before.
        waitUntil("the reload", () -> count(list) == 3);
        assertEquals("Privacy Policy", text(row(list, 1), R.id.lblTitle));
    }
}
