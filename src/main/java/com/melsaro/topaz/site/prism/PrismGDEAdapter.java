/*
 * Builds query objects for page, transaction, end-user and server reports, runs them through GDE
 * and wraps the results in Prism data objects. Each public report method assembles its select list
 * from shared identifier fields, parsed once at class load, and from per-report field definitions
 * read from XML and cached in a static map. It then attaches a WHERE tree from getConditions and,
 * for some reports, HAVING and ORDER BY. The customer condition is fixed per instance, while the
 * permitted application and engine conditions can be rebuilt at any time. invokeGDE runs every
 * query and turns any error code other than -1 into an exception.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPIByTimeExpr;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.sqlparser.ParseException;
import com.melsaro.infra.sqlparser.SQLParser;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.site.prism.enums.BooleanOperation;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.prism.enums.SubReport;
import com.melsaro.topaz.site.prism.reports.GlobalStatisticsForm;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each instance holds the conditions of one customer and its permitted applications; the parsed
 * identifier fields and the definition cache are static and shared by all instances.
 */
public class PrismGDEAdapter {

    // logger
    private static Log LOG = LogFactory.getEasyLog(PrismGDEAdapter.class);
    /**
     * Maps report name (such as "Pages" or "PagesOverTime") to its ReportField[]; it is read and
     * replaced only inside methods synchronized on the class.
     */
    private static HashMap reportsFields = new HashMap();

    /**
     * Sentinel meaning "not set": as an engine id it makes getConditions apply the
     * permitted-application or engine-list condition, and as _numOfRows it makes getNumOfRows use
     * the application-wide maximum.
     */
    private static final int INVALID_ID = -1;

    /**
     * Identifier columns per entity
     */
    public static final String PAGE_NAME = "page_name";
    public static final String TRANSACTION_NAME = "trans_name";
    public static final String SERVER_NAME = "server_name";
    public static final String END_USER_NAME = "eu_name";
    public static final String END_USER_ID = "eu_id";
    /**
     * The max(...) columns are aggregate expressions, and the static block gives all four the
     * alias reportItemId, so the id column keeps the same alias whichever entity is queried.
     */
    public static final String MAX_PAGE_ID = "max(page_id)";
    public static final String MAX_TRANSACTION_ID = "max(trans_id)";
    public static final String MAX_SERVER_IP = "max(server_ip)";
    public static final String MAX_END_USER_ID = "max(eu_id)";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String ENGINE_ID = "engine_id";
    public static final String PROFILE_ID = "profile_id";
    public static final String APPLICATION_ID = "application_id";

    /**
     * Abnormal data columns per entity
     */
    private static final String PAGE_PERFORMANCE_COLOR = "tot_page_color";
    private static final String PAGE_SERVER_PERFORMANCE_COLOR = "tot_server_color";
    private static final String PAGE_AVAILABILITY_COLOR = "tot_avail_color";

    private static final String TX_GROSS_PERFORMANCE_COLOR = "tot_gross_color";
    private static final String TX_NET_PERFORMANCE_COLOR = "tot_net_color";
    /**
     * Pages and transactions share the column names tot_server_color and tot_avail_color;
     * getQualityString chooses among them by monitor type, so each string only ever goes into the
     * query of its own entity.
     */
    private static final String TX_SERVER_PERFORMANCE_COLOR = "tot_server_color";
    private static final String TX_AVAILABILITY_COLOR = "tot_avail_color";

    private static final String END_USER_LATENCY_COLOR = "tot_latency_color";

    private static final String SERVER_AVAILABILITY_COLOR = "tot_avail_color";

    /**
     * Report names
     */
    private static final String PAGES_REPORT = "Pages";
    private static final String TRANSACTIONS_REPORT = "Transactions";
    private static final String END_USERS_REPORT = "EndUsers";
    private static final String SERVERS_REPORT = "Servers";
    /**
     * Appended by getReportName only for the OVER_TIME and BREAKDOWN_OVER_TIME sub-reports.
     */
    private static final String OVER_TIME_REPORT_SUFFIX = "OverTime";

    // Identifier columns as aliases
    public static final String ENGINE_ID_ALIAS = "engineId";
    public static final String PROFILE_ID_ALIAS = "profileId";
    public static final String REPORT_ITEM_ID_ALIAS = "reportItemId";
    /**
     * All four name fields share this alias, so result rows expose the item name under itemName
     * for every monitor type.
     */
    public static final String ITEM_NAME_ALIAS = "itemName";
    public static final String TIME_ALIAS = "time";

    private static final String TOTAL_LATENCY = "tot_latency";
    /**
     * Middle term of the end-user latency expression in addLatencySelectField.
     */
    private static final String TOTAL_CONNECTIONS = "total_conn";
    private static final String NEW_TOTAL_PAGE_HITS = "new_tot_page_hits";

    /**
     * These three columns feed the slowPagesLatency expression, which has the same shape as the
     * latency expression.
     */
    private static final String TOTAL_LATENCY_O_LTH = "tot_latency_o_lth";
    private static final String TOTAL_CONNECTION_O_LTH = "tot_conn_o_lth";
    private static final String TOTAL_PAGE_O_LTH = "tot_page_o_lth";

