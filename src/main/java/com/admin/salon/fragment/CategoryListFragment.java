/*
 * Shows a paged, searchable list of categories in a RecyclerView and lets the admin edit, delete,
 * approve or unapprove them, singly or by multi-selection. initialize wires the toolbar, search
 * box, bulk-action buttons and adapter, then getCategoryList posts the page number and search
 * keyword. Each request carries a request code, and onSuccess and onError switch on that code to
 * update the shared arrayList that the adapter displays. Reaching the end of the list triggers
 * loadMore, which appends a loader row that the next page's response replaces. A delete records
 * the affected row in deletedItemPosition before it is sent, so the response knows whether to
 * remove one row or reload page 1.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.AddEditCategoryActivity;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.CategoryListAdapter;
import com.admin.salon.bean.CategoryBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects a DashBoardActivity host that also implements DrawerLocker, because setToolbar casts the
 * activity to both.
 */
public class CategoryListFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, CategoryListAdapter.ItemListener, View.OnClickListener {

    private View view;
    /**
     * Request codes passed to ApiRequestResponse with each post; the same string comes back to
     * onSuccess and onError, whose switch statements route the response by it.
     */
    private final String GET_CATEGORY_LIST = "get_category_list";
    private final String DELETE_CATEGORY = "delete_category";
    private final String UNAPPROVE_STATUS = "UNAPPROVE_STATUS";
    private final String APPROVE_STATUS = "APPROVE_STATUS";
    private CategoryListAdapter adapter;
    private ImageView btnSearch;
    private CheckBox cbSelectAll;
    private EditText txtSearch;
    private LinearLayout layoutActions;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private RecyclerView recyclerView;
    /**
     * Holds the adapter's selected-id string, which onClick reads again before each bulk request.
     */
    private String selectedIdsForAction = "";
    /**
     * The same list object the adapter was built with, so rows are changed here and then announced
     * with an adapter notify call. While a page is loading, its last element is a loader row
     * rather than a category.
     */
    private ArrayList<CategoryBean> arrayList = new ArrayList<>();
    private String searchStr = "";
    /**
     * One-based page requested next. Search, clearing the search and bulk delete reset it to 1,
     * which makes onSuccess clear the list instead of appending to it.
     */
    private int pageNumber = 1;
    /**
     * Server-reported total across all pages; load-more stops once arrayList reaches it. It stays
     * 0 until a response includes total_data_count.
     */
    private int totalCount = 0;
    private LinearLayout btnApproveAll, btnUnApproveAll, btnDeleteAll;
    private DashBoardActivity activity;
    /**
     * Index in arrayList that a successful DELETE_CATEGORY response removes. It is set when the
     * delete request is sent, so it must still match the list when the response arrives. -1 marks
     * a delete of the selected rows, or of a row the list no longer holds, whose response reloads
     * the list from page 1.
     */
    private int deletedItemPosition;

    // newInstance constructor for creating fragment with arguments
    public static CategoryListFragment newInstance() {
        // The arguments bundle is empty; it is set only so that getArguments() returns a bundle.
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        setToolbar();
        layoutActions = view.findViewById(R.id.layoutActions);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerViewCategoryList);
        btnApproveAll = view.findViewById(R.id.btnApproveAll);
        btnUnApproveAll = view.findViewById(R.id.btnUnApproveAll);
        btnDeleteAll = view.findViewById(R.id.btnDeleteAll);
        btnApproveAll.setOnClickListener(this);
        btnUnApproveAll.setOnClickListener(this);
        btnDeleteAll.setOnClickListener(this);

