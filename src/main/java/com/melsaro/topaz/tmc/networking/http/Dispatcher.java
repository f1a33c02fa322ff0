/*
 * Routes requests, given as a Hashtable of string parameters, to business-process objects and
 * turns their results into TMCResponse objects. processSoapLiteRequest first checks for a
 * TMCBizProcessName parameter. If it is there, invokeSOAPOnBizProcess picks a branch by process
 * name and method name, reads typed parameters through the getParam helpers, and calls the
 * process. It often reshapes the result as XML, an Apache SOAP map or encoded bytes. Requests
 * without that parameter go to the legacy API process by numeric API id, which can be looked up
 * from a name and cached in a static map. Anything no branch answers falls through to
 * TBPGenericInvoker with the dispatcher's own control keys removed, and exceptions become failure
 * responses instead of propagating.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.infra.config.idgen.IDGenException;
import com.melsaro.infra.config.idgen.service.IDGen;
import com.melsaro.infra.config.idgen.service.IDGenFactory;
import com.melsaro.infra.config.mtime.MTime;
import com.melsaro.infra.config.mtime.MTimeFactory;
import com.melsaro.infra.openapi.oapi_conf_response;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsFactory;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeFactory;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;
import com.melsaro.topaz.tmc.bizprocess.legacyapmapi.LegacyApmApiFactory;
import com.melsaro.topaz.tmc.bizprocess.legacyapmapi.LegacyApmApiTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.HostReportDetails;
import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtFactory;
import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.bizprocess.slm.SLMConstants;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParamsMapImpl;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.TBPGenericInvoker;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.response.TMCTypedResponse;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazFormatsConverter;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a dispatcher which listen and controls the incoming and outgoing servlet requests.
 */
    public class Dispatcher
	{
		
		/**
		 * Its presence selects the newer protocol path, and its value picks the business-process
		 * branch by exact, case-sensitive comparison.
		 */
		private static final String SOAP_PARAM_BIZ_PROCESS_NAME = "TMCBizProcessName";
		/**
		 * The method name inside the chosen process; it is also compared with equals, so
		 * "GetProfile" does not match "getProfile".
		 */
		private static final String SOAP_PARAM_BIZ_PROCESS_METHOD = "TMCBizProcessMethod";
		/**
		 * Optional comma-separated list that fixes the order in which parameters reach the generic
		 * invoker; for example "b,a" passes b first, then a.
		 */
		private static final String SOAP_PARAM_BIZ_PROCESS_PARAMS_ORDER = "BizProcessParamsOrder";
        private static final String TAG_RESULT = "RESULT";
        /**
         * Shared across all requests and returned only by setProfileCounter. Both constants are
         * TMCResponseSuccess instances, so a caller tells them apart only by the RESULT text, TRUE
         * or ERROR.
         */
        private static final TMCResponse RESPONSE_OK = new TMCResponseSuccess(XMLUtil.getXMLFromString("<RESULT>TRUE</RESULT>"));
        private static final TMCResponse RESPONSE_ERROR = new TMCResponseSuccess(XMLUtil.getXMLFromString("<RESULT>ERROR</RESULT>"));
        /**
         * Used by wrapRetCodeInXML; its seven characters enter the buffer size calculation there.
         */
        private static final String RETCODE_TAG_NAME = "RetCode";
        /**
         * Built once per Dispatcher in the constructor.
         */
        private ServletDispatcherHelper _servletDispatcherForOldAPIs;
        /**
         * Control parameter names that _buildParamsForInvoke drops before calling the generic
         * invoker; the set is filled only by the static initializer at class load.
         */
        private static final Set _privateParamsToFilter = new HashSet();
        
        /**
         * Per-instance logger; debug messages that concatenate the parameter table are built only
         * after isDebugEnabled confirms they will be written.
         */
        Log _cat = LogFactory.getEasyLog(Dispatcher.class);
        
		/**
		 * Map for converting from apiName to apiId.
		 */
        private static Map _apiIDs;

        public Dispatcher() 
		{
            _servletDispatcherForOldAPIs = new ServletDispatcherHelper();
        }
		
		/**
		 * Gets request as API-name and parameters hash table (key - parameter name, value - parameter value)
		 * and returns the response as object.
		 * @param apiName - Name of API to call.
		 * @param params - Parameters to pass to API.
		 * @return return the result of the API call.
		 */
        public TMCResponse processSoapLiteRequest(String apiName, Hashtable params)
		{
            // A null, empty or unresolvable name becomes -1, and -1 is passed on to the legacy
            // process like any other id rather than being rejected here.
            return processSoapLiteRequest(_getApiIDFromApiName(apiName), params);
        }

		/**
		 * Gets request as Id of API to call and parameters hash table (key - parameter name, value - parameter value)
		 * and returns the response as object.
		 * @param apiId - ID of API to call.
		 * @param params - Parameters to pass to API.
		 * @return return the result of the API call.
		 */
        public TMCResponse processSoapLiteRequest(int apiId, Hashtable params) 
		{
			// Stays null until the factory succeeds; the factory failure path returns before the
			// variable is used.
			LegacyApmApiTBP legacyApmApiTBP = null;
			
			// First check if it is the new communication protocol
			if (params.containsKey(SOAP_PARAM_BIZ_PROCESS_NAME))
			{
				// On this path the apiId argument is ignored and the whole parameter table,
				// control keys included, is handed to invokeSOAPOnBizProcess.
				String bizProcessName = (String)(params.get(SOAP_PARAM_BIZ_PROCESS_NAME));
				String bizProcessMethod = (String)(params.get(SOAP_PARAM_BIZ_PROCESS_METHOD));
				
				return invokeSOAPOnBizProcess(bizProcessName, bizProcessMethod, params);
			}

			// Dealing with legacy APIs
			try 
			{
				// A factory failure of any kind is logged and answered with failure code 100
				// instead of propagating.
				legacyApmApiTBP = LegacyApmApiFactory.create();
			} 
			catch (Exception e) 
			{
				_cat.error("Failed to create a business process object to work with, for business process:LegacyApmApi",e);
				
				TMCResponse ret = new TMCResponseFailure(100L, "Failed to create a business process object to work with, for business process:LegacyApmApi");
				return ret;
			}
			
            TMCResponse ret;
			try
			{
                // Only RemoteException is caught here and mapped to code 110; any other exception
                // from the legacy process propagates to the caller.
                ret = legacyApmApiTBP.processInvokeRequest(apiId, params);
            }
			catch (RemoteException e)
			{
				_cat.error("Remote Exception caught in Dispatcher while calling LegacyApmApi", e);
				ret = new TMCResponseFailure(110L,"A remote exception was thrown");
			}
			
            return ret;
        }

		/**
		 * Returns a fixed message; the request is not processed.
		 * @param apiId - ID of API to call.
		 * @param params - Parameters to pass to API.
		 * @return a fixed message string.
		 */
        public String processSoapInvoke(int apiId, Hashtable params) {
            // Neither argument is read; every call returns an equal fixed text.
            return new String("processSoapInvoke was called and returned");
        }

		/**
		 * Treat a call to a business process
		 * @param bizProcessName business process name
		 * @param methodName business process method
		 * @param params parameters for the method
		 * @return result of processing
		 */
		public TMCResponse invokeSOAPOnBizProcess(String bizProcessName, String methodName, Hashtable params)
		{
			// Stays null if a branch matches a method but never assigns it, for example a
			// getFiltered name with an unlisted suffix or a failed getAllDBs; a null result is
			// treated like an unmatched method and sent to the generic invoker.
			TMCResponse resp = null;
			boolean bMethodNotFound = false; //sample usage: when you send a method that the TBP doesn't have
			
			// Guarded so params.toString() is built only when debug logging is on.
			if (_cat.isDebugEnabled())
				_cat.debug("Processing:" + bizProcessName + "." + methodName + "(). Parameters are: " + (params == null ? "null" : params.toString()));

				// Set by both catch blocks; those blocks already log the failure, so the final
				// failure logging is skipped when it is true.
				boolean isDispatcherException = false;
			try
			{
			// The branches form one if-else chain on the process name; an unmatched process or
			// method sets bMethodNotFound, which routes the request to the generic invoker after
			// the chain.
			if (bizProcessName.equals("Nmmt"))
			{
				NmmtTBP nmmt = NmmtFactory.create();
				
				if (methodName.equals("getProfile"))
				{
					// A missing profileId reads as 0 through the two-argument getParamInt instead
					// of failing.
					int profileId = getParamInt("profileId",params);
					resp = nmmt.getProfile(profileId);
				}
				else if (methodName.equals("setProfile"))
				{
					// getParam without a default throws IllegalArgumentException when
					// profileSoapStr is absent; the Throwable handler uses that exception's
					// message as the failure text.
					resp = nmmt.setProfile(getParam("profileSoapStr", params));
				}
				else if (methodName.equals("getNmmtCommonInfo"))
				{
					resp = nmmt.getNmmtCommonInfo();	
				}
				else if (methodName.equals("getNmmtTasks"))
				{
					// agentId also defaults to 0 when absent.
					int agentId = getParamInt("agentId", params);
					resp = nmmt.getNmmtTasks(agentId);
				}
				else if (methodName.equals("getNmmtRankMapper"))
				{
					resp = nmmt.getNmmtRankMapper();	
				}
				else if (methodName.equals("getNmmtCIRankMapper"))
				{
					resp = nmmt.getNmmtCIRankMapper();	
				}
				else //a match for the method wasn't found
					bMethodNotFound = true;
			}
			//-------------------------Dispatcher for AIMs-------------------------
			else if (bizProcessName.equals("AIMs"))
			{
				AIMsTBP aims = AIMsFactory.create();
				aims.setVersion("4.1.0.0");
				// Declared outside the try so the finally block can release whichever profile a
				// branch created; it is still null when the chosen method needs no profile.
				ProfileTBP profile = null;
				
				try 
				{ 
					if (methodName.equals("getAllTasksAsXML"))
					{
						int agentId = getParamInt("agentId", params);
						resp = aims.getAllTasksAsXML(agentId);
					}
					else if (methodName.equals("getAllSettingsAsXML"))
					{
						// getProfileParam creates a profile process for the id, using 0 if the
						// parameter is missing; a refusal propagates as
						// ProfileInstanceCreationNotAllowedException to the dedicated catch below.
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("startUpdateSession"))
					{
						resp = aims.startUpdateSession();
					}
					else if (methodName.equals("updateAllSettings"))
					{
						profile = getProfileParam("profileId",params);
						String textXML = getParam("data",params);
						// This default session id is used when the caller sends none; data, by
						// contrast, is required.
						String updateSessionId = getParam("updateSessionId",params,"18");
						resp = aims.updateAllSettings(profile, updateSessionId, textXML);
					}
					else if (methodName.equals("getAllTargetsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getAllMonitorsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getAllConnectionsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getAllSchedulesAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getAllThresholdsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getAllMeasurementsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getAllSettingsAsXML(profile);
					}
					else if (methodName.equals("getMonitorsWithoutMeasurementsAsXML"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getMonitorsWithoutMeasurementsAsXML(profile);
					}
					else if (methodName.equals("getAllGroupsAsXML"))
					{
						int profileID = getParamInt("profileId",params);
						// typeMask defaults to 3 when not supplied, both here and in the variant
						// without measurements.
						int typeMask = getParamInt("typeMask",params,3);
						resp = aims.getAllGroupsAsXML(profileID, typeMask);	
					}
					else if (methodName.equals("getAllGroupsAsXMLNoMeasurements"))
					{
						int profileID = getParamInt("profileId",params);
						int typeMask = getParamInt("typeMask",params,3);
						// Same call with an extra argument requesting no measurement details.
						resp = aims.getAllGroupsAsXML(profileID, typeMask, AIMsTBP.MeasurementDetailEnum.NONE);
					}
					else if (methodName.equals("updateAllGroupsFromXML"))
					{
						profile = getProfileParam("profileId",params);
						String data = getParam("data",params);
						resp = aims.updateAllGroups(profile,data);
					}
					else if (methodName.equals("getUserFreeProfiles"))
					{
						String userName = getParam("userName",params);
						String password = getParam("password",params);
						// On success the map is converted to an Apache SOAP map under the element
						// name "profiles" so it can be serialized; a failure is returned
						// unchanged.
						TMCMapResponse freeProfiles = aims.getUserFreeProfiles(userName,password);
						if (freeProfiles.isSuccess())
							resp = new TMCElementResponse(freeProfiles.getApacheSoapMap("profiles"));
						else resp = freeProfiles;
					}
					else if (methodName.startsWith("getFiltered"))
					{
						profile = getProfileParam("profileId",params);
						// parentType defaults to "5"; new Integer(String) parses the text and
						// auto-unboxes, so "abc" raises NumberFormatException, which is reported
						// as illegal parameters.
						int parentType = new Integer(getParam("parentType",params, Integer.toString(5)));
						// Prefix match on getFiltered; the exact name is checked below, and a
						// getFiltered name not listed there assigns nothing, leaving resp null for
						// the generic invoker.
						String parentIdStr = getParam("ids",params, null);
						// ids arrives as an XML array string; when it is absent the vector is null
						// and passed straight through.
						Vector parentIds = (parentIdStr == null) ? null : new Vector(XMLUtil.getArrayFromXML(parentIdStr));
						if (methodName.equals("getFilteredMeasurementsAsXML"))
							resp = aims.getFilteredMeasurementsAsXML(profile, parentType, parentIds);
						else if (methodName.equals("getFilteredThresholdsAsXML"))
							resp = aims.getFilteredThresholdsAsXML(profile, parentType, parentIds);
						else if (methodName.equals("getFilteredConnectionsAsXML"))
							resp = aims.getFilteredConnectionsAsXML(profile, parentType, parentIds);
					}
					else if (methodName.equals("getTargetsForAlertWizard"))
					{
						profile = getProfileParam("profileId",params);
						resp = aims.getTargetsForAlertWizard(profile);
					}
					else if (methodName.equals("getMeasurementsForAlertWizard"))
					{
						profile = getProfileParam("profileId",params);
						String targetIdStr = getParam("targets",params, null);
						// targets uses the same XML array handling, null when absent.
						Vector targetIds = (targetIdStr == null) ? null : new Vector(XMLUtil.getArrayFromXML(targetIdStr));
						// requestType defaults to "1" and is parsed like parentType.
						int reqType = new Integer(getParam("requestType",params,"1"));
						resp = aims.getMeasurementsForAlertWizard(profile, reqType, targetIds);
					}
					else //a match for the method wasn't found
                                            bMethodNotFound = true;
                                               }
				finally {
					// Runs even when a branch throws, so the profile created by getProfileParam is
					// released on every path.
					BizProcessUtils.removeEJBObject(profile);
				}
			}
			//-------------------------Dispatcher for User-------------------------
				else if (bizProcessName.equals("User"))
                {
					// Every User method is handed to the generic invoker through this flag.
					bMethodNotFound = true;
				}
			//-------------------------Dispatcher for Profile-------------------------
				else if (bizProcessName.equals("Profile"))
				{
					ProfileTBP profile = null;
					
					try 
					{
						// The profile is created before the method name is checked, so even an
						// unknown method on this process needs a creatable profile, and a missing
						// profileId tries profile 0.
						profile = getProfileParam("profileId",params);
						if (methodName.equals("associateWithProfile"))
						{
							// helperProfileId reads as 0 when absent, in both association calls.
							resp = profile.associateWithProfile(getParamInt("helperProfileId", params));
						}
						else if (methodName.equals("unassociateProfile"))
						{
							resp = profile.unassociateProfile(getParamInt("helperProfileId", params));
						}
						else if (methodName.equals("getAssociatedAIMProfile"))
						{
							resp = profile.getAssociatedAIMProfile();
						}
						else if (methodName.equals("getAssociatedNmmtProfile"))
						{
							resp = profile.getAssociatedNmmtProfile();
						}
						else if (methodName.equals("getSystemKey"))
						{
							String key = getParam("key",params);
							// defaultValue is required here; getParam throws if it is missing.
							String defalutValue = getParam("defaultValue",params);
							resp = profile.getProfileSystemKey(key,defalutValue);
						}
						else if (methodName.equals("getProfileSettings"))
						{
							String MASK_DEF = "profileTypeMask";
							// When profileTypeMask is present, profileNameFilter becomes required
							// because getParam throws if it is absent; without the mask the
							// no-argument overload is used.
							boolean maskDefined = params.containsKey(MASK_DEF);
							if (maskDefined)
							{
								long mask = getParamLong(MASK_DEF, params);
								String filter = getParam("profileNameFilter", params);
								resp = profile.getProfileSettings(mask, filter);
							}
							else
							{
								resp = profile.getProfileSettings();
							}
						}
						else if (methodName.equals("getTransactionsList"))
						{
							resp = profile.getTransactionsAsResultSet();
						}
						else if (methodName.equals("getAssignedTransactions"))
						{
							resp = profile.getAssignedTransactionsAsXML();
						}
						else if (methodName.equals("getTransactionsLocations"))
						{
							// The default Integer.MAX_VALUE has all 31 low bits set, so an absent
							// mask sets every bit below the sign bit.
							int hostTypeMask = getParamInt("hostTypeMask", params, Integer.MAX_VALUE);
							resp = profile.getTransactionsLocationsAsXML(hostTypeMask);
						}
						else if (methodName.equals("getLocations"))
						{
							resp = profile.getDimensionsByDimensionID(3);
						}
						else if (methodName.equals("getOrganizations"))
						{
							resp = profile.getDimensionsByDimensionID(5);
						}
						else if (methodName.equals("getScripts"))
						{
							resp = profile.getDimensionsByDimensionID(6);
						}
						else if (methodName.equals("getMaxEventNumerator"))
						{
							// fromDate and toDate arrive in seconds and are scaled to milliseconds
							// for Date; for example 1000 becomes 1000000 ms, and a missing value
							// becomes 0, the epoch.
							long fromDateInMS = getParamLong("fromDate", params) * 1000;
							long toDateInMS = getParamLong("toDate", params) * 1000;
							Date fromDate = new Date(fromDateInMS);
							Date toDate = new Date(toDateInMS);
							resp = profile.getMaxEventNumerator(fromDate, toDate);
						}
						else if (methodName.equals("getMaxSampleNumerator"))
						{
							long fromDateInMS = getParamLong("fromDate", params) *1000;
							long toDateInMS = getParamLong("toDate", params) *1000;
							Date fromDate = new Date(fromDateInMS);
							Date toDate = new Date(toDateInMS);
							resp = profile.getMaxSampleNumerator(fromDate, toDate);
						}
						else if (methodName.equals("getTransactionsRawData"))
						{
							// The numerator defaults to 0; the dates are converted from seconds
							// exactly as in the two methods above.
							int eventNumerator = getParamInt("eventNumerator", params);
							long fromDateInMS = getParamLong("fromDate", params)*1000;
							long toDateInMS = getParamLong("toDate", params)*1000;
							Date fromDate = new Date(fromDateInMS);
							Date toDate = new Date(toDateInMS);
							resp = profile.getTransactionsRawData(eventNumerator,fromDate,toDate);
						}
						else if (methodName.equals("getSampleRawData"))
						{
							int sampleNumerator = getParamInt("sampleNumerator", params);
							long fromDateInMS = getParamLong("fromDate", params)*1000;
							long toDateInMS = getParamLong("toDate", params)*1000;
							Date fromDate = new Date(fromDateInMS);
							Date toDate = new Date(toDateInMS);
							resp = profile.getSampleRawData(sampleNumerator,fromDate,toDate);
						}
                                               else if (methodName.equals("getDbContext"))
                                    {
                                              // The profile's database context is returned as an
                                              // XML result set holding one record with ten
                                              // SESSION_ fields.
                                              TMCResponse profDbContextResp = profile.getDbContext();
                                              DbContext profDbContext = null;
                                              // A failed lookup is passed back to the caller
                                              // unchanged.
                                              if (profDbContextResp.isFailure())
                                                       resp = profDbContextResp;
                                              else
                                                   {
                                                            // The same value 1 is passed to the string helper
                                                            // and written to SESSION_DBETYPE, so the two always
                                                            // agree.
                                                            final int dbe= 1;
                                                            profDbContext = (DbContext)profDbContextResp.getRetVal();
                                                            ResultSetHelper rsHelper = new ResultSetHelper();
                                                            string trimText = new string(profDbContext.getPassword(),dbe,true);
                                                            String trimmedPassword = trimText.toString();
                                                            // Metadata fields must be declared before newRecord
                                                            // opens the single record that addFieldValue fills.
                                                            rsHelper.addMetaDataField("SESSION_ID");
                                                            rsHelper.addMetaDataField("SESSION_DBTYPE");
                                                            rsHelper.addMetaDataField("SESSION_DB_NAME");
                                                            rsHelper.addMetaDataField("SESSION_DB_SERVER");
                                                            rsHelper.addMetaDataField("SESSION_DB_UID");
                                                            rsHelper.addMetaDataField("SESSION_DB_PWD");
                                                            rsHelper.addMetaDataField("SESSION_DB_HOST");
                                                            rsHelper.addMetaDataField("SESSION_DB_PORT");
                                                            rsHelper.addMetaDataField("SESSION_DB_SID");
                                                            rsHelper.addMetaDataField("SESSION_DBETYPE");
                                                            rsHelper.newRecord();
                                                            // SESSION_ID echoes the profileId text from the
                                                            // request rather than a value read from the context.
                                                            rsHelper.addFieldValue("SESSION_ID", getParam("profileId",params));
                                                            // The stored database type goes through
                                                            // DatabaseProducts.getOldDbType and is written as
                                                            // its decimal string.
                                                            rsHelper.addFieldValue("SESSION_DBTYPE", String.valueOf(DatabaseProducts.getOldDbType(profDbContext.getDbType())));
                                                            rsHelper.addFieldValue("SESSION_DB_NAME", profDbContext.getDbName());
                                                            rsHelper.addFieldValue("SESSION_DB_SERVER", profDbContext.getServer());
                                                            rsHelper.addFieldValue("SESSION_DB_UID", profDbContext.getUserName());
                                                            rsHelper.addFieldValue("SESSION_DB_PWD", trimmedPassword);
                                                            rsHelper.addFieldValue("SESSION_DB_HOST", profDbContext.getHostName());
                                                            rsHelper.addFieldValue("SESSION_DB_PORT", profDbContext.getPort());
                                                            rsHelper.addFieldValue("SESSION_DB_SID", profDbContext.getSid());
                                                            rsHelper.addFieldValue("SESSION_DBETYPE", String.valueOf(dbe));
                                                            resp = new TMCElementResponse(rsHelper.getResultSetAsXml());
                                                  }
                                      }
						else if (methodName.equals("setProfileOffset"))
						{
							// offsetInMinutes reads as 0 when absent.
							int offsetInMinutes = getParamInt("offsetInMinutes", params);
							resp = profile.setProfileOffset(offsetInMinutes);
						}
						else if (methodName.equals("getProfileOffset"))
						{
							resp = profile.getProfileOffset();
						}
						else //a match for the method wasn't found
							bMethodNotFound = true;
					}
					finally { BizProcessUtils.removeEJBObject(profile); }
		} //-----------------End Profile------------------
		//-------------------------Dispatcher for Profiles-------------------------
				else if (bizProcessName.equals("Profiles"))
				{
					ProfilesTBP profiles = null;
					// Shared by showSessions and showSessionsAsXDR.
					String MASK_DEF = "sessiontypes";
					try
					{
						// Created inside the try so the finally block also runs, with null, if the
						// factory throws.
						profiles = ProfilesFactory.create();
						if (methodName.equals("getProfileCountersAsXDR"))
						{
							int hostid = getParamInt("hostid", params, 0);
							// parsed for validation only; the value is not passed on
							getParamInt("userid", params, 0);
							// Every counter filter defaults to 0 and the location name to null
							// when absent.
							int compmask = getParamInt("compsmask", params, 0);
							int typemask = getParamInt("typesmask", params, 0);
							int locid = getParamInt("locationid", params, 0);
							String locName = getParam("locationname", params, null);
							resp = profiles.getProfileCountersAsXDR(hostid, compmask, typemask, locid, locName);
						}
						else if (methodName.equals("getProfileCountersSignatureAsXDR"))
						{
							resp = profiles.getProfileCountersSignatureAsXDR();
						}
						else if (methodName.equals("getProfilesActions"))
						{
							resp = profiles.getActionsStatus();
						}
						else if (methodName.equals("getProfilesCustomers"))
						{
							resp = profiles.getProfilesCustomers();
						}
						else if (methodName.equals("showSessions"))
						{
							String NAME_FILTER_DEF = "sessionname";
							boolean maskDefined = params.containsKey(MASK_DEF);
							if (maskDefined)
							{
								// As in Profile, the mask's presence selects the overload, but
								// here the name filter stays optional and may be null.
								resp = profiles.showSessions(getParamLong(MASK_DEF, params), getParam(NAME_FILTER_DEF, params, null));
							}
							else
							{
								resp = profiles.showSessions();
							}
						}
						else if (methodName.equals("showSessionsAsXDR"))
						{
							// sessiontypes reads as 0 when absent for this method.
							resp = profiles.showSessionsAsXDR(getParamLong(MASK_DEF, params));
						}
						else if (methodName.equals("showValidSessionsAsXDR"))
						{
							resp = profiles.showValidSessionsAsXDR();
						}
						else if (methodName.equals("validateAvailableProfiles"))
						{
							// InvokeUtils builds the id array from the parameters, using the
							// "nprofiles" count key and the "PI" prefix.
							int[] profileIDs = InvokeUtils.creatItemsList(params, "nprofiles", "PI");
							TMCListResponse tmcResList = profiles.validateAvailableProfiles(profileIDs);
							if(tmcResList.isSuccess())
							{
								// The list holds Integer objects; they are unboxed into an int
								// array because intArrayToStringRepresentation takes int[], and
								// any other element type would throw ClassCastException.
								List result = tmcResList.getList();
								int length = result.size();
								int[] intArr = new int[length];
								for(int i=0; i < length; i++)
								{
									intArr[i] = ((Integer) result.get(i)).intValue();
								}
								resp = new TMCStringResponse(InvokeUtils.intArrayToStringRepresentation(intArr));
							}
							else
							{
								resp = (TMCResponse) tmcResList;
							}
						}
						else if (methodName.equals("getXDRProfilesDimensions"))
						{
							// binaryBuffer must be a byte array or absent (null); any other type
							// raises ClassCastException, which is reported as illegal parameters.
							resp = profiles.getXDRProfilesDimensions((byte[]) params.get("binaryBuffer"));
						}
						else //a match for the method wasn't found
							bMethodNotFound = true;
					}
					finally { BizProcessUtils.removeEJBObject(profiles); }

                }//--------------end Profiles-------------
            //-------------------------Dispatcher for Hosts-------------------------
				else if (bizProcessName.equals("Hosts"))
                {
					HostsTBP hosts = null;
					try 
					{
						hosts = HostsFactory.create();
						if (methodName.equals("register"))
						{
							int hostType = getParamInt("hostType", params); 
							String hostName = getParam("hostName", params);
							// register takes the name first and the type second, the reverse of
							// the two index lookups below.
							resp = hosts.register(hostName, hostType);
						}
						else if (methodName.equals("getHostIndex"))
						{
							int hostType = getParamInt("hostType", params); 
							String hostName = getParam("hostName", params);
							// pingTimeInterval has an explicit default of 0 here, the same value
							// the two-argument getParamInt gives in getActiveHostIndex.
							int pingTimeInterval = getParamInt("pingTimeInterval", params, 0); 
							resp = hosts.getHostIndex(hostType, hostName, pingTimeInterval);
							// The cast assumes a successful result is a TMCMapResponse; its map
							// becomes an Apache SOAP map so it can be serialized.
							if (resp.isSuccess()) //convert to SOAP-friendly object
								resp = new TMCElementResponse(((TMCMapResponse)resp).getApacheSoapMap());
						}
						else if (methodName.equals("getActiveHostIndex"))
						{
							int hostType = getParamInt("hostType", params); 
							String hostName = getParam("hostName", params);
							int pingTimeInterval = getParamInt("pingTimeInterval", params); 
							resp = hosts.getActiveHostIndex(hostType, hostName, pingTimeInterval);
							if (resp.isSuccess()) //convert to SOAP-friendly object
								resp = new TMCElementResponse(((TMCMapResponse)resp).getApacheSoapMap());
						}
						else //a match for the method wasn't found
							bMethodNotFound = true;
					}
					finally { if (null != hosts) {hosts.remove(); } }
                }
				//-------- END Hosts ---------
            //------------- Start MTime -------------
			else if (bizProcessName.equals("MTime"))
			{
                MTime mtime = null;

                mtime = MTimeFactory.create();
                if (methodName.equals("getGMTTimeAsXDR")) 
				{
                    // The current GMT time is wrapped as a double in a Variant inside an
                    // oapi_conf_response with status 0, then returned as the encoded bytes.
                    double curGMTTime = mtime.getGMTTime();

                    Variant resGmtTime = new Variant().set_as_double(curGMTTime);
                    oapi_conf_response gmtConfResponse = new oapi_conf_response(resGmtTime,
                                                                                0);
                    resp = new TMCByteArrayResponse(gmtConfResponse.encode());
                }
				else
					bMethodNotFound = true;
			}
			//------------ End MTime ---------------
            //--------------- Start IDGen ----------------
			else if (bizProcessName.equals("IDGen"))
			{
				IDGen idgen = IDGenFactory.create();

				if (methodName.equals("rangeAsXDR")) 
				{
					String namespace = getParam("namespace", params);
					String key = getParam("key", params);
					int size = getParamInt("size",params);
					// initval defaults to 0, and a missing size also reads as 0.
					int initval = getParamInt("initval",params,0);

					oapi_conf_response idConfResponse = null;
					try
					{
						// An IDGenException is turned into an encoded response with status -1 and
						// "ClassName: message", so this error reaches the caller as a byte-array
						// response, not as a TMCResponseFailure.
						long id = idgen.range(namespace,key,size,initval);
						Variant v = new Variant().set_as_hyper(id);
						idConfResponse = new oapi_conf_response(v, 0);
					}
					catch (IDGenException e)
					{
						idConfResponse = new oapi_conf_response(null, -1, e.getClass().getName()+": "+e.getMessage());
					}
					resp = new TMCByteArrayResponse(idConfResponse.encode()); 
				}
				else
					bMethodNotFound = true;
			}
			//-------------- End IDGen -----------------
            //---------------- Start Server ------------
			else if (bizProcessName.equals("Server"))
			{
				ServerTBP server = null;
				try
				{
					server = ServerFactory.create();
					if (methodName.equals("getDatabaseLocalTime")) 
					{
						String format = getParam("format", params);
						// The textual format is converted to the numeric code that
						// getDatabaseLocalTime expects.
						int intFormat = TopazFormatsConverter.dateFormatStrToInt(format);
						TMCStringResponse strResp = server.getDatabaseLocalTime(intFormat);
						// Success is wrapped as <RetCode>value</RetCode>; a failure is copied into
						// a new TMCResponseFailure from its failure data.
						if (strResp.isSuccess())
							resp = wrapRetCodeInXML(strResp.getString());
						else
							resp = new TMCResponseFailure(strResp.getFailure());
	                }
					else
						bMethodNotFound = true;
				}
				finally {if (null != server) {server.remove(); } }
            }
			//-------------- End Server ---------------
        	//---------------- Start Locations ------------
			else if (bizProcessName.equals("Locations"))
			{
				LocationsTBP locations = null;
				try
				{
					locations = LocationsFactory.create();
					if (methodName.equals("getLocationId"))  
					{
						int hostId = getParamInt("hostId", params);
						TMCResponse tmpResp = locations.getLocationId(hostId);
						if (tmpResp.isSuccess())
						{
							// A successful result is expected to hold an Integer; it is emitted as
							// a one-row result set with root "rs:data", row "z:row" and a single
							// LocationId field, while a failure is cast to TMCResponseFailure and
							// copied.
							String locationId = ((Integer)tmpResp.getRetVal()).toString();
							ResultSetHelper rsHelper = new ResultSetHelper("rs:data");
							rsHelper.newRecord("z:row");
							rsHelper.addFieldValue("LocationId", locationId);

							resp = new TMCResponseSuccess(rsHelper.getResultSetAsXml());
						}
						else
							resp = new TMCResponseFailure(((TMCResponseFailure)tmpResp).getFailure());
					}
					else if (methodName.equals("getHosts"))
					{
						resp = locations.getHosts(); 
					}
					else if (methodName.equals("getAgentsInRunningProfiles"))
					{
						resp = locations.getAgentsInRunningProfiles();
					}
					else if (methodName.equals("getAgentsReportDetails"))
					{
						//Back-Door via configuration key to disable APIs with JNI calls
						String strDefaultValueFalse = "false";						
						// The configuration value is trimmed and lower-cased, so " TRUE " also
						// disables the call; the default "false" keeps it enabled.
						String srtDisableCallApiWithJniToAes = TopazConfiguration.getInstance().get("topaz.watchdog.jni.with.aes.disable", strDefaultValueFalse);
						srtDisableCallApiWithJniToAes = srtDisableCallApiWithJniToAes.trim();
						srtDisableCallApiWithJniToAes = srtDisableCallApiWithJniToAes.toLowerCase();
						
						if( !srtDisableCallApiWithJniToAes.equals("true") )
						{
							TMCMapResponse tmpResp = null;
							tmpResp = locations.getAgentsReportDetails();
							if(tmpResp.isSuccess())
							{
								//Results are a map of hostId (Integer) to HostReportDetails
								ResultSetHelper rsHelper = new ResultSetHelper();
								
								//Use the old date format
								rsHelper.setDateFormat(1);
										  
								rsHelper.addMetaDataField("hostId");
								rsHelper.addMetaDataField("lastReportedDataTime");
								rsHelper.addMetaDataField("isScheduled");
								rsHelper.addMetaDataField("maxFreq");
								Map lastTimes = tmpResp.getMap();
								// One record per host; record order follows the map's key set
								// iteration.
								for (Iterator hosts = lastTimes.keySet().iterator(); hosts.hasNext();)
								{
									Integer hostId = (Integer)hosts.next();
									HostReportDetails oHostReportDetails = (HostReportDetails)lastTimes.get(hostId);
									rsHelper.newRecord();
									rsHelper.addFieldValue("hostId", hostId);
									Date lastReportedDataTime = oHostReportDetails.getLastReportedDataTime();
									// A host with no reported time gets "-1" instead of a date,
									// isScheduled becomes "1" or "0", and the frequency is written
									// as its decimal string.
									if( lastReportedDataTime == null )
										rsHelper.addFieldValue("lastReportedDataTime", "-1");
									else
										rsHelper.addFieldValue("lastReportedDataTime", lastReportedDataTime);
									if( oHostReportDetails.isScheduled() )
										rsHelper.addFieldValue("isScheduled", "1");
									else
										rsHelper.addFieldValue("isScheduled", "0");
									String strFreq = Integer.toString(oHostReportDetails.getFreqInMin());
									rsHelper.addFieldValue("maxFreq", strFreq);
								}
								// Rendered with getResultSetAsTopazTable rather than as XML.
								resp = new TMCResponseSuccess(rsHelper.getResultSetAsTopazTable());
								}
							else
								resp = new TMCResponseFailure(tmpResp.getFailure());
						}
						else
						{
							// When the key disables the call, a success with the same four columns
							// and one placeholder row (hostId -1, zeros elsewhere) is returned
							// without calling the Locations process.
							ResultSetHelper rsHelper = new ResultSetHelper();
							//Use the old date format
							rsHelper.setDateFormat(1);
							rsHelper.addMetaDataField("hostId");
							rsHelper.addMetaDataField("lastReportedDataTime");
							rsHelper.addMetaDataField("isScheduled");
							rsHelper.addMetaDataField("maxFreq");
							rsHelper.newRecord();
							rsHelper.addFieldValue("hostId", "-1");
							rsHelper.addFieldValue("lastReportedDataTime", "0");
							rsHelper.addFieldValue("isScheduled", "0");
							rsHelper.addFieldValue("maxFreq", "0");
							resp = new TMCResponseSuccess(rsHelper.getResultSetAsTopazTable());
						}
					}
					else
						bMethodNotFound = true;
				}
				finally {if (null != locations) {locations.remove(); } }
			}
			//-------------- End Locations ---------------
        //---------------- Start Scheduler ------------
			else if (bizProcessName.equals("Scheduler"))
			{
				// Shared by both scheduler methods and released in the finally block only if a
				// create succeeded.
				SchedulerTBP scheduler = null;
				try
				{
					if (methodName.equals("getDowntimeStatus")) 
					{
						try
						{
							// Cleared before create so a failed factory leaves it null, which
							// selects the default path below instead of aborting the request.
							scheduler = null;
							scheduler = SchedulerFactory.create();
						}
						catch(Exception e)
						{
							_cat.debug("Failed to create scheduler TBP. Will supply defaults for downtime status");
						}

						int entityTypeId = getParamInt("requestingEntityType", params);
						// nprofiles reads as 0 when absent, giving an empty Downtime element; ids
						// come from p0 up to p(nprofiles-1), each defaulting to 0.
						int nprofiles = getParamInt("nprofiles", params);
						int[] profileIds = new int[nprofiles];
						for (int i=0; i<nprofiles; i++) 
						{
							profileIds[i] = getParamInt("p"+i, params);
						}

						// The result root is <Downtime> with one <DowntimeStatus> child per
						// profile, in request order.
						Document doc = XMLUtil.newXMLDocument();
						Element mainElem = null;
						mainElem = XMLUtil.create_element(doc, "Downtime");
						doc.appendChild(mainElem);
						
						DowntimeStatus stat = null;
						for (int i=0;i<nprofiles;i++)
						{
							// Decided per profile: a null scheduler or an exception for this
							// profile gives the default status, so one failing profile does not
							// stop the others.
							boolean callSuccessful = false;
							if (null != scheduler)
							{
								try
								{
									stat = scheduler.getDowntimeStatus(entityTypeId,profileIds[i]);
									callSuccessful = true;
								}
								catch(Exception e)
								{
									_cat.debug("Exception occured while calling schedulerTBP.getDowntimeStatus",e);
								}
							}

							if ((null == scheduler)||(!callSuccessful))
							{
								stat = new DowntimeStatus(profileIds[i], false, 300000L); //5 minutes
								_cat.debug("failed to get downtime status from SchedulerTBP, requestingEntityType=" + entityTypeId + " profile ID=" + profileIds[i] + ", returning default downtime status:" + stat.toString());
							}
							Element downtime = XMLUtil.create_element(doc, "DowntimeStatus");
							downtime.setAttribute("ProfileID", Integer.toString(profileIds[i]));
							// SystemIsUp is the inverse of getDowntime, true giving "0";
							// NextPollInSeconds divides milliseconds by 1000 with truncation, so
							// 300000 gives 300 and 1999 gives 1.
							downtime.setAttribute("SystemIsUp", stat.getDowntime()?"0":"1" );
							downtime.setAttribute("NextPollInSeconds", Long.toString(stat.getTimeToExpiration() / 1000));
							mainElem.appendChild(downtime);
						}
						resp = new TMCResponseSuccess(doc.getDocumentElement());
					}
					else if (methodName.equals("getDowntimeSettings"))  
					{
						try
						{
							scheduler = null;
							// Same null reset as above; an unavailable scheduler ends in an empty
							// down_times element.
							scheduler = SchedulerFactory.create();
						}
						catch(Exception e)
						{
							_cat.debug("Failed to create scheduler TBP. Will supply defaults for downtime settings");
						}

						int profileId = getParamInt("profileId", params);

						TMCResponse res = null;
						TimePeriodRs timePeriodRs = null;

						Document doc = XMLUtil.newXMLDocument();
						Element mainElem = null;
						mainElem = XMLUtil.create_element(doc, "down_times");
						doc.appendChild(mainElem);

						if (null != scheduler)
						{
							try
							{
								// The customer id is 0 when the profile lookup fails, and the call
								// is still attempted with it; any exception here leaves
								// timePeriodRs null and the result empty.
								int customerID = getCustomerIdForProfileId(profileId);
								res = scheduler.getTimePeriodsForEntity(23,customerID,1,profileId,0L);
								// A failed response also leaves timePeriodRs null, so no down_time
								// elements are written.
								if (res.isSuccess())
									timePeriodRs = (TimePeriodRs) res.getRetVal();
							}
							catch (Exception e)
							{
								_cat.debug("Exception occured while calling schedulerTBP.getTimePeriodsForEntity",e);
							}
						}

						//Build xml if result
						if (timePeriodRs == null || timePeriodRs.eof())
						{
							if (_cat.isDebugEnabled())
								_cat.debug("getDowntimeSettings:No Events found for profile id:" + profileId);
						}
						else
						{
							// The cursor is rewound to the first row; each pass writes one
							// down_time element and next() moves on until eof.
							timePeriodRs.first();
							while (!timePeriodRs.eof())
							{
								//Process each event (i.e time period)
								Element downtime = XMLUtil.create_element(doc, "down_time");
								downtime.setAttribute("Id", timePeriodRs.getID().toString());
								downtime.setAttribute("Name", timePeriodRs.getName());
								downtime.setAttribute("Description", timePeriodRs.getDesc());
								// The per-profile alert and agent flags are written as "true" or
								// "false".
								if (timePeriodRs.getProfileClientAlertFlag(profileId) == Boolean.TRUE)
									downtime.setAttribute("Alert", "true");
								else
									downtime.setAttribute("Alert", "false");

								if (timePeriodRs.getProfileClientAgentFlag(profileId) == Boolean.TRUE)
									downtime.setAttribute("Agent", "true");
								else
									downtime.setAttribute("Agent", "false");

								// limit_start and limit_end are written as milliseconds since the
								// epoch, and only when present.
								if (timePeriodRs.getScheduleLimitStart() != null)
									downtime.setAttribute("limit_start", "" + timePeriodRs.getScheduleLimitStart().getTime());

								if (timePeriodRs.getScheduleLimitEnd() != null)
									downtime.setAttribute("limit_end", "" + timePeriodRs.getScheduleLimitEnd().getTime());

								//Process the time unit inside the event
								TimeUnitRs timeUnitRs = timePeriodRs.getTimeUnitRs();
								if (timeUnitRs != null)
								{
									// The first time-unit row supplies duration, type and offset;
									// a type other than the three listed produces a time_unit with
									// only duration_sec.
									timeUnitRs.first();
									Element timeUnit = XMLUtil.create_element(doc, "time_unit");
	 								timeUnit.setAttribute("duration_sec", timeUnitRs.getSecDuration().longValue() + "");
									int eventType = timeUnitRs.getTypeId();
									// 80 = once, 40 = day of week, 50 = day of month
									if (eventType == 80)
									{
										timeUnit.setAttribute("type", "once");
										timeUnit.setAttribute("start", "" + timeUnitRs.getStartDate().getTime());
									}
									if (eventType == 40 || eventType == 50)
									{
										if (eventType == 40)
											timeUnit.setAttribute("type", "day_of_week");
										else
											timeUnit.setAttribute("type", "day_of_month");
										timeUnit.setAttribute("offset_sec", timeUnitRs.getSecOffset().longValue() + "");

										if (eventType == 50)
										{
											// A day of month outside 1..31 is shifted once by 31:
											// -1 becomes 30 and 32 becomes 1, while -40 ends at -9
											// because only one shift is applied.
											int dayOfMonth = timeUnitRs.getSpecificValue();
											if (dayOfMonth < 1)
												dayOfMonth += 31;
											if (dayOfMonth > 31)
												dayOfMonth -= 31;
											Element day = XMLUtil.create_element(doc, "day");
											day.setAttribute("day", dayOfMonth + "");
											timeUnit.appendChild(day);
										}

										//Now process any days of week in this time unit
										timeUnitRs.reset();
										while (timeUnitRs.next())
										{
											if (timeUnitRs.getTypeId().intValue() == SLMConstants.TimeUnits.DAY_OF_WEEK)
											{
												int localDayOfWeek = timeUnitRs.getSpecificValue();
												//Map day 7 to 0
												localDayOfWeek = localDayOfWeek % 7;
												Element day = XMLUtil.create_element(doc, "day");
									            day.setAttribute("day", localDayOfWeek + "");
												timeUnit.appendChild(day);
											}
										}
									}
									//Add the completed time unit
	                                downtime.appendChild(timeUnit);
								}

								//Add the completed event
	                            mainElem.appendChild(downtime);
								// Must stay at the end of the loop body; without it eof never
								// changes and the loop would not end.
								timePeriodRs.next();
							}
						}

						// A success is returned even when no events were found or the scheduler
						// was unavailable.
						resp = new TMCResponseSuccess(doc.getDocumentElement());
                    }
					else
						bMethodNotFound = true;
				}
				finally {if (null != scheduler) {scheduler.remove(); } }
			}
			//-------------- End Scheduler ---------------
            //---------------- Start DeploymentConfiguration ------------
			else if (bizProcessName.equals("DeploymentConfiguration"))
			{
				DeploymentConfigurationTBP deploymentConfig =
					 DeploymentConfigurationFactory.create();
				
				if (methodName.equals("getSystemKey")) 
				{
					String key = getParam("key", params);
					// defaultValue is required here; getParam throws if it is missing.
					String defaultValue = getParam("defaultValue", params);
					resp = deploymentConfig.getSystemKey(key, defaultValue);
                }
				else if (methodName.equals("getAllSystemKeys")) 
				{
					resp = deploymentConfig.getAllSystemKeys();
					// The instanceof check guards the cast, so a success of any other type is
					// returned unchanged.
					if (resp.isSuccess() && (resp instanceof TMCMapResponse))
					{
						TMCMapResponse mapResp = (TMCMapResponse)resp;
						resp = new TMCElementResponse(mapResp.getApacheSoapMap());
					}
				}
				else if (methodName.equals("createSystemKey")) 
				{
					// Both key and value are required parameters.
					resp = deploymentConfig.createSystemKey(getParam("key", params),getParam("value", params));
                }
				else if(methodName.equals("getXDRMngDimensionsByDimensionIDs")) 
				{
					resp = deploymentConfig.getXDRMngDimensionsByDimensionIDs((byte[]) params.get("binaryBuffer"));
                }
				else if(methodName.equals("getXDRMngDimensionsByDimensionID")) 
				{
					int dimensionID = getParamInt("dimensionID",params);
					resp = deploymentConfig.getXDRMngDimensionsByDimensionID(dimensionID);
                }
				else //a match for the method wasn't found
					bMethodNotFound = true;
			}
			//-------------- End DeploymentConfiguration ---------------
            //---------------- Start Slm2 ------------
			else if (bizProcessName.equals("Slm2"))
			{
				// The Slm2 factory is loaded by name at run time; a missing class surfaces as
				// ClassNotFoundException and is reported as a failure to create the biz process.
				Object oFactory = java.lang.Class.forName("com.melsaro.topaz.tmc.bizprocess.slm2.Slm2Factory").newInstance();
				// With null parameter types, getMethod finds the public no-argument create.
				java.lang.reflect.Method createMethod = oFactory.getClass().getMethod("create", null);
				Object slmTBP = createMethod.invoke(oFactory, null);
				Class[] dispatchParams = new Class[3];
				// The String, Integer, Integer signature of dispatchSlmFunc uses lazily cached
				// Class objects; methodName is not consulted anywhere in this branch.
				dispatchParams[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
				dispatchParams[1] = integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass;
				dispatchParams[2] = integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass;
				java.lang.reflect.Method dispatchMethod = slmTBP.getClass().getMethod("dispatchSlmFunc", dispatchParams);
				Object args[] = new Object[3];
				args[0] = getParam("sFuncName", params);
				args[1] = new Integer(getParamInt("iParamUserId", params));
				args[2] = new Integer(getParamInt("iParam1", params));
				// An exception inside dispatchSlmFunc arrives wrapped in InvocationTargetException
				// and gets the generic message of the Throwable handler; the result is cast to
				// TMCResponse.
				Object res = dispatchMethod.invoke(slmTBP, args);
				resp = (TMCResponse)res;
			}
			//----------------- End Slm2 ------------
            //----------------- Start Customers ----------
			else if (bizProcessName.equals("Customers"))
			{
				CustomersTBP customers = CustomersFactory.create();
				if (methodName.equals("getCustomers"))
				{
					resp = customers.getCustomers();
					// On success the map result is converted for SOAP, as in Hosts.
					if (resp.isSuccess())
						resp = new TMCElementResponse(((TMCMapResponse)resp).getApacheSoapMap());
                }
				else if (methodName.equals("getCustomersWithDuplicateRecipients"))
				{
					resp = customers.getCustomersWithDuplicateRecipients();
				}
				else if (methodName.equals("getCustomerDBMappingAsXDR"))
				{
					resp = customers.getCustomerDBMappingAsXDR();
				}
				else if (methodName.equals("setProfileCounter"))
				{
					int customerID = getParamInt("customerId", params);
					int mask = getParamInt("mask", params);
					
					resp = customers.setProfileCounter(customerID, mask);
					// The result collapses to the shared RESPONSE_OK or RESPONSE_ERROR, so failure
					// details from setProfileCounter are not returned.
					if (resp.isSuccess())
						resp = RESPONSE_OK;
					else
						resp = RESPONSE_ERROR;
                }
				else //a match for the method wasn't found
					bMethodNotFound = true;
			}
            //----------------- End Customers ----------
            //----------------- Start Databases ----------
			else if (bizProcessName.equals("Databases"))
			{
				DatabasesTBP databases = null;
				try
				{
					databases = DatabasesFactory.create();
					if (methodName.equals("getAllDBs"))
					{
						// Each DbContext becomes a record with host, old database type code and
						// SID; a failed list leaves resp null, so the generic invoker is tried.
						TMCListResponse tmpResp = databases.getAllDBs(true);
						if (tmpResp.isSuccess())
						{
							List dbList = tmpResp.getList();
							ResultSetHelper rsh = new ResultSetHelper();
							Vector fields = new Vector();
							fields.add("SESSION_DB_HOST");
							fields.add("SESSION_DBTYPE");
							fields.add("SESSION_DB_SID");

							// Metadata is declared from the vector before any record is added.
							rsh.addMetaData(fields);
							for (Iterator i = dbList.iterator(); i.hasNext();)
							{
								DbContext db = (DbContext)i.next();
								rsh.newRecord();
								rsh.addFieldValue("SESSION_DB_HOST", db.getHostName());
								rsh.addFieldValue("SESSION_DBTYPE", String.valueOf(DatabaseProducts.getOldDbType(db.getDbType())));
								rsh.addFieldValue("SESSION_DB_SID", db.getSid());
							}
							String databasesTable = rsh.getResultSetAsTopazTable();
							resp = new TMCStringResponse(databasesTable);
						}
                    }
					else
					{
						bMethodNotFound = true;
					}
                }
                finally
				{
					if (null != databases) { databases.remove(); }
				}
            }
            else
            {
				// An unknown process name also goes to the generic invoker.
				bMethodNotFound = true;
			}

			//Fall back to the generic TBP invoker when no response was produced
			if (bMethodNotFound || (null == resp))
			{
				// After the generic invoker answers, the flag is reset; on this path it is set
				// again only for getUserPassword (matched ignoring case), which then gets the "not
				// supported" failure.
				bMethodNotFound = false;
				// Control keys are stripped and the caller's order applied before the generic
				// call.
				InvokeRequestParams invokeParams = _buildParamsForInvoke(params);
                                // getUserPassword is never forwarded to the generic invoker
                                if( "getUserPassword".equalsIgnoreCase(methodName))
                                    bMethodNotFound = true;
                                else
                                    resp = TBPGenericInvoker.handleRequest(bizProcessName, methodName, invokeParams);
			}		}
			catch (com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException profEx)
			{
                           String logMsg = " Please make sure that the Host is registered and has rights for this profile.";			
                        _cat.warn( profEx.getMessage() + logMsg );
				// Logged at warn together with the registration hint; the flag stops the final
				// failure logging from repeating it.
				resp = new TMCResponseFailure(profEx,logMsg);
				isDispatcherException = true;
			}
			catch (Throwable t)
			{
				String strErr = "An unexpected exception occured in the Dispatcher, while trying to invoke a SOAP request on a BizProcess";
				// Naming, EJB creation, remote, and reflection class or instance errors all get
				// the "Failed to create biz process" message.
				if  ( (t instanceof NamingException) || (t instanceof CreateException) || 
					(t instanceof RemoteException) || (t instanceof ClassNotFoundException) ||
					(t instanceof IllegalAccessException) || (t instanceof InstantiationException) )
				{
					strErr = "Failed to create biz process " + bizProcessName + ". An Exception was thrown: " + t.getMessage() + "\nSee server side logs for detailed info.";
				}
				else if ( (t instanceof ClassCastException) || (t instanceof NumberFormatException) )
				{
					// Bad casts and numeric parses, such as getParamInt on "abc", are reported
					// together with the full parameter table.
					strErr = "Illegal parameters found while invoking " + bizProcessName + "." + methodName + ". Parameters are: " + params.toString() + "\n. An Exception was thrown: " + t.getMessage() + "\nSee server side logs for detaild info.";
				}
				else if (t instanceof IllegalArgumentException)
				{
					// An IllegalArgumentException from getParam or getProfileParam keeps its own
					// message.
					strErr = t.getMessage() + "\nSee server side logs for detailed info.";
				}
				else
					strErr = "An exception was thrown while trying to invoke a TBP: " + bizProcessName + "." + methodName + ".\n The exception is:\n" ;
					
				// Catching Throwable also covers Errors such as the NoClassDefFoundError raised by
				// classForName.
				resp = new TMCResponseFailure(t,strErr);
				_cat.error(strErr,t);
				isDispatcherException = true;
			}
			
			
			// Replaces resp with a -1 failure.
			if (bMethodNotFound)
				resp = new TMCResponseFailure(-1L, "Method " + methodName + " for biz process " + bizProcessName + " is not supported (The biz process was found, but the method wasn't. Note that method name checking is case sensitive).");
			if (!isDispatcherException)
			{
				if (resp.isFailure())
				{
					// Failures from normal paths are logged at error level with the best
					// description available: the failure's toString or a typed response's
					// description.
					String info = "(Unknown Error)";
					if (resp instanceof TMCResponseFailure)
					{ 
						info = resp.toString();
					}
					else if (resp instanceof TMCTypedResponse)
					{ 
						info = ((TMCTypedResponse) resp).getDescription();
					}
					_cat.error("Response of invocation is Failure: " + info);
				}
			}
			return resp;
        }
		
		/**
		 * Builds the parameters for the generic TBP invoker, leaving out the dispatcher's own parameters.
		 * @param params request parameters
		 * @return the parameters in call order
		 */
		private InvokeRequestParams _buildParamsForInvoke(Hashtable params) 
		{
			// Get all the param names. If BizProcessParamsOrder is supplied then take that order
			List paramsNames = null;
			String paramsOrder = getParam(SOAP_PARAM_BIZ_PROCESS_PARAMS_ORDER, params, null);
			// Without an explicit order the names come from the key set, so their order follows
			// Hashtable iteration.
			if (null == paramsOrder)
				paramsNames = new Vector(params.keySet());
			else
			{
				// Names are split on commas; a listed name absent from params maps to a null
				// value.
				String[] paramNamesArray = EnhString.split(paramsOrder,",");
				paramsNames = new Vector(paramNamesArray.length);
				for (int i=0;i<paramNamesArray.length;i++)
				{
					paramsNames.add(paramNamesArray[i]);
				}
			}
				
			Map paramsMap = new HashMap();
			// Walks backwards so removing index i does not shift the entries still to be visited;
			// for example [TMCBizProcessName, a, b] ends as [a, b].
			for (int i=paramsNames.size()-1; i>=0; i--)  	
			{
				String currParamName = (String)paramsNames.get(i);
				
				// Filter names that aren't real parameters
				if (_privateParamsToFilter.contains(currParamName))
					paramsNames.remove(i);
				else
					paramsMap.put(currParamName,params.get(currParamName));
			}
				
			// The name list carries the call order and the map carries the values.
			InvokeRequestParams invokeParams = new InvokeRequestParamsMapImpl(paramsNames,paramsMap);
			return invokeParams;
		}

		/**
		 * gets a parameter from a hashtable of parameters
		 * 
		 * It throws an IllegalArgumentException if the parameter ain't in the hashtable
		 * @param key key to search for
		 * @param params parameters hash Hashtable
		 * @return parameter's value
		 */
		private String getParam(String key, Hashtable params) throws IllegalArgumentException
		{
			// Casts to String, so a non-String value such as a byte array throws
			// ClassCastException.
			String ret = (String)params.get(key);
			if (ret == null)
				throw new IllegalArgumentException("A parameter is missing in the request. Parameter name is:" + key);
			else
				return ret;
		}

		/**
		 * gets a parameter from a hashtable of parameters
		 * 
		 * It returns a default value the parameter ain't in the hashtable
		 * @param key key to search for
		 * @param params parameters hash Hashtable
		 * @param defaultVal default value
		 * @return parameter's value
		 */
		private String getParam(String key, Hashtable params, String defaultVal)
		{
			// Hashtable holds no null values, so only an absent key yields defaultVal.
			String ret = (String)params.get(key);
			if (ret == null)
				return defaultVal;
			else
				return ret;
		}

		/**
		 * gets an integer parameter from a hashtable of parameters
		 * 
		 * It returns a default value if the parameter ain't in the hashtable
		 * @param key key to search for
		 * @param params parameters hash Hashtable
		 * @param defaultVal default value
		 * @return parameter's value
		 */
		private int getParamInt(String key, Hashtable params, int defaultVal)
		{
			// An absent key gives the default; present text goes through Integer.parseInt, so "12"
			// gives 12 while "" or "1.5" throws NumberFormatException.
			String ret = getParam(key, params, null);
			if (ret == null)
				return defaultVal;
			else
				return Integer.parseInt(ret);
		}

		/**
		 * gets an integer parameter from a hashtable of parameters
		 * 
		 * Returns 0 if the parameter doesn't exist in the hashtable
		 * @param key key to search for
		 * @param params parameters hash Hashtable
		 * @return parameter's value
		 */
		private int getParamInt(String key, Hashtable params)
		{
			// Callers cannot tell a missing parameter from an explicit "0".
			final int defValue = 0;
			return getParamInt(key, params, defValue);
		}

        /**
         * gets a long parameter from a hashtable of parameters
         *
         * It returns a default value if the parameter ain't in the hashtable
         * @param key key to search for
         * @param params parameters hash Hashtable
         * @param defaultVal default value
         * @return parameter's value
         */
        private long getParamLong(String key, Hashtable params, long defaultVal)
        {
            // Same rules as getParamInt, but parsed with Long.parseLong.
            String ret = getParam(key, params, null);
            if (ret == null)
                return defaultVal;
            else
                return Long.parseLong(ret);
        }

        /**
         * gets a long parameter from a hashtable of parameters
         *
         * Returns 0 if the parameter doesn't exist in the hashtable
         * @param key key to search for
         * @param params parameters hash Hashtable
         * @return parameter's value
         */
        private long getParamLong(String key, Hashtable params)
        {
            // As with the int variant, missing and "0" give the same result.
            final long defValue = 0;
            return getParamLong(key,params,defValue);
        }

		/**
		 * gets a profile parameter from a hashtable of parameters, by creating a profile EJB
		 *
		 * It throws an IllegalArgumentException if the profile can't be created
		 * Note: Make sure to call BizProcessUtils.removeEJBObject() with the profile object you've
		 * got back!
		 * @param key key to search for
		 * @param params parameters hash Hashtable
		 * @return parameter's value (created profile)
		 */
		private ProfileTBP getProfileParam(String key, Hashtable params) 
		throws ProfileInstanceCreationNotAllowedException, IllegalArgumentException
		{
			// A missing key gives profile id 0, which is still passed to the factory.
			int profileId = getParamInt(key, params);
			ProfileTBP profile = null;
			try
			{
				profile = ProfileFactory.create(profileId);
				return profile;
			}
			catch (com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException profEx)
			{				
				// Rethrown unchanged so the dispatcher can answer with the host-registration hint.
				throw profEx;
			}
			catch (Exception e)
			{
				// Any other factory failure becomes an IllegalArgumentException that keeps only
				// the cause's message.
				throw new IllegalArgumentException("Failed to create profile " + profileId + " reason: " + e.getMessage());
			}
		}

		/**
		 * wraps the RetCode with the correct tag in XML (used for APIs which return a single element)
		 * @param strResponseValue - return value
		 * @return TMCResponseSuccess wrapped in XML
		 */
		private TMCResponseSuccess wrapRetCodeInXML(String strResponseValue)
		{
			// Capacity equals the final length: two tag names of 7 characters, 5 bracket
			// characters for "<", ">", "</" and ">", plus the value; for "12:00" that is 14+5+5 =
			// 24.
			StringBuffer sb = new StringBuffer((RETCODE_TAG_NAME.length() * 2) + 5 +strResponseValue.length());
			sb.append('<').append(RETCODE_TAG_NAME).append('>');
			sb.append(strResponseValue);
			sb.append("</").append(RETCODE_TAG_NAME).append('>');
			return new TMCResponseSuccess(sb.toString());
		}

		/**
		 * returns the api id according to the apiName.
		 * the apiId is fetched from the Invoke TBP the first time and cached
		 * returns -1 if failed.
		 */
		private int _getApiIDFromApiName(String apiName)
		{
			if ((null == apiName) || (0 == apiName.length()))
				return -1;
			// Successful lookups are cached in the static Hashtable for the life of the class;
			// failures are not cached, so an unknown name is looked up again on every call.
			Integer apiFound = (Integer)_apiIDs.get(apiName);
			if (null != apiFound)
				return apiFound.intValue();
			//otherwise- we don't have the api..
			InvokeTBP invoke = null;
			try
			{
				invoke = InvokeFactory.create();
				int apiId = invoke.getApiIdByNameExt(apiName);
				_apiIDs.put(apiName,new Integer(apiId));
				return apiId;
			}
			catch (Exception e) 
			{
				_cat.warn("Can't get apiID for name '" + apiName + "'");
				return -1;
			}
			finally
			{	
				// Also runs on success, after the id has been cached.
				BizProcessUtils.removeEJBObject(invoke);
			}
		}
		
		/**
		 * Looks up the customer of a profile.
		 * @param profileID profile ID
		 * @return the customer ID, or 0 if it can't be found
		 */
		private int getCustomerIdForProfileId(int profileID)
		{
			ProfileTBP profTBP = null;
			// 0 is both the starting value and the result of any failure, so callers cannot tell a
			// failed lookup from customer 0.
			int customerId = 0;
			try
			{
				profTBP = ProfileFactory.create(profileID);
				TMCIntegerResponse resp = profTBP.getCustomerID();
				if (resp.isSuccess())
					customerId = resp.intValue();
			}
			catch (Exception ignored)
			{
				// Only the exception class and message are logged, at warn level.
				if (_cat.isWarnEnabled())
				{
					StringBuffer sb = new StringBuffer(200);
					sb.append("Failed to find customer ID for profile ID: ").
						append(profileID).
						append(" due to:").
						append(ignored.getClass().getName()).
						append(' ').
						append(ignored.getMessage());
					_cat.warn(sb.toString());
				}
			}
			finally
			{
				BizProcessUtils.removeEJBObject(profTBP);
			}
			return customerId;
		}
		
		/**
		 * Runs at class load, before any instance can call _buildParamsForInvoke.
		 */
		static
		{
			_privateParamsToFilter.add(SOAP_PARAM_BIZ_PROCESS_METHOD);
			_privateParamsToFilter.add(SOAP_PARAM_BIZ_PROCESS_NAME);
			_privateParamsToFilter.add(SOAP_PARAM_BIZ_PROCESS_PARAMS_ORDER);
			
			// Remove legacy parameters
			_privateParamsToFilter.add("API_ID");
			_privateParamsToFilter.add("API_NAME");
		}
		
		static{ _apiIDs = new Hashtable(); }

        /**
         * Filled lazily by the Slm2 branch and shared by all instances.
         */
        static Class stringClass;
        static Class integerClass;
        
        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError, which needs no
         * throws clause; the dispatcher's Throwable handler still catches it.
         */
        static Class classForName(String className)
        {
            try 
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());        
            }
        }
	}
