/*
 * Handles phone-number login. It checks the selected country code and the typed number, then posts
 * them with the device's FCM id to an OTP-generation endpoint through ApiRequestResponse, tagged
 * "login". When the reply comes back, onSuccess shows the server message and opens a
 * non-cancelable OTP verification dialog that gets the same country code and number. Both the
 * tagged request and the error callback hide the progress overlay that loginRequest shows.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.dialog.VerifyOTPDialogFragment;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

public class LoginDemoActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    private final String REQUEST_LOGIN = "login";

    private SessionManager session;
    private EditText txtMobileNumber;
    private Button btnLogin;
    private CountryCodePicker countryCodePicker;

    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_demo);

        initialize();
    }


    private void initialize() {
        // The session supplies the FCM device id sent with the login request.
        session = new SessionManager(this);

        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        btnLogin = findViewById(R.id.btnLogin);
        countryCodePicker = findViewById(R.id.countryCodePicker);

        // The request is sent only when isValid passes, so no overlay appears for bad input.
        btnLogin.setOnClickListener(view -> {
            if (isValid()) {
                loginRequest();
            }
        });
    }

    /**
     * All checks run so several errors can show at once; for example "12345" is shorter than 10
     * characters and gets the "valid mobile number" error.
     */
    private boolean isValid() {
        boolean isValid = true;
        String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
        String mobileText = txtMobileNumber.getText().toString().trim();

        if (TextUtils.isEmpty(countryCode)) {
            Toast.makeText(this, "Please select mobile country code", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (TextUtils.isEmpty(mobileText)) {
            txtMobileNumber.setError("Please enter mobile number");
            isValid = false;
        } else if (mobileText.length() < 10) {
            txtMobileNumber.setError("Please enter valid mobile number");
            isValid = false;
        }

        // don't allow a number containing 000000
        if (!TextUtils.isEmpty(mobileText) && mobileText.length() > 6 && mobileText.contains("000000")) {
            txtMobileNumber.setError("Please enter valid mobile number");
            isValid = false;
        }
        return isValid;
    }

    private void loginRequest() {

        Utility.hideKeyboard(this);
        // show progressbar layout
        showProgressLayout();

        // The number is sent as typed, without trimming; only the validation uses the trimmed
        // text.
        Map<String, String> params = new HashMap<>();
        params.put("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
        params.put("mobile", txtMobileNumber.getText().toString());
        params.put("android_device_id", session.getFCMID());

        // The response comes back through onSuccess or onError with the REQUEST_LOGIN tag.
        new ApiRequestResponse().postRequest(this, "https://backend.example/salon/admin/login/generate_otp_request",
                params, this, REQUEST_LOGIN);
    }

    // show progressbar layout
    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    // hide progressbar layout
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case REQUEST_LOGIN:
                // The server's "errormessage" text is shown even though the request succeeded, and
                // the key is read without a has() check.
                Utility.showToast(this, result.get("errormessage").getAsString());
                // The dialog gets the current picker and field values, so edits made while the
                // request was running are used.
                showVerifyOTPDialog(countryCodePicker.getSelectedCountryCodeWithPlus(), txtMobileNumber.getText().toString());
                break;
        }
    }

    public void showVerifyOTPDialog(String strCountryCode, String strMobileNo) {
        VerifyOTPDialogFragment verifyOTPDialog = VerifyOTPDialogFragment.newInstance(strCountryCode, strMobileNo);
        // Not cancelable, so the user must finish or close the verification through the dialog
        // itself.
        verifyOTPDialog.setCancelable(false);
        verifyOTPDialog.show(getSupportFragmentManager(), "dialog_login");
    }

    @Override
    public void onError(boolean isNetworkError, String requestTag, String message) {
        hideProgressLayout();
        // An empty message shows no toast, and only the overlay is hidden.
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }
}
