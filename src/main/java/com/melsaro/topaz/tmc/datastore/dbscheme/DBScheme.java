/*
 * Names the tables and columns of two schemas, Mng and Prof, in two forms: String constants in Mng
 * and Prof, and Table and Field objects in MngObj and ProfObj. Each table is a member of its
 * section plus a nested _cols class that holds its columns, so a caller writes
 * DBScheme.Mng.HOSTS_cols.H_ID or DBScheme.MngObj.HOSTS_cols.H_ID. javac copies the String
 * constants into the classes that read them. The Table and Field objects are built during class
 * initialization and read at run time. The classes hold names only and declare no methods.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.*;
/**
* This class holds constant values of all the tables and fields in the Topaz database schemes
* Use it to get the correct names for tables or fields when building queries. Note that this file is
* generated automatically using the com.melsaro.topaz.tmc.datastore.dbscheme.SchemeClassesGenerator utility.
* the result is saved into the file com.melsaro.topaz.tmc.datastore.DBScheme.
* @author COMPUTER GENERATED
* @version TMC 1.0
*/

public final class DBScheme {
	/**
	 * Holds the String form of the Mng schema. Each table name is a static final String, and its
	 * columns sit in the _cols class that follows it; the values repeat the constant names. These
	 * are compile-time constants, so a changed value reaches another class only after that class
	 * is recompiled. A column String carries no table, and some names occur in more than one table
	 * (CUSTOMER_PROP and CUSTOMER_PACKAGE_PROP, RUM_CONTAINERS and RUM_CONFIG_TRACK). A join over
	 * such tables must qualify those names with the table String.
	 */
	public static final class Mng {
		/**
		 * Its two columns share the AS_ prefix; MngObj.ALARM_SEVERITY wraps the same name in a
		 * Table object.
		 */
		public static final String ALARM_SEVERITY = "ALARM_SEVERITY";
		/**
		 * This is an inner class, not a static nested one. Before Java 16 an inner class may
		 * declare static members only if they are constant variables, so these _cols classes can
		 * hold static final Strings but no static Field objects. That is why MngObj uses static
		 * nested classes. Callers reach the constants through the class name and need no instance.
		 */
		public final class ALARM_SEVERITY_cols {
			public static final String AS_ALARM_SEVERITY_ID = "AS_ALARM_SEVERITY_ID";
			public static final String AS_ALARM_SEVERITY_NAME = "AS_ALARM_SEVERITY_NAME";
		}

		/**
		 * The five ADP_ columns form two matching pairs, PRIMARY and SUBORDINATE, each with an
		 * ALARM_DEF_ID and a SESSION_ID, plus ADP_DEPENDENCY_TIME_LIMIT.
		 */
		public static final String ALERT_DEPENDENCIES = "ALERT_DEPENDENCIES";
		public final class ALERT_DEPENDENCIES_cols {
			public static final String ADP_DEPENDENCY_TIME_LIMIT = "ADP_DEPENDENCY_TIME_LIMIT";
			public static final String ADP_PRIMARY_ALARM_DEF_ID = "ADP_PRIMARY_ALARM_DEF_ID";
			public static final String ADP_PRIMARY_SESSION_ID = "ADP_PRIMARY_SESSION_ID";
			public static final String ADP_SUBORDINATE_ALARM_DEF_ID = "ADP_SUBORDINATE_ALARM_DEF_ID";
			public static final String ADP_SUBORDINATE_SESSION_ID = "ADP_SUBORDINATE_SESSION_ID";
		}

		/**
		 * Six GWS_ columns. GWS_GROUP_WORKSPACE_ID and GWS_PARENT_GRP_WRKSPC_ID abbreviate
		 * differently, so copy the constants rather than retyping the names.
		 */
		public static final String ALRZ_GROUP_WORKSPACES = "ALRZ_GROUP_WORKSPACES";
		public final class ALRZ_GROUP_WORKSPACES_cols {
			public static final String GWS_CUSTOMER_ID = "GWS_CUSTOMER_ID";
			public static final String GWS_DESCRIPTION = "GWS_DESCRIPTION";
			public static final String GWS_GROUP_WORKSPACE_ID = "GWS_GROUP_WORKSPACE_ID";
			public static final String GWS_PARENT_GRP_WRKSPC_ID = "GWS_PARENT_GRP_WRKSPC_ID";
			public static final String GWS_WORKSPACE_NAME = "GWS_WORKSPACE_NAME";
			public static final String GWS_WORKSPACE_TYPE = "GWS_WORKSPACE_TYPE";
		}

		/**
		 * Two columns, API_ID and API_NAME; API_ is also how the table name begins.
		 */
		public static final String API_TYPES = "API_TYPES";
		public final class API_TYPES_cols {
			public static final String API_ID = "API_ID";
			public static final String API_NAME = "API_NAME";
		}

		/**
		 * Five BRE_ columns, among them BRE_VER_NUM and BRE_XML_DATA.
		 */
		public static final String BC_REPOSITORIES = "BC_REPOSITORIES";
		public final class BC_REPOSITORIES_cols {
			public static final String BRE_CUSTOMER_ID = "BRE_CUSTOMER_ID";
			public static final String BRE_ID = "BRE_ID";
			public static final String BRE_REPOSITORY_TYPE = "BRE_REPOSITORY_TYPE";
			public static final String BRE_VER_NUM = "BRE_VER_NUM";
			public static final String BRE_XML_DATA = "BRE_XML_DATA";
		}

		/**
		 * Eleven CR_ columns. CR_CUSTOMER_ID and CR_CUSTOM_REPORT_ID differ by a few letters, and
		 * there are two version columns, CR_REPORT_VERSION and CR_TOPAZ_VERSION.
		 */
		public static final String CUSTOM_REPORTS = "CUSTOM_REPORTS";
		public final class CUSTOM_REPORTS_cols {
			public static final String CR_CUSTOM_REPORT_DESC = "CR_CUSTOM_REPORT_DESC";
			public static final String CR_CUSTOM_REPORT_ID = "CR_CUSTOM_REPORT_ID";
			public static final String CR_CUSTOM_REPORT_NAME = "CR_CUSTOM_REPORT_NAME";
			public static final String CR_CUSTOMER_ID = "CR_CUSTOMER_ID";
			public static final String CR_IS_PUBLIC = "CR_IS_PUBLIC";
			public static final String CR_REPORT_OWNER_ID = "CR_REPORT_OWNER_ID";
			public static final String CR_REPORT_SETTINGS_JSP = "CR_REPORT_SETTINGS_JSP";
			public static final String CR_REPORT_SETTINGS_XML = "CR_REPORT_SETTINGS_XML";
			public static final String CR_REPORT_TYPE = "CR_REPORT_TYPE";
			public static final String CR_REPORT_VERSION = "CR_REPORT_VERSION";
			public static final String CR_TOPAZ_VERSION = "CR_TOPAZ_VERSION";
		}

		/**
		 * Four CRP_ columns that follow the property pattern also used by CUSTOMER_PROP,
		 * CUSTOMER_PACKAGE_PROP, GLB_TIME_PERIOD_CLIENT_PROP, HOSTS_HOST_TYPES_PROP and USER_PROP:
		 * a name, a value and a datatype id. This table spells the datatype column
		 * PROP_DATATYPE_ID, while CUSTOMER_PROP writes DATATYPE_ID, so generic property code must
		 * allow for both spellings.
		 */
		public static final String CUSTOM_REPORTS_PROP = "CUSTOM_REPORTS_PROP";
		public final class CUSTOM_REPORTS_PROP_cols {
			public static final String CRP_CUSTOM_REPORT_ID = "CRP_CUSTOM_REPORT_ID";
			public static final String CRP_PROP_DATATYPE_ID = "CRP_PROP_DATATYPE_ID";
			public static final String CRP_PROP_NAME = "CRP_PROP_NAME";
			public static final String CRP_PROP_VALUE = "CRP_PROP_VALUE";
		}

		/**
		 * Shares CPP_DATATYPE_ID, CPP_PROP_NAME and CPP_PROP_VALUE with CUSTOMER_PROP_cols. The
		 * strings are identical, so the constant alone does not say which table is meant, and a
		 * join of the two must qualify all three.
		 */
		public static final String CUSTOMER_PACKAGE_PROP = "CUSTOMER_PACKAGE_PROP";
		public final class CUSTOMER_PACKAGE_PROP_cols {
			public static final String CPP_CUSTOMER_PACKAGE_ID = "CPP_CUSTOMER_PACKAGE_ID";
			public static final String CPP_DATATYPE_ID = "CPP_DATATYPE_ID";
			public static final String CPP_PROP_NAME = "CPP_PROP_NAME";
			public static final String CPP_PROP_VALUE = "CPP_PROP_VALUE";
		}

		/**
		 * Three CP_ columns. The longer CPP_ prefix belongs to CUSTOMER_PACKAGE_PROP and
		 * CUSTOMER_PROP, not to this table.
		 */
		public static final String CUSTOMER_PACKAGES = "CUSTOMER_PACKAGES";
		public final class CUSTOMER_PACKAGES_cols {
			public static final String CP_CUSTOMER_ID = "CP_CUSTOMER_ID";
			public static final String CP_PACKAGE_ID = "CP_PACKAGE_ID";
			public static final String CP_PACKAGE_NAME = "CP_PACKAGE_NAME";
		}

		/**
		 * CPP_CUSTOMER_ID is the only column here that CUSTOMER_PACKAGE_PROP_cols lacks; the other
		 * three names are shared string for string.
		 */
		public static final String CUSTOMER_PROP = "CUSTOMER_PROP";
		public final class CUSTOMER_PROP_cols {
			public static final String CPP_CUSTOMER_ID = "CPP_CUSTOMER_ID";
			public static final String CPP_DATATYPE_ID = "CPP_DATATYPE_ID";
			public static final String CPP_PROP_NAME = "CPP_PROP_NAME";
			public static final String CPP_PROP_VALUE = "CPP_PROP_VALUE";
		}

		/**
		 * Two CT_ columns, an id and a description; the prefix is CT_, not one made from the
		 * table's initials.
		 */
		public static final String CUSTOMER_STATUS = "CUSTOMER_STATUS";
		public final class CUSTOMER_STATUS_cols {
			public static final String CT_STATUS_DESC = "CT_STATUS_DESC";
			public static final String CT_STATUS_ID = "CT_STATUS_ID";
		}

		/**
		 * Seven C_ columns that spell the word two ways: C_CUST_ID and C_CUST_NAME against
		 * C_CUSTOMER_VERSION.
		 */
		public static final String CUSTOMERS = "CUSTOMERS";
		public final class CUSTOMERS_cols {
			public static final String C_CUST_ID = "C_CUST_ID";
			public static final String C_CUST_NAME = "C_CUST_NAME";
			public static final String C_CUSTOMER_VERSION = "C_CUSTOMER_VERSION";
			public static final String C_DEFAULT_DB_ID = "C_DEFAULT_DB_ID";
			public static final String C_PAYMENT_POLICY_ID = "C_PAYMENT_POLICY_ID";
			public static final String C_REMARK = "C_REMARK";
			public static final String C_STATUS_ID = "C_STATUS_ID";
		}

		/**
		 * Two CU_ columns, a customer id and a user id.
		 */
		public static final String CUSTOMERS_USERS = "CUSTOMERS_USERS";
		public final class CUSTOMERS_USERS_cols {
			public static final String CU_CUSTOMER_ID = "CU_CUSTOMER_ID";
			public static final String CU_USER_ID = "CU_USER_ID";
		}

		/**
		 * Five ECL_ columns. The containing side has both an entity id and an entity type id,
		 * while the contained side has only a type id.
		 */
		public static final String ENTITY_CONTAIN_LIMIT = "ENTITY_CONTAIN_LIMIT";
		public final class ENTITY_CONTAIN_LIMIT_cols {
			public static final String ECL_AMOUNT_LIMIT = "ECL_AMOUNT_LIMIT";
			public static final String ECL_CONTAINED_ENTITY_TYPE_ID = "ECL_CONTAINED_ENTITY_TYPE_ID";
			public static final String ECL_CONTAINING_ENTITY_ID = "ECL_CONTAINING_ENTITY_ID";
			public static final String ECL_CONTAINING_ENTITY_TYPE_ID = "ECL_CONTAINING_ENTITY_TYPE_ID";
			public static final String ECL_EXPIRATION_DATE = "ECL_EXPIRATION_DATE";
		}

		/**
		 * Five TPCP_ columns: the property name, value and PROP_DATATYPE_ID trio, plus TPCP_ID and
		 * TPCP_TIME_PERIOD_CLIENT_ID.
		 */
		public static final String GLB_TIME_PERIOD_CLIENT_PROP = "GLB_TIME_PERIOD_CLIENT_PROP";
		public final class GLB_TIME_PERIOD_CLIENT_PROP_cols {
			public static final String TPCP_ID = "TPCP_ID";
			public static final String TPCP_PROP_DATATYPE_ID = "TPCP_PROP_DATATYPE_ID";
			public static final String TPCP_PROP_NAME = "TPCP_PROP_NAME";
			public static final String TPCP_PROP_VALUE = "TPCP_PROP_VALUE";
			public static final String TPCP_TIME_PERIOD_CLIENT_ID = "TPCP_TIME_PERIOD_CLIENT_ID";
		}

		/**
		 * Six TPC_ columns, including two client entity id and type id pairs; the second pair
		 * carries an _2 suffix.
		 */
		public static final String GLB_TIME_PERIOD_CLIENTS = "GLB_TIME_PERIOD_CLIENTS";
		public final class GLB_TIME_PERIOD_CLIENTS_cols {
			public static final String TPC_CLIENT_ENTITY_ID = "TPC_CLIENT_ENTITY_ID";
			public static final String TPC_CLIENT_ENTITY_ID_2 = "TPC_CLIENT_ENTITY_ID_2";
			public static final String TPC_CLIENT_ENTITY_TYPE_ID = "TPC_CLIENT_ENTITY_TYPE_ID";
			public static final String TPC_CLIENT_ENTITY_TYPE_ID_2 = "TPC_CLIENT_ENTITY_TYPE_ID_2";
			public static final String TPC_ID = "TPC_ID";
			public static final String TPC_TIME_PERIOD_ID = "TPC_TIME_PERIOD_ID";
		}

		/**
		 * Six TPE_ columns, including a scope pair of TPE_SCOPE_ENTITY_ID and
		 * TPE_SCOPE_ENTITY_TYPE_ID.
		 */
		public static final String GLB_TIME_PERIODS = "GLB_TIME_PERIODS";
		public final class GLB_TIME_PERIODS_cols {
			public static final String TPE_CMDB_ID = "TPE_CMDB_ID";
			public static final String TPE_DESC = "TPE_DESC";
			public static final String TPE_ID = "TPE_ID";
			public static final String TPE_NAME = "TPE_NAME";
			public static final String TPE_SCOPE_ENTITY_ID = "TPE_SCOPE_ENTITY_ID";
			public static final String TPE_SCOPE_ENTITY_TYPE_ID = "TPE_SCOPE_ENTITY_TYPE_ID";
		}

		/**
		 * Uses HOT_, which differs from HOSTS (H_) and HOSTS_HOST_TYPES (HHT_), so a printed
		 * column name still shows its table.
		 */
		public static final String HOST_TYPES = "HOST_TYPES";
		public final class HOST_TYPES_cols {
			public static final String HOT_ID = "HOT_ID";
			public static final String HOT_NAME = "HOT_NAME";
		}

		/**
		 * Sixteen H_ columns. Some names join words without an underscore (H_HOSTTYPE_ID,
		 * H_LASTPINGTIME, H_PROTOCOLID) while others keep one (H_PORT_NO, H_TIME_DIFF), so names
		 * should be copied, not rebuilt.
		 */
		public static final String HOSTS = "HOSTS";
		public final class HOSTS_cols {
			public static final String H_HOSTTYPE_ID = "H_HOSTTYPE_ID";
			public static final String H_ID = "H_ID";
			public static final String H_INTERVAL = "H_INTERVAL";
			public static final String H_IP = "H_IP";
			public static final String H_LASTERROR = "H_LASTERROR";
			public static final String H_LASTERRORTIME = "H_LASTERRORTIME";
			public static final String H_LASTPINGTIME = "H_LASTPINGTIME";
			public static final String H_LASTSTATUS = "H_LASTSTATUS";
			public static final String H_LOCID = "H_LOCID";
			public static final String H_NAME = "H_NAME";
			public static final String H_PHYSICAL_LOCATION = "H_PHYSICAL_LOCATION";
			public static final String H_PORT_NO = "H_PORT_NO";
			public static final String H_PROTOCOLID = "H_PROTOCOLID";
			public static final String H_REMARK = "H_REMARK";
			public static final String H_TIME_DIFF = "H_TIME_DIFF";
			public static final String H_VERSION = "H_VERSION";
		}

		/**
		 * Three HHT_ columns; the related property table uses the longer HHTP_ prefix.
		 */
		public static final String HOSTS_HOST_TYPES = "HOSTS_HOST_TYPES";
		public final class HOSTS_HOST_TYPES_cols {
			public static final String HHT_HOST_ID = "HHT_HOST_ID";
			public static final String HHT_HOST_TYPE_ID = "HHT_HOST_TYPE_ID";
			public static final String HHT_ID = "HHT_ID";
		}

		/**
		 * Spells the datatype column HHTP_DATATYPE_ID, without the PROP_ that CUSTOM_REPORTS_PROP
		 * and GLB_TIME_PERIOD_CLIENT_PROP put there.
		 */
		public static final String HOSTS_HOST_TYPES_PROP = "HOSTS_HOST_TYPES_PROP";
		public final class HOSTS_HOST_TYPES_PROP_cols {
			public static final String HHTP_DATATYPE_ID = "HHTP_DATATYPE_ID";
			public static final String HHTP_HOST2HOSTTYPES_ID = "HHTP_HOST2HOSTTYPES_ID";
			public static final String HHTP_PROP_NAME = "HHTP_PROP_NAME";
			public static final String HHTP_PROP_VALUE = "HHTP_PROP_VALUE";
		}

		/**
		 * Two HPP_ columns, a host id and a payment policy id.
		 */
		public static final String HOSTS_PAYMENT_POLICIES = "HOSTS_PAYMENT_POLICIES";
		public final class HOSTS_PAYMENT_POLICIES_cols {
			public static final String HPP_HOST_ID = "HPP_HOST_ID";
			public static final String HPP_PAYMENT_POLICY_ID = "HPP_PAYMENT_POLICY_ID";
		}

		/**
		 * Lists only HT_HOST_ID, so a query here can name no other column of this table through a
		 * constant.
		 */
		public static final String HOSTS_TERITORIES = "HOSTS_TERITORIES";
		public final class HOSTS_TERITORIES_cols {
			public static final String HT_HOST_ID = "HT_HOST_ID";
		}

		/**
		 * Four HS_ columns. HS_HOSTID and HS_SESSIONID have no inner underscore, unlike
		 * HHT_HOST_ID and HPP_HOST_ID.
		 */
		public static final String HOSTSESSIONS = "HOSTSESSIONS";
		public final class HOSTSESSIONS_cols {
			public static final String HS_ACTION = "HS_ACTION";
			public static final String HS_HOSTID = "HS_HOSTID";
			public static final String HS_LOCID = "HS_LOCID";
			public static final String HS_SESSIONID = "HS_SESSIONID";
		}

		/**
		 * Three LSD_ columns, including the flag-like LSD_IS_IN_DEFAULT_PACK.
		 */
		public static final String LOCATION_SET_DETAILS = "LOCATION_SET_DETAILS";
		public final class LOCATION_SET_DETAILS_cols {
			public static final String LSD_IS_IN_DEFAULT_PACK = "LSD_IS_IN_DEFAULT_PACK";
			public static final String LSD_LOCATION_ID = "LSD_LOCATION_ID";
			public static final String LSD_LOCATION_SET_ID = "LSD_LOCATION_SET_ID";
		}

		/**
		 * Two LS_ columns, an id and a name.
		 */
		public static final String LOCATION_SETS = "LOCATION_SETS";
		public final class LOCATION_SETS_cols {
			public static final String LS_ID = "LS_ID";
			public static final String LS_NAME = "LS_NAME";
		}

		/**
		 * Mng names its columns L_LOCID and L_LOCNAME, while Prof.LOCATIONS uses LOCATION_ID and
		 * LOCATION_NAME. Code that reads both schemas cannot share one column name for them.
		 */
		public static final String LOCATIONS = "LOCATIONS";
		public final class LOCATIONS_cols {
			public static final String L_LOCID = "L_LOCID";
			public static final String L_LOCNAME = "L_LOCNAME";
		}

		/**
		 * Five ERM_ columns, with a pair of string bounds, ERM_FROM_STRVAL and ERM_TO_STRVAL.
		 */
		public static final String NMMT_ENTITY_RANK_MAPPER = "NMMT_ENTITY_RANK_MAPPER";
		public final class NMMT_ENTITY_RANK_MAPPER_cols {
			public static final String ERM_FROM_DATATYPE_ID = "ERM_FROM_DATATYPE_ID";
			public static final String ERM_FROM_STRVAL = "ERM_FROM_STRVAL";
			public static final String ERM_NMMT_ENTITY_ID = "ERM_NMMT_ENTITY_ID";
			public static final String ERM_NMMT_ID = "ERM_NMMT_ID";
			public static final String ERM_TO_STRVAL = "ERM_TO_STRVAL";
		}

		/**
		 * Three columns use NET_, but NMMT_EVENT_TYPE_NAME does not, so a prefix search over this
		 * table finds only three of its four columns.
		 */
		public static final String NMMT_EVENT_TYPES = "NMMT_EVENT_TYPES";
		public final class NMMT_EVENT_TYPES_cols {
			public static final String NET_EVENT_TYPE_ID = "NET_EVENT_TYPE_ID";
			public static final String NET_NMMT_EVENT_TYPE_DESC = "NET_NMMT_EVENT_TYPE_DESC";
			public static final String NET_NMMT_ID = "NET_NMMT_ID";
			public static final String NMMT_EVENT_TYPE_NAME = "NMMT_EVENT_TYPE_NAME";
		}

		/**
		 * One column is listed, NPF_PROBE_ID.
		 */
		public static final String NMMT_PROBE_FILTERS = "NMMT_PROBE_FILTERS";
		public final class NMMT_PROBE_FILTERS_cols {
			public static final String NPF_PROBE_ID = "NPF_PROBE_ID";
		}

		/**
		 * Four SO_ columns. SO_TARGET_TYPE_ID has an inner underscore and SO_TARGETSUBTYPE_ID does
		 * not.
		 */
		public static final String NMMT_SNMP_OIDS = "NMMT_SNMP_OIDS";
		public final class NMMT_SNMP_OIDS_cols {
			public static final String SO_EVENT_TEXT = "SO_EVENT_TEXT";
			public static final String SO_SNMP_OIDS_ID = "SO_SNMP_OIDS_ID";
			public static final String SO_TARGET_TYPE_ID = "SO_TARGET_TYPE_ID";
			public static final String SO_TARGETSUBTYPE_ID = "SO_TARGETSUBTYPE_ID";
		}

		/**
		 * Three NM_ columns, all beginning NM_NMMT_.
		 */
		public static final String NMMTS = "NMMTS";
		public final class NMMTS_cols {
			public static final String NM_NMMT_DESC = "NM_NMMT_DESC";
			public static final String NM_NMMT_ID = "NM_NMMT_ID";
			public static final String NM_NMMT_NAME = "NM_NMMT_NAME";
		}

		/**
		 * Lists only two columns here; AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols lists these
		 * two and five more as Field objects.
		 */
		public static final String NOTIFICATION_FORMATS = "NOTIFICATION_FORMATS";
		public final class NOTIFICATION_FORMATS_cols {
			public static final String NF_FORMAT_VERSION_COUNTER = "NF_FORMAT_VERSION_COUNTER";
			public static final String NF_NOTIF_FORMAT_ID = "NF_NOTIF_FORMAT_ID";
		}

		/**
		 * Three NP_ columns: a notification id plus a name and value, with no datatype column,
		 * unlike CUSTOMER_PROP.
		 */
		public static final String NOTIFICATION_PROP = "NOTIFICATION_PROP";
		public final class NOTIFICATION_PROP_cols {
			public static final String NP_NOTIFICATION_ID = "NP_NOTIFICATION_ID";
			public static final String NP_PROP_NAME = "NP_PROP_NAME";
			public static final String NP_PROP_VALUE = "NP_PROP_VALUE";
		}

		/**
		 * The property columns are NPP_NPROVIDER_PROP_NAME and NPP_NPROVIDER_PROP_VALUE, not the
		 * plain PROP_NAME and PROP_VALUE form of the other property tables.
		 */
		public static final String NOTIFICATION_PROVIDER_PROP = "NOTIFICATION_PROVIDER_PROP";
		public final class NOTIFICATION_PROVIDER_PROP_cols {
			public static final String NPP_NOTIFICATION_PROVIDER_ID = "NPP_NOTIFICATION_PROVIDER_ID";
			public static final String NPP_NPROVIDER_PROP_NAME = "NPP_NPROVIDER_PROP_NAME";
			public static final String NPP_NPROVIDER_PROP_VALUE = "NPP_NPROVIDER_PROP_VALUE";
		}

		/**
		 * TYPE_ID and TYPE_NAME carry no table prefix at all.
		 */
		public static final String NOTIFICATION_TYPES = "NOTIFICATION_TYPES";
		public final class NOTIFICATION_TYPES_cols {
			public static final String TYPE_ID = "TYPE_ID";
			public static final String TYPE_NAME = "TYPE_NAME";
		}

		/**
		 * Eleven NOT_ columns, among them a pair of scheduling bounds and three target columns
		 * (data, username, password).
		 */
		public static final String NOTIFICATIONS = "NOTIFICATIONS";
		public final class NOTIFICATIONS_cols {
			public static final String NOT_NOTIF_FORMAT_ID = "NOT_NOTIF_FORMAT_ID";
			public static final String NOT_NOTIFICATION_ID = "NOT_NOTIFICATION_ID";
			public static final String NOT_NOTIFICATION_PROVIDER_ID = "NOT_NOTIFICATION_PROVIDER_ID";
			public static final String NOT_NOTIFICATION_TYPE_ID = "NOT_NOTIFICATION_TYPE_ID";
			public static final String NOT_RECIPIENT_ID = "NOT_RECIPIENT_ID";
			public static final String NOT_RECIPIENT_SESSION_ID = "NOT_RECIPIENT_SESSION_ID";
			public static final String NOT_SCHEDULING_END = "NOT_SCHEDULING_END";
			public static final String NOT_SCHEDULING_START = "NOT_SCHEDULING_START";
			public static final String NOT_TARGET_DATA = "NOT_TARGET_DATA";
			public static final String NOT_TARGET_PASSWORD = "NOT_TARGET_PASSWORD";
			public static final String NOT_TARGET_USERNAME = "NOT_TARGET_USERNAME";
		}

		/**
		 * Two NN_ columns pair a provider id with a type id.
		 */
		public static final String NOTIFPROVIDER_NOTIFTYPE = "NOTIFPROVIDER_NOTIFTYPE";
		public final class NOTIFPROVIDER_NOTIFTYPE_cols {
			public static final String NN_NOTIF_PROVIDER_ID = "NN_NOTIF_PROVIDER_ID";
			public static final String NN_NOTIF_TYPE_ID = "NN_NOTIF_TYPE_ID";
		}

		/**
		 * Uses PP_, which PAYMENT_POLICIES uses too, so the prefix alone does not tell the two
		 * tables apart.
		 */
		public static final String PACKAGES_PROFILES = "PACKAGES_PROFILES";
		public final class PACKAGES_PROFILES_cols {
			public static final String PP_PACKAGE_ID = "PP_PACKAGE_ID";
			public static final String PP_PROFILE_ID = "PP_PROFILE_ID";
		}

		/**
		 * Two PP_PAY_POLICY_ columns, an id and a name.
		 */
		public static final String PAYMENT_POLICIES = "PAYMENT_POLICIES";
		public final class PAYMENT_POLICIES_cols {
			public static final String PP_PAY_POLICY_ID = "PP_PAY_POLICY_ID";
			public static final String PP_PAY_POLICY_NAME = "PP_PAY_POLICY_NAME";
		}

		/**
		 * Two P_ columns, an entity type id and a user-or-group id.
		 */
		public static final String PERMISSION = "PERMISSION";
		public final class PERMISSION_cols {
			public static final String P_ENTITY_TYPE_ID = "P_ENTITY_TYPE_ID";
			public static final String P_USER_OR_GROUP_ID = "P_USER_OR_GROUP_ID";
		}

		/**
		 * Ten columns with no shared prefix: PROFILE_ID and nine names ending in COUNTER.
		 * PROFILE_ID recurs in TRACE_ROUTE_DEFINITION_cols.
		 */
		public static final String PROFILE_COUNTERS = "PROFILE_COUNTERS";
		public final class PROFILE_COUNTERS_cols {
			public static final String ALERT_DEF_COUNTER = "ALERT_DEF_COUNTER";
			public static final String DAILY_MAIL_DEF_COUNTER = "DAILY_MAIL_DEF_COUNTER";
			public static final String GLB_TIME_PERIODS_DEF_COUNTER = "GLB_TIME_PERIODS_DEF_COUNTER";
			public static final String MONITOR_DEF_COUNTER = "MONITOR_DEF_COUNTER";
			public static final String NMMT_DEF_COUNTER = "NMMT_DEF_COUNTER";
			public static final String PROFILE_CONTENT_COUNTER = "PROFILE_CONTENT_COUNTER";
			public static final String PROFILE_DEF_COUNTER = "PROFILE_DEF_COUNTER";
			public static final String PROFILE_ID = "PROFILE_ID";
			public static final String PROFILE_STATE_COUNTER = "PROFILE_STATE_COUNTER";
			public static final String RCADB_DEF_COUNTER = "RCADB_DEF_COUNTER";
		}

