/*
 * Holds the settings of one download and, after it starts, what DownloadManager reports.
 * DownloadCompleteReceiver matches the broadcast to it by id, fills in the path and passes the
 * same object back as the data of its Response.
 */
package com.telvovex.sdk.common.download.model;

/**
 * One file to download: where from, where to (dirName/fileName in the app's files), how to
 * check it (md5) and, once started, its DownloadManager id and saved path.
 */
public class DownloadInfo {
    private String url;
    /**
     * Compared with FileHash.hash of the saved file, but only when verify is true; it must be set
     * in that case.
     */
    private String md5;
    private boolean verify;
    private boolean apk;
    private boolean visibleNotification;
    private String dirName;
    private String fileName;
    /**
     * Stays 0 until set. DownloadCompleteReceiver ignores any broadcast whose id differs from this
     * value.
     */
    private long downloadId;
    /**
     * Filled in by DownloadCompleteReceiver from the manager's local URI when the download
     * succeeds, before any md5 check.
     */
    private String savePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isApk() {
        return apk;
    }

    public void setApk(boolean apk) {
        this.apk = apk;
    }

    public boolean isVisibleNotification() {
        return visibleNotification;
    }

    public void setVisibleNotification(boolean visibleNotification) {
        this.visibleNotification = visibleNotification;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
