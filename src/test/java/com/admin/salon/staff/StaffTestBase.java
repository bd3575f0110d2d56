package com.admin.salon.staff;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Ways into the staff screens (dashboards, drawer, bottom bar) and small readers of what they show. */
abstract class StaffTestBase extends AppTestBase {

    DashBoardActivity adminDashboard() {
        logIn("1", "admin");
        return start(DashBoardActivity.class);
    }

    DashBoardStaffActivity staffDashboard() {
        logIn("2", "staff");
        return start(DashBoardStaffActivity.class);
    }

    /** Taps a drawer group (an entry without children). */
    static void drawerGroup(Activity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        settle();
    }

    /** Opens a drawer group and taps one of its children. */
    static void drawerChild(Activity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        settle();
    }

    /** The fragment on top of the container once it is of this type. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return (T) current(activity);
    }

    /** Waits until the list holds this many rows and has laid them out, then gives the views of those on screen. */
    static List<View> rows(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(0) != null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count && list.findViewHolderForAdapterPosition(i) != null; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts.add(text(row, id));
        return texts;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String toolbarTitle(AppCompatActivity activity) {
        return text(activity.getSupportActionBar().getCustomView(), R.id.title);
    }

    /** Picks a date in the DatePickerDialogFragment that the last tap opened (month 1-12). */
    static void pickDate(int year, int month, int day) {
        settle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Presses a button of the alert shown last (e.g. "Yes" of a confirmation). */
    static void answer(int which) {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        ((AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** Taps a multi-select spinner, ticks these positions of its dialog and confirms; gives the dialog's item count. */
    static int pickMulti(View spinner, int... positions) {
        spinner.performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : positions) dialog.getListView().performItemClick(null, p, p);
        int count = dialog.getListView().getAdapter().getCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return count;
    }

    /** Chooses an item of the popup menu shown last. */
    static void popupItem(int itemId) {
        settle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup menu shown", popup);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /** Chooses an item of the androidx popup menu shown last (a list in the latest popup window). */
    static void compatPopupItem(int itemId) {
        settle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup window shown", window);
        ListView list = (ListView) window.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        settle();
    }

    /** The body the URL serves (the stand-in's uploads and reports). */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
