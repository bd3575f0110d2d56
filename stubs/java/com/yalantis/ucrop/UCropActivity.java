/*
 * Stand-in for the crop screen of the uCrop library (com.yalantis.ucrop), which no registry here
 * serves. It shows nothing: it copies the source image to the destination Uri, crops a file
 * destination to the centre of the requested aspect ratio (withAspectRatio), returns RESULT_OK
 * with the destination in the extra UCrop.getOutput reads, and finishes. If the copy fails it
 * returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            copy(source, destination);
            float ratioX = getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
            float ratioY = getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);
            if (ratioX > 0 && ratioY > 0 && "file".equals(destination.getScheme())) {
                cropToRatio(destination.getPath(), ratioX / ratioY);
            }
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            setResult(RESULT_OK, result);
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void copy(Uri source, Uri destination) throws IOException {
        if (source == null || destination == null) {
            throw new IOException("Missing source or destination Uri");
        }
        if (source.equals(destination)) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = openOutput(destination)) {
            if (in == null || out == null) {
                throw new IOException("Cannot open " + source + " or " + destination);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** A file:// destination (what the app passes) is written directly, others via the resolver. */
    private OutputStream openOutput(Uri destination) throws IOException {
        if ("file".equals(destination.getScheme())) {
            return new FileOutputStream(destination.getPath());
        }
        return getContentResolver().openOutputStream(destination);
    }

    /** Keeps the centre of the image at width:height = ratio, as the user leaves the crop frame; PNG stays PNG. */
    private void cropToRatio(String path, float ratio) throws IOException {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return;
        }
        int width = Math.min(image.getWidth(), Math.round(image.getHeight() * ratio));
        int height = Math.min(image.getHeight(), Math.round(image.getWidth() / ratio));
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        try (OutputStream out = new FileOutputStream(path)) {
            cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
