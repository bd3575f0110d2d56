/*
 * Shows a paged list of product inquiries, loading further pages on scroll, and lets each inquiry
 * be deleted. initialize binds the views, creates the adapter over arrayList and requests page 1.
 * The adapter's load-more callback advances page, appends a loader row and requests the next page
 * while fewer rows than the server total are held. onSuccess merges each page into arrayList in
 * place of the loader row and stops further loading on an empty page, while onError rolls back a
 * failed later page. A delete asks for confirmation, posts the item id, and removes the remembered
 * row once the server answers.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.ProductsInquiryListAdapter;
import com.admin.salon.bean.ProductsInquiryBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.SessionManager;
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

public class ProductInquiryListFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ProductsInquiryListAdapter.ItemListener {

    /**
     * Both tags route the shared callbacks to the list or the delete handler.
     */
    private final String GET_PRODUCT_INQUIRY_LIST = "GET_PRODUCT_INQUIRY_LIST";
    private final String DELETE_PRODUCT_INQUIRY = "DELETE_PRODUCT_INQUIRY";

    private SessionManager session;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private View view;
    private ImageView btnBack;
    private TextView lblTitle;

    /**
     * Passed to the adapter in initializeRecyclerView; this class mutates it and then calls the
     * adapter's notify methods.
     */
    private ArrayList<ProductsInquiryBean> arrayList = new ArrayList<>();
    private ProductsInquiryListAdapter adapter;
    /**
     * page is the last page requested, starting at 1; deleteItemPosition holds the row picked for
     * deletion until the server replies; totalCount comes from total_data_count and caps
     * load-more.
     */
    private int page = 1, deleteItemPosition, totalCount = 0;

    /**
     * Both parameters are ignored and the arguments bundle is left empty.
     */
    public static ProductInquiryListFragment newInstance(String param1, String param2) {
        ProductInquiryListFragment fragment = new ProductInquiryListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_inquiry_list, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        btnBack = view.findViewById(R.id.btnBack);
        lblTitle = view.findViewById(R.id.lblTitle);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        lblTitle.setText("Products Inquiry");
        // Back closes the whole host activity rather than popping this fragment.
        btnBack.setOnClickListener(v -> getActivity().finish());

        // The adapter has to exist before getList, because onSuccess notifies it.
        initializeRecyclerView();
        getList();
    }

    private void getList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("page_number", String.valueOf(page));
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/product/get_product_inquiry_list", params, this, GET_PRODUCT_INQUIRY_LIST);
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestCode) {
        hideProgressLayout();
        switch (requestCode) {
            case GET_PRODUCT_INQUIRY_LIST:
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Pattern Gson uses to parse any Date fields of ProductsInquiryBean.
                gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a");
                Gson gson = gsonBuilder.create();
                // When the key is absent, the previous total is kept.
                if (response.has("total_data_count"))
                    totalCount = response.get("total_data_count").getAsInt();
                Type listType = new TypeToken<List<ProductsInquiryBean>>(){}.getType();
                List<ProductsInquiryBean> pageItems = gson.fromJson(response.getAsJsonArray("data"), listType);
                if (page == 1)
                    arrayList.clear();
                // the last item is the loading placeholder added by loadMore
                if (pageItems.size() > 0 && arrayList.size() > 0) {
                    // Example: 10 rows plus the loader give 11, the loader is dropped, and a new
                    // page of 10 makes 20. On page 1 the list was just cleared, so this branch is
                    // skipped.
                    arrayList.remove(arrayList.size() - 1);
                    arrayList.addAll(pageItems);
                    adapter.notifyDataChanged();
                }
                // Fills the list on page 1, or whenever it was empty; a page 1 with no items
                // leaves it empty.
                if (arrayList.size() == 0) {
                    arrayList.addAll(pageItems);
                    adapter.notifyDataChanged();
                    AppDebugLog.print("list size : " + arrayList.size());
                }
                // An empty later page ends paging: 10 rows plus the loader drop back to 10 and the
                // adapter stops asking for more.
                if (pageItems.size() == 0 && arrayList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    arrayList.remove(arrayList.size() - 1);
                    adapter.notifyDataChanged();
                }
                // The empty-state view is updated only after the first page.
                if (page == 1)
                    setVisibilityNoRecordsFound();

                break;
            case DELETE_PRODUCT_INQUIRY:
                // Shows the server's errormessage text as the result message.
                Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                // Removes the row whose position was stored in itemDeleteClicked.
                arrayList.remove(deleteItemPosition);
                adapter.notifyDataSetChanged();
                // Deleting the last row hides the list and shows the empty state.
                if (arrayList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onError(boolean isRequestFailed, String requestCode, String errorMessage) {
        // Failures other than a later list page only hide the overlay.
        hideProgressLayout();
        // A failed later page drops its placeholder and steps the page back, so the next
        // load-more asks for it again.
        if (requestCode.equals(GET_PRODUCT_INQUIRY_LIST) && page > 1) {
            page = page - 1;
            arrayList.remove(arrayList.size() - 1);
            // After the removal the size equals the loader's former index, e.g. 11 rows become 10
            // and row 10 is reported removed.
            adapter.notifyItemRemoved(arrayList.size());
        }
    }

    private void initializeRecyclerView() {
        adapter = new ProductsInquiryListAdapter(getActivity(), arrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check runs in a later pass of the UI message queue rather than inside the adapter
        // callback; with 20 rows and a total of 35, another page is fetched.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount)
                loadMore();
        }));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * page is advanced before getList so the request asks for the next page, and the loader row is
     * appended so onSuccess or onError can remove it from the end.
     */
    private void loadMore() {
        page = page + 1;
        ProductsInquiryBean loaderRow = new ProductsInquiryBean();
        loaderRow.setLoader(getString(R.string.str_loading));
        arrayList.add(loaderRow);
        getList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void setVisibilityNoRecordsFound() {
        // Fallback lookup used only when the field was not bound in initialize.
        if (layoutNoDataFound == null)
            layoutNoDataFound = view.findViewById(R.id.lblNoRecords);

        if (arrayList.size() == 0)
            layoutNoDataFound.setVisibility(View.VISIBLE);
        else
            layoutNoDataFound.setVisibility(View.GONE);
    }

    @Override
    public void itemDeleteClicked(ProductsInquiryBean objItem, int itemPosition) {
        // The position is saved now and used when the delete response arrives; choosing "No"
        // passes a null listener, so nothing is sent.
        deleteItemPosition = itemPosition;
        Utility.showConfirmationAlert(getActivity(), "Remove Inquiry", "Are sure want to remove this Inquiry?"
                , "Yes", "No",
                (dialog, which) -> deleteItemRequest(objItem), null);
    }

    private void deleteItemRequest(ProductsInquiryBean objItem) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The inquiry is identified to the server only by the bean's id.
        params.put("selected_val", objItem.getId());
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/product/delete_product_inquiry", params, this, DELETE_PRODUCT_INQUIRY);
    }
}
