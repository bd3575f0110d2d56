/*
 * Replaces the spinner's own picker with a searchable dialog. A click copies each adapter item's
 * text into a label list, and a text box narrows that list as the user types. filter fills
 * shownPositions and shownLabels together, so row k of the visible list maps back to the adapter
 * position stored at index k of shownPositions. A tap selects that position and dismisses the
 * dialog. The dialog field is shared between the click path and the tap listener, so a second
 * click while the dialog is showing does nothing.
 */
package com.admin.salon.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.admin.salon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A spinner that, when clicked, opens a dialog (titled by setTitle) with a search box over the
 * adapter's items. Choosing an item selects it at its position in the adapter, so the usual
 * OnItemSelectedListener is told.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {

    /**
     * Read each time a dialog is built, so a change made with setTitle takes effect on the next
     * click. It stays null until setTitle is called.
     */
    private String title;
    /**
     * Holds the last dialog built, so a repeated click can be ignored while it shows and the item
     * tap can dismiss it.
     */
    private AlertDialog dialog;

    public CustomSearchableSpinner(Context context) {
        this(context, null);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.spinnerStyle);
    }

    /**
     * Dialog mode, so no drop-down of the framework opens on a drag; a click opens the search
     * dialog.
     */
    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no adapter there is nothing to search, so the framework's click handling runs
        // instead.
        if (adapter == null) {
            return super.performClick();
        }
        showSearchDialog(adapter);
        // Reports the click as handled so no other click handling follows.
        return true;
    }

    private void showSearchDialog(SpinnerAdapter adapter) {
        // Stops a second dialog from stacking on top of the first, for example on a double tap.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Labels are captured once per dialog, so adapter changes made while it is open are not
        // seen. A null item becomes an empty label, which an empty query still keeps.
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            labels.add(item != null ? item.toString() : "");
        }
        // Positions in the adapter of the items currently listed.
        final List<Integer> shownPositions = new ArrayList<>();
        final List<String> shownLabels = new ArrayList<>();
        // Backed by shownLabels itself, so filter only changes that list and notifyDataSetChanged
        // redraws the rows.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, shownLabels);

        Context context = getContext();
        // Converts 16dp to pixels; at density 2.0 this gives 32 px on the sides and 16 px on top.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        EditText searchBox = new EditText(context);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(searchBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // An empty query keeps every label, so the list opens full.
        filter(labels, "", shownPositions, shownLabels);
        listAdapter.notifyDataSetChanged();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke. filter clears both lists and refills them from the full
                // label set, so deleting characters widens the result again.
                filter(labels, s.toString(), shownPositions, shownLabels);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Selects at once; OnItemSelectedListener is called once, as for setSelection(int).
            setSelection(shownPositions.get(position), false);
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Close has no listener, so it only dismisses the dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("Close", null)
                .create();
        dialog.show();
    }

    /**
     * Keeps the labels containing query, ignoring case, with their adapter positions.
     */
    private static void filter(List<String> labels, String query, List<Integer> shownPositions, List<String> shownLabels) {
        // The query is trimmed and lowercased, but labels are only lowercased; for example " CUT "
        // becomes "cut" and matches "Haircut".
        String text = query.trim().toLowerCase(Locale.getDefault());
        shownPositions.clear();
        shownLabels.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase(Locale.getDefault()).contains(text)) {
                shownPositions.add(i);
                shownLabels.add(labels.get(i));
            }
        }
    }
}
