/*
 * Starts file downloads through Android's DownloadManager. If enqueue throws
 * IllegalArgumentException, it falls back to a DownloadTask run through UserManager. startDownload
 * sets up the request: network type, roaming, notification and MIME type. It then picks a
 * destination, enqueues the request and stores the download id on the DownloadInfo. Finally it
 * registers a completion receiver that holds the caller's callback. Cancelling deletes the
 * downloaded file first and then removes the entry from DownloadManager.
 */
package com.telvovex.sdk.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.model.DownloadInfo;
import com.telvovex.sdk.common.download.receiver.DownloadCompleteReceiver;
import com.telvovex.sdk.common.download.task.DownloadTask;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.user.manager.UserManager;
import com.telvovex.sdk.utils.Logger;

import java.io.File;

public class DownloadContext extends BaseContext {
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver completeReceiver;

    public DownloadContext(BaseContext parent, Context context) {
        super(parent, context);
        // The system DownloadManager is fetched once, and every method here uses it.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void runDownloadTask(DownloadInfo info, ResponseCallback<DownloadInfo> callback) {
        DownloadTask task = DownloadTask.create(this);
        UserManager.getInstance(this).execute(task, info, callback);
    }

    private void registerCompleteReceiver(DownloadInfo info, ResponseCallback<DownloadInfo> callback) {
        // Each call creates a new receiver and overwrites this field. It is registered on the
        // context this instance was built with.
        completeReceiver = new DownloadCompleteReceiver(this, downloadManager, info, callback);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(completeReceiver, filter);
    }

    public int cancelDownload(long downloadId) {
        //刪除已下載的檔案
        deleteDownloadedFile(downloadId);
        return downloadManager.remove(downloadId);
    }

    public boolean startDownload(final DownloadInfo info, boolean isCancelable, final ResponseCallback<DownloadInfo> callback) {

        String url = info.getUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // When isCancelable is true, only WiFi is allowed. When false, the request keeps
        // DownloadManager's default network types.
        if (isCancelable) {
            // 為true時只允許在WiFi下下載
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }

        // Downloads are not allowed while roaming, whatever the other flags are.
        request.setAllowedOverRoaming(false);
        //更改通知提醒

        if (info.isVisibleNotification()){
            // A visible request shows a notification while running and after it completes.
            // Otherwise the notification is hidden.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        if (info.isApk()) {
            // Only APK downloads get this MIME type, but every destination below ends in ".apk".
            request.setMimeType("application/vnd.android.package-archive");
        }
        // The sub-path is the absolute path of a private directory. Context.getDir prefixes the
        // name with "app_", so dirName "dl" and fileName "game" give ".../app_dl/game.apk" under
        // the external files directory.
        try {
            //下載到應用的外部檔案目錄
            request.setDestinationInExternalFilesDir(getContext(),
                    getContext().getDir(info.getDirName(),
                            0).getAbsolutePath(), info.getFileName() + ".apk");

        } catch (Exception e) {
            Logger.error("NoxDownloadContext", "Download Manager Create ExternalFilesDir Fail");

            // The fallback appends the same private path to the root of external storage and
            // creates the missing directories.
            try {
                File dir = Environment.getExternalStorageDirectory();
                File downLoadFile = new File(dir, getContext().getDir(info.getDirName(),
                        0).getAbsolutePath());
                if (!downLoadFile.exists()) {
                    downLoadFile.mkdirs();
                }
                request.setDestinationUri(Uri.fromFile(new File(downLoadFile, info.getFileName() + ".apk")));
            } catch (Exception e1) {
                // 外部儲存不可用
                Response<DownloadInfo> response = new Response<>();
                // No download is queued. The caller gets code 1919 through onFailure, and false is
                // returned.
                response.setCode(1919);
                callback.onFailure(response);
                return false;
            }
        }
        try {
            //該方法為Android系統通過DownloadManager下載
            long downloadId = downloadManager.enqueue(request);
            // The id is stored on info before the receiver is built, so the receiver gets the info
            // with its id already set.
            info.setDownloadId(downloadId);
            //註冊下載廣播,接收下載成功事件
            registerCompleteReceiver(info, callback);
        } catch (IllegalArgumentException e) {
            //該方法為應用內部通過新建線程下載
            Logger.error("NoxDownloadContext", "Download Manager is disable,use self define downloader to download");
            // For dirName "dl" and fileName "game", this is "<private dir>/app_dl/game.apk".
            info.setSavePath(getContext().getDir(info.getDirName(), 0).getAbsolutePath() + "/" + info.getFileName() + ".apk");
            runDownloadTask(info, callback);
        }
        // True is returned whether DownloadManager or the in-app task handles the download.
        return true;
    }

    public boolean deleteDownloadedFile(long downloadId) {
        //獲取下載檔案Uri
        Uri file = downloadManager.getUriForDownloadedFile(downloadId);
        // Returns false when there is no URI, no path, or no file. Otherwise it returns the result
        // of delete.
        if (file != null) {
            String fileName = file.getPath();
            if (fileName != null && !fileName.equals("")) {
                File localFile = new File(fileName);
                if (localFile.exists()) {
                    return localFile.delete();
                }
            }
        }
        return false;
    }
}
