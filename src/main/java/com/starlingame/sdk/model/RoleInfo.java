package com.starlingame.sdk.model;

/**
 * The game's current role, handed to GameSession by the game.
 */
public class RoleInfo {

    private final String roleId;

    public RoleInfo(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }
}
