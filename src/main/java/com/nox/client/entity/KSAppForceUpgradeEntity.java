package com.nox.client.entity;

/**
 * Upgrade info of the app; the upgrade is mandatory when forceUpgrade equals TYPE_FORCE_UPGRADE.
 * The new version's file is at downloadUrl, fileSize bytes with the given md5.
 */
public class KSAppForceUpgradeEntity extends KSBaseEntity {
    public static final int TYPE_FORCE_UPGRADE = 1;

    private Integer forceUpgrade;
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;
    private String md5;
    private long fileSize;

    public Integer getForceUpgrade() {
        return forceUpgrade;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }
}
