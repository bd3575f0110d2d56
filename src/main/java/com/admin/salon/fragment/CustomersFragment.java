/*
 * Shows a paged, searchable list of salon customers fetched over HTTP, with single and bulk
 * actions on them. Every request goes through ApiRequestResponse with a string tag, and onSuccess
 * and onError switch on that tag to update the shared arrayList, the adapter and the progress and
 * empty-state layouts. pageNumber, searchStr and totalCount together drive paging. A new search, a
 * cleared search box or a status update resets to page 1 and replaces the list, while scrolling
 * appends further pages behind a temporary loader row. Row taps, long presses and the select-all
 * box keep the adapter's selection in step with the bulk action bar.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditCustomerActivity;
import com.admin.salon.activity.CustomerProfileActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.CustomersListAdapter;
import com.admin.salon.bean.CustomerBean;
import com.admin.salon.interfaces.DrawerLocker;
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

public class CustomersFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks, CustomersListAdapter.ItemListener, View.OnClickListener {

    private View view;
    private SessionManager session;
    private RelativeLayout layoutProgressBar;
    private RecyclerView recyclerView;
    private DashBoardActivity activity;
    /**
     * Request tags: each postRequest passes one back with its response so onSuccess and onError
     * can tell which call answered.
     */
    private final String GET_CUSTOMER_LIST = "get_customer_list";
    private final String DELETE_CUSTOMER = "DELETE_CUSTOMER";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";
    private RelativeLayout layoutNoDataFound;
    private CustomersListAdapter adapter;
    private EditText txtSearch;
    /**
     * Backing list handed to the adapter in initializeRecyclerView; the field is never reassigned,
     * only changed in place before notifying the adapter. During a later-page load its last
     * element is the loader row added by loadMore.
     */
    private ArrayList<CustomerBean> arrayList = new ArrayList<>();
    private String searchStr = "";
    /**
     * Page to request next. A value of 1 means a fresh load that clears the list and selection,
     * and anything higher appends.
     */
    private int pageNumber = 1;
    /**
     * Number of customers reported by the server in total_data_count; load-more only fires while
     * arrayList holds fewer rows than this.
     */
    private int totalCount = 0;
    /**
     * Position picked in the last options menu. The DELETE_CUSTOMER response removes the row at
     * this index, so opening another menu before the reply changes which row goes.
     */
    private int deletedItemPosition;
    private ImageView btnSearch;
    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll, layoutActions;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static CustomersFragment newInstance() {
        CustomersFragment fragment = new CustomersFragment();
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
        // view must be assigned before initialize, since every lookup there goes through it.
        view = inflater.inflate(R.layout.fragment_customers, container, false);
        initialize();
        return view;
    }

    /**
     * Order matters: the adapter is built in initializeRecyclerView before getCustomersList, which
     * calls adapter.clearSelection on page 1. The search and action listeners registered earlier
     * only touch the adapter when the user acts, by which point it exists.
     */
    private void initialize() {
        setToolbar();
        session = new SessionManager(getActivity());
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerViewCustomersList);
        setUpSearch();
        setUpActions();
        initializeRecyclerView();
        getCustomersList();
    }

    private void setUpActions() {
        cbSelectAll = view.findViewById(R.id.cbSelectAll);
        btnApproveAll = view.findViewById(R.id.btnApproveAll);
        btnUnApproveAll = view.findViewById(R.id.btnUnApproveAll);
        btnDeleteAll = view.findViewById(R.id.btnDeleteAll);
        layoutActions = view.findViewById(R.id.layoutActions);

        btnApproveAll.setOnClickListener(this);
        btnUnApproveAll.setOnClickListener(this);
        btnDeleteAll.setOnClickListener(this);
        // Checking the box selects every row in the adapter and unchecking clears them. onSuccess
        // applies select-all again when a later page arrives while the box is still checked.
        cbSelectAll.setOnClickListener(v -> {
            boolean checked = ((CheckBox) v).isChecked();
            if (checked) {
                adapter.selectAllItems();
            } else {
                adapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        // The search button and the Enter key share one rule: a non-empty query restarts from page
        // 1 and unchecks select-all before loading. An empty box is ignored here because the text
        // watcher below already reloads when the box is emptied.
        btnSearch.setOnClickListener(v -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getCustomersList();
            }
        });
        // Only the Enter key-down is consumed by returning true; the key-up and every other key
        // fall through to default handling.
        txtSearch.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getCustomersList();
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
                // Emptying the box, for example by deleting its last character, reloads page 1
                // with no keyword so the full list comes back.
                int len = s.toString().length();
                if (len == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getCustomersList();
                }
            }
        });
    }

    private void getCustomersList() {
        // Only a first-page load clears the selection and shows the full-screen progress layout;
        // later pages rely on the loader row instead. For example, the initial call with
        // pageNumber 1 shows the spinner, while a call after loadMore has raised it to 2 skips
        // both.
        if (pageNumber == 1) {
            adapter.clearSelection();
            showProgressLayout();
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNumber));
        // searchStr is sent as it stands, including as an empty string when no search is active.
        params.put("search_keyword", searchStr);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/user/all_list", params, CustomersFragment.this, GET_CUSTOMER_LIST);
    }

    /**
     * Set up Toolbar
     */
    private void setToolbar() {
        // The cast assumes the host is DashBoardActivity. While this screen is shown, the bottom
        // bar and divider are hidden and a custom title bar with an add button replaces the action
        // bar. The drawer stays locked until back navigation unlocks it.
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
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAdd = customView.findViewById(R.id.btnAddNew);
            btnUser.setVisibility(View.INVISIBLE);
            btnAdd.setVisibility(View.VISIBLE);

            btnUser.setOnClickListener(v -> loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"))));
            // The add button opens the customer editor with no extras, unlike editRequest, which
            // passes the customer JSON and isEdit.
            btnAdd.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddEditCustomerActivity.class)));
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Customers");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Toolbar back unlocks the drawer locked in setToolbar and switches the dashboard to item 2 in
     * both the navigation and the bottom bar.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Does the same restoring as the toolbar back arrow, so the system back key leaves the
     * dashboard in the same state.
     */
    @Override
    public boolean onBackPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
        return false;
    }

    /**
     * Adds the fragment on top of fragment_container, rather than replacing it, and records it on
     * the back stack so back pops it; a null fragment is refused with false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, "fragment_service_request").addToBackStack("fragment_service_request").commit();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeRecyclerView() {

        adapter = new CustomersListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The callback is posted to the RecyclerView so the list changes after the current scroll
        // or layout pass, not inside it. For example, with totalCount 25 and 20 rows held,
        // loadMore requests the next page; with 25 rows held nothing happens.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadMore() {
        // The page is raised before the request so getCustomersList sees a value above 1 and skips
        // the selection reset and the full-screen spinner.
        pageNumber = pageNumber + 1;
        AppDebugLog.print("In loadMore");
        CustomerBean loaderRow = new CustomerBean();
        loaderRow.setLoader(getString(R.string.str_loading));
        // The loader row takes the pending page's place at the end of the list until onSuccess or
        // onError removes it. It is added before notifyItemInserted so the index arrayList.size()
        // - 1 points at it.
        arrayList.add(loaderRow);
        getCustomersList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Method to Show ProgressBar
     */
    private void showProgressLayout() {
        // The progress layout is looked up only here, so hideProgressLayout depends on an earlier
        // show. The page-1 load started from initialize provides it before any response arrives.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Method to Hide ProgressBar
     */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestTag) {
        // Runs for every tag and hides the spinner shown by a page-1 load, a delete or a status
        // update.
        hideProgressLayout();
        switch (requestTag) {
            case GET_CUSTOMER_LIST: {
                if (pageNumber == 1) {
                    hideProgressLayout();
                }
                //Set Total count
                if (jsonObject.has("total_data_count")) {
                    // Taken from each response that carries it, so every page refreshes the total
                    // used by the load-more check.
                    totalCount = jsonObject.get("total_data_count").getAsInt();
                }
                if (pageNumber == 1) {
                    arrayList.clear();
                    // a fresh list pages again, even where an empty page ended the last one
                    adapter.setMoreDataAvailable(true);
                }
                //Convert Json to POJO class
                List<CustomerBean> list = ApplicationData.getGsonObject().fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<CustomerBean>>() {
                }.getType());

                // These three checks cover the cases in turn. A later page with rows replaces the
                // trailing loader row with the new rows. After a page-1 clear the list is empty,
                // so the second check fills it instead. A later page with no rows drops the loader
                // row and turns paging off. Example: 10 rows plus the loader and a page of 10
                // gives 20 rows, while the same list and an empty page gives 10 rows with paging
                // off.
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }
                if (list.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                if (pageNumber == 1) {
                    // Only a first-page result decides the empty state; for example, a search with
                    // no matches leaves arrayList empty and shows the no-data layout.
                    setVisibilityNoRecordsFound();
                }
                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }
            }
            break;
            case DELETE_CUSTOMER: {
                // Removes the row remembered by itemMoreClicked and redraws the whole list. The
                // toast shows the server's errormessage field on this success path too.
                arrayList.remove(deletedItemPosition);
                adapter.notifyDataSetChanged();
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                break;
            }
            case UPDATE_STATUS_REQUEST: {
                // The new statuses are shown by reloading page 1, which also drops the selection.
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                layoutActions.setVisibility(View.GONE);
                getCustomersList();
                break;
            }
        }
    }

    /**
     * Looks the layout up again if it is null, then shows it only when the list holds no rows.
     */
    private void setVisibilityNoRecordsFound() {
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
    public void onError(boolean isServerError, String requestTag, String message) {
        // Page-1 loads, deletes and status updates show the progress layout. A failed later page
        // drops its loader row and steps the page back, so the next load-more asks for it again.
        hideProgressLayout();
        // Example: a failed page-3 request steps pageNumber back to 2 and removes the loader row.
        // After the removal, arrayList.size() equals the loader's old index, so that is the
        // position reported as removed.
        if (requestTag.equals(GET_CUSTOMER_LIST) && pageNumber > 1) {
            pageNumber = pageNumber - 1;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }
        // An empty message shows no toast.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    @Override
    public void itemClicked(CustomerBean customer, int position) {
        // With nothing selected, a tap opens the customer's profile and passes the id as the
        // customerId string extra. Once anything is selected, taps toggle selection instead, and
        // select-all is checked only when every row is selected. The action bar then follows
        // whether any selection remains.
        if (adapter.selectedItemCount() == 0) {
            Intent intent = new Intent(getActivity(), CustomerProfileActivity.class);
            intent.putExtra("customerId", String.valueOf(customer.getId()));
            startActivity(intent);
        } else {
            adapter.toggleSelection(position);
            cbSelectAll.setChecked(adapter.selectedItemCount() == adapter.getItemCount());
        }
        if (adapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemLongClicked(View v, CustomerBean customer, int position) {
        // The action bar is shown whenever the list has rows; this method itself does not change
        // the selection. Select-all is checked when the selected count equals the item count, but
        // it is never unchecked here.
        if (adapter.getItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
        if ((adapter.selectedItemCount() == adapter.getItemCount())) {
            cbSelectAll.setChecked(true);
        }
    }

    @Override
    public void itemMoreClicked(CustomerBean customer, View view, int deletedItemPosition) {
        // Stored so the DELETE_CUSTOMER response knows which row to drop. Delete goes through a
        // confirmation dialog before any request is sent, while edit opens the editor at once.
        this.deletedItemPosition = deletedItemPosition;
        PopupMenu popup = new PopupMenu(getActivity(), view);
        //inflating menu from xml resource
        popup.inflate(R.menu.menu_options);
        //adding click listener
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_delete:
                    Utility.showConfirmationAlert(activity, "Remove Customer", "Are sure want to remove this customer?", "Yes", "No",
                            (dialog, which) -> deleteRequest(customer.getId()), null);
                    return true;
                case R.id.item_edit:
                    editRequest(customer);
                    return true;
            }
            return false;
        });
        //displaying the popup
        popup.show();
    }

    /**
     * selected_val carries the single customer id, and the reply is handled under DELETE_CUSTOMER
     * in onSuccess.
     */
    private void deleteRequest(String id) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("selected_val", id);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/user/delete_user", params, CustomersFragment.this, DELETE_CUSTOMER);
    }

    private void editRequest(CustomerBean customer) {
        // The customer is serialized to JSON, with dates written in the pattern given here, and
        // passed as a string extra together with the isEdit flag.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        String customerJson = gson.toJson(customer);
        Intent intent = new Intent(getActivity(), AddEditCustomerActivity.class);
        intent.putExtra("customerBeanStr", customerJson);
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }

    /**
     * Approve, unapprove and suspend each ask for confirmation first and then share
     * updateActionRequest, differing only in the status string sent.
     */
    private void approveRequest(String ids) {
        Utility.showConfirmationAlert(activity, "Approve Account Request", "Are sure want to approve account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(ids, "APPROVED"), null);
    }

    private void unApproveRequest(String ids) {
        Utility.showConfirmationAlert(activity, "Unapprove Account Request", "Are sure want to unapprove account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(ids, "UNAPPROVED"), null);
    }

    private void suspendRequest(String ids) {
        Utility.showConfirmationAlert(activity, "Suspend Account Request", "Are sure want to suspend account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(ids, "SUSPENDED"), null);
    }

    /**
     * Common Methode to update selected value action status
     *
     * @param ids    Ids of selected items
     * @param action Action type
     */
    private void updateActionRequest(String ids, String action) {
        // Sends the status in status_update, "user" as the action and the selected ids string in
        // selected_val. The reply is handled under UPDATE_STATUS_REQUEST, which reloads page 1.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("status_update", action);
        params.put("action", "user");
        params.put("selected_val", ids);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/common_request/all_update_status", params, CustomersFragment.this, UPDATE_STATUS_REQUEST);
    }

    @Override
    public void onClick(View v) {
        // Each bulk button passes the adapter's current selected ids to its confirmation method;
        // nothing is sent until the dialog is accepted.
        AppDebugLog.print("SelectedIds : " + adapter.getSelectedIds());
        switch (v.getId()) {
            case R.id.btnApproveAll: {
                approveRequest(adapter.getSelectedIds());
                break;
            }
            case R.id.btnUnApproveAll: {
                unApproveRequest(adapter.getSelectedIds());
                break;
            }
            case R.id.btnDeleteAll: {
                suspendRequest(adapter.getSelectedIds());
                break;
            }
        }
    }
}