		/**
		 * Four RECP_ columns plus SESSION_ID, a name also found in SESSIONS_cols and
		 * SESSION_NMMT_PROBES_cols.
		 */
		public static final String RECIPIENTS = "RECIPIENTS";
		public final class RECIPIENTS_cols {
			public static final String RECP_CUSTOMER_ID = "RECP_CUSTOMER_ID";
			public static final String RECP_ID = "RECP_ID";
			public static final String RECP_NAME = "RECP_NAME";
			public static final String RECP_TIME_DIFF = "RECP_TIME_DIFF";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Seven RASD_ columns. Unlike RUM_APPLICATIONS, there is no engine id or profile id
		 * column.
		 */
		public static final String RUM_APP_SESSION_DETECTION = "RUM_APP_SESSION_DETECTION";
		public final class RUM_APP_SESSION_DETECTION_cols {
			public static final String RASD_APPLICATION_ID = "RASD_APPLICATION_ID";
			public static final String RASD_ID = "RASD_ID";
			public static final String RASD_IS_REG_EXP = "RASD_IS_REG_EXP";
			public static final String RASD_SESSION_PATTERN = "RASD_SESSION_PATTERN";
			public static final String RASD_SESSION_SEARCH_IN = "RASD_SESSION_SEARCH_IN";
			public static final String RASD_SESSION_SEARCH_IN_TYPE = "RASD_SESSION_SEARCH_IN_TYPE";
			public static final String RASD_SESSION_STORE = "RASD_SESSION_STORE";
		}

		/**
		 * Three RAIR_ columns: an application id, an IP-or-mask value and ports.
		 */
		public static final String RUM_APPLICATION_IP_RANGES = "RUM_APPLICATION_IP_RANGES";
		public final class RUM_APPLICATION_IP_RANGES_cols {
			public static final String RAIR_APPLICATION_ID = "RAIR_APPLICATION_ID";
			public static final String RAIR_IP_OR_MASK = "RAIR_IP_OR_MASK";
			public static final String RAIR_PORTS = "RAIR_PORTS";
		}

		/**
		 * Two RALP_ columns, an application id and a URL.
		 */
		public static final String RUM_APPLICATION_LOGIN_PAGES = "RUM_APPLICATION_LOGIN_PAGES";
		public final class RUM_APPLICATION_LOGIN_PAGES_cols {
			public static final String RALP_APPLICATION_ID = "RALP_APPLICATION_ID";
			public static final String RALP_URL = "RALP_URL";
		}

		/**
		 * Two RAPB_ columns; the probe column is spelled RAPB_PROB_ID.
		 */
		public static final String RUM_APPLICATION_PROBES = "RUM_APPLICATION_PROBES";
		public final class RUM_APPLICATION_PROBES_cols {
			public static final String RAPB_APPLICATION_ID = "RAPB_APPLICATION_ID";
			public static final String RAPB_PROB_ID = "RAPB_PROB_ID";
		}

		/**
		 * Two RAUL_ columns, an application id and a URL.
		 */
		public static final String RUM_APPLICATION_URLS = "RUM_APPLICATION_URLS";
		public final class RUM_APPLICATION_URLS_cols {
			public static final String RAUL_APPLICATION_ID = "RAUL_APPLICATION_ID";
			public static final String RAUL_URL = "RAUL_URL";
		}

		/**
		 * Four RAPP_ columns, with the ENGINE_ID and PROFILE_ID pair that many RUM_ tables here
		 * carry under their own prefixes.
		 */
		public static final String RUM_APPLICATIONS = "RUM_APPLICATIONS";
		public final class RUM_APPLICATIONS_cols {
			public static final String RAPP_APPLICATION_ID = "RAPP_APPLICATION_ID";
			public static final String RAPP_ENGINE_ID = "RAPP_ENGINE_ID";
			public static final String RAPP_NAME = "RAPP_NAME";
			public static final String RAPP_PROFILE_ID = "RAPP_PROFILE_ID";
		}

		/**
		 * Uses RCNT_, the same prefix as RUM_CONTAINERS, and RCNT_ENGINE_ID and RCNT_PROFILE_ID
		 * occur in both tables. The strings cannot tell the two apart in a join.
		 */
		public static final String RUM_CONFIG_TRACK = "RUM_CONFIG_TRACK";
		public final class RUM_CONFIG_TRACK_cols {
			public static final String RCNT_COUNTER = "RCNT_COUNTER";
			public static final String RCNT_ENGINE_ID = "RCNT_ENGINE_ID";
			public static final String RCNT_ENTITY_ID = "RCNT_ENTITY_ID";
			public static final String RCNT_PROFILE_ID = "RCNT_PROFILE_ID";
			public static final String RCNT_SUB_ENTITY_ID = "RCNT_SUB_ENTITY_ID";
		}

		/**
		 * Two RCCH_ columns, a child and a parent.
		 */
		public static final String RUM_CONTAINER_CHILD = "RUM_CONTAINER_CHILD";
		public final class RUM_CONTAINER_CHILD_cols {
			public static final String RCCH_CHILD = "RCCH_CHILD";
			public static final String RCCH_PARENT = "RCCH_PARENT";
		}

		/**
		 * Eight RCNT_ columns, two of them shared by name with RUM_CONFIG_TRACK_cols.
		 */
		public static final String RUM_CONTAINERS = "RUM_CONTAINERS";
		public final class RUM_CONTAINERS_cols {
			public static final String RCNT_APPLICATION_ID = "RCNT_APPLICATION_ID";
			public static final String RCNT_CONTAINER_TYPE = "RCNT_CONTAINER_TYPE";
			public static final String RCNT_DESCRIPTION = "RCNT_DESCRIPTION";
			public static final String RCNT_ENGINE_ID = "RCNT_ENGINE_ID";
			public static final String RCNT_ID = "RCNT_ID";
			public static final String RCNT_NAME = "RCNT_NAME";
			public static final String RCNT_PARENT = "RCNT_PARENT";
			public static final String RCNT_PROFILE_ID = "RCNT_PROFILE_ID";
		}

		/**
		 * Eight RDMN_ columns, with engine id and profile id columns.
		 */
		public static final String RUM_DOMAIN = "RUM_DOMAIN";
		public final class RUM_DOMAIN_cols {
			public static final String RDMN_CONTAINER_ID = "RDMN_CONTAINER_ID";
			public static final String RDMN_DOMAIN_DESCRIPTION = "RDMN_DOMAIN_DESCRIPTION";
			public static final String RDMN_DOMAIN_ID = "RDMN_DOMAIN_ID";
			public static final String RDMN_DOMAIN_NAME = "RDMN_DOMAIN_NAME";
			public static final String RDMN_ENABLE = "RDMN_ENABLE";
			public static final String RDMN_ENGINE_ID = "RDMN_ENGINE_ID";
			public static final String RDMN_MONITORED_TYPE = "RDMN_MONITORED_TYPE";
			public static final String RDMN_PROFILE_ID = "RDMN_PROFILE_ID";
		}

		/**
		 * Ten RDSN_ columns: a START_IP and END_IP range, resolution bits and type, and location
		 * settings. There is no engine id or profile id column.
		 */
		public static final String RUM_DOMAIN_SUB_NETS = "RUM_DOMAIN_SUB_NETS";
		public final class RUM_DOMAIN_SUB_NETS_cols {
			public static final String RDSN_DOMAIN_ID = "RDSN_DOMAIN_ID";
			public static final String RDSN_END_IP = "RDSN_END_IP";
			public static final String RDSN_FORCE_HOST_RESOLUTION = "RDSN_FORCE_HOST_RESOLUTION";
			public static final String RDSN_LATENCY_THRESHOLD = "RDSN_LATENCY_THRESHOLD";
			public static final String RDSN_LOCATION = "RDSN_LOCATION";
			public static final String RDSN_NAME = "RDSN_NAME";
			public static final String RDSN_RESOLUTION_BITS = "RDSN_RESOLUTION_BITS";
			public static final String RDSN_RESOLUTION_TYPE = "RDSN_RESOLUTION_TYPE";
			public static final String RDSN_START_IP = "RDSN_START_IP";
			public static final String RDSN_USE_LOCATION = "RDSN_USE_LOCATION";
		}

		/**
		 * Twelve RENU_ columns, several paired with a _TYPE companion (END_USER_TYPE,
		 * LOCATION_TYPE, NAME_TYPE, MONITORED_TYPE).
		 */
		public static final String RUM_END_USERS = "RUM_END_USERS";
		public final class RUM_END_USERS_cols {
			public static final String RENU_ACTIVE = "RENU_ACTIVE";
			public static final String RENU_DESCRIPTION = "RENU_DESCRIPTION";
			public static final String RENU_END_USER_ID = "RENU_END_USER_ID";
			public static final String RENU_END_USER_TYPE = "RENU_END_USER_TYPE";
			public static final String RENU_ENGINE_ID = "RENU_ENGINE_ID";
			public static final String RENU_LATENCY_THRESH = "RENU_LATENCY_THRESH";
			public static final String RENU_LOCATION = "RENU_LOCATION";
			public static final String RENU_LOCATION_TYPE = "RENU_LOCATION_TYPE";
			public static final String RENU_MONITORED_TYPE = "RENU_MONITORED_TYPE";
			public static final String RENU_NAME = "RENU_NAME";
			public static final String RENU_NAME_TYPE = "RENU_NAME_TYPE";
			public static final String RENU_PROFILE_ID = "RENU_PROFILE_ID";
		}

		/**
		 * Nine REUR_ columns. They repeat the START_IP, END_IP, RESOLUTION_BITS and
		 * RESOLUTION_TYPE set of RUM_DOMAIN_SUB_NETS under another prefix.
		 */
		public static final String RUM_END_USERS_RANGES = "RUM_END_USERS_RANGES";
		public final class RUM_END_USERS_RANGES_cols {
			public static final String REUR_ACTIVE = "REUR_ACTIVE";
			public static final String REUR_END_IP = "REUR_END_IP";
			public static final String REUR_END_USER_ID = "REUR_END_USER_ID";
			public static final String REUR_END_USER_RANGE_ID = "REUR_END_USER_RANGE_ID";
			public static final String REUR_ENGINE_ID = "REUR_ENGINE_ID";
			public static final String REUR_PROFILE_ID = "REUR_PROFILE_ID";
			public static final String REUR_RESOLUTION_BITS = "REUR_RESOLUTION_BITS";
			public static final String REUR_RESOLUTION_TYPE = "REUR_RESOLUTION_TYPE";
			public static final String REUR_START_IP = "REUR_START_IP";
		}

		/**
		 * Nineteen REVE_ columns, the longest list among the RUM_ tables here. Several describe
		 * pattern matching (REVE_PATTERN, REVE_IS_REG_EXP, REVE_NOT_IN_PATTERN, REVE_MATCH_IN).
		 */
		public static final String RUM_EVENTS = "RUM_EVENTS";
		public final class RUM_EVENTS_cols {
			public static final String REVE_BIGGER_THAN_EVENT = "REVE_BIGGER_THAN_EVENT";
			public static final String REVE_ENABLED = "REVE_ENABLED";
			public static final String REVE_ENGINE_ID = "REVE_ENGINE_ID";
			public static final String REVE_ENTITY_ID = "REVE_ENTITY_ID";
			public static final String REVE_ENTITY_TYPE = "REVE_ENTITY_TYPE";
			public static final String REVE_EVENT_ID = "REVE_EVENT_ID";
			public static final String REVE_EVENT_NAME = "REVE_EVENT_NAME";
			public static final String REVE_EVENT_T_OR_S = "REVE_EVENT_T_OR_S";
			public static final String REVE_EVENT_TYPE = "REVE_EVENT_TYPE";
			public static final String REVE_IS_REG_EXP = "REVE_IS_REG_EXP";
			public static final String REVE_MATCH_IN = "REVE_MATCH_IN";
			public static final String REVE_MATCH_IN_TYPE = "REVE_MATCH_IN_TYPE";
			public static final String REVE_MAX_PAGES_IN_SESSION = "REVE_MAX_PAGES_IN_SESSION";
			public static final String REVE_NOT_IN_PATTERN = "REVE_NOT_IN_PATTERN";
			public static final String REVE_PATTERN = "REVE_PATTERN";
			public static final String REVE_PROFILE_ID = "REVE_PROFILE_ID";
			public static final String REVE_REPORT_AS_ERROR = "REVE_REPORT_AS_ERROR";
			public static final String REVE_STORE = "REVE_STORE";
			public static final String REVE_URL = "REVE_URL";
		}

		/**
		 * Four RHEC_ columns, with engine id and profile id.
		 */
		public static final String RUM_HTTP_ERROR_CATEGORIES = "RUM_HTTP_ERROR_CATEGORIES";
		public final class RUM_HTTP_ERROR_CATEGORIES_cols {
			public static final String RHEC_CATEGORY_ID = "RHEC_CATEGORY_ID";
			public static final String RHEC_ENGINE_ID = "RHEC_ENGINE_ID";
			public static final String RHEC_HTTP_ERROR_CODE = "RHEC_HTTP_ERROR_CODE";
			public static final String RHEC_PROFILE_ID = "RHEC_PROFILE_ID";
		}

		/**
		 * Eighteen RPGS_ columns. Thresholds come in pairs, a _THRESH and a _WAR_THRESH, for
		 * AVAIL, PAGE_TIME and SRV_TIME.
		 */
		public static final String RUM_PAGES = "RUM_PAGES";
		public final class RUM_PAGES_cols {
			public static final String RPGS_ACTIVE = "RPGS_ACTIVE";
			public static final String RPGS_AGGREGATION = "RPGS_AGGREGATION";
			public static final String RPGS_APPLICATION_ID = "RPGS_APPLICATION_ID";
			public static final String RPGS_AVAIL_THRESH = "RPGS_AVAIL_THRESH";
			public static final String RPGS_AVAIL_WAR_THRESH = "RPGS_AVAIL_WAR_THRESH";
			public static final String RPGS_CONTAINER_ID = "RPGS_CONTAINER_ID";
			public static final String RPGS_DESCRIPTION = "RPGS_DESCRIPTION";
			public static final String RPGS_ENGINE_ID = "RPGS_ENGINE_ID";
			public static final String RPGS_MONITORED_TYPE = "RPGS_MONITORED_TYPE";
			public static final String RPGS_NAME = "RPGS_NAME";
			public static final String RPGS_PAGE_ID = "RPGS_PAGE_ID";
			public static final String RPGS_PAGE_TIME_THRESH = "RPGS_PAGE_TIME_THRESH";
			public static final String RPGS_PAGE_TIME_WAR_THRESH = "RPGS_PAGE_TIME_WAR_THRESH";
			public static final String RPGS_PROFILE_ID = "RPGS_PROFILE_ID";
			public static final String RPGS_SRV_TIME_THRESH = "RPGS_SRV_TIME_THRESH";
			public static final String RPGS_SRV_TIME_WAR_THRESH = "RPGS_SRV_TIME_WAR_THRESH";
			public static final String RPGS_TIME_OUT = "RPGS_TIME_OUT";
			public static final String RPGS_URL = "RPGS_URL";
		}

		/**
		 * Eight RPRP_ columns. RUM_PROBE_PORTS uses RPRP_ too, and RPRP_PROBE_ID is in both.
		 */
		public static final String RUM_PROBE_PARAMS = "RUM_PROBE_PARAMS";
		public final class RUM_PROBE_PARAMS_cols {
			public static final String RPRP_ACTIVE = "RPRP_ACTIVE";
			public static final String RPRP_DESCRIPTION = "RPRP_DESCRIPTION";
			public static final String RPRP_ENGINE_ID = "RPRP_ENGINE_ID";
			public static final String RPRP_ID = "RPRP_ID";
			public static final String RPRP_PREFIX = "RPRP_PREFIX";
			public static final String RPRP_PROBE_ID = "RPRP_PROBE_ID";
			public static final String RPRP_PROFILE_ID = "RPRP_PROFILE_ID";
			public static final String RPRP_TYPE = "RPRP_TYPE";
		}

		/**
		 * RPRP_PROBE_ID here is the same string as in RUM_PROBE_PARAMS_cols, so a join of the two
		 * must qualify it.
		 */
		public static final String RUM_PROBE_PORTS = "RUM_PROBE_PORTS";
		public final class RUM_PROBE_PORTS_cols {
			public static final String RPRP_PORT = "RPRP_PORT";
			public static final String RPRP_PORT_TYPE = "RPRP_PORT_TYPE";
			public static final String RPRP_PROBE_ID = "RPRP_PROBE_ID";
		}

		/**
		 * Four RPRS_ columns: a range type and a start and end IP.
		 */
		public static final String RUM_PROBE_SERVERS = "RUM_PROBE_SERVERS";
		public final class RUM_PROBE_SERVERS_cols {
			public static final String RPRS_END_RANGE_IP = "RPRS_END_RANGE_IP";
			public static final String RPRS_PROBE_ID = "RPRS_PROBE_ID";
			public static final String RPRS_RANGE_TYPE = "RPRS_RANGE_TYPE";
			public static final String RPRS_START_RANGE_IP = "RPRS_START_RANGE_IP";
		}

		/**
		 * Eleven RPRB_ columns, including RPRB_IP, RPRB_USER and two password columns.
		 */
		public static final String RUM_PROBES = "RUM_PROBES";
		public final class RUM_PROBES_cols {
			public static final String RPRB_ACTIVE = "RPRB_ACTIVE";
			public static final String RPRB_ALL_SRVS_MONITOR = "RPRB_ALL_SRVS_MONITOR";
			public static final String RPRB_DESCRIPTION = "RPRB_DESCRIPTION";
			public static final String RPRB_ENGINE_ID = "RPRB_ENGINE_ID";
			public static final String RPRB_IP = "RPRB_IP";
			public static final String RPRB_NAME = "RPRB_NAME";
			public static final String RPRB_PASSWORD = "RPRB_PASSWORD";
			public static final String RPRB_PASSWORD_ENCRYPTED = "RPRB_PASSWORD_ENCRYPTED";
			public static final String RPRB_PROBE_ID = "RPRB_PROBE_ID";
			public static final String RPRB_PROFILE_ID = "RPRB_PROFILE_ID";
			public static final String RPRB_USER = "RPRB_USER";
		}

		/**
		 * Five RPRT_ columns. Besides engine and profile ids, it has RPRT_USER_ID.
		 */
		public static final String RUM_PROPERTIES = "RUM_PROPERTIES";
		public final class RUM_PROPERTIES_cols {
			public static final String RPRT_ENGINE_ID = "RPRT_ENGINE_ID";
			public static final String RPRT_NAME = "RPRT_NAME";
			public static final String RPRT_PROFILE_ID = "RPRT_PROFILE_ID";
			public static final String RPRT_USER_ID = "RPRT_USER_ID";
			public static final String RPRT_VALUE = "RPRT_VALUE";
		}

		/**
		 * Seven RSRS_ columns, with both RSRS_NAME and RSRS_AUTO_NAME.
		 */
		public static final String RUM_SERVERS = "RUM_SERVERS";
		public final class RUM_SERVERS_cols {
			public static final String RSRS_AUTO_NAME = "RSRS_AUTO_NAME";
			public static final String RSRS_DESCRIPTION = "RSRS_DESCRIPTION";
			public static final String RSRS_ENGINE_ID = "RSRS_ENGINE_ID";
			public static final String RSRS_NAME = "RSRS_NAME";
			public static final String RSRS_PROFILE_ID = "RSRS_PROFILE_ID";
			public static final String RSRS_SRV_ID = "RSRS_SRV_ID";
			public static final String RSRS_SRV_IP = "RSRS_SRV_IP";
		}

		/**
		 * Seven RSRT_ columns: a reset time, a reset URL and a flag choosing between them by name.
		 */
		public static final String RUM_SESSION_RESET = "RUM_SESSION_RESET";
		public final class RUM_SESSION_RESET_cols {
			public static final String RSRT_APPLICATION_ID = "RSRT_APPLICATION_ID";
			public static final String RSRT_ENGINE_ID = "RSRT_ENGINE_ID";
			public static final String RSRT_ID = "RSRT_ID";
			public static final String RSRT_PROFILE_ID = "RSRT_PROFILE_ID";
			public static final String RSRT_RESET_TIME = "RSRT_RESET_TIME";
			public static final String RSRT_RESET_URL = "RSRT_RESET_URL";
			public static final String RSRT_USE_TIME_OVER_URI = "RSRT_USE_TIME_OVER_URI";
		}

		/**
		 * Three RSHA_ columns: an alias, a host id and the row id.
		 */
		public static final String RUM_SITE_HOST_ALIASES = "RUM_SITE_HOST_ALIASES";
		public final class RUM_SITE_HOST_ALIASES_cols {
			public static final String RSHA_HOST_ALIAS = "RSHA_HOST_ALIAS";
			public static final String RSHA_HOST_ID = "RSHA_HOST_ID";
			public static final String RSHA_ID = "RSHA_ID";
		}

		/**
		 * Four RSTH_ columns, with a domain and the engine and profile ids.
		 */
		public static final String RUM_SITE_HOSTS = "RUM_SITE_HOSTS";
		public final class RUM_SITE_HOSTS_cols {
			public static final String RSTH_DOMAIN = "RSTH_DOMAIN";
			public static final String RSTH_ENGINE_ID = "RSTH_ENGINE_ID";
			public static final String RSTH_ID = "RSTH_ID";
			public static final String RSTH_PROFILE_ID = "RSTH_PROFILE_ID";
		}

		/**
		 * Four RSRH_ columns. The prefix differs from RUM_SITE_HOSTS by one letter (RSRH_ against
		 * RSTH_).
		 */
		public static final String RUM_SITE_REP_HOSTS = "RUM_SITE_REP_HOSTS";
		public final class RUM_SITE_REP_HOSTS_cols {
			public static final String RSRH_ENGINE_ID = "RSRH_ENGINE_ID";
			public static final String RSRH_HOST_ID = "RSRH_HOST_ID";
			public static final String RSRH_HOST_NAME = "RSRH_HOST_NAME";
			public static final String RSRH_PROFILE_ID = "RSRH_PROFILE_ID";
		}

		/**
		 * Five RTXP_ columns, with RTXP_ORDINAL and per-page net and think times.
		 */
		public static final String RUM_TRANSACTION_PAGES = "RUM_TRANSACTION_PAGES";
		public final class RUM_TRANSACTION_PAGES_cols {
			public static final String RTXP_ORDINAL = "RTXP_ORDINAL";
			public static final String RTXP_PAGE_ID = "RTXP_PAGE_ID";
			public static final String RTXP_PAGE_NET_TIME = "RTXP_PAGE_NET_TIME";
			public static final String RTXP_PAGE_THINK_TIME = "RTXP_PAGE_THINK_TIME";
			public static final String RTXP_TRANSACTION_ID = "RTXP_TRANSACTION_ID";
		}

		/**
		 * Sixteen RTXS_ columns, including four thresholds (AVAIL, GROSS, NET, SRV) and a start
		 * and abandon page.
		 */
		public static final String RUM_TRANSACTIONS = "RUM_TRANSACTIONS";
		public final class RUM_TRANSACTIONS_cols {
			public static final String RTXS_ABANDON_PAGE = "RTXS_ABANDON_PAGE";
			public static final String RTXS_ACTIVE = "RTXS_ACTIVE";
			public static final String RTXS_APPLICATION_ID = "RTXS_APPLICATION_ID";
			public static final String RTXS_AVAIL_THRESH = "RTXS_AVAIL_THRESH";
			public static final String RTXS_CONTAINER_ID = "RTXS_CONTAINER_ID";
			public static final String RTXS_DESCRIPTION = "RTXS_DESCRIPTION";
			public static final String RTXS_ENGINE_ID = "RTXS_ENGINE_ID";
			public static final String RTXS_GROSS_THRESH = "RTXS_GROSS_THRESH";
			public static final String RTXS_NAME = "RTXS_NAME";
			public static final String RTXS_NET_THRESH = "RTXS_NET_THRESH";
			public static final String RTXS_PROFILE_ID = "RTXS_PROFILE_ID";
			public static final String RTXS_REFRESH_BEHAVIOR = "RTXS_REFRESH_BEHAVIOR";
			public static final String RTXS_SRV_THRESH = "RTXS_SRV_THRESH";
			public static final String RTXS_START_PAGE = "RTXS_START_PAGE";
			public static final String RTXS_TIME_OUT = "RTXS_TIME_OUT";
			public static final String RTXS_TRANSACTION_ID = "RTXS_TRANSACTION_ID";
		}

		/**
		 * Seven RURL_ columns, the whole URL plus its host, port, path, params and protocol parts.
		 */
		public static final String RUM_URLS = "RUM_URLS";
		public final class RUM_URLS_cols {
			public static final String RURL_HOST = "RURL_HOST";
			public static final String RURL_ID = "RURL_ID";
			public static final String RURL_PARAMS = "RURL_PARAMS";
			public static final String RURL_PATH = "RURL_PATH";
			public static final String RURL_PORT = "RURL_PORT";
			public static final String RURL_PROTOCOL = "RURL_PROTOCOL";
			public static final String RURL_URL = "RURL_URL";
		}

		/**
		 * Nine SR_ columns. Prof.SUMMARYREPORT uses SR_ as well, in the other schema.
		 */
		public static final String SCRIPT_REPOSITORY = "SCRIPT_REPOSITORY";
		public final class SCRIPT_REPOSITORY_cols {
			public static final String SR_CUSTOMER_ID = "SR_CUSTOMER_ID";
			public static final String SR_DESC = "SR_DESC";
			public static final String SR_ERROR_DESC = "SR_ERROR_DESC";
			public static final String SR_LAST_UPDATE_TIME = "SR_LAST_UPDATE_TIME";
			public static final String SR_SCRIPT_ID = "SR_SCRIPT_ID";
			public static final String SR_SCRIPT_NAME = "SR_SCRIPT_NAME";
			public static final String SR_SCRIPT_VERSION = "SR_SCRIPT_VERSION";
			public static final String SR_STATUS = "SR_STATUS";
			public static final String SR_USER_ID = "SR_USER_ID";
		}

		/**
		 * Mixes an unprefixed SESSION_ID with the prefixed SNP_PROBE_ID.
		 */
		public static final String SESSION_NMMT_PROBES = "SESSION_NMMT_PROBES";
		public final class SESSION_NMMT_PROBES_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String SNP_PROBE_ID = "SNP_PROBE_ID";
		}

		/**
		 * SESSION_TYPE_ID is the same string as in SESSIONS_cols.
		 */
		public static final String SESSION_TYPES = "SESSION_TYPES";
		public final class SESSION_TYPES_cols {
			public static final String SESSION_TYPE_DESC = "SESSION_TYPE_DESC";
			public static final String SESSION_TYPE_ID = "SESSION_TYPE_ID";
		}

		/**
		 * Three SL_ columns, an action, a location id and a session id, written without inner
		 * underscores (SL_LOCID, SL_SESSIONID).
		 */
		public static final String SESSIONLOCATIONS = "SESSIONLOCATIONS";
		public final class SESSIONLOCATIONS_cols {
			public static final String SL_ACTION = "SL_ACTION";
			public static final String SL_LOCID = "SL_LOCID";
			public static final String SL_SESSIONID = "SL_SESSIONID";
		}

		/**
		 * Nineteen SESSION_ columns, eight of them database connection settings under SESSION_DB_,
		 * and three more beginning SESSION_DB (DBETYPE, DBQ, DBTYPE) without the underscore.
		 */
		public static final String SESSIONS = "SESSIONS";
		public final class SESSIONS_cols {
			public static final String SESSION_ACTION = "SESSION_ACTION";
			public static final String SESSION_AGR_POLICY_ID = "SESSION_AGR_POLICY_ID";
			public static final String SESSION_CUST_ID = "SESSION_CUST_ID";
			public static final String SESSION_DB_HOST = "SESSION_DB_HOST";
			public static final String SESSION_DB_NAME = "SESSION_DB_NAME";
			public static final String SESSION_DB_PORT = "SESSION_DB_PORT";
			public static final String SESSION_DB_PWD = "SESSION_DB_PWD";
			public static final String SESSION_DB_SERVER = "SESSION_DB_SERVER";
			public static final String SESSION_DB_SID = "SESSION_DB_SID";
			public static final String SESSION_DB_UID = "SESSION_DB_UID";
			public static final String SESSION_DBETYPE = "SESSION_DBETYPE";
			public static final String SESSION_DBQ = "SESSION_DBQ";
			public static final String SESSION_DBTYPE = "SESSION_DBTYPE";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String SESSION_NAME = "SESSION_NAME";
			public static final String SESSION_NUM_OF_BUCKETS = "SESSION_NUM_OF_BUCKETS";
			public static final String SESSION_PRIM_TIME_DIFF = "SESSION_PRIM_TIME_DIFF";
			public static final String SESSION_REMARK = "SESSION_REMARK";
			public static final String SESSION_TYPE_ID = "SESSION_TYPE_ID";
		}

