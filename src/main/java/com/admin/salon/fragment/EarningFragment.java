/*
 * Shows an earnings summary with a staff earnings list, reloading it for a chosen date range. When
 * the view is created it sets up the toolbar, binds the views and posts the current from/to
 * booking dates, which are empty at first, to the transaction endpoint. onSuccess fills the three
 * totals and the staff list. The date pickers write into the two date fields; once both hold text,
 * the range is stored, the list is cleared and the request is sent again. Tapping the user icon or
 * a staff row adds a profile fragment on top of this one, and the toolbar back arrow hands control
 * to the hosting activity.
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
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.WalletStaffEarningListAdapter;
import com.admin.salon.bean.WalletStaffEarningBean;
import com.admin.salon.dialog.DatePickerDialogFragment;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own callback for the API response, the two date fields, the shared date picker and
 * taps on list rows.
 */
public class EarningFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener, DatePickerDialog.OnDateSetListener,
        WalletStaffEarningListAdapter.ItemListener {

    private DashBoardActivity activity;
    private View view;

    private ImageView imgNoDataFound;
    private RecyclerView rvStaffEarning;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;

    private EditText etFromDate, etToDate;
    private TextView lblDisplayDate, tvEaningAmount, tvTotalServices, tvTotalUsers;
    private WalletStaffEarningListAdapter adapter;

    /**
     * Passed as the request tag and matched in onSuccess; it must stay a final field set from a
     * literal so it can be used as a case label.
     */
    private final String GET_STAFF_EARNING = "get_staff_earning";
    /**
     * Stay empty until both dates have been picked, so the first request sends empty strings for
     * both keys.
     */
    private String fromBookingDate = "", toBookingDate = "";
    /**
     * Tells the single onDateSet callback which field to fill; onClick sets it just before opening
     * the picker.
     */
    private boolean isFromDate;
    /**
     * Replaced by a new list on every parsed response, which is why onSuccess builds a new adapter
     * around it rather than notifying the old one.
     */
    private ArrayList<WalletStaffEarningBean> arrayList = new ArrayList<>();

    public EarningFragment() {
    }

    public static EarningFragment newInstance() {
        EarningFragment fragment = new EarningFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_earning, container, false);
        // initialize looks everything up through view, so view must be assigned first.
        initialize();
        return view;
    }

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

        // The first load runs before any adapter exists; the recycler gets one only when a
        // response has rows.
        getEarningRequest();

    }

    /**
     * Called only from onSuccess with a non-empty list.
     */
    private void initializeRecyclerView(){
        adapter = new WalletStaffEarningListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvStaffEarning.setHasFixedSize(true);
        rvStaffEarning.setLayoutManager(mLayoutManager);
        rvStaffEarning.setItemAnimator(new DefaultItemAnimator());
        rvStaffEarning.setAdapter(adapter);

        adapter.setListener(this);
    }

    private void getEarningRequest(){
        // The progress layout stays visible until onSuccess or onError hides it.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("from_booking_date",fromBookingDate);
        params.put("to_booking_date",toBookingDate);

        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/dashboard/get_transaction_data", params, this, GET_STAFF_EARNING);
    }

    private void setToolbar() {
        // The cast throws if the host is not a DashBoardActivity; it is null only when the
        // fragment is not attached.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View viewActionBar = activity.getSupportActionBar().getCustomView();
            TextView title = viewActionBar.findViewById(R.id.title);
            ImageView btnUser = viewActionBar.findViewById(R.id.btnUser);
            ImageView btnAddNew = viewActionBar.findViewById(R.id.btnAddNew);
            // The add button is hidden but keeps its space in the toolbar.
            btnAddNew.setVisibility(View.INVISIBLE);

            btnUser.setOnClickListener(view ->
                {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                }
            );

            toolbar.setNavigationOnClickListener(view -> {
                backPressed();
            });

            // The drawer stays locked while this screen is open; backPressed unlocks it.
            title.setText("Earning");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }

    }

    /**
     * Does not pop the back stack; it asks the activity to show item 2, marks that item in the
     * bottom bar and unlocks the drawer.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds rather than replaces, so this fragment stays underneath; false is returned only for a
     * null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet")
                    .commit();
            return true;
        }
        return false;
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {

        hideProgressLayout();

        switch (tag) {

            case GET_STAFF_EARNING:

                // Expects a data object holding currency, total_earning, total_services,
                // total_user and staff_tran; for example currency "$" and total_earning "250"
                // display as "$ 250".
                tvEaningAmount.setText(response.getAsJsonObject("data").get("currency").getAsString() +" "+ response.getAsJsonObject("data").get("total_earning").getAsString());
                tvTotalServices.setText(response.getAsJsonObject("data").get("total_services").getAsString()+" SERVICES");
                tvTotalUsers.setText(response.getAsJsonObject("data").get("total_user").getAsString()+" USERS");

                // Date fields in each row are parsed with this pattern, such as month name, day,
                // year and a 12-hour time with AM/PM.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // The TypeToken carries the generic List type, which Gson cannot infer from a raw
                // class.
                arrayList = gson.fromJson(response.getAsJsonObject("data").get("staff_tran").getAsJsonArray(), new TypeToken<List<WalletStaffEarningBean>>() {
                }.getType());

                // A non-empty result builds a fresh adapter and layout manager each time and hides
                // the no-data layout. An empty one only shows it.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    layoutNoDataFound.setVisibility(View.GONE);
                } else
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onError(boolean isNetworkError, String tag, String message) {

        hideProgressLayout();

        // An empty message shows no toast; the message is expected to be non-null.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields open the same picker under the same tag; only isFromDate differs.
        switch (v.getId()){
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
        }
    }

    @Override
    public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth) {
        // The from date is set to the start of the day and the to date to its last second, but
        // only yyyy-MM-dd is shown, so the time never reaches the field or the request.
        if (isFromDate) {
            // get the date selection from the calendar
            Calendar calendar = Calendar.getInstance();
            // Calendar.set leaves milliseconds untouched, so clearing the whole time first keeps
            // leftover milliseconds out.
            calendar.setTimeInMillis(0);
            // DatePicker months are zero-based like Calendar's, so month passes through unchanged:
            // month 0 is January.
            calendar.set(year, month, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();

            // set the format yyyy-MM-dd
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // set the date format selection to the edittext
            String dateText = dateFormat.format(chosenDate);
            etFromDate.setText(dateText);

        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month, dayOfMonth, 23, 59, 59);
            Date chosenDate = calendar.getTime();

            // set the format yyyy-MM-dd
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateText = dateFormat.format(chosenDate);

            etToDate.setText(dateText);
        }

        // The reload waits until both fields have text; after that, changing either date triggers
        // a new request.
        if (etFromDate.getText().length() > 0 && etToDate.getText().length() > 0) {
            lblDisplayDate.setText(etFromDate.getText().toString() + " to " + etToDate.getText().toString());
            fromBookingDate = etFromDate.getText().toString();
            toBookingDate = etToDate.getText().toString();
            // The old rows are dropped, and the shown list with them, before the new range is
            // requested.
            arrayList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            getEarningRequest();
        }
    }

    @Override
    public void itemClicked(WalletStaffEarningBean obj, int position) {
        // Opens the tapped staff member's profile on top of this screen, without a tag.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, MyProfileFragment.newInstance(obj.getId()))
                .addToBackStack(null)
                .commit();

    }
}
