/*
 * Tests dashboard fragments placed directly in the admin dashboard with openInDashboard, covering
 * their toolbar titles, form checks, date pickers, voice input and back navigation. Screens that
 * ask the server receive the NOT_FOUND answer, so each test waits for that toast as the sign its
 * request has finished and then checks how the screen copes.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.BookingFragment;
import com.admin.salon.fragment.ContactUsFragment;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.MyAppoinments;
import com.admin.salon.fragment.SalonImagesFragment;
import com.admin.salon.fragment.SearchFragment;
import com.admin.salon.fragment.WalletFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screens left from another app. Those that load data post to the bare salon/admin/ (the code names no
 * path), which the stand-in answers with 404, so each shows its own error path.
 */
public class BareBaseScreensTest extends ScreenTestBase {

    @Test
    public void walletShowsThePickedDateAndBackReturnsToTheDashboard() {
        WalletFragment wallet = WalletFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(wallet);
        assertEquals("Wallet", toolbarTitle(dashboard));
        // While this screen is open the bottom bar is hidden.
        assertEquals(View.GONE, dashboard.bottomBar.getVisibility());

        // pickDate takes a one-based month, so 7 is July and the field shows "Jul 15, 2025".
        pickDate(wallet.getView().findViewById(R.id.etDate), 2025, 7, 15);
        assertEquals("Jul 15, 2025", text(wallet.getView(), R.id.etDate));

        // The toolbar's navigation icon must lead back to DashboardFragment.
        clickNavigation(wallet.getView().findViewById(R.id.toolbar));
        assertTrue(current(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void myAppointmentsShowsOngoingAndHistoryTabsAndTheServersAnswer() {
        MyAppoinments appointments = MyAppoinments.newInstance();
        DashBoardActivity dashboard = openInDashboard(appointments);
        assertEquals("My Appoinments", toolbarTitle(dashboard));
        TabLayout tabs = appointments.getView().findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ongoing", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        // The appointments request ends in the NOT_FOUND toast, and the pager still sits on the
        // first tab.
        waitUntil("the appointments answer", () -> NOT_FOUND.equals(lastToast()));
        ViewPager pager = appointments.getView().findViewById(R.id.container);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void bookingRefusesSundaysAndContinuesWithThePickedDate() {
        BookingFragment booking = BookingFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(booking);
        assertEquals("Booking", toolbarTitle(dashboard));
        waitUntil("the slots answer", () -> NOT_FOUND.equals(lastToast()));

        // Starts a week ahead and steps day by day until a Sunday, so the date is always in the
        // future and always a Sunday; if today plus seven is a Wednesday, four more days are
        // added.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) day.add(Calendar.DAY_OF_MONTH, 1);
        EditText date = booking.getView().findViewById(R.id.etDate);
        // Calendar months count from zero, so one is added to match pickDate.
        pickDate(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        assertEquals("Sorry Sundays wont be accepted", lastToast());
        // A Sunday is refused with a toast and the field is left empty.
        assertEquals("", date.getText().toString());

        // The day after the Sunday is a Monday and is accepted; continue reports it with an empty
        // time because no slot was chosen.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        String picked = date.getText().toString();
        booking.getView().findViewById(R.id.btnBookingContinue).performClick();
        assertEquals("Date :" + picked + " Time : ", lastToast());

        back(dashboard);
        assertTrue(current(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void contactUsChecksTheFormThenShowsTheServersAnswer() {
        ContactUsFragment contact = ContactUsFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(contact);
        assertEquals(dashboard.getString(R.string.title_contact_us), toolbarTitle(dashboard));
        View form = contact.getView();
        // Only email and mobile get partial values, so every field fails: name, subject and
        // message as empty, email as an incomplete address, and mobile because three characters is
        // fewer than 7.
        type(form, R.id.txtEmail, "asha@");
        type(form, R.id.txtMobileNumber, "123");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter name", error(form, R.id.txtName));
        assertEquals("Please enter valid email", error(form, R.id.txtEmail));
        assertEquals("Please enter subject", error(form, R.id.txtSubject));
        assertEquals("Please enter message", error(form, R.id.txtMessage));
        assertEquals("Please enter mobile number between 7-13 character", error(form, R.id.txtMobileNumber));
        // No toast after settling shows an invalid form sends nothing to the server.
        settle();
        assertNull(lastToast());

        type(form, R.id.txtName, "Asha");
        type(form, R.id.txtEmail, "asha@mail.test");
        type(form, R.id.txtSubject, "Timing");
        type(form, R.id.txtMessage, "Are you open on Sunday?");
        type(form, R.id.txtMobileNumber, "9876543210");
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the contact answer", () -> NOT_FOUND.equals(lastToast()));
        assertEquals(View.GONE, form.findViewById(R.id.layoutProgressBar).getVisibility());
        // After the server's error the progress view is hidden and the screen stays on the contact
        // form.
        assertTrue(current(dashboard) instanceof ContactUsFragment);
    }

    @Test
    public void salonImagesShowsItsPlaceholderTilesAndBackReturnsToTheDashboard() {
        SalonImagesFragment images = SalonImagesFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(images);
        assertEquals("Salon Images", toolbarTitle(dashboard));
        RecyclerView grid = images.getView().findViewById(R.id.recyclerView);
        // The grid shows four tiles as soon as the screen opens.
        assertEquals(4, grid.getAdapter().getItemCount());
        back(dashboard);
        assertTrue(current(dashboard) instanceof DashboardFragment);
        // Going back also shows the bottom bar again.
        assertEquals(View.VISIBLE, dashboard.bottomBar.getVisibility());
    }

    @Test
    public void searchShowsNoRecordsOnTheServersAnswerAndTakesVoiceInput() {
        SearchFragment search = SearchFragment.newInstance();
        DashBoardActivity dashboard = openInDashboard(search);
        assertEquals("Search", toolbarTitle(dashboard));
        waitUntil("the search answer", () -> NOT_FOUND.equals(lastToast()));
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.lblNoRecords).getVisibility());

        search.getView().findViewById(R.id.imgVoiceSearch).performClick();
        // The voice button starts speech recognition for a result; feeding back a result of "hair
        // spa" must fill the search field.
        Intent speech = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("hair spa");
        shadowOf(dashboard).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("hair spa", text(search.getView(), R.id.txtSearch));
    }

    @Test
    public void walletAndSalonImagesAskTheServerOnOpening() {
        for (Fragment screen : new Fragment[]{WalletFragment.newInstance(), SalonImagesFragment.newInstance()}) {
            DashBoardActivity dashboard = adminDashboard();
            // The toast count is taken before the screen opens, so the wait spots the new toast
            // even though the same NOT_FOUND text was shown before.
            int toasts = ShadowToast.shownToastCount();
            dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commit();
            waitUntil("the answer to " + screen.getClass().getSimpleName(), () -> ShadowToast.shownToastCount() > toasts);
            assertEquals(NOT_FOUND, lastToast());
            assertEquals(View.GONE, screen.getView().findViewById(R.id.layoutProgressBar).getVisibility());
        }
    }
}
