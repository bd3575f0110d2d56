/*
 * Shows a customer's profile: a header with photo and name above three tabs for basic info,
 * transactions and services. initialize styles the host's toolbar, links the tabs to the ViewPager
 * and posts the customer id from the arguments. onSuccess then fills the header and passes the
 * response's data object, as a JSON string, to each tab fragment. Each tab parses that string on
 * its own, so the data object must hold the fields and arrays those tabs read. The host activity
 * must be a CustomerProfileActivity, since setToolbar casts to it.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.CustomerProfileActivity;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.Utility;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerProfileFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private ImageView imgProfile, btnBack;
    private TextView lblName;
    private CustomerProfileActivity activity;
    /**
     * Request tag sent with the profile request and matched in onSuccess.
     */
    private final String GET_CUSTOMER_PROFILE = "GET_CUSTOMER_PROFILE";
    /**
     * customerId stays empty when the argument is missing; dataForChildFragments is set only after
     * a successful response.
     */
    private String customerId = "", dataForChildFragments;

    public static CustomerProfileFragment newInstance(String customerId) {
        CustomerProfileFragment fragment = new CustomerProfileFragment();
        Bundle args = new Bundle();
        args.putString("customer_id", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_profile, container, false);
        initialize();
        return view;
    }

    /**
     * Turns the toolbar into a transparent bar with the layout_toolbar custom view, hides that
     * view's user, back and add buttons and blanks its title, so the only action left is the
     * navigation click, which finishes the activity. All of it is skipped when the fragment has no
     * activity.
     */
    private void setToolbar() {
        activity = (CustomerProfileActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            toolbar.setBackgroundResource(R.color.transparent);
            activity.setSupportActionBar((toolbar));
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            toolbar.setBackgroundResource(R.color.transparent);
            View customView = activity.getSupportActionBar().getCustomView();
            RelativeLayout topBar = customView.findViewById(R.id.topBar);
            // This back button belongs to the toolbar's custom view and stays hidden; the btnBack
            // field set in initialize is a different view, taken from the fragment's own layout.
            ImageView btnBack = customView.findViewById(R.id.btnBack);
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);

            btnUser.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.INVISIBLE);
            topBar.setBackgroundResource(R.color.transparent);
            title.setText("");
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        }
    }

    private void initialize() {
        setToolbar();
        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Linked before any adapter exists; the TabLayout picks up the three tab titles when
        // setupViewPager later sets the adapter.
        tabLayout.setupWithViewPager(mViewPager);

        imgProfile = view.findViewById(R.id.imgProfile);
        lblName = view.findViewById(R.id.lblName);
        btnBack = view.findViewById(R.id.btnBack);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("customer_id")) {
            customerId = bundle.getString("customer_id");
        }

        // Sent even when customerId is empty; the tabs are built only once the response arrives.
        getCustomerData(customerId);

        btnBack.setOnClickListener(view -> getActivity().finish());

    }

    private void getCustomerData(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/user/profile", params,
                this, GET_CUSTOMER_PROFILE);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // All three tabs receive the same JSON string, and each reads its own part: the four
        // contact fields, the transaction array or the services array.
        adapter.addFragment(CustomerBasicInfoTabFragment.newInstance(dataForChildFragments), "Basic Info");
        adapter.addFragment(CustomerTransactionTabFragment.newInstance(dataForChildFragments), "Transactions");
        adapter.addFragment(CustomerServiceTabFragment.newInstance(dataForChildFragments), "Services");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        switch (requestTag) {
            case GET_CUSTOMER_PROFILE:
                AppDebugLog.print("Photo1 : " + response.getAsJsonObject("data").get("photo1"));
                AppDebugLog.print("Photo1 : " + response.get("data").getAsJsonObject().get("photo1").isJsonNull());
                // photo1 and name may be JSON null; each is applied only when it holds a value,
                // otherwise the layout's defaults stay.
                if (!response.get("data").getAsJsonObject().get("photo1").isJsonNull()) {
                    Utility.setImage(response.
                            get("data").getAsJsonObject().get("photo1").getAsString(), imgProfile);
                }
                if (!response.get("data").getAsJsonObject().get("name").isJsonNull()) {
                    lblName.setText(response.get("data").getAsJsonObject().get("name").getAsString());
                }
                // the tabs parse the customer data themselves
                dataForChildFragments = response.get("data").getAsJsonObject().toString();
                // Every successful response builds a fresh adapter with new child fragments, unless
                // the fragment has left its activity meanwhile.
                if (isAdded()) {
                    setupViewPager(mViewPager);
                }
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMsg) {
        // A failure only shows a toast, and only when there is a message; the header and tabs stay
        // empty.
        if (!errorMsg.isEmpty()) {
            Utility.showToast(getActivity(), errorMsg);
        }
    }

    private void backPressed() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_my_appoinments")
                    .addToBackStack("fragment_my_appoinments").commit();
            return true;
        }
        return false;
    }

    /**
     * Serves pages from two parallel lists filled only by addFragment, so index i in one list
     * always matches index i in the other; getCount follows the fragment list.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the prebuilt instance, so when FragmentStatePagerAdapter destroys a page and
         * asks for it again, it gets the same fragment object back.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
