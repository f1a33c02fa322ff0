/*
 * Reads, writes and deletes trace-route definitions in the TRACE_ROUTE_DEFINITION table of the
 * management database, where a row is identified by a profile id and a host id. Host names are
 * turned into host ids through a LocationsTBP instance. Before each write the host's location name
 * is looked up through LocationsTBP, and that name is mapped to a profile-scoped location id
 * through ProfileTBP; the id is stored as TR_PROFREF_LOCID. Each LocationsTBP or ProfileTBP
 * instance created here is released with remove() in a finally block. Reads return either an XML
 * element or a list of row maps or profile ids.
 */
package com.melsaro.topaz.tmc.bizprocess.webtrace;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * WebTraceImpl.java - Business process to manage WebTrace definitions.
 *
 */
public class WebTraceImpl extends TopazStatelessBizProcessDecorator implements WebTraceTBP
{
    // --- Category
    transient protected Category _category;
    {
        // Runs for each new instance and gives the host-lookup helpers below a logger for lookup
        // and removal failures.
        _category = Log4jCategoryFactory.getInstance(WebTraceImpl.class);
    }

    // TBP Specific values
    private static final int UNKNOWN_HOST_ID = -999;
    /**
     * Returned by _getHostLocationID when the location id cannot be resolved, and then written
     * unchanged into TR_PROFREF_LOCID. Like UNKNOWN_HOST_ID it is -999, so it cannot be mistaken
     * for the -1 "all" values of WebTraceTBP.
     */
    private static final int UNKNOWN_LOCATION_ID = -999;

