/*
 * Lists the transactions from a customer's profile data, passed in as a JSON string. newInstance
 * stores the string under "response". When the view is created, initialize parses it, finds the
 * views and calls getCustomerTransactionData, which turns the "transaction" array into
 * CustomerTransactionTabBean objects. A non-empty list is shown in a RecyclerView through
 * CustomerTransactionTabListAdapter; an empty one hides the list and shows the no-data layout
 * instead. Nothing is fetched here: all data comes synchronously from the arguments.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.CustomerTransactionTabListAdapter;
import com.admin.salon.bean.CustomerTransactionTabBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CustomerTransactionTabFragment extends Fragment {

    private View view;
    private CustomerTransactionTabListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    private String responseData = "";
    private JsonObject jsonObject = null;
    /**
     * Overwritten by the Gson result in getCustomerTransactionData, and that parsed list is what
     * the adapter receives.
     */
    private ArrayList<CustomerTransactionTabBean> arrayList = new ArrayList<>();

    public static CustomerTransactionTabFragment newInstance(String data) {
        CustomerTransactionTabFragment fragment = new CustomerTransactionTabFragment();
        Bundle args = new Bundle();
        args.putString("response", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_transaction_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("response")) {
            responseData = bundle.getString("response");
        }
        JsonParser jsonParser = new JsonParser();
        // The argument must parse as a JSON object that holds a "transaction" array.
        jsonObject = jsonParser.parse(responseData).getAsJsonObject();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        getCustomerTransactionData();
    }

    private void getCustomerTransactionData() {
        showProgressLayout();
        // Any Date fields in the beans are read with this pattern: abbreviated month, day, year,
        // then 12-hour time with an AM/PM marker.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Gson needs the generic List<CustomerTransactionTabBean> type, kept by this anonymous
        // TypeToken subclass, to produce beans rather than plain maps.
        arrayList = gson.fromJson(jsonObject.getAsJsonArray("transaction"), new TypeToken<List<CustomerTransactionTabBean>>() {
        }.getType());
        if (arrayList.size() > 0) {
            initializeRecyclerView();
        } else {
            recyclerView.setVisibility(View.GONE);
            layoutNoDataFound.setVisibility(View.VISIBLE);
        }
        hideProgressLayout();
    }

    private void initializeRecyclerView() {
        adapter = new CustomerTransactionTabListAdapter(getActivity(), arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Declares that adapter changes do not alter the list view's own size, which lets
        // RecyclerView avoid relaying out the whole view on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
