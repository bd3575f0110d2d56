/*
 * Shows a paged, searchable list of staff, lets the user pick one to return to the caller, and
 * sends edit, delete and bulk status requests. Every server call goes through
 * ApiRequestResponse.postRequest with a string tag, and onSuccess or onError branches on that tag
 * to update arrayList, the same list the adapter was built with. Paging runs on pageNumber and
 * totalCount: the adapter's load-more callback appends a loader row and asks for the next page,
 * and the reply replaces that row. A new search, a status update and the search box being emptied
 * all reset to page 1 and reload.
 */
package com.admin.salon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.StaffListAdapter;
import com.admin.salon.bean.StaffBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the API callback, the adapter's row listener and the click listener for the three
 * bulk-action buttons.
 */
public class StaffListActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, StaffListAdapter.ItemListener, View.OnClickListener {

    /**
     * Request tags: onSuccess and onError pick their branch by matching the tag passed to
     * postRequest against these values.
     */
    private final String GET_STAFF_LIST = "get_staff_list";
    private final String DELETE_STAFF = "DELETE_STAFF";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";

    private RecyclerView recyclerView;

    private RelativeLayout layoutNoDataFound;

    private StaffListAdapter adapter;

    private ImageView btnSearch;
    private EditText txtSearch;

    private RelativeLayout layoutProgressBar;

    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll;

    /**
     * Rows the adapter shows, passed to its constructor and changed here before each notify call.
     * While a later page loads, its last element is a placeholder bean with loader text, which the
     * success or error path removes.
     */
    private ArrayList<StaffBean> arrayList = new ArrayList<>();

    /**
     * Sent as search_keyword. Emptying the search box resets it to empty, which requests the
     * unfiltered list.
     */
    private String searchStr = "";

    /**
     * 1-based page that getStaffList requests. A page 1 reply replaces the list and later pages
     * append to it.
     */
    private int pageNumber = 1;
    /**
     * The server's total_data_count. Load-more asks for another page only while arrayList holds
     * fewer rows than this.
     */
    private int totalCount = 0;
    /** Row of the last row menu; a DELETE_STAFF reply removes it. */
    private int positionForAction = -1;

