package com.admin.salon.activity;

import androidx.fragment.app.Fragment;

import com.admin.salon.fragment.StaffAppointmentHistoryFragment;

/**
 * Hosts StaffAppointmentHistoryFragment for the drawer entry "Staff Appointment History" of both
 * dashboards.
 */
public class StaffAppointmentHistoryActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return StaffAppointmentHistoryFragment.newInstance("");
    }
}
