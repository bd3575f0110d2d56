/*
 * Creates or edits a salon product. It first posts for drop-down lists, then fills the quantity
 * and status spinners from the reply; when the launching intent has "isEdit", it prefills the form
 * from a product passed as JSON. An image comes from the camera or gallery through a bottom sheet,
 * passes permission checks and a square crop, and the crop output is what gets uploaded.
 * Submitting validates the fields and sends a multipart request of text parts plus an optional
 * image part. Both network requests report to one pair of callbacks, which tell them apart by a
 * request tag.
 */
package com.admin.salon.activity;

import android.Manifest;
import android.app.Activity;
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
import com.admin.salon.bean.ProductBean;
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
 * The activity is its own click, spinner, upload-progress, API and permission listener, so most
 * callbacks below choose their work by a view id, request code or request tag.
 */
public class AddEditProductActivity extends AppCompatActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks, ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener, EasyPermissions.PermissionCallbacks {


    private Button btnSubmit;
    private EditText etProductName, etPrice, etDescription;
    private TextView tvGallary, tvCamera, tvCancel;
    private CustomSearchableSpinner spnQuantity, spnStatus;
    private RelativeLayout btnUploadImage,layoutProgressBar;
    private ImageView imageView;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout layoutBottomSheet;
    /**
     * createImageFile sets mCurrentPhotoPath before the camera starts, and onActivityResult reads
     * it back. originalFinalPath holds the source image path, and cropFinalPath holds the crop
     * output path that submitRequest uploads.
     */
    private String mCurrentPhotoPath, originalFinalPath, cropFinalPath;
    /**
     * Source URI of the last camera or gallery pick; submitRequest only logs its path.
     */
    private Uri resultUri;
    /**
     * Each code is distinct so onActivityResult can tell camera, gallery and crop results apart.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    private static final int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private static final int REQUEST_CODE_IMAGE_CROP = 300;
    private static final int RC_CAMERA = 400;
    private static final int RC_GALLARY = 500;
    private SpinnerDataBean spinnerDataBean;
    /**
     * Tags handed to ApiRequestResponse and returned in onSuccess and onError. They can be switch
     * labels because they are final fields initialised with string constants.
     */
    private final String GET_DROP_DOWN_LIST = "GET_DROP_DOWN_LIST";
    private final String ADD_EDIT_PRODUCT = "ADD_EDIT_PRODUCT";
    /**
     * Built in setSingleSpinner from the server lists; onItemSelected uses them to turn a chosen
     * label back into its id.
     */
    private HashMap<String, String> quantityMap, statusMap;
    private ProductBean productBean;
    /**
     * An empty productId means a new product; edit mode sets it from the passed bean, and it is
     * always sent as the "id" part. quantityId and statusId stay empty until a spinner selection
     * sets them.
     */
    private String productId = "",quantityId="", statusId="";
    /**
     * Becomes true only after a crop result has been decoded and shown, so it also decides whether
     * submitRequest attaches an image part.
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
        setContentView(R.layout.activity_add_edit_product);
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Shows the progress overlay, which onSuccess or onError hides when the reply arrives; the
     * request carries no body parameters.
     */
    private void getDropDownList() {
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(this, "https://api.example/salon/admin/common_request/get_common_list_ddr", null, this, GET_DROP_DOWN_LIST);
    }

    /**
     * Runs only after the drop-down reply has been parsed. Each spinner gets a label list that
     * starts with its heading text, plus a map for reverse lookup. Edit prefill happens here
     * because the spinners need their adapters before a selection can be set.
     */
    private void setSingleSpinner() {
        List<String> listQuantity = Utility.getSpinnerData(spinnerDataBean.getQuantityList(), "Quantity");
        quantityMap = Utility.getMapFromKey(spinnerDataBean.getQuantityList());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.cell_search_value_spinner, listQuantity);
        spnQuantity.setAdapter(dataAdapter);
        spnQuantity.setTitle("Quantity");
        spnQuantity.setOnItemSelectedListener(this);

