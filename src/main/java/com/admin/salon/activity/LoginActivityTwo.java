/*
 * Runs the second signup step: it collects name, email, address and a square-cropped profile
 * photo, then uploads them as one multipart request and, on a reply with a body, stores the user
 * in the session and opens the dashboard. Control moves from the upload button to a bottom sheet,
 * then to the camera or gallery, through onActivityResult into the uCrop screen and back to
 * onActivityResult. The crop result sets the preview and isImageSelect, which Finish requires
 * before signupRequest runs. The image flow passes resultUri, originalFinalPath, mCurrentPhotoPath
 * and cropFinalPath between these methods through fields, and the upload callbacks share the
 * progress dialog pd.
 */
package com.admin.salon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.admin.salon.R;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.retrofit.AppApiService;
import com.admin.salon.retrofit.ProgressRequestBody;
import com.admin.salon.retrofit.RetrofitClient;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.ConnectionDetector;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.admin.salon.utility.Validations;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivityTwo extends AppCompatActivity implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, ProgressRequestBody.UploadCallbacks {

    private EditText etName, etEmailID, etAddress;
    private RelativeLayout btnUploadImage;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout layoutBottomSheet;
    private ImageView imageView;
    private TextView tvGallary, tvCamera, tvCancel;
    private Button btnFinish;
    private RelativeLayout layoutProgressBar;

    /**
     * Tag that onSuccess matches; the multipart upload in signupRequest reports through its own
     * Retrofit callback instead.
     */
    private final String REQUEST_SIGNUP = "request_signup";

    private String email = "";
    private String userId = "";
    /**
     * Set only when a crop result arrives, so Finish stays blocked until a photo has been picked
     * and cropped; a cancelled camera, gallery or crop screen leaves it unchanged.
     */
    private boolean isImageSelect = false;

    /**
     * Request codes that let onActivityResult tell camera and gallery results apart; the crop
     * screen uses 3, passed in cropImage.
     */
    private final int REQUEST_CODE_CAMERA = 100;
    private final int REQUEST_CODE_GALLARY = 101;
    /**
     * originalFinalPath is the uncropped image's file path and is used only for its MIME type,
     * mCurrentPhotoPath is the file the camera writes into, and cropFinalPath is the crop output
     * that becomes "profil_photo".
     */
    private String originalFinalPath, mCurrentPhotoPath, cropFinalPath;
    /**
     * Uri of the uncropped source image. Its compressed copy is what the 5 MB check measures; the
     * preview and the uploaded "profil_photo" part come from the crop output.
     */
    private Uri resultUri;

    /**
     * Created anew for each upload; every callback checks it for null and isShowing because
     * progress and finish events can arrive before it exists or after it was dismissed.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's photo path comes back when the system recreated this screen while the
        // camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_login_two);

        Intent intent = getIntent();
        // A non-empty email from the caller is later shown read-only in init.
        email = intent.getStringExtra("email");
        userId = intent.getStringExtra("user_id");
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a camera result that arrives after the screen was recreated would build
        // its File from a null path.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    private void init() {
        etName = findViewById(R.id.etName);
        etEmailID = findViewById(R.id.etEmailID);
        etAddress = findViewById(R.id.etAddress);
        btnUploadImage = findViewById(R.id.btnUploadImage);
        imageView = findViewById(R.id.imageView);
        tvGallary = findViewById(R.id.tvGallary);
        tvCamera = findViewById(R.id.tvCamera);
        tvCancel = findViewById(R.id.tvCancel);
        btnFinish = findViewById(R.id.btnFinish);

        layoutBottomSheet = findViewById(R.id.bottom_sheet);

        btnUploadImage.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        tvGallary.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // A known email is filled in and locked so the user cannot change it; with none, the field
        // starts empty and editable.
        if (!email.equalsIgnoreCase("")) {
            etEmailID.setText(email);
            etEmailID.setEnabled(false);
        } else {
            etEmailID.setText("");
            etEmailID.setEnabled(true);
        }

        // The sheet holds the gallery, camera and cancel choices; its callback methods are left
        // empty, so state changes have no side effects.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUploadImage:
                Utility.hideKeyboard(this);
                // The photo chooser opens only after the text fields pass validation, so errors
                // show before the user leaves the screen.
                if (isValid()) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.btnFinish:
                if (isValid()) {
                    // Text validation runs first, so field errors appear even when the photo is
                    // also missing.
                    if (!isImageSelect) {
                        Toast.makeText(getApplicationContext(), "Please select image first", Toast.LENGTH_LONG).show();
                        return;
                    }
                    signupRequest();
                }
                break;

            case R.id.tvGallary:
                // The sheet is collapsed before the picker starts so it is not still open when the
                // user returns.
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
     * Every check runs instead of stopping at the first failure, so all bad fields are marked at
     * once; for example an empty name plus the email "abc" marks both fields and returns false.
     */
    private boolean isValid() {
        boolean isValid = true;
        String name = etName.getText().toString().trim();
        String email = etEmailID.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            etName.setError("Please enter name");
            isValid = false;
        }

        if (TextUtils.isEmpty(address)) {
            etAddress.setError("Please enter address");
            isValid = false;
        }

        if (TextUtils.isEmpty(email)) {
            etEmailID.setError("Please enter email");
            isValid = false;
        } else {
            if (!Validations.isValidEmail(email)) {
                etEmailID.setError("Please enter valid email");
                isValid = false;
            }
        }

        return isValid;
    }

    private void signupRequest() {
        // When offline it only shows a toast, before any dialog is created.
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            Toast.makeText(this, getString(R.string.err_msg_no_intenet_connection), Toast.LENGTH_LONG).show();
            return;
        }

        // Horizontal style shows the 0–100 value that onProgressUpdate sets; it is not cancelable,
        // so the user cannot leave it while the upload runs.
        pd = new ProgressDialog(this);
        pd.setTitle("Uploading...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setCancelable(false);
        pd.show();

        Call<JsonObject> call;

        // The path resolved from the uncropped source Uri is compressed here, and this copy is
        // what the size check measures.
        File originalFile = new File(Utility.getPath(this, resultUri));
        File file = Utility.getCompressedImageFile(this, originalFile);

        ProgressRequestBody fileBody = new ProgressRequestBody(file, getMimeType(originalFinalPath), this);
        // Characters other than letters, digits and dots are stripped from the sent file name, so
        // "my photo_1.jpg" becomes "myphoto1.jpg".
        MultipartBody.Part originalFilePart = MultipartBody.Part.createFormData("profil_photo_org",
                file.getName().replaceAll("[^a-zA-Z0-9.]", ""), fileBody);

        RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody userAgentBody = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        // The CSRF value comes from the session under "csrf_new_salon", so it must have been
        // stored there by an earlier screen.
        RequestBody csrfBody = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        RequestBody nameBody = RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString());
        RequestBody emailBody = RequestBody.create(MediaType.parse("text/plain"), etEmailID.getText().toString());
        RequestBody addressBody = RequestBody.create(MediaType.parse("text/plain"), etAddress.getText().toString());

        AppApiService appApiService = RetrofitClient.getClient().create(AppApiService.class);

        // the cropped image, sent as "profil_photo"
        File cropFile = new File(cropFinalPath);
        // The cropped file is compressed as well, and its MIME type comes from the crop path's
        // extension.
        ProgressRequestBody cropFileBody = new ProgressRequestBody(Utility.getCompressedImageFile(this, cropFile), getMimeType(cropFinalPath), this);
        MultipartBody.Part cropFilePart = MultipartBody.Part.createFormData("profil_photo",
                cropFile.getName().replaceAll("[^a-zA-Z0-9.]", ""), cropFileBody);

        // The plain-text fields go in as one part map keyed by form name; HashMap gives no order
        // among them.
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("user_id", userIdBody);
        fields.put("user_agent", userAgentBody);
        fields.put("csrf_new_salon", csrfBody);
        fields.put("name", nameBody);
        fields.put("email", emailBody);
        fields.put("address", addressBody);

        // The test is strictly greater than 5, so a compressed image of exactly 5 MB is still
        // sent; on rejection the dialog is closed before returning so the screen is not left
        // blocked.
        if (Utility.getFIleSizeInMB(file) > 5) {
            Toast.makeText(this, "Image size more than 5 MB", Toast.LENGTH_SHORT).show();
            if (pd.isShowing()) {
                pd.dismiss();
            }
            return;
        } else {
            // This call carries only the cropped photo part and the text fields.
            call = appApiService.uploadPhoto("https://backend.example/salon/admin/", cropFilePart, fields);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The dialog is closed first so it never stays up, whatever the reply holds.
                if(pd != null && pd.isShowing()){
                    pd.dismiss();
                }

                // Retrofit gives a null body for a non-2xx reply, which sends the flow to the "try
                // again later" branch.
                JsonObject jsonObject = response.body();
                AppDebugLog.print("response in submitData : " + response.body());

                if (jsonObject != null) {
                    // The server's "errormessage" text is shown even on success, and this line
                    // reads it without checking that the key exists.
                    Utility.showToast(LoginActivityTwo.this, jsonObject.get("errormessage").getAsString());
                    // The session is written before the dashboard starts, so the next screen
                    // already sees the user as logged in.
                    SessionManager sm = new SessionManager(LoginActivityTwo.this);
                    sm.setUserData("User_id", userId);
                    sm.setUserData("name", etName.getText().toString());
                    sm.setUserData("email", etEmailID.getText().toString());
                    sm.setIsLoggedIn(true);

                    // finish() is not called, so this screen stays on the back stack under the
                    // dashboard.
                    startActivity(new Intent(LoginActivityTwo.this, DashBoardActivity.class));
                } else {
                    Toast.makeText(LoginActivityTwo.this, getString(R.string.err_msg_try_again_later), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on network errors or when the reply cannot be converted to a JsonObject.
                Toast.makeText(LoginActivityTwo.this, getString(R.string.err_msg_try_again_later), Toast.LENGTH_LONG).show();

                if(pd != null && pd.isShowing()){
                    pd.dismiss();
                }
            }
        });
    }

    private void showProgressLayout() {
        // This is the only place layoutProgressBar is assigned, so hideProgressLayout depends on
        // it having run first.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        switch (requestTag) {
            case REQUEST_SIGNUP:
                // The has() check keeps a reply without "errormessage" from throwing; the
                // dashboard opens either way.
                if (result.has("errormessage")) {
                    Utility.showToast(LoginActivityTwo.this, result.get("errormessage").getAsString());
                }
                startActivity(new Intent(this, DashBoardActivity.class));
                break;
        }

    }

    @Override
    public void onError(boolean isNetworkError, String requestTag, String message) {
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(this, message);
        }
    }

    /**
     * Maps the path's extension to a MIME type, for example ".../photo.jpg" gives "jpg" and then
     * "image/jpeg"; an unknown extension gives null, which the caller passes on unchanged.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private void fromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package; the content
                // Uri lets the camera app write into this app's private storage.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",photoFile);
                // With EXTRA_OUTPUT the camera saves the full-size image to photoFile, so
                // onActivityResult reads it from mCurrentPhotoPath instead of from the returned
                // Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
            }
        }
    }

    private void fromGallary() {
        // Picks from the shared image collection; the result is a content Uri that Utility.getPath
        // turns into a file path.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhotoIntent, REQUEST_CODE_GALLARY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen is ignored, so an earlier selection stays in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                File imgFile = new File(mCurrentPhotoPath);
                // The camera file becomes a file Uri, so both originalFinalPath and the crop
                // source point at the same image.
                resultUri = Uri.fromFile(imgFile);
                originalFinalPath = resultUri.getPath();
                cropImage(resultUri);
            } else if (requestCode == REQUEST_CODE_GALLARY) {
                // The gallery returns the chosen image's Uri in the Intent data, which is kept as
                // the uncropped source.
                resultUri = data.getData();
                originalFinalPath = Utility.getPath(this, resultUri);
                cropImage(resultUri);
            } else if (requestCode == 3) {
                // result of the crop screen started in cropImage()
                Uri resultUri = UCrop.getOutput(data);
                // The local resultUri shadows the field. The preview below is loaded from it, the
                // cropped image.
                cropFinalPath = Utility.getPath(this, resultUri);
                Bitmap bitmap = null;
                try {
                    // The preview is decoded from the crop output at full size.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(bitmap);
                isImageSelect = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private File createImageFile() throws IOException {
        // The second-level timestamp keeps names distinct, and createTempFile also adds random
        // digits before the suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This app-specific folder needs no storage permission and is shared with the camera
        // through the FileProvider Uri.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void cropImage(Uri uri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The destination reuses the source's extension from its resolved path and goes in the
        // cache directory, named by timestamp.
        String filePath = Utility.getPath(this, uri);
        String imageExtension = Utility.getExtensionFromPath(filePath);

        AppDebugLog.print("imageExtension : " + imageExtension);

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), timeStamp + imageExtension));

        UCrop uCrop = UCrop.of(uri, destinationUri);

        // A 1:1 ratio makes the cropped profile photo square.
        uCrop.withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this,R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uCrop.withOptions(options);

        // Request code 3 brings the crop result back into onActivityResult.
        uCrop.start(this, 3);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Ignored once the dialog is gone, for example after the size check has dismissed it.
        if(pd != null && pd.isShowing()){
           pd.setProgress(percentage);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
        // onResponse also dismisses the dialog; the isShowing check makes whichever runs second do
        // nothing.
        if(pd != null && pd.isShowing()){
            pd.dismiss();
        }
    }
}
