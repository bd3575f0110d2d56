/*
 * Hosts a layout chosen by the caller and routes its two buttons to the host activity. The layout
 * id travels in the arguments, so it survives re-creation. The inflated layout must contain
 * btnPositive and btnNegative.
 */
package com.admin.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.admin.salon.R;
import com.admin.salon.interfaces.DialogButtonClickListner;

/**
 * Shows the layout passed to newInstance (the dashboards pass R.layout.dialog_bussiness). Its
 * btnPositive and btnNegative buttons report to the host activity through
 * DialogButtonClickListner; the host decides what happens, e.g. dismissing the dialog by its tag.
 */
public class BusinessDialogFragment extends WideDialogFragment {

    private static final String KEY_LAYOUT_RES_ID = "layout_res_id";

    public BusinessDialogFragment() {
    }

    public static BusinessDialogFragment newInstance(int layoutResId) {
        BusinessDialogFragment fragment = new BusinessDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default is used when there are no arguments or they lack the key, for example after
        // building the fragment with the no-argument constructor.
        int layoutResId = R.layout.dialog_bussiness;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_LAYOUT_RES_ID)) {
            layoutResId = bundle.getInt(KEY_LAYOUT_RES_ID);
        }
        View view = inflater.inflate(layoutResId, container, false);

        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        btnPositive.setOnClickListener(v -> {
            // Checked at click time. When the activity is not a DialogButtonClickListner,
            // including when getActivity() returns null, the dialog simply closes.
            if (getActivity() instanceof DialogButtonClickListner) {
                ((DialogButtonClickListner) getActivity()).positiveButtonClicked();
            } else {
                dismiss();
            }
        });
        btnNegative.setOnClickListener(v -> {
            if (getActivity() instanceof DialogButtonClickListner) {
                ((DialogButtonClickListner) getActivity()).negativeButtonClicked();
            } else {
                dismiss();
            }
        });
        return view;
    }
}
