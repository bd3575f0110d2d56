/*
 * Shows the current plan for the user id stored in the session as a one-row list. When the view is
 * created, initialize finds the list and empty-state views and posts that user id;
 * ApiRequestResponse then calls back onSuccess or onError on this fragment. A success either puts
 * the server's error message in the empty-state label or turns the user_data object into a
 * PlanBean, which the RecyclerView shows through CurrentPlanListAdapter. The progress overlay is
 * looked up in showProgressLayout, so hideProgressLayout works only after a request has started.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.CurrentPlanListAdapter;
import com.admin.salon.bean.PlanBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrentPlanTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, CurrentPlanListAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    private CurrentPlanListAdapter adapter;
    private RelativeLayout layoutProgressBar, layoutNoRecords;
    private TextView lblNoRecords;
    /**
     * Backing list handed to the adapter; onSuccess appends the parsed plan, and onError reads its
     * size to decide whether to show the empty state.
     */
    private ArrayList<PlanBean> arrayList = new ArrayList<>();

    public static CurrentPlanTabFragment newInstance() {
        return new CurrentPlanTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current_plan_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // The label starts with the HTML-styled default text; onSuccess may later replace it with
        // the server's plain error message.
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);
        getCurrentPlan();
    }

    private void getCurrentPlan() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        // The response arrives later through onSuccess or onError; the request tag is passed back,
        // but neither callback here checks it.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, "current_plan");
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        // an array in "user_data" means no current plan
        if (response.get("user_data") instanceof JsonArray) {
            Utility.showToast(getActivity(), response.get("errormessage").getAsString());
            layoutNoRecords.setVisibility(View.VISIBLE);
            lblNoRecords.setText(response.get("errormessage").getAsString());
        } else {
            // Date fields of PlanBean are read with this pattern: abbreviated month, two-digit
            // day, four-digit year, then 12-hour time with an AM/PM marker.
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            PlanBean bean = gson.fromJson(response.getAsJsonObject("user_data"), PlanBean.class);
            arrayList.add(bean);
            AppDebugLog.print("arrayList size : " + arrayList.size());
            initializeRecyclerView();
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMsg) {
        hideProgressLayout();
        if (!errorMsg.isEmpty()) {
            Utility.showToast(getActivity(), errorMsg);
        }
        // A failure after a plan was already shown leaves that list in place; the empty state
        // appears only while nothing has loaded.
        if (arrayList.size() == 0)
            layoutNoRecords.setVisibility(View.VISIBLE);
    }

    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CurrentPlanListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getClicked(PlanBean item) {

    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
