/*
 * Shared string keys that name RUM tables, query names, condition fields and result columns. The
 * data sources use them to read query conditions and to check selected fields. Several keys share
 * a value, such as the two engine ID keys.
 */
package com.melsaro.rum.externalsource;

public class RUMGdeConstants {

	/**
	 * Table names, as opposed to the field and column keys further down.
	 */
	public static final String CLICK_STREAM_TABLE = "rum_cs_page_t";
	public static final String RUM_SESSION_ID_TABLE = "rum_session_id_t";
	public static final String RUM_SESSION_TABLE = "rum_session_t";
	public static final String RUM_EVENT_TABLE = "rum_event_t";
	public static final String RUM_SNAPSHOT_TABLE = "rum_soe_t";
	/**
	 * Names of the eumRum session log queries, one for each kind of detail.
	 */
	public static final String EUM_RUM_SESSION_LOG= "eumRumSessionLog";
	public static final String EUM_RUM_SESSION_DETAILES = "eumRumSLogDetailsSession";
	public static final String EUM_RUM_SESSION_REFERRER = "eumRumSLogDetailsReferrer";
	public static final String EUM_RUM_EVENTS_LOG = "eumRumSLogDetailsEvents" ;
	public static final String EUM_RUM_PAGES_LOG = "eumRumSLogDetailsPages" ;
	public static final String EUM_RUM_SNAP_SHOT_LOG = "eumRumSLogSnapShotQuery";

	/**
	 * Has the same value as ENGINE_ID below, so either one matches the same field.
	 */
	public static final String RUM_ENGINE_ID				= "engine_id";
	/**
	 * The only field the referrer source accepts, compared with case counted.
	 */
	public static final String SESSION_REFERRER				= "session_referrer";
	/**
	 * The condition key from which both sources read the session GUID.
	 */
	public static final String BB_GUID						= "bb_guid";
	/**
	 * Read by the snapshot source as a decimal number of seconds.
	 */
	public static final String START_TIME 					= "start_time";

	public static final String APP_NAME						= "application_name";
	public static final String APP_ID						= "application_id";
	public static final String EU_HOST						= "eu_host_name";
	public static final String EU_NAME						= "eu_user_name";
	public static final String EU_IP						= "eu_ip";
	public static final String EU_START_IP					= "eu_start_ip";
	public static final String EU_END_IP					= "eu_end_ip";
	public static final String EU_SUBNET_NAME				= "eu_subnet_name";
	public static final String EU_LOC						= "eu_loc";
	public static final String EU_DOMAIN_NAME 				= "eu_domain_name";
	
	/**
	 * The constant's name and its value differ; code compares by the value "eu_id".
	 */
	public static final String RULE_ID 				= "eu_id";

	public static final String APP_ERR_CNT				= "tot_event_app_error";
	public static final String HTTP_ERR_CNT				= "tot_event_http_error";
	public static final String INFO_EVT_CNT				= "tot_event_info";
	public static final String PERF_EVT_CNT				= "tot_event_performance";
	public static final String PAGES_CNT					= "tot_pages";
	public static final String IND						= "indicator";
	public static final String CUSTOMER_NAME			= "customer_name";
	public static final String BROWSER					= "browser";
	public static final String OS						= "os";
	public static final String SESSION_SIZE				= "session_size";
	public static final String PROBE_IP					= "probe_ip";
	
	public static final String EVENT_CATEGORY         = "event_category";
	public static final String EVENT_TYPE             = "event_type";
	public static final String EVENT_NAME             = "event_name";
	public static final String EVENT_ID               = "event_id";
	public static final String DURATION               = "duration";             //page duration / rum
	public static final String TIME_STAMP             = "time_stamp";
	
	public static final String PAGE_SIZE              = "page_size";
	public static final String CLIENT_TIME            = "client_time";
	public static final String NETWORK_TIME           = "network_time";
	public static final String SEVRER_TIME            = "server_time";
	public static final String PAGE_TIME              = "page_time";            //page duration / rum

	public static final String STOPPED                = "stopped";
	/**
	 * The snapshot source parses this key as an int.
	 */
	public static final String SESSION_COMP_SEQ       = "session_comp_seq";
	public static final String PAGE_URL               = "page_url";
	public static final String PAGE_ID                = "page_id";
	public static final String ENGINE_ID              = "engine_id";

	/**
	 * A repository key whose value is not in the same snake_case style as the field keys.
	 */
	public static final String REPOSITORY_ENGINE_IDS_STR				= "rumEngineIds";
	
	public static final String EVENT_DESC            = "event_desc";
	public static final String EVENT_DATA            = "event_data";
	/**
	 * The constant's name and its value differ; comparisons use the value.
	 */
	public static final String HAS_SANPSHOT		= "s_son_page";
	/**
	 * The only field the snapshot source accepts, compared ignoring case.
	 */
	public static final String SOE					= "soe";


}
