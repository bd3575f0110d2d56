/*
 * Checks screens that only move between views or dialogs: the category list with its empty state
 * and search, the my dashboard tabs, the video dialog and the time picker. Navigation is driven
 * through the toolbar icon, and each test then asserts which fragment is current or that a dialog
 * tag is gone. layoutListeners reads the window's global layout listener count through reflection,
 * so that a repeat visit can be compared with the first. TimeHost gives the picker the activity
 * listener it reports to.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.dialog.TimePickerFragment;
import com.admin.salon.dialog.YoutubePlayerDialog;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.HistoryTabFragment;
import com.admin.salon.fragment.MoreCategoryFragment;
import com.admin.salon.fragment.MyDashboardFragment;
import com.admin.salon.fragment.NotificationFragment;
import com.admin.salon.fragment.OnGoingTabFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Screens without a backend call of their own — the category index, my dashboard, the video dialog and the time picker. */
public class UiOnlyScreensTest extends ScreenTestBase {

    @Test
    public void moreCategoriesShowsItsEmptyStateAndSearchBox() throws Exception {
        MoreCategoryFragment categories = MoreCategoryFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(categories);
        assertEquals("Categories", toolbarTitle(dashboard));
        View screen = categories.getView();
        // No categories are loaded, so the no-records label shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lblNoRecords).getVisibility());
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("ha");
        // Filtering an empty list leaves the adapter with zero items.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.fastRecyclerView)).getAdapter().getItemCount());
        clickNavigation(screen.findViewById(R.id.toolbar));
        assertTrue(current(dashboard) instanceof DashboardFragment);

        // a second visit leaves no more window layout listeners behind than the first
        View window = dashboard.getWindow().getDecorView();
        // The baseline is taken after the first visit has closed.
        int listeners = layoutListeners(window);
        MoreCategoryFragment again = MoreCategoryFragment.newInstance();
        dashboard.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, again).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        clickNavigation(again.getView().findViewById(R.id.toolbar));
        assertTrue(current(dashboard) instanceof DashboardFragment);
        // Equal counts mean the screen removes the layout listener it adds; otherwise each visit
        // would add one.
        assertEquals(listeners, layoutListeners(window));
    }

    private static int layoutListeners(View window) throws Exception {
        // mOnGlobalLayoutListeners is a private ViewTreeObserver field, read by reflection because
        // no public method returns the count.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(window.getViewTreeObserver());
        // The field is null until a listener is first added, which counts as zero.
        if (listeners == null) return 0;
        // size is looked up on the runtime class of the stored list and called reflectively, since
        // that class is not public API.
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (int) size.invoke(listeners);
    }

    @Test
    public void myDashboardOpensOnTheRequestedTabAndBackReturnsToBottomBarItemZero() {
        MyDashboardFragment myDashboard = MyDashboardFragment.newInstance(1);
        DashBoardActivity dashboard = openInDashboard(myDashboard);
        assertEquals("My Dashboard", toolbarTitle(dashboard));
        TabLayout tabs = myDashboard.getView().findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // newInstance(1) opens on index 1, and that tab is also the selected one.
        assertEquals(1, ((ViewPager) myDashboard.getView().findViewById(R.id.container)).getCurrentItem());
        assertTrue(tabs.getTabAt(1).isSelected());
        assertEquals(View.GONE, myDashboard.getView().findViewById(R.id.searchBox).getVisibility());
        clickNavigation(myDashboard.getView().findViewById(R.id.toolbar));
        // The toolbar's back leaves NotificationFragment as the current fragment.
        assertTrue(current(dashboard) instanceof NotificationFragment);
        // the tab pages go with the screen
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof OnGoingTabFragment || f instanceof HistoryTabFragment);
    }

    @Test
    public void videoDialogShowsThePlayerAndCloses() {
        DashBoardActivity dashboard = adminDashboard();
        YoutubePlayerDialog.newInstance("M7lc1UVf-VE").show(dashboard.getSupportFragmentManager(), "dialog_video");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment video = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog_video");
        Toolbar toolbar = video.getView().findViewById(R.id.toolbar);
        assertEquals("Video", toolbar.getTitle().toString());
        // isShown needs the view and every ancestor to be visible, so it also confirms the
        // dialog's view hierarchy is showing.
        assertTrue(video.getView().findViewById(R.id.youtube_player_view).isShown());
        clickNavigation(toolbar);
        // clickNavigation idles the looper after the click, so the dismissal has completed before
        // the lookup.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("dialog_video"));
    }

    @Test
    public void timePickerStartsAtTheGivenTimeAndReportsTheChosenOne() {
        TimeHost host = Robolectric.buildActivity(TimeHost.class).setup().get();
        TimePickerFragment picker = new TimePickerFragment();
        Bundle args = new Bundle();
        // The time argument is a 12-hour string, and the dialog must open on hour 10 and minute
        // 30.
        args.putString("time", "10:30 AM");
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "time_picker");
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // TimePickerDialog holds its TimePicker under the platform id "timePicker", which is
        // looked up by name because it is not in android.R.id.
        TimePicker clock = dialog.findViewById(android.R.id.content).getRootView().findViewById(
                dialog.getContext().getResources().getIdentifier("timePicker", "id", "android"));
        assertEquals(10, (int) clock.getHour());
        assertEquals(30, (int) clock.getMinute());
        // 13:05 in 24-hour time; get12HrTime turns it into "1:05 PM", with hour 13 minus 12 and
        // the minute kept at two digits.
        dialog.updateTime(13, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:05 PM", host.picked);
    }

    /** The host TimePickerFragment asks for: an activity that is its OnTimeSetListener (none in the app is). */
    public static class TimeHost extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
        /**
         * The last time reported through onTimeSet, formatted by get12HrTime; it stays null until
         * the first call.
         */
        String picked;

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            picked = TimePickerFragment.get12HrTime(hourOfDay, minute);
        }
    }
}