    /**
     * Takes the place of total_conn in the expression that replaces a definition field aliased
     * "latency". The two latency expressions therefore differ only in this column.
     */
    private static final String GS_TOTAL_CONNECTION = "tot_conn_hits";

    /**
     * Customer Name Condition, Used by all queries
     */
    private OAPICondition customerNameCondition;

    /**
     * Application Ids Condition, Used by page and transaction queries
     */
    private OAPICondition applicationIdsCondition;

    /**
     * Engine Ids Condition, Used by end user and server queries
     */
    private OAPICondition engineIdsCondition;

    /**
     * Assigned once in the static block and never reassigned; query builders add the deepClone()
     * of these fields, not the shared objects.
     */
    private static oapi_field
        ENGINE_ID_FIELD, PROFILE_ID_FIELD, MAX_PAGE_ID_FIELD, MAX_TRANSACTION_ID_FIELD,
        MAX_END_USER_ID_FIELD, MAX_SERVER_IP_FIELD, PAGE_NAME_FIELD, TRANSACTION_NAME_FIELD,
        END_USER_NAME_FIELD, SERVER_NAME_FIELD;

    // Initialize oapi fields
    static {
        // If any createField throws, the error is only logged and the class still loads. That
        // field and every field assigned after it stay null, and the first deepClone() on one of
        // them throws NullPointerException.
        try {
            ENGINE_ID_FIELD = createField(ENGINE_ID, ENGINE_ID_ALIAS);
            PROFILE_ID_FIELD = createField(PROFILE_ID, PROFILE_ID_ALIAS);
            MAX_PAGE_ID_FIELD = createField(MAX_PAGE_ID, REPORT_ITEM_ID_ALIAS);
            MAX_TRANSACTION_ID_FIELD = createField(MAX_TRANSACTION_ID, REPORT_ITEM_ID_ALIAS);
            MAX_END_USER_ID_FIELD = createField(MAX_END_USER_ID, REPORT_ITEM_ID_ALIAS);
            MAX_SERVER_IP_FIELD = createField(MAX_SERVER_IP, REPORT_ITEM_ID_ALIAS);
            PAGE_NAME_FIELD = createField(PAGE_NAME, ITEM_NAME_ALIAS);
            TRANSACTION_NAME_FIELD = createField(TRANSACTION_NAME, ITEM_NAME_ALIAS);
            END_USER_NAME_FIELD = createField(END_USER_NAME, ITEM_NAME_ALIAS);
            SERVER_NAME_FIELD = createField(SERVER_NAME, ITEM_NAME_ALIAS);
        } catch (Throwable ex) {
            LOG.error(ex);
        }
    }

    /**
     * The number of rows to be displayed in report
     */
    protected int _numOfRows = INVALID_ID;

    public static synchronized void clearReportFieldsCache() {
        // Replacing the map drops every cached definition, so the next getDefinitionFields call
        // for each report re-reads its XML. Both methods lock the class, so a reader never sees
        // the swap half done.
        reportsFields = new HashMap();
    }
    
    public PrismGDEAdapter(String customerName, RUMPermittedApplicationHelper permittedApplicationHelper) throws Exception {
        // Quotes are doubled before the name goes inside the literal, e.g. a'b becomes
        // customer_name = 'a''b'. A null name becomes the text null, because escapeQuotes returns
        // null and StringBuffer appends "null".
        this.customerNameCondition = new OAPICondition(new StringBuffer()
                .append(CUSTOMER_NAME).append(" = '")
                .append(escapeQuotes(customerName)).append("'").toString());
        // Must run in the constructor because getConditions adds the permitted condition whenever
        // no specific engine id is given.
        setPermittedApplicationsCondition(permittedApplicationHelper);
    }

    /**
     * Rebuilds applicationIdsCondition and engineIdsCondition together, so an existing adapter can
     * be switched to new permissions. Example: engines {1,2}, applications {10,11} for engine 1
     * and none for engine 2 give (engine_id = 1 AND application_id in (10,11)) OR (engine_id = 2),
     * plus engine_id in (1,2).
     */
    public void setPermittedApplicationsCondition(RUMPermittedApplicationHelper permittedApplicationHelper) {
        OAPIConditionNode applicationsCond = new OAPIConditionNode(OAPICondition.OR);
        int[] engineIds = permittedApplicationHelper.getPermittedEngineIds();
        for (int i = 0; i < engineIds.length; i++) {
            ArrayList permittedApplicationIds = permittedApplicationHelper.getPermittedApplicationIds(engineIds[i]);
            applicationsCond.addCondition(createSingleEngineCondition(engineIds[i], permittedApplicationIds));
        }
        this.applicationIdsCondition = applicationsCond;
        // Precondition: the helper must return at least one engine id, because
        // setEngineIdsCondition reads the last array element without checking the length.
        setEngineIdsCondition(engineIds);
    }

