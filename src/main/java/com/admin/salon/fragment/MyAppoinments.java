/*
 * Shows the user's appointments as two swipeable tabs, Ongoing and History, under a custom toolbar
 * on DashBoardActivity. onCreateView inflates the layout and calls initialize, which first runs
 * setToolbar (hiding the activity's bottom bar and divider and locking the drawer), then creates a
 * SessionManager and builds the pager. setupViewPager fills the nested ViewPagerAdapter, and
 * setupWithViewPager turns its page titles into tabs. The back arrow returns to the activity's
 * menu item 2.
 */
package com.admin.salon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAppoinments extends BaseFragment {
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
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static MyAppoinments newInstance() {
        MyAppoinments fragment = new MyAppoinments();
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
        view = inflater.inflate(R.layout.fragment_my_appoinments, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            // Hides the activity's bottom bar and divider while this screen is shown.
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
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
            title.setText("My Appoinments");

            //Setting Drawer
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void initialize() {
        // Runs first so that activity is assigned before the back arrow or the user button can be
        // pressed.
        setToolbar();
        session = new SessionManager(getActivity());

        //Setup View Page
        mViewPager = view.findViewById(R.id.container);
        setupViewPager(mViewPager);

        //Setup Tab Layout
        tabLayout = view.findViewById(R.id.tabLayout);
        // Called after the adapter is set, so the tabs are created from its page count and titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the manager from getFragmentManager, the same one loadFragment adds pages to.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());

        // Insertion order fixes the positions: 0 is Ongoing and 1 is History.
        adapter.addFragment(new OnGoingTabFragment(), "Ongoing");
        adapter.addFragment(new HistoryTabFragment(), "History");
        viewPager.setAdapter(adapter);
    }

    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);

            //Semi-Active Bottom Bar Menu
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adds the page over fragment_container with a back stack entry, so the back key
            // returns here.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_my_appoinments").addToBackStack("fragment_my_appoinments").commit();
            return true;
        }
        return false;
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position; both must be
     * filled through addFragment before setAdapter, since the pager reads getCount then.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored at that position rather than a new one; a position
            // outside the list throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Adding to both lists in one call keeps each title at the same index as its fragment.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