        setUpSearch();
        setUpActions();
        // The adapter is created before getCategoryList runs because the response callback writes
        // through it. setUpSearch and setUpActions only attach listeners.
        initializeRecyclerView();
        getCategoryList();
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
        // Checking select-all selects every row in the adapter, and unchecking clears the whole
        // selection. onSuccess applies select-all again after a page arrives, so new rows join the
        // selection.
        cbSelectAll.setOnClickListener(view -> {
            CheckBox cb = (CheckBox) view;
            if (cb.isChecked()) {
                adapter.selectAllItems();
            } else {
                adapter.clearSelection();
            }
        });
    }

    private void setUpSearch() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        // The button and the Enter key both search only for non-empty text. Each search restarts
        // at page 1 and unchecks select-all; an emptied field is handled by the TextWatcher below.
        btnSearch.setOnClickListener(view -> {
            searchStr = txtSearch.getText().toString();
            if (searchStr.length() > 0) {
                pageNumber = 1;
                cbSelectAll.setChecked(false);
                getCategoryList();
            }
        });

        txtSearch.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                searchStr = txtSearch.getText().toString();
                if (searchStr.length() > 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getCategoryList();
                }
                // Consuming Enter keeps the key from reaching the EditText; other keys return
                // false and are handled normally.
                return true;
            }
            return false;
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit but acts only when the field becomes empty, for example
                // after the last character is deleted. It then clears the keyword and reloads the
                // unfiltered list from page 1.
                if (s.toString().length() == 0) {
                    searchStr = "";
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getCategoryList();
                }
            }
        });
    }

    private void getCategoryList() {
        // Every list request, including load-more pages, shows the full progress overlay;
        // onSuccess and onError hide it.
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("page_number", String.valueOf(pageNumber));
        map.put("search_keyword", searchStr);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/category/get_category_list", map, this, GET_CATEGORY_LIST);

    }


    private void setToolbar() {
        // Hides the host's bottom bar and divider and installs a custom toolbar view. The view has
        // the title, an add button that opens AddEditCategoryActivity for a new category, and a
        // back arrow. The drawer stays locked until backPressed unlocks it.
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
            btnUser.setOnClickListener(v -> {
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });
            btnAddNew.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), AddEditCategoryActivity.class));
            });
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Categories");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void backPressed() {
        // A toolbar back press first leaves selection mode. Only with nothing selected does it
        // unlock the drawer and switch the dashboard to item 2, marking the bottom bar to match.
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

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adds the new fragment over this one rather than replacing it, and records it on the
            // back stack so that popping the stack returns here; this fragment is not removed.
            transaction.add(R.id.fragment_container, fragment, "fragment_service_request");
            transaction.addToBackStack("fragment_service_request");
            transaction.commit();
            return true;
        }
        return false;
    }

    private void initializeRecyclerView() {
        adapter = new CategoryListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter calls this when the user reaches the end of the list. Posting defers the
        // insert to a later main-thread pass, outside the adapter's callback. The size check stops
        // paging once every server row is loaded: 20 rows out of a total of 20 loads nothing more.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Asks for the next page; a placeholder bean carrying only the loading text goes last as a
     * loader row, which onSuccess drops when the page arrives.
     */
    private void loadMore() {
        // Example: with 10 of 25 rows on screen, the page becomes 2 and the loader becomes the
        // 11th element at index 10, which is the position passed to notifyItemInserted.
        pageNumber = pageNumber + 1;
        CategoryBean loaderRow = new CategoryBean();
        loaderRow.setLoader(getString(R.string.str_loading));
        arrayList.add(loaderRow);
        getCategoryList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // Looked up on each call. hideProgressLayout relies on this assignment, which each request
        // path here makes before any callback can run.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject object, String reqCode) {
        hideProgressLayout();
        switch (reqCode) {
            case GET_CATEGORY_LIST:
                if (pageNumber == 1) {
                    hideProgressLayout();
                }

                // total_data_count is optional; without it the previous total is kept.
                if (object.has("total_data_count")) {
                    totalCount = object.get("total_data_count").getAsInt();
                }

                // Page 1 replaces the list; later pages append after the loader row is removed.
                if (pageNumber == 1) {
                    arrayList.clear();
                }


                // Gson reads the data array into beans, so the response must carry that array.
                List<CategoryBean> categoryBeanList = ApplicationData.getGsonObject().fromJson(object.getAsJsonArray("data"), new TypeToken<List<CategoryBean>>() {
                }.getType());

                // On a later page the list is non-empty because it ends with the loader row, so
                // the loader is dropped and the page appended: 10 rows plus the loader plus 10 new
                // rows gives 20 rows.
                if (categoryBeanList.size() > 0) {

                    if (arrayList.size() > 0) {
                        arrayList.remove(arrayList.size() - 1);
                        arrayList.addAll(categoryBeanList);
                        adapter.notifyDataChanged();
                    }

                }

                // The list is empty here only on page 1 after the clear, so the first page is
                // filled here rather than in the branch above.
                if (arrayList.size() == 0) {
                    arrayList.addAll(categoryBeanList);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }

                // An empty later page means the end has been reached: paging is switched off in
                // the adapter and the loader row is removed. On page 1 with no rows the list is
                // empty, so this is skipped.
                if (categoryBeanList.size() == 0) {
                    if (arrayList.size() > 0) {
                        adapter.setMoreDataAvailable(false);
                        arrayList.remove(arrayList.size() - 1);
                        adapter.notifyDataChanged();
                    }
                }

                // Only a fresh first page decides whether the empty-state layout applies.
                if (pageNumber == 1) {
                    setVisibilityNoRecordsFound();
                }

                if (cbSelectAll.isChecked()) {
                    adapter.selectAllItems();
                }

                break;
            case UNAPPROVE_STATUS:
            // Bulk status changes only show the server message; the list is not reloaded here.
            case APPROVE_STATUS:
                Utility.showToast(getActivity(), object.get("errormessage").getAsString());
                break;

            case DELETE_CATEGORY:
                // Removes the row at the position stored when its menu was opened, or reloads page 1
                // after a delete of the selected rows. The response must contain "errormessage".
                if (deletedItemPosition < 0) {
                    pageNumber = 1;
                    cbSelectAll.setChecked(false);
                    getCategoryList();
                } else {
                    arrayList.remove(deletedItemPosition);
                    adapter.notifyDataSetChanged();
                }
                String msg = object.get("errormessage").getAsString();
                Utility.showToast(getActivity(), msg);
                // Deleting the last remaining row replaces the list with the empty-state layout.
                if (arrayList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private void setVisibilityNoRecordsFound() {
        if (layoutNoDataFound == null) {
            layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        }

        if (arrayList.size() == 0) {
            layoutNoDataFound.setVisibility(View.VISIBLE);
        } else {
            layoutNoDataFound.setVisibility(View.GONE);
            // shown again after a delete of the last category hid it
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(boolean isServerError, String reqCode, String message) {
        // A failed later page drops its loader row and steps the page back.
        hideProgressLayout();
        // Example: page 3 fails while the list holds 21 elements (20 rows plus the loader). The
        // page steps back to 2, and the loader at index 20 is removed. The new size, 20, is the
        // removed position, so the next load-more asks for page 3 again.
        if (reqCode.equals(GET_CATEGORY_LIST) && pageNumber > 1) {
            pageNumber = pageNumber - 1;
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
        }

        // message must be non-null; an empty one shows no toast.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * A public back handler: it clears an active selection first, otherwise it removes this
     * fragment directly with a transaction rather than popping the back stack.
     */
    public void onBackPressed() {
        if (adapter.selectedItemCount() > 0) {
            adapter.clearSelection();
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this).commit();
        }
    }

    @Override
    public void itemClicked(CategoryBean categoryBean, int position) {
        // A plain tap toggles a row only in selection mode, that is, while at least one row is
        // selected; with nothing selected the tap changes nothing here. Select-all stays checked
        // exactly when every adapter item is selected.
        if (adapter.selectedItemCount() != 0) {
            adapter.toggleSelection(position);

            if (adapter.selectedItemCount() == adapter.getItemCount()) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
        }

        // The bulk-action bar follows the selection and is visible while any row is selected.
        if (adapter.selectedItemCount() > 0) {
            layoutActions.setVisibility(View.VISIBLE);
        } else {
            layoutActions.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemLongClicked(CategoryBean categoryBean, int position) {

        // This callback does not change the selection itself. It shows the bulk-action bar
        // whenever the adapter has items and checks select-all if the selection already covers
        // them all.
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
    public void itemMoreClicked(CategoryBean categoryBean, View v, int deletedItemPosition) {
        // The position is stored before the menu shows, so a delete from this menu refers to this
        // row.
        this.deletedItemPosition = deletedItemPosition;
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.inflate(R.menu.menu_options);

        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.item_delete:
                    // Delete goes through this confirmation and then the one itemDeleteClicked
                    // shows, so the request is sent only after the second Yes.
                    Utility.showConfirmationAlert(activity, "Remove Customer", "Are sure want to remove this customer?", "Yes", "No", (dialog, which) -> itemDeleteClicked(categoryBean, deletedItemPosition), null);
                    return true;

                case R.id.item_edit:
                    itemEditClicked(categoryBean);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Stores the position again because this public method can be called without itemMoreClicked.
     * On confirmation it is taken from where the row is then, as the list may have been reloaded
     * since its menu opened.
     */
    public void itemDeleteClicked(CategoryBean categoryBean, int deletedItemPosition) {
        this.deletedItemPosition = deletedItemPosition;
        Utility.showConfirmationAlert(activity, "Remove Category", "Are sure want to remove this category?", "Yes", "No", (dialog, which) -> {
            this.deletedItemPosition = arrayList.indexOf(categoryBean);
            deleteCategoryRequest(categoryBean.getId());
        }, null);
    }

    private void deleteCategoryRequest(String selectedIdsForAction) {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("selected_val", selectedIdsForAction);
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/category/delete_category", map, this, DELETE_CATEGORY);

    }

    public void itemEditClicked(CategoryBean categoryBean) {
        // The bean is passed to AddEditCategoryActivity as JSON, with dates written in the given
        // pattern; isEdit marks the screen as an edit rather than a new category.
        String json = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create().toJson(categoryBean);
        Intent i = new Intent(getActivity(), AddEditCategoryActivity.class);
        i.putExtra("categoryBean", json);
        i.putExtra("isEdit", true);
        startActivity(i);
    }

    @Override
    public void onClick(View view) {
        // The selected ids are read once, before the switch, for all three bulk buttons.
        selectedIdsForAction = adapter.getSelectedIds();
        switch (view.getId()) {
            case R.id.btnApproveAll:
                showProgressLayout();
                Map<String, String> approveParams = new HashMap<>();
                // Approve and unapprove post to the same status endpoint and differ only in
                // status_update and in the request code that routes the response.
                approveParams.put("status_update", "APPROVED");
                approveParams.put("action", "category");
                approveParams.put("selected_val", selectedIdsForAction);
                new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/common_request/all_update_status", approveParams, this, APPROVE_STATUS);
                break;

            case R.id.btnUnApproveAll:
                showProgressLayout();
                Map<String, String> unapproveParams = new HashMap<>();
                unapproveParams.put("status_update", "UNAPPROVED");
                unapproveParams.put("action", "category");
                unapproveParams.put("selected_val", selectedIdsForAction);
                new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/salon/admin/common_request/all_update_status", unapproveParams, this, UNAPPROVE_STATUS);
                break;

            case R.id.btnDeleteAll:
                // -1 makes the DELETE_CATEGORY response reload page 1 instead of removing one row,
                // since several rows may be gone.
                deletedItemPosition = -1;
                deleteCategoryRequest(selectedIdsForAction);
                break;
        }
    }
}