    private OAPIConditionNode createSingleEngineCondition(int engineId, ArrayList permittedApplicationIds) {
        OAPIConditionNode engineCond = new OAPIConditionNode(OAPICondition.AND);
        StringBuffer sb = new StringBuffer(ENGINE_ID);
        sb.append(" = ").append(engineId);
        engineCond.addCondition(new OAPICondition(sb.toString()));
        // An empty application list leaves only the engine equality, which admits every
        // application of that engine.
        if (permittedApplicationIds.size() > 0) {
            sb = new StringBuffer(APPLICATION_ID);
            sb.append(" in (");
            // Every id but the last gets a trailing comma and the last is appended after the loop,
            // e.g. [10,11,12] gives application_id in (10,11,12). The ids are written unquoted, as
            // their toString() text.
            for (int i = 0; i < permittedApplicationIds.size() - 1; i++) {
                sb.append(permittedApplicationIds.get(i)).append(",");
            }
            sb.append(permittedApplicationIds.get(permittedApplicationIds.size() - 1));
            sb.append(")");
            engineCond.addCondition(new OAPICondition(sb.toString()));
        }
        return engineCond;
    }

    private void setEngineIdsCondition(int[] engineIds) {
        StringBuffer sb = new StringBuffer(ENGINE_ID);
        sb.append(" in (");
        // Same comma pattern as the application list; a single engine {3} gives engine_id in (3).
        for (int i = 0; i < engineIds.length - 1; i++) {
            sb.append(engineIds[i]).append(",");
        }
        sb.append(engineIds[engineIds.length - 1]).append(")");
        this.engineIdsCondition = new OAPICondition(sb.toString());
    }

    public static oapi_field createField(String expression, String alias) throws ParseException {
        // Parses "expression as alias" as one select field, e.g. ("max(page_id)", "reportItemId")
        // parses max(page_id) as reportItemId. getBytes() uses the platform default charset, and a
        // ParseException reaches the caller.
        SQLParser sqlParser = new SQLParser(new ByteArrayInputStream(new StringBuffer().append(expression)
                .append(" as ").append(alias).toString().getBytes()));
        return sqlParser.SQLSelectField();
    }

    /**
     * Parses the report definition XML from TOPAZ_HOME on the first request and caches the
     * resulting fields by report name. Access to the shared static HashMap is synchronized on the class.
     */
    private static synchronized ReportField[] getDefinitionFields(String reportName) throws Exception {
        ReportField[] fields = (ReportField[])reportsFields.get(reportName);
        if (fields == null) {
            // The file path is TOPAZ_HOME plus /xml/site_xml/reports/prism/<name>.xml, e.g.
            // "Pages" reads .../prism/Pages.xml.
            Document document = XMLUtil.parseXMLFile(new StringBuffer()
                    .append(TopazConfiguration.getTopazHome())
                    .append("/xml/site_xml/reports/prism/")
                    .append(reportName).append(".xml").toString());
            // getElementsByTagName matches field elements at any depth below the root, in document
            // order. That order becomes the order of the definition columns in the select list.
            NodeList fieldNodes = document.getDocumentElement().getElementsByTagName("field");
            fields = new ReportField[fieldNodes.getLength()];
            for (int i = 0; i < fields.length; i++) {
                Element fieldElement = (Element)fieldNodes.item(i);
                fields[i] = new ReportField(fieldElement);
            }
            // The array is stored only after every element has parsed, so an exception caches
            // nothing and the next call retries the file.
            reportsFields.put(reportName, fields);
        }
        return fields;
    }

    private static oapi_field[] getDimensionFields(MonitorType monitorType) {
        // The dimension order is always engineId, profileId, reportItemId.
        oapi_field[] fields = new oapi_field[3];
        fields[0] = ENGINE_ID_FIELD;
        fields[1] = PROFILE_ID_FIELD;
        fields[2] = getItemField(monitorType, true);
        return fields;
    }

    private static oapi_field[] addDimensionFields(OAPIQuery oapiQuery, MonitorType monitorType) throws Exception {
        oapi_field[] dimFields = PrismGDEAdapter.getDimensionFields(monitorType);
        for (int i = 0; i < dimFields.length; i++) {
            // The shared static fields are never added themselves; each query receives their
            // deepClone().
            oapiQuery.addSelectField(dimFields[i].deepClone());
        }
        return dimFields;
    }

    private static ReportField[] addDefinitionFields(OAPIQuery oapiQuery, String reportName, boolean all) throws Exception {
        ReportField[] repFields = getDefinitionFields(reportName);
        for (int i = 0; i < repFields.length; i++) {
            // With all=true every definition field is added. With false only fields whose
            // isAggregate() is true are added, which is how the summary query in getMainReport is
            // built.
            if (all || repFields[i].isAggregate()) {
                // A definition field aliased "latency" is not added as written. It is replaced by
                // tot_latency / (sum(nvl(tot_conn_hits,0)) + sum(nvl(new_tot_page_hits,0))) under
                // the same alias.
                if (repFields[i].getAlias().equals("latency")) {
                    OAPIExpression finalExpression = createDivideSumExpression(TOTAL_LATENCY, GS_TOTAL_CONNECTION, NEW_TOTAL_PAGE_HITS);
                    oapiQuery.addSelectField(finalExpression, "latency", 0, 5);
                } else {
                    oapiQuery.addSelectField(repFields[i].getField().deepClone());
                }
            }
        }
        return repFields;
    }


