/*
 * Lists the services from a customer's profile data, passed in as a JSON string. newInstance
 * stores the string under "response". When the view is created, initialize parses it, finds the
 * views and calls getCustomerServicesData, which turns the "services" array into
 * CustomerServiceTabBean objects. A non-empty list goes to a RecyclerView through
 * CustomerServiceTabListAdapter; an empty one hides the list and shows the no-data layout. All of
 * this runs synchronously from the arguments, with no network call.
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
import com.admin.salon.adapter.CustomerServiceTabListAdapter;
import com.admin.salon.bean.CustomerServiceTabBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceTabFragment extends Fragment {

    private View view;
    private CustomerServiceTabListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    private String responseData = "";
    private JsonObject jsonObject = null;
    /**
     * Replaced wholesale by the Gson result in getCustomerServicesData, so the adapter receives
     * that parsed list.
     */
    private ArrayList<CustomerServiceTabBean> arrayList = new ArrayList<>();

    public static CustomerServiceTabFragment newInstance(String data) {
        CustomerServiceTabFragment fragment = new CustomerServiceTabFragment();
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
        view = inflater.inflate(R.layout.fragment_customer_service_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("response")) {
            responseData = bundle.getString("response");
        }
        JsonParser jsonParser = new JsonParser();
        // The argument must parse as a JSON object that contains a "services" array.
        jsonObject = jsonParser.parse(responseData).getAsJsonObject();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        getCustomerServicesData();
    }

    private void getCustomerServicesData() {
        showProgressLayout();
        // Date fields in the beans are read with this pattern: abbreviated month, day, year, then
        // 12-hour time with an AM/PM marker.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // The anonymous TypeToken subclass keeps the generic List<CustomerServiceTabBean> type,
        // which Gson needs in order to build beans rather than plain maps.
        arrayList = gson.fromJson(jsonObject.getAsJsonArray("services"), new TypeToken<List<CustomerServiceTabBean>>() {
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
        adapter = new CustomerServiceTabListAdapter(getActivity(), arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Item changes are not expected to change the list view's own size, so RecyclerView can
        // skip a relayout of the whole view on adapter updates.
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
