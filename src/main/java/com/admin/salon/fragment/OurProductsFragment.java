/*
 * Shows a paged, searchable admin list of products with multi-select bulk status actions, per-row
 * edit and delete, and a details screen on tap. Every load goes through getProductList, which
 * posts the current pageNumber and searchStr. onSuccess then merges the returned page into
 * arrayList, which the adapter shares, so the list and the adapter must be changed together and
 * followed by a notify call. Search, clearing the text and a status update all reset pageNumber to
 * 1, while the adapter's load-more hook calls loadMore to append a loader row and ask for the next
 * page. positionForAction carries the row chosen from the popup menu through to the delete
 * response.
 */
package com.admin.salon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditProductActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.ProductListAdapter;
import com.admin.salon.bean.ProductBean;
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
 * Acts as its own click listener for the bulk buttons, its own adapter listener for row events and
 * its own API callback; responses are told apart by the tag string sent with each request.
 */
public class OurProductsFragment extends Fragment implements ProductListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {

    /**
     * These tags come back as the tag argument of onSuccess, which has a case for each; a response
     * with any other tag only hides the progress layout.
     */
    private final String GET_PRODUCT_LIST = "get_product_list";
    private final String UPDATE_STATUS_REQUEST = "UPDATE_STATUS_REQUEST";
    private final String DELETE_PRODUCT = "DELETE_PRODUCT";

    /**
     * Backing list handed to the adapter by reference in initializeRecyclerView; while a later
     * page loads, its last element is a ProductBean that carries only loader text.
     */
    private ArrayList<ProductBean> arrayList = new ArrayList<>();

    private String searchStr = "";
    /**
     * pageNumber starts at 1 and is the page asked for by the next or in-flight load. totalCount
     * is total_data_count from the last response that had it and caps load-more. positionForAction
     * stays -1 until a row's menu opens.
     */
    private int pageNumber = 1, totalCount = 0, positionForAction = -1;

    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private ProductListAdapter adapter;
    private EditText txtSearch;
    private ImageView btnSearch;
    private LinearLayout layoutActions, btnApproveAll, btnUnApproveAll, btnDeleteAll;
    private CheckBox cbSelectAll;

    private DashBoardActivity activity;

