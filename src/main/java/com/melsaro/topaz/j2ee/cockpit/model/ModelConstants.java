/*
 * Shared string keys and values: boolean text, node attribute names, tree path delimiters, tree
 * captions, the sort key and a properties file name.
 */
package com.melsaro.topaz.j2ee.cockpit.model;

public class ModelConstants
{

    public ModelConstants()
    {
    }

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String NODE_ATTRIB_VISIBLE = "visible";
    public static final String NODE_ATTRIB_EXP_TIMEOUT = "exp_timeout";
    public static final String LINK_ENEBLED = "link_enabled";
    /**
     * Separates the elements of a tree path.
     */
    public static final String TREE_PATH_DELIMITER = ";";
    /**
     * Separates the fields within one tree path element.
     */
    public static final String TREE_PATH_ENTITY_DELIMITER = ",";
    public static final String RIGHT_TREE_CAPTION = "Applications";
    public static final String LEFT_TREE_CAPTION = "System";
    public static final String HOME_TREE_CAPTION = "Home";
    /**
     * Same key that SortChildrenTag reads to choose ordering by an Integer "order" value.
     */
    public static final String SORT_ORDER = "order";
    public static final String J2EE_PROPS = "j2ee.properties";
}
