package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.custom;

import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.CustomAutoUpgrader;

import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Delegates to a class loaded by name at runtime, so this file compiles without it; the version
 * comes from that class instead of from constants.
 */
public class MetaDataUpgrader extends CustomAutoUpgrader {

    private final static String UPGRADER_DESCRIPTION = "MetaData upgrader";

    private final Class _upgraderClass;
    private final Object _upgraderObject;

    /**
     * The version is set in the constructor rather than in init, so it is already known once
     * construction succeeds.
     */
    public MetaDataUpgrader() throws InstantiationException {
        try {
            //now, instanciate the MDUpgrader class.
			_upgraderClass = Class.forName("com.melsaro.infra.config.metadata.mng.MDUpgrader");
			// newInstance needs a public no-argument constructor on the loaded class.
			_upgraderObject = _upgraderClass.newInstance();

            //retrieve upgrader version from the MDUpgrader instance.
            Method method = _upgraderClass.getMethod("parseVersion", null);
            // The returned array must hold at least five ints, read as major, minor, revision,
            // patch and checkpoint; a shorter array throws and ends up as the
            // InstantiationException below.
            int[] version = (int[])method.invoke(_upgraderObject,null);

			//set the upgrader version, so that it will be registered in the DB once it is executed.
            setUpgraderVersion(version[0], version[1], version[2], version[3], version[4]);
        } catch (Exception e) {
            String error = "Failed to instantiate metadata. Got '"
                                            + e.getClass().getName()
                                            + "' exception. Reason: "
                                            + e.getMessage();
			log.error(error,e);
            // InstantiationException takes only a message, so the cause reaches only the log
            // written above.
            throw new InstantiationException(error);
        }
    }

    protected void init() {
        //we do not need it here. We re implement the constructor so that we do all we need in there.
    }

    /**
     * this method should implement all actions that are part of the workdlow upgrade. You do not need to provide
     * logging for this method since the Upgrader framework does it for you. If exception occures you must throw
     * AutoUpgradeException. But in case you want to add some more info to the log file write it as an error
     * message.
     *
     * @param conn represents YOUR connection to the database
     * @throws com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException
     *          thorwn when problem occures.
     */
    public void upgrade(Connection conn) throws AutoUpgradeException {
        try {
            log.debug("Trying to load com.melsaro.infra.config.metadata.mng.MDUpgrader");
			// Any failure here, including an exception thrown inside the invoked upgrade, is
			// caught below and rethrown as AutoUpgradeException.
			Method method = _upgraderClass.getMethod("upgrade", null);
			method.invoke(_upgraderObject, null);
            log.debug("MetaDataUpgrader executed successfully");
        } catch (Exception e) {
            String error = "Failed to update metadata. Got '"
                                            + e.getClass().getName()
                                            + "' exception. Reason: "
                                            + e.getMessage();
			log.error(error,e);
            throw new AutoUpgradeException(error);
        }
    }

    /**
     * returns a description of what the upgrader performs.
     *
     * @return a short description.
     */
    public String getUpgraderDescription() {
        return UPGRADER_DESCRIPTION;
    }
}
