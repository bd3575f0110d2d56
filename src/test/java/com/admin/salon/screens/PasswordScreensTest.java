/*
 * Covers both ways to change a password: staff settings hand off to the reset form activity, while
 * admin settings show a dialog. Each flow is first checked against local validation, where field
 * errors appear and the progress layout stays hidden. Each is then checked with a submission whose
 * server reply appears as a toast, and the reset form's success path finishes the activity.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.ForgotPasswordActivity;
import com.admin.salon.application.Application;
import com.admin.salon.dialog.ChangePasswordDialogFragment;
import com.admin.salon.fragment.SettingFragment;
import com.admin.salon.utility.SessionManager;

import org.junit.Test;

/**
 * Staff settings' "Change password" opens ForgotPasswordActivity; the admin settings' ChangePasswordDialogFragment.
 * Both post to AppConstants.FORGOT_PASSWORD_STAFF, the bare salon/admin/, which the stand-in answers only for the
 * reset form (email alone) and with 404 for any other.
 */
public class PasswordScreensTest extends ScreenTestBase {

    @Test
    public void staffChangePasswordOpensTheResetFormWhichSendsTheLinkToAKnownEmail() {
        DashBoardStaffActivity staff = staffDashboard();
        // The session email is stored before settings open so the reset form can prefill it, as
        // asserted below.
        new SessionManager(Application.getAppContext()).setUserData("email", "ravi@glowsalon.test");
        // Index 4 is the settings tab, whose change password button is clicked next.
        tapTab(staff.bottomBar, 4);
        current(staff).getView().findViewById(R.id.btnChangePassword).performClick();

        ForgotPasswordActivity reset = next(staff, ForgotPasswordActivity.class);
        assertEquals("Forgot Password", toolbarTitle(reset));
        EditText email = reset.findViewById(R.id.etEmail);
        assertEquals("ravi@glowsalon.test", email.getText().toString());
        email.setText("ravi@");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email", email.getError().toString());
        // Invalid input stops before any request, so the progress layout never shows.
        assertEquals(View.GONE, reset.findViewById(R.id.layoutProgressBar).getVisibility());

        // A well-formed address the server does not know yields an error toast and keeps the form
        // open.
        email.setText("nobody@glowsalon.test");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the reset error", () -> lastToast() != null);
        assertEquals("No admin or staff account is registered with this email", lastToast());
        assertEquals(View.GONE, reset.findViewById(R.id.layoutProgressBar).getVisibility());
        assertFalse(reset.isFinishing());

        email.setText("ravi@glowsalon.test");
        reset.findViewById(R.id.btnSubmit).performClick();
        // Success finishes the activity, so isFinishing is the signal to wait for.
        waitUntil("the reset answer", reset::isFinishing);
        assertEquals("A password reset link has been sent to ravi@glowsalon.test", lastToast());
    }

    @Test
    public void adminChangePasswordDialogChecksTheFieldsThenShowsTheServersAnswer() {
        DashBoardActivity dashboard = adminDashboard();
        tapTab(dashboard.bottomBar, 4);
        Fragment settings = shown(dashboard, SettingFragment.class);
        // as SettingFragment.showCustomDialog shows it
        ChangePasswordDialogFragment.newInstance().show(settings.getFragmentManager(), "fragment_change_pssword");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("fragment_change_pssword")).getView();

        // With the current password left empty, "abc" too short and "abd" not matching, three
        // rules fail at once and each field gets its own error from one submit.
        type(dialog, R.id.etNewPassword, "abc");
        type(dialog, R.id.etConfirmPassword, "abd");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter current password", error(dialog, R.id.etCurrentPassword));
        assertEquals("Password is too short", error(dialog, R.id.etNewPassword));
        assertEquals("Password not match", error(dialog, R.id.etConfirmPassword));
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutProgressBar).getVisibility());

        type(dialog, R.id.etCurrentPassword, "old-secret");
        type(dialog, R.id.etNewPassword, "new-secret");
        type(dialog, R.id.etConfirmPassword, "new-secret");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // With valid fields the request is sent, its 404 reply becomes the toast, and the progress
        // layout is hidden again afterwards.
        waitUntil("the change-password answer", () -> NOT_FOUND.equals(lastToast()));
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutProgressBar).getVisibility());

        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("fragment_change_pssword"));
    }
}
