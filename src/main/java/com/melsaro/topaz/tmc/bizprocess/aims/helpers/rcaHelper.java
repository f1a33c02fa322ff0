/*
 * Gathers the measurements of one profile in memory and writes them to RCA_MEASUREMENTS in the
 * management database. A measurement is added either as a ready MeasurementBasicInfo or as bare
 * ids, which resolveCategoriesAndMonitorNames turns into names by querying the profile's own
 * database. saveToDB writes only resolved measurements, so setProfile must come before both
 * database methods and resolving must come before saving. Both database methods log failures
 * instead of throwing, so callers see errors only in the log.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import org.apache.log4j.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the measurements of a profile whose settings changed, resolves their category and
 * monitor names from the profile's settings tables (SM_DEF_CATEGORY, SM_DEF_MONITOR) and saves
 * their latest state to RCA_MEASUREMENTS in the management database for root cause analysis.
 */
public class rcaHelper
{
    private static final Category CAT = Category.getInstance(rcaHelper.class.getName());

    private static final String CATEGORY_SQL =
        "SELECT CATEGORY_NAME FROM SM_DEF_CATEGORY WHERE CATEGORY_ID = ? AND SESSION_ID = ?";
    private static final String MONITOR_SQL =
        "SELECT MONITOR_NAME, MONITOR_LOGICAL_NAME FROM SM_DEF_MONITOR WHERE MONITOR_ID = ? AND SESSION_ID = ?";
    private static final String EXISTS_SQL =
        "SELECT MEASUREMENT_ID FROM RCA_MEASUREMENTS WHERE PROFILE_ID = ? AND MEASUREMENT_ID = ?";
    private static final String DELETE_SQL =
        "DELETE FROM RCA_MEASUREMENTS WHERE PROFILE_ID = ? AND MEASUREMENT_ID = ?";
    private static final String INSERT_SQL =
        "INSERT INTO RCA_MEASUREMENTS (PROFILE_ID, MEASUREMENT_ID, CATEGORY_NAME, MONITOR_NAME, MONITOR_TITLE) VALUES (?, ?, ?, ?, ?)";

    /**
     * If setProfile was never called, every query binds -1 as the profile id.
     */
    private int profileId = -1;
    /** Resolved measurements (MeasurementBasicInfo). */
    private List measurements = new ArrayList();
    /** Measurements known by ids only: int[] {measurementId, monitorId, categoryId}. */
    private List unresolved = new ArrayList();

    /** Starts a new collection. */
    public void initHandle()
    {
        // Discards everything collected before, resolved or not, and keeps the profile id.
        measurements = new ArrayList();
        unresolved = new ArrayList();
    }

    public void setProfile(int profileId)
    {
        this.profileId = profileId;
    }

    /** Adds a measurement whose names are resolved later by resolveCategoriesAndMonitorNames. */
    public void AddRcaMeasurement(int measurementId, int monitorId, int categoryId)
    {
        // AddRcaMeasurement with a capital A is a separate method from addRcaMeasurement. Example:
        // AddRcaMeasurement(101, 7, 3) stores {101, 7, 3}, and resolving binds 3 to the category
        // query and 7 to the monitor query.
        unresolved.add(new int[] {measurementId, monitorId, categoryId});
    }

    public void addRcaMeasurement(MeasurementBasicInfo measurement)
    {
        measurements.add(measurement);
    }

