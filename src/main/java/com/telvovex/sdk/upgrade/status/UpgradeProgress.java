/*
 * Holds one snapshot of an upgrade download's progress. Presenters read it to drive the progress
 * view, and toString serializes it to JSON for logging. state carries DownloadManager status
 * values, and versionCode is compared against 1910 to decide completion. The nested ErrorMessages
 * maps DownloadManager error and pause codes to user-facing text. setErrorCode stores both the
 * code and that text, and getDisplayMessage falls back to fallbackMessage when message is empty.
 */
package com.telvovex.sdk.upgrade.status;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.util.SparseArray;

import com.telvovex.sdk.utils.JsonUtils;

/**
 * Turns off lint's API-level check for the DownloadManager constants used in this class.
 */
@SuppressLint("NewApi")
public class UpgradeProgress {
    private int versionCode;
    private boolean running;
    private int state;
    private String message;
    private int errorCode;
    private String downloadUrl;
    private int progress;
    private int totalSize;
    private String fallbackMessage;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFallbackMessage(String fallbackMessage) {
        this.fallbackMessage = fallbackMessage;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFinished() {
        // The snapshot counts as finished when the download failed or versionCode is at least
        // 1910. For example, versionCode 1909 with any state other than STATUS_FAILED is not
        // finished.
        return this.state == DownloadManager.STATUS_FAILED || this.versionCode >= 1910;
    }

    public String getDisplayMessage() {
        // An empty or null message falls back to fallbackMessage. If both are empty, message
        // itself is returned, so the result can be null or "".
        if (message != null && !message.equals("")) {
            return message;
        } else if (fallbackMessage != null && !fallbackMessage.equals("")) {
            return fallbackMessage;
        } else {
            return message;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // Every call overwrites message with the mapped text, and code 0 clears it to "".
        this.setMessage(ErrorMessages.getMessage(errorCode));
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }


    public static class ErrorMessages {
        /**
         * Error codes and pause reasons come from separate numeric ranges in DownloadManager, so
         * they share one table without clashing.
         */
        private static SparseArray<String> messages = new SparseArray<String>();
        static {
            messages.put(DownloadManager.ERROR_CANNOT_RESUME, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_DEVICE_NOT_FOUND, "由于找不到存储设备，下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_FILE_ALREADY_EXISTS, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_FILE_ERROR, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_HTTP_DATA_ERROR, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_INSUFFICIENT_SPACE, "由于磁盘空间不足，下载过程已经中断，请清理磁盘空间后再继续下载");
            messages.put(DownloadManager.ERROR_TOO_MANY_REDIRECTS, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_UNHANDLED_HTTP_CODE, "由于网络问题，下载过程已经中断，请重新下载");
            messages.put(DownloadManager.ERROR_UNKNOWN, "下载过程已经中断，请重新下载");
            messages.put(DownloadManager.PAUSED_QUEUED_FOR_WIFI, "暂停下载，等待wifi");
            messages.put(DownloadManager.PAUSED_WAITING_FOR_NETWORK, "暂停下载，等待网络");
            messages.put(DownloadManager.PAUSED_WAITING_TO_RETRY, "暂停下载，等待重试");
            messages.put(DownloadManager.PAUSED_UNKNOWN, "未知原因暂停");
            messages.put(5, "暂停中");
        }

        public static String getMessage(int code) {
            String message = "";

            // Code 0 means no error and gives an empty string. Any non-zero code missing from the
            // table, for example 1234, gets the generic unknown-error text.
            if (code == 0) {
                message = "";
            } else {
                message = messages.get(code);

                if (message == null || message.equals("")) {
                    message = "未知错误";
                }
            }

            return message;
        }
    }

}
