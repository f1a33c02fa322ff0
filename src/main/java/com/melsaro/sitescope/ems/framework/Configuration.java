/*
 * Builds the file-system paths and package names for the EMS integration settings. Each
 * integration gets its own directory under the platform root's conf/ems folder, and it is chosen
 * by a constant of the enum below.
 */
package com.melsaro.sitescope.ems.framework;

import COM.freshtech.SiteScope.PlatformNew;

import java.io.File;

public class Configuration {

    public static final String EMS_DIR = "ems";

    public static final String EMS_CONF_DIR = "conf" + File.separator + EMS_DIR;

    /**
     * Evaluated once, when the class loads, so PlatformNew.getRoot() is read at that moment; the
     * path always ends with a separator.
     */
    public static final String EMS_CONF_FULL_PATH = PlatformNew.getRoot() + File.separator + EMS_CONF_DIR + File.separator;

    public enum EMSConfName {
        arm,
        avalon,
        bmc,
        ca,
        cim,
        concord,
        hp,
        hpsim,
        jdbc,
        logfile,
        netcool,
        netiq,
        remedy,
        snmptrap,
        templates,
        tivoli,
        tools,
        whatsup;

        /**
         * Returning name() keeps each constant's text exactly as declared, so it can be used
         * directly as a directory name.
         */
        public final String toString() {
            return this.name();
        }
    }

    /**
     * With '/' as the separator, tivoli gives root + "/conf/ems/tivoli/"; the trailing separator
     * lets a file name be appended directly.
     */
    public static final String getFullConfDirectoryPath(EMSConfName name) {
        return EMS_CONF_FULL_PATH.concat(name.toString()).concat(File.separator);
    }

    public static final String SITESCOPE_PACKAGE                       = "com.melsaro.sitescope";

    /**
     * Gives "com.melsaro.sitescope.ems".
     */
    public static final String EMS_PACKAGE                             = SITESCOPE_PACKAGE + '.' + EMS_DIR;


}
