/*
 * Lists the service history of the signed-in user. When the view is created it finds its views and
 * posts the session's user id to the admin endpoint with a progress overlay shown. A successful
 * reply is parsed from its user_data array into appointment rows. If there are rows, a new adapter
 * is attached to the list; if there are none, the list is hidden and the no-data layout is shown.
 * Errors hide the overlay and show a toast when there is a message.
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

public class HistoryTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private RecyclerView recyclerView;

    /**
     * Request tag matched in onSuccess; as a final field set from a literal it can serve as a case
     * label.
     */
    private final String GET_USED_SERVICE_LIST = "get_used_service_list";

    private AppointmentListAdapter adapter;
    private ArrayList<AppointmentBean> arrayList = new ArrayList<>();

    public HistoryTabFragment() {
    }

    public static HistoryTabFragment newInstance() {
        HistoryTabFragment fragment = new HistoryTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_history_tab, container, false);

        initialize();

        return view;
    }

    private void initialize() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        // A new request runs each time the view is created, for example when the tab's view is
        // rebuilt.
        getHistoryData();
    }

    private void getHistoryData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The user id comes from the session, not from fragment arguments.
        params.put("user_id",ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(getActivity(), "https://salon-api.example/salon/admin/", params, this, GET_USED_SERVICE_LIST);

    }


    private void initializeRecyclerView(){
        adapter = new AppointmentListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void showProgressLayout() {
        // Looks the layout up again even though initialize already found it, so it also works if
        // called before initialize.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {

        hideProgressLayout();

        switch (tag) {

            case GET_USED_SERVICE_LIST:

                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Rows are read from the top-level user_data array, with dates parsed in the month
                // name, day, year and 12-hour time pattern.
                arrayList = gson.fromJson(response.getAsJsonArray("user_data"), new TypeToken<List<AppointmentBean>>() {
                }.getType());

                // The non-empty branch does not reset the list or placeholder visibility; this is
                // fine because each onCreateView inflates a fresh layout.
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
    public void onError(boolean isNetworkError, String tag, String message) {

        hideProgressLayout();

        // An empty message skips the toast; the message is expected to be non-null.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }
}