    public DataObject getMainReport(MonitorType monitorType, PrismItem[] filters, BooleanOperation operation,
                                    String itemWildcard, List selectedItems, String endUserWildcard,
                                    List selectedEndUsers, Quality quality, Calendar dateFrom, Calendar dateTo,
                                    String sortByColumn, SortDirection sortDir) throws Exception {
        OAPIQuery oapiQuery = new OAPIQuery(monitorType.toString());
        // The item name comes first, followed by engineId, profileId and reportItemId, then the
        // definition columns.
        oapiQuery.addSelectField(getItemField(monitorType, false).deepClone());
        PrismGDEAdapter.addDimensionFields(oapiQuery, monitorType);
        // MAIN adds no suffix, so the name is the same as getReportName(monitorType), e.g.
        // "Pages".
        String name = getReportName(monitorType, SubReport.MAIN);
        PrismGDEAdapter.addDefinitionFields(oapiQuery, name, true);
        // End-user main reports get two extra computed columns, "latency" and "slowPagesLatency".
        if (monitorType == MonitorType.END_USERS) {
            // adding end user latency field
            addLatencySelectField(oapiQuery);
            addSlowPagesLatency(oapiQuery);
        }
        // The engine id is INVALID_ID, so the permitted-applications condition applies. Items are
        // matched by the LIKE pattern itemWildcard unless selectedItems is non-null, and end users
        // by endUserWildcard unless selectedEndUsers is non-null.
        oapiQuery.setCondition(getConditions(dateFrom, dateTo, filters, operation,
                getItemNameColumn(monitorType), true, itemWildcard, selectedItems, true,
                endUserWildcard, INVALID_ID, selectedEndUsers));
        setHaving(oapiQuery, monitorType, quality);
        // Exactly one sort column, passed through unchanged.
        oapiQuery.setOrderBy(new String[]{sortByColumn}, new int[]{sortDir.toOapiOrder()});
        OAPIData oapiData = invokeGDE(oapiQuery, getReportName(monitorType));
        // The summary query repeats the WHERE tree but selects only aggregate definition fields.
        // It has no name, dimension or end-user latency columns, no HAVING and no ORDER BY, so the
        // summary is not limited by the quality filter.
        if (PrismApplication.getEnableSummaryRow()) {
            OAPIQuery summaryOapiQuery = new OAPIQuery(monitorType.toString());
            PrismGDEAdapter.addDefinitionFields(summaryOapiQuery, getReportName(monitorType, SubReport.MAIN), false);
            summaryOapiQuery.setCondition(getConditions(dateFrom, dateTo, filters, operation,
                    getItemNameColumn(monitorType), true, itemWildcard, selectedItems, true,
                    endUserWildcard, INVALID_ID, selectedEndUsers));
            OAPIData summaryOapiData = invokeGDE(summaryOapiQuery, getReportName(monitorType));
            return new PrismDataObject(monitorType, oapiData, summaryOapiData);
        } else {
            return new PrismDataObject(monitorType, oapiData);
        }
    }

    public DataObject getBreakdownReport(MonitorType monitorType, PrismItem[] filters, BooleanOperation operation,
                                         PrismEntity item, String endUserWildcard, List selectedEndUsers, Quality quality,
                                         Calendar dateFrom, Calendar dateTo, String sortByColumn, SortDirection sortDir)
            throws Exception {
        OAPIQuery oapiQuery = new OAPIQuery(monitorType.toString());
        // The first column is always the end-user name, whatever the monitor type, because the
        // report breaks one item down by end user.
        oapiQuery.addSelectField(END_USER_NAME_FIELD.deepClone());
        PrismGDEAdapter.addDimensionFields(oapiQuery, monitorType);
        PrismGDEAdapter.addDefinitionFields(oapiQuery, getReportName(monitorType, SubReport.BREAKDOWN), true);
        // The item is matched exactly by name (no wildcard) and by its own engine id; that engine
        // equality replaces the permitted-applications condition.
        oapiQuery.setCondition(getConditions(dateFrom, dateTo, filters, operation, getItemNameColumn(monitorType),
                false, item.getEntityName(), null, true, endUserWildcard,
                item.getEngineId(), selectedEndUsers));
        setHaving(oapiQuery, monitorType, quality);
        oapiQuery.setOrderBy(new String[] { sortByColumn }, new int[] { sortDir.toOapiOrder() });
        OAPIData oapiData = invokeGDE(oapiQuery, getReportName(monitorType));
        return new PrismDataObject(monitorType, oapiData);
    }

