/*
 * Supplies the steps for uploading a picked image: a storage permission check and request, a
 * picker intent, and a copy of the chosen content into the app cache. A caller checks
 * hasStoragePermission, calls requestStoragePermission when it is missing, starts the picker
 * intent, and passes the returned Uri to getFileFromUri to get a readable File.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Picking an image and copying it into the app's cache for upload. */
public class FileUtils {
    /**
     * The request code passed with the permission request, so the activity's permission-result
     * callback can recognise this request.
     */
    private static final int REQUEST_STORAGE = 1001;

    private static String permission() {
        // From API 33 on, image access needs READ_MEDIA_IMAGES; older releases need
        // READ_EXTERNAL_STORAGE, so checking and requesting both go through this one choice.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, permission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission()}, REQUEST_STORAGE);
    }

    public static Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /** Copies the picked content into a cache file of its own (never the picked file itself); null when it can't be read. */
    public static File getFileFromUri(Context context, Uri uri) {
        // getName keeps only the text after the last slash of the segment, so "dir/shot.png" gives
        // "shot.png". Two picks with the same final name map to the same cache file and overwrite
        // it.
        String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "screenshot.jpg";
        File file = new File(context.getCacheDir(), "upload-" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (IOException e) {
            // A failed open, read or write gives null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }
}
