/*
 * Role data the game submits under "EXTRA_INFO" (dataType: 1 enter server, 2 create role, 3 level up,
 * 4 exit, 6 ignored).
 */
package com.talvinix.vvsdk.open;

/**
 * Holds the game's role data as set, with no checks. Fields left unset stay null, and so does
 * dataType, because it is a boxed Integer.
 */
public class UserExtraData {
    private Integer dataType;
    private String roleID, roleName, serverID, serverName;

    public Integer getDataType() { return dataType; }
    public void setDataType(Integer dataType) { this.dataType = dataType; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    /**
     * Prints all five fields in a fixed order for logging; unset fields print as "null".
     */
    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
