/*
 * Dispatches a named remote call for the alert business process to the matching method on an
 * AlertTBP obtained from AlertFactory, reading that method's arguments from the request
 * parameters. handleRequest compares the method name against a fixed chain of string literals. It
 * converts parameters to ints, Dates or parsed XML Elements as each target needs, and keeps the
 * target's return value as the response. Branches whose TBP call yields a boolean turn it into one
 * of two shared, prebuilt RESULT responses. The TBP object is released in a finally block on every
 * path, and any exception from a branch propagates to the caller.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Date;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Holds no per-request state besides the logger category, so each handleRequest call works on its
 * own AlertTBP instance.
 */
public class AlertAdapter implements InvokeTBPAdapter
{
	private static final String TAG_RESULT = "RESULT";
	/**
	 * Built once at class load and shared by every request; it is returned for a true result from
	 * the connect, delete and update calls.
	 */
	private static final TMCResponse RESPONSE_OK =
		new TMCResponseSuccess( XMLUtil.getXMLFromString( "<RESULT>TRUE</RESULT>" ) );

	/**
	 * Also a TMCResponseSuccess, so a false result from those calls still arrives as a success
	 * response; callers tell the outcome apart by the RESULT element's text, TRUE or ERROR.
	 */
	private static final TMCResponse RESPONSE_ERROR =
		new TMCResponseSuccess( XMLUtil.getXMLFromString( "<RESULT>ERROR</RESULT>" ) );

	/**
	 * Passed to BizProcessUtils.removeEJBObject in the finally block when the TBP is released.
	 */
	protected Category _category = Log4jCategoryFactory.getInstance(AlertAdapter.class);

	public AlertAdapter( )
	{
	}