    public DataObject getOverTimeReport(MonitorType monitorType, PrismItem[] filters, BooleanOperation operation,
                                        PrismEntity item, String endUserWildcard, List selectedEndUsers, Calendar dateFrom,
                                        Calendar dateTo, int stepValue, TimeBarPropBag.StepUnit stepUnit)
            throws Exception {
        OAPIQuery oapiQuery = new OAPIQuery(monitorType.toString());
        // The time bucket expression is placed before the dimension and definition columns under
        // the alias "time".
        OAPIByTimeExpr timeExpr = getOAPIByTimeExpr(dateFrom, stepValue, stepUnit);
        oapiQuery.addSelectField(timeExpr, TIME_ALIAS, 0, 1);
        PrismGDEAdapter.addDimensionFields(oapiQuery, monitorType);
        // Definitions come from "<Base>OverTime.xml", while invokeGDE receives the base name. For
        // example, PAGES reads PagesOverTime.xml and runs under the config EUMRumQueryReportPages.
        ReportField[] reportFields = PrismGDEAdapter.addDefinitionFields(oapiQuery, getReportName(monitorType,
                SubReport.OVER_TIME), true);
        if (monitorType == MonitorType.END_USERS) {
            addLatencySelectField(oapiQuery);
        }
        oapiQuery.setCondition(getConditions(dateFrom, dateTo, filters, operation, getItemNameColumn(monitorType),
                false, item.getEntityName(), null, true, endUserWildcard, item.getEngineId(), selectedEndUsers));
        OAPIData oapiData = invokeGDE(oapiQuery, getReportName(monitorType));

        // Receives the same window (in whole seconds), step and time zone that built the query
        // buckets.
        PrismTimeDataObject prismTimeDataObject = new PrismTimeDataObject(monitorType, oapiData, TIME_ALIAS,
                getSeconds(dateFrom), getSeconds(dateTo), stepValue, stepUnit, dateFrom.getTimeZone());
        // Defaults are registered by alias for definition fields only; the end-user "latency"
        // column added just above gets none.
        for (int i = 0; i < reportFields.length; i++) {
            ReportField reportField = reportFields[i];
            prismTimeDataObject.setDefaultlColumnValue(reportField.getAlias(), reportField.getDefaultValue());
        }
        return prismTimeDataObject;
    }

    public DataObject getBreakdownOverTimeReport(MonitorType monitorType, PrismItem[] filters,
                                                 BooleanOperation operation, PrismEntity item, String endUserName,
                                                 Calendar dateFrom, Calendar dateTo, int stepValue,
                                                 TimeBarPropBag.StepUnit stepUnit) throws Exception {
        OAPIQuery oapiQuery = new OAPIQuery(monitorType.toString());
        OAPIByTimeExpr timeExpr = getOAPIByTimeExpr(dateFrom, stepValue, stepUnit);
        oapiQuery.addSelectField(timeExpr, TIME_ALIAS, 0, 2);
        PrismGDEAdapter.addDimensionFields(oapiQuery, monitorType);
        ReportField[] reportFields = PrismGDEAdapter.addDefinitionFields(oapiQuery, getReportName(monitorType,
                SubReport.BREAKDOWN_OVER_TIME), true);
        // The end user is matched exactly (no wildcard) and no id list is passed; a null
        // endUserName leaves end users unrestricted.
        oapiQuery.setCondition(getConditions(dateFrom, dateTo, filters, operation, getItemNameColumn(monitorType),
                false, item.getEntityName(), null, false, endUserName, item.getEngineId(), null));
        OAPIData oapiData = invokeGDE(oapiQuery, getReportName(monitorType));

        PrismTimeDataObject prismTimeDataObject = new PrismTimeDataObject(monitorType, oapiData, TIME_ALIAS,
                getSeconds(dateFrom), getSeconds(dateTo), stepValue, stepUnit, dateFrom.getTimeZone());
        for (int i = 0; i < reportFields.length; i++) {
            ReportField reportField = reportFields[i];
            prismTimeDataObject.setDefaultlColumnValue(reportField.getAlias(), reportField.getDefaultValue());
        }
        return prismTimeDataObject;
    }

    public GSData[] getMultiReport(GlobalStatisticsForm.ReportDefinition[] reportDefinitions, int engineId, Calendar[] datesFrom, Calendar[] datesTo)
            throws Exception {
        // Callers must pass datesFrom and datesTo at least as long as reportDefinitions, because
        // index i reads all three arrays.
        GSData[] gsDataObjects = new GSData[reportDefinitions.length];
        for (int i = 0; i < gsDataObjects.length; i++) {
            OAPIQuery oapiQuery = new OAPIQuery(reportDefinitions[i].monitorType.toString());
            oapiQuery.addSelectField(ENGINE_ID_FIELD.deepClone());
            ReportField[] fields = PrismGDEAdapter.addDefinitionFields(oapiQuery, reportDefinitions[i].name, true);
            // There are no filters, items or end users, only customer, engine and time. engineId
            // must be a real id: with INVALID_ID, getConditions calls equals on the null item
            // column name.
            oapiQuery.setCondition(getConditions(datesFrom[i], datesTo[i], null, null, null, false, null, null,
                    false, null, engineId, null));
            // Caps every query at getNumOfRows() rows.
            oapiQuery.setTop(getNumOfRows());
            // Sorting by "latency" sets no ORDER BY; any other column is sorted in the direction
            // given by the definition.
            if (!reportDefinitions[i].sortByColumn.equals("latency")) {
                oapiQuery.setOrderBy(new String[] {reportDefinitions[i].sortByColumn}, new int[]{reportDefinitions[i].sortDirection.toOapiOrder()});
            }
            // Every query here runs under the config EUMRumQueryReportGlobalStatistics.
            OAPIData oapiData = invokeGDE(oapiQuery, "GlobalStatistics");
            // Each result is paired with the definition fields used to build its query.
            gsDataObjects[i] = new GSData(oapiData, fields);
        }
        return gsDataObjects;
    }

    private void addSlowPagesLatency(OAPIQuery oapiQuery) {
        OAPIExpression finalExpression = createDivideSumExpression(TOTAL_LATENCY_O_LTH, TOTAL_CONNECTION_O_LTH, TOTAL_PAGE_O_LTH);
        oapiQuery.addSelectField(finalExpression, "slowPagesLatency", 0, 4);
    }

