/*
 * Checks the admin's withdrawal request list, opened from drawer group 11 as its own activity.
 * Accepting has two stages. A yes/no dialog comes first, then a note dialog fragment tagged
 * "dialog_login" whose OK button checks the note and sends the acceptance. The stored withdrawal
 * record is then read back from the test server. Other cases are an empty note, a server stopped
 * before OK, and a No answer to either button's question.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.WithdrawalRequestListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Withdrawal requests (admin drawer): accept one with the required note. */
public class WithdrawalRequestTest extends StaffTestBase {

    @Test
    public void acceptingARequestNeedsANoteAndUpdatesTheStoredRequest() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 11, -1);
        WithdrawalRequestListActivity screen = next(dashboard, WithdrawalRequestListActivity.class);
        assertEquals("Withdrawal Requests", toolbarTitle(screen));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<View> rows = rows(list, 2);
        assertEquals(Arrays.asList("Priya Sharma", "Arjun Rao"), texts(rows, R.id.lblName));
        assertEquals("Request Amount : INR 500", text(rows.get(0), R.id.lblWithdrawalAmount));

        rows.get(0).findViewById(R.id.btnAccept).performClick();
        // Yes to the question opens the note dialog, which is found by its tag.
        answer(DialogInterface.BUTTON_POSITIVE);
        DialogFragment note = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_login");
        View dialog = note.getView();
        EditText message = dialog.findViewById(R.id.etInquiryMessage);

        // An empty note is refused and nothing is sent.
        dialog.findViewById(R.id.btnOK).performClick();
        settle();
        assertEquals("Please enter message", message.getError().toString());
        assertEquals("Pending", server.find("withdrawals", "90").get("status").getAsString());

        message.setText("Paid to bank account");
        dialog.findViewById(R.id.btnOK).performClick();
        waitUntil("confirmed", () -> "Withdrawal request accepted".equals(lastToast()));
        JsonObject stored = server.find("withdrawals", "90");
        assertEquals("Accept", stored.get("status").getAsString());
        assertEquals("Paid to bank account", stored.get("basic_notes").getAsString());
        // For the first row's request of 500, the server stores a return amount of 475.
        assertEquals("475", stored.get("return_amount").getAsString());
        // On success the note dialog is removed and the list reloads without the accepted request.
        waitUntil("dialog closed", () -> screen.getSupportFragmentManager().findFragmentByTag("dialog_login") == null);
        assertEquals(Arrays.asList("Arjun Rao"), texts(rows(list, 1), R.id.lblName));
    }

    @Test
    public void aFailedConfirmationUncoversTheNoteDialogForAnotherTry() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 11, -1);
        WithdrawalRequestListActivity screen = next(dashboard, WithdrawalRequestListActivity.class);
        rows(screen.findViewById(R.id.recyclerView), 2).get(0).findViewById(R.id.btnAccept).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        DialogFragment note = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_login");
        View dialog = note.getView();
        ((EditText) dialog.findViewById(R.id.etInquiryMessage)).setText("Paid to bank account");
        // The server stops after the note is typed, so the OK request fails.
        server.stop();

        dialog.findViewById(R.id.btnOK).performClick();
        waitUntil("failure shown", () -> "Something went wrong, Please try again later!!".equals(lastToast()));
        // After the failure, the dialog's spinner is hidden and the same fragment is still shown,
        // so the note can be sent again.
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals(note, screen.getSupportFragmentManager().findFragmentByTag("dialog_login"));
    }

    @Test
    public void answeringNoKeepsTheRequestInTheList() {
        DashBoardActivity dashboard = adminDashboard();
        tapDrawer(dashboard, 11, -1);
        WithdrawalRequestListActivity screen = next(dashboard, WithdrawalRequestListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        rows(list, 2).get(0).findViewById(R.id.btnReject).performClick();
        // No to the reject question opens no note dialog and leaves both requests listed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog_login"));
        assertEquals(Arrays.asList("Priya Sharma", "Arjun Rao"), texts(rows(list, 2), R.id.lblName));

        rows(list, 2).get(1).findViewById(R.id.btnAccept).performClick();
        // No to the accept question changes nothing either: both rows stay and request 90 remains
        // Pending.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Priya Sharma", "Arjun Rao"), texts(rows(list, 2), R.id.lblName));
        assertEquals("Pending", server.find("withdrawals", "90").get("status").getAsString());
    }
}
