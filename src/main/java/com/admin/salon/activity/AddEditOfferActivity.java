/*
 * Lets an admin create or edit a salon offer. On start it fetches the category and status dropdown
 * data and fills the spinners; in edit mode it also prefills the form from a JSON offer passed in
 * the intent. Choosing a category fetches that category's services into the service spinner. An
 * image comes from the camera or gallery, goes through a square crop, and the cropped path becomes
 * the upload source. Submitting validates the fields, requires a cropped image, compresses it and
 * posts every field plus the image as a multipart request, and each server reply is routed by its
 * request tag through one success callback.
 */
package com.admin.salon.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.admin.salon.R;
import com.admin.salon.bean.OfferBean;
import com.admin.salon.bean.SpinnerBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.dialog.DatePickerDialogFragment;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.retrofit.ProgressRequestBody;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.ConnectionDetector;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for clicks, upload progress, API replies, spinner selection and date
 * picks, so every callback lands in this one instance and reads and writes its fields.
 */
public class AddEditOfferActivity extends AppCompatActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks, ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request codes for the three activity results; onActivityResult tells camera, gallery and
     * crop results apart only by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    private static final int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private static final int REQUEST_CODE_IMAGE_CROP = 300;

    /**
     * Permission request codes; each one also tags the method that EasyPermissions runs again once
     * the matching permissions are granted.
     */
    private static final int RC_CAMERA = 400;
    private static final int RC_GALLARY = 500;

    private LinearLayout layoutBottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private TextView tvGallary, tvCamera, tvCancel, lblImageName;
    private Button btnChooseImage, btnSubmit;
    private EditText etDealName, etDiscount, etFromDate, etToDate;
    private ProgressDialog pd;
    private CustomSearchableSpinner spnCategory, spnService, spnStatus;
    /**
     * Each map goes from a spinner label to its id, and the selection handlers look up the id for
     * the chosen label.
     */
    private HashMap<String, String> categoryMap;
    private HashMap<String, String> serviceMap;
    private HashMap<String, String> statusMap;
    private SpinnerDataBean spinnerDataBean;
    /**
     * mCurrentPhotoPath is the file the camera writes into; cropFinalPath is the cropped image
     * that submitRequest uploads.
     */
    private String mCurrentPhotoPath, originalFinalPath, cropFinalPath;
    private Uri resultUri;
    private RelativeLayout layoutProgressBar;
    /**
     * These tags are final fields with literal values, which makes them constant expressions
     * usable as case labels in onSuccess and setDependentDropDown. SERVICE_LIST is also sent to
     * the server as the list name.
     */
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    private final String ADD_EDIT_OFFER = "ADD_EDIT_OFFER";
    private final String SERVICE_LIST = "service_list";
    private OfferBean offerBean;
    /**
     * The ids start empty; offerId stays empty when adding and is still sent as the id part, while
     * edit mode fills it from the passed offer.
     */
    private String offerId = "", categoryId = "", serviceId = "", statusId = "";
    /**
     * isImageSelect turns true only after a crop succeeds and gates submit; isFromDate records
     * which date field opened the picker, so onDateSet knows which one to fill.
     */
    private boolean isImageSelect = false, isFromDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's photo path comes back when the system recreated this screen while the
        // camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_add_edit_offer);

        initialize();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a camera result that arrives after the screen is recreated would have no
        // photo path to read in onActivityResult.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    // get dropdown list from server
    private void getDropDownList() {
        // The progress layer stays up until onSuccess or onError hides it.
        showProgressLayout();

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // No form fields are sent, and the reply comes back to onSuccess under GET_DROP_DOWN_LIST.
        apiRequestResponse.postRequest(this,
                "https://salon-admin.example/salon/admin/common_request/get_common_list_ddr",
                null,
                this,
                GET_DROP_DOWN_LIST);
    }

    // set dropdown lists
    private void setSingleSpinner() {
        // Labels and the label-to-id map are built from the same fetched list, so a label chosen
        // in the spinner resolves back to its id.
        List<String> categoryList = Utility.getSpinnerData(spinnerDataBean.getSingleCategoryList(), "Category");
        categoryMap = Utility.getMapFromKey(spinnerDataBean.getSingleCategoryList());
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, R.layout.cell_search_value_spinner, categoryList);
        spnCategory.setAdapter(categoryAdapter);
        spnCategory.setTitle("Category");
        spnCategory.setOnItemSelectedListener(this);

        // Until a category's services arrive, the service spinner holds only a placeholder whose
        // map entry is an empty id, so isValid treats it as no service chosen.
        List<String> serviceList = new ArrayList<>();
        serviceList.add("Services");
        serviceMap = new HashMap<>();
        serviceMap.put("Services", "");
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(this, R.layout.cell_search_value_spinner, serviceList);
        spnService.setAdapter(serviceAdapter);
        spnService.setTitle("Services");
        spnService.setOnItemSelectedListener(this);


        List<String> statusList = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.cell_search_value_spinner, statusList);
        spnStatus.setAdapter(statusAdapter);
        spnStatus.setTitle("Status");
        spnStatus.setOnItemSelectedListener(this);

        // set edit data
        if (getIntent().getBooleanExtra("isEdit", false)) {
            GsonBuilder builder = new GsonBuilder();
            // Gson reads any date fields of the offer with this pattern; the JSON string comes
            // from the caller's intent extra.
            Gson mGson = builder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            offerBean = mGson.fromJson(getIntent().getStringExtra("offerBeanStr"), OfferBean.class);
            offerId = offerBean.getId();
            // String.valueOf writes the text null rather than failing when the name is missing.
            etDealName.setText(String.valueOf(offerBean.getDealName()));
            etDiscount.setText(String.valueOf(offerBean.getDiscountPercentage()));
            etFromDate.setText(offerBean.getStartDateTime());
            etToDate.setText(offerBean.getEndDateTime());
            // The stored category and status are matched against the same lists the spinners show;
            // the service is selected later, in setDependentDropDown, once its list loads.
            Utility.setSelectedItemInSpinner(spnCategory, spinnerDataBean.getSingleCategoryList(), offerBean.getCategoryId());
            Utility.setSelectedItemInSpinner(spnStatus, spinnerDataBean.getStatusList(), offerBean.getStatus());
        }
    }

    // set toolbar
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stock title is replaced by a custom layout, whose own title view is set below; the
        // user and add-new buttons of that layout are hidden on this screen.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.title);
        ImageView ivUser = view.findViewById(R.id.btnUser);
        ImageView ivAdNewOffer = view.findViewById(R.id.btnAddNew);
        ivAdNewOffer.setVisibility(View.INVISIBLE);
        ivUser.setVisibility(View.INVISIBLE);
        // Back navigation just closes the screen, and nothing typed is kept.
        toolbar.setNavigationOnClickListener(v -> backPressed());

        if (getIntent().getBooleanExtra("isEdit", false)) {
            title.setText("Edit Offer");
        } else {
            title.setText("Add Offer");
        }
    }

    private void backPressed() {
        finish();
    }

    // initialize
    private void initialize() {
        // The toolbar is set first because it reads the intent to pick its title. All views are
        // bound before getDropDownList, because its reply fills the spinners.
        setToolbar();
        spnCategory = findViewById(R.id.spnCategory);
        spnService = findViewById(R.id.spnService);
        etDealName = findViewById(R.id.etDealName);
        etDiscount = findViewById(R.id.etDiscount);
        btnChooseImage = findViewById(R.id.btnChooseImage);
        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        lblImageName = findViewById(R.id.lblImageName);
        btnSubmit = findViewById(R.id.btnSubmit);
        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        spnStatus = findViewById(R.id.spnStatus);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);

        btnChooseImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);

        // The sheet holds the gallery, camera and cancel choices. onClick opens and closes it by
        // setting its state, and these callbacks do nothing.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        getDropDownList();
    }


    // validate data
    private boolean isValid() {
        // Every check runs even after one fails, so all missing fields show their errors at once
        // rather than only the first.
        boolean isValid = true;
        String discount = etDiscount.getText().toString().trim();
        String dealName = etDealName.getText().toString().trim();
        String fromDate = etFromDate.getText().toString().trim();
        String toDate = etToDate.getText().toString().trim();

        if (Validations.isStringEmpty(categoryId)) {
            isValid = false;
            Utility.spinnerSetError(spnCategory, "Please select category");
        }
        // serviceId is empty while the placeholder service is selected, so a category without a
        // chosen service fails here.
        if (Validations.isStringEmpty(serviceId)) {
            isValid = false;
            Utility.spinnerSetError(spnService, "Please select service");
        }
        if (TextUtils.isEmpty(dealName)) {
            isValid = false;
            etDealName.setError("Please enter name");
        }

        if (TextUtils.isEmpty(discount)) {
            isValid = false;
            etDiscount.setError("Please enter discount");
        }
        // Only presence is checked; the order of the two dates is not compared.
        if (TextUtils.isEmpty(fromDate)) {
            isValid = false;
            etFromDate.setError("Please select valid from date");
        }
        if (TextUtils.isEmpty(toDate)) {
            isValid = false;
            etToDate.setError("Please select valid to date");
        }

        return isValid;
    }

    // view click events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnChooseImage:
                Utility.hideKeyboard(this);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case R.id.tvGallary:
                // Collapsing the sheet before launching keeps it closed when the user comes back
                // from the picker.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromGallary();

                break;

            case R.id.tvCancel:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

            case R.id.tvCamera:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromCamera();

                break;

            case R.id.btnSubmit:

                boolean isValid = isValid();

                if (isValid) {
                    // The image check runs only after field validation passes, and it relies on
                    // the flag set by a successful crop, not on the file still existing.
                    if (isImageSelect != true) {
                        Toast.makeText(getApplicationContext(), "Please select image first", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        submitRequest();
                    }
                }
                break;

                // Both date fields use the same picker class; the flag set just before show tells
                // onDateSet where the chosen day goes.
                case R.id.etFromDate:
                    isFromDate = true;
                    DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
                    datePickerDialog.setCallBack(this);
                    datePickerDialog.show(getSupportFragmentManager(), "date");
                    break;

                case R.id.etToDate:
                    isFromDate = false;
                    DatePickerDialogFragment toDatePickerDialog = new DatePickerDialogFragment();
                    toDatePickerDialog.setCallBack(this);
                    toDatePickerDialog.show(getSupportFragmentManager(), "date");
                    break;
            }

    }

    /**
     * When the permission is missing, requestPermissions asks for it, and the annotation lets
     * EasyPermissions call this method again once onRequestPermissionsResult forwards the grant.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void fromCamera() {

        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app can take a photo, and in that case nothing
            // happens.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile also records mCurrentPhotoPath, which the camera result
                    // reads back. If it throws, photoFile stays null and no camera is launched.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws. The content URI lets the camera app write into this
                    // app's folder.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }

        } else {
            // Ask for camera permission
            ActivityCompat.requestPermissions(this,
                    perms, RC_CAMERA);
        }

    }


    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary() {
        // Both storage permissions must be granted before the picker opens, and its result comes
        // back under REQUEST_CODE_IMAGE_PICK_GALLARY.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, REQUEST_CODE_IMAGE_PICK_GALLARY);

        } else {
            // Ask for storage permissions
            ActivityCompat.requestPermissions(this,
                    perms, RC_GALLARY);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the annotated fromCamera or fromGallary
        // to run again after the user grants the request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so an earlier cropped image stays selected.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_CAMERA) {
                // The camera wrote to the EXTRA_OUTPUT file and returns no image data here, so the
                // path saved by createImageFile is the only way to find the photo.
                File imgFile = new File(mCurrentPhotoPath);
                resultUri = Uri.fromFile(imgFile);

                originalFinalPath = resultUri.getPath();

                // crop image
                cropImage(resultUri);


            } else if (requestCode == REQUEST_CODE_IMAGE_PICK_GALLARY) {

                // Gallery results carry a content URI, which the helper resolves to a file path
                // for originalFinalPath.
                resultUri = data.getData();

                originalFinalPath = Utility.getPath(this, resultUri);
                // crop image
                cropImage(resultUri);

            } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {

                // UCrop returns the cropped file's URI; its path is shown as the image label and
                // later read by submitRequest.
                cropFinalPath = Utility.getPath(this, UCrop.getOutput(data));

                lblImageName.setText(cropFinalPath);
                isImageSelect = true;

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // method to create image file from camera
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // createTempFile adds random digits between the prefix and the suffix, so two photos taken
        // in the same second still get distinct names.
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific external pictures folder needs no storage permission, and fromCamera
        // asks only for the camera permission.
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // keep the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // crop image
    private void cropImage(Uri resultUri) {
        // The crop output goes into the cache folder, named by a second-resolution timestamp plus
        // the source extension as the helper returns it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());
        String sourceImagePath = Utility.getPath(this, resultUri);
        String imageExtension = Utility.getExtensionFromPath(sourceImagePath);
        AppDebugLog.print("imageExtension : " + imageExtension);

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), timeStamp + imageExtension));

        // A fixed 1:1 ratio makes every uploaded offer image square.
        UCrop uCrop = UCrop.of(resultUri, destinationUri)
                .withAspectRatio(1f, 1f);

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        uCrop.withOptions(options);
        // UCrop opens its own screen, and its result returns to onActivityResult under
        // REQUEST_CODE_IMAGE_CROP.
        uCrop.start(AddEditOfferActivity.this, REQUEST_CODE_IMAGE_CROP);

    }

    // method to submit request
    private void submitRequest() {
        // check internet connection
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            Toast.makeText(AddEditOfferActivity.this, getString(R.string.err_msg_no_intenet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        showProgressLayout();
        // The compressed copy is what gets uploaded and size-checked; the cropped file supplies
        // only the part's name and MIME type.
        File orgCompressedImageFile = Utility.getCompressedImageFile(this, new File(cropFinalPath));

        // Each text field becomes its own plain-text part, and the map keys below are the form
        // field names the server reads.
        RequestBody idBody = RequestBody.create(MediaType.parse("text/plain"), offerId);
        RequestBody userAgentBody = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        RequestBody csrfBody = RequestBody.create(MediaType.parse("text/plain"),
                ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody categoryIdBody = RequestBody.create(MediaType.parse("text/plain"), categoryId);
        RequestBody serviceIdBody = RequestBody.create(MediaType.parse("text/plain"), serviceId);
        // These texts are sent as typed, untrimmed, although isValid checked the trimmed values.
        RequestBody discountPercentageBody = RequestBody.create(MediaType.parse("text/plain"), etDiscount.getText().toString());
        RequestBody startDateTimeBody = RequestBody.create(MediaType.parse("text/plain"), etFromDate.getText().toString());
        RequestBody endDateTimeBody = RequestBody.create(MediaType.parse("text/plain"), etToDate.getText().toString());
        RequestBody statusBody = RequestBody.create(MediaType.parse("text/plain"), statusId);
        RequestBody dealNameBody = RequestBody.create(MediaType.parse("text/plain"), etDealName.getText().toString());

        File file = new File(cropFinalPath);
        ProgressRequestBody fileBody = new ProgressRequestBody(orgCompressedImageFile, getMimeType(cropFinalPath), this);
        // Characters other than letters, digits and dots are stripped from the file name, so
        // crop_01-a.jpg is sent as crop01a.jpg.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("deal_image", file.getName().replaceAll("[^a-zA-Z0-9.]", ""), fileBody);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("id", idBody);
        map.put("user_agent", userAgentBody);
        map.put("csrf_new_salon", csrfBody);
        map.put("category_id", categoryIdBody);
        map.put("service_id", serviceIdBody);
        map.put("discount_percentage", discountPercentageBody);
        map.put("start_date_time", startDateTimeBody);
        map.put("end_date_time", endDateTimeBody);
        map.put("status", statusBody);
        map.put("deal_name", dealNameBody);


        // If the compressed file is over 5 MB, the upload is skipped and the progress layer
        // hidden; the helper does the conversion to megabytes.
        if (Utility.getFIleSizeInMB(orgCompressedImageFile) > 5) {
            Toast.makeText(this, "Image size more than 5 MB", Toast.LENGTH_SHORT).show();
            hideProgressLayout();
        } else {
            ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
            // Upload progress goes to onProgressUpdate, and the reply arrives under
            // ADD_EDIT_OFFER.
            apiRequestResponse.postFileRequest(this,
                    "https://salon-admin.example/salon/admin/offers/add_offer",
                    map,
                    filePart,
                    this,
                    ADD_EDIT_OFFER);
        }

    }

    // method to get image mime tye
    public String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl returns an empty string, not null, when there is no extension,
        // and an unknown extension gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // show progres layout
    private void showProgressLayout() {
        // One overlay serves every request on this screen.
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    // hide progress layout
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Upload progress is received but not displayed.
     */
    @Override
    public void onProgressUpdate(int percent) {
    }


    @Override
    public void onSuccess(JsonObject jsonObject, String responseTag) {
        // The progress layer is hidden first for every tag, including tags not listed below.
        hideProgressLayout();

        switch (responseTag) {
            case GET_DROP_DOWN_LIST:
                // The data object holds both the category and status lists. It is stored in shared
                // app data before the spinners are filled.
                spinnerDataBean = new Gson().fromJson(jsonObject.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    // save spinner data
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }
                break;
            case ADD_EDIT_OFFER:

                // A successful add or edit closes the screen and shows the server's text, read
                // from the errormessage field even on success.
                finish();
                Utility.showToast(this, jsonObject.get("errormessage").getAsString());
                break;
            case SERVICE_LIST:
                setDependentDropDown(jsonObject, responseTag);
                break;
        }

    }

    // showing error
    @Override
    public void onError(boolean isNoInternetConnection, String requestTag, String msg) {
        // hide progress
        hideProgressLayout();

        // An empty message means no toast, but the progress layer is still hidden.
        if (!msg.isEmpty()) {
            Utility.showToast(this, msg);
        }
    }

    /**
     * The no-argument error callback and the finish callback do nothing here.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // All three spinners share this listener, so the view id decides which id field is
        // updated.
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnCategory:
                Utility.hideKeyboard(this);
                // Only a non-empty category id starts the service fetch; otherwise the service
                // spinner keeps its current list.
                categoryId = Utility.getKey(categoryMap, spinner.getItemAtPosition(i).toString());
                if (categoryId != null && categoryId.length() > 0) {
                    getDependentDropDownList(categoryId, SERVICE_LIST);
                }
                break;

            case R.id.spnService:

                Utility.hideKeyboard(this);
                // serviceId comes from whichever serviceMap is current, and setDependentDropDown
                // replaces that map with each new list.
                serviceId = Utility.getKey(serviceMap, spinner.getItemAtPosition(i).toString());

                break;

            case R.id.spnStatus:
                Utility.hideKeyboard(this);
                statusId = Utility.getKey(statusMap, spinner.getItemAtPosition(i).toString());

                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // get dependent dropdown
    private void getDependentDropDownList(String categoryId, String listTag) {
        showProgressLayout();

        HashMap<String, String> hashMap = new HashMap<>();
        // The category id and the list name are the only parameters. listTag is also used as the
        // reply tag, so the server list name and the onSuccess case must match.
        hashMap.put("currnet_val", categoryId);
        hashMap.put("get_list", listTag);

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this,
                "https://salon-admin.example/salon/admin/common_request/get_list_json",
                hashMap,
                this,
                listTag);
    }

    // set dependent dropdown lists
    private void setDependentDropDown(JsonObject jsonObject, String responseTag) {
        // required object type
        Type listType;
        List<SpinnerBean> spinnerBeanList;
        switch (responseTag) {
            case SERVICE_LIST:

                listType = new TypeToken<List<SpinnerBean>>() {
                }.getType();
                // The data field here is an array of id-label entries, and the TypeToken keeps the
                // generic element type that Gson needs.
                spinnerBeanList = new Gson().fromJson(jsonObject.getAsJsonArray("data"), listType);

                List<String> serviceList = Utility.getSpinnerData(spinnerBeanList, "Select Service");
                // The adapter and serviceMap are replaced together, so the labels shown and the
                // ids looked up stay in step.
                serviceMap = Utility.getMapFromKey(spinnerBeanList);
                ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(this, R.layout.cell_search_value_spinner, serviceList);
                spnService.setAdapter(serviceAdapter);
                spnService.setTitle("Select Service");

                // This runs after every service-list reply, so in edit mode the offer's service is
                // selected again whenever a category's services load.
                if (getIntent().getBooleanExtra("isEdit", false)) {
                    // The position comes from matching the offer's service id against the fetched
                    // list.
                    if (offerBean.getServiceId() != null && offerBean.getServiceId().length() > 0) {
                        // check edit case
                        spnService.setSelection(Utility.getSelectedPosition(spinnerBeanList,offerBean.getServiceId()));
                    }

                }
                break;
        }

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (isFromDate) {
            Calendar cal = Calendar.getInstance();
            // Zeroing the time first removes the current milliseconds, leaving the chosen day at
            // exactly midnight.
            cal.setTimeInMillis(0);
            // Calendar months are zero-based, so month 4 and day 7 format as -05-07 00:00:00; a
            // from-date starts at the day's first second.
            cal.set(year, month, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            // The same pattern is used for both fields, and the text is sent unchanged by
            // submitRequest.
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String fromDate = dateTimeFormat.format(chosenDate);
            etFromDate.setText(fromDate);
        } else {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            // A to-date ends at 23:59:59 of the picked day, so a range whose from-date and to-date
            // fall on the same day covers that whole day.
            cal.set(year, month, day, 23, 59, 59);
            Date chosenDate = cal.getTime();

            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String toDate = dateTimeFormat.format(chosenDate);
            etToDate.setText(toDate);
        }
    }
}
