/*
 * Gives the host a ProductInquiryListFragment built with two empty arguments, which the host adds
 * on first creation.
 */
package com.admin.salon.activity;

import androidx.fragment.app.Fragment;

import com.admin.salon.fragment.ProductInquiryListFragment;

/**
 * Hosts ProductInquiryListFragment.
 */
public class ProductInquiryListActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return ProductInquiryListFragment.newInstance("", "");
    }
}
