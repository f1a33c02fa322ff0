/*
 * Holds the fixed strings and string arrays that the repositories UI reads: action paths, tab and
 * help IDs, choice lists, and the processor classes with their description keys and default
 * parameters. TooltipParameterForm reads AVAILABLE_FORMATTING_METHODS in its constructor and
 * returns that same array from getAvailableFormattingMethods, so every form shares one array.
 * final fixes only the reference, so a write into an element would be seen by every form. Several
 * groups are parallel arrays tied together only by index, so a change to one list needs the same
 * change at the same position in its partners.
 */
package com.melsaro.am.bac.repositories.frontend.utils;

/**
 * Marked final so it cannot be subclassed; it has only static final members, so callers read them
 * through the class and never need an instance.
 */
public final class RepositoriesUIConstants
{
    /**
     * Context string for the repositories UI, kept apart from the resource name below even though
     * both belong to the same UI.
     */
    public static final String BAC_REPOSITORIES_CONTEXT_INFO = "BacRepositoriesUI";

    /**
     * Shares the text "repositories" with REPOSITORIES_TAB_MENU_ID, but the two are separate
     * constants, so changing one leaves the other as it is.
     */
    public static final String REPOSITORIES_UI_RESOURCES_NAME = "repositories";


    //****************************************************************************************************************
    // Below are general constants
    //****************************************************************************************************************

    /**
     * Delimiter used to distinguish between different contexts of the same object (Menu, rule, tooltip, menu item).
     */
    public static final String APPLICABALE_CONTEXTS_DELIMITER = ";";

    /**
     * Both config prefixes end with a dot, so appending a name yields a dotted key with no extra
     * separator.
     */
    public static final String POSTPROCESSOR_CONFIG_PREFIX = "postprocessor.";
    public static final String PREPROCESSOR_CONFIG_PREFIX = "preprocessor.";


    //****************************************************************************************************************
    // Below are action forwards constants
    //****************************************************************************************************************

    public static final String FORWARD_CLOSE_ENTITY_WINDOW = "refresh";

    /**
     * Forward name returned as a plain string, so it must match the forward name the receiving
     * mapping expects, letter for letter.
     */
    public static final String FORWARD_SUBMIT_SUCCESS = "success";


    //****************************************************************************************************************
    // Below are tabs actions constants
    //****************************************************************************************************************

    public static final String ENTITY_ACTION            = "EntityAction.do";
    /**
     * Each tab action is a relative path ending in .do, and the spacing differences in these lines
     * have no effect on the values.
     */
    public static final String DIMENSION_ACTION  = "DimensionAction.do";
    public static final String MENU_ACTION             = "MenuAction.do";
    public static final String MENU_ITEM_ACTION  = "MenuItemAction.do";
    public static final String RULE_ACTION               = "RuleAction.do";
    public static final String TOOLTIP_ACTION         = "TooltipAction.do";

    /**
     * Attribute action path, kept apart from the tab actions above.
     */
    public static final String ATTRIBUTE_ACTION = "AttributeAction.do";


    //****************************************************************************************************************
    // Below are containers actions constants
    //****************************************************************************************************************

    public static final String RULE_PARAMETER_ACTION = "RuleParameterAction.do";
    /**
     * Action paths for containers that edit the parameters of a parent entity, such as a
     * dimension's parameters.
     */
    public static final String DIMENSION_PARAMETER_ACTION = "DimensionParameterAction.do";
    public static final String MENU_ENTITY_ACTION = "MenuEntityAction.do";
    /**
     * Path of the action that handles tooltip parameter entries.
     */
    public static final String TOOLTIP_PARAMETER_ACTION = "TooltipParameterAction.do";
    
    /**
     * Menu item parameters get two separate actions, one for the pre-processing side and one for
     * the post-processing side.
     */
    public static final String MENU_ITEM_PRE_PARAM_ACTION = "MenuItemPreParamAction.do";
    public static final String MENU_ITEM_POST_PARAM_ACTION = "MenuItemPostParamAction.do";
    /**
     * GLOBALS_ACTION and GLOBAL_ACTION differ by one letter only, so the two paths are easy to mix
     * up when wiring links.
     */
    public static final String GLOBALS_ACTION = "GlobalsAction.do";
    public static final String GLOBAL_ACTION = "GlobalAction.do";


