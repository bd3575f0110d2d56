/*
 * Loads the salon's site configuration from the server into an editable form and posts the edited
 * values back. onCreateView inflates the layout and calls initialize, which sets up the toolbar,
 * binds the fields, shows the local app version and fires the load request. Both requests pass
 * this fragment as the callback, and onSuccess uses the tag to choose between filling the form and
 * showing a toast with the update result. The progress overlay is shown before each request and
 * hidden in onSuccess or onError. serviceTypeId carries the service type from the load to the next
 * submit.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.dialog.ChangePasswordDialogFragment;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;

public class SettingFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks {
    private static final String FRAGMENT_CHANGE_PASSWORD = "fragment_change_pssword";
    /**
     * These request tags come back as the tag argument of onSuccess and onError, so the two values
     * must stay distinct for the switch to work.
     */
    private static final String GET_SITE_SETTING = "GET_SITE_SETTING";
    private static final String UPDATE_SITE_SETTING = "UPDATE_SITE_SETTING";
    private DashBoardActivity activity;
    private CountryCodePicker countryCodePicker;
    private EditText etSalonName, etAddress, etMobile, etEmail, etCurrency, etAppVersion, etAlertEmail,
            etAboutUS, etWebsite, etBookCancelDeduct, etWalletWithdrawalDeduct, etMaxWalletAmount;
    private Button btnSubmit;
    private SessionManager session;
    private View view;
    private RelativeLayout layoutProgressBar;
    private RadioGroup rbgServiceType;
    private RadioButton rbAtHome, rbAtSalon, rbBoth;
    /**
     * Stays empty until a load succeeds, then holds the server's id; submitRequest overwrites it
     * only when a radio button is checked.
     */
    private String serviceTypeId="";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initialize, submitRequest and the progress helpers look up child
        // views through it after onCreateView returns.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // Sets the activity and session fields that later toolbar and navigation code use; the
        // block below runs only when the fragment is attached.
        activity = (DashBoardActivity) getActivity();
        session = new SessionManager(activity);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            // The title, user and add buttons are looked up inside this custom layout, so it must
            // be set before getCustomView is read.
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView txtTitle = customView.findViewById(R.id.title);
            ImageView imgUser = customView.findViewById(R.id.btnUser);
            ImageView imgAdd = customView.findViewById(R.id.btnAddNew);
            imgAdd.setVisibility(View.GONE);
            // The user icon is made visible only for staff logins; for other login types it keeps
            // the visibility set in the layout.
            if (session.getUserData("login_user_type").equalsIgnoreCase("staff")) {
                imgUser.setVisibility(View.VISIBLE);
            }
            // A logged-in user gets their own profile pushed on top, looked up by the stored
            // User_id; otherwise the activity's login dialog opens.
            imgUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")), "");
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener(v -> {
                backPressed();
            });
            txtTitle.setText("Settings");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Does not pop the back stack; it asks the activity to show bottom bar item 2 and marks that
     * item active so the content and the bar agree.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds rather than replaces, so this screen stays underneath, and the back-stack entry lets
     * system back remove the added fragment; a null fragment commits nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        // Must run first because it sets the activity and session fields.
        setToolbar();
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        etSalonName = view.findViewById(R.id.etSalonName);
        etAlertEmail = view.findViewById(R.id.etAlertEmail);
        etAboutUS = view.findViewById(R.id.etAboutUS);
        etAddress = view.findViewById(R.id.etAddress);
        etMobile = view.findViewById(R.id.etMobile);
        etEmail = view.findViewById(R.id.etEmail);
        etWebsite = view.findViewById(R.id.etWebsite);
        etCurrency = view.findViewById(R.id.etCurrency);
        etAppVersion = view.findViewById(R.id.etAppVersion);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        etBookCancelDeduct = view.findViewById(R.id.etBookCancelDeduct);
        etWalletWithdrawalDeduct = view.findViewById(R.id.etWalletWithdrawalDeduct);
        etMaxWalletAmount = view.findViewById(R.id.etMaxWalletAmount);
        rbgServiceType = view.findViewById(R.id.rbgServiceType);
        rbAtHome = view.findViewById(R.id.rbAtHome);
        rbAtSalon = view.findViewById(R.id.rbAtSalon);
        rbBoth = view.findViewById(R.id.rbBoth);
        btnSubmit.setOnClickListener(this);
        // The version comes from the installed app, not the server, and submitRequest never sends
        // it.
        etAppVersion.setText(Utility.getAppVersionName(getActivity()));
        // Runs last so every field is bound before the response can arrive.
        getSiteSettings();
    }

    private void getSiteSettings() {
        showProgressLayout();
        // The load request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/get_site_config", params, this, GET_SITE_SETTING);
    }

    @Override
    public void onClick(View view) {
        // btnSubmit is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitRequest();
                break;
        }
    }

    private void submitRequest() {
        showProgressLayout();
        // With nothing checked this returns -1, and findViewById(-1) returns null, which leads to
        // the null branch below.
        int selectedId = rbgServiceType.getCheckedRadioButtonId();
        RadioButton serviceTypeButton = view.findViewById(selectedId);
        // Service type ids: 1 = at salon, 2 = at home, 3 = both
        if (serviceTypeButton == null) {
            // None is checked for a type the server sent that has no button; serviceTypeId keeps
            // the server's value.
        } else if(serviceTypeButton.getText().toString().equalsIgnoreCase("At Salon")){
            serviceTypeId = "1";
        }else if(serviceTypeButton.getText().toString().equalsIgnoreCase("At Home")){
            serviceTypeId = "2";
        }else if(serviceTypeButton.getText().toString().equalsIgnoreCase("Both")){
            serviceTypeId = "3";
        }
        HashMap<String, String> params = new HashMap<>();
        // Several request keys differ from the keys the load response uses, such as contact_number
        // here against contact_no there, and cancel_per_deduct against cancel_amount_deduct.
        params.put("web_frienly_name", etSalonName.getText().toString().trim());
        params.put("website_description", etAboutUS.getText().toString().trim());
        params.put("full_address", etAddress.getText().toString().trim());
        // The country code is sent separately with its plus sign, for example "+91", while the
        // number field holds only the local part.
        params.put("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
        params.put("contact_number", etMobile.getText().toString().trim());
        params.put("from_email", etAlertEmail.getText().toString().trim());
        params.put("currency", etCurrency.getText().toString().trim());
        params.put("cancel_per_deduct", etBookCancelDeduct.getText().toString().trim());
        params.put("wd_wallet_per_deduct", etWalletWithdrawalDeduct.getText().toString().trim());
        params.put("addrem_max_wamount", etMaxWalletAmount.getText().toString().trim());
        params.put("contact_email", etEmail.getText().toString().trim());
        params.put("web_name", etWebsite.getText().toString().trim());
        params.put("service_type", serviceTypeId);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/update_site_settings", params, this, UPDATE_SITE_SETTING);
    }

    private void showCustomDialog() {
        ChangePasswordDialogFragment dialogFragment = ChangePasswordDialogFragment.newInstance();
        dialogFragment.show(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        // The overlay is hidden before parsing, so it disappears even if a missing key makes the
        // parsing below throw.
        hideProgressLayout();
        switch (tag) {
            case GET_SITE_SETTING: {
                // Every field below is read from the response's data object; each getAsString call
                // needs its key to be present.
                JsonObject responseObj = jsonObject.get("data").getAsJsonObject();
                etSalonName.setText(responseObj.get("web_frienly_name").getAsString());
                etAboutUS.setText(responseObj.get("website_description").getAsString());
                etAddress.setText(responseObj.get("full_address").getAsString());
                // contact_no arrives as "<country code>-<number>"
                String mobileNo = responseObj.get("contact_no").getAsString();
                // For example, "91-9876543210" splits into "91" and "9876543210". The value needs
                // a dash, and the part before it must be digits without a plus sign for parseInt
                // to accept it.
                String[] codeAndNumber = mobileNo.split("-");
                int countryCode = Integer.parseInt(codeAndNumber[0]);
                // The picker is set from the numeric calling code, so codes shared by several
                // countries pick whichever one the picker maps to.
                countryCodePicker.setCountryForPhoneCode(countryCode);
                etMobile.setText(codeAndNumber[1]);
                etEmail.setText(responseObj.get("contact_email").getAsString());
                etAlertEmail.setText(responseObj.get("from_email").getAsString());
                etWebsite.setText(responseObj.get("web_name").getAsString());
                etCurrency.setText(responseObj.get("currency").getAsString());
                etBookCancelDeduct.setText(responseObj.get("cancel_amount_deduct").getAsString());
                etWalletWithdrawalDeduct.setText(responseObj.get("withdrawal_wallet_amount_deduct").getAsString());
                etMaxWalletAmount.setText(responseObj.get("add_remove_maximum_wallet_amount").getAsString());
                // These are the same "1", "2" and "3" ids that submitRequest sends. Any other
                // value leaves the group as it is, and submitRequest sends it back unchanged.
                serviceTypeId = responseObj.get("service_type").getAsString();
                // Re-reading the same key for each comparison gives the same string each time.
                if (responseObj.get("service_type").getAsString().equalsIgnoreCase("1")) {
                    rbAtSalon.setChecked(true);
                }else if (responseObj.get("service_type").getAsString().equalsIgnoreCase("2")) {
                    rbAtHome.setChecked(true);
                }else if (responseObj.get("service_type").getAsString().equalsIgnoreCase("3")) {
                    rbBoth.setChecked(true);
                }
                break;
            }
            case UPDATE_SITE_SETTING: {
                // The message is taken from the response's errormessage key on every update
                // success, and the form is not reloaded.
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                break;
            }
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String errorMessage) {
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    private void showProgressLayout() {
        // layoutProgressBar is only looked up here, so hideProgressLayout works only after this
        // has run at least once; both requests call this first.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
