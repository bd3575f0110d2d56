/*
 * Stand-in for MultiSpinnerSearch of the multispinnerfilter library
 * (com.androidbuts.multispinnerfilter), which no registry here serves: only the members this app
 * calls. A Spinner that shows the names of the chosen items (or the hint) and, when tapped, opens
 * a multi-choice dialog of all items; OK stores the choices and calls the listener.
 */
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSpinnerSearch extends Spinner {

    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerSearch reportedSpinner = this;
    private SpinnerListener listener;
    private String hint = "";

    public MultiSpinnerSearch(Context context) {
        this(context, null);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        // Dialog mode: the framework's own drop-down never opens, the click opens ours.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
        showSelection();
    }

    /**
     * Replaces the items. spinner is the view reported to the listener (callers pass this
     * spinner); position, if it is a valid index, marks that item selected (-1 for none);
     * hint is shown while nothing is selected and as the dialog title. The last flag (search box)
     * is false in every caller and this stand-in has no search box.
     */
    public void setItems(MultiSpinnerSearch spinner, List<KeyPairBoolData> items, int position,
                         SpinnerListener listener, String hint, boolean showSearch) {
        this.reportedSpinner = spinner != null ? spinner : this;
        this.items = items != null ? items : new ArrayList<KeyPairBoolData>();
        this.listener = listener;
        this.hint = hint != null ? hint : "";
        if (position >= 0 && position < this.items.size()) {
            this.items.get(position).setSelected(true);
        }
        showSelection();
    }

    /**
     * Selects exactly the items whose ids are in the comma separated list (e.g. "3,7") and
     * reports the new selection to the listener, as a confirmed dialog would.
     */
    public void setSelection(String ids) {
        List<String> idList = new ArrayList<>();
        if (ids != null) {
            for (String id : Arrays.asList(ids.split(","))) {
                idList.add(id.trim());
            }
        }
        for (KeyPairBoolData item : items) {
            item.setSelected(idList.contains(String.valueOf(item.getId())));
        }
        showSelection();
        notifyListener();
    }

    /** The ids of the selected items joined with commas (e.g. "3,7"), or "" if none. */
    public String getSelectedIdsInString() {
        StringBuilder ids = new StringBuilder();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(item.getId());
            }
        }
        return ids.toString();
    }

    @Override
    public boolean performClick() {
        if (items.isEmpty()) {
            return true;
        }
        final String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = nameOf(items.get(i));
            checked[i] = items.get(i).isSelected();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(hint)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(checked[i]);
                    }
                    showSelection();
                    notifyListener();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onItemsSelected(reportedSpinner);
        }
    }

    /** Shows the selected names joined with commas, or the hint when nothing is selected. */
    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(nameOf(item));
            }
        }
        String shown = text.length() > 0 ? text.toString() : hint;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
    }

    private static String nameOf(KeyPairBoolData item) {
        return item.getName() != null ? item.getName() : "";
    }
}
