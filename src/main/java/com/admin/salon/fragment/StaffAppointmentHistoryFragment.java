/*
 * Shows a staff member's appointment history and earnings totals, fetched from the server for an
 * optional date range. When the view is created, the fragment sets up the host's toolbar, binds
 * its views and sends a first request with empty dates. Tapping either date field opens a date
 * picker. Once both dates are set, the list is cleared and the request is sent again. The response
 * lands in onSuccess, which fills the totals, parses the bookings into arrayList and rebuilds the
 * adapter around it; onError only hides the spinner and may show a toast.
 */
package com.admin.salon.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.StaffAppointmentHistoryActivity;
import com.admin.salon.adapter.StaffAppointmentHistoryListAdapter;
import com.admin.salon.bean.StaffAppointmentHistoryBean;
import com.admin.salon.dialog.DatePickerDialogFragment;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StaffAppointmentHistoryFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, ApiRequestResponse.AppApiRequestCallbacks {
    private View view;
    private RecyclerView rvStaffEarning;
    private ImageView imgNoDataFound;
    private EditText etFromDate;
    private EditText etToDate;
    private TextView lblDisplayDate;
    private TextView tvEaningAmount;
    private TextView tvTotalServices;
    private TextView tvTotalUsers;
    private RelativeLayout layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    /**
     * Only one of this and staffActivity is assigned, depending on which host type setToolbar
     * finds.
     */
    private StaffAppointmentHistoryActivity activity;
    private DashBoardStaffActivity staffActivity;
    /**
     * Request tag passed to postRequest and matched in onSuccess to route the response.
     */
    private final String GET_APPOINMENT_HISTORY = "GET_APPOINMENT_HISTORY";
    private StaffAppointmentHistoryListAdapter adapter;
    /**
     * Records which field opened the picker, because both pickers report back through the same
     * onDateSet.
     */
    private boolean isFromDate;
    /**
     * Both range values start empty, so the first request carries no date bounds; they are only
     * set once both fields hold text.
     */
    private String fromBookingDate = "";
    private String toBookingDate = "";
    /**
     * Reassigned to the parsed list on each successful response, so the adapter holds whichever
     * list was current when it was built.
     */
    private ArrayList<StaffAppointmentHistoryBean> arrayList = new ArrayList<>();


    public StaffAppointmentHistoryFragment() {
    }

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static StaffAppointmentHistoryFragment newInstance(String param1) {
        StaffAppointmentHistoryFragment fragment = new StaffAppointmentHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_staff_appointment_history, container, false);
        // Must run after view is assigned, since every lookup in initialize goes through view.
        initialize();
        return view;
    }

    /**
     * The progress layout must be bound before the request is sent, because
     * getStaffAppointmentHistoryRequest shows it first.
     */
    private void initialize() {
        setToolbar();
        rvStaffEarning = view.findViewById(R.id.rvStaffEarning);
        imgNoDataFound = view.findViewById(R.id.imgNoDataFound);
        etFromDate = view.findViewById(R.id.etFromDate);
        etToDate = view.findViewById(R.id.etToDate);
        lblDisplayDate = view.findViewById(R.id.lblDisplayDate);
        tvEaningAmount = view.findViewById(R.id.tvEaningAmount);
        tvTotalServices = view.findViewById(R.id.tvTotalServices);
        tvTotalUsers = view.findViewById(R.id.tvTotalUsers);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        // Initial load with both booking dates still empty.
        getStaffAppointmentHistoryRequest();
    }

    /**
     * Both branches install the same custom toolbar layout with a back icon that finishes the host
     * activity; only the title differs.
     */
    private void setToolbar() {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The host picks the toolbar: StaffAppointmentHistoryActivity (drawer entry of either
        // dashboard), otherwise DashBoardStaffActivity (staff tab "My Earning").
        if (getActivity() instanceof StaffAppointmentHistoryActivity) {
            activity = (StaffAppointmentHistoryActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                View customView = activity.getSupportActionBar().getCustomView();
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUser = customView.findViewById(R.id.btnUser);
                ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);
                // INVISIBLE rather than GONE keeps the button's space, so the title stays where
                // the layout puts it.
                btnAddNew.setVisibility(View.INVISIBLE);
                toolbar.setNavigationOnClickListener(v -> getActivity().finish());
                title.setText("Staff Appointment History");
            }
        } else {
            staffActivity = (DashBoardStaffActivity) getActivity();
            if (staffActivity != null) {
                staffActivity.setSupportActionBar(toolbar);
                staffActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                staffActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                staffActivity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                View customView = staffActivity.getSupportActionBar().getCustomView();
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUser = customView.findViewById(R.id.btnUser);
                ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);
                btnAddNew.setVisibility(View.INVISIBLE);
                toolbar.setNavigationOnClickListener(v -> getActivity().finish());
                title.setText("My Earning");
            }
        }
    }

    /**
     * Sends the logged-in user's id as both user_id and staff_id, so the history is always for the
     * current session user; the result comes back through onSuccess or onError tagged
     * GET_APPOINMENT_HISTORY.
     */
    private void getStaffAppointmentHistoryRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("staff_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("from_booking_date", fromBookingDate);
        map.put("to_booking_date", toBookingDate);
        map.put("user_type", ApplicationData.getSession().getUserData("login_user_type"));
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/staff/get_appoinment_history", map, this, GET_APPOINMENT_HISTORY);
    }

    /**
     * Builds a new adapter around the current arrayList each time it is called; it runs after
     * every non-empty response, so no adapter is reused.
     */
    private void initializeRecyclerView() {
        adapter = new StaffAppointmentHistoryListAdapter(getActivity(), arrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Fixed size lets RecyclerView skip relayout of itself when item contents change.
        rvStaffEarning.setHasFixedSize(true);
        rvStaffEarning.setLayoutManager(linearLayoutManager);
        rvStaffEarning.setItemAnimator(new DefaultItemAnimator());
        rvStaffEarning.setAdapter(adapter);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both fields open the same dialog type; the flag set first tells onDateSet which field to
        // fill.
        switch (view.getId()) {
            case R.id.etFromDate:
                isFromDate = true;
                DatePickerDialogFragment fromDatePicker = new DatePickerDialogFragment();
                fromDatePicker.setCallBack(this);
                fromDatePicker.show(getFragmentManager(), "date");
                break;
            case R.id.etToDate:
                isFromDate = false;
                DatePickerDialogFragment toDatePicker = new DatePickerDialogFragment();
                toDatePicker.setCallBack(this);
                toDatePicker.show(getFragmentManager(), "date");
                break;
            default:
                break;
        }
    }

    /**
     * The month argument is zero-based, as Calendar expects, so month index 2 comes out as "03" in
     * the formatted text.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (isFromDate) {
            Calendar c = Calendar.getInstance();
            // Zeroing first clears the milliseconds, which set() leaves untouched from the current
            // time.
            c.setTimeInMillis(0);
            c.set(year, month, day, 0, 0, 0);

            Date chosenDate = c.getTime();

            // Only the year, month and day reach the text, so the time of day set above does not
            // appear in the request.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateText = dateFormat.format(chosenDate);
            etFromDate.setText(dateText);
        } else {
            // the end date covers the whole chosen day
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month, day, 23, 59, 59);

            Date chosenDate = c.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateText = dateFormat.format(chosenDate);
            etToDate.setText(dateText);
        }
        // A request goes out only when both fields hold text; picking just one date updates that
        // field and nothing else.
        if (etFromDate.getText().length() > 0 && etToDate.getText().length() > 0) {
            lblDisplayDate.setText(etFromDate.getText().toString() + " to " + etToDate.getText().toString());
            fromBookingDate = etFromDate.getText().toString();
            toBookingDate = etToDate.getText().toString();
            // Clears the list the current adapter is bound to, and the rows shown from it, before
            // the refetch replaces it.
            arrayList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            getStaffAppointmentHistoryRequest();
        }
    }

    @Override
    public void onSuccess(JsonObject response, String responseFor) {
        hideProgressLayout();
        switch (responseFor) {
            case GET_APPOINMENT_HISTORY:
                // Joins currency and total with a space, e.g. currency "INR" and total_earning
                // "1500" display as "INR 1500".
                String earning = response.getAsJsonObject("data").get("currency").getAsString() + " " +
                        response.getAsJsonObject("data").get("total_earning").getAsString();
                tvEaningAmount.setText(earning);
                tvTotalServices.setText(response.getAsJsonObject("data").get("total_services").getAsString() + " SERVICES");
                tvTotalUsers.setText(response.getAsJsonObject("data").get("total_user").getAsString() + " USERS");
                // The pattern applies to any Date fields in the bean, so booking dates must arrive
                // as text like "Jan 05, 2021 03:30:00 PM".
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                Type listType = new TypeToken<List<StaffAppointmentHistoryBean>>() {
                }.getType();
                // Replaces the field with a fresh list rather than filling the old one in place.
                arrayList = gson.fromJson(response.getAsJsonObject("data").get("booking_data").getAsJsonArray(), listType);
                // When the list is empty, no new adapter is built and the no-data layout is shown
                // over whatever the recycler still holds.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    layoutNoDataFound.setVisibility(View.GONE);
                } else {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String responseFor, String error) {
        hideProgressLayout();
        if (!error.isEmpty()) {
            Utility.showToast(getActivity(), error);
        }

    }
}
