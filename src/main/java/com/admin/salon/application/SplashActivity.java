/*
 * Splash screen that sends two POST requests on every resume and moves on from the dropdown reply.
 * One request fetches a token and stores it in the session. The other sends the app version and
 * fetches dropdown lists, which are cached in ApplicationData. After a successful dropdown reply,
 * a short timer opens the admin dashboard, the staff dashboard or the login screen, depending on
 * the session. A dropdown error either still moves on or, when isError is false, blocks on an
 * update dialog. Both callbacks use the request tag to tell the two replies apart.
 */
package com.admin.salon.application;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ApplicationData.getSharedInstance();
        session = new SessionManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on every resume, for example after the user comes back from the
        // store page.
        getTocken();
        getDropDownData();
    }

    private void closeScreen() {
        AppDebugLog.print("isLoggedIn : " + session.isLoggedIn());
        // A logged-in user whose login_user_type equals "admin" (ignoring case) goes to
        // DashBoardActivity; any other type goes to DashBoardStaffActivity.
        if (session.isLoggedIn()) {
            Intent intent;
            if (session.getUserData("login_user_type").equalsIgnoreCase("admin")){
                intent = new Intent(SplashActivity.this, DashBoardActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, DashBoardStaffActivity.class);
            }
            intent.putExtra("isFromSplash", true);
            startActivity(intent);
            // finish() removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, LoginDemoActivity.class));
            finish();
        }
    }

    private void getTocken() {
        ApiRequestResponse response = new ApiRequestResponse();
        response.postRequest(SplashActivity.this, "https://salon-api.example/salon/admin/common_request/get_tocken", null, this, "get_tocken");
    }

    private void getDropDownData() {
        ApiRequestResponse response = new ApiRequestResponse();
        Map<String, String> param = new HashMap<>();
        // The version name travels with this request; when this request's error has isError false,
        // onError opens the update dialog.
        param.put("appversion", Utility.getAppVersionName(this));
        response.postRequest(SplashActivity.this, "https://salon-api.example/salon/admin/common_request/get_common_list_ddr", param, this, "get_drop_down_data");
    }

    @Override
    public void onSuccess(JsonObject response, String request_tag) {
        switch (request_tag) {
            case "get_tocken":
                // The reply's "tocken" field is saved under the session key csrf_new_salon.
                session.setUserData("csrf_new_salon", response.get("tocken").getAsString());
                // Only the dropdown reply, which carries the version check, routes on.
                return;
            case "get_drop_down_data":
                Gson gson = new Gson();
                // Gson returns null when the reply has no "data" object. In that case nothing is
                // cached, but the timer still starts.
                SpinnerDataBean spinnerDataBean = gson.fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    // Both the parsed bean and the raw reply are kept in ApplicationData.
                    ApplicationData.setSpinData(response);
                }
                break;
        }
        startTimer();
    }

    private void startTimer() {
        // Gives a single SPLASH_SCREEN_TIMEOUT delay (300 ms); onTick does nothing and only
        // onFinish matters.
        new CountDownTimer(AppConstants.SPLASH_SCREEN_TIMEOUT, AppConstants.SPLASH_SCREEN_TIMEOUT) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                closeScreen();
            }
        }.start();
    }

    @Override
    public void onError(boolean isError, String request_tag, String message) {
        // An empty message shows no toast. As in onSuccess, only the dropdown reply routes on:
        // isError true still routes on; false blocks on the update dialog.
        if (!message.isEmpty())
            Utility.showToast(SplashActivity.this, message);
        if (request_tag.equals("get_tocken"))
            return;
        if (isError)
            startTimer();
        else
            openForceUpdateDialog();
    }

    /**
     * setCancelable(false) stops Back and outside taps from closing the dialog; its only button
     * leads to the store.
     */
    private void openForceUpdateDialog() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        String urlApp = "https://play.google.com/store/apps/details?id="+appPackageName;
        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                .setTitle("New version available!!!")
                .setCancelable(false)
                .setMessage("Please update admin for better use.")
                .setPositiveButton("Update", (dialog1, which) -> redirectStore(urlApp)).create();
        dialog.show();
    }

    /**
     * Starts the activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK because
     * no activity is launching it.
     */
    private static void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getAppContext().startActivity(intent);
    }
}
