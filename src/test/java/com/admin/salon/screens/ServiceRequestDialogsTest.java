/*
 * Shows the service lead dialog with two sub-categories parsed from JSON and drives it both with
 * and without a session. When logged in, a row's button keeps the dialog open and reports the
 * server's reply. When logged out, the same button replaces the dialog with a quick request form
 * that validates name and mobile before submitting. showLeadDialog builds the list through Gson,
 * shows the dialog and returns its root view.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.bean.SubCategoryBean;
import com.admin.salon.dialog.ServiceRequestDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The service lead dialog. Logged in, a row's button posts the lead to the bare salon/admin/ (404 from the
 * stand-in); logged out, it hands over to QuickServiceRequestDialogFragment, which posts there too.
 */
public class ServiceRequestDialogsTest extends ScreenTestBase {

    @Test
    public void loggedInTheRowButtonSendsTheLeadAndShowsTheServersAnswer() {
        DashBoardActivity dashboard = adminDashboard();
        View dialog = showLeadDialog(dashboard.getSupportFragmentManager());
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Two rows, one for each sub-category in the JSON.
        assertEquals(2, count(rows));
        View first = row(rows, 0);
        assertEquals("Haircut", text(first, R.id.lblSubCategoryName));
        first.findViewById(R.id.btnSendInquiry).performClick();
        waitUntil("the lead answer", () -> NOT_FOUND.equals(lastToast()));
        // The lead dialog stays open after the lead is sent.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("dialog_service_request") != null);
    }

    @Test
    public void loggedOutTheQuickRequestChecksTheFormThenShowsTheServersAnswer() {
        // The dashboard is started directly rather than through adminDashboard, so no user is
        // logged in.
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        FragmentManager fm = dashboard.getSupportFragmentManager();
        RecyclerView rows = showLeadDialog(fm).findViewById(R.id.recyclerView);
        row(rows, 1).findViewById(R.id.btnSendInquiry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lead dialog is removed before the quick form is shown under its own tag.
        assertNull(fm.findFragmentByTag("dialog_service_request"));
        View quick = ((DialogFragment) fm.findFragmentByTag("dialog_quick_service_request")).getView();
        Spinner services = quick.findViewById(R.id.spinnerSubCategory);
        // The spinner has two entries matching the two sub-categories, in JSON order.
        assertEquals(2, services.getAdapter().getCount());
        assertEquals("Hair Colouring", services.getAdapter().getItem(1));

        EditText mobile = quick.findViewById(R.id.etMobile);
        // "98" is too short for a mobile number and the name is empty, so both errors appear from
        // one submit.
        mobile.setText("98");
        quick.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter name", ((EditText) quick.findViewById(R.id.etName)).getError().toString());
        assertEquals("Please enter valid mobile number", mobile.getError().toString());
        assertEquals(View.GONE, quick.findViewById(R.id.layoutProgressBar).getVisibility());

        ((EditText) quick.findViewById(R.id.etName)).setText("Kavya");
        mobile.setText("9812345679");
        // Index 1 selects Hair Colouring, the row whose button opened the form.
        services.setSelection(1);
        quick.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the quick request answer", () -> NOT_FOUND.equals(lastToast()));
        assertEquals(View.GONE, quick.findViewById(R.id.layoutProgressBar).getVisibility());
        quick.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("dialog_quick_service_request"));
    }

    private static View showLeadDialog(FragmentManager fm) {
        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime, which Gson
        // needs to build SubCategoryBean items rather than maps.
        ArrayList<SubCategoryBean> services = new Gson().fromJson(
                "[{\"id\":\"30\",\"sub_category_name\":\"Haircut\"},{\"id\":\"31\",\"sub_category_name\":\"Hair Colouring\"}]",
                new TypeToken<ArrayList<SubCategoryBean>>() {
                }.getType());
        ServiceRequestDialogFragment.newInstance(services, "1").show(fm, "dialog_service_request");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the show transaction add the fragment, so getView is not null.
        return ((DialogFragment) fm.findFragmentByTag("dialog_service_request")).getView();
    }
}
