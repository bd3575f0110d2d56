/*
 * Shows a searchable list of SearchBean entries loaded from the server, filtered on the device as
 * the user types. onCreateView sets up the toolbar and then initialize, which binds the views and
 * starts the fetch. onSuccess stores the full result in arrayList and shows it, and each text
 * change rebuilds the list from arrayList, matching on category or tag name. Voice input only
 * writes its text into the search box, so it goes through the same TextWatcher filter. A search
 * text saved on the host activity is put back into the box after the data arrives.
 */
package com.admin.salon.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.SearchListAdapter;
import com.admin.salon.bean.SearchBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets list data through the AppApiRequestCallbacks methods and item taps through
 * SearchListAdapter.ItemListener, whose handler does nothing.
 */
public class SearchFragment extends Fragment implements SearchListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private DashBoardActivity activity;
    private EditText txtSearch;
    private RecyclerView recyclerView;
    /**
     * arrayList holds the full server result and is replaced in onSuccess. filterArrayList is one
     * reused buffer that is cleared before each filter pass.
     */
    private List<SearchBean> arrayList = new ArrayList<>(), filterArrayList = new ArrayList<>();
    private SearchListAdapter adapter;
    private ImageButton btnVoiceSearch;
    /**
     * Pairs the startActivityForResult call in promptSpeechInput with the matching case in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private RelativeLayout layoutProgressBar;
    private TextView lblNoRecords;

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        setToolbar();
        initialize();
        return view;
    }

    private void setToolbar() {
        // The host must be a DashBoardActivity, because this cast throws otherwise. The field is
        // also read later by onSuccess and backPressed.
        this.activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (this.activity != null) {
            this.activity.setSupportActionBar(toolbar);
            this.activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            View customView = this.activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            // A logged-in user gets their own profile stacked over this screen. Anyone else is
            // shown the activity's login dialog.
            btnUser.setOnClickListener(v -> {
                if (this.activity.session.isLoggedIn()) {
                    String userId = ApplicationData.getSession().getUserData("User_id");
                    loadFragment(MyProfileFragment.newInstance(userId));
                } else {
                    this.activity.showLoginDialog();
                }
            });
            title.setText("Search");
            // Ties the activity's drawer to this toolbar's navigation button, and syncState makes
            // the icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    getActivity(), this.activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            this.activity.drawer.addDrawerListener(toggle);
            toggle.syncState();
            ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        }
    }

    /**
     * Clears the search text kept on the activity, so a later onSuccess does not restore it, and
     * switches the dashboard to tab 0.
     */
    private void backPressed() {
        AppDebugLog.print("in SearchFragment backPressed");
        if (this.activity != null) {
            this.activity.searchText = "";
            this.activity.onItemSelect(0);
            this.activity.bottomBar.setActiveItem(0);
        }
    }

    /**
     * Uses add rather than replace, with a back stack entry, so this screen stays underneath and
     * returns on back. Returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_search")
                    .addToBackStack("fragment_search")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtSearch = view.findViewById(R.id.txtSearch);
        // The watcher is attached further down, so clearing the box here does not run the filter.
        txtSearch.setText("");
        // The request starts before lblNoRecords is looked up, and onError returns early when that
        // label is still null.
        getSearchList();
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // Goes through Html.fromHtml so the string resource may carry markup.
        Spanned html = Html.fromHtml(getString(R.string.lbl_no_records));
        lblNoRecords.setText(html, TextView.BufferType.SPANNABLE);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() > 0) {
                    filterArrayList.clear();
                    for (SearchBean bean : arrayList) {
                        // Both sides are lowercased in the default locale, so the match ignores
                        // case and can hit anywhere in either name.
                        if (bean.getCategoryName().toLowerCase().contains(text.toLowerCase()) || bean.getTagName().toLowerCase().contains(text.toLowerCase())) {
                            filterArrayList.add(bean);
                        }
                    }
                    initializeRecyclerView(filterArrayList);
                } else {
                    filterArrayList.clear();
                    initializeRecyclerView(arrayList);
                }
            }
        });
        btnVoiceSearch.setOnClickListener(v -> {
            promptSpeechInput();
        });
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Asks for free-form speech in the device's default language, with the prompt taken from
        // resources.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result that carries data is used. The first, top-ranked match
                // is written into the box, which fires the TextWatcher and filters the list.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AppDebugLog.print("speech result : " + result);
                    txtSearch.setText(result.get(0));
                }
                break;
            }

        }
    }

    @Override
    public void searchItemClicked(SearchBean obj) {

    }

    /**
     * Posts with no parameters under the tag "search_list". The reply comes back through onSuccess
     * or onError, and either one hides the progress layout.
     */
    private void getSearchList() {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://salon.example/salon/admin/", null, this, "search_list");
    }

    @Override
    public void onSuccess(JsonObject object, String requestTag) {
        hideProgressLayout();
        // The date pattern lets Gson parse date strings of that form into any Date fields of
        // SearchBean.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // The "user_data" array replaces arrayList with a new list. filterArrayList is left as it
        // was until the next keystroke.
        arrayList = gson.fromJson(object.getAsJsonArray("user_data"), new TypeToken<List<SearchBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + arrayList.size());
        initializeRecyclerView(arrayList);
        // setText on the restored search text fires the TextWatcher, so the freshly loaded list is
        // filtered right away.
        if (activity != null && activity.searchText.length() > 0)
            txtSearch.setText(activity.searchText);
    }

    @Override
    public void onError(boolean isNetFailure, String requestTag, String errorMessage) {
        hideProgressLayout();
        // An empty message is not shown. The no-records label then reflects whatever arrayList
        // already holds.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
        if(lblNoRecords == null)
            return;
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the field, so this shows whichever list it is given. A new layout
     * manager and adapter are created on every call, and the no-records label is shown only for an
     * empty list.
     */
    private void initializeRecyclerView(List<SearchBean> arrayList) {
        // set a LinearLayoutManager with default vertical orientation
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Set the adapter
        adapter = new SearchListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressLayout() {
        // The progress layout is looked up only here, so hideProgressLayout works only after this
        // has run once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
