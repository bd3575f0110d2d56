/*
 * Opens a time picker preset from a time-string argument, and converts a picked hour and minute to
 * a 12-hour label. The host activity receives the picked time, so it must implement
 * TimePickerDialog.OnTimeSetListener or the cast in onCreateDialog fails.
 */
package com.admin.salon.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // The time argument must be present. The literal No time keeps the current clock time as
        // the preset, and any other value is parsed with the app's time format.
        String time = getArguments().getString("time");
        if (!time.equalsIgnoreCase("No time")) {
            calendar.setTime(Utility.getDateFromDateString(AppConstants.myTimeFormat, time));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute, false);
    }

    /**
     * Maps hour 0 to 12 AM, 12 to 12 PM, 13–23 to 1–11 PM, and leaves 1–11 as AM. Minutes under 10
     * get a leading zero, so (13, 5) gives 1:05 PM and (0, 30) gives 12:30 AM.
     */
    public static String get12HrTime(int hourOfDay, int minutes) {

        int hour;
        String amPmStr;

        if (hourOfDay > 12) {
            hour = hourOfDay - 12;
            amPmStr = "PM";
        } else if (hourOfDay == 0) {
            hour = hourOfDay + 12;
            amPmStr = "AM";
        } else if (hourOfDay == 12) {
            hour = hourOfDay;
            amPmStr = "PM";
        } else {
            hour = hourOfDay;
            amPmStr = "AM";
        }

        String minutesString = "";
        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = String.valueOf(minutes);
        }

        return new StringBuilder().append(hour).append(':').append(minutesString).append(" ").append(amPmStr).toString();
    }
}
