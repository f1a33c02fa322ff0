package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.custom;

import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.CustomAutoUpgrader;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;

public class ExampleCustomUpgrader extends CustomAutoUpgrader {

    /**
     * init passes these to setUpgraderVersion as major, minor, revision, patch and checkpoint.
     */
    private static final int VERSION_MAJOR = 6;
    private static final int VERSION_MINOR = 0;
    private static final int VERSION_REVISION = 0;
    private static final int VERSION_PATCH = 0;
    private static final int VERSION_CHECKPOINT = 1;
    private static final String UPGRADER_DESCRIPTION = "An example of how to implement a custom upgrader";

    @Override
    protected void init() {
        setUpgraderVersion(VERSION_MAJOR, VERSION_MINOR, VERSION_REVISION, VERSION_PATCH, VERSION_CHECKPOINT);
    }

    /**
     * this method should implement all actions that are part of the workdlow upgrade. You do not need to provide
     * logging for this method since the Upgrader framework does it for you. If exception occures you must throw
     * AutoUpgradeException. But in case you want to add some more info to the log file write it as an error
     * message.
     *
     * @param conn represents YOUR connection to the database
     * @throws AutoUpgradeException thorwn when problem occures.
     */
    public void upgrade(Connection conn) throws AutoUpgradeException {
        try {
            // Writes the key "Alex" with the value "Sample" through the connection handed in by
            // the framework.
            TMCUtil.setSystemKey("Alex","Sample",conn);
        } catch (TMCException tmce) {
            // The cause is logged here because the AutoUpgradeException thrown next carries no
            // message or cause.
            log.error("Failed to insert Alex Sample into the SYSTEM table",tmce);
            throw new AutoUpgradeException();
        }

    }

    /**
     * returns a description of what the upgrader performs.
     * @return a short description.
     */
    public String getUpgraderDescription() {
        return UPGRADER_DESCRIPTION;
    }

} /*ExampleCustomUpgrader*/
