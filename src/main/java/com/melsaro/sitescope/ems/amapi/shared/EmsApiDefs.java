/*
 * Holds the constants of the EMS API: HTTP method codes, action names, EMS application ids and
 * names, and the request parameter keys that EmsApiContext matches to build a context.
 */
package com.melsaro.sitescope.ems.amapi.shared;

/**
 * Constants shared by the EMS API.
*/
public class EmsApiDefs {

	/**
	 * Method codes are plain ints, with 0 kept for an unknown method.
	 */
	public static final int Defs_HTTP_type_Unknown = 0;
	public static final int Defs_HTTP_type_GET = 1;
	public static final int Defs_HTTP_type_POST = 2;

	public static final String Defs_api_Error_Prefix = "Error";

	/**
	 * Action names carried in the _ReqName parameter; EmsApiContext.isNotifyContext compares the
	 * stored name with notifyEvent ignoring case.
	 */
	public static final String Defs_api_GetTickets = "getTickets";
	public static final String Defs_api_GetAssets = "getAssets";
	public static final String Defs_api_GetStaff = "getStaff";
	public static final String Defs_api_NotifyEvent = "notifyEvent";
	public static final String Defs_Api_CreateNewTicket = "createNewTicket";
	public static final String Defs_Api_DescribeCreateNewTicket = "describeCreateNewTicket";

	/**
	 * Application ids are ints because EmsApiContext parses the _EmsName parameter with
	 * Integer.parseInt, so that parameter carries the number, not the name strings below.
	 */
	public static final int Defs_EMS_App_RemedyARs = 1;
	public static final int Defs_EMS_App_Clarify = 2;
	public static final String Defs_EMS_APP_Name_Remedy = "Remedy Ar";
	public static final String Defs_EMS_APP_Name_Clarify = "Clarify";
	public static final int Defs_EMS_Type_HelpDesk = 1;

	// The following are the HTTP fields that identify the request context.
	public static final String Defs_CommunicationType = "_CommType";
	/**
	 * Keys are matched with exact, case-sensitive equals; _CommType, _EmsType and _EmsName must
	 * hold decimal integers, or parseInt throws NumberFormatException out of the context
	 * constructor.
	 */
	public static final String Defs_ApiRequestName = "_ReqName";
	public static final String Defs_EmsType = "_EmsType";
	public static final String Defs_EmsName = "_EmsName";

	public static final String Defs_EmsHostServer = "_EmsHostServer";
	public static final String Defs_EmsUser = "_EmsUser";
	public static final String Defs_EmsPassword = "_EmsPassword";
	public static final String Defs_EmsAuthentication = "_EmsAuthentication";
	public static final String Defs_EmsLanguage = "_EmsLanguage";
	public static final String Defs_EmsQuery = "_InterestingTicketsQuery";

	// Notification SiteScope parameters
	public static final String Defs_SSHostServer = "SSHostServer";
	/**
	 * Read into the context's host, port and page fields as raw strings, without parsing.
	 */
	public static final String Defs_SSPort = "SSPort";
	public static final String Defs_SSPage = "SSPage";
	public static final String Defs_SSUser = "SSUser";
	public static final String Defs_SSPassword = "SSPassword";
	public static final String Defs_SSEmsPage = "EmsPage";
	public static final String Defs_SSEmsPort = "8888";
}
