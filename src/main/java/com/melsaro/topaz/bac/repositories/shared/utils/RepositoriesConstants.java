/*
 * Shared constants for the repositories code: repository type tags, keys into the Topaz
 * configuration, file names, id values and version strings. Every member is static final, and only
 * _repositoriesPath is computed rather than written out as a literal.
 */
package com.melsaro.topaz.bac.repositories.shared.utils;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;

import java.io.File;

public final class RepositoriesConstants {
    public static final String BAC_REPOSITORIES_CONTEXT_INFO    = "BacRepositoriesUI";
    public static final String ENTITY_TYPE                      = "entities";
    public static final String DIMENSION_TYPE                   = "dimensions";
    public static final String CONTEXT_MENU_TYPE                = "contextMenu";
    public static final String RULE_TYPE                        = "rulemap";
    public static final String TOOLTIP_TYPE                     = "toolTips";
    public static final String MENU_TYPE                        = "menu";
    public static final String MENU_ITEM_TYPE                   = "menuItem";
    /**
     * Configuration key whose value is placed between the Topaz home and REPOSITORY_DIR in
     * _repositoriesPath.
     */
    public static final String CONFIGURATION_PATH_KEY           = "com.melsaro.topaz.bam.configuration.path";
    public static final String BAM_IN_TOPAZ_KEY                = "bam.in.topaz.path";
    public static final String REPOSITORY_DIR                   = "repositories";

    public static final String fileName                         = "def.xml";
    /**
     * Built once when the class initializes: Topaz home, separator, configured path, separator,
     * "repositories". For example, a home of /opt/t and a configured value of conf/bam give
     * /opt/t/conf/bam/repositories on Unix. If the configuration lookup returns null, StringBuffer
     * appends the text "null", and later changes to the configuration are not picked up.
     */
    public static final String _repositoriesPath                = new StringBuffer().append(TopazConfiguration.getTopazHome()).append(File.separator).append(TopazConfiguration.getInstance().get(CONFIGURATION_PATH_KEY)).append(File.separator).append(REPOSITORY_DIR).toString();
    public static final String dbBackupFileName                 = "def.db.xml";
    public static final String dbBackupFileNameCustomerIdSeparator = ".";

    public static final String upgradeFileName                  = "upgradeRepositories.xml";
    public static final Integer FACTORY_ID                      = new Integer(0);
    public static final int     MINIMUM_ID                      = 2000;
    public static final String 	MAX_REP_ID                      = "max_id"; 
    
    public static final String EMPTY_IDS_LIST                   = "emptyIds"; 
    public static final String SLM_AVAILABILITY_DIM_ID          = "3";
    public static final String SLM_PERFORMANCE_DIM_ID           = "4";
    public static final String SLM_PNR_DIM_ID                   = "5";

    public static final String GLOBAL_TAG                       = "global";
    /**
     * Base name that RepositoriesBundle passes to ResourceBundle.getBundle, with or without a
     * locale.
     */
    public static final String RESOURCE_FILE_NAME               = "BacRepositoriesResources";
    public static final String TOOLTIP_DEFAULT_MAX_LABEL_WIDTH  = "130";
    public static final String TOOLTIP_DEFAULT_MAX_VALUE_WIDTH  = "170";
    public static final String NULL                             = "NULL";
    public static final String DEFAULT_REPOSITORIES_VERSION     = "6.0.0.0";
    public static final String REPOSITORIES_5_1_0_0_VERSION     = "5.1.0.0";
}
