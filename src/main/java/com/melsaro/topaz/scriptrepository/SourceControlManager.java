package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;

import java.util.List;

/**
 * An interface of a Source Control manager for the scripts managed by the script repository. A SourceControl manager is responsible
 * for managing the versioning or the scripts in the script repository. in other words it is responsible for managing the functions
 * of checkin, checkout, delete, and getversion of script files.
 *
 */
public interface SourceControlManager
{

	/**
	 * Initialize the source control manager with configuration parameters like base directory and max supported versions of a given filename.
	 * every implementation must know how to initilazed it self with the script repository configurator properties.
	 * initialize() will be called only one (even if multiple tenants exist) so do not store data related to each context!
	 */
	public void initialize(ScriptRepositoryConfigurator config) throws Exception;

	/**
	 * destroy and release all allocated resources so it can be reconfigured with other configurator (for tests and dynamic reconfiguration).
	 * every implementation must know how to destroy it self.
	 */
	public void destroy()throws Exception;

	/**
	 * Checkin a script file to the source control.
	 */
	public void checkin(ScriptContext scriptCtx) throws ScriptRepositoryException;

	/**
	 * Checkout the last version of the file specified in the submitted ScriptContext from the source control.
	 */
	public void checkout(ScriptContext scriptCtx) throws ScriptRepositoryException;

	/**
	 * Returns the last version of the file specified in the submitted ScriptContext.
	 */
	public ScriptContext getLastVersion(ScriptContext scriptCtx) throws ScriptRepositoryException;

	/**
	 * Returns a list of scriptContexts representing versions of the speicified filename.
	 * the scriptFiles holds the target path of the returned version.
	 */
	public List getAllVersions(ScriptContext scriptCtx) throws ScriptRepositoryException;

	/**
	 * Returns the specified version of the file 
	 */
	public ScriptContext getVersion(ScriptContext scriptCtx) throws ScriptRepositoryException;

	/**
	 * Delete the given filename from the source control.
	 */
	public void delete(ScriptContext scriptCtx) throws ScriptRepositoryException;

}
