/*
 * Lets a salon admin view and toggle each weekday's booking time slots. On view creation it binds
 * the seven day headers and their chip groups, then posts a request tagged GET_TIME_SLOT.
 * onSuccess parses the "data" object into TimeSlotDays and fills each day's ChipGroup with one
 * chip per slot. Toggling a chip posts that slot's id with a "Yes" or "No" disable flag. Every
 * request shows the progress overlay, which onSuccess or onError hides. Tapping a day header opens
 * that day's chips and closes the other six, so at most one day is expanded at a time.
 */
package com.admin.salon.fragment;

import android.content.Context;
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

import com.admin.salon.R;
import com.admin.salon.activity.TimeSlotActivity;
import com.admin.salon.adapter.TimeSlotAdapter;
import com.admin.salon.bean.DayBean;
import com.admin.salon.bean.DaySlotBean;
import com.admin.salon.bean.DaySlotItemBean;
import com.admin.salon.bean.TimeSlotDays;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSlotFragment2 extends BaseFragment implements TimeSlotAdapter.ItemListener,
        ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {

    private TimeSlotActivity activity;
    private RelativeLayout layoutProgressBar, layoutSundaySection, layoutMondaySection, layoutTuesdaySection,
            layoutWednesdaySection, layoutThursdaySection, layoutFridaySection, layoutSaturdaySection;
    private View view;
    private Button btnSubmit;
    /**
     * Tags passed with each request and handed back to onSuccess and onError, so the one shared
     * callback can tell which response arrived; onSuccess only acts on GET_TIME_SLOT.
     */
    private final String
            GET_DAYS = "GET_DAYS",
            UPDATE_TIME_SLOTS = "UPDATE_TIME_SLOTS",
            GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST",
            GET_TIME_SLOT = "GET_TIME_SLOT",
            UPDATE_TIME_SLOT = "UPDATE_TIME_SLOT";
    /**
     * Indexed by adapter position in itemClicked; an item whose hidden flag is false counts as
     * selected for the submit button and for the comma-joined upload strings.
     */
    private ArrayList<DaySlotItemBean> itemArrayList = new ArrayList<>();
    private ArrayList<String> arrDay = new ArrayList<>();
    /**
     * Rebuilt from scratch on each submit click, holding the comma-joined ids and time slots of
     * the items that are not hidden.
     */
    private String selectedDaysForUpload = "", selectedTimeSlotForUpload = "";
    private ChipGroup cgSunday, cgMonday, cgTuesday, cgWednesday, cgThursday, cgFriday, cgSaturday;

    public TimeSlotFragment2() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes no input because it loads its data from
     * the server.
     */
    public static TimeSlotFragment2 newInstance() {
        TimeSlotFragment2 fragment = new TimeSlotFragment2();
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
        view = inflater.inflate(R.layout.fragment_time_slot_2, container, false);
        // initialize must run after inflation, since every lookup in it goes through the view
        // field set just above.
        initialize();

        return view;
    }

    /**
     * Order matters: setToolbar runs first, and the progress layout must be found before
     * getDaysRequest, because the request shows it at once.
     */
    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        cgSunday = view.findViewById(R.id.cgSunday);
        cgMonday = view.findViewById(R.id.cgMonday);
        cgTuesday = view.findViewById(R.id.cgTuesday);
        cgWednesday = view.findViewById(R.id.cgWednesday);
        cgThursday = view.findViewById(R.id.cgThursday);
        cgFriday = view.findViewById(R.id.cgFriday);
        cgSaturday = view.findViewById(R.id.cgSaturday);

        // Sunday starts expanded; the other chip groups keep whatever visibility the layout gives
        // them until a header is tapped.
        cgSunday.setVisibility(View.VISIBLE);

        layoutSundaySection = view.findViewById(R.id.layoutSundaySection);
        layoutMondaySection = view.findViewById(R.id.layoutMondaySection);
        layoutTuesdaySection = view.findViewById(R.id.layoutTuesdaySection);
        layoutWednesdaySection = view.findViewById(R.id.layoutWednesdaySection);
        layoutThursdaySection = view.findViewById(R.id.layoutThursdaySection);
        layoutFridaySection = view.findViewById(R.id.layoutFridaySection);
        layoutSaturdaySection = view.findViewById(R.id.layoutSaturdaySection);

        // All seven headers and the submit button share this fragment as their listener; onClick
        // tells them apart by view id.
        layoutSundaySection.setOnClickListener(this);
        layoutMondaySection.setOnClickListener(this);
        layoutTuesdaySection.setOnClickListener(this);
        layoutWednesdaySection.setOnClickListener(this);
        layoutThursdaySection.setOnClickListener(this);
        layoutFridaySection.setOnClickListener(this);
        layoutSaturdaySection.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        getDaysRequest();
    }

    /**
     * Sends an empty parameter map; the reply comes back through onSuccess with the GET_TIME_SLOT
     * tag, which drives setChips for all seven days.
     */
    private void getDaysRequest() {
        showProgressLayout();
        Map<String, String> parameter = new HashMap<>();
        new ApiRequestResponse().postRequest(
                getActivity(), "https://api.example/salon/admin/booking_slots/get_time_slot", parameter, this,
                GET_TIME_SLOT);
    }

    private void setToolbar() {
        // The cast throws ClassCastException if the host is another activity type; a null host
        // skips all toolbar setup.
        activity = (TimeSlotActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // The custom view must be set before getCustomView is read below, or the title and
            // button lookups would find nothing.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);
            // Both toolbar buttons are hidden, so the profile click handler below only runs if the
            // button is later made visible.
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.INVISIBLE);
            btnAddNew.setOnClickListener(view -> {
            });
            btnUser.setOnClickListener(view -> {
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });
            toolbar.setNavigationOnClickListener(v -> {
                getActivity().finish();
            });

            title.setText("Salon Timing");
        }
    }

    /**
     * Swaps the given fragment into fragment_container without adding it to the back stack;
     * returns false and does nothing when passed null.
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

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void itemClicked(DaySlotBean item, int position) {
        // position indexes itemArrayList, so that list must stay in step with the adapter's list
        // or get throws IndexOutOfBoundsException.
        DaySlotItemBean daySlotItem = itemArrayList.get(position);
        daySlotItem.setPosition(position);
        // hidden is the inverse of the adapter item's selection: selecting a day shows its slot
        // entry, and deselecting hides it.
        if (item.getIsSelected()) {
            daySlotItem.setHidden(false);
        } else {
            daySlotItem.setHidden(true);
        }
        // The button is hidden first and shown again only if at least one item is not hidden. For
        // example, with three items where only the second is visible, the loop stops at the second
        // item and shows the button.
        btnSubmit.setVisibility(View.GONE);
        for (DaySlotItemBean daySlotItemBean : itemArrayList) {
            if (!daySlotItemBean.isHidden()) {
                btnSubmit.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onSuccess(JsonObject response, String tag) {
        // Runs for every tag, so the overlay shown by any request is cleared here; an
        // UPDATE_TIME_SLOT reply does nothing else.
        hideProgressLayout();
        switch (tag) {
            case GET_TIME_SLOT: {
                // The "data" object holds one list per weekday; the date format only affects any
                // Date fields in TimeSlotDays.
                TimeSlotDays timeSlotDays = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create()
                        .fromJson(response.getAsJsonObject("data"),
                                TimeSlotDays.class);

                setChips(timeSlotDays.getSunday(), cgSunday);
                setChips(timeSlotDays.getMonday(), cgMonday);
                setChips(timeSlotDays.getTuesday(), cgTuesday);
                setChips(timeSlotDays.getWednesday(), cgWednesday);
                setChips(timeSlotDays.getThursday(), cgThursday);
                setChips(timeSlotDays.getFriday(), cgFriday);
                setChips(timeSlotDays.getSaturday(), cgSaturday);

                break;
            }
        }
    }

    /**
     * Appends one chip per DayBean to the group without removing chips already there.
     */
    private void setChips(List<DayBean> dayBeans, ChipGroup chipGroup) {
        for (int i = 0; i < dayBeans.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Chip chip = (Chip) inflater.inflate(R.layout.cell_chip, chipGroup, false);
            chip.setText(dayBeans.get(i).getTimeSlot());
            // The chip id carries the time slot id sent back on toggle
            chip.setId(Integer.parseInt(dayBeans.get(i).getId()));
            // A disable value of "No", in any case, leaves the chip unchecked; any other value
            // checks it, so a checked chip stands for a disabled slot.
            if (dayBeans.get(i).getDisable().equalsIgnoreCase("No")) {
                chip.setChecked(false);
            } else {
                chip.setChecked(true);
            }
            // The listener is attached after setChecked, so setting the initial state sends no
            // request and only later toggles do. Checking sends disable "Yes" and unchecking sends
            // "No", matching the mapping above.
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    AppDebugLog.print("checked id : " + buttonView.getId());
                    updateTimeSlotRequest(String.valueOf(buttonView.getId()), "Yes");
                } else {
                    AppDebugLog.print("unchecked id : " + buttonView.getId());
                    updateTimeSlotRequest(String.valueOf(buttonView.getId()), "No");
                }
            });
            chipGroup.addView(chip);
        }
    }

    /**
     * Posts one slot's id and disable flag tagged UPDATE_TIME_SLOT. Each chip toggle starts its
     * own request, and the overlay stays until a reply reaches onSuccess or onError.
     */
    private void updateTimeSlotRequest(String id, String disable) {
        showProgressLayout();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("id", id);
        parameter.put("disable", disable);
        new ApiRequestResponse().postRequest(
                getActivity(), "https://api.example/salon/admin/booking_slots/remove_time_slot", parameter, this,
                UPDATE_TIME_SLOT);
    }

    @Override
    public void onError(boolean errorResponse, String tag, String message) {
        hideProgressLayout();
        // An empty message shows no toast; only the overlay is hidden.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    @Override
    public void onClick(View view) {
        // Each day case flips its own group between VISIBLE and GONE and sets the other six to
        // GONE, so tapping an open day closes it and leaves none expanded.
        switch (view.getId()) {
            case R.id.layoutSundaySection:
                if (cgSunday.getVisibility() == View.VISIBLE) {
                    cgSunday.setVisibility(View.GONE);
                } else {
                    cgSunday.setVisibility(View.VISIBLE);
                }
                cgMonday.setVisibility(View.GONE);
                cgTuesday.setVisibility(View.GONE);
                cgWednesday.setVisibility(View.GONE);
                cgThursday.setVisibility(View.GONE);
                cgFriday.setVisibility(View.GONE);
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutMondaySection:
                cgSunday.setVisibility(View.GONE);
                if (cgMonday.getVisibility() == View.VISIBLE) {
                    cgMonday.setVisibility(View.GONE);
                } else {
                    cgMonday.setVisibility(View.VISIBLE);
                }
                cgTuesday.setVisibility(View.GONE);
                cgWednesday.setVisibility(View.GONE);
                cgThursday.setVisibility(View.GONE);
                cgFriday.setVisibility(View.GONE);
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutTuesdaySection:
                cgSunday.setVisibility(View.GONE);
                cgMonday.setVisibility(View.GONE);
                if (cgTuesday.getVisibility() == View.VISIBLE) {
                    cgTuesday.setVisibility(View.GONE);
                } else {
                    cgTuesday.setVisibility(View.VISIBLE);
                }
                cgWednesday.setVisibility(View.GONE);
                cgThursday.setVisibility(View.GONE);
                cgFriday.setVisibility(View.GONE);
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutWednesdaySection:
                cgSunday.setVisibility(View.GONE);
                cgMonday.setVisibility(View.GONE);
                cgTuesday.setVisibility(View.GONE);
                if (cgWednesday.getVisibility() == View.VISIBLE) {
                    cgWednesday.setVisibility(View.GONE);
                } else {
                    cgWednesday.setVisibility(View.VISIBLE);
                }
                cgThursday.setVisibility(View.GONE);
                cgFriday.setVisibility(View.GONE);
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutThursdaySection:
                cgSunday.setVisibility(View.GONE);
                cgMonday.setVisibility(View.GONE);
                cgTuesday.setVisibility(View.GONE);
                cgWednesday.setVisibility(View.GONE);
                if (cgThursday.getVisibility() == View.VISIBLE) {
                    cgThursday.setVisibility(View.GONE);
                } else {
                    cgThursday.setVisibility(View.VISIBLE);
                }
                cgFriday.setVisibility(View.GONE);
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutFridaySection:
                cgSunday.setVisibility(View.GONE);
                cgMonday.setVisibility(View.GONE);
                cgTuesday.setVisibility(View.GONE);
                cgWednesday.setVisibility(View.GONE);
                cgThursday.setVisibility(View.GONE);
                if (cgFriday.getVisibility() == View.VISIBLE) {
                    cgFriday.setVisibility(View.GONE);
                } else {
                    cgFriday.setVisibility(View.VISIBLE);
                }
                cgSaturday.setVisibility(View.GONE);
                break;
            case R.id.layoutSaturdaySection:
                cgSunday.setVisibility(View.GONE);
                cgMonday.setVisibility(View.GONE);
                cgTuesday.setVisibility(View.GONE);
                cgWednesday.setVisibility(View.GONE);
                cgThursday.setVisibility(View.GONE);
                cgFriday.setVisibility(View.GONE);
                if (cgSaturday.getVisibility() == View.VISIBLE) {
                    cgSaturday.setVisibility(View.GONE);
                } else {
                    cgSaturday.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btnSubmit: {
                // Reset before rebuilding so a second submit does not carry values over from the
                // first.
                selectedDaysForUpload = "";
                selectedTimeSlotForUpload = "";
                ArrayList<String> stringIdArrayList = new ArrayList<>(), stringTimeSlotArrayList = new ArrayList<>();
                // Collects ids and selected time slots in the same order, so the nth entry of both
                // joined strings belongs to the same item; for example, ids 2 and 5 with slots
                // "9-10" and "11-12" give "2,5" and "9-10,11-12".
                for (DaySlotItemBean daySlotItemBean : itemArrayList) {
                    if (!daySlotItemBean.isHidden()) {
                        stringIdArrayList.add(daySlotItemBean.getId());
                        stringTimeSlotArrayList.add(daySlotItemBean.getSelectedTimeSlots());
                    }
                }
                selectedDaysForUpload = TextUtils.join(",", stringIdArrayList);
                selectedTimeSlotForUpload = TextUtils.join(",", stringTimeSlotArrayList);
                AppDebugLog.print("selectedDaysForUpload : " + selectedDaysForUpload);
                AppDebugLog.print("selectedTimeSlotForUpload : " + selectedTimeSlotForUpload);
            }
            break;
        }
    }

    private void updateTimeSlot(String parameterValue) {
        showProgressLayout();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("", parameterValue);
        new ApiRequestResponse().postRequest(
                getActivity(), "https://api.example/salon/admin/", parameter, this, UPDATE_TIME_SLOTS);
    }
}
