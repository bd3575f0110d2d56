/*
 * Shows the user's bookings as Ongoing and History tabs that open at the tab passed to
 * newInstance, with custom views marking which tab is selected. initialize reads the "selectedTab"
 * argument, hides the search box, builds the pager on the child fragment manager, moves it to that
 * tab and links the TabLayout. customizeTabs gives the tabs their starting views, and the listener
 * from onTabSelectedListener swaps those views as the selection changes. setToolbar locks the
 * drawer, and backPressed unlocks it and returns to the activity's menu item 0.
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

public class MyDashboardFragment extends Fragment {
    private View view;
    private DashBoardActivity activity;
    private TabLayout tabLayout;

    private int selectedTab = 0;
    private TextView selectedTabView;
    private TextView notSelectedTabView;
    private SessionManager session;

    //View Pager
    private ViewPager mViewPager;

    /**
     * The id is stored under "selectedTab": 0 opens Ongoing and 1 opens History.
     */
    public static MyDashboardFragment newInstance(int selectedTabId) {
        MyDashboardFragment fragment = new MyDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedTab", selectedTabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_dashboard, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        // Runs first so that activity is assigned before any toolbar button can call backPressed.
        setToolbar();
        session = new SessionManager(getActivity());

        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so the default tab is Ongoing.
            selectedTab = getArguments().getInt("selectedTab");
        }

        //Search Box
        RelativeLayout searchBox = view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);

        //Setup View Page
        mViewPager = view.findViewById(R.id.container);
        setupViewPager(mViewPager);
        // Set before setupWithViewPager, so the tab layout starts on the same page as the pager.
        mViewPager.setCurrentItem(selectedTab);

        //Setup Tab Layout
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        // Added after setup, so the starting selection never reaches this listener; customizeTabs
        // sets the starting views instead.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));

        //Customizing Tabs
        customizeTabs();
    }

    private void customizeTabs() {
        // One selected view and one unselected view are shared by both tabs; the listener moves
        // them between tabs as the selection changes.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);

        // Any value other than 0 is treated as tab 1. For example, newInstance(1) styles History
        // as selected and Ongoing as not selected.
        if (selectedTab == 0) {
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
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

            //Setting up home menu button
            toolbar.setNavigationIcon(R.drawable.ic_back);

            //Actionbar Custom Layout
            View customView = activity.getSupportActionBar().getCustomView();

            //Actionbar Menu Description
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            btnUser.setOnClickListener(view -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                else
                    activity.showLoginDialog();
            });

            //Actionbar Menu Onclick (Back button press)
            toolbar.setNavigationOnClickListener(view -> backPressed());

            //Label Name
            title.setText("My Dashboard");

            //Setting Drawer
            activity.setDrawerEnabled(false);
        }
    }

    private void backPressed() {
        if (activity != null) {
            // Unlocks the drawer that setToolbar locked, then selects the activity's menu item 0
            // and marks bottom bar item 0.
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);

            //Semi-Active Bottom Bar Menu
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adds the page with a back stack entry, so this fragment stays underneath and the
            // back key returns here.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_my_dashboard").addToBackStack("fragment_my_dashboard").commit();
            return true;
        }
        return false;
    }

    /**
     * Holds fragments and titles in parallel lists indexed by page position; addFragment keeps the
     * two aligned.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; a position beyond the two added pages throws
            // IndexOutOfBoundsException.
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

    private void setupViewPager(ViewPager viewPager) {
        // The user's own bookings, as in MyAppoinments: position 0 is Ongoing and 1 is History.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new OnGoingTabFragment(), "Ongoing");
        adapter.addFragment(new HistoryTabFragment(), "History");
        viewPager.setAdapter(adapter);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the tapped tab before swapping in the selected
                // view.
                viewPager.setCurrentItem(tab.getPosition());
                tab.setCustomView(selectedTabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab losing selection gets the shared unselected view back.
                tab.setCustomView(notSelectedTabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }
}
