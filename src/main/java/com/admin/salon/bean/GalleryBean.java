/*
 * Plain holder for one gallery image, with no Gson mapping. It can describe a server image (id,
 * photo URL and name), a locally picked image (original and cropped path and Uri, plus a File), or
 * both, along with a selection flag.
 */
package com.admin.salon.bean;

import android.net.Uri;

import java.io.File;

public class GalleryBean {
    private String id;
    private String photoUrl;
    private String imageName;

    /**
     * Each path is stored next to its Uri, and every field has its own setter, so nothing here
     * keeps a path and its Uri in step.
     */
    private String originalImagePath;
    private Uri originalImageUri;
    private String cropImagePath;
    private Uri cropImageUri;
    /**
     * Starts unselected; the accessors are isImageSelected and setImageSelected.
     */
    private boolean isImageSelected = false;
    private File imageFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        isImageSelected = imageSelected;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public Uri getOriginalImageUri() {
        return originalImageUri;
    }

    public void setOriginalImageUri(Uri originalImageUri) {
        this.originalImageUri = originalImageUri;
    }

    public String getCropImagePath() {
        return cropImagePath;
    }

    public void setCropImagePath(String cropImagePath) {
        this.cropImagePath = cropImagePath;
    }

    public Uri getCropImageUri() {
        return cropImageUri;
    }

    public void setCropImageUri(Uri cropImageUri) {
        this.cropImageUri = cropImageUri;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
