/*
 * Collects the current and new password and checks them in the fragment. It then posts user_id,
 * old_password and new_password through ApiRequestResponse, tagged CHANGE_PASSWORD. The progress
 * overlay shown before the request is hidden in both callbacks, and the tag routes onSuccess. The
 * user id comes from the session, so this form needs a logged-in user.
 */
package com.admin.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.admin.salon.R;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Change-password form (current, new, confirm). After local checks it posts to the app's only
 * password address, AppConstants.FORGOT_PASSWORD_STAFF, and closes when the server accepts.
 */
public class ChangePasswordDialogFragment extends WideDialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tag. The switch in onSuccess uses it as a case label, so it must stay a constant
     * initialised with a literal.
     */
    private final String CHANGE_PASSWORD = "CHANGE_PASSWORD";
    private EditText etCurrentPassword, etNewPassword, etConfirmPassword;
    private RelativeLayout layoutProgressBar;

    public ChangePasswordDialogFragment() {
    }

    public static ChangePasswordDialogFragment newInstance() {
        return new ChangePasswordDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_password, container, false);
        etCurrentPassword = view.findViewById(R.id.etCurrentPassword);
        etNewPassword = view.findViewById(R.id.etNewPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        btnSubmit.setOnClickListener(v -> {
            if (isValid()) {
                Utility.hideKeyboard(getActivity());
                changePasswordRequest();
            }
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once. The
     * new password is read untrimmed, so spaces count toward both validity and matching.
     */
    private boolean isValid() {
        boolean isValid = true;
        String newPassword = etNewPassword.getText().toString();
        if (etCurrentPassword.getText().toString().isEmpty()) {
            etCurrentPassword.setError("Please enter current password");
            isValid = false;
        }
        if (newPassword.isEmpty()) {
            etNewPassword.setError("Please enter new password");
            isValid = false;
        } else if (!Validations.isValidPassword(etNewPassword.getText())) {
            etNewPassword.setError("Password is too short");
            isValid = false;
        }
        // Runs even when the new password is empty. Two empty fields match, and the empty-field
        // check above has already failed the form in that case.
        if (!newPassword.equals(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError("Password not match");
            isValid = false;
        }
        return isValid;
    }

    private void changePasswordRequest() {
        layoutProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // The id is read from the session under the key "User_id".
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("old_password", etCurrentPassword.getText().toString());
        params.put("new_password", etNewPassword.getText().toString());
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.FORGOT_PASSWORD_STAFF, params, this, CHANGE_PASSWORD);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        layoutProgressBar.setVisibility(View.GONE);
        switch (requestTag) {
            case CHANGE_PASSWORD:
                // A server errormessage is shown as a toast, and the dialog then closes either
                // way.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                // Skips dismiss when the fragment has left its activity while the request was in
                // flight.
                if (isAdded()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMessage) {
        layoutProgressBar.setVisibility(View.GONE);
        // An empty message means the user has already been told, so no toast is shown.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }
}
