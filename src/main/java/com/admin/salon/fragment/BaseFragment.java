/*
 * Base fragment whose back handler returns false, leaving back presses unhandled.
 */
package com.admin.salon.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean onBackPressed() {
        return false;
    }

}
