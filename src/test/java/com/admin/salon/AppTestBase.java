package com.admin.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.DashBoardStaffActivity;
import com.admin.salon.application.Application;
import com.admin.salon.application.SplashActivity;
import com.admin.salon.bottombar.NiceBottomBar;
import com.admin.salon.retrofit.RetrofitClient;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import salonstub.SalonServer;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it (salon.server); clears the
 * process-wide singletons (ApplicationData, Picasso) that would otherwise outlive the test's Application, once the
 * test's own replies have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ADMIN_MOBILE = "9876543210";
    public static final String STAFF_MOBILE = "9876543211";

    protected SalonServer server;

    @Before
    public void startServer() throws Exception {
        server = SalonServer.start(0);
        System.setProperty("salon.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Replies and image loads still in flight would otherwise post to the next test's main looper.
        waitUntil("replies in flight", () -> running(RetrofitClient.getClient()) + running(RetrofitClient.getClientWithHeader()) == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        Picasso images = (Picasso) clearStatic(Picasso.class, "singleton");
        if (images != null) images.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) server.stop();
        System.clearProperty("salon.server");
        clearStatic(ApplicationData.class, "sharedInstance");
    }

    private static int running(Retrofit retrofit) {
        return ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
    }

    /** Sets the static field to null and returns what it held. */
    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Object held = f.get(null);
        f.set(null, null);
        return held;
    }

    /** Runs the main looper (and its clock) until the condition holds; network replies arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending replies arrive and be handled. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A session as the OTP login leaves it (VerifyOTPDialogFragment). */
    protected void logIn(String id, String type) {
        SessionManager session = new SessionManager(Application.getAppContext());
        session.setUserData("User_id", id);
        session.setUserData("login_user_type", type);
        session.setIsLoggedIn(true);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that `from` started last (asserted), built from that intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Fragment current(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a dashboard drawer entry as the user does: a group (child < 0) or a child of an expanded group. */
    protected static void tapDrawer(Activity dashboard, int group, int child) {
        ExpandableListView list = dashboard.findViewById(R.id.left_drawer);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            list.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        list.performItemClick(null, list.getFlatListPosition(packed), child >= 0 ? child : group);
        settle();
    }

    /** Starts the launcher, waits for its routing and builds the screen it opened (asserted). */
    protected <T extends Activity> T fromSplash(Class<T> type) {
        SplashActivity splash = start(SplashActivity.class);
        waitUntil("routing", splash::isFinishing);
        T screen = next(splash, type);
        settle();
        return screen;
    }

    /** The admin dashboard as the OTP login leaves it, with its first replies handled. */
    protected DashBoardActivity adminDashboard() {
        logIn("1", "admin");
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        settle();
        return dashboard;
    }

    /** The staff dashboard (Ravi, id 2) as the OTP login leaves it, with its first replies handled. */
    protected DashBoardStaffActivity staffDashboard() {
        logIn("2", "staff");
        DashBoardStaffActivity dashboard = start(DashBoardStaffActivity.class);
        settle();
        return dashboard;
    }

    protected static void tapTab(NiceBottomBar bar, int tab) {
        bar.getChildAt(tab).performClick();
        settle();
    }

    /** The device back key. */
    protected static void back(Activity activity) {
        activity.onBackPressed();
        settle();
    }

    /** The fragment on top of the container once it is of this type and has its view. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return (T) current(activity);
    }

    protected static String toolbarTitle(AppCompatActivity activity) {
        return text(activity.getSupportActionBar().getCustomView(), R.id.title);
    }

    /** Text of a TextView inside the view. */
    protected static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** The error a field inside the view shows, or null. */
    protected static String error(View parent, int id) {
        CharSequence error = ((TextView) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list shows rows (the first page arrived). */
    protected static RecyclerView loaded(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        assertNotNull("no list", list);
        waitUntil("list rows", () -> count(list) > 0);
        return list;
    }

    /** The laid-out row at this adapter position (scrolled into view). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the alert shown last; gives that alert. */
    protected static AlertDialog answer(int which) {
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        settle();
        return dialog;
    }

    /** Taps the item with this title in the popup menu that is showing (framework or androidx PopupMenu). */
    protected static void pickMenuItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu shown", popup);
        ListView list = findList(popup.getContentView());
        assertNotNull("popup has no list", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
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

    /** Taps the date field and answers the date picker it opens (month 1-12). */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        waitUntil("a date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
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
     * Picks this image as the user does: the form's choose-image button opens the bottom sheet, its "Gallery" the
     * gallery, answered with the image; the crop screen the form then starts (the UCrop stand-in) hands its result back.
     * Gives the cropped image.
     */
    protected static File pickImage(Activity form, int chooseButtonId, File image) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(chooseButtonId).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(form.findViewById(R.id.bottom_sheet)).getState());
        form.findViewById(R.id.tvGallary).performClick();
        ShadowActivity shadow = shadowOf(form);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull("no gallery opened", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull("no crop screen opened", crop);
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        shadow.receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        settle();
        return new File(UCrop.getOutput(cropper.getResultIntent()).getPath());
    }

    /**
     * Takes a photo as the user does (the choose-image button, then "Camera") while the system recreates the form, as
     * low-memory devices do while the camera app is in front: the camera writes this image into the file the form gave
     * it, the recreated form gets the camera's result and then the crop screen's. Gives the recreated form.
     */
    protected static <T extends Activity> T takePhotoAcrossRecreation(ActivityController<T> form, int chooseButtonId, File image) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the roots it found first (an earlier test's directories) in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        form.get().findViewById(chooseButtonId).performClick();
        settle();
        form.get().findViewById(R.id.tvCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(form.get()).getNextStartedActivityForResult();
        assertNotNull("no camera opened", shot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File[] photos = form.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        Files.copy(image.toPath(), photos[0].toPath(), StandardCopyOption.REPLACE_EXISTING);

        form.recreate();
        T recreated = form.get();
        shadowOf(recreated).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(recreated).getNextStartedActivityForResult();
        assertNotNull("no crop screen opened", crop);
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        shadowOf(recreated).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        settle();
        return recreated;
    }

    /** The image in these bytes is square, as the forms' 1:1 crop leaves it. */
    protected static void assertSquare(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertNotNull("not an image", bitmap);
        assertEquals("width and height", bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * With the first page of ten shown, scrolls to its end while the stand-in's port is held without answering, so the
     * next page stays out; presses select all and brings the loader row into view. The page fails once the test ends.
     */
    protected void selectAllWhileTheNextPageIsOut(View screen, RecyclerView list) throws Exception {
        int port = server.port();
        server.stop();
        try (ServerSocket stalled = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            row(list, 9);
            waitUntil("loader row", () -> count(list) == 11);
            settle();
            screen.findViewById(R.id.cbSelectAll).performClick();
            settle();
            row(list, 10);
            settle();
        }
    }

    /** The body the URL serves (the stand-in's uploads and reports). */
    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
