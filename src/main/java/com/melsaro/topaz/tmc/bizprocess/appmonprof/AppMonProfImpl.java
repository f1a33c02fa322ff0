/*
 * Reads and changes the probe to profile assignments in the management database. Each database
 * method opens its own connection, runs one statement or one per probe, and releases the
 * connection in finally, so no state is shared between calls. The two read methods share query.
 * Mapping and unmapping an array of probes share updateProbes, with null standing for no profile.
 * Each database failure is logged and rethrown as a RemoteException built by failure.
 */
package com.melsaro.topaz.tmc.bizprocess.appmonprof;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import org.apache.log4j.Category;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Keeps the probe to profile mapping in the APPMON_PROBES table of the management database:
 * one row per probe (PROBE_NAME, HOST_NAME) with the PROFILE_NAME it is mapped to, NULL when
 * it is mapped to none.
 */
public class AppMonProfImpl implements AppMonProfTBP
{
    private static final Category CAT = Category.getInstance(AppMonProfImpl.class.getName());

    private static final String PROFILE_PROBES_SQL =
        "SELECT PROBE_NAME, HOST_NAME FROM APPMON_PROBES WHERE PROFILE_NAME = ?";
    private static final String UNMAPPED_PROBES_SQL =
        "SELECT PROBE_NAME, HOST_NAME FROM APPMON_PROBES WHERE PROFILE_NAME IS NULL";
    private static final String MAP_PROBE_SQL =
        "UPDATE APPMON_PROBES SET PROFILE_NAME = ? WHERE PROBE_NAME = ? AND HOST_NAME = ?";
    private static final String UNMAP_PROFILE_SQL =
        "UPDATE APPMON_PROBES SET PROFILE_NAME = NULL WHERE PROFILE_NAME = ?";

    public ArrayList getProbes(String profileName) throws RemoteException
    {
        return query(PROFILE_PROBES_SQL, profileName);
    }

    public ArrayList getUnmappedProbes() throws RemoteException
    {
        // Passing null tells query not to bind a parameter, which matches this SQL having none.
        return query(UNMAPPED_PROBES_SQL, null);
    }

    public void mapProbesToProfile(ProbeInfo[] probes, String profileName) throws RemoteException
    {
        updateProbes(probes, profileName);
    }

    public void unmapProbesFromProfile(ProbeInfo[] probes) throws RemoteException
    {
        // Null goes to the same UPDATE as the profile name, so the listed probes are left without
        // a profile.
        updateProbes(probes, null);
    }

    public void unmapProbesFromProfile(String profileName) throws RemoteException
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement statement = null;
        try
        {
            connection = DSUtil.getConnection(dbContext);
            statement = connection.prepareStatement(UNMAP_PROFILE_SQL);
            statement.setString(1, profileName);
            // One statement clears every row that names this profile. The update count is not
            // checked, so a profile with no probes is not an error.
            statement.executeUpdate();
        }
        catch (Exception e)
        {
            throw failure("Failed unmapping the probes of profile " + profileName, e);
        }
        finally
        {
            DSUtil.closeNoException(statement);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /** Holds no resources between calls: every call takes and releases its own connection. */
    public void remove()
    {
    }

    private void updateProbes(ProbeInfo[] probes, String profileName) throws RemoteException
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement statement = null;
        try
        {
            connection = DSUtil.getConnection(dbContext);
            statement = connection.prepareStatement(MAP_PROBE_SQL);
            // One UPDATE per probe. A probe with no matching row updates nothing and is not
            // reported. The first failing probe ends the loop after the earlier updates have
            // already run.
            for (int i = 0; i < probes.length; i++)
            {
                statement.setString(1, profileName);
                statement.setString(2, probes[i].getProbeName());
                statement.setString(3, probes[i].getHostName());
                statement.executeUpdate();
            }
        }
        catch (Exception e)
        {
            throw failure("Failed updating the profile of probes to " + profileName, e);
        }
        finally
        {
            DSUtil.closeNoException(statement);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    private ArrayList query(String sql, String profileName) throws RemoteException
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        ArrayList result = new ArrayList();
        try
        {
            connection = DSUtil.getConnection(dbContext);
            statement = connection.prepareStatement(sql);
            // A parameter is bound only for a non-null profileName. With no matching rows, the
            // returned list is empty.
            if (profileName != null)
                statement.setString(1, profileName);
            resultSet = statement.executeQuery();
            while (resultSet.next())
                result.add(new ProbeInfo(resultSet.getString(1), resultSet.getString(2)));
            // The finally block still runs after this return, closing the result set before the
            // connection is released.
            return result;
        }
        catch (Exception e)
        {
            throw failure("Failed reading probes" + (profileName == null ? "" : " of profile " + profileName), e);
        }
        finally
        {
            DSUtil.closeNoException(resultSet);
            DSUtil.closeNoException(statement);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw failure(...), which
     * the compiler treats as leaving the method. The message and its cause are logged here once.
     */
    private static RemoteException failure(String message, Exception cause)
    {
        CAT.error(message, cause);
        return new RemoteException(message, cause);
    }
}
