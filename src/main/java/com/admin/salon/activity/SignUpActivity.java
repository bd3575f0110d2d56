/*
 * Registers a new account from a name, email, password, mobile number and picked country. The
 * country picker is limited to codes from the server, taken from ApplicationData when already
 * cached and otherwise fetched once and cached there. Both the country request and the
 * registration request go through ApiRequestResponse with this activity as the callback, and the
 * request tag decides in onSuccess which response arrived, while onError treats both alike. A
 * progress overlay is shown before each request and hidden in either callback. The terms line
 * carries two clickable spans that open a full-screen dialog.
 */
package com.admin.salon.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.admin.salon.R;
import com.admin.salon.bean.CountryCodeBean;
import com.admin.salon.dialog.FullScreenDialog;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tags tell onSuccess and onError which call a response belongs to.
     */
    private static final String COUNTRY_CODE_REQUEST = "country_code_list";
    private static final String REGISTER_REQUEST = "register";
    private LinearLayout btnSignIn;
    private Button btnSignUp;
    private EditText txtName, txtEmail, txtPassword, txtMobileNumber;
    private CountryCodePicker countryCodePicker;
    /**
     * Server country entries, used by registerRequest to map the picker's selected name code back
     * to an entry id.
     */
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    /**
     * Comma-joined name codes that limit the picker.
     */
    private String countryCodes;
    /**
     * Set only in showProgressLayout, so hideProgressLayout must follow a show.
     */
    private RelativeLayout layoutProgressBar;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * isValid refuses to submit while this is null, which lets registerRequest read its
     * coordinates.
     */
    private Location currentLocation;
    private TextView lblTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);
        initialize();
    }

    private void initialize() {
        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        lblTerms = findViewById(R.id.lblTerms);

        setTermsText(lblTerms);
        countryCodeListRequest();

        btnSignIn.setOnClickListener(view -> {
            startActivity(new Intent(SignUpActivity.this, LoginDemoActivity.class));
            finish();
        });

        // Nothing is sent unless isValid passes; failed checks leave their errors on the fields.
        btnSignUp.setOnClickListener(view -> {
            if (isValid()) {
                registerRequest();
            }
        });
    }

    private boolean isValid() {
        // Every check runs rather than stopping at the first failure, so each bad field shows its
        // error at once.
        boolean isValid = true;
        // Format is checked only for non-empty email; an empty field gets its own message below.
        if (!Validations.isTextViewEmpty(txtEmail.getText()) && !Validations.isValidEmail(txtEmail.getText().toString())) {
            isValid = false;
            txtEmail.setError("Please enter valid email");
        }
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            isValid = false;
            txtEmail.setError("Please enter email");

        }
        if (Validations.isTextViewEmpty(txtName.getText())) {
            isValid = false;
            txtName.setError("Please enter name");
        }
        if (Validations.isTextViewEmpty(txtPassword.getText())) {
            isValid = false;
            txtPassword.setError("Please enter password");
        }
        if (!Validations.isValidPassword(txtPassword.getText())) {
            isValid = false;
            txtPassword.setError("Please enter at least 6 character password.");
        }
        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            isValid = false;
            txtMobileNumber.setError("Please enter mobile number");
        } else {
            // Checked only when the field is non-empty, so an empty field shows a single message.
            if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
                isValid = false;
                txtMobileNumber.setError("Please enter mobile number between 7-13 character");
            }
        }

        if (currentLocation == null) {
            isValid = false;
            Utility.showToast(SignUpActivity.this, "Current location not getting");
        }

        return isValid;
    }

    private void countryCodeListRequest() {
        ApplicationData applicationData = ApplicationData.getSharedInstance();
        // Both the cached list and the joined code string must be non-empty to skip the network;
        // otherwise the list is fetched with no parameters and onSuccess fills the cache.
        if (applicationData.getCountryCodeList().size() > 0 && applicationData.getCountryCodes().length() > 0) {
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        } else {
            showProgressLayout();
            new ApiRequestResponse().postRequest(SignUpActivity.this, "https://salon-admin.example/common_request/mobile_code_api", null, SignUpActivity.this, COUNTRY_CODE_REQUEST);
        }
    }

    private void registerRequest() {
        showProgressLayout();
        // Keeps the default id when no entry matches. Matching ignores case, so picker code AE
        // matches an entry ae, and the loop does not stop at a match, so with duplicate codes the
        // last one wins.
        String countryCodeId = AppConstants.DEFAULT_COUNTRY_CODE_ID;
        for (CountryCodeBean bean : countryCodeList) {
            if (bean.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())) {
                countryCodeId = bean.getId();
                AppDebugLog.print("countryCode Id : " + countryCodeId);
            }
        }
        Map<String, String> registerMap = new HashMap<>();
        registerMap.put("username", txtName.getText().toString());
        registerMap.put("mobile", txtMobileNumber.getText().toString());
        // currentLocation is non-null here because isValid, which guards this call, rejects a null
        // location.
        registerMap.put("KeyLong", String.valueOf(currentLocation.getLongitude()));
        registerMap.put("KeyLat", String.valueOf(currentLocation.getLatitude()));
        registerMap.put("mobile_country_code", countryCodeId);
        registerMap.put("email", txtEmail.getText().toString());
        registerMap.put("password", txtPassword.getText().toString());
        new ApiRequestResponse().postRequest(SignUpActivity.this, "https://salon-admin.example/", registerMap, SignUpActivity.this, REGISTER_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject data, String requestTag) {
        hideProgressLayout();
        // The tag, not the shape of data, decides how the response is read.
        if (requestTag.equalsIgnoreCase(COUNTRY_CODE_REQUEST)) {
            final JsonArray countryCodeArray = data.getAsJsonArray("user_data");
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            // TypeToken keeps the generic List<CountryCodeBean> type so Gson builds beans rather
            // than plain maps.
            Type listType = new TypeToken<List<CountryCodeBean>>() {
            }.getType();
            countryCodeList = gson.fromJson(countryCodeArray, listType);
            countryCodes = "";

            // Joins with commas and no trailing separator, e.g. entries AE then IN give "AE,IN".
            for (CountryCodeBean bean : countryCodeList) {
                if (countryCodes.length() == 0) {
                    countryCodes = bean.getCountryCode();
                } else {
                    countryCodes = countryCodes + "," + bean.getCountryCode();
                }
            }
            // Cached in the shared ApplicationData so countryCodeListRequest can skip the network
            // on later visits.
            ApplicationData applicationData = ApplicationData.getSharedInstance();
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);

            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        } else {
            // Any successful register response leads to the login screen; an errormessage field,
            // if present, is only shown as a toast first.
            if (data.has("errormessage")) {
                Utility.showToast(SignUpActivity.this, data.get("errormessage").getAsString());
            }

            startActivity(new Intent(SignUpActivity.this, LoginDemoActivity.class));
            finish();
        }
    }

    @Override
    public void onError(boolean isNetworkError, String requestTag, String message) {
        hideProgressLayout();
        // Toast only for non-empty messages; the tag and network flag are ignored, so both
        // requests fail the same way.
        if (!message.isEmpty()) {
            Utility.showToast(SignUpActivity.this, message);
        }
    }

    private void setTermsText(TextView textView) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // The clickable ranges are counted back from the end of the text, so they depend on this
        // exact wording.
        spannableBuilder.append("By submitting the request, you accept our\n Terms and Conditions");  //first add the text that we are going to click.
        ClickableSpan termsClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openCMSDataDialog("Terms and Conditions");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        };
        // The last 20 characters are exactly "Terms and Conditions".
        spannableBuilder.setSpan(termsClickable, spannableBuilder.length() - 20, spannableBuilder.length(), 0);
        spannableBuilder.append(" and Privacy Policy.");    //after capture the substring append string in the builder.
        spannableBuilder.append("");
        ClickableSpan privacyClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openCMSDataDialog("Privacy Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        };
        // Appending the empty string left the length unchanged, so the last 15 characters are
        // "Privacy Policy." with its full stop.
        spannableBuilder.setSpan(privacyClickable, spannableBuilder.length() - 15, spannableBuilder.length(), 0);
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight keeps
        // tapped text from being tinted.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(SignUpActivity.this, R.color.transparent));
        textView.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
    }

    private void openCMSDataDialog(String cmsType) {
        // show commits the transaction itself under the tag fragment_cms; cmsType goes to the
        // dialog's factory.
        DialogFragment cmsFragment = FullScreenDialog.newInstance(cmsType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        cmsFragment.show(transaction, "fragment_cms");
    }

    private void showProgressLayout() {
        // The overlay is looked up on each show and kept in the field for hideProgressLayout.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
