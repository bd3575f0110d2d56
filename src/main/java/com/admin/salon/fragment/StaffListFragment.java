/*
 * Shows a paged, searchable staff list with multi-select bulk actions, inside the dashboard
 * activity. Creating the view sets up the toolbar, search box, action bar and recycler view, then
 * requests the list. Reaching the end of the list appends a loader row and requests the next page
 * until the list holds totalCount rows. Every server call goes through ApiRequestResponse with a
 * string tag, and onSuccess and onError branch on that tag. The page number, search keyword, total
 * count and the row whose menu was opened live in fields shared by the listeners and the
 * callbacks.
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
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditStaffActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.StaffListAdapter;
import com.admin.salon.bean.StaffBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's row listener, the receiver of every API callback and the click handler
 * for the three bulk buttons, so user events and server replies all arrive at this one object.
 */
public class StaffListFragment extends Fragment implements StaffListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {

    /**
     * Tags sent with each request and matched in onSuccess and onError; a reply is told apart only
     * by its tag, so each request kind needs a distinct value.
     */
    private final String GET_STAFF_LIST = "get_staff_list";
    private final String DELETE_STAFF = "DELETE_STAFF";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";

    /**
     * Set in setToolbar from the host activity; while it is null, toolbar setup and backPressed do
     * nothing.
     */
    private DashBoardActivity activity;
    private View view;
    private RecyclerView recyclerView;
    private StaffListAdapter adapter;
    /**
     * Backing list shared with the adapter; during paging its last element can be a loader
     * placeholder rather than a real staff entry.
     */
    private ArrayList<StaffBean> arrayList = new ArrayList<>();
    private EditText txtSearch;
    private ImageView btnSearch;
    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll, layoutActions;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;

    /**
     * Keyword sent with every list request; an empty value sends no filter text.
     */
    private String searchStr = "";
    /**
     * pageNumber starts at 1, and page 1 means a fresh load that replaces the list; totalCount is
     * the server's row total that stops paging; positionForAction is the row whose menu was last
     * opened, -1 before any.
     */
    private int pageNumber = 1, totalCount = 0, positionForAction = -1;


    public StaffListFragment() {
        // Required empty public constructor
    }

