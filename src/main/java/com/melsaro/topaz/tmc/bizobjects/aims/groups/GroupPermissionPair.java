package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import java.io.Serializable;

/**
 * Used to hold a binding between a permission (for a specific group, made of
 * type/group/operation) and a group.
 */
public class GroupPermissionPair implements  Serializable {
    /**
     * A plain value holder that can be serialized; neither field is checked, so any int is
     * accepted.
     */
    private int _groupId;
    private int _permission;

    /**
     * Constructor
     * @param groupId     The group ID
     * @param permission  The permission
     */
    public GroupPermissionPair(int groupId, int permission) {
        _groupId = groupId;
        _permission = permission;
    }
 
    public int getGroup() { return _groupId; }
    public void setGroup(int groupId) { _groupId = groupId; }
    
    public int getPermission() { return _permission; }
    public void setPermission(int permission) { _permission = permission; }
}
