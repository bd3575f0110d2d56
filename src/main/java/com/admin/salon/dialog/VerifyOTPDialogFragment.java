/*
 * Runs the OTP login step for a phone number and opens a dashboard when verification succeeds.
 * newInstance stores the country code and number. onCreateView binds the views, shows the number,
 * starts a 60-second countdown and wires the buttons. Verify and resend post to the server with a
 * request tag, and onSuccess branches on that tag: verification writes the session and starts an
 * activity, while resend restarts the countdown. The countdown hides the resend link until
 * timeFinished shows it again, and the progress overlay is shown before each request and hidden in
 * both callbacks.
 */
package com.admin.salon.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bean.UserBean;
import com.admin.salon.customview.TimerTextView;
import com.admin.salon.interfaces.TimeCompletedListner;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mukesh.OtpView;

import java.util.HashMap;
import java.util.Map;

public class VerifyOTPDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, TimeCompletedListner {

    /**
     * Each tag is passed with its request and matched in onSuccess to tell which reply arrived.
     */
    private static final String REQUEST_VERIFY_OTP = "verify_otp";
    private static final String REQUEST_RESEND_OTP = "resend_otp";
    private static final String REQUEST_OTP_ON_EMAIL = "request_otp_on_email";

    private View view;
    private Dialog dialog;

    private Button btnVerify;
    private ImageView btnChangeMobileNumber;
    private Button btnVerifyCancel;
    private OtpView otpView;
    private RelativeLayout layoutProgressBar;
    private String countryCode = "";
    private String mobileNumber = "";
    /**
     * Receives mobile_otp_code from a resend reply.
     */
    private String verifyOtp = "";
    private TextView lblVerifyNumber;
    private LinearLayout layoutGetOTPOnEmail;
    private LinearLayout layoutOTP;
    private TextView btnGetOtpOnEmail;
    private Button btnGetOTP;
    private EditText etEmailID;
    private Button btnEmailCancel;
    private TimerTextView timerTextView;
    private TextView btnResend;
    private String otp = "";


    public VerifyOTPDialogFragment() {
    }

    public static VerifyOTPDialogFragment newInstance(String countryCode, String mobileNumber) {
        VerifyOTPDialogFragment f = new VerifyOTPDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("mobileNumber", mobileNumber);
        args.putSerializable("ccode", countryCode);
        args.putSerializable("otp", "");
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_verify_otp, container, false);
        btnVerify = view.findViewById(R.id.btnVerify);
        btnChangeMobileNumber = view.findViewById(R.id.btnChangeMobileNumber);
        btnVerifyCancel = view.findViewById(R.id.btnVerifyCancel);
        otpView = view.findViewById(R.id.otpView);
        lblVerifyNumber = view.findViewById(R.id.lblVerifyNumber);
        layoutGetOTPOnEmail = view.findViewById(R.id.layoutGetOTPOnEmail);
        layoutOTP = view.findViewById(R.id.layoutOTP);
        btnGetOtpOnEmail = view.findViewById(R.id.btnGetOtpOnEmail);
        btnGetOTP = view.findViewById(R.id.btnGetOTP);
        etEmailID = view.findViewById(R.id.etEmailID);
        btnEmailCancel = view.findViewById(R.id.btnEmailCancel);
        timerTextView = view.findViewById(R.id.timerTextView);
        btnResend = view.findViewById(R.id.btnResend);

