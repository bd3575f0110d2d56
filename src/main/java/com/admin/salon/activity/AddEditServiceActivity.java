/*
 * Builds a form screen that creates a service record or, when started with the isEdit extra, edits
 * one passed in as a JSON string. On start it requests the category and status lists from the
 * server, fills both spinners and, in edit mode, prefills every field. The image is picked from
 * the gallery or taken with the camera, cropped square by UCrop and kept as cropFinalPath.
 * Submitting validates the form, then posts the text fields and a compressed copy of the cropped
 * image as one multipart request. Both server calls answer through onSuccess/onError, routed by
 * the tag string passed with each request.
 */
package com.admin.salon.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.admin.salon.bean.ServiceBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.retrofit.ProgressRequestBody;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for clicks, upload progress, API results, spinner selections
 * and permission results, so all of these come back into the methods below.
 */
public class AddEditServiceActivity extends AppCompatActivity implements View.OnClickListener
        , ProgressRequestBody.UploadCallbacks, ApiRequestResponse.AppApiRequestCallbacks
        , AdapterView.OnItemSelectedListener, EasyPermissions.PermissionCallbacks {

    /*
     ****************************************************************************************
     **                                 verifyRequire                                      **
     ****************************************************************************************
     */

    private CustomSearchableSpinner spnCategory,spnStatus;
    private EditText etServiceName;
    private EditText etServiceDuration;
    private EditText etPrice;
    private Button btnChooseImage;
    private RelativeLayout layoutProgressBar;
    private TextView lblImageName;
    private Button btnSubmit;

    /*
     ****************************************************************************************
     **                                  dataInitialize                                    **
     ****************************************************************************************
     */
    private SpinnerDataBean spinnerDataBean;
    /**
     * Label-to-id maps built from the same lists as the spinner labels, so onItemSelected can turn
     * a chosen label back into the id that is sent.
     */
    private HashMap<String, String> categoryMap,statusMap;
    /**
     * Tag passed with each request and handed back to onSuccess/onError to tell which call
     * answered.
     */
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    private final String ADD_EDIT_SERVICE = "ADD_EDIT_SERVICE";
    private EditText etServiceDescription;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private RadioButton rbBoth;
    private RadioGroup rbgGender;
    private ServiceBean serviceBean;
    /**
     * Stays empty when adding and is set from the passed service when editing; it is sent as the
     * id field in both cases.
     */
    private String serviceId = "";
    /**
     * Empty until a category is picked in the spinner; isValid refuses to submit while it is
     * empty.
     */
    private String categoryId = "";
    private String statusId = "";
    /*
     ****************************************************************************************
     **                                  imagePickInitialize                               **
     ****************************************************************************************
     */
/*
   Intent constants
    */
    private static final int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    private static final int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private static final int REQUEST_CODE_IMAGE_CROP = 300;

    // Gallary and camera perm code
    private static final int RC_CAMERA = 400;
    private static final int RC_GALLARY = 500;
    // instance uri after get result from intent
    private Uri resultUri;

    /**
     * Set by createImageFile just before the camera opens, and read back when the camera result
     * arrives.
     */
    private String mCurrentPhotoPath;
    private String originalFinalPath;
    /**
     * File path of the cropped image; submitRequest uploads this file, so it must be set before
     * submitting.
     */
    private String cropFinalPath;
    /**
     * Becomes true only after a crop result arrives, and the submit button refuses to upload until
     * then.
     */
    private boolean isImageSelect = false;

    /*
    camera and gallary options
     */
    private LinearLayout layoutBottomSheet;
    /**
     * Controls the bottom sheet that holds the camera, gallery and cancel options.
     */
    private BottomSheetBehavior sheetBehavior;
    private TextView tvCamera, tvGallary, tvCancel;

    /*
     ****************************************************************************************
     **                                  callBackInterface                                 **
     ****************************************************************************************
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String serviceTag) {
        // Every request shows the progress overlay first, so each answer hides it before doing
        // anything else.
        hideProgressLayout();
        switch (serviceTag) {
            case GET_DROP_DOWN_LIST:
                // Parses the response's "data" object and caches it app-wide before filling the
                // spinners; if it parses to null, the spinners stay empty.
                spinnerDataBean = new Gson().fromJson(jsonObject.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }
                break;
            case ADD_EDIT_SERVICE:
                // A successful save closes the screen and shows the server's "errormessage" text
                // as the confirmation toast.
                finish();
                Utility.showToast(this, jsonObject.get("errormessage").getAsString());
                break;
        }
    }

    @Override
    public void onError(boolean error, String serviceTag, String errorMessage) {
        hideProgressLayout();
        // The overlay is always hidden, but an empty message produces no toast.
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }

    /*
     ****************************************************************************************
     **                              initialization    functions                              **
     ****************************************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's photo path comes back when the system recreated this screen while the
        // camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_add_edit_service);

        initialize();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path so onActivityResult can still find the photo after the
        // screen is recreated.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Posts without parameters; the answer arrives in onSuccess under GET_DROP_DOWN_LIST, which
     * calls setSingleSpinner.
     */
    private void getDropDownList() {
        showProgressLayout();
        new ApiRequestResponse().postRequest(this,
                "https://salon-api.example/salon/admin/common_request/get_common_list_ddr"
                , null, this, GET_DROP_DOWN_LIST);
    }

    /**
     * Needs spinnerDataBean to be set already. The edit prefill runs here, after the adapters
     * exist, because selecting the stored category and status needs their lists in place.
     */
    private void setSingleSpinner() {
        // setting category spinner
        List<String> categoryList = Utility.getSpinnerData(spinnerDataBean.getSingleCategoryList(), "Category");
        categoryMap = Utility.getMapFromKey(spinnerDataBean.getSingleCategoryList());
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(AddEditServiceActivity.this, R.layout.cell_search_value_spinner, categoryList);
        spnCategory.setAdapter(categoryAdapter);
        spnCategory.setTitle("Category");
        spnCategory.setOnItemSelectedListener(AddEditServiceActivity.this);

        // setting status spinner
        List<String> statusList = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(AddEditServiceActivity.this, R.layout.cell_search_value_spinner, statusList);
        spnStatus.setAdapter(statusAdapter);
        spnStatus.setTitle("Status");
        spnStatus.setOnItemSelectedListener(AddEditServiceActivity.this);

        // Edit mode: the passed service JSON is read with this date pattern, and Gson fails on
        // date fields written in any other pattern.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            String serviceBeanStr = getIntent().getStringExtra("serviceBeanStr");
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            serviceBean = gson.fromJson(serviceBeanStr, ServiceBean.class);
            serviceId = serviceBean.getId();
            etServiceName.setText(serviceBean.getServiceName());
            etServiceDuration.setText(serviceBean.getDuration());
            etPrice.setText(serviceBean.getPrice());
            etServiceDescription.setText(serviceBean.getDescription());
            Utility.setSelectedItemInSpinner(spnCategory, spinnerDataBean.getSingleCategoryList(), serviceBean.getCategoryId());
            Utility.setSelectedItemInSpinner(spnStatus, spinnerDataBean.getStatusList(), serviceBean.getStatus());
            // Gender is matched ignoring case, so "male" checks Male; any value other than the
            // three leaves every radio button unchecked.
            if(serviceBean.getForGender().equalsIgnoreCase("Male")){
                rbMale.setChecked(true);
            }else if(serviceBean.getForGender().equalsIgnoreCase("Female")){
                rbFemale.setChecked(true);
            }else if(serviceBean.getForGender().equalsIgnoreCase("Both")){
                rbBoth.setChecked(true);
            }
        }
    }

    /**
     * Replaces the default title with a custom toolbar view, hides its two unused icons and sets
     * the title from the isEdit extra.
     */
    private void setToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Showing only the custom view keeps the default title from appearing next to the custom
        // one.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        View customToolbar = getSupportActionBar().getCustomView();
        TextView title = customToolbar.findViewById(R.id.title);
        ImageView btnUser = customToolbar.findViewById(R.id.btnUser);
        ImageView btnAddNew = customToolbar.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);
        btnAddNew.setOnClickListener(v -> {

        });
        btnUser.setOnClickListener(v -> {

        });
        // The back arrow simply closes the screen without saving.
        toolbar.setNavigationOnClickListener(v -> {
            backPressed();
        });

        if (getIntent().getBooleanExtra("isEdit", false)) {
            title.setText("Edit Service");
        } else {
            title.setText("Add Service");
        }
    }
    /*
     ****************************************************************************************
     **                                    Implement class                                 **
     ****************************************************************************************
     */


    private void backPressed() {
        finish();
    }

    /**
     * Upload callbacks with no body; the result of the upload arrives instead through
     * onSuccess/onError of the API callbacks.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }


    /**
     * Must run after setContentView because it looks up views. Clicks route to onClick, and it
     * ends by starting the drop-down request, which fills the spinners later.
     */
    private void initialize() {

        setToolbar();
        spnCategory = findViewById(R.id.spnCategory);
        spnStatus = findViewById(R.id.spnStatus);
        etServiceName = findViewById(R.id.etServiceName);
        etServiceDuration = findViewById(R.id.etServiceDuration);
        etPrice = findViewById(R.id.etPrice);
        btnChooseImage = findViewById(R.id.btnChooseImage);
        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        lblImageName = findViewById(R.id.lblImageName);
        btnSubmit = findViewById(R.id.btnSubmit);
        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        etServiceDescription = findViewById(R.id.etServiceDescription);
        rbgGender = findViewById(R.id.rbgGender);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        rbBoth = findViewById(R.id.rbBoth);

        btnChooseImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The bottom sheet starts from whatever state the layout gives it; btnChooseImage expands
        // it and each option collapses it.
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

    /*
     ****************************************************************************************
     **                                      Validation                                    **
     ****************************************************************************************
     */

    private boolean isValid(){
        String serviceName = etServiceName.getText().toString().trim();
        String serviceDuration = etServiceDuration.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        String serviceDescription = etServiceDescription.getText().toString().trim();
        // Every check runs even after one fails, so all field errors show at once rather than one
        // per tap.
        boolean isValid = true;

        // Status is not checked here, and the image is checked separately in onClick.
        if (Validations.isStringEmpty(categoryId)) {
            isValid = false;
            Utility.spinnerSetError(spnCategory,"Please select category");
        }

        if (Validations.isStringEmpty(serviceName)) {
            isValid = false;
            etServiceName.setError("Please enter service name");
        }

        if (Validations.isStringEmpty(serviceDescription)) {
            isValid = false;
            etServiceDescription.setError("Please enter service description");
        }

        if (Validations.isStringEmpty(serviceDuration)) {
            isValid = false;
            etServiceDuration.setError("Please service duration");
        }

        if (Validations.isStringEmpty(price)) {
            isValid = false;
            etPrice.setError("Please enter price");
        }

        return isValid;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnChooseImage:
                Utility.hideKeyboard(this);
                // Expanding the sheet shows the camera, gallery and cancel options.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.btnSubmit:
                // Field errors are shown before the missing-image toast; only a valid form with a
                // cropped image reaches submitRequest.
                if(isValid()) {
                    if (!isImageSelect) {
                        Toast.makeText(getApplicationContext(), "Please select image first", Toast.LENGTH_LONG).show();
                    } else {
                        submitRequest();
                    }
                }
                break;

            case R.id.tvGallary:
                // The sheet is collapsed before the picker opens so it is closed when the user
                // comes back.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromGallary();
                break;

            case R.id.tvCamera:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromCamera();
                break;

            case R.id.tvCancel:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }
    /*
     ****************************************************************************************
     **                              Image picker functions                                **
     ****************************************************************************************
     */


    @AfterPermissionGranted(RC_CAMERA)
    private void fromCamera() {
        // Set up parameters for permission request
        String[] perms = {Manifest.permission.CAMERA};
        // If permission is missing it is requested, and after it is granted the annotation makes
        // EasyPermissions call this method again.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no app able to take a picture, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                // A failure to create the file leaves photoFile null, so the camera is never
                // launched.
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority must equal the package name plus ".fileprovider" and match a
                    // provider declared in the manifest, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                    // With EXTRA_OUTPUT the camera writes the full photo into this file, so the
                    // result is read from mCurrentPhotoPath rather than from the returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }

        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, perms, RC_CAMERA);
        }
    }

    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary() {
        // Set up parameters for permission request
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_GALLARY);
        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, perms, RC_GALLARY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted/Denied and reruns
        // the annotated picker method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial just leaves the
        // picker closed.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop is ignored, so isImageSelect and cropFinalPath keep their
        // earlier values.
        if (resultCode == RESULT_OK) {
            // After select from camera
            if (requestCode == REQUEST_CODE_IMAGE_PICK_CAMERA) {

                // The photo was written to the file created in fromCamera.
                File f = new File(mCurrentPhotoPath);
                resultUri = Uri.fromFile(f);
                originalFinalPath = resultUri.getPath();
                cropImage(resultUri);
            }

            // After select from gallary
            else if (requestCode == REQUEST_CODE_IMAGE_PICK_GALLARY) {

                // The gallery returns a content URI, which Utility.getPath turns into a file path.
                resultUri = data.getData();
                originalFinalPath = Utility.getPath(this, resultUri);
                cropImage(resultUri);

            }
            // After crop image
            else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
                // This local shadows the field, which still holds the uncropped source; submitRequest
                // uploads the crop at cropFinalPath.
                Uri resultUri = UCrop.getOutput(data);
                // The crop result is written to cropFinalPath and shown in the label, and only
                // this step marks the image as selected.
                cropFinalPath = Utility.getPath(this, resultUri);
                lblImageName.setText(cropFinalPath);
                isImageSelect = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * File.createTempFile puts a generated part between the prefix and ".jpg", so two photos taken
     * in the same second still get separate files in the app's own pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded here because the camera result does not carry the path.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Crops the picked image into the cache folder, naming the output from the current time plus
     * the source's extension; the result comes back to onActivityResult under
     * REQUEST_CODE_IMAGE_CROP.
     */
    private void cropImage(Uri resultUri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String path = Utility.getPath(this, resultUri);
        String extension = Utility.getExtensionFromPath(path);
        AppDebugLog.print("imageExtension : "+extension);
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(resultUri, Uri.fromFile(new File(getCacheDir(), timeStamp + extension)));
        // A 1:1 ratio forces a square crop, so a 1200×800 photo can be cut down to at most an
        // 800×800 area.
        uCrop.withAspectRatio(1, 1);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(this, REQUEST_CODE_IMAGE_CROP);
    }

    /*
     ****************************************************************************************
     ****************************************************************************************
     **                              SUBMIT DATA TO SERVER                                  **
     ****************************************************************************************
     ****************************************************************************************
     */
    private void submitRequest() {
        // Expects isValid to have passed and isImageSelect to be true, so cropFinalPath is set;
        // the overlay is hidden by the response or by the size check below.
        showProgressLayout();
        // Sends the checked radio button's own label text as the gender, so checking Female sends
        // that button's text.
        RadioButton genderRb = findViewById(rbgGender.getCheckedRadioButtonId());
        // File  creating from the cropped image
        File originalFile = new File(cropFinalPath);

        // The compressed copy is the one uploaded, while the part's file name still comes from the
        // cropped file.
        File compressedFile = Utility.getCompressedImageFile(this,originalFile);

        // Each form value goes as a text/plain part; the dataMap keys below become the server's
        // field names.
        RequestBody reqid = RequestBody.create(MediaType.parse("text/plain"), serviceId);
        RequestBody reqcategoryId = RequestBody.create(MediaType.parse("text/plain"), categoryId);
        RequestBody reqplatform = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        // The token stored in the session under "csrf_new_salon" is sent under the same field
        // name.
        RequestBody reqcsrf = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody reqname = RequestBody.create(MediaType.parse("text/plain"), etServiceName.getText().toString());
        RequestBody reqServiceDuration = RequestBody.create(MediaType.parse("text/plain"), etServiceDuration.getText().toString());
        RequestBody reqPrice = RequestBody.create(MediaType.parse("text/plain"), etPrice.getText().toString());
        RequestBody reqStatus = RequestBody.create(MediaType.parse("text/plain"), statusId);
        RequestBody reqForGender = RequestBody.create(MediaType.parse("text/plain"), genderRb.getText().toString());
        RequestBody reqDescription = RequestBody.create(MediaType.parse("text/plain"), etServiceDescription.getText().toString());

        // Parsing any Media type file
        File fileToUpload = new File(cropFinalPath);
        // Wraps the compressed file with a MIME type guessed from the cropped path's extension,
        // and reports upload progress to this activity.
        ProgressRequestBody fileBody = new ProgressRequestBody(compressedFile, getMimeType(cropFinalPath), this);
        // Every character except letters, digits and dots is stripped from the file name, so
        // "crop_img-1.jpg" is sent as "cropimg1.jpg".
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("service_image", fileToUpload.getName().replaceAll("[^a-zA-Z0-9.]",""), fileBody);

        Map<String, RequestBody> dataMap = new HashMap<>();
        dataMap.put("id", reqid);
        dataMap.put("user_agent", reqplatform);
        dataMap.put("csrf_new_salon", reqcsrf);
        dataMap.put("category_id", reqcategoryId);
        dataMap.put("service_name", reqname);
        dataMap.put("duration", reqServiceDuration);
        dataMap.put("price", reqPrice);
        dataMap.put("status", reqStatus);
        dataMap.put("for_gender", reqForGender);
        dataMap.put("description", reqDescription);

        // Images over the 5 MB limit are not sent; the overlay is hidden and a toast explains why.
        long fileSize = Utility.getFIleSizeInMB(compressedFile);
        if(fileSize <= 5) {
            new ApiRequestResponse().postFileRequest(this,
                    "https://salon-api.example/salon/admin/services/add_services",
                    dataMap,
                    filePart,
                    this,
                    ADD_EDIT_SERVICE);
        }else {
            hideProgressLayout();
            Toast.makeText(this,"Image size more than 5 MB",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgressUpdate(int uploadPer) {

    }

    /**
     * Derives the type from the path's extension, so "/data/cache/a1.jpg" gives "jpg", which maps
     * to "image/jpeg"; an unknown extension gives null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /*
     ****************************************************************************************
     **                               Programmatic Progrss layout                           **
     ****************************************************************************************
     */

    private void showProgressLayout() {
        // Shows the progress overlay while a request is running.
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Both spinners share this listener and are told apart by view id; the label at the chosen
        // position is mapped back to its id through the matching map.
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()){
            case R.id.spnCategory:
                Utility.hideKeyboard(this);
                categoryId = Utility.getKey(categoryMap,spinner.getItemAtPosition(i).toString());
                break;

            case R.id.spnStatus:
                Utility.hideKeyboard(this);
                statusId = Utility.getKey(statusMap,spinner.getItemAtPosition(i).toString());
                break;
        }
    }

    /**
     * With nothing selected, categoryId and statusId keep their previous values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
