// Stand-in for the data engine's open API service (a separate server product built on the data
// engine, not in the tree): the bean behind GetDataHome answers every query as a data source
// holding no data.
package com.melsaro.topaz.openapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the open API (home GetDataHome, remote GetData, JNDI name
 * com.melsaro.topaz.openapi.DataEngineOpenAPI). Every query answers with no rows in the asked
 * format: XML (0) gives the Root element with no FlatView, CSV (1) gives no lines.
 */
public class GetDataBean implements SessionBean {

    private static final int XML_RESULT = 0;

    /** The bean's own filter: a column, a filter type and its patterns. */
    public static class FilterInfo implements Serializable {
        public final String columnName;
        public final int filterType;
        public final String[] patterns;

        FilterInfo(String columnName, int filterType, String[] patterns) {
            this.columnName = columnName;
            this.filterType = filterType;
            this.patterns = patterns;
        }
    }

    public void ejbCreate() {
    }

    public Object createFilterInfo(String columnName, int filterType, String[] patterns) {
        return new FilterInfo(columnName, filterType, patterns);
    }

    private String noRows(int resultFormat) {
        return resultFormat == XML_RESULT ? "<Root/>" : "";
    }

    public String getTransactionsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsBreakdownData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getAIMsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getAIMsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getAIMsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getRoutingData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getHopsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsErrorsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsErrorsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getTransactionsErrorsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getAlertsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public String getPageComponentBreakdownData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType, int stepValue) {
        return noRows(resultFormat);
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
