/*
 * Stand-in for the uCrop library (com.yalantis.ucrop), which no registry here serves: only the
 * members this app calls. There is no crop screen: start(...) launches the stand-in
 * UCropActivity, which copies the source image to the destination Uri (cropped to the requested
 * aspect ratio) and returns RESULT_OK with
 * that Uri, so the caller's onActivityResult gets the result the way uCrop delivers it.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Recorded with the request like the library does; the stand-in crops to the centre part of
     * this ratio.
     */
    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat("com.yalantis.ucrop.AspectRatioX", x);
        cropOptionsBundle.putFloat("com.yalantis.ucrop.AspectRatioY", y);
        return this;
    }

    /**
     * Recorded with the request like the library does; the stand-in returns the image unscaled.
     */
    public UCrop withMaxResultSize(int width, int height) {
        cropOptionsBundle.putInt("com.yalantis.ucrop.MaxSizeX", width);
        cropOptionsBundle.putInt("com.yalantis.ucrop.MaxSizeY", height);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /** The result arrives in the activity's onActivityResult with this request code. */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /** The result arrives in the fragment's onActivityResult with this request code. */
    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    private Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        return cropIntent;
    }

    /** The cropped image's Uri from a result Intent, or null if there is none. */
    public static Uri getOutput(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Look of the crop screen. The stand-in has no screen; the values travel with the request
     * only.
     */
    public static class Options {

        private final Bundle optionBundle = new Bundle();

        Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt("com.yalantis.ucrop.ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt("com.yalantis.ucrop.StatusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", color);
        }

        public void setRootViewBackgroundColor(int color) {
            optionBundle.putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", color);
        }
    }
}
