package com.admin.salon.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.admin.salon.R;
import com.admin.salon.application.Application;
import com.admin.salon.bean.DayBean;
import com.admin.salon.bean.SpinnerBean;
import com.admin.salon.customview.CustomSearchableSpinner;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: messages and dialogs, spinner data, dates, picked files
 * and images.
 */
public class Utility {

    /**
     * Longest side, in pixels, of an image after getCompressedImageFile.
     */
    private static final int MAX_IMAGE_DIMENSION = 1280;
    private static final int IMAGE_QUALITY = 80;
    private static final long ONE_MB = 1024 * 1024;

    private Utility() {
    }

    /**
     * A null context (e.g. getActivity() after detach) falls back to the application context.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            context = Application.getAppContext();
        }
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One-button alert. Without a running activity the message is shown as a toast instead. A
     * null listener just closes the dialog.
     */
    public static void showUserAlert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        if (!canShowDialog(context)) {
            showToast(context, msg);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * A null negative listener just closes the dialog.
     */
    public static void showConfirmationAlert(Context context, String title, String msg, String positiveLabel, String negativeLabel,
                                             DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (!canShowDialog(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveLabel, positive)
                .setNegativeButton(negativeLabel, negative)
                .show();
    }

    /**
     * The app name as title and "Yes"/"No" buttons.
     */
    public static void showConfirmationAlert(Context context, String msg, DialogInterface.OnClickListener positive) {
        if (!canShowDialog(context)) {
            return;
        }
        showConfirmationAlert(context, context.getString(R.string.app_name), msg, "Yes", "No", positive, null);
    }

    private static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void dismisDialogFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static int convertDpToPixels(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * "sunday" gives "Sunday"; null gives "".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /**
     * A null or empty url shows the placeholder without loading anything.
     */
    public static void setImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.ic_place_holder);
            return;
        }
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder)
                .into(imageView);
    }

    /**
     * Shows the error on the spinner's selected view when that view is a TextView.
     */
    public static void spinnerSetError(Spinner spinner, String error) {
        if (spinner == null) {
            return;
        }
        View view = spinner.getSelectedView();
        if (view instanceof TextView) {
            ((TextView) view).setError(error);
        }
    }

    /**
     * The title as first (placeholder) item, then the names of the list, in order.
     */
    public static List<String> getSpinnerData(List<SpinnerBean> list, String title) {
        List<String> data = new ArrayList<>();
        data.add(title);
        if (list != null) {
            for (SpinnerBean bean : list) {
                data.add(bean.getName());
            }
        }
        return data;
    }

    /**
     * Name to id. The placeholder title of getSpinnerData is not in the map.
     */
    public static HashMap<String, String> getMapFromKey(List<SpinnerBean> list) {
        HashMap<String, String> map = new HashMap<>();
        if (list != null) {
            for (SpinnerBean bean : list) {
                map.put(bean.getName(), bean.getId());
            }
        }
        return map;
    }

    /**
     * The id for a name, or "" when the name is not in the map (e.g. the placeholder).
     */
    public static String getKey(HashMap<String, String> map, String name) {
        if (map == null || name == null) {
            return "";
        }
        String key = map.get(name);
        return key != null ? key : "";
    }

    public static void setSelectedItemInSpinner(CustomSearchableSpinner spinner, List<SpinnerBean> list, String id) {
        if (spinner == null) {
            return;
        }
        spinner.setSelection(getSelectedPosition(list, id), false);
    }

    /**
     * Selection keys are list positions: when the row at index is removed, its key goes and the
     * later keys move up with their rows.
     */
    public static void removeSelectionKey(SparseBooleanArray selectedItems, int index) {
        SparseBooleanArray kept = selectedItems.clone();
        selectedItems.clear();
        for (int i = 0; i < kept.size(); i++) {
            if (kept.keyAt(i) != index) selectedItems.put(kept.keyAt(i) > index ? kept.keyAt(i) - 1 : kept.keyAt(i), true);
        }
    }

    /**
     * Position in the getSpinnerData list (placeholder at 0) of the item whose id, or else name,
     * equals value; 0 when there is none.
     */
    public static int getSelectedPosition(List<SpinnerBean> list, String value) {
        if (list == null || value == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getId())) {
                return i + 1;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equalsIgnoreCase(list.get(i).getName())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Items {"id": .., "name": ..} to unselected KeyPairBoolData. A non-numeric id gets the item's
     * position.
     */
    public static List<KeyPairBoolData> getSpinnerListFromArray(JsonArray array) {
        List<KeyPairBoolData> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            String id = getString(object, "id");
            String name = getString(object, "name");
            list.add(newItem(id, name, i));
        }
        return list;
    }

    /**
     * Id from DayBean.getId, name from getTimeSlot.
     */
    public static List<KeyPairBoolData> getSpinnerListFromArr(List<DayBean> days) {
        List<KeyPairBoolData> list = new ArrayList<>();
        if (days == null) {
            return list;
        }
        for (int i = 0; i < days.size(); i++) {
            DayBean day = days.get(i);
            list.add(newItem(day.getId(), day.getTimeSlot(), i));
        }
        return list;
    }

    private static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }

    private static KeyPairBoolData newItem(String id, String name, int position) {
        KeyPairBoolData item = new KeyPairBoolData(name, false);
        long itemId;
        try {
            itemId = Long.parseLong(id.trim());
        } catch (NumberFormatException | NullPointerException e) {
            itemId = position;
        }
        item.setId(itemId);
        return item;
    }

    /**
     * Null for a null or unparsable date.
     */
    public static Date getDateFromDateString(SimpleDateFormat format, String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            AppDebugLog.printError("getDateFromDateString : " + e.getMessage());
            return null;
        }
    }

    /**
     * "" for a null date.
     */
    public static String getDateStringFromDate(SimpleDateFormat format, Date date) {
        if (date == null) {
            return "";
        }
        return format.format(date);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as "just now", "5 min ago", "3 hours ago", "2 days ago", or
     * the date ("12 Mar 2024") when older than a week. Text that does not parse is returned as is.
     */
    public static String fromTimeAgo(String time) {
        if (time == null) {
            return "";
        }
        Date date = getDateFromDateString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH), time);
        if (date == null) {
            return time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " min ago";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        if (days < 7) {
            return days + (days == 1 ? " day ago" : " days ago");
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * A file path for a file:// uri or a picked content:// uri. A content uri without a readable
     * file path is copied into the cache directory. Never null ("" when nothing can be found).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme) && context != null) {
            String path = getDataColumn(context, uri);
            if (path != null && new File(path).canRead()) {
                return path;
            }
            File copy = copyToCache(context, uri);
            if (copy != null) {
                return copy.getAbsolutePath();
            }
        }
        String path = uri.getPath();
        return path != null ? path : "";
    }

    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AppDebugLog.printError("getDataColumn : " + e.getMessage());
        }
        return null;
    }

    private static File copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AppDebugLog.printError("copyToCache : " + e.getMessage());
        }
        if (name == null || name.isEmpty()) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            name = "picked_" + Math.abs(uri.toString().hashCode()) + (extension != null ? "." + extension : "");
        }
        File file = new File(context.getCacheDir(), name.replace(File.separatorChar, '_'));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return file;
        } catch (IOException | SecurityException e) {
            AppDebugLog.printError("copyToCache : " + e.getMessage());
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The extension with its dot (".jpg"), or "" when the file name has none.
     */
    public static String getExtensionFromPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash + 1 || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * A copy scaled down to at most MAX_IMAGE_DIMENSION pixels a side and re-encoded, in the
     * cache directory under the same file name. The original is returned when it cannot be
     * decoded or the copy would not be smaller.
     */
    public static File getCompressedImageFile(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return file;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return file;
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_IMAGE_DIMENSION) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return file;
            }
            Bitmap.CompressFormat format = ".png".equalsIgnoreCase(getExtensionFromPath(file.getName()))
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(format, IMAGE_QUALITY, bytes);
            bitmap.recycle();
            if (bytes.size() == 0 || bytes.size() >= file.length()) {
                return file;
            }
            File dir = new File(context.getCacheDir(), "compressed");
            if (!dir.exists() && !dir.mkdirs()) {
                return file;
            }
            File compressed = new File(dir, file.getName());
            try (OutputStream out = new FileOutputStream(compressed)) {
                bytes.writeTo(out);
            }
            return compressed;
        } catch (IOException | RuntimeException e) {
            AppDebugLog.printError("getCompressedImageFile : " + e.getMessage());
            return file;
        }
    }

    /**
     * Whole megabytes, rounded down.
     */
    public static long getFIleSizeInMB(File file) {
        if (file == null) {
            return 0;
        }
        return file.length() / ONE_MB;
    }

    /**
     * At most AppConstants.MAX_IMAGE_SIZE MB for an image, MAX_VIDEO_SIZE MB otherwise.
     */
    public static boolean isFileSizeValid(File file, boolean isImage) {
        if (file == null) {
            return false;
        }
        long limit = (isImage ? AppConstants.MAX_IMAGE_SIZE : AppConstants.MAX_VIDEO_SIZE) * ONE_MB;
        return file.length() <= limit;
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppDebugLog.printError("loadJSONFromAsset : " + e.getMessage());
            return null;
        }
    }

    /**
     * The installed versionName, or "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            AppDebugLog.printError("getAppVersionName : " + e.getMessage());
            return "";
        }
    }
}
