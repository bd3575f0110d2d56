/*
 * Builds the salon opening-hours screen. A fixed list of days is read from a bundled asset and
 * shown as a horizontal strip, while per-day slot records are fetched from the server and shown in
 * a vertical list. Tapping a day shows or hides the server record at the same index. The submit
 * button gathers the ids and start and end times of the shown records. The layout must be inflated
 * before initialize runs, and the tapped day's position is the only link between the two lists.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.TimeSlotAdapter;
import com.admin.salon.adapter.TimeSlotItemAdapter;
import com.admin.salon.bean.DaySlotBean;
import com.admin.salon.bean.DaySlotItemBean;
import com.admin.salon.bean.TimeSlotDays;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSlotFragment extends BaseFragment implements TimeSlotAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {
    /**
     * Request tags passed with each API call; onSuccess switches on them to tell which reply
     * arrived.
     */
    private final String GET_DAYS = "GET_DAYS", UPDATE_TIME_SLOTS = "UPDATE_TIME_SLOTS";
    private DashBoardActivity activity;
    private View view;
    private TimeSlotAdapter adapter;
    private TimeSlotItemAdapter itemAdapter;
    private ArrayList<DaySlotBean> arrayList = new ArrayList<>();
    private RecyclerView recyclerViewDaySlot, recyclerViewItem;
    private RelativeLayout layoutProgressBar;
    /**
     * itemArrayList holds the server records and is replaced as a whole on each GET_DAYS reply,
     * not filled in place; displayItemArrayList is only ever cleared.
     */
    private ArrayList<DaySlotItemBean> itemArrayList = new ArrayList<>(), displayItemArrayList = new ArrayList<>();
    ArrayList<String> arrDay = new ArrayList<String>();
    private Button btnSubmit;
    /**
     * Comma-joined ids of the shown records, built on submit.
     */
    String selectedDaysForUpload = "";

    public TimeSlotFragment() {
    }

    public static TimeSlotFragment newInstance() {
        TimeSlotFragment fragment = new TimeSlotFragment();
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
        // Kept in a field because initialize and setToolbar look up child views from it.
        view = inflater.inflate(R.layout.fragment_time_slot, container, false);

        initialize();

        return view;
    }

    private void initialize() {
        // Must run first: it assigns activity, which the asset load below uses as its context.
        setToolbar();

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        recyclerViewDaySlot = view.findViewById(R.id.recyclerViewDaySlot);
        recyclerViewItem = view.findViewById(R.id.recyclerViewItem);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);

        JsonObject data = new JsonParser().parse(
                Utility.loadJSONFromAsset(activity, "DaySlotData.json")).getAsJsonObject();
        // The date pattern applies to any Date fields in the beans; the day list comes from the
        // asset's "data" array.
        arrayList = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create()
                .fromJson(data.getAsJsonArray("data"), new TypeToken<List<DaySlotBean>>() {}.getType());
        AppDebugLog.print("arrayList : " + arrayList.size());

        // Shows the progress overlay, which stays up until onSuccess or onError hides it.
        getStartEndDaysRequest();
        // With an empty asset list the day strip gets no adapter, so no day can be tapped.
        if (arrayList.size() > 0) {
            initializeRecyclerView();
        }
    }

    private void getStartEndDaysRequest() {
        showProgressLayout();
        Map<String, String> mapParam = new HashMap<>();
        // Sends an empty parameter map; the reply comes back through onSuccess or onError tagged
        // GET_DAYS.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/booking_slots/get_days", mapParam, this, GET_DAYS);
    }

    private void initializeRecyclerView() {
        adapter = new TimeSlotAdapter(getActivity(), arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerViewDaySlot.setHasFixedSize(true);
        recyclerViewDaySlot.setLayoutManager(layoutManager);
        recyclerViewDaySlot.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDaySlot.setAdapter(adapter);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
    }

    private void initializeRecyclerViewItem(TimeSlotDays item) {
        // A new adapter is built on each call around the current itemArrayList, since each reply
        // swaps in a new list object that an older adapter would not see; the TimeSlotDays passed
        // in is a fresh empty instance.
        itemAdapter = new TimeSlotItemAdapter(getActivity(), itemArrayList, item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerViewItem.setHasFixedSize(false);
        recyclerViewItem.setLayoutManager(layoutManager);
        recyclerViewItem.setItemAnimator(new DefaultItemAnimator());
        recyclerViewItem.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    private void setToolbar() {
        // The host must be a DashBoardActivity, or this cast throws ClassCastException.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // If there is no host activity, the toolbar stays unset and activity stays null, so
        // backPressed later does nothing.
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

            // Both toolbar buttons are hidden, but listeners are still attached below.
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.INVISIBLE);

            // set listener to button
            btnAddNew.setOnClickListener(v -> {
            });

            // Opens the profile of the session's user, replacing this fragment in
            // fragment_container.
            btnUser.setOnClickListener(v -> loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id"))));
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Salon Timing");

            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Returns false and does nothing for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press.
        backPressed();
        return true;
    }

    /**
     * Unlocks the drawer that setToolbar locked and returns to item 2 in both the activity and its
     * bottom bar.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void itemClicked(DaySlotBean daySlotBean, int position) {
        // The tapped position in the day list is used directly as an index into the server item
        // list, so both lists must have the same order. A day with no server item (the reply has
        // not come yet, or it holds fewer days) has no row to show.
        if (position >= itemArrayList.size()) {
            return;
        }
        DaySlotItemBean itemBean = itemArrayList.get(position);
        // Records which day index this record belongs to.
        itemBean.setPosition(position);
        // A selected day shows its record and a deselected day hides it, so the record mirrors the
        // day's selection state.
        if(daySlotBean.getIsSelected()) {
            itemBean.setHidden(false);
        } else {
            itemBean.setHidden(true);
        }
        itemAdapter.notifyDataSetChanged();
        // The button is visible only while at least one record is shown. For example, selecting
        // and then deselecting day 0 hides its record, the loop finds none visible, and the button
        // stays gone.
        btnSubmit.setVisibility(View.GONE);
        for(DaySlotItemBean daySlotItemBean : itemArrayList) {
            if(!daySlotItemBean.isHidden()) {
                btnSubmit.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        hideProgressLayout();
        switch (tag) {
            case GET_DAYS:
                // Replacing the list discards any visibility flags set by earlier taps.
                itemArrayList = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create()
                        .fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<DaySlotItemBean>>() {}.getType());
                displayItemArrayList.clear();
                // Builds the item list only after the server data exists, so taps made before this
                // are ignored by the size check.
                initializeRecyclerViewItem(new TimeSlotDays());
                break;

            case UPDATE_TIME_SLOTS:
                // An update reply only hides the progress overlay.
                break;
        }
    }

    @Override
    public void onError(boolean error, String tag, String errorMsg) {
        hideProgressLayout();
        // The progress overlay is hidden on every error, and a toast appears only when there is a
        // message.
        if (!errorMsg.isEmpty()) {
            Utility.showToast(getActivity(), errorMsg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                ArrayList<String> days = new ArrayList<>();
                ArrayList<String> fromDay = new ArrayList<>();
                ArrayList<String> toDay = new ArrayList<>();
                // The three lists are parallel: index i in days, fromDay and toDay all refer to
                // the same shown record. For example, shown records with ids "3" and "5" give
                // "3,5".
                for(DaySlotItemBean daySlotItemBean : itemArrayList) {
                    if(!daySlotItemBean.isHidden()) {
                        days.add(daySlotItemBean.getId());
                        fromDay.add(daySlotItemBean.getStartTime());
                        toDay.add(daySlotItemBean.getEndTime());
                    }
                }
                selectedDaysForUpload = TextUtils.join(",", days);
                AppDebugLog.print("aaaaaaaaaaaaa : "+selectedDaysForUpload);
                AppDebugLog.print("fromDay : "+fromDay);
                AppDebugLog.print("toDay : "+toDay);
                // Nothing is sent from here; the result is only logged and stored in
                // selectedDaysForUpload.
                break;
        }
    }

    /**
     * Posts with the UPDATE_TIME_SLOTS tag, so the reply reaches the onSuccess case that only
     * hides the progress overlay.
     */
    private void updateTimeSlot(String userId) {
        showProgressLayout();
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("", userId);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", mapParam, this, UPDATE_TIME_SLOTS);
    }
}