    /**
     * Bulk-action bar, kept visible only while the adapter reports at least one selected row.
     */
    private LinearLayout layoutActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        init();
    }

    /**
     * Order matters: the search and action listeners and the adapter must exist before
     * getStaffList, because its reply reads cbSelectAll and calls the adapter.
     */
    private void init() {
        setToolbar();
        recyclerView = findViewById(R.id.recyclerView);

        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        setUpSearch();

        setUpActions();

        initializeRecyclerView();

        getStaffList();
    }

    private void setUpActions() {
        cbSelectAll = findViewById(R.id.cbSelectAll);
        btnApproveAll = findViewById(R.id.btnApproveAll);
        btnUnApproveAll = findViewById(R.id.btnUnApproveAll);
        btnDeleteAll = findViewById(R.id.btnDeleteAll);
        layoutActions = findViewById(R.id.layoutActions);
        btnApproveAll.setOnClickListener(this);
        btnUnApproveAll.setOnClickListener(this);
        btnDeleteAll.setOnClickListener(this);

        // Checking the box selects every row the adapter holds now, and unchecking clears the
        // selection. Rows loaded later are selected in onSuccess if the box is still checked.
        cbSelectAll.setOnClickListener(view -> {
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                adapter.selectAllItems();
            } else {
                adapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = findViewById(R.id.txtSearch);

        btnSearch = findViewById(R.id.btnSearch);

        // Search runs only for non-empty text. Each new search restarts at page 1 and unchecks
        // select-all, so the reply does not auto-select the new rows.
        btnSearch.setOnClickListener(view -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getStaffList();
            }
        });


        // Pressing Enter does the same as the search button. Only the ACTION_DOWN of Enter is
        // consumed; other keys return false and pass through.
        txtSearch.setOnKeyListener((view, i, keyEvent) -> {
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {

                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getStaffList();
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
                // Emptying the box reloads the unfiltered list at once, while any other text waits
                // for the search button or Enter.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getStaffList();
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Replaces the toolbar title area with a custom layout whose user and add buttons are
        // hidden; the back arrow closes the screen.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View customView = getSupportActionBar().getCustomView();
        TextView title = customView.findViewById(R.id.title);

        ImageView btnUser = customView.findViewById(R.id.btnUser);
        ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);

        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);

        toolbar.setNavigationOnClickListener(v -> finish());

        title.setText("Staff");
    }

    /**
     * Posts page_number and search_keyword. The overlay shown here is hidden as soon as either
     * callback runs.
     */
    private void getStaffList() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("page_number", String.valueOf(pageNumber));
        map.put("search_keyword", searchStr);
        ApiRequestResponse api = new ApiRequestResponse();
        api.postRequest(this, "https://api.example/salon/admin/staff/all_list", map, this, GET_STAFF_LIST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case GET_STAFF_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }

                if (response.has("total_data_count")) {
                    totalCount = response.get("total_data_count").getAsInt();
                }

                // A first page replaces whatever was listed before, including the results of an
                // earlier search.
                if (pageNumber == 1) {
                    arrayList.clear();
                }

                Type type = new TypeToken<List<StaffBean>>() {
                }.getType();

                List<StaffBean> tempList = ApplicationData.getGsonObject().fromJson(response.getAsJsonArray("data"), type);

                // Later page: the trailing loader row added by loadMore is dropped before the new
                // rows are appended. For example, 10 rows plus the loader make 11; a reply of 10
                // removes the loader, leaving 10, then appends to reach 20.
                if (tempList.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(tempList);
                    adapter.notifyDataChanged();
                }

                // First page, or a list emptied just above: the reply fills the list directly,
                // with no loader row to remove.
                if (arrayList.size() == 0) {
                    arrayList.addAll(tempList);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page means the end was reached, so paging stops in the adapter
                // and the loader row is removed. When page 1 returns nothing the list is empty and
                // this branch is skipped.
                if (tempList.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }

                // The empty state is checked only for page 1, since a later page removes at most
                // its own loader row.
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }

                // Keeps the selection in step with a checked select-all box after new rows arrive.
                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }

                break;

            // Removes the row chosen from the row menu, so positionForAction must still point at
            // that row when the reply arrives.
            case DELETE_STAFF:
                Utility.showToast(StaffListActivity.this, response.get("errormessage").getAsString());
                arrayList.remove(positionForAction);
                adapter.notifyDataSetChanged();
                setVisibilityNoRecordsFound();
                break;

            case UPDATE_STATUS_REQUEST:
                // The changed staff are reloaded from page 1 and the selection is cleared.
                Utility.showToast(StaffListActivity.this, response.get("errormessage").getAsString());
                adapter.clearSelection();
                layoutActions.setVisibility(View.GONE);
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getStaffList();
                break;

            default:
                break;
        }
    }

    private void initializeRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new StaffListAdapter(this, arrayList, true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The load-more check is posted to the RecyclerView, so it runs on a later turn of the
        // main thread rather than inside the adapter's callback. It asks for more only while fewer
        // rows than totalCount are held, for example 20 of 25.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * The page number goes up and the loader row is added before the request, so the reply or the
     * error path can remove that last row; the insert notification follows.
     */
    private void loadMore() {
        pageNumber++;
        AppDebugLog.print("In loadMore");
        StaffBean object = new StaffBean();
        object.setLoader(getString(R.string.str_loading));
        arrayList.add(object);
        getStaffList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Looks the layout up again if it is still null, then shows it only when the list is empty.
     */
    private void setVisibilityNoRecordsFound() {
        if (layoutNoDataFound == null) {
            layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        }
        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String message) {
        hideProgressLayout();
        // A failed later page drops its loader row; the page number goes back to the last page
        // shown.
        if (requestTag.equals(GET_STAFF_LIST) && pageNumber > 1) {
            // For example, page 3 fails with 21 rows (20 plus the loader): the page becomes 2, the
            // loader at index 20 is removed, and notifyItemRemoved gets 20, the new size.
            pageNumber--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }

        // Empty messages are not shown as a toast.
        if (!message.isEmpty()) {
            Utility.showToast(StaffListActivity.this, message);
        }
    }

    @Override
    public void itemClicked(StaffBean object, int position) {
        // With nothing selected, a tap picks that staff member: the id goes back to the caller
        // with result code 1001 and the screen closes. Otherwise the tap toggles the row, and
        // select-all shows whether every adapter item is now selected.
        if (adapter.selectedItemCount() == 0) {
            layoutActions.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("staff_id", object.getId());
            setResult(1001, intent);
            finish();
        } else {
            layoutActions.setVisibility(View.VISIBLE);
            adapter.toggleSelection(position);
            cbSelectAll.setChecked(adapter.selectedItemCount() == adapter.getItemCount());
        }

        // The bar's final visibility follows the selection count after any toggle, so deselecting
        // the last row hides it.
        if(adapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemLongClicked(View v, StaffBean object, int position) {
        // Reads the selection as the adapter holds it when this callback runs. This only ever
        // checks select-all and never unchecks it.
        if (adapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }

        if (adapter.selectedItemCount() == adapter.getItemCount()) {
            cbSelectAll.setChecked(true);
        }
    }

    @Override
    public void itemMoreClicked(StaffBean object, View v, int position) {
        // Saved before the menu opens, because the delete reply uses it to remove the row.
        positionForAction = position;
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_options);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_edit:
                    editRequest(object);

                    return true;

                case R.id.item_delete:
                    // Deletion runs only after the user confirms, and it sends this row's id
                    // alone.
                    Utility.showConfirmationAlert(StaffListActivity.this, "Delete Staff", "Are sure want to delete this staff?", "Yes", "No", (dialogInterface, id) -> deleteRequest(object.getId()), null);
                    return true;

                default:
                    return false;
            }
        });

        popup.show();
    }

    private void deleteRequest(String id) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        // selected_val carries a single id here, while updateActionRequest fills it with the
        // adapter's selected ids.
        map.put("selected_val", id);
        ApiRequestResponse api = new ApiRequestResponse();
        api.postRequest(this, "https://api.example/salon/admin/staff/delete_staff", map, this, DELETE_STAFF);
    }

    public void editRequest(StaffBean object) {
        // The bean is passed to AddEditStaffActivity as JSON with its dates written in this
        // pattern, and isEdit is set to true.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

        String staffJson = gson.toJson(object);

        Intent intent = new Intent(StaffListActivity.this, AddEditStaffActivity.class);

        intent.putExtra("staffBean", staffJson);

        intent.putExtra("isEdit", true);

        startActivity(intent);
    }

    /**
     * The three bulk actions each ask for confirmation and then send the same request with a
     * different status value.
     */
    private void approveRequest(String id) {
        Utility.showConfirmationAlert(StaffListActivity.this, "Approve Account Request", "Are sure want to approve account request?", "Yes", "No", (dialogInterface, i) -> updateActionRequest(id, "APPROVED"), null);
    }

    private void unApproveRequest(String id) {
        Utility.showConfirmationAlert(StaffListActivity.this, "Unapprove Account Request", "Are sure want to unapprove account request?", "Yes", "No", (dialogInterface, i) -> updateActionRequest(id, "UNAPPROVED"), null);
    }

    private void suspendRequest(String id) {
        Utility.showConfirmationAlert(StaffListActivity.this, "Suspend Account Request", "Are sure want to suspend account request?", "Yes", "No", (dialogInterface, i) -> updateActionRequest(id, "SUSPENDED"), null);
    }

    /**
     * Posts the status, the action value user and the ids; a successful reply reloads page 1 and
     * clears the selection.
     */
    private void updateActionRequest(String id, String action) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("status_update", action);
        map.put("action", "user");
        map.put("selected_val", id);
        ApiRequestResponse api = new ApiRequestResponse();
        api.postRequest(this, "https://api.example/salon/admin/common_request/all_update_status", map, this, UPDATE_STATUS_REQUEST);
    }

    @Override
    public void onClick(View v) {
        // Each bulk button reads the adapter's selected ids at click time and passes them on as
        // one string.
        AppDebugLog.print("SelectedIds : " + adapter.getSelectedIds());
        switch (v.getId()) {
            case R.id.btnApproveAll:
                approveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnUnApproveAll:
                unApproveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnDeleteAll:
                suspendRequest(adapter.getSelectedIds());
                break;

            default:
                break;
        }
    }
}
