/*
 * Robolectric tests of the OTP login flow, reached from the splash screen and ending on the admin
 * or staff dashboard. requestOtp types a number, taps login and returns the
 * VerifyOTPDialogFragment found under the "dialog_login" tag; verify types a code and taps verify
 * without waiting. Valid codes are read back from the test server with lastOtp, and success is
 * judged from the fields SessionManager stores and from the next started activity. Failure cases
 * check that the progress layout is hidden, the dialog stays or never opens, and no session is
 * stored.
 */
package com.admin.salon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.dialog.VerifyOTPDialogFragment;
import com.admin.salon.utility.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Mobile number checks, OTP request, OTP verification and resend, reached from the launcher. */
public class LoginTest extends AppTestBase {

    @Test
    public void aVerifiedOtpStoresTheSessionAndOpensTheDashboard() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        VerifyOTPDialogFragment otpDialog = requestOtp(login, ADMIN_MOBILE);
        // The toast shows the number as +91- followed by the digits, while the session stores it
        // without the plus sign.
        assertEquals("OTP sent to +91-" + ADMIN_MOBILE, lastToast());
        String otp = server.lastOtp(ADMIN_MOBILE);
        assertNotNull(otp);

        verify(otpDialog, otp);
        SessionManager session = new SessionManager(login);
        waitUntil("login", session::isLoggedIn);
        assertEquals("1", session.getUserData("User_id"));
        assertEquals("admin", session.getUserData("login_user_type"));
        assertEquals("91-" + ADMIN_MOBILE, session.getUserData("mobile_number"));
        // After success the dialog is dismissed, so the tag no longer resolves.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog_login"));
        next(login, DashBoardActivity.class);
    }

    @Test
    public void aStaffOtpLoginOpensTheStaffDashboard() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        // The same flow with the staff number must route to the staff dashboard instead of the
        // admin one.
        verify(requestOtp(login, STAFF_MOBILE), server.lastOtp(STAFF_MOBILE));
        waitUntil("login", new SessionManager(login)::isLoggedIn);
        next(login, DashBoardStaffActivity.class);
    }

    @Test
    public void aWrongOtpShowsTheServerErrorAndTheDialogStays() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        VerifyOTPDialogFragment otpDialog = requestOtp(login, ADMIN_MOBILE);
        String otp = server.lastOtp(ADMIN_MOBILE);
        // Builds a wrong code of the same length by changing only the first digit: a leading 1
        // becomes 2 and any other leading digit becomes 1, so "1234" gives "2234" and "5678" gives
        // "1678".
        String wrong = (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1);

        // Clearing earlier toasts means the wait below can only be satisfied by the reply to this
        // attempt.
        ShadowToast.reset();
        verify(otpDialog, wrong);
        waitUntil("error toast", () -> lastToast() != null);
        assertEquals("Invalid OTP, please try again", lastToast());
        assertTrue(otpDialog.getDialog().isShowing());
        assertEquals(View.GONE, otpDialog.requireView().findViewById(R.id.layoutProgressBar).getVisibility());
        assertFalse(new SessionManager(login).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        // an empty OTP is refused on the spot
        ShadowToast.reset();
        // An empty code is refused without a server call, so its toast is checked at once without
        // waiting.
        verify(otpDialog, "");
        assertEquals("Please enter Valid OTP sent on your mobile number", lastToast());
        assertTrue(otpDialog.getDialog().isShowing());
    }

    @Test
    public void resendIsOfferedAfterTheCountdownAndSendsANewOtp() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        VerifyOTPDialogFragment otpDialog = requestOtp(login, ADMIN_MOBILE);
        View resend = otpDialog.requireView().findViewById(R.id.btnResend);
        View timer = otpDialog.requireView().findViewById(R.id.timerTextView);
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());

        // Advancing the main looper by 61 seconds runs the countdown out, after which the resend
        // button replaces the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        ShadowToast.reset();
        // Resend must hide itself and restart the timer, and the newly issued code must then log
        // in.
        resend.performClick();
        waitUntil("resend reply", () -> lastToast() != null);
        assertEquals("OTP sent to +91-" + ADMIN_MOBILE, lastToast());
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());

        verify(otpDialog, server.lastOtp(ADMIN_MOBILE));
        waitUntil("login", new SessionManager(login)::isLoggedIn);
    }

    @Test
    public void badNumbersAreRefusedOnTheSpotAndAnUnknownNumberGetsTheServerError() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        EditText number = login.findViewById(R.id.txtMobileNumber);
        // accounts exist for the short and the zeros number, so an OTP would be made if they were sent
        addStaff("91-987654321");
        addStaff("91-9000000123");
        // Each pair is the typed input and the expected field error: empty, nine digits, and a
        // ten-digit number the app rejects as invalid.
        String[][] cases = {{"", "Please enter mobile number"}, {"987654321", "Please enter valid mobile number"},
                {"9000000123", "Please enter valid mobile number"}};
        for (String[] c : cases) {
            // Clearing the error first keeps the previous case's message from satisfying this
            // case's check.
            number.setError(null);
            number.setText(c[0]);
            login.findViewById(R.id.btnLogin).performClick();
            settle();
            assertEquals(c[1], String.valueOf(number.getError()));
            assertEquals(View.GONE, login.findViewById(R.id.layoutProgressBar).getVisibility());
        }
        // No code was issued for either number although both have accounts, showing they were
        // refused before any request.
        assertNull(server.lastOtp("987654321"));
        assertNull(server.lastOtp("9000000123"));
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog_login"));

        ShadowToast.reset();
        number.setError(null);
        // A well-formed number with no account does reach the server, whose refusal arrives as a
        // toast with no dialog opened.
        number.setText("9123456789");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("server error", () -> lastToast() != null);
        assertEquals("No admin or staff account is registered with this mobile number", lastToast());
        assertEquals(View.GONE, login.findViewById(R.id.layoutProgressBar).getVisibility());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog_login"));
    }

    /**
     * Fails the test if the dialog never appears or is not showing.
     */
    private VerifyOTPDialogFragment requestOtp(LoginDemoActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.txtMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("OTP dialog", () -> login.getSupportFragmentManager().findFragmentByTag("dialog_login") != null);
        VerifyOTPDialogFragment dialog = (VerifyOTPDialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog_login");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static void verify(VerifyOTPDialogFragment dialog, String otp) {
        ((EditText) dialog.requireView().findViewById(R.id.otpView)).setText(otp);
        dialog.requireView().findViewById(R.id.btnVerify).performClick();
    }

    /**
     * Stores the mobile string exactly as given, so callers pass it with its 91- prefix.
     */
    private void addStaff(String mobile) {
        JsonObject staff = new JsonObject();
        staff.addProperty("username", "Test " + mobile);
        staff.addProperty("mobile", mobile);
        server.put("staff", staff);
    }
}