    /** Looks up the category and monitor names of the measurements added by ids, in the profile's database. */
    public void resolveCategoriesAndMonitorNames()
    {
        // Returning early avoids opening a profile connection when no lookup is needed.
        if (unresolved.isEmpty())
            return;
        DbContext dbContext = null;
        Connection connection = null;
        PreparedStatement categoryStatement = null;
        PreparedStatement monitorStatement = null;
        try
        {
            TMCResponse response = ProfileFactory.create(profileId).getDbContext();
            // Without a context the method returns and the queued entries stay unresolved for a
            // later call.
            if (!response.isSuccess())
            {
                CAT.error("Cannot resolve RCA measurement names: no database context for profile " + profileId);
                return;
            }
            dbContext = (DbContext) response.getRetVal();
            connection = DSUtil.getConnection(dbContext);
            categoryStatement = connection.prepareStatement(CATEGORY_SQL);
            monitorStatement = connection.prepareStatement(MONITOR_SQL);
            for (Iterator iterator = unresolved.iterator(); iterator.hasNext();)
            {
                int[] ids = (int[]) iterator.next();
                String categoryName = null;
                String monitorName = null;
                String monitorTitle = null;
                categoryStatement.setInt(1, ids[2]);
                // SESSION_ID is bound to the profile id in both lookups.
                categoryStatement.setInt(2, profileId);
                ResultSet resultSet = categoryStatement.executeQuery();
                if (resultSet.next())
                    categoryName = resultSet.getString(1);
                // Each result set is closed before its statement runs again for the next entry.
                DSUtil.closeNoException(resultSet);
                monitorStatement.setInt(1, ids[1]);
                monitorStatement.setInt(2, profileId);
                resultSet = monitorStatement.executeQuery();
                if (resultSet.next())
                {
                    monitorName = resultSet.getString(1);
                    monitorTitle = resultSet.getString(2);
                }
                DSUtil.closeNoException(resultSet);
                // A missing category or monitor row leaves that name null, and the measurement is
                // still moved to the resolved list.
                measurements.add(new MeasurementBasicInfo(ids[0], categoryName, monitorName, monitorTitle));
                // Removing each entry right after it succeeds means that when a query fails,
                // entries already resolved stay resolved and the rest stay queued.
                iterator.remove();
            }
        }
        catch (Exception e)
        {
            CAT.error("Failed to resolve RCA measurement names for profile " + profileId, e);
        }
        finally
        {
            DSUtil.closeNoException(categoryStatement);
            DSUtil.closeNoException(monitorStatement);
            // The connection is released only if it was obtained, but the statements are closed in
            // any case.
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /**
     * Saves the collected measurements of the profile. With replaceExisting, stored rows of the
     * same measurements are replaced by the latest state; otherwise only new measurements are added.
     */
    public void saveToDB(boolean replaceExisting)
    {
        // With nothing to write, no management connection is taken.
        if (measurements.isEmpty())
            return;
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement exists = null;
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try
        {
            connection = DSUtil.getConnection(dbContext);
            exists = connection.prepareStatement(EXISTS_SQL);
            delete = connection.prepareStatement(DELETE_SQL);
            insert = connection.prepareStatement(INSERT_SQL);
            for (Iterator iterator = measurements.iterator(); iterator.hasNext();)
            {
                MeasurementBasicInfo measurement = (MeasurementBasicInfo) iterator.next();
                // An id that is not a decimal int throws NumberFormatException. Like any SQL
                // failure, it ends the loop in the catch below, so later measurements are not
                // written in this call.
                int measurementId = Integer.parseInt(measurement.getMeasurementID());
                // Replace mode deletes the stored row and then inserts, so the row gets the latest
                // names. Example: if measurement 101 is already stored, replace mode rewrites it,
                // while add mode finds it and skips it.
                if (replaceExisting)
                {
                    delete.setInt(1, profileId);
                    delete.setInt(2, measurementId);
                    delete.executeUpdate();
                }
                else
                {
                    exists.setInt(1, profileId);
                    exists.setInt(2, measurementId);
                    ResultSet resultSet = exists.executeQuery();
                    boolean stored = resultSet.next();
                    DSUtil.closeNoException(resultSet);
                    if (stored)
                        continue;
                }
                insert.setInt(1, profileId);
                insert.setInt(2, measurementId);
                insert.setString(3, measurement.getCategoryName());
                insert.setString(4, measurement.getMonitorName());
                insert.setString(5, measurement.getMonitorTitle());
                // The list is not emptied after saving, so calling saveToDB again writes the same
                // measurements again.
                insert.executeUpdate();
            }
        }
        catch (Exception e)
        {
            CAT.error("Failed to save RCA measurements of profile " + profileId, e);
        }
        finally
        {
            DSUtil.closeNoException(exists);
            DSUtil.closeNoException(delete);
            DSUtil.closeNoException(insert);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }
}
