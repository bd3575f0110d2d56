/*
 * Runs the salon admin's main screen: a five-tab bottom bar and a side drawer, built as an
 * expandable list, that swap fragments into one container or start other activities. onCreate
 * creates the session, loads the dashboard tab and builds the drawer groups, whose list order must
 * match the GROUP_*_POSITION constants. Tab fragments replace the container without a back-stack
 * entry, while drawer fragments are pushed onto the back stack. onBackPressed inspects the
 * attached fragments to decide between delegating, normal back handling, or jumping back to the
 * dashboard tab. A profile request posts through ApiRequestResponse, and the reply returns to
 * onSuccess or onError under the GET_USER_PROFILE tag, which also hide the progress overlay.
 */
package com.admin.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.bean.DrawerChildBean;
import com.admin.salon.bean.DrawerItemBean;
import com.admin.salon.bean.UserBean;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.dialog.BusinessDialogFragment;
import com.admin.salon.dialog.LoginDialogFragment;
import com.admin.salon.fragment.AccountRequestFragment;
import com.admin.salon.fragment.BaseFragment;
import com.admin.salon.fragment.CategoryListFragment;
import com.admin.salon.fragment.CustomersFragment;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.EarningFragment;
import com.admin.salon.fragment.MembershipFragment;
import com.admin.salon.fragment.MyDashboardFragment;
import com.admin.salon.fragment.NotificationFragment;
import com.admin.salon.fragment.OfferListFragment;
import com.admin.salon.fragment.OurProductsFragment;
import com.admin.salon.fragment.PaymentCheckoutFragment;
import com.admin.salon.fragment.SearchFragment;
import com.admin.salon.fragment.SearchReportFragment;
import com.admin.salon.fragment.ServiceListFragment;
import com.admin.salon.fragment.ServiceRequestFragment;
import com.admin.salon.fragment.SettingFragment;
import com.admin.salon.fragment.StaffListFragment;
import com.admin.salon.interfaces.DialogButtonClickListner;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the listener for bottom-bar tab events, NavigationView items,
 * drawer locking, dialog buttons and API replies, so all of these callbacks land on the methods
 * below.
 */
public class DashBoardActivity extends AppCompatActivity implements NiceBottomBar.BottomBarCallback, NavigationView.OnNavigationItemSelectedListener, DrawerLocker, DialogButtonClickListner, ApiRequestResponse.AppApiRequestCallbacks {
    /**
     * Open while the two-press exit window runs: displayBackAlert sets it on the first press and a
     * posted runnable clears it 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    public SessionManager session;
    public String searchText = "";
    public DrawerLayout drawer;
    public NiceBottomBar bottomBar;
    public View divider;
    private DashboardFragment dashboardFragment;
    /**
     * Index of the last tab loaded by onItemSelect (0 to 4); initialize moves it to 2 because the
     * dashboard tab is the first one loaded.
     */
    private int previousBottomBarSelectedItem = 0;
    private TextView lblName;
    private int placeHolder;
    /**
     * Tag for the business dialog; showCustomDialog shows it under this tag and both dialog button
     * callbacks dismiss it by the same tag, so the values must stay equal.
     */
    private static final String FRAGMENT_BUSINESS = "business_fragment";
    private ImageView profileImage;
    private Button btnYourBusiness;

    /**
     * Passed to postRequest as the request tag and matched again in the onSuccess switch to tell
     * which reply arrived.
     */
    private static final String GET_USER_PROFILE = "get_user_profile";

    private UserBean userBean;