        List<String> listStatus = Utility.getSpinnerData(spinnerDataBean.getStatusList(), "Status");
        statusMap = Utility.getMapFromKey(spinnerDataBean.getStatusList());
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.cell_search_value_spinner, listStatus);
        spnStatus.setAdapter(statusAdapter);
        spnStatus.setTitle("Status");
        spnStatus.setOnItemSelectedListener(this);

        if (getIntent().getBooleanExtra("isEdit", false)) {
            // Gson uses this date pattern to parse any date fields in the passed product JSON.
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            productBean = gson.fromJson(getIntent().getStringExtra("productBeanStr"), ProductBean.class);
            productId = productBean.getId();
            etProductName.setText(productBean.getProductName());
            etPrice.setText(productBean.getProductPrice());
            etDescription.setText(productBean.getProductDiscription());

            // Spinner selection is the only place quantityId and statusId get set, so edit mode
            // relies on these calls to fill them.
            Utility.setSelectedItemInSpinner(spnQuantity,spinnerDataBean.getQuantityList(),productBean.getProductQuantity());
            Utility.setSelectedItemInSpinner(spnStatus,spinnerDataBean.getStatusList(),productBean.getStatus());
            Utility.setImage(productBean.getProductPhotoUrl(),imageView);
        }
    }

    /**
     * Replaces the action bar with a custom view, hides its user and add buttons, and picks the
     * title from the same "isEdit" extra that setSingleSpinner checks.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        View view = getSupportActionBar().getCustomView();
        TextView tvtitle = view.findViewById(R.id.title);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        ImageView btnAddNew = view.findViewById(R.id.btnAddNew);
        btnAddNew.setVisibility(View.INVISIBLE);
        btnUser.setVisibility(View.INVISIBLE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressed();
            }
        });
        if (getIntent().getBooleanExtra("isEdit", false)) {
            tvtitle.setText("Edit Product");
        }else {
            tvtitle.setText("Add Product");
        }
    }

    private void backPressed() {
        finish();
    }

    /**
     * Binds the views, registers this activity for the five clickable views and attaches the
     * bottom sheet. It ends by requesting the drop-down lists, so the spinners fill in later,
     * asynchronously.
     */
    private void initialize() {
        setToolbar();
        etProductName = findViewById(R.id.etProductName);
        etPrice = findViewById(R.id.etPrice);
        spnQuantity = findViewById(R.id.spnQuantity);
        spnStatus = findViewById(R.id.spnStatus);
        etDescription = findViewById(R.id.etDescription);

        btnUploadImage = findViewById(R.id.btnUploadImage);
        imageView = findViewById(R.id.imageView);

        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
        layoutBottomSheet=findViewById(R.id.bottom_sheet);
        layoutProgressBar=findViewById(R.id.layoutProgressBar);
        btnUploadImage.setOnClickListener(this);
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
     * Every check runs without an early return, so all problems show at once. For example, with
     * name and price both empty, both fields get an error and the method returns false.
     */
    private boolean isValid() {
        boolean isValid = true;
        String productName = etProductName.getText().toString().trim();
        String  productPrice  = etPrice.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            etProductName.setError("Please enter product name");
            isValid = false;
        }
        if (TextUtils.isEmpty(productPrice)) {
            etPrice.setError("Please enter price");
            isValid = false;
        }
        if (Validations.isStringEmpty(quantityId)) {
            Utility.spinnerSetError(spnQuantity, "Please select quantity");
            isValid = false;
        }
        if (TextUtils.isEmpty(description)) {
            etDescription.setError("Please enter description");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (isValid()) {
                    // The image check runs only after the text fields pass, so its toast never
                    // hides the field errors. An edit keeps the product's photo unless a new one is
                    // picked.
                    if(!isImageSelect && productId.isEmpty()){
                        Toast.makeText(getApplicationContext(), "Please select image first",Toast.LENGTH_LONG).show();
                    }else {
                        submitRequest();
                    }
                }
                break;

            // Hides the keyboard first so it does not cover the expanded sheet.
            case R.id.btnUploadImage:
                Utility.hideKeyboard(this);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            // The sheet collapses before the camera or gallery screen opens, so it is closed when
            // the user returns.
            case R.id.tvCamera:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromCamera();
                break;

            case R.id.tvGallary:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fromGallary();
                break;

            case R.id.tvCancel:
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    /**
     * With the permission granted, this opens a camera app only if one resolves. It creates the
     * target file first and passes its FileProvider URI as EXTRA_OUTPUT, so the result intent
     * carries no image and the path must come from mCurrentPhotoPath. Without the permission it
     * requests CAMERA under RC_CAMERA.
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
                    // no file, so the camera is not launched
                }
                if (photoFile != null) {
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider registered for this app or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_CAMERA);
        }
    }

    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary() {
        // The gallery path asks for both read and write storage permission, and both must be held
        // before the picker opens.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhotoIntent, REQUEST_CODE_IMAGE_PICK_GALLARY);
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_GALLARY);
        }
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and reruns the method annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Results other than RESULT_OK, such as a cancel, change nothing. Camera and gallery results
     * both go to cropImage, and only the crop result updates the preview and isImageSelect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_CAMERA) {
                // The camera wrote into the file created in createImageFile, so its URI is built
                // from that saved path.
                resultUri = Uri.fromFile(new File(mCurrentPhotoPath));
                originalFinalPath = resultUri.getPath();
                cropImage(resultUri);
            } else if (requestCode == REQUEST_CODE_IMAGE_PICK_GALLARY) {
                // The gallery returns a content URI, which Utility.getPath turns into a file path.
                resultUri = data.getData();
                originalFinalPath = Utility.getPath(this, resultUri);
                cropImage(resultUri);

            } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
                // UCrop returns the destination URI that cropImage chose in the cache directory.
                final Uri output = UCrop.getOutput(data);
                cropFinalPath = Utility.getPath(this, output);
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), output);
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
     * Names the file from the current time to the second. createTempFile adds its own unique part,
     * so two photos in the same second still get separate files. The path is stored before
     * returning so onActivityResult can find the photo later.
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
     * The crop destination is a new cache file named from the time plus the source's extension.
     * The 1:1 ratio forces a square image, and the result comes back to onActivityResult under
     * REQUEST_CODE_IMAGE_CROP.
     */
    private void cropImage(final Uri uri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(AddEditProductActivity.this, uri));
        AppDebugLog.print("imageExtension : " + imageExtension);
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), timeStamp + imageExtension)));
        uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(AddEditProductActivity.this, REQUEST_CODE_IMAGE_CROP);
    }

    /**
     * Builds one text part per form field and runs the size check on the compressed image. A
     * compressed file over 5 MB, say 6 MB, hides the overlay, shows a toast and sends nothing;
     * otherwise the multipart request goes out tagged ADD_EDIT_PRODUCT.
     */
    private void submitRequest() {
        AppDebugLog.print("productId : "+productId);
        showProgressLayout();
        // The upload file is the crop result that onActivityResult keeps in cropFinalPath; an edit
        // without a newly picked image sends no image part.
        File compressedImage = isImageSelect ? Utility.getCompressedImageFile(this, new File(cropFinalPath)) : null;
        AppDebugLog.print("File path "+Utility.getPath(this, resultUri));

        MultipartBody.Part imageBody = compressedImage == null ? null : MultipartBody.Part.createFormData("product_photo", compressedImage.getName(), RequestBody.create(MediaType.parse("image/*"), compressedImage));
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), productId);
        RequestBody useragent = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        // The session value stored as "csrf_new_salon" goes out as a part of the same name.
        RequestBody csrfNewSalon = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), etProductName.getText().toString());
        RequestBody price = RequestBody.create(MediaType.parse("text/plain"), etPrice.getText().toString());
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), etDescription.getText().toString());
        RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"),quantityId);
        RequestBody status = RequestBody.create(MediaType.parse("text/plain"), statusId);

        // These keys are the form field names the request sends, so changing any spelling changes
        // what the server receives.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("id", id);
        map.put("user_agent", useragent);
        map.put("csrf_new_salon", csrfNewSalon);
        map.put("product_name", name);
        map.put("product_price", price);
        map.put("product_discription", description);
        map.put("product_quantity", quantity);
        map.put("status", status);
        if(Utility.getFIleSizeInMB(compressedImage)>5){
            hideProgressLayout();
            Toast.makeText(this, "Image size more than 5 MB", Toast.LENGTH_SHORT).show();
        }else {
            ApiRequestResponse apiRequestResponse=new ApiRequestResponse();
            apiRequestResponse.postFileRequest(this,"https://api.example/salon/admin/product/add_product",map,imageBody,this,ADD_EDIT_PRODUCT);
        }

    }

    /**
     * Takes the extension from the URL and maps it through MimeTypeMap; for example "photo.png"
     * gives "image/png". It returns null when no type is known for the extension.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onProgressUpdate(int percentage) {
    }

    /**
     * A single overlay covers both requests; onSuccess and onError both hide it.
     */
    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * The overlay is hidden first, whichever request finished. A drop-down reply is parsed from
     * its "data" object, stored on ApplicationData's shared instance and used to build the
     * spinners; a null parse leaves them empty. A product reply shows the server's "errormessage"
     * text as a toast and closes the screen.
     */
    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        switch (requestTag){
            case GET_DROP_DOWN_LIST:
                spinnerDataBean = new Gson().fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                    setSingleSpinner();
                }
                break;

            case ADD_EDIT_PRODUCT:
                Utility.showToast(this, response.get("errormessage").getAsString());
                finish();
                break;
        }

    }

    /**
     * Hides the overlay and shows any non-empty message; the form stays open so the user can
     * submit again.
     */
    @Override
    public void onError(boolean isError, String requestTag, String errorMessage) {
        hideProgressLayout();
        if (!errorMessage.isEmpty()) {
            Utility.showToast(this, errorMessage);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
    }

    /**
     * Both spinners share this listener and are told apart by view id. The chosen label is turned
     * back into its id through the map built in setSingleSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnQuantity:
                Utility.hideKeyboard(this);
                quantityId = Utility.getKey(quantityMap, spinner.getItemAtPosition(position).toString());
                break;
            case R.id.spnStatus:
                Utility.hideKeyboard(this);
                statusId = Utility.getKey(statusMap, spinner.getItemAtPosition(position).toString());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    /**
     * Only a permanently denied permission opens the app settings dialog; after an ordinary denial
     * nothing happens, and the user can tap the option again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
