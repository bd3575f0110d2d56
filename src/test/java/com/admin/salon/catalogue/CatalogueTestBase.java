package com.admin.salon.catalogue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Row selection, drop-down and upload steps of the catalogue screens' lists and forms. */
public abstract class CatalogueTestBase extends AppTestBase {

    protected static void longPress(RecyclerView list, int position) {
        row(list, position).performLongClick();
        settle();
    }

    /** Selects the spinner item with this label. */
    protected static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        fail("no spinner item " + label);
    }

    /** Waits for the form's drop-down lists (the status spinner gets its items). */
    protected static void dropDownsLoaded(Spinner status) {
        waitUntil("drop-down lists", () -> status.getCount() > 1);
    }

    /** The stand-in serves, at this stored url, the bytes the form uploaded for the cropped image (scaled copy or the crop): a square image. */
    protected static void assertServesUpload(String url, File cropped) throws Exception {
        File compressed = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "compressed"), cropped.getName());
        File sent = compressed.exists() ? compressed : cropped;
        byte[] served = fetch(url);
        assertArrayEquals(Files.readAllBytes(sent.toPath()), served);
        assertSquare(served);
    }
}
