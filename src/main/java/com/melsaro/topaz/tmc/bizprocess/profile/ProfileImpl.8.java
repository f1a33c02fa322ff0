package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.ProfilesCustomersCache;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.FieldMask;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Element;

public class ProfileImpl extends TopazStatefulBizProcessDecorator implements ProfileTBP {

    private int _profileID;

    public TMCResponse getAttachedServerMonitorsProfile() throws RemoteException {
        int profileType = _getProfileType();
        // Only profile types 1 and 4 can have an attached server monitor profile. All other types
        // fail before the database is read.
        if (profileType != 1 && profileType != 4) {
            return new TMCResponseFailure(-91L, "Not an activa agent profile");
        }

        String sVal; // The attached server monitor profile id, stored as a profile system key
        try {
            // The attached profile id is stored as text under the system key "SMSessionID". A null
            // value means nothing is attached.
            sVal = _getProfileSystemKey("SMSessionID");
        } catch (SQLExceptionTMC sqtmc) {
            _category.error("failed to getAttachedServerMonitorsProfile ", sqtmc);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(sqtmc), " failed to access database");
        }

        if (sVal == null)
            return new TMCResponseFailure(-999L, "No server monitor profile attached");

        // Parsing fails for text that is not an integer. That case returns the same -999 code as
        // the unattached case.
        try {
            return new TMCResponseSuccess(new Integer(sVal));
        } catch (Exception e) {
            return new TMCResponseFailure(-999L, "No server monitor profile attached or an error occured");
        }
    }


    //update profile action location
    public TMCResponse updateProfileActionLocation(int hostID, int newLoc, int oldLoc, int profileAction, Connection mgmtConn, DbContext mgmtDbCtx) throws RemoteException {
        try {
            // The update runs against both the management connection given by the caller and this
            // profile's own database context.
            return ActionLocationHelper.updateProfileActionLocation(_profileID, hostID, newLoc, oldLoc, profileAction, mgmtConn, mgmtDbCtx, _getDbContext());

        } catch (Exception e) {
            String msg = new StringBuffer().append("Failed in updateProfileActionLocation, due to an exception:").append(e.getMessage()).toString();
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
    }

    /**
     * Return the maximum numerator for event meter records for the profile
     *
     * @param fromDate the minimum date the events data is taken from
     * @param toDate   the maximum date the events data is taken from
     * @return a TMCIntegerResponse contains the maximum numerator or error record
     */
    public TMCIntegerResponse getMaxEventNumerator(Date fromDate, Date toDate) throws RemoteException {
        return _readMaxFieldValue(fromDate, toDate, DBScheme.ProfObj.EVENT_METER, DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME);
    }

    public TMCIntegerResponse getMaxSampleNumerator(Date fromDate, Date toDate) throws RemoteException {
        return _readMaxFieldValue(fromDate, toDate, DBScheme.ProfObj.SM_RAWDATA_MEAS, DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR,
                DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID, DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);
    }

    /**
     * internal helper method that creates the query for getting the maximum numerator from DB.
     *
     * @param fromDate        the minimum date the events data is taken from
     * @param toDate          the maximum date the events data is taken from
     * @param table           the table to read from
     * @param maxField        the field to look for maximum
     * @param profileIDField  the profile ID field name
     * @param dateTimeField   the date and time field name
     * @return the max numerator if success, -7 if no records has found, or an error response if failed
     */
    private TMCIntegerResponse _readMaxFieldValue(Date fromDate, Date toDate, Table table, Field maxField, Field profileIDField, Field dateTimeField) {
        // Returns the largest value of maxField among this profile's rows whose time lies in
        // [fromDate, toDate], or -7 when there are none. Callers can pass the result back as the
        // "greater than" numerator filter of the raw-data readers.
        TMCIntegerResponse resp = null;

        final String MAX_FIELD = "max_field";
        final String COUNT_FIELD = "count_field";

        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addTable(table);
        select.addFunction(new Max(maxField, MAX_FIELD));
        select.addFunction(new Count(maxField, COUNT_FIELD));
        // As the SQL sketch in getSampleRawData shows, code 3 is "=", 6 is ">=" and 5 is "<=". The
        // date range includes both ends.
        select.addCondition(profileIDField, 3, _profileID);
        select.addCondition(dateTimeField, 6, fromDate);
        select.addCondition(dateTimeField, 5, toDate);

        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(_getDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // The MAX and COUNT aggregates always produce one row, so the row count cannot tell
            // "no data" from "data". COUNT of the numerator field is what tells them apart. COUNT
            // skips nulls, so rows whose numerator is null count as no records.
            if (rs.next()) {
                int count = rs.getInt(COUNT_FIELD);
                // A zero count means MAX was null; rs.getInt would turn that into 0, which looks
                // like a real numerator. Return -7 instead so callers can tell "nothing in range"
                // from a maximum of 0.
                if (count == 0) {  // No events found
                    resp = new TMCIntegerResponse(-7L, "No records found");
                } else {
                    resp = new TMCIntegerResponse(rs.getInt(MAX_FIELD));
                }
            } else { // no records found
                String msg = new StringBuffer().
                        append("Found no records that meet the filter criteria of profileID=").append(_profileID).
                        append(" and Date between ").append(fromDate.toString()).
                        append(" and ").append(toDate.toString()).toString();
                resp = new TMCIntegerResponse(-7L, msg);
            }
        } catch (SQLException e) {
            String msg = new StringBuffer().append("Can't read max numerator from ").append(table.getName()).append(".").toString();
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e, msg);
        } finally {
            // The executor and the query are both recycled on every path, including SQL failure.
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        // A null response can only remain if no branch above assigned one. This keeps the method
        // from returning null.
        if (null == resp) {
            resp = new TMCIntegerResponse(-1L, "Can't read max numerator. Unknown reason.");
        }
        return resp;
    }

    /**
     * Return raw data of events for given profile, eventNumerator, fromDate and toDate
     *
     * @param eventNumerator a filter that limits the range of events that should be fetched
     * @param fromDate       the minimum date the events data is taken from
     * @param toDate         the maximum date the events data is taken from
     * @return a TMCElementResponse, the xml element if success or contains error msg if failed
     */
    public TMCElementResponse getTransactionsRawData(int eventNumerator, Date fromDate, Date toDate) throws RemoteException {
        TMCElementResponse resp = null;
        SelectQuery select = null;
        final Field[] mainFields = {
                DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,              // 0
                DBScheme.ProfObj.EVENT_METER_cols.EM_HOST_ID,                // 1
                DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,              // 2
                DBScheme.ProfObj.EVENT_METER_cols.EM_LOCATION_ID,            // 3
                DBScheme.ProfObj.EVENT_METER_cols.EM_ORGANIZATION_ID,        // 4
                DBScheme.ProfObj.EVENT_METER_cols.EM_RESULT_VALUE,           // 5
                DBScheme.ProfObj.EVENT_METER_cols.EM_SCRIPT_ID,              // 6
                DBScheme.ProfObj.EVENT_METER_cols.EM_STATUS_ID,              // 7
                DBScheme.ProfObj.EVENT_METER_cols.EM_TRANSACTION_ID          // 8
        };
        final Field[] errFields = {
                DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_ERR_TEXT          // 0
        };
        final Field[] errFilterFileds = { // filter fields of the nested errors level
                DBScheme.ProfObj.EVENT_METER_cols.EM_ID
        };
        try {
            select = DatabaseQueryFactory.createSelect();
            // add all wanted fields
            for (int i = 0; i < mainFields.length; i++) {
                select.addField(mainFields[i]);
            }
            for (int i = 0; i < errFields.length; i++) {
                select.addField(errFields[i]);
            }
            for (int i = 0; i < errFilterFileds.length; i++) {
                select.addField(errFilterFileds[i]);
            }
            // add filter
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, 3, _profileID);
            // Code 2 is a strict "greater than". Passing the last numerator returned by
            // getMaxEventNumerator therefore fetches only newer events, and none of that
            // numerator's rows are repeated.
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR, 2, eventNumerator);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, 6, fromDate);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, 5, toDate);

            // join event_meter_errs
            Join errTableJoin = new Join(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_EVENT_METER_ID, -1);
            // The error rows are matched on both the event id and the session id. This keeps the
            // join within this profile's rows.
            errTableJoin.addConstraint(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.SESSION_ID);
            select.addJoin(errTableJoin);

            // add order by
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, 0);
            // order by event_meter.em_id
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, 0);

            MultiLevelResultSetHelper resultSetHelper = new MultiLevelResultSetHelper(2, 3);

            // Level 0 holds one element per event. Level 1 holds that event's error texts,
            // filtered by errFilterFileds (EM_ID).
            resultSetHelper.setLevelFields("EVENT_METER", mainFields, 0);
            resultSetHelper.setLevelFieldsAndFilters("EVENT_METER_ERRS", errFields, errFilterFileds, 1);

            ResultSetHelper result = resultSetHelper.buildResultSetDomFromResultSet(select, _getDbContext());
            resp = new TMCElementResponse(result.getResultSetAsXml());

        } catch (SQLException e) {
            // The doubled quote is needed because EnhString.format treats a single quote as a
            // quoting character. Written this way, the message prints "Can't".
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(eventNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(eventNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
        }
        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }
        return resp;
    }

    /**
     * Return raw data of samples for given profile, sampleNumerator, fromDate and toDate
     *
     * @param sampleNumerator a filter that limits the range of samples that should be fetched
     * @param fromDate        the minimum date the samples data is taken from
     * @param toDate          the maximum date the samples data is taken from
     * @return a TMCElementResponse, the xml element if success or contains error msg if failed
     */
    public TMCElementResponse getSampleRawData(int sampleNumerator, Date fromDate, Date toDate) throws RemoteException {
        TMCElementResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;

        /*
         select SM_RAWDATA_MEAS fields, SM_DEF_TARGET.AGENT_ID
         from  SM_RAWDATA_MEAS,
         SM_DEF_MEASUREMENT,
         SM_DEF_TARGET,
         SM_MAP_TARGET_MON
         where
         SM_RAWDATA_MEAS.SESSION_ID = &PROFILEID
         and SM_RAWDATA_MEAS.RAW_NUMERATOR > &NUMERATOR
         and SM_RAWDATA_MEAS.TIME_STAMP >= &TIME1 and SM_RAWDATA_MEAS.TIME_STAMP <= &TIME2
         and SM_RAWDATA_MEAS.MEASUREMENT_ID = SM_DEF_MEASUREMENT.MEASUREMENT_ID
         and SM_RAWDATA_MEAS.RAW_TARGET_ID = SM_DEF_TARGET.TARGET_ID
         and SM_RAWDATA_MEAS.SESSION_ID = SM_DEF_TARGET.SESSION_ID
         and SM_RAWDATA_MEAS.RAW_CONNECTION_ID = SM_MAP_TARGET_MON.MTM_CONNECTION_ID
         order by SM_RAWDATA_MEAS.TIME_STAMP
         */
        try {
            select = DatabaseQueryFactory.createSelect();

            // add all wanted fields
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);     // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEAS_VALUE);     // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_CODE);       // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_MSG);        // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID); // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID);// of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID);  // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.STATUS_ID);      // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_MONITOR_ID); // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR);  // of table SM_RAWDATA_MEAS
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID);         // of table SM_DEF_TARGET


            // add filter
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID, 3, _profileID);
            // Code 2 is "greater than", as in the SQL sketch above. Pass the last seen numerator
            // to get only newer samples.
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR, 2, sampleNumerator);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, 6, fromDate);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, 5, toDate);

            // The join to SM_DEF_MEASUREMENT only filters rows; none of its columns are selected.
            // A sample whose measurement id has no definition is therefore left out.
            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID,
                    3,
                    DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);

            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID,
                    3,
                    DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);

            // The target must also belong to the same session as the sample. Matching on TARGET_ID
            // alone could pick up another profile's target with the same id.
            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                    3,
                    DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

            // A sample is returned only if its connection id appears in SM_MAP_TARGET_MON. If
            // several mapping rows share one connection id, the sample is returned once for each
            // of them.
            select.addCondition(
                    DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID,
                    3,
                    DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);


            // add order by
            select.orderBy().add(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP, 0);

            exec = QueryExecutorFactory.create(_getDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Each row becomes an SM_RAWDATA_MEAS element whose attributes are the selected
            // columns, including AGENT_ID from SM_DEF_TARGET.
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, (Element) null, "SM_RAWDATA_MEAS", null, null, 3);
            resp = new TMCElementResponse(result);
        } catch (SQLException e) {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} and date between {2} and {3}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(sampleNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} and date between {2} and {3}, due to an exception.";
            msg = EnhString.format(msg, new Integer(_profileID), new Integer(sampleNumerator), fromDate, toDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }
        return resp;
    }

    /**
     * Reports on the host list, of the provided type mask for this profile
     *
     * @param hostsTypeMask - mask of host types that should be included in the list
     */
    public TMCMapResponse getHosts(int hostsTypeMask) throws RemoteException {
        TMCMapResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        Map result = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();
            // DISTINCT removes the repeats that appear when a host is attached to this profile
            // more than once.
            select.setDistinct(true);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, 3, DBScheme.MngObj.HOSTS_cols.H_ID);
            // Only hosts whose host type matches hostsTypeMask through FieldMask are kept.
            // Different mask values therefore return different subsets of this profile's hosts.
            select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostsTypeMask));
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, 3, _profileID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, 3, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
            // Host and location tables live in the management database, not in the profile
            // database that _getDbContext returns.
            DbContext mngDbContext = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                // The key is the host id. If one host shows up with two location names, the later
                // row overwrites the earlier one in the map.
                result.put(new Integer(rs.getInt("H_ID")), rs.getString("L_LOCNAME"));
            }
        } catch (SQLException e) {
            String msg = EnhString.format("Can''t read hosts list for given profileID {0}, with hosts mask={1}", new Integer(_profileID), new Integer(hostsTypeMask));
            _category.error(msg, e);
            return new TMCMapResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        resp = new TMCMapResponse(result);
        return resp;
    }

    /**
     * Reports on the location list, of the provided type mask for this profile
     *
     * @param hostsTypeMask - mask of host types that should be included in the list
     */
    public TMCMapResponse getLocations(int hostsTypeMask) throws RemoteException {
        TMCMapResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        Map result = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();
            select.setDistinct(true);
            // The location id comes from HOSTS, but the name is joined through
            // HOSTSESSIONS.HS_LOCID. The two ids can differ, so a location id may be listed with a
            // name joined through another location id.
            select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, 3, DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostsTypeMask));
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, 3, _profileID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, 3, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
            DbContext mngDbContext = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                // The key is the location id, so many hosts at one location collapse into a single
                // entry.
                result.put(new Integer(rs.getInt("H_LOCID")), rs.getString("L_LOCNAME"));
            }
        } catch (SQLException e) {
            String msg = EnhString.format("Can''t read hosts list for given profileID {0}, with hosts mask={1}", new Integer(_profileID), new Integer(hostsTypeMask));
            _category.error(msg, e);
            return new TMCMapResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        resp = new TMCMapResponse(result);
        return resp;
    }

    /**
     * This method returns the order of the transaction within the
     * profile. The transactions are ordered by their report order.
     *
     * @return an array of integers, each element is transaction ID and their
     *         positional index is the transaction position within the report (starting at zero).
     */
    public TMCResponse getTransactionOrder() throws RemoteException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        ResultSet rs = null;
        TMCResponse resp = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
            select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER);
            select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3, _profileID);
            // Transaction ids are returned in report order. Position i in the returned array is
            // the transaction's report position, starting at zero. Report-order values need not be
            // consecutive.
            select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.T_REPORT_ORDER);

            DbContext dbCtx = _getDbContext();
            exec = QueryExecutorFactory.create(dbCtx, select);
            rs = exec.executeAndGetResultSet();
            ArrayList idsVec = new ArrayList();
            while (rs.next()) {
                idsVec.add(new Integer(rs.getInt(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID.getName())));
            }
            int[] ids = new int[idsVec.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((Integer) idsVec.get(i)).intValue();
            }
            resp = new TMCResponseSuccess(ids);
        } catch (Exception ex) {
            _category.error("Can't build transactions list", ex);
            return new TMCElementResponse(ex, "Couldn't create list of transctions");
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        return resp;
    }

    /**
     * Return the customer ID for the profile
     *
     * @return a TMCIntegerResponse contains the customer ID or the error
     */
    public TMCIntegerResponse getCustomerID() throws RemoteException {
        TMCIntegerResponse resp;
        // check the cache first
        Integer customerId = ProfilesCustomersCache.getCustomerForProfile(new Integer(_profileID));
        if (customerId != null) {
            resp = new TMCIntegerResponse(customerId);
        } else { // if not in cache, get the result from database
            resp = _getCustomerIdFromDB();
            // set the profile to customer id in cache (if got it)
            if (resp.isSuccess()) {
                ProfilesCustomersCache.setProfileCustomer(new Integer(_profileID), resp.getInteger());
            }
        }
        return resp;
    }

    /**
     * return the customer ID from DB or error if failed.
     *
     * @return the TMCIntegerResponse contains the customer ID
     */
    private TMCIntegerResponse _getCustomerIdFromDB() {
        TMCIntegerResponse resp = null;
        WhereClause filter = new WhereClauseImpl();
        Condition cond = new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, 3, _profileID);
        filter.add(cond);

        // A single-column lookup of SESSION_CUST_ID in the management database, filtered on
        // SESSION_ID equal to this profile.
        Integer rslt = (Integer) DSUtil.managementDBLookup(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, filter);
        if (null != rslt) {
            resp = new TMCIntegerResponse(rslt);
            if (null == resp) {
                resp = new TMCIntegerResponse(-999L, "Can't execute method for unknown reason, got a null response.");
            }
            return resp;
        }
        // A null lookup result yields -7. A removed profile and a general lookup failure are
        // reported the same way.
        return new TMCIntegerResponse(
                -7L, "Can't find customer ID in database. This could be if profile was removed from the system or any other general error."
        );
    }

}
