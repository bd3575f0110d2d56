/*
 * Shows a staff member's dashboard. When the view is created it sets up the activity's toolbar and
 * drawer toggle, then posts a profile request and a dashboard request; their replies fill in the
 * greeting, the earnings line and a list of bookings. Every request goes through
 * ApiRequestResponse with a tag string, and onSuccess and onError route each reply back by that
 * tag. The booking list adapter reports row actions to this fragment, which confirms them in a
 * dialog and then posts a status update or a cash-on-delivery payment update. Each request shows
 * the shared progress layout, and each reply hides it.
 */
package com.admin.salon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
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

/**
 * Acts both as the callback target for its own API posts and as the listener for row actions from
 * the booking list adapter, so replies and taps all come back through this class.
 */
public class DashboardStaffFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ServiceRequestListAdapter.ItemListener {

    /**
     * Request tags. Each one is passed with a post and matched in onSuccess's switch. All five
     * values differ, so a reply's tag selects exactly one case.
     */
    public static final String GET_DASHBOARD_DATA = "GET_DASHBOARD_DATA";
    private final String UPDATE_SERVICE_REQUEST_STATUS = "update_service_request_status";
    private final String UPDATE_PAYMENT_STATUS = "UPDATE_PAYMENT_STATUS";
    private final String ASSIGN_BOOKING_TO_STAFF = "ASSIGN_BOOKING_TO_STAFF";
    private final String GET_MY_PROFILE = "GET_MY_PROFILE";
    private ServiceRequestListAdapter serviceRequestAdapter;
    private RecyclerView rvServiceRequest;
    private TextView tvShowAllServiceRequest, tvDescription;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private LinearLayout layoutCartItems, layoutServiceRequest;
    private TextView tvUsername,tvTotalEarning;
    /**
     * Replaced wholesale by each dashboard reply. A status reply removes a booking from this list
     * and then notifies the adapter built on it.
     */
    private ArrayList<ServiceRequestBean> serviceRequestList = new ArrayList<>();
    private TextView screenTitle;
    private SessionManager session;
    private View view;
    /**
     * Assigned in setToolbar. onResume, the show-all click and the confirmation dialogs all use
     * it.
     */
    private DashBoardStaffActivity activity;
    private String bookingIdForAssignToStaff = "";
    /**
     * The booking whose status reply is being handled; each reply sets its own before onSuccess.
     */
    private ServiceRequestBean beanForStatusUpdate;

    public static DashboardStaffFragment newInstance() {
        return new DashboardStaffFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because initialize, setToolbar and
        // showProgressLayout look up their views through it.
        view = inflater.inflate(R.layout.fragment_dashboard_staff, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // The cast requires the host to be a DashBoardStaffActivity, whose bottomBar, divider and
        // drawer are used below.
        activity = (DashBoardStaffActivity) getActivity();
        session = new SessionManager(getActivity());

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(toolbar);
            // Only the custom view is shown, so the lblLocation text set below stands in for the
            // normal action bar title.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_dashboard_toolbar);

            View customView = activity.getSupportActionBar().getCustomView();
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);

            screenTitle = customView.findViewById(R.id.lblLocation);
            btnAddNew.setVisibility(View.INVISIBLE);
            // The match ignores case, so "Staff" and "STAFF" also show the profile button.
            if (session.getUserData("login_user_type").equalsIgnoreCase("staff"))
                btnUser.setVisibility(View.VISIBLE);

            // Opens the profile for the logged-in user id read from the global session, stacked
            // above this dashboard through loadFragment.
            btnUser.setOnClickListener(v -> loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"))));

            /** Navigation Drawer initialization */
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(toggle);
            toggle.syncState();
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //custom menu
            Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_menu, null));
            DrawableCompat.setTint(drawable, 0);
            activity.getSupportActionBar().setHomeAsUpIndicator(drawable);
            screenTitle.setText("Staff Dashboard");

