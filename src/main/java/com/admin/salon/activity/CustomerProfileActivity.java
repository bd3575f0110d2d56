package com.admin.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.fragment.CustomerProfileFragment;

/**
 * Hosts CustomerProfileFragment for the customer whose id arrives in the "customerId" extra. The
 * fragment sets its own toolbar on this activity and finishes it on back.
 */
public class CustomerProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            String customerId = getIntent().getStringExtra("customerId");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, CustomerProfileFragment.newInstance(customerId == null ? "" : customerId))
                    .commit();
        }
    }
}
