/*
 * The game's role in the public API, with its id, name, grade, server, zone, vip, party and the
 * role's creation time.
 */
package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSUserRoleEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSUserRoleEntity implements Serializable {
    /**
     * Every field but roleCreateTime is a String, grade and vip included, so numbers travel as
     * text.
     */
    private String roleId;
    private String roleName;
    private String roleGrade;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String vip;
    private String partyName;
    /**
     * Boxed Long, so a creation time never set stays null.
     */
    private Long roleCreateTime;

    /**
     * Only the id and name can be read back here; the other fields have setters alone.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(Long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
