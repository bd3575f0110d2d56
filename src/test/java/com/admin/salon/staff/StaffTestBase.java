package com.admin.salon.staff;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Readers of the staff screens' lists and their multi-select spinners. */
abstract class StaffTestBase extends AppTestBase {

    /** Waits until the list holds this many rows, then gives their laid-out views. */
    static List<View> rows(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> count(list) == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(row(list, i));
        return rows;
    }

    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts.add(text(row, id));
        return texts;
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
}
