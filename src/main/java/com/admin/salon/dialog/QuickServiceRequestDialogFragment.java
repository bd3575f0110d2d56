/*
 * Lets a guest request a service. The sub-category list arrives in the arguments, and its names
 * fill the spinner in the same order. On submit, the selected spinner position indexes back into
 * that list for the id. After validation it posts name, mobile and sub_category_id, tagged
 * SEND_QUICK_SERVICE_REQUEST. Either callback hides the progress overlay, and a success response
 * closes the dialog.
 */
package com.admin.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.admin.salon.R;
import com.admin.salon.bean.SubCategoryBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Service request for a guest (not logged in): name, mobile number and one of the sub-categories
 * passed to newInstance. It posts to the bare base address, AppConstants.BASE_URL, with no path
 * after it, as the logged-in lead request in ServiceRequestDialogFragment does to its base address.
 */
public class QuickServiceRequestDialogFragment extends WideDialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tag. It is a case label in onSuccess, so it must remain a literal-initialised
     * constant.
     */
    private final String SEND_QUICK_SERVICE_REQUEST = "SEND_QUICK_SERVICE_REQUEST";
    /**
     * Starts empty, so the name loop still works when no list was passed; the spinner then has no
     * items.
     */
    private ArrayList<SubCategoryBean> subCategoryList = new ArrayList<>();
    private EditText etName, etMobile;
    private Spinner spinnerSubCategory;
    private RelativeLayout layoutProgressBar;

    public QuickServiceRequestDialogFragment() {
    }

    public static QuickServiceRequestDialogFragment newInstance(ArrayList<SubCategoryBean> subCategoryList) {
        QuickServiceRequestDialogFragment fragment = new QuickServiceRequestDialogFragment();
        Bundle args = new Bundle();
        // The list goes into the arguments as a Serializable, so each SubCategoryBean must be
        // serializable for the arguments to be saved.
        args.putSerializable("subCategoryList", subCategoryList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quick_service_request, container, false);
        etName = view.findViewById(R.id.etName);
        etMobile = view.findViewById(R.id.etMobile);
        spinnerSubCategory = view.findViewById(R.id.spinnerSubCategory);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        Bundle bundle = getArguments();
        // Read back under the same key newInstance used. The cast is unchecked.
        if (bundle != null && bundle.getSerializable("subCategoryList") != null) {
            subCategoryList = (ArrayList<SubCategoryBean>) bundle.getSerializable("subCategoryList");
        }
        ArrayList<String> names = new ArrayList<>();
        for (SubCategoryBean bean : subCategoryList) {
            // Index i of names is index i of subCategoryList, and sendRequest relies on that.
            names.add(bean.getSubCategoryName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubCategory.setAdapter(adapter);

        btnSubmit.setOnClickListener(v -> {
            if (isValid()) {
                Utility.hideKeyboard(getActivity());
                sendRequest();
            }
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return view;
    }

    private boolean isValid() {
        boolean isValid = true;
        // Trimmed, so a name made only of spaces counts as empty.
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError("Please enter name");
            isValid = false;
        }
        if (etMobile.getText().toString().trim().isEmpty()) {
            etMobile.setError("Please enter mobile number");
            isValid = false;
        } else if (!Validations.isValidMobileNumber(etMobile.getText().toString().trim())) {
            etMobile.setError("Please enter valid mobile number");
            isValid = false;
        }
        // A spinner given items selects position 0, so this fails when the list is empty and the
        // position is -1.
        if (spinnerSubCategory.getSelectedItemPosition() < 0) {
            Utility.showToast(getActivity(), "Please select a service");
            isValid = false;
        }
        return isValid;
    }

    private void sendRequest() {
        layoutProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("name", etName.getText().toString().trim());
        params.put("mobile", etMobile.getText().toString().trim());
        // Uses the spinner position as an index into the list. With sub-categories [Hair, Nails]
        // and Nails chosen, position 1 sends the id of the second bean.
        params.put("sub_category_id", subCategoryList.get(spinnerSubCategory.getSelectedItemPosition()).getId());
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL, params, this, SEND_QUICK_SERVICE_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        layoutProgressBar.setVisibility(View.GONE);
        switch (requestTag) {
            case SEND_QUICK_SERVICE_REQUEST:
                // A server errormessage is toasted first. The dialog then closes if it is still
                // attached.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                if (isAdded()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMessage) {
        // Hides the overlay shown by sendRequest, so the form can be submitted again.
        layoutProgressBar.setVisibility(View.GONE);
        // An empty message means the user has already been told, so no toast is shown.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }
}
