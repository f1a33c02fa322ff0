/*
 * Runs event report queries against GDE and wraps each result in an EventsDataObject for the
 * user's time zone. The constructor builds one query template per report name. getData picks the
 * template by name, deep-clones it and sets the caller's condition on the clone, so the templates
 * are never changed. Log and history reports go through runQueriesWithTop, which splits the time
 * range into windows and stops once enough rows are gathered. The details report runs once with
 * the caller's condition alone, and every query ends in invokeGDE, which throws on an error code
 * other than -1.
 */
package com.melsaro.topaz.site.events;

import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class EventsGDEAdapter {

	/**
	 * Resolves the class object through loadClass and caches it in eventsGDEAdapterClass; that
	 * field has no initializer, so the value stored here during static initialization is not reset
	 * afterwards.
	 */
	private static Log _log = LogFactory.getEasyLog(EventsGDEAdapter.eventsGDEAdapterClass == null ? (EventsGDEAdapter.eventsGDEAdapterClass = loadClass("com.melsaro.topaz.site.events.EventsGDEAdapter")) :
		EventsGDEAdapter.eventsGDEAdapterClass);

	/**
	 * Maps report name to OAPIQuery template; filled only in the constructor and read by getData,
	 * which clones a template before changing anything.
	 */
	private Map _reportsQueries = new HashMap();

	public static final String EVENT_LOG_REPORT = "event_log";
	public static final String EVENT_HISTORY_REPORT = "event_history";
	public static final String EVENT_DETAILS_REPORT = "event_details";

	public static final String DATA_SOURCE_FIELD = "data_source";

	public static final String SEVERITY_NAME_FIELD = "severity_name";
	public static final String COLLECTOR_HOST_NAME_FIELD = "collector_host_name";
	public static final String ORIG_SEVERITY_NAME_FIELD = "orig_severity_name";
	public static final String OBJECT_FIELD = "object";
	public static final String COLLECTOR_HOST_IP_FIELD = "collector_host_ip";
	public static final String MONITOR_GOUP_FIELD = "monitor_group";
	public static final String LOGICAL_GOUP_FIELD = "logical_group";
	public static final String ACKNOWLEGED_FIELD = "acknowledged_by";
	public static final String OWNER_FIELD = "owner";
	public static final String INSTANCE_FIELD = "instance";
	public static final String SUBJECT_FIELD = "subject";
	public static final String TARGET_NAME_FIELD = "target_name";
	public static final String TARGET_IP_FIELD = "target_ip";
	public static final String EVENT_ID_FIELD = "event_id";
	public static final String ATTR1_FIELD = "attr1";
	public static final String ATTR2_FIELD = "attr2";
	public static final String ATTR3_FIELD = "attr3";
	public static final String ATTR4_FIELD = "attr4";
	public static final String ATTR5_FIELD = "attr5";
	public static final String DESCRIPTION_FIELD = "description";
	public static final String VALUE_FIELD = "value";
	public static final String STATUS_FIELD = "status";
	public static final String EVENT_MONITOR_TYPE = "event";


	private TimeZone _userTimeZone;

	/**
	 * Log and history share one template instance, which stays untouched because runQueriesWithTop
	 * sets condition and top only on a deep clone.
	 */
	public EventsGDEAdapter(TimeZone userTimeZone) {
		OAPIQuery logHistoryQuery = createEventLogQuery();
		_reportsQueries.put(EVENT_LOG_REPORT, logHistoryQuery);
		_reportsQueries.put(EVENT_HISTORY_REPORT, logHistoryQuery);
		_reportsQueries.put(EVENT_DETAILS_REPORT, createEventDetailsQuery());

		_userTimeZone = userTimeZone;


	}

	/**
	 * Asks for one row more than EventsApplication.getMaxNumberOfDataRows, so a result with more
	 * rows than that maximum shows that the range holds more.
	 */
	public DataObject getData(String reportName, OAPICondition cond, double[] timeCond) throws
		Exception {
		return getData(reportName, cond, timeCond, EventsApplication.getMaxNumberOfDataRows() + 1);
	}

	public DataObject getData(String reportName, OAPICondition cond, double[] timeCond,
							  int maxNumberOfEventsFromDb) throws
		Exception {

		// reportName must be one of the three report constants; any other name finds no template
		// and the call fails.
		OAPIQuery oapiQuery = (OAPIQuery) _reportsQueries.get(reportName);

		oapi_data oapiData = null;
		if (!reportName.equals(EVENT_DETAILS_REPORT)) {
			oapiData = runQueriesWithTop(oapiQuery, cond, timeCond, maxNumberOfEventsFromDb,
										 reportName);
		}
		else {
			// Details use no time windows and no top is set here: the caller's condition alone
			// must narrow the rows, as DetailsFilterContainer does with time_stamp and TUID.
			OAPIQuery clonedQuery = oapiQuery.deepClone();
			clonedQuery.setCondition(cond);
			oapiData = invokeGDE(clonedQuery, reportName);
		}
		return new EventsDataObject(oapiData, reportName, _userTimeZone);
	}

	/**
	 * Walks backwards from timeCond[1] to timeCond[0] in windows, until top rows are gathered or
	 * the range is used up; an empty range still runs one query, so the result is never null.
	 */
	private oapi_data runQueriesWithTop(OAPIQuery oapiQuery, OAPICondition cond, double[] timeCond,
										int top, String reportName) throws Exception {
		oapi_data oapiData = null;
		double eps = EventsApplication.getEPS();

		// Window width in time_stamp units: eps 2 gives 1800 and eps 0.5 gives 7200; eps 0 gives
		// an infinite double, so the first window is clamped to the whole range.
		double timePeriodToRun = 3600 / eps;

		double toTime = timeCond[1];
		int numOfRows = 0;
		// Example with rows found in each window but fewer than top in total: range [0, 10000] and
		// width 3600 give windows [6400,10000), [2800,6400), [0,2800); then toTime equals
		// timeCond[0] and the loop ends.
		while (numOfRows < top && (toTime > timeCond[0] || oapiData == null)) {

			// Clamps the last window to timeCond[0] so no rows older than the range are asked for.
			double fromTime = (toTime - timePeriodToRun < timeCond[0]) ? timeCond[0] :
				toTime - timePeriodToRun;

			OAPIConditionNode newCond = new OAPIConditionNode(OAPICondition.AND);
			// Each window is [fromTime, toTime): the upper bound is exclusive and the next
			// window's toTime is this fromTime, so adjacent windows neither overlap nor leave a
			// gap, and timeCond[1] itself is excluded.
			newCond.addCondition(new OAPIConditionLeaf("time_stamp",
													   OAPICondition.LESS,
													   new double[] {toTime}));
			newCond.addCondition(new OAPIConditionLeaf("time_stamp",
													   OAPICondition.GREATER_EQUAL,
													   new double[] {fromTime}));
			// The caller's condition is ANDed with the window bounds, so every window applies the
			// same filter.
			newCond.addCondition(cond);
			OAPIQuery clonedQuery = oapiQuery.deepClone();
			clonedQuery.setCondition(newCond);
			// Requests only the rows still missing, e.g. top 501 with 480 already gathered asks
			// for 21.
			clonedQuery.setTop(top - numOfRows);
			oapi_data newOapiData = invokeGDE(clonedQuery, reportName);

			// A result counts as empty only when no data set is present or its data is null; a
			// present but empty list is not empty here and does not widen the window.
			boolean isEmptyDataRecieved = (!newOapiData.is_data_set() ||
										   newOapiData.get_data() == null);
			// The first usable result becomes the accumulator; rows from later, older windows are
			// appended after it, so the list runs newest window first.
			if (oapiData == null || !oapiData.is_data_set() || oapiData.get_data() == null) {
				oapiData = newOapiData;
				if (!isEmptyDataRecieved) {
					numOfRows = newOapiData.get_data().size();
				}
			}
			else if (!isEmptyDataRecieved) {
				oapiData.get_data().addAll(newOapiData.get_data());
				numOfRows += newOapiData.get_data().size();
			}

			// Widening after an empty window reduces GDE calls across sparse stretches: 3600
			// becomes 7200, then 14400, and the width never shrinks back.
			if (isEmptyDataRecieved) {
				timePeriodToRun = timePeriodToRun * 2;
			}

			// The next window ends where this one began.
			toTime = fromTime;
		}
		return oapiData;
	}

	/**
	 * Template for the single-event details report: the wider column set including collector host,
	 * owner, attribute and value columns; it does not select event_id or TUID.
	 */
	private OAPIQuery createEventDetailsQuery() {
		OAPIQuery oapiQuery = new OAPIQuery(EVENT_MONITOR_TYPE);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(SEVERITY_NAME_FIELD), SEVERITY_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(DATA_SOURCE_FIELD), DATA_SOURCE_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf("time_stamp"),
								 "time_stamp");
		oapiQuery.addSelectField(new OAPIExpressionLeaf(MONITOR_GOUP_FIELD), MONITOR_GOUP_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(OBJECT_FIELD), OBJECT_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(SUBJECT_FIELD), SUBJECT_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(INSTANCE_FIELD), INSTANCE_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(TARGET_NAME_FIELD), TARGET_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(STATUS_FIELD), STATUS_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(DESCRIPTION_FIELD), DESCRIPTION_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(COLLECTOR_HOST_NAME_FIELD),
								 COLLECTOR_HOST_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ORIG_SEVERITY_NAME_FIELD),
								 ORIG_SEVERITY_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(COLLECTOR_HOST_IP_FIELD),
								 COLLECTOR_HOST_IP_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(LOGICAL_GOUP_FIELD), LOGICAL_GOUP_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ACKNOWLEGED_FIELD), ACKNOWLEGED_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(OWNER_FIELD), OWNER_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(TARGET_IP_FIELD), TARGET_IP_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ATTR1_FIELD), ATTR1_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ATTR2_FIELD), ATTR2_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ATTR3_FIELD), ATTR3_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ATTR4_FIELD), ATTR4_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(ATTR5_FIELD), ATTR5_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(VALUE_FIELD), VALUE_FIELD);
		return oapiQuery;
	}

	/**
	 * Template for log and history: a narrower column set that adds event_id and TUID, which
	 * DetailsFilterContainer.updateFilter reads from a chosen row to build the details and history
	 * conditions.
	 */
	private OAPIQuery createEventLogQuery() {
		OAPIQuery oapiQuery = new OAPIQuery(EVENT_MONITOR_TYPE);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(SEVERITY_NAME_FIELD), SEVERITY_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(DATA_SOURCE_FIELD), DATA_SOURCE_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf("time_stamp"),
								 "time_stamp", 1,
								 1);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(MONITOR_GOUP_FIELD), MONITOR_GOUP_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(OBJECT_FIELD), OBJECT_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(SUBJECT_FIELD), SUBJECT_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(INSTANCE_FIELD), INSTANCE_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(TARGET_NAME_FIELD), TARGET_NAME_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(STATUS_FIELD), STATUS_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf(DESCRIPTION_FIELD), DESCRIPTION_FIELD);
		oapiQuery.addSelectField(new OAPIExpressionLeaf("event_id"), "event_id");
		oapiQuery.addSelectField(new OAPIExpressionLeaf("TUID"), "TUID");
		return oapiQuery;
	}

	/**
	 * Sends one query through a fresh GDE instance from GDEFactory and returns the raw result, or
	 * throws when it carries an error.
	 */
	private static oapi_data invokeGDE(OAPIQuery oapiQuery, String reportName) throws Exception {
		oapi_request request = new oapi_request();
		// Guarded so the query's toString is built only when debug logging is on.
		if (_log.isDebugEnabled()) {
			_log.debug(oapiQuery.toString());
		}
		request.set_query(oapiQuery.getInner());
		GDE gde = GDEFactory.create();
		// The config name is the fixed prefix plus the report name, e.g.
		// EventsQueryEUMReportevent_log.
		oapi_data data = gde.getData(request, new GDEQueryConfig("EventsQueryEUMReport" +
			reportName));

		// A set error code of -1 is treated like no error and the data is returned; any other set
		// code throws with the result's error message.
		if (data.is_error_code_set() && data.get_error_code() != -1) {
			throw new Exception("data returned with error " + data.get_error_msg());
		}
		else {
			if (_log.isDebugEnabled()) {
				_log.debug(data.toString());
			}
			return data;
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so the static initializer of _log
	 * needs no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cached class object, set once by the _log initializer.
	 */
	static Class eventsGDEAdapterClass;
}
