/*
 * Reads and writes web trace-route definitions over HTTP, with each handler wrapping a WebTraceTBP
 * call in an anonymous BizProcessDispatcher run by doAll. getWebTraceDefinition looks a definition
 * up by host and profile IDs and turns the returned XML result set into table text, with fields
 * renamed to the short request keys. setWebTraceDefinitionByHostName gathers the trace-route
 * settings from the request, stores them by host name and answers "0" on success. Both reply with
 * status 0 and send the failure response's text when the call fails.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceFactory;
import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceTBP;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;

import java.util.HashMap;

import org.w3c.dom.Element;

public class WebTraceDispatcher {
	/**
	 * Short keys used as request parameter names; several also label the fields of the returned
	 * table.
	 */
	private static final String HOST_ID_KEY = "MHID";
	private static final String PROFILE_ID_KEY = "MPID";
	private static final String HOST_NAME_KEY = "MHNM";
	private static final String WEB_TRACE_ROUTE_ENABLED = "METR";
	private static final String WEB_TRACE_ROUTE_POLICY_TYPE = "MTRPT";
	private static final String WEB_TRACE_ROUTE_POLICY_PARAMETERS = "MTRPP";
	private static final String WEB_TRACE_ROUTE_POLICY = "MTRP";
	private static final String WEB_TRACE_ROUTE_DESTINATION = "MTRD";
	private static final String WEB_TRACE_ROUTE_LOC_ID_IN_PROFILE = "MLID";
	private static final String WEB_TRACE_ROUTE_LOC_ID_IN_MANAGEMENT = "MLMID";
	private static final String WEBTRACE_DEST_KEY = "MTRD";

	public DispatcherResponse getWebTraceDefinition(final DispatcherParameters paramList) {
		BizProcessDispatcher template= new BizProcessDispatcher(WebTraceDispatcher.class)
		{
			final String METHOD_NAME= "getWebTraceDefinition";
			// Fallback IDs passed to getParameterInt for when a host or profile ID yields no
			// value.
			final int DEF_HOST_ID= -999;
			final int DEF_PROFILE_ID= -999;

			WebTraceTBP webTrace= null;

			public String[] getNeededParams() {
				return new String[] { HOST_ID_KEY, PROFILE_ID_KEY };
			}

			public DispatcherResponse doCore(final DispatcherParameters paramList) throws Exception {
				DispatcherResponse ret= null;

				int hostID= paramList.getParameterInt(HOST_ID_KEY, DEF_HOST_ID);
				int profileID= paramList.getParameterInt(PROFILE_ID_KEY, DEF_PROFILE_ID);

				webTrace= WebTraceFactory.create();
				TMCResponse resp= webTrace.getWebTraceDefinition(hostID, profileID);

				if (resp.isSuccess()) {
					Element rsltSetXml= (Element) resp.getRetVal();
					StringBuffer topazTable= new StringBuffer();

					// Maps each result-set field name to the short key it is written under; for
					// example, TRACE_ROUTE_DESTINATION goes to "MTRD".
					HashMap fieldNames= new HashMap(8);
					fieldNames.put("PROFILE_ID", PROFILE_ID_KEY);
					fieldNames.put("HOST_ID", HOST_ID_KEY);
					fieldNames.put("TRACE_ROUTE_ENABLE", WEB_TRACE_ROUTE_ENABLED);
					fieldNames.put("TRACE_ROUTE_POLICY_TYPE", WEB_TRACE_ROUTE_POLICY_TYPE);
					fieldNames.put("TRACE_ROUTE_POLICY_PARAMETERS", WEB_TRACE_ROUTE_POLICY_PARAMETERS);
					fieldNames.put("TRACE_ROUTE_DESTINATION", WEBTRACE_DEST_KEY);
					fieldNames.put("TR_PROFREF_LOCID", WEB_TRACE_ROUTE_LOC_ID_IN_PROFILE);
					fieldNames.put("TR_MNGTREF_LOCID", WEB_TRACE_ROUTE_LOC_ID_IN_MANAGEMENT);

					// Fills topazTable from the XML result set using the name map, logging through
					// the dispatcher's _cat logger.
					ResultSetUtil.resultSetXML2TopazTable(rsltSetXml, topazTable, fieldNames, _cat);
					ret= new DispatcherResponse(0, topazTable.toString());

				} else {
					// On failure the reply carries the failure response's string form instead of a
					// table.
					ret= new DispatcherResponse(0, ((TMCResponseFailure)resp).toString());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(webTrace);
			}

		};
		// do the real work in the template. we'll just be filling in
		// some details.
		return template.doAll(paramList, "getWebTraceDefinition");
	}

	public DispatcherResponse setWebTraceDefinitionByHostName(final DispatcherParameters inDp) {
		BizProcessDispatcher template= new BizProcessDispatcher(WebTraceDispatcher.class)
		{
			final String METHOD_NAME= "setWebTraceDefinitionByHostName";
			WebTraceTBP webtrace= null;
			TMCResponse resp= null;

			public String[] getNeededParams() {
				return new String[] { WEBTRACE_DEST_KEY, HOST_NAME_KEY, WEB_TRACE_ROUTE_ENABLED, PROFILE_ID_KEY };
			}

			public DispatcherResponse doCore(final DispatcherParameters dpWebtrace) throws Exception {
				webtrace= WebTraceFactory.create();
				DispatcherResponse ret= null;
				// A missing destination becomes a single space, while a missing host name becomes
				// an empty string.
				String traceRouteDestination= dpWebtrace.getParameter(WEBTRACE_DEST_KEY, " ");
				String hostName= dpWebtrace.getParameter(HOST_NAME_KEY, "");
				// Any nonzero METR value enables trace route; for example, "1" gives true, and a
				// missing value gives 0 and so false.
				boolean traceRouteEnabled= dpWebtrace.getParameterInt(WEB_TRACE_ROUTE_ENABLED, 0) != 0;
				// Policy type and parameters are not in getNeededParams, so they fall back to -1
				// and an empty string when absent.
				int traceRoutePolicyType= dpWebtrace.getParameterInt(WEB_TRACE_ROUTE_POLICY_TYPE, -1);
				String traceRoutePolicyParameters= dpWebtrace.getParameter(WEB_TRACE_ROUTE_POLICY_PARAMETERS, "");
				int profileID= dpWebtrace.getParameterInt(PROFILE_ID_KEY, 0);

				resp= webtrace.setWebTraceDefinitionByHostName(traceRouteDestination, hostName, traceRouteEnabled, traceRoutePolicyType, traceRoutePolicyParameters,
					profileID);

				if (resp.isSuccess()) {
					// Success is reported as the text "0" from Long.toString(0).
					ret= new DispatcherResponse(0, Long.toString(0));

				} else {
					ret= new DispatcherResponse(0, ((TMCResponseFailure)resp).toString());
				}

				return ret;
			}

			public void doFinally() {
				// Calls remove directly rather than removeEJBObject, and any failure is only
				// logged at info level, so it does not propagate out of doFinally.
				try {
					if (null != webtrace)
						webtrace.remove();
				} catch (Exception ex) {
					_cat.info("Coudln't remove the WebTraceTBP instance", ex);
				}
			}

		};
		// do the real work in the template. we'll just be filling in
		// some details.
		return template.doAll(inDp, "setWebTraceDefinitionByHostName");
	}

}
