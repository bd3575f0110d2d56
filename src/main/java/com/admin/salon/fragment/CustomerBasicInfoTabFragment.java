/*
 * Fills four text fields with a customer's name, mobile, email and address, taken from a JSON
 * string passed in at creation. newInstance stores that string under "response". When the view is
 * created, initialize reads it back, parses it into a JsonObject and copies each value into its
 * field.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CustomerBasicInfoTabFragment extends Fragment {

    private View view;
    private EditText etName, etMobile, etEmail, etAddress;
    private String responseData = "";
    private JsonObject jsonObject = null;

    public static CustomerBasicInfoTabFragment newInstance(String data) {
        CustomerBasicInfoTabFragment fragment = new CustomerBasicInfoTabFragment();
        Bundle args = new Bundle();
        args.putString("response", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_basic_info_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("response")) {
            responseData = bundle.getString("response");
        }
        JsonParser jsonParser = new JsonParser();
        // The argument must parse as a JSON object, and each of the four keys read below must be
        // present with a non-null value; a missing key makes get return null and the following
        // getAsString call throw.
        jsonObject = jsonParser.parse(responseData).getAsJsonObject();
        etName = view.findViewById(R.id.etName);
        etMobile = view.findViewById(R.id.etMobile);
        etEmail = view.findViewById(R.id.etEmail);
        etAddress = view.findViewById(R.id.etAddress);

        etName.setText(jsonObject.get("name").getAsString());
        etMobile.setText(jsonObject.get("mobile").getAsString());
        etEmail.setText(jsonObject.get("email").getAsString());
        etAddress.setText(jsonObject.get("address").getAsString());
    }
}
