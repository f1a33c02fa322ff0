/*
 * Interface for management-database upgraders: a caller runs runUpgrade on a connection, and the
 * name and five version parts identify the level recorded for it.
 */
package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import java.sql.Connection;

public interface AutoUpgrader
{
	public abstract void runUpgrade (Connection conn) throws AutoUpgradeException;
	
	/**
	 * Returns the form Major.Minor.Revision.Patch:Checkpoint, as AbstractAutoUpgrader builds it.
	 */
	public abstract String getVersion();
	
	public abstract int getVersionMajor();

	public abstract int getVersionMinor();

	public abstract int getVersionRevision();

	public abstract int getVersionPatch();

	public abstract int getVersionCheckpoint();
	
	public abstract String getUpgraderName();

	public abstract String getUpgraderDescription();
	
	public abstract String toString();
}
