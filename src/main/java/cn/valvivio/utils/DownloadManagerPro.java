/*
 * Reads one download's byte counts and status from the system DownloadManager by its id.
 * getBytesAndStatus runs a query filtered to that id and copies three columns of the first row
 * into an int array. getStatusById reuses that array and turns the 0 placeholder into -1. A null
 * manager, a null cursor or an empty cursor all leave the {-1, -1, 0} defaults in place.
 */
package cn.valvivio.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the progress and status of one download from the system DownloadManager.
 */
public class DownloadManagerPro {
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * {bytes so far, total bytes, status}; {-1, -1, 0} when there is no such download.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] result = new int[]{-1, -1, 0};
        Cursor c = query(downloadId);
        if (c == null) {
            return result;
        }
        try {
            if (c.moveToFirst()) {
                result[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            c.close();
        }
        return result;
    }

    /**
     * The DownloadManager STATUS_* value, -1 when unknown.
     */
    public int getStatusById(long downloadId) {
        int status = getBytesAndStatus(downloadId)[2];
        // A 0 here means no row was read, so it is reported as -1 rather than passed on as a
        // status.
        return status == 0 ? -1 : status;
    }

    private Cursor query(long downloadId) {
        // Returning null without a manager makes getBytesAndStatus answer as if no such download
        // existed.
        if (downloadManager == null) {
            return null;
        }
        return downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
    }
}
