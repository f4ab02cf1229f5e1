/*
 * Callbacks a DownloadQueue fires when it queues a download and when that download finishes.
 */
package com.prineria.plo.widgets.download;

public interface DownloadListener {

    void onDownloadQueued(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request);

    void onDownloadSucceeded(DownloadRequest request);

}// End of interface
