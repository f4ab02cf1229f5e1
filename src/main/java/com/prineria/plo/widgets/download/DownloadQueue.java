/*
 * Hands DownloadRequests to the system DownloadManager and keeps each one in a list until its
 * completion broadcast arrives. enqueue rejects a URI already in the list, stores the id the
 * system returns, then adds the request. The receiver matches the broadcast id back to a request,
 * removes it, and asks the DownloadManager whether it succeeded. The listener is told about
 * queuing and the result, and may be null.
 */
package com.prineria.plo.widgets.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.prineria.plo.widgets.downloader.Exception.GTDownloadException;

import java.util.ArrayList;

/**
 * Tracks requests handed to the system DownloadManager and reports their completion to a
 * DownloadListener. The completion receiver is registered while a request is pending, and
 * unregistered once the last one completes.
 */
public class DownloadQueue {

    private ArrayList<DownloadRequest> requests;

    private DownloadManager downloadManager;

    private Context context;

    private BroadcastReceiver receiver;

    private DownloadListener listener;

    public DownloadQueue(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default catches broadcasts that carry no download id, and those are
                // ignored.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId != -1) {
                    try {
                        // Throws when the id is not in the list, for example a completion for a
                        // download this queue did not start. The catch below then only prints it
                        // and nothing changes.
                        DownloadRequest request = findRequest(downloadId);
                        requests.remove(request);
                        if (requests.isEmpty()) {
                            // Unregistering when the list empties pairs with the register in
                            // enqueue, which only happens when the list is empty, so the receiver
                            // is never registered twice. The next enqueue registers it again.
                            DownloadQueue.this.context.unregisterReceiver(this);
                        }
                        if (listener != null) {
                            if (DownloadQueue.this.isSuccessful(downloadId)) {
                                listener.onDownloadSucceeded(request);
                            } else {
                                listener.onDownloadFailed(request);
                            }
                        }
                    } catch (GTDownloadException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.requests = new ArrayList<>();
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private boolean isAlreadyQueued(DownloadRequest request) {
        for (DownloadRequest requestIn : this.requests) {
            // Duplicates are found by URI alone, so one URI cannot be queued twice even with a
            // different file name or destination.
            if (requestIn.getUri().equals(request.getUri())) {
                return true;
            }
        }
        return false;
    }

    private DownloadRequest findRequest(Long downloadId) throws GTDownloadException {
        for (DownloadRequest request : this.requests) {
            // Every request in the list has a non-null id, because enqueue sets it before adding
            // the request.
            if (request.getDownloadId().equals(downloadId)) {
                return request;
            }
        }
        throw new GTDownloadException("URI Request not in process");
    }

    private boolean isSuccessful(long downloadId) {
        DownloadManager.Query q = new DownloadManager.Query();
        // Filtering by both id and successful status means any row at all is a success. A failed,
        // paused or removed download gives no row and is reported as failed.
        q.setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor c = this.downloadManager.query(q);
        try {
            if (c.moveToFirst()) {
                return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    public void enqueue(DownloadRequest request) throws GTDownloadException {
        if (this.isAlreadyQueued(request)) {
            throw new GTDownloadException("URI Request in process");
        }
        // The id is stored before the request joins the list and before the receiver is
        // registered. If the system enqueue throws, neither has happened.
        request.setDownloadId(downloadManager.enqueue(request.toRequest()));
        if (this.requests.isEmpty()) {
            // Registered only when the list goes from empty to one entry.
            context.registerReceiver(this.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        this.requests.add(request);
        if (listener != null) {
            this.listener.onDownloadQueued(request);
        }
    }

}// End of class
