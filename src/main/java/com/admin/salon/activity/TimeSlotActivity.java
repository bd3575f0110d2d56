/*
 * Supplies a TimeSlotFragment2 built with no arguments to the host, which adds it on first
 * creation.
 */
package com.admin.salon.activity;

import androidx.fragment.app.Fragment;

import com.admin.salon.fragment.TimeSlotFragment2;

/**
 * Hosts TimeSlotFragment2 (salon timing).
 */
public class TimeSlotActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return TimeSlotFragment2.newInstance();
    }
}
