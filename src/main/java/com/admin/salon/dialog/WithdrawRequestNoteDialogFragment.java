/*
 * Collects a note for a withdrawal request and posts it, with a given status and deduction, to the
 * server. newInstance stores the request id, status and deduct amount, and onCreateView reads them
 * back and wires OK and Cancel. OK sends the four fields only when a note is entered, a successful
 * reply closes the dialog, and an error leaves it open.
 */
package com.admin.salon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.admin.salon.R;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class WithdrawRequestNoteDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tag matched in onSuccess to recognise the confirmation reply.
     */
    private final String CONFIRM_WITHDRAWAL_REQUEST = "CONFIRM_WITHDRAWAL_REQUEST";

    private View view;
    private Dialog dialog;

    private Button btnOK;
    private Button btnCancel;
    private RelativeLayout layoutProgressBar;
    private EditText etInquiryMessage;
    /**
     * These default to empty strings, which are sent as they are if the arguments lack an id.
     */
    private String requestId = "";
    private String status = "";
    private String deductAmount = "";

    public WithdrawRequestNoteDialogFragment() {
    }

    public static WithdrawRequestNoteDialogFragment newInstance(String id, String status, String deductAmount) {
        WithdrawRequestNoteDialogFragment f = new WithdrawRequestNoteDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        args.putSerializable("status", status);
        args.putSerializable("deductAmount", deductAmount);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_withdraw_request_note, container, false);

        btnOK = view.findViewById(R.id.btnOK);
        btnCancel = view.findViewById(R.id.btnCancel);
        etInquiryMessage = view.findViewById(R.id.etInquiryMessage);

        Bundle bundle = getArguments();
        // All three values are read only when the id argument is present.
        if (bundle != null && bundle.getSerializable("id") != null) {
            requestId = (String) bundle.getSerializable("id");
            status = (String) bundle.getSerializable("status");
            deductAmount = (String) bundle.getSerializable("deductAmount");
        }

        btnOK.setOnClickListener(view -> {

            // An empty note blocks the request and marks the field; whitespace alone still counts
            // as a note.
            if (!etInquiryMessage.getText().toString().equalsIgnoreCase("")) {

                Utility.hideKeyboard(getActivity());
                Map<String, String> params = new HashMap<>();
                // The server receives the request id, the status to set, the typed note and the
                // deduct amount, all as strings.
                params.put("request_id", requestId);
                params.put("status_update", status);
                params.put("basic_notes", etInquiryMessage.getText().toString());
                params.put("deduct_amount", deductAmount);
                confirmWithdrawalRequest(params);
            } else {
                etInquiryMessage.setError("Please enter message");
            }
        });
        btnCancel.setOnClickListener(view15 -> {
            // Cancel only dismisses; a request already sent is not stopped.
            dialog.dismiss();
        });

        return view;
    }

    private void confirmWithdrawalRequest(Map<String, String> params) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-admin.example/salon/admin/user/confirm_withdrawal_request", params, this, CONFIRM_WITHDRAWAL_REQUEST);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width and content height, applied in onStart once the dialog window exists.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case CONFIRM_WITHDRAWAL_REQUEST:
                // The dialog closes after any successful reply, whether or not errormessage was
                // present, and no result is passed back to a caller.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }

    @Override
    public void onError(boolean isWebServiceError, String requestTag, String error) {
        // On error the dialog stays open with the note kept, so OK can be pressed again.
        hideProgressLayout();
        if (!error.isEmpty())
            Utility.showToast(getActivity(), error);
    }

    private void showProgressLayout() {
        // The overlay is looked up on each show; hideProgressLayout does nothing until it has been
        // shown once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }
}
