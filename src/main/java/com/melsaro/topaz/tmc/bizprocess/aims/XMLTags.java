package com.melsaro.topaz.tmc.bizprocess.aims;

/**
 * Tag and attribute names shared by the XML builders and parsers. The class cannot be
 * instantiated.
 */
public final class XMLTags
{

	/** Indicates an id attribute, used by parser. */
	public static final String ID_ATTR = "id";
	/** Indicates an type attribute, used by parser. */
	public static final String TYPE_ATTR = "type";
	/** Indicates a name attribute, used by parser. */
	public static final String NAME_ATTR = "name";
	/** Indicates a description attribute, used by parser. */
	public static final String DESC_ATTR = "desc";
	/** Indicates a properties sub tree, used by parser. */
	public static final String PROP_SUB_TREE = "props";
	/** Indicates a property element, used by parser. */
	public static final String PROP_TAG = "prop";
	/** Indicates a value attribute, used by parser. */
	public static final String VAL_ATTR = "val";

	/** Indicates an entity, used by parser. */
	public static final String ENTITY_TAG = "entity";
	/** Indicates a children entities, used by parser. */
	public static final String CHILD_TAG = "children";
	/** Indicates an externa properties, used by parser. */
	public static final String EXT_PROPS = "ext_props";
	/** Indicates an internal properties, used by parser. */
	public static final String INT_PROPS = "int_props";

	// Cache id tag names - !these names have to be the same names that the xml_dtd uses.
	/** Indicates a cache id attribute, used by parser. */
	public static final String CACHE_ID = "ref_id";

	/** Indicates an error attribute, used by parser. */
	public static final String ERR_ATTR = "err" ;

	/** Indicates an internal name attribute, used by parser. */
	public static final String INTERNAL_NAME_ATTR = "internal_name"; 

	/** Indicates an logical name attribute, used by parser. */
	public static final String LOGICAL_NAME_ATTR =  "logical_name";

       
	/** Object type tag, used by parser. */
	public static final String ROOT_TYPE_ID_TAG = "1";
	/** Object type tag, used by parser. */
	public static final String TARGET_TYPE_ID_TAG = "3";
	/** Object type tag, used by parser. */
	public static final String MONITOR_TYPE_ID_TAG = "2";
	/** Object type tag, used by parser. */
	public static final String CONNECTION_TYPE_ID_TAG = "4";
	/** Object type tag, used by parser. */
	public static final String MEAS_TYPE_ID_TAG = "5";
	/** Object type tag, used by parser. */
	public static final String CONSUMER_TYPE_ID_TAG = "6";

	/**
	 * Id element names for each object kind.
	 */
	public static final String TARGET_ID_TAG = "targetid";
	public static final String MONITOR_ID_TAG = "monitorid";
	public static final String CONNECTION_ID_TAG = "connid";
	public static final String MEAS_ID_TAG = "measid";
	public static final String SCHED_ID_TAG =  "schedid";
	public static final String THRESH_ID_TAG = "threshid";


	/** Object tag, used by parser. */
	public static final String TARGET_TAG = "target";
	/** Object tag, used by parser. */
	public static final String MONITOR_TAG = "monitor";
	/** Object tag, used by parser. */
	public static final String CONNECTION_TAG = "conn";
	/** Object tag, used by parser. */
	public static final String MEAS_TAG = "meas";
	/** Object tag, used by parser. */
	public static final String CONSUMER_TAG = "consumer";

	/** Target root, used by parser. */
	public static final String TARGET_ROOT = "targets";

	/** Target Host id tag, used by parser. */
	public static final String TARGET_HOST_ID_TAG = "agentid";




	///////////////////////////////
	/** Monitor tag, used by parser. */
	public static final String MONITORS_TAG = "monitors";
	/** Monitor tag, used by parser. */
	public static final String MON_TAG = "mon";

	/** Agent root tag, used by parser. */
	public static final String AGENT_ROOT = "agents";
	/** Agent tag, used by parser. */
	public static final String AGENT_TAG = "agent";


	/** Monitor root tag, used by parser. */
	public static final String MONITOR_ROOT = "monitors";
	/** Types root, used by parser. */
	public static final String TYPES_ROOT = "types";
	/** Types tag, used by parser. */
	public static final String TYPE_TAG =  "type";
	/** Logic name tag, used by parser. */
	public static final String LOGIC_NAME_TAG = "logicname";


	/** Threshold root, used by parser. */
	public static final String THRESHOLD_ROOT =	"threshs";
	/** Threshold tag, used by parser. */
	public static final String THRESHOLD_TAG =	"thresh";
	/** Threshold function tag, used by parser. */
	public static final String FUNC_TAG = "func";
	/** Used by parser. */
	public static final String VAL1_TAG = "val1";
	/** Used by parser. */
	public static final String VAL2_TAG = "val2";

	/** Used by parser. */
	public static final String MEAS_ROOT = "meass";
	/** Used by parser. */
	public static final String MEAS_IN_TARGET_FILTER = "infilter";
	/** Used by parser. */
	public static final String MEAS_NOT_IN_TARGET_FILTER = "notInfilter";
	/** Used by parser. */
	public static final String CATEGORY_TAG	= "category";
	/** Used by parser. */
	public static final String REQ_PROPS_TAG = "reqprops";
	/** Used by parser. */
	public static final String STRING_TAG = "2";

	/** Category root, used by parser. */
	public static final String CATEGORY_ROOT = "categories";
	/** Category name, used by parser. */
	public static final String CATEGORY_NAME =	"name";
	/** Category id, used by parser. */
	public static final String CATEGORY_ID = "id";

