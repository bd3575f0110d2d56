/*
 * Fetches the signed-in user's notifications and shows them in a list, hosted by either the admin
 * or the staff dashboard. onCreateView inflates the layout and calls initialize. initialize sets
 * up the toolbar, picking the host from the session's login_user_type, then finds the list and
 * status views and posts the request. The reply comes back through onSuccess or onError, tagged
 * NOTIFICATION_LIST, and toggles between the list and the no-data layout. The toolbar arrow and
 * the back key both hand control to the host's bottom bar.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.adapter.NotificationListAdapter;
import com.admin.salon.bean.NotificationBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback, so every reply for this screen arrives through onSuccess or
 * onError below.
 */
public class NotificationFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * setToolbar assigns at most one of these two hosts. backPressed checks them in this order to
     * decide which bottom bar to drive.
     */
    private DashBoardActivity activity;
    private DashBoardStaffActivity staffActivity;
    private View view;
    private RecyclerView recyclerView;
    private NotificationListAdapter adapter;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private SessionManager session;

    /**
     * Tag passed with the request and matched in onSuccess's switch; a reply carrying any other
     * tag falls through without touching the views.
     */
    private final String NOTIFICATION_LIST = "notification_list";
    /**
     * onSuccess replaces this list with the parsed result, so each load builds a new adapter
     * rather than notifying the old one.
     */
    private ArrayList<NotificationBean> arrayList = new ArrayList<>();

    public NotificationFragment() {
        // Required empty public constructor
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        initialize();
        return view;
    }

    /**
     * The session is created here, and getNotificationList reads it, so this must run before the
     * request. The value "admin" casts the host to DashBoardActivity; any other value casts it to
     * DashBoardStaffActivity.
     */
    private void setToolbar() {
        session = new SessionManager(getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (session.getUserData("login_user_type").equalsIgnoreCase("admin")) {
            activity = (DashBoardActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                // With DISPLAY_SHOW_CUSTOM as the only display option, the default title is
                // hidden, so the title text must be set on the custom layout's own view.
                activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);


                View customView = activity.getSupportActionBar().getCustomView();
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUser = customView.findViewById(R.id.btnUser);
                ImageView btnAdd = customView.findViewById(R.id.btnAddNew);

                btnAdd.setVisibility(View.GONE);
                // When the host's session is logged in, opens the profile for the stored User_id;
                // otherwise asks the host to show its login dialog.
                btnUser.setOnClickListener(v -> {

                    if (activity.session.isLoggedIn()) {
                        loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                    } else {
                        activity.showLoginDialog();

                    }
                });

                toolbar.setNavigationOnClickListener(v -> backPressed());
                title.setText("Notification");
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        } else {
            staffActivity = (DashBoardStaffActivity) getActivity();
            if (staffActivity != null) {
                staffActivity.setSupportActionBar(toolbar);
                staffActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                staffActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                staffActivity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);


                View customView = staffActivity.getSupportActionBar().getCustomView();
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUser = customView.findViewById(R.id.btnUser);
                ImageView btnAdd = customView.findViewById(R.id.btnAddNew);

                btnAdd.setVisibility(View.GONE);
                // Unlike the admin branch, the staff branch forces the profile button visible.
                btnUser.setVisibility(View.VISIBLE);
                btnUser.setOnClickListener(v -> {

                    if (staffActivity.session.isLoggedIn()) {
                        loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                    } else {
                        staffActivity.showLoginDialog();

                    }
                });
                toolbar.setNavigationOnClickListener(v -> backPressed());
                title.setText("Notification");
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * Switches to tab 2, the dashboard, of whichever host setToolbar assigned.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        } else if (staffActivity != null) {
            staffActivity.onItemSelect(2);
            staffActivity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Replaces the content of fragment_container without adding to the back stack. A null fragment
     * makes no transaction and returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }


    /**
     * setToolbar must run first because it creates the session that getNotificationList uses for
     * the request parameters.
     */
    private void initialize() {
        setToolbar();
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        getNotificationList();
    }

    /**
     * The progress layout is shown before posting and is hidden again in both onSuccess and
     * onError.
     */
    private void getNotificationList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The server receives the user's id and login type as form fields, so the list it returns
        // is specific to this user and role.
        params.put("user_id", session.getUserData("User_id"));
        params.put("user_type", session.getUserData("login_user_type"));

        new ApiRequestResponse().postRequest(getActivity(),
                "https://salon-api.example/salon/admin/dashboard/get_notification_list", params,
                NotificationFragment.this, NOTIFICATION_LIST);
    }

    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotificationListAdapter(getActivity(), arrayList);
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
    public void onSuccess(JsonObject object, String type) {
        // Hidden before the type switch, so the spinner clears for any tag.
        hideProgressLayout();
        switch (type) {
            case NOTIFICATION_LIST:
                // Date fields in each NotificationBean are parsed with this pattern: month
                // abbreviation, day, year, then 12-hour time with an AM/PM marker.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                JsonArray dataArray = object.getAsJsonArray("data");
                Type resultType = new TypeToken<List<NotificationBean>>() {
                }.getType();
                arrayList = gson.fromJson(dataArray, resultType);
                // A non-empty result gets a new adapter and the list is shown. An empty array
                // hides the list and shows the no-data layout instead.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutNoDataFound.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String type, String message) {
        hideProgressLayout();
        // An empty message skips the toast, but the progress layout is still hidden so the screen
        // does not stay in its loading state.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }
}