		/**
		 * Two SEV_ columns, an id and an SLA id.
		 */
		public static final String SLA_EVENTS = "SLA_EVENTS";
		public final class SLA_EVENTS_cols {
			public static final String SEV_ID = "SEV_ID";
			public static final String SEV_SLA_ID = "SEV_SLA_ID";
		}

		/**
		 * Eleven LOG_ columns, five of them numbered context slots, LOG_CONTEXT1 to LOG_CONTEXT5.
		 */
		public static final String SLA_LOG = "SLA_LOG";
		public final class SLA_LOG_cols {
			public static final String LOG_CONTENT_ID = "LOG_CONTENT_ID";
			public static final String LOG_CONTEXT1 = "LOG_CONTEXT1";
			public static final String LOG_CONTEXT2 = "LOG_CONTEXT2";
			public static final String LOG_CONTEXT3 = "LOG_CONTEXT3";
			public static final String LOG_CONTEXT4 = "LOG_CONTEXT4";
			public static final String LOG_CONTEXT5 = "LOG_CONTEXT5";
			public static final String LOG_DATETIME = "LOG_DATETIME";
			public static final String LOG_OPERATION_DESCRIPTION = "LOG_OPERATION_DESCRIPTION";
			public static final String LOG_OPERATION_ID = "LOG_OPERATION_ID";
			public static final String LOG_REPORTER_ENTITY_TYPE = "LOG_REPORTER_ENTITY_TYPE";
			public static final String LOG_USER_ID = "LOG_USER_ID";
		}

		/**
		 * Three MT_ columns, all beginning MT_MONITOR_TYPE_.
		 */
		public static final String SM_MONITOR_TYPES = "SM_MONITOR_TYPES";
		public final class SM_MONITOR_TYPES_cols {
			public static final String MT_MONITOR_TYPE_DESC = "MT_MONITOR_TYPE_DESC";
			public static final String MT_MONITOR_TYPE_ID = "MT_MONITOR_TYPE_ID";
			public static final String MT_MONITOR_TYPE_NAME = "MT_MONITOR_TYPE_NAME";
		}

		/**
		 * Four SQL_ columns. SQL_APIID has no inner underscore.
		 */
		public static final String SQL_STATEMENTS = "SQL_STATEMENTS";
		public final class SQL_STATEMENTS_cols {
			public static final String SQL_APIID = "SQL_APIID";
			public static final String SQL_STATEMENT = "SQL_STATEMENT";
			public static final String SQL_STATEMENT_ID = "SQL_STATEMENT_ID";
			public static final String SQL_TYPE_ID = "SQL_TYPE_ID";
		}

		/**
		 * Three SYS_ columns; Prof.SYSTEM has the same three plus SESSION_ID under the same table
		 * name.
		 */
		public static final String SYSTEM = "SYSTEM";
		public final class SYSTEM_cols {
			public static final String SYS_ID = "SYS_ID";
			public static final String SYS_NAME = "SYS_NAME";
			public static final String SYS_VALUE = "SYS_VALUE";
		}

		/**
		 * The table name keeps an underscore in SUB_TYPES, but the columns spell TARGETSUBTYPE as
		 * one word.
		 */
		public static final String TARGET_SUB_TYPES = "TARGET_SUB_TYPES";
		public final class TARGET_SUB_TYPES_cols {
			public static final String TST_TARGETSUBTYPE_DESC = "TST_TARGETSUBTYPE_DESC";
			public static final String TST_TARGETSUBTYPE_ID = "TST_TARGETSUBTYPE_ID";
			public static final String TST_TARGETSUBTYPE_NAME = "TST_TARGETSUBTYPE_NAME";
		}

		/**
		 * Uses TT_, as do Prof.TASKTYPES and Prof.TRANS_TRANSANALDEF, so TT_ alone does not
		 * identify a table.
		 */
		public static final String TARGET_TYPES = "TARGET_TYPES";
		public final class TARGET_TYPES_cols {
			public static final String TT_TARGET_TYPE_DESC = "TT_TARGET_TYPE_DESC";
			public static final String TT_TARGET_TYPE_ID = "TT_TARGET_TYPE_ID";
			public static final String TT_TARGET_TYPE_NAME = "TT_TARGET_TYPE_NAME";
		}

		/**
		 * Five SCH_ columns: a containing entity id and type id, and start and end limits.
		 */
		public static final String TIME_SCHEDULES = "TIME_SCHEDULES";
		public final class TIME_SCHEDULES_cols {
			public static final String SCH_CONTAINING_ENTITY_ID = "SCH_CONTAINING_ENTITY_ID";
			public static final String SCH_CONTAINING_ENTITY_TYPE_ID = "SCH_CONTAINING_ENTITY_TYPE_ID";
			public static final String SCH_ID = "SCH_ID";
			public static final String SCH_LIMIT_END_DATETIME = "SCH_LIMIT_END_DATETIME";
			public static final String SCH_LIMIT_START_DATETIME = "SCH_LIMIT_START_DATETIME";
		}

		/**
		 * Eight TU_ columns, including duration and offset in seconds and a schedule id.
		 */
		public static final String TIME_UNITS = "TIME_UNITS";
		public final class TIME_UNITS_cols {
			public static final String TU_DURATION_IN_SEC = "TU_DURATION_IN_SEC";
			public static final String TU_FREQUENCY = "TU_FREQUENCY";
			public static final String TU_ID = "TU_ID";
			public static final String TU_OFFSET_IN_SEC = "TU_OFFSET_IN_SEC";
			public static final String TU_SPECIFIC_VALUE = "TU_SPECIFIC_VALUE";
			public static final String TU_START_DATE = "TU_START_DATE";
			public static final String TU_TIME_SCHEDULE_ID = "TU_TIME_SCHEDULE_ID";
			public static final String TU_TIME_UNIT_TYPE_ID = "TU_TIME_UNIT_TYPE_ID";
		}

		/**
		 * Eight columns under three prefixes: HOST_ID and PROFILE_ID plain, two TR_ location ids,
		 * and four TRACE_ROUTE_ settings. PROFILE_ID is the same string as in
		 * PROFILE_COUNTERS_cols.
		 */
		public static final String TRACE_ROUTE_DEFINITION = "TRACE_ROUTE_DEFINITION";
		public final class TRACE_ROUTE_DEFINITION_cols {
			public static final String HOST_ID = "HOST_ID";
			public static final String PROFILE_ID = "PROFILE_ID";
			public static final String TR_MNGTREF_LOCID = "TR_MNGTREF_LOCID";
			public static final String TR_PROFREF_LOCID = "TR_PROFREF_LOCID";
			public static final String TRACE_ROUTE_DESTINATION = "TRACE_ROUTE_DESTINATION";
			public static final String TRACE_ROUTE_ENABLE = "TRACE_ROUTE_ENABLE";
			public static final String TRACE_ROUTE_POLICY_PARAMETERS = "TRACE_ROUTE_POLICY_PARAMETERS";
			public static final String TRACE_ROUTE_POLICY_TYPE = "TRACE_ROUTE_POLICY_TYPE";
		}

		/**
		 * Five UCA_ columns; USER_CUSTOM_MENU repeats the same five under UCM_.
		 */
		public static final String USER_CUSTOM_APP = "USER_CUSTOM_APP";
		public final class USER_CUSTOM_APP_cols {
			public static final String UCA_APP_ID = "UCA_APP_ID";
			public static final String UCA_CHANGE_OWNER_ID = "UCA_CHANGE_OWNER_ID";
			public static final String UCA_CUSTOMIZATION_TYPE = "UCA_CUSTOMIZATION_TYPE";
			public static final String UCA_TARGET_ENTITY_ID = "UCA_TARGET_ENTITY_ID";
			public static final String UCA_TARGET_ENTITY_TYPE_ID = "UCA_TARGET_ENTITY_TYPE_ID";
		}

		/**
		 * The five columns of USER_CUSTOM_APP under UCM_, plus UCM_MENU_ITEM_ID.
		 */
		public static final String USER_CUSTOM_MENU = "USER_CUSTOM_MENU";
		public final class USER_CUSTOM_MENU_cols {
			public static final String UCM_APP_ID = "UCM_APP_ID";
			public static final String UCM_CHANGE_OWNER_ID = "UCM_CHANGE_OWNER_ID";
			public static final String UCM_CUSTOMIZATION_TYPE = "UCM_CUSTOMIZATION_TYPE";
			public static final String UCM_MENU_ITEM_ID = "UCM_MENU_ITEM_ID";
			public static final String UCM_TARGET_ENTITY_ID = "UCM_TARGET_ENTITY_ID";
			public static final String UCM_TARGET_ENTITY_TYPE_ID = "UCM_TARGET_ENTITY_TYPE_ID";
		}

		/**
		 * Six UPP_ columns: the property name, value and DATATYPE_ID trio plus an id, a user id
		 * and a customer id.
		 */
		public static final String USER_PROP = "USER_PROP";
		public final class USER_PROP_cols {
			public static final String UPP_CUST_ID = "UPP_CUST_ID";
			public static final String UPP_DATATYPE_ID = "UPP_DATATYPE_ID";
			public static final String UPP_ID = "UPP_ID";
			public static final String UPP_PROP_NAME = "UPP_PROP_NAME";
			public static final String UPP_PROP_VALUE = "UPP_PROP_VALUE";
			public static final String UPP_USER_ID = "UPP_USER_ID";
		}

		/**
		 * Thirteen USER_ columns. USER_ID carries only the bare prefix, while CUSTOMERS_USERS and
		 * USER_PROP spell their user columns CU_USER_ID and UPP_USER_ID.
		 */
		public static final String USERS = "USERS";
		public final class USERS_cols {
			public static final String USER_CALENDAR_START_DAY = "USER_CALENDAR_START_DAY";
			public static final String USER_DBETYPE = "USER_DBETYPE";
			public static final String USER_DEFAULT_REPORT_NAME = "USER_DEFAULT_REPORT_NAME";
			public static final String USER_ID = "USER_ID";
			public static final String USER_LASTENTERED = "USER_LASTENTERED";
			public static final String USER_LOCALE_COUNTRY = "USER_LOCALE_COUNTRY";
			public static final String USER_LOCALE_LANG = "USER_LOCALE_LANG";
			public static final String USER_LOGIN = "USER_LOGIN";
			public static final String USER_NAME = "USER_NAME";
			public static final String USER_PASSWORD = "USER_PASSWORD";
			public static final String USER_PRINTING_PAPER_SIZE = "USER_PRINTING_PAPER_SIZE";
			public static final String USER_SITE_REF_INTERVAL = "USER_SITE_REF_INTERVAL";
			public static final String USER_TIMEZONE = "USER_TIMEZONE";
		}

		/**
		 * Two UCR_ columns, a custom report id and a user id.
		 */
		public static final String USERS_CUSTOM_REPORTS = "USERS_CUSTOM_REPORTS";
		public final class USERS_CUSTOM_REPORTS_cols {
			public static final String UCR_CUSTOM_REPORT_ID = "UCR_CUSTOM_REPORT_ID";
			public static final String UCR_USER_ID = "UCR_USER_ID";
		}

		/**
		 * Two US_ columns, US_SESSIONID and US_USERID, without inner underscores.
		 */
		public static final String USERSESSIONS = "USERSESSIONS";
		public final class USERSESSIONS_cols {
			public static final String US_SESSIONID = "US_SESSIONID";
			public static final String US_USERID = "US_USERID";
		}

	}

	/**
	 * Holds the String form of the Prof schema, built like Mng: a table constant, then its _cols
	 * class. Many Prof tables list an unprefixed SESSION_ID, while others prefix it
	 * (DS_SESSION_ID, EMB_SESSION_ID, EGS_SESSION_ID, TT_SESSION_ID, SR_SESSIONID, TS_SESSIONID).
	 * Code that filters several tables by session must pick the right constant for each table.
	 */
	public static final class Prof {
		/**
		 * Six A_ columns plus SESSION_ID; A_MGMTREF_LOCID is the one location column.
		 */
		public static final String ACTIONS = "ACTIONS";
		public final class ACTIONS_cols {
			public static final String A_ACTION = "A_ACTION";
			public static final String A_GROUPID = "A_GROUPID";
			public static final String A_HOSTID = "A_HOSTID";
			public static final String A_HOSTNAME = "A_HOSTNAME";
			public static final String A_ID = "A_ID";
			public static final String A_MGMTREF_LOCID = "A_MGMTREF_LOCID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID for this table.
		 */
		public static final String AGR_LATE_ARRIVAL_KEYS = "AGR_LATE_ARRIVAL_KEYS";
		public final class AGR_LATE_ARRIVAL_KEYS_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID, like AGR_LATE_ARRIVAL_KEYS and ALARMSDEF_PROP.
		 */
		public static final String ALARMDEF_ACTION = "ALARMDEF_ACTION";
		public final class ALARMDEF_ACTION_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Four columns with two session columns: the unprefixed SESSION_ID and
		 * AR_RECIPIENT_SESSION_ID. A filter meant for the recipient's session must use the second.
		 */
		public static final String ALARMRECIPIENTS = "ALARMRECIPIENTS";
		public final class ALARMRECIPIENTS_cols {
			public static final String AR_ALARMID = "AR_ALARMID";
			public static final String AR_RECIPIENT_SESSION_ID = "AR_RECIPIENT_SESSION_ID";
			public static final String AR_RECIPIENTID = "AR_RECIPIENTID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Two columns, AL_ALARM_ID and SESSION_ID.
		 */
		public static final String ALARMS = "ALARMS";
		public final class ALARMS_cols {
			public static final String AL_ALARM_ID = "AL_ALARM_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Seven columns under no single prefix: two AD_, three ALARMDEF_, ISENABLED and
		 * SESSION_ID. AlertDBScheme.ProfObj.ALARMSDEF_cols lists these and four more.
		 */
		public static final String ALARMSDEF = "ALARMSDEF";
		public final class ALARMSDEF_cols {
			public static final String AD_SUPPORT_POSITIVE_ALERTS = "AD_SUPPORT_POSITIVE_ALERTS";
			public static final String AD_USER_MESSAGE = "AD_USER_MESSAGE";
			public static final String ALARMDEF_ID = "ALARMDEF_ID";
			public static final String ALARMDEF_NAME = "ALARMDEF_NAME";
			public static final String ALARMDEF_SEVERITY = "ALARMDEF_SEVERITY";
			public static final String ISENABLED = "ISENABLED";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID, the same single column that
		 * AlertDBScheme.ProfObj.ALARMSDEF_PROP_cols has.
		 */
		public static final String ALARMSDEF_PROP = "ALARMSDEF_PROP";
		public final class ALARMSDEF_PROP_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID.
		 */
		public static final String ALERT_ACTION_PROP = "ALERT_ACTION_PROP";
		public final class ALERT_ACTION_PROP_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID, as ALERT_ACTION_PROP does.
		 */
		public static final String ALERT_ACTIONS = "ALERT_ACTIONS";
		public final class ALERT_ACTIONS_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Six DS_ columns. Its session column is DS_SESSION_ID, not the plain SESSION_ID of most
		 * Prof tables. Its AGGR_TYPE_ID, GRAN_ID and MON_TYPE_ID trio recurs in MONITORS_GRAN
		 * under MG_.
		 */
		public static final String DATA_STORAGE = "DATA_STORAGE";
		public final class DATA_STORAGE_cols {
			public static final String DS_AGGR_TYPE_ID = "DS_AGGR_TYPE_ID";
			public static final String DS_GRAN_ID = "DS_GRAN_ID";
			public static final String DS_LAST_AGGR_NUMERATOR = "DS_LAST_AGGR_NUMERATOR";
			public static final String DS_MON_TYPE_ID = "DS_MON_TYPE_ID";
			public static final String DS_SESSION_ID = "DS_SESSION_ID";
			public static final String DS_START_DATE = "DS_START_DATE";
		}

		/**
		 * Lists only SESSION_ID.
		 */
		public static final String DATA_STORAGE_LOG = "DATA_STORAGE_LOG";
		public final class DATA_STORAGE_LOG_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only EAI_ID.
		 */
		public static final String EM_ADD_INFO = "EM_ADD_INFO";
		public final class EM_ADD_INFO_cols {
			public static final String EAI_ID = "EAI_ID";
		}

		/**
		 * Two EF_ columns, an id and a description.
		 */
		public static final String EMAIL_FORMAT = "EMAIL_FORMAT";
		public final class EMAIL_FORMAT_cols {
			public static final String EF_EMAIL_FORMAT_ID = "EF_EMAIL_FORMAT_ID";
			public static final String EF_FORMAT_DESC = "EF_FORMAT_DESC";
		}

		/**
		 * Ten EM_ columns plus the plain SESSION_ID. EVENT_METER_BUCKETS, EVENT_METER_DAY and
		 * EVENT_METER_HOUR use prefixed session columns instead.
		 */
		public static final String EVENT_METER = "EVENT_METER";
		public final class EVENT_METER_cols {
			public static final String EM_DATE_TIME = "EM_DATE_TIME";
			public static final String EM_HOST_ID = "EM_HOST_ID";
			public static final String EM_ID = "EM_ID";
			public static final String EM_LOCATION_ID = "EM_LOCATION_ID";
			public static final String EM_NUMERATOR = "EM_NUMERATOR";
			public static final String EM_ORGANIZATION_ID = "EM_ORGANIZATION_ID";
			public static final String EM_RESULT_VALUE = "EM_RESULT_VALUE";
			public static final String EM_SCRIPT_ID = "EM_SCRIPT_ID";
			public static final String EM_STATUS_ID = "EM_STATUS_ID";
			public static final String EM_TRANSACTION_ID = "EM_TRANSACTION_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only EMB_SESSION_ID, a prefixed session column.
		 */
		public static final String EVENT_METER_BUCKETS = "EVENT_METER_BUCKETS";
		public final class EVENT_METER_BUCKETS_cols {
			public static final String EMB_SESSION_ID = "EMB_SESSION_ID";
		}

		/**
		 * Lists only EMD_SESSION_ID.
		 */
		public static final String EVENT_METER_DAY = "EVENT_METER_DAY";
		public final class EVENT_METER_DAY_cols {
			public static final String EMD_SESSION_ID = "EMD_SESSION_ID";
		}

		/**
		 * Three columns, EME_ERR_TEXT, EME_EVENT_METER_ID and the plain SESSION_ID.
		 */
		public static final String EVENT_METER_ERRS = "EVENT_METER_ERRS";
		public final class EVENT_METER_ERRS_cols {
			public static final String EME_ERR_TEXT = "EME_ERR_TEXT";
			public static final String EME_EVENT_METER_ID = "EME_EVENT_METER_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID; the day table of EVENT_METER uses EMD_SESSION_ID instead.
		 */
		public static final String EVENT_METER_ERRS_DAY = "EVENT_METER_ERRS_DAY";
		public final class EVENT_METER_ERRS_DAY_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID, like EVENT_METER_ERRS_DAY.
		 */
		public static final String EVENT_METER_ERRS_HOUR = "EVENT_METER_ERRS_HOUR";
		public final class EVENT_METER_ERRS_HOUR_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only EMH_SESSION_ID, so the hour tables differ: this one is prefixed,
		 * EVENT_METER_ERRS_HOUR is not.
		 */
		public static final String EVENT_METER_HOUR = "EVENT_METER_HOUR";
		public final class EVENT_METER_HOUR_cols {
			public static final String EMH_SESSION_ID = "EMH_SESSION_ID";
		}

		/**
		 * Five EGS_ columns, including EGS_SESSION_ID and a start offset in seconds.
		 */
		public static final String EXT_GROUP_SCHEDULES = "EXT_GROUP_SCHEDULES";
		public final class EXT_GROUP_SCHEDULES_cols {
			public static final String EGS_GROUP_ID = "EGS_GROUP_ID";
			public static final String EGS_GUID = "EGS_GUID";
			public static final String EGS_SCHEDULE = "EGS_SCHEDULE";
			public static final String EGS_SESSION_ID = "EGS_SESSION_ID";
			public static final String EGS_START_OFFSET_SEC = "EGS_START_OFFSET_SEC";
		}

		/**
		 * Fifteen G_ columns plus SESSION_ID. Some join words without underscores (G_BROWSERID,
		 * G_ISPID, G_SCRIPTSLIST) and some keep them (G_RUN_STEP_SEC).
		 */
		public static final String GROUPS = "GROUPS";
		public final class GROUPS_cols {
			public static final String G_ACTION = "G_ACTION";
			public static final String G_BROWSERID = "G_BROWSERID";
			public static final String G_CONNECTIONMODEID = "G_CONNECTIONMODEID";
			public static final String G_DIALUP_CONN_NAME = "G_DIALUP_CONN_NAME";
			public static final String G_ID = "G_ID";
			public static final String G_ISPID = "G_ISPID";
			public static final String G_NAME = "G_NAME";
			public static final String G_ORGANIZATIONID = "G_ORGANIZATIONID";
			public static final String G_RUN_MODE = "G_RUN_MODE";
			public static final String G_RUN_STEP_SEC = "G_RUN_STEP_SEC";
			public static final String G_SCHEDULE = "G_SCHEDULE";
			public static final String G_SCRIPTSLIST = "G_SCRIPTSLIST";
			public static final String G_TASKS_TIMEOUT_SEC = "G_TASKS_TIMEOUT_SEC";
			public static final String G_UPDATEDTIME = "G_UPDATEDTIME";
			public static final String G_USE_DIALUP = "G_USE_DIALUP";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Uses LOCATION_ID and LOCATION_NAME plus SESSION_ID, unlike Mng.LOCATIONS with L_LOCID
		 * and L_LOCNAME.
		 */
		public static final String LOCATIONS = "LOCATIONS";
		public final class LOCATIONS_cols {
			public static final String LOCATION_ID = "LOCATION_ID";
			public static final String LOCATION_NAME = "LOCATION_NAME";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Three MG_ columns repeating the AGGR_TYPE_ID, GRAN_ID and MON_TYPE_ID trio of
		 * DATA_STORAGE.
		 */
		public static final String MONITORS_GRAN = "MONITORS_GRAN";
		public final class MONITORS_GRAN_cols {
			public static final String MG_AGGR_TYPE_ID = "MG_AGGR_TYPE_ID";
			public static final String MG_GRAN_ID = "MG_GRAN_ID";
			public static final String MG_MON_TYPE_ID = "MG_MON_TYPE_ID";
		}

		/**
		 * Nine columns with mixed prefixes: ALARM_ID, NOTIF_TYPE_ID, three NS_, RECP_ID,
		 * RECP_ITER, SESSION_ID and STATUS. The column string STATUS equals the Prof table name
		 * STATUS.
		 */
		public static final String NOTIFICATORSTATUS = "NOTIFICATORSTATUS";
		public final class NOTIFICATORSTATUS_cols {
			public static final String ALARM_ID = "ALARM_ID";
			public static final String NOTIF_TYPE_ID = "NOTIF_TYPE_ID";
			public static final String NS_FAIL_REASON = "NS_FAIL_REASON";
			public static final String NS_RECIPIENT_SESSION_ID = "NS_RECIPIENT_SESSION_ID";
			public static final String NS_SENT_TIME = "NS_SENT_TIME";
			public static final String RECP_ID = "RECP_ID";
			public static final String RECP_ITER = "RECP_ITER";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String STATUS = "STATUS";
		}

		/**
		 * Two ORGANIZATION_ columns plus SESSION_ID.
		 */
		public static final String ORGANIZATIONS = "ORGANIZATIONS";
		public final class ORGANIZATIONS_cols {
			public static final String ORGANIZATION_ID = "ORGANIZATION_ID";
			public static final String ORGANIZATION_NAME = "ORGANIZATION_NAME";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Seven OLE_ columns plus SESSION_ID. They match RUNNINGOBJECTEVENTS_cols in DATETIME,
		 * GROUP, HOST, INSTANCEID, MESSAGE and SCRIPT under another prefix.
		 */
		public static final String OUTPUTLOGEVENTS = "OUTPUTLOGEVENTS";
		public final class OUTPUTLOGEVENTS_cols {
			public static final String OLE_DATETIME = "OLE_DATETIME";
			public static final String OLE_GROUP = "OLE_GROUP";
			public static final String OLE_HOST = "OLE_HOST";
			public static final String OLE_INSTANCEID = "OLE_INSTANCEID";
			public static final String OLE_MESSAGE = "OLE_MESSAGE";
			public static final String OLE_SCRIPT = "OLE_SCRIPT";
			public static final String OLE_TYPE = "OLE_TYPE";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Nine ROE_ columns plus SESSION_ID, including an ROE_OLDSTATUS and ROE_NEWSTATUS pair.
		 */
		public static final String RUNNINGOBJECTEVENTS = "RUNNINGOBJECTEVENTS";
		public final class RUNNINGOBJECTEVENTS_cols {
			public static final String ROE_DATETIME = "ROE_DATETIME";
			public static final String ROE_GROUP = "ROE_GROUP";
			public static final String ROE_HOST = "ROE_HOST";
			public static final String ROE_ID = "ROE_ID";
			public static final String ROE_INSTANCEID = "ROE_INSTANCEID";
			public static final String ROE_MESSAGE = "ROE_MESSAGE";
			public static final String ROE_NEWSTATUS = "ROE_NEWSTATUS";
			public static final String ROE_OLDSTATUS = "ROE_OLDSTATUS";
			public static final String ROE_SCRIPT = "ROE_SCRIPT";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Lists only SESSION_ID.
		 */
		public static final String RUNNINGOBJECTEVENTSHISTORY = "RUNNINGOBJECTEVENTSHISTORY";
		public final class RUNNINGOBJECTEVENTSHISTORY_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Two SCD_ columns, a scope id and a scope name.
		 */
		public static final String SCHED_SCOPE_DEF = "SCHED_SCOPE_DEF";
		public final class SCHED_SCOPE_DEF_cols {
			public static final String SCD_SCOPEID = "SCD_SCOPEID";
			public static final String SCD_SCOPENAME = "SCD_SCOPENAME";
		}

		/**
		 * Uses ST_, which SCRIPTTRANSACTION also uses, though the two tables share no column name.
		 */
		public static final String SCHEDTYPES = "SCHEDTYPES";
		public final class SCHEDTYPES_cols {
			public static final String ST_ID = "ST_ID";
			public static final String ST_NAME = "ST_NAME";
		}

		/**
		 * Seventeen SC_ columns, seven of them weekday names. SCRIPTS also uses the SC_ prefix.
		 */
		public static final String SCHEDULE_DEF = "SCHEDULE_DEF";
		public final class SCHEDULE_DEF_cols {
			public static final String SC_COMMENT = "SC_COMMENT";
			public static final String SC_DAYLIGHTSAVING = "SC_DAYLIGHTSAVING";
			public static final String SC_ENDDATE = "SC_ENDDATE";
			public static final String SC_FRIDAY = "SC_FRIDAY";
			public static final String SC_INTERVAL = "SC_INTERVAL";
			public static final String SC_MONDAY = "SC_MONDAY";
			public static final String SC_SATURDAY = "SC_SATURDAY";
			public static final String SC_SCHED_ID = "SC_SCHED_ID";
			public static final String SC_SCHEDTYPEID = "SC_SCHEDTYPEID";
			public static final String SC_SCOPEID = "SC_SCOPEID";
			public static final String SC_STARTDATE = "SC_STARTDATE";
			public static final String SC_SUNDAY = "SC_SUNDAY";
			public static final String SC_THURSDAY = "SC_THURSDAY";
			public static final String SC_TIMEDIFF = "SC_TIMEDIFF";
			public static final String SC_TIMEZONETYPE_ID = "SC_TIMEZONETYPE_ID";
			public static final String SC_TUESDAY = "SC_TUESDAY";
			public static final String SC_WEDNESDAY = "SC_WEDNESDAY";
		}

		/**
		 * SC_ID and SC_NAME share the SC_ prefix with SCHEDULE_DEF but are not among its names.
		 */
		public static final String SCRIPTS = "SCRIPTS";
		public final class SCRIPTS_cols {
			public static final String SC_ID = "SC_ID";
			public static final String SC_NAME = "SC_NAME";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Three ST_ columns plus SESSION_ID, including an ST_TXORDER ordering column.
		 */
		public static final String SCRIPTTRANSACTION = "SCRIPTTRANSACTION";
		public final class SCRIPTTRANSACTION_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String ST_SCRIPTID = "ST_SCRIPTID";
			public static final String ST_TRANSID = "ST_TRANSID";
			public static final String ST_TXORDER = "ST_TXORDER";
		}

		/**
		 * CATEGORY_ID is the same string as in SM_DEF_MEASUREMENT_cols.
		 */
		public static final String SM_DEF_CATEGORY = "SM_DEF_CATEGORY";
		public final class SM_DEF_CATEGORY_cols {
			public static final String CATEGORY_ID = "CATEGORY_ID";
			public static final String CATEGORY_NAME = "CATEGORY_NAME";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Eighteen columns, several repeated by name in other SM_ tables: CATEGORY_ID, MONITOR_ID,
		 * TARGET_ID, SCHED_ID and MEASUREMENT_ID, plus the MTM_ and MTMP_ columns of
		 * SM_MAP_TARGET_MON. A join on any of these needs the table qualifier.
		 */
		public static final String SM_DEF_MEASUREMENT = "SM_DEF_MEASUREMENT";
		public final class SM_DEF_MEASUREMENT_cols {
			public static final String ACTIVE = "ACTIVE";
			public static final String CATEGORY_ID = "CATEGORY_ID";
			public static final String DM_CONNECTION_ID = "DM_CONNECTION_ID";
			public static final String MEASUREMENT_ID = "MEASUREMENT_ID";
			public static final String MONITOR_ID = "MONITOR_ID";
			public static final String MSID = "MSID";
			public static final String MSNAME = "MSNAME";
			public static final String MTM_CONNECTION_DESC = "MTM_CONNECTION_DESC";
			public static final String MTM_CONNECTION_ID = "MTM_CONNECTION_ID";
			public static final String MTM_CONNECTION_NAME = "MTM_CONNECTION_NAME";
			public static final String MTMP_CONNECTION_ID = "MTMP_CONNECTION_ID";
			public static final String MTMP_PROP_DATATYPE_ID = "MTMP_PROP_DATATYPE_ID";
			public static final String MTMP_PROP_NAME = "MTMP_PROP_NAME";
			public static final String MTMP_PROP_VALUE = "MTMP_PROP_VALUE";
			public static final String SCHED_ID = "SCHED_ID";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String TARGET_ID = "TARGET_ID";
			public static final String USER_REMARK = "USER_REMARK";
		}

