/*
 * Adds a holiday date for the salon. Tapping the date field opens a DatePickerDialogFragment, and
 * the chosen date is written into the field as yyyy-MM-dd text. Submitting checks that the field
 * is not empty and posts that text to the add-holidays endpoint. On success the server's message
 * is shown and the screen closes; on error the form stays open.
 */
package com.admin.salon.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.admin.salon.R;
import com.admin.salon.dialog.DatePickerDialogFragment;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddEditHolidaysDetailsActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * This is a compile-time constant, so it can be a case label in onSuccess.
     */
    private final String ADD_HOLIDAY = "ADD_HOLIDAY";
    private RelativeLayout layoutProgressBar;
    private EditText etHolidayDate;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_holidays_details);
        initialize();
    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        btnSubmit = findViewById(R.id.btnSubmit);
        etHolidayDate = findViewById(R.id.etHolidayDate);
        // Both views share this listener, and onClick tells them apart by view id.
        etHolidayDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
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
        toolbar.setNavigationOnClickListener(v -> finish());
        title.setText("Add Holiday");
    }

    private void saveHolidayDetails() {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        Map<String, String> map = new HashMap<>();
        // The date is sent exactly as shown, which is the yyyy-MM-dd text written by onDateSet
        // when the picker was used.
        map.put("date", etHolidayDate.getText().toString());
        apiRequestResponse.postRequest(this, "https://salon-admin.example/salon/admin/booking_slots/add_holidays", map, this, ADD_HOLIDAY);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case ADD_HOLIDAY:
                // The "errormessage" field is shown as the result text, and then the screen
                // closes.
                Utility.showToast(this, result.get("errormessage").getAsString());
                finish();
                break;
        }
    }

    @Override
    public void onError(boolean isNoInternet, String requestTag, String message) {
        hideProgressLayout();
        // An empty message shows no toast; the form stays open for another attempt.
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etHolidayDate:
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                // This activity is passed as the date listener, so the chosen date arrives in
                // onDateSet.
                datePickerDialogFragment.setCallBack(this);
                datePickerDialogFragment.show(getSupportFragmentManager(), "date");
                break;
            case R.id.btnSubmit:
                boolean isValid = true;
                // Only emptiness is checked here; the text itself is not parsed.
                if (TextUtils.isEmpty(etHolidayDate.getText().toString().trim())) {
                    etHolidayDate.setError("Please enter date");
                    isValid = false;
                }
                if (isValid) {
                    saveHolidayDetails();
                }
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Clears every field, including milliseconds, which the six-argument set below leaves
        // untouched.
        c.setTimeInMillis(0);
        // DatePicker months start at 0, like Calendar's, so month passes through unchanged; for
        // example, month 2 with day 5 ends as "-03-05" in the text.
        c.set(year, month, dayOfMonth, 0, 0, 0);
        Date chosenDate = c.getTime();
        // A fixed locale keeps the output independent of the device's locale settings.
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateText = displayFormat.format(chosenDate);
        etHolidayDate.setText(dateText);
    }
}
