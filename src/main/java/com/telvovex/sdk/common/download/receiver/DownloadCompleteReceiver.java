/*
 * Waits for the DownloadManager completion broadcast of one DownloadInfo, then queries the manager
 * for that download's status. On success it records the saved path and, if asked to, checks the
 * md5. It reports through the ResponseCallback, with the info as the only data entity. The
 * downloadId must be set before the broadcast arrives.
 */
package com.telvovex.sdk.common.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.download.model.DownloadInfo;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.utils.FileHash;

import java.io.File;
import java.util.Collections;

/**
 * Hears DownloadManager finish one download: a successful file (with the right md5 when it is to
 * be verified) gives code 0 and its saved path; a failed download gives the manager's reason code,
 * a wrong md5 gives 1. It stops listening after its download.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private final DownloadContext context;
    private final DownloadManager downloadManager;
    private final DownloadInfo info;
    private final ResponseCallback<DownloadInfo> callback;

    public DownloadCompleteReceiver(DownloadContext context, DownloadManager downloadManager, DownloadInfo info,
            ResponseCallback<DownloadInfo> callback) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // A broadcast that carries no id reads as -1. Broadcasts for other downloads return here
        // and leave the receiver registered.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != info.getDownloadId()) {
            return;
        }
        // Unregistering through the stored DownloadContext's Context, not receiverContext, before
        // any other work means this receiver hears at most one matching broadcast.
        context.getContext().unregisterReceiver(this);
        Response<DownloadInfo> response = new Response<DownloadInfo>();
        response.setData(Collections.singletonList(info));
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(info.getDownloadId()));
        try {
            // An empty cursor means the manager has no row for this id; that case is reported as
            // code 1, the same as a wrong md5.
            if (!cursor.moveToFirst()) {
                response.setCode(1);
            } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                // Any status other than successful passes the manager's COLUMN_REASON value
                // through as the code, so the callback's code is a DownloadManager reason.
                response.setCode(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
            } else {
                // A file: URI from the manager becomes a plain filesystem path.
                info.setSavePath(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                boolean intact = !info.isVerify() || info.getMd5().equals(FileHash.hash(new File(info.getSavePath())));
                response.setCode(intact ? 0 : 1);
            }
        } finally {
            // Runs even if hashing the file throws, so the cursor is not left open.
            cursor.close();
        }
        if (response.getCode() == 0) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
    }
}
