package com.admin.salon.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;

/** Opens the screens no menu reaches inside the admin dashboard, the way the app's own code loads fragments. */
abstract class ScreenTestBase extends AppTestBase {
    static final String NOT_FOUND = "The server can not find the requested page.";

    /** Admin dashboard, then the fragment replaced into fragment_container (as loadFragment does). */
    protected DashBoardActivity openInDashboard(Fragment fragment) {
        DashBoardActivity dashboard = adminDashboard();
        dashboard.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** Taps the toolbar's navigation (back) icon. */
    protected static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no navigation icon");
    }
}
