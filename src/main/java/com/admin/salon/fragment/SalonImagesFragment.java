/*
 * Shows the logged-in user's salon images in a three-column grid. initialize sets up the dashboard
 * toolbar, binds the grid to an empty list and then posts a request with the session's user id.
 * onSuccess parses the returned array and either rebinds the grid or shows a no-data layout. Back
 * navigation hands control to the dashboard by re-enabling its drawer and selecting its item 2,
 * and this fragment also acts as the adapter's item listener.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.SaloneImageListAdapter;
import com.admin.salon.bean.SalonImageBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalonImagesFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks, SaloneImageListAdapter.ItemListener {

    private DashBoardActivity activity;
    private View view;

    /**
     * Tag sent with the images request and matched in onSuccess. It must equal the case label
     * there.
     */
    private final String GET_IMAGES_LIST = "get_images_list";

    private SaloneImageListAdapter adapter;
    private ArrayList<SalonImageBean> arrayList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;
    private RelativeLayout layoutNoDataFound;

    /**
     * Attaches an empty argument bundle, since this screen takes no parameters.
     */
    public static SalonImagesFragment newInstance() {
        SalonImagesFragment fragment = new SalonImagesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_salon_images, container, false);
        initialize();
        return view;
    }

    /**
     * The grid is attached to the current, initially empty list right away. The images request
     * follows, and a successful response replaces the list.
     */
    private void initialize() {
        setToolbar();
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        initializeRecyclerView();
        getImagesData();
    }

    /**
     * Shows the progress overlay before posting, which also assigns layoutProgressBar for
     * hideProgressLayout. The user id comes from the session's "User_id" entry.
     */
    private void getImagesData(){
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, GET_IMAGES_LIST);
    }

    /**
     * Requires the host to be a DashBoardActivity that also implements DrawerLocker, since both
     * casts would throw otherwise. It hides the dashboard divider and bottom bar, installs this
     * layout's toolbar with the custom title view, keeps the user and add icons invisible and
     * locks the drawer until backPressed unlocks it.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.divider.setVisibility(View.GONE);
            activity.bottomBar.setVisibility(View.GONE);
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
            btnAddNew.setVisibility(View.INVISIBLE);
            btnAddNew.setOnClickListener(v -> {

            });
            btnUser.setOnClickListener(view -> {
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Salon Images");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Swaps the given fragment into fragment_container. A null argument returns false and commits
     * no transaction.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Called once with the empty list and again after a non-empty response. Each call builds a new
     * adapter over the current arrayList, re-registers this fragment as its listener and resets a
     * fixed-size three-column grid layout.
     */
    private void initializeRecyclerView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new SaloneImageListAdapter(getActivity(), arrayList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * Does not pop or remove this fragment itself. It asks the dashboard to re-enable the drawer,
     * select item 2 and mark bottom-bar item 2 active, and it does nothing when no activity was
     * captured.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Looks up and stores the overlay. hideProgressLayout uses the stored field, so it relies on
     * this method having run first, which getImagesData ensures before any response can arrive.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String requestName) {
        hideProgressLayout();
        switch (requestName) {
            case GET_IMAGES_LIST:
                // Parses the "user_data" array of the response, not "data", into image entries,
                // using the same date pattern as the report screen.
                arrayList = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create().fromJson(jsonObject.getAsJsonArray("user_data"), new TypeToken<List<SalonImageBean>>() {
                }.getType());
                // A non-empty list is rebound through a new adapter. An empty one hides the grid
                // and shows the no-data layout, and the grid is not made visible again here.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the overlay, and shows a toast only for a non-empty message.
     */
    @Override
    public void onError(boolean isRequestFailed, String requestName, String message) {
        hideProgressLayout();
        if (!message.isEmpty())
            Utility.showToast(getActivity(), message);
    }

    @Override
    public void itemDeleteClicked(SalonImageBean imageBean) {

    }
}
