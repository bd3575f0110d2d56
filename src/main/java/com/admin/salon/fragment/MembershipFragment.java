/*
 * Hosts a two-tab membership screen, Upgrade Plan and Current Plan, under its own toolbar. When
 * the view is created it sets up the toolbar and hides the search box. After a 120 ms delay it
 * builds the pager, selects the tab passed in the arguments, links the tab bar and gives the tabs
 * their styled views. The same two styled TextViews are moved between tabs on selection. The back
 * arrow asks the activity to show item 0 and unlocks the drawer.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MembershipFragment extends Fragment {

    private DashBoardActivity activity;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private View view;

    private TextView selectedTabView, notSelectedTabView;
    private RelativeLayout searchBox;
    private SessionManager session;

    /**
     * Stays 0 unless the arguments supply another index; it is read inside the delayed block, just
     * before the tabs are styled.
     */
    private int selectedTab = 0;

    public MembershipFragment() {
        // Required empty public constructor
    }

    /**
     * The index follows the order in setupViewPager: 0 is Upgrade Plan and 1 is Current Plan.
     */
    public static MembershipFragment newInstance(int tabIndex) {
        MembershipFragment fragment = new MembershipFragment();
        Bundle args = new Bundle();
        args.putInt("selectedTab",tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_membership, container, false);

        initialize();

        return view;
    }

    private void initialize() {

        setToolbar();
        // This session is kept in a field, but the profile button checks activity.session instead.
        session = new SessionManager(getActivity());

        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabLayout);
        searchBox = view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);

        // Runs on a Handler bound to the current thread, here the main thread; everything that
        // touches the pager or tabs happens inside this block, after the delay.
        new Handler().postDelayed(() -> {
            setupViewPager(mViewPager);
            if (getArguments() != null) {
                selectedTab = getArguments().getInt("selectedTab");
            }
            // The item is set before setupWithViewPager so the tab bar takes up the pager's
            // current page when it is linked.
            mViewPager.setCurrentItem(selectedTab);
            tabLayout.setupWithViewPager(mViewPager);
            // The listener is added after the initial selection, so customizeTabs has to style the
            // starting state itself.
            tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
            customizeTabs();

        },120);

    }

    private void customizeTabs() {

        // Only these two TextViews exist for all tabs; the selection listener reassigns them
        // rather than inflating new ones.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab,null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab,null);

        // 0 marks the first tab as selected; any other value marks the second.
        if(selectedTab == 0){
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);

        }else{
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {

            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View viewActionBar = activity.getSupportActionBar().getCustomView();
            TextView title = viewActionBar.findViewById(R.id.title);
            ImageView btnUser = viewActionBar.findViewById(R.id.btnUser);

            btnUser.setOnClickListener(view -> {
                // A guest gets the login dialog instead of a profile.
                if(activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                else
                    activity.showLoginDialog();

            });

            toolbar.setNavigationOnClickListener(view -> backPressed());

            title.setText("Membership");
            // The drawer stays locked while this screen is open; backPressed unlocks it.
            activity.setDrawerEnabled(false);
        }

    }

    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    /**
     * Adds rather than replaces, so this screen stays underneath; false is returned only for a
     * null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment,"fragment_membership")
                    .addToBackStack("fragment_membership")
                    .commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The pager fragments belong to this fragment's child manager, so they go with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes the tab positions and the meaning of selectedTab.
        adapter.addFragment(new UpgradePlanTabFragment(), "Upgrade Plan");
        adapter.addFragment(new CurrentPlanTabFragment(), "Current Plan");
        viewPager.setAdapter(adapter);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(ViewPager viewPager) {

        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                // The selected tab takes the selected-style view and the tab being left takes the
                // other, so each of the two views sits on one tab at a time.
                tab.setCustomView(selectedTabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(notSelectedTabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }


    /**
     * Two parallel lists indexed by page position; getItem returns the instance already created in
     * setupViewPager instead of building one.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so a page and its title always share an index.
         */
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
