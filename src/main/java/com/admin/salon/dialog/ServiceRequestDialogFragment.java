/*
 * Shows a vendor's sub-categories in a dialog and turns a tap into a lead request. newInstance
 * packs the list and vendor id into arguments, and onCreateView reads them back and builds the
 * RecyclerView. The adapter reports row taps to itemClicked. A logged-in user's tap is posted to
 * the server, and the reply in onSuccess closes the dialog, notifies the target fragment and shows
 * the server's message. A guest is handed to the quick request dialog instead. The dialog field is
 * set in onCreateDialog and refreshed in onStart, and the reply path uses it to dismiss.
 */
package com.admin.salon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.SubCategoryListAdapter;
import com.admin.salon.bean.SubCategoryBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRequestDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, SubCategoryListAdapter.ItemListener {

    private View view;
    private Dialog dialog;

    private RelativeLayout layoutProgressBar;

    private RecyclerView recyclerView;
    private SubCategoryListAdapter adapter;
    /**
     * Holds the rows shown. It is also handed on to the quick request dialog for guests, and it
     * starts empty until the arguments replace it.
     */
    private ArrayList<SubCategoryBean> subCategoryList = new ArrayList<>();
    /**
     * Set only when the list argument is present, and sent as vendor_id with each lead request.
     */
    private String vendorId;

    public ServiceRequestDialogFragment() {
    }

    public static ServiceRequestDialogFragment newInstance(List<SubCategoryBean> subCategoryList, String vendorId) {
        ServiceRequestDialogFragment f = new ServiceRequestDialogFragment();
        Bundle args = new Bundle();

        // The cast requires callers to pass an ArrayList, because putSerializable needs a
        // Serializable type and the List interface is not one.
        ArrayList<SubCategoryBean> subCategoryArrayList = (ArrayList<SubCategoryBean>) subCategoryList;
        AppDebugLog.print("subCategoryList size : " + subCategoryArrayList.size());

        args.putSerializable("subCategoryList", subCategoryArrayList);
        args.putString("vendorId", vendorId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_service_request, container, false);

        Bundle bundle = getArguments();
        // Both the vendor id and the list are read only when the list argument exists; otherwise
        // the bare layout is returned and vendorId stays null.
        if (bundle != null && bundle.getSerializable("subCategoryList") != null) {
            vendorId = bundle.getString("vendorId");
            subCategoryList = (ArrayList<SubCategoryBean>) bundle.getSerializable("subCategoryList");
            AppDebugLog.print("subCategoryList size : " + subCategoryList.size());
            initializeRecyclerView();
        }
        return view;
    }

    private void initializeRecyclerView() {

        // An empty list leaves the RecyclerView without an adapter or layout manager, so no rows
        // appear and no tap can reach itemClicked.
        if ( subCategoryList.size() > 0){
            recyclerView = view.findViewById(R.id.recyclerView);
            adapter = new SubCategoryListAdapter(getActivity(), subCategoryList);
            // Registering this fragment as the adapter's listener is what routes row taps into
            // itemClicked.
            adapter.setListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width
            // while staying only as tall as its content; the window exists by onStart, so sizing
            // happens here.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show. FEATURE_NO_TITLE has
        // to be requested before the dialog's content is set, which is why it is done here.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();

        if (dialog != null)
            dialog.dismiss();
        // The target fragment gets RESULT_OK with the host activity's intent; with no target set,
        // nothing is notified.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        }
        // errormessage is read without a has() check, so replies to the lead request are expected
        // to carry it.
        Utility.showToast(getActivity(), response.get("errormessage").getAsString());
    }

    @Override
    public void onError(boolean isWebServiceError, String requestTag, String error) {
        // Empty error strings produce no toast, and the dialog stays open for another tap.
        if (!error.isEmpty())
            Utility.showToast(getActivity(), error);
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (layoutProgressBar != null)
            layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void itemClicked(SubCategoryBean subCategoryBean, int position) {
        // Login state decides the path. user_id comes from the stored session under User_id, the
        // key the OTP dialog writes at login.
        SessionManager sessionManager = new SessionManager(getActivity());
        if (sessionManager.isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            params.put("vendor_id", vendorId);
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("sub_category_id", subCategoryBean.getId());

            new ApiRequestResponse().postRequest(getActivity(),
                    "https://salon-admin.example/salon/admin/", params, this,
                    "send_lead_request");

        } else {
            QuickServiceRequestDialogFragment quickServiceRequestDialogFragment = QuickServiceRequestDialogFragment.newInstance(subCategoryList);
            quickServiceRequestDialogFragment.show(getFragmentManager(), "dialog_quick_service_request");
            // Dismissing after show lets the quick request dialog take this one's place.
            getDialog().dismiss();
        }
    }
}