    //****************************************************************************************************************
    // Below are Repositories frame's tabs ID constants
    //****************************************************************************************************************

    public static final String REPOSITORIES_TAB_MENU_ID  = "repositories";

    /**
     * Tab IDs are literal strings that are not derived from the constant names, for example
     * MENUS_TAB_ID is "menu" and RULES_TAB_ID is "rulemap".
     */
    public static final String ENTITIES_TAB_ID        = "entities";
    public static final String DIMENSIONS_TAB_ID = "dimensions";
    public static final String MENUS_TAB_ID            = "menu";
    public static final String MENU_ITEMS_TAB_ID = "menuItem";
    public static final String RULES_TAB_ID              = "rulemap";
    public static final String TOOLTIPS_TAB_ID        = "tooltips";


    //****************************************************************************************************************
    // Below are Repositories tabs help ID constants
    //****************************************************************************************************************

    public static final String ENTITIES_TAB_HELP_ID        = "defining_items";
    /**
     * The dimensions help ID uses "kpis", which matches the "kpi_" item help prefix further down
     * rather than the word dimension.
     */
    public static final String DIMENSIONS_TAB_HELP_ID = "defining_kpis";
    public static final String MENUS_TAB_HELP_ID            = "defining_menus";
    public static final String MENU_ITEMS_TAB_HELP_ID = "defining_menu_items";
    public static final String RULES_TAB_HELP_ID              = "defining_rules";
    /**
     * Each tab help ID pairs with the tab ID of the same name, for example TOOLTIPS_TAB_ID with
     * "defining_tooltips".
     */
    public static final String TOOLTIPS_TAB_HELP_ID            = "defining_tooltips";


    //****************************************************************************************************************
    // Below are Repositories dimension presenter constants
    //****************************************************************************************************************

    public static final String[] DIMENSION_PRESENTER_TABS = { "dashboard", "customers", "events", "slm" };

    /**
     * Application identifiers offered as choices, matched as exact, case-sensitive strings.
     */
    public static final String[] AVAILABLE_APPLICATIONS = { "bam", "customerImpact", "bamOps" };

    /**
     * A separate list from DIMENSION_PRESENTER_TABS even though the two overlap on dashboard,
     * customers and slm, so editing one does not update the other.
     */
    public static final String[] AVAILABLE_TABS = { "topview", "dashboard", "customers", "filters", "slm" };

    /**
     * Fixed entity ID string, compared as exact text.
     */
    public static final String ENTITY_ID_RAW_ENTITY = "RawEntity";

