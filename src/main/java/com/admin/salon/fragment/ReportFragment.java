/*
 * Shows a filtered list of service-request report rows for one staff member, service, booking-date
 * range and status, and lets the user ask the server for Excel or PDF exports of the same filter.
 * newInstance stores the five filters as arguments. onCreateView inflates the layout, and
 * initialize reads the filters back and posts the search. The search and both export requests
 * carry the same five parameters and all report back to this fragment, where onSuccess and onError
 * tell them apart by the request-name tag passed with each call. A list result rebuilds the
 * adapter or shows an empty state, and an export result opens the returned file URL in another
 * app. Storage-permission handling through EasyPermissions and a background task that saves a
 * downloaded file to external storage sit beside this flow.
 */
package com.admin.salon.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.ReportListAdapter;
import com.admin.salon.bean.ReportBean;
import com.admin.salon.customview.FileDownloader;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ReportFragment extends BaseFragment implements ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int RC_EXCEL_REPORT = 200;
    private static final int RC_PDF_REPORT = 100;

    private DashBoardActivity activity;
    private View view;

    /**
     * Tags passed with each post and handed back to onSuccess and onError. The switch there
     * matches these exact strings, so a renamed value must still equal its case label.
     */
    private final String GET_REPORT_LIST = "get_report_list";
    private final String GENERATE_EXCEL_REPORT = "GENERATE_EXCEL_REPORT";
    private final String GENERATE_PDF_REPORT = "GENERATE_PDF_REPORT";

    private ReportListAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by the Gson result rather than filled in place, which
     * is why a new adapter is built after each successful search.
     */
    private ArrayList<ReportBean> arrayList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private LinearLayout layoutDownloadButtons, btnExcelReport, btnPdfReport;

    /**
     * Filters sent with every request. They stay empty strings unless the arguments hold both date
     * keys, and a filter passed as null to newInstance is read back as null.
     */
    private String employeeId = "", serviceId = "", fromDate = "", toDate = "", statusId = "";

    /**
     * Stores all five filters under the keys that initialize reads, so both the date keys are
     * always present for an instance made here, even when their values are null.
     */
    public static ReportFragment newInstance(String employeeId, String serviceId,
                                             String fromDate, String toDate, String statusId) {
        ReportFragment fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromDate", fromDate);
        bundle.putString("toDate", toDate);
        bundle.putString("employeeId", employeeId);
        bundle.putString("serviceId", serviceId);
        bundle.putString("statusId", statusId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        initialize();
        return view;
    }

    /**
     * Replaces whatever is in fragment_container with the given fragment. A null argument returns
     * false and commits no transaction.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * The views must be looked up before getReportData runs, because it immediately shows
     * layoutProgressBar.
     */
    private void initialize() {
        setToolbar();
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoDataFound = view.findViewById(R.id.layoutNoDataFound);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutDownloadButtons = view.findViewById(R.id.layoutDownloadButtons);
        btnExcelReport = view.findViewById(R.id.btnExcelReport);
        btnPdfReport = view.findViewById(R.id.btnPdfReport);
        btnExcelReport.setOnClickListener(this);
        btnPdfReport.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Example: newInstance called with statusId "" or null sends "all" as the status,
            // while any other value, such as "2", is sent unchanged.
            if (bundle.containsKey("fromDate") && bundle.containsKey("toDate")) {
                fromDate = bundle.getString("fromDate");
                toDate = bundle.getString("toDate");
                employeeId = bundle.getString("employeeId");
                serviceId = bundle.getString("serviceId");
                if (bundle.getString("statusId") == null || bundle.getString("statusId").equalsIgnoreCase("")) {
                    statusId = "all";
                } else {
                    statusId = bundle.getString("statusId");
                }
            }
        }
        getReportData();
        AppDebugLog.print("From : " + fromDate + " to : " + toDate);
    }

    /**
     * Posts the search with the current filters. The rows arrive in onSuccess under
     * GET_REPORT_LIST, and a failure arrives in onError.
     */
    private void getReportData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("staff_id", employeeId);
        params.put("service_id", serviceId);
        params.put("from_booking_date", fromDate);
        params.put("to_booking_date", toDate);
        params.put("status", statusId);
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/search_report", params, this, GET_REPORT_LIST);
    }

    /**
     * Requires the host to be a DashBoardActivity that also implements DrawerLocker, since both
     * casts would throw otherwise. It hides the dashboard divider and bottom bar, installs this
     * layout's toolbar as the action bar with a custom title view, keeps the user and add icons
     * invisible, wires the back arrow to backPressed and locks the drawer.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.divider.setVisibility(View.GONE);
            activity.bottomBar.setVisibility(View.GONE);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);
            btnUser.setVisibility(View.INVISIBLE);
            btnAddNew.setVisibility(View.INVISIBLE);
            btnAddNew.setOnClickListener(v -> {

            });
            btnUser.setOnClickListener(view -> { loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });
            toolbar.setNavigationOnClickListener(v -> backPressed());
            title.setText("Report");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Builds a fresh adapter over the list currently held in arrayList. Each call replaces the
     * previous adapter.
     */
    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReportListAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the back key to the same removal as the toolbar arrow and returns true.
     */
    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * Removes only this fragment through the activity's support fragment manager. The divider,
     * bottom bar and drawer that setToolbar changed are not restored here.
     */
    private void backPressed() {
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the progress overlay first for every tag, then handles the response by request name.
     * An unknown tag does nothing further.
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String requestName) {
        hideProgressLayout();
        String fileUrl = "";
        switch (requestName) {
            case GET_REPORT_LIST:
                // Parses the "data" array into report rows. Date fields are read with an
                // abbreviated month, day, year and a 12-hour time with an AM/PM marker.
                arrayList = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create().fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<List<ReportBean>>() {
                }.getType());
                // A non-empty result binds the list and shows the Excel and PDF buttons. An empty
                // result hides both the list and the buttons and shows the no-data layout.
                if (arrayList.size() > 0) {
                    initializeRecyclerView();
                    layoutDownloadButtons.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    layoutDownloadButtons.setVisibility(View.GONE);
                    layoutNoDataFound.setVisibility(View.VISIBLE);
                }
                break;
            case GENERATE_EXCEL_REPORT:
                // Reads "file_url" as a string and opens it with an ACTION_VIEW intent, so
                // whichever installed app handles that URL shows or downloads the file.
                fileUrl = jsonObject.get("file_url").getAsString();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
                break;

            case GENERATE_PDF_REPORT:
                fileUrl = jsonObject.get("file_url").getAsString();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
                break;
        }
    }

    /**
     * Hides the overlay, and shows a toast only when the message is non-empty. Nothing is retried.
     */
    @Override
    public void onError(boolean isRequestFailed, String requestName, String message) {
        hideProgressLayout();
        if (!message.isEmpty())
            Utility.showToast(getActivity(), message);
    }

    /**
     * Both buttons send the same five filters as the search, to separate export endpoints. Only
     * the tag differs, and it selects the onSuccess branch that opens the file URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExcelReport:
                showProgressLayout();
                Map<String, String> excelParams = new HashMap<>();
                excelParams.put("staff_id", employeeId);
                excelParams.put("service_id", serviceId);
                excelParams.put("from_booking_date", fromDate);
                excelParams.put("to_booking_date", toDate);
                excelParams.put("status", statusId);
                new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/generate_excel_report", excelParams, this, GENERATE_EXCEL_REPORT);
                break;
            case R.id.btnPdfReport:
                showProgressLayout();
                Map<String, String> pdfParams = new HashMap<>();
                pdfParams.put("staff_id", employeeId);
                pdfParams.put("service_id", serviceId);
                pdfParams.put("from_booking_date", fromDate);
                pdfParams.put("to_booking_date", toDate);
                pdfParams.put("status", statusId);
                new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/service_request/generate_pdf_report", pdfParams, this, GENERATE_PDF_REPORT);
                hideProgressLayout();
                break;
        }
    }

    /**
     * Checks both storage permissions, and requests any that are missing from the host activity
     * under the given request code. When both are already held, nothing further happens here.
     */
    @AfterPermissionGranted(RC_EXCEL_REPORT)
    private void downloadExcel() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            ActivityCompat.requestPermissions(getActivity(), perms, RC_EXCEL_REPORT);
        }
    }

    /**
     * Performs the same storage-permission check as downloadExcel.
     */
    @AfterPermissionGranted(RC_PDF_REPORT)
    private void downloadPdf() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            ActivityCompat.requestPermissions(getActivity(), perms, RC_EXCEL_REPORT);
        }
    }

    /**
     * Passes the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and any annotated method whose code matches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Opens the app-settings dialog only when the user has permanently refused at least one of the
     * permissions. An ordinary refusal leaves the screen as it is.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Assigned on the DownloadFile background thread and read by nothing else shown.
     */
    File pdfFile = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects at least two strings, the file URL and then the file name, and throws
     * ArrayIndexOutOfBoundsException with fewer. It creates a single "Salon Reports" folder under
     * the external storage root, creates the target file there, and hands both to FileDownloader.
     * A failed createNewFile is only printed, and the download is still attempted.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Salon Reports");
            if (!folder.exists())
                folder.mkdir();
            pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utility.showToast(getActivity(), "Report download successfully.");
        }
    }
}