    public static StaffListFragment newInstance() {
        StaffListFragment fragment = new StaffListFragment();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_staff_list, container, false);
        // Every new view runs the full setup, which ends with a list request.
        initialize();
        return view;
    }

    /**
     * Order matters: getStaffList calls adapter.clearSelection on page 1, so the adapter must be
     * built by initializeRecyclerView before the first fetch.
     */
    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        setUpSearch();
        setUpActions();
        initializeRecyclerView();
        getStaffList();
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

        // Selects or clears every row in the adapter; onSuccess re-applies a ticked box after each
        // page arrives.
        cbSelectAll.setOnClickListener(view -> {
            if (((CheckBox) view).isChecked()) {
                adapter.selectAllItems();
            } else {
                adapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);


        // Searches only for non-empty text, resetting to page 1 and unticking select-all so the
        // new result starts with no selection.
        btnSearch.setOnClickListener(view -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getStaffList();
            }
        });

        // Enter on key-down is always consumed, even with an empty field, where it then does
        // nothing; other keys return false and pass through.
        txtSearch.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchStr = txtSearch.getText().toString();
                    if (searchStr.length() > 0) {
                        pageNumber = 1;
                        cbSelectAll.setChecked(false);
                        getStaffList();
                    }

                    return true;
                }
            }

            return false;
        });

        // Emptying the field restores the unfiltered list from page 1, because the button and
        // Enter ignore empty text.
        txtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                if (str.length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getStaffList();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Page 1 drops any selection and shows the full-screen spinner; later pages show the loader
     * row added by loadMore instead. The reply comes back tagged GET_STAFF_LIST.
     */
    private void getStaffList() {
        if (pageNumber == 1) {
            adapter.clearSelection();
            showProgressLayout();
        }

        Map<String, String> mapData = new HashMap<>();
        mapData.put("page_number", String.valueOf(pageNumber));
        mapData.put("search_keyword", searchStr);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/staff/all_list", mapData, this, GET_STAFF_LIST);
    }

    /**
     * Takes over the host's action bar: hides the bottom bar and divider, installs this layout's
     * toolbar with a custom title view, shows the add button and locks the drawer; backPressed
     * later re-enables the drawer.
     */
    private void setToolbar() {
        // The cast assumes the host is a DashBoardActivity; any other host throws here.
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
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);

            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.VISIBLE);

            btnUser.setOnClickListener(view -> loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"))));

            // Starts the staff editor without the staffBean and isEdit extras that editRequest
            // passes.
            btnAddNew.setOnClickListener(view -> startActivity(new Intent(activity, AddEditStaffActivity.class)));

            toolbar.setNavigationOnClickListener(view -> backPressed());

            title.setText("Staff");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back arrow does not pop this fragment; it re-enables the drawer and switches the
     * dashboard and its bottom bar to item 2.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds the fragment on top of this one instead of replacing it and records a back-stack entry
     * so Back returns here; returns false only for a null fragment.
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

    private void initializeRecyclerView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new StaffListAdapter(getActivity(), arrayList, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posting defers loadMore until the current layout pass ends, since it inserts a row.
        // Paging stops once the list reaches totalCount: with a total of 45 and 20 rows per reply,
        // pages 2 and 3 load and then 45 is not below 45.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Advances the page and appends a placeholder holding only loader text; onSuccess removes it
     * before appending the page, and onError removes it while stepping the page back.
     */
    private void loadMore() {
        pageNumber++;
        AppDebugLog.print("In loadMore");
        StaffBean staffBean = new StaffBean();
        staffBean.setLoader(getString(R.string.str_loading));
        arrayList.add(staffBean);
        getStaffList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // Looks the view up again, so it works even before initialize has stored it.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        // Runs for every tag, since page 1, delete and status updates all showed the spinner.
        hideProgressLayout();
        switch (requestTag) {
            case GET_STAFF_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }

                // Without the field the previous total stays, so paging keeps its old limit.
                if (result.has("total_data_count")) {
                    totalCount = result.get("total_data_count").getAsInt();
                }

                // A fresh load replaces the list; later pages append to it.
                if (pageNumber == 1) {
                    arrayList.clear();
                }

                Type listType = new TypeToken<List<StaffBean>>() {
                }.getType();
                // Parses the "data" array into staff entries with the shared Gson instance.
                List<StaffBean> list = ApplicationData.getGsonObject().fromJson(result.getAsJsonArray("data"), listType);

                // For a later page with rows, the last element is the loader row from loadMore, so
                // it is removed before appending. Page 1 skips this because the list was just
                // cleared and falls into the next branch.
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }

                // Fills the cleared list on page 1; 20 returned rows give a list of 20.
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // A later page with no rows turns paging off in the adapter and drops the loader
                // row, leaving the earlier rows as they were.
                if (list.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }

                // Only a fresh load decides the empty-state view.
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }

                // Newly arrived rows are selected too while select-all is ticked.
                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }
                break;

            case DELETE_STAFF:
                // Shows the server's message and removes the row whose menu was opened, as stored
                // in positionForAction, rather than reloading.
                String errorMessage = result.get("errormessage").getAsString();
                Utility.showToast(getActivity(), errorMessage);
                arrayList.remove(positionForAction);
                adapter.notifyDataSetChanged();
                if (arrayList.size() == 0) {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;

            // The changed statuses are shown by reloading page 1, which also clears the selection.
            case UPDATE_STATUS_REQUEST:
                Utility.showToast(getActivity(), result.get("errormessage").getAsString());
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                layoutActions.setVisibility(View.GONE);
                getStaffList();
                break;
        }
    }

    /**
     * Finds the empty-state view if it is missing, then shows it only while the list holds no
     * rows.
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
    public void onError(boolean error, String requestTag, String errorMessage) {
        // A later page never showed the spinner, so it is left alone for it; every other request
        // showed it.
        if (pageNumber == 1 || !requestTag.equals(GET_STAFF_LIST)) {
            hideProgressLayout();
        }
        // A later page that fails takes its loader row and its page number back, so no page is
        // counted as loaded that never arrived.
        if (requestTag.equals(GET_STAFF_LIST) && pageNumber > 1) {
            pageNumber--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }

        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    @Override
    public void itemClicked(StaffBean staffBean, int position) {
        // With nothing selected, a tap opens that staff member's profile on top of this fragment;
        // once any row is selected, taps toggle selection instead.
        if (adapter.selectedItemCount() == 0) {
            //redirect To Staff Details Page
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, MyProfileFragment.newInstance(staffBean.getId()))
                    .addToBackStack(null)
                    .commit();
        } else {
            adapter.toggleSelection(position);
            // Select-all is ticked only when the selected count equals the adapter's full item
            // count.
            cbSelectAll.setChecked(adapter.selectedItemCount() == adapter.getItemCount());
        }

        if (adapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemLongClicked(View view, StaffBean staffBean, int position) {
        // Shows the bulk-action bar whenever the adapter has rows and ticks select-all when every
        // row is selected; this method never unticks it.
        if (adapter.getItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }

        if (adapter.selectedItemCount() == adapter.getItemCount()) {
            cbSelectAll.setChecked(true);
        }

    }

    @Override
    public void itemMoreClicked(StaffBean staffBean, View view, int positionForAction) {
        // Remembered so the DELETE_STAFF reply knows which row to remove.
        this.positionForAction = positionForAction;
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.menu_options);
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.item_edit:
                    editRequest(staffBean);
                    return true;
                case R.id.item_delete:
                    // Delete is sent only after the Yes button in the confirmation dialog.
                    Utility.showConfirmationAlert(activity, "Delete Staff", "Are sure want to delete this staff?", "Yes", "No", (dialog, which) -> {
                        deleteRequest(staffBean.getId());
                    }, null);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Sends the single id as selected_val; the row is dropped locally when the reply succeeds.
     */
    private void deleteRequest(String selectedId) {
        showProgressLayout();
        Map<String, String> mapData = new HashMap<>();
        mapData.put("selected_val", selectedId);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/staff/delete_staff", mapData, this, DELETE_STAFF);
    }

    /**
     * Hands the whole entry to the editor as JSON, with dates written in the given pattern,
     * together with isEdit set to true.
     */
    public void editRequest(StaffBean staffBean) {
        String jsonStaffBean = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create().toJson(staffBean);

        Intent intent = new Intent(getActivity(), AddEditStaffActivity.class);
        intent.putExtra("staffBean", jsonStaffBean);
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }

    /**
     * Each of the three status methods asks for confirmation first and sends the update only on
     * Yes, passing the ids unchanged.
     */
    private void approveRequest(String selectedIds) {
        Utility.showConfirmationAlert(activity, "Approve Account Request", "Are sure want to approve account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedIds, "APPROVED");
        }, null);
    }

    private void unApproveRequest(String selectedIds) {
        Utility.showConfirmationAlert(activity, "Unapprove Account Request", "Are sure want to unapprove account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedIds, "UNAPPROVED");
        }, null);
    }

    private void suspendRequest(String selectedId) {
        Utility.showConfirmationAlert(activity, "Suspend Account Request", "Are sure want to suspend account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedId, "SUSPENDED");
        }, null);

    }


    /**
     * Posts the new status for the given ids with action "user"; the reply reloads page 1 in
     * onSuccess.
     */
    private void updateActionRequest(String selectedId, String status) {
        showProgressLayout();
        Map<String, String> mapData = new HashMap<>();
        mapData.put("status_update", status);
        mapData.put("action", "user");
        mapData.put("selected_val", selectedId);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/all_update_status", mapData, this, UPDATE_STATUS_REQUEST);
    }

    @Override
    public void onClick(View view) {
        // Each bulk button acts on the adapter's current selection; the delete-all button goes
        // through suspendRequest, so it sends status SUSPENDED.
        AppDebugLog.print("SelectedIds : " + adapter.getSelectedIds());
        switch (view.getId()) {
            case R.id.btnApproveAll:
                approveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnUnApproveAll:
                unApproveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnDeleteAll:
                suspendRequest(adapter.getSelectedIds());
                break;
        }
    }
}
