/*
 * Add-or-edit screen for a CMS page. It first posts a request for dropdown data, and onSuccess
 * routes each reply by its request-type tag. When the dropdown reply arrives, setSingleSpinner
 * fills the status spinner and, in edit mode, fills the fields from a JSON bean passed in the
 * intent. Picking a status stores its key in statusId, which the submit check and saveCMSDetails
 * read. A save reply shows the server message and closes the screen.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.admin.salon.R;
import com.admin.salon.bean.CMSBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.htmleditor.HtmlTextEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddEditCMSDetailsActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener {
    /**
     * These tags are passed with each postRequest and come back as requestType, so they must match
     * the case labels in onSuccess.
     */
    private final String GET_CMS_PAGE_DETAILS = "GET_CMS_PAGE_DETAILS";
    private final String UPDATE_CMS_PAGE_DETAILS = "UPDATE_CMS_PAGE_DETAILS";
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";

    private RelativeLayout layoutProgressBar, layoutNoDataFound;
    private TextView title;
    private Button btnSubmit;
    private EditText etPageTitle;
    private HtmlTextEditor etPageContentEditor;
    private CustomSearchableSpinner spnStatus;
    private CMSBean cmsBean;

    /**
     * cmsId is sent as the "id" field and stays empty when the intent has no "cmsId" extra;
     * statusId stays empty until a status is picked, which blocks submission.
     */
    private String cmsId = "", statusId = "";
    private SpinnerDataBean spinnerDataBean;
    /**
     * Built from the loaded status list; onItemSelected uses it to turn the chosen label back into
     * a key.
     */
    private HashMap<String, String> statusMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_details);

        initialize();
    }

    private void initialize() {
        // Must run first because it assigns title, which is used a few lines below.
        setToolbar();

        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutNoDataFound = findViewById(R.id.layoutNoDataFound);
        btnSubmit = findViewById(R.id.btnSubmit);
        etPageTitle = findViewById(R.id.etPageTitle);
        etPageContentEditor = findViewById(R.id.etPageContentEditor);
        spnStatus = findViewById(R.id.spnStatus);

        cmsId = getIntent().getStringExtra("cmsId");

        // Null is turned into empty so saveCMSDetails never puts null into the request map.
        if (cmsId == null)
            cmsId = "";

        // The request is asynchronous, so edit-mode fields are only filled later, when its reply
        // reaches setSingleSpinner.
        getDropDownList();

        /* checking for edit or add new  */
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // The title stays blank here in edit mode; setSingleSpinner sets it to the page title
            // once the dropdown data has loaded.
            title.setText("");
        } else {
            title.setText("Add CMS");
        }

        btnSubmit.setOnClickListener(v -> {
            String pageTitle = etPageTitle.getText().toString().trim();
            String content = etPageContentEditor.getText();

            // No check returns early, so every error is shown at once before the flag decides
            // whether to save.
            boolean submit = true;

            if (TextUtils.isEmpty(pageTitle)) {
                etPageTitle.setError("Please enter title");
                submit = false;
            }

            if (TextUtils.isEmpty(content)) {
                Utility.showToast(this, "Please enter content");
                submit = false;
            }

            if (Validations.isStringEmpty(statusId)) {
                Utility.spinnerSetError(spnStatus, "Please select status");
                submit = false;
            }

            if (submit)
                saveCMSDetails();
        });

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom toolbar view replaces the default title, which is why title comes from that
        // view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View view = getSupportActionBar().getCustomView();

        title = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void getDropDownList() {
        showProgressLayout();

        // Sent with no body; the reply is routed back under GET_DROP_DOWN_LIST.
        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/common_request/get_common_list_ddr", null,
                this, GET_DROP_DOWN_LIST);
    }

    private void setSingleSpinner() {

        // The display labels for the adapter; the same status list also feeds statusMap for the
        // reverse lookup.
        List<String> statusList = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.cell_search_value_spinner, statusList);
        spnStatus.setAdapter(arrayAdapter);
        spnStatus.setTitle("Status");
        spnStatus.setOnItemSelectedListener(this);

        /* checking for edit or add new  */
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        // The bean is parsed only after the status list has loaded, so its status can be matched
        // against the spinner items.
        if (isEdit) {
            String data = getIntent().getStringExtra("cmsBean");
            // The date format lets Gson parse date strings in the passed bean JSON.
            Gson gson = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                    .create();

            cmsBean = gson.fromJson(data, CMSBean.class);

            title.setText(cmsBean.getPageTitle());

            etPageTitle.setText(cmsBean.getPageTitle());
            etPageContentEditor.setText(cmsBean.getPageContent());

            Utility.setSelectedItemInSpinner(spnStatus, spinnerDataBean.getStatusList(), cmsBean.getStatus());

        }
    }

    private void saveCMSDetails() {

        showProgressLayout();

        Map<String, String> map = new HashMap<>();

        map.put("id", cmsId);
        map.put("status", statusId);
        // The title is read again here and sent without trimming, while the check above trimmed
        // it.
        map.put("page_title", etPageTitle.getText().toString());
        map.put("page_content", etPageContentEditor.getText());

        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/cms_management/add_cms_page", map, this, UPDATE_CMS_PAGE_DETAILS);
    }

    /* show progress layout */
    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /* hide progress layout */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject response, String requestType) {

        // The progress overlay is hidden before routing, whatever the request type.
        hideProgressLayout();
        switch (requestType) {

            case GET_DROP_DOWN_LIST:

                spinnerDataBean = new Gson().fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);

                // If "data" does not parse, the spinner is never filled, statusId stays empty and
                // submission stays blocked.
                if (spinnerDataBean != null) {
                    // Caches the parsed lists in the shared ApplicationData instance.
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }

                break;

            case UPDATE_CMS_PAGE_DETAILS:

                // The text of the "errormessage" field is shown as a toast even on a successful
                // save.
                Utility.showToast(this, response.get("errormessage").getAsString());

                // Closes the screen after the save reply, so the caller's screen shows again.
                finish();

                break;
        }

    }

    @Override
    public void onError(boolean isConnectionError, String requestType, String errorMessage) {
        // Hiding the overlay here stops a failed request from leaving the screen blocked.
        hideProgressLayout();

        // An empty message skips the toast, but the overlay is still hidden.
        if (!errorMessage.isEmpty())
            Utility.showToast(this, errorMessage);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;

        // The activity is the listener, so the spinner id is checked before statusId is changed.
        if (spinner.getId() == R.id.spnStatus) {
            Utility.hideKeyboard(this);
            // Looks up the selected label in statusMap to get the key that is sent as "status".
            statusId = Utility.getKey(statusMap, spinner.getItemAtPosition(position).toString());
        }


    }

    /**
     * Nothing is done here, so statusId keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
