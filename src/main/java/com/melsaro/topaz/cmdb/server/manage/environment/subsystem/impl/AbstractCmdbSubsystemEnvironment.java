package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;

/**
 * Base for subsystem environments; two environments of the same subsystem are equal, since a
 * local environment keeps one per subsystem.
 */
public abstract class AbstractCmdbSubsystemEnvironment implements CmdbSubsystemEnvironment {

    /**
     * Equality and the hash rest only on the subsystem, so two environments of one subsystem are
     * equal whatever their other state. getSubsystem must not return null.
     */
    public boolean equals(Object other) {
        return other instanceof CmdbSubsystemEnvironment
                && getSubsystem().equals(((CmdbSubsystemEnvironment) other).getSubsystem());
    }

    public int hashCode() {
        return getSubsystem().hashCode();
    }
}