	/**
	 * Returns whatever the matched branch produced, cast to TMCResponse. A null methodName throws
	 * NullPointerException after the TBP has been created, and the finally release still runs.
	 */
	public TMCResponse handleRequest( String methodName, InvokeRequestParams params )
		throws Throwable
	{
		TMCResponse resp = null;
		AlertTBP alertTBP = null;

		// Assigned in every branch, including the unsupported-method one; the return can read it
		// only because no path leaves it unassigned.
		Object result;

		try
		{
			// Created inside the try so the finally release also covers failures in parameter
			// reading or in the TBP call; if create() itself throws, alertTBP is still null when
			// handed to removeEJBObject.
			alertTBP = AlertFactory.create();

			// The chain is tested top to bottom with equals, so a name selects at most one branch,
			// and the match is case-sensitive.
			if( methodName.equals( "getRecipients" ) )
			{
				// profileId and databaseId are read with 0 as the default argument, while ids such
				// as customerId, alertId and recipientId use the single-argument getIntParam with
				// no default.
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getRecipients( profileId );
			}
			else if( methodName.equals( "getCustomerRecipientsInfo" ) )
			{
				int customerId = params.getIntParam( "customerId" );

				result = alertTBP.getCustomerRecipientsInfo( customerId );
			}
			else if( methodName.equals( "insertAlerts" ) )
			{
				// The XML text is parsed into a DOM Element here, before the TBP call, and
				// insertAlerts receives the Element rather than the raw string.
				Element alerts = XMLUtil.getXMLFromString( params.getParam( "alerts" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.insertAlerts( profileId, alerts );
			}
			else if( methodName.equals( "insertActions" ) )
			{
				Element actions = XMLUtil.getXMLFromString( params.getParam( "actions" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.insertActions( profileId, actions );
			}
			else if( methodName.equals( "insertActionProperties" ) )
			{
				Element properties = XMLUtil.getXMLFromString( params.getParam( "properties" ) );
				int alertId = params.getIntParam( "alertId" );
				int profileId = params.getIntParam( "profileId", 0 );

				// Arguments go in as profileId, alertId, properties, not in the order they were
				// read; profileId leads in every profile-scoped TBP call in this method.
				result = alertTBP.insertActionProperties( profileId, alertId, properties );
			}
			else if( methodName.equals( "getAlerts" ) )
			{
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getAlerts( profileId );
			}
			else if( methodName.equals( "getAlertsAsXDR" ) )
			{
				int databaseId = params.getIntParam( "databaseId", 0 );

				result = alertTBP.getAlertsAsXDR( databaseId );
			}
			else if( methodName.equals( "getAlertsProfileInfoAsXDR" ) )
			{
				int databaseId = params.getIntParam( "databaseId", 0 );

				result = alertTBP.getAlertsProfileInfoAsXDR( databaseId );
			}
			else if( methodName.equals( "getActiveAlertEngines" ) )
			{
				// duration uses 60 as its default argument, the only nonzero default in this
				// adapter.
				int duration = params.getIntParam( "duration", 60 );

				result = alertTBP.getActiveAlertEngines( duration );
			}
			else if( methodName.equals( "getRecipient" ) )
			{
				int recipientId = params.getIntParam( "recipientId" );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getRecipient( profileId, recipientId );
			}
			else if( methodName.equals( "insertRecipient" ) )
			{
				Element recipient = XMLUtil.getXMLFromString( params.getParam( "recipient" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.insertRecipient( profileId, recipient );
			}
			else if( methodName.equals( "insertRecipientByCustomer" ) )
			{
				Element recipient = XMLUtil.getXMLFromString( params.getParam( "recipient" ) );
				int customerId = params.getIntParam( "customerId" );

				result = alertTBP.insertRecipientByCustomer( customerId, recipient );
			}
			else if( methodName.equals( "connectAlertRecipients" ) )
			{
				Element recipientIdList = XMLUtil.getXMLFromString( params.getParam( "recipientIdList" ) );
				int alertId = params.getIntParam( "alertId" );
				int profileId = params.getIntParam( "profileId", 0 );

				// The connect, delete and update calls return a boolean, which is mapped onto the
				// shared RESPONSE_OK or RESPONSE_ERROR instead of being returned directly.
				boolean RC = alertTBP.connectAlertRecipients( profileId, alertId, recipientIdList );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "connectAlertActions" ) )
			{
				Element actionIdList = XMLUtil.getXMLFromString( params.getParam( "actionIdList" ) );
				int alertId = params.getIntParam( "alertId" );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.connectAlertActions( profileId, alertId, actionIdList );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteAlert" ) )
			{
				int alertId = params.getIntParam( "alertId" );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.deleteAlert( profileId, alertId );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteAlerts" ) )
			{
				Element alertsIDList = XMLUtil.getXMLFromString( params.getParam( "alertsIDList" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.deleteAlerts( profileId, alertsIDList );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteAction" ) )
			{
				int actionId = params.getIntParam( "actionId" );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.deleteAction( profileId, actionId );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteRecipient" ) )
			{
				int recipientId = params.getIntParam( "recipientId" );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.deleteRecipient( profileId, recipientId );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteRecipients" ) )
			{
				// deleteRecipients takes only the ID list, with no profileId, unlike
				// deleteRecipient above.
				Element recipientsIDList = XMLUtil.getXMLFromString( params.getParam( "recipientsIDList" ) );

				boolean RC = alertTBP.deleteRecipients( recipientsIDList );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "insertFormats" ) )
			{
				// insertFormats receives the raw formats string, unlike updateFormats below, which
				// parses it into an Element first.
				result = alertTBP.insertFormats( params.getParam( "formats" ) );
			}
			else if( methodName.equals( "getFormats" ) )
			{
				result = alertTBP.getFormats();
			}
			else if( methodName.equals( "getFormat" ) )
			{
				int formatId = params.getIntParam( "formatId" );

				result = alertTBP.getFormat( formatId );
			}
			else if( methodName.equals( "deleteFormats" ) )
			{
				Element formatsIDList = XMLUtil.getXMLFromString( params.getParam( "formatsIDList" ) );

				boolean RC = alertTBP.deleteFormats( formatsIDList );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "deleteFormat" ) )
			{
				int formatId = params.getIntParam( "formatId" );

				boolean RC = alertTBP.deleteFormat( formatId );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "updateFormats" ) )
			{
				Element formats = XMLUtil.getXMLFromString( params.getParam( "formats" ) );

				boolean RC = alertTBP.updateFormats( formats );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "updateAlerts" ) )
			{
				Element alerts = XMLUtil.getXMLFromString( params.getParam( "alerts" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.updateAlerts( profileId, alerts );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "updateRecipient" ) )
			{
				Element recipient = XMLUtil.getXMLFromString( params.getParam( "recipient" ) );
				int profileId = params.getIntParam( "profileId", 0 );

				boolean RC = alertTBP.updateRecipient( profileId, recipient );

				if( RC )
					result = RESPONSE_OK;
				else
					result = RESPONSE_ERROR;
			}
			else if( methodName.equals( "getProviders" ) )
			{
				int typeId = params.getIntParam( "typeId" );

				result = alertTBP.getProviders( typeId );
			}
			else if( methodName.equals( "getAlertSeverities" ) )
			{
				result = alertTBP.getAlertSeverities();
			}
			else if( methodName.equals( "getAllRecipients" ) )
			{
				// getAllRecipients reuses getCustomerRecipients with a fixed -1 in place of a
				// customerId read from the request.
				result = alertTBP.getCustomerRecipients( -1 );
			}
			else if( methodName.equals( "getRecipientsAsXDR" ) )
			{
				result = alertTBP.getRecipientsAsXDR();
			}
			else if( methodName.equals( "getCustomerRecipients" ) )
			{
				int customerId = params.getIntParam( "customerId" );

				result = alertTBP.getCustomerRecipients( customerId );
			}
			else if( methodName.equals( "getNotificationProviders" ) )
			{
				result = alertTBP.getNotificationProviders();
			}
			else if( methodName.equals( "getAllAlertDependencies" ) )
			{
				result = alertTBP.getAllAlertDependencies();
			}
			else if( methodName.equals( "getCustomerAlertDependencies" ) )
			{
				int customerId = params.getIntParam( "customerId" );

				result = alertTBP.getCustomerAlertDependencies( customerId );
			}
			else if( methodName.equals( "getProfileAlertDependency" ) )
			{
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getProfileAlertDependency( profileId );
			}
			else if( methodName.equals( "getMaxAlarmIdFromAlarms" ) )
			{
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getMaxAlarmIdFromAlarms( profileId );
			}
			else if( methodName.equals( "getMaxAlarmIdFromNotificatorStatus" ) )
			{
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getMaxAlarmIdFromNotificatorStatus( profileId );
			}
			else if( methodName.equals( "reportNotificationStatus" ) )
			{
				int alarmId = params.getIntParam( "alarmId" );
				int recipientId = params.getIntParam( "recipientId" );
				int recipientSessionId = params.getIntParam( "recipientSessionId" );
				int notificationType = params.getIntParam( "notificationType" );
				int notificationStatus = params.getIntParam( "notificationStatus" );
				int notificationTime = params.getIntParam( "notificationTime" );
				// The fail reason is read from the key failReason as a string; it is the only
				// non-integer argument of this call.
				String notificationFailReason = params.getParam("failReason");
				int recpIter = params.getIntParam( "recpIter" );
				int profileId = params.getIntParam( "profileId", 0 );

				// Eight ints and one string are passed positionally; swapping any two int
				// arguments still compiles, so the order must match the TBP signature.
				result = alertTBP.reportNotificationStatus( profileId, alarmId, recipientId, recipientSessionId, notificationType, notificationStatus, notificationTime, notificationFailReason, recpIter );
			}
			else if( methodName.equals( "reportAlert" ) )
			{
				int timeStamp = params.getIntParam( "timeStamp" );
				int alarmId = params.getIntParam( "alarmId" );
				int isLoggedOnly = params.getIntParam( "isLoggedOnly" );
				int triggeredTime = params.getIntParam( "triggeredTime" );
				int nmmtId = params.getIntParam( "nmmtId" );
				int nmmtEventType = params.getIntParam( "nmmtEventType" );
				int severity = params.getIntParam( "severity" );
				String alarmName = params.getParam("alarmName");
				String actionDesc = params.getParam("actionDesc");
				String alarmDesc = params.getParam("alarmDesc");
				int isPositive = params.getIntParam( "isPositive" );
				String tableName = params.getParam("tableName");
				int profileId = params.getIntParam( "profileId", 0 );

				// isLoggedOnly and isPositive are passed as ints exactly as read, not converted to
				// booleans; the three descriptive strings and tableName go through unchanged.
				result = alertTBP.reportAlert( profileId, timeStamp, alarmId, isLoggedOnly, triggeredTime, nmmtId, nmmtEventType, severity, alarmName, actionDesc, alarmDesc, isPositive, tableName );
			}
			else if( methodName.equals( "getCustomerRecipientsBasics" ) )
			{
				int customerId = params.getIntParam( "customerId" );

				result = alertTBP.getCustomerRecipientsBasics( customerId );
			}
			else if( methodName.equals( "getAlert" ) )
			{
				int alertId = params.getIntParam( "alertId" );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getAlert( profileId, alertId );
			}
			else if( methodName.equals( "getTransactionsRawData" ) )
			{
				// fromDate arrives in seconds
				long fromDateInMS = params.getIntParam("fromDate");
				// The int is widened to long before multiplying, so the product can't overflow
				// int: 1,000,000,000 seconds becomes 1,000,000,000,000 ms, far above
				// Integer.MAX_VALUE of 2,147,483,647.
				fromDateInMS *= 1000;
				// Date takes milliseconds since the epoch, hence the conversion just above.
				Date fromDate = new Date(fromDateInMS);

				int eventNumerator = params.getIntParam( "eventNumerator" );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getTransactionsRawData( profileId, eventNumerator, fromDate );
			}
			else if( methodName.equals( "getSampleRawData" ) )
			{
				// fromDate arrives in seconds
				long fromDateInMS = params.getIntParam("fromDate");
				// Same seconds-to-milliseconds conversion as in getTransactionsRawData; only the
				// numerator parameter and target method differ.
				fromDateInMS *= 1000;
				Date fromDate = new Date(fromDateInMS);
				int sampleNumerator = params.getIntParam( "sampleNumerator" );
				int profileId = params.getIntParam( "profileId", 0 );

				result = alertTBP.getSampleRawData( profileId, sampleNumerator, fromDate );
			}
			else if( methodName.equals( "getFormatsDetails" ) )
			{
				result = alertTBP.getFormatsDetails();
			}
			else if( methodName.equals( "getAllCustomersVariableAPI" ) )
			{
				String context = params.getParam("context");
				String name = params.getParam("name");

				result = alertTBP.getAllCustomersVariableAPI(context, name);
			}
			else
			{
				// An unknown method name is reported as a returned failure response with code -1
				// rather than as an exception.
				result =
					new TMCResponseFailure(
						-1L,
						"Method " +
							methodName +
							" for biz process Alert is not supported (The biz process was found, but the method wasn't. Note that method name checking is case sensitive)." );
			}
		}
		finally
		{
			// Runs on success, on exception and for unsupported names, releasing the TBP through
			// BizProcessUtils with this adapter's log category.
			BizProcessUtils.removeEJBObject( alertTBP, _category );
		}

		// Each branch's value must be a TMCResponse; otherwise this cast throws ClassCastException
		// after the TBP has already been released.
		return (TMCResponse)result;
	}
}
