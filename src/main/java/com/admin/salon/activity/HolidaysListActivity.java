/*
 * Shows the salon's holidays in a RecyclerView and removes one after confirmation, with two
 * request tags sharing one callback pair. Each fetch rebuilds arrayList from the response's "data"
 * array and sets a new adapter, switching to the no-data layout when the list is empty. A delete
 * remembers the id of its row in deleteItemId; when the server answers, the row with that id is
 * dropped from the current list and the adapter is told its position. The progress overlay is
 * shown before every request and hidden in both callbacks.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.HolidaysListAdapter;
import com.admin.salon.bean.HolidaysBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the salon's holidays (booking_slots/get_holidays) and deletes one after a confirmation
 * (booking_slots/remove_holidays). The list is fetched again each time the screen resumes.
 */
public class HolidaysListActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, HolidaysListAdapter.ItemListener {
    private RecyclerView recyclerView;
    private RelativeLayout layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    private HolidaysListAdapter adapter;
    /**
     * Tags for the two requests; final with literal values so they can serve as switch case labels
     * in onSuccess.
     */
    private final String GET_HOLIDAYS_LIST = "GET_HOLIDAYS_LIST";
    private final String DELETE_HOLIDAY = "DELETE_HOLIDAY";
    /**
     * Rows behind the current adapter: replaced by a new list on each fetch and changed in place
     * by a delete.
     */
    private ArrayList<HolidaysBean> arrayList = new ArrayList<>();
    /**
     * Id of the holiday whose delete was last sent, compared with row ids when the answer arrives.
     */
    private String deleteItemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays_list);
        initialize();
    }

    private void initialize() {
        setToolbar();
        layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        View view = getSupportActionBar().getCustomView();
        TextView textViewTitle = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);

        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(v -> finish());

        textViewTitle.setText("Holidays");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and again when the user comes back from adding a holiday.
        getHolidaysList();
    }

    private void getHolidaysList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The list request sends an empty parameter map.
        new ApiRequestResponse().postRequest(this, AppConstants.GET_HOLIDAYS_LIST, params, this, GET_HOLIDAYS_LIST);
    }

    private void deleteHolidayRequest(String id) {
        // Stored before the request so onSuccess can find the right row when the answer arrives.
        deleteItemId = id;
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // Single deletes in this app send the row id as "selected_val".
        params.put("selected_val", id);
        new ApiRequestResponse().postRequest(this, AppConstants.DELETE_HOLIDAY, params, this, DELETE_HOLIDAY);
    }

    private void showList() {
        // A new adapter is built over the current arrayList on every fetch, with this activity as
        // its listener for taps and delete taps.
        adapter = new HolidaysListAdapter(this, arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // An empty list hides the RecyclerView and shows the no-data layout; a non-empty one does
        // the reverse.
        boolean isEmpty = arrayList.isEmpty();
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        layoutNoDataFound.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String resultFor) {
        hideProgressLayout();
        switch (resultFor) {
            case GET_HOLIDAYS_LIST: {
                // A fresh list is made first, so a missing or non-array "data" leaves zero rows
                // and the no-data layout appears.
                arrayList = new ArrayList<>();
                JsonElement data = response.get("data");
                if (data != null && data.isJsonArray()) {
                    // The TypeToken carries the generic type, so Gson builds HolidaysBean items
                    // rather than untyped maps.
                    List<HolidaysBean> list = ApplicationData.getGsonObject().fromJson(data, new TypeToken<List<HolidaysBean>>() {
                    }.getType());
                    arrayList.addAll(list);
                }
                showList();
            }
            break;

            case DELETE_HOLIDAY: {
                // The row is removed whether or not "errormessage" is present; the message is only
                // shown as a toast.
                if (response.has("errormessage")) {
                    Utility.showToast(this, response.get("errormessage").getAsString());
                }
                // The row is found by its id, so a reload while the request was pending does not
                // remove the wrong row.
                int position = -1;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (deleteItemId.equals(arrayList.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                // position stays -1 when no row has the id, for example after a reload that no
                // longer lists it, and nothing is removed. Rows with ids 4, 7, 9 and deleteItemId
                // 7 give position 1, so row 7 goes with a remove animation.
                if (position >= 0) {
                    arrayList.remove(position);
                    adapter.notifyItemRemoved(position);
                }
                // Only the empty case changes visibility here; a list with rows left keeps its
                // current views.
                if (arrayList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public void onError(boolean isError, String resultFor, String errorMessage) {
        hideProgressLayout();
        // An empty message means the user has already been told, so no toast is shown.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }

    @Override
    public void itemClicked(HolidaysBean data) {
        // Holidays have no edit screen, so a tap only names the holiday.
        Utility.showToast(this, Utility.capitalize(data.getDays()) + " " + data.getDate());
    }

    @Override
    public void itemDeleteClicked(HolidaysBean data, int pos) {
        // The delete is sent only from the lambda passed after the button labels; null is passed
        // as the other listener. The id comes from the bean captured at the tap.
        Utility.showConfirmationAlert(this, "Remove Holiday", "Are you sure you want to remove this holiday?", "Yes", "No",
                (dialogInterface, i) -> deleteHolidayRequest(data.getId()), null);
    }
}
