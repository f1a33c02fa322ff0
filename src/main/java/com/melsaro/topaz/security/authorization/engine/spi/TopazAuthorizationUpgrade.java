/*
 * Extends the engine's upgrade contract with setters for the user's permission level and for
 * whether TMS mode applies.
 */
package com.melsaro.topaz.security.authorization.engine.spi;

import com.melsaro.security.authorization.integration.AuthorizationUpgrade;

public interface TopazAuthorizationUpgrade extends AuthorizationUpgrade{
    public void setUserPermissionLevel(int permissionLevel);
    public void setIsTMS(boolean isTMS);
}
