/*
 * Answers session-log queries by turning a GDE query into a SessionLogQueryClient, sending it to
 * each configured RUM engine, and merging the returned sessions into one DataObject. getData
 * resets the per-call instance state and checks the select fields, then calls buildSessionLogQuery
 * to walk the condition tree and fill the query's application, end-user and events tabs. That walk
 * also sets reportEndTime and the four event-count flags, which getData reads afterwards. For each
 * engine that answers, buildResponse and AddToResponse append one row per returned session to
 * dataObj. Query names containing the session-details marker are handed to
 * ExternalDataSourceRUMSessionDetails instead.
 */
package com.melsaro.rum.externalsource;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.gde.core.DataObject;
import com.melsaro.infra.gde.core.DataObjectImpl;
import com.melsaro.infra.gde.core.ExternalDataSource;
import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_condition_list;
import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_expression_tree_list;
import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.openapi.oapi_field_list;
import com.melsaro.infra.openapi.oapi_query;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient.ApplicationTabClient;
import com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient.EndUsersTabClient;
import com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient.ErrorsEventsTabClient;
import com.melsaro.rum.gatewayclient.webservice.GTSessionClient.GTSessionClient;
import com.melsaro.rum.gatewayclient.webservice.SessionLogQueryClient.SessionLogQueryClient;

import java.util.ArrayList;
import java.util.List;

import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

public class ExternalDataSourceRUMSessionLog extends ExternalDataSourceHelper implements ExternalDataSource {
    /**
     * The logger's class comes from sessionLogClass, which is loaded by name the first time this
     * initializer runs and cached in that static field for later reads.
     */
    protected static final Log log =
            LogFactory.getEasyLog((
                    null == ExternalDataSourceRUMSessionLog.sessionLogClass) ? (ExternalDataSourceRUMSessionLog.sessionLogClass =
                    loadClass("com.melsaro.rum.externalsource.ExternalDataSourceRUMSessionLog")) :
                    ExternalDataSourceRUMSessionLog.sessionLogClass);
    /**
     * Set from the time_stamp condition in milliseconds; -1 means no such condition was seen,
     * which getData rejects before contacting any engine.
     */
    long reportEndTime = -1;
    /**
     * Result object for the current getData call; created at the start of each call and filled by
     * buildResponse for every engine that returns sessions.
     */
    DataObject dataObj = null;
    /**
     * These four flags record that an EQUAL condition was found on the matching event-count field;
     * they are reset at the start of every getData call because the instance is reused.
     */
    boolean APP_ERR_CNT = false;
    boolean HTTP_ERR_CNT = false;
    boolean INFO_EVT_CNT = false;
    boolean PERF_EVT_CNT = false;

    /**
     * Nothing to prepare; every per-query object is created inside getData.
     */
    public void init() {

    }

