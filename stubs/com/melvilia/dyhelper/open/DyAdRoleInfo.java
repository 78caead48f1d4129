// Stand-in for the maker's ad helper role record (an ad service, not rebuilt here).
package com.melvilia.dyhelper.open;

public class DyAdRoleInfo {
    private String gameUserId, serverId, serverName, roleId, roleName;
    private int roleLevel, turn, vipLevel;
    private long power;

    public void setGameUserId(String v) { gameUserId = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public void setTurn(int v) { turn = v; }
    public void setVipLevel(int v) { vipLevel = v; }
    public void setPower(long v) { power = v; }

    @Override
    public String toString() {
        return gameUserId + "/" + serverId + "/" + serverName + "/" + roleId + "/" + roleName + "/"
                + roleLevel + "/" + power + "/" + turn + "/" + vipLevel;
    }
}