		/**
		 * Four DMP_ columns plus SESSION_ID, with PROP_DATATYPE_ID in its name, value and type
		 * trio.
		 */
		public static final String SM_DEF_MEASUREMENT_PROP = "SM_DEF_MEASUREMENT_PROP";
		public final class SM_DEF_MEASUREMENT_PROP_cols {
			public static final String DMP_MEASUREMENT_ID = "DMP_MEASUREMENT_ID";
			public static final String DMP_PROP_DATATYPE_ID = "DMP_PROP_DATATYPE_ID";
			public static final String DMP_PROP_NAME = "DMP_PROP_NAME";
			public static final String DMP_PROP_VALUE = "DMP_PROP_VALUE";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Five MONITOR_ columns plus SESSION_ID; MONITOR_ID also appears in SM_DEF_MEASUREMENT,
		 * SM_MAP_TARGET_MON and SM_MAP_TARGET_MON_PROP.
		 */
		public static final String SM_DEF_MONITOR = "SM_DEF_MONITOR";
		public final class SM_DEF_MONITOR_cols {
			public static final String MONITOR_DESC = "MONITOR_DESC";
			public static final String MONITOR_ID = "MONITOR_ID";
			public static final String MONITOR_LOGICAL_NAME = "MONITOR_LOGICAL_NAME";
			public static final String MONITOR_NAME = "MONITOR_NAME";
			public static final String MONITOR_TYPE_ID = "MONITOR_TYPE_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Three unprefixed columns: INTERVAL_SEC, SCHED_ID and SESSION_ID.
		 */
		public static final String SM_DEF_SCHED_SCHEM = "SM_DEF_SCHED_SCHEM";
		public final class SM_DEF_SCHED_SCHEM_cols {
			public static final String INTERVAL_SEC = "INTERVAL_SEC";
			public static final String SCHED_ID = "SCHED_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Nine columns. The four TP_ names are the same strings as in SM_TARGET_PROP_cols, and
		 * TARGET_ID recurs across several SM_ tables.
		 */
		public static final String SM_DEF_TARGET = "SM_DEF_TARGET";
		public final class SM_DEF_TARGET_cols {
			public static final String AGENT_ID = "AGENT_ID";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String TARGET_HOST_NAME = "TARGET_HOST_NAME";
			public static final String TARGET_ID = "TARGET_ID";
			public static final String TARGET_NICKNAME = "TARGET_NICKNAME";
			public static final String TP_PROP_DATATYPE_ID = "TP_PROP_DATATYPE_ID";
			public static final String TP_PROP_NAME = "TP_PROP_NAME";
			public static final String TP_PROP_VALUE = "TP_PROP_VALUE";
			public static final String TP_TARGET_ID = "TP_TARGET_ID";
		}

		/**
		 * Six columns: DT_MEASUREMENT_ID, the unprefixed THRESHOLD_ID, THRESH_FUNC, VAL1, VAL2 and
		 * SESSION_ID.
		 */
		public static final String SM_DEF_THRESHOLD = "SM_DEF_THRESHOLD";
		public final class SM_DEF_THRESHOLD_cols {
			public static final String DT_MEASUREMENT_ID = "DT_MEASUREMENT_ID";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String THRESH_FUNC = "THRESH_FUNC";
			public static final String THRESHOLD_ID = "THRESHOLD_ID";
			public static final String VAL1 = "VAL1";
			public static final String VAL2 = "VAL2";
		}

		/**
		 * Five SEG_ columns plus SESSION_ID, with both a name and an internal name.
		 */
		public static final String SM_ENTITY_GROUPS = "SM_ENTITY_GROUPS";
		public final class SM_ENTITY_GROUPS_cols {
			public static final String SEG_ENTITY_GROUP_DESC = "SEG_ENTITY_GROUP_DESC";
			public static final String SEG_ENTITY_GROUP_ID = "SEG_ENTITY_GROUP_ID";
			public static final String SEG_ENTITY_GROUP_INTERNAL_NAME = "SEG_ENTITY_GROUP_INTERNAL_NAME";
			public static final String SEG_ENTITY_GROUP_NAME = "SEG_ENTITY_GROUP_NAME";
			public static final String SEG_OWNER_ENTITY_TYPE_ID = "SEG_OWNER_ENTITY_TYPE_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Three SEE_ columns plus SESSION_ID: a group id, an entity id and an entity type id.
		 */
		public static final String SM_ENTITYGROUPS_ENTITES = "SM_ENTITYGROUPS_ENTITES";
		public final class SM_ENTITYGROUPS_ENTITES_cols {
			public static final String SEE_ENTITY_GROUP_ID = "SEE_ENTITY_GROUP_ID";
			public static final String SEE_ENTITY_ID = "SEE_ENTITY_ID";
			public static final String SEE_ENTITY_TYPE_ID = "SEE_ENTITY_TYPE_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Five SGT_ columns plus SESSION_ID, including an ancestor id, a parent id and
		 * SGT_NODE_DEPTH.
		 */
		public static final String SM_GROUPS_TREE = "SM_GROUPS_TREE";
		public final class SM_GROUPS_TREE_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String SGT_ANCESTOR_ID = "SGT_ANCESTOR_ID";
			public static final String SGT_ENTITY_ID = "SGT_ENTITY_ID";
			public static final String SGT_ENTITY_TYPE = "SGT_ENTITY_TYPE";
			public static final String SGT_NODE_DEPTH = "SGT_NODE_DEPTH";
			public static final String SGT_PARENT_ID = "SGT_PARENT_ID";
		}

		/**
		 * Lists only SESSION_ID.
		 */
		public static final String SM_LOG = "SM_LOG";
		public final class SM_LOG_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Fourteen columns. It has CONNECTION_DATA and MTM_CONNECTION_LOGICAL_NAME, which
		 * SM_MAP_TARGET_MON_PROP_cols lacks, and lacks MTMP_CONNECTION_PROP_ID, which that class
		 * has.
		 */
		public static final String SM_MAP_TARGET_MON = "SM_MAP_TARGET_MON";
		public final class SM_MAP_TARGET_MON_cols {
			public static final String ACTIVE = "ACTIVE";
			public static final String CONNECTION_DATA = "CONNECTION_DATA";
			public static final String DM_CONNECTION_ID = "DM_CONNECTION_ID";
			public static final String MONITOR_ID = "MONITOR_ID";
			public static final String MTM_CONNECTION_DESC = "MTM_CONNECTION_DESC";
			public static final String MTM_CONNECTION_ID = "MTM_CONNECTION_ID";
			public static final String MTM_CONNECTION_LOGICAL_NAME = "MTM_CONNECTION_LOGICAL_NAME";
			public static final String MTM_CONNECTION_NAME = "MTM_CONNECTION_NAME";
			public static final String MTMP_CONNECTION_ID = "MTMP_CONNECTION_ID";
			public static final String MTMP_PROP_DATATYPE_ID = "MTMP_PROP_DATATYPE_ID";
			public static final String MTMP_PROP_NAME = "MTMP_PROP_NAME";
			public static final String MTMP_PROP_VALUE = "MTMP_PROP_VALUE";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String TARGET_ID = "TARGET_ID";
		}

		/**
		 * Thirteen columns, mostly the names of SM_MAP_TARGET_MON_cols, plus
		 * MTMP_CONNECTION_PROP_ID.
		 */
		public static final String SM_MAP_TARGET_MON_PROP = "SM_MAP_TARGET_MON_PROP";
		public final class SM_MAP_TARGET_MON_PROP_cols {
			public static final String ACTIVE = "ACTIVE";
			public static final String DM_CONNECTION_ID = "DM_CONNECTION_ID";
			public static final String MONITOR_ID = "MONITOR_ID";
			public static final String MTM_CONNECTION_DESC = "MTM_CONNECTION_DESC";
			public static final String MTM_CONNECTION_ID = "MTM_CONNECTION_ID";
			public static final String MTM_CONNECTION_NAME = "MTM_CONNECTION_NAME";
			public static final String MTMP_CONNECTION_ID = "MTMP_CONNECTION_ID";
			public static final String MTMP_CONNECTION_PROP_ID = "MTMP_CONNECTION_PROP_ID";
			public static final String MTMP_PROP_DATATYPE_ID = "MTMP_PROP_DATATYPE_ID";
			public static final String MTMP_PROP_NAME = "MTMP_PROP_NAME";
			public static final String MTMP_PROP_VALUE = "MTMP_PROP_VALUE";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String TARGET_ID = "TARGET_ID";
		}

		/**
		 * Two columns, MP_MONITOR_PROP_ID and SESSION_ID.
		 */
		public static final String SM_MONITOR_PROP = "SM_MONITOR_PROP";
		public final class SM_MONITOR_PROP_cols {
			public static final String MP_MONITOR_PROP_ID = "MP_MONITOR_PROP_ID";
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Eleven columns. RAW_CONNECTION_ID, RAW_MONITOR_ID and RAW_TARGET_ID carry a RAW_ prefix,
		 * while MEASUREMENT_ID and STATUS_ID are plain strings shared with other Prof tables.
		 */
		public static final String SM_RAWDATA_MEAS = "SM_RAWDATA_MEAS";
		public final class SM_RAWDATA_MEAS_cols {
			public static final String ERR_CODE = "ERR_CODE";
			public static final String ERR_MSG = "ERR_MSG";
			public static final String MEAS_VALUE = "MEAS_VALUE";
			public static final String MEASUREMENT_ID = "MEASUREMENT_ID";
			public static final String RAW_CONNECTION_ID = "RAW_CONNECTION_ID";
			public static final String RAW_MONITOR_ID = "RAW_MONITOR_ID";
			public static final String RAW_NUMERATOR = "RAW_NUMERATOR";
			public static final String RAW_TARGET_ID = "RAW_TARGET_ID";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String STATUS_ID = "STATUS_ID";
			public static final String TIME_STAMP = "TIME_STAMP";
		}

		/**
		 * Six columns. TARGET_ID and TP_TARGET_ID both appear, and the four TP_ names are shared
		 * with SM_DEF_TARGET_cols.
		 */
		public static final String SM_TARGET_PROP = "SM_TARGET_PROP";
		public final class SM_TARGET_PROP_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String TARGET_ID = "TARGET_ID";
			public static final String TP_PROP_DATATYPE_ID = "TP_PROP_DATATYPE_ID";
			public static final String TP_PROP_NAME = "TP_PROP_NAME";
			public static final String TP_PROP_VALUE = "TP_PROP_VALUE";
			public static final String TP_TARGET_ID = "TP_TARGET_ID";
		}

		/**
		 * Lists only SESSION_ID.
		 */
		public static final String SM_TARGET_TARGETSUBTYPE = "SM_TARGET_TARGETSUBTYPE";
		public final class SM_TARGET_TARGETSUBTYPE_cols {
			public static final String SESSION_ID = "SESSION_ID";
		}

		/**
		 * Two SUGP_ columns, a group id and a user id, plus SESSION_ID.
		 */
		public static final String SM_USER_GROUP_PERM = "SM_USER_GROUP_PERM";
		public final class SM_USER_GROUP_PERM_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String SUGP_GROUP_ID = "SUGP_GROUP_ID";
			public static final String SUGP_USER_ID = "SUGP_USER_ID";
		}

		/**
		 * STATUS_ID is the same string as in SM_RAWDATA_MEAS_cols.
		 */
		public static final String STATUS = "STATUS";
		public final class STATUS_cols {
			public static final String STATUS_ID = "STATUS_ID";
			public static final String STATUS_NAME = "STATUS_NAME";
		}

		/**
		 * Fourteen SR_ columns with two session columns, SR_SESSIONID and SR_RECIPIENT_SESSION_ID,
		 * spelled differently after SR_.
		 */
		public static final String SUMMARYREPORT = "SUMMARYREPORT";
		public final class SUMMARYREPORT_cols {
			public static final String SR_CUSTOM_REPORT_ID = "SR_CUSTOM_REPORT_ID";
			public static final String SR_EMAIL_FORMAT_ID = "SR_EMAIL_FORMAT_ID";
			public static final String SR_ENDDATE = "SR_ENDDATE";
			public static final String SR_GRANULARITY_ID = "SR_GRANULARITY_ID";
			public static final String SR_ID = "SR_ID";
			public static final String SR_RECIPIENT_SESSION_ID = "SR_RECIPIENT_SESSION_ID";
			public static final String SR_RECPID = "SR_RECPID";
			public static final String SR_REPORTID = "SR_REPORTID";
			public static final String SR_SCHEDID = "SR_SCHEDID";
			public static final String SR_SESSIONID = "SR_SESSIONID";
			public static final String SR_STARTDATE = "SR_STARTDATE";
			public static final String SR_TASKID = "SR_TASKID";
			public static final String SR_TIMEDIFF = "SR_TIMEDIFF";
			public static final String SR_USER_ID = "SR_USER_ID";
		}

		/**
		 * The three SYS_ columns of Mng.SYSTEM plus SESSION_ID, under the same table name string.
		 */
		public static final String SYSTEM = "SYSTEM";
		public final class SYSTEM_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String SYS_ID = "SYS_ID";
			public static final String SYS_NAME = "SYS_NAME";
			public static final String SYS_VALUE = "SYS_VALUE";
		}

		/**
		 * Lists only TL_TASK_ID.
		 */
		public static final String TASK_LOCATIONS = "TASK_LOCATIONS";
		public final class TASK_LOCATIONS_cols {
			public static final String TL_TASK_ID = "TL_TASK_ID";
		}

		/**
		 * TS_TASKID is the same string as in TASKSESSIONS_cols, so a join of the two must qualify
		 * it.
		 */
		public static final String TASK_SCHEDULES = "TASK_SCHEDULES";
		public final class TASK_SCHEDULES_cols {
			public static final String TS_SCHEDID = "TS_SCHEDID";
			public static final String TS_TASKID = "TS_TASKID";
		}

		/**
		 * Four T_ columns. TRANSACTIONS also uses T_ for some of its columns.
		 */
		public static final String TASKS = "TASKS";
		public final class TASKS_cols {
			public static final String T_COMMENT = "T_COMMENT";
			public static final String T_ID = "T_ID";
			public static final String T_TASKNAME = "T_TASKNAME";
			public static final String T_TASKTYPE_ID = "T_TASKTYPE_ID";
		}

		/**
		 * Two TS_ columns. The prefix is shared with TASK_SCHEDULES.
		 */
		public static final String TASKSESSIONS = "TASKSESSIONS";
		public final class TASKSESSIONS_cols {
			public static final String TS_SESSIONID = "TS_SESSIONID";
			public static final String TS_TASKID = "TS_TASKID";
		}

		/**
		 * Three TT_ columns, including TT_ACT_TABLENAME.
		 */
		public static final String TASKTYPES = "TASKTYPES";
		public final class TASKTYPES_cols {
			public static final String TT_ACT_TABLENAME = "TT_ACT_TABLENAME";
			public static final String TT_ID = "TT_ID";
			public static final String TT_NAME = "TT_NAME";
		}

		/**
		 * Two unprefixed columns, TIMEZONE_NAME and TIMEZONETYPE_ID.
		 */
		public static final String TIMEZONES = "TIMEZONES";
		public final class TIMEZONES_cols {
			public static final String TIMEZONE_NAME = "TIMEZONE_NAME";
			public static final String TIMEZONETYPE_ID = "TIMEZONETYPE_ID";
		}

		/**
		 * Three TT_ columns, with TT_SESSION_ID as the session column rather than the plain
		 * SESSION_ID.
		 */
		public static final String TRANS_TRANSANALDEF = "TRANS_TRANSANALDEF";
		public final class TRANS_TRANSANALDEF_cols {
			public static final String TT_SESSION_ID = "TT_SESSION_ID";
			public static final String TT_TRANSACTION_ID = "TT_TRANSACTION_ID";
			public static final String TT_TXANALYSIS_ID = "TT_TXANALYSIS_ID";
		}

		/**
		 * Fifteen columns with mixed prefixes: a RANK_1_ pair, T_ settings, two TRANSACTION_
		 * columns and SESSION_ID.
		 */
		public static final String TRANSACTIONS = "TRANSACTIONS";
		public final class TRANSACTIONS_cols {
			public static final String RANK_1_FROM = "RANK_1_FROM";
			public static final String RANK_1_TO = "RANK_1_TO";
			public static final String SESSION_ID = "SESSION_ID";
			public static final String T_EXIST_IN_SCRIPT = "T_EXIST_IN_SCRIPT";
			public static final String T_REPORT_ORDER = "T_REPORT_ORDER";
			public static final String T_SINGLE_URL_TX_URL = "T_SINGLE_URL_TX_URL";
			public static final String T_TEXT_CHECK_DATA = "T_TEXT_CHECK_DATA";
			public static final String T_TEXT_CHECK_FLAG = "T_TEXT_CHECK_FLAG";
			public static final String T_TIME_OUT = "T_TIME_OUT";
			public static final String T_TRANSACTION_DESC = "T_TRANSACTION_DESC";
			public static final String T_URL_PASS = "T_URL_PASS";
			public static final String T_URL_PASS_ETYPE = "T_URL_PASS_ETYPE";
			public static final String T_URL_USER = "T_URL_USER";
			public static final String TRANSACTION_ID = "TRANSACTION_ID";
			public static final String TRANSACTION_NAME = "TRANSACTION_NAME";
		}

		/**
		 * Three UDF_ columns plus SESSION_ID, with a dimension id and a dimension row id.
		 */
		public static final String USER_DIMENSION_FILTERS = "USER_DIMENSION_FILTERS";
		public final class USER_DIMENSION_FILTERS_cols {
			public static final String SESSION_ID = "SESSION_ID";
			public static final String UDF_DIMENSION_ID = "UDF_DIMENSION_ID";
			public static final String UDF_DIMENSION_ROW_ID = "UDF_DIMENSION_ROW_ID";
			public static final String UDF_USER_ID = "UDF_USER_ID";
		}

	}

	/**
	 * Holds the object form of the Mng schema. Each table is a static Table built when MngObj is
	 * first initialized, and each _cols class is a static nested class whose Fields are built on
	 * its own first use. Those initializers read the Table field, which forces MngObj to
	 * initialize first, so the Table is set before its Fields are constructed. These fields are
	 * not compile-time constants, so callers read them at run time.
	 */
	public static final class MngObj {
		/**
		 * Built with the same name string as Mng.ALARM_SEVERITY.
		 */
		public static Table ALARM_SEVERITY = new Table("ALARM_SEVERITY");
		/**
		 * A static nested class can hold non-constant static fields such as these Fields, which
		 * the inner _cols classes of Mng cannot.
		 */
		public static class ALARM_SEVERITY_cols {
			public static Field AS_ALARM_SEVERITY_ID = new Field("AS_ALARM_SEVERITY_ID", (Table) ALARM_SEVERITY);
			public static Field AS_ALARM_SEVERITY_NAME = new Field("AS_ALARM_SEVERITY_NAME", (Table) ALARM_SEVERITY);
		}

		/**
		 * The five Fields match the five names in Mng.ALERT_DEPENDENCIES_cols.
		 */
		public static Table ALERT_DEPENDENCIES = new Table("ALERT_DEPENDENCIES");
		public static class ALERT_DEPENDENCIES_cols {
			public static Field ADP_DEPENDENCY_TIME_LIMIT = new Field("ADP_DEPENDENCY_TIME_LIMIT", (Table) ALERT_DEPENDENCIES);
			public static Field ADP_PRIMARY_ALARM_DEF_ID = new Field("ADP_PRIMARY_ALARM_DEF_ID", (Table) ALERT_DEPENDENCIES);
			public static Field ADP_PRIMARY_SESSION_ID = new Field("ADP_PRIMARY_SESSION_ID", (Table) ALERT_DEPENDENCIES);
			public static Field ADP_SUBORDINATE_ALARM_DEF_ID = new Field("ADP_SUBORDINATE_ALARM_DEF_ID", (Table) ALERT_DEPENDENCIES);
			public static Field ADP_SUBORDINATE_SESSION_ID = new Field("ADP_SUBORDINATE_SESSION_ID", (Table) ALERT_DEPENDENCIES);
		}

		/**
		 * Six Fields, matching Mng.ALRZ_GROUP_WORKSPACES_cols name for name.
		 */
		public static Table ALRZ_GROUP_WORKSPACES = new Table("ALRZ_GROUP_WORKSPACES");
		public static class ALRZ_GROUP_WORKSPACES_cols {
			public static Field GWS_CUSTOMER_ID = new Field("GWS_CUSTOMER_ID", (Table) ALRZ_GROUP_WORKSPACES);
			public static Field GWS_DESCRIPTION = new Field("GWS_DESCRIPTION", (Table) ALRZ_GROUP_WORKSPACES);
			public static Field GWS_GROUP_WORKSPACE_ID = new Field("GWS_GROUP_WORKSPACE_ID", (Table) ALRZ_GROUP_WORKSPACES);
			public static Field GWS_PARENT_GRP_WRKSPC_ID = new Field("GWS_PARENT_GRP_WRKSPC_ID", (Table) ALRZ_GROUP_WORKSPACES);
			public static Field GWS_WORKSPACE_NAME = new Field("GWS_WORKSPACE_NAME", (Table) ALRZ_GROUP_WORKSPACES);
			public static Field GWS_WORKSPACE_TYPE = new Field("GWS_WORKSPACE_TYPE", (Table) ALRZ_GROUP_WORKSPACES);
		}

		/**
		 * Two Fields, API_ID and API_NAME.
		 */
		public static Table API_TYPES = new Table("API_TYPES");
		public static class API_TYPES_cols {
			public static Field API_ID = new Field("API_ID", (Table) API_TYPES);
			public static Field API_NAME = new Field("API_NAME", (Table) API_TYPES);
		}

		/**
		 * Five Fields matching Mng.BC_REPOSITORIES_cols.
		 */
		public static Table BC_REPOSITORIES = new Table("BC_REPOSITORIES");
		public static class BC_REPOSITORIES_cols {
			public static Field BRE_CUSTOMER_ID = new Field("BRE_CUSTOMER_ID", (Table) BC_REPOSITORIES);
			public static Field BRE_ID = new Field("BRE_ID", (Table) BC_REPOSITORIES);
			public static Field BRE_REPOSITORY_TYPE = new Field("BRE_REPOSITORY_TYPE", (Table) BC_REPOSITORIES);
			public static Field BRE_VER_NUM = new Field("BRE_VER_NUM", (Table) BC_REPOSITORIES);
			public static Field BRE_XML_DATA = new Field("BRE_XML_DATA", (Table) BC_REPOSITORIES);
		}

		/**
		 * Eleven Fields, the same names as Mng.CUSTOM_REPORTS_cols.
		 */
		public static Table CUSTOM_REPORTS = new Table("CUSTOM_REPORTS");
		public static class CUSTOM_REPORTS_cols {
			public static Field CR_CUSTOM_REPORT_DESC = new Field("CR_CUSTOM_REPORT_DESC", (Table) CUSTOM_REPORTS);
			public static Field CR_CUSTOM_REPORT_ID = new Field("CR_CUSTOM_REPORT_ID", (Table) CUSTOM_REPORTS);
			public static Field CR_CUSTOM_REPORT_NAME = new Field("CR_CUSTOM_REPORT_NAME", (Table) CUSTOM_REPORTS);
			public static Field CR_CUSTOMER_ID = new Field("CR_CUSTOMER_ID", (Table) CUSTOM_REPORTS);
			public static Field CR_IS_PUBLIC = new Field("CR_IS_PUBLIC", (Table) CUSTOM_REPORTS);
			public static Field CR_REPORT_OWNER_ID = new Field("CR_REPORT_OWNER_ID", (Table) CUSTOM_REPORTS);
			public static Field CR_REPORT_SETTINGS_JSP = new Field("CR_REPORT_SETTINGS_JSP", (Table) CUSTOM_REPORTS);
			public static Field CR_REPORT_SETTINGS_XML = new Field("CR_REPORT_SETTINGS_XML", (Table) CUSTOM_REPORTS);
			public static Field CR_REPORT_TYPE = new Field("CR_REPORT_TYPE", (Table) CUSTOM_REPORTS);
			public static Field CR_REPORT_VERSION = new Field("CR_REPORT_VERSION", (Table) CUSTOM_REPORTS);
			public static Field CR_TOPAZ_VERSION = new Field("CR_TOPAZ_VERSION", (Table) CUSTOM_REPORTS);
		}

		/**
		 * Four CRP_ Fields, each built with CUSTOM_REPORTS_PROP.
		 */
		public static Table CUSTOM_REPORTS_PROP = new Table("CUSTOM_REPORTS_PROP");
		public static class CUSTOM_REPORTS_PROP_cols {
			public static Field CRP_CUSTOM_REPORT_ID = new Field("CRP_CUSTOM_REPORT_ID", (Table) CUSTOM_REPORTS_PROP);
			public static Field CRP_PROP_DATATYPE_ID = new Field("CRP_PROP_DATATYPE_ID", (Table) CUSTOM_REPORTS_PROP);
			public static Field CRP_PROP_NAME = new Field("CRP_PROP_NAME", (Table) CUSTOM_REPORTS_PROP);
			public static Field CRP_PROP_VALUE = new Field("CRP_PROP_VALUE", (Table) CUSTOM_REPORTS_PROP);
		}

		/**
		 * These CPP_ Fields share names with CUSTOMER_PROP_cols, but each is built with this
		 * class's Table, so the Field records which table it is for, where the String cannot.
		 */
		public static Table CUSTOMER_PACKAGE_PROP = new Table("CUSTOMER_PACKAGE_PROP");
		public static class CUSTOMER_PACKAGE_PROP_cols {
			public static Field CPP_CUSTOMER_PACKAGE_ID = new Field("CPP_CUSTOMER_PACKAGE_ID", (Table) CUSTOMER_PACKAGE_PROP);
			public static Field CPP_DATATYPE_ID = new Field("CPP_DATATYPE_ID", (Table) CUSTOMER_PACKAGE_PROP);
			public static Field CPP_PROP_NAME = new Field("CPP_PROP_NAME", (Table) CUSTOMER_PACKAGE_PROP);
			public static Field CPP_PROP_VALUE = new Field("CPP_PROP_VALUE", (Table) CUSTOMER_PACKAGE_PROP);
		}

		/**
		 * Three CP_ Fields matching Mng.CUSTOMER_PACKAGES_cols.
		 */
		public static Table CUSTOMER_PACKAGES = new Table("CUSTOMER_PACKAGES");
		public static class CUSTOMER_PACKAGES_cols {
			public static Field CP_CUSTOMER_ID = new Field("CP_CUSTOMER_ID", (Table) CUSTOMER_PACKAGES);
			public static Field CP_PACKAGE_ID = new Field("CP_PACKAGE_ID", (Table) CUSTOMER_PACKAGES);
			public static Field CP_PACKAGE_NAME = new Field("CP_PACKAGE_NAME", (Table) CUSTOMER_PACKAGES);
		}

		/**
		 * Four CPP_ Fields; three of the names equal those of CUSTOMER_PACKAGE_PROP_cols but
		 * belong to a different Table object.
		 */
		public static Table CUSTOMER_PROP = new Table("CUSTOMER_PROP");
		public static class CUSTOMER_PROP_cols {
			public static Field CPP_CUSTOMER_ID = new Field("CPP_CUSTOMER_ID", (Table) CUSTOMER_PROP);
			public static Field CPP_DATATYPE_ID = new Field("CPP_DATATYPE_ID", (Table) CUSTOMER_PROP);
			public static Field CPP_PROP_NAME = new Field("CPP_PROP_NAME", (Table) CUSTOMER_PROP);
			public static Field CPP_PROP_VALUE = new Field("CPP_PROP_VALUE", (Table) CUSTOMER_PROP);
		}

		/**
		 * Two CT_ Fields.
		 */
		public static Table CUSTOMER_STATUS = new Table("CUSTOMER_STATUS");
		public static class CUSTOMER_STATUS_cols {
			public static Field CT_STATUS_DESC = new Field("CT_STATUS_DESC", (Table) CUSTOMER_STATUS);
			public static Field CT_STATUS_ID = new Field("CT_STATUS_ID", (Table) CUSTOMER_STATUS);
		}

