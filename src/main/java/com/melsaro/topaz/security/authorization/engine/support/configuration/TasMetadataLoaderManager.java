package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.XMLFileFilter;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Manages the loading of the TAS xml files to the rdbms
 */
public class TasMetadataLoaderManager
{
	private static Log m_log = LogFactory.getEasyLog(TasMetadataLoaderManager.class);

	/**
	 * Boolean indicator if this is TMS/ATOM
	 */
	protected boolean m_isTMS = false;

	/**
	 * Holds a map of the legacy authorization contexts
	 */
	protected Map m_legacyTasContextMap = null;

	/**
	 * Holds a map of the current authorization contexts
	 */
	protected Map m_tasContextMap = null;

	/**
	 * Holds all the necessary information loaded from the TAS xml file
	 */
	protected MetadataHolder m_metadataHolder = null;

	/**
	 * Indicates if the members were initialized.
	 */
	protected boolean bInitialized = false;

	protected ResourceMetadataLoader    m_resourceLoader = null;
	protected OperationMetadataLoader   m_operationLoader = null;
	protected PredefinedRoleLoader      m_predefinedRoleLoader = null;
	protected MetadataEngineRDBMS       m_metadataEngineRDBMS = null;

	/**
	 * Configure all TAS records in DB.
	 * All TAS xml scripts are scanned and the contexts that need it are loaded or upgraded.<br>
	 *
	 * @throws TopazEngineException general error
	 */
	public void configureAll() throws TopazEngineException
	{
		m_log.debug("Enter configureAll");
		configureAll(false);
		m_log.debug("Leave configureAll");
	}

	/**
	 * Remove existing TAS content, and configure all TAS records in DB to represent the newest
	 * TAS configuration in memory.
	 * All TAS xml scripts are scanned.<br>
	 *
	 * @throws TopazEngineException general error
	 */
	public void reConfigureAll() throws TopazEngineException
	{
		m_log.debug("Enter reConfigureAll");
		configureAll(true);
		m_log.debug("Leave reConfigureAll");
	}

	/**
	 *
	 * @param clean if true, all TAS tables are truncated
	 * @throws TopazEngineException general error
	 */
	protected void configureAll(boolean clean) throws TopazEngineException
	{
		m_log.info("TAS Registration is started.");

		loadIsTMS();

		String topazHome = System.getProperty("topaz.home");
		File tasDirectory = new File(
									topazHome
									+File.separatorChar
									+"conf"
									+File.separatorChar
									+"tas"
									);
		// listFiles returns null when the directory is missing or unreadable (for example when
		// topaz.home is unset, giving "null/conf/tas"), so the next line then throws a
		// NullPointerException.
		File[] list = tasDirectory.listFiles(new XMLFileFilter());
		m_log.info(""+list.length+" files are found at "+tasDirectory);

		// Truncation runs before initMembers, so the context maps read afterwards reflect the
		// emptied tables and every context is treated as a fresh load.
		if (clean)
			this.clear();

		initMembers();
		try
		{

			for (int i=0; i<list.length; i++)
			{
				m_metadataHolder.load(list[i].getPath(), m_isTMS);
			}

			loadMetaData();
			// Runs after loadMetaData has committed, and also when it returned early because
			// nothing needed loading, so subject 1 is checked on every configure.
			addPermissionsForSuperUser();
		}

		finally
		{
			// Runs even when loading fails, returning the connection and resetting bInitialized so
			// the next configureAll re-reads the context maps from the database.
			releaseMembers();
		}
	}

	private void addPermissionsForSuperUser()
	{
		try
		{
			m_log.debug("Enter addPermissionsForSuperUser");

			// The cache is dropped first so the role check below sees the rows just committed
			// rather than stale cached metadata.
			MetaDataCache.dropMetaDataCache();
			// The check and the grant both target subject id 1 on the Enterprise resource; the
			// grant happens only when that subject is not already in the SuperUser role.
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(1L);
			TopazAuthorizationControl controlNoCache = null;
			controlNoCache = TopazAuthorizationControl.getInstance(subject);

			boolean isSuperUser
				 = controlNoCache.isSubjectInRole(
												SuperUser.getInstance(),
												Enterprise.getEnterprise()
												);
			if (!isSuperUser)
			{
				Role su = null;
				TopazAuthorizationManagement mng
					= new TopazAuthorizationManagement(new TopazAuthorizationContext());
				su = SuperUser.getInstance();
				TopazSubject one = TopazAuthorizationManagement.createTopazSubject(1L);

				mng.applyPermissions(
									one,
									Enterprise.getEnterprise(),
									su,
									Permissions.GRANT
									);

				m_log.info("User 1 was assigned to be a SuperUser");
			}
			else
			{
				m_log.debug("No need to add permissions for the superuser");
			}


		}
		catch (AuthorizationException ex)
		{
			m_log.error("Failed to get/set superuser", ex);
		}
		catch (RemoteException ex)
		{
			m_log.error("Failed to get/set superuser", ex);
		}

		m_log.debug("Leave addPermissionsForSuperUser");
	}

