/*
 * Shows one product's photo, name, price and description, fetched from the server by id.
 * onCreateView inflates the layout and calls initialize, which sets up the host activity's
 * toolbar, reads the id and origin flag from the arguments, binds the views and posts the details
 * request. onSuccess fills those views from the first element of the response's data array,
 * matched by request tag. The progress overlay is shown before the request and hidden in both
 * callbacks. The back arrow either returns the dashboard to item 2 or removes this fragment,
 * depending on the flag passed to newInstance.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tag sent with the request and matched in onSuccess to pick the handler.
     */
    private final String GET_PRODUCT_DETAILS = "get_product_details";
    public SessionManager session;
    private View view;
    private RelativeLayout layoutProgressBar;
    /**
     * Stays empty when the arguments carry no id, and the request is then sent with an empty id.
     */
    private String productId = "";
    /**
     * Selects which branch backPressed takes.
     */
    private boolean isFromDashboard = false;
    /**
     * Assigned in setToolbar by casting getActivity, so this fragment expects to be hosted by
     * DashBoardActivity.
     */
    private DashBoardActivity activity;
    private ImageView imgProduct;
    private TextView tvProductName, tvProductPrice, tvProductDescription;
    /**
     * Used by Picasso both while the photo loads and when loading fails.
     */
    private int placeHolder = R.drawable.ic_place_holder;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values under the keys "productid" and "isFromDashboard", which initialize reads
     * back from getArguments.
     */
    public static ProductDetailFragment newInstance(String productId, boolean isFromDashboard) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("productid", productId);
        args.putSerializable("isFromDashboard", isFromDashboard);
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
        view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        // setToolbar runs first because it assigns activity, which the SessionManager on the next
        // line is built with.
        setToolbar();
        session = new SessionManager(activity);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is read only when the id key is present; otherwise both fields keep their
            // defaults.
            if (bundle.getString("productid") != null) {
                productId = bundle.getString("productid");
                isFromDashboard = bundle.getBoolean("isFromDashboard");
            }
        }

        imgProduct = view.findViewById(R.id.imgProduct);
        tvProductName = view.findViewById(R.id.tvProductName);
        tvProductPrice = view.findViewById(R.id.tvProductPrice);
        tvProductDescription = view.findViewById(R.id.tvProductDescription);

        // The views are bound before the request because onSuccess writes into them.
        getProductDetailsRequest();

    }


    private void getProductDetailsRequest() {
        // showProgressLayout also looks up the overlay view, so it has to run before
        // hideProgressLayout can be called from a callback.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("id", productId);
        new ApiRequestResponse().postRequest(getActivity(),
                "https://api.example/salon/admin/product/get_product_details", params, this, GET_PRODUCT_DETAILS);
    }

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // When there is no host activity, the toolbar setup and the drawer lock are skipped.
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customNav = activity.getSupportActionBar().getCustomView();
            TextView title =  customNav.findViewById(R.id.title);
            ImageView btnUser =  customNav.findViewById(R.id.btnUser);
            ImageView btnAddNew =  customNav.findViewById(R.id.btnAddNew);
            // The title text is set further down but remains invisible.
            title.setVisibility(View.INVISIBLE);
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.GONE);
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Product Details");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }

    }

    /**
     * From the dashboard it re-enables the drawer and selects item 2 in both the activity and its
     * bottom bar; otherwise it removes this fragment in a new transaction.
     */
    private void backPressed() {
        if (isFromDashboard) {
            if (activity != null) {
                activity.setDrawerEnabled(true);
                activity.onItemSelect(2);
                activity.bottomBar.setActiveItem(2);
            }
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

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

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case GET_PRODUCT_DETAILS:
                // Uses only the first element of the data array; an empty array or a missing key
                // throws before any view is filled.
                JsonObject object = response.get("data").getAsJsonArray().get(0).getAsJsonObject();
                Picasso.get().load(object.get("product_photo_url").getAsString()).placeholder(placeHolder).error(placeHolder).into(imgProduct);
                tvProductName.setText(object.get("product_name").getAsString());
                // Prefixes the rupee sign to the raw price string, so "250" is shown as "₹250".
                tvProductPrice.setText("\u20B9" + object.get("product_price").getAsString());
                tvProductDescription.setText(object.get("product_discription").getAsString());
                break;
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String requestTag, String errorMessage) {
        hideProgressLayout();
        // An empty message shows no toast, but the overlay is still hidden.
        if (!errorMessage.isEmpty())
            Utility.showToast(getActivity(), errorMessage);
    }
}
