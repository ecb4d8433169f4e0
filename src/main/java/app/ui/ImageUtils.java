/*
 * Reads the whole content behind a Uri and returns it as a single-line Base64 string.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

/** Reads a picked image into a Base64 string for upload. */
public final class ImageUtils {
    private ImageUtils() {}

    public static String encodeToBase64(Uri uri, Context context) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A resolver that gives no stream is turned into an IOException, so callers handle one
            // failure path.
            if (in == null) throw new IOException("Cannot open " + uri);
            // The whole image is held in memory before encoding; NO_WRAP keeps the result free of
            // line breaks.
            return Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
        }
    }
}
