/*
 * Stand-in for the crop screen of the uCrop library (com.yalantis.ucrop), which no registry here
 * serves. It shows nothing: it copies the source image to the destination Uri, returns RESULT_OK
 * with the destination in the extra UCrop.getOutput reads, and finishes. If the copy fails it
 * returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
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
}