    // Group Position
    public final int GROUP_HOME_POSITION = 0;
    /**
     * These positions are indices into listDataHeader in initializeDrawerExpandableListView, so
     * adding, removing or reordering a drawer group shifts every later index. Example: Signout is
     * the seventeenth group added, hence 16. Being final with constant initializers makes them
     * constant variables, which is what lets the drawer listeners use them as switch case labels
     * even though they are not static.
     */
    public final int GROUP_ACCOUNT_REQUEST_POSITION = 1;
    public final int GROUP_CUSTOMERS_POSITION = 2;
    public final int GROUP_CATEGORY_POSITION = 3;
    public final int GROUP_OUR_PRODUCTS_POSITION = 4;
    public final int GROUP_OFFER_POSITION = 5;
    public final int GROUP_SERVICE_POSITION = 6;
    public final int GROUP_STAFF_POSITION = 7;
    public final int GROUP_EARNING_POSITION = 8;
    public final int GROUP_REPORT_POSITION = 9;
    public final int GROUP_TIME_SLOT_POSITION = 10;
    public final int GROUP_WITHDRAWAL_REQUEST_POSITION = 11;
    public final int GROUP_STAFF_APPOINTMENT_HISTORY_POSITION = 12;
    public final int GROUP_PRODUCT_INQUIRY_POSITION = 13;
    public final int GROUP_HOLIDAYS_POSITION = 14;
    public final int GROUP_CMS_POSITION = 15;
    public final int GROUP_SIGNOUT_POSITION = 16;

