/*
 * Shows and edits a staff member's profile inside whichever dashboard activity hosts it.
 * onCreateView inflates the layout and calls initialize, which builds the toolbar, reads the staff
 * id and posts the profile request. Every server reply comes back through onSuccess or onError,
 * keyed by the request tag passed when the call was made. The profile photo goes from the camera
 * or the gallery to a uCrop square crop, then is compressed and uploaded as multipart, with each
 * step chained through onActivityResult and its request codes.
 */
package com.admin.salon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.bean.StaffBean;
import com.admin.salon.interfaces.DrawerLocker;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the click listener for the edit button and as the callback for ApiRequestResponse, so
 * both entry points dispatch on a view id or a request tag rather than on separate listener
 * objects.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request tags are handed to ApiRequestResponse and echoed back to onSuccess, where the switch
     * on them decides how to read the response.
     */
    private static final String GET_USER_PROFILE = "get_user_profile";
    private static final String UPDATE_USER_PROFILE = "update_user_profile";
    private static final String UPDATE_USER_PROFILE_PHOTO = "update_user_profile_photo";
    /**
     * Request codes for startActivityForResult and uCrop; they must stay distinct because
     * onActivityResult switches on them to pick the next step.
     */
    private static final int GALLARY_PIC = 2;
    private static final int CAMERA_PIC = 1;
    private static final int CROP_PIC = 3;
    private static final int AUTOCOMPLETE_PLACES = 4;
    private View view;
    /**
     * setToolbar sets at most one of activity and staffActivity, depending on the login type, and
     * later code checks them for null to know which host it is in.
     */
    private DashBoardActivity activity;
    private int clickedPhotoPosition = 0;
    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult, because
     * the camera writes into that file rather than returning the image in the result intent.
     */
    private String mCurrentPhotoPath;
    private FloatingActionButton btnDeleteAccount;
    private ImageView btnEditImage;
    private LatLng latLng;
    /**
     * originalImageUri holds the camera or gallery image handed to the cropper; resultUri holds
     * the cropped output that uCrop returns.
     */
    private Uri originalImageUri, resultUri;
    private RelativeLayout layoutProgressBar;
    private ImageView imgProfile, btnEdit;
    private EditText txtName, txtMobile, txtEmail, txtAddress,txtSpecialist;
    private TextView lblName, lblMobile, lblEmail, lblAddress,lblSpecialist;
    private View devidertxtName, devidertxtMobile, devidertxtEmail, devidertxtAddress,devidertxtSpecialist;
    private TextView tvTotlaAmount,tvSpecialist,textView2;
    private CountryCodePicker countryCodePicker;
    private SpinnerDataBean spinnerDataBean;
    /**
     * Stays empty when no argument was given, and the profile request then sends an empty id.
     */
    private String staffId = "";
    private DashBoardStaffActivity staffActivity;
    private StaffBean staffBean;

    /**
     * Stores the id with putSerializable; initialize reads it back with getString, which works
     * because the stored value is a String.
     */
    public static MyProfileFragment newInstance(String staffId) {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("staffId", staffId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field has to be assigned before initialize runs, since every findViewById in
        // this class goes through it.
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        initialize();
        return view;
    }

    /**
     * Branches on the session's login_user_type, compared without regard to case: "admin" casts
     * the host to DashBoardActivity, anything else to DashBoardStaffActivity, so a host of the
     * other type would fail the cast. Only the admin branch hides the host's bottom bar and
     * divider.
     */
    private void setToolbar() {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (ApplicationData.getSession().getUserData("login_user_type").equalsIgnoreCase("admin")) {
            activity = (DashBoardActivity) getActivity();
            if (activity != null) {
                activity.bottomBar.setVisibility(View.GONE);
                activity.divider.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.transparent);
                activity.setSupportActionBar(toolbar);
                activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back_white);
                toolbar.setBackgroundResource(R.color.transparent);

                // The custom view comes from layout_toolbar; its own back button and user icon are
                // hidden so that the toolbar's navigation icon acts as the only back control.
                View customView = activity.getSupportActionBar().getCustomView();
                RelativeLayout topBar = customView.findViewById(R.id.topBar);
                ImageView btnBack = customView.findViewById(R.id.btnBack);
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUserImage = customView.findViewById(R.id.btnUser);
                btnUserImage.setVisibility(View.INVISIBLE);
                btnBack.setVisibility(View.GONE);
                topBar.setBackgroundResource(R.color.transparent);
                title.setText("");
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                // The drawer stays locked while this screen is open. backPressed unlocks it again.
                toolbar.setNavigationOnClickListener(v -> backPressed());
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        } else {
            // Sets up the same transparent toolbar as the admin branch, but leaves the host's
            // bottom bar alone.
            staffActivity = (DashBoardStaffActivity) getActivity();
            if (staffActivity != null) {
                toolbar.setBackgroundResource(R.color.transparent);
                staffActivity.setSupportActionBar(toolbar);
                staffActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                staffActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                staffActivity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back_white);
                toolbar.setBackgroundResource(R.color.transparent);

                View customView = staffActivity.getSupportActionBar().getCustomView();
                RelativeLayout topBar = customView.findViewById(R.id.topBar);
                ImageView btnBack = customView.findViewById(R.id.btnBack);
                TextView title = customView.findViewById(R.id.title);
                ImageView btnUserImage = customView.findViewById(R.id.btnUser);
                btnUserImage.setVisibility(View.INVISIBLE);
                btnBack.setVisibility(View.GONE);
                topBar.setBackgroundResource(R.color.transparent);
                title.setText("");
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolbar.setNavigationOnClickListener(v -> backPressed());
                ((DrawerLocker) getActivity()).setDrawerEnabled(false);
            }
        }
    }

    /**
     * Removes this fragment instead of popping the back stack, and unlocks the host's drawer.
     */
    private void backPressed() {
        // Only the host that setToolbar stored is unlocked; if neither was set, the fragment is
        // still removed.
        if (activity != null) {
            activity.setDrawerEnabled(true);
        } else if (staffActivity != null) {
            staffActivity.setDrawerEnabled(true);
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Swaps the given fragment into fragment_container and reports whether anything was done; a
     * null fragment returns false with no transaction.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        setToolbar();

        // When there are no arguments or no staffId key, staffId keeps its empty default.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("staffId") != null) {
                staffId = args.getString("staffId");
            }
        }
        btnDeleteAccount = view.findViewById(R.id.btnDeleteAccount);
        imgProfile = view.findViewById(R.id.imgProfile);
        btnEdit = view.findViewById(R.id.btnEdit);

        lblName = view.findViewById(R.id.lblName);
        lblAddress = view.findViewById(R.id.lblAddress);

        txtAddress = view.findViewById(R.id.txtAddress);

        lblEmail = view.findViewById(R.id.lblEmail);
        txtName = view.findViewById(R.id.txtName);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtEmail = view.findViewById(R.id.txtEmail);
        lblSpecialist = view.findViewById(R.id.lblSpecialist);
        txtSpecialist = view.findViewById(R.id.txtSpecialist);

        textView2 = view.findViewById(R.id.textView2);

        devidertxtName = view.findViewById(R.id.devidertxtName);
        devidertxtMobile = view.findViewById(R.id.devidertxtMobile);
        devidertxtEmail = view.findViewById(R.id.devidertxtEmail);
        devidertxtAddress = view.findViewById(R.id.devidertxtAddress);
        devidertxtSpecialist = view.findViewById(R.id.devidertxtSpecialist);

        tvTotlaAmount = view.findViewById(R.id.tvTotlaAmount);

        tvSpecialist = view.findViewById(R.id.tvSpecialist);


        lblMobile = view.findViewById(R.id.lblMobile);

        // Starts in read-only look: light gray text, no edit icons on the labels and all field
        // dividers hidden.
        setTextColor(R.color.themeLightGray, false);

        if (ApplicationData.getSession().getUserData("login_user_type").equalsIgnoreCase("admin")) {
            btnEdit.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.GONE);
        }

        // Clicks on the edit button are routed to onClick, which switches on the view id.
        btnEdit.setOnClickListener(this);

        // hide the bottom bar while the soft keyboard takes more than 15% of the screen
        final RelativeLayout layout = view.findViewById(R.id.mainLayout);
        // Treats the keyboard as shown when the hidden part of the screen exceeds 15% of the root
        // height. Example: a root height of 2000 with a visible frame bottom of 1400 gives 600 >
        // 300, so the bottom bar is hidden. The check runs on every layout pass and only ever
        // touches the admin host's bottom bar.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            layout.getWindowVisibleDisplayFrame(r);
            int screenHeight = layout.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight > screenHeight * 0.15) {
                AppDebugLog.print("keyboard isShowing : true");
                if (activity != null) {
                    activity.bottomBar.setVisibility(View.GONE);
                }
            } else {
                AppDebugLog.print("keyboard isShowing : false");
                if (activity != null) {
                    activity.bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Issued last, so every view field is already bound when the response reaches
        // setUIFromUserData.
        getProfileRequest(staffId);
    }

    /**
     * Posts the staff id as "id" with the GET_USER_PROFILE tag; onSuccess then parses the reply's
     * "data" object into a StaffBean.
     */
    private void getProfileRequest(String staffId) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("id", staffId);
        new ApiRequestResponse().postRequest(getActivity(), "https://salon-backend.example/salon/admin/staff/profile", params, this, GET_USER_PROFILE);
    }

    /**
     * Runs isValid again before sending. The user_id comes from the session, not from staffId, and
     * gender is sent as an empty string.
     */
    private void updateProfileRequest() {
        if (isValid()) {
            showProgressLayout();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("name", txtName.getText().toString());
            params.put("mobile", txtMobile.getText().toString());
            params.put("e_mail", txtEmail.getText().toString());
            params.put("address", txtAddress.getText().toString());
            params.put("gender", "");
            new ApiRequestResponse().postRequest(getActivity(), "https://salon-backend.example/salon/admin/update_user/details", params, this, UPDATE_USER_PROFILE);
        }
    }

    /**
     * Sends the image as the "photo_file" part under its own file name, with user_id as a
     * text/plain part; the reply is handled by onSuccess like any other request.
     */
    private void saveProfileImage(File imageFile) {
        showProgressLayout();
        AppDebugLog.print("File path " + Utility.getPath(getActivity(), resultUri));
        MultipartBody.Part fileMultiPart;
        fileMultiPart = MultipartBody.Part.createFormData("photo_file", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));

        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("User_id"));
        Map<String, RequestBody> params = new HashMap<>();
        params.put("user_id", userId);
        new ApiRequestResponse().postFileRequest(getActivity(), "https://salon-backend.example/salon/admin/", params, fileMultiPart, this, UPDATE_USER_PROFILE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDeleteAccount:
                Utility.hideKeyboard(getActivity());
                break;
            case R.id.btnEdit:
                // The first click unlocks name, address and specialist for editing, keeps mobile,
                // email and the country picker locked, and swaps the icon. A later click, once the
                // name field is enabled, validates the fields and submits them.
                if (!txtName.isEnabled()) {
                    txtName.setEnabled(true);
                    countryCodePicker.setCcpClickable(false);
                    txtMobile.setEnabled(false);
                    txtEmail.setEnabled(false);
                    txtAddress.setEnabled(true);
                    txtSpecialist.setEnabled(true);
                    setTextColor(R.color.themeBlack, true);
                    btnEdit.setImageResource(R.drawable.ic_my_profile_update);
                } else if (isValid()) {
                    updateProfileRequest();
                }
                break;
        }
    }

    /**
     * Every check runs even after a failure, so each invalid field shows its error at the same
     * time. Mobile must be non-empty and pass isValidMobileNumber, which the message describes as
     * 7 to 13 characters; email must be non-empty and pass isValidEmail.
     */
    private boolean isValid() {
        boolean valid = true;
        txtEmail.setError(null);
        txtName.setError(null);
        if (Validations.isTextViewEmpty(txtName.getText())) {
            valid = false;
            txtName.setError("Please enter name");
        }
        if (Validations.isTextViewEmpty(txtMobile.getText())) {
            valid = false;
            txtMobile.setError("Please enter mobile number");

        } else if (!Validations.isValidMobileNumber(txtMobile.getText())) {
            valid = false;
            txtMobile.setError("Please enter mobile number between 7-13 character");
        }


        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            valid = false;
            txtEmail.setError("Please enter email ID");
        } else if (!Validations.isValidEmail(txtEmail.getText().toString())) {
            valid = false;
            txtEmail.setError("Please enter valid email ID");
        }

        if (Validations.isTextViewEmpty(txtAddress.getText())) {
            valid = false;
            txtAddress.setError("Please enter address");
        }
        return valid;
    }

    /**
     * color is a color resource id applied to all five fields. When drawable is true, edit icons
     * appear on the name, address and specialist labels only, and every divider is shown; when
     * false, all icons and dividers are removed.
     */
    private void setTextColor(int color, boolean drawable) {
        txtName.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtMobile.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtEmail.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtAddress.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtSpecialist.setTextColor(ContextCompat.getColor(getActivity(), color));
        if (drawable) {
            lblName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);

            lblSpecialist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);


            devidertxtName.setVisibility(View.VISIBLE);
            devidertxtMobile.setVisibility(View.VISIBLE);
            devidertxtEmail.setVisibility(View.VISIBLE);
            devidertxtAddress.setVisibility(View.VISIBLE);
            devidertxtSpecialist.setVisibility(View.VISIBLE);
        } else {
            lblName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblSpecialist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            devidertxtName.setVisibility(View.GONE);
            devidertxtMobile.setVisibility(View.GONE);
            devidertxtEmail.setVisibility(View.GONE);
            devidertxtAddress.setVisibility(View.GONE);
            devidertxtSpecialist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        // Both known tags hide the progress overlay first; any other tag is ignored.
        switch (requestTag) {
            case GET_USER_PROFILE:
                hideProgressLayout();

                // Expects a JSON object under "data"; the parsed bean is kept in staffBean and
                // pushed into the views.
                staffBean = new Gson().fromJson(response.get("data").getAsJsonObject(), StaffBean.class);
                setUIFromUserData(staffBean);
                break;

            case UPDATE_USER_PROFILE:
                hideProgressLayout();
                // A server errormessage is only shown as a toast; the fields are locked again
                // below whether or not it is present.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }

                // Puts the screen back into the same read-only state that initialize sets up, and
                // restores the edit icon.
                txtName.setEnabled(false);
                countryCodePicker.setCcpClickable(false);
                txtMobile.setEnabled(false);
                txtAddress.setEnabled(false);
                txtEmail.setEnabled(false);
                txtEmail.setFocusable(false);
                txtSpecialist.setFocusable(false);
                setTextColor(R.color.themeLightGray, false);
                btnEdit.setImageResource(R.drawable.ic_my_profile_edit_photo);

                break;


        }
    }

    @Override
    public void onError(boolean serverError, String requestTag, String message) {
        // Every failure hides the overlay, but a toast appears only when the message is non-empty.
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    /**
     * The username fills both the header text and the name field. Earnings are shown as the
     * currency, a space, then String.valueOf of the total, so a currency of "$" and a total of 120
     * read "$ 120".
     */
    private void setUIFromUserData(StaffBean bean) {
        Utility.setImage(bean.getPhoto(), imgProfile);
        textView2.setText(bean.getUsername());
        txtName.setText(bean.getUsername());
        txtEmail.setText(bean.getEmail());
        txtMobile.setText(bean.getMobile());
        txtAddress.setText(bean.getAddress());
        tvTotlaAmount.setText(bean.getCurrency()+" "+String.valueOf(bean.getTotalEarning()));
    }


    /**
     * ACTION_PICK on external images returns the chosen image's URI in the result intent, which is
     * read under GALLARY_PIC.
     */
    private void fromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLARY_PIC);
    }

    /**
     * Does nothing unless some app can handle image capture. If the file cannot be created, the
     * IOException is swallowed and no camera is launched. The file is passed through FileProvider
     * with the authority package name + ".fileprovider", so the camera app receives a content URI.
     */
    private void fromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, CAMERA_PIC);
            }
        }
    }

    /**
     * File.createTempFile adds its own unique part between the "JPEG_<timestamp>_" prefix and
     * ".jpg", so two shots taken in the same second still get separate files. The file lives in
     * the app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check only logs; the handling below repeats the same result check.
        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.print("data in onActivityResult : " + data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_PIC:
                    // Builds the URI from the saved path, since this request passed an output file
                    // to the camera.
                    originalImageUri = Uri.fromFile(new File(mCurrentPhotoPath));
                    AppDebugLog.print("originalImageUri camera : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;
                case GALLARY_PIC:
                    // For a gallery pick the chosen image's URI is carried in the result intent.
                    originalImageUri = data.getData();
                    AppDebugLog.print("originalImageUri gallery : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;
                case CROP_PIC:
                    if (data != null) {
                        // uCrop returns the cropped file's URI in the result intent; nothing
                        // happens if it or originalImageUri is null.
                        resultUri = UCrop.getOutput(data);
                        AppDebugLog.print("resultUri crop : " + resultUri);
                        if (resultUri != null && originalImageUri != null) {
                            // The file handed to compression is resolved from originalImageUri's
                            // path; resultUri is loaded into imgProfile for display.
                            File imageFile = new File(Utility.getPath(getActivity(), originalImageUri));
                            File compressedFile = Utility.getCompressedImageFile(getActivity(), imageFile);
                            // A file that fails isFileSizeValid is neither shown nor uploaded; the
                            // toast states a 3 MB limit.
                            if (Utility.isFileSizeValid(compressedFile, true)) {
                                final float imgHW = getResources().getDimension(R.dimen.too_large_image_hw);
                                Glide.with(getActivity()).load(resultUri).into(imgProfile);
                                saveProfileImage(compressedFile);
                            } else {
                                Utility.showToast(getActivity(), "Your selected image size is greater than 3 mb");
                            }
                        }
                    }
                    break;

                case AUTOCOMPLETE_PLACES:
                    // Only the coordinates are kept, in latLng; the name and address are logged.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    latLng = place.getLatLng();
                    AppDebugLog.print("Place name : " + place.getName());
                    AppDebugLog.print("Place address : " + place.getAddress());
                    break;
            }
        }
    }

    /**
     * Writes the crop into the app cache as the current timestamp followed by the source file's
     * extension. The crop is fixed at a 1:1 ratio and at most 512 by 512 pixels. It is started
     * with this fragment, so the result returns to onActivityResult under CROP_PIC.
     */
    private void cropImage(Uri sourceUri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        AppDebugLog.print("path from getRealPathFromURI : " + Utility.getPath(getActivity(), sourceUri));
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(getActivity(), sourceUri));
        AppDebugLog.print("imageExtension : " + imageExtension);
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), timeStamp + imageExtension));

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(512, 512);

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(getActivity(), MyProfileFragment.this, CROP_PIC);
    }


    //method to show progressbar view
    private void showProgressLayout() {
        // The overlay is looked up here rather than in initialize, so hideProgressLayout relies on
        // this method having run at least once first; otherwise layoutProgressBar is still null.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    //method to hide progressbar view
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

}
