/*
 * Displays one content page fetched from the server, chosen by the tag given to newInstance.
 * onCreateView calls initialize, which, only when the arguments hold cms_tag, shows the tag as a
 * first title and posts it as page_title. onSuccess then replaces the title and body text with the
 * page title and content from the reply. Going back selects item 2 in the host activity and on its
 * bottom bar, then removes this fragment.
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

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.bean.CMSDataBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CMSDataFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private DashBoardActivity activity;
    private RelativeLayout layoutProgressBar;
    private View view;
    private TextView txtContent, toolBarTitle;

    public CMSDataFragment() {
    }

    /**
     * Keeps the tag in the arguments Bundle, so initialize can read it back under cms_tag.
     */
    public static CMSDataFragment newInstance(String tag) {
        CMSDataFragment fragment = new CMSDataFragment();
        Bundle args = new Bundle();
        args.putString("cms_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cms_data, container, false);
        initialize();
        return view;
    }

    private void setToolbar(String title) {
        // The activity and toolBarTitle are set only here; onSuccess writes to toolBarTitle, so
        // this must run before the request is sent.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            ImageView backBtn = customView.findViewById(R.id.btnBack);
            toolBarTitle = customView.findViewById(R.id.title);
            ImageView ivUser = customView.findViewById(R.id.btnUser);
            // Hides the custom view's own back button; the toolbar's navigation icon handles going
            // back instead.
            backBtn.setVisibility(View.GONE);
            ivUser.setOnClickListener((view) -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener((view) -> {
                backPressed();
            });
            toolBarTitle.setText(title);
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adds the fragment on top and puts it on the back stack, so Back returns to this
            // page.
            this.getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_cms").addToBackStack("fragment_cms").commit();
            return true;
        }
        return false;
    }

    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
        // Unlike a back-stack pop, this removes the fragment directly with a transaction.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initialize() {
        txtContent = view.findViewById(R.id.txtContent);
        Bundle bundle = getArguments();
        // Without a cms_tag argument, neither the toolbar nor the request is set up.
        if (bundle != null && bundle.containsKey("cms_tag")) {
            setToolbar(bundle.getString("cms_tag"));
            getCMSData(bundle.getString("cms_tag"));
        }
    }

    private void getCMSData(String pageTitle) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("page_title", pageTitle);
        // The tag value is sent as page_title, so it must match a page name the server knows.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/dashboard/cms_data", params, this, "cms");
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        hideProgressLayout();
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Parses the user_data object; the title replaces the tag shown until the reply arrives.
        CMSDataBean dataBean = gson.fromJson(jsonObject.getAsJsonObject("user_data"), CMSDataBean.class);
        toolBarTitle.setText(dataBean.getPageTitle());
        txtContent.setText(dataBean.getPageContent());
    }

    @Override
    public void onError(boolean isRequestFailed, String tag, String message) {
        hideProgressLayout();
        // An empty message only hides the overlay, with no toast.
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }


    private void showProgressLayout() {
        // The overlay is stored only here, so hideProgressLayout relies on this having run first;
        // getCMSData does that before any callback can fire.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
