/*
 * Shows the admin's offers in a two-column grid, loaded page by page, with keyword search, bulk
 * status actions and per-item edit or delete. Every request goes through ApiRequestResponse with a
 * string tag, and onSuccess and onError switch on that tag. Paging state is shared between
 * pageNumber, totalCount and arrayList, and the adapter reads that same list. loadMore appends a
 * loader row and bumps the page, and the GET_OFFER_LIST response swaps that row for the new items.
 * Search, clearing the search and status updates all set pageNumber back to 1 before calling
 * getOfferList, which rebuilds the list from scratch.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditOfferActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.OfferListAdapter;
import com.admin.salon.bean.OfferBean;
import com.admin.salon.bean.ProductBean;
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
 * Serves as the adapter's item listener, as the API callback for every request it sends, and as
 * the click handler for the three bulk-action buttons.
 */
public class OfferListFragment extends Fragment implements OfferListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {

    private View view;
    private RecyclerView recyclerView;
    private OfferListAdapter adapter;

    private RelativeLayout layoutProgressBar;
    private RelativeLayout layoutNoDataFound;
    private DashBoardActivity activity;

    private LinearLayout layoutActions;
    private CheckBox cbSelectAll;
    private LinearLayout btnApproveAll;
    private LinearLayout btnUnApproveAll;
    private LinearLayout btnDeleteAll;

    /**
     * Request tags: each goes out with a request and comes back in onSuccess or onError, where the
     * switch picks the handling. They are compile-time constants, which lets them serve as case
     * labels.
     */
    private final String GET_OFFER_LIST = "get_offer_list";
    private final String DELETE_OFFER = "DELETE_OFFER";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";
    private final String ADD_TO_CART = "add_to_cart";

    private EditText txtSearch;
    private ImageView btnSearch;
    /**
     * Position of the offer whose options menu was opened last; the DELETE_OFFER response removes
     * that index from arrayList.
     */
    private int deletedItemPosition;
    /**
     * Backing list handed to the adapter, so changes here show only after an adapter notify call.
     * While a later page is loading, its last element is the loader placeholder.
     */
    private ArrayList<OfferBean> arrayList = new ArrayList<>();

    /**
     * Keyword sent with every list request; empty means no filter.
     */
    private String searchStr = "";

