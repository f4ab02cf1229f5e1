/*
 * Works out a MIME type for a URI. URIs the matcher codes as 1 or 2, or whose path lies under the
 * app's external files directory, are answered by getDocumentId; any other URI goes to the
 * ContentResolver, then to the file extension, then through normalizeMimeType.
 */
package com.prineria.plo.utils.d.c;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class UriMimeUtils {

    // maps the non-standard "image/jpg" to "image/jpeg" when the latter is known
    public static String normalizeMimeType(String type) {
        if (type == null)
            return null;

        // Only the exact string "image/jpg" is mapped. If the map doesn't know
        // "image/jpeg", "image/jpg" is returned unchanged.
        if(type.equals("image/jpg")){
            if(MimeTypeMap.getSingleton().hasMimeType("image/jpeg")){
                return "image/jpeg";
            }
        }

        return type;
    }

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH) {
    };

    /**
     * getExternalFilesDir returns null when shared storage is unavailable; turning that into an
     * IOException lets isInAppFilesUri answer false.
     */
    private static File requireExternalFilesDir(Context context) throws IOException {
        File appFilesDir = context.getExternalFilesDir(null);
        if (appFilesDir == null)
            throw new IOException("no external files directory");
        return appFilesDir;
    }

    public static String getMimeType(Context context, Uri uri) {

        if (uri == null) return null;

        if (UriMimeUtils.isMediaUri(context, uri))
            return UriMimeUtils.getDocumentId(context, uri, true);
        // try ContentResolver mime type, then fall back to the file extension
        String mimeType = context.getContentResolver().getType(uri);

        if (mimeType == null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());

        return normalizeMimeType(mimeType);
    }

    public static String getDocumentId(Context context, Uri uri, boolean wantsDir) {
        if (!UriMimeUtils.isMediaUri(context, uri))
            return null;

        if (UriMimeUtils.isInAppFilesUri(context, uri)) {
            return UriMimeUtils.getMimeTypeFromUrl(uri);
        } else {
            // second path segment of the uri
            return uri.getPathSegments().get(1);
        }
    }

    private static String getMimeTypeFromUrl(Uri uri) {

        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));

        // Unknown extensions fall back to the generic binary type; unlike getMimeType, the
        // extension is not lowercased here.
        return type != null ? type :
                "application/octet-stream";
    }

    public static boolean isMediaUri(Context context, Uri uri) {
        int match = uriMatcher.match(uri);

        return match == 2 || match == 1
                || isInAppFilesUri(context, uri);
    }

    private static boolean isInAppFilesUri(Context context, Uri uri) {
        try {
            // A plain prefix test on the path string.
            return uri.getPath().startsWith(requireExternalFilesDir(context).getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }
}
