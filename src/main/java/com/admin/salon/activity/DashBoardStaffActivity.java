/*
 * Runs the staff dashboard screen, which has a five-tab bottom bar and a navigation drawer holding
 * an expandable menu. Tab selections swap a fragment into one container without adding back-stack
 * entries. Drawer clicks either push a fragment onto the back stack or start another activity.
 * onCreate sets the layout and session, then initialize wires the views, opens tab 2 (the staff
 * dashboard) and builds the drawer menu. Back presses inspect the attached fragments to decide
 * whether a fragment consumes the event, the screen returns to tab 2, or default handling runs. A
 * profile request posts the stored user id and fills the welcome label from the reply.
 */
package com.admin.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.admin.salon.fragment.DashboardStaffFragment;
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
import com.admin.salon.fragment.SettingStaffFragment;
import com.admin.salon.fragment.StaffAppointmentHistoryFragment;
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
 * Serves as the bottom bar's item callback, the navigation item listener, the drawer locker
 * fragments can call, the dialog button listener and the receiver of API request results.
 */
public class DashBoardStaffActivity extends AppCompatActivity implements NiceBottomBar.BottomBarCallback, NavigationView.OnNavigationItemSelectedListener, DrawerLocker, DialogButtonClickListner, ApiRequestResponse.AppApiRequestCallbacks {