	/**
	 * Loads the isTms flag.
	 * @throws TopazEngineException com.melsaro.topaz.security.authorization.engine.support.TopazEngineException
	 */
	private void loadIsTMS() throws TopazEngineException
	{
		try
		{
			EngineManager manager = EngineFactory.getEngineManager();
			m_isTMS = manager.isTMS();
		}

		catch (Exception ex)
		{
			m_log.info("Failed to determine if this is TMS due to exception", ex);
			throw new TopazEngineException("Failed to determine if this is TMS due to exception", ex);
		}
	}

	/**
	 * Initializes the members if they are not initialized yet.
	 *
	 * @throws TopazEngineException general error
	 */
	private void initMembers() throws TopazEngineException
	{
		// Idempotent while bInitialized is true; releaseMembers clears the flag, so each
		// configureAll call gets a fresh engine and fresh context maps.
		if (!bInitialized)
		{
			m_metadataEngineRDBMS = MetadataEngineRDBMSFactory.getEngine(TopazEngineUtils.TOPAZ_DATA_STORAGE);
			try
			{
				m_metadataEngineRDBMS.init();
			}
			catch(MultiDbConnectionPool.MultiDbConnectionPoolException ex)
			{
				m_log.info("Failed to get connection from the pool", ex);
				throw new TopazEngineException("Failed to get connection from the pool", ex);
			}
			// Both maps are snapshots taken once here and used by getOperationType to decide load,
			// upgrade or none for each context.
			m_legacyTasContextMap        = m_metadataEngineRDBMS.getLegacyAuthorizationContextMap();
			m_tasContextMap              = m_metadataEngineRDBMS.getAuthorizationContextMap();

			// The holder receives this manager, and the maps above must already be set before
			// files are loaded into it.
			m_metadataHolder             = new MetadataHolder(this);

			bInitialized = true;
		}
	}

	/**
	 * Releases the members.
	 */
	private void releaseMembers()
	{
		if (m_metadataEngineRDBMS != null)
		{
			m_metadataEngineRDBMS.releaseConnection();
			m_metadataEngineRDBMS = null;
		}
		m_legacyTasContextMap            = null;
		m_tasContextMap                  = null;
		m_metadataHolder                 = null;
		m_resourceLoader                 = null;
		m_operationLoader                = null;
		m_predefinedRoleLoader           = null;

		bInitialized                     = false;
	}

	/**
	 * Loads all the contexts that need loading and commits the connection.
	 * @throws TopazEngineException general error
	 */
	protected void loadMetaData() throws TopazEngineException
	{
		List contextsToLoadList      = m_metadataHolder.getContextsToLoadList();
		Map metadataContextMap       = m_metadataHolder.getMetadataContextMap();

		// With nothing to load, no commit happens and the loaders stay null.
		if (contextsToLoadList.size() == 0)
		{
			m_log.info("===>  No need to load/upgrade the database");
			return;
		}

		if (m_log.isDebugEnabled())
		{
			m_log.debug("===>  The order to load the metadata is:");
			for (int i = 0; i < contextsToLoadList.size(); i++)
			{
				String name =(String)contextsToLoadList.get(i);
				MetadataContext metadataContext = (MetadataContext)metadataContextMap.get(name);
				m_log.debug(name + " required operation " + metadataContext.getOperation());
			}
		}

		m_resourceLoader             = new ResourceMetadataLoader(m_metadataEngineRDBMS);
		m_operationLoader            = new OperationMetadataLoader(m_metadataEngineRDBMS);
		m_predefinedRoleLoader	     = new PredefinedRoleLoader(m_metadataEngineRDBMS);

		long lStart = System.currentTimeMillis();

		// Contexts are loaded in list order, which the debug output above records.
		for (int i = 0; i < contextsToLoadList.size(); i++)
		{
			String name =(String)contextsToLoadList.get(i);
			MetadataContext metadataContext = (MetadataContext)metadataContextMap.get(name);

			this.loadMetadataContext(metadataContext);
		}

		// Roles are added once, after every context's resources and operations are in place, and
		// before the single commit.
		m_predefinedRoleLoader.addRoles();

		long lEnd =   System.currentTimeMillis() ;

		m_log.info("==> Total time to load the metadata "+ (lEnd - lStart));

		try
		{
			// All contexts share this one commit; an SQLException here is rethrown and no partial
			// success is reported.
			m_metadataEngineRDBMS.commitConnection();
			m_log.info("===>  The TAS meatadata was loaded successfully !!!");
		}
		catch (SQLException e)
		{
			m_log.info("===>  Failed to load the TAS meatadata !!!");
			throw new TopazEngineException("Could not read authroization context due to SQL exception", e);
		}
	}

	/**
	 * Loads the context, resources, operations and predefined roles for the inputed metadataContext.
	 * @param metadataContext
	 * @throws TopazEngineException
	 */
	protected void loadMetadataContext(MetadataContext metadataContext)
										throws TopazEngineException
	{
		String ctxPath = metadataContext.getCtxPath();
		m_log.info("Loading authorization context "+ctxPath);
		m_metadataEngineRDBMS.addAuthorizationContext(ctxPath);
		m_log.info("Loading resources for authorization context "+ctxPath);
		m_resourceLoader.load(metadataContext);
		m_log.info("Loading operations for authorization context "+ctxPath);
		m_operationLoader.load(metadataContext);
		m_log.info("Loading predefined roles for authorization context "+ctxPath);
		m_predefinedRoleLoader.load(metadataContext);
	}

