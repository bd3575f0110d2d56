/*
 * Shows the settings screen for staff users inside DashBoardStaffActivity. It has a toolbar with a
 * back action and a profile button, a label with the installed app version, a logout button
 * guarded by a confirmation dialog, and a change-password entry that opens ForgotPasswordActivity.
 * onCreateView calls initialize, which sets up the toolbar before binding the buttons. The screen
 * makes no network requests of its own.
 */
package com.admin.salon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.ForgotPasswordActivity;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;

public class SettingStaffFragment extends Fragment implements View.OnClickListener {
    private DashBoardStaffActivity activity;
    private LinearLayout btnChangePassword;
    private Button btnLogout;
    private TextView lblVersion;
    private SessionManager session;
    private View view;

    public static SettingStaffFragment newInstance() {
        return new SettingStaffFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting_staff, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // The cast requires the host to be DashBoardStaffActivity, and the later DrawerLocker cast
        // requires it to implement that interface too.
        activity = (DashBoardStaffActivity) getActivity();
        session = new SessionManager(activity);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView txtTitle = customView.findViewById(R.id.title);
            ImageView imgUser = customView.findViewById(R.id.btnUser);
            ImageView imgAdd = customView.findViewById(R.id.btnAddNew);
            imgAdd.setVisibility(View.GONE);
            // The profile icon is made visible only when the stored login type is staff.
            if (session.getUserData("login_user_type").equalsIgnoreCase("staff")) {
                imgUser.setVisibility(View.VISIBLE);
            }
            imgUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")), "");
                } else {
                    activity.showLoginDialog();
                }
            });
            toolbar.setNavigationOnClickListener(v -> {
                backPressed();
            });
            txtTitle.setText("Settings");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Back switches the staff activity to bottom bar item 2 and marks that item active instead of
     * popping the back stack.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * Adds the fragment on top of this one with a back-stack entry, so system back returns here; a
     * null fragment returns false.
     */
    private boolean loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        // Runs first because the click handlers below use the session it creates.
        setToolbar();
        btnChangePassword = view.findViewById(R.id.btnChangePassword);
        lblVersion = view.findViewById(R.id.lblVersion);
        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        // Shows the installed app's version name, not a value from the server.
        lblVersion.setText(Utility.getAppVersionName(getActivity()));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogout:
                // session.logoutUser runs only from the "Yes" listener; "No" is given no action
                // here.
                Utility.showConfirmationAlert(getActivity(), "Message", "Are you sure you want to logout from application?", "Yes", "No",
                        (dialog, which) -> session.logoutUser(), null);
                break;
            case R.id.btnChangePassword:
                // Change password opens ForgotPasswordActivity as a separate screen instead of a
                // dialog.
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
        }
    }

}