    public NiceBottomBar bottomBar;
    public DrawerLayout drawer;
    /**
     * Set by displayBackAlert on a first back press and cleared again by a delayed task 2000 ms
     * later.
     */
    boolean doubleBackToExitPressedOnce = false;
    public SessionManager session;
    public String searchText = "";
    public View divider;
    private Button btnYourBusiness;
    /**
     * Tag shared by showCustomDialog, which shows the business dialog, and both dialog button
     * callbacks, which find and dismiss it by this tag.
     */
    private static final String FRAGMENT_BUSINESS = "business_fragment";
    /**
     * Replaced with a fresh instance every time tab 2 is selected.
     */
    private DashboardStaffFragment dashboardFragment;
    private int placeHolder;
    /**
     * Request tag passed to postRequest and matched in onSuccess to route the profile reply.
     */
    private static final String GET_USER_PROFILE = "get_user_profile";
    /**
     * Assigned only in showProgressLayout, so hideProgressLayout expects a prior show call.
     */
    private RelativeLayout layoutProgressBar;
    private UserBean userBean;
    private TextView lblName;
    private ImageView profileImage;
    /**
     * These indexes must follow the order in which initializeDrawerExpandableListView adds its 16
     * groups; inserting a group shifts every later index and sends clicks to the wrong screen.
     */
    public final int GROUP_HOME_POSITION = 0;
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
    public final int GROUP_HOLIDAYS_POSITION = 13;
    public final int GROUP_CMS_POSITION = 14;
    public final int GROUP_SIGNOUT_POSITION = 15;
    /**
     * Last tab index recorded by onItemSelect, starting at 0.
     */
    private int previousBottomBarSelectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because initialize looks up all of its views
        // in it.
        setContentView(R.layout.activity_dashboard_staff);
        session = new SessionManager(this);
        placeHolder = R.drawable.ic_place_holder;
        initialize();
    }

    /**
     * Adapter over the drawer groups, each group exposing its child list through getItem_child.
     * Group and child ids are just their positions, and hasStableIds reports false to match.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<DrawerItemBean> listData;

        private ExpandListAdapter(Context context, List<DrawerItemBean> listData) {
            this._context = context;
            this.listData = listData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Indexes straight into the group's child list, so a position outside it throws
            // IndexOutOfBoundsException.
            return this.listData.get(groupPosition).getItem_child().get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {


            // Reuses the recycled row when one is passed in and inflates a new one only otherwise.
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.cell_child_drawer, null);
            }

            TextView txtListChild = view.findViewById(R.id.lblListchild);
            txtListChild.setText(listData.get(groupPosition).getItem_child().get(childPosition).getName());

            return view;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.cell_group_drawer, null);
            }

            DrawerItemBean headerTitle = (DrawerItemBean) getGroup(groupPosition);

            TextView lblListHeader = view.findViewById(R.id.lblListHeader);
            View divider = view.findViewById(R.id.divider);
            lblListHeader.setText(headerTitle.getName());

            ImageView imgListHeader = view.findViewById(R.id.img_drawer_indicater);
            // Groups built with an empty child list, such as Dashboard or Signout, show no arrow,
            // so leaf entries look different from expandable ones.
            if (headerTitle.getItem_child().size() == 0) {
                imgListHeader.setVisibility(View.GONE);
            } else {
                imgListHeader.setVisibility(View.VISIBLE);
                imgListHeader.setImageResource(R.drawable.ic_keyboard_arrow_down_white);
            }

            ImageView imgIcon = view.findViewById(R.id.img_drawer_list);
            imgIcon.setImageResource(headerTitle.getImage());

            // The row divider is hidden for every group.
            divider.setVisibility(View.GONE);

            // The arrow points up while the group is expanded and down otherwise; this replaces
            // the image set above and has no effect while the arrow is hidden.
            if (isExpanded) {
                imgListHeader.setImageResource(R.drawable.ic_keyboard_arrow_up_white);
            } else {
                imgListHeader.setImageResource(R.drawable.ic_keyboard_arrow_down_white);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the drawer's child click listener would never fire.
            return true;
        }
    }

    /**
     * Looks up the views, opens the dashboard tab, wires the business button, bottom bar and
     * navigation view, then builds the drawer menu.
     */
    private void initialize() {
        drawer = findViewById(R.id.drawer_layout);
        bottomBar = findViewById(R.id.bottomBar);
        // Tab labels come from the staff_tab_titles array; onItemSelect expects five tabs, indexed
        // 0 to 4.
        bottomBar.setItemTitles(R.array.staff_tab_titles);
        divider = findViewById(R.id.divider);
        lblName = findViewById(R.id.lblName);
        profileImage = findViewById(R.id.profile_image);
        // Only highlights the tab. The bottom-bar callback is registered further down, so the
        // first tab load comes from the direct onItemSelect call that follows.
        bottomBar.setActiveItem(2);
        onItemSelect(2);
        btnYourBusiness = findViewById(R.id.btnYourBusiness);
        // When logged in, the button just closes the drawer; otherwise it opens the login dialog.
        btnYourBusiness.setOnClickListener(v -> {
            if (session.isLoggedIn()) {
                drawer.closeDrawer(Gravity.START);
            } else {
                showLoginDialog();
            }
        });
        bottomBar.setBottomBarCallback(this);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(DashBoardStaffActivity.this);
        // onItemSelect has already unlocked the drawer, so this call runs afterwards and leaves
        // the navigation drawer locked closed until a later setDrawerEnabled(true).
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigationView);
        initializeDrawerExpandableListView();
    }

    /**
     * Returning false means no menu item is marked as selected; drawer navigation goes through the
     * expandable list instead.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Shows the progress overlay and posts the session's user id under the GET_USER_PROFILE tag;
     * the result arrives in onSuccess or onError, and both hide the overlay.
     */
    private void getProfileRequest() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/", params, this, GET_USER_PROFILE);
    }

    @Override
    public void onBackPressed() {
        // Example: with a SearchFragment attached and no BaseFragment, goToHomePage becomes true,
        // so back selects tab 2 instead of popping the stack. Flags set by fragments earlier in
        // the list persist even when a later BaseFragment returns false.
        List fragmentList = getSupportFragmentManager().getFragments();
        AppDebugLog.print("Total fragments : " + fragmentList.size());
        boolean isHandledFromFragemnt = false;
        boolean goToHomePage = false;
        // A BaseFragment handles back itself; some tabs return to the dashboard tab instead of leaving
        for (Object fragment : fragmentList) {
            AppDebugLog.print("fragment in for loop : " + fragment);
            if (fragment instanceof BaseFragment) {
                isHandledFromFragemnt = ((BaseFragment) fragment).onBackPressed();
                break;
            } else if (fragment instanceof PaymentCheckoutFragment) {
                goToHomePage = false;
                break;
            }
            // Non-matching fragments become null, so the check below works as a type test on this
            // fragment.
            SearchFragment searchFragment = (fragment instanceof SearchFragment) ? (SearchFragment) fragment : null;
            SettingFragment settingFragment = (fragment instanceof SettingFragment) ? (SettingFragment) fragment : null;
            ServiceRequestFragment serviceRequestFragment = (fragment instanceof ServiceRequestFragment) ? (ServiceRequestFragment) fragment : null;

            // A DashboardFragment only unlocks the drawer and does not by itself request going
            // home.
            if (fragment instanceof DashboardFragment) {
                setDrawerEnabled(true);
            }
            // Only a PaymentCheckoutFragment later in the list clears the go-home flag again.
            // Otherwise one match is enough to send back to tab 2.
            if (fragment instanceof MembershipFragment || fragment instanceof MyDashboardFragment) {
                goToHomePage = true;
            }

            if (searchFragment != null || settingFragment != null || serviceRequestFragment != null) {
                setDrawerEnabled(true);
                goToHomePage = true;
            }
        }

        // If neither a fragment handled back nor the home flag is set, default handling pops an
        // entry that loadFragment added, or finishes the activity when none remain.
        if (isHandledFromFragemnt == false) {
            if (goToHomePage == false) {
                super.onBackPressed();
            } else {
                // Highlights tab 2 and then loads it directly, the same pair of calls initialize
                // uses.
                bottomBar.setActiveItem(2);
                onItemSelect(2);
            }
        }
    }


    /**
     * Exits only on two back presses within 2000 ms. The first press sets the flag and shows a
     * toast; a second press inside the window starts the home screen, finishes this activity and
     * ends the process.
     */
    private void displayBackAlert() {
        if (doubleBackToExitPressedOnce) {
            Intent exit = new Intent(Intent.ACTION_MAIN);
            exit.addCategory(Intent.CATEGORY_HOME);
            exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(exit);
            finish();
            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // A Handler created without a looper posts to the current thread's looper, so the reset
        // runs on the thread that called this method.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * Builds the 16 drawer groups in a fixed order that the GROUP_*_POSITION constants depend on.
     * Child lists come from string array resources, and a group with an empty list acts as a leaf.
     */
    private void initializeDrawerExpandableListView() {
        final ExpandableListView listView = findViewById(R.id.left_drawer);
        List<DrawerItemBean> listData = new ArrayList<>();

        ArrayList<DrawerChildBean> items = new ArrayList<>();
        listData.add(new DrawerItemBean("Dashboard", R.drawable.ic_menu_home, items));

        // A new empty list is assigned before each reuse of this variable, so leaf groups never
        // share a child list.
        items = new ArrayList<>();
        listData.add(new DrawerItemBean("Account Request", R.drawable.ic_account_request, items));

        List<DrawerChildBean> listCustomers = new ArrayList<>();
        // Child order follows the resource array. The child click handler maps index 0 to the list
        // screen and index 1 to the add/edit screen, so reordering the array changes which one
        // opens.
        final String[] customers_options = getResources().getStringArray(R.array.customer_options);
        for (final String customers_option : customers_options) {
            listCustomers.add(new DrawerChildBean(customers_option));
        }
        listData.add(new DrawerItemBean("Customers", R.drawable.ic_menu_customers, listCustomers));

        final List<DrawerChildBean> listCategory = new ArrayList<>();
        final String[] category_options = getResources().getStringArray(R.array.category_options);
        for (final String category_option : category_options) {
            listCategory.add(new DrawerChildBean(category_option));
        }
        listData.add(new DrawerItemBean("Category", R.drawable.ic_menu_category, listCategory));

        final List<DrawerChildBean> listOurProducts = new ArrayList<>();
        final String[] our_products_options = getResources().getStringArray(R.array.products_options);
        for (final String product_option : our_products_options) {
            listOurProducts.add(new DrawerChildBean(product_option));
        }
        listData.add(new DrawerItemBean("Products", R.drawable.ic_menu_products, listOurProducts));

        final List<DrawerChildBean> listCoupons = new ArrayList<>();
        final String[] offer_options = getResources().getStringArray(R.array.offer_options);
        for (final String offer_option : offer_options) {
            listCoupons.add(new DrawerChildBean(offer_option));
        }
        listData.add(new DrawerItemBean("Offers", R.drawable.ic_menu_offers, listCoupons));

        final List<DrawerChildBean> listService = new ArrayList<>();
        final String[] service_options = getResources().getStringArray(R.array.service_options);
        for (final String service_option : service_options) {
            listService.add(new DrawerChildBean(service_option));
        }
        listData.add(new DrawerItemBean("Services", R.drawable.ic_menu_services, listService));

        final List<DrawerChildBean> listStaff = new ArrayList<>();
        final String[] staff_options = getResources().getStringArray(R.array.staff_options);
        for (final String staff_option : staff_options) {
            listStaff.add(new DrawerChildBean(staff_option));
        }
        listData.add(new DrawerItemBean("Staff", R.drawable.ic_menu_staff, listStaff));


        ArrayList<DrawerChildBean> items_earning = new ArrayList<>();
        listData.add(new DrawerItemBean("Earning", R.drawable.ic_menu_earning, items_earning));

        ArrayList<DrawerChildBean> items_report = new ArrayList<>();
        listData.add(new DrawerItemBean("Report", R.drawable.ic_menu_report, items_report));


        ArrayList<DrawerChildBean> items_salonTiming = new ArrayList<>();
        listData.add(new DrawerItemBean("Salon Timing", R.drawable.ic_menu_salon_timing, items_salonTiming));


        ArrayList<DrawerChildBean> items_withdrawalRequest = new ArrayList<>();
        listData.add(new DrawerItemBean("Withdrawal Requests", R.drawable.ic_menu_withdrawal_requests, items_withdrawalRequest));

        ArrayList<DrawerChildBean> staffAppointmentHistory = new ArrayList<>();
        listData.add(new DrawerItemBean("Staff Appointment History", R.drawable.ic_menu_staff_appointment_history, staffAppointmentHistory));

        final List<DrawerChildBean> listHolidays = new ArrayList<>();
        final String[] holidays_options = getResources().getStringArray(R.array.holidays_options);
        for (final String option : holidays_options) {
            listHolidays.add(new DrawerChildBean(option));
        }
        listData.add(new DrawerItemBean("Holidays", R.drawable.ic_menu_holiday, listHolidays));

        final List<DrawerChildBean> listCms = new ArrayList<>();
        final String[] cms_options = getResources().getStringArray(R.array.cms_options);
        for (final String option : cms_options) {
            listCms.add(new DrawerChildBean(option));
        }
        listData.add(new DrawerItemBean("CMS", R.drawable.ic_menu_about, listCms));

        items = new ArrayList<>();
        listData.add(new DrawerItemBean("Signout", R.drawable.ic_menu_signout, items));

        // The application context is used only to get the layout inflater for the rows.
        ExpandListAdapter expandListAdapter = new ExpandListAdapter(getApplicationContext(), listData);
        listView.setAdapter(expandListAdapter);

        // Leaf groups close the drawer and navigate. Groups with children only break, and because
        // the listener returns false, the list performs its default expand or collapse.
        listView.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            switch (groupPosition) {
                case GROUP_HOME_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    // loadFragment adds a back-stack entry with an empty tag, so back returns to
                    // the previous fragment.
                    loadFragment(DashboardFragment.newInstance(), "");
                    break;
                case GROUP_ACCOUNT_REQUEST_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    loadFragment(AccountRequestFragment.newInstance(), "");
                    break;
                case GROUP_CUSTOMERS_POSITION:
                    break;
                case GROUP_CATEGORY_POSITION:
                    break;
                case GROUP_OUR_PRODUCTS_POSITION:
                    break;
                case GROUP_OFFER_POSITION:
                    break;
                case GROUP_SERVICE_POSITION:
                    break;
                case GROUP_STAFF_POSITION:
                    break;
                case GROUP_EARNING_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    loadFragment(EarningFragment.newInstance(), "");
                    break;
                case GROUP_REPORT_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    loadFragment(SearchReportFragment.newInstance(), "");
                    break;
                case GROUP_TIME_SLOT_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    // Salon timing, withdrawal requests and staff appointment history open
                    // separate activities rather than fragments.
                    Intent timeSlotIntent = new Intent(this, TimeSlotActivity.class);
                    startActivity(timeSlotIntent);
                    break;
                case GROUP_WITHDRAWAL_REQUEST_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    Intent withdrawalListIntent = new Intent(this, WithdrawalRequestListActivity.class);
                    startActivity(withdrawalListIntent);
                    break;
                case GROUP_STAFF_APPOINTMENT_HISTORY_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    Intent staffAppointmentHistoryIntent = new Intent(this, StaffAppointmentHistoryActivity.class);
                    startActivity(staffAppointmentHistoryIntent);
                    break;
                case GROUP_HOLIDAYS_POSITION:
                    break;
                case GROUP_CMS_POSITION:
                    break;
                case GROUP_SIGNOUT_POSITION:
                    drawer.closeDrawer(Gravity.START);
                    // Logs out only when the user confirms; the negative button has no listener
                    // and just closes the alert.
                    Utility.showConfirmationAlert(this, "Message", "Are you sure you want to logout from application?", "Yes", "No", (dialogInterface, i) -> session.logoutUser(), null);
                    break;
            }
            return false;
        });

        // Matches the group and child index pair; a child index above 1, or a group with no branch
        // here, does nothing apart from the default selection handling.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (groupPosition == GROUP_CUSTOMERS_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(CustomersFragment.newInstance(), "");
            } else if (groupPosition == GROUP_CUSTOMERS_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditCustomerActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_CATEGORY_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(CategoryListFragment.newInstance(), "");
            } else if (groupPosition == GROUP_CATEGORY_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditCategoryActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_OUR_PRODUCTS_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(OurProductsFragment.newInstance(), "");
            } else if (groupPosition == GROUP_OUR_PRODUCTS_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditProductActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_OFFER_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(OfferListFragment.newInstance(), "");
            } else if (groupPosition == GROUP_OFFER_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditOfferActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_SERVICE_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(ServiceListFragment.newInstance(), "");
            } else if (groupPosition == GROUP_SERVICE_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditServiceActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_STAFF_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                loadFragment(StaffListFragment.newInstance(), "");
            } else if (groupPosition == GROUP_STAFF_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditStaffActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_HOLIDAYS_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, HolidaysListActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_HOLIDAYS_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditHolidaysDetailsActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_CMS_POSITION && childPosition == 0) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, CMSListActivity.class);
                startActivity(intent);
            } else if (groupPosition == GROUP_CMS_POSITION && childPosition == 1) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(this, AddEditCMSDetailsActivity.class);
                startActivity(intent);
            }
            return false;
        });
    }

    /**
     * Shows the login dialog under the tag "dialog_login".
     */
    public void showLoginDialog() {
        DialogFragment newFragment = new LoginDialogFragment();
        newFragment.show(getSupportFragmentManager(), "dialog_login");
    }

    /**
     * Unlike the call in initialize, this sets the lock mode for the whole drawer layout. The null
     * check covers fragments calling through DrawerLocker before initialize assigns the drawer.
     */
    @Override
    public void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        if (drawer != null) {
            drawer.setDrawerLockMode(lockMode);
        }
    }

    /**
     * Has an empty body; parameterised positive clicks are ignored on this screen.
     */
    @Override
    public void positiveButtonWithParamsClicked(String tag, Map<String, String> params) {

    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        switch (requestTag) {
            case GET_USER_PROFILE:
                hideProgressLayout();
                JsonArray jsonArray = response.get("user_data").getAsJsonArray();
                Gson gson = new Gson();
                userBean = gson.fromJson(jsonArray.get(0), UserBean.class);
                if (userBean != null) {
                    if (userBean.getUsername().equalsIgnoreCase("")) {
                        lblName.setText("Welcome ");
                    } else {
                        lblName.setText("Welcome " + userBean.getUsername());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the container and records the transaction on the back stack under the tag, so a
     * back press restores the previous fragment.
     */
    private void loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * Replaces the container without a back-stack entry, so switching tabs never builds up history
     * for back to pop.
     */
    private void loadTabFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .commit();
        }
    }

    /**
     * When the session reports a first launch, shows the business dialog under FRAGMENT_BUSINESS
     * so the button callbacks can dismiss it.
     */
    private void showCustomDialog() {
        if (session.isFirstTimeLaunch()) {
            session.setFirstTimeLaunch(true);
            BusinessDialogFragment businessDialogFragment = BusinessDialogFragment.newInstance(R.layout.dialog_bussiness);
            businessDialogFragment.show(getSupportFragmentManager(), FRAGMENT_BUSINESS);
        }
    }

    @Override
    public void negativeButtonClicked() {
        // Both dialog buttons dismiss the same dialog by tag and take no other action.
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    @Override
    public void onItemSelect(int itemPosition) {
        setDrawerEnabled(true);
        switch (itemPosition) {
            case 0:
                previousBottomBarSelectedItem = itemPosition;
                loadTabFragment(new NotificationFragment(), "fragment_notification");
                break;

            case 1:
                previousBottomBarSelectedItem = itemPosition;
                loadTabFragment(new StaffAppointmentHistoryFragment(), "fragment_our_products");
                break;

            case 2:
                dashboardFragment = new DashboardStaffFragment();
                loadTabFragment(dashboardFragment, "fragment_dashboard");
                previousBottomBarSelectedItem = itemPosition;
                break;

            case 3:
                previousBottomBarSelectedItem = itemPosition;
                loadTabFragment(new ServiceRequestFragment(), "fragment_booking");
                break;

            case 4:
                loadTabFragment(new SettingStaffFragment(), "fragment_settings");
                previousBottomBarSelectedItem = itemPosition;
                break;
            default:
                break;
        }
    }

    /**
     * Reselecting the active tab does nothing, so its fragment is not reloaded.
     */
    @Override
    public void onItemReselect(int itemPosition) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass, which delivers results to fragments that started
        // activities for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