    /**
     * The arguments bundle is empty, so no state is passed in.
     */
    public static OurProductsFragment newInstance() {

        OurProductsFragment fragment = new OurProductsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_our_products, container, false);
        initialize();
        return view;
    }

    /**
     * Order matters: getProductList calls adapter.clearSelection on page 1, so
     * initializeRecyclerView must run before it, and every step needs the inflated view.
     */
    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        setUpSearch();
        setUpActions();
        initializeRecyclerView();
        getProductList();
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

        // Checking the box selects every adapter row and unchecking clears the selection; the
        // adapter field is read at click time, so it has been set by then.
        cbSelectAll.setOnClickListener(v -> {
            if (((CheckBox) v).isChecked()) {
                adapter.selectAllItems();
            } else {
                adapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        // Blank text does nothing here; the empty case is handled by the text watcher below, which
        // reloads the unfiltered list.
        btnSearch.setOnClickListener(v -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getProductList();
            }
        });

        // Enter consumes the key event even when the text is empty, so no newline reaches the
        // field; other keys return false and are handled as usual.
        txtSearch.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getProductList();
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
                // Fires whenever the field becomes empty, including when the user clears it, and
                // reloads page 1 with no keyword.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getProductList();
                }
            }
        });
    }

    private void getProductList() {
        // Only a first-page load clears the selection and covers the screen with the progress
        // layout; later pages show the loader row added by loadMore instead.
        if (pageNumber == 1) {
            adapter.clearSelection();
            showProgressLayout();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_number", String.valueOf(pageNumber));
        params.put("search_keyword", searchStr);

        // The reply arrives at onSuccess or onError with the GET_PRODUCT_LIST tag.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/product/get_product_list", params, this, GET_PRODUCT_LIST);
    }

    private void setToolbar() {
        // The host is cast to DashBoardActivity and kept in the activity field for backPressed and
        // the confirmation dialogs.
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
            // The profile button is hidden, so its listener only runs if the button is shown
            // again. The add button opens AddEditProductActivity without the extras that
            // editRequest puts.
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.VISIBLE);

            btnUser.setOnClickListener(v -> {
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });

            btnAddNew.setOnClickListener(v -> {
                Intent intent = new Intent(activity, AddEditProductActivity.class);
                startActivity(intent);
            });

            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Products");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back arrow first drops any selection. Only with nothing selected does it leave,
     * re-enabling the drawer and switching the dashboard to item 2 in both the activity and its
     * bottom bar.
     */
    private void backPressed() {
        if (adapter.selectedItemCount() > 0) {
            adapter.clearSelection();
        } else {
            if (activity != null) {
                activity.setDrawerEnabled(true);
                activity.onItemSelect(2);
                activity.bottomBar.setActiveItem(2);
            }
        }
    }

    /**
     * Adds the fragment on top of this one rather than replacing it, and puts it on the back stack
     * so back removes it; returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_wallet").addToBackStack("fragment_wallet").commit();
            return true;
        }
        return false;
    }

    private void initializeRecyclerView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new ProductListAdapter(getActivity(), arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The callback is posted to the RecyclerView so the list is not changed during a layout or
        // scroll pass, and it loads only while fewer items are held than totalCount. For example,
        // with totalCount 25 and 20 rows held, one more page is requested.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }

        }));

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

    }

    /**
     * Bumps the page before the request so getProductList sends the next number and skips the
     * page-1 reset; onSuccess or onError removes the appended loader bean when that page answers.
     */
    private void loadMore() {
        pageNumber++;
        AppDebugLog.print("In loadMore");
        ProductBean productBean = new ProductBean();
        productBean.setLoader(getString(R.string.str_loading));
        arrayList.add(productBean);
        getProductList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // Looks the view up again each time; hideProgressLayout uses the field set here or in
        // initialize.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {
        // The progress layout is hidden for every tag, before the switch.
        hideProgressLayout();
        switch (tag) {
            case GET_PRODUCT_LIST:

                if (pageNumber == 1) {
                    hideProgressLayout();
                }

                // A reply without total_data_count keeps the earlier total.
                if (response.has("total_data_count")) {
                    totalCount = response.get("total_data_count").getAsInt();
                }

                if (pageNumber == 1) {
                    arrayList.clear();
                    // a fresh list pages again, even where an empty page ended the last one
                    adapter.setMoreDataAvailable(true);
                }

                Type listType = new TypeToken<List<ProductBean>>() {
                }.getType();
                // The merge below has three cases, keyed on the size of the new page and of the
                // held list.
                List<ProductBean> list = ApplicationData.getGsonObject().fromJson(response.getAsJsonArray("data"), listType);

                // the last item is the loading placeholder added by loadMore()
                if (list.size() > 0 && arrayList.size() > 0) {
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                }

                // This is the page-1 case, where arrayList was just cleared; an empty first page
                // leaves the list empty and the no-data layout then shows.
                if (arrayList.size() == 0) {
                    arrayList.addAll(list);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // A later page that comes back empty removes the loader row and tells the adapter
                // to stop asking for more.
                if (list.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }

                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }

                // Keeps select-all in force across pages, so rows appended while the box is
                // checked are selected too.
                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }

                break;
            case DELETE_PRODUCT:

                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                // The row index captured when its menu opened is removed locally instead of
                // reloading the list.
                arrayList.remove(positionForAction);
                adapter.notifyDataSetChanged();

                if (arrayList.size() == 0) {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            // The new statuses are shown by reloading page 1, which also drops the selection.
            case UPDATE_STATUS_REQUEST:
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                layoutActions.setVisibility(View.GONE);
                getProductList();
                break;
        }
    }

    /**
     * The lookup covers the case where the field has not been set.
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
    public void onError(boolean isNetError, String tag, String errorMessage) {
        // Page-1 loads, deletes and status updates show the progress layout. A failed later page
        // drops its loader row and steps the page back, so the next load-more asks for it again.
        hideProgressLayout();
        // For example, if page 3 fails, pageNumber goes back to 2 and the loader row at the end is
        // removed.
        if (tag.equals(GET_PRODUCT_LIST) && pageNumber > 1) {
            pageNumber--;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }

        // An empty message shows no toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }

    @Override
    public void itemClicked(ProductBean productBean, int position) {
        // With no selection, a tap opens the product's details over this screen. With a selection,
        // the tap toggles that row and the select-all box follows whether every row is now
        // selected.
        if (adapter.selectedItemCount() == 0) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, ProductDetailFragment.newInstance(productBean.getId(), false)).addToBackStack(null).commit();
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

    /**
     * Only the actions bar and the select-all box are updated here, from the adapter's current
     * selection count; unlike itemClicked, this sets the box but never clears it.
     */
    @Override
    public void itemLongClicked(ProductBean productBean, int position) {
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
    public void itemMoreClicked(ProductBean productBean, View view, int position) {
        // Kept for the DELETE_PRODUCT reply, which removes this row; opening another row's menu
        // before that reply arrives changes it.
        positionForAction = position;
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_options, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_edit:
                    editRequest(productBean);
                    return true;
                case R.id.item_delete:
                    Utility.showConfirmationAlert(activity, "Remove Product",
                            "Are sure want to remove this product?",
                            "Yes", "No", (dialog, which) -> {
                                // Delete runs only after the user confirms; "No" has a null
                                // listener.
                                deleteRequest(productBean.getId());
                            }, null);
                    return true;
            }
            return false;
        });
        popup.show();
    }

    private void deleteRequest(String selectedId) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("selected_val", selectedId);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/product/delete_product", params, this, DELETE_PRODUCT);
    }

    public void editRequest(ProductBean productBean) {
        // Serializes the product to JSON with this date pattern and passes it, together with
        // isEdit set to true, to the edit screen.
        String productBeanStr = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create()
                .toJson(productBean);
        Intent intent = new Intent(getActivity(), AddEditProductActivity.class);
        intent.putExtra("productBeanStr", productBeanStr);
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }

    /**
     * Each status action asks for confirmation first, then sends the adapter's selected-ids string
     * with a fixed status value through updateActionRequest.
     */
    private void approveRequest(String selectedIds) {
        Utility.showConfirmationAlert(activity, "Approve Product Request",
                "Are sure want to approve product?", "Yes",
                "No", (dialog, which) -> {
                    updateActionRequest(selectedIds, "APPROVED");
                }, null);
    }

    private void unApproveRequest(String selectedIds) {
        Utility.showConfirmationAlert(activity, "Unapprove Product Request",
                "Are sure want to unapprove product?", "Yes",
                "No", (dialog, which) -> {
                    updateActionRequest(selectedIds, "UNAPPROVED");
                }, null);
    }

    private void suspendRequest(String selectedIds) {
        Utility.showConfirmationAlert(activity, "Suspend Product Request",
                "Are sure want to suspend product?", "Yes",
                "No", (dialog, which) -> {
                    updateActionRequest(selectedIds, "SUSPENDED");
                }, null);
    }

    /**
     * Every bulk status change shares this request and its UPDATE_STATUS_REQUEST tag, which
     * reloads page 1 on success.
     */
    private void updateActionRequest(String selectedIds, String status) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("status_update", status);
        params.put("action", "user");
        params.put("selected_val", selectedIds);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/common_request/all_update_status", params, this, UPDATE_STATUS_REQUEST);
    }

    @Override
    public void onClick(View v) {
        AppDebugLog.print("SelectedIds : " + adapter.getSelectedIds());
        // The delete-all button sends the SUSPENDED status through suspendRequest, not a delete
        // request.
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
        }
    }
}
