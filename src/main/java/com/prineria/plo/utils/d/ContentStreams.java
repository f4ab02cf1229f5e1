/*
 * Helpers for reading content URIs: openInputStream chooses between a typed stream for virtual
 * documents and a plain resolver stream, isVirtualFile reads the document's flags to make that
 * choice, and copy drains one stream into another. Failures to open are printed and reported as
 * null rather than thrown, so callers must check the returned stream.
 */
package com.prineria.plo.utils.d;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentStreams {

    /**
     * Copies in 2048-byte chunks and returns the byte total as an int; it closes both streams in
     * every case, including the ones passed in, because closing a buffered wrapper closes what it
     * wraps. Errors while closing are only logged.
     */
    public static int copy(InputStream is, OutputStream os) throws IOException {
        int n;
        byte[] buffer = new byte[2048];

        BufferedInputStream input = new BufferedInputStream(is, 2048);
        BufferedOutputStream output = new BufferedOutputStream(os, 2048);
        try {
            int count = 0;
            while((n = input.read(buffer, 0, 2048)) != -1) {
                output.write(buffer, 0, n);
                count += n;
            }
            output.flush();
            return count;
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), "" + e);
            }
            try {
                input.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), "" + e);
            }
        }
    }

    public static InputStream openInputStream(final Context context, Uri uri) {
        // Is this a virtual file?
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isVirtualFile(context, uri)) {
            return openTypedInputStream(context, uri, "*/*");
        }

        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the resolver cannot find the content.
        return in;
    }

    public static InputStream openTypedInputStream(Context context, Uri uri, String mimeTypeFilter) {
        ContentResolver resolver = context.getContentResolver();
        String[] streamTypes = resolver.getStreamTypes(uri, mimeTypeFilter);
        if (streamTypes == null || streamTypes.length < 1) {
            return null;
        }
        AssetFileDescriptor descriptor = null;
        try {
            // The first offered type is used.
            descriptor = resolver.openTypedAssetFileDescriptor(uri, streamTypes[0], null);
            return descriptor.createInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isVirtualFile(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{ DocumentsContract.Document.COLUMN_FLAGS },
                null,
                null,
                null);
        int flags = 0;
        // A provider that answers with no cursor counts as not virtual too.
        if (cursor == null) {
            return false;
        }
        // An empty result leaves flags at 0, which reads as not virtual.
        if (cursor.moveToFirst()) {
            flags = cursor.getInt(0);
        }
        cursor.close();
        return (flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }
}
