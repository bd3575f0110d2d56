/*
 * Shows a contact form with name, email, subject, message and a mobile number with country code,
 * and posts it to the backend. initialize sets up the toolbar and wires the submit button, which
 * sends only when isValid passes. CONTACT_US_REQUEST routes the reply to onSuccess, which shows
 * any server message and leaves through backPressed, while onError only shows the message. The
 * progress overlay appears when the request starts, and either callback hides it.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.bean.CountryCodeBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Expects a DashBoardActivity host that also implements DrawerLocker, because setToolbar casts the
 * activity to both.
 */
public class ContactUsFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks{

    private static final String CONTACT_US_REQUEST = "contact_us";
    private DashBoardActivity activity;
    private View view;
    private RelativeLayout layoutProgressBar;
    private String countryCodes;
    private CountryCodePicker countryCodePicker;
    private EditText txtName, txtEmail, txtSubject, txtMobileNumber, txtMessage;
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // Installs a custom toolbar with the title and a back arrow, hides the custom view's back
        // and user buttons, and locks the drawer; backPressed unlocks it.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            ImageView btnBack = customView.findViewById(R.id.btnBack);
            TextView title = customView.findViewById(R.id.title);
            btnBack.setVisibility(View.GONE);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            btnUser.setVisibility(View.GONE);
            // Although hidden, the user button keeps a handler: logged-in users get their profile
            // fragment and others get the login dialog.
            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                } else {
                    activity.showLoginDialog();
                }
            });

            title.setText(getString(R.string.title_contact_us));
            toolbar.setNavigationOnClickListener(v -> backPressed());
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);

        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adds the fragment over this one and records it on the back stack, so going back
            // returns here.
            transaction.add(R.id.fragment_container, fragment, "fragment_contactus");
            transaction.addToBackStack("fragment_contactus");
            transaction.commit();
            return true;
        }
        return false;
    }

    private void backPressed() {
        // Leaving unlocks the drawer and switches the dashboard to item 2, marking it on the
        // bottom bar as well; nothing happens without a host activity.
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private void initialize() {

        setToolbar();

        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtSubject = view.findViewById(R.id.txtSubject);
        txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);

        ImageButton btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> {
            if(isValid()){
                sendContactUsRequest();
            }
        });
    }

    private boolean isValid() {
        // Errors from the previous attempt are cleared first. Every check runs without returning
        // early, so all problems are marked in one pass: an empty name and a malformed email both
        // get errors.
        boolean isCorrectData = true;
        txtName.setError(null);
        txtEmail.setError(null);
        txtMessage.setError(null);
        txtMobileNumber.setError(null);
        txtSubject.setError(null);

        if (Validations.isTextViewEmpty(txtName.getText())) {
            isCorrectData = false;
            txtName.setError("Please enter name");
        }
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            isCorrectData = false;
            txtEmail.setError("Please enter email");
        } else if (!Validations.isValidEmail(txtEmail.getText().toString())) {
            isCorrectData = false;
            txtEmail.setError("Please enter valid email");
        }
        if (Validations.isTextViewEmpty(txtSubject.getText())) {
            isCorrectData = false;
            txtSubject.setError("Please enter subject");
        }
        if (Validations.isTextViewEmpty(txtMessage.getText())) {
            isCorrectData = false;
            txtMessage.setError("Please enter message");
        }
        // A missing country code has no text field to carry an error, so it is reported by toast.
        if (Validations.isStringEmpty(countryCodePicker.getSelectedCountryNameCode())) {
            isCorrectData = false;
            Utility.showToast(getActivity(), "Please select country code");
        }
        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            isCorrectData = false;
            txtMobileNumber.setError("Please enter mobile number");
        } else if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
            isCorrectData = false;
            txtMobileNumber.setError("Please enter mobile number between 7-13 character");
        }
        return isCorrectData;
    }

    private void sendContactUsRequest(){
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("name", txtName.getText().toString());
        map.put("email", txtEmail.getText().toString());
        // The country code is sent with its plus sign, separately from contact_no, and the message
        // text goes under description.
        map.put("mobile_country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
        map.put("contact_no", txtMobileNumber.getText().toString());
        map.put("description", txtMessage.getText().toString());
        map.put("subject", txtSubject.getText().toString());
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/", map, this, CONTACT_US_REQUEST);

    }

    @Override
    public void onSuccess(JsonObject object, String requestCode) {
        hideProgressLayout();
        switch (requestCode) {
            case CONTACT_US_REQUEST:
                // errormessage is optional here; the screen closes after any successful reply.
                if (object.has("errormessage")) {
                    Utility.showToast(getActivity(), object.get("errormessage").getAsString());
                }
                backPressed();
                break;
        }

    }

    @Override
    public void onError(boolean isServerError, String requestCode, String message) {
        hideProgressLayout();
        // message must be non-null; an empty one shows no toast.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }

    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        // Null until showProgressLayout first looks it up, so a hide without an earlier show does
        // nothing.
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
