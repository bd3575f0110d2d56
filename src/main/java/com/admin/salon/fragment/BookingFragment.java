/*
 * Shows a booking screen where the user picks a date and sees the available time slots in a grid.
 * onCreateView calls initialize, which sets up the toolbar, wires the click listeners and the date
 * callback, then posts a slot request. The reply arrives in onSuccess or onError; both hide the
 * progress overlay, and then either the three-column slot grid is built or the message is shown. A
 * chosen date fills selectedDateForBooking and the text field, and the continue button shows the
 * current date and time strings in a toast.
 */
package com.admin.salon.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.TimeSlotAdapter;
import com.admin.salon.bean.DaySlotBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BookingFragment extends BaseFragment implements View.OnClickListener, TimeSlotAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private DashBoardActivity activity;
    private View view;
    private EditText etDate;
    private Button btnBookingContinue;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private RecyclerView recyclerViewTimeSlot;
    private TimeSlotAdapter adapter;
    private RelativeLayout layoutProgressBar;
    /**
     * Sent with the slot request and matched in onSuccess to route that reply.
     */
    private final String GET_AVAILABLE_SLOT = "get_available_slot";
    private ArrayList<DaySlotBean> arrayList = new ArrayList<>();
    /**
     * Holds the last picked date; it seeds the picker's starting date and is the source for
     * updateLabel.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    /**
     * Stays empty until a date other than a Sunday is picked.
     */
    private String selectedDateForBooking = "";
    private String selectedTimeSlotForBooking = "";


    public BookingFragment() {
    }

    public static BookingFragment newInstance() {
        return new BookingFragment();
    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_booking, container, false);
    initialize();
    return view;
}

    private void setToolbar() {
        // The activity is stored here, and backPressed and the toasts read it, so initialize must
        // call setToolbar first.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView ivUser = customView.findViewById(R.id.btnUser);
            ImageView ivAddPost = customView.findViewById(R.id.btnAddNew);
            // The add button is hidden here, and its listener does nothing.
            ivAddPost.setVisibility(View.INVISIBLE);
            ivAddPost.setOnClickListener((view) -> {
            });
            ivUser.setOnClickListener((view) -> {
                // A logged-in user opens the profile for the stored User_id; anyone else gets the
                // login dialog.
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener((view) -> {
                backPressed();
            });
            title.setText("Booking");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adds rather than replaces, so this fragment stays under the profile, and the
            // back-stack entry lets Back remove the profile again.
            this.getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_feddback").addToBackStack("fragment_feddback").commit();
            return true;
        }
        return false;
    }

    /**
     * Returns true so the host treats Back as handled; instead of popping, control goes to the
     * activity's item 2.
     */
    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    private void backPressed() {
        if (activity != null) {
            // Selects item 2 both in the activity and on its bottom bar, so the two stay in step.
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        etDate = view.findViewById(R.id.etDate);
        btnBookingContinue = view.findViewById(R.id.btnBookingContinue);
        etDate.setOnClickListener(this);
        btnBookingContinue.setOnClickListener(this);
        // The picker and Calendar both count months from zero, so month is stored unchanged.
        dateSetListener = (view, year, month, dayOfMonth) -> {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A Sunday only shows a toast; myCalendar still holds that Sunday, so the next picker
            // opens on it, but the label and selectedDateForBooking stay unchanged.
            if (myCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                Toast.makeText(activity, "Sorry Sundays wont be accepted", Toast.LENGTH_SHORT).show();
            }else {
                updateLabel();
            }
        };
       // The request runs only after the listeners are wired; the progress overlay stays visible
       // until a callback hides it.
       getBookingTimeSlotRequest();
    }

    private void updateLabel() {
        selectedDateForBooking =  AppConstants.fullDateFormat.format(myCalendar.getTime());
        etDate.setText( AppConstants.fullDateFormat.format(myCalendar.getTime()));
    }

    private void getBookingTimeSlotRequest() {
        showProgressLayout();
        HashMap<String, String> params = new HashMap<>();
        // No parameters are sent; the tag is what onSuccess uses to tell this reply apart.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, GET_AVAILABLE_SLOT);

    }

    private void initializeRecyclerView() {
        recyclerViewTimeSlot = view.findViewById(R.id.recyclerViewTimeSlot);
        // The adapter takes the current arrayList, so this must run after onSuccess has assigned
        // the parsed list.
        adapter = new TimeSlotAdapter(getActivity(), arrayList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewTimeSlot.setHasFixedSize(true);
        recyclerViewTimeSlot.setLayoutManager(gridLayoutManager);
        recyclerViewTimeSlot.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTimeSlot.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void itemClicked(DaySlotBean item, int position) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etDate:
              // The picker opens at myCalendar's date, which is today until a date has been
              // picked.
              datePickerDialog =  new DatePickerDialog(getActivity(),dateSetListener, myCalendar.get(Calendar.YEAR),
                      myCalendar.get(Calendar.MONTH),
                      myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is set one second before now, so past days are disabled and today
                // stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;
            case R.id.btnBookingContinue:
                // Reports both strings as held, which may still be empty.
                Toast.makeText(activity,"Date :"+selectedDateForBooking+" Time : "+selectedTimeSlotForBooking,Toast.LENGTH_SHORT).show();
                break;
        }

    }

    private void showProgressLayout() {
        // Looks the overlay up again, so this works even before initialize has stored it.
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
            case GET_AVAILABLE_SLOT:
                // The date format applies only to Date fields inside DaySlotBean.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Replaces the list with a new one parsed from the avilable_slot_data array, under
                // that exact key.
                arrayList = gson.fromJson(jsonObject.getAsJsonArray("avilable_slot_data"), new TypeToken<List<DaySlotBean>>() {}.getType());
                // The grid is built only when at least one slot came back; with an empty list the
                // slot view is hidden instead.
                if(arrayList.size()>0){
                    initializeRecyclerView();
                }else {
                    recyclerViewTimeSlot = view.findViewById(R.id.recyclerViewTimeSlot);
                    recyclerViewTimeSlot.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String message) {
    hideProgressLayout();
    // An empty message only hides the overlay, with no toast.
    if(!message.isEmpty()){
        Utility.showToast(getActivity(),message);
    }
    }
}
