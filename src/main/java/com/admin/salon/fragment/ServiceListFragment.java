/*
 * Shows a searchable, paged list of services for an admin screen, with multi-row selection for
 * bulk status changes and a per-row popup for edit and delete. Every list load goes through
 * getServiceList, which posts the current page number and search keyword, and each reply comes
 * back to onSuccess or onError tagged with a request-code string that decides how the row list is
 * changed. The row list is handed to the adapter and changed here before each adapter
 * notification, while pageNumber, searchStr and totalCount are shared by the search listeners,
 * load-more and the reply handlers. Loading page 1 clears the list and the selection; later pages
 * append after a temporary loader row.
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
import com.admin.salon.activity.AddEditServiceActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.ServiceListAdapter;
import com.admin.salon.bean.ServiceBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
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
 * Gets request replies through onSuccess and onError, row click, long-click and more-button events
 * from the adapter, and clicks on the three bulk-action buttons through onClick.
 */
public class ServiceListFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks,
        ServiceListAdapter.ItemListener, View.OnClickListener {

    private View view;
    private DashBoardActivity activity;
    /**
     * These request codes tag each postRequest and are matched in the onSuccess switch; being
     * final Strings set from literals makes them constants, which case labels require.
     */
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";
    private final String GET_SERVICE_LIST = "get_service_list";
    private final String DELETE_SERVICE = "DELETE_SERVICE";
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter's constructor and then changed here directly, so every add or remove
     * must be followed by an adapter notification.
     */
    private ArrayList<ServiceBean> arrayList = new ArrayList<>();
    private ServiceListAdapter adapter;
    private String searchStr = "";
    /**
     * pageNumber counts from 1; totalCount holds the server's total_data_count and is compared
     * with the list size to decide whether another page exists.
     */
    private int pageNumber = 1, totalCount = 0;
    private RelativeLayout layoutNoDataFound, layoutProgressBar;
    private ImageView btnSearch;
    private EditText txtSearch;

    // Actions
    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll;
    private LinearLayout layoutActions;
    /**
     * Set when a row's popup opens and read by the DELETE_SERVICE reply to know which row to drop;
     * -1 until then.
     */
    private int positionForAction = -1;


    public ServiceListFragment() {
    }

    public static ServiceListFragment newInstance() {
        ServiceListFragment fragment = new ServiceListFragment();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_service_list, container, false);
        initialize();
        return view;
    }

    /**
     * The order matters: initializeRecyclerView must create the adapter before getServiceList
     * runs, because loading page 1 calls adapter.clearSelection.
     */
    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        setUpSearch();
        setUpActions();
        initializeRecyclerView();
        getServiceList();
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
        // The click has already flipped the box, so isChecked gives the new state: ticked selects
        // every row in the adapter, unticked clears the selection.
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
        // Only non-empty text starts a search; it restarts at page 1 and unticks select-all so the
        // new results start unselected. Emptying the field is handled by afterTextChanged instead.
        btnSearch.setOnClickListener(view -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getServiceList();
            }
        });
        txtSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs the search once per Enter press rather than
                // again on key up. Enter is consumed by returning true even when the text is
                // empty, and every other key returns false so normal typing goes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            searchStr = txtSearch.getText().toString();
                            if (searchStr.length() > 0) {
                                pageNumber = 1;
                                cbSelectAll.setChecked(false);
                                getServiceList();
                            }

                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whenever an edit leaves the field empty, for example deleting its last
                // character, the unfiltered list is reloaded from page 1.
                if (editable.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getServiceList();
                }
            }
        });
    }

    /**
     * Page 1 clears the selection and shows the full-screen overlay; later pages show the loader
     * row that loadMore appends instead. The reply is tagged GET_SERVICE_LIST.
     */
    private void getServiceList() {
        if (pageNumber == 1) {
            adapter.clearSelection();
            showProgressLayout();
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_number", String.valueOf(pageNumber));
        map.put("search_keyword", searchStr);
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/services/get_services_list", map, this, GET_SERVICE_LIST);
    }

    private void setToolbar() {
        // The host must be a DashBoardActivity or this cast throws; when the fragment is not
        // attached, getActivity is null and the toolbar setup is skipped.
        activity = ((DashBoardActivity) getActivity());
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
            // The user button stays hidden but keeps its space; add-new opens
            // AddEditServiceActivity without the serviceBeanStr and isEdit extras that editRequest
            // sends.
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.VISIBLE);

            // Click Events
            btnUser.setOnClickListener(view -> {
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });

            btnAddNew.setOnClickListener(view -> {
                startActivity(new Intent(activity, AddEditServiceActivity.class));
            });

            toolbar.setNavigationOnClickListener(view -> {
                backPressed();
            });
            title.setText("Services");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, including after returning from
        // AddEditServiceActivity, so the reply rebuilds the list from scratch, from page 1.
        arrayList.clear();
        pageNumber = 1;
        getServiceList();
    }

    /**
     * Turns the drawer back on and switches the dashboard to item 2 in both its own selection and
     * the bottom bar, so the two agree.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds the fragment on top of this one in fragment_container and puts it on the back stack, so
     * pressing back returns here; returns false for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            //switching fragment
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet").commit();
            return true;
        }
        return false;
    }

    private void initializeRecyclerView() {
        // get the reference of RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        // set a LinearLayoutManager with default vertical orientation
        adapter = new ServiceListAdapter(getActivity(), arrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);  // set LayoutManager to RecyclerView
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check is posted to the RecyclerView so that adding the loader row and notifying the
        // adapter run after the current RecyclerView pass, not inside it. For example, with
        // totalCount 25 and 20 rows loaded, page 2 is requested; at 25 rows paging stops.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter); // set the Adapter to RecyclerView
        adapter.setListener(this);
    }


    /**
     * Moves to the next page and appends a placeholder row carrying the loading text as the last
     * item. The reply removes that last row before appending the new page, and a failure removes
     * it and steps the page back.
     */
    private void loadMore() {
        pageNumber++;
        AppDebugLog.print("In loadMore");
        ServiceBean loaderRow = new ServiceBean();
        loaderRow.setLoader(getString(R.string.str_loading));
        arrayList.add(loaderRow);
        getServiceList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Looks the overlay up again before showing it, so it works even if the field was not yet set.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestCode) {
        // Every successful reply hides the overlay, including delete and status updates.
        hideProgressLayout();
        switch (requestCode) {
            case GET_SERVICE_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }
                // Without the key, totalCount keeps its previous value.
                if (response.has("total_data_count")) {
                    totalCount = response.get("total_data_count").getAsInt();
                }
                if (pageNumber == 1) {
                    arrayList.clear();
                    // a fresh list pages again, even where an empty page ended the last one
                    adapter.setMoreDataAvailable(true);
                }
                // The page's rows come from the reply's "data" array, parsed with the app's shared
                // Gson instance.
                List<ServiceBean> pageItems = ApplicationData.getGsonObject().fromJson(response.getAsJsonArray("data"), new TypeToken<List<ServiceBean>>() {
                }.getType());
                // add loaded data
                if (pageItems.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(pageItems);// add loaded data
                    adapter.notifyDataChanged();
                }
                // An empty list means page 1, so the page's rows are added as they are; 20
                // returned rows give 20 rows.
                if (arrayList.size() == 0) {
                    arrayList.addAll(pageItems);// add loaded data
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }
                // An empty later page means the data has run out: paging is switched off and the
                // loader row is dropped. An empty page 1 skips this, leaving an empty list and the
                // no-data view.
                if (pageItems.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    //remove progress item
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }
                 // While select-all is ticked, newly appended rows are selected too, so the tick
                 // stays true.
                 if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }
                break;
            case DELETE_SERVICE:
                // Shows the server's errormessage text, then drops the row saved in
                // positionForAction when its popup opened and redraws the whole list; an empty
                // list brings up the no-data view.
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                arrayList.remove(positionForAction);
                adapter.notifyDataSetChanged();
                if (arrayList.size() == 0) {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            case UPDATE_STATUS_REQUEST:
                // The new statuses are shown by reloading page 1, which also drops the selection.
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                layoutActions.setVisibility(View.GONE);
                getServiceList();
                break;
        }
    }

    /**
     * Looks the view up again if the field is unset, then shows it only for an empty list.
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
    public void onError(boolean error, String requestCode, String message) {
        // Page 1, deletes and status updates put up the overlay. A failed later page drops its
        // loader row and steps the page back, so the next load-more asks for it again.
        hideProgressLayout();
        if (requestCode.equals(GET_SERVICE_LIST) && pageNumber > 1) {
            pageNumber--;
            // After the remove, the list size equals the index of the removed loader row; 21 rows
            // become 20 and item 20 is reported as removed.
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }
        // An empty message shows no toast.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * A tap toggles a row only while at least one row is already selected; with nothing selected,
     * a tap just leaves the action bar hidden. Select-all is ticked only when every adapter item
     * is selected.
     */
    @Override
    public void itemClicked(ServiceBean serviceBean, int position) {
        if (adapter.selectedItemCount() != 0) {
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
    public void itemLongClicked(View view, ServiceBean serviceBean, int position) {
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
    public void itemMoreClicked(ServiceBean service, View view, int pos) {
        positionForAction = pos;
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.menu_options);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.item_delete) {
                String title = "Remove Customer";
                Utility.showConfirmationAlert(activity, title, "Are sure want to remove this customer?", "Yes", "No", (dialog, which) -> {
                    deleteRequest(service, pos);
                }, null);
                return true;
            } else if (id == R.id.item_edit) {
                editRequest(service);
                return true;
            }
            return false;
        });
        popup.show();
    }

    /**
     * Sends only the service id as selected_val; the row is removed when the DELETE_SERVICE reply
     * arrives, not here.
     */
    private void deleteRequest(ServiceBean service, int pos) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("selected_val", service.getId());
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/services/delete_service", map, this, DELETE_SERVICE);
    }

    /**
     * Serializes the row to JSON, with dates in the given pattern, and passes it with the isEdit
     * flag; coming back resumes this fragment, whose onResume reloads page 1.
     */
    public void editRequest(ServiceBean serviceBean) {
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create();

        String beanStr = gson.toJson(serviceBean);

        Intent intent = new Intent(getActivity(), AddEditServiceActivity.class);
        intent.putExtra("serviceBeanStr", beanStr);
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }


    /**
     * Each of the three status actions asks for confirmation and only on "Yes" sends the selected
     * ids with its status word through updateActionRequest.
     */
    private void approveRequest(String selectedIds) {
        String title = "Approve Account Request";
        Utility.showConfirmationAlert(activity, title, "Are sure want to approve account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedIds, "APPROVED");
        }, null);
    }

    private void unApproveRequest(String selectedIds) {
        String title = "Unapprove Account Request";
        Utility.showConfirmationAlert(activity, title, "Are sure want to unapprove account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedIds, "UNAPPROVED");
        }, null);
    }

    private void suspendRequest(String selectedIds) {
        String title = "Suspend Account Request";
        Utility.showConfirmationAlert(activity, title, "Are sure want to suspend account request?", "Yes", "No", (dialog, which) -> {
            updateActionRequest(selectedIds, "SUSPENDED");
        }, null);
    }

    /**
     * Posts the new status, the fixed action "user" and the selected ids to the shared status
     * endpoint; the reply is tagged UPDATE_STATUS_REQUEST.
     */
    private void updateActionRequest(String selectedIds, String action) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("status_update", action);
        map.put("action", "user");
        map.put("selected_val", selectedIds);
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/common_request/all_update_status", map, this, UPDATE_STATUS_REQUEST);
    }


    /**
     * Matches the clicked button's id to a status action, passing the adapter's selected ids;
     * btnDeleteAll leads to suspendRequest and the SUSPENDED status, not to the delete endpoint.
     */
    @Override
    public void onClick(View view) {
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