		/**
		 * Seven C_ Fields, the same names as Mng.CUSTOMERS_cols.
		 */
		public static Table CUSTOMERS = new Table("CUSTOMERS");
		public static class CUSTOMERS_cols {
			public static Field C_CUST_ID = new Field("C_CUST_ID", (Table) CUSTOMERS);
			public static Field C_CUST_NAME = new Field("C_CUST_NAME", (Table) CUSTOMERS);
			public static Field C_CUSTOMER_VERSION = new Field("C_CUSTOMER_VERSION", (Table) CUSTOMERS);
			public static Field C_DEFAULT_DB_ID = new Field("C_DEFAULT_DB_ID", (Table) CUSTOMERS);
			public static Field C_PAYMENT_POLICY_ID = new Field("C_PAYMENT_POLICY_ID", (Table) CUSTOMERS);
			public static Field C_REMARK = new Field("C_REMARK", (Table) CUSTOMERS);
			public static Field C_STATUS_ID = new Field("C_STATUS_ID", (Table) CUSTOMERS);
		}

		/**
		 * Two CU_ Fields.
		 */
		public static Table CUSTOMERS_USERS = new Table("CUSTOMERS_USERS");
		public static class CUSTOMERS_USERS_cols {
			public static Field CU_CUSTOMER_ID = new Field("CU_CUSTOMER_ID", (Table) CUSTOMERS_USERS);
			public static Field CU_USER_ID = new Field("CU_USER_ID", (Table) CUSTOMERS_USERS);
		}

		/**
		 * Five ECL_ Fields matching Mng.ENTITY_CONTAIN_LIMIT_cols.
		 */
		public static Table ENTITY_CONTAIN_LIMIT = new Table("ENTITY_CONTAIN_LIMIT");
		public static class ENTITY_CONTAIN_LIMIT_cols {
			public static Field ECL_AMOUNT_LIMIT = new Field("ECL_AMOUNT_LIMIT", (Table) ENTITY_CONTAIN_LIMIT);
			public static Field ECL_CONTAINED_ENTITY_TYPE_ID = new Field("ECL_CONTAINED_ENTITY_TYPE_ID", (Table) ENTITY_CONTAIN_LIMIT);
			public static Field ECL_CONTAINING_ENTITY_ID = new Field("ECL_CONTAINING_ENTITY_ID", (Table) ENTITY_CONTAIN_LIMIT);
			public static Field ECL_CONTAINING_ENTITY_TYPE_ID = new Field("ECL_CONTAINING_ENTITY_TYPE_ID", (Table) ENTITY_CONTAIN_LIMIT);
			public static Field ECL_EXPIRATION_DATE = new Field("ECL_EXPIRATION_DATE", (Table) ENTITY_CONTAIN_LIMIT);
		}

		/**
		 * Five TPCP_ Fields.
		 */
		public static Table GLB_TIME_PERIOD_CLIENT_PROP = new Table("GLB_TIME_PERIOD_CLIENT_PROP");
		public static class GLB_TIME_PERIOD_CLIENT_PROP_cols {
			public static Field TPCP_ID = new Field("TPCP_ID", (Table) GLB_TIME_PERIOD_CLIENT_PROP);
			public static Field TPCP_PROP_DATATYPE_ID = new Field("TPCP_PROP_DATATYPE_ID", (Table) GLB_TIME_PERIOD_CLIENT_PROP);
			public static Field TPCP_PROP_NAME = new Field("TPCP_PROP_NAME", (Table) GLB_TIME_PERIOD_CLIENT_PROP);
			public static Field TPCP_PROP_VALUE = new Field("TPCP_PROP_VALUE", (Table) GLB_TIME_PERIOD_CLIENT_PROP);
			public static Field TPCP_TIME_PERIOD_CLIENT_ID = new Field("TPCP_TIME_PERIOD_CLIENT_ID", (Table) GLB_TIME_PERIOD_CLIENT_PROP);
		}

		/**
		 * Six TPC_ Fields, including the _2 pair.
		 */
		public static Table GLB_TIME_PERIOD_CLIENTS = new Table("GLB_TIME_PERIOD_CLIENTS");
		public static class GLB_TIME_PERIOD_CLIENTS_cols {
			public static Field TPC_CLIENT_ENTITY_ID = new Field("TPC_CLIENT_ENTITY_ID", (Table) GLB_TIME_PERIOD_CLIENTS);
			public static Field TPC_CLIENT_ENTITY_ID_2 = new Field("TPC_CLIENT_ENTITY_ID_2", (Table) GLB_TIME_PERIOD_CLIENTS);
			public static Field TPC_CLIENT_ENTITY_TYPE_ID = new Field("TPC_CLIENT_ENTITY_TYPE_ID", (Table) GLB_TIME_PERIOD_CLIENTS);
			public static Field TPC_CLIENT_ENTITY_TYPE_ID_2 = new Field("TPC_CLIENT_ENTITY_TYPE_ID_2", (Table) GLB_TIME_PERIOD_CLIENTS);
			public static Field TPC_ID = new Field("TPC_ID", (Table) GLB_TIME_PERIOD_CLIENTS);
			public static Field TPC_TIME_PERIOD_ID = new Field("TPC_TIME_PERIOD_ID", (Table) GLB_TIME_PERIOD_CLIENTS);
		}

		/**
		 * Six TPE_ Fields.
		 */
		public static Table GLB_TIME_PERIODS = new Table("GLB_TIME_PERIODS");
		public static class GLB_TIME_PERIODS_cols {
			public static Field TPE_CMDB_ID = new Field("TPE_CMDB_ID", (Table) GLB_TIME_PERIODS);
			public static Field TPE_DESC = new Field("TPE_DESC", (Table) GLB_TIME_PERIODS);
			public static Field TPE_ID = new Field("TPE_ID", (Table) GLB_TIME_PERIODS);
			public static Field TPE_NAME = new Field("TPE_NAME", (Table) GLB_TIME_PERIODS);
			public static Field TPE_SCOPE_ENTITY_ID = new Field("TPE_SCOPE_ENTITY_ID", (Table) GLB_TIME_PERIODS);
			public static Field TPE_SCOPE_ENTITY_TYPE_ID = new Field("TPE_SCOPE_ENTITY_TYPE_ID", (Table) GLB_TIME_PERIODS);
		}

		/**
		 * Two HOT_ Fields.
		 */
		public static Table HOST_TYPES = new Table("HOST_TYPES");
		public static class HOST_TYPES_cols {
			public static Field HOT_ID = new Field("HOT_ID", (Table) HOST_TYPES);
			public static Field HOT_NAME = new Field("HOT_NAME", (Table) HOST_TYPES);
		}

		/**
		 * Sixteen H_ Fields, the same names as Mng.HOSTS_cols.
		 */
		public static Table HOSTS = new Table("HOSTS");
		public static class HOSTS_cols {
			public static Field H_HOSTTYPE_ID = new Field("H_HOSTTYPE_ID", (Table) HOSTS);
			public static Field H_ID = new Field("H_ID", (Table) HOSTS);
			public static Field H_INTERVAL = new Field("H_INTERVAL", (Table) HOSTS);
			public static Field H_IP = new Field("H_IP", (Table) HOSTS);
			public static Field H_LASTERROR = new Field("H_LASTERROR", (Table) HOSTS);
			public static Field H_LASTERRORTIME = new Field("H_LASTERRORTIME", (Table) HOSTS);
			public static Field H_LASTPINGTIME = new Field("H_LASTPINGTIME", (Table) HOSTS);
			public static Field H_LASTSTATUS = new Field("H_LASTSTATUS", (Table) HOSTS);
			public static Field H_LOCID = new Field("H_LOCID", (Table) HOSTS);
			public static Field H_NAME = new Field("H_NAME", (Table) HOSTS);
			public static Field H_PHYSICAL_LOCATION = new Field("H_PHYSICAL_LOCATION", (Table) HOSTS);
			public static Field H_PORT_NO = new Field("H_PORT_NO", (Table) HOSTS);
			public static Field H_PROTOCOLID = new Field("H_PROTOCOLID", (Table) HOSTS);
			public static Field H_REMARK = new Field("H_REMARK", (Table) HOSTS);
			public static Field H_TIME_DIFF = new Field("H_TIME_DIFF", (Table) HOSTS);
			public static Field H_VERSION = new Field("H_VERSION", (Table) HOSTS);
		}

		/**
		 * Three HHT_ Fields.
		 */
		public static Table HOSTS_HOST_TYPES = new Table("HOSTS_HOST_TYPES");
		public static class HOSTS_HOST_TYPES_cols {
			public static Field HHT_HOST_ID = new Field("HHT_HOST_ID", (Table) HOSTS_HOST_TYPES);
			public static Field HHT_HOST_TYPE_ID = new Field("HHT_HOST_TYPE_ID", (Table) HOSTS_HOST_TYPES);
			public static Field HHT_ID = new Field("HHT_ID", (Table) HOSTS_HOST_TYPES);
		}

		/**
		 * Four HHTP_ Fields, with the datatype column spelled HHTP_DATATYPE_ID as in Mng.
		 */
		public static Table HOSTS_HOST_TYPES_PROP = new Table("HOSTS_HOST_TYPES_PROP");
		public static class HOSTS_HOST_TYPES_PROP_cols {
			public static Field HHTP_DATATYPE_ID = new Field("HHTP_DATATYPE_ID", (Table) HOSTS_HOST_TYPES_PROP);
			public static Field HHTP_HOST2HOSTTYPES_ID = new Field("HHTP_HOST2HOSTTYPES_ID", (Table) HOSTS_HOST_TYPES_PROP);
			public static Field HHTP_PROP_NAME = new Field("HHTP_PROP_NAME", (Table) HOSTS_HOST_TYPES_PROP);
			public static Field HHTP_PROP_VALUE = new Field("HHTP_PROP_VALUE", (Table) HOSTS_HOST_TYPES_PROP);
		}

		/**
		 * Two HPP_ Fields.
		 */
		public static Table HOSTS_PAYMENT_POLICIES = new Table("HOSTS_PAYMENT_POLICIES");
		public static class HOSTS_PAYMENT_POLICIES_cols {
			public static Field HPP_HOST_ID = new Field("HPP_HOST_ID", (Table) HOSTS_PAYMENT_POLICIES);
			public static Field HPP_PAYMENT_POLICY_ID = new Field("HPP_PAYMENT_POLICY_ID", (Table) HOSTS_PAYMENT_POLICIES);
		}

		/**
		 * A single Field, HT_HOST_ID.
		 */
		public static Table HOSTS_TERITORIES = new Table("HOSTS_TERITORIES");
		public static class HOSTS_TERITORIES_cols {
			public static Field HT_HOST_ID = new Field("HT_HOST_ID", (Table) HOSTS_TERITORIES);
		}

		/**
		 * Four HS_ Fields.
		 */
		public static Table HOSTSESSIONS = new Table("HOSTSESSIONS");
		public static class HOSTSESSIONS_cols {
			public static Field HS_ACTION = new Field("HS_ACTION", (Table) HOSTSESSIONS);
			public static Field HS_HOSTID = new Field("HS_HOSTID", (Table) HOSTSESSIONS);
			public static Field HS_LOCID = new Field("HS_LOCID", (Table) HOSTSESSIONS);
			public static Field HS_SESSIONID = new Field("HS_SESSIONID", (Table) HOSTSESSIONS);
		}

		/**
		 * Three LSD_ Fields.
		 */
		public static Table LOCATION_SET_DETAILS = new Table("LOCATION_SET_DETAILS");
		public static class LOCATION_SET_DETAILS_cols {
			public static Field LSD_IS_IN_DEFAULT_PACK = new Field("LSD_IS_IN_DEFAULT_PACK", (Table) LOCATION_SET_DETAILS);
			public static Field LSD_LOCATION_ID = new Field("LSD_LOCATION_ID", (Table) LOCATION_SET_DETAILS);
			public static Field LSD_LOCATION_SET_ID = new Field("LSD_LOCATION_SET_ID", (Table) LOCATION_SET_DETAILS);
		}

		/**
		 * Two LS_ Fields.
		 */
		public static Table LOCATION_SETS = new Table("LOCATION_SETS");
		public static class LOCATION_SETS_cols {
			public static Field LS_ID = new Field("LS_ID", (Table) LOCATION_SETS);
			public static Field LS_NAME = new Field("LS_NAME", (Table) LOCATION_SETS);
		}

		/**
		 * A separate Table object from ProfObj.LOCATIONS, though both are built from the name
		 * LOCATIONS.
		 */
		public static Table LOCATIONS = new Table("LOCATIONS");
		public static class LOCATIONS_cols {
			public static Field L_LOCID = new Field("L_LOCID", (Table) LOCATIONS);
			public static Field L_LOCNAME = new Field("L_LOCNAME", (Table) LOCATIONS);
		}

		/**
		 * Five ERM_ Fields.
		 */
		public static Table NMMT_ENTITY_RANK_MAPPER = new Table("NMMT_ENTITY_RANK_MAPPER");
		public static class NMMT_ENTITY_RANK_MAPPER_cols {
			public static Field ERM_FROM_DATATYPE_ID = new Field("ERM_FROM_DATATYPE_ID", (Table) NMMT_ENTITY_RANK_MAPPER);
			public static Field ERM_FROM_STRVAL = new Field("ERM_FROM_STRVAL", (Table) NMMT_ENTITY_RANK_MAPPER);
			public static Field ERM_NMMT_ENTITY_ID = new Field("ERM_NMMT_ENTITY_ID", (Table) NMMT_ENTITY_RANK_MAPPER);
			public static Field ERM_NMMT_ID = new Field("ERM_NMMT_ID", (Table) NMMT_ENTITY_RANK_MAPPER);
			public static Field ERM_TO_STRVAL = new Field("ERM_TO_STRVAL", (Table) NMMT_ENTITY_RANK_MAPPER);
		}

		/**
		 * Four Fields, three NET_ and NMMT_EVENT_TYPE_NAME, as in Mng.
		 */
		public static Table NMMT_EVENT_TYPES = new Table("NMMT_EVENT_TYPES");
		public static class NMMT_EVENT_TYPES_cols {
			public static Field NET_EVENT_TYPE_ID = new Field("NET_EVENT_TYPE_ID", (Table) NMMT_EVENT_TYPES);
			public static Field NET_NMMT_EVENT_TYPE_DESC = new Field("NET_NMMT_EVENT_TYPE_DESC", (Table) NMMT_EVENT_TYPES);
			public static Field NET_NMMT_ID = new Field("NET_NMMT_ID", (Table) NMMT_EVENT_TYPES);
			public static Field NMMT_EVENT_TYPE_NAME = new Field("NMMT_EVENT_TYPE_NAME", (Table) NMMT_EVENT_TYPES);
		}

		/**
		 * A single Field, NPF_PROBE_ID.
		 */
		public static Table NMMT_PROBE_FILTERS = new Table("NMMT_PROBE_FILTERS");
		public static class NMMT_PROBE_FILTERS_cols {
			public static Field NPF_PROBE_ID = new Field("NPF_PROBE_ID", (Table) NMMT_PROBE_FILTERS);
		}

		/**
		 * Four SO_ Fields.
		 */
		public static Table NMMT_SNMP_OIDS = new Table("NMMT_SNMP_OIDS");
		public static class NMMT_SNMP_OIDS_cols {
			public static Field SO_EVENT_TEXT = new Field("SO_EVENT_TEXT", (Table) NMMT_SNMP_OIDS);
			public static Field SO_SNMP_OIDS_ID = new Field("SO_SNMP_OIDS_ID", (Table) NMMT_SNMP_OIDS);
			public static Field SO_TARGET_TYPE_ID = new Field("SO_TARGET_TYPE_ID", (Table) NMMT_SNMP_OIDS);
			public static Field SO_TARGETSUBTYPE_ID = new Field("SO_TARGETSUBTYPE_ID", (Table) NMMT_SNMP_OIDS);
		}

		/**
		 * Three NM_ Fields.
		 */
		public static Table NMMTS = new Table("NMMTS");
		public static class NMMTS_cols {
			public static Field NM_NMMT_DESC = new Field("NM_NMMT_DESC", (Table) NMMTS);
			public static Field NM_NMMT_ID = new Field("NM_NMMT_ID", (Table) NMMTS);
			public static Field NM_NMMT_NAME = new Field("NM_NMMT_NAME", (Table) NMMTS);
		}

		/**
		 * Two Fields; AlertDBScheme.MngObj builds its own NOTIFICATION_FORMATS Table with seven
		 * Fields, a different object from this one.
		 */
		public static Table NOTIFICATION_FORMATS = new Table("NOTIFICATION_FORMATS");
		public static class NOTIFICATION_FORMATS_cols {
			public static Field NF_FORMAT_VERSION_COUNTER = new Field("NF_FORMAT_VERSION_COUNTER", (Table) NOTIFICATION_FORMATS);
			public static Field NF_NOTIF_FORMAT_ID = new Field("NF_NOTIF_FORMAT_ID", (Table) NOTIFICATION_FORMATS);
		}

		/**
		 * Three NP_ Fields.
		 */
		public static Table NOTIFICATION_PROP = new Table("NOTIFICATION_PROP");
		public static class NOTIFICATION_PROP_cols {
			public static Field NP_NOTIFICATION_ID = new Field("NP_NOTIFICATION_ID", (Table) NOTIFICATION_PROP);
			public static Field NP_PROP_NAME = new Field("NP_PROP_NAME", (Table) NOTIFICATION_PROP);
			public static Field NP_PROP_VALUE = new Field("NP_PROP_VALUE", (Table) NOTIFICATION_PROP);
		}

		/**
		 * Three NPP_ Fields.
		 */
		public static Table NOTIFICATION_PROVIDER_PROP = new Table("NOTIFICATION_PROVIDER_PROP");
		public static class NOTIFICATION_PROVIDER_PROP_cols {
			public static Field NPP_NOTIFICATION_PROVIDER_ID = new Field("NPP_NOTIFICATION_PROVIDER_ID", (Table) NOTIFICATION_PROVIDER_PROP);
			public static Field NPP_NPROVIDER_PROP_NAME = new Field("NPP_NPROVIDER_PROP_NAME", (Table) NOTIFICATION_PROVIDER_PROP);
			public static Field NPP_NPROVIDER_PROP_VALUE = new Field("NPP_NPROVIDER_PROP_VALUE", (Table) NOTIFICATION_PROVIDER_PROP);
		}

		/**
		 * Two unprefixed Fields, TYPE_ID and TYPE_NAME.
		 */
		public static Table NOTIFICATION_TYPES = new Table("NOTIFICATION_TYPES");
		public static class NOTIFICATION_TYPES_cols {
			public static Field TYPE_ID = new Field("TYPE_ID", (Table) NOTIFICATION_TYPES);
			public static Field TYPE_NAME = new Field("TYPE_NAME", (Table) NOTIFICATION_TYPES);
		}

		/**
		 * Eleven NOT_ Fields matching Mng.NOTIFICATIONS_cols.
		 */
		public static Table NOTIFICATIONS = new Table("NOTIFICATIONS");
		public static class NOTIFICATIONS_cols {
			public static Field NOT_NOTIF_FORMAT_ID = new Field("NOT_NOTIF_FORMAT_ID", (Table) NOTIFICATIONS);
			public static Field NOT_NOTIFICATION_ID = new Field("NOT_NOTIFICATION_ID", (Table) NOTIFICATIONS);
			public static Field NOT_NOTIFICATION_PROVIDER_ID = new Field("NOT_NOTIFICATION_PROVIDER_ID", (Table) NOTIFICATIONS);
			public static Field NOT_NOTIFICATION_TYPE_ID = new Field("NOT_NOTIFICATION_TYPE_ID", (Table) NOTIFICATIONS);
			public static Field NOT_RECIPIENT_ID = new Field("NOT_RECIPIENT_ID", (Table) NOTIFICATIONS);
			public static Field NOT_RECIPIENT_SESSION_ID = new Field("NOT_RECIPIENT_SESSION_ID", (Table) NOTIFICATIONS);
			public static Field NOT_SCHEDULING_END = new Field("NOT_SCHEDULING_END", (Table) NOTIFICATIONS);
			public static Field NOT_SCHEDULING_START = new Field("NOT_SCHEDULING_START", (Table) NOTIFICATIONS);
			public static Field NOT_TARGET_DATA = new Field("NOT_TARGET_DATA", (Table) NOTIFICATIONS);
			public static Field NOT_TARGET_PASSWORD = new Field("NOT_TARGET_PASSWORD", (Table) NOTIFICATIONS);
			public static Field NOT_TARGET_USERNAME = new Field("NOT_TARGET_USERNAME", (Table) NOTIFICATIONS);
		}

		/**
		 * Two NN_ Fields.
		 */
		public static Table NOTIFPROVIDER_NOTIFTYPE = new Table("NOTIFPROVIDER_NOTIFTYPE");
		public static class NOTIFPROVIDER_NOTIFTYPE_cols {
			public static Field NN_NOTIF_PROVIDER_ID = new Field("NN_NOTIF_PROVIDER_ID", (Table) NOTIFPROVIDER_NOTIFTYPE);
			public static Field NN_NOTIF_TYPE_ID = new Field("NN_NOTIF_TYPE_ID", (Table) NOTIFPROVIDER_NOTIFTYPE);
		}

		/**
		 * Two PP_ Fields; PAYMENT_POLICIES_cols uses the same prefix with different names.
		 */
		public static Table PACKAGES_PROFILES = new Table("PACKAGES_PROFILES");
		public static class PACKAGES_PROFILES_cols {
			public static Field PP_PACKAGE_ID = new Field("PP_PACKAGE_ID", (Table) PACKAGES_PROFILES);
			public static Field PP_PROFILE_ID = new Field("PP_PROFILE_ID", (Table) PACKAGES_PROFILES);
		}

		/**
		 * Two PP_PAY_POLICY_ Fields.
		 */
		public static Table PAYMENT_POLICIES = new Table("PAYMENT_POLICIES");
		public static class PAYMENT_POLICIES_cols {
			public static Field PP_PAY_POLICY_ID = new Field("PP_PAY_POLICY_ID", (Table) PAYMENT_POLICIES);
			public static Field PP_PAY_POLICY_NAME = new Field("PP_PAY_POLICY_NAME", (Table) PAYMENT_POLICIES);
		}

		/**
		 * Two P_ Fields.
		 */
		public static Table PERMISSION = new Table("PERMISSION");
		public static class PERMISSION_cols {
			public static Field P_ENTITY_TYPE_ID = new Field("P_ENTITY_TYPE_ID", (Table) PERMISSION);
			public static Field P_USER_OR_GROUP_ID = new Field("P_USER_OR_GROUP_ID", (Table) PERMISSION);
		}

