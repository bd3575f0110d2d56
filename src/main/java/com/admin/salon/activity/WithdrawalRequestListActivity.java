/*
 * Shows the admin a list of withdrawal requests fetched from the server and lets them accept or
 * reject each one. onCreate builds the toolbar, finds the views and posts the request. The shared
 * callbacks onSuccess and onError both hide the progress layer; onSuccess parses the data array
 * and builds the list only when it has rows. Accepting or rejecting first asks for confirmation,
 * then opens a non-cancelable note dialog for that request and drops the row from the list the
 * adapter shares with this activity.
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.WithdrawalRequestListAdapter;
import com.admin.salon.bean.WithdrawalRequestBean;
import com.admin.salon.dialog.WithdrawRequestNoteDialogFragment;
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

public class WithdrawalRequestListActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, WithdrawalRequestListAdapter.ItemListener {
    private RelativeLayout layoutProgressBar;
    private RelativeLayout layoutNoDataFound;
    private RecyclerView recyclerView;
    /**
     * Tag sent with the request and matched in onSuccess, so this response can be told apart from
     * others routed through the same callback.
     */
    private final String GET_WITHDRAWAL_REQUEST_LIST = "GET_WITHDRAWAL_REQUEST_LIST";
    private WithdrawalRequestListAdapter adapter;
    /**
     * Replaced wholesale by the parsed response. The adapter is built over that same list object,
     * so removals made here appear in the adapter after notifyDataSetChanged.
     */
    private ArrayList<WithdrawalRequestBean> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_request_list);
        initialize();

    }

    private void initialize() {
        setToolbar();
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        recyclerView = findViewById(R.id.recyclerView);

        // The request starts only after the views are found, because showProgressLayout touches
        // layoutProgressBar.
        getWithdrawalRequestList();

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Replaces the default title with the custom toolbar layout. Its two extra buttons are
        // hidden below, leaving only the back arrow, which closes the screen, and the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(v -> finish());
        title.setText("Withdrawal Requests");
    }

    private void getWithdrawalRequestList() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // Both values are read from the stored session under these keys and sent with the request.
        params.put("login_type", ApplicationData.getSession().getUserData("login_user_type"));
        params.put("login_id", ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(WithdrawalRequestListActivity.this, "https://api.example/salon/admin/user/confirm_withdrawal_request_list", params, WithdrawalRequestListActivity.this, GET_WITHDRAWAL_REQUEST_LIST);
    }

    /**
     * Called only after a non-empty response. Before that the recycler view has no adapter, so the
     * accept and reject handlers can only fire once this has run.
     */
    private void initializeRecyclerView() {
        adapter = new WithdrawalRequestListAdapter(this, arrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }


    //region progress
    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    //endregion

    @Override
    public void onSuccess(JsonObject object, String identifier) {
        hideProgressLayout();
        switch (identifier) {
            case GET_WITHDRAWAL_REQUEST_LIST:
                // Dates in the payload are parsed with a pattern of abbreviated month name,
                // 12-hour clock and AM/PM marker.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                arrayList = gson.fromJson(object.getAsJsonArray("data"), new TypeToken<List<WithdrawalRequestBean>>() {
                }.getType());
                // An empty array leaves the recycler without an adapter and shows the no-data
                // layout instead.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                } else {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }

                break;


        }
    }

    @Override
    public void onError(boolean isError, String identifier, String message) {
        hideProgressLayout();
        // An error with an empty message only hides the progress layer and shows no toast.
        if (!message.isEmpty()) Utility.showToast(WithdrawalRequestListActivity.this, message);
    }

    @Override
    public void itemAcceptClicked(WithdrawalRequestBean requestBean, int adapterPosition) {
        // The Yes handler opens the note dialog and then removes the row at the position captured
        // when the button was clicked. No handler is passed for No.
        Utility.showConfirmationAlert(WithdrawalRequestListActivity.this, "Accept", "Are sure want to update status with 'Accept'?", "Yes", "No", (dialog, which) -> {
            updateStatusRequest(requestBean, "Accept");
            arrayList.remove(adapterPosition);
            adapter.notifyDataSetChanged();
            // Once the last row is removed, the no-data layout is shown in place of the empty
            // list.
            if (arrayList.size() == 0) layoutNoDataFound.setVisibility(View.VISIBLE);
        }, null);
    }

    @Override
    public void itemRejectClicked(WithdrawalRequestBean requestBean, int adapterPosition) {
        // Same flow as accept, but the type string handed to the note dialog is 'Reject'.
        Utility.showConfirmationAlert(WithdrawalRequestListActivity.this, "Reject", "Are sure want to update status with 'Reject'?", "Yes", "No", (dialog, which) -> {
            updateStatusRequest(requestBean, "Reject");
            arrayList.remove(adapterPosition);
            adapter.notifyDataSetChanged();
            if (arrayList.size() == 0) layoutNoDataFound.setVisibility(View.VISIBLE);
        }, null);
    }


    private void updateStatusRequest(WithdrawalRequestBean requestBean, String type) {
        // The dialog gets the request id, the action type and the deduction amount as a string.
        // setCancelable(false) keeps back presses and outside taps from dismissing it.
        DialogFragment dialogFragment = WithdrawRequestNoteDialogFragment.newInstance(requestBean.getId(), type, String.valueOf(requestBean.getDeductionAmount()));
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "dialog_login");
    }

}
