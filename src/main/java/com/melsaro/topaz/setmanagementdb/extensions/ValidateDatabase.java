package com.melsaro.topaz.setmanagementdb.extensions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.setmanagementdb.dbimplementation.SetDbUtils;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbExtension;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

/**
 * This extension validates the database can be connected to.
 */
public class ValidateDatabase extends BasicSetMngDbExtension implements SetMngDbExtension {
	protected static Log logger = LogFactory.getEasyLog(SettingsDbWriter.class);
	static final String OPAL_INSTALLATION_SYSTEM_KEY = "OPAL_INSTALLATION";
	private static final String OPAL_INSTALLATION_SYSTEM_VALUE = "1";
	
	public void init(SetMngDbContext context) {
		super.init(context);
	}

	public int beforeDatabaseCreation() {
		int result = 0;

		// Validation runs only when connecting to an existing database. A newly created database
		// has no marker yet.
		if (isConnectMode()) {
			result = validateConnectingToCorrectDb();
		}
		return result;
	}

	/**
	 * Validates that the database to be connected matches the installation type.
	 * An Application Management installation cannot connect to an OPAL installation database,
	 * and an OPAL installation can only connect to an OPAL installation database.
	 * @return setup return code.
	 */
	private int validateConnectingToCorrectDb() {
		int result = 0;
		
		boolean isOpalcomponentInstalled = SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Mercury_Diagnostics_Features", this.getContext());
		// Only the presence of the OPAL_INSTALLATION system key is checked, not its value.
		String systemValue = SetDbUtils.getSystemKey(OPAL_INSTALLATION_SYSTEM_KEY, (DbContext)getContext().get("NEW_DBCONTEXT"), null);
		
		// Return code 17 means a Diagnostics installation is connecting to a database that lacks
		// the marker. Return code 16 means a non-Diagnostics installation is connecting to a
		// database that has it.
		if (isOpalcomponentInstalled) {
			logger.debug("Running as part Mercury Diagnostics installation. Verifying that the database to be connected has the correct schema.");
			if (null == systemValue) {
				result = 17;
			}
		} else if (!isOpalcomponentInstalled) {
			logger.debug("Running as part Mercury Application Management installation. Verifying that the database to be connected has the correct schema.");
			if (null != systemValue) {
				result = 16;	
			}
		}
		if (0 == result) {
			logger.debug("Schema type verified.");
		}
		
		return result;
	}
	
	/**
	 * Update the database to state which type of installation it is.
	 * This is needed for later validation when concecting to the databse, to verify that the installation matches the database.
	 * @return setup return code.
	 */
	public int afterDatabaseCreation() {
		// Only newly created databases on Diagnostics installations are marked. Failing to write
		// the marker is logged but still returns 0, so later Diagnostics connects to this database
		// will fail validation with 17.
		if ( (!isConnectMode()) && (SetDbUtils.isComponentInstalled("INSTALLED_SERVERS.Mercury_Diagnostics_Features", this.getContext())) ) {
			//save to system values, that the installation is of an OPAL one.
			try {
				TMCUtil.setSystemKey(OPAL_INSTALLATION_SYSTEM_KEY, OPAL_INSTALLATION_SYSTEM_VALUE);
			} catch (TMCException e) {
				logger.error("Failed to mark this database as a Mercury Diagnostics database." +
						" You will not be able to connect another Mercury Diagnotics machine to this database.", e);  
			}
		}
		return 0;
	}

	private boolean isConnectMode() {
		// This is a reference comparison against the enum constant. A missing CREATE_OR_CONNECT
		// entry is treated as create mode.
		return getContext().get("CREATE_OR_CONNECT") == SetMngDbContext.RunningModeEnum.CONNECT?true:false;
	}
}