		/**
		 * Ten Fields; PROFILE_ID here and in TRACE_ROUTE_DEFINITION_cols are built with different
		 * Tables.
		 */
		public static Table PROFILE_COUNTERS = new Table("PROFILE_COUNTERS");
		public static class PROFILE_COUNTERS_cols {
			public static Field ALERT_DEF_COUNTER = new Field("ALERT_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field DAILY_MAIL_DEF_COUNTER = new Field("DAILY_MAIL_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field GLB_TIME_PERIODS_DEF_COUNTER = new Field("GLB_TIME_PERIODS_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field MONITOR_DEF_COUNTER = new Field("MONITOR_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field NMMT_DEF_COUNTER = new Field("NMMT_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field PROFILE_CONTENT_COUNTER = new Field("PROFILE_CONTENT_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field PROFILE_DEF_COUNTER = new Field("PROFILE_DEF_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field PROFILE_ID = new Field("PROFILE_ID", (Table) PROFILE_COUNTERS);
			public static Field PROFILE_STATE_COUNTER = new Field("PROFILE_STATE_COUNTER", (Table) PROFILE_COUNTERS);
			public static Field RCADB_DEF_COUNTER = new Field("RCADB_DEF_COUNTER", (Table) PROFILE_COUNTERS);
		}

		/**
		 * Five Fields. SESSION_ID here is built with RECIPIENTS, so it differs from the SESSION_ID
		 * Fields of SESSIONS and SESSION_NMMT_PROBES by its table.
		 */
		public static Table RECIPIENTS = new Table("RECIPIENTS");
		public static class RECIPIENTS_cols {
			public static Field RECP_CUSTOMER_ID = new Field("RECP_CUSTOMER_ID", (Table) RECIPIENTS);
			public static Field RECP_ID = new Field("RECP_ID", (Table) RECIPIENTS);
			public static Field RECP_NAME = new Field("RECP_NAME", (Table) RECIPIENTS);
			public static Field RECP_TIME_DIFF = new Field("RECP_TIME_DIFF", (Table) RECIPIENTS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) RECIPIENTS);
		}

		/**
		 * Seven RASD_ Fields.
		 */
		public static Table RUM_APP_SESSION_DETECTION = new Table("RUM_APP_SESSION_DETECTION");
		public static class RUM_APP_SESSION_DETECTION_cols {
			public static Field RASD_APPLICATION_ID = new Field("RASD_APPLICATION_ID", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_ID = new Field("RASD_ID", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_IS_REG_EXP = new Field("RASD_IS_REG_EXP", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_SESSION_PATTERN = new Field("RASD_SESSION_PATTERN", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_SESSION_SEARCH_IN = new Field("RASD_SESSION_SEARCH_IN", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_SESSION_SEARCH_IN_TYPE = new Field("RASD_SESSION_SEARCH_IN_TYPE", (Table) RUM_APP_SESSION_DETECTION);
			public static Field RASD_SESSION_STORE = new Field("RASD_SESSION_STORE", (Table) RUM_APP_SESSION_DETECTION);
		}

		/**
		 * Three RAIR_ Fields.
		 */
		public static Table RUM_APPLICATION_IP_RANGES = new Table("RUM_APPLICATION_IP_RANGES");
		public static class RUM_APPLICATION_IP_RANGES_cols {
			public static Field RAIR_APPLICATION_ID = new Field("RAIR_APPLICATION_ID", (Table) RUM_APPLICATION_IP_RANGES);
			public static Field RAIR_IP_OR_MASK = new Field("RAIR_IP_OR_MASK", (Table) RUM_APPLICATION_IP_RANGES);
			public static Field RAIR_PORTS = new Field("RAIR_PORTS", (Table) RUM_APPLICATION_IP_RANGES);
		}

		/**
		 * Two RALP_ Fields.
		 */
		public static Table RUM_APPLICATION_LOGIN_PAGES = new Table("RUM_APPLICATION_LOGIN_PAGES");
		public static class RUM_APPLICATION_LOGIN_PAGES_cols {
			public static Field RALP_APPLICATION_ID = new Field("RALP_APPLICATION_ID", (Table) RUM_APPLICATION_LOGIN_PAGES);
			public static Field RALP_URL = new Field("RALP_URL", (Table) RUM_APPLICATION_LOGIN_PAGES);
		}

		/**
		 * Two RAPB_ Fields, including RAPB_PROB_ID.
		 */
		public static Table RUM_APPLICATION_PROBES = new Table("RUM_APPLICATION_PROBES");
		public static class RUM_APPLICATION_PROBES_cols {
			public static Field RAPB_APPLICATION_ID = new Field("RAPB_APPLICATION_ID", (Table) RUM_APPLICATION_PROBES);
			public static Field RAPB_PROB_ID = new Field("RAPB_PROB_ID", (Table) RUM_APPLICATION_PROBES);
		}

		/**
		 * Two RAUL_ Fields.
		 */
		public static Table RUM_APPLICATION_URLS = new Table("RUM_APPLICATION_URLS");
		public static class RUM_APPLICATION_URLS_cols {
			public static Field RAUL_APPLICATION_ID = new Field("RAUL_APPLICATION_ID", (Table) RUM_APPLICATION_URLS);
			public static Field RAUL_URL = new Field("RAUL_URL", (Table) RUM_APPLICATION_URLS);
		}

		/**
		 * Four RAPP_ Fields.
		 */
		public static Table RUM_APPLICATIONS = new Table("RUM_APPLICATIONS");
		public static class RUM_APPLICATIONS_cols {
			public static Field RAPP_APPLICATION_ID = new Field("RAPP_APPLICATION_ID", (Table) RUM_APPLICATIONS);
			public static Field RAPP_ENGINE_ID = new Field("RAPP_ENGINE_ID", (Table) RUM_APPLICATIONS);
			public static Field RAPP_NAME = new Field("RAPP_NAME", (Table) RUM_APPLICATIONS);
			public static Field RAPP_PROFILE_ID = new Field("RAPP_PROFILE_ID", (Table) RUM_APPLICATIONS);
		}

		/**
		 * RCNT_ENGINE_ID and RCNT_PROFILE_ID here and in RUM_CONTAINERS_cols hold the same strings
		 * but different Table objects, so these Fields, unlike Mng's Strings, record which table
		 * is meant.
		 */
		public static Table RUM_CONFIG_TRACK = new Table("RUM_CONFIG_TRACK");
		public static class RUM_CONFIG_TRACK_cols {
			public static Field RCNT_COUNTER = new Field("RCNT_COUNTER", (Table) RUM_CONFIG_TRACK);
			public static Field RCNT_ENGINE_ID = new Field("RCNT_ENGINE_ID", (Table) RUM_CONFIG_TRACK);
			public static Field RCNT_ENTITY_ID = new Field("RCNT_ENTITY_ID", (Table) RUM_CONFIG_TRACK);
			public static Field RCNT_PROFILE_ID = new Field("RCNT_PROFILE_ID", (Table) RUM_CONFIG_TRACK);
			public static Field RCNT_SUB_ENTITY_ID = new Field("RCNT_SUB_ENTITY_ID", (Table) RUM_CONFIG_TRACK);
		}

		/**
		 * Two RCCH_ Fields.
		 */
		public static Table RUM_CONTAINER_CHILD = new Table("RUM_CONTAINER_CHILD");
		public static class RUM_CONTAINER_CHILD_cols {
			public static Field RCCH_CHILD = new Field("RCCH_CHILD", (Table) RUM_CONTAINER_CHILD);
			public static Field RCCH_PARENT = new Field("RCCH_PARENT", (Table) RUM_CONTAINER_CHILD);
		}

		/**
		 * Eight RCNT_ Fields, two sharing names with RUM_CONFIG_TRACK_cols.
		 */
		public static Table RUM_CONTAINERS = new Table("RUM_CONTAINERS");
		public static class RUM_CONTAINERS_cols {
			public static Field RCNT_APPLICATION_ID = new Field("RCNT_APPLICATION_ID", (Table) RUM_CONTAINERS);
			public static Field RCNT_CONTAINER_TYPE = new Field("RCNT_CONTAINER_TYPE", (Table) RUM_CONTAINERS);
			public static Field RCNT_DESCRIPTION = new Field("RCNT_DESCRIPTION", (Table) RUM_CONTAINERS);
			public static Field RCNT_ENGINE_ID = new Field("RCNT_ENGINE_ID", (Table) RUM_CONTAINERS);
			public static Field RCNT_ID = new Field("RCNT_ID", (Table) RUM_CONTAINERS);
			public static Field RCNT_NAME = new Field("RCNT_NAME", (Table) RUM_CONTAINERS);
			public static Field RCNT_PARENT = new Field("RCNT_PARENT", (Table) RUM_CONTAINERS);
			public static Field RCNT_PROFILE_ID = new Field("RCNT_PROFILE_ID", (Table) RUM_CONTAINERS);
		}

		/**
		 * Eight RDMN_ Fields.
		 */
		public static Table RUM_DOMAIN = new Table("RUM_DOMAIN");
		public static class RUM_DOMAIN_cols {
			public static Field RDMN_CONTAINER_ID = new Field("RDMN_CONTAINER_ID", (Table) RUM_DOMAIN);
			public static Field RDMN_DOMAIN_DESCRIPTION = new Field("RDMN_DOMAIN_DESCRIPTION", (Table) RUM_DOMAIN);
			public static Field RDMN_DOMAIN_ID = new Field("RDMN_DOMAIN_ID", (Table) RUM_DOMAIN);
			public static Field RDMN_DOMAIN_NAME = new Field("RDMN_DOMAIN_NAME", (Table) RUM_DOMAIN);
			public static Field RDMN_ENABLE = new Field("RDMN_ENABLE", (Table) RUM_DOMAIN);
			public static Field RDMN_ENGINE_ID = new Field("RDMN_ENGINE_ID", (Table) RUM_DOMAIN);
			public static Field RDMN_MONITORED_TYPE = new Field("RDMN_MONITORED_TYPE", (Table) RUM_DOMAIN);
			public static Field RDMN_PROFILE_ID = new Field("RDMN_PROFILE_ID", (Table) RUM_DOMAIN);
		}

		/**
		 * Ten RDSN_ Fields.
		 */
		public static Table RUM_DOMAIN_SUB_NETS = new Table("RUM_DOMAIN_SUB_NETS");
		public static class RUM_DOMAIN_SUB_NETS_cols {
			public static Field RDSN_DOMAIN_ID = new Field("RDSN_DOMAIN_ID", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_END_IP = new Field("RDSN_END_IP", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_FORCE_HOST_RESOLUTION = new Field("RDSN_FORCE_HOST_RESOLUTION", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_LATENCY_THRESHOLD = new Field("RDSN_LATENCY_THRESHOLD", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_LOCATION = new Field("RDSN_LOCATION", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_NAME = new Field("RDSN_NAME", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_RESOLUTION_BITS = new Field("RDSN_RESOLUTION_BITS", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_RESOLUTION_TYPE = new Field("RDSN_RESOLUTION_TYPE", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_START_IP = new Field("RDSN_START_IP", (Table) RUM_DOMAIN_SUB_NETS);
			public static Field RDSN_USE_LOCATION = new Field("RDSN_USE_LOCATION", (Table) RUM_DOMAIN_SUB_NETS);
		}

		/**
		 * Twelve RENU_ Fields.
		 */
		public static Table RUM_END_USERS = new Table("RUM_END_USERS");
		public static class RUM_END_USERS_cols {
			public static Field RENU_ACTIVE = new Field("RENU_ACTIVE", (Table) RUM_END_USERS);
			public static Field RENU_DESCRIPTION = new Field("RENU_DESCRIPTION", (Table) RUM_END_USERS);
			public static Field RENU_END_USER_ID = new Field("RENU_END_USER_ID", (Table) RUM_END_USERS);
			public static Field RENU_END_USER_TYPE = new Field("RENU_END_USER_TYPE", (Table) RUM_END_USERS);
			public static Field RENU_ENGINE_ID = new Field("RENU_ENGINE_ID", (Table) RUM_END_USERS);
			public static Field RENU_LATENCY_THRESH = new Field("RENU_LATENCY_THRESH", (Table) RUM_END_USERS);
			public static Field RENU_LOCATION = new Field("RENU_LOCATION", (Table) RUM_END_USERS);
			public static Field RENU_LOCATION_TYPE = new Field("RENU_LOCATION_TYPE", (Table) RUM_END_USERS);
			public static Field RENU_MONITORED_TYPE = new Field("RENU_MONITORED_TYPE", (Table) RUM_END_USERS);
			public static Field RENU_NAME = new Field("RENU_NAME", (Table) RUM_END_USERS);
			public static Field RENU_NAME_TYPE = new Field("RENU_NAME_TYPE", (Table) RUM_END_USERS);
			public static Field RENU_PROFILE_ID = new Field("RENU_PROFILE_ID", (Table) RUM_END_USERS);
		}

		/**
		 * Nine REUR_ Fields.
		 */
		public static Table RUM_END_USERS_RANGES = new Table("RUM_END_USERS_RANGES");
		public static class RUM_END_USERS_RANGES_cols {
			public static Field REUR_ACTIVE = new Field("REUR_ACTIVE", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_END_IP = new Field("REUR_END_IP", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_END_USER_ID = new Field("REUR_END_USER_ID", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_END_USER_RANGE_ID = new Field("REUR_END_USER_RANGE_ID", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_ENGINE_ID = new Field("REUR_ENGINE_ID", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_PROFILE_ID = new Field("REUR_PROFILE_ID", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_RESOLUTION_BITS = new Field("REUR_RESOLUTION_BITS", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_RESOLUTION_TYPE = new Field("REUR_RESOLUTION_TYPE", (Table) RUM_END_USERS_RANGES);
			public static Field REUR_START_IP = new Field("REUR_START_IP", (Table) RUM_END_USERS_RANGES);
		}

		/**
		 * Nineteen REVE_ Fields matching Mng.RUM_EVENTS_cols.
		 */
		public static Table RUM_EVENTS = new Table("RUM_EVENTS");
		public static class RUM_EVENTS_cols {
			public static Field REVE_BIGGER_THAN_EVENT = new Field("REVE_BIGGER_THAN_EVENT", (Table) RUM_EVENTS);
			public static Field REVE_ENABLED = new Field("REVE_ENABLED", (Table) RUM_EVENTS);
			public static Field REVE_ENGINE_ID = new Field("REVE_ENGINE_ID", (Table) RUM_EVENTS);
			public static Field REVE_ENTITY_ID = new Field("REVE_ENTITY_ID", (Table) RUM_EVENTS);
			public static Field REVE_ENTITY_TYPE = new Field("REVE_ENTITY_TYPE", (Table) RUM_EVENTS);
			public static Field REVE_EVENT_ID = new Field("REVE_EVENT_ID", (Table) RUM_EVENTS);
			public static Field REVE_EVENT_NAME = new Field("REVE_EVENT_NAME", (Table) RUM_EVENTS);
			public static Field REVE_EVENT_T_OR_S = new Field("REVE_EVENT_T_OR_S", (Table) RUM_EVENTS);
			public static Field REVE_EVENT_TYPE = new Field("REVE_EVENT_TYPE", (Table) RUM_EVENTS);
			public static Field REVE_IS_REG_EXP = new Field("REVE_IS_REG_EXP", (Table) RUM_EVENTS);
			public static Field REVE_MATCH_IN = new Field("REVE_MATCH_IN", (Table) RUM_EVENTS);
			public static Field REVE_MATCH_IN_TYPE = new Field("REVE_MATCH_IN_TYPE", (Table) RUM_EVENTS);
			public static Field REVE_MAX_PAGES_IN_SESSION = new Field("REVE_MAX_PAGES_IN_SESSION", (Table) RUM_EVENTS);
			public static Field REVE_NOT_IN_PATTERN = new Field("REVE_NOT_IN_PATTERN", (Table) RUM_EVENTS);
			public static Field REVE_PATTERN = new Field("REVE_PATTERN", (Table) RUM_EVENTS);
			public static Field REVE_PROFILE_ID = new Field("REVE_PROFILE_ID", (Table) RUM_EVENTS);
			public static Field REVE_REPORT_AS_ERROR = new Field("REVE_REPORT_AS_ERROR", (Table) RUM_EVENTS);
			public static Field REVE_STORE = new Field("REVE_STORE", (Table) RUM_EVENTS);
			public static Field REVE_URL = new Field("REVE_URL", (Table) RUM_EVENTS);
		}

		/**
		 * Four RHEC_ Fields.
		 */
		public static Table RUM_HTTP_ERROR_CATEGORIES = new Table("RUM_HTTP_ERROR_CATEGORIES");
		public static class RUM_HTTP_ERROR_CATEGORIES_cols {
			public static Field RHEC_CATEGORY_ID = new Field("RHEC_CATEGORY_ID", (Table) RUM_HTTP_ERROR_CATEGORIES);
			public static Field RHEC_ENGINE_ID = new Field("RHEC_ENGINE_ID", (Table) RUM_HTTP_ERROR_CATEGORIES);
			public static Field RHEC_HTTP_ERROR_CODE = new Field("RHEC_HTTP_ERROR_CODE", (Table) RUM_HTTP_ERROR_CATEGORIES);
			public static Field RHEC_PROFILE_ID = new Field("RHEC_PROFILE_ID", (Table) RUM_HTTP_ERROR_CATEGORIES);
		}

		/**
		 * Eighteen RPGS_ Fields with the paired thresholds.
		 */
		public static Table RUM_PAGES = new Table("RUM_PAGES");
		public static class RUM_PAGES_cols {
			public static Field RPGS_ACTIVE = new Field("RPGS_ACTIVE", (Table) RUM_PAGES);
			public static Field RPGS_AGGREGATION = new Field("RPGS_AGGREGATION", (Table) RUM_PAGES);
			public static Field RPGS_APPLICATION_ID = new Field("RPGS_APPLICATION_ID", (Table) RUM_PAGES);
			public static Field RPGS_AVAIL_THRESH = new Field("RPGS_AVAIL_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_AVAIL_WAR_THRESH = new Field("RPGS_AVAIL_WAR_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_CONTAINER_ID = new Field("RPGS_CONTAINER_ID", (Table) RUM_PAGES);
			public static Field RPGS_DESCRIPTION = new Field("RPGS_DESCRIPTION", (Table) RUM_PAGES);
			public static Field RPGS_ENGINE_ID = new Field("RPGS_ENGINE_ID", (Table) RUM_PAGES);
			public static Field RPGS_MONITORED_TYPE = new Field("RPGS_MONITORED_TYPE", (Table) RUM_PAGES);
			public static Field RPGS_NAME = new Field("RPGS_NAME", (Table) RUM_PAGES);
			public static Field RPGS_PAGE_ID = new Field("RPGS_PAGE_ID", (Table) RUM_PAGES);
			public static Field RPGS_PAGE_TIME_THRESH = new Field("RPGS_PAGE_TIME_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_PAGE_TIME_WAR_THRESH = new Field("RPGS_PAGE_TIME_WAR_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_PROFILE_ID = new Field("RPGS_PROFILE_ID", (Table) RUM_PAGES);
			public static Field RPGS_SRV_TIME_THRESH = new Field("RPGS_SRV_TIME_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_SRV_TIME_WAR_THRESH = new Field("RPGS_SRV_TIME_WAR_THRESH", (Table) RUM_PAGES);
			public static Field RPGS_TIME_OUT = new Field("RPGS_TIME_OUT", (Table) RUM_PAGES);
			public static Field RPGS_URL = new Field("RPGS_URL", (Table) RUM_PAGES);
		}

		/**
		 * Eight RPRP_ Fields; RPRP_PROBE_ID here is built with RUM_PROBE_PARAMS, not
		 * RUM_PROBE_PORTS.
		 */
		public static Table RUM_PROBE_PARAMS = new Table("RUM_PROBE_PARAMS");
		public static class RUM_PROBE_PARAMS_cols {
			public static Field RPRP_ACTIVE = new Field("RPRP_ACTIVE", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_DESCRIPTION = new Field("RPRP_DESCRIPTION", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_ENGINE_ID = new Field("RPRP_ENGINE_ID", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_ID = new Field("RPRP_ID", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_PREFIX = new Field("RPRP_PREFIX", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_PROBE_ID = new Field("RPRP_PROBE_ID", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_PROFILE_ID = new Field("RPRP_PROFILE_ID", (Table) RUM_PROBE_PARAMS);
			public static Field RPRP_TYPE = new Field("RPRP_TYPE", (Table) RUM_PROBE_PARAMS);
		}

		/**
		 * Three RPRP_ Fields built with RUM_PROBE_PORTS.
		 */
		public static Table RUM_PROBE_PORTS = new Table("RUM_PROBE_PORTS");
		public static class RUM_PROBE_PORTS_cols {
			public static Field RPRP_PORT = new Field("RPRP_PORT", (Table) RUM_PROBE_PORTS);
			public static Field RPRP_PORT_TYPE = new Field("RPRP_PORT_TYPE", (Table) RUM_PROBE_PORTS);
			public static Field RPRP_PROBE_ID = new Field("RPRP_PROBE_ID", (Table) RUM_PROBE_PORTS);
		}

		/**
		 * Four RPRS_ Fields.
		 */
		public static Table RUM_PROBE_SERVERS = new Table("RUM_PROBE_SERVERS");
		public static class RUM_PROBE_SERVERS_cols {
			public static Field RPRS_END_RANGE_IP = new Field("RPRS_END_RANGE_IP", (Table) RUM_PROBE_SERVERS);
			public static Field RPRS_PROBE_ID = new Field("RPRS_PROBE_ID", (Table) RUM_PROBE_SERVERS);
			public static Field RPRS_RANGE_TYPE = new Field("RPRS_RANGE_TYPE", (Table) RUM_PROBE_SERVERS);
			public static Field RPRS_START_RANGE_IP = new Field("RPRS_START_RANGE_IP", (Table) RUM_PROBE_SERVERS);
		}

		/**
		 * Eleven RPRB_ Fields.
		 */
		public static Table RUM_PROBES = new Table("RUM_PROBES");
		public static class RUM_PROBES_cols {
			public static Field RPRB_ACTIVE = new Field("RPRB_ACTIVE", (Table) RUM_PROBES);
			public static Field RPRB_ALL_SRVS_MONITOR = new Field("RPRB_ALL_SRVS_MONITOR", (Table) RUM_PROBES);
			public static Field RPRB_DESCRIPTION = new Field("RPRB_DESCRIPTION", (Table) RUM_PROBES);
			public static Field RPRB_ENGINE_ID = new Field("RPRB_ENGINE_ID", (Table) RUM_PROBES);
			public static Field RPRB_IP = new Field("RPRB_IP", (Table) RUM_PROBES);
			public static Field RPRB_NAME = new Field("RPRB_NAME", (Table) RUM_PROBES);
			public static Field RPRB_PASSWORD = new Field("RPRB_PASSWORD", (Table) RUM_PROBES);
			public static Field RPRB_PASSWORD_ENCRYPTED = new Field("RPRB_PASSWORD_ENCRYPTED", (Table) RUM_PROBES);
			public static Field RPRB_PROBE_ID = new Field("RPRB_PROBE_ID", (Table) RUM_PROBES);
			public static Field RPRB_PROFILE_ID = new Field("RPRB_PROFILE_ID", (Table) RUM_PROBES);
			public static Field RPRB_USER = new Field("RPRB_USER", (Table) RUM_PROBES);
		}

		/**
		 * Five RPRT_ Fields.
		 */
		public static Table RUM_PROPERTIES = new Table("RUM_PROPERTIES");
		public static class RUM_PROPERTIES_cols {
			public static Field RPRT_ENGINE_ID = new Field("RPRT_ENGINE_ID", (Table) RUM_PROPERTIES);
			public static Field RPRT_NAME = new Field("RPRT_NAME", (Table) RUM_PROPERTIES);
			public static Field RPRT_PROFILE_ID = new Field("RPRT_PROFILE_ID", (Table) RUM_PROPERTIES);
			public static Field RPRT_USER_ID = new Field("RPRT_USER_ID", (Table) RUM_PROPERTIES);
			public static Field RPRT_VALUE = new Field("RPRT_VALUE", (Table) RUM_PROPERTIES);
		}

		/**
		 * Seven RSRS_ Fields.
		 */
		public static Table RUM_SERVERS = new Table("RUM_SERVERS");
		public static class RUM_SERVERS_cols {
			public static Field RSRS_AUTO_NAME = new Field("RSRS_AUTO_NAME", (Table) RUM_SERVERS);
			public static Field RSRS_DESCRIPTION = new Field("RSRS_DESCRIPTION", (Table) RUM_SERVERS);
			public static Field RSRS_ENGINE_ID = new Field("RSRS_ENGINE_ID", (Table) RUM_SERVERS);
			public static Field RSRS_NAME = new Field("RSRS_NAME", (Table) RUM_SERVERS);
			public static Field RSRS_PROFILE_ID = new Field("RSRS_PROFILE_ID", (Table) RUM_SERVERS);
			public static Field RSRS_SRV_ID = new Field("RSRS_SRV_ID", (Table) RUM_SERVERS);
			public static Field RSRS_SRV_IP = new Field("RSRS_SRV_IP", (Table) RUM_SERVERS);
		}

		/**
		 * Seven RSRT_ Fields.
		 */
		public static Table RUM_SESSION_RESET = new Table("RUM_SESSION_RESET");
		public static class RUM_SESSION_RESET_cols {
			public static Field RSRT_APPLICATION_ID = new Field("RSRT_APPLICATION_ID", (Table) RUM_SESSION_RESET);
			public static Field RSRT_ENGINE_ID = new Field("RSRT_ENGINE_ID", (Table) RUM_SESSION_RESET);
			public static Field RSRT_ID = new Field("RSRT_ID", (Table) RUM_SESSION_RESET);
			public static Field RSRT_PROFILE_ID = new Field("RSRT_PROFILE_ID", (Table) RUM_SESSION_RESET);
			public static Field RSRT_RESET_TIME = new Field("RSRT_RESET_TIME", (Table) RUM_SESSION_RESET);
			public static Field RSRT_RESET_URL = new Field("RSRT_RESET_URL", (Table) RUM_SESSION_RESET);
			public static Field RSRT_USE_TIME_OVER_URI = new Field("RSRT_USE_TIME_OVER_URI", (Table) RUM_SESSION_RESET);
		}

		/**
		 * Three RSHA_ Fields.
		 */
		public static Table RUM_SITE_HOST_ALIASES = new Table("RUM_SITE_HOST_ALIASES");
		public static class RUM_SITE_HOST_ALIASES_cols {
			public static Field RSHA_HOST_ALIAS = new Field("RSHA_HOST_ALIAS", (Table) RUM_SITE_HOST_ALIASES);
			public static Field RSHA_HOST_ID = new Field("RSHA_HOST_ID", (Table) RUM_SITE_HOST_ALIASES);
			public static Field RSHA_ID = new Field("RSHA_ID", (Table) RUM_SITE_HOST_ALIASES);
		}

		/**
		 * Four RSTH_ Fields.
		 */
		public static Table RUM_SITE_HOSTS = new Table("RUM_SITE_HOSTS");
		public static class RUM_SITE_HOSTS_cols {
			public static Field RSTH_DOMAIN = new Field("RSTH_DOMAIN", (Table) RUM_SITE_HOSTS);
			public static Field RSTH_ENGINE_ID = new Field("RSTH_ENGINE_ID", (Table) RUM_SITE_HOSTS);
			public static Field RSTH_ID = new Field("RSTH_ID", (Table) RUM_SITE_HOSTS);
			public static Field RSTH_PROFILE_ID = new Field("RSTH_PROFILE_ID", (Table) RUM_SITE_HOSTS);
		}

		/**
		 * Four RSRH_ Fields.
		 */
		public static Table RUM_SITE_REP_HOSTS = new Table("RUM_SITE_REP_HOSTS");
		public static class RUM_SITE_REP_HOSTS_cols {
			public static Field RSRH_ENGINE_ID = new Field("RSRH_ENGINE_ID", (Table) RUM_SITE_REP_HOSTS);
			public static Field RSRH_HOST_ID = new Field("RSRH_HOST_ID", (Table) RUM_SITE_REP_HOSTS);
			public static Field RSRH_HOST_NAME = new Field("RSRH_HOST_NAME", (Table) RUM_SITE_REP_HOSTS);
			public static Field RSRH_PROFILE_ID = new Field("RSRH_PROFILE_ID", (Table) RUM_SITE_REP_HOSTS);
		}

		/**
		 * Five RTXP_ Fields.
		 */
		public static Table RUM_TRANSACTION_PAGES = new Table("RUM_TRANSACTION_PAGES");
		public static class RUM_TRANSACTION_PAGES_cols {
			public static Field RTXP_ORDINAL = new Field("RTXP_ORDINAL", (Table) RUM_TRANSACTION_PAGES);
			public static Field RTXP_PAGE_ID = new Field("RTXP_PAGE_ID", (Table) RUM_TRANSACTION_PAGES);
			public static Field RTXP_PAGE_NET_TIME = new Field("RTXP_PAGE_NET_TIME", (Table) RUM_TRANSACTION_PAGES);
			public static Field RTXP_PAGE_THINK_TIME = new Field("RTXP_PAGE_THINK_TIME", (Table) RUM_TRANSACTION_PAGES);
			public static Field RTXP_TRANSACTION_ID = new Field("RTXP_TRANSACTION_ID", (Table) RUM_TRANSACTION_PAGES);
		}

		/**
		 * Sixteen RTXS_ Fields.
		 */
		public static Table RUM_TRANSACTIONS = new Table("RUM_TRANSACTIONS");
		public static class RUM_TRANSACTIONS_cols {
			public static Field RTXS_ABANDON_PAGE = new Field("RTXS_ABANDON_PAGE", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_ACTIVE = new Field("RTXS_ACTIVE", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_APPLICATION_ID = new Field("RTXS_APPLICATION_ID", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_AVAIL_THRESH = new Field("RTXS_AVAIL_THRESH", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_CONTAINER_ID = new Field("RTXS_CONTAINER_ID", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_DESCRIPTION = new Field("RTXS_DESCRIPTION", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_ENGINE_ID = new Field("RTXS_ENGINE_ID", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_GROSS_THRESH = new Field("RTXS_GROSS_THRESH", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_NAME = new Field("RTXS_NAME", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_NET_THRESH = new Field("RTXS_NET_THRESH", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_PROFILE_ID = new Field("RTXS_PROFILE_ID", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_REFRESH_BEHAVIOR = new Field("RTXS_REFRESH_BEHAVIOR", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_SRV_THRESH = new Field("RTXS_SRV_THRESH", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_START_PAGE = new Field("RTXS_START_PAGE", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_TIME_OUT = new Field("RTXS_TIME_OUT", (Table) RUM_TRANSACTIONS);
			public static Field RTXS_TRANSACTION_ID = new Field("RTXS_TRANSACTION_ID", (Table) RUM_TRANSACTIONS);
		}

		/**
		 * Seven RURL_ Fields.
		 */
		public static Table RUM_URLS = new Table("RUM_URLS");
		public static class RUM_URLS_cols {
			public static Field RURL_HOST = new Field("RURL_HOST", (Table) RUM_URLS);
			public static Field RURL_ID = new Field("RURL_ID", (Table) RUM_URLS);
			public static Field RURL_PARAMS = new Field("RURL_PARAMS", (Table) RUM_URLS);
			public static Field RURL_PATH = new Field("RURL_PATH", (Table) RUM_URLS);
			public static Field RURL_PORT = new Field("RURL_PORT", (Table) RUM_URLS);
			public static Field RURL_PROTOCOL = new Field("RURL_PROTOCOL", (Table) RUM_URLS);
			public static Field RURL_URL = new Field("RURL_URL", (Table) RUM_URLS);
		}

		/**
		 * Nine SR_ Fields.
		 */
		public static Table SCRIPT_REPOSITORY = new Table("SCRIPT_REPOSITORY");
		public static class SCRIPT_REPOSITORY_cols {
			public static Field SR_CUSTOMER_ID = new Field("SR_CUSTOMER_ID", (Table) SCRIPT_REPOSITORY);
			public static Field SR_DESC = new Field("SR_DESC", (Table) SCRIPT_REPOSITORY);
			public static Field SR_ERROR_DESC = new Field("SR_ERROR_DESC", (Table) SCRIPT_REPOSITORY);
			public static Field SR_LAST_UPDATE_TIME = new Field("SR_LAST_UPDATE_TIME", (Table) SCRIPT_REPOSITORY);
			public static Field SR_SCRIPT_ID = new Field("SR_SCRIPT_ID", (Table) SCRIPT_REPOSITORY);
			public static Field SR_SCRIPT_NAME = new Field("SR_SCRIPT_NAME", (Table) SCRIPT_REPOSITORY);
			public static Field SR_SCRIPT_VERSION = new Field("SR_SCRIPT_VERSION", (Table) SCRIPT_REPOSITORY);
			public static Field SR_STATUS = new Field("SR_STATUS", (Table) SCRIPT_REPOSITORY);
			public static Field SR_USER_ID = new Field("SR_USER_ID", (Table) SCRIPT_REPOSITORY);
		}

		/**
		 * Two Fields, SESSION_ID and SNP_PROBE_ID.
		 */
		public static Table SESSION_NMMT_PROBES = new Table("SESSION_NMMT_PROBES");
		public static class SESSION_NMMT_PROBES_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SESSION_NMMT_PROBES);
			public static Field SNP_PROBE_ID = new Field("SNP_PROBE_ID", (Table) SESSION_NMMT_PROBES);
		}

		/**
		 * SESSION_TYPE_ID here and in SESSIONS_cols are built with different Tables.
		 */
		public static Table SESSION_TYPES = new Table("SESSION_TYPES");
		public static class SESSION_TYPES_cols {
			public static Field SESSION_TYPE_DESC = new Field("SESSION_TYPE_DESC", (Table) SESSION_TYPES);
			public static Field SESSION_TYPE_ID = new Field("SESSION_TYPE_ID", (Table) SESSION_TYPES);
		}

		/**
		 * Three SL_ Fields.
		 */
		public static Table SESSIONLOCATIONS = new Table("SESSIONLOCATIONS");
		public static class SESSIONLOCATIONS_cols {
			public static Field SL_ACTION = new Field("SL_ACTION", (Table) SESSIONLOCATIONS);
			public static Field SL_LOCID = new Field("SL_LOCID", (Table) SESSIONLOCATIONS);
			public static Field SL_SESSIONID = new Field("SL_SESSIONID", (Table) SESSIONLOCATIONS);
		}

		/**
		 * Nineteen SESSION_ Fields matching Mng.SESSIONS_cols.
		 */
		public static Table SESSIONS = new Table("SESSIONS");
		public static class SESSIONS_cols {
			public static Field SESSION_ACTION = new Field("SESSION_ACTION", (Table) SESSIONS);
			public static Field SESSION_AGR_POLICY_ID = new Field("SESSION_AGR_POLICY_ID", (Table) SESSIONS);
			public static Field SESSION_CUST_ID = new Field("SESSION_CUST_ID", (Table) SESSIONS);
			public static Field SESSION_DB_HOST = new Field("SESSION_DB_HOST", (Table) SESSIONS);
			public static Field SESSION_DB_NAME = new Field("SESSION_DB_NAME", (Table) SESSIONS);
			public static Field SESSION_DB_PORT = new Field("SESSION_DB_PORT", (Table) SESSIONS);
			public static Field SESSION_DB_PWD = new Field("SESSION_DB_PWD", (Table) SESSIONS);
			public static Field SESSION_DB_SERVER = new Field("SESSION_DB_SERVER", (Table) SESSIONS);
			public static Field SESSION_DB_SID = new Field("SESSION_DB_SID", (Table) SESSIONS);
			public static Field SESSION_DB_UID = new Field("SESSION_DB_UID", (Table) SESSIONS);
			public static Field SESSION_DBETYPE = new Field("SESSION_DBETYPE", (Table) SESSIONS);
			public static Field SESSION_DBQ = new Field("SESSION_DBQ", (Table) SESSIONS);
			public static Field SESSION_DBTYPE = new Field("SESSION_DBTYPE", (Table) SESSIONS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SESSIONS);
			public static Field SESSION_NAME = new Field("SESSION_NAME", (Table) SESSIONS);
			public static Field SESSION_NUM_OF_BUCKETS = new Field("SESSION_NUM_OF_BUCKETS", (Table) SESSIONS);
			public static Field SESSION_PRIM_TIME_DIFF = new Field("SESSION_PRIM_TIME_DIFF", (Table) SESSIONS);
			public static Field SESSION_REMARK = new Field("SESSION_REMARK", (Table) SESSIONS);
			public static Field SESSION_TYPE_ID = new Field("SESSION_TYPE_ID", (Table) SESSIONS);
		}

		/**
		 * Two SEV_ Fields.
		 */
		public static Table SLA_EVENTS = new Table("SLA_EVENTS");
		public static class SLA_EVENTS_cols {
			public static Field SEV_ID = new Field("SEV_ID", (Table) SLA_EVENTS);
			public static Field SEV_SLA_ID = new Field("SEV_SLA_ID", (Table) SLA_EVENTS);
		}

		/**
		 * Eleven LOG_ Fields.
		 */
		public static Table SLA_LOG = new Table("SLA_LOG");
		public static class SLA_LOG_cols {
			public static Field LOG_CONTENT_ID = new Field("LOG_CONTENT_ID", (Table) SLA_LOG);
			public static Field LOG_CONTEXT1 = new Field("LOG_CONTEXT1", (Table) SLA_LOG);
			public static Field LOG_CONTEXT2 = new Field("LOG_CONTEXT2", (Table) SLA_LOG);
			public static Field LOG_CONTEXT3 = new Field("LOG_CONTEXT3", (Table) SLA_LOG);
			public static Field LOG_CONTEXT4 = new Field("LOG_CONTEXT4", (Table) SLA_LOG);
			public static Field LOG_CONTEXT5 = new Field("LOG_CONTEXT5", (Table) SLA_LOG);
			public static Field LOG_DATETIME = new Field("LOG_DATETIME", (Table) SLA_LOG);
			public static Field LOG_OPERATION_DESCRIPTION = new Field("LOG_OPERATION_DESCRIPTION", (Table) SLA_LOG);
			public static Field LOG_OPERATION_ID = new Field("LOG_OPERATION_ID", (Table) SLA_LOG);
			public static Field LOG_REPORTER_ENTITY_TYPE = new Field("LOG_REPORTER_ENTITY_TYPE", (Table) SLA_LOG);
			public static Field LOG_USER_ID = new Field("LOG_USER_ID", (Table) SLA_LOG);
		}

		/**
		 * Three MT_ Fields.
		 */
		public static Table SM_MONITOR_TYPES = new Table("SM_MONITOR_TYPES");
		public static class SM_MONITOR_TYPES_cols {
			public static Field MT_MONITOR_TYPE_DESC = new Field("MT_MONITOR_TYPE_DESC", (Table) SM_MONITOR_TYPES);
			public static Field MT_MONITOR_TYPE_ID = new Field("MT_MONITOR_TYPE_ID", (Table) SM_MONITOR_TYPES);
			public static Field MT_MONITOR_TYPE_NAME = new Field("MT_MONITOR_TYPE_NAME", (Table) SM_MONITOR_TYPES);
		}

		/**
		 * Four SQL_ Fields.
		 */
		public static Table SQL_STATEMENTS = new Table("SQL_STATEMENTS");
		public static class SQL_STATEMENTS_cols {
			public static Field SQL_APIID = new Field("SQL_APIID", (Table) SQL_STATEMENTS);
			public static Field SQL_STATEMENT = new Field("SQL_STATEMENT", (Table) SQL_STATEMENTS);
			public static Field SQL_STATEMENT_ID = new Field("SQL_STATEMENT_ID", (Table) SQL_STATEMENTS);
			public static Field SQL_TYPE_ID = new Field("SQL_TYPE_ID", (Table) SQL_STATEMENTS);
		}

		/**
		 * A separate Table object from ProfObj.SYSTEM, though both are built from the name SYSTEM.
		 */
		public static Table SYSTEM = new Table("SYSTEM");
		public static class SYSTEM_cols {
			public static Field SYS_ID = new Field("SYS_ID", (Table) SYSTEM);
			public static Field SYS_NAME = new Field("SYS_NAME", (Table) SYSTEM);
			public static Field SYS_VALUE = new Field("SYS_VALUE", (Table) SYSTEM);
		}

		/**
		 * Three TST_ Fields.
		 */
		public static Table TARGET_SUB_TYPES = new Table("TARGET_SUB_TYPES");
		public static class TARGET_SUB_TYPES_cols {
			public static Field TST_TARGETSUBTYPE_DESC = new Field("TST_TARGETSUBTYPE_DESC", (Table) TARGET_SUB_TYPES);
			public static Field TST_TARGETSUBTYPE_ID = new Field("TST_TARGETSUBTYPE_ID", (Table) TARGET_SUB_TYPES);
			public static Field TST_TARGETSUBTYPE_NAME = new Field("TST_TARGETSUBTYPE_NAME", (Table) TARGET_SUB_TYPES);
		}

		/**
		 * Three TT_ Fields.
		 */
		public static Table TARGET_TYPES = new Table("TARGET_TYPES");
		public static class TARGET_TYPES_cols {
			public static Field TT_TARGET_TYPE_DESC = new Field("TT_TARGET_TYPE_DESC", (Table) TARGET_TYPES);
			public static Field TT_TARGET_TYPE_ID = new Field("TT_TARGET_TYPE_ID", (Table) TARGET_TYPES);
			public static Field TT_TARGET_TYPE_NAME = new Field("TT_TARGET_TYPE_NAME", (Table) TARGET_TYPES);
		}

		/**
		 * Five SCH_ Fields.
		 */
		public static Table TIME_SCHEDULES = new Table("TIME_SCHEDULES");
		public static class TIME_SCHEDULES_cols {
			public static Field SCH_CONTAINING_ENTITY_ID = new Field("SCH_CONTAINING_ENTITY_ID", (Table) TIME_SCHEDULES);
			public static Field SCH_CONTAINING_ENTITY_TYPE_ID = new Field("SCH_CONTAINING_ENTITY_TYPE_ID", (Table) TIME_SCHEDULES);
			public static Field SCH_ID = new Field("SCH_ID", (Table) TIME_SCHEDULES);
			public static Field SCH_LIMIT_END_DATETIME = new Field("SCH_LIMIT_END_DATETIME", (Table) TIME_SCHEDULES);
			public static Field SCH_LIMIT_START_DATETIME = new Field("SCH_LIMIT_START_DATETIME", (Table) TIME_SCHEDULES);
		}

		/**
		 * Eight TU_ Fields.
		 */
		public static Table TIME_UNITS = new Table("TIME_UNITS");
		public static class TIME_UNITS_cols {
			public static Field TU_DURATION_IN_SEC = new Field("TU_DURATION_IN_SEC", (Table) TIME_UNITS);
			public static Field TU_FREQUENCY = new Field("TU_FREQUENCY", (Table) TIME_UNITS);
			public static Field TU_ID = new Field("TU_ID", (Table) TIME_UNITS);
			public static Field TU_OFFSET_IN_SEC = new Field("TU_OFFSET_IN_SEC", (Table) TIME_UNITS);
			public static Field TU_SPECIFIC_VALUE = new Field("TU_SPECIFIC_VALUE", (Table) TIME_UNITS);
			public static Field TU_START_DATE = new Field("TU_START_DATE", (Table) TIME_UNITS);
			public static Field TU_TIME_SCHEDULE_ID = new Field("TU_TIME_SCHEDULE_ID", (Table) TIME_UNITS);
			public static Field TU_TIME_UNIT_TYPE_ID = new Field("TU_TIME_UNIT_TYPE_ID", (Table) TIME_UNITS);
		}

		/**
		 * Eight Fields under three prefixes, as in Mng.
		 */
		public static Table TRACE_ROUTE_DEFINITION = new Table("TRACE_ROUTE_DEFINITION");
		public static class TRACE_ROUTE_DEFINITION_cols {
			public static Field HOST_ID = new Field("HOST_ID", (Table) TRACE_ROUTE_DEFINITION);
			public static Field PROFILE_ID = new Field("PROFILE_ID", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TR_MNGTREF_LOCID = new Field("TR_MNGTREF_LOCID", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TR_PROFREF_LOCID = new Field("TR_PROFREF_LOCID", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TRACE_ROUTE_DESTINATION = new Field("TRACE_ROUTE_DESTINATION", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TRACE_ROUTE_ENABLE = new Field("TRACE_ROUTE_ENABLE", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TRACE_ROUTE_POLICY_PARAMETERS = new Field("TRACE_ROUTE_POLICY_PARAMETERS", (Table) TRACE_ROUTE_DEFINITION);
			public static Field TRACE_ROUTE_POLICY_TYPE = new Field("TRACE_ROUTE_POLICY_TYPE", (Table) TRACE_ROUTE_DEFINITION);
		}

		/**
		 * Five UCA_ Fields.
		 */
		public static Table USER_CUSTOM_APP = new Table("USER_CUSTOM_APP");
		public static class USER_CUSTOM_APP_cols {
			public static Field UCA_APP_ID = new Field("UCA_APP_ID", (Table) USER_CUSTOM_APP);
			public static Field UCA_CHANGE_OWNER_ID = new Field("UCA_CHANGE_OWNER_ID", (Table) USER_CUSTOM_APP);
			public static Field UCA_CUSTOMIZATION_TYPE = new Field("UCA_CUSTOMIZATION_TYPE", (Table) USER_CUSTOM_APP);
			public static Field UCA_TARGET_ENTITY_ID = new Field("UCA_TARGET_ENTITY_ID", (Table) USER_CUSTOM_APP);
			public static Field UCA_TARGET_ENTITY_TYPE_ID = new Field("UCA_TARGET_ENTITY_TYPE_ID", (Table) USER_CUSTOM_APP);
		}

		/**
		 * Six UCM_ Fields.
		 */
		public static Table USER_CUSTOM_MENU = new Table("USER_CUSTOM_MENU");
		public static class USER_CUSTOM_MENU_cols {
			public static Field UCM_APP_ID = new Field("UCM_APP_ID", (Table) USER_CUSTOM_MENU);
			public static Field UCM_CHANGE_OWNER_ID = new Field("UCM_CHANGE_OWNER_ID", (Table) USER_CUSTOM_MENU);
			public static Field UCM_CUSTOMIZATION_TYPE = new Field("UCM_CUSTOMIZATION_TYPE", (Table) USER_CUSTOM_MENU);
			public static Field UCM_MENU_ITEM_ID = new Field("UCM_MENU_ITEM_ID", (Table) USER_CUSTOM_MENU);
			public static Field UCM_TARGET_ENTITY_ID = new Field("UCM_TARGET_ENTITY_ID", (Table) USER_CUSTOM_MENU);
			public static Field UCM_TARGET_ENTITY_TYPE_ID = new Field("UCM_TARGET_ENTITY_TYPE_ID", (Table) USER_CUSTOM_MENU);
		}

		/**
		 * Six UPP_ Fields.
		 */
		public static Table USER_PROP = new Table("USER_PROP");
		public static class USER_PROP_cols {
			public static Field UPP_CUST_ID = new Field("UPP_CUST_ID", (Table) USER_PROP);
			public static Field UPP_DATATYPE_ID = new Field("UPP_DATATYPE_ID", (Table) USER_PROP);
			public static Field UPP_ID = new Field("UPP_ID", (Table) USER_PROP);
			public static Field UPP_PROP_NAME = new Field("UPP_PROP_NAME", (Table) USER_PROP);
			public static Field UPP_PROP_VALUE = new Field("UPP_PROP_VALUE", (Table) USER_PROP);
			public static Field UPP_USER_ID = new Field("UPP_USER_ID", (Table) USER_PROP);
		}

		/**
		 * Thirteen USER_ Fields matching Mng.USERS_cols.
		 */
		public static Table USERS = new Table("USERS");
		public static class USERS_cols {
			public static Field USER_CALENDAR_START_DAY = new Field("USER_CALENDAR_START_DAY", (Table) USERS);
			public static Field USER_DBETYPE = new Field("USER_DBETYPE", (Table) USERS);
			public static Field USER_DEFAULT_REPORT_NAME = new Field("USER_DEFAULT_REPORT_NAME", (Table) USERS);
			public static Field USER_ID = new Field("USER_ID", (Table) USERS);
			public static Field USER_LASTENTERED = new Field("USER_LASTENTERED", (Table) USERS);
			public static Field USER_LOCALE_COUNTRY = new Field("USER_LOCALE_COUNTRY", (Table) USERS);
			public static Field USER_LOCALE_LANG = new Field("USER_LOCALE_LANG", (Table) USERS);
			public static Field USER_LOGIN = new Field("USER_LOGIN", (Table) USERS);
			public static Field USER_NAME = new Field("USER_NAME", (Table) USERS);
			public static Field USER_PASSWORD = new Field("USER_PASSWORD", (Table) USERS);
			public static Field USER_PRINTING_PAPER_SIZE = new Field("USER_PRINTING_PAPER_SIZE", (Table) USERS);
			public static Field USER_SITE_REF_INTERVAL = new Field("USER_SITE_REF_INTERVAL", (Table) USERS);
			public static Field USER_TIMEZONE = new Field("USER_TIMEZONE", (Table) USERS);
		}

		/**
		 * Two UCR_ Fields.
		 */
		public static Table USERS_CUSTOM_REPORTS = new Table("USERS_CUSTOM_REPORTS");
		public static class USERS_CUSTOM_REPORTS_cols {
			public static Field UCR_CUSTOM_REPORT_ID = new Field("UCR_CUSTOM_REPORT_ID", (Table) USERS_CUSTOM_REPORTS);
			public static Field UCR_USER_ID = new Field("UCR_USER_ID", (Table) USERS_CUSTOM_REPORTS);
		}

		/**
		 * Two US_ Fields, the last table of MngObj.
		 */
		public static Table USERSESSIONS = new Table("USERSESSIONS");
		public static class USERSESSIONS_cols {
			public static Field US_SESSIONID = new Field("US_SESSIONID", (Table) USERSESSIONS);
			public static Field US_USERID = new Field("US_USERID", (Table) USERSESSIONS);
		}

	}

	/**
	 * Holds the object form of the Prof schema, initialized like MngObj. The many plain SESSION_ID
	 * Fields below share one name string but each is built with its own table's Table object,
	 * which the Prof Strings cannot express.
	 */
	public static final class ProfObj {
		/**
		 * Seven Fields matching Prof.ACTIONS_cols.
		 */
		public static Table ACTIONS = new Table("ACTIONS");
		public static class ACTIONS_cols {
			public static Field A_ACTION = new Field("A_ACTION", (Table) ACTIONS);
			public static Field A_GROUPID = new Field("A_GROUPID", (Table) ACTIONS);
			public static Field A_HOSTID = new Field("A_HOSTID", (Table) ACTIONS);
			public static Field A_HOSTNAME = new Field("A_HOSTNAME", (Table) ACTIONS);
			public static Field A_ID = new Field("A_ID", (Table) ACTIONS);
			public static Field A_MGMTREF_LOCID = new Field("A_MGMTREF_LOCID", (Table) ACTIONS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ACTIONS);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table AGR_LATE_ARRIVAL_KEYS = new Table("AGR_LATE_ARRIVAL_KEYS");
		public static class AGR_LATE_ARRIVAL_KEYS_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) AGR_LATE_ARRIVAL_KEYS);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table ALARMDEF_ACTION = new Table("ALARMDEF_ACTION");
		public static class ALARMDEF_ACTION_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMDEF_ACTION);
		}

		/**
		 * Four Fields; AlertDBScheme.ProfObj builds its own ALARMRECIPIENTS Table with only
		 * SESSION_ID.
		 */
		public static Table ALARMRECIPIENTS = new Table("ALARMRECIPIENTS");
		public static class ALARMRECIPIENTS_cols {
			public static Field AR_ALARMID = new Field("AR_ALARMID", (Table) ALARMRECIPIENTS);
			public static Field AR_RECIPIENT_SESSION_ID = new Field("AR_RECIPIENT_SESSION_ID", (Table) ALARMRECIPIENTS);
			public static Field AR_RECIPIENTID = new Field("AR_RECIPIENTID", (Table) ALARMRECIPIENTS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMRECIPIENTS);
		}

		/**
		 * Two Fields, AL_ALARM_ID and SESSION_ID.
		 */
		public static Table ALARMS = new Table("ALARMS");
		public static class ALARMS_cols {
			public static Field AL_ALARM_ID = new Field("AL_ALARM_ID", (Table) ALARMS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMS);
		}

		/**
		 * Seven Fields; AlertDBScheme.ProfObj.ALARMSDEF_cols has eleven on a separate Table
		 * object.
		 */
		public static Table ALARMSDEF = new Table("ALARMSDEF");
		public static class ALARMSDEF_cols {
			public static Field AD_SUPPORT_POSITIVE_ALERTS = new Field("AD_SUPPORT_POSITIVE_ALERTS", (Table) ALARMSDEF);
			public static Field AD_USER_MESSAGE = new Field("AD_USER_MESSAGE", (Table) ALARMSDEF);
			public static Field ALARMDEF_ID = new Field("ALARMDEF_ID", (Table) ALARMSDEF);
			public static Field ALARMDEF_NAME = new Field("ALARMDEF_NAME", (Table) ALARMSDEF);
			public static Field ALARMDEF_SEVERITY = new Field("ALARMDEF_SEVERITY", (Table) ALARMSDEF);
			public static Field ISENABLED = new Field("ISENABLED", (Table) ALARMSDEF);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMSDEF);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table ALARMSDEF_PROP = new Table("ALARMSDEF_PROP");
		public static class ALARMSDEF_PROP_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMSDEF_PROP);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table ALERT_ACTION_PROP = new Table("ALERT_ACTION_PROP");
		public static class ALERT_ACTION_PROP_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALERT_ACTION_PROP);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table ALERT_ACTIONS = new Table("ALERT_ACTIONS");
		public static class ALERT_ACTIONS_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALERT_ACTIONS);
		}

		/**
		 * Six DS_ Fields.
		 */
		public static Table DATA_STORAGE = new Table("DATA_STORAGE");
		public static class DATA_STORAGE_cols {
			public static Field DS_AGGR_TYPE_ID = new Field("DS_AGGR_TYPE_ID", (Table) DATA_STORAGE);
			public static Field DS_GRAN_ID = new Field("DS_GRAN_ID", (Table) DATA_STORAGE);
			public static Field DS_LAST_AGGR_NUMERATOR = new Field("DS_LAST_AGGR_NUMERATOR", (Table) DATA_STORAGE);
			public static Field DS_MON_TYPE_ID = new Field("DS_MON_TYPE_ID", (Table) DATA_STORAGE);
			public static Field DS_SESSION_ID = new Field("DS_SESSION_ID", (Table) DATA_STORAGE);
			public static Field DS_START_DATE = new Field("DS_START_DATE", (Table) DATA_STORAGE);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table DATA_STORAGE_LOG = new Table("DATA_STORAGE_LOG");
		public static class DATA_STORAGE_LOG_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) DATA_STORAGE_LOG);
		}

		/**
		 * A single EAI_ID Field.
		 */
		public static Table EM_ADD_INFO = new Table("EM_ADD_INFO");
		public static class EM_ADD_INFO_cols {
			public static Field EAI_ID = new Field("EAI_ID", (Table) EM_ADD_INFO);
		}

		/**
		 * Two EF_ Fields.
		 */
		public static Table EMAIL_FORMAT = new Table("EMAIL_FORMAT");
		public static class EMAIL_FORMAT_cols {
			public static Field EF_EMAIL_FORMAT_ID = new Field("EF_EMAIL_FORMAT_ID", (Table) EMAIL_FORMAT);
			public static Field EF_FORMAT_DESC = new Field("EF_FORMAT_DESC", (Table) EMAIL_FORMAT);
		}

		/**
		 * Eleven Fields matching Prof.EVENT_METER_cols.
		 */
		public static Table EVENT_METER = new Table("EVENT_METER");
		public static class EVENT_METER_cols {
			public static Field EM_DATE_TIME = new Field("EM_DATE_TIME", (Table) EVENT_METER);
			public static Field EM_HOST_ID = new Field("EM_HOST_ID", (Table) EVENT_METER);
			public static Field EM_ID = new Field("EM_ID", (Table) EVENT_METER);
			public static Field EM_LOCATION_ID = new Field("EM_LOCATION_ID", (Table) EVENT_METER);
			public static Field EM_NUMERATOR = new Field("EM_NUMERATOR", (Table) EVENT_METER);
			public static Field EM_ORGANIZATION_ID = new Field("EM_ORGANIZATION_ID", (Table) EVENT_METER);
			public static Field EM_RESULT_VALUE = new Field("EM_RESULT_VALUE", (Table) EVENT_METER);
			public static Field EM_SCRIPT_ID = new Field("EM_SCRIPT_ID", (Table) EVENT_METER);
			public static Field EM_STATUS_ID = new Field("EM_STATUS_ID", (Table) EVENT_METER);
			public static Field EM_TRANSACTION_ID = new Field("EM_TRANSACTION_ID", (Table) EVENT_METER);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) EVENT_METER);
		}

		/**
		 * A single EMB_SESSION_ID Field.
		 */
		public static Table EVENT_METER_BUCKETS = new Table("EVENT_METER_BUCKETS");
		public static class EVENT_METER_BUCKETS_cols {
			public static Field EMB_SESSION_ID = new Field("EMB_SESSION_ID", (Table) EVENT_METER_BUCKETS);
		}

		/**
		 * A single EMD_SESSION_ID Field.
		 */
		public static Table EVENT_METER_DAY = new Table("EVENT_METER_DAY");
		public static class EVENT_METER_DAY_cols {
			public static Field EMD_SESSION_ID = new Field("EMD_SESSION_ID", (Table) EVENT_METER_DAY);
		}

		/**
		 * Three Fields.
		 */
		public static Table EVENT_METER_ERRS = new Table("EVENT_METER_ERRS");
		public static class EVENT_METER_ERRS_cols {
			public static Field EME_ERR_TEXT = new Field("EME_ERR_TEXT", (Table) EVENT_METER_ERRS);
			public static Field EME_EVENT_METER_ID = new Field("EME_EVENT_METER_ID", (Table) EVENT_METER_ERRS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) EVENT_METER_ERRS);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table EVENT_METER_ERRS_DAY = new Table("EVENT_METER_ERRS_DAY");
		public static class EVENT_METER_ERRS_DAY_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) EVENT_METER_ERRS_DAY);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table EVENT_METER_ERRS_HOUR = new Table("EVENT_METER_ERRS_HOUR");
		public static class EVENT_METER_ERRS_HOUR_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) EVENT_METER_ERRS_HOUR);
		}

		/**
		 * A single EMH_SESSION_ID Field.
		 */
		public static Table EVENT_METER_HOUR = new Table("EVENT_METER_HOUR");
		public static class EVENT_METER_HOUR_cols {
			public static Field EMH_SESSION_ID = new Field("EMH_SESSION_ID", (Table) EVENT_METER_HOUR);
		}

		/**
		 * Five EGS_ Fields.
		 */
		public static Table EXT_GROUP_SCHEDULES = new Table("EXT_GROUP_SCHEDULES");
		public static class EXT_GROUP_SCHEDULES_cols {
			public static Field EGS_GROUP_ID = new Field("EGS_GROUP_ID", (Table) EXT_GROUP_SCHEDULES);
			public static Field EGS_GUID = new Field("EGS_GUID", (Table) EXT_GROUP_SCHEDULES);
			public static Field EGS_SCHEDULE = new Field("EGS_SCHEDULE", (Table) EXT_GROUP_SCHEDULES);
			public static Field EGS_SESSION_ID = new Field("EGS_SESSION_ID", (Table) EXT_GROUP_SCHEDULES);
			public static Field EGS_START_OFFSET_SEC = new Field("EGS_START_OFFSET_SEC", (Table) EXT_GROUP_SCHEDULES);
		}

		/**
		 * Sixteen Fields matching Prof.GROUPS_cols.
		 */
		public static Table GROUPS = new Table("GROUPS");
		public static class GROUPS_cols {
			public static Field G_ACTION = new Field("G_ACTION", (Table) GROUPS);
			public static Field G_BROWSERID = new Field("G_BROWSERID", (Table) GROUPS);
			public static Field G_CONNECTIONMODEID = new Field("G_CONNECTIONMODEID", (Table) GROUPS);
			public static Field G_DIALUP_CONN_NAME = new Field("G_DIALUP_CONN_NAME", (Table) GROUPS);
			public static Field G_ID = new Field("G_ID", (Table) GROUPS);
			public static Field G_ISPID = new Field("G_ISPID", (Table) GROUPS);
			public static Field G_NAME = new Field("G_NAME", (Table) GROUPS);
			public static Field G_ORGANIZATIONID = new Field("G_ORGANIZATIONID", (Table) GROUPS);
			public static Field G_RUN_MODE = new Field("G_RUN_MODE", (Table) GROUPS);
			public static Field G_RUN_STEP_SEC = new Field("G_RUN_STEP_SEC", (Table) GROUPS);
			public static Field G_SCHEDULE = new Field("G_SCHEDULE", (Table) GROUPS);
			public static Field G_SCRIPTSLIST = new Field("G_SCRIPTSLIST", (Table) GROUPS);
			public static Field G_TASKS_TIMEOUT_SEC = new Field("G_TASKS_TIMEOUT_SEC", (Table) GROUPS);
			public static Field G_UPDATEDTIME = new Field("G_UPDATEDTIME", (Table) GROUPS);
			public static Field G_USE_DIALUP = new Field("G_USE_DIALUP", (Table) GROUPS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) GROUPS);
		}

		/**
		 * Three Fields with LOCATION_ID and LOCATION_NAME, unlike MngObj.LOCATIONS_cols.
		 */
		public static Table LOCATIONS = new Table("LOCATIONS");
		public static class LOCATIONS_cols {
			public static Field LOCATION_ID = new Field("LOCATION_ID", (Table) LOCATIONS);
			public static Field LOCATION_NAME = new Field("LOCATION_NAME", (Table) LOCATIONS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) LOCATIONS);
		}

		/**
		 * Three MG_ Fields.
		 */
		public static Table MONITORS_GRAN = new Table("MONITORS_GRAN");
		public static class MONITORS_GRAN_cols {
			public static Field MG_AGGR_TYPE_ID = new Field("MG_AGGR_TYPE_ID", (Table) MONITORS_GRAN);
			public static Field MG_GRAN_ID = new Field("MG_GRAN_ID", (Table) MONITORS_GRAN);
			public static Field MG_MON_TYPE_ID = new Field("MG_MON_TYPE_ID", (Table) MONITORS_GRAN);
		}

		/**
		 * Nine Fields, including STATUS, whose name equals the STATUS table's name.
		 */
		public static Table NOTIFICATORSTATUS = new Table("NOTIFICATORSTATUS");
		public static class NOTIFICATORSTATUS_cols {
			public static Field ALARM_ID = new Field("ALARM_ID", (Table) NOTIFICATORSTATUS);
			public static Field NOTIF_TYPE_ID = new Field("NOTIF_TYPE_ID", (Table) NOTIFICATORSTATUS);
			public static Field NS_FAIL_REASON = new Field("NS_FAIL_REASON", (Table) NOTIFICATORSTATUS);
			public static Field NS_RECIPIENT_SESSION_ID = new Field("NS_RECIPIENT_SESSION_ID", (Table) NOTIFICATORSTATUS);
			public static Field NS_SENT_TIME = new Field("NS_SENT_TIME", (Table) NOTIFICATORSTATUS);
			public static Field RECP_ID = new Field("RECP_ID", (Table) NOTIFICATORSTATUS);
			public static Field RECP_ITER = new Field("RECP_ITER", (Table) NOTIFICATORSTATUS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) NOTIFICATORSTATUS);
			public static Field STATUS = new Field("STATUS", (Table) NOTIFICATORSTATUS);
		}

		/**
		 * Three Fields.
		 */
		public static Table ORGANIZATIONS = new Table("ORGANIZATIONS");
		public static class ORGANIZATIONS_cols {
			public static Field ORGANIZATION_ID = new Field("ORGANIZATION_ID", (Table) ORGANIZATIONS);
			public static Field ORGANIZATION_NAME = new Field("ORGANIZATION_NAME", (Table) ORGANIZATIONS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ORGANIZATIONS);
		}

		/**
		 * Eight Fields.
		 */
		public static Table OUTPUTLOGEVENTS = new Table("OUTPUTLOGEVENTS");
		public static class OUTPUTLOGEVENTS_cols {
			public static Field OLE_DATETIME = new Field("OLE_DATETIME", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_GROUP = new Field("OLE_GROUP", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_HOST = new Field("OLE_HOST", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_INSTANCEID = new Field("OLE_INSTANCEID", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_MESSAGE = new Field("OLE_MESSAGE", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_SCRIPT = new Field("OLE_SCRIPT", (Table) OUTPUTLOGEVENTS);
			public static Field OLE_TYPE = new Field("OLE_TYPE", (Table) OUTPUTLOGEVENTS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) OUTPUTLOGEVENTS);
		}

		/**
		 * Ten Fields.
		 */
		public static Table RUNNINGOBJECTEVENTS = new Table("RUNNINGOBJECTEVENTS");
		public static class RUNNINGOBJECTEVENTS_cols {
			public static Field ROE_DATETIME = new Field("ROE_DATETIME", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_GROUP = new Field("ROE_GROUP", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_HOST = new Field("ROE_HOST", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_ID = new Field("ROE_ID", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_INSTANCEID = new Field("ROE_INSTANCEID", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_MESSAGE = new Field("ROE_MESSAGE", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_NEWSTATUS = new Field("ROE_NEWSTATUS", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_OLDSTATUS = new Field("ROE_OLDSTATUS", (Table) RUNNINGOBJECTEVENTS);
			public static Field ROE_SCRIPT = new Field("ROE_SCRIPT", (Table) RUNNINGOBJECTEVENTS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) RUNNINGOBJECTEVENTS);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table RUNNINGOBJECTEVENTSHISTORY = new Table("RUNNINGOBJECTEVENTSHISTORY");
		public static class RUNNINGOBJECTEVENTSHISTORY_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) RUNNINGOBJECTEVENTSHISTORY);
		}

		/**
		 * Two SCD_ Fields.
		 */
		public static Table SCHED_SCOPE_DEF = new Table("SCHED_SCOPE_DEF");
		public static class SCHED_SCOPE_DEF_cols {
			public static Field SCD_SCOPEID = new Field("SCD_SCOPEID", (Table) SCHED_SCOPE_DEF);
			public static Field SCD_SCOPENAME = new Field("SCD_SCOPENAME", (Table) SCHED_SCOPE_DEF);
		}

		/**
		 * Two ST_ Fields.
		 */
		public static Table SCHEDTYPES = new Table("SCHEDTYPES");
		public static class SCHEDTYPES_cols {
			public static Field ST_ID = new Field("ST_ID", (Table) SCHEDTYPES);
			public static Field ST_NAME = new Field("ST_NAME", (Table) SCHEDTYPES);
		}

		/**
		 * Seventeen SC_ Fields matching Prof.SCHEDULE_DEF_cols.
		 */
		public static Table SCHEDULE_DEF = new Table("SCHEDULE_DEF");
		public static class SCHEDULE_DEF_cols {
			public static Field SC_COMMENT = new Field("SC_COMMENT", (Table) SCHEDULE_DEF);
			public static Field SC_DAYLIGHTSAVING = new Field("SC_DAYLIGHTSAVING", (Table) SCHEDULE_DEF);
			public static Field SC_ENDDATE = new Field("SC_ENDDATE", (Table) SCHEDULE_DEF);
			public static Field SC_FRIDAY = new Field("SC_FRIDAY", (Table) SCHEDULE_DEF);
			public static Field SC_INTERVAL = new Field("SC_INTERVAL", (Table) SCHEDULE_DEF);
			public static Field SC_MONDAY = new Field("SC_MONDAY", (Table) SCHEDULE_DEF);
			public static Field SC_SATURDAY = new Field("SC_SATURDAY", (Table) SCHEDULE_DEF);
			public static Field SC_SCHED_ID = new Field("SC_SCHED_ID", (Table) SCHEDULE_DEF);
			public static Field SC_SCHEDTYPEID = new Field("SC_SCHEDTYPEID", (Table) SCHEDULE_DEF);
			public static Field SC_SCOPEID = new Field("SC_SCOPEID", (Table) SCHEDULE_DEF);
			public static Field SC_STARTDATE = new Field("SC_STARTDATE", (Table) SCHEDULE_DEF);
			public static Field SC_SUNDAY = new Field("SC_SUNDAY", (Table) SCHEDULE_DEF);
			public static Field SC_THURSDAY = new Field("SC_THURSDAY", (Table) SCHEDULE_DEF);
			public static Field SC_TIMEDIFF = new Field("SC_TIMEDIFF", (Table) SCHEDULE_DEF);
			public static Field SC_TIMEZONETYPE_ID = new Field("SC_TIMEZONETYPE_ID", (Table) SCHEDULE_DEF);
			public static Field SC_TUESDAY = new Field("SC_TUESDAY", (Table) SCHEDULE_DEF);
			public static Field SC_WEDNESDAY = new Field("SC_WEDNESDAY", (Table) SCHEDULE_DEF);
		}

		/**
		 * Three Fields.
		 */
		public static Table SCRIPTS = new Table("SCRIPTS");
		public static class SCRIPTS_cols {
			public static Field SC_ID = new Field("SC_ID", (Table) SCRIPTS);
			public static Field SC_NAME = new Field("SC_NAME", (Table) SCRIPTS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SCRIPTS);
		}

		/**
		 * Four Fields.
		 */
		public static Table SCRIPTTRANSACTION = new Table("SCRIPTTRANSACTION");
		public static class SCRIPTTRANSACTION_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SCRIPTTRANSACTION);
			public static Field ST_SCRIPTID = new Field("ST_SCRIPTID", (Table) SCRIPTTRANSACTION);
			public static Field ST_TRANSID = new Field("ST_TRANSID", (Table) SCRIPTTRANSACTION);
			public static Field ST_TXORDER = new Field("ST_TXORDER", (Table) SCRIPTTRANSACTION);
		}

		/**
		 * Three Fields; CATEGORY_ID is built with SM_DEF_CATEGORY.
		 */
		public static Table SM_DEF_CATEGORY = new Table("SM_DEF_CATEGORY");
		public static class SM_DEF_CATEGORY_cols {
			public static Field CATEGORY_ID = new Field("CATEGORY_ID", (Table) SM_DEF_CATEGORY);
			public static Field CATEGORY_NAME = new Field("CATEGORY_NAME", (Table) SM_DEF_CATEGORY);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_CATEGORY);
		}

		/**
		 * Eighteen Fields. CATEGORY_ID, MONITOR_ID and TARGET_ID are built with
		 * SM_DEF_MEASUREMENT, so they are told apart from the same names elsewhere by their Table.
		 */
		public static Table SM_DEF_MEASUREMENT = new Table("SM_DEF_MEASUREMENT");
		public static class SM_DEF_MEASUREMENT_cols {
			public static Field ACTIVE = new Field("ACTIVE", (Table) SM_DEF_MEASUREMENT);
			public static Field CATEGORY_ID = new Field("CATEGORY_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field DM_CONNECTION_ID = new Field("DM_CONNECTION_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MEASUREMENT_ID = new Field("MEASUREMENT_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MONITOR_ID = new Field("MONITOR_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MSID = new Field("MSID", (Table) SM_DEF_MEASUREMENT);
			public static Field MSNAME = new Field("MSNAME", (Table) SM_DEF_MEASUREMENT);
			public static Field MTM_CONNECTION_DESC = new Field("MTM_CONNECTION_DESC", (Table) SM_DEF_MEASUREMENT);
			public static Field MTM_CONNECTION_ID = new Field("MTM_CONNECTION_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MTM_CONNECTION_NAME = new Field("MTM_CONNECTION_NAME", (Table) SM_DEF_MEASUREMENT);
			public static Field MTMP_CONNECTION_ID = new Field("MTMP_CONNECTION_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MTMP_PROP_DATATYPE_ID = new Field("MTMP_PROP_DATATYPE_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field MTMP_PROP_NAME = new Field("MTMP_PROP_NAME", (Table) SM_DEF_MEASUREMENT);
			public static Field MTMP_PROP_VALUE = new Field("MTMP_PROP_VALUE", (Table) SM_DEF_MEASUREMENT);
			public static Field SCHED_ID = new Field("SCHED_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field TARGET_ID = new Field("TARGET_ID", (Table) SM_DEF_MEASUREMENT);
			public static Field USER_REMARK = new Field("USER_REMARK", (Table) SM_DEF_MEASUREMENT);
		}

		/**
		 * Five Fields.
		 */
		public static Table SM_DEF_MEASUREMENT_PROP = new Table("SM_DEF_MEASUREMENT_PROP");
		public static class SM_DEF_MEASUREMENT_PROP_cols {
			public static Field DMP_MEASUREMENT_ID = new Field("DMP_MEASUREMENT_ID", (Table) SM_DEF_MEASUREMENT_PROP);
			public static Field DMP_PROP_DATATYPE_ID = new Field("DMP_PROP_DATATYPE_ID", (Table) SM_DEF_MEASUREMENT_PROP);
			public static Field DMP_PROP_NAME = new Field("DMP_PROP_NAME", (Table) SM_DEF_MEASUREMENT_PROP);
			public static Field DMP_PROP_VALUE = new Field("DMP_PROP_VALUE", (Table) SM_DEF_MEASUREMENT_PROP);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_MEASUREMENT_PROP);
		}

		/**
		 * Six Fields.
		 */
		public static Table SM_DEF_MONITOR = new Table("SM_DEF_MONITOR");
		public static class SM_DEF_MONITOR_cols {
			public static Field MONITOR_DESC = new Field("MONITOR_DESC", (Table) SM_DEF_MONITOR);
			public static Field MONITOR_ID = new Field("MONITOR_ID", (Table) SM_DEF_MONITOR);
			public static Field MONITOR_LOGICAL_NAME = new Field("MONITOR_LOGICAL_NAME", (Table) SM_DEF_MONITOR);
			public static Field MONITOR_NAME = new Field("MONITOR_NAME", (Table) SM_DEF_MONITOR);
			public static Field MONITOR_TYPE_ID = new Field("MONITOR_TYPE_ID", (Table) SM_DEF_MONITOR);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_MONITOR);
		}

		/**
		 * Three Fields.
		 */
		public static Table SM_DEF_SCHED_SCHEM = new Table("SM_DEF_SCHED_SCHEM");
		public static class SM_DEF_SCHED_SCHEM_cols {
			public static Field INTERVAL_SEC = new Field("INTERVAL_SEC", (Table) SM_DEF_SCHED_SCHEM);
			public static Field SCHED_ID = new Field("SCHED_ID", (Table) SM_DEF_SCHED_SCHEM);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_SCHED_SCHEM);
		}

		/**
		 * Nine Fields; the TP_ Fields are built with SM_DEF_TARGET, while those of
		 * SM_TARGET_PROP_cols are built with that table.
		 */
		public static Table SM_DEF_TARGET = new Table("SM_DEF_TARGET");
		public static class SM_DEF_TARGET_cols {
			public static Field AGENT_ID = new Field("AGENT_ID", (Table) SM_DEF_TARGET);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_TARGET);
			public static Field TARGET_HOST_NAME = new Field("TARGET_HOST_NAME", (Table) SM_DEF_TARGET);
			public static Field TARGET_ID = new Field("TARGET_ID", (Table) SM_DEF_TARGET);
			public static Field TARGET_NICKNAME = new Field("TARGET_NICKNAME", (Table) SM_DEF_TARGET);
			public static Field TP_PROP_DATATYPE_ID = new Field("TP_PROP_DATATYPE_ID", (Table) SM_DEF_TARGET);
			public static Field TP_PROP_NAME = new Field("TP_PROP_NAME", (Table) SM_DEF_TARGET);
			public static Field TP_PROP_VALUE = new Field("TP_PROP_VALUE", (Table) SM_DEF_TARGET);
			public static Field TP_TARGET_ID = new Field("TP_TARGET_ID", (Table) SM_DEF_TARGET);
		}

		/**
		 * Six Fields.
		 */
		public static Table SM_DEF_THRESHOLD = new Table("SM_DEF_THRESHOLD");
		public static class SM_DEF_THRESHOLD_cols {
			public static Field DT_MEASUREMENT_ID = new Field("DT_MEASUREMENT_ID", (Table) SM_DEF_THRESHOLD);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_DEF_THRESHOLD);
			public static Field THRESH_FUNC = new Field("THRESH_FUNC", (Table) SM_DEF_THRESHOLD);
			public static Field THRESHOLD_ID = new Field("THRESHOLD_ID", (Table) SM_DEF_THRESHOLD);
			public static Field VAL1 = new Field("VAL1", (Table) SM_DEF_THRESHOLD);
			public static Field VAL2 = new Field("VAL2", (Table) SM_DEF_THRESHOLD);
		}

		/**
		 * Six Fields.
		 */
		public static Table SM_ENTITY_GROUPS = new Table("SM_ENTITY_GROUPS");
		public static class SM_ENTITY_GROUPS_cols {
			public static Field SEG_ENTITY_GROUP_DESC = new Field("SEG_ENTITY_GROUP_DESC", (Table) SM_ENTITY_GROUPS);
			public static Field SEG_ENTITY_GROUP_ID = new Field("SEG_ENTITY_GROUP_ID", (Table) SM_ENTITY_GROUPS);
			public static Field SEG_ENTITY_GROUP_INTERNAL_NAME = new Field("SEG_ENTITY_GROUP_INTERNAL_NAME", (Table) SM_ENTITY_GROUPS);
			public static Field SEG_ENTITY_GROUP_NAME = new Field("SEG_ENTITY_GROUP_NAME", (Table) SM_ENTITY_GROUPS);
			public static Field SEG_OWNER_ENTITY_TYPE_ID = new Field("SEG_OWNER_ENTITY_TYPE_ID", (Table) SM_ENTITY_GROUPS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_ENTITY_GROUPS);
		}

		/**
		 * Four Fields.
		 */
		public static Table SM_ENTITYGROUPS_ENTITES = new Table("SM_ENTITYGROUPS_ENTITES");
		public static class SM_ENTITYGROUPS_ENTITES_cols {
			public static Field SEE_ENTITY_GROUP_ID = new Field("SEE_ENTITY_GROUP_ID", (Table) SM_ENTITYGROUPS_ENTITES);
			public static Field SEE_ENTITY_ID = new Field("SEE_ENTITY_ID", (Table) SM_ENTITYGROUPS_ENTITES);
			public static Field SEE_ENTITY_TYPE_ID = new Field("SEE_ENTITY_TYPE_ID", (Table) SM_ENTITYGROUPS_ENTITES);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_ENTITYGROUPS_ENTITES);
		}

		/**
		 * Six Fields.
		 */
		public static Table SM_GROUPS_TREE = new Table("SM_GROUPS_TREE");
		public static class SM_GROUPS_TREE_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_GROUPS_TREE);
			public static Field SGT_ANCESTOR_ID = new Field("SGT_ANCESTOR_ID", (Table) SM_GROUPS_TREE);
			public static Field SGT_ENTITY_ID = new Field("SGT_ENTITY_ID", (Table) SM_GROUPS_TREE);
			public static Field SGT_ENTITY_TYPE = new Field("SGT_ENTITY_TYPE", (Table) SM_GROUPS_TREE);
			public static Field SGT_NODE_DEPTH = new Field("SGT_NODE_DEPTH", (Table) SM_GROUPS_TREE);
			public static Field SGT_PARENT_ID = new Field("SGT_PARENT_ID", (Table) SM_GROUPS_TREE);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table SM_LOG = new Table("SM_LOG");
		public static class SM_LOG_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_LOG);
		}

		/**
		 * Fourteen Fields matching Prof.SM_MAP_TARGET_MON_cols.
		 */
		public static Table SM_MAP_TARGET_MON = new Table("SM_MAP_TARGET_MON");
		public static class SM_MAP_TARGET_MON_cols {
			public static Field ACTIVE = new Field("ACTIVE", (Table) SM_MAP_TARGET_MON);
			public static Field CONNECTION_DATA = new Field("CONNECTION_DATA", (Table) SM_MAP_TARGET_MON);
			public static Field DM_CONNECTION_ID = new Field("DM_CONNECTION_ID", (Table) SM_MAP_TARGET_MON);
			public static Field MONITOR_ID = new Field("MONITOR_ID", (Table) SM_MAP_TARGET_MON);
			public static Field MTM_CONNECTION_DESC = new Field("MTM_CONNECTION_DESC", (Table) SM_MAP_TARGET_MON);
			public static Field MTM_CONNECTION_ID = new Field("MTM_CONNECTION_ID", (Table) SM_MAP_TARGET_MON);
			public static Field MTM_CONNECTION_LOGICAL_NAME = new Field("MTM_CONNECTION_LOGICAL_NAME", (Table) SM_MAP_TARGET_MON);
			public static Field MTM_CONNECTION_NAME = new Field("MTM_CONNECTION_NAME", (Table) SM_MAP_TARGET_MON);
			public static Field MTMP_CONNECTION_ID = new Field("MTMP_CONNECTION_ID", (Table) SM_MAP_TARGET_MON);
			public static Field MTMP_PROP_DATATYPE_ID = new Field("MTMP_PROP_DATATYPE_ID", (Table) SM_MAP_TARGET_MON);
			public static Field MTMP_PROP_NAME = new Field("MTMP_PROP_NAME", (Table) SM_MAP_TARGET_MON);
			public static Field MTMP_PROP_VALUE = new Field("MTMP_PROP_VALUE", (Table) SM_MAP_TARGET_MON);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_MAP_TARGET_MON);
			public static Field TARGET_ID = new Field("TARGET_ID", (Table) SM_MAP_TARGET_MON);
		}

		/**
		 * Thirteen Fields matching Prof.SM_MAP_TARGET_MON_PROP_cols.
		 */
		public static Table SM_MAP_TARGET_MON_PROP = new Table("SM_MAP_TARGET_MON_PROP");
		public static class SM_MAP_TARGET_MON_PROP_cols {
			public static Field ACTIVE = new Field("ACTIVE", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field DM_CONNECTION_ID = new Field("DM_CONNECTION_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MONITOR_ID = new Field("MONITOR_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTM_CONNECTION_DESC = new Field("MTM_CONNECTION_DESC", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTM_CONNECTION_ID = new Field("MTM_CONNECTION_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTM_CONNECTION_NAME = new Field("MTM_CONNECTION_NAME", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTMP_CONNECTION_ID = new Field("MTMP_CONNECTION_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTMP_CONNECTION_PROP_ID = new Field("MTMP_CONNECTION_PROP_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTMP_PROP_DATATYPE_ID = new Field("MTMP_PROP_DATATYPE_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTMP_PROP_NAME = new Field("MTMP_PROP_NAME", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field MTMP_PROP_VALUE = new Field("MTMP_PROP_VALUE", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_MAP_TARGET_MON_PROP);
			public static Field TARGET_ID = new Field("TARGET_ID", (Table) SM_MAP_TARGET_MON_PROP);
		}

		/**
		 * Two Fields.
		 */
		public static Table SM_MONITOR_PROP = new Table("SM_MONITOR_PROP");
		public static class SM_MONITOR_PROP_cols {
			public static Field MP_MONITOR_PROP_ID = new Field("MP_MONITOR_PROP_ID", (Table) SM_MONITOR_PROP);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_MONITOR_PROP);
		}

		/**
		 * Eleven Fields.
		 */
		public static Table SM_RAWDATA_MEAS = new Table("SM_RAWDATA_MEAS");
		public static class SM_RAWDATA_MEAS_cols {
			public static Field ERR_CODE = new Field("ERR_CODE", (Table) SM_RAWDATA_MEAS);
			public static Field ERR_MSG = new Field("ERR_MSG", (Table) SM_RAWDATA_MEAS);
			public static Field MEAS_VALUE = new Field("MEAS_VALUE", (Table) SM_RAWDATA_MEAS);
			public static Field MEASUREMENT_ID = new Field("MEASUREMENT_ID", (Table) SM_RAWDATA_MEAS);
			public static Field RAW_CONNECTION_ID = new Field("RAW_CONNECTION_ID", (Table) SM_RAWDATA_MEAS);
			public static Field RAW_MONITOR_ID = new Field("RAW_MONITOR_ID", (Table) SM_RAWDATA_MEAS);
			public static Field RAW_NUMERATOR = new Field("RAW_NUMERATOR", (Table) SM_RAWDATA_MEAS);
			public static Field RAW_TARGET_ID = new Field("RAW_TARGET_ID", (Table) SM_RAWDATA_MEAS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_RAWDATA_MEAS);
			public static Field STATUS_ID = new Field("STATUS_ID", (Table) SM_RAWDATA_MEAS);
			public static Field TIME_STAMP = new Field("TIME_STAMP", (Table) SM_RAWDATA_MEAS);
		}

		/**
		 * Six Fields.
		 */
		public static Table SM_TARGET_PROP = new Table("SM_TARGET_PROP");
		public static class SM_TARGET_PROP_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_TARGET_PROP);
			public static Field TARGET_ID = new Field("TARGET_ID", (Table) SM_TARGET_PROP);
			public static Field TP_PROP_DATATYPE_ID = new Field("TP_PROP_DATATYPE_ID", (Table) SM_TARGET_PROP);
			public static Field TP_PROP_NAME = new Field("TP_PROP_NAME", (Table) SM_TARGET_PROP);
			public static Field TP_PROP_VALUE = new Field("TP_PROP_VALUE", (Table) SM_TARGET_PROP);
			public static Field TP_TARGET_ID = new Field("TP_TARGET_ID", (Table) SM_TARGET_PROP);
		}

		/**
		 * A single SESSION_ID Field.
		 */
		public static Table SM_TARGET_TARGETSUBTYPE = new Table("SM_TARGET_TARGETSUBTYPE");
		public static class SM_TARGET_TARGETSUBTYPE_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_TARGET_TARGETSUBTYPE);
		}

		/**
		 * Three Fields.
		 */
		public static Table SM_USER_GROUP_PERM = new Table("SM_USER_GROUP_PERM");
		public static class SM_USER_GROUP_PERM_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SM_USER_GROUP_PERM);
			public static Field SUGP_GROUP_ID = new Field("SUGP_GROUP_ID", (Table) SM_USER_GROUP_PERM);
			public static Field SUGP_USER_ID = new Field("SUGP_USER_ID", (Table) SM_USER_GROUP_PERM);
		}

		/**
		 * Two Fields; STATUS_ID here and in SM_RAWDATA_MEAS_cols are built with different Tables.
		 */
		public static Table STATUS = new Table("STATUS");
		public static class STATUS_cols {
			public static Field STATUS_ID = new Field("STATUS_ID", (Table) STATUS);
			public static Field STATUS_NAME = new Field("STATUS_NAME", (Table) STATUS);
		}

		/**
		 * Fourteen SR_ Fields matching Prof.SUMMARYREPORT_cols.
		 */
		public static Table SUMMARYREPORT = new Table("SUMMARYREPORT");
		public static class SUMMARYREPORT_cols {
			public static Field SR_CUSTOM_REPORT_ID = new Field("SR_CUSTOM_REPORT_ID", (Table) SUMMARYREPORT);
			public static Field SR_EMAIL_FORMAT_ID = new Field("SR_EMAIL_FORMAT_ID", (Table) SUMMARYREPORT);
			public static Field SR_ENDDATE = new Field("SR_ENDDATE", (Table) SUMMARYREPORT);
			public static Field SR_GRANULARITY_ID = new Field("SR_GRANULARITY_ID", (Table) SUMMARYREPORT);
			public static Field SR_ID = new Field("SR_ID", (Table) SUMMARYREPORT);
			public static Field SR_RECIPIENT_SESSION_ID = new Field("SR_RECIPIENT_SESSION_ID", (Table) SUMMARYREPORT);
			public static Field SR_RECPID = new Field("SR_RECPID", (Table) SUMMARYREPORT);
			public static Field SR_REPORTID = new Field("SR_REPORTID", (Table) SUMMARYREPORT);
			public static Field SR_SCHEDID = new Field("SR_SCHEDID", (Table) SUMMARYREPORT);
			public static Field SR_SESSIONID = new Field("SR_SESSIONID", (Table) SUMMARYREPORT);
			public static Field SR_STARTDATE = new Field("SR_STARTDATE", (Table) SUMMARYREPORT);
			public static Field SR_TASKID = new Field("SR_TASKID", (Table) SUMMARYREPORT);
			public static Field SR_TIMEDIFF = new Field("SR_TIMEDIFF", (Table) SUMMARYREPORT);
			public static Field SR_USER_ID = new Field("SR_USER_ID", (Table) SUMMARYREPORT);
		}

		/**
		 * Four Fields, one more than MngObj.SYSTEM_cols.
		 */
		public static Table SYSTEM = new Table("SYSTEM");
		public static class SYSTEM_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) SYSTEM);
			public static Field SYS_ID = new Field("SYS_ID", (Table) SYSTEM);
			public static Field SYS_NAME = new Field("SYS_NAME", (Table) SYSTEM);
			public static Field SYS_VALUE = new Field("SYS_VALUE", (Table) SYSTEM);
		}

		/**
		 * A single TL_TASK_ID Field.
		 */
		public static Table TASK_LOCATIONS = new Table("TASK_LOCATIONS");
		public static class TASK_LOCATIONS_cols {
			public static Field TL_TASK_ID = new Field("TL_TASK_ID", (Table) TASK_LOCATIONS);
		}

		/**
		 * TS_TASKID is built with TASK_SCHEDULES here and with TASKSESSIONS below, so the two
		 * Fields differ by their table.
		 */
		public static Table TASK_SCHEDULES = new Table("TASK_SCHEDULES");
		public static class TASK_SCHEDULES_cols {
			public static Field TS_SCHEDID = new Field("TS_SCHEDID", (Table) TASK_SCHEDULES);
			public static Field TS_TASKID = new Field("TS_TASKID", (Table) TASK_SCHEDULES);
		}

		/**
		 * Four T_ Fields.
		 */
		public static Table TASKS = new Table("TASKS");
		public static class TASKS_cols {
			public static Field T_COMMENT = new Field("T_COMMENT", (Table) TASKS);
			public static Field T_ID = new Field("T_ID", (Table) TASKS);
			public static Field T_TASKNAME = new Field("T_TASKNAME", (Table) TASKS);
			public static Field T_TASKTYPE_ID = new Field("T_TASKTYPE_ID", (Table) TASKS);
		}

		/**
		 * Two TS_ Fields.
		 */
		public static Table TASKSESSIONS = new Table("TASKSESSIONS");
		public static class TASKSESSIONS_cols {
			public static Field TS_SESSIONID = new Field("TS_SESSIONID", (Table) TASKSESSIONS);
			public static Field TS_TASKID = new Field("TS_TASKID", (Table) TASKSESSIONS);
		}

		/**
		 * Three TT_ Fields.
		 */
		public static Table TASKTYPES = new Table("TASKTYPES");
		public static class TASKTYPES_cols {
			public static Field TT_ACT_TABLENAME = new Field("TT_ACT_TABLENAME", (Table) TASKTYPES);
			public static Field TT_ID = new Field("TT_ID", (Table) TASKTYPES);
			public static Field TT_NAME = new Field("TT_NAME", (Table) TASKTYPES);
		}

		/**
		 * Two Fields.
		 */
		public static Table TIMEZONES = new Table("TIMEZONES");
		public static class TIMEZONES_cols {
			public static Field TIMEZONE_NAME = new Field("TIMEZONE_NAME", (Table) TIMEZONES);
			public static Field TIMEZONETYPE_ID = new Field("TIMEZONETYPE_ID", (Table) TIMEZONES);
		}

		/**
		 * Three TT_ Fields.
		 */
		public static Table TRANS_TRANSANALDEF = new Table("TRANS_TRANSANALDEF");
		public static class TRANS_TRANSANALDEF_cols {
			public static Field TT_SESSION_ID = new Field("TT_SESSION_ID", (Table) TRANS_TRANSANALDEF);
			public static Field TT_TRANSACTION_ID = new Field("TT_TRANSACTION_ID", (Table) TRANS_TRANSANALDEF);
			public static Field TT_TXANALYSIS_ID = new Field("TT_TXANALYSIS_ID", (Table) TRANS_TRANSANALDEF);
		}

		/**
		 * Fifteen Fields matching Prof.TRANSACTIONS_cols.
		 */
		public static Table TRANSACTIONS = new Table("TRANSACTIONS");
		public static class TRANSACTIONS_cols {
			public static Field RANK_1_FROM = new Field("RANK_1_FROM", (Table) TRANSACTIONS);
			public static Field RANK_1_TO = new Field("RANK_1_TO", (Table) TRANSACTIONS);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) TRANSACTIONS);
			public static Field T_EXIST_IN_SCRIPT = new Field("T_EXIST_IN_SCRIPT", (Table) TRANSACTIONS);
			public static Field T_REPORT_ORDER = new Field("T_REPORT_ORDER", (Table) TRANSACTIONS);
			public static Field T_SINGLE_URL_TX_URL = new Field("T_SINGLE_URL_TX_URL", (Table) TRANSACTIONS);
			public static Field T_TEXT_CHECK_DATA = new Field("T_TEXT_CHECK_DATA", (Table) TRANSACTIONS);
			public static Field T_TEXT_CHECK_FLAG = new Field("T_TEXT_CHECK_FLAG", (Table) TRANSACTIONS);
			public static Field T_TIME_OUT = new Field("T_TIME_OUT", (Table) TRANSACTIONS);
			public static Field T_TRANSACTION_DESC = new Field("T_TRANSACTION_DESC", (Table) TRANSACTIONS);
			public static Field T_URL_PASS = new Field("T_URL_PASS", (Table) TRANSACTIONS);
			public static Field T_URL_PASS_ETYPE = new Field("T_URL_PASS_ETYPE", (Table) TRANSACTIONS);
			public static Field T_URL_USER = new Field("T_URL_USER", (Table) TRANSACTIONS);
			public static Field TRANSACTION_ID = new Field("TRANSACTION_ID", (Table) TRANSACTIONS);
			public static Field TRANSACTION_NAME = new Field("TRANSACTION_NAME", (Table) TRANSACTIONS);
		}

		/**
		 * Four Fields, the last table of ProfObj.
		 */
		public static Table USER_DIMENSION_FILTERS = new Table("USER_DIMENSION_FILTERS");
		public static class USER_DIMENSION_FILTERS_cols {
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) USER_DIMENSION_FILTERS);
			public static Field UDF_DIMENSION_ID = new Field("UDF_DIMENSION_ID", (Table) USER_DIMENSION_FILTERS);
			public static Field UDF_DIMENSION_ROW_ID = new Field("UDF_DIMENSION_ROW_ID", (Table) USER_DIMENSION_FILTERS);
			public static Field UDF_USER_ID = new Field("UDF_USER_ID", (Table) USER_DIMENSION_FILTERS);
		}

	}

}
