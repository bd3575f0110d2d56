/*
 * Tests the support chat of booking 62, reached from the third row of the staff dashboard.
 * openChat drives the dashboard to the chat and waits for an expected message count. stored counts
 * that booking's messages on the server, so screen and server can be compared. Tests cover
 * newest-first order, sending (an empty box sends nothing), deleting by long press, a delete that
 * fails because another screen already removed the message, and paging in older messages.
 */
package com.admin.salon.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.SupportActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Support chat of a home-service booking, opened by staff from the booking row. */
public class SupportChatTest extends AppTestBase {

    private SupportActivity chat;
    private RecyclerView messages;

    /**
     * expected is the row count the first load should reach: 3 for the seeded conversation, and 20
     * when the paging test has added more messages.
     */
    private void openChat(int expected) {
        DashBoardStaffActivity dashboard = staffDashboard();
        RecyclerView bookings = dashboard.findViewById(R.id.rvServiceRequest);
        waitUntil("bookings", () -> count(bookings) == 3);
        row(bookings, 2).findViewById(R.id.btnSupport).performClick();
        chat = next(dashboard, SupportActivity.class);
        messages = chat.findViewById(R.id.recyclerView);
        waitUntil("conversation", () -> count(messages) == expected);
    }

    private static String bubble(View row) {
        return text(row, R.id.text_message_body);
    }

    private int stored() {
        int n = 0;
        // Filters by booking_id 62, so messages stored for other bookings do not change the count.
        for (JsonElement m : server.list("messages")) if (m.getAsJsonObject().get("booking_id").getAsString().equals("62")) n++;
        return n;
    }

    @Test
    public void readsTheConversationNewestAtTheBottom() {
        openChat(3);
        assertEquals("Thank you!", bubble(row(messages, 0)));
        assertEquals("Yes, Meera will be there at 2 pm.", bubble(row(messages, 1)));
        assertEquals("Can the beautician come at 2 pm?", bubble(row(messages, 2)));
        // Row 0 holds the newest message yet sits lowest on screen, so the list must be laid out
        // from the bottom.
        assertTrue(row(messages, 0).getBottom() > row(messages, 2).getBottom());
    }

    @Test
    public void sendsAMessageButNotAnEmptyOne() {
        openChat(3);
        EditText box = chat.findViewById(R.id.etChatboxMessage);
        // Sending with the box still empty must add nothing. This is checked both in the server
        // count and on screen.
        chat.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(3, stored());
        assertEquals(3, count(messages));

        box.setText("Reaching in 10 minutes");
        chat.findViewById(R.id.btnSend).performClick();
        waitUntil("message shown", () -> count(messages) == 4);
        assertEquals("Reaching in 10 minutes", bubble(row(messages, 0)));
        assertEquals("", box.getText().toString());
        assertEquals(4, stored());
        // The sent message is read at index 3, after the three seeded ones for this booking.
        JsonObject sent = server.list("messages").get(3).getAsJsonObject();
        assertEquals("Reaching in 10 minutes", sent.get("reply").getAsString());
        assertEquals("text", sent.get("reply_type").getAsString());
    }

    @Test
    public void deletesAMessageByLongPress() {
        openChat(3);
        row(messages, 2).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("row removed", () -> count(messages) == 2);
        assertEquals("Message deleted successfully", lastToast());
        // Message 120 is the one in row 2, the oldest of the three. Once it is gone, the middle
        // message stays at row 1.
        assertNull(server.find("messages", "120"));
        assertEquals("Yes, Meera will be there at 2 pm.", bubble(row(messages, 1)));
    }

    @Test
    public void aMessageAlreadyDeletedElsewhereStaysAndTheErrorIsShown() {
        openChat(3);
        // A second chat for the same booking starts from the same intent, so both screens hold the
        // same three messages before either one deletes.
        SupportActivity other = start(SupportActivity.class, chat.getIntent());
        RecyclerView otherMessages = other.findViewById(R.id.recyclerView);
        waitUntil("second screen", () -> count(otherMessages) == 3);
        row(messages, 0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> count(messages) == 2);

        row(otherMessages, 0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The second screen's delete fails with the server error Message not found and must leave
        // all three of its rows in place.
        waitUntil("error shown", () -> "Message not found".equals(lastToast()));
        assertEquals(3, count(otherMessages));
    }

    @Test
    public void loadsOlderPagesOfTenAsTheyScrollIntoView() {
        // Adds 25 messages to booking 62, alternating incoming and outgoing, timed 10:11 to 10:35,
        // so Update 25 is newest. With the three seeded messages that makes 28.
        for (int i = 1; i <= 25; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("booking_id", "62");
            m.addProperty("message_type", i % 2 == 0 ? "incoming" : "outgoing");
            m.addProperty("reply_type", "text");
            m.addProperty("reply", "Update " + i);
            m.addProperty("time", "2025-06-30 10:" + (10 + i) + ":00");
            server.put("messages", m);
        }
        // The first page does not fill the screen, so the second follows at once; the third waits for a scroll.
        openChat(20);
        settle();
        assertEquals(20, count(messages));
        assertEquals("Update 25", bubble(row(messages, 0)));
        // Asking for row 19, the last of the first two pages, scrolls it into view and should
        // fetch the third page. 20 plus the remaining 8 gives 28, with the oldest seeded message
        // last at index 27.
        row(messages, 19);
        waitUntil("third page", () -> count(messages) == 28);
        assertEquals("Can the beautician come at 2 pm?", bubble(row(messages, 27)));
    }
}
