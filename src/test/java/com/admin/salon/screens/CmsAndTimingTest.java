/*
 * Tests the CMS page screen and the salon-timing screen, each opened inside the admin dashboard. A
 * CMS page is looked up by its title: a stored page fills the content and sets the toolbar title,
 * while a missing one shows the server's error and leaves the content empty. On the timing screen
 * the seven day chips decide which weekday rows are shown and whether submit is visible, and the
 * rows come from the server's time slots.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.CMSDataFragment;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.TimeSlotFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

/** One CMS page by title (dashboard/cms_data); the older salon-timing screen (asset day chips + get_days). */
public class CmsAndTimingTest extends ScreenTestBase {

    @Test
    public void cmsPageShowsTheStoredPageOrTheServersError() {
        // The title is passed in lower case, yet the stored page is found and the toolbar shows
        // "Privacy Policy".
        CMSDataFragment page = CMSDataFragment.newInstance("privacy policy");
        DashBoardActivity dashboard = openInDashboard(page);
        TextView content = page.getView().findViewById(R.id.txtContent);
        waitUntil("the page", () -> content.getText().toString().contains("We use your mobile number"));
        assertEquals("Privacy Policy", toolbarTitle(dashboard));
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutProgressBar).getVisibility());
        clickNavigation(page.getView().findViewById(R.id.toolbar));
        assertTrue(current(dashboard) instanceof DashboardFragment);

        // No page is stored under this title.
        CMSDataFragment missing = CMSDataFragment.newInstance("Refund Policy");
        openInDashboard(missing);
        waitUntil("the error", () -> "Page not found".equals(lastToast()));
        assertEquals("", text(missing.getView(), R.id.txtContent));
    }

    @Test
    public void olderTimingScreenShowsDayChipsAndTogglesTheirRows() {
        TimeSlotFragment timing = TimeSlotFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(timing);
        assertEquals("Salon Timing", toolbarTitle(dashboard));
        View screen = timing.getView();
        RecyclerView days = screen.findViewById(R.id.recyclerViewDaySlot);
        RecyclerView rows = screen.findViewById(R.id.recyclerViewItem);
        // The seven chips exist at once, while the weekday rows arrive from the server; submit
        // stays hidden until a chip is picked.
        assertEquals(7, days.getAdapter().getItemCount());
        waitUntil("the weekday rows", () -> count(rows) == 7);
        assertEquals("Sunday", text(row(rows, 0), R.id.lblDayName));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());

        // Chip 1 is Monday: the first click shows submit, the second unchecks it and hides
        // Monday's row; idling after each click lets posted updates run.
        View monday = row(days, 1).findViewById(R.id.text_view);
        monday.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        monday.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.layoutMain).getVisibility());
        screen.findViewById(R.id.btnSubmit).performClick();

        back(dashboard);
        assertTrue(current(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void aPickedDayChipStaysCheckedWhenScrolledBackIntoView() {
        TimeSlotFragment timing = TimeSlotFragment.newInstance();
        openInDashboard(timing);
        RecyclerView days = timing.getView().findViewById(R.id.recyclerViewDaySlot);
        row(days, 0).findViewById(R.id.text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) row(days, 0).findViewById(R.id.text_view)).isChecked());

        // Scrolling to chip 6 recycles the first chip's view, so chip 0 must still be checked when
        // bound again and submit must stay visible.
        row(days, 6);
        assertTrue(((ToggleButton) row(days, 0).findViewById(R.id.text_view)).isChecked());
        assertEquals(View.VISIBLE, timing.getView().findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void aDayTheServerHasNoRowForShowsNothing() {
        // With these three Sunday slots added, only six weekday rows are shown; the day behind
        // chip 6 then has no row, so picking it leaves submit hidden.
        for (String id : new String[]{"218", "219", "220"}) {
            JsonObject slot = new JsonObject();
            slot.addProperty("id", id);
            slot.addProperty("day", "sunday");
            server.put("time_slots", slot);
        }
        TimeSlotFragment timing = TimeSlotFragment.newInstance();
        openInDashboard(timing);
        View screen = timing.getView();
        RecyclerView rows = screen.findViewById(R.id.recyclerViewItem);
        waitUntil("the weekday rows", () -> count(rows) == 6);
        row(screen.findViewById(R.id.recyclerViewDaySlot), 6).findViewById(R.id.text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
    }
}
