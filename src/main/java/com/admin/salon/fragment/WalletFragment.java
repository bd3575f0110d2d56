/*
 * Shows a wallet screen inside DashBoardActivity and requests staff earnings for the logged-in
 * user. onCreateView stores the inflated root in view, and initialize then does its setup from
 * that root in order. The toolbar is configured and the drawer locked, the date field is wired to
 * a picker, and the list is bound to arrayList. Finally a POST tagged GET_STAFF_EARNING is sent.
 * ApiRequestResponse answers asynchronously through onSuccess or onError, and both hide the
 * progress overlay that getStaffEarningRequest showed.
 */
package com.admin.salon.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.adapter.WalletStaffEarningListAdapter;
import com.admin.salon.bean.WalletStaffEarningBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppConstants;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WalletFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, View.OnClickListener {

    private View view;
    /**
     * Tag sent with the request and echoed back in onSuccess; it must stay a final field
     * initialised with a literal so it is a constant usable as a switch case label.
     */
    private final String GET_STAFF_EARNING = "get_staff_earning";

    private EditText etDate;
    private TextView tvWalletAmount,tvWalletName;

    /**
     * Holds the chosen date: it seeds each new picker dialog and is overwritten by
     * dateSetListener.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    private RecyclerView rvStaffEarning;
    /**
     * The adapter keeps this same list instance, so later changes to it must go through this
     * reference and be followed by an adapter notify.
     */
    private ArrayList<WalletStaffEarningBean> arrayList = new ArrayList<>();
    private WalletStaffEarningListAdapter adapter;

    private RelativeLayout layoutProgressBar;

    private ImageView imgNoDataFound;
    private DashBoardActivity activity;


    /**
     * The fragment framework re-creates fragments through this no-argument constructor, so it must
     * stay public and empty.
     */
    public WalletFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; nothing is read back from it in this class.
     */
    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wallet, container, false);

        // initialize reads every widget through the view field, so view must be assigned before
        // this call.
        initialize();

        return view;
    }

    /**
     * The request is issued last, after the toolbar, date listener and adapter exist, so any
     * response finds the screen fully set up.
     */
    private void initialize() {
        setToolbar();

        tvWalletAmount = view.findViewById(R.id.tvWalletAmount);
        etDate = view.findViewById(R.id.etDate);
        rvStaffEarning = view.findViewById(R.id.rvStaffEarning);
        imgNoDataFound = view.findViewById(R.id.imgNoDataFound);

        etDate.setOnClickListener(this);

        // The lambda's view parameter shadows the field of the same name; monthOfYear is
        // zero-based like Calendar.MONTH, so it is stored without adjustment.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        initializeRecyclerView();
        getStaffEarningRequest();
    }

    private void updateLabel() {
        // Writes the chosen date into the field with the shared date format, e.g. after picking a
        // new day in the dialog.
        etDate.setText(AppConstants.fullDateFormat.format(myCalendar.getTime()));
    }

    private void initializeRecyclerView() {
        adapter = new WalletStaffEarningListAdapter(getActivity(), arrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // setHasFixedSize lets RecyclerView skip re-measuring itself when item contents change.
        rvStaffEarning.setHasFixedSize(true);
        rvStaffEarning.setLayoutManager(linearLayoutManager);
        rvStaffEarning.setItemAnimator(new DefaultItemAnimator());
        rvStaffEarning.setAdapter(adapter);
    }

    private void getStaffEarningRequest() {

        // The overlay is shown before postRequest because an offline device makes postRequest call
        // onError synchronously, which hides it again at once.
        showProgressLayout();

        Map<String, String> params = new HashMap<>();
        // The user id comes from the stored session; postRequest later adds its own common fields
        // to this same map.
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/salon/admin/", params, this, GET_STAFF_EARNING);
    }


    /**
     * getActivity is cast to DashBoardActivity; when the fragment is detached it is null and the
     * whole toolbar setup is skipped.
     */
    private void setToolbar() {

        activity = ((DashBoardActivity) getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);

            activity.setSupportActionBar(toolbar);
            // Only the custom view is displayed, so the standard title is hidden and tvTitle below
            // carries the screen name.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View customView = activity.getSupportActionBar().getCustomView();
            TextView tvTitle = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            ImageView btnAddNew = customView.findViewById(R.id.btnAddNew);

            // INVISIBLE rather than GONE keeps the button's space, so the title layout does not
            // shift.
            btnAddNew.setVisibility(View.INVISIBLE);

            btnUser.setOnClickListener(v -> {
                // Opens the profile of the same session user shown on this screen.
                loadFragment(MyProfileFragment.newInstance(ApplicationData.getSession().getUserData("User_id")));
            });


            toolbar.setNavigationOnClickListener(v -> backPressed());

            tvTitle.setText("Wallet");

            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Back re-enables the drawer locked in setToolbar and switches the activity and bottom bar to
     * item 2; it does not pop this fragment itself.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    /**
     * add, unlike replace, keeps this fragment underneath, and addToBackStack lets Back return to
     * it; a null fragment returns false without a transaction.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_wallet")
                    .addToBackStack("fragment_wallet")
                    .commit();
            return true;
        }
        return false;
    }

    private void showProgressLayout() {
        // The overlay reference is looked up only here, so hideProgressLayout works only after
        // this method has run once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String type) {
        // The overlay is hidden for every tag before the tag is checked.
        hideProgressLayout();

        switch (type) {
            case GET_STAFF_EARNING:
                break;
        }
    }

    @Override
    public void onError(boolean isJsonError, String type, String errorMessage) {
        hideProgressLayout();

        // Empty messages are skipped because ApiRequestResponse has already shown an alert or
        // toast on those paths; non-empty ones come from a server error body.
        if (!errorMessage.isEmpty()){
            Utility.showToast(getActivity(), errorMessage);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDate:
                // A new dialog is built on each tap, opened at the date currently held in
                // myCalendar.
                datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
        }
    }
}
