/*
 * Shows a paged, searchable list of service-request bookings fetched from a backend, and lets an
 * admin or staff user act on each one. initialize builds the toolbar, search box and list, then
 * requests page 1. Every POST reports back through onSuccess or onError, which branch on the
 * request tag. The list array is shared with the adapter, and pageNumber, totalCount and a
 * trailing loader row coordinate paging. Status, COD payment and staff-assignment requests are
 * sent only after a confirmation or a picked staff member, and of those replies only a status
 * reply changes the list.
 */
package com.admin.salon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.StaffListActivity;
import com.admin.salon.activity.SupportActivity;
import com.admin.salon.adapter.ServiceRequestListAdapter;
import com.admin.salon.bean.ServiceRequestBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRequestFragment extends Fragment implements ServiceRequestListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {
    private View view;
    /**
     * Request tags passed with each POST and echoed back to onSuccess and onError, which switch on
     * them to decide how to handle the reply.
     */
    private final String GET_SERVICE_REQUEST_LIST = "get_service_request_list";
    private final String UPDATE_SERVICE_REQUEST_STATUS = "update_service_request_status";
    private final String UPDATE_PAYMENT_STATUS = "UPDATE_PAYMENT_STATUS";
    private final String ASSIGN_BOOKING_TO_STAFF = "ASSIGN_BOOKING_TO_STAFF";
    private SessionManager session;
    private Button btnBuyNow;
    private RelativeLayout layoutNoDataFound;
    private RecyclerView rvServiceRequest;
    private ServiceRequestListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every add, remove or clear here must be
     * followed by an adapter notify call.
     */
    private ArrayList<ServiceRequestBean> arrayList = new ArrayList<>();
    private EditText txtSearch;
    private ImageView btnSearch;
    private String searchStr = "";
    /**
     * pageNumber is the page the latest list request asked for, starting at 1; totalCount is the
     * server's total row count, which gates loadMore.
     */
    private int pageNumber = 1, totalCount = 0;
    private LinearLayout layoutCartItems;
    private RelativeLayout layoutProgressBar;
    private DashBoardActivity activity;
    private DashBoardStaffActivity staffActivity;
    /**
     * Holds the booking chosen from the popup menu until the staff picker returns, because the
     * picker result carries only a staff id.
     */
    private String bookingIdForAssignToStaff = "";
    /**
     * The booking whose status reply is being handled; each reply sets its own before onSuccess.
     */
    private ServiceRequestBean beanForStatusUpdate;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static ServiceRequestFragment newInstance() {
        ServiceRequestFragment fragment = new ServiceRequestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in a field before initialize runs, because every lookup there and in
        // later callbacks goes through it.
        view = inflater.inflate(R.layout.fragment_service_request, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        // The session must exist before setToolbar reads login_user_type, and the adapter is
        // created before the first request so the reply has something to notify.
        session = new SessionManager(getActivity());
        setToolbar();
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        rvServiceRequest = view.findViewById(R.id.rvServiceRequest);
        layoutCartItems = view.findViewById(R.id.layoutCartItems);
        setUpSearch();
        initializeRecyclerView();
        getServiceRequestList();
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        // The button and the Enter key search only when the box has text, and they restart at page
        // 1 so the reply clears the old rows.
        btnSearch.setOnClickListener(v -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                getServiceRequestList();
            }
        });
        // Consumes only Enter key-down events; every other key returns false so the EditText still
        // handles typing. The lambda's view parameter shadows the field.
        txtSearch.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    getServiceRequestList();
                }
                return true;
            }
            return false;
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box resets the search and reloads page 1, so the full list returns
                // without pressing search.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    getServiceRequestList();
                }
            }
        });
    }

    private void getServiceRequestList() {
        // The full-screen overlay is shown only for page 1; later pages rely on the loader row
        // that loadMore has already appended.
        if (pageNumber == 1) {
            showProgressLayout();
        }
        Map<String, String> params = new HashMap<>();
        params.put("User_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page", String.valueOf(pageNumber));
        params.put("search_keyword", searchStr);
        // The reply is routed by the GET_SERVICE_REQUEST_LIST tag; page is sent as a string, for
        // example "2" after one loadMore.
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/service_request/all_list", params, this, GET_SERVICE_REQUEST_LIST);
    }

    private void setToolbar() {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The host is chosen by login_user_type: "admin" in any letter case casts the host to
        // DashBoardActivity, and anything else to DashBoardStaffActivity. Only one of activity and
        // staffActivity is assigned here, which backPressed relies on.
        if (session.getUserData("login_user_type").equalsIgnoreCase("admin")) {
            activity = (DashBoardActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                // The custom layout replaces the default title, so the title TextView inside
                // layout_toolbar can be set below.
                activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);

                View customView = activity.getSupportActionBar().getCustomView();
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUser = customView.findViewById(R.id.btnUser);
                ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);
                // Both toolbar buttons are made invisible, so their listeners below cannot be
                // reached while this screen is shown.
                btnUser.setVisibility(View.INVISIBLE);
                btnAddNew.setVisibility(View.INVISIBLE);

                btnUser.setOnClickListener(v -> {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                });
                btnAddNew.setOnClickListener(v -> {

                });

                // The back arrow switches the host's bottom bar through backPressed instead of
                // popping the fragment back stack.
                toolbar.setNavigationOnClickListener(v -> backPressed());

                title.setText("Service Request");
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        } else {
            // The staff branch repeats the admin setup against DashBoardStaffActivity.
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
                btnUser.setVisibility(View.INVISIBLE);
                btnAddNew.setVisibility(View.INVISIBLE);

                btnUser.setOnClickListener(v -> {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                });
                btnAddNew.setOnClickListener(v -> {

                });

                toolbar.setNavigationOnClickListener(v -> backPressed());

                title.setText("Service Request");
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        }
    }

    /**
     * Sends whichever host setToolbar assigned to bottom-bar item 2.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        } else if (staffActivity != null) {
            staffActivity.onItemSelect(2);
            staffActivity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds the fragment on top of this one in fragment_container and pushes the transaction on the
     * back stack; returns false only when given null.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_service_request")
                    .addToBackStack("fragment_service_request")
                    .commit();

            return true;
        }
        return false;
    }

    private void initializeRecyclerView() {
        adapter = new ServiceRequestListAdapter(getActivity(), arrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvServiceRequest.setHasFixedSize(true);
        rvServiceRequest.setLayoutManager(mLayoutManager);
        rvServiceRequest.setItemAnimator(new DefaultItemAnimator());
        // The callback is posted to the RecyclerView so loadMore runs after the current pass. It
        // loads more only while fewer rows than totalCount are held; with totalCount 25 and 20
        // rows, page 2 is requested.
        adapter.setLoadMoreListener(() -> rvServiceRequest.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        rvServiceRequest.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadMore() {
        // The page number is bumped before the request so its params carry the next page. The
        // loader bean is appended so that onSuccess or onError can remove it as the last element.
        pageNumber++;
        AppDebugLog.print("In loadMore");
        ServiceRequestBean bean = new ServiceRequestBean();
        bean.setLoader(getString(R.string.str_loading));
        arrayList.add(bean);
        getServiceRequestList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // The overlay is looked up and stored here, and hideProgressLayout uses that stored
        // reference, so a show must come before any hide.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        // Every reply hides the overlay first, whichever request it answers.
        hideProgressLayout();
        switch (tag) {
            case GET_SERVICE_REQUEST_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }
                if (result.has("total_data_count")) {
                    // totalCount changes only when the reply carries total_data_count; otherwise
                    // it keeps its previous value.
                    totalCount = result.get("total_data_count").getAsInt();
                }
                if (pageNumber == 1) {
                    // Page 1 replaces all rows, so a new search does not mix with earlier results.
                    arrayList.clear();
                }
                List<ServiceRequestBean> pageItems = ApplicationData.getGsonObject().
                        fromJson(result.getAsJsonArray("data"), new TypeToken<List<ServiceRequestBean>>() {
                        }.getType());
                // The last entry is the loading placeholder added by loadMore
                if (pageItems.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(pageItems);
                    adapter.notifyDataChanged();
                }
                // On page 1 the list was just cleared, so the previous branch was skipped and this
                // one fills it; for example, 10 rows in page 1 give a list of 10.
                if (arrayList.size() == 0) {
                    arrayList.addAll(pageItems);
                    adapter.notifyDataChanged();
                }
                // A later page with no rows switches paging off in the adapter and drops the
                // loader row. On page 1 with no rows the list is empty, so this branch is skipped.
                if (pageItems.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                if (pageNumber == 1) {
                    // The no-data panel is updated only after a page-1 reply, since later pages
                    // never empty the list.
                    setVisibilityNoRecordsFound();
                }
                break;
            case UPDATE_SERVICE_REQUEST_STATUS:
                // Reads errormessage from the reply to use as the toast text.
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                // Once the server answers, the row of the booking the reply is for is dropped from
                // the list, whatever status was sent.
                arrayList.remove(beanForStatusUpdate);
                adapter.notifyDataSetChanged();
                break;
            // Payment and staff-assignment replies only show the server message; the list is left
            // unchanged.
            case UPDATE_PAYMENT_STATUS:
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                break;
            case ASSIGN_BOOKING_TO_STAFF:
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                break;
        }
    }

    private void setVisibilityNoRecordsFound() {
        // Looks the panel up again if the reference was never set.
        if (layoutNoDataFound == null) {
            layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        }
        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean isServerError, String tag, String message) {
        hideProgressLayout();
        // A later page that fails takes its loader row and its page number back, so no page is
        // counted as loaded that never arrived.
        if (tag.equals(GET_SERVICE_REQUEST_LIST) && pageNumber > 1) {
            pageNumber--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }
        // Shows the message only when there is one; isServerError does not change the handling. A
        // failed status, payment or assignment request only hides the overlay.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    @Override
    public void itemClicked(ServiceRequestBean requestBean, int position) {

    }

    @Override
    public void itemAcceptClicked(ServiceRequestBean requestBean, int position) {
        // Only the Yes button sends the update, with the literal status "Accept". No is given a
        // null handler.
        Utility.showConfirmationAlert(getActivity(), "Accept", "Are sure want to update status with 'Accept'?", "Yes", "No", (dialog, which) -> updateStatusRequest(requestBean, "Accept", position), null);
    }

    @Override
    public void itemRejectClicked(ServiceRequestBean requestBean, int position) {
        // Same flow as accept, sending "Reject" as the status.
        Utility.showConfirmationAlert(getActivity(), "Reject", "Are sure want to update status with 'Reject'?", "Yes", "No", (dialog, which) -> updateStatusRequest(requestBean, "Reject", position), null);
    }

    @Override
    public void itemWaitingClicked(ServiceRequestBean requestBean, int position) {
        // Same flow as accept, sending "Waiting" as the status.
        Utility.showConfirmationAlert(getActivity(), "Waiting", "Are sure want to update status with 'Waiting'?", "Yes", "No", (dialog, which) -> updateStatusRequest(requestBean, "Waiting", position), null);
    }

    @Override
    public void itemMoreClicked(ServiceRequestBean bean, View view, int position) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(getActivity(), view);
        // The menu offers COD approval and staff assignment; any other item returns false so the
        // click is not consumed.
        popup.inflate(R.menu.menu_approved_cod_pay_staff);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_approved:
                    Utility.showConfirmationAlert(getActivity(), "COD Payment", "Are sure want to Approved as COD Payment for this Booking?", "Yes", "No", (dialog, which) -> updateCODPaymentRequest(bean.getId()), null);
                    return true;
                case R.id.item_assign_to_staff:
                    // The booking id is kept in a field for onActivityResult; choosing another
                    // booking before the picker returns overwrites it. Request code 1001 must
                    // match the case in onActivityResult.
                    bookingIdForAssignToStaff = bean.getId();
                    startActivityForResult(new Intent(getActivity(), StaffListActivity.class), 1001);
                    return true;
                default:
                    return false;
            }
        });
        //displaying the popup
        popup.show();
    }

    @Override
    public void supportClicked(ServiceRequestBean bean, int position) {
        // The support screen receives the booking id and service name as extras.
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        intent.putExtra("booking_id", bean.getId());
        intent.putExtra("service_name", bean.getServiceName());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled, and resultCode is not checked, so assignment is sent
        // whenever the returned intent carries staff_id.
        switch (requestCode) {
            case 1001:
                if (data != null && data.hasExtra("staff_id")) {
                    assignThisBookingToStaff(data.getStringExtra("staff_id"));
                }
                break;
        }
    }

    private void assignThisBookingToStaff(String staffId) {
        // Uses the booking stored from the popup menu and the logged-in id as login_id, with the
        // fixed action "assign".
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("staff_id", staffId);
        params.put("login_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("action", "assign");
        params.put("booking_id", bookingIdForAssignToStaff);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/staff/assign_booking_to_staff", params, this, ASSIGN_BOOKING_TO_STAFF);
    }

    private void updateCODPaymentRequest(String bookingId) {
        // Only the booking id is sent; the reply is routed by the UPDATE_PAYMENT_STATUS tag.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bookingId);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/service_request/payment_status_update", params, this, UPDATE_PAYMENT_STATUS);
    }

    private void updateStatusRequest(ServiceRequestBean requestBean, String status, int position) {
        // Sends the chosen status together with the current user's type and id from this
        // fragment's session.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", requestBean.getId());
        params.put("booking_status", status);
        params.put("accept_user", session.getUserData("login_user_type"));
        params.put("accept_user_id", session.getUserData("User_id"));
        // Each request keeps its own booking, so two confirmations before the first reply each
        // remove their own row.
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/service_request/status_update", params, new ApiRequestResponse.AppApiRequestCallbacks() {
            @Override
            public void onSuccess(JsonObject result, String tag) {
                // The shared field is set just before delegating, so the
                // UPDATE_SERVICE_REQUEST_STATUS branch removes the bean this reply belongs to.
                // Errors pass through unchanged.
                beanForStatusUpdate = requestBean;
                ServiceRequestFragment.this.onSuccess(result, tag);
            }

            @Override
            public void onError(boolean isServerError, String tag, String message) {
                ServiceRequestFragment.this.onError(isServerError, tag, message);
            }
        }, UPDATE_SERVICE_REQUEST_STATUS);
    }
}
