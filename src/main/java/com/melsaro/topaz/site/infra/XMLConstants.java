package com.melsaro.topaz.site.infra;

/**
 * This class contains general constants that are related to xml
 */
public class XMLConstants {


    // Basic xml nodes  names
    public static final String SM_GROUP = "SMGroup";
    public static final String SM_GROUP_ALL = "SMGroupAll";
    public static final String MEASUREMENT = "Measurement";
    public static final String PROFILE_ID = "ProfileId";
    /**
     * The value contains a space, so it cannot be used as an element name; it is only valid as
     * other text.
     */
    public static final String SM_MEASUREMENT_NAME = "SMMeasurement Name";
    public static final String MEAS_TARGET_HOST_NAME = "MeasTargetHostName";
    public static final String MEAS_TARGET_HOST_NICKNAME = "MeasTargetNickName";
    public static final String MEAS_MONITOR_LOG_NAME = "MeasMonitorLogicalName";
    public static final String MEAS_MONITOR_TITLE = "MeasMonitorTitle";
    public static final String MEAS_CONNECTION = "MeasConnection";

    // Basic xml attribute values
    public static final String YES_VALUE = "yes";
    public static final String TRUE_VALUE = "true";
    /**
     * Shown in place of a missing value; it differs from EMPTY_STRING, so code that checks for
     * empty must look for both.
     */
    public static final String EMPTY_ENTRY = "n/a";
    public static final String EMPTY_STRING = "";

    // Basic xml nodes with name fix
    public static final String PROFILE_FILTER = "ProfileFilter";
    public static final String DISCRETE_FILTER = "DiscreteFilter";
    public static final String DISCRETE_DATA = "DiscreteData";

    // no permission node returned to te user according to its permissions for
    // a selected node
    public static final String NO_PERMISSION_NODE = "NO_PERMISSION_NODE";

    public static final String DATA_VIEW = "DataView";
    public static final String INPUT_DATA = "InputData";
    public static final String FLAT_VIEW = "FlatView";
    public static final String HEADER = "Header";
    public static final String ROW = "Row";
    public static final String LVALUE = "LValue";


    /**
     * Attribute names; they have the same text as constants in TopazSiteConstants but are declared
     * separately.
     */
    public static final String ATT_ID = "id";
    public static final String ATT_NAME = "name";
    public static final String ATT_SELECTED = "selected";

    public static final String DIMENSION_NAME = "dimension_name";
    public static final String CHECK_IGNORE_EXTREME_VALS = "checkIfToIgnoreExtremeValues";

    //consts that related to the xml tree
    public static class XMLTree {

        /**
         * Constants for the XML tree document; the root element is "tree" and each child is
         * "element".
         */
        public static final String TREE_DOC = "treeDoc";
        public static final String ROOT_NAME = "tree";
        public static final String ELEMENT_NAME = "element";
        public static final String ATT_TITLE = "title";

    } //end of XMLTree

}
