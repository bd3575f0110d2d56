/*
 * Shows a form for adding a staff member or, when the intent's isEdit flag is set, for editing one
 * passed in as JSON. Startup posts for the shared drop-down lists, and their response fills the
 * category, service and service-at spinners and, in edit mode, the form fields. Choosing
 * categories fetches the matching service list, and the selected ids are kept in categoryId,
 * serviceId and serviceTypeId. A photo from the camera or the gallery is cropped square and shown,
 * and its cropped path is kept for upload. Submit checks every field and requires a photo, then
 * posts the fields and the image as one multipart request, and onSuccess routes each server reply
 * by its request tag.
 */
package com.admin.salon.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.admin.salon.R;
import com.admin.salon.bean.SpinnerBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.bean.StaffBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.retrofit.ProgressRequestBody;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SingleSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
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

public class AddEditStaffActivity extends AppCompatActivity implements View.OnClickListener,
        ProgressRequestBody.UploadCallbacks, EasyPermissions.PermissionCallbacks,
        ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener,
        MultiSpinnerListener, SpinnerListener {

    private EditText etName;
    private EditText etEmail;
    private CountryCodePicker countryCodePicker;
    private EditText etMobile;
    private EditText etAddress;
    private EditText etSpecialist;
    private RelativeLayout btnUploadImage;
    private ImageView imageView;
    private TextView tvGallary;
    private TextView tvCamera;
    private TextView tvCancel;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Absolute path of the file the camera app writes into. createImageFile sets it, and the
     * camera result reads it because that result carries no data of its own; it is saved and
     * restored across recreation.
     */
    private String mCurrentPhotoPath;
    /**
     * Uri of the last camera or gallery image before cropping.
     */
    private Uri resultUri;
    private LinearLayout layoutBottomSheet;
    private EditText etPassword;
    private EditText etCPassword;
    private Button btnSubmit;
    private NestedScrollView nestedScrollView;
    private RelativeLayout layoutProgressBar;
    private MultiSpinnerSearch spnCategory, spnService;
    private CustomSearchableSpinner spnServiceType;
    private RadioGroup rbgRole;
    private RadioButton rbRoleNo, rbRoleYes, rbRole;
    private static final int RC_CAMERA = 400;
    private static final int RC_GALLARY = 500;
    /**
     * Activity result codes that onActivityResult uses to tell the camera, gallery and crop
     * results apart.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    private static final int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private static final int REQUEST_CODE_IMAGE_CROP = 300;
    /**
     * These tags route each response in onSuccess. SERVICE_LIST is also sent as the "get_list"
     * value, so it must stay equal to the list name the server answers with and to the key read
     * from the stored spinner data.
     */
    private final String ADD_EDIT_STAFF = "ADD_EDIT_STAFF";
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    private final String SERVICE_LIST = "service_list";
    /**
     * Maps display text to id for the service-at spinner; setSingleSpinner builds it and
     * onItemSelected uses it to turn the picked text back into serviceTypeId.
     */
    private HashMap<String, String> serviceTypeMap;
    private HashMap<String, String> categoryMap;
    /**
     * Parsed data of the drop-down response; it stays null until GET_DROP_DOWN_LIST succeeds, so
     * setValueInUi and setSingleSpinner must only run after that.
     */
    private SpinnerDataBean spinnerDataBean;
    /**
     * Stays empty when adding; edit mode sets it to the staff id, and submitRequest sends it as
     * the id field.
     */
    private String userId = "";
    private StaffBean staffBean;
    /**
     * Selected ids sent on submit; each stays empty until its spinner reports a selection, and
     * isValid rejects an empty one.
     */
    private String categoryId = "";
    private String serviceId = "";
    private String serviceTypeId = "";
    /**
     * Path of the image before cropping; cropFinalPath below is the cropped output that
     * submitRequest reads and uploads.
     */
    private String originalFinalPath;
    private String cropFinalPath;
    /**
     * Set only after a crop result arrives; submit refuses to send while it is false.
     */
    private boolean isImageSelect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's photo path comes back when the system recreated this screen while the
        // camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_add_edit_staff);
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }


    /**
     * Replaces the action bar with the custom toolbar layout, hides its two icon buttons, makes
     * navigation close the screen, and sets the title from the isEdit extra.
     */
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        View view =getSupportActionBar().getCustomView();
        TextView textView = view.findViewById(R.id.title);

        ImageView ivUser = view.findViewById(R.id.btnUser);
        ImageView ivAdd = view.findViewById(R.id.btnAddNew);
        ivAdd.setVisibility(View.INVISIBLE);
        ivUser.setVisibility(View.INVISIBLE);

        toolbar.setNavigationOnClickListener(v -> backPressed());

        boolean isEdit =getIntent().getBooleanExtra("isEdit",false);
        if(isEdit)
        {
            textView.setText("Edit Staff");
        }else
        {
            textView.setText("Add Staff");
        }
    }
    /**
     * Binds the views and routes every button and bottom-sheet click to onClick. It ends by
     * requesting the drop-down lists, and the spinners are filled only when that request answers.
     */
    private void initialize()
    {
        setToolbar();
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        etMobile = findViewById(R.id.etMobile);
        etAddress = findViewById(R.id.etAddress);
        etSpecialist = findViewById(R.id.etSpecialist);
        btnUploadImage = findViewById(R.id.btnUploadImage);
        imageView = findViewById(R.id.imageView);
        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        etPassword = findViewById(R.id.etPassword);
        etCPassword = findViewById(R.id.etCPassword);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        spnCategory = findViewById(R.id.spnCategory);
        spnService = findViewById(R.id.spnService);
        spnServiceType = findViewById(R.id.spnServiceType);
        rbgRole = findViewById(R.id.rbgRole);
        rbRoleNo = findViewById(R.id.rbRoleNo);
        rbRoleYes = findViewById(R.id.rbRoleYes);
        btnUploadImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The bottom sheet holds the gallery, camera and cancel choices; onClick expands it for
        // the upload button and collapses it on each choice.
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

    /**
     * The response arrives in onSuccess under GET_DROP_DOWN_LIST; no parameters are sent.
     */
    private void getDropDownList() {
        /*get drop down data*/
        showProgressLayout();
        ApiRequestResponse apiService = new ApiRequestResponse();
        String URL = "https://api.example/salon/admin/common_request/get_common_list_ddr";
        apiService.postRequest(this, URL, null, this, GET_DROP_DOWN_LIST);
    }

    /**
     * Called from onSuccess after the drop-down response is stored, so the category_list and
     * service_list arrays read from ApplicationData are present. In edit mode it then rebuilds the
     * StaffBean from the staffBean extra and fills the form from it.
     */
    private void setValueInUi() {
        List<KeyPairBoolData> listCat = Utility.getSpinnerListFromArray(ApplicationData.getSpinData().get("category_list").getAsJsonArray());
        spnCategory.setItems(spnCategory, listCat, -1, this, "Select Category",false);

        List<KeyPairBoolData> listServices = Utility.getSpinnerListFromArray(ApplicationData.getSpinData().get(SERVICE_LIST).getAsJsonArray());
        spnService.setItems(spnService, listServices, -1, this, "Select Services",false);

        setSingleSpinner();

        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // Dates inside the staffBean JSON are parsed with this pattern.
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            staffBean = gson.fromJson(getIntent().getStringExtra("staffBean"), StaffBean.class);
            userId = staffBean.getId();
            etName.setText(staffBean.getUsername());
            etEmail.setText(staffBean.getEmail());
            etAddress.setText(staffBean.getAddress());
            // Restores the saved category and service-at selections from the staff record.
            spnCategory.setSelection(staffBean.getCategory());
            Utility.setSelectedItemInSpinner(spnServiceType, spinnerDataBean.getServiceList(), staffBean.getServiceTypeId());

            // Any role other than No, in any letter case, checks the Yes button.
            if (staffBean.getRole().equalsIgnoreCase("No")) {
                rbRoleNo.setChecked(true);
            } else {
                rbRoleYes.setChecked(true);
            }
            // The stored mobile is read as code-dash-number: for 44-7123456 the picker gets code
            // 44 and the field gets 7123456. A value without a dash throws on numArray[1], and a
            // non-numeric prefix throws on parseInt.
            String[] numArray = staffBean.getMobile().split("-");
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(numArray[0]));
            etMobile.setText(numArray[1]);
            Utility.setImage(staffBean.getPhoto(), imageView);
        }
    }

    /**
     * Fills the service-at spinner from the service list of spinnerDataBean, with Service at as
     * its title. It also builds the map that onItemSelected uses to turn the chosen text into an
     * id.
     */
    private void setSingleSpinner() {
        List<String> list = Utility.getSpinnerData(spinnerDataBean.getServiceList(), "Service at");
        serviceTypeMap = Utility.getMapFromKey(spinnerDataBean.getServiceList());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.cell_search_value_spinner, list);
        spnServiceType.setAdapter(adapter);
        spnServiceType.setTitle("Service at");
        spnServiceType.setOnItemSelectedListener(this);
    }

    private void backPressed() {
        finish();
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once.
     * Passwords are checked only when adding; for example, an empty password with confirmation abc
     * fails both the empty check and the match check. Spinner choices are checked through the
     * stored ids, not through the spinner views.
     */
    private boolean isValid() {
        boolean isValid = true;

        String mEmail = etEmail.getText().toString().trim();
        String mName = etName.getText().toString().trim();
        String mPassword = etPassword.getText().toString().trim();
        String mPhone = etMobile.getText().toString().trim();
        String mCPassword = etCPassword.getText().toString().trim();
        String mAddress = etAddress.getText().toString().trim();
        String mSpecialist = etSpecialist.getText().toString().trim();

        if (TextUtils.isEmpty(mName)) {
            etName.setError("Please enter name");
            isValid = false;
        }

        if (TextUtils.isEmpty(mPhone)) {
            etMobile.setError("Please enter mobile number");
            isValid = false;
        } else {
            if (!Validations.isValidMobileNumber(etMobile.getText())) {
                etMobile.setError("Please enter mobile number between 7-13 character");
                isValid = false;
            }
        }
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (!isEdit) {
            if (TextUtils.isEmpty(mPassword)) {
                etPassword.setError("Please enter password");
                isValid = false;
            } else {
                if (!Validations.isValidPassword(etPassword.getText())) {
                    etPassword.setError("Password should be 7 chars long.");
                    isValid = false;
                }
            }
            if (!mPassword.equals(mCPassword)) {
                etPassword.setError("Password not match");
                etCPassword.setError("Password not match");
                isValid = false;
            }
        }
        if (TextUtils.isEmpty(mAddress)) {
            etAddress.setError("Please enter address");
            isValid = false;
        }

        if (TextUtils.isEmpty(mEmail)) {
            etEmail.setError("Please enter email");
            isValid = false;
        } else {
            if (!Validations.isValidEmail(mEmail)) {
                etEmail.setError("Please enter valid email");
                isValid = false;
            }
        }
        if (Validations.isStringEmpty(categoryId)) {
            Utility.spinnerSetError(spnCategory, "Please select category");
            isValid = false;
        }
        if (Validations.isStringEmpty(serviceTypeId)) {
            Utility.spinnerSetError(spnServiceType, "Please select service at");
            isValid = false;
        }
        if (Validations.isStringEmpty(serviceId)) {
            Utility.spinnerSetError(spnService, "Please select service");
            isValid = false;
        }

        return isValid;
    }

    /**
     * On a failed check, submit scrolls to the top so the first errors are in view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (isValid()) {
                    // A valid form is still not sent without a cropped photo.
                    if (!isImageSelect) {
                        Toast.makeText(getApplicationContext(), "Please select image first", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // rbRole must be set before submitRequest, which reads its text as the staff
                    // role.
                    int id = rbgRole.getCheckedRadioButtonId();
                    rbRole = findViewById(id);
                    submitRequest();
                } else {
                    nestedScrollView.scrollTo(0, 0);
                }
                break;
            case R.id.btnUploadImage:
                Utility.hideKeyboard(this);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tvGallary:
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

    /**
     * If the camera permission is missing, this asks for it, and the annotation calls the method
     * again once it is granted. Otherwise the camera writes into a new file exposed through
     * FileProvider under the authority package name plus .fileprovider. If the file cannot be
     * created or no camera app resolves the intent, nothing starts.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void fromCamera() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {

                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_CAMERA);
        }
    }

    /**
     * Asks for both storage permissions if either is missing; otherwise it opens the system image
     * picker, whose choice returns under REQUEST_CODE_IMAGE_PICK_GALLARY.
     */
    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_IMAGE_PICK_GALLARY);
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_GALLARY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A settings dialog appears only when a permission was denied permanently; after a plain
     * denial nothing happens, and tapping again asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or crop leaves the earlier image and
     * flags unchanged. Camera and gallery results both go on to cropping, and only the crop result
     * updates the preview, cropFinalPath and isImageSelect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_CAMERA) {
                // The camera result has no data, so the photo is found through the path saved by
                // createImageFile.
                File file = new File(mCurrentPhotoPath);
                resultUri = Uri.fromFile(file);
                originalFinalPath = resultUri.getPath();
                cropImage(resultUri);
            } else if (requestCode == REQUEST_CODE_IMAGE_PICK_GALLARY) {
                resultUri = data.getData();
                originalFinalPath = Utility.getPath(this, resultUri);
                cropImage(resultUri);
            } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
                cropFinalPath = Utility.getPath(this, UCrop.getOutput(data));
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), UCrop.getOutput(data));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(bitmap);
                isImageSelect = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates an empty jpg in the app's external pictures directory. createTempFile adds its own
     * characters after the timestamped prefix, so two shots in the same second still get distinct
     * names, and the path is stored for the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts a square crop of the image, writing the output into the cache directory under a
     * timestamp name with the source's extension; the result returns under
     * REQUEST_CODE_IMAGE_CROP.
     */
    private void cropImage(Uri uri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(this, uri));
        AppDebugLog.print("imageExtension : " + imageExtension);
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), timeStamp + imageExtension)));
        uCrop.withAspectRatio(1, 1);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(this, REQUEST_CODE_IMAGE_CROP);
    }

    /**
     * Builds one text part per form field plus the photo part, keyed by the field names in the
     * map, then sends them as a multipart post that is answered under ADD_EDIT_STAFF. The photo
     * bytes come from the file returned for the cropped image.
     */
    private void submitRequest() {
        showProgressLayout();
        // The uploaded bytes come from a compressed copy of the cropped image, which also supplies
        // the part's name and MIME type.
        File originalFile = new File(cropFinalPath);
        File compressedFile = Utility.getCompressedImageFile(this, originalFile);
        ProgressRequestBody requestBody = new ProgressRequestBody(compressedFile, getMimeType(originalFinalPath), this);

        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody userAgent = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        RequestBody csrf_new_salon = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody usernamePart = RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString());
        RequestBody emailPart = RequestBody.create(MediaType.parse("text/plain"), etEmail.getText().toString());
        RequestBody addressPart = RequestBody.create(MediaType.parse("text/plain"), etAddress.getText().toString());
        // The country code is sent with its leading plus, such as +44, separately from the trimmed
        // mobile number.
        RequestBody countryCodePart = RequestBody.create(MediaType.parse("text/plain"), countryCodePicker.getSelectedCountryCodeWithPlus());
        RequestBody mobilePart = RequestBody.create(MediaType.parse("text/plain"), etMobile.getText().toString().trim());
        // The password is sent in both modes; in edit mode it is whatever the field holds,
        // possibly empty.
        RequestBody passwordPart = RequestBody.create(MediaType.parse("text/plain"), etPassword.getText().toString().trim());
        RequestBody staffRolePart = RequestBody.create(MediaType.parse("text/plain"), rbRole.getText().toString());
        RequestBody category = RequestBody.create(MediaType.parse("text/plain"), categoryId);
        RequestBody subCategory = RequestBody.create(MediaType.parse("text/plain"), serviceId);
        RequestBody status = RequestBody.create(MediaType.parse("text/plain"), "APPROVED");
        RequestBody serviceAt = RequestBody.create(MediaType.parse("text/plain"), serviceTypeId);

        File file = new File(cropFinalPath);
        ProgressRequestBody requestBodyImg = new ProgressRequestBody(compressedFile, getMimeType(cropFinalPath), this);
        // The part's file name keeps only letters, digits and dots, so my photo-1.jpg is sent as
        // myphoto1.jpg.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("photo", file.getName().replaceAll("[^a-zA-Z0-9.]", ""), requestBodyImg);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("id", id);
        map.put("user_agent", userAgent);
        map.put("csrf_new_salon", csrf_new_salon);
        map.put("username", usernamePart);
        map.put("email", emailPart);
        map.put("category", category);
        map.put("sub_category", subCategory);
        map.put("country_code", countryCodePart);
        map.put("mobile_number", mobilePart);
        map.put("password", passwordPart);
        map.put("address", addressPart);
        map.put("staff_role", staffRolePart);
        map.put("status", status);
        map.put("service_type_id", serviceAt);

        // Above 5 MB only a toast is shown and nothing is sent.
        if (Utility.getFIleSizeInMB(compressedFile) > 5) {
            Toast.makeText(this, "Image size more than 5 MB", Toast.LENGTH_SHORT).show();
        } else {
            ApiRequestResponse apiService = new ApiRequestResponse();
            apiService.postFileRequest(this, "https://api.example/salon/admin/staff/add", map, imagePart, this, ADD_EDIT_STAFF);
        }
    }

    /**
     * Looks up the MIME type by the path's extension; for example, a .jpg path gives image/jpeg.
     * It returns null when the extension maps to no known type.
     */
    public String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }

    /**
     * Every response first hides the progress layout and is then routed by the tag given when the
     * request was made.
     */
    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case GET_DROP_DOWN_LIST:
                // The raw response is stored before setValueInUi reads its lists back from
                // ApplicationData.
                ApplicationData.setSpinData(response);
                spinnerDataBean = new Gson().fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);
                ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                setValueInUi();
                break;
            case ADD_EDIT_STAFF:
                // After a save the screen closes and the server's errormessage text is shown as a
                // toast.
                finish();
                Utility.showToast(this, response.get("errormessage").getAsString());
                break;
            case SERVICE_LIST:
                setDependentDropDown(response, requestTag);
                break;
        }
    }

    @Override
    public void onError(boolean isError, String requestTag, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    /**
     * The progress layout is looked up here, so hideProgressLayout relies on this having run
     * first; every request in this class starts by calling it.
     */
    private void showProgressLayout() {
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Maps the picked text back to its id through the matching map. Only the category and
     * service-at spinners are handled here; the multi-select spinners report through
     * onItemsSelected.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnCategory:
                Utility.hideKeyboard(this);
                categoryId = Utility.getKey(categoryMap, spinner.getItemAtPosition(position).toString());
                break;
            case R.id.spnServiceType:
                Utility.hideKeyboard(this);
                serviceTypeId = Utility.getKey(serviceTypeMap, spinner.getItemAtPosition(position).toString());
                break;
        }
    }

    /**
     * Rebuilds the service spinner from the data array of the service list response. In edit mode,
     * when the staff record has a non-empty sub-category, that selection is applied again to the
     * new list.
     */
    private void setDependentDropDown(JsonObject response, String requestTag) {
        TypeToken<List<SpinnerBean>> token = new TypeToken<List<SpinnerBean>>() {
        };
        switch (requestTag) {
            case SERVICE_LIST:
                List<KeyPairBoolData> serviceItems = Utility.getSpinnerListFromArray(response.getAsJsonArray("data"));
                spnService.setItems(spnService, serviceItems, -1, this, "Select Services",false);
                boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
                if (isEdit && staffBean.getSubCategory() != null && staffBean.getSubCategory().length() > 0) {
                    spnService.setSelection(staffBean.getSubCategory());
                }
                break;
        }
    }

    /**
     * Stores the spinner's selected ids string. A non-empty category selection fetches the
     * services for those categories, and the service spinner items are replaced when that request
     * answers.
     */
    @Override
    public void onItemsSelected(MultiSpinnerSearch spinner) {
        Utility.hideKeyboard(this);
        String selectedIds = spinner.getSelectedIdsInString();
        AppDebugLog.print("selected ids : " + selectedIds);
        switch (spinner.getId()) {
            case R.id.spnCategory:
                categoryId = selectedIds;
                if (categoryId != null && categoryId.length() > 0) {
                    getDependentDropDownList(categoryId, SERVICE_LIST);
                }
                break;
            case R.id.spnService:

                serviceId = selectedIds;
                break;
        }
    }

    @Override
    public void onItemsSelected(boolean[] selected) {

    }

    @Override
    public void onItemsSelected(SingleSpinnerSearch spinner, KeyPairBoolData data) {

    }

    /**
     * Posts the selected ids together with the list name. listTag also serves as the request tag,
     * so the answer reaches setDependentDropDown through onSuccess under the same name.
     */
    private void getDependentDropDownList(String id, String listTag) {
        showProgressLayout();
        HashMap<String, String> params = new HashMap<>();
        params.put("currnet_val", id);
        params.put("get_list", listTag);
        params.put("multivar", "multi");
        ApiRequestResponse apiService = new ApiRequestResponse();
        String URL = "https://api.example/salon/admin/common_request/get_list_json";
        apiService.postRequest(this, URL, params, this, listTag);
    }
}
