/*
 * Serializable contract for per-subsystem environment objects, each naming the CMDB subsystem it
 * belongs to.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.io.Serializable;

public interface CmdbSubsystemEnvironment extends Serializable
{
	public abstract CmdbConstants.Subsystem getSubsystem();
}
