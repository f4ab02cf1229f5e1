package com.prineria.plo.widgets.downloader.Exception;

/**
 * Thrown by DownloadQueue when a request is already queued or a completed id is not one of its
 * own requests.
 */
public class GTDownloadException extends Exception {

    public GTDownloadException(String message) {
        super(message);
    }

}// End of class
