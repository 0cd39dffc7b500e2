package com.talsaro.sdkpubliclib.cps;

/**
 * Stand-in for the game union SDK's role description (the union SDK can't be had here): the
 * game's role and server as the game reports them.
 */
public class RoleParameter {
    private final String roleid;
    private final String rolename;
    private final String serverid;
    private final String servername;
    private final String vip_level;
    private final String level;
    private final String guild;

    public RoleParameter(String roleid, String rolename, String serverid, String servername, String vip_level,
            String level, String guild) {
        this.roleid = roleid;
        this.rolename = rolename;
        this.serverid = serverid;
        this.servername = servername;
        this.vip_level = vip_level;
        this.level = level;
        this.guild = guild;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getLevel() {
        return level;
    }

    public String getGuild() {
        return guild;
    }
}