            // The drawer stays disabled while the screen is set up. onResume turns it back on once
            // the fragment resumes.
            activity.setDrawerEnabled(false);

        }
    }

    /**
     * Sends the logged-in user's id and type. The reply comes back under GET_MY_PROFILE and fills
     * the header texts.
     */
    private void getProfileRequest() {

        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("id", ApplicationData.getSession().getUserData("User_id"));
        params.put("user_type", ApplicationData.getSession().getUserData("login_user_type"));

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/staff/profile", params, this, GET_MY_PROFILE);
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

        // activity stays null if getActivity() returned null when setToolbar ran, and in that case
        // the drawer is left as it was.
        if (activity != null) {
            activity.setDrawerEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    // load fragment container
    private boolean loadFragment(Fragment fragment) {
        // Adds rather than replaces, so this dashboard's view stays beneath the new fragment. The
        // back stack entry lets Back pop it. A null fragment commits nothing and returns false.
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_dashboard")
                    .addToBackStack("fragment_dashboard")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Views are looked up before the requests go out so the replies can write into them. The two
     * requests are not chained: their replies may arrive in either order, and the first one hides
     * the progress layout while the other is still pending.
     */
    private void initialize() {
        rvServiceRequest = view.findViewById(R.id.rvServiceRequest);
        tvShowAllServiceRequest = view.findViewById(R.id.tvShowAllServiceRequest);
        layoutServiceRequest = view.findViewById(R.id.layoutServiceRequest);
        tvDescription = view.findViewById(R.id.tvDescription);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        tvUsername = view.findViewById(R.id.tvUsername);
        tvTotalEarning = view.findViewById(R.id.tvTotalEarning);

        setToolbar();

        // Opens the full request list and moves the bottom bar to item 3, passing the same index
        // to onItemSelect so the selected tab and the shown screen agree.
        tvShowAllServiceRequest.setOnClickListener(v -> {
            loadFragment(ServiceRequestFragment.newInstance());
            activity.bottomBar.setActiveItem(3);
            activity.onItemSelect(3);
        });


        getProfileRequest();
        getDashboardData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001, with non-null data carrying a staff_id extra, starts an
        // assignment. Every other result is ignored.
        if (requestCode == 1001 && data != null) {
            if (data.hasExtra("staff_id")) {
                assignThisBookingToStaff(data.getStringExtra("staff_id"));
            }
        }
    }

//==============================================================================
// Get Dashboard Data
// =============================================================================
    private void getDashboardData() {

        // Posts an empty parameter map. The reply is handled by setDashboardResponse.
        showProgressLayout();
        HashMap<String, String> params = new HashMap<>();

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/dashboard/get_dashboard_data", params, this, GET_DASHBOARD_DATA);
    }
//==============================================================================
// Api Request Response Callbacks
// =============================================================================
    @Override
    public void onSuccess(JsonObject response, String tag) {
        // Hiding happens before the tag switch, so every successful reply clears the progress
        // layout whichever case it hits.
        hideProgressLayout();
        switch (tag) {
            case GET_DASHBOARD_DATA: {
                setDashboardResponse(response);
                break;
            }
            case GET_MY_PROFILE: {
                // Expects a data object whose username, category_name, service_name, currency and
                // total_earning are all read as strings. For example, category "Hair", service
                // "Cut", currency "USD" and earning "250" give "Hair | Cut" and "Total Earning :
                // USD 250".
                tvUsername.setText("Hello " +response.get("data").getAsJsonObject().get("username").getAsString());
                tvDescription.setText(response.get("data").getAsJsonObject().get("category_name").getAsString()+" | "+response.get("data").getAsJsonObject().get("service_name").getAsString());
                tvTotalEarning.setText("Total Earning : "+response.get("data").getAsJsonObject().get("currency").getAsString()+" "+response.get("data").getAsJsonObject().get("total_earning").getAsString());
                break;
            }
            case UPDATE_SERVICE_REQUEST_STATUS: {
                // The server's message is read from the errormessage key even on success and shown
                // as a toast.
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                // Removes the row of the booking this reply is for, wherever it now stands.
                serviceRequestList.remove(beanForStatusUpdate);
                // The adapter exists here because a status update can only start from a row, and
                // rows appear only after initializeRecyclerViewServiceRequest has run. When the
                // last row goes, the list is swapped for the no-data layout.
                serviceRequestAdapter.notifyDataSetChanged();
                if (serviceRequestList.size() == 0) {
                    rvServiceRequest.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Payment and assignment replies only show the server's message; the booking list is
            // left as it is.
            case UPDATE_PAYMENT_STATUS: {
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                break;
            }
            case ASSIGN_BOOKING_TO_STAFF: {
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                break;
            }
        }
    }

    private void setDashboardResponse(JsonObject response) {
        hideProgressLayout();
        // Empties the previous list before the field is pointed at the freshly parsed one.
        serviceRequestList.clear();
        // This pattern is how Gson parses any Date fields of ServiceRequestBean from the reply's
        // strings.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Only the first element of the data array is read, and its booking_data array becomes the
        // booking list.
        serviceRequestList = gson.fromJson(response.getAsJsonArray("data").get(0).getAsJsonObject().get("booking_data").getAsJsonArray(),
                new TypeToken<List<ServiceRequestBean>>() {
                }.getType());
        // A new adapter is built for every non-empty reply, bound to the list just parsed.
        if (serviceRequestList.size() > 0) {
            initializeRecyclerViewServiceRequest();
            rvServiceRequest.setVisibility(View.VISIBLE);
            tvShowAllServiceRequest.setVisibility(View.VISIBLE);
            layoutServiceRequest.setVisibility(View.VISIBLE);
        } else {
            rvServiceRequest.setVisibility(View.GONE);
            layoutNoDataFound.setVisibility(View.VISIBLE);
            tvShowAllServiceRequest.setVisibility(View.GONE);
            layoutServiceRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String errorMessage) {
        hideProgressLayout();
        // An empty message produces no toast. The tag and the failure flag are not used, so every
        // request's error is handled the same way.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

//==============================================================================
// Recycler view Initialization
// =============================================================================
    private void initializeRecyclerViewServiceRequest() {
        // The listener is this fragment, so accept, reject, waiting, more and support taps on a
        // row arrive in the item methods below.
        serviceRequestAdapter = new ServiceRequestListAdapter(getActivity(), serviceRequestList);
        serviceRequestAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip re-measuring itself.
        rvServiceRequest.setHasFixedSize(true);
        rvServiceRequest.setLayoutManager(layoutManager);
        rvServiceRequest.setItemAnimator(new DefaultItemAnimator());
        rvServiceRequest.setAdapter(serviceRequestAdapter);
    }

    private void showProgressLayout() {
        // The progress layout is looked up here on each show. hideProgressLayout uses the field
        // set here, so a hide must follow at least one show; every request method shows first.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

//==============================================================================
// Service Request item click Listeners
// =============================================================================
    @Override
    public void itemClicked(ServiceRequestBean serviceRequestBean, int position) {

    }

    @Override
    public void itemAcceptClicked(ServiceRequestBean serviceRequestBean, int position) {
        // The No action is passed as null, so only Yes sends the status update. Reject and Waiting
        // below follow the same pattern with their own status string.
        Utility.showConfirmationAlert(activity, "Accept", "Are sure want to update status with 'Accept'?", "Yes", "No", (dialogInterface, i) -> {
            updateStatusRequest(serviceRequestBean, "Accept", position);
        }, null);
    }

    @Override
    public void itemRejectClicked(ServiceRequestBean serviceRequestBean, int position) {
        Utility.showConfirmationAlert(activity, "Reject", "Are sure want to update status with 'Reject'?", "Yes", "No", (dialogInterface, i) -> {
            updateStatusRequest(serviceRequestBean, "Reject", position);

        }, null);
    }

    @Override
    public void itemWaitingClicked(ServiceRequestBean serviceRequestBean, int position) {
        Utility.showConfirmationAlert(activity, "Waiting", "Are sure want to update status with 'Waiting'?", "Yes", "No", (dialogInterface, i) -> {
            updateStatusRequest(serviceRequestBean, "Waiting", position);

        }, null);
    }

    @Override
    public void itemMoreClicked(ServiceRequestBean serviceRequestBean, View v, int position) {

        // The popup is anchored to the tapped view. Only item_approved is handled; any other item
        // id returns false, so the click is not consumed.
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_approved_cod_pay_staff, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                 case R.id.item_approved:
                     Utility.showConfirmationAlert(activity, "COD Payment", "Are sure want to Approved as COD Payment for this Booking?", "Yes", "No", (dialogInterface, i) -> {
                        updateCODPaymentRequest(serviceRequestBean.getId());

                     }, null);

                    return true;
                default:
                    return false;
            }
        });

        popup.show();
    }

    @Override
    public void supportClicked(ServiceRequestBean serviceRequestBean, int position) {
        // The Support screen receives the booking's id and service name as extras.
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        intent.putExtra("booking_id", serviceRequestBean.getId());
        intent.putExtra("service_name", serviceRequestBean.getServiceName());
        startActivity(intent);

    }

//==============================================================================
// Assign this booking to Staff
// =============================================================================
    private void assignThisBookingToStaff(String staffId) {

        // Posts the chosen staff id, the logged-in user id, the action "assign" and the
        // bookingIdForAssignToStaff field. The reply only shows a toast.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("staff_id", staffId);
        params.put("login_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("action", "assign");
        params.put("booking_id", bookingIdForAssignToStaff);


        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/staff/assign_booking_to_staff", params, this, ASSIGN_BOOKING_TO_STAFF);
    }

//==============================================================================
// COD Payment
// =============================================================================
    private void updateCODPaymentRequest(String bookingId) {
        // Sends only the booking id. The reply is handled under UPDATE_PAYMENT_STATUS.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bookingId);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/payment_status_update", params, this, UPDATE_PAYMENT_STATUS);
    }

//==============================================================================
// Update service request status
// =============================================================================
    private void updateStatusRequest(ServiceRequestBean serviceRequestBean, String bookingStatus, int pos) {

        // Reads the user type and id from the fragment's session field, which setToolbar creates,
        // so this relies on setToolbar having run.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", serviceRequestBean.getId());
        params.put("booking_status", bookingStatus);
        params.put("accept_user", session.getUserData("login_user_type"));
        params.put("accept_user_id", session.getUserData("User_id"));

        // Each request keeps its own booking, so two confirmations before the first reply each
        // remove their own row.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/status_update", params, new ApiRequestResponse.AppApiRequestCallbacks() {
            @Override
            public void onSuccess(JsonObject response, String tag) {
                // Sets the shared field right before delegating, so the
                // UPDATE_SERVICE_REQUEST_STATUS case removes this request's booking.
                beanForStatusUpdate = serviceRequestBean;
                DashboardStaffFragment.this.onSuccess(response, tag);
            }

            @Override
            public void onError(boolean isRequestFailed, String tag, String errorMessage) {
                // An error does not set beanForStatusUpdate, so the row stays in the list and only
                // the shared error handling runs.
                DashboardStaffFragment.this.onError(isRequestFailed, tag, errorMessage);
            }
        }, UPDATE_SERVICE_REQUEST_STATUS);

    }

}
