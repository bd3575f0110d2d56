/*
 * Shows a form for adding or editing a salon customer, with the mode chosen by the boolean intent
 * extra "isEdit". On start it requests the common drop-down list. When that request succeeds, the
 * status spinner is built and, in edit mode, the form is filled from a customer JSON passed in the
 * intent. Picking a status stores its key in statusId. Submitting runs every validation check,
 * then posts all fields, including the customer id, to one add endpoint used by both modes. The
 * callbacks tell the two requests apart by their tags, and both requests share the progress
 * overlay.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.admin.salon.R;
import com.admin.salon.bean.CustomerBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.List;

public class AddEditCustomerActivity extends AppCompatActivity implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener {
    /**
     * These are compile-time constant strings, so they can serve as case labels in onSuccess;
     * dropping final would stop that switch from compiling.
     */
    private final String ADD_EDIT_CUSTOMER = "ADD_EDIT_CUSTOMER";
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    /**
     * customerId stays empty in add mode and is filled from the passed customer in edit mode;
     * statusId stays empty until the spinner reports a selection.
     */
    private String userId = "", customerId = "", statusId = "";
    private RelativeLayout layoutProgressBar;
    private Button btnSubmit;
    private CountryCodePicker countryCodePicker;
    private EditText etName, etEmail, etMobile, etAddress, etPassword, etCPassword;
    private CustomerBean customerBean;
    private CustomSearchableSpinner spnStatus;
    /**
     * Built from the status list and used to turn the shown status label back into its key.
     */
    private HashMap<String, String> statusMap;
    private SpinnerDataBean spinnerDataBean;
    private RadioGroup rbgGender;
    private RadioButton rbMale, rbFemale, rbBoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_customer);
        initialize();
    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        etMobile = findViewById(R.id.etMobile);
        etAddress = findViewById(R.id.etAddress);
        btnSubmit = findViewById(R.id.btnSubmit);
        etPassword = findViewById(R.id.etPassword);
        etCPassword = findViewById(R.id.etCPassword);
        spnStatus = findViewById(R.id.spnStatus);
        rbgGender = findViewById(R.id.rbgGender);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        rbBoth = findViewById(R.id.rbBoth);
        btnSubmit.setOnClickListener(this);
        // The status spinner and any edit-mode values are set up only after this request succeeds,
        // in onSuccess.
        getDropDownList();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(v -> backPressed());
        // The same "isEdit" extra also decides, elsewhere in this class, whether the form is
        // prefilled and whether passwords are validated.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            title.setText("Edit Customer");
        } else {
            title.setText("Add Customer");
        }
    }

    private void getDropDownList() {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // Posted with no parameters; the reply comes back through onSuccess or onError under the
        // GET_DROP_DOWN_LIST tag.
        apiRequestResponse.postRequest(this, "https://salon-admin.example/salon/admin/common_request/get_common_list_ddr", null, this, GET_DROP_DOWN_LIST);
    }

    private void setSingleSpinner() {
        List<String> statusList = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.cell_search_value_spinner, statusList);
        spnStatus.setAdapter(spinnerArrayAdapter);
        spnStatus.setTitle("Status");
        // The listener keeps statusId in step with the spinner's selection; until it fires,
        // statusId stays empty.
        spnStatus.setOnItemSelectedListener(this);
        if (getIntent().getBooleanExtra("isEdit", false)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Date fields in the passed JSON are parsed with this pattern; in add mode
            // customerBean is never set and stays null.
            customerBean = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create().fromJson(getIntent().getStringExtra("customerBeanStr"), CustomerBean.class);
            customerId = customerBean.getId();
            etName.setText(customerBean.getName());
            etEmail.setText(customerBean.getEmail());
            // Mobile is stored as "<phone code>-<number>"
            String[] countryMobile = customerBean.getMobile().split("-");
            // For a stored value such as "44-12345678", index 0 gives phone code 44 for the picker
            // and index 1 gives the local number for the field.
            countryCodePicker.setCountryForPhoneCode(Integer.valueOf(countryMobile[0]));
            etMobile.setText(countryMobile[1]);
            etAddress.setText(customerBean.getAddress());
            // Selects the spinner entry that matches the customer's status, using the same status
            // list the adapter was built from.
            Utility.setSelectedItemInSpinner(spnStatus, spinnerDataBean.getStatusList(), customerBean.getStatus());
            // "Male", "Female" and "Both" are matched, ignoring case. Any other value leaves the
            // gender group as the layout sets it.
            if (customerBean.getGender().equalsIgnoreCase("Male")) {
                rbMale.setChecked(true);
            } else {
                if (customerBean.getGender().equalsIgnoreCase("Female")) {
                    rbFemale.setChecked(true);
                } else if (customerBean.getGender().equalsIgnoreCase("Both")) {
                    rbBoth.setChecked(true);
                }
            }
        }
    }

    private void backPressed() {
        finish();
    }

    /**
     * Every check runs without stopping early, so all fields with problems show their errors at
     * once; the result is false if any check failed.
     */
    private boolean isValid() {
        boolean isValid = true;
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError("Please enter name");
            isValid = false;
        }
        if (Validations.isStringEmpty(countryCodePicker.getSelectedCountryNameCode())) {
            Utility.showToast(this, "Please select country code");
            isValid = false;
        }
        if (Validations.isTextViewEmpty(etMobile.getText())) {
            etMobile.setError("Please enter mobile number");
            isValid = false;
        } else {
            if (!Validations.isValidMobileNumber(etMobile.getText())) {
                etMobile.setError("Please enter mobile number between 7-13 character");
                isValid = false;
            }
        }
        // Passwords are checked only when adding; in edit mode both password fields are skipped
        // here.
        if (!getIntent().getBooleanExtra("isEdit", false)) {
            if (Validations.isTextViewEmpty(etPassword.getText())) {
                etPassword.setError("Please enter password");
                isValid = false;
            } else {
                if (!Validations.isValidPassword(etPassword.getText())) {
                    etPassword.setError("Password should be 7 chars long.");
                    isValid = false;
                }
            }
            // This runs after the length check, so on a mismatch its message replaces any earlier
            // error on etPassword; for example, an empty password with a filled confirmation shows
            // "Password not match".
            if (!etPassword.getText().toString().equals(etCPassword.getText().toString())) {
                etPassword.setError("Password not match");
                etCPassword.setError("Password not match");
                isValid = false;
            }
        }
        if (TextUtils.isEmpty(address)) {
            etAddress.setError("Please enter address");
            isValid = false;
        }
        if (TextUtils.isEmpty(email)) {
            etEmail.setError("Please enter email");
            isValid = false;
        } else {
            if (!Validations.isValidEmail(email)) {
                etEmail.setError("Please enter valid email");
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            if (isValid()) {
                submitRequest();
            }
        }
    }

    private void submitRequest() {
        showProgressLayout();
        // The gender sent is the text of the checked radio button, so that label text is what the
        // server receives.
        RadioButton rbSelectedGender = findViewById(rbgGender.getCheckedRadioButtonId());
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        HashMap<String, String> map = new HashMap<>();
        // This is empty in add mode and holds the customer's id in edit mode; the same add
        // endpoint receives both.
        map.put("id", customerId);
        map.put("name", etName.getText().toString().trim());
        map.put("email", etEmail.getText().toString().trim());
        map.put("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
        map.put("mobile_number", etMobile.getText().toString().trim());
        // Sent in both modes; in edit mode it carries whatever the password field holds, which
        // isValid does not check.
        map.put("password", etPassword.getText().toString().trim());
        map.put("address", etAddress.getText().toString().trim());
        map.put("gender", rbSelectedGender.getText().toString());
        // Holds the key last set by onItemSelected, or an empty string if no selection event has
        // arrived.
        map.put("status", statusId);
        apiRequestResponse.postRequest(this, "https://salon-admin.example/salon/admin/user/add", map, this, ADD_EDIT_CUSTOMER);
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case GET_DROP_DOWN_LIST:
                // Only the "data" object is mapped; if the result is null, spinner setup is
                // skipped, which leaves the spinner empty and the edit fields unfilled.
                spinnerDataBean = new Gson().fromJson(result.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    // The result is also stored on the shared ApplicationData instance, where
                    // other code can read it.
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }
                break;
            case ADD_EDIT_CUSTOMER:
                // The reply's "errormessage" field is shown as the outcome text even on success,
                // and then the screen closes.
                Utility.showToast(this, result.get("errormessage").getAsString());
                finish();
                break;
        }
    }

    @Override
    public void onError(boolean isNoInternet, String requestTag, String message) {
        hideProgressLayout();
        // An empty message shows no toast, and message must not be null; the form stays open so
        // the user can try again.
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View v, int position, long id) {
        Spinner spinner = (Spinner) view;
        switch (spinner.getId()) {
            case R.id.spnStatus:
                Utility.hideKeyboard(this);
                // Maps the label shown at this position back to its key through statusMap.
                statusId = Utility.getKey(statusMap, spinner.getItemAtPosition(position).toString());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
