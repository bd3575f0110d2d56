/*
 * Shows a checkout screen that loads the session user's cart, lists its items and sums price times
 * quantity into a subtotal label. It also lets the user apply or clear a promo code, go to
 * payment, or leave. initialize wires the views and starts the cart request, while the recycler
 * view and its adapter are created in onSuccess only once a non-empty list arrives. Both requests
 * report back through onSuccess and onError, told apart by tag.
 */
package com.admin.salon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.PaymentActivity;
import com.admin.salon.adapter.PaymentCheckoutItemListAdapter;
import com.admin.salon.bean.CartBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentCheckoutFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks {
    private final String GET_CART_LIST = "get_cart_list";
    private View view;
    private PaymentCheckoutItemListAdapter adapter;
    private RecyclerView recyclerViewPaymentCheckout;
    private RelativeLayout layoutProgressBar;
    private Button btnApplyRedeem, btnPay, btnBackScreen;
    private TextView lblAmt, lblTaxAmt, lblDiscountAmt, lblTotalAmount;
    private EditText txtPromoCode;
    /**
     * Replaced by the parsed list on each cart response, so the adapter is built after that
     * assignment to see the new list.
     */
    private ArrayList<CartBean> arrayList = new ArrayList<>();
    /**
     * Currency prefix put before the zero discount when a promo code is removed.
     */
    private String amountType = "";
    /**
     * Starts at zero and is added to for every row of each cart response.
     */
    private BigDecimal subTotal = BigDecimal.ZERO;

    public static PaymentCheckoutFragment newInstance() {
        PaymentCheckoutFragment fragment = new PaymentCheckoutFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_checkout, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        DashBoardActivity activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View actionBarView = activity.getSupportActionBar().getCustomView();
            TextView title = actionBarView.findViewById(R.id.title);

            title.setText("Payment");

            toolbar.setNavigationOnClickListener(view -> {
                AppDebugLog.print("toolbar back pressed");
                backPressed();
            });

            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void backPressed() {
        // Removes this fragment directly instead of popping the back stack.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initialize() {
        setToolbar();
        recyclerViewPaymentCheckout = view.findViewById(R.id.recyclerViewPaymentCheckout);
        txtPromoCode = view.findViewById(R.id.txtPromoCode);
        btnApplyRedeem = view.findViewById(R.id.btnApplyRedeem);
        btnBackScreen = view.findViewById(R.id.btnBackScreen);
        btnPay = view.findViewById(R.id.btnPay);

        lblAmt = view.findViewById(R.id.lblAmt);
        lblTaxAmt = view.findViewById(R.id.lblTaxAmt);
        lblDiscountAmt = view.findViewById(R.id.lblDiscountAmt);
        lblTotalAmount = view.findViewById(R.id.lblTotalAmount);

        getCartList();
        btnApplyRedeem.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnBackScreen.setOnClickListener(this);
    }

    private void getCartList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        // The user id comes from the saved session.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, GET_CART_LIST);
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    private void initializeRecyclerView() {
        recyclerViewPaymentCheckout.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PaymentCheckoutItemListAdapter(getActivity(), arrayList);
        recyclerViewPaymentCheckout.setAdapter(adapter);
    }

    private void applyCouponCode() {
        // An empty code shows a toast and sends nothing. The request's tag has no case in
        // onSuccess, so its reply only hides the progress layout.
        if (txtPromoCode.getText().length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("couponcode", txtPromoCode.getText().toString());
            new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, "apply_coupon_code");
        } else {
            Utility.showToast(getActivity(), "Please enter promo code");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyRedeem:
                // The button's label holds the promo state: on "Remove" it resets the discount
                // label, re-enables and empties the code field, and sets the label back to
                // "Redeem".
                if (btnApplyRedeem.getText().equals("Remove")) {
                    lblDiscountAmt.setText(amountType + " 0");
                    txtPromoCode.setEnabled(true);
                    txtPromoCode.setText("");
                    btnApplyRedeem.setText("Redeem");
                } else {
                    applyCouponCode();
                }
                break;
            case R.id.btnPay:
                startActivity(new Intent(getActivity(), PaymentActivity.class));
                break;
            case R.id.btnBackScreen:
                backPressed();
                break;
        }
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {
        hideProgressLayout();
        switch (tag) {
            case GET_CART_LIST:
                Type listType = new TypeToken<List<CartBean>>() {
                }.getType();

                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Dates in the cart JSON are read with this pattern.
                arrayList = gson.fromJson(response.getAsJsonArray("product_data"), listType);
                // An empty cart leaves the labels untouched and builds no adapter.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Each row adds price times quantity. For example, rows of 250×2 and 100×1
                        // add 600, and rows of 250.50×2 and 100×1 add 601.00.
                        subTotal = subTotal.add(new BigDecimal(arrayList.get(i).getProductPrice()).multiply(BigDecimal.valueOf(arrayList.get(i).getProductQuantity())));
                    }
                    // The rupee sign is put before the subtotal's string form, which keeps its
                    // scale, as in 601.00.
                    lblAmt.setText("\u20B9" + String.valueOf(subTotal));
                }
                break;
        }
    }

    @Override
    public void onError(boolean isNetError, String tag, String errorMessage) {
        hideProgressLayout();
        // An empty message shows no toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }
}
