/*
 * Loads the list of plans from the server when its view is created and shows them in a vertical
 * RecyclerView. getPlanList shows the progress overlay and posts the request. onSuccess hides the
 * overlay, parses the "user_data" array into PlanBean objects and builds the adapter with this
 * fragment as its click listener. Clicking a plan opens the checkout screen over the tab.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.UpgradePlanListAdapter;
import com.admin.salon.bean.PlanBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanTabFragment extends Fragment implements UpgradePlanListAdapter.ItemListener,
ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private RecyclerView recyclerView;
    private UpgradePlanListAdapter adapter;
    private RelativeLayout layoutProgressBar;
    /**
     * Replaced wholesale by the parsed list in onSuccess; the adapter is built from that new list,
     * not from this initial empty one.
     */
    private ArrayList<PlanBean> arrayList = new ArrayList<>();

    public UpgradePlanTabFragment() {
        // Required empty public constructor
    }

    public static UpgradePlanTabFragment newInstance() {
        return new UpgradePlanTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upgrade_plan_tab, container, false);
        initialize();

        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        getPlanList();
    }

    private void getPlanList() {
        showProgressLayout();
        // Passes no parameters; the reply returns through onSuccess or onError, and since this is
        // the only request, onSuccess ignores the tag.
        new ApiRequestResponse().postRequest(
                getActivity(), "https://api.example/salon/admin/", null, this, "plan_list");
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {
        hideProgressLayout();
        // Gson needs the TypeToken to keep the PlanBean element type, which erasure would drop
        // from a plain List class.
        arrayList = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create()
                .fromJson(response.getAsJsonArray("user_data"),
                        new TypeToken<List<PlanBean>>() {
                        }.getType());
        AppDebugLog.print("arrayList size : " + arrayList.size());
        // The recycler is set up only after data arrives, so the list stays empty until the first
        // successful reply.
        initializeRecyclerView();
    }

    @Override
    public void onError(boolean errorResponse, String tag, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    private void initializeRecyclerView() {
        // Each reply creates a new layout manager and adapter rather than updating the old ones.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UpgradePlanListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getClicked(PlanBean item) {
        // Checkout is added on top, in the activity's container, and put on the back stack so back
        // returns to this tab; the chosen plan is not passed along.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, PaymentCheckoutFragment.newInstance()).addToBackStack(null).commit();
    }

    private void showProgressLayout() {
        // The overlay is looked up here rather than in initialize, so hideProgressLayout relies on
        // this having run first; getPlanList keeps that order.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
