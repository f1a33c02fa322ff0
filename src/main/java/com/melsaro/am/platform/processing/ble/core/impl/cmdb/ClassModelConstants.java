/*
 * Shared string constants for the CMDB class model: namespace and type name pairs, qualified class
 * names built from those pairs, and attribute keys for dimensions, objectives and dnode settings.
 * Any class can reference them through the interface, and CmdbAccess.getLayout uses BLE_ATTRIBUTE
 * as a properties qualifier.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;

public interface ClassModelConstants {
    /**
     * The plain literal constants are compile-time constants, so Java copies their values into
     * every class that uses them; changing one means recompiling those classes as well.
     */
    public static final String NAMESPACE_NODE                = "Mercury";
    public static final String NAMESPACE_DIMENSION           = "Mercury";
    public static final String NAMESPACE_OBJECTIVE           = "Mercury";
    public static final String NAMESPACE_DEPENDS_LINK        = "Mercury";
    public static final String NAMESPACE_MONITOR_LINK        = "Mercury";
    public static final String NAMESPACE_DIMENSION_LINK      = "Mercury";
    public static final String NAMESPACE_OBJECTIVE_LINK      = "Mercury";
    /**
     * The contains and container_f links have a namespace and a type here but no QUALIFIED_
     * constant below.
     */
    public static final String NAMESPACE_CONTAINS_LINK      = "";
    public static final String NAMESPACE_CONTAINER_F_LINK      = "";
    public static final String NAMESPACE_SLA                 = "Mercury";

    /**
     * Each TYPE_ constant pairs with the NAMESPACE_ constant of the same suffix, and the
     * QUALIFIED_ constants below are built from exactly those pairs.
     */
    public static final String TYPE_NODE                     = "it_world";
    public static final String TYPE_DIMENSION                = "dimension";
    public static final String TYPE_OBJECTIVE                = "objective";
    public static final String TYPE_DEPENDS_LINK             = "depends_on";
    public static final String TYPE_MONITOR_LINK             = "monitored_by";
    public static final String TYPE_DIMENSION_LINK           = "dimension_of";
    public static final String TYPE_OBJECTIVE_LINK           = "objective_of";
    public static final String TYPE_CONTAINS_LINK            = "contains";
    public static final String TYPE_CONTAINER_F_LINK         = "container_f";
    public static final String TYPE_SLA                      = "sla";

    /**
     * These are not compile-time constants: their values come from CmdbQualifiedNameFactory when
     * the interface is initialized, so they follow whatever naming scheme that factory applies.
     */
    public static final String QUALIFIED_TYPE_NODE            =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_NODE, TYPE_NODE);
    public static final String QUALIFIED_TYPE_DIMENSION       =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_DIMENSION, TYPE_DIMENSION);
    public static final String QUALIFIED_TYPE_OBJECTIVE       =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_OBJECTIVE, TYPE_OBJECTIVE);

    public static final String QUALIFIED_TYPE_DEPENDS_LINK         =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_DEPENDS_LINK, TYPE_DEPENDS_LINK);
    public static final String QUALIFIED_TYPE_MONITOR_LINK         =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_MONITOR_LINK, TYPE_MONITOR_LINK);
    public static final String QUALIFIED_TYPE_DIMENSION_LINK       =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_DIMENSION_LINK, TYPE_DIMENSION_LINK);
    public static final String QUALIFIED_TYPE_OBJECTIVE_LINK       =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_OBJECTIVE_LINK, TYPE_OBJECTIVE_LINK);
    public static final String QUALIFIED_TYPE_SLA                  =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_SLA, TYPE_SLA);

    /**
     * These attribute names carry no namespace and are not passed through
     * CmdbQualifiedNameFactory.
     */
    public static final String DIMENSION_RULEID_PROPERTY     ="rule";
    public static final String DIMENSION_REPTYPE_PROPERTY ="type";
    public static final String SELECTORS_PROPERTY            ="selector_expression";
    public static final String DIMENSION_CONTRACT_PROPERTY       ="context_id";
    public static final String DIMENSION_RULE_PARAM_PROPERTY     ="rule_arguments";

    // objective status attributes
    public static final String SLA_OBJECTIVE_SCHEDULER_ID = "scheduler_id";
    public static final String SLA_OBJECTIVE_TRACKING_PERIOD_ID = "tracking_period_id";

    // Dnode factory information
    public static final String QUALIFIED_TYPE_DNODE_FACTORY            =CmdbQualifiedNameFactory.createCmdbQualifiedName( NAMESPACE_NODE, "node_factory");

    /**
     * QUALIFIED_TYPE_DNODE_FACTORY above reuses NAMESPACE_NODE with a literal type name, so
     * changing NAMESPACE_NODE changes the factory class name too.
     */
    public static final String DNODE_CREATE_BY_EMPTY_VALUE = "dnode_grouping_value_mandatory";

    public static final String DNODE_DEF_KEY ="dnode_definition_key";
    public static final String DNODE_ENABLE ="enable";
    public static final String DNODE_QUOTA ="quota";

    // dnode clean information
    public static final String DNODE_CLEAN_TIMESTAMP_KEY = "dnode_clean_timestamp_key";
    public static final String DNODE_CLEAN_STATUS_KEY = "dnode_clean_status_key";
    public static final String DNODE_CLEAN_STATUS_VALUE = "dnode_clean_status_value";
    public static final String DNODE_CLEAN_COOLOFF_PERIOD = "dnode_clean_cooling_off_period";

    /**
     * Qualifier that CmdbAccess.getLayout passes so that query layouts return the properties
     * carrying it.
     */
    public static final String BLE_ATTRIBUTE = "BLE_ATTRIBUTE";
}
