/*
 * Stand-in for SingleSpinnerSearch of the multispinnerfilter library
 * (com.androidbuts.multispinnerfilter), which no registry here serves. The app uses this type
 * only in SpinnerListener callbacks; this is a Spinner that shows the chosen item's name (or the
 * hint) and, when tapped, opens a single-choice dialog; a pick selects that item and calls the
 * listener.
 */
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SingleSpinnerSearch extends Spinner {

    private List<KeyPairBoolData> items = new ArrayList<>();
    private SingleSpinnerSearch reportedSpinner = this;
    private SpinnerListener listener;
    private String hint = "";

    public SingleSpinnerSearch(Context context) {
        this(context, null);
    }

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        // Dialog mode: the framework's own drop-down never opens, the click opens ours.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
        showSelection();
    }

    /**
     * Same form as MultiSpinnerSearch.setItems: spinner is the view reported to the listener,
     * position (if valid) is the item selected at start, hint is shown while nothing is selected
     * and as the dialog title; there is no search box.
     */
    public void setItems(SingleSpinnerSearch spinner, List<KeyPairBoolData> items, int position,
                         SpinnerListener listener, String hint, boolean showSearch) {
        this.reportedSpinner = spinner != null ? spinner : this;
        this.items = items != null ? items : new ArrayList<KeyPairBoolData>();
        this.listener = listener;
        this.hint = hint != null ? hint : "";
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setSelected(i == position);
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        if (items.isEmpty()) {
            return true;
        }
        String[] names = new String[items.size()];
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            names[i] = nameOf(items.get(i));
            if (items.get(i).isSelected()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(hint)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(i == which);
                    }
                    showSelection();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemsSelected(reportedSpinner, items.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    /** Shows the selected item's name, or the hint when nothing is selected. */
    private void showSelection() {
        String shown = hint;
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                shown = nameOf(item);
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
    }

    private static String nameOf(KeyPairBoolData item) {
        return item.getName() != null ? item.getName() : "";
    }
}
