/*
 * Holds one recipient's summary report settings and converts them between a SUMMARYREPORT table
 * row, an XML element and Java serialization. There are three constructors: one takes explicit
 * values, one a result-set row fetched by SummaryReportPropertiesQuery, and one an element written
 * by toXML. All of them end in setSummaryReport. storeToDb looks for a row matching the profile,
 * recipient, task, schedule and recipient profile, then updates that row or inserts a new one. The
 * e-mail type and the zipped flag share one integer column: they are packed into it on write and
 * split apart on read.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SummaryReportContext
        implements Serializable
{
    /**
     * Transient, so it is left out of serialization and comes back null; readObject recreates it
     * after deserialization.
     */
    protected transient Category _category = Log4jCategoryFactory
            .getInstance(SummaryReportContext.class);
    /**
     * Every int field starts at -1, the value of MEMBER_UNINITIALIZED, and _zipped starts at
     * false; these defaults remain when the ResultSet constructor is given null.
     */
    private int _recipientId = -1;
    private int _userId = -1;
    /**
     * Both date helpers stay null until setSummaryReport wraps the given dates.
     */
    private ExtendedDateTimeFormatHelper _startDate = null;
    private ExtendedDateTimeFormatHelper _endDate = null;
    private int _summaryReportId = -1;
    private int _timeDiff = -1;
    private int _emailType = -1;
    private boolean _zipped = false;
    private int _profileId = -1;
    private int _granularityId = -1;
    private int _customReportId = -1;
    private int _recipientProfileId = -1;
    /**
     * Marker for an int field that has not been set, matching the initial values of the fields
     * above.
     */
    public static final int MEMBER_UNINITIALIZED = -1;

    public SummaryReportContext(int recipientId, int userId, Date startDate, Date endDate, int summaryReportId, int timeDiff, int emailTypeId, int profileId, int granularityId, int customReportId, int recipientProfileId, boolean zipped)
    {
        setSummaryReport(recipientId, userId, startDate, endDate, summaryReportId, timeDiff, emailTypeId, profileId,
                         granularityId, customReportId, recipientProfileId, zipped);
    }

    /**
     * The getters read the current row, so the caller must already have moved the cursor onto a
     * row, for example with next(). The columns read here are exactly those selected by
     * SummaryReportPropertiesQuery.
     */
    public SummaryReportContext(ResultSet rs)
            throws SQLException
    {
        if (rs != null)
        {
            // the low byte of the e-mail format column holds the e-mail type, bit 0x100 the zipped flag
            setSummaryReport(
                    rs.getInt("SR_RECPID"), rs.getInt("SR_USER_ID"),
                    rs.getTimestamp("SR_STARTDATE"), rs.getTimestamp("SR_ENDDATE"),
                    rs.getInt("SR_REPORTID"), rs.getInt("SR_TIMEDIFF"),
                    rs.getInt("SR_EMAIL_FORMAT_ID") & 0xFF, rs.getInt("SR_SESSIONID"),
                    rs.getInt("SR_GRANULARITY_ID"), rs.getInt("SR_CUSTOM_REPORT_ID"),
                    rs.getInt("SR_RECIPIENT_SESSION_ID"), (rs.getInt("SR_EMAIL_FORMAT_ID") & 0x100) != 0);
        }
    }

    /**
     * Every numeric attribute that is missing or does not parse falls back to -1 through _toInt;
     * the zipped attribute falls back to 0, which means false. Dates are read through
     * SimpleDateTimeHelper from the start and end date attributes that toXML writes.
     */
    public SummaryReportContext(Element recipientElement)
    {
        SimpleDateTimeHelper stDate = new SimpleDateTimeHelper(recipientElement.getAttribute(XMLConstants.START_DATE));
        SimpleDateTimeHelper endDate = new SimpleDateTimeHelper(recipientElement.getAttribute(XMLConstants.END_DATE));

        setSummaryReport(
                _toInt(recipientElement.getAttribute(XMLConstants.SR_RECPIENT_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.USER_ID), -1),
                stDate.getFullDate(), endDate.getFullDate(),
                _toInt(recipientElement.getAttribute(XMLConstants.REPORT_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.TIME_DIFF), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.EMAIL_TYPE), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.PROFILE_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.GRANULARITY_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.CUSTOM_REPORT_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.RECIPIENT_PROFILE_ID), -1),
                _toInt(recipientElement.getAttribute(XMLConstants.ZIPPED), 0) != 0);
    }

    /**
     * Overwrites every field and wraps each date in a new helper on every call, so calling it
     * again fully replaces the previous state of the object.
     */
    public void setSummaryReport
            (int recipientId, int userId, Date startDate, Date endDate, int summaryReportId, int timeDiff, int emailTypeId, int profileId, int granularityId, int customReportId, int recipientProfileId, boolean zipped)
    {
        _recipientId = recipientId;
        _userId = userId;
        _startDate = new ExtendedDateTimeFormatHelper(startDate);
        _endDate = new ExtendedDateTimeFormatHelper(endDate);
        _summaryReportId = summaryReportId;
        _timeDiff = timeDiff;
        _emailType = emailTypeId;
        _zipped = zipped;
        _profileId = profileId;
        _granularityId = granularityId;
        _customReportId = customReportId;
        _recipientProfileId = recipientProfileId;
    }

    public int getGranularityId()
    {
        return _granularityId;
    }

    /**
     * Writes each field as a string attribute under the names in XMLConstants. The index goes into
     * SR_INDEX, which the Element constructor does not read back. Zipped is written as 1 or 0 so
     * that _toInt(..., 0) != 0 restores it.
     */
    public Element toXML(Document doc, int index)
    {
        Element srRoot = XMLUtil.create_element(doc, XMLConstants.SR_ROOT_ELEMENT_NAME);
        srRoot.setAttribute(XMLConstants.SR_RECPIENT_ID, String.valueOf(_recipientId));
        srRoot.setAttribute(XMLConstants.SR_INDEX, String.valueOf(index));
        srRoot.setAttribute(XMLConstants.USER_ID, String.valueOf(_userId));
        srRoot.setAttribute(XMLConstants.END_DATE, _endDate.getFormattedFullDate());
        srRoot.setAttribute(XMLConstants.START_DATE, _startDate.getFormattedFullDate());
        srRoot.setAttribute(XMLConstants.REPORT_ID, String.valueOf(_summaryReportId));
        srRoot.setAttribute(XMLConstants.TIME_DIFF, String.valueOf(_timeDiff));
        srRoot.setAttribute(XMLConstants.EMAIL_TYPE, String.valueOf(_emailType));
        srRoot.setAttribute(XMLConstants.ZIPPED, String.valueOf(_zipped ? 1 : 0));
        srRoot.setAttribute(XMLConstants.PROFILE_ID, String.valueOf(_profileId));
        srRoot.setAttribute(XMLConstants.GRANULARITY_ID, String.valueOf(_granularityId));
        srRoot.setAttribute(XMLConstants.CUSTOM_REPORT_ID, String.valueOf(_customReportId));
        srRoot.setAttribute(XMLConstants.RECIPIENT_PROFILE_ID, String.valueOf(_recipientProfileId));
        return srRoot;
    }

    /**
     * Works as an upsert in two statements on the caller's connection: an existence lookup, then
     * either an UPDATE or an INSERT. Both use the same five key values.
     */
    public void storeToDb(DbContext profileDbCtx, Connection profileConn, int taskId, int scheduleId)
            throws SQLException
    {
        if (_reportExists(profileDbCtx, profileConn, taskId, scheduleId))
        {
            _category.debug("report exists, updating it.");
            _updateReport(profileDbCtx, profileConn, taskId, scheduleId);
        }
        else
        {
            _category.debug("report doesn't exists, creating it.");
            _createReport(profileDbCtx, profileConn, taskId, scheduleId);
        }
    }

    /**
     * Selects the eleven columns that the ResultSet constructor reads, limited to one task and
     * schedule. A caller runs this query and builds one context per returned row, so any column
     * added to the constructor must also be added here.
     */
    public static SelectQuery SummaryReportPropertiesQuery(int taskId, int scheduleId)
    {
        // select all summary report properties
        SelectQuery select = DatabaseQueryFactory.createSelect();

        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECPID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_EMAIL_FORMAT_ID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_REPORTID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_STARTDATE);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_ENDDATE);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_CUSTOM_REPORT_ID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TIMEDIFF);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_GRANULARITY_ID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECIPIENT_SESSION_ID);
        select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_USER_ID);
        select.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, Condition.EQ, taskId));
        select.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SCHEDID, Condition.EQ, scheduleId));
        return select;
    }

    /**
     * Uses the same five-column key as the UPDATE conditions, so the row that is found is the row
     * the update changes.
     */
    private boolean _reportExists(DbContext profileDbCtx, Connection profileConn, int taskId, int scheduleId)
            throws SQLException
    {
        WhereClauseImpl filter = new WhereClauseImpl();

        filter.add(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID, Condition.EQ, _profileId));
        filter.add(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECPID, Condition.EQ, _recipientId));
        filter.add(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, Condition.EQ, taskId));
        filter.add(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SCHEDID, Condition.EQ, scheduleId));
        filter.add(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECIPIENT_SESSION_ID, Condition.EQ, _recipientProfileId));

        // Fetches the row's SR_ID as an Integer for the given key.
        Integer recordId = (Integer) DSUtil.dbLookup(profileDbCtx, profileConn, DBScheme.ProfObj.SUMMARYREPORT_cols.SR_ID, filter, Integer.class);

        if (recordId != null)
        {
            // A null result or an id of 0 both count as no row, so a stored SR_ID of 0 would lead
            // to an insert instead of an update.
            return recordId.intValue() != 0;
        }
        return false;
    }

    private void _updateReport(DbContext profileDbCtx, Connection profileConn, int taskId, int scheduleId)
            throws SQLException
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate("SUMMARYREPORT");

        // This update matches on the same keys as _reportExists: profile, recipient, task, schedule
        // and recipient profile.
        update.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID, Condition.EQ, _profileId));
        update.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECPID, Condition.EQ, _recipientId));
        update.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, Condition.EQ, taskId));
        update.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SCHEDID, Condition.EQ, scheduleId));
        update.addCondition(new ConditionImpl(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECIPIENT_SESSION_ID, Condition.EQ, _recipientProfileId));
        // Packs the zipped flag into bit 0x100 above the type. For example, type 3 with zipped set
        // gives 3 + 256 = 259. The ResultSet constructor reads it back as 259 & 0xFF = 3 and 259 &
        // 0x100 = 256, which is nonzero, so zipped is true.
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_EMAIL_FORMAT_ID, _emailType + (_zipped ? 256 : 0));
        // The recipient profile is one of the keys above, so it is not written here.
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_REPORTID, _summaryReportId);
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TIMEDIFF, _timeDiff);
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_CUSTOM_REPORT_ID, _customReportId);
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_GRANULARITY_ID, _granularityId);
        update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_USER_ID, _userId);
        // A date is added only when it is non-null, so a missing date leaves the stored column
        // unchanged instead of overwriting it.
        Date sumDate = _startDate.getFullDate();

        if (sumDate != null)
        {
            update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_STARTDATE, sumDate);
        }

        sumDate = _endDate.getFullDate();

        if (sumDate != null)
        {
            update.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_ENDDATE, sumDate);
        }

        // recycle is called in finally, so the executor and the query are both released even if
        // execute throws an SQLException.
        QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, update);

        try
        {
            exec.execute();
        }
        finally
        {
            exec.recycle();
            update.recycle();
        }
    }

    private void _createReport(DbContext profileDbCtx, Connection profileConn, int taskId, int scheduleId)
            throws SQLException
    {
        // Unlike the update, the insert also writes the key columns (profile, recipient, task,
        // schedule, recipient profile), so a later storeToDb with the same key finds this row.
        InsertQuery insert = DatabaseQueryFactory.createInsert("SUMMARYREPORT");

        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID, _profileId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECPID, _recipientId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, taskId);
        // Uses the same packing as _updateReport: the e-mail type plus 256 when zipped.
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_EMAIL_FORMAT_ID, _emailType + (_zipped ? 256 : 0));
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SCHEDID, scheduleId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_REPORTID, _summaryReportId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TIMEDIFF, _timeDiff);

        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_CUSTOM_REPORT_ID, _customReportId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_GRANULARITY_ID, _granularityId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_RECIPIENT_SESSION_ID, _recipientProfileId);
        insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_USER_ID, _userId);

        // A null date leaves its column out of the INSERT entirely, so the database decides what
        // that column holds.
        Date tempDate = _startDate.getFullDate();

        if (tempDate != null)
        {
            insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_STARTDATE, tempDate);
        }

        tempDate = _endDate.getFullDate();

        if (tempDate != null)
        {
            insert.addFieldValue(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_ENDDATE, tempDate);
        }

        // Same execute-then-recycle pattern as _updateReport, so resources are released even when
        // the insert fails.
        QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, insert);

        try
        {
            exec.execute();
        }
        finally
        {
            exec.recycle();
            insert.recycle();
        }
    }

    /**
     * Parses a base-10 int and returns def when parsing fails. Because every Throwable is caught,
     * null, "" or "12a" all return def, while "42" returns 42.
     */
    private int _toInt(String integer, int def)
    {
        int transformedString = def;

        try
        {
            transformedString = Integer.parseInt(integer);
        }
        catch (Throwable e)
        {
        }
        return transformedString;
    }

    /**
     * Runs the default field restore first, then rebuilds the transient logger, which would
     * otherwise be null after deserialization.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        _category = Log4jCategoryFactory.getInstance(SummaryReportContext.class);
    }

    /**
     * Attribute names shared by toXML and the Element constructor. Changing a value means elements
     * written under the old name are no longer read by the constructor, and the affected fields
     * fall back to their defaults.
     */
    public static class XMLConstants
    {
        public static final String SR_ROOT_ELEMENT_NAME = "SR";
        public static final String SR_RECPIENT_ID = "SrRecpID";
        public static final String SR_INDEX = "SRIndex";
        public static final String USER_ID = "SrUserID";
        public static final String END_DATE = "SrEndDate";
        public static final String REPORT_ID = "SrReportID";
        public static final String TIME_DIFF = "SrTimeDiff";
        public static final String EMAIL_TYPE = "SrEmailType";
        public static final String ZIPPED = "SrZipped";
        public static final String PROFILE_ID = "SrSessionID";
        public static final String START_DATE = "SrStartDate";
        public static final String GRANULARITY_ID = "SrGranularityID";
        public static final String CUSTOM_REPORT_ID = "SrCustomReportID";
        public static final String RECIPIENT_PROFILE_ID = "SrRecipientProfileId";
    }
}
