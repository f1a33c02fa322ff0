/*
 * Remote EJB contract with one filter factory and fourteen query methods, each taking the same
 * eleven parameters and returning a single String. Because it extends EJBObject, every method is a
 * remote call declaring RemoteException, and the user name and password are passed with every
 * query.
 */
package com.melsaro.topaz.openapi;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.ejb.EJBObject;

/**
 * Remote interface of the data engine open API bean (JNDI name
 * com.melsaro.topaz.openapi.DataEngineOpenAPI). Each query returns the rows of the given profiles
 * between the dates, as text in the asked format (XML, CSV), filtered by the filters made with
 * createFilterInfo.
 */
public interface GetData extends EJBObject
{
    /**
     * @return the bean's own filter object for a column, filter type and patterns
     */
    public Object createFilterInfo(String columnName, int filterType, String[] patterns) throws RemoteException;

    /**
     * Arguments cross a remote call, so the profileIDs and filters lists, and every element put in
     * them, must be serializable for the call to be sent.
     */
    public String getTransactionsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * Same parameter list as the hourly transaction query. A caller switches between the two only
     * by the method name.
     */
    public String getTransactionsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * Takes the same parameters again, so a caller built for the hourly or daily form can call
     * this form without changing its arguments.
     */
    public String getTransactionsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getTransactionsBreakdownData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * The AIM queries come in the same three forms as the transaction queries, with matching
     * signatures.
     */
    public String getAIMsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getAIMsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getAIMsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * Routing and hop queries keep the shared eleven-parameter list, including the step value
     * pair, even though they are not split into hourly and daily forms.
     */
    public String getRoutingData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getHopsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * The error queries repeat the three-form pattern of the transaction and AIM queries.
     */
    public String getTransactionsErrorsHourData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getTransactionsErrorsDayData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    public String getTransactionsErrorsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * Alerts are read through the same parameter list, so the filters built by createFilterInfo
     * are passed the same way as for the other queries.
     */
    public String getAlertsData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;

    /**
     * The last query keeps the shared signature. A new query added here should follow it so
     * callers can reuse their argument setup.
     */
    public String getPageComponentBreakdownData(String userName, String password, ArrayList profileIDs, Date fromDate, Date toDate,
        int resultFormat, String dateFormat, TimeZone clientTimeZone, ArrayList filters, String stepValueType,
        int stepValue) throws RemoteException;
}
