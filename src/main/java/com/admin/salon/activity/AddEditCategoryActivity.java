/*
 * Runs a form screen that adds or edits a category with a name, status, gender and square image,
 * then uploads it as a multipart request. Control starts in onCreate, which builds the views and
 * requests the drop-down lists; the reply in onSuccess fills the status spinner and, in edit mode,
 * pre-fills the form from a JSON extra. The image goes through two result rounds in
 * onActivityResult: a gallery pick or camera capture starts a UCrop crop, and the crop result sets
 * cropFinalPath and isImageSelect. Submit needs isValid to pass and an image to be set before
 * submitRequest posts; the add/edit reply closes the screen. The fields statusId, categoryId,
 * cropFinalPath and mCurrentPhotoPath carry state between these steps.
 */
package com.admin.salon.activity;

import android.Manifest;
import android.app.ProgressDialog;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.admin.salon.R;
import com.admin.salon.bean.CategoryBean;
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
 * Acts as its own listener for clicks, upload progress, API replies, spinner selection and
 * permission results, so every callback lands in this class and is told apart by view id, request
 * code or tag.
 */
public class AddEditCategoryActivity extends AppCompatActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks, ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener, EasyPermissions.PermissionCallbacks {

    //Request codes
    private final static int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    /**
     * Camera and gallery codes select the branch in onActivityResult that starts cropping; the
     * crop code selects the branch that stores the final image.
     */
    private final static int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private final static int REQUEST_CODE_IMAGE_CROP = 300;
    /**
     * RC_CAMERA and RC_GALLARY are permission request codes; EasyPermissions reruns the method
     * annotated with the matching code once that permission is granted.
     */
    private final static int RC_CAMERA = 400;
    private static final int RC_GALLARY = 500;

    //UI
    private ProgressDialog pd;
    private Button btnChooseImage,btnSubmit;
    private EditText etCategoryName,etDiscount;
    private CustomSearchableSpinner spnStatus;
    private TextView lblImageName,tvGallary,tvCamera,tvCancel;
    private LinearLayout layoutBottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private CategoryBean categoryBean;
    private RelativeLayout layoutProgressBar;
    private RadioGroup rbgGender;
    private RadioButton rbMale,rbFemale,rbBoth;