    /**
     * Turns the host name into a host id through LocationsTBP, then delegates to the int overload.
     * A non-success response from getHostId is passed back to the caller unchanged.
     */
    public TMCResponse getWebTraceDefinition (String hostName, int profileID)
        throws RemoteException
    {
        LocationsTBP locations = null;
        TMCResponse response = null;
        int hostID;

        try
        {
            // A creation failure is reported as a failure response whose code is derived from the
            // exception, so no lookup is attempted.
            locations = LocationsFactory.create();
        }
        catch (Exception e)
        {
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), "Can't get the LocationsTBP instance.");
        }

        // Get hostId
        hostID = -1;
        // There is no catch here: if getHostId throws, the finally block still releases the
        // instance and the exception then reaches the caller.
        try
        {
            response = locations.getHostId(hostName);
        }
        finally
        {
            try
            {
                locations.remove();
            }
            catch (Exception e1)
            {
                _category.info("Can't remove LocationsTBP instance.");
            }
        }
        if (response.isSuccess())
        {
            // On success the return value of getHostId is expected to hold an Integer.
            hostID = ((Integer) response.getRetVal ()).intValue ();
        }
        else
        {
            // The cast relies on every non-success response being a TMCResponseFailure.
            return (TMCResponseFailure) response;
        }

        return getWebTraceDefinition (hostID, profileID);
    }

    /**
     * Selects eight definition columns, and a -1 (ALL_PROFILES or ALL_HOSTS) argument drops that
     * filter. For example, (-1, 12) returns the rows of host 12 for every profile, and (-1, -1)
     * returns the whole table. The rows are converted into one XML element by DSUtil.
     */
    public TMCResponse getWebTraceDefinition (int hostID, int profileID)
        throws RemoteException
    {
        SelectQuery query = DatabaseQueryFactory.createSelect ();
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.HOST_ID);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_ENABLE);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_POLICY_TYPE);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_POLICY_PARAMETERS);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_DESTINATION);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TR_PROFREF_LOCID);
        query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TR_MNGTREF_LOCID);

        if (profileID != ALL_PROFILES)
        {
            // Condition.EQ is used here and for every
            // equality-style filter in this class.
            query.addCondition (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID, Condition.EQ,
                    new SQLObject (profileID));
        }

        if (hostID != ALL_HOSTS)
        {
            query.addCondition (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.HOST_ID, Condition.EQ,
                    new SQLObject (hostID));
        }

        Element rslt = DSUtil.runSelectQueryToXML (TMCUtil.getManagementDbContext (), query);
        return new TMCResponseSuccess (rslt);
    }

    /**
     * Writes the row whose key is (PROFILE_ID, HOST_ID) with the given values through
     * DSUtil.setRecord. TR_MNGTREF_LOCID is not among the values written.
     */
    public TMCResponse setWebTraceDefinition (String traceRouteDestination, int hostID, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException
    {
        // The location id is resolved before anything is written. If any step of that lookup
        // fails, the value is -999 and the write still goes ahead with it.
        int locationID = _getHostLocationID(hostID, profileID);
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        HashMap primaryKey = new HashMap();
        HashMap newValues = new HashMap();

        primaryKey.put ("PROFILE_ID", new Integer (profileID));
        primaryKey.put ("HOST_ID", new Integer (hostID));

        newValues.put ("PROFILE_ID", new Integer (profileID));
        newValues.put ("HOST_ID", new Integer (hostID));
        newValues.put ("TRACE_ROUTE_DESTINATION", traceRouteDestination);
        newValues.put ("TRACE_ROUTE_ENABLE", new Boolean (traceRouteEnabled));
        newValues.put ("TRACE_ROUTE_POLICY_TYPE", new Integer (traceRoutePolicyType));
        newValues.put ("TRACE_ROUTE_POLICY_PARAMETERS", traceRoutePolicyParameters);
        newValues.put ("TR_PROFREF_LOCID", new Integer (locationID));

        try
        {
            DSUtil.setRecord (primaryKey, newValues, "TRACE_ROUTE_DEFINITION", dbCtx);
        }
        catch (SQLExceptionTMC e)
        {
            // Only SQLExceptionTMC is turned into a failure response; other exceptions from
            // setRecord propagate.
            return new TMCResponseFailure(e, "Can't set webtrace definition for hostID " + hostID);
        }
        return new TMCResponseSuccess();
    }

    /**
     * _getHostID returns UNKNOWN_HOST_ID on any lookup failure. That case is reported as failure
     * code -41 without touching the table; otherwise the call goes on to setWebTraceDefinition.
     */
    public TMCResponse setWebTraceDefinitionByHostName (String traceRouteDestination, String hostName, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException
    {
        int hostID = _getHostID(hostName);
        if(UNKNOWN_HOST_ID == hostID)
        {
            return new TMCResponseFailure(-41L,
                "Invalid host name '" + hostName + "'. Can't locate it's hostID.");
        }
        return setWebTraceDefinition(traceRouteDestination, hostID, traceRouteEnabled, traceRoutePolicyType, traceRoutePolicyParameters, profileID);
    }

    public TMCResponse setWebTraceDefinitionByLocationID (String traceRouteDestination, int locationID, boolean traceRouteEnabled, int traceRoutePolicyType, String traceRoutePolicyParameters, int profileID)
        throws RemoteException
    {
        throw new UnsupportedOperationException("Method setWebTraceDefinitionByLocationID() not yet implemented.");
    }

    /**
     * Removes every definition row of the profile, whatever its host. Both the executor and the
     * query are recycled in finally, so this also happens when the delete fails.
     */
    public TMCResponse deleteWebTraceDefinitionByProfileId (int profileID)
        throws RemoteException
    {
        QueryExecutor exec = null;
        DeleteQuery delete = null;
        TMCResponse ret = null;
        try
        {
            delete = DatabaseQueryFactory.createDelete ("TRACE_ROUTE_DEFINITION");

            delete.addCondition(DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID, Condition.EQ, profileID);
            exec = QueryExecutorFactory.create (TMCUtil.getManagementDbContext (), delete);
            exec.execute ();
            ret = new TMCResponseSuccess();

        }
        catch (SQLException e)
        {
            ret = new TMCResponseFailure(e, "Unable clear WebTrace for profileId=" + profileID );
        }
        finally
        {
            DSUtil.recycle (exec);
            DSUtil.recycle (delete);
        }
        return ret;
    }

    //---- returns the web trace definition rows of the given profile
    public TMCListResponse getProfileEnableWebTrace (int iProfileId)
        throws RemoteException
    {
        // The query is created before the try so that the finally block can recycle it on every
        // path.
        SelectQuery query = DatabaseQueryFactory.createSelect ();
        QueryExecutor executer = null;

        ArrayList recArr = null;

        try
        {
            DbContext ManagCtx = TMCUtil.getManagementDbContext ();
            DatabaseQueryFactory.createSelect (ManagCtx.getDbType ());

            query.addTable (DBScheme.MngObj.TRACE_ROUTE_DEFINITION);

            // Each column is given an alias, and the loop below reads the values back by these
            // aliases.
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID,              "P_ID");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.HOST_ID,                 "H_ID");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_ENABLE,      "ENABLE");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_POLICY_TYPE, "POLICY_TYPE");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_POLICY_PARAMETERS , "POLICY_PARAMS");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TRACE_ROUTE_DESTINATION, "DESTINATION");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TR_PROFREF_LOCID,        "PROFREF_LOCID");
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.TR_MNGTREF_LOCID,        "MNGTREF_LOCID");

            query.addCondition(DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID, Condition.EQ, iProfileId);

            executer = QueryExecutorFactory.create (ManagCtx);
            executer.setQuery (query);

            ResultSet recRS = executer.executeAndGetResultSet ();

            recArr = new ArrayList ();

            HashMap propRowHash   = null;

            // Each row becomes one map. Note the key renaming: H_ID is stored as HOST_ID and P_ID
            // as PROF_ID. Every value is read with getString, so ids, ENABLE and POLICY_TYPE
            // arrive as strings. A profile with no rows yields an empty list rather than a
            // failure.
            while (recRS.next ())
            {
                propRowHash = new HashMap ();
                // Store record data

                propRowHash.put ("HOST_ID",        recRS.getString ("H_ID"));
                propRowHash.put ("PROF_ID",        recRS.getString ("P_ID"));
                propRowHash.put ("ENABLE",         recRS.getString ("ENABLE"));
                propRowHash.put ("POLICY_TYPE",    recRS.getString ("POLICY_TYPE"));
                propRowHash.put ("POLICY_PARAMS",  recRS.getString ("POLICY_PARAMS"));
                propRowHash.put ("DESTINATION",    recRS.getString ("DESTINATION"));
                propRowHash.put ("PROFREF_LOCID",  recRS.getString ("PROFREF_LOCID"));
                propRowHash.put ("MNGTREF_LOCID",  recRS.getString ("MNGTREF_LOCID"));

                recArr.add (propRowHash);
            }

            recRS.close ();
            recRS = null;
        }
        catch (Exception e)
        {
            // Any exception, including one from the database, becomes a list response with code -3
            // whose text ends with the exception message.
            return new TMCListResponse (-3L,
                "Can't read web trace for profile " +iProfileId +" "+ e.getMessage ());
        }
        finally
        {
            DSUtil.recycle (query);
            DSUtil.recycle (executer);
        }

        return new TMCListResponse (recArr);
    }

    //---- returns the Integer profile ids having a web trace definition for the host
    public TMCListResponse getHostRelatedWebTraceProfiles(int hostId)
    {
        // Returns one Integer profile id for each row that matches the host. If nothing matches,
        // the list is empty.
        SelectQuery query = DatabaseQueryFactory.createSelect();
        QueryExecutor executer = null;
        ArrayList retArr = null;

        try
        {
            DbContext ManagCtx = TMCUtil.getManagementDbContext ();
            DatabaseQueryFactory.createSelect (ManagCtx.getDbType ());

            query.addTable (DBScheme.MngObj.TRACE_ROUTE_DEFINITION);
            query.addField (DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.PROFILE_ID);
            query.addCondition(DBScheme.MngObj.TRACE_ROUTE_DEFINITION_cols.HOST_ID, Condition.EQ, hostId);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(query);

            ResultSet recRS = executer.executeAndGetResultSet();
            retArr = new ArrayList();

            while (recRS.next ())
            {
                // No alias is set for this column, so it is read by its column name and converted
                // with getInt.
                Integer profId = new Integer (recRS.getInt ("PROFILE_ID"));
                retArr.add(profId);
            }
            recRS.close ();
            recRS = null;
        }
        catch (Exception e)
        {
            return new TMCListResponse (-3L,
                "Can't read web trace profiles for host id=" + hostId +" "+ e.getMessage ());
        }
        finally
        {
            DSUtil.recycle (query);
            DSUtil.recycle (executer);
        }
        return new TMCListResponse (retArr);
    }

    /**
     * Method _getHostID
     *
     * @param    hostName            a  String
     *
     * @return   an int
     *
     */
    private int _getHostID(String hostName)
    {
        LocationsTBP locations = null;
        TMCResponse resp = null;
        // Starts as UNKNOWN_HOST_ID and keeps that value when creation fails, when getHostId
        // reports failure or when it throws. Only thrown exceptions are logged.
        int rslt = UNKNOWN_HOST_ID;
        try
        {
            locations = LocationsFactory.create();
            resp = locations.getHostId(hostName);
            if(resp.isSuccess())
            {
                rslt = ((Integer)resp.getRetVal()).intValue();
            }
        }
        catch(Exception e)
        {
            _category.error(new StringBuffer().append("Can't get host ID for host name '")
                                              .append(hostName)
                                              .append("'")
                                .toString(),
                            e);
        }
        finally
        {
            // The null check covers LocationsFactory.create() throwing before the instance has
            // been assigned.
            if(null != locations)
            {
                try
                {
                    locations.remove();
                }
                catch(Exception e1)
                {
                    _category.info("Can't remove LocationsTBP instance.");
                }
            }
        }
        return rslt;
    }

    /**
     * Method _getHostLocationID
     *
     * @param    hostID              an int
     *
     * @return   an int
     *
     */
    private int _getHostLocationID(int hostID, int profileID)
    {
        // The name lookup cannot throw to this point, because _getHostLocationName turns every
        // failure into an empty string, which is then passed to the profile lookup as is.
        String locationName = _getHostLocationName(hostID);

        int result = UNKNOWN_LOCATION_ID;
        ProfileTBP profile = null;
        try
        {
            // The ProfileTBP instance is bound to the given profile, so the same location name can
            // map to a different id in another profile.
            profile = ProfileFactory.create(profileID);
            TMCResponse resp = profile.getLocationIdFromLocationName(locationName);
            if(resp.isSuccess())
            {
                result = ((Integer)resp.getRetVal()).intValue();
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            try
            {
                if(null != profile)
                {
                    profile.remove();
                }
            }
            catch(Exception e1)
            {
            }
        }
        return result;
    }

    /**
     * Method _getHostLocationName
     *
     * @param    hostID              an int
     *
     * @return   a String
     *
     */
    private String _getHostLocationName(int hostID)
    {
        LocationsTBP locations = null;
        try
        {
            // Returns the location name on success and an empty string on a non-success response
            // or an exception. A return from inside the try still runs the finally block, so the
            // instance is removed before the name is handed back.
            locations = LocationsFactory.create();
            TMCResponse resp = locations.getLocationName(hostID);
            if(resp.isSuccess())
            {
                return (String)resp.getRetVal();
            }
        }
        catch(Exception e)
        {
            return "";
        }
        finally
        {
            try
            {
                if(null != locations)
                {
                    locations.remove();
                }
            }
            catch(Exception removeEx)
            {
                _category.info("Can't remove locationsTBP instance.", removeEx);
            }
        }
        return "";
    }
}
