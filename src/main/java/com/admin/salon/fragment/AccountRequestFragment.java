/*
 * Shows a paged, searchable list of account requests fetched from the admin API and lets the admin
 * approve, unapprove or suspend one request or a selection. onCreateView inflates the layout, and
 * initialize wires the toolbar, search, bulk actions and adapter before loading page 1. The
 * adapter must exist first because every page-1 load clears its selection. Each server call
 * returns through onSuccess or onError, routed by request tag. arrayList is shared with the
 * adapter, while pageNumber, totalCount and searchStr carry paging and search state between
 * requests.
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.CustomerProfileActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.AccountRequestListAdapter;
import com.admin.salon.bean.AccountRequestBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRequestFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks,
        AccountRequestListAdapter.ItemListener, View.OnClickListener {

    private DashBoardActivity activity;
    private ImageView btnSearch;
    private View view;
    private RecyclerView accountRequestRecyclerView;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll, layoutActions;

    private AccountRequestListAdapter accountRequestListAdapter;
    /**
     * Request tags that onSuccess and onError switch on to tell list loads apart from status
     * updates.
     */
    private final String GET_ACCOUNT_REQUEST_LIST = "get_account_request_list";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";

    /**
     * Backing list shared with the adapter. While a later page is loading, its last element is a
     * loader row rather than a real request.
     */
    private ArrayList<AccountRequestBean> arrayList = new ArrayList<>();
    private EditText txtSearch;
    private String searchStr = "";
    /**
     * 1-based page number sent to the server. totalCount holds the server's total_data_count and
     * stops load-more once arrayList reaches it.
     */
    private int pageNumber = 1;
    private int totalCount = 0;

    public AccountRequestFragment() {
        // Required empty public constructor
    }

    public static AccountRequestFragment newInstance() {
        AccountRequestFragment fragment = new AccountRequestFragment();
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
        view = inflater.inflate(R.layout.fragment_account_request, container, false);
        initialize();
        return view;
    }

    /**
     * Order matters here. setUpActions assigns cbSelectAll, which the search handlers use when
     * they fire, and initializeRecyclerView creates the adapter that getAccountRequestList calls
     * clearSelection on.
     */
    private void initialize() {
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        accountRequestRecyclerView = view.findViewById(R.id.accountRequestRecyclerView);
        setToolbar();
        setUpSearch();
        setUpActions();
        initializeRecyclerView();
        getAccountRequestList();
    }

    private void setToolbar() {
        // Hides the dashboard's bottom bar and divider and locks the drawer while this screen is
        // shown; backPressed undoes this.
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
            View actionBarView = activity.getSupportActionBar().getCustomView();
            TextView title = actionBarView.findViewById(R.id.title);
            ImageView btnUser = actionBarView.findViewById(R.id.btnUser);
            ImageView btnAddNew = actionBarView.findViewById(R.id.btnAddNew);
            // The add button keeps its place in the layout but stays hidden, and its click does
            // nothing.
            btnAddNew.setVisibility(View.INVISIBLE);
            // The user icon stacks the signed-in user's profile over this screen through
            // loadFragment.
            btnUser.setOnClickListener(v -> loadFragment(MyProfileFragment
                    .newInstance(ApplicationData.getSession().getUserData("User_id"))));
            btnAddNew.setOnClickListener(v -> {
            });
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Account Request");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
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
        // Select-all selects or clears every adapter item at once.
        cbSelectAll.setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                accountRequestListAdapter.selectAllItems();
            } else {
                accountRequestListAdapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        // The button and the Enter key run the same search. A non-empty query restarts at page 1
        // with select-all cleared. An empty query is ignored here; clearing the field is handled
        // by the TextWatcher.
        btnSearch.setOnClickListener(v -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getAccountRequestList();
            }
        });
        txtSearch.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getAccountRequestList();
                }
                // Consuming Enter stops the key from reaching the field.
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
                // Emptying the field drops the keyword and reloads page 1 of the unfiltered list.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getAccountRequestList();
                }
            }
        });
    }

    private void getAccountRequestList() {
        // Page 1 clears the selection and shows the full progress layout. Later pages rely on the
        // loader row added by loadMore instead.
        if (pageNumber == 1) {
            accountRequestListAdapter.clearSelection();
            showProgressLayout();
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageNumber));
        map.put("search_keyword", searchStr);
        // The reply arrives in onSuccess or onError under GET_ACCOUNT_REQUEST_LIST.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/user/all_list",
                map, this, GET_ACCOUNT_REQUEST_LIST);
    }

    private void backPressed() {
        // Unlocks the drawer and selects dashboard item 2 in both the activity and its bottom bar.
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adding rather than replacing keeps this list underneath, so it comes back when the
            // back stack is popped.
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
        accountRequestListAdapter = new AccountRequestListAdapter(getActivity(), arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        accountRequestRecyclerView.setHasFixedSize(true);
        accountRequestRecyclerView.setLayoutManager(layoutManager);
        accountRequestRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // post defers the load until the RecyclerView finishes its current pass, because the
        // adapter must not change during a layout or scroll callback. For example, with totalCount
        // 25 and 20 rows loaded the next page is requested; at 25 rows nothing is requested.
        accountRequestListAdapter.setLoadMoreListener(() ->
                accountRequestRecyclerView.post(() -> {
                    if (arrayList.size() < totalCount) {
                        loadMore();
                    }
                }));
        accountRequestRecyclerView.setAdapter(accountRequestListAdapter);
        accountRequestListAdapter.setListener(this);
    }

    /**
     * Raises the page, appends a loader row and requests the page. With 10 rows, the loader sits
     * at index 10 and notifyItemInserted(10) shows it. onSuccess or onError removes that row
     * later.
     */
    private void loadMore() {
        pageNumber = pageNumber + 1;
        AppDebugLog.print("In loadMore");
        AccountRequestBean loaderRow = new AccountRequestBean();
        loaderRow.setLoader(getString(R.string.str_loading));
        arrayList.add(loaderRow);
        getAccountRequestList();
        accountRequestListAdapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // layoutProgressBar is looked up only here. The page-1 load in initialize runs this before
        // any response, so hideProgressLayout finds it set.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case GET_ACCOUNT_REQUEST_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }
                if (jsonObject.has("total_data_count")) {
                    totalCount = jsonObject.get("total_data_count").getAsInt();
                }
                // Page 1 replaces the list, and later pages append to it.
                if (pageNumber == 1) {
                    arrayList.clear();
                    // a fresh list pages again, even where an empty page ended the last one
                    accountRequestListAdapter.setMoreDataAvailable(true);
                }
                Type listType = new TypeToken<List<AccountRequestBean>>() {
                }.getType();
                List<AccountRequestBean> list = ApplicationData.getGsonObject().fromJson(jsonObject.getAsJsonArray("data"), listType);
                // Merging relies on the loader row being last. Page 1 with 10 items finds the list
                // cleared, so the next branch adds them. Page 2 with 10 items turns 10 rows plus
                // the loader into 20 rows. An empty page 3 is handled below: the loader is
                // removed, leaving 20 rows, and paging stops.
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    accountRequestListAdapter.notifyDataChanged();
                }
                // Only an empty list takes the new items directly, which in practice is the page-1
                // case.
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    accountRequestListAdapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }
                if (list.size() == 0 && arrayList.size() > 0) {
                    accountRequestListAdapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    accountRequestListAdapter.notifyDataChanged();
                }
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }
                // Keeps newly appended rows selected while select-all is on.
                if (cbSelectAll.isChecked()) {
                    accountRequestListAdapter.selectAllItems();
                }
                break;
            // Shows the server's errormessage text as a toast, then reloads page 1 with no keyword
            // and no selection so the updated rows are fetched again.
            case UPDATE_STATUS_REQUEST:
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                searchStr = "";
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                accountRequestListAdapter.clearSelection();
                getAccountRequestList();
                break;
        }
    }

    private void setVisibilityNoRecordsFound() {
        if (layoutNoDataFound == null) {
            layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        }
        // This runs only for page 1, so an empty later page never shows the empty state.
        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String requestTag, String error) {
        // Page-1 loads and the status updates show the full progress layout. A failed later page
        // drops its loader row and steps the page back, so the next load-more asks for it again.
        hideProgressLayout();
        if (requestTag.equals(GET_ACCOUNT_REQUEST_LIST) && pageNumber > 1) {
            pageNumber = pageNumber - 1;
            arrayList.remove(arrayList.size() - 1);
            // The size after removal equals the removed row's index: 21 rows shrink to 20, so
            // position 20 is reported.
            accountRequestListAdapter.notifyItemRemoved(arrayList.size());
        }
        // Empty error text shows no toast.
        if (!error.isEmpty()) {
            Utility.showToast(getActivity(), error);
        }
    }

    @Override
    public void itemClicked(AccountRequestBean accountRequestBean, int pos) {
        // With nothing selected, a tap opens the customer profile. In selection mode it toggles
        // the row instead, and select-all mirrors whether every adapter item is selected.
        if (accountRequestListAdapter.selectedItemCount() == 0) {
            Intent intent = new Intent(getActivity(), CustomerProfileActivity.class);
            intent.putExtra("customerId", String.valueOf(accountRequestBean.getId()));
            startActivity(intent);
        } else {
            accountRequestListAdapter.toggleSelection(pos);
            cbSelectAll.setChecked(accountRequestListAdapter.selectedItemCount() ==
                    accountRequestListAdapter.getItemCount());
        }
        // The bulk-action bar is shown only while at least one row is selected.
        if (accountRequestListAdapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemLongClicked(View view, AccountRequestBean accountRequestBean, int pos) {
        if (accountRequestListAdapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
        // Only sets select-all when everything is selected; it is never unchecked here.
        if (accountRequestListAdapter.selectedItemCount() == accountRequestListAdapter.getItemCount()) {
            cbSelectAll.setChecked(true);
        }
    }

    @Override
    public void itemAcceptClicked(AccountRequestBean accountRequestBean) {
        // Row buttons pass a single id. The bulk buttons in onClick pass the adapter's selected
        // ids through the same methods.
        approveRequest(accountRequestBean.getId());
    }

    @Override
    public void itemRejectClicked(AccountRequestBean accountRequestBean) {
        unApproveRequest(accountRequestBean.getId());
    }

    @Override
    public void itemWaitingClicked(AccountRequestBean accountRequestBean) {
        suspendRequest(accountRequestBean.getId());
    }

    private void approveRequest(final String accountId) {
        // Each status change asks for confirmation first. Only Yes sends the request; No has a
        // null listener and just closes the dialog.
        Utility.showConfirmationAlert(activity, "Approve Account Request",
                "Are sure want to approve account request?", "Yes", "No",
                (dialog, which) -> {
                    updateActionRequest(accountId, "APPROVED");
                }, null);
    }

    private void unApproveRequest(final String accountId) {
        Utility.showConfirmationAlert(activity, "Unapprove Account Request",
                "Are sure want to unapprove account request?", "Yes", "No",
                (dialog, which) -> {
                    updateActionRequest(accountId, "UNAPPROVED");
                }, null);
    }

    private void suspendRequest(final String accountId) {
        Utility.showConfirmationAlert(activity, "Suspend Account Request",
                "Are sure want to suspend account request?", "Yes", "No",
                (dialog, which) -> {
                    updateActionRequest(accountId, "SUSPENDED");
                }, null);
    }

    private void updateActionRequest(String ids, String status) {
        // ids goes out as selected_val, either one id or the adapter's selected-id string, with
        // action fixed to user. The reply lands under UPDATE_STATUS_REQUEST, which reloads the
        // list.
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("status_update", status);
        map.put("action", "user");
        map.put("selected_val", ids);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/all_update_status",
                map, this, UPDATE_STATUS_REQUEST);
    }

    @Override
    public void onClick(View v) {
        AppDebugLog.print("SelectedIds : " + accountRequestListAdapter.getSelectedIds());
        switch (v.getId()) {
            case R.id.btnApproveAll:
                approveRequest(accountRequestListAdapter.getSelectedIds());
                break;
            case R.id.btnUnApproveAll:
                unApproveRequest(accountRequestListAdapter.getSelectedIds());
                break;
            // The delete button sends SUSPENDED, the same status as a row's waiting button.
            case R.id.btnDeleteAll:
                suspendRequest(accountRequestListAdapter.getSelectedIds());
                break;
        }
    }
}
