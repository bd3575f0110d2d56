/*
 * Opens the timing screen from the admin drawer and checks that each weekday gets a chip group of
 * slots and that toggling a chip writes the slot's "disable" flag to the test server. Only one
 * day's group is visible at a time: tapping a day's section shows its chips and hides the others.
 * Chips are looked up by a view id that matches the slot's stored id, as with 203.
 */
package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.TimeSlotActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;

/** Salon Timing from the drawer shows each weekday's slots as chips; toggling a chip stores the slot's state. */
public class SalonTimingTest extends AppTestBase {

    @Test
    public void drawerSalonTimingShowsChipsPerWeekdayAndTogglingStoresTheSlot() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, dashboard.GROUP_TIME_SLOT_POSITION, -1);
        TimeSlotActivity timing = next(dashboard, TimeSlotActivity.class);
        ChipGroup sunday = timing.findViewById(R.id.cgSunday);
        ChipGroup monday = timing.findViewById(R.id.cgMonday);
        // Sunday's group reaching three chips is taken as the sign that the slots have loaded; the
        // other days are then checked without waiting.
        waitUntil("the slots", () -> sunday.getChildCount() == 3);
        for (int day : new int[]{R.id.cgMonday, R.id.cgTuesday, R.id.cgWednesday, R.id.cgThursday, R.id.cgFriday, R.id.cgSaturday}) {
            assertEquals(3, ((ChipGroup) timing.findViewById(day)).getChildCount());
        }
        Chip closed = timing.findViewById(202);
        assertEquals("02:00 PM - 03:00 PM", closed.getText().toString());
        // A checked chip is a disabled slot: the toggles below store "Yes" when checking and "No"
        // when unchecking.
        assertTrue(closed.isChecked());

        timing.findViewById(R.id.layoutMondaySection).performClick();
        assertEquals(View.VISIBLE, monday.getVisibility());
        assertEquals(View.GONE, sunday.getVisibility());
        Chip slot = monday.findViewById(203);
        assertFalse(slot.isChecked());
        slot.performClick();
        // Each click sends a request, so the wait is on the stored value rather than on the chip
        // state.
        waitUntil("slot 203 disabled", () -> "Yes".equals(server.find("time_slots", "203").get("disable").getAsString()));
        slot.performClick();
        waitUntil("slot 203 enabled again", () -> "No".equals(server.find("time_slots", "203").get("disable").getAsString()));
        assertFalse(slot.isChecked());
    }
}
