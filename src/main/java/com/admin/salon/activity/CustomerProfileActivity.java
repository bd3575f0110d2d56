package com.admin.salon.activity;

import androidx.fragment.app.Fragment;

import com.admin.salon.fragment.CustomerProfileFragment;

/**
 * Hosts CustomerProfileFragment for the customer whose id arrives in the "customerId" extra.
 */
public class CustomerProfileActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        String customerId = getIntent().getStringExtra("customerId");
        return CustomerProfileFragment.newInstance(customerId == null ? "" : customerId);
    }
}
