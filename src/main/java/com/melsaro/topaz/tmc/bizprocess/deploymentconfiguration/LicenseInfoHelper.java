package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.MngObj;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The figures of DeploymentConfigurationImpl.getLicenseInfo: the transactions of the profiles of one
 * type, by the profiles' running states, and the server monitors' licence as the licence business
 * process reads it.
 */
class LicenseInfoHelper
{
    /**
     * Appends three counts to values: the transactions assigned to the running (or partly running)
     * profiles of the given type (ProfileTBP.TypesEnum), those of its idle profiles, and those of the
     * profiles that the caller assumes to run (ids separated by commas) and that do not run yet. The
     * profiles and their states come from the management database, each profile's transactions from
     * the profile, opened for the given user.
     */
    static TMCResponse getTransactionsCount(String assumedRunningProfiles, Vector values, int profileType,
                                            UserTBP superUser) throws Exception
    {
        // assumedRunningProfiles must not be null. Each comma-separated token is trimmed and must
        // be an integer, or NumberFormatException is thrown; a blank token such as " " throws too.
        // Empty tokens between commas are skipped, so "3,,7" and "3, 7" both give {3, 7}.
        Set assumed = new HashSet();
        StringTokenizer tokens = new StringTokenizer(assumedRunningProfiles, ",");
        while (tokens.hasMoreTokens())
        {
            assumed.add(Integer.valueOf(tokens.nextToken().trim()));
        }

        // profile id -> running state
        Map states = new HashMap();
        // The profile type is bound rather than written into the SQL text. Its value is set in
        // params below.
        BoundParameter type = new BoundParameter("PROFILE_TYPE");
        SelectQuery query = DatabaseQueryFactory.createSelect();
        QueryExecutor executor = null;
        try
        {
            query.addTable(MngObj.SESSIONS);
            query.addField(MngObj.SESSIONS_cols.SESSION_ID, "S_ID");
            query.addField(MngObj.SESSIONS_cols.SESSION_ACTION, "S_ACTION");
            query.addCondition(MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, type);
            executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
            Map params = new HashMap();
            params.put(type, new Integer(profileType));
            ResultSet rs = executor.executeAndGetResultSet(params);
            while (rs.next())
            {
                states.put(new Integer(rs.getInt("S_ID")), new Integer(rs.getInt("S_ACTION")));
            }
            rs.close();
        }
        catch (SQLException e)
        {
            // An SQLExceptionTMC is rethrown as it is; any other SQLException is wrapped in one.
            throw e instanceof SQLExceptionTMC ? (SQLExceptionTMC) e : new SQLExceptionTMC(e);
        }
        finally
        {
            // This runs on success and on failure. executor is still null if the failure came
            // before it was created.
            DSUtil.recycle(query);
            DSUtil.recycle(executor);
        }

        int running = 0;
        int idle = 0;
        int assumedRunning = 0;
        for (Iterator it = states.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            int state = ((Integer) entry.getValue()).intValue();
            // Each profile is opened as superUser. It is released in finally even if reading its
            // transactions throws.
            ProfileTBP profile = ProfileFactory.create(superUser, ((Integer) entry.getKey()).intValue());
            TMCResponse transactions;
            try
            {
                transactions = profile.getAssignedTransactions();
            }
            finally
            {
                BizProcessUtils.removeEJBObject(profile);
            }
            if (transactions.isFailure())
            {
                // The first profile that fails ends the count, and values is left unchanged.
                return transactions;
            }
            int count = ((TopazTransaction[]) transactions.getRetVal()).length;
            // The order of these tests matters. A running profile counts as running even if it is
            // listed as assumed. An assumed profile that is not running counts as assumed whatever
            // its state, so it is never counted as idle. Profiles in any other state are not
            // counted at all.
            if (state == ProfileTBP.RunningStateEnum.PROFILE_RUNNING
                || state == ProfileTBP.RunningStateEnum.PROFILE_PARTLY_RUNNING)
            {
                running += count;
            }
            else if (assumed.contains(entry.getKey()))
            {
                assumedRunning += count;
            }
            else if (state == ProfileTBP.RunningStateEnum.PROFILE_IDLE)
            {
                idle += count;
            }
        }

        // The three counts are appended in this fixed order: running, idle, assumed running.
        values.add(new Integer(running));
        values.add(new Integer(idle));
        values.add(new Integer(assumedRunning));
        return new TMCResponseSuccess();
    }

    /**
     * Adds the server monitors' (System Availability Management) licence: the days left that the
     * licence business process reads. With no licence installed it returns the licence's own failure
     * response and adds nothing.
     */
    static TMCResponse getServerMonitorsLicenseInfo(Vector keys, Vector values) throws Exception
    {
        LicenseTBP license = LicenseFactory.create();
        TMCIntegerResponse daysLeft;
        try
        {
            // The licence bean is released even if getDaysLeft throws.
            daysLeft = license.getDaysLeft(LicenseTBP.LicenseTypes.SAM);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(license);
        }
        if (daysLeft.isFailure())
        {
            // On failure neither vector is touched, so keys and values stay paired.
            return daysLeft;
        }

        // The key and its value are added together so both vectors keep the same length.
        keys.add("ServerMonitorsDaysLeft");
        values.add(daysLeft.getRetVal());
        return new TMCResponseSuccess();
    }
}
