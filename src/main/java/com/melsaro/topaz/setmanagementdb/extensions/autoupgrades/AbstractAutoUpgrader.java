package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * This class is an abstract class defining the general behavior of all AutoUpgraders.
 * Every AutoUpgrader should extend this class.
 * A subclass MUST call setUpgraderVersion(int, int, int, int, int) method 
 * in order to set the version data of the upgrader.
 * 
 * */
public abstract class AbstractAutoUpgrader implements AutoUpgrader
{
	/**	Upgrader version data. */
	private int versionMajor, versionMinor, versionRevision, versionPatch, versionCheckpoint;
	
	/** Use this mechanism for logging. */
	protected Log log;

	/**
	 * Constructor
	 *
	 */
	protected AbstractAutoUpgrader()
	{
		this.log =  createLog();
	}
	
	/**
	 * Creates the log object for logging.  This method should be overriden
	 * for custom upgrades to allow to use the log mechanism provided for this pkg.
	 *
	 */
	protected Log createLog()
	{
		return LogFactory.getEasyLog(this.getClass());
	}
	
	/**
	 * Sets the version information for this upgrader.
	 * For a full description of this element look at AutoUpgrader interface.
	 * @param major.
	 * @param minor.
	 * @param revision.
	 * @param patch.
	 * @param checkpoint.
	 * */
	protected void setUpgraderVersion(int major, int minor, int revision, int patch, int checkpoint)
	{
		this.versionMajor = major;
		this.versionMinor = minor;
		this.versionRevision = revision;
		this.versionPatch = patch;
		this.versionCheckpoint = checkpoint;
	}
	
	/**
	 * @see AutoUpgrader#runUpgrade(Connection).
	 */
	public void runUpgrade (Connection conn) throws AutoUpgradeException 
	{
		// The version row is written before upgrade runs, on the same connection, so a rollback
		// after a failed upgrade also undoes that row and the upgrader is tried again next time.
		if (isNotInstalled())
		{
			// If writing the version row fails, the exception propagates and upgrade is never
			// called.
			updateIsInstalled(conn);
			try
			{
				upgrade(conn);		
			}
			catch (Exception e)
			{
				if (conn != null)
				{
					try
					{
						conn.rollback();
					}
					catch (SQLException se)
					{
						throw new AutoUpgradeException(
							"Cannot rollback connection in " + getUpgraderName(),se);
					}
						
				}				
				throw new AutoUpgradeException(
					"Failed to upgrade: " + getUpgraderName(), e);
			}
			
			// Commit runs only after upgrade returned normally; the version row and the upgrade's
			// changes are committed together.
			try
			{
				conn.commit();
			}
			catch (SQLException sqle)
			{
				throw new AutoUpgradeException(
					"Cannot commit connection in " + getUpgraderName(),sqle);
			}
		}
	}
	
	/**
	 * Checks if the current upgrader is not already installed (or the installed
	 * version is lower than the current one).
	 * 
	 * @return true if the upgrader was not installed or is older. False otherwise.
	 */
	private boolean isNotInstalled()
	{
		WhereClause where = new WhereClauseImpl();
		where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getUpgraderName()));
		// The System table row is keyed by the upgrader name, so two upgraders with the same
		// simple class name share one row.
		String dbVersion = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
		
		// A missing row means never installed; otherwise the upgrade runs only when this version
		// is strictly newer.
		return (dbVersion == null)? true : isGreaterThan(dbVersion);
	}
	
	/**
	 * Check if the current version is more than the given version.
	 * 
	 * @param version: The version string. In form : Major.Minor.Revision.Patch:Checkpoint
	 * @return true if greater and false otherwise.
	 */ 
	boolean isGreaterThan(String version)
	{
		StringTokenizer tokenizer = new StringTokenizer(version, ".:");
		int[] current = {getVersionMajor(), getVersionMinor(), getVersionRevision(),
				getVersionPatch(), getVersionCheckpoint()};
		
		// The first differing part decides the comparison
		for (int i = 0; i < current.length; i++)
		{
			// A stored string with fewer than five parts makes nextToken throw, and a non-numeric
			// part makes parseInt throw.
			int other = Integer.parseInt(tokenizer.nextToken());
			if (current[i] != other)
				return current[i] > other;
		}
		// Equal versions count as installed, so the same version is never run twice.
		return false;
	}
	
	/**
	 * Real upgrader implementation.
	 *
	 */
	public abstract void upgrade (Connection conn) throws AutoUpgradeException;
	
	/**
	 * Updates the appropriate row in the System table to hold the current upgrader version.
	 * @throws AutoUpgradeException In case it cannot update the database with the current upgrader version.
	 */
	public void updateIsInstalled(Connection conn) throws AutoUpgradeException
	{
		try
		{		
			TMCUtil.setSystemKey(getUpgraderName(), getVersion(), conn);
		}
		catch (TMCException e)
		{
			log.error("Error saving is installed key for '" +getUpgraderName() + "'", e);
			throw new AutoUpgradeException("Error saving is installed key for '" +getUpgraderName() + "'");
		}
	}
	
	
	public String getVersion()
	{
		StringBuffer versionString = new StringBuffer();
		versionString.append(getVersionMajor()).append('.');
		versionString.append(getVersionMinor()).append('.');
		versionString.append(getVersionRevision()).append('.');
		versionString.append(getVersionPatch()).append(':');
		versionString.append(getVersionCheckpoint());		
		return versionString.toString();
	}
	
		
	public String getUpgraderName()
	{		
		// Only the simple class name is kept, for example "MyUpgrader" from "a.b.MyUpgrader";
		// subclasses may override it, as XMLAutoUpgrader does.
		String fullName = this.getClass().getName();
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}
	
	
	public int getVersionMajor() 
	{
		return versionMajor;	
	}

	
	public int getVersionMinor() 
	{
		return versionMinor;
	}

	
	public int getVersionRevision() 
	{
		return versionRevision;
	}

	
	public int getVersionPatch() 
	{
		return versionPatch;
	}
	
	
	public int getVersionCheckpoint() 
	{
		return versionCheckpoint;	
	}
	
	/**
	 * @see Object#toString().
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Upgrader Name: ");
		result.append(getUpgraderName());
		result.append("\n");
		result.append("Upgrader Description: ");
		result.append(getUpgraderDescription());
		return result.toString();
	}
}
