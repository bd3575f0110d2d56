/*
 * Builds a sales report form where the user picks an employee, one or more services and a date
 * range, then opens a ReportFragment with those values. initialize binds the views and requests
 * the drop-down data. Its reply fills the employee spinner and the service multi-spinner, and
 * choosing an employee requests that staff member's services, which replace the service items. The
 * chosen ids are kept as strings in employeeId and serviceId. The two date boxes share one date
 * dialog callback, and isFromDate records which box opened it. Requests are told apart by their
 * tag in onSuccess, and this screen hides the bottom bar and locks the drawer.
 */
package com.admin.salon.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.dialog.DatePickerDialogFragment;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SingleSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchReportFragment extends BaseFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener,
        ApiRequestResponse.AppApiRequestCallbacks, SpinnerListener {

    private View view;
    private boolean isFromDate;
    private CustomSearchableSpinner spnEmployee;
    private MultiSpinnerSearch spnService;
    private EditText etFromDate, etToDate;
    private Button btnSearch;
    /**
     * employeeMap is built from the employee list in setSingleSpinner. It is passed to
     * Utility.getKey with the selected label, and the result becomes employeeId.
     */
    private HashMap<String, String> employeeMap, serviceMap, statusMap;
    private RelativeLayout layoutProgressBar;
    /**
     * These tags are final Strings with literal values, which makes them compile-time constants
     * that can serve as case labels in onSuccess.
     */
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST", GET_STAFF_SERVICES = "GET_STAFF_SERVICES";
    /**
     * The ids start empty, so isValid rejects the form until a selection fills them. statusId is
     * passed on unchanged.
     */
    private String employeeId = "", serviceId = "", statusId = "";
    private SpinnerDataBean spinnerDataBean;
    private String fromDateYYYMMDD = "", toDateYYYMMDD = "";
    private DashBoardActivity activity;


    /**
     * Attaches an empty arguments bundle, since the form takes no input.
     */
    public static SearchReportFragment newInstance() {
        SearchReportFragment fragment = new SearchReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search_report, container, false);
        initialize();
        return view;
    }

    /**
     * Adds the report on top of this form without a back stack entry.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        spnEmployee = view.findViewById(R.id.spnEmployee);
        spnService = view.findViewById(R.id.spnService);
        etFromDate = view.findViewById(R.id.etFromDate);
        etToDate = view.findViewById(R.id.etToDate);
        btnSearch = view.findViewById(R.id.btnSearch);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        btnSearch.setOnClickListener(v -> {
            if (isValid()) {
                // The dates go on as the yyyy-MM-dd text shown in the two boxes.
                ReportFragment reportFragment = ReportFragment.newInstance(employeeId, serviceId, etFromDate.getText().toString(), etToDate.getText().toString(), statusId);
                loadFragment(reportFragment);
            }
        });
        getDropDownList();
    }

    /**
     * Every check runs even after one fails, so all missing fields are marked at once.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (Validations.isStringEmpty(employeeId)) {
            Utility.spinnerSetError(spnEmployee, "Please select Employee");
            isValid = false;
        }
        if (Validations.isStringEmpty(serviceId)) {
            Utility.spinnerSetError(spnService, "Please select service");
            isValid = false;
        }
        if (Validations.isEmpty(etFromDate.getText())) {
            etFromDate.setError("Please select date");
            isValid = false;
        }
        if (Validations.isEmpty(etToDate.getText())) {
            etToDate.setError("Please select date");
            isValid = false;
        }
        return isValid;
    }

    private void setToolbar() {
        this.activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (this.activity != null) {
            // Hides the dashboard's divider and bottom bar, turns the navigation icon into a back
            // arrow that calls backPressed, and disables the drawer further down.
            this.activity.divider.setVisibility(View.GONE);
            this.activity.bottomBar.setVisibility(View.GONE);
            this.activity.setSupportActionBar(toolbar);
            this.activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = this.activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAdd = customView.findViewById(R.id.btnAddNew);
            btnAdd.setVisibility(View.INVISIBLE);
            btnUser.setVisibility(View.INVISIBLE);
            toolbar.setNavigationOnClickListener(v -> {
                backPressed();
            });
            title.setText("Sales Report");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Always reports the back press as handled after switching the dashboard to tab 2.
     */
    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    private void backPressed() {
        if (this.activity != null) {
            // backPressed does not bring back the bottom bar that setToolbar hid.
            this.activity.onItemSelect(2);
            this.activity.bottomBar.setActiveItem(2);
        }
    }

    private void getDropDownList() {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://salon.example/salon/admin/common_request/get_common_list_ddr", null, this, GET_DROP_DOWN_LIST);
    }

    /**
     * Builds the employee labels with a "Select Employee" entry and the label-to-id map, and
     * attaches this fragment as the selection listener.
     */
    private void setSingleSpinner() {
        //set single employee spinner
        List<String> employeeLabels = Utility.getSpinnerData(spinnerDataBean.getEmployeeList(), "Select Employee");
        employeeMap = Utility.getMapFromKey(spinnerDataBean.getEmployeeList());
        ArrayAdapter<String> employeeAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, employeeLabels);
        spnEmployee.setAdapter(employeeAdapter);
        spnEmployee.setTitle("Employee");
        spnEmployee.setOnItemSelectedListener(this);

        //set services multiple spinner
        List<KeyPairBoolData> serviceItems = Utility.getSpinnerListFromArray(ApplicationData.getSpinData().get("service_list").getAsJsonArray());
        spnService.setItems(spnService, serviceItems, -1, this, "Select Services", false);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etFromDate:
                // The flag is set before the dialog opens, so onDateSet knows which box to fill.
                // Both dialogs use the same "date" tag.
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
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (isFromDate) {
            Calendar c = Calendar.getInstance();
            // reset hour, minutes, seconds and millis
            c.setTimeInMillis(0);
            c.set(year, month, dayOfMonth, 0, 0, 0);
            Date d = c.getTime();
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
            etFromDate.setText(dateStr);
        } else {
            Calendar c = Calendar.getInstance();
            // reset hour, minutes, seconds and millis
            c.setTimeInMillis(0);
            c.set(year, month, dayOfMonth, 23, 59, 59);
            Date d = c.getTime();
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
            etToDate.setText(dateStr);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners route here, and their view id picks the case.
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
            case R.id.spnEmployee:
                Utility.hideKeyboard(getActivity());
                employeeId = Utility.getKey(employeeMap, spinner.getItemAtPosition(position).toString());
                // A null id or "0" fetches nothing. Any other id loads that employee's services.
                if (employeeId != null && !employeeId.equalsIgnoreCase("0")) {
                    getStaffServices(employeeId);
                }
                break;
            case R.id.spnService:
                Utility.hideKeyboard(getActivity());
                serviceId = Utility.getKey(serviceMap, spinner.getItemAtPosition(position).toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSuccess(JsonObject object, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case  GET_DROP_DOWN_LIST:
                // The "data" object becomes a SpinnerDataBean. The bean and the whole raw response
                // are both stored in ApplicationData before the spinners are filled.
                spinnerDataBean = new Gson().fromJson(object.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    ApplicationData.setSpinData(object);
                    setSingleSpinner();
                }
                break;

            case  GET_STAFF_SERVICES:
                // The reply's "data" array becomes the new service items.
                List<KeyPairBoolData> serviceList = Utility.getSpinnerListFromArray(object.get("data").getAsJsonArray());
                // The staff member's services replace the service items that were loaded earlier,
                // and the services picked among those are dropped with them.
                spnService.setItems(spnService, serviceList, -1, this, "Select Services", false);
                serviceId = "";
                break;
        }
    }

    @Override
    public void onError(boolean isNetFailure, String requestTag, String errorMessage) {
        // On failure the progress layout is hidden and any message that is not empty is shown as a
        // toast. The spinners keep their items.
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    @Override
    public void onItemsSelected(SingleSpinnerSearch item, KeyPairBoolData spinnerData) {

    }

    @Override
    public void onItemsSelected(MultiSpinnerSearch item) {
        // The ids picked in the multi-spinner, joined by getSelectedIdsInString, become serviceId.
        // isValid rejects the form while that string is empty.
        Utility.hideKeyboard(getActivity());
        serviceId = item.getSelectedIdsInString();
    }

    /**
     * Sends the chosen employee's id as "staff_id". The reply arrives in onSuccess under
     * GET_STAFF_SERVICES.
     */
    private void getStaffServices(String staffId) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("staff_id", staffId);
        new ApiRequestResponse().postRequest(getActivity(), "https://salon.example/salon/admin/service_request/get_staff_services", params, this, GET_STAFF_SERVICES);
    }
}
