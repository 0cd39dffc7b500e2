/*
 * Mutable pair of device identifiers, a MAC address and an IMSI, both Strings that start null.
 */
package com.nox.client.entity;

public class KSDeviceEntity extends KSBaseEntity {
    private String mac;
    private String imsi;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