	/**
	 * Clear all TAS tables
	 */
	public void clear()
	{
		SQLHelper helper = new SQLHelper();
		if (helper.clearAllTasTables())
		{
			m_log.info("tables are clean");
		}
		else
			m_log.info("failed to clean tables");
	}

	/**
	 * Gets the operation type for this context (install/upgrade)
	 * @param ctx
	 * @return Operation type
	 * @throws TopazEngineException
	 */
	protected MetadataLoadOperation getOperationType(AuthorizationContext ctx)
																throws	TopazEngineException
	{
		TasContext  legacyTasContext = (TasContext)m_legacyTasContextMap.get(ctx.getAuthorizationContextName());
		TasContext  tasContext       = (TasContext)m_tasContextMap.get(ctx.getAuthorizationContextName());
		MetadataLoadOperation metadataLoadOperation = MetadataLoadOperation.NONE_OPERATION;

		// Decision table: absent from both maps gives Load; only in the legacy map gives Upgrade;
		// in the current map with an older update version gives Upgrade; equal version gives None.
		// A current version newer than the code's version reaches the else branch and throws.
		if (legacyTasContext == null && tasContext == null)
		{
			//the context entry is not in the database so we need to insert
			metadataLoadOperation = MetadataLoadOperation.LOAD_OPERATION;
		}
		else if (legacyTasContext != null && tasContext == null)
		{
			//it is legacy so we do an upgrade
			metadataLoadOperation = MetadataLoadOperation.UPGRADE_OPERATION;
		}
		else if (tasContext != null && (tasContext.getUpdateVersion() < TopazEngineUtils.getCurrentTasVersion()))
		{
			//it is not legacy, we are past install and we are behind with versions
			//so we need an update.
			metadataLoadOperation = MetadataLoadOperation.UPGRADE_OPERATION;
		}
		else if (tasContext != null && (tasContext.getUpdateVersion() == TopazEngineUtils.getCurrentTasVersion()))
		{
			//everything is up to date
			metadataLoadOperation = MetadataLoadOperation.NONE_OPERATION;
		}

		else
		{
			//none of the known cases matched, so this is an error
			String message = "Unknown operation for context "+ctx.getName()+
							 " legacy database contexts map "+legacyTasContext+
							 " current database contexts map "+tasContext;
			m_log.info(message);
			throw new TopazEngineException(message);
		}

		return metadataLoadOperation;
	}

	/**
	 * Type-safe enum with three fixed instances; the constructor is private, so no other values
	 * exist.
	 */
	public static class MetadataLoadOperation
	{
		private int m_operationType;
		private String m_name;

		/**
		 * Constructor.
		 * @param operationType
		 * @param name
		 */
		private MetadataLoadOperation(int operationType, String name)
		{
			m_operationType = operationType;
			m_name = name;
		}

		/**
		 * Load operation instance
		 */
		public static final MetadataLoadOperation LOAD_OPERATION = new MetadataLoadOperation(1, "Load");

		/**
		 * Upgrade operation instance
		 */
		public static final MetadataLoadOperation UPGRADE_OPERATION = new MetadataLoadOperation(2, "Upgrade");

		/**
		 * None operation instance
		 */
		public static final MetadataLoadOperation NONE_OPERATION = new MetadataLoadOperation(3, "None");

		/**
		 * Two operations are equal if they have the same operation type.
		 * @param o
		 * @return boolean
		 */
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}

			if (!(o instanceof MetadataLoadOperation))
			{
				return false;
			}

			MetadataLoadOperation metadataLoadOperation = (MetadataLoadOperation)o;
			if (m_operationType != metadataLoadOperation.m_operationType)
			{
				return false;
			}
			return true;
		}

		/**
		 * The hash code is the operation type.
		 * @return int
		 */
		public int hashCode()
		{
			return m_operationType;
		}

		public String toString()
		{
			return m_name;
		}
	}

	public static void main(String[] args)
	{
		TopazConfiguration   configuration   = TopazConfiguration.getInstance();
		TasMetadataLoaderManager builder = null;


		builder  =  new TasMetadataLoaderManager();


		// args[0] is read without a length check, so running with no arguments throws
		// ArrayIndexOutOfBoundsException. Matching is case-insensitive.
		if ("config".equalsIgnoreCase(args[0]))
		{
			// The "config" command returns without System.exit, unlike the other commands.
			Manager manager = new Manager();
			return;
		}

		SQLHelper helper = new SQLHelper();
		if ("clear".equalsIgnoreCase(args[0]))
		{
			builder.clear();
		}

		if ("reconfigureall".equalsIgnoreCase(args[0]))
		{
			try
			{
				builder.reConfigureAll();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		if ("build".equalsIgnoreCase(args[0]))
		{
			try
			{
				builder.configureAll();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		System.exit(0);
	}
}
