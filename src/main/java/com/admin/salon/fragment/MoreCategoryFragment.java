/*
 * Shows the category list held by ApplicationData in a recycler view with an alphabet index bar,
 * and filters it through a search box. onCreateView inflates the layout, lets setToolbar configure
 * the host DashBoardActivity's action bar, then runs initialize. initialize binds the views, adds
 * a layout listener that hides the index bar while the soft keyboard is open, adds a text watcher,
 * and loads the data once through getCategoryData. Each search change rebuilds the adapter and the
 * letter index in initializeRecyclerView, from filterArrayList for a non-empty key or from
 * arrayList otherwise. The back arrow hands control back to the activity's menu item 2.
 */
package com.admin.salon.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.MoreCategoryAdapter;
import com.admin.salon.bean.AlphabetBean;
import com.admin.salon.bean.CategoryBean;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryFragment extends Fragment implements MoreCategoryAdapter.ItemListener {
    private View view;
    private DashBoardActivity activity;
    private TextView lblNoRecords;
    // added to the window's view tree observer, so it is removed there when the view goes
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    //Search Box
    private EditText txtSearch;

    //Layout for Recycler View
    private IndexFastScrollRecyclerView recyclerView;

    private MoreCategoryAdapter adapter;
    /**
     * Holds the full category list: getCategoryData replaces it with whatever list ApplicationData
     * returns, and filtering only reads it.
     */
    private List<CategoryBean> arrayList = new ArrayList<>();
    /**
     * Reused for every search key: it is cleared before each pass, so it holds only the matches
     * for the current text.
     */
    private List<CategoryBean> filterArrayList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each initializeRecyclerView call.
     */
    private List<AlphabetBean> alphabetList = new ArrayList<>();


    /**
     * Takes no arguments, so every instance shows the same shared category list.
     */
    public static MoreCategoryFragment newInstance() {
        return new MoreCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated before setToolbar and initialize, because both look up their views as children
        // of this layout.
        view = inflater.inflate(R.layout.fragment_more_category, container, false);
        setToolbar();
        initialize();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener through the reference kept in keyboardListener.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    private void setToolbar() {
        // getActivity is null when the fragment is detached, and in that case the whole toolbar
        // setup below is skipped.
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
            // A logged-in user gets a profile page for the stored User_id, opened through
            // loadFragment; anyone else gets the activity's login dialog.
            btnUser.setOnClickListener(view -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
                else
                    activity.showLoginDialog();
            });

            //Actionbar Menu Onclick (Back button press)
            toolbar.setNavigationOnClickListener(view -> backPressed());

            //Label Name
            title.setText("Categories");

            //Setting Drawer
            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Hands navigation back to the activity by selecting its menu item 2 and marking bottom bar
     * item 2 as active.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);

            //Semi-Active Bottom Bar Menu
            activity.bottomBar.setActiveItem(2);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // add, not replace, keeps this fragment under the new one, and the back stack entry
            // lets the back key pop the profile page back off.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_more_category").addToBackStack("fragment_more_category").commit();
            return true;
        }
        // Returned only for a null fragment, in which case no transaction is started.
        return false;
    }

    private void initialize() {
        txtSearch = view.findViewById(R.id.txtSearch);
        recyclerView = view.findViewById(R.id.fastRecyclerView);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // The string resource is parsed as HTML, so markup inside it is shown as formatting.
        lblNoRecords.setText(android.text.Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);

        //Hide the index bar while the soft keyboard is shown
        CoordinatorLayout mainLayout = view.findViewById(R.id.mainLayout);
        // The listener is assigned inside the call so onDestroyView can later remove the same
        // instance.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = () -> {
            Rect r = new Rect();
            mainLayout.getWindowVisibleDisplayFrame(r);
            // Compares the root view's full height with the bottom of the visible frame, which
            // moves up when the keyboard opens.
            int height = mainLayout.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = height - r.bottom;

            // The threshold is 15% of the root height. For example, with height 2000 the limit is
            // 300: an r.bottom of 1200 gives 800 and hides the bar, while 1900 gives 100, a gap
            // such as a button bar, and keeps it visible.
            if (keypadHeight > height * 0.15) {
                // keyboard is opened
                AppDebugLog.print("keyboard isShowing : true");
                recyclerView.setIndexBarVisibility(false);
            } else {
                // keyboard is closed
                AppDebugLog.print("keyboard isShowing : false");
                recyclerView.setIndexBarVisibility(true);
            }
        });

        //Search Text Event Listener
        txtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String key = s.toString();

                // Matching is a case-insensitive substring test, and items with a null name are
                // skipped. For example, the key "ha" matches "Hair Care" and "Shampoo".
                if (key.length() > 0) {
                    filterArrayList.clear();
                    for (CategoryBean item : arrayList) {
                        if (item.getCategoryName() != null && item.getCategoryName().toLowerCase().contains(key.toLowerCase())) {
                            filterArrayList.add(item);
                        }
                    }

                    //[RecyclerView] Set up values
                    initializeRecyclerView(filterArrayList);
                } else {
                    // An empty key clears the matches and restores the full list.
                    filterArrayList.clear();

                    //[RecyclerView] Set up values
                    initializeRecyclerView(arrayList);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //Launching Method Instructions to get the latest data
        getCategoryData();
    }

    private void getCategoryData() {
        this.arrayList = ApplicationData.getSharedInstance().getCategoryList();

        // Visibility of the "no records" label is decided only here, from the full list; later
        // filtering never changes it.
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }

        //Load data into the Recycler View
        initializeRecyclerView(arrayList);
    }

    private void initializeRecyclerView(List<CategoryBean> list) {
        // Builds one AlphabetBean per distinct first character, recording the list position where
        // that character first appears. For example, "Hair", "Hands", "Nails" give H at 0 and N at
        // 2.
        alphabetList = new ArrayList<>();
        List<String> tempAlphabetList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getCategoryName();
            // Null or blank names add no index entry. The letter is taken from the untrimmed name
            // and compared case-sensitively, so "hair" and "Hair" yield separate entries.
            if (name != null && !name.trim().isEmpty()) {
                String alphabet = name.substring(0, 1);

                if (!tempAlphabetList.contains(alphabet)) {
                    tempAlphabetList.add(alphabet);
                    alphabetList.add(new AlphabetBean(i, alphabet, false));
                }
            }
        }

        // A new layout manager and adapter are built on every call, so each keystroke replaces the
        // whole list view state, scroll position included.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MoreCategoryAdapter(getActivity(), list);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        //Fast Scroller Setup/Design
        recyclerView.setIndexTextSize(15);
        recyclerView.setIndexBarTextColor("#353535");
        recyclerView.setIndexBarColor(R.color.white);
        recyclerView.setIndexBarStrokeColor("#FFFFFF");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue(1);
        recyclerView.setIndexbarWidth(60);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarHighLightTextColor(R.color.colorAccent);
        // Shows the index bar on every rebuild, whatever the keyboard state; only the layout
        // listener hides it.
        recyclerView.setIndexBarVisibility(true);
    }

    @Override
    public void itemClicked(CategoryBean categoryBean) {

    }
}
