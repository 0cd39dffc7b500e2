/*
 * Of the ten role fields only roleId and roleName have accessors, and those are getters only; the
 * class has no setters at all.
 */
package com.nox.client.entity;

public class KSUserRoleEntity extends KSBaseEntity {
    private String roleId;
    private String roleName;
    private String roleGrade;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String vip;
    private String partyName;
    private Long roleCreateTime;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