    //Utility
    private SpinnerDataBean spinnerDataBean;
    /**
     * Built from the status list and used with Utility.getKey to turn the label chosen in the
     * spinner back into the status id that is sent.
     */
    private HashMap<String, String> statusMap;
    /**
     * Tags travel with each request and come back to onSuccess, where they decide which reply
     * handling runs.
     */
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    private final String ADD_EDIT_CATEGORY = "ADD_EDIT_CATEGORY";
    /**
     * Absolute path of the file the camera writes into; createImageFile sets it and
     * onSaveInstanceState keeps it across recreation.
     */
    private String mCurrentPhotoPath;
    private Uri resultUri;
    /**
     * categoryId stays empty when adding and takes the bean's id in edit mode; statusId stays
     * empty until the spinner reports a selection, and isValid rejects it while empty.
     */
    private String originalFinalPath, cropFinalPath, categoryId = "",statusId = "";
    /**
     * Becomes true only after a crop result arrives, so even in edit mode a new image has to be
     * chosen before submit goes ahead.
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
        setContentView(R.layout.activity_add_edit_category);
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * The progress overlay shown here is hidden again by onSuccess or onError, whichever gets the
     * reply tagged GET_DROP_DOWN_LIST.
     */
    private void getDropDownList() {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, "https://salon-backend.example/salon/admin/common_request/get_common_list_ddr", null, this, GET_DROP_DOWN_LIST);
    }

    /**
     * Runs only after the drop-down reply has set spinnerDataBean, because both the adapter
     * entries and the edit-mode preselection of status read from it.
     */
    private void setSingleSpinner() {
        List<String> statusList = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.cell_search_value_spinner, statusList);
        spnStatus.setAdapter(adapter);
        spnStatus.setTitle("Status");
        spnStatus.setOnItemSelectedListener(this);

        // Edit-mode pre-fill lives here and not in initialize because selecting the saved status
        // needs the status list that has only just arrived.
        if(getIntent().getBooleanExtra("isEdit",false)){
            String categoryBeanString =  getIntent().getStringExtra("categoryBean");
            // The date format given to Gson must match how the sender wrote dates into the
            // categoryBean JSON extra, or date fields will not parse.
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            categoryBean = gson.fromJson(categoryBeanString, CategoryBean.class);
            categoryId = categoryBean.getId();
            etCategoryName.setText(categoryBean.getCategoryName());
            Utility.setSelectedItemInSpinner(spnStatus,spinnerDataBean.getStatusList(),categoryBean.getStatus());
            // Gender is matched without regard to case; a value other than Male, Female or Both
            // leaves the radio group as the layout set it.
            if (categoryBean.getForGender().equalsIgnoreCase("Male")){
                rbMale.setChecked(true);
            }else if (categoryBean.getForGender().equalsIgnoreCase("Female")){
                rbFemale.setChecked(true);
            }else if (categoryBean.getForGender().equalsIgnoreCase("Both")){
                rbBoth.setChecked(true);
            }
        }
    }

    /**
     * Swaps the action bar for a custom layout, hides its add and profile buttons, and picks the
     * title from the isEdit extra.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        View view = getSupportActionBar().getCustomView();
        TextView title = view.findViewById(R.id.title);
        ImageView profileImage = view.findViewById(R.id.btnUser);
        ImageView ivAddNew = view.findViewById(R.id.btnAddNew);
        ivAddNew.setVisibility(View.INVISIBLE);
        profileImage.setVisibility(View.INVISIBLE);

        toolbar.setNavigationOnClickListener(v -> backPressed());

        if(getIntent().getBooleanExtra("isEdit",false)){
            title.setText("Edit Category");
        }else {
            title.setText("Add Category");
        }
    }

    private void backPressed() {
        finish();
    }

    /**
     * The order matters: views are found and listeners set before getDropDownList, whose reply
     * writes into spnStatus and the form fields.
     */
    private void initialize() {
        setToolbar();
        spnStatus = findViewById(R.id.spnStatus);
        etCategoryName = findViewById(R.id.etCategoryName);
        btnChooseImage = findViewById(R.id.btnChooseImage);
        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        lblImageName = findViewById(R.id.lblImageName);
        btnSubmit = findViewById(R.id.btnSubmit);
        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        rbgGender = findViewById(R.id.rbgGender);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        rbBoth = findViewById(R.id.rbBoth);

        btnChooseImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        getDropDownList();
    }

    /**
     * Both checks run without stopping at the first failure, so an empty name and a missing status
     * are flagged together.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (Validations.isEmpty(etCategoryName.getText())) {
            etCategoryName.setError("Please enter category name");
            isValid = false;
        }
        if (Validations.isStringEmpty(statusId)) {
            Utility.spinnerSetError(spnStatus,"Please select status");
            isValid = false;
        }

        return isValid;
    }

    /**
     * The bottom sheet works as the image-source menu: the choose button expands it, and each of
     * its three options collapses it before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChooseImage : {
                Utility.hideKeyboard(this);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            }
            case R.id.btnSubmit : {
                // Field validation comes first, then the image check, so the image toast only
                // appears once name and status are filled in.
                if(isValid()){
                    if(!isImageSelect){
                        Toast.makeText(getApplicationContext(),"Please select image first",Toast.LENGTH_LONG).show();
                        return;
                    }
                    submitRequest();
                }
                break;
            }
            case R.id.tvGallary : {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromGallary();
                break;
            }
            case R.id.tvCamera : {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromCamera();
                break;
            }
            case R.id.tvCancel : {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The camera gets a FileProvider URI as EXTRA_OUTPUT, so it writes the full photo to the temp
     * file and returns no image data; onActivityResult then reads the file through
     * mCurrentPhotoPath. If no camera app resolves or the file cannot be made, nothing is
     * launched.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void fromCamera(){

        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try { photoFile = createImageFile(); } catch (IOException ex) { }
                if (photoFile != null) {
                    // The authority built here has to match the FileProvider authority declared
                    // for the app, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_CAMERA);
        }
    }

    /**
     * Once both storage permissions are held, the system picker is opened on external images and
     * the chosen content URI comes back in onActivityResult.
     */
    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary(){
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_GALLARY);
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_GALLARY);
        }
    }

    /**
     * Passing the result to EasyPermissions makes it call onPermissionsGranted or
     * onPermissionsDenied and rerun the method annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only a permanent denial opens the app settings dialog; an ordinary denial does nothing, and
     * the user can tap the option again to be asked again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * A cancelled or failed result of any kind skips every branch, which leaves the last cropped
     * image and isImageSelect as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_CAMERA) {
                // The camera returns no data, so the photo is found again through the path saved
                // before launch, which also survives recreation of the screen.
                File file = new File(mCurrentPhotoPath);
                resultUri = Uri.fromFile(file);
                originalFinalPath = resultUri.getPath();
                cropImage(resultUri);

            } else if (requestCode == REQUEST_CODE_IMAGE_PICK_GALLARY) {
                Uri selectedImage = data.getData();
                resultUri = selectedImage;
                originalFinalPath = Utility.getPath(this, selectedImage);
                cropImage(resultUri);

            }else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
                // The path of the cropped output becomes the file that submitRequest compresses
                // and uploads.
                cropFinalPath = Utility.getPath(this, UCrop.getOutput(data));
                lblImageName.setText(cropFinalPath);
                isImageSelect= true;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_"; createTempFile then adds a unique
     * number and ".jpg", so two captures in the same second still get separate files in the app's
     * own pictures folder.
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
     * Writes the crop to the cache folder under a timestamp name with the source's extension
     * appended, locks the crop to a 1:1 ratio and themes the crop screen with the app colours; the
     * result returns with REQUEST_CODE_IMAGE_CROP.
     */
    private void cropImage(Uri imageUri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(this, imageUri));

        AppDebugLog.print("imageExtension : "+imageExtension);
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), timeStamp + imageExtension)));
        uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(this, REQUEST_CODE_IMAGE_CROP);
    }

    /**
     * Add and edit use the same endpoint, and the "id" field tells them apart: it is empty when
     * adding and holds the category id when editing.
     */
    private void submitRequest() {
        showProgressLayout();
        // The gender sent is the label text of whichever radio button is checked.
        RadioButton radioButton = findViewById(rbgGender.getCheckedRadioButtonId());

        // Compression runs before the size check, so the 5 MB limit applies to the compressed file
        // and not to the cropped original.
        File compressFile = Utility.getCompressedImageFile(this,new File(cropFinalPath));
        RequestBody category_id = RequestBody.create(MediaType.parse("text/plain"), categoryId);
        RequestBody user_agent = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        RequestBody csrf_new_salon = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody status = RequestBody.create(MediaType.parse("text/plain"), statusId);
        RequestBody category_name = RequestBody.create(MediaType.parse("text/plain"), etCategoryName.getText().toString());
        RequestBody for_gender = RequestBody.create(MediaType.parse("text/plain"), radioButton.getText().toString());
        File file = new File(cropFinalPath);
        // The body streams the compressed file and reports progress to this activity, with the
        // MIME type looked up from the cropped file's extension.
        ProgressRequestBody requestFile = new ProgressRequestBody(compressFile, getMimeType(cropFinalPath), this);
        // Upload name is the cropped file's name reduced to letters, digits and dots
        MultipartBody.Part category_image = MultipartBody.Part.createFormData("category_image", file.getName().replaceAll("[^a-zA-Z0-9.]", ""), requestFile);

        Map<String, RequestBody> params = new HashMap<>();
        params.put("id", category_id);
        params.put("user_agent", user_agent);
        params.put("csrf_new_salon", csrf_new_salon);
        params.put("category_name",category_name);
        params.put("for_gender",for_gender);
        params.put("status",status);

        // The limit compares a whole-number size: a value of 5 still uploads and 6 is refused,
        // with the overlay hidden and a toast shown instead of a request.
        long imageSize = Utility.getFIleSizeInMB(compressFile);
        if (imageSize > 5){
            hideProgressLayout();
            Toast.makeText(this, "Image size more than 5 MB", Toast.LENGTH_SHORT).show();
        }else {
            ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
            apiRequestResponse.postFileRequest(this, "https://salon-backend.example/salon/admin/category/add_category", params,category_image,this, ADD_EDIT_CATEGORY);
        }

    }

    /**
     * Takes the extension from the path and maps it through the platform table, so "/x/photo.jpg"
     * gives "jpg" and then "image/jpeg"; an unknown or missing extension gives null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * The upload progress, error and finish callbacks do nothing; the overlay is driven only by
     * the API reply callbacks.
     */
    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    private void showProgressLayout(){
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout(){
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Each tagged reply hides the overlay first, then takes its own branch: the drop-down reply
     * fills the spinner, and the add/edit reply closes the screen.
     */
    @Override
    public void onSuccess(JsonObject response, String tag) {
        hideProgressLayout();
        switch (tag){
            case GET_DROP_DOWN_LIST:
                // The lists are read from the "data" object and also kept in ApplicationData; if
                // parsing yields null, the spinner stays empty and the form cannot pass
                // validation.
                spinnerDataBean = new Gson().fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }
                break;
            case ADD_EDIT_CATEGORY:
                // The server's "errormessage" text is shown as the toast even after a successful
                // save, after the screen has already been told to finish.
                finish();
                Utility.showToast(this,response.get("errormessage").getAsString());
                break;
        }
    }

    /**
     * Both request tags share this handler, so a failed drop-down load leaves statusId blank and
     * isValid then blocks submission.
     */
    @Override
    public void onError(boolean isError, String tag, String message) {
        hideProgressLayout();
        // An empty message gives no toast; isError is not acted on here.
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    /**
     * Only the status spinner is handled: the label at the chosen position is mapped back to its
     * id, which isValid and submitRequest then read.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnStatus :
                Utility.hideKeyboard(this);
                statusId = Utility.getKey(statusMap, spinner.getItemAtPosition(position).toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
