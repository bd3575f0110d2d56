/*
 * Loads the session user's ongoing appointments once, when the view is created, and lists them
 * vertically. getOnGoingData shows the overlay and posts the request. onSuccess then parses the
 * user_data array and only at that point builds the adapter and RecyclerView, or shows the no-data
 * view if the array is empty. A failed request hides the overlay and toasts any message, leaving
 * the list without an adapter.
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
import com.admin.salon.adapter.AppointmentListAdapter;
import com.admin.salon.bean.AppointmentBean;
import com.admin.salon.retrofit.ApiRequestResponse;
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

public class OnGoingTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {


    private AppointmentListAdapter adapter;
    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;
    private RelativeLayout layoutNoDataFound;
    /**
     * onSuccess reassigns this list rather than filling it in place, and the adapter is created
     * afterward from the new list.
     */
    private ArrayList<AppointmentBean> arrayList = new ArrayList<>();

    /**
     * Tag that routes the response to the parsing case in onSuccess.
     */
    private final String GET_ONGOING_SERVICE_LIST = "get_ongoing_service_list";

    public OnGoingTabFragment() {
    }

    public static OnGoingTabFragment newInstance() {
        return new OnGoingTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_on_going_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The request starts as soon as the view is inflated; the RecyclerView gets no adapter
        // until data arrives.
        getOnGoingData();
    }

    private void getOnGoingData() {

        showProgressLayout();

        Map<String, String> request = new HashMap<>();
        request.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", request, this, GET_ONGOING_SERVICE_LIST);
    }

    /**
     * Called only from onSuccess with a non-empty list, so the adapter wraps the list as parsed at
     * that moment.
     */
    private void initializeRecyclerView() {

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new AppointmentListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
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

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        hideProgressLayout();

        switch (tag) {
            case GET_ONGOING_SERVICE_LIST:
                // Date fields in the response are parsed with this pattern.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                arrayList = gson.fromJson(jsonObject.getAsJsonArray("user_data"), new TypeToken<List<AppointmentBean>>() {
                }.getType());

                // An empty array never builds the adapter; instead the list is hidden and the
                // no-data view is shown.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String errorMessage) {
        hideProgressLayout();
        // An empty message produces no toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }
}
