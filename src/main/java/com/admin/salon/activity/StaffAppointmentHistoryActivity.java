package com.admin.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;

/**
 * Hosts StaffAppointmentHistoryFragment for the drawer entry "Staff Appointment History" of both
 * dashboards. The fragment sets its own toolbar on this activity and finishes it on back.
 */
public class StaffAppointmentHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, StaffAppointmentHistoryFragment.newInstance(""))
                    .commit();
        }
    }
}