    /**
     * Builds one query for all engines and collects their sessions; an engine that cannot be
     * reached, authenticated or queried is logged and skipped, so the result may hold rows from
     * only some engines or none. Missing end time or engine IDs raise RUMExternalDSException.
     */
    public DataObject getData(oapi_query oapiQuery, GDEQueryConfig gdeQueryConfig)
            throws Exception {
        APP_ERR_CNT = false;
        HTTP_ERR_CNT = false;
        INFO_EVT_CNT = false;
        PERF_EVT_CNT = false;
        if (log.isDebugEnabled()) {
            log.debug("Starting getSessionsLog");
        }
        // The list is attached to dataObj before any engine is queried, so an empty list is
        // returned when no engine answers with data.
        dataObj = new DataObjectImpl();
        List data = new ArrayList();
        dataObj.setData(data);
        oapi_condition condition = oapiQuery.get_condition();
        oapi_field_list fields = oapiQuery.get_select_fields();
        String queryName = gdeQueryConfig.getQueryName();
        // Detail queries are delegated whole, before field validation and before any of this
        // instance's state is touched beyond the reset flags.
        if (queryName.indexOf("eumRumSLogDetailsSession") > -1)
            return new ExternalDataSourceRUMSessionDetails().getData(oapiQuery, gdeQueryConfig);

        // Unsupported fields are only logged here, so the query still runs and the row layout
        // built later does not depend on which fields were selected.
        validateFieldsSupported(fields);
        if (log.isDebugEnabled()) {
            log.debug("Validatin query field ended successfully");
        }
        if (log.isDebugEnabled()) {
            String queryStr = OAPIQuery.toString(oapiQuery);
            log.debug("GDE query for webservice client:\n" + queryStr);
        }
        // Reset before parsing so an end time left over from an earlier call cannot satisfy the
        // check that follows.
        reportEndTime = -1;
        SessionLogQueryClient sessionLogQuery = new SessionLogQueryClient();
        ErrorsEventsTabClient evetTab = new ErrorsEventsTabClient();
        EndUsersTabClient endUserTab = new EndUsersTabClient();
        // Both tabs must be attached before buildSessionLogQuery runs, because it writes to them
        // through the query's getters.
        sessionLogQuery.setErrorsEventsTab(evetTab);
        sessionLogQuery.setEndUsersTab(endUserTab);
        buildSessionLogQuery(condition, sessionLogQuery);
        //end user ip range
        getEndUserIPRange(gdeQueryConfig, sessionLogQuery);
        // The no-events flag is set only when all four event counters carried an EQUAL condition;
        // one or more GREATER conditions alone just set their contain flags.
        if (APP_ERR_CNT && HTTP_ERR_CNT && INFO_EVT_CNT && PERF_EVT_CNT)
            evetTab.setSessionNoEvents(true);
        // The row limit of the incoming query is passed through unchanged to each engine.
        sessionLogQuery.setSelectQueryTop(oapiQuery.get_top());
        if (log.isInfoEnabled()) {
            log.info(sessionLogQuery.toString());
        }
        // Checked after parsing because reportEndTime is only assigned while walking the
        // conditions.
        if (reportEndTime == -1) {
            throw new RUMExternalDSException(
                    "Invalid oapi_query, must contain a valid report end time field");
        }

        int[] nArrEngIDs = null;
        try {
            // Any failure to resolve engine IDs is wrapped with the query name, so the caller sees
            // a RUMExternalDSException rather than the raw cause.
            nArrEngIDs = getArrOfEngineIDs(gdeQueryConfig);
        } catch (Exception e) {
            throw new RUMExternalDSException(
                    "Failed to get IDs for GDE configuration:" + gdeQueryConfig.getQueryName(), e);
        }

        RUMQueriesSoapBindingStub stub = null;
        String strIP = null;
        // The loop indexes nArrEngIDs with the position in strURLs, so the two arrays are expected
        // to be aligned one-to-one.
        String[] strURLs = getArrayOfURLsByEngineIDs(nArrEngIDs);
        String strEngIpOrUrl = null;
        for (int i = 0; i < strURLs.length; i++) {

            // The IP is looked up for every engine, because it is needed both as a fallback
            // address and for the security header below.
            strIP = getIPByEngineID(nArrEngIDs[i]);

            // A configured URL takes precedence; the IP is used only when the URL is null or
            // empty, and an engine with neither is skipped.
            if (strURLs[i] == null ||
                    strURLs[i].length() < 1) {

                if (log.isInfoEnabled()) {
                    log.info("No URL provided for engine ID " + nArrEngIDs[i] + ". Trying to get engine IP...");
                }
                if (strIP == null) {
                    log.error("No Engine URL and IP provided for engine ID " + nArrEngIDs[i]);
                    continue;
                }

                stub = getAcceptorByIp(strIP);
                strEngIpOrUrl = strIP;
            } else {
                stub = getAcceptorByURL(strURLs[i]);
                strEngIpOrUrl = strURLs[i];
            }
            // strEngIpOrUrl holds whichever address was tried, so the error names the URL or the
            // IP accordingly.
            if (null == stub) {
                log.error("Failed to create stub for RUM engine on " + strEngIpOrUrl);
                continue;
            }

            GTSessionClient[] gtSessionClients = null;
            try {
                // The header value is built from the engine IP; a failure here skips this engine
                // without sending the query.
                byte[] headerVal = getSeurityHeaderValue(strIP);
                stub.setHeader("B2BSecurity", "ProofOfOrigin", headerVal);
            } catch (Exception e) {
                log.error("Failed to create Security Header RUM engine on " + strEngIpOrUrl, e);
                continue;
            }

            try {
                // Both IP bounds are sent as -1; the end-user range set by getEndUserIPRange
                // travels inside the query object instead.
                long fromIP = -1, toIP = -1;
                // A thrown call leaves gtSessionClients null, so it ends up in the same no-data
                // branch as an empty answer.
                gtSessionClients = stub.getSessionLog(sessionLogQuery, fromIP, toIP, reportEndTime);
            } catch (Exception e) {
                log.error("Failed to get session log from " + getRUMQueries_address_complete().toString(), e);
            }

            if (gtSessionClients != null) {
                // Rows from each engine are appended in engine order, each tagged with that
                // engine's ID.
                buildResponse(gtSessionClients, nArrEngIDs[i]);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("no data suitable for this filter from RUM on: " + strEngIpOrUrl);
                }
            }

        }
        return dataObj;
    }


    /**
     * Copies the optional eu_start_ip and eu_end_ip parameters into the end-users tab as decimal
     * strings; either bound may be set alone. Each parameter must be an Integer when present,
     * otherwise the cast throws ClassCastException.
     */
    private void getEndUserIPRange(GDEQueryConfig gdeQueryConfig,
                                   SessionLogQueryClient query) {
        Object start = gdeQueryConfig.getParam("eu_start_ip");
        if (start != null) {
            query.getEndUsersTab().setIpBetweenFrom(String.valueOf(((Integer) start).intValue()));
        }

        Object endip = gdeQueryConfig.getParam("eu_end_ip");
        if (null != endip) {
            query.getEndUsersTab().setIpBetweenTo(String.valueOf(((Integer) endip).intValue()));
        }

    }


    /**
     * Walks the condition list recursively and maps each recognised left-hand field name, compared
     * case-insensitively, to a setter on the query or to instance state; unknown names are
     * ignored. Nested condition lists are descended into, and a condition with a right-hand
     * subquery is followed into that subquery's condition.
     */
    private void buildSessionLogQuery(oapi_condition condition, SessionLogQueryClient query) throws RUMExternalDSException {

        oapi_condition item;
        oapi_condition_list conditionList = condition.get_condition_list();
        int condListSize = conditionList.size();
        for (int i = 0; i < condListSize; i++) {
            item = conditionList.get(i);
			/*In case that the queries contain recursive queries*/
            if (item.is_condition_op_set()) {
                // A subquery, or a missing right-hand entity list, sends parsing into the
                // subquery's condition; the return that follows ends this level, so later
                // conditions in the same list are not read.
                if ((item.is_right_query_set()) || (null == item.get_right_entities())) {
                    oapi_query subquery = item.get_right_query();
                    oapi_condition cond = subquery.get_condition();
                    if (log.isDebugEnabled()) {
                        log.debug("found inner quey " + subquery.get_query_string());
                    }
                    buildSessionLogQuery(cond, query);
                    return;
                }
                // Only conditions whose left side is a string element are mapped; any other left
                // side is passed over silently.
                oapi_expression_tree leftCondition = item.get_left_entity();
                if (leftCondition.is_element_set()) {
                    Variant leftElement = leftCondition.get_element();
                    if (leftElement.is_as_string_set()) {
                        String logicalName = leftElement.get_as_string();
                        if (logicalName.equalsIgnoreCase("application_id")) {
                            ApplicationTabClient appTab = buildApplicationTab(item);
                            if (appTab != null)
                                query.setAppTab(appTab);
                        } else if (logicalName.equalsIgnoreCase("time_stamp")){
                            // The right value is parsed as seconds, so a string, int or double
                            // right value all work as long as it reads as a number, then converted
                            // to milliseconds for reportEndTime.
                            double timeDouble = Double.parseDouble(getConditionRightVal(item,"time_stamp"));
                            reportEndTime = MTimeUtils.secondsToMillis(timeDouble);
                        } else if (logicalName.equalsIgnoreCase("tot_event_app_error")) {
                            // GREATER asks the engine for sessions that contain such events; EQUAL
                            // only marks the flag, which matters solely when all four counters are
                            // marked. Other operators on these fields have no effect.
                            if (item.get_condition_op() == OAPICondition.GREATER)
                                query.getErrorsEventsTab().setContainApplicationEvents(true);
                            else if (item.get_condition_op() == OAPICondition.EQUAL)
                                APP_ERR_CNT = true;
                        } else if (logicalName.equalsIgnoreCase("tot_event_http_error")) {
                            if (item.get_condition_op() == OAPICondition.GREATER)
                                query.getErrorsEventsTab().setContainHttpEvents(true);
                            else if (item.get_condition_op() == OAPICondition.EQUAL)
                                HTTP_ERR_CNT = true;
                        } else if (logicalName.equalsIgnoreCase("tot_event_info")) {
                            if (item.get_condition_op() == OAPICondition.GREATER)
                                query.getErrorsEventsTab().setContainInfoEvents(true);
                            else if (item.get_condition_op() == OAPICondition.EQUAL)
                                INFO_EVT_CNT = true;
                        } else if (logicalName.equalsIgnoreCase("tot_event_performance")) {
                            if (item.get_condition_op() == OAPICondition.GREATER)
                                query.getErrorsEventsTab().setContainPerformanceEvents(true);
                            else if (item.get_condition_op() == OAPICondition.EQUAL)
                                PERF_EVT_CNT = true;
                        } else if (logicalName.equalsIgnoreCase("eu_id")) {
                            // A NumberFormatException from a non-numeric string ID is not caught
                            // here and leaves getData unhandled.
                            Integer[] ruleIDs = getRightElementsAsIntegerArr(item);
                            if (ruleIDs == null || ruleIDs.length == 0) {
                                throw new RUMExternalDSException(
                                        "Rule ID's filter is empty (no rule id's defined)");
                            }
                            query.getEndUsersTab().setEndUsers(ruleIDs);

                        } else if (logicalName.equalsIgnoreCase("event_id")) {

                            Integer[] eventIDs = getRightElementsAsIntegerArr(item);
                            if (eventIDs == null || eventIDs.length == 0) {
                                throw new RUMExternalDSException(
                                        "Event ID's filter is empty (no event id's defined)");
                            }
                            query.getErrorsEventsTab().setEvents(eventIDs);
                        } else if (logicalName.equalsIgnoreCase("eu_domain_name")) {
                            // Each of the following end-user filters takes exactly one right
                            // value, enforced by getConditionRightVal, and a later condition on
                            // the same field overwrites an earlier one.
                            String domain = getConditionRightVal(item, "eu_domain_name");
                            query.getEndUsersTab().setDomain(domain);
                        } else if (logicalName.equalsIgnoreCase("eu_host_name")) {
                            String host = getConditionRightVal(item, "eu_host_name");
                            query.getEndUsersTab().setHost(host);
                        } else if (logicalName.equalsIgnoreCase("eu_ip")) {
                            String ip = getConditionRightVal(item, "eu_ip");
                            query.getEndUsersTab().setSingleIP(ip);
                        } else if (logicalName.equalsIgnoreCase("eu_subnet_name")) {
                            String subnetname = getConditionRightVal(item, "eu_subnet_name");
                            query.getEndUsersTab().setSubnetName(subnetname);
                        }  else if (logicalName.equalsIgnoreCase("eu_loc")) {
                            String location = getConditionRightVal(item, "eu_loc");
                            query.getEndUsersTab().setLocation(location);
                        }  else if (logicalName.equalsIgnoreCase("eu_user_name")) {
                            String name = getConditionRightVal(item, "eu_user_name");
                            query.getEndUsersTab().setUserName(name);
                        }

                    }
                }
            } else if (item.is_condition_list_set()) {
                buildSessionLogQuery(item, query);
            }
        }
    }


    /**
     * Returns the single right-hand value of a condition as text, trying string, then double, then
     * int; for example int 5 gives "5" and double 2.0 gives "2.0". Zero or several right entities,
     * or a value of another type, raise RUMExternalDSException naming the field.
     */
    private String getConditionRightVal(oapi_condition condition, String property) throws RUMExternalDSException {
        String stringVal = null;
        oapi_expression_tree_list rightEntities = condition.get_right_entities();
        if (1 != rightEntities.size())
            throw new RUMExternalDSException("We should have only one value in right entity for field : " + property);
        oapi_expression_tree expr = rightEntities.get(0);

        if (expr.is_element_set()) {
            Variant rightElement = expr.get_element();
            if (rightElement.is_as_string_set()) {
                stringVal = rightElement.get_as_string();
            } else if (rightElement.is_as_double_set()) {
                stringVal = String.valueOf(rightElement.get_as_double());
            }
            else if (rightElement.is_as_int_set()){
                stringVal = String.valueOf(rightElement.get_as_int());
            }
        }

        if(null == stringVal)
            throw new RUMExternalDSException("Failed to extract value for field : " + property + ", check property type (must be: int,double or String)");
        return stringVal;
    }

    /**
     * Builds an application tab marked initialized from the condition's ID list. A non-numeric ID
     * is logged and leaves the array null, so it ends in the same exception as an empty filter.
     */
    private ApplicationTabClient buildApplicationTab(oapi_condition condition)
            throws RUMExternalDSException {
        ApplicationTabClient appTab = new ApplicationTabClient();
        Integer[] applicationIDs = null;
        try {
            applicationIDs = getRightElementsAsIntegerArr(condition);
        } catch (NumberFormatException e) {
            log.error("Application ID must be a number", e);
        }
        // A null or empty array is rejected.
        if (applicationIDs == null || applicationIDs.length == 0) {
            throw new RUMExternalDSException("Application filter is empty (no application id's)");
        }
        appTab.setApplications(applicationIDs);
        appTab.setInitialized(true);
        return appTab;

    }

    /**
     * Converts each right-hand entity to an Integer, keeping list positions; for example right
     * values "12" and 7 give {12, 7}. Entities that are neither string nor int stay null in the
     * array, an empty list gives a zero-length array, and a string such as "abc" throws
     * NumberFormatException to the caller.
     */
    private Integer[] getRightElementsAsIntegerArr(oapi_condition condition)
            throws NumberFormatException {
        oapi_expression_tree_list rightEntities = condition.get_right_entities();
        Integer[] dataArray = new Integer[(rightEntities.size())];
        for (int j = 0; j < rightEntities.size(); j++) {
            oapi_expression_tree expr = rightEntities.get(j);
            if (expr.is_element_set()) {
                Variant rightElement = expr.get_element();
                if (rightElement.is_as_string_set()) {
                    String applicationID = rightElement.get_as_string();
                    try {
                        Integer inter = new Integer(applicationID);
                        dataArray[j] = inter;
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                } else if (rightElement.is_as_int_set()) {
                    int applicationID = rightElement.get_as_int();
                    Integer inter = new Integer(applicationID);
                    dataArray[j] = inter;
                }
            }
        }
        return dataArray;
    }


    private void validateFieldsSupported(oapi_field_list fields) throws RUMExternalDSException {
		/*Unsupported select fields are only logged, not rejected*/
        oapi_field field;
        // Names are compared with compareTo, so matching here is case-sensitive, unlike the
        // case-insensitive matching used when parsing conditions.
        int fieldsSize = fields.size();
        for (int i = 0; i < fieldsSize; i++) {
            field = fields.get(i);
            if (field.is_expression_tree_set()) {
                oapi_expression_tree expresion_tree = field.get_expression_tree();
                if (expresion_tree.is_element_set()) {
                    String fieldName = expresion_tree.get_element().get_as_string();
                    if (0 != fieldName.compareTo(
                            "application") && 0 != fieldName.compareTo("bb_guid") &&
                            0 != fieldName.compareTo("time_stamp") && 0 != fieldName.compareTo(
                            "start_time") &&
                            0 != fieldName.compareTo("eu_user_name") && 0 != fieldName.compareTo(
                            "eu_subnet_name") &&
                            0 != fieldName.compareTo("eu_domain_name") && 0 != fieldName.compareTo(
                            "tot_event_app_error") &&
                            0 != fieldName.compareTo("tot_event_http_error") && 0 != fieldName.compareTo(
                            "tot_event_info") &&
                            0 != fieldName.compareTo("tot_event_performance") && 0 != fieldName.compareTo(
                            "tot_pages") && 
                            0 != fieldName.compareTo(
                            "engine_id") && 0 != fieldName.compareTo("eu_host_name") &&
                            0 != fieldName.compareTo(
                                    "eu_loc") && 0 != fieldName.compareTo(
                            "eu_start_ip") && 0 != fieldName.compareTo("eu_end_ip") &&
                            0 != fieldName.compareTo("eu_ip")) {
                        log.error(
                                "Not all fields are supported for this query. The field that is not supported is : " + fieldName);
                    }
                }
            }
        }
    }


    /**
     * Marks the result status 0 and appends this engine's sessions; it is called only for non-null
     * answers and always returns true.
     */
    private boolean buildResponse(GTSessionClient[] sessionClientObjectsArray, int engineID) {

        dataObj.setStatus(0);
        AddToResponse(dataObj.getData(), sessionClientObjectsArray, engineID);
        return true;
    }


    /**
     * Appends one row per session, each row a list of 19 one-element Variant lists in a fixed
     * column order that does not follow the selected fields. The local lists named like the
     * event-count fields shadow those boolean fields inside this method.
     */
    private void AddToResponse(List data, GTSessionClient[] sessionClientObjectsArray, int engineID) {
        GTSessionClient sessionClientObj;
        if (null != sessionClientObjectsArray)
            for (int i = 0; i < sessionClientObjectsArray.length; i++) {
                sessionClientObj = sessionClientObjectsArray[i];
                List BB_GUID = new ArrayList();
                List TIME_STAMP = new ArrayList();
                List START_TIME = new ArrayList();
                List DURATION = new ArrayList();
                List APP_NAME = new ArrayList();
                List EU_NAME = new ArrayList();
                List EU_SUBNET_NAME = new ArrayList();
                List EU_DOMAIN_NAME = new ArrayList();
                List APP_ERR_CNT = new ArrayList();
                List HTTP_ERR_CNT = new ArrayList();
                List INFO_EVT_CNT = new ArrayList();
                List PERF_EVT_CNT = new ArrayList();
                List PAGES_CNT = new ArrayList();
                List ENGINE_ID = new ArrayList();
                List EU_IP = new ArrayList();
                List EU_HOST = new ArrayList();
                List EU_START_IP = new ArrayList();
                List EU_END_IP = new ArrayList();
                List EU_LOC = new ArrayList();
                List row = new ArrayList();

                // Each value is wrapped in its own list, so every column cell is a list holding
                // exactly one Variant.
                BB_GUID.add(new Variant().set_as_string(sessionClientObj.getGUID()));
                TIME_STAMP.add(new Variant().set_as_double(-1)); //TODO add real timestamp
                START_TIME.add(
                        new Variant().set_as_double(MTimeUtils.millisToSeconds(sessionClientObj.getStartTime())));
                DURATION.add(new Variant().set_as_double(-1)); //duration is not included in the object
                APP_NAME.add(new Variant().set_as_int(sessionClientObj.getApplication()));
                EU_NAME.add(new Variant().set_as_string(sessionClientObj.getUserName()));
                EU_SUBNET_NAME.add(
                        new Variant().set_as_string(sessionClientObj.getUserSubnetName()));
                EU_DOMAIN_NAME.add(new Variant().set_as_string(sessionClientObj.getUserDomain()));
                APP_ERR_CNT.add(new Variant().set_as_int(sessionClientObj.getEventAppErrorCount()));
                HTTP_ERR_CNT.add(new Variant().set_as_int(sessionClientObj.getEventHttpErrorCount()));
                INFO_EVT_CNT.add(new Variant().set_as_int(sessionClientObj.getEventInfoCount()));
                PERF_EVT_CNT.add(new Variant().set_as_int(sessionClientObj.getEventPerformanceCount()));
                PAGES_CNT.add(new Variant().set_as_int(sessionClientObj.getPageHits()));
                ENGINE_ID.add(new Variant().set_as_int(engineID)); //TODO not included in the object
                EU_IP.add(new Variant().set_as_int(sessionClientObj.getEndUserIP()));
                EU_HOST.add(new Variant().set_as_string(sessionClientObj.getUserHost()));
                EU_START_IP.add(new Variant().set_as_int(sessionClientObj.getEndUserFromIP()));
                EU_END_IP.add(new Variant().set_as_int(sessionClientObj.getEndUserToIP()));
                EU_LOC.add(new Variant().set_as_string(sessionClientObj.getEndUserLocation()));

                // This add order defines the column positions readers of the rows rely on;
                // reordering these calls or inserting a column shifts every column after it.
                row.add(BB_GUID);
                row.add(TIME_STAMP);
                row.add(START_TIME);
                row.add(DURATION);
                row.add(APP_NAME);
                row.add(EU_NAME);
                row.add(EU_SUBNET_NAME);
                row.add(EU_DOMAIN_NAME);
                row.add(APP_ERR_CNT);
                row.add(HTTP_ERR_CNT);
                row.add(INFO_EVT_CNT);
                row.add(PERF_EVT_CNT);
                row.add(PAGES_CNT);
                row.add(ENGINE_ID);
                row.add(EU_IP);
                row.add(EU_HOST);
                row.add(EU_START_IP);
                row.add(EU_END_IP);
                row.add(EU_LOC);
                data.add(row);
            }
    }


    /**
     * Declared without an initializer, so the value stored while initializing log above is not
     * overwritten later in static initialization.
     */
    static Class sessionLogClass;

    /**
     * Loads a class by name for the logger setup, turning a checked ClassNotFoundException into a
     * NoClassDefFoundError so it can be used inside a static field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