    private void addLatencySelectField(OAPIQuery oapiQuery) {
        // Differs from the definition-field latency only in using total_conn instead of
        // tot_conn_hits.
        OAPIExpression finalExpression = createDivideSumExpression(TOTAL_LATENCY, TOTAL_CONNECTIONS, NEW_TOTAL_PAGE_HITS);
        oapiQuery.addSelectField(finalExpression, "latency", 0, 3);
    }

    // numerator / (sum(nvl(divisor1, 0)) + sum(nvl(divisor2, 0)))
    private static OAPIExpression createDivideSumExpression(String numeratorField, String divisorField_1, String divisorField_2) {
        OAPIExpression totLatency = new OAPIExpressionLeaf(numeratorField, 3);
        OAPIExpression sumReplaceNull_1 = createSumReplaceNull(divisorField_1);
        OAPIExpression sumReplaceNull_2 = createSumReplaceNull(divisorField_2);

        List sumReplaceNulls = new ArrayList(2);
        sumReplaceNulls.add(sumReplaceNull_1);
        sumReplaceNulls.add(sumReplaceNull_2);
        // Both null-safe sums are combined here into the denominator of the formula above.
        OAPIExpression plus = new OAPIExpressionNode(sumReplaceNulls, 1101);

        List finalExp = new ArrayList(2);
        finalExp.add(totLatency);
        finalExp.add(plus);
        // Operand order follows that formula: the numerator leaf first, then the node holding both
        // sums.
        return new OAPIExpressionNode(finalExp, 1103);
    }

    private static OAPIExpression createSumReplaceNull(String column) {

        // The column is paired with literal 0, the nvl of the formula above, so null values count
        // as 0 before summing. Example: if tot_conn_hits is null on every row and
        // new_tot_page_hits sums to 40, the denominator is 0 + 40 = 40, not null.
        List columnOrZero = new ArrayList();
        columnOrZero.add(new OAPIExpressionLeaf(column));
        columnOrZero.add(new OAPIExpressionLeaf(0));
        OAPIExpression replaceNull = new OAPIExpressionNode(columnOrZero, 1400);

        List sumColumnOrZero = new ArrayList();
        sumColumnOrZero.add(replaceNull);
        return new OAPIExpressionNode(sumColumnOrZero, 3);
    }

    private static OAPIData invokeGDE(OAPIQuery oapiQuery, String reportName) throws Exception{

        // Request - will hold the SQL query
        oapi_request request = new oapi_request();
        // The query text is built only when debug logging is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug(oapiQuery.toString());
        }
        request.set_query(oapiQuery.getInner());
        // A new GDE instance is obtained from the factory for each query.
        GDE gde = GDEFactory.create();