    // Layout progress bar
    private RelativeLayout layoutProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize runs, because every findViewById there reads
        // from it.
        setContentView(R.layout.activity_dash_board);
        session = new SessionManager(DashBoardActivity.this);
        // Holds a drawable resource id, not a loaded image.
        placeHolder = R.drawable.ic_place_holder;
        // Runs after the session exists, because the drawer button click listener reads
        // session.isLoggedIn().
        initialize();
    }

    private void initialize() {
        drawer = findViewById(R.id.drawer_layout);
        bottomBar = findViewById(R.id.bottomBar);
        // The titles come from a string array resource; onItemSelect handles indices 0 to 4, so
        // the array order decides which title sits over which fragment.
        bottomBar.setItemTitles(R.array.admin_tab_titles);
        divider = findViewById(R.id.divider);
        lblName = findViewById(R.id.lblName);
        profileImage = findViewById(R.id.profile_image);
        // The bottom-bar callback is only registered further down, so the dashboard tab's fragment
        // is loaded by calling onItemSelect directly rather than by relying on setActiveItem.
        bottomBar.setActiveItem(2);
        onItemSelect(2);
        btnYourBusiness = findViewById(R.id.btnYourBusiness);
        // A logged-in user only gets the drawer closed, while a guest sees the login dialog
        // instead.
        btnYourBusiness.setOnClickListener(v -> {
            if (session.isLoggedIn()) {
                drawer.closeDrawer(GravityCompat.START);

            } else {
                showLoginDialog();
            }
        });
        bottomBar.setBottomBarCallback(DashBoardActivity.this);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(DashBoardActivity.this);
        // Built last, after the drawer field is assigned, because the group and child click
        // listeners close the drawer through it.
        initializeDrawerExpandableListView();
    }

    /**
     * The overlay is shown before posting, and both onSuccess and onError hide it again when the
     * reply arrives.
     */
    private void getProfileRequest() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // The server identifies the admin by the user id stored in the application session, not by
        // the session field of this activity.
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // The reply comes back on this activity through the AppApiRequestCallbacks interface,
        // tagged GET_USER_PROFILE.
        apiRequestResponse.postRequest(DashBoardActivity.this, "https://salon.example/salon/admin/", params, this, GET_USER_PROFILE);
    }

    /**
     * Decides back handling from the fragments currently attached: a BaseFragment gets first say,
     * some screens send the user back to the dashboard tab, and everything else falls through to
     * the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        AppDebugLog.print("Total fragments : " + list.size());
        boolean enableDrawer = true;
        boolean isBase = false;
        int backHomeFlag = 0;
        // The list is walked in order and stops at the first BaseFragment or
        // PaymentCheckoutFragment, so the flag set by earlier fragments in the list survives a
        // break.
        for (Object f : list) {
            AppDebugLog.print("fragment in for loop : " + f);
            if (f instanceof BaseFragment) {
                // A BaseFragment returning true has consumed the press, and nothing else happens;
                // returning false lets the flag decide below.
                isBase = ((BaseFragment) f).onBackPressed();
                break;
            } else if (f instanceof PaymentCheckoutFragment) {
                backHomeFlag = 0;
                break;
            } else {
                // Reset on every pass, so these only say whether the current fragment is one of
                // the three types.
                ServiceRequestFragment serviceRequestFragment = null;
                SearchFragment searchFragment = null;
                SettingFragment settingFragment = null;

                if (f instanceof SearchFragment)
                    searchFragment = (SearchFragment) f;

                if (f instanceof SettingFragment)
                    settingFragment = (SettingFragment) f;

                if (f instanceof ServiceRequestFragment)
                    serviceRequestFragment = (ServiceRequestFragment) f;

                // Reaching the dashboard unlocks the drawer again in case a previous screen locked
                // it.
                if (f instanceof DashboardFragment) {
                    setDrawerEnabled(enableDrawer);
                }

                // These two screens return to the dashboard tab instead of popping.
                if (f instanceof MembershipFragment || f instanceof MyDashboardFragment) {
                    backHomeFlag = 1;
                }

                // The search, settings and booking screens also unlock the drawer and return to
                // the dashboard tab. Example: with only a SettingFragment attached, the flag
                // becomes 1 and the back press selects tab 2.
                if (searchFragment != null || settingFragment != null || serviceRequestFragment != null) {
                    setDrawerEnabled(enableDrawer);
                    backHomeFlag = 1;
                }
            }
        }
        // Flag 0 means default back handling; flag 1 reselects the dashboard tab both visually and
        // by reloading its fragment.
        if (!isBase) {
            if (backHomeFlag == 0) {
                super.onBackPressed();
            } else {
                bottomBar.setActiveItem(2);
                onItemSelect(2);
            }
        }
    }

    /**
     * Two-press exit: the first press shows a toast and opens a 2000 ms window, and a second press
     * inside it sends the user to the home screen and ends the activity and the process.
     */
    private void displayBackAlert() {
        if (doubleBackToExitPressedOnce) {
            // A MAIN intent in the HOME category brings up the launcher; the flag clears
            // activities above it.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();
            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the looper of the calling thread, here the main thread, so the
        // reset runs on the UI thread after 2000 ms.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * Drawer navigation goes through the expandable list below; returning false tells
     * NavigationView not to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Builds seventeen drawer groups in the exact order of the GROUP_*_POSITION constants, giving
     * some groups child rows from string-array resources, then wires group and child clicks to
     * fragments, activities or logout.
     */
    private void initializeDrawerExpandableListView() {
        ExpandableListView expandableListView = findViewById(R.id.left_drawer);
        List<DrawerItemBean> listDataHeader = new ArrayList<>();
        // A fresh child list is made before each group, so no two groups share or mutate the same
        // children.
        List<DrawerChildBean> item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Dashboard", R.drawable.ic_menu_home, item_child));
        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Account Request", R.drawable.ic_account_request, item_child));
        item_child = new ArrayList<>();
        // Child rows come from resources, but the child click listener only acts on child
        // positions 0 and 1, so any further entries in an array show up yet do nothing when
        // tapped.
        String[] childNames = getResources().getStringArray(R.array.customer_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Customers", R.drawable.ic_menu_customers, item_child));
        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.category_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Category", R.drawable.ic_menu_category, item_child));

        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.products_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Products", R.drawable.ic_menu_products, item_child));
        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.offer_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Offers", R.drawable.ic_menu_offers, item_child));

        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.service_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Services", R.drawable.ic_menu_services, item_child));

        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.staff_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Staff", R.drawable.ic_menu_staff, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Earning", R.drawable.ic_menu_earning, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Sales Report", R.drawable.ic_menu_report, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Salon Timing", R.drawable.ic_menu_salon_timing, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Withdrawal Requests", R.drawable.ic_menu_withdrawal_requests, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Staff Appointment History", R.drawable.ic_menu_staff_appointment_history, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Product Inquiry", R.drawable.ic_menu_products_inquiry, item_child));

        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.holidays_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("Holidays", R.drawable.ic_menu_holiday, item_child));

        item_child = new ArrayList<>();
        childNames = getResources().getStringArray(R.array.cms_options);
        for (String s : childNames) {
            item_child.add(new DrawerChildBean(s));
        }
        listDataHeader.add(new DrawerItemBean("CMS", R.drawable.ic_menu_about, item_child));

        item_child = new ArrayList<>();
        listDataHeader.add(new DrawerItemBean("Signout", R.drawable.ic_menu_signout, item_child));
        // The application context is used only to get a layout inflater.
        expandableListView.setAdapter(new ExpandListAdapter(getApplicationContext(), listDataHeader));

        // Only groups without children are handled here; groups with children have no case and
        // simply expand or collapse.
        expandableListView.setOnGroupClickListener((parent, view, groupPos, id) -> {
            switch (groupPos) {

                case GROUP_HOME_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    loadFragment(DashboardFragment.newInstance(), "");
                    break;

                case GROUP_ACCOUNT_REQUEST_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    loadFragment(AccountRequestFragment.newInstance(), "");
                    break;

                case GROUP_EARNING_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    loadFragment(EarningFragment.newInstance(), "");
                    break;

                case GROUP_REPORT_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    loadFragment(SearchReportFragment.newInstance(), "");
                    break;

                case GROUP_TIME_SLOT_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    startActivity(new Intent(DashBoardActivity.this, TimeSlotActivity.class));
                    break;

                case GROUP_WITHDRAWAL_REQUEST_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    startActivity(new Intent(DashBoardActivity.this, WithdrawalRequestListActivity.class));
                    break;

                case GROUP_STAFF_APPOINTMENT_HISTORY_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    startActivity(new Intent(DashBoardActivity.this, StaffAppointmentHistoryActivity.class));
                    break;

                case GROUP_PRODUCT_INQUIRY_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    startActivity(new Intent(DashBoardActivity.this, ProductInquiryListActivity.class));
                    break;

                case GROUP_SIGNOUT_POSITION:
                    drawer.closeDrawer(GravityCompat.START);
                    // The positive action logs the user out through the session; the null negative
                    // action simply closes the alert.
                    Utility.showConfirmationAlert(DashBoardActivity.this, "Message", "Are you sure you want to logout from application?", "Yes", "No", (dialog, which) -> {
                        session.logoutUser();
                    }, null);
                    break;
            }
            // Returning false leaves the default group handling in place, which expands or
            // collapses groups that have children.
            return false;
        });

        // The switch is on the child position first, with each case testing the group. Child 0
        // opens a list screen (a fragment or a list activity), child 1 opens the add/edit activity
        // for that group. Example: Staff group (7), child 1 starts AddEditStaffActivity.
        expandableListView.setOnChildClickListener((parent, view, groupPos, childPos, id) -> {
            switch (childPos) {
                case 0:
                    if (groupPos == GROUP_CUSTOMERS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(CustomersFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_CATEGORY_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(CategoryListFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_OUR_PRODUCTS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(OurProductsFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_OFFER_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(OfferListFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_SERVICE_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(ServiceListFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_STAFF_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        loadFragment(StaffListFragment.newInstance(), "");
                    }
                    if (groupPos == GROUP_HOLIDAYS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, HolidaysListActivity.class));
                    }
                    if (groupPos == GROUP_CMS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, CMSListActivity.class));
                    }
                    break;
                case 1:
                    if (groupPos == GROUP_CUSTOMERS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditCustomerActivity.class));
                    }
                    if (groupPos == GROUP_CATEGORY_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditCategoryActivity.class));
                    }
                    if (groupPos == GROUP_OUR_PRODUCTS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditProductActivity.class));
                    }
                    if (groupPos == GROUP_OFFER_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditOfferActivity.class));
                    }
                    if (groupPos == GROUP_SERVICE_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditServiceActivity.class));
                    }
                    if (groupPos == GROUP_STAFF_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditStaffActivity.class));
                    }
                    if (groupPos == GROUP_HOLIDAYS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditHolidaysDetailsActivity.class));
                    }
                    if (groupPos == GROUP_CMS_POSITION) {
                        drawer.closeDrawer(GravityCompat.START);
                        startActivity(new Intent(DashBoardActivity.this, AddEditCMSDetailsActivity.class));
                    }
                    break;
            }
            // Returning false marks the click as not consumed by the listener.
            return false;
        });
    }

    /**
     * Feeds the drawer list from the DrawerItemBean list: groups are the beans and children are
     * each bean's child list, with ids equal to positions.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<DrawerItemBean> listData;

        /**
         * Keeps the given list rather than a copy, so any later change to it would show in the
         * drawer only after the adapter is notified.
         */
        private ExpandListAdapter(Context context, List<DrawerItemBean> listDataHeader) {
            this._context = context;
            this.listData = listDataHeader;
        }

        @Override
        public Object getChild(int groupPosition, int childPositon) {
            return this.listData.get(groupPosition).getItem_child().get(childPositon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view; otherwise the recycled view is
            // relabelled.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null root, so the layout parameters of the row's top element are
                // not applied from a parent.
                convertView = infalInflater.inflate(R.layout.cell_child_drawer, null);
            }

            TextView txtListChild = convertView.findViewById(R.id.lblListchild);

            // The label is always set from the bean, because a recycled row may still show another
            // child's name.
            txtListChild.setText(listData.get(groupPosition).getItem_child().get(childPosition).getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.listData.get(groupPosition).getItem_child().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.listData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.listData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Same recycling pattern as child rows, so every visible property is reset below for
            // each group.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.cell_group_drawer, null);
            }

            DrawerItemBean headerTitle = (DrawerItemBean) getGroup(groupPosition);
            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            View divider = convertView.findViewById(R.id.divider);

            lblListHeader.setText(headerTitle.getName());
            ImageView imgIndicator = convertView.findViewById(R.id.img_drawer_indicater);

            // Groups without children hide the arrow, since there is nothing to expand.
            if (headerTitle.getItem_child().size() == 0) {
                imgIndicator.setVisibility(View.GONE);
            } else {
                imgIndicator.setVisibility(View.VISIBLE);
                imgIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_white);
            }

            ImageView imgIcon = convertView.findViewById(R.id.img_drawer_list);
            imgIcon.setImageResource(headerTitle.getImage());
            // Each group's divider is always hidden.
            divider.setVisibility(View.GONE);


            // Applied after the visibility check, so it picks the arrow image even for groups
            // whose arrow is hidden; only expandable groups ever show it.
            if (isExpanded) {
                imgIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_white);
            } else {
                imgIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_white);
            }

            return convertView;
        }

        /**
         * False because ids are plain positions, which change if the list changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Child rows must be selectable, otherwise the child click listener would not receive
         * taps.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Shown under the tag dialog_login in the activity's fragment manager.
     */
    public void showLoginDialog() {
        DialogFragment dialogFragment = new LoginDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "dialog_login");
    }

    /**
     * Enabled unlocks the drawer; disabled locks it closed, so it can't be opened by swipe. Calls
     * made before the drawer field is assigned do nothing.
     */
    @Override
    public void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        if (drawer != null) {
            drawer.setDrawerLockMode(lockMode);
        }
    }

    /**
     * Handles only GET_USER_PROFILE: reads the first element of the user_data array as a UserBean
     * and shows a welcome line with the user name.
     */
    @Override
    public void onSuccess(JsonObject response, String tag) {
        switch (tag) {
            case GET_USER_PROFILE:
                hideProgressLayout();
                // Expects the reply to hold a user_data array and uses only its first element.
                JsonArray jsonArray = response.get("user_data").getAsJsonArray();
                Gson gson = new Gson();
                userBean = gson.fromJson(jsonArray.get(0), UserBean.class);
                if (userBean != null) {
                    // An empty name shows just "Welcome " rather than a name.
                    if (userBean.getUsername().equalsIgnoreCase("")) {
                        lblName.setText("Welcome ");
                    } else {
                        lblName.setText("Welcome " + userBean.getUsername());
                    }
                }
                break;
        }
    }

    /**
     * Every error hides the overlay; a toast appears only when the message is non-empty, and the
     * isError flag is not read.
     */
    @Override
    public void onError(boolean isError, String tag, String errorMessage) {
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }

    @Override
    public void positiveButtonWithParamsClicked(String tag, Map<String, String> params) {

    }

    /**
     * Drawer screens go on the back stack under the given tag, so Back pops them and restores the
     * previous container content.
     */
    private void loadFragment(Fragment f, String tag) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag)
                    .addToBackStack(tag).commit();
        }
    }

    /**
     * Tab screens replace the container without a back-stack entry, so switching tabs does not
     * build up history.
     */
    private void loadTabFragment(Fragment f, String tag) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag)
                    .commit();
        }
    }

    /**
     * Shows the business dialog when the session reports a first launch, recording a value in the
     * session before showing it.
     */
    private void showCustomDialog() {
        boolean isNeedToshow = session.isFirstTimeLaunch();
        if (isNeedToshow) {
            session.setFirstTimeLaunch(true);
            BusinessDialogFragment businessDialogFragment = BusinessDialogFragment.newInstance(R.layout.dialog_bussiness);
            //show up the dialog
            businessDialogFragment.show(getSupportFragmentManager(), FRAGMENT_BUSINESS);
        }

    }

    /**
     * Both dialog buttons only dismiss the business dialog, found by the FRAGMENT_BUSINESS tag.
     */
    @Override
    public void negativeButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    /**
     * Maps tab index to fragment: 0 notifications, 1 products, 2 dashboard, 3 service requests, 4
     * settings. Each call builds a new fragment and records the index; indices outside 0 to 4 do
     * nothing.
     */
    @Override
    public void onItemSelect(int selectedItem) {
        // The drawer is unlocked on every tab switch, undoing any lock a previous screen set.
        setDrawerEnabled(true);
        switch (selectedItem) {
            case 0:
                this.previousBottomBarSelectedItem = selectedItem;
                loadTabFragment(new NotificationFragment(), "fragment_notification");
                break;
            case 1:
                this.previousBottomBarSelectedItem = selectedItem;
                loadTabFragment(new OurProductsFragment(), "fragment_our_products");
                break;
            case 2:
                // The dashboard instance is kept in a field; the other tabs' fragments are not
                // kept.
                dashboardFragment = new DashboardFragment();
                loadTabFragment(dashboardFragment, "fragment_dashboard");
                this.previousBottomBarSelectedItem = selectedItem;
                break;
            case 3:
                this.previousBottomBarSelectedItem = selectedItem;
                loadTabFragment(new ServiceRequestFragment(), "fragment_booking");
                break;
            case 4:
                loadTabFragment(new SettingFragment(), "fragment_settings");
                this.previousBottomBarSelectedItem = selectedItem;
                break;

            default:
                break;
        }
    }

    /**
     * Reselecting the current tab does nothing, so its fragment is not rebuilt.
     */
    @Override
    public void onItemReselect(int selectedItem) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the overlay on each call and stores it in the field that hideProgressLayout uses.
     */
    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Expects showProgressLayout to have assigned the field first.
     */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
