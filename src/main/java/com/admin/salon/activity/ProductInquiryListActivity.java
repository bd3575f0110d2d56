package com.admin.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.fragment.ProductInquiryListFragment;

/**
 * Hosts ProductInquiryListFragment, whose own back button finishes this activity.
 */
public class ProductInquiryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, ProductInquiryListFragment.newInstance("", ""))
                    .commit();
        }
    }
}
