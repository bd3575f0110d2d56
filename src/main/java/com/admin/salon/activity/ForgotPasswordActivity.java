/*
 * Lets staff ask the server to reset the password for an email address. The screen fills in the
 * email stored in the session, checks it locally, posts it with a request tag and shows a progress
 * overlay until a callback arrives. Both callbacks hide the overlay. A successful response closes
 * the screen, first showing its "errormessage" field as a toast when present, while an error keeps
 * the screen open.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
 * Staff password reset: sends the account email to AppConstants.FORGOT_PASSWORD_STAFF and closes
 * once the server accepts it. Opened with no extras from the staff settings' "Change password".
 */
public class ForgotPasswordActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {
    /**
     * Request tag sent with the post and matched in onSuccess; being final with a literal value
     * makes it a constant, which the switch case label needs.
     */
    private final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    private RelativeLayout layoutProgressBar;
    private EditText etEmail;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // initialize looks views up in the inflated layout, so it must follow setContentView.
        initialize();
    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        etEmail = findViewById(R.id.etEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The email saved at login is filled in; the user may change it.
        etEmail.setText(ApplicationData.getSession().getUserData("email"));
        btnSubmit.setOnClickListener(v -> {
            String email = etEmail.getText().toString().trim();
            // Empty is checked before format so each case gets its own text; setError marks the
            // field and nothing is sent.
            if (email.isEmpty()) {
                etEmail.setError("Please enter email");
            } else if (!Validations.isValidEmail(email)) {
                etEmail.setError("Please enter valid email");
            } else {
                Utility.hideKeyboard(this);
                forgotPasswordRequest(email);
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was just made the action bar;
        // the custom view takes the place of the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        // getCustomView returns the layout_toolbar view inflated by setCustomView; INVISIBLE
        // rather than GONE keeps the space of its user and add buttons in that layout.
        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(v -> finish());
        title.setText("Forgot Password");
    }

    private void forgotPasswordRequest(String email) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Posts {"email": email}; the answer comes back through this activity's onSuccess or
        // onError with FORGOT_PASSWORD as the tag.
        new ApiRequestResponse().postRequest(this, AppConstants.FORGOT_PASSWORD_STAFF, params, this, FORGOT_PASSWORD);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case FORGOT_PASSWORD:
                // The screen closes whether or not "errormessage" is present; that text is only
                // shown as a toast on the way out.
                if (response.has("errormessage")) {
                    Utility.showToast(this, response.get("errormessage").getAsString());
                }
                finish();
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMessage) {
        // Hiding the overlay here as well as in onSuccess keeps it from staying up after a failed
        // request.
        hideProgressLayout();
        // An empty message means the user has already been told, so no toast is shown.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }
}
