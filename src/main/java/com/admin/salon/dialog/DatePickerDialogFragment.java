package com.admin.salon.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker that opens on today's date and hands the chosen date to the listener set with
 * setCallBack. The caller formats the date itself in onDateSet.
 */
public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener callBack;

    public DatePickerDialogFragment() {
    }

    public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is not saved with the fragment. After a re-creation the host activity is
        // used when it is itself a listener.
        if (callBack == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            callBack = (DatePickerDialog.OnDateSetListener) getActivity();
        }
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), callBack, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
