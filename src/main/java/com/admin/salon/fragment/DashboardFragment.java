/*
 * Runs the salon admin dashboard screen. It inflates the layout, sets up the host activity's
 * toolbar and drawer, then posts a dashboard request whose reply fills the user and staff counts,
 * the greeting, the description and a list of service requests. Row actions from the adapter send
 * their own requests, each tagged with one of the constants, and onSuccess and onError branch on
 * that tag. Between a request and its reply, the row index and the booking id wait in fields. Each
 * request shows the progress layout first, and both callbacks hide it.
 */
package com.admin.salon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditStaffActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.StaffListActivity;
import com.admin.salon.activity.SupportActivity;
import com.admin.salon.adapter.ServiceRequestListAdapter;
import com.admin.salon.bean.ServiceRequestBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ServiceRequestListAdapter.ItemListener {

    /**
     * Tags go to postRequest and come back in onSuccess and onError. They are constant strings, so
     * onSuccess can switch on them.
     */
    public static final String GET_DASHBOARD_DATA = "GET_DASHBOARD_DATA";
    private final String UPDATE_SERVICE_REQUEST_STATUS = "update_service_request_status";
    private final String UPDATE_PAYMENT_STATUS = "UPDATE_PAYMENT_STATUS";
    private final String ASSIGN_BOOKING_TO_STAFF = "ASSIGN_BOOKING_TO_STAFF";
    private RecyclerView rvServiceRequest;
    private ServiceRequestListAdapter serviceRequestAdapter;
    /**
     * Backs the adapter. setDashboardResponse replaces this reference with a new list, so the
     * adapter has to be built after that.
     */
    private ArrayList<ServiceRequestBean> serviceRequestList = new ArrayList<>();

    private RelativeLayout layoutNoDataFound;
    private TextView tvShowAllServiceRequest;
    // ui
    private View view;
    private SessionManager session;
    private RelativeLayout layoutProgressBar;
    /**
     * Host activity, set in setToolbar. The fragment relies on its bottomBar, divider and drawer
     * fields and on setDrawerEnabled, so it assumes a DashBoardActivity host.
     */
    private DashBoardActivity activity;

    private Button btnAddStaff;

    private CardView btnUsers, btnEmployee;
    private TextView lblTotalUsersCount;
    private TextView lblTotalEmployeeCount;

    private TextView tvSalonName, tvDescription;

    private LinearLayout layoutCartItems, layoutServiceRequest;

    /**
     * Factory with no arguments; the fragment reads nothing from a bundle.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Every view lookup in initialize goes through the view field, so it must be assigned
        // before this call.
        initialize();

        return view;
    }

    private void setToolbar() {
        // The session is built here, and updateStatusRequest later reads the login type and user
        // id from it.
        activity = (DashBoardActivity) getActivity();
        session = new SessionManager(activity);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_dashboard_toolbar);
            View viewToolbar = activity.getSupportActionBar().getCustomView();
            ImageView btnUser = viewToolbar.findViewById(R.id.btnUser);
            ImageView btnAddNew = viewToolbar.findViewById(R.id.btnAddNew);
            // INVISIBLE hides the add icon but keeps its space in the custom toolbar.
            btnAddNew.setVisibility(View.INVISIBLE);

            // Only a staff login shows the profile icon; other logins keep the visibility set in
            // the layout.
            if ((session.getUserData("login_user_type")).equalsIgnoreCase("staff")) {
                btnUser.setVisibility(View.VISIBLE);
            }

            btnUser.setOnClickListener(v -> {
                // The profile opens for the logged-in user's id, taken from the app-wide session.
                MyProfileFragment myProfileFragment = MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"));
                loadFragment(myProfileFragment);
            });

            // The toggle links the drawer to this toolbar, and syncState sets the indicator to the
            // drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            activity.drawer.addDrawerListener(toggle);
            toggle.syncState();

            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Replaces the toggle's icon with the custom menu icon while keeping the home button
            // active.
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_menu);
            activity.setDrawerEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDebugLog.print("in onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDebugLog.print("in onStop");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppDebugLog.print("in onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppDebugLog.print("in onResume");
        // Re-enables the drawer when returning to this screen. activity stays null if setToolbar
        // never found a host.
        if (activity != null) {
            activity.setDrawerEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
    }

    /**
     * Adds the target on top of the container instead of replacing, so the dashboard view stays
     * underneath. Every target uses the same back-stack name, and false is returned only for a
     * null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        String backStateName = "fragment_dashboard";

        // load fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, backStateName)
                    .addToBackStack(backStateName)
                    .commit();
            return true;
        }

        return false;
    }

    private void initialize() {

        rvServiceRequest = view.findViewById(R.id.rvServiceRequest);
        tvShowAllServiceRequest = view.findViewById(R.id.tvShowAllServiceRequest);

        btnAddStaff = view.findViewById(R.id.btnAddStaff);
        btnUsers = view.findViewById(R.id.btnUsers);
        btnEmployee = view.findViewById(R.id.btnEmployee);

        lblTotalUsersCount = view.findViewById(R.id.lblTotalUsersCount);
        lblTotalEmployeeCount = view.findViewById(R.id.lblTotalEmployeeCount);

        tvSalonName = view.findViewById(R.id.tvSalonName);
        tvDescription = view.findViewById(R.id.tvDescription);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);

        layoutServiceRequest = view.findViewById(R.id.layoutServiceRequest);

        // Must run before the listeners below, since the show-all handler uses activity and later
        // status updates use session.
        setToolbar();

        tvShowAllServiceRequest.setOnClickListener(v -> {
            ServiceRequestFragment serviceRequestFragment = ServiceRequestFragment.newInstance();
            loadFragment(serviceRequestFragment);

            // Moves the bottom bar to item 3 and runs its selection so the bar matches the opened
            // request list.
            activity.bottomBar.setActiveItem(3);
            activity.onItemSelect(3);
        });

        btnUsers.setOnClickListener(v -> {
            CustomersFragment customersFragment = CustomersFragment.newInstance();
            loadFragment(customersFragment);
        });

        btnEmployee.setOnClickListener(v -> {
            StaffListFragment staffListFragment = StaffListFragment.newInstance();
            loadFragment(staffListFragment);
        });

        btnAddStaff.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AddEditStaffActivity.class);
            startActivity(intent);
        });

        // The dashboard is fetched each time the view is created, for example after returning from
        // the back stack.
        getDashboardData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used when StaffListActivity is started from the row menu.
        // The returned staff_id is paired with the booking id saved then.
        if (requestCode == 1001) {
            if (data != null && data.hasExtra("staff_id")) {
                // call and assign this booking to this staff
                assignThisBookingToStaff(data.getStringExtra("staff_id"));
            }
        }
    }

    /**
     * Sends an empty parameter map; the reply arrives in onSuccess under GET_DASHBOARD_DATA.
     */
    private void getDashboardData() {
        showProgressLayout();

        HashMap<String, String> params = new HashMap<>();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/dashboard/get_dashboard_data", params, this, GET_DASHBOARD_DATA);
    }

    @Override
    public void onSuccess(JsonObject jsonObjectResponse, String tag) {
        hideProgressLayout();
        switch (tag) {
            case GET_DASHBOARD_DATA: {
                // The reply holds a "data" array whose first element carries total_user,
                // total_staff, title, description and booking_data. A title of "Glam" shows "Hello
                // Glam".
                lblTotalUsersCount.setText(String.valueOf(jsonObjectResponse.get("data").getAsJsonArray().get(0).getAsJsonObject().get("total_user").getAsInt()));
                lblTotalEmployeeCount.setText(String.valueOf(jsonObjectResponse.get("data").getAsJsonArray().get(0).getAsJsonObject().get("total_staff").getAsInt()));
                tvSalonName.setText("Hello " + jsonObjectResponse.get("data").getAsJsonArray().get(0).getAsJsonObject().get("title").getAsString());
                tvDescription.setText(jsonObjectResponse.get("data").getAsJsonArray().get(0).getAsJsonObject().get("description").getAsString());
                setDashboardResponse(jsonObjectResponse);
            }
            break;

            case UPDATE_SERVICE_REQUEST_STATUS: {
                // The server's "errormessage" text is shown as a toast even on success.
                Utility.showToast(getActivity(), jsonObjectResponse.get("errormessage").getAsString());
                // Removes the row at the index saved by updateStatusRequest, by position and not
                // by value, since the field is an int. Accepting row 2 removes index 2 whatever
                // status was chosen.
                serviceRequestList.remove(positionForStatusUpdate);
                serviceRequestAdapter.notifyDataSetChanged();

                // Once the last row is gone, the list is hidden and the no-data layout is shown.
                if (serviceRequestList.size() == 0) {
                    rvServiceRequest.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
            }
            break;

            case UPDATE_PAYMENT_STATUS: {
                Utility.showToast(getActivity(), jsonObjectResponse.get("errormessage").getAsString());
            }
            break;

            case ASSIGN_BOOKING_TO_STAFF: {
                Utility.showToast(getActivity(), jsonObjectResponse.get("errormessage").getAsString());
            }
            break;
        }
    }

    private void setDashboardResponse(JsonObject response) {
        hideProgressLayout();
        serviceRequestList.clear();
        // The date pattern is month abbreviation, day, year and 12-hour time with an AM/PM marker,
        // used for any date fields of ServiceRequestBean.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // fromJson returns a new list, so the clear above only empties the old one. The adapter is
        // rebuilt afterwards so it points at this list.
        serviceRequestList = gson.fromJson(response.getAsJsonArray("data").get(0).getAsJsonObject().get("booking_data").getAsJsonArray(), new TypeToken<List<ServiceRequestBean>>() {
        }.getType());
        // A non-empty list builds a fresh adapter on every load. An empty one hides the list and
        // its section and shows the no-data layout.
        if (serviceRequestList.size() > 0) {
            initializeRecyclerViewServiceRequest();
            rvServiceRequest.setVisibility(View.VISIBLE);
            layoutServiceRequest.setVisibility(View.VISIBLE);
        } else {
            rvServiceRequest.setVisibility(View.GONE);
            layoutNoDataFound.setVisibility(View.VISIBLE);
            layoutServiceRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String error) {
        hideProgressLayout();
        if (!error.isEmpty()) {
            Utility.showToast(getActivity(), error);
        }
    }

    private void initializeRecyclerViewServiceRequest() {
        // Passing this fragment as listener routes row taps back to the item and support callbacks
        // below.
        serviceRequestAdapter = new ServiceRequestListAdapter(getActivity(), serviceRequestList);
        serviceRequestAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView its own size doesn't change with the adapter's contents.
        rvServiceRequest.setHasFixedSize(true);
        rvServiceRequest.setLayoutManager(layoutManager);
        rvServiceRequest.setItemAnimator(new DefaultItemAnimator());
        rvServiceRequest.setAdapter(serviceRequestAdapter);
    }

    /**
     * The progress layout is looked up here and nowhere else, so hideProgressLayout works only
     * after a show. Every hide follows a request that began with one.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void itemAcceptClicked(ServiceRequestBean bean, int position) {
        // show yes no alert
        Utility.showConfirmationAlert(activity, "Accept", "Are sure want to update status with 'Accept'?", "Yes", "No", (dialogInterface, i) -> {
            // update status now
            updateStatusRequest(bean, "Accept", position);
        }, null);
    }

    @Override
    public void itemRejectClicked(ServiceRequestBean bean, int position) {
        // show yes no alert
        Utility.showConfirmationAlert(activity, "Reject", "Are sure want to update status with 'Reject'?", "Yes", "No", (dialogInterface, i) -> {
            // update status now
            updateStatusRequest(bean, "Reject", position);
        }, null);
    }

    @Override
    public void itemWaitingClicked(ServiceRequestBean bean, int position) {
        // show yes no alert
        Utility.showConfirmationAlert(activity, "Waiting", "Are sure want to update status with 'Waiting'?", "Yes", "No", (dialogInterface, i) -> {
            // update status now
            updateStatusRequest(bean, "Waiting", position);
        }, null);
    }

    @Override
    public void itemClicked(ServiceRequestBean bean, int position) {

    }

    // list position of the request whose status is being updated
    int positionForStatusUpdate = -1;

    /**
     * The parameter shadows the field, so this.positionForStatusUpdate stores it for onSuccess.
     * Params carry the booking id, the status word, and the logged-in user's type and id.
     */
    private void updateStatusRequest(ServiceRequestBean bean, String status, int positionForStatusUpdate) {
        this.positionForStatusUpdate = positionForStatusUpdate;
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bean.getId());
        params.put("booking_status", status);
        params.put("accept_user", session.getUserData("login_user_type"));
        params.put("accept_user_id", session.getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/status_update", params, this, UPDATE_SERVICE_REQUEST_STATUS);
    }

    @Override
    public void itemMoreClicked(ServiceRequestBean bean, View view, int position) {
        // The popup is anchored to the tapped view from the row, not the fragment's root view.
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.inflate(R.menu.menu_approved_cod_pay_staff);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_approved:
                    // Only Yes sends the payment update for this booking's id.
                    Utility.showConfirmationAlert(activity, "COD Payment", "Are sure want to Approved as COD Payment for this Booking?", "Yes", "No", (dialogInterface, i) -> {
                        // update status now
                        updateCODPaymentRequest(bean.getId());
                    }, null);
                    return true;
                case R.id.item_assign_to_staff:
                    // Stored in a field because the chosen staff comes back later through
                    // onActivityResult.
                    bookingIdForAssignToStaff = bean.getId();
                    Intent intent = new Intent(getActivity(), StaffListActivity.class);
                    startActivityForResult(intent, 1001);
                    return true;
                // Returning false leaves any other menu item unhandled.
                default:
                    return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Empty until a booking is picked for assignment; sent as booking_id.
     */
    private String bookingIdForAssignToStaff = "";

    @Override
    public void supportClicked(ServiceRequestBean bean, int position) {
        // The support screen gets the booking id and service name as extras.
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        intent.putExtra("booking_id", bean.getId());
        intent.putExtra("service_name", bean.getServiceName());
        startActivity(intent);
    }

    /**
     * login_id comes from the app-wide session, unlike updateStatusRequest, which reads the
     * fragment's own session.
     */
    private void assignThisBookingToStaff(String staffID) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("staff_id", staffID);
        params.put("login_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("action", "assign");
        params.put("booking_id", bookingIdForAssignToStaff);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/staff/assign_booking_to_staff", params, this, ASSIGN_BOOKING_TO_STAFF);
    }

    /**
     * Only the booking id is sent; the reply just shows the server's message.
     */
    private void updateCODPaymentRequest(String bookingId) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bookingId);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/payment_status_update", params, this, UPDATE_PAYMENT_STATUS);
    }

}