        // The config name is the prefix plus the report name, e.g. "Transactions" gives
        // EUMRumQueryReportTransactions.
        GDEQueryConfig gdeQueryConfig = new GDEQueryConfig(new StringBuffer().append("EUMRumQueryReport")
                .append(reportName).toString());
        OAPIData data = OAPIDataFactory.createOAPIData(gde.getData(request, gdeQueryConfig));
        // -1 is the only code accepted. Any other code throws with GDE's message, so callers never
        // receive partial data.
        if (data.getErrorCode() != -1) {
            throw new Exception(new StringBuffer().append("data returned with error ")
                    .append(data.getErrorMessage()).toString());
        }
        if(LOG.isDebugEnabled()){
            LOG.debug(data.toString());
        }
        return data;
    }

    // Doubles single quotes so a value cannot close its quoted literal
    private static String escapeQuotes(String value) {
        // Null passes through as null; otherwise every single quote is doubled, e.g. it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

    private OAPIConditionNode getConditions(Calendar dateFrom, Calendar dateTo, PrismItem[] filters,
                                            BooleanOperation operation, String itemColumnName,
                                            boolean isItemWildcard, String strItem, List selectedItems,
                                            boolean isEndUserWildcard, String strEndUser,
                                            int engineId, List selectedEndUsers) throws Exception {
        // Every part below is ANDed, and the customer condition always comes first.
        OAPIConditionNode cond = new OAPIConditionNode(OAPICondition.AND);
        cond.addCondition(this.customerNameCondition);
        if (engineId == INVALID_ID) {
            // Without a specific engine, page and transaction queries are limited to permitted
            // applications per engine. End-user and server columns are limited only by the
            // permitted engine list.
            if (itemColumnName.equals(PAGE_NAME) || itemColumnName.equals(TRANSACTION_NAME)) {
                cond.addCondition(this.applicationIdsCondition);
            } else {
                cond.addCondition(this.engineIdsCondition);
            }
        } else {
            // A specific engine id replaces the permission conditions altogether.
            cond.addCondition(new OAPICondition(new StringBuffer()
                    .append(ENGINE_ID).append(" = ").append(engineId).toString()));
        }
        // The millisecond parts of both ends are dropped by getSeconds.
        double secsFrom = getSeconds(dateFrom);
        double secsTo = getSeconds(dateTo);
        // Time window in epoch seconds, built as two leaves on time_stamp: the start is included,
        // the end is not.
        cond.addCondition(new OAPIConditionLeaf("time_stamp", OAPICondition.GREATER_EQUAL, new double[]{secsFrom}));
        cond.addCondition(new OAPIConditionLeaf("time_stamp", OAPICondition.LESS, new double[]{secsTo}));

        // A null or empty filter array adds nothing, and operation is read only when filters are
        // present.
        if (filters != null && filters.length > 0) {
            cond.addCondition(createUDXCondition(filters, operation));
        }
        // Select all the items in the specific report
        if (selectedItems != null) {
            // selectedItems takes precedence over strItem. Each entity adds a name-and-engine
            // pair, and the pairs are ORed, e.g. (page_name = 'a' AND engine_id = 1) OR (page_name
            // = 'b' AND engine_id = 2).
            OAPIConditionNode itemsNode = new OAPIConditionNode(OAPICondition.OR);
            for (int i = 0; i < selectedItems.size(); i++) {
                OAPIConditionNode itemNode = new OAPIConditionNode(OAPICondition.AND);
                itemsNode.addCondition(itemNode);
                PrismEntity entity = (PrismEntity)selectedItems.get(i);
                itemNode.addCondition(new OAPICondition(new StringBuffer().append(itemColumnName)
                        .append(" = '").append(escapeQuotes(entity.getEntityName())).append("'").toString()));
                itemNode.addCondition(new OAPICondition(new StringBuffer().append(ENGINE_ID)
                        .append(" = ").append(entity.getEngineId()).toString()));
            }
            cond.addCondition(itemsNode);
        } else if (strItem != null) {
            // The pattern goes to LIKE with only its quotes doubled, so % and _ keep their LIKE
            // meaning.
            if (isItemWildcard) {
                cond.addCondition(new OAPICondition(new StringBuffer().append(itemColumnName)
                        .append(" like '").append(escapeQuotes(strItem)).append("'").toString()));
            } else {
                cond.addCondition(new OAPICondition(new StringBuffer().append(itemColumnName)
                        .append(" = '").append(escapeQuotes(strItem)).append("'").toString()));
            }
        }
        // A selected-end-user list takes precedence over strEndUser. Ids are appended unquoted,
        // with commas between all but the last, e.g. ids 5 and 7 give eu_id in (5,7).
        if (selectedEndUsers != null) {
            StringBuffer strEUsCondition = new StringBuffer(END_USER_ID);
            strEUsCondition.append(" in (");
            for (int i = 0; i < selectedEndUsers.size(); i++) {
                PrismItem euItem = (PrismItem)selectedEndUsers.get(i);
                strEUsCondition.append(euItem.getId());
                if (i != selectedEndUsers.size() - 1) {
                    strEUsCondition.append(",");
                }
            }
            strEUsCondition.append(")");
            cond.addCondition(new OAPICondition(strEUsCondition.toString()));
        } else if (strEndUser != null) {
            // The same LIKE-versus-equality choice as for items, applied to eu_name.
            if (isEndUserWildcard) {
                cond.addCondition(new OAPICondition(new StringBuffer().append(END_USER_NAME)
                        .append(" like '").append(escapeQuotes(strEndUser)).append("'").toString()));
            } else {
                cond.addCondition(new OAPICondition(new StringBuffer().append(END_USER_NAME)
                        .append(" = '").append(escapeQuotes(strEndUser)).append("'").toString()));
            }
        }
        return cond;
    }


    private static void setHaving(OAPIQuery oapiQuery, MonitorType monitorType, Quality quality) {
        // Quality.ALL adds no HAVING, so every group is returned.
        if (quality != Quality.ALL) {
            oapiQuery.setHaving(new OAPICondition(getQualityString(monitorType, quality)));
        }
    }

    private static String getQualityString(MonitorType monitorType, Quality quality) {
        String qualityColumn;
        boolean isLargerThanZero;
        // Pages map poor performance to tot_page_color and poor server performance to
        // tot_server_color. Every other quality, including availability, maps to tot_avail_color
        // with "< 0".
        if (monitorType.equals(MonitorType.PAGES)) {
            if (quality == Quality.POOR_PERFORMANCE) {
                qualityColumn = PAGE_PERFORMANCE_COLOR;
                isLargerThanZero = true;
            } else if (quality == Quality.POOR_SERVER_PERFORMANCE) {
                qualityColumn = PAGE_SERVER_PERFORMANCE_COLOR;
                isLargerThanZero = true;
            } else {
                qualityColumn = PAGE_AVAILABILITY_COLOR;
                isLargerThanZero = false;
            }
        } else if (monitorType.equals(MonitorType.TRANSACTIONS)) {
            // Transactions map gross, net and server performance to their own color columns, and
            // every other quality to tot_avail_color.
            if (quality == Quality.POOR_GROSS_PERFORMANCE) {
                qualityColumn = TX_GROSS_PERFORMANCE_COLOR;
                isLargerThanZero = true;
            } else if (quality == Quality.POOR_NET_PERFORMANCE) {
                qualityColumn = TX_NET_PERFORMANCE_COLOR;
                isLargerThanZero = true;
            } else if (quality == Quality.POOR_SERVER_PERFORMANCE) {
                qualityColumn = TX_SERVER_PERFORMANCE_COLOR;
                isLargerThanZero = true;
            } else {
                qualityColumn = TX_AVAILABILITY_COLOR;
                isLargerThanZero = false;
            }
        } else if (monitorType.equals(MonitorType.END_USERS)){
            qualityColumn = END_USER_LATENCY_COLOR;
            isLargerThanZero = true;
        } else {
            qualityColumn = SERVER_AVAILABILITY_COLOR;
            isLargerThanZero = false;
        }
        // Example: PAGES with POOR_PERFORMANCE gives sum(tot_page_color) > 0, and PAGES
        // availability gives sum(tot_avail_color) < 0.
        return new StringBuffer().append("sum(").append(qualityColumn).append(") ")
                .append((isLargerThanZero ? ">" : "<")).append(" 0").toString();
    }

    private static OAPIConditionNode createUDXCondition(PrismItem[] filters, BooleanOperation operation) throws Exception {
        // The user's BooleanOperation decides whether the filters are ANDed or ORed together.
        OAPIConditionNode cond = new OAPIConditionNode(operation.toOapiLogicalOp());

        for (int i = 0; i < filters.length; i++) {
            // Each filter is loaded by its id and converted into a condition.
            ExpressionTree expressionTree = FiltersFacade.retrieveFilter(filters[i].getId());
            OAPICondition udxCond = FiltersFacade.filterToXDR(expressionTree);
            cond.addCondition(udxCond);
        }
        return cond;
    }

    private static String getItemNameColumn(MonitorType monitorType) {
        if (monitorType.equals(MonitorType.PAGES)) {
            return PAGE_NAME;
        } else if (monitorType.equals(MonitorType.TRANSACTIONS)) {
            return TRANSACTION_NAME;
        } else if (monitorType.equals(MonitorType.END_USERS)) {
            return END_USER_NAME;
        }
        // Every type other than pages, transactions and end users, servers included, falls through
        // to server_name.
        return SERVER_NAME;
    }

    private static oapi_field getItemField(MonitorType monitorType, boolean isMaxId) {
        if (monitorType.equals(MonitorType.PAGES)) {
            // isMaxId=true returns the aggregate id field aliased reportItemId, used as a
            // dimension; false returns the name field aliased itemName.
            return isMaxId ? MAX_PAGE_ID_FIELD : PAGE_NAME_FIELD;
        } else if (monitorType.equals(MonitorType.TRANSACTIONS)) {
            return isMaxId ? MAX_TRANSACTION_ID_FIELD : TRANSACTION_NAME_FIELD;
        } else if (monitorType.equals(MonitorType.END_USERS)) {
            return isMaxId ? MAX_END_USER_ID_FIELD : END_USER_NAME_FIELD;
        }
        return isMaxId ? MAX_SERVER_IP_FIELD : SERVER_NAME_FIELD;
    }

    public static String getReportName(MonitorType monitorType) {
        // A null sub-report gives the base name without a suffix.
        return getReportName(monitorType, null);
    }

    public static String getReportName(MonitorType monitorType, SubReport subReport) {
        String res;
        if (monitorType == MonitorType.PAGES) {
            res = PAGES_REPORT;
        } else if (monitorType == MonitorType.TRANSACTIONS) {
            res = TRANSACTIONS_REPORT;
        } else if (monitorType == MonitorType.END_USERS) {
            res = END_USERS_REPORT;
        } else {
            res = SERVERS_REPORT;
        }
        // Example: TRANSACTIONS with BREAKDOWN_OVER_TIME gives "TransactionsOverTime"; MAIN and
        // BREAKDOWN keep "Transactions".
        if (subReport == SubReport.OVER_TIME || subReport == SubReport.BREAKDOWN_OVER_TIME) {
            res = new StringBuffer().append(res).append(OVER_TIME_REPORT_SUFFIX).toString();
        }
        return res;
    }

    private static long getSeconds(Calendar time) {
        // Integer division truncates, e.g. 1999 ms gives 1.
        return time.getTimeInMillis() / 1000;
    }

    private static OAPIByTimeExpr getOAPIByTimeExpr(Calendar dateFrom, int stepValue, TimeBarPropBag.StepUnit stepUnit) {
        // Buckets time_stamp by the converted step unit and step count, shifted by the zone offset
        // of dateFrom.
        return new OAPIByTimeExpr("time_stamp", convertStep(stepUnit),
                stepValue, getOffsetHours(dateFrom));
    }

    public static int convertStep(TimeBarPropBag.StepUnit stepUnit) {
        // The step unit's toString() name is what GDataUtils converts.
        return GDataUtils.convertStepType(stepUnit.toString());
    }

    /**
     * Zone offset at dateFrom in hours, so the time buckets line up with local time. Half-hour
     * offsets are kept, e.g. +5:30 becomes 5.5.
     */
    private static double getOffsetHours(Calendar date) {
        // The offset is taken at the instant of dateFrom, so a window that crosses a
        // daylight-saving change uses the starting offset for every bucket.
        return date.getTimeZone().getOffset(date.getTimeInMillis()) / 3600000.0;
    }

    public int getNumOfRows() {
        // _numOfRows starts as INVALID_ID, and in that case the application maximum is re-read on
        // every call.
        if (_numOfRows == INVALID_ID) {
            return PrismApplication.getMaxNumberOfRowsInTable();
        } else {
            return _numOfRows;
        }
    }

    public void setNumOfRows(int numOfRows) {
        // Passing -1 (INVALID_ID) restores the application-wide default.
        _numOfRows = numOfRows;
    }
}