    /**
     * Page to request next; 1 means a fresh load that replaces arrayList. totalCount holds the
     * server's total from the last list response and gates load-more.
     */
    private int pageNumber = 1;
    private int totalCount = 0;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static OfferListFragment newInstance() {
        OfferListFragment offerListFragment = new OfferListFragment();

        Bundle args = new Bundle();
        offerListFragment.setArguments(args);

        return offerListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_offer_list, container, false);
        initialize();
        return view;
    }

    /**
     * Order matters here. getOfferList calls adapter.clearSelection on page 1, so
     * initializeRecyclerView must run before the first load. The search and action listeners only
     * touch the adapter later, when the user acts.
     */
    private void initialize() {
        setToolbar();

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);

        setUpSearch();

        setUpActions();

        initializeRecyclerView();

        getOfferList();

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

        // Checking selects every adapter item and unchecking clears the selection; onSuccess
        // re-applies select-all to pages that arrive while the box is checked.
        cbSelectAll.setOnClickListener(view -> {
            boolean checked = ((CheckBox) view).isChecked();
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

        // A non-empty keyword restarts paging at page 1 and unchecks select-all. An empty field
        // does nothing here, because the text watcher already reloaded the unfiltered list when it
        // was emptied.
        btnSearch.setOnClickListener(v -> {
            searchStr = txtSearch.getText().toString();

            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getOfferList();
            }
        });

        // Enter on key down is consumed (returns true) even when the field is empty; every other
        // key event falls through to the EditText.
        txtSearch.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getOfferList();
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
                // This fires on every edit, but only an emptied field reloads. For example,
                // deleting the last letter of "spa" resets searchStr to "" and fetches page 1
                // unfiltered.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getOfferList();
                }
            }
        });
    }

    private void getOfferList() {

        // Only a fresh load clears the selection and shows the full-screen overlay; later pages
        // rely on the loader row that loadMore added.
        if (pageNumber == 1) {
            adapter.clearSelection();
            showProgressLayout();
        }
        Map<String, String> request = new HashMap<>();
        request.put("page_number", String.valueOf(pageNumber));
        request.put("search_keyword", searchStr);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/offers/get_offer_list", request, this, GET_OFFER_LIST);
    }

    private void setToolbar() {

        // Casts the host to DashBoardActivity and reaches into its divider and bottomBar fields,
        // hiding both while this screen is shown.
        activity =  (DashBoardActivity)getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {

            activity.divider.setVisibility(View.GONE);
            activity.bottomBar.setVisibility(View.GONE);

            activity.setSupportActionBar(toolbar);
            // Replaces the action bar content with layout_toolbar, whose title, profile and
            // add-new views are wired below.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);

            View customView = activity.getSupportActionBar().getCustomView();

            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView ivAddNew = customView.findViewById(R.id.btnAddNew);

            ivAddNew.setVisibility(View.VISIBLE);

            // The profile button opens MyProfileFragment for the session's user id through
            // loadFragment.
            btnUser.setOnClickListener(v -> loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"))));

            // Add-new starts AddEditOfferActivity with no extras, whereas editRequest passes the
            // offer JSON and isEdit.
            ivAddNew.setOnClickListener(v -> {
                Intent addEditOfferIntent = new Intent(activity, AddEditOfferActivity.class);
                startActivity(addEditOfferIntent);
            });

            // Toolbar back is handled by backPressed, not by popping the fragment back stack.
            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Offers");

            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes setToolbar's drawer lock, switches the dashboard to item 2 and moves the bottom bar's
     * active item to match.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds the fragment on top of this one in fragment_container and records it on the back stack,
     * so system back returns here. It returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet")
                    .commit();
            return true;
        }
        return false;
    }

    private void initializeRecyclerView() {

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new OfferListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posted to the RecyclerView so that loadMore's insert notification runs outside the
        // current callback. The size guard stops paging at totalCount: with totalCount 25, 20
        // loaded offers trigger another page, but 25 do not.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * The page is bumped before getOfferList so the request asks for the next page; onError steps
     * it back if that request fails.
     */
    private void loadMore() {

        pageNumber++;

        AppDebugLog.print("In loadMore");

        // placeholder item that shows the loading row at the bottom of the list
        OfferBean offerBean = new OfferBean();
        offerBean.setLoader(getString(R.string.str_loading));
        arrayList.add(offerBean);
        getOfferList();
        adapter.notifyItemInserted(arrayList.size() - 1);

    }

    /**
     * Shows the overlay and posts the session user id with the product's id. The reply is toasted
     * in onSuccess under ADD_TO_CART.
     */
    private void addToCartRequest(ProductBean productBean) {

        showProgressLayout();

        Map<String, String> request = new HashMap<>();
        request.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        request.put("product_id", productBean.getId());

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", request, this, ADD_TO_CART);
    }

    private void showProgressLayout() {
        // Looks the overlay up again on each call, so this does not depend on initialize having
        // stored it.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        // Hides the overlay for every tag first, page-1 list loads included.
        hideProgressLayout();
        switch (tag) {

            case GET_OFFER_LIST:

                if (pageNumber == 1) {
                    hideProgressLayout();
                }

                // totalCount keeps its previous value when the response lacks the field.
                if (jsonObject.has("total_data_count")) {
                    totalCount = jsonObject.get("total_data_count").getAsInt();
                }

                if (pageNumber == 1) {
                    arrayList.clear();
                    // a fresh list pages again, even where an empty page ended the last one
                    adapter.setMoreDataAvailable(true);
                }
                List<OfferBean> list = ApplicationData.getGsonObject().fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<OfferBean>>() {
                }.getType());

                // For a later page, the last element is the loader row, so it is removed before
                // the new items go in. For example, 20 offers plus the loader (21) drop to 20,
                // then grow to 30 after a page of 10.
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }
                // Page 1 arrives here with an emptied list, so the first page is added at this
                // point. If the server returns nothing, the list stays empty and the no-data view
                // appears below.
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page leaves only the loader row to drop.
                if (list.size() == 0 && arrayList.size() > 0) {

                    adapter.setMoreDataAvailable(false);
                    //telling adapter to stop calling load more as no more server data available
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                // The empty-state view is updated only on page 1; appending a later page cannot
                // empty the list.
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }

                // Selects the items just appended, so a checked select-all still covers the whole
                // list.
                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }

                break;

            case ADD_TO_CART:
                // The server's text is read from the errormessage field even on success and shown
                // as is.
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                break;

            case DELETE_OFFER:
                // Uses the position saved when the options menu opened; the response carries no
                // index.
                arrayList.remove(deletedItemPosition);
                adapter.notifyDataSetChanged();
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());

                // Deleting the last offer hides the grid; setVisibilityNoRecordsFound shows it
                // again after a page-1 load that has items.
                if (arrayList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;

            // The new statuses are shown by reloading page 1, which also drops the selection.
            case UPDATE_STATUS_REQUEST:
                Utility.showToast(getActivity(), jsonObject.get("errormessage").getAsString());
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                layoutActions.setVisibility(View.GONE);
                getOfferList();
                break;
        }

    }

    /**
     * Switches the empty-state view by arrayList's size; only page-1 list loads call this.
     */
    private void setVisibilityNoRecordsFound() {

        if (layoutNoDataFound == null) {
            layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        }

        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
            // shown again after a delete of the last offer hid it
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String errorMessage) {
        // Page-1 loads, deletes and status updates show the full-screen overlay. A failed later
        // page drops its loader row and steps the page back, so the next load-more asks for it
        // again.
        hideProgressLayout();
        if (tag.equals(GET_OFFER_LIST) && pageNumber > 1) {
            pageNumber--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }

        // An empty message produces no toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * A plain tap changes the selection only once at least one item is already selected.
     * Select-all is then checked exactly when every adapter item is selected, and the action bar
     * shows whenever any item remains selected.
     */
    @Override
    public void itemClicked(OfferBean offerBean, int position) {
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

    /**
     * Shows the bulk-action bar whenever the adapter has items, and ticks select-all if the
     * selection covers all of them.
     */
    @Override
    public void itemLongClicked(View view, Object object, int position) {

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
    public void itemMoreClicked(OfferBean offerBean, View v, int position) {
        // Saved for the DELETE_OFFER response, which removes this index.
        deletedItemPosition = position;
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.inflate(R.menu.menu_options_offers);

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_edit:
                    editRequest(offerBean);
                    return true;
                case R.id.item_delete:
                    // The delete request is sent only after the user taps Yes; No has no handler.
                    Utility.showConfirmationAlert(activity, "Remove Offer", "Are sure want to remove this offer?", "Yes", "No",
                            (dialog, which) -> {
                                deleteOfferItemRequest(offerBean);
                            }, null);
                    return true;
                default:
                    return false;
            }

        });
        popup.show();
    }

    public void editRequest(OfferBean offerBean) {
        // The offer travels to the edit screen as a JSON string extra, with any Date fields
        // written in this pattern.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        String offerBeanStr = gson.toJson(offerBean);

        Intent addEditOfferIntent = new Intent(getActivity(), AddEditOfferActivity.class);
        addEditOfferIntent.putExtra("offerBeanStr", offerBeanStr);
        addEditOfferIntent.putExtra("isEdit", true);
        startActivity(addEditOfferIntent);
    }

    /**
     * Sends the offer id as selected_val; the grid changes only when the DELETE_OFFER response
     * succeeds.
     */
    private void deleteOfferItemRequest(OfferBean offerBean) {

        showProgressLayout();

        Map<String, String> request = new HashMap<>();
        request.put("selected_val", offerBean.getId());

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/offers/delete_offer", request, this, DELETE_OFFER);
    }

    /**
     * This method and the two after it each ask for confirmation, then on Yes call
     * updateActionRequest with their own status string, passing idsStr through unchanged.
     */
    private void approveRequest(String idsStr) {

        Utility.showConfirmationAlert(activity, "Approve Account Request", "Are sure want to approve account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(idsStr, "APPROVED"), null);
    }

    private void unApproveRequest(String idsStr) {

        Utility.showConfirmationAlert(activity, "Unapprove Account Request", "Are sure want to unapprove account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(idsStr, "UNAPPROVED"), null);
    }


    private void suspendRequest(String idsStr) {

        Utility.showConfirmationAlert(activity, "Suspend Account Request", "Are sure want to suspend account request?", "Yes", "No",
                (dialog, which) -> updateActionRequest(idsStr, "SUSPENDED"), null);
    }


    /**
     * Posts the status for the ids in idsStr with action set to user. The UPDATE_STATUS_REQUEST
     * response then reloads page 1.
     */
    private void updateActionRequest(String idsStr, String status) {

        showProgressLayout();

        Map<String, String> request = new HashMap<>();
        request.put("status_update", status);
        request.put("action", "user");
        request.put("selected_val", idsStr);

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/all_update_status", request, this, UPDATE_STATUS_REQUEST);
    }


    /**
     * Maps each bulk button to a status request over the adapter's selected ids. Unapprove sends
     * UNAPPROVED and approve sends APPROVED; the delete button goes through suspendRequest, so it
     * sends SUSPENDED.
     */
    @Override
    public void onClick(View v) {

        AppDebugLog.print("SelectedIds : " + adapter.getSelectedIds());
        switch (v.getId()) {

            case R.id.btnUnApproveAll:
                unApproveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnApproveAll:
                approveRequest(adapter.getSelectedIds());
                break;

            case R.id.btnDeleteAll:
                suspendRequest(adapter.getSelectedIds());
                break;
        }
    }
}
