package com.telvovex.sdk.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.download.model.DownloadInfo;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.upgrade.callback.UpgradeCallback;
import com.telvovex.sdk.upgrade.install.ApkInstaller;
import com.telvovex.sdk.upgrade.request.ForceUpgradeRequest;
import com.telvovex.sdk.upgrade.status.UpgradeProgress;
import com.telvovex.sdk.user.manager.UserManager;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Asks the server whether this app version must or may be upgraded; when it may, the upgrade
 * screens open, and the new version the player accepts is downloaded and handed to the installer.
 * The check's result (fetchForceUpgrade) is 1903 for an upgrade that must be had, else the
 * server's code, with the upgrade info and, as message, its version and text. The caller of
 * checkForceUpgrade hears the end of the upgrade screens: 0 when there is no upgrade or the player
 * declined it, the installer's code after a download (1904 / 1906 / 1918), a failed download's
 * code, or 1914 when a forced upgrade ends the game.
 */
public class UpgradeContext extends BaseContext {
    private static final int FORCE_UPGRADE = 1903;

    private Result<KSAppForceUpgradeEntity> lastCheck = new Result<KSAppForceUpgradeEntity>(0);
    private final UpgradeProgress upgradeProgress = new UpgradeProgress();
    private final DownloadManager downloadManager;
    /** The DownloadManager id of the download under way, or -1. */
    private long downloadId = -1;

    public UpgradeContext(BaseContext parent, Context context) {
        super(parent, context);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void checkForceUpgrade(final UpgradeCallback callback) {
        UserManager.getInstance(this).execute(ForceUpgradeRequest.create(this), new KSAppForceUpgradeEntity(),
                new ResultAdapter<KSAppForceUpgradeEntity>(new FinishCallback<KSAppForceUpgradeEntity>() {
                    @Override
                    public void finish(Result<KSAppForceUpgradeEntity> result) {
                        KSAppForceUpgradeEntity info = result.getData();
                        if (result.getCode() != 0 || info == null) {
                            lastCheck = result;
                            notifyResult(callback, result);
                            return;
                        }
                        lastCheck = new Result<KSAppForceUpgradeEntity>(FormatUtils.isForceUpgrade(info) ? FORCE_UPGRADE : 0,
                                describe(info));
                        lastCheck.setData(info);
                        DialogLauncher.getInstance().openUpgrade(getContext(), info, callback);
                    }
                }));
    }

    /**
     * The last check's result; the screens ask for it without waiting, so refresh starts no new
     * request.
     */
    public Result<KSAppForceUpgradeEntity> fetchForceUpgrade(boolean refresh) {
        return lastCheck;
    }

    public KSAppForceUpgradeEntity getUpgradeInfo() {
        return lastCheck.getData();
    }

    /**
     * "Version x" and the upgrade's text, as the upgrade dialogs show them.
     */
    public String describe(KSAppForceUpgradeEntity info) {
        return getContext().getString(ResourceUtils.getStringId(getContext(), "nox_upgrade_message"),
                info.getVersionName(), info.getDescription());
    }

    /**
     * Downloads the new version of the last check (through DownloadManager, or the SDK's own
     * download where that is disabled), checks its md5 and hands it to the installer. The
     * callback hears the installer's result, or the failed download's code with the message of
     * its reason; getUpgradeProgress follows the download.
     */
    public void startUpgrade(final UpgradeCallback callback) {
        KSAppForceUpgradeEntity info = getUpgradeInfo();
        final DownloadInfo download = new DownloadInfo();
        download.setUrl(info.getDownloadUrl());
        download.setMd5(info.getMd5());
        download.setVerify(true);
        download.setApk(true);
        download.setVisibleNotification(true);
        download.setDirName("nox_upgrade");
        download.setFileName("upgrade_" + info.getVersionCode());

        upgradeProgress.setDownloadUrl(info.getDownloadUrl());
        upgradeProgress.setTotalSize((int) info.getFileSize());
        upgradeProgress.setProgress(0);
        upgradeProgress.setState(DownloadManager.STATUS_PENDING);
        upgradeProgress.setErrorCode(0);
        upgradeProgress.setFallbackMessage(getContext().getString(
                ResourceUtils.getStringId(getContext(), "nox_upgrade_downloading")));
        upgradeProgress.setRunning(true);
        downloadId = -1;

        DownloadContext downloads = (DownloadContext) ServiceLocator.get("download_context");
        downloads.startDownload(download, false, new ResponseCallback<DownloadInfo>() {
            @Override
            public void onSuccess(Response<DownloadInfo> response) {
                downloadId = -1;
                upgradeProgress.setState(DownloadManager.STATUS_SUCCESSFUL);
                upgradeProgress.setProgress(upgradeProgress.getTotalSize());
                upgradeProgress.setRunning(false);
                notifyResult(callback, ApkInstaller.install(getContext(), download.getSavePath()));
            }

            @Override
            public void onFailure(Response<DownloadInfo> response) {
                downloadId = -1;
                upgradeProgress.setState(DownloadManager.STATUS_FAILED);
                // DownloadManager's reasons have their texts; any other failure (the SDK's own
                // download, a wrong md5) is an interrupted download.
                int code = response.getCode();
                upgradeProgress.setErrorCode(code >= DownloadManager.ERROR_UNKNOWN && code <= DownloadManager.ERROR_FILE_ALREADY_EXISTS
                        ? code : DownloadManager.ERROR_UNKNOWN);
                upgradeProgress.setRunning(false);
                notifyResult(callback, new Result<KSAppForceUpgradeEntity>(code, upgradeProgress.getDisplayMessage()));
            }
        });
        // DownloadManager took it unless the SDK's own download (whose save path is set at once)
        // did, or it failed already.
        if (upgradeProgress.isRunning() && download.getSavePath() == null) {
            downloadId = download.getDownloadId();
        }
    }

    /**
     * The upgrade's download as it stands: read afresh from DownloadManager while it downloads.
     */
    public UpgradeProgress getUpgradeProgress() {
        if (downloadId != -1) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                if (cursor.moveToFirst()) {
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    upgradeProgress.setState(state);
                    upgradeProgress.setProgress((int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (total > 0) {
                        upgradeProgress.setTotalSize((int) total);
                    }
                    upgradeProgress.setErrorCode(state == DownloadManager.STATUS_PAUSED || state == DownloadManager.STATUS_FAILED
                            ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)) : 0);
                }
            } finally {
                cursor.close();
            }
        }
        return upgradeProgress;
    }
}
