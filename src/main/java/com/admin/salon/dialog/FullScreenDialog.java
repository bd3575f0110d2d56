/*
 * Fetches one CMS page by title and shows it full-screen. newInstance stores the title in the
 * arguments. onCreateView shows that title at once and posts it as page_title to
 * AppConstants.GET_CMS_DATA. onSuccess then fills in the title and HTML body from the response.
 * getCMSData shows the progress overlay, and whichever callback runs hides it.
 */
package com.admin.salon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import com.admin.salon.R;
import com.admin.salon.bean.CMSDataBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen view of one CMS page, e.g. "Terms and Conditions" or "Privacy Policy". It loads the
 * page by title from dashboard/cms_data, as CMSDataFragment does, and shows the title and the HTML
 * content; the close button dismisses it.
 */
public class FullScreenDialog extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    private static final String KEY_CMS_TYPE = "cms_type";
    /**
     * Request tag. It serves as a case label in onSuccess, so it must stay a literal-initialised
     * constant.
     */
    private final String GET_CMS_DATA = "GET_CMS_DATA";
    private TextView lblTitle, txtContent;
    private RelativeLayout layoutProgressBar;

    public FullScreenDialog() {
    }

    public static FullScreenDialog newInstance(String cmsType) {
        FullScreenDialog dialog = new FullScreenDialog();
        Bundle args = new Bundle();
        args.putString(KEY_CMS_TYPE, cmsType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_screen, container, false);
        lblTitle = view.findViewById(R.id.lblTitle);
        txtContent = view.findViewById(R.id.txtContent);
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        ImageView btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dismiss());

        Bundle bundle = getArguments();
        // A missing argument becomes an empty title, which is still displayed and sent as
        // page_title.
        String cmsType = bundle != null ? bundle.getString(KEY_CMS_TYPE, "") : "";
        // The requested title shows until the server's page title replaces it.
        lblTitle.setText(cmsType);
        getCMSData(cmsType);
        return view;
    }

    private void getCMSData(String pageTitle) {
        layoutProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page_title", pageTitle);
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_CMS_DATA, params, this, GET_CMS_DATA);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        layoutProgressBar.setVisibility(View.GONE);
        switch (requestTag) {
            case GET_CMS_DATA:
                // The page is read from the "user_data" object, as in CMSDataFragment.
                JsonElement userData = response.get("user_data");
                // A missing or non-object user_data leaves the screen showing the requested title
                // and no content, with no message.
                if (userData != null && userData.isJsonObject()) {
                    CMSDataBean dataBean = ApplicationData.getGsonObject().fromJson(userData, CMSDataBean.class);
                    // Each field is replaced only when present: a null title keeps the requested
                    // one, and null content leaves the body empty.
                    if (dataBean.getPageTitle() != null) {
                        lblTitle.setText(dataBean.getPageTitle());
                    }
                    if (dataBean.getPageContent() != null) {
                        // Legacy mode separates block elements such as paragraphs with blank
                        // lines.
                        txtContent.setText(HtmlCompat.fromHtml(dataBean.getPageContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                }
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String errorMessage) {
        layoutProgressBar.setVisibility(View.GONE);
        // An empty message means the user has already been told, so no toast is shown.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(getActivity(), errorMessage);
        }
    }
}
