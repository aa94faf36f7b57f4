/*
 * Plain holder for a role's name, id, server name, VIP level and role level, all kept as strings.
 * Two instances are equal when all five fields match. hashCode hashes the same five fields, so
 * equal objects share a hash.
 */
package com.quavotor.android.sdk.model;

import java.util.Arrays;

public class SkmRoleInfo
{
    private String roleName;
    private String roleId;
    private String serverName;
    private String vipLevel;
    private String roleLevel;

    public String getRoleName()
    {
        return this.roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleId()
    {
        return this.roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public String getServerName()
    {
        return this.serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getVipLevel()
    {
        return this.vipLevel;
    }

    public void setVipLevel(String vipLevel)
    {
        this.vipLevel = vipLevel;
    }

    public String getRoleLevel()
    {
        return this.roleLevel;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;

        // Subclass instances also pass the instanceof test and are compared on these five fields.
        if ((obj != null) && (obj instanceof SkmRoleInfo))
        {
            SkmRoleInfo rhs = (SkmRoleInfo)obj;
            // Each field matches when both values are equal strings or both are null. For example,
            // null and null match through the == branch, while "a" and null fail both branches.
            equal = ((rhs.roleId != null) && (rhs.roleId.equals(this.roleId))) ||
                    (rhs.roleId == this.roleId);
            equal = equal && (((rhs.roleName != null) && (rhs.roleName.equals(this.roleName))) ||
                              (rhs.roleName == this.roleName));
            equal = equal && (((rhs.roleLevel != null) && (rhs.roleLevel.equals(this.roleLevel))) ||
                              (rhs.roleLevel == this.roleLevel));
            equal = equal && (((rhs.serverName != null) && (rhs.serverName.equals(this.serverName))) ||
                              (rhs.serverName == this.serverName));
            equal = equal && (((rhs.vipLevel != null) && (rhs.vipLevel.equals(this.vipLevel))) ||
                              (rhs.vipLevel == this.vipLevel));
        }

        return equal;
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode treats null elements as 0, so fields left null still give a stable hash
        // that agrees with equals.
        return Arrays.hashCode(new Object[] {this.roleId, this.roleName, this.roleLevel, this.serverName, this.vipLevel});
    }
}
