package com.admin.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;

import org.junit.Test;

/** The app starts from its launcher and routes by session. The README's start command runs this class. */
public class AppStartTest extends AppTestBase {

    @Test
    public void withNoServerTheSplashRoutesToLogin() throws Exception {
        server.stop();
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        EditText number = login.findViewById(R.id.txtMobileNumber);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void startsAgainstTheStandInAndPrintsTheScreen() {
        LoginDemoActivity login = fromSplash(LoginDemoActivity.class);
        // the dropdown data is cached for the forms
        assertEquals(server.list("categories").size(),
                ApplicationData.getSharedInstance().getSpinnerData().getSingleCategoryList().size());
        // the token the stand-in handed out is kept for later requests
        SessionManager session = new SessionManager(login);
        waitUntil("token", () -> session.getUserData("csrf_new_salon").length() == 32);
        System.out.println("App started against " + server.baseUrl() + " and reached " + login.getClass().getSimpleName());
    }

    @Test
    public void routesALoggedInAdminAndStaffToTheirDashboards() {
        logIn("1", "admin");
        fromSplash(DashBoardActivity.class);
        logIn("2", "staff");
        fromSplash(DashBoardStaffActivity.class);
    }
}