        Bundle bundle = getArguments();
        // Arguments are applied only when the mobile number is present; otherwise the label keeps
        // its layout text and both strings stay empty.
        if (bundle != null && bundle.getSerializable("mobileNumber") != null) {
            mobileNumber = (String) bundle.getSerializable("mobileNumber");
            countryCode = (String) bundle.getSerializable("ccode");
            otp = (String) bundle.getSerializable("otp");
            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog), countryCode + "-" + mobileNumber));
            otpView.requestFocus();
        }

        // Starting the countdown here hides resend for the first 60 seconds after the dialog
        // opens.
        setTimerInTextView();

        // Resend sends only mobile and country_code, and its reply restarts the countdown.
        btnResend.setOnClickListener(view1 -> {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobileNumber);
            params.put("country_code", countryCode);
            resendOTPRequest(params);
        });

        btnVerify.setOnClickListener(view12 -> {

            // The entered OTP goes as password. The username is the country code and number joined
            // with no separator, unlike the hyphenated label. An empty OTP sends nothing.
            if (!otpView.getText().toString().equalsIgnoreCase("")) {
                Utility.hideKeyboard(getActivity());
                Map<String, String> params = new HashMap<>();
                params.put("password", otpView.getText().toString());
                params.put("username", countryCode + mobileNumber);
                verifyOtpRequest(params);
            } else {
                Utility.showToast(getActivity(), "Please enter Valid OTP sent on your mobile number");
            }
        });

        // Changing the number and cancelling both just dismiss the dialog.
        btnChangeMobileNumber.setOnClickListener(view15 -> {
            dialog.dismiss();
        });
        btnVerifyCancel.setOnClickListener(view13 -> dialog.dismiss());

        // The email option swaps the OTP panel for the email panel; the email cancel button swaps
        // back and clears the field.
        btnGetOtpOnEmail.setOnClickListener(view14 -> {
            layoutOTP.setVisibility(View.GONE);
            layoutGetOTPOnEmail.setVisibility(View.VISIBLE);
        });

        btnGetOTP.setOnClickListener(v -> {
            // Only a non-empty, invalid address gets a field error; a valid or empty one triggers
            // nothing further here.
            if (!TextUtils.isEmpty(etEmailID.getText())) {
                if (!Validations.isValidEmail(etEmailID.getText().toString()))
                    etEmailID.setError("Please enter valid email");
            }
        });

        btnEmailCancel.setOnClickListener(v -> {
            etEmailID.setText("");
            layoutOTP.setVisibility(View.VISIBLE);
            layoutGetOTPOnEmail.setVisibility(View.GONE);
        });

        return view;
    }

    private void verifyOtpRequest(Map<String, String> params) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-admin.example/salon/admin/login/check_otp_login", params, this, REQUEST_VERIFY_OTP);
    }

    private void resendOTPRequest(Map<String, String> params) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-admin.example/salon/admin/login/generate_otp_request", params, this, REQUEST_RESEND_OTP);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
            case REQUEST_VERIFY_OTP:
                // The server message is shown and the dialog dismissed before the user data is
                // checked, so a reply without usable user data still closes the dialog.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                if (dialog != null)
                    dialog.dismiss();
                // user_data is parsed into UserBean by Gson, using this date pattern for any date
                // fields.
                UserBean userBean = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create().fromJson(response.getAsJsonObject("user_data"), UserBean.class);
                // A reply without user_data, or a null id, writes no session and opens no dashboard.
                if (userBean != null && userBean.getId() != null) {
                    SessionManager sessionManager = new SessionManager(getActivity());
                    sessionManager.setUserData("User_id", userBean.getId());
                    sessionManager.setUserData("email", userBean.getEmail());
                    sessionManager.setUserData("mobile_number", userBean.getMobile());
                    sessionManager.setIsLoggedIn(true);
                    // user_type is read from the raw user_data object rather than the bean, and it
                    // picks the dashboard: admin in any letter case opens DashBoardActivity, and
                    // any other value opens the staff dashboard.
                    sessionManager.setUserData("login_user_type", response.getAsJsonObject("user_data").get("user_type").getAsString());
                    Intent intent;
                    if (sessionManager.getUserData("login_user_type").equalsIgnoreCase("admin")) {
                        intent = new Intent(getActivity(), DashBoardActivity.class);
                    } else {
                        intent = new Intent(getActivity(), DashBoardStaffActivity.class);
                    }
                    startActivity(intent);
                }
                break;
            case REQUEST_RESEND_OTP:

                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }

                if (response.has("mobile_otp_code")) {
                    verifyOtp = response.get("mobile_otp_code").getAsString();
                }
                // Restarting the timer hides resend again for another 60 seconds.
                setTimerInTextView();
                break;

            // An email OTP reply clears the entered digits and returns to the OTP panel with a
            // fresh countdown.
            case REQUEST_OTP_ON_EMAIL:
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                otpView.setText("");
                layoutOTP.setVisibility(View.VISIBLE);
                layoutGetOTPOnEmail.setVisibility(View.GONE);
                setTimerInTextView();
                break;
        }
    }

    private void setTimerInTextView() {
        btnResend.setVisibility(View.GONE);
        timerTextView.setVisibility(View.VISIBLE);
        // 60 * 1000 = 60000 ms, so with the clock at 1,000,000 ms the end time is 1,060,000.
        // Setting this fragment as listener is how timeFinished is reached.
        long timeInMilliSecond = 60 * 1000;
        long endTime = System.currentTimeMillis() + timeInMilliSecond;
        timerTextView.setEndTime(endTime);
        timerTextView.setListener(this);
    }

    @Override
    public void timeFinished() {
        btnResend.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.GONE);
    }

    @Override
    public void onError(boolean isWebServiceError, String requestTag, String error) {
        // Hiding the overlay on error unblocks the form so the user can retry.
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
