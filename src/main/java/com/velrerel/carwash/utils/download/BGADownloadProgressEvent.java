package com.velrerel.carwash.utils.download;

/**
 * Bytes received so far out of the whole file's length, sent while an update downloads.
 */
public class BGADownloadProgressEvent {

    private long mTotal;
    private long mProgress;

    public BGADownloadProgressEvent(long total, long progress) {
        mTotal = total;
        mProgress = progress;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getProgress() {
        return mProgress;
    }
}
