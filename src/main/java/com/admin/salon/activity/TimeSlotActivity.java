package com.admin.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.fragment.TimeSlotFragment2;

/**
 * Hosts TimeSlotFragment2 (salon timing). The fragment sets its own toolbar on this activity and
 * finishes it on back.
 */
public class TimeSlotActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, TimeSlotFragment2.newInstance())
                    .commit();
        }
    }
}