    /**
     * Resource keys used as labels for the ends of the calculation order choices.
     */
    public static final String DIMENSION_AVAILABLE_CALCULATION_ORDER_FIRST_KEY = "label.first";
    public static final String DIMENSION_AVAILABLE_CALCULATION_ORDER_LAST_KEY = "label.last";
    /**
     * Sixteen choices held as the strings "0" through "15", so any numeric use needs parsing, and
     * 15 is the highest value offered.
     */
    public static final String[] DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES =
        new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };

    /**
     * Left and right label keys for the display order choices.
     */
    public static final String DIMENSION_DISPLAY_ORDER_LEFT_KEY = "label.left";
    public static final String DIMENSION_DISPLAY_ORDER_RIGHT_KEY = "label.right";
    /**
     * Same sixteen string values as the calculation order list, but a separate array, so the two
     * can be changed independently.
     */
    public static final String[] DIMENSION_DISPLAY_ORDER_VALUES =
        new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };


    /**
     * This type string is not one of the entries in DIMENSION_PRESENTER_AVAILABLE_TYPES, so it is
     * absent from that list of choices.
     */
    public static final String DIMENSION_PRESENTER_RESOURCE_TEXT_TYPE = "RESOURCE_TEXT";

    /**
     * Four presenter types, written in upper case and compared as exact strings.
     */
    public static final String[] DIMENSION_PRESENTER_AVAILABLE_TYPES = new String [] { "ICON", "TEXT", "PNR_BAR", "BAR" };

    /**
     * Default range value, which is also the last part of a range path.
     */
    public static final String DIMENSION_PRESENTER_DEFAULT_RANGE_VALUE = "Status";
    /**
     * The prefix already ends with the path separator, so prefix plus default value gives
     * NODE.DIM.RESULT.Status with no extra dot added.
     */
    public static final String DIMENSION_PRESENTER_DEFAULT_RANGE_VALUE_PREFIX = "NODE.DIM.RESULT.";
    /**
     * Separator between the parts of a range value path, the same character that the prefix above
     * already ends with.
     */
    public static final String DIMENSION_PRESENTER_RANGE_VALUE_PATH_SEPARATOR = ".";


    //****************************************************************************************************************
    // Below are Repositories pre-processors constants
    //****************************************************************************************************************

    public static final String PRE_PROCESSORS_PACKAGE = "com.melsaro.topaz.bam.application.helpers.processors.preprocessors.";

    /**
     * Seven fully qualified class names, held as strings and written out in full whatever package
     * they sit in. Index i here matches description key i and defaults row i in
     * PRE_PROCESSORS_DEFAULTS. For example, index 1 is SiteScopePreprocess, paired with
     * description.sitescope.preprocess and SITESCOPE_PRE_PROCESSOR_DEFAULTS.
     */
    public static final String[] PRE_PROCESSOR_AVAILABLE_CLASSES = new String[]
    {
        "com.melsaro.topaz.bam.application.helpers.contextmenu.preprocessors.EmptyPreProcessor",
        "com.melsaro.topaz.bam.application.helpers.contextmenu.preprocessors.SiteScopePreprocess",
        "com.melsaro.topaz.bam.application.helpers.contextmenu.preprocessors.DashboardJSParamsPreprocessor",
        "com.melsaro.am.admin.viewmanagerui.ContextMenuHandler",
        "com.melsaro.am.vt.web.contextMenu.processors.PropertiesPreContextMenuHandler",
        "com.melsaro.am.itum.web.contextMenu.ITUPreProcessContextMenuHandler",
        "com.melsaro.topaz.bam.application.helpers.contextmenu.preprocessors.DashboardURLPreprocessor"
    };

    /**
     * Seven keys, one for each pre-processor class at the same index, so the two arrays must keep
     * the same length and order.
     */
    public static final String[] PRE_PROCESSOR_AVAILABLE_CLASSES_DESCRIPTION_KEYS = new String[]
    {
        "description.empty.pre.preprocess",
        "description.sitescope.preprocess",
        "description.dashboard.preprocess",
        "description.viewmanager.preprocess",
        "description.vtproperties.preprocess",
        "description.ituproperties.preprocess",
        "description.dashboardurl.preprocess"
    };


    //****************************************************************************************************************
    // Below are Repositories post-processors constants
    //****************************************************************************************************************

    public static final String POST_PROCESSORS_PACKAGE = "com.melsaro.topaz.bam.application.helpers.processors.postprocessors.";

    /**
     * Eleven class names, held as strings, so the compiler does not check them. Index 3,
     * LoadApplicationJSPostProcess, pairs with description.load.application.postprocess and
     * LOAD_APPLICATION_JS_POST_PROCESSOR_DEFAULTS at the same position.
     */
    public static final String[] POST_PROCESSOR_AVAILABLE_CLASSES = new String[]
    {
        "com.melsaro.topaz.bam.application.helpers.contextmenu.postprocessors.OpenWindowJSPostprocess",
        "com.melsaro.topaz.bam.application.helpers.contextmenu.postprocessors.SwitchDashboardTabsParamsPostprocessor",
        "com.melsaro.topaz.bam.application.helpers.contextmenu.postprocessors.TrendReportPostprocess",
        "com.melsaro.topaz.bam.application.helpers.processors.postprocessors.LoadApplicationJSPostProcess",
        "com.melsaro.am.admin.viewmanagerui.contextMenu.VMPostProcessContextMenuHandler",
        "com.melsaro.am.vt.web.contextMenu.processors.NeighborsJsContextMenuHandler",
        "com.melsaro.am.vt.web.contextMenu.processors.LocateJsContextMenuHandler",
        "com.melsaro.am.vt.web.contextMenu.processors.PropertiesPostContextMenuHandler",
        "com.melsaro.am.itum.web.contextMenu.ITUPostProcessContextMenuHandler",
        "com.melsaro.am.itum.web.contextMenu.ITUPostProcessEditViewCM",
        "com.melsaro.am.bac.eum.reports.kpiovertime.KpiPostProcessor"
    };

    /**
     * Eleven keys, aligned one-to-one with the post-processor classes by index.
     */
    public static final String[] POST_PROCESSOR_AVAILABLE_CLASSES_DESCRIPTION_KEYS = new String[]
    {
        "description.open.window.js.postprocess",
        "description.switch.dashboard.postprocess",
        "description.trend.report.postprocess",
        "description.load.application.postprocess",
        "description.vm.postprocess",
        "description.neighbors.postprocess",
        "description.locatejs.postprocess",
        "description.properties.postprocess",
        "description.itu.postprocess",
        "description.itucm.postprocess",
        "description.kpi.postprocess"
    };


    //****************************************************************************************************************
    // Below are Repositories rule and global parameters constants
    //****************************************************************************************************************

    public static final String[] RULE_PARAMETER_AVAILABLE_TYPES =
        new String[] { "Boolean", "Integer", "Long", "Double", "String" };

    /**
     * Aligned by index with RULE_PARAMETER_AVAILABLE_TYPES, for example "Long" at index 2 pairs
     * with label.long.
     */
    public static final String[] RULE_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS =
        new String[] { "label.boolean", "label.integer", "label.long", "label.double", "label.string" };

    /**
     * Global parameters offer a single "Number" type where rule parameters list Integer, Long and
     * Double.
     */
    public static final String[] GLOBAL_PARAMETER_AVAILABLE_TYPES = new String[] {  "Boolean", "Number", "String" };
    
    /**
     * Three label keys, one for each global type at the same index.
     */
    public static final String[] GLOBAL_PARAMETER_AVAILABLE_TYPES_RESOURCES_KEYS =
        new String[] { "label.boolean", "label.number", "label.string" };

    
    /**
     * Values written in lower case as "true" and "false".
     */
    public static final String[] BOOLEAN_GLOBAL_PARAMETER_AVAILABLE_VALUES =
        new String[] { "true", "false" };

    
    /**
     * "no" comes first, at index 0, and matches label.no at the same index in the next array.
     */
    public static final String[] RULE_PARAMETER_MANDATORY_OPTIONS =
        new String[] { "no", "yes" };

    /**
     * Kept in the same order as the mandatory options, with no first and yes second.
     */
    public static final String[] RULE_PARAMETER_MANDATORY_OPTIONS_RESOURCES_KEYS =
        new String[] { "label.no", "label.yes" };


    //****************************************************************************************************************
    // Below are Repositories formatting methods constants
    //****************************************************************************************************************

    public static final String[] AVAILABLE_FORMATTING_METHODS = new String[]
    {
        "returnDateAsString",
        "returnDateAsStringInSec",
        "formatDateTime",
        "toLowerCase",
        "toLowerCase_encode",
        "encode",
        "analyzeSiteScopeMessage",
        "getMustValue",
        "getWeightValue",
        "getResourceString",
        "getStatusString",
        "getRemedyResource",
        "getRemedyETTR",
        "ifStartCheck",
        "ifEndCheck",
        "formatDecimalNumber",
        "getMillisAsSec",
        "returnNumOfDigitAfterPoint",
        "resourceFromKey",
        "getIntValue",
        "formatPnrValue",
        "numberToTime",
        "returnNumOfDigitAfterPointWithDollar",
        "returnNumOfDigitAfterPointWithEuro",
        "resturnWithPercentSign"
    };


    //****************************************************************************************************************
    // Below are pre-post processors parameters constants
    //****************************************************************************************************************

    public static final String[] EMPTY_PRE_PROCESSOR_DEFAULTS = new String[] {};
    /**
     * The default arrays alternate a name and its value, so each must have an even length. This
     * one has five names, URL to URL_SUFFIX, all with empty defaults, and it sits outside the
     * indexed PRE_PROCESSORS_DEFAULTS table.
     */
    public static final String[] GENERIC_URL_PRE_PROCESSOR_DEFAULTS = new String[] { "URL", "", "PORT", "", "PROTOCOL", "", "HOST", "", "URL_SUFFIX", ""  };
    /**
     * One name/value pair whose value is a path with dollar-delimited tokens and ampersands
     * written as &amp; inside the string itself. Like the generic URL defaults, it is not a row of
     * PRE_PROCESSORS_DEFAULTS.
     */
    public static final String[] MONITOR_REPORT_PRE_PROCESSOR_DEFAULTS = new String[] { "URL_PATH", "SiteScope/cgi/go.exe/SiteScope?page=adhocReport&amp;monitors=$MonitorId$+$Group$&amp;account=administrator&amp;group=$Group$&amp;detailed=true" };
    /**
     * Seven name/value pairs; several values are dotted node paths such as NODE.PROPS.SESSION_ID
     * rather than literal text.
     */
    public static final String[] SITESCOPE_PRE_PROCESSOR_DEFAULTS = new String[] { "GROUP_NODE_NAME", "NODE.PROPS.internal_name", "PROFILE_ID", "NODE.PROPS.SESSION_ID", "ROOT_PATH", "SiteScope/htdocs/", "ROOT_POSTFIX", "SiteScope.html",
                                                                                   "PATH", "SiteScope/htdocs/Detail", "POST_FIX", ".html", "HOST_BY", "NAME" };
    /**
     * Five pairs; selectedFilterId defaults to the string "-2", not a number.
     */
    public static final String[] DASHBOARD_JS_PARAMS_PRE_PROCESSOR_DEFAULTS = new String[] { "strutsAction", "dash/FilteredView", "NODE_ID", "NODE.ID", "selectedFilterId",
    		                                                                                   "-2", "viewType", "browse", "nodeType", "monitor" };
    /**
     * A single URL pair with an empty default, the same content as the ITU defaults but held in a
     * separate array.
     */
    public static final String[] CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS = new String[] { "URL", "" };
    /**
     * A single URL pair whose default is a relative path.
     */
    public static final String[] PROPERTIES_CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS = new String[] { "URL", "/vt/properties.do" };
    /**
     * One URL pair with an empty default; it is row 5 of PRE_PROCESSORS_DEFAULTS.
     */
    public static final String[] ITU_CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS = new String[] { "URL", "" };
    /**
     * Five pairs; filter.selectedVTIds takes the node path NODE.ID, and the two boolean flags are
     * held as text.
     */
    public static final String[] DASHBOARD_URL_PRE_PROCESSOR_DEFAULTS = new String[]
                           { "URL", "../rfw/newReport.do", "filter.selectedVTIds", "NODE.ID", "filter.fromDashboard", "true", "autoGenerate", "false", "reportID", "RawDataOverTime" };

    /**
     * Rows must follow the order of PRE_PROCESSOR_AVAILABLE_CLASSES, so adding a class means
     * inserting its defaults row at the same index. Row 0 is empty to match EmptyPreProcessor.
     */
    public static final String[][] PRE_PROCESSORS_DEFAULTS = new String[][]
    {
        EMPTY_PRE_PROCESSOR_DEFAULTS, SITESCOPE_PRE_PROCESSOR_DEFAULTS, DASHBOARD_JS_PARAMS_PRE_PROCESSOR_DEFAULTS,
        CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS, PROPERTIES_CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS,
        ITU_CONTEXT_MENU_HANDLER_PRE_PROCESSOR_DEFAULTS, DASHBOARD_URL_PRE_PROCESSOR_DEFAULTS
    };
    
    /**
     * Five names with empty defaults; this array is not among the rows of
     * POST_PROCESSORS_DEFAULTS.
     */
    public static final String[] CHANGE_URL_JS_POST_PROCESSOR =
    	                       new String[] { "TAB", "", "object_id", "", "application_id", "", "menu_item_id", "", "menu_item_url", "" };


    /**
     * Three pairs, all with empty defaults, outside the indexed post-processor table.
     */
    public static final String[] OPEN_BUSINESS_IMPACT_POST_PROCESSOR_DEFAULTS = new String[] { "URL", "", "NODE_ID", "", "ACTION", "" };

    /**
     * Four window pairs, WIDTH 450 and HEIGHT 650, with SCROLL and RESIZE held as "0".
     */
    public static final String[] OPEN_MODAL_WINDOW_JS_POST_PROCESSOR_DEFAULTS = new String[]
                           { "WIDTH", "450", "HEIGHT", "650", "SCROLL", "0", "RESIZE", "0" };

    /**
     * Row 0 of POST_PROCESSORS_DEFAULTS: six pairs, the last being WIN_NAME with an empty default.
     */
    public static final String[] OPEN_WINDOW_JS_POST_PROCESSOR_DEFAULTS = new String[]
                           { "SLAVE_WIN", "1", "WIDTH", "600", "HEIGHT", "600", "SCROLL", "1", "RESIZE", "1", "WIN_NAME", "" };

    /**
     * Row 1; the default TAB_ID "filters" is also an entry of AVAILABLE_TABS.
     */
    public static final String[] SWITCH_DASHBOARD_TABS_PARAMS_POST_PROCESSOR_DEFAULTS = new String[] { "TAB_ID", "filters" };

    /**
     * An empty array, so it supplies no default parameters.
     */
    public static final String[] OPS_CONSOLE_POST_PROCESSOR_DEFAULTS = new String[] {};

    /**
     * One pair whose value is the node path NODE.PROPS.object_id.
     */
    public static final String[] SIEBEL_POST_PROCESSOR_DEFAULTS = new String[] { "object_id", "NODE.PROPS.object_id"  };

    /**
     * Row 2, with ten name/value pairs (twenty strings) and MAX_MEASUREMENT_NUM defaulting to
     * "20".
     */
    public static final String[] TREND_REPORT_POST_PROCESSOR_DEFAULTS = new String[]
                           { "MAX_MEASUREMENT_NUM", "20", "MEASUREMENT_0_ID_PREFIX", "NODE.PROPS.u_iMeasurementId", "MEASUREMENT_1_ID_PREFIX", "NODE.PROPS.TRANSACTION_ID",
                                     "DIMENSION_ID_PREFIX", "NODE.PROPS.DIMENSION_ID", "PROFILE_ID", "NODE.PROPS.SESSION_ID", "REQUEST_TYPE", "BamOverTime",
                                     "REPORT_NAME", "online_diagnostics_wizard_saved", "application_id", "end_user_manag", "menu_item_id", "user_defined_reports",
                                     "menu_item_url", "/topaz/TopazSiteServlet"};

    /**
     * Row 3, with seven pairs; four values read from NODE.CHILD.PROPS paths rather than the node's
     * own properties.
     */
    public static final String[] LOAD_APPLICATION_JS_POST_PROCESSOR_DEFAULTS = new String[]
                           { "application_id", "opal", "drill_from", "dashboard", "drill_to", "trend_vu_ttx", "trans_name", "NODE.CHILD.PROPS.a_trans_name",
                                     "server_transaction_name", "NODE.CHILD.PROPS.server_transaction_name", "server_name", "NODE.CHILD.PROPS.server_name",
                                     "probe_name", "NODE.CHILD.PROPS.probe_name" };

    /**
     * Row 4, four window pairs with WIDTH 300 and HEIGHT 170.
     */
    public static final String[] VM_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS = new String[]
                           { "WIDTH", "300", "HEIGHT", "170", "SCROLL", "0", "RESIZE", "1" };

    /**
     * Rows 5 and 6 are empty arrays, which still hold their positions so that later rows stay
     * aligned with their classes.
     */
    public static final String[] NEIGHBORS_JS_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS = new String[] { };

    public static final String[] LOCATE_JS_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS = new String[] { };

    /**
     * Row 7, the same pairs and values as OPEN_WINDOW_JS_POST_PROCESSOR_DEFAULTS without the
     * WIN_NAME pair.
     */
    public static final String[] PROPERTIES_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS = new String[]
                           { "SLAVE_WIN", "1", "WIDTH", "600", "HEIGHT", "600", "SCROLL", "1", "RESIZE", "1" };

    /**
     * Row 8, eight pairs; each PARAMn value is itself "name=value" text, for example PARAM3
     * carries command=add.
     */
    public static final String[] ITU_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS = new String[]
                           { "WIDTH", "742", "HEIGHT", "455", "SCROLL", "0", "RESIZE", "0", "PARAM1", "__mode=flow", "PARAM2", "__disableLinks=true",
                                     "PARAM3", "command=add", "PARAM4", "wizardType=newElementWizard" };

    /**
     * Row 9, built the same way as the row before it, but with WIDTH 750 and editing values in
     * PARAM1 to PARAM4.
     */
    public static final String[] ITU_EDIT_VIEW_CM_POST_PROCESSOR_DEFAULTS = new String[]
                           { "WIDTH", "750", "HEIGHT", "455", "SCROLL", "0", "RESIZE", "0", "PARAM1", "callerApp=ITUEditView", "PARAM2", "action=editView",
                                     "PARAM3", "viewType=InstanceView", "PARAM4", "newView=false" };

    /**
     * Row 10, the last one: an empty array for KpiPostProcessor.
     */
    public static final String[] KPI_POST_PROCESSOR_DEFAULTS = new String[] {};


    /**
     * Eleven rows in the order of POST_PROCESSOR_AVAILABLE_CLASSES, so classes, description keys
     * and defaults must all change together.
     */
    public static final String[][] POST_PROCESSORS_DEFAULTS = new String[][]
    {
        OPEN_WINDOW_JS_POST_PROCESSOR_DEFAULTS, SWITCH_DASHBOARD_TABS_PARAMS_POST_PROCESSOR_DEFAULTS,
        TREND_REPORT_POST_PROCESSOR_DEFAULTS, LOAD_APPLICATION_JS_POST_PROCESSOR_DEFAULTS, 
        VM_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS, NEIGHBORS_JS_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS, LOCATE_JS_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS,
        PROPERTIES_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS, ITU_CONTEXT_MENU_HANDLER_POST_PROCESSOR_DEFAULTS, ITU_EDIT_VIEW_CM_POST_PROCESSOR_DEFAULTS,
        KPI_POST_PROCESSOR_DEFAULTS
    };


    //****************************************************************************************************************
    // Below are global parameters constants
    //****************************************************************************************************************

    public static final String GLOBAL_PARAMETER_HISTORY_SIZE_KEY       = "HistorySize";
    /**
     * History type key; its choices and labels are the GLOBAL_PARAMETER_HISTORY_TYPE arrays below.
     */
    public static final String GLOBAL_PARAMETER_HISTORY_TYPE_KEY       = "HistoryType";
    /**
     * The key text is "CalculateTrend"; its choices are in the
     * GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES arrays.
     */
    public static final String GLOBAL_PARAMETER_CALCULATE_TREN_KEY     = "CalculateTrend";

    /**
     * Six choices; each value is 60 times the hour count in the label key at the same index, for
     * example index 2 holds "180" and label.3h.
     */
    public static final String[] GLOBAL_PARAMETER_HISTORY_SIZE_AVAILABLE_VALUES =
        new String[] { "60", "120", "180", "240", "300", "360" };

    /**
     * Label keys aligned by index with the history size values.
     */
    public static final String[] GLOBAL_PARAMETER_HISTORY_SIZE_AVAILABLE_VALUES_RESOURCES_KEYS =
        new String[] { "label.1h", "label.2h", "label.3h", "label.4h", "label.5h", "label.6h" };

    /**
     * Three history types, with "None" last.
     */
    public static final String[] GLOBAL_PARAMETER_HISTORY_TYPE_AVAILABLE_VALUES =
        new String[] { "Worst", "Average", "None" };

    /**
     * Label keys aligned with the history types, for example "Average" with label.average.
     */
    public static final String[] GLOBAL_PARAMETER_HISTORY_TYPE_AVAILABLE_VALUES_RESOURCES_KEYS =
        new String[] { "label.worst", "label.average", "label.none" };

    /**
     * "true" comes first here, the opposite of the rule mandatory options, which start with "no".
     */
    public static final String[] GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES =
        new String[]{ "true", "false" };

    /**
     * Aligned by index, so "true" shows label.yes and "false" shows label.no.
     */
    public static final String[] GLOBAL_PARAMETER_CALCULATE_TREN_AVAILABLE_VALUES_RESOURCES_KEYS =
        new String[] { "label.yes", "label.no" };


    //****************************************************************************************************************
    // Below are items helpID prefixes
    //****************************************************************************************************************

    public static final String RULES_TAB_ITEM_HELP_PREFIX = "rule_";
    /**
     * Prefix for dimension item help IDs, written "kpi_" like the dimensions tab help ID.
     */
    public static final String DIMENSIONS_TAB_ITEM_HELP_PREFIX = "kpi_";
    /**
     * Holds null rather than a prefix, as do the menu item and tooltip prefixes below; Java string
     * concatenation turns null into the text "null", so callers must check for it first.
     */
    public static final String MENU_TAB_ITEM_HELP_PREFIX = null;
    public static final String MENU_ITEM_TAB_ITEM_HELP_PREFIX = null;
    /**
     * Null, so tooltip items have no item help prefix.
     */
    public static final String TOOLTIP_TAB_ITEM_HELP_PREFIX = null;

}