	/** Sched root, used by parser. */
	public static final String SCHED_ROOT = "scheds";
	/** Sched tag, used by parser. */
	public static final String SCHED_TAG = "sched";
	/** Sec tag, used by parser. */
	public static final String SEC_TAG = "secs";


	///////////////////////////////////////
	// cache
	/** Cache root, used by parser. */
	public static final String CACHE_ROOT = "settings";
	/** Cache Target id, used by parser. */
	public static final String TARGET_CACHE_ID = "target_ref";
	/** Cache Connection id, used by parser. */
	public static final String CONN_CACHE_ID = "conn_ref";
	/** Cache Threshold id, used by parser. */
	public static final String THRESH_CACHE_ID = "thresh_ref";
	/** Cache Schedule id, used by parser. */
	public static final String SCHED_CACHE_ID = "sched_ref";




	//////////////////////////////////////
	// operations:
	/** add operation, used by parser. */
	public static final String ADD_OP = "add";
	/** update operation, used by parser. */
	public static final String UPDATE_OP = "update";
	/** remove operation, used by parser. */
	public static final String REMOVE_OP = "remove";
	/** success operation, used by parser. */
	public static final String SUCCESS = "success";
	/** error operation, used by parser. */
	public static final String ERR = "err";
	/** result operation, used by parser. */
	public static final String RES = "res";

	//////////////////////////////////////
	// V3X XML TAGS

	public static final String V3X_CACHE_ROOT = "Settings"; 
	/**
	 * V3X tag names are capitalized and differ from the lower-case set above. Several share a
	 * value, such as "Name", "MonitorID", "Resolution" and "Measurements", so they cannot be told
	 * apart by name alone.
	 */
	public static final String V3X_NAME_TAG = "Name";
	
	public static final String V3X_TARGET_ROOT = "Targets";
	public static final String V3X_TARGET_TAG = "Target";
	public static final String V3X_TARGET_ID_TAG = "TargetID";
	public static final String V3X_TARGET_HOST_ID_TAG = "AgentID"; 
	public static final String V3X_TARGET_NAME = "TargetName";
	public static final String V3X_TARGET_DESC = "NickName";
	public static final String V3X_MON_TAG = "MonitorID";
	public static final String V3X_TARGET_IP_TAG = "TargetIP"; 	
	
	
	public static final String V3X_MONITOR_ROOT = "Monitors";
	public static final String V3X_MONITOR_TAG = "Monitor";
	public static final String V3X_MONITOR_ID_TAG = "ID";
	public static final String V3X_MONITOR_NAME_TAG = "Name";
	public static final String V3X_MONITOR_LOGIC_NAME_TAG = "LogicName";
	
	
	public static final String V3X_SCHED_ROOT = "SchedSchemes";
	public static final String V3X_SCHED_TAG = "SchedScheme";
	public static final String V3X_SCHED_ID_TAG = "SchemeID";
	public static final String V3X_SEC_TAG = "SchemeSecs"; 
	public static final String V3X_RESOLUTION_TAG = "Resolution";
	public static final String V3X_RESOLUTION_SEC_TAG = "sec";
	
	public static final String V3X_THRESHOLD_ROOT = "Thresholds";
	public static final String V3X_THRESHOLD_TAG = "Threshold";
	public static final String V3X_THRESHOLD_ID_TAG = "ThresholdID";
	public static final String V3X_FUNC_TAG = "ThresholdFunc";
	public static final String V3X_VAL1_TAG = "Val1";
	public static final String V3X_VAL2_TAG = "Val2";
	public static final String V3X_VAL3_TAG = "Val3";
	public static final String V3X_THRESHOLD_NAME_TAG = "ThresholdName";
	public static final String V3X_SEVERITY_TAG = "Severity";
	public static final String V3X_IN_TOTAL_STAT_TAG = "InTotalStatus";
	public static final String V3X_WEIGHT_TAG = "Weight";
	
	public static final String V3X_MEAS_ROOT = "Measurements"; 
	public static final String V3X_MEASUREMENT_TAG = "Measurement";
	public static final String V3X_MEAS_ID_TAG = "MeasurementID";
	public static final String V3X_MEAS_MONID_TAG = "MonitorID";
	public static final String V3X_MEAS_NAME_TAG = "Name";
	public static final String V3X_MEAS_DESC_TAG = "Comment";
	public static final String V3X_MEAS_INST_TAG = "InstanceName";
	public static final String V3X_MEAS_COUNTER_TAG = "CounterName";
	public static final String V3X_MEAS_INTERVAL_TAG = "IntervalSecs";
	public static final String V3X_MEAS_RES_TAG = "Resolution";
	public static final String V3X_MEAS_CATEGORY_TAG = "CategoryName";
	public static final String V3X_MEAS_THRESH_TAG = "ThresholdID";
	public static final String V3X_MEAS_ACTIVE_TAG = "Active";
	public static final String V3X_MEAS_MSID_TAG = "MSID";
	public static final String V3X_MEAS_CONN_DATA_TAG = "ConnectionData";
	
	/**
	 * This has the same value as V3X_MEAS_ROOT.
	 */
	public static final String V3X_AGENT_ROOT_TAG = "Measurements";
	public static final String V3X_PERIOD_TAG = "Period";
	public static final String V3X_CONSUMER_TAG = "MID";

	public static final String V3X_AGENT_ROOT = "Agents";
	public static final String V3X_AGENT_TAG = "Agent";
	public static final String V3X_AGENT_ID_TAG = "AgentID";
	public static final String V3X_AGENT_NAME_TAG = "AgentName";

	public static final String V3X_ADD = "Add";
	public static final String V3X_UPDATE = "Update";
	public static final String V3X_REMOVE = "Remove";


	/**
	 * Private constructor: only the constants are used.
	 */
	private XMLTags()
	{
	}

}
