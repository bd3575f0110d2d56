/*
 * Drives three dialog flows through real clicks: the OTP dialog reached from the login screen, the
 * login prompt shown by a logged-out dashboard's business button, and the business dialog on an
 * admin dashboard. Each test finds its dialog by tag, reads the dialog's root view and clicks
 * buttons on it. After idling the main looper, each test asserts that the tag is gone, because a
 * dismissed DialogFragment leaves the manager only once its queued transaction runs.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.dialog.BusinessDialogFragment;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

/** The OTP dialog's "get OTP on email" panel; the LoginDialogFragment and BusinessDialogFragment of the dashboards. */
public class LoginDialogsTest extends ScreenTestBase {

    @Test
    public void otpDialogSwitchesToTheEmailPanelWhichOnlyChecksTheAddress() {
        LoginDemoActivity login = start(LoginDemoActivity.class);
        ((CountryCodePicker) login.findViewById(R.id.countryCodePicker)).setCountryForPhoneCode(91);
        ((EditText) login.findViewById(R.id.txtMobileNumber)).setText(ADMIN_MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        // The OTP dialog is added after the login click has been handled, so the test waits for
        // the "dialog_login" tag. Reading the tag straight away could return null and make the
        // next line throw.
        waitUntil("the OTP dialog", () -> login.getSupportFragmentManager().findFragmentByTag("dialog_login") != null);
        View otp = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog_login")).getView();

        // Switching panels swaps two layouts inside the same dialog: the OTP entry is hidden and
        // the email entry is shown, with no new fragment.
        otp.findViewById(R.id.btnGetOtpOnEmail).performClick();
        assertEquals(View.GONE, otp.findViewById(R.id.layoutOTP).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.layoutGetOTPOnEmail).getVisibility());
        EditText email = otp.findViewById(R.id.etEmailID);
        // "asha@" has no domain, so it fails the address check, and the error is set on the field
        // itself.
        email.setText("asha@");
        otp.findViewById(R.id.btnGetOTP).performClick();
        assertEquals("Please enter valid email", email.getError().toString());

        // Cancel also clears the typed address, so a reopened email panel starts empty, and it
        // brings the OTP layout back.
        otp.findViewById(R.id.btnEmailCancel).performClick();
        assertEquals("", email.getText().toString());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.layoutOTP).getVisibility());
        assertEquals(View.GONE, otp.findViewById(R.id.layoutGetOTPOnEmail).getVisibility());
    }

    @Test
    public void yourBusinessWhileLoggedOutAsksToLogIn() {
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        dashboard.findViewById(R.id.btnYourBusiness).performClick();
        // The prompt is added by a fragment transaction, so the looper is idled before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog_login")).getView();
        prompt.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup shows that Cancel removed the prompt rather than only hiding it.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("dialog_login"));

        // The same button is pressed again to show a fresh prompt, this time to take the Login
        // path.
        dashboard.findViewById(R.id.btnYourBusiness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog_login")).getView()
                .findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("dialog_login"));
        // Login both closes the prompt and starts LoginDemoActivity, which is checked as the
        // dashboard's next started activity.
        next(dashboard, LoginDemoActivity.class);
    }

    @Test
    public void businessDialogButtonsAreHandledByTheDashboard() {
        DashBoardActivity dashboard = adminDashboard();
        // Each pass shows a new dialog under the same tag, so the second pass also proves the tag
        // was freed by the first dismissal.
        for (int button : new int[]{R.id.btnPositive, R.id.btnNegative}) {
            // as DashBoardActivity.showCustomDialog shows it
            BusinessDialogFragment.newInstance(R.layout.dialog_bussiness).show(dashboard.getSupportFragmentManager(), "business_fragment");
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("business_fragment")).getView();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.lblMessage).getVisibility());
            ((TextView) dialog.findViewById(button)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No fragment is left under the tag after either button, so both buttons lead to
            // dismissal.
            assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("business_fragment"));
        }
    }
}
