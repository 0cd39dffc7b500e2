/*
 * Mutable bean of an app's identity: id, key, name, package name and signature, a sign, a channel
 * number and a monitor token. NoxSDKPlatform.init copies the exported entity of the same name into
 * this one with PluginUtils.copyNoxEntity and hands it to NoxPayContext.
 */
package com.nox.client.entity;

public class KSAppEntity extends KSBaseEntity {
    private String appId;
    /**
     * appKey alone has a getter but no setter, so through this class it can only be read, never
     * assigned.
     */
    private String appKey;
    private String appName;
    private String packageName;
    private String packageSign;
    private String sign;
    private String channelNum;
    private String monitorToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageSign() {
        return packageSign;
    }

    public void setPackageSign(String packageSign) {
        this.packageSign = packageSign;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getMonitorToken() {
        return monitorToken;
    }

    public void setMonitorToken(String monitorToken) {
        this.monitorToken = monitorToken;
    }
}
