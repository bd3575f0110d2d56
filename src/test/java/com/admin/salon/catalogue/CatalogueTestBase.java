package com.admin.salon.catalogue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Drawer, list-row, dialog, popup-menu and image-picking steps shared by the catalogue screens' tests. */
public abstract class CatalogueTestBase extends AppTestBase {

    /** The admin dashboard as the OTP login leaves it, with its first replies handled. */
    protected DashBoardActivity adminDashboard() {
        logIn("1", "admin");
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        settle();
        return dashboard;
    }

    /** Taps a drawer group (child < 0) or one of its children. */
    protected static void drawer(DashBoardActivity dashboard, int group, int child) {
        ExpandableListView list = dashboard.findViewById(R.id.left_drawer);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        if (child >= 0) list.expandGroup(group);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        settle();
    }

    /** Waits until the list shows rows (the first page arrived). */
    protected static RecyclerView loaded(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        assertNotNull("no list", list);
        waitUntil("list rows", () -> count(list) > 0);
        return list;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at this adapter position (scrolled into view). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void longPress(RecyclerView list, int position) {
        row(list, position).performLongClick();
        settle();
    }

    /** Presses "Yes" on the confirmation dialog that is showing. */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation shown", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the item with this title in the popup menu that is showing. */
    protected static void pickMenuItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu shown", popup);
        ListView list = findList(popup.getContentView());
        assertNotNull("popup has no list", list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(((MenuItem) adapter.getItem(i)).getTitle())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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

    /** A real 40x30 PNG in the cache directory, as a gallery would hand it over. */
    protected static File pngInCache(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * With the choose-image bottom sheet's "Gallery" option tapped on the form: answers the gallery pick with this
     * image, runs the crop screen the form then starts (the UCrop stand-in) and hands its result back to the form.
     */
    protected static void answerGalleryAndCrop(Activity form, File image) {
        ShadowActivity shadow = shadowOf(form);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull("no gallery opened", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull("no crop screen opened", crop);
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
        settle();
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks this image through the form's choose-image button and the bottom sheet's "Gallery" option. */
    protected static void pickImage(Activity form, int chooseButtonId, File image) {
        grantStorage();
        form.findViewById(chooseButtonId).performClick();
        form.findViewById(R.id.tvGallary).performClick();
        answerGalleryAndCrop(form, image);
    }

    /** The stand-in serves, at this stored url, the bytes the form uploaded for the picked image (scaled copy or original). */
    protected static void assertServesUpload(String url, File picked) throws Exception {
        File compressed = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "compressed"), picked.getName());
        File sent = compressed.exists() ? compressed : picked;
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    /** Text of a TextView inside the view. */
    protected static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }
}
