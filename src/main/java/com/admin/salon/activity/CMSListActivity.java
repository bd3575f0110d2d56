/*
 * Shows the admin's list of CMS pages, lets the admin open a page for editing, and deletes a page
 * after confirmation. Each fetch or delete is a POST through ApiRequestResponse tagged with a
 * result key, and the reply returns to onSuccess or onError, which switch on that key. The shared
 * arrayList backs the adapter; deleteItemPosition carries the tapped row from the delete click to
 * the delete reply. The progress overlay is shown before each request and hidden in either
 * callback.
 */
package com.admin.salon.activity;

import android.content.Intent;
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
import com.admin.salon.adapter.CMSListAdapter;
import com.admin.salon.bean.CMSBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMSListActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, CMSListAdapter.ItemListener {
    private RecyclerView recyclerView;
    private RelativeLayout layoutNoDataFound;
    private RelativeLayout layoutProgressBar;
    private CMSListAdapter adapter;
    /**
     * Result keys passed with each request and matched in onSuccess; the two must stay distinct
     * for the switch to route replies.
     */
    private final String GET_CMS_PAGE_LIST = "GET_CMS_PAGE_LIST";
    private final String DELETE_CMS_PAGE = "DELETE_CMS_PAGE";
    /**
     * Replaced by a new list object on each successful fetch, so the adapter is rebuilt around it
     * then.
     */
    private ArrayList<CMSBean> arrayList = new ArrayList<>();
    /**
     * Written when delete is tapped and read only when the delete reply arrives.
     */
    private int deleteItemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_list);
        initialize();
    }

    private void initialize() {
        setToolbar();

        layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        recyclerView = findViewById(R.id.recyclerView);
        getCMSList();
    }

    /**
     * No parameters are sent; the reply comes back through the callbacks under GET_CMS_PAGE_LIST.
     */
    private void getCMSList() {
        showProgressLayout();
        HashMap<String, String> params = new HashMap<>();
        new ApiRequestResponse().postRequest(CMSListActivity.this, "https://api.example/salon/admin/cms_management/get_cms_page_list", params, CMSListActivity.this, GET_CMS_PAGE_LIST);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows only the custom layout, whose title, user and add controls are looked
        // up below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        View view = getSupportActionBar().getCustomView();
        TextView textViewTitle = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);

        // Both buttons stay INVISIBLE rather than GONE, so they still hold their space in the
        // custom layout.
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textViewTitle.setText("CMS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the list is fetched again each time the screen
        // returns from the edit screen. The adapter is told that its rows are gone meanwhile.
        arrayList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        getCMSList();
    }

    private void initializeRecyclerView() {
        // A new adapter wraps whichever list object onSuccess has just assigned, and this activity
        // is set as its click listener.
        adapter = new CMSListAdapter(this, arrayList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void showProgressLayout() {
        // The overlay is looked up here only, so hideProgressLayout relies on this having run
        // first to have a view to hide.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String resultFor) {
        hideProgressLayout();
        switch (resultFor) {
            case GET_CMS_PAGE_LIST: {
                // The same date pattern is used in itemClicked, so date fields written for the
                // edit screen use the format read here.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // The "data" array replaces arrayList wholesale instead of being appended to it.
                arrayList = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<CMSBean>>() {
                }.getType());

                if (arrayList.size() > 0) {
                    // the list may have been hidden after an earlier delete emptied it
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutNoDataFound.setVisibility(View.GONE);
                    initializeRecyclerView();
                } else {
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
            }
            break;

            case DELETE_CMS_PAGE: {
                // The server's "errormessage" field is shown even on success, then the row is
                // dropped locally without refetching.
                Utility.showToast(this, response.get("errormessage").getAsString());
                // Removal uses the stored index: deleting row 1 of 3 leaves 2 rows, and the whole
                // adapter is refreshed.
                arrayList.remove(deleteItemPosition);
                adapter.notifyDataSetChanged();

                if (arrayList.size() == 0) {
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
        // An empty message hides the progress overlay without showing a toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }

    @Override
    public void itemClicked(CMSBean cmsBean) {
        // The bean travels to the edit screen as a JSON string alongside its id and an edit flag.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        String jsonString = gson.toJson(cmsBean);

        Intent intent = new Intent(CMSListActivity.this, AddEditCMSDetailsActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("cmsId", cmsBean.getId());
        intent.putExtra("cmsBean", jsonString);
        startActivity(intent);
    }

    @Override
    public void itemDeleteClicked(CMSBean cmsBean, int position) {
        // The position is saved before the dialog; choosing "No" passes a null listener, so no
        // request is sent.
        deleteItemPosition = position;
        Utility.showConfirmationAlert(this, "Remove CMS", "Are sure want to remove cms page?", "Yes", "No", (dialogInterface, i) -> deleteCMSItemRequest(cmsBean), null);
    }

    private void deleteCMSItemRequest(CMSBean cmsBean) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The page id is sent under the "selected_val" key.
        params.put("selected_val", cmsBean.getId());

        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/cms_management/delete_cms_page", params, this, DELETE_CMS_PAGE);
    }
}
