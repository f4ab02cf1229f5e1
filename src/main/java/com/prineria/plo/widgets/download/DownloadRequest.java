/*
 * Describes one file to fetch with the system DownloadManager: the source URI, a file name, and
 * options for the notification and network use. toRequest turns it into a DownloadManager.Request,
 * and DownloadQueue stores the system id back with setDownloadId.
 */
package com.prineria.plo.widgets.download;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

public class DownloadRequest {

    private String fileName;

    private Uri uri;

    private Long downloadId;

    private Uri destination = null;

    private int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;

    private boolean allowedOverMetered = true;

    private boolean allowedOverRoaming = true;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
        // The file name is the URI's last path segment, so a URI ending in /docs/report.pdf saves
        // as report.pdf.
        this.fileName = uri.getLastPathSegment();
    }

    public DownloadRequest(Uri uri, String fileName) {
        this.uri = uri;
        this.fileName = fileName;
    }

    public DownloadManager.Request toRequest() {
        // With no destination set, the file goes to the public Downloads directory. The result is
        // stored in the field, so later calls reuse it unless setDestinationDir replaces it.
        if (this.destination == null) {
            this.destination = Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)), this.getFileName());
        }
        return new DownloadManager.Request(this.getUri())
                .setNotificationVisibility(this.notificationVisibility)
                .setDestinationUri(this.destination)
                .setAllowedOverMetered(this.allowedOverMetered)
                .setAllowedOverRoaming(this.allowedOverRoaming);
    }

    public DownloadRequest setDestinationDir(Uri destinationDir) {
        // Appends the file name to the given directory. It returns this so calls can be chained
        // before toRequest.
        this.destination = Uri.withAppendedPath(destinationDir, this.getFileName());
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Uri getUri() {
        return uri;
    }
}// End of class
