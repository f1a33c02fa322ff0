package com.melsaro.topaz.tmc.bizprocess.hosts;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.topaz_host;
import com.melsaro.topaz.tmc.bizobjects.host.topaz_host_array;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.FieldMask;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * HostsImpl is the implementation class for the Hosts bizprocess object.
 */

public class HostsImpl extends TopazStatelessBizProcessDecorator implements HostsTBP
{
    /**
     * The class object is looked up lazily and cached in a static field for the logger category.
     * The field is transient, so it is not restored on deserialization.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance((hostsImplClass==null)?(hostsImplClass=classForName("com.melsaro.topaz.tmc.bizprocess.hosts.HostsImpl")):hostsImplClass);

    /**
     * This is the default constructor. 
     */
    public HostsImpl()   
    {
    }

    /**
     * Get the host name according to the host ID.
     * @param hostId The host ID.
     * @return The host name for this host ID in a TMCStringResponse format.
     */
    public TMCStringResponse getHostName(int hostId)
    {
        String resString = null;
        String msg = null;
        resString = (String)DSUtil.managementDBLookup("H_NAME","HOSTS","H_ID="+hostId);
        if (resString == null)
        {
            msg = "Host name not found for host id=" + hostId;
            _category.warn(msg);
            return new TMCStringResponse(-201L,msg);
        }
        return new TMCStringResponse(resString);
    }

    /**
     * Returns the H_ID of the first row whose name matches case-insensitively or whose IP matches
     * exactly. When several rows match, which one comes first depends on the database order.
     */
    public int findHostId(String hostNameOrIP) throws RemoteException, TMCException
    {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        SelectQuery query = null;
        int rslt = -1;
        try
        {
            query = DatabaseQueryFactory.createSelect("HOSTS");
            query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            
            // match either the host name (case insensitive) or the IP
            ConditionGroup orGroup = new ConditionGroup(ConditionGroup.OR);
            ToUpper toUpper = new ToUpper(DBScheme.MngObj.HOSTS_cols.H_NAME);
            orGroup.add(new ConditionImpl(toUpper,Condition.EQ,hostNameOrIP.toUpperCase()));
            orGroup.add(new ConditionImpl(DBScheme.MngObj.HOSTS_cols.H_IP,Condition.EQ,hostNameOrIP));
            query.addCondition(orGroup);
            exec = QueryExecutorFactory.create(dbCtx);
            exec.setQuery(query);
            ResultSet rs = exec.executeAndGetResultSet();
            if (rs.next())
            {
                rslt = rs.getInt(1);
            }
            else
            {
                // A missing host is reported as TMCException, while database errors are turned
                // into RemoteException.
                throw new TMCException("No host found for host name/ip: " + hostNameOrIP);
            }
        } 
        catch (SQLException e)
        {
            _category.error("Failed search host id.", e);
            throw new RemoteException("Failed search host id: " + e.getMessage(), e);
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(query);
        }
    
        return rslt;
    }
    
    /**
     * Counts hosts whose type matches the mask, optionally only those pinged at or after
     * validSince. A validSince of 0 or less adds no time condition.
     */
    private int _getHostsCount(int hostType, long validSince) throws SQLException
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addFunction(new Count(DBScheme.MngObj.HOSTS_cols.H_ID));
        select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID,hostType));
        
        // if validSince is not 0 only include hosts that were active from 
        // validSince time until now
        if (validSince > 0)
            select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME,Condition.GE,new Date(validSince));
        
        QueryExecutor exec = null;
        int resultCount = 0;
        try
        {
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            if (rs.next())
                resultCount = rs.getInt(1);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resultCount;
    }

    /**
     * Returns the 1-based position of hostName among hosts of this type ordered by H_ID: it counts
     * matching hosts whose H_ID is less than or equal to the host's own id. Example: ids 4, 9, 12
     * of one type and a host with id 9 give 2.
     */
    private int _getHostIndex(int hostType, String hostName, long validSince) throws SQLException
    {
        SelectQuery selectID = null;
        SelectQuery selectCount = null;
        QueryExecutor exec = null;
        ResultSet rs = null;
        
        try
        {
            // Stays 0 when the name is not found, so the count below is taken against H_ID <= 0
            // and the method returns 0, as the public contract promises.
            int hID = 0;
            selectID = DatabaseQueryFactory.createSelect();
            selectID.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            selectID.addCondition(new ToUpper(DBScheme.MngObj.HOSTS_cols.H_NAME), 
                                  Condition.EQ, new SQLString(hostName.toUpperCase()));
            selectID.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostType));
            
            // if validSince is not 0 only include hosts that were active from 
            // validSince time until now
            if (validSince > 0)
                selectID.addCondition(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME,Condition.GE,new Date(validSince));
            
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), selectID);
            rs = exec.executeAndGetResultSet();
            if (rs.next())
            {
                hID = rs.getInt("H_ID");
            }
            else
            {
                _category.debug("getHostIndex will return hostIndex 0 because host name: " + hostName + 
                        " with type " + hostType + "doesn't exist");
            }

            selectCount = DatabaseQueryFactory.createSelect();
            selectCount.addFunction(new Count(DBScheme.MngObj.HOSTS_cols.H_ID));
            selectCount.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID,hostType));
            // The host itself satisfies the <= condition, so a found host always has index 1 or
            // more.
            selectCount.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID,Condition.LE,hID);
            
            // if validSince is not 0 only include hosts that were active from 
            // validSince time until now
            if (validSince > 0)
                selectCount.addCondition(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME,Condition.GE,new Date(validSince));
            // The same executor is reused for the second query; both selects are recycled in the
            // finally block, whichever step fails.
            exec.setQuery(selectCount);
            rs = exec.executeAndGetResultSet();
            if (rs.next())
                return rs.getInt(1);
            else
                throw new SQLExceptionTMC("The COUNT for HOSTS failed, due to unknown problem");
        }
        finally
        {
            DSUtil.recycle(selectID);
            DSUtil.recycle(selectCount);
            DSUtil.recycle(exec);
        }
    }

    /**
     * Retrive the index of a host according to its hostType and hostName.
     * <p>
     * This is implemented by searching the hosts table for the number of 
     * records with the same type and smaller H_ID. By doing so we promise
     * that that index will remain the same returning the same safely in multi-
     * user environment
     * </p>
     * 
     * <p>
     * <b><i>Note</i></b><br>
     * If the provided Host Name (and/or IP address) don't exist the response
     * will contain a 0 value, to denote a non existing host. However, the host
     * count will still contain the correct number (in case of type wildcard 
     * and a non-matching host, it will be the overall host count)
     * </p>
     *
     * @param hostType The host type.
     * @param hostName The host name.
     * @return The host index and the number of hosts of this type with correlative ID's, 
     *         in a TMCMapResponse response: <br>
     *         <code>"hostIndex"</code> - The index of the host, or 0 is the hostName is not found.<br>
     *         <code>"hostsCount"</code> - The total number of hosts of this type.<br>
     * @throws RemoteException
     */
    public TMCMapResponse getHostIndex(int hostType, String hostName) throws RemoteException
    {
        return getHostIndex(hostType, hostName, 0);
    }
    
    
    /**
     * Retrive the index of a host according to its hostType and hostName.
     * Retrieve only active hosts, i.e. hosts that were active within the
     * defined pingTimeInterval
     * <p>
     * This is implemented by searching the hosts table for the number of 
     * records with the same type and smaller H_ID. By doing so we promise
     * that that index will remain the same returning the same safely in multi-
     * user environment
     * </p>
     * <p>
     * <b><i>Note</i></b><br>
     * If the provided Host Name (and/or IP address) don't exist the response
     * will contain a 0 value, to denote a non existing host. However, the host
     * count will still contain the correct number (in case of type wildcard 
     * and a non-matching host, it will be the overall host count)
     * </p>
     *
     * @param hostType The host type.
     * @param hostName The host name.
     * @param pingTimeInterval - the time interval that we should look for
     *                           active hosts. 
     * @return The host index and the number of hosts of this type with correlative ID's, 
     *         in a TMCMapResponse response: <br>
     *         <code>"hostIndex"</code> - The index of the host, or 0 is the hostName is not found.<br>
     *         <code>"hostsCount"</code> - The total number of hosts of this type.<br>
     * @throws RemoteException
     */
    public TMCMapResponse getHostIndex(int hostType, String hostName,int pingTimeInterval) throws RemoteException
    {
        TMCMapResponse resp = null;
        // Type 0 or an empty name is rejected before any database access. A null hostName throws
        // NullPointerException here rather than returning a failure response.
        if (hostType == 0 || hostName.equals(""))
            return new TMCMapResponse(-91L,
                         "getHostIndex() failed - can't look for a host with no name (got: " + hostName
                                                + ") or a host of type 0 (got: " + hostType +")" );
                        
                        
        long validSince = 0;
        // A zero or negative interval means no activity filter. If the database time cannot be
        // read, validSince stays 0 and the index is computed over all hosts, with only a warning
        // logged.
        if (pingTimeInterval > 0)
        {
            try
            {
                validSince = _getActiveTime(pingTimeInterval);
            }
            catch (TMCException e)
            {
                _category.warn("getHostIndex will disregard the 'active time' in deciding the host-index due to an error",e);
            }
        }
          
        Map resultMap = new Hashtable();
        try 
        {  
            // Index and count are two separate queries outside a transaction, so a host added or
            // removed between them can make the two values inconsistent.
            resultMap.put("hostIndex", new Integer(_getHostIndex(hostType,hostName,validSince)));
            resultMap.put("hostsCount", new Integer(_getHostsCount(hostType,validSince)));
            resp = new TMCMapResponse(resultMap);
        } 
        catch (SQLException e) 
        {
            String errMsg = "Couldn't get hosts count or index";
            _category.error(errMsg,e);
            resp = new TMCMapResponse(e,errMsg);
        }
        return resp;
    }
    
    /**
     * Register host remote method. This function will create a host if it does not exists.
     *
     * @param hostName The host name.
     * @param hostType The host type.
     * @return TMCIntegerResponse with the registered host id.
     * @throws RemoteException
     */
    public TMCIntegerResponse register (String hostName, int hostType) throws RemoteException
    {
        // Same precondition as getHostIndex: type 0 or an empty name fails with -91 and nothing is
        // registered.
        if (hostType == 0 || hostName.equals(""))
            return new TMCIntegerResponse(-91L, 
                         "register() failed - can't register host with no name (got: " + hostName
                                                + ") or a host of type 0 (got: " + hostType +")");
                        
                        
        try 
        {
            RegisterHostResult registerResult = HostHelper.register(hostName, hostType,null,null,0,null,0,0,null,-1,null, true,new HashMap());
            return new TMCIntegerResponse(registerResult.getHostID());
        }
        catch (RegisterException e) 
        {
            return new TMCIntegerResponse(e, "Failed to register host");
        }
    }

    /** Retrives the host with the last ping of the given hostType. I.e. Which was pinged last
     * 
     * @param hostType and integer representing the type(s) of the host(s) that we want
     * @return TMCByteArrayResponse containing an encoded topaz_host structure of the last pinging host
     * @exception RemoteException
     */
    public TMCByteArrayResponse getLastPingingHostByType(int hostType) throws RemoteException
    {
        TMCByteArrayResponse resp = null;
        try
        {
            // A mask covering several types, or none, is refused with -6, because the TBO factory
            // below takes exactly one type.
            int[] hostTypesNotMasked = HostHelper.getHostTypesNotMasked(hostType);
            if( hostTypesNotMasked.length > 1 || hostTypesNotMasked.length == 0)
            {
                String errMsg = "We only support a single host type in this API at the moment";
                return new TMCByteArrayResponse(-6L,errMsg);
            }
            
            TypedHostTBO[] hostTBOs = HostTBOFactory.createMultiple(hostTypesNotMasked[0]);
            if (hostTBOs.length == 0)
                return new TMCByteArrayResponse(-7L,
                                                "There's no host from the requested type");
                
            // A linear scan for the largest last-ping value; on ties the earliest host in factory
            // order wins.
            TypedHostTBO maxPingedTBO = hostTBOs[0];
            for(int i=1;i<hostTBOs.length;i++)
            {
                if (hostTBOs[i].getLastPing() > maxPingedTBO.getLastPing())
                    maxPingedTBO = hostTBOs[i];
            }
            
            topaz_host lastPinged = new topaz_host();
            // The IP is set only when present; the name is always set.
            if (maxPingedTBO.getIP() != null )
                lastPinged.set_host_ip(maxPingedTBO.getIP());
            lastPinged.set_host_name(maxPingedTBO.getName());
            resp = new TMCByteArrayResponse(lastPinged.encode());
        } 
        catch (SQLException sqle) 
        {
            _category.debug("Database problems while using API getLastPingingHostByType",sqle);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(sqle),
                    "Failed due to database problems: " + EnhString.getStackTrace(sqle));
        }
        catch (TMCException tmce) 
        {
            _category.debug("TMCException for the API: ",tmce);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(tmce),
                    "Failed due to internal problems: " + EnhString.getStackTrace(tmce));
        }
        catch (XDRException xdre)
        {
            _category.debug("XDR failure for the API: ",xdre);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(xdre),
                    "Failed due to XDR problems" + EnhString.getStackTrace(xdre));
        }
        return resp;
    }

    /** Retrives all the registered hosts of the requested type and returns a list of them (XDR encoded).
     * 
     * @param hostType and integer representing the type(s) of the host(s) that we want
     * @return TMCByteArrayResponse containing an encoded topaz_host_array structure with all the hosts
     * @exception RemoteException
     */
    public TMCByteArrayResponse getHostsByTypeAsXDR(int hostType) throws RemoteException
    {
        TMCByteArrayResponse resp = null;
        try
        {
            int[] hostTypesNotMasked = HostHelper.getHostTypesNotMasked(hostType);
            if( hostTypesNotMasked.length > 1 || hostTypesNotMasked.length == 0)
            {
                String errMsg = "We only support a single host type in this API at the moment";
                return new TMCByteArrayResponse(-6L,errMsg);
            }
            
            TypedHostTBO[] hostTBOs = HostTBOFactory.createMultiple(hostTypesNotMasked[0]);
            if (hostTBOs.length == 0)
                return new TMCByteArrayResponse(-7L,
                                                "There's no host from the requested type");
                
            topaz_host_array host_array = new topaz_host_array();
            // Elements are inserted by index in factory order, so capacity is reserved for all of
            // them first.
            host_array.ensureCapacity(hostTBOs.length);
            for (int i=0;i<hostTBOs.length;i++)
                host_array.add(i,new topaz_host(hostTBOs[i].getName(),hostTBOs[i].getIP()));
            
            resp = new TMCByteArrayResponse(host_array.encode());
        } 
        catch (SQLException sqle) 
        {
            _category.debug("Database problems while using API getLastPingingHostByType",sqle);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(sqle),
                    "Failed due to database problems: " + EnhString.getStackTrace(sqle));
        }
        catch (TMCException tmce) 
        {
            _category.debug("TMCException for the API: ",tmce);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(tmce),
                    "Failed due to internal problems: " + EnhString.getStackTrace(tmce));
        }
        catch (XDRException xdre)
        {
            _category.debug("XDR failure for the API: ",xdre);
            resp = new TMCByteArrayResponse((int)TMCErrCodes.getErrCodeForException(xdre),
                    "Failed due to XDR problems" + EnhString.getStackTrace(xdre));
        }
        return resp;
    }
    
    /**
     * Get the time to use as a "time active since" which is the database time 
     * less "pingTimeInterval" seconds
     */
    private long _getActiveTime(int pingTimeInterval) throws TMCException
    {
        ServerTBP server = null;
        TMCDateResponse dateResp = null;
        try
        {
            server = ServerFactory.create();
            dateResp = server.getDatabaseLocalTime();
            if (!dateResp.isSuccess())
                throw new TMCException("Failed to get the server time: " + dateResp.getFailureID() + "; " +
                                        dateResp.getDescription());
            // The interval is given in seconds and converted to milliseconds in long arithmetic,
            // so large values do not overflow int. Example: 300 seconds becomes 300000 ms before
            // the database time.
            long interval = (1000 * (long)pingTimeInterval);
            return dateResp.getTime() - interval;
        }
        catch(Exception e)
        {
            throw new TMCException("Failed to get the database time due to unknown error: " +  EnhString.getStackTrace(e));
        }
        finally 
        {
            // The server EJB is released on every path, including when create() failed and server
            // is still null.
            BizProcessUtils.removeEJBObject(server);
        }
    }

    /**
     * Retrive the index of an active host according to its type and name.
     * Active hosts are hosts whose ping time is bigger from the database 
     * time less the given Ping Time Interval.
     *
     * @param hostType The host type.
     * @param hostName The host name.
     * @param pingTimeInterval The time interval, in seconds, to look for active hosts.
     * @return TMCMapResponse on success with built response fields : 
     * "hostIndex" the index of the host, or 0 is the hostName is not found;
     * "hostsCount" the total number of active hosts of this type.
     * <br>
     * Note : <br>
     * If the provided Host Name doesn't exist the response
     * will contain a 0 value, to denote a non existing host. However, the host
     * count will still contain the correct number.
     * @throws RemoteException
     */
    public TMCMapResponse getActiveHostIndex(int hostType, String hostName, int pingTimeInterval) throws RemoteException
    {
        TMCMapResponse resp = null;
        ServerTBP server = null;
        try {
        
            // Unlike getHostIndex, type 0 is not rejected here; it is caught by the single-type
            // check below.
            if (hostName.equals("") )
            {
                String errMsg = "getActiveHostIndex() failed - can't look for a host with no name (got: "
                                                            +hostName + ")";
                _category.info(errMsg);
                return new TMCMapResponse(-91L,
                                            errMsg);
            }
            
            int[] hostTypesNotMasked = HostHelper.getHostTypesNotMasked(hostType);
            if(hostTypesNotMasked.length != 1)
            {
                String errMsg = "We only support a single host type in this API at the moment";
                _category.info(errMsg);
                return new TMCMapResponse(-6L,errMsg);
            }
            
            int cntHosts = 0;
            int idxHost = 0;
            
            TypedHostTBO[] hostTBOs = HostTBOFactory.createMultiple(hostTypesNotMasked[0]);
            // With no hosts of the type, the server time is never fetched and the result is index
            // 0 with count 0.
            if (hostTBOs.length != 0)
            {
                server = ServerFactory.create();
                TMCDateResponse dateResp = server.getDatabaseLocalTime();
                if ( !dateResp.isSuccess() )
                    return new TMCMapResponse(-1L,
                                                dateResp.getDescription());
                    
                int hostId = -1;
                // activeTime is database time minus the interval in ms. A host counts as active
                // when its last ping is at or after that moment.
                long interval = (1000 * (long)pingTimeInterval);
                long activeTime = dateResp.getTime() - interval;
                for(int i=0;i < hostTBOs.length; i++)
                {
                    // get number of active hosts
                    if ( hostTBOs[i].getLastPing() >= activeTime )
                    {
                        cntHosts++;
                        // If several active hosts share the name ignoring case, the last one in
                        // factory order sets hostId.
                        if ( hostName.equalsIgnoreCase( hostTBOs[i].getName() ) ) 
                            hostId = hostTBOs[i].getID() ;
                    
                    }
                    else if ( _category.isDebugEnabled() )
                        _category.debug( "The host will be considered as not active. Host id ("
                            +hostTBOs[i].getID() + ")");
                }
                
                // if there are active hosts, find what is the current index of the specified host
                if (cntHosts > 0)
                {
                    // The index counts active hosts with id <= hostId. While hostId is still -1,
                    // when the name is not found, this gives 0, as long as host ids are not
                    // negative.
                    for(int i=0;i < hostTBOs.length; i++)
                    {
                        if ( hostTBOs[i].getLastPing() >= activeTime && hostTBOs[i].getID() <= hostId )
                            idxHost++;
                    }                       
                }
            }
            
            Map resultMap = new Hashtable();
            resultMap.put("hostIndex", new Integer(idxHost));
            resultMap.put("hostsCount", new Integer(cntHosts));
            resp = new TMCMapResponse(resultMap);
        }
        catch (SQLException sqle) 
        {
            String errMsg = "Database problems while using API getActiveHostIndex";
            _category.error(errMsg,sqle);
            resp = new TMCMapResponse(sqle, errMsg);
        }
        catch (TMCException tmce) 
        {
            _category.debug("TMCException for the API: ",tmce);
            resp = new TMCMapResponse((int)TMCErrCodes.getErrCodeForException(tmce),
                    "Failed due to internal problems: " + EnhString.getStackTrace(tmce));
        }
        catch (Exception crte)
        {
            String errMsg = "Cannot create Server EJB";
            _category.debug(errMsg,crte);
            resp = new TMCMapResponse(crte, errMsg);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(server);
        }
        
        return resp;
    }
    
    /** Replace the hosts associated with a payment policy: all the existing rows of the
    * policy in HOSTS_PAYMENT_POLICIES are deleted and the given hosts are inserted.
    *
    * @return A new TMCResponseSuccess when the hosts payment policy was set successfully,
    * or a new TMCResponseFailure with an error ID and a textual description if it failed.
    * @exception RemoteException
    */    
    public TMCResponse setHostsPaymentPolicies(int nPaymentPolicyId, int[] arrHostsToAdd) throws RemoteException
    {
        QueryExecutor exec = null;
        InsertQuery   insQuery = null;
        DeleteQuery   delQuery = null;
        Connection conn = null;
        try
        {
            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            // Delete and inserts share one transactional connection, and commit is called only
            // after all inserts, so the policy's rows are replaced as a unit.
            conn = DSUtil.getConnectionTransaction(mngDbCtx);
            exec = QueryExecutorFactory.create(mngDbCtx,conn);
         
            if (_category.isDebugEnabled())
                _category.debug("Delete all hosts with Payment Policy Id " + nPaymentPolicyId + " from HOSTS_PAYMENT_POLICIES table.");
                
            delQuery = DatabaseQueryFactory.createDelete("HOSTS_PAYMENT_POLICIES");
            // All existing rows for the policy are removed first; an empty array therefore clears
            // the policy.
            delQuery.addCondition(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_PAYMENT_POLICY_ID,Condition.EQ,nPaymentPolicyId);
            exec.setQuery(delQuery);
            exec.execute(); 
            
            if (arrHostsToAdd.length > 0)
            {
                if (_category.isDebugEnabled())
                    _category.debug("Insert hosts to HOSTS_PAYMENT_POLICIES. Payment policy ID is " + nPaymentPolicyId);
                    
                insQuery = DatabaseQueryFactory.createInsert("HOSTS_PAYMENT_POLICIES");
                insQuery.addFieldValue(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_PAYMENT_POLICY_ID, nPaymentPolicyId);                               
                // The host id is a bound parameter, so the one prepared insert is executed once
                // per host, each time with a one-element value list.
                insQuery.addFieldValue(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_HOST_ID, new BoundParameter("HPP_HOST_ID"));
                exec.setQuery(insQuery);           
                for (int i=0; i<arrHostsToAdd.length; i++)
                {
                  Vector vec = new Vector(1);
                  vec.add(new Integer(arrHostsToAdd[i]));
                  exec.execute(vec.elements());
                }
            }
            
            conn.commit();
        }
        catch(SQLException ex)
        {
            _category.error("Error occurred while setting hosts payment policies",ex);
            return new TMCResponseFailure(-4L, "Error occurred while setting hosts payment policies");
        }
        catch(MultiDbConnectionPool.MultiDbConnectionPoolException ex)
        {
            _category.error("Error occurred while setting hosts payment policies",ex);
            return new TMCResponseFailure(-2L, "Error occurred while setting hosts payment policies");    
        }
        finally
        {
            DSUtil.recycle(delQuery);
            DSUtil.recycle(insQuery);
            DSUtil.recycle(exec); 
        }       

        return new TMCResponseSuccess();
    }
        
    public Map getHostsInfo(String[] hostNames) throws RemoteException
    {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        SelectQuery select = null;
        try
        {          
            HashMap hostsInfo = new HashMap();
            // A null or empty name array returns an empty map without any query.
            if ((hostNames != null) && (hostNames.length > 0))
            {
               Vector vecHostNames = new Vector();
               for (int i = 0; i < hostNames.length; i++)
               {
                  vecHostNames.add(hostNames[i]);
               }
            
               select = DatabaseQueryFactory.createSelect();
               select.addTable("HOSTS");
               select.addTable("LOCATIONS");
               select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
               select.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
               select.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);
               select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
               select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);
               select.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_NAME, vecHostNames));
               // An inner join to LOCATIONS, so hosts without a matching location are left out of
               // the result.
               select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
               
               exec = QueryExecutorFactory.create(dbCtx);
               exec.setQuery(select);
               ResultSet rs = exec.executeAndGetResultSet();
               HashMap hostInfoValue = null;
               while (rs.next())
               { 
                   hostInfoValue =  new HashMap();
                   hostInfoValue.put("H_NAME", rs.getString("H_NAME"));
                   hostInfoValue.put("H_TIME_DIFF", new Integer(rs.getInt("H_TIME_DIFF")));
                   hostInfoValue.put("H_VERSION", rs.getString("H_VERSION"));
                   hostInfoValue.put("L_LOCID", new Integer(rs.getInt("L_LOCID")));
                   hostInfoValue.put("L_LOCNAME", rs.getString("L_LOCNAME"));
     
                   // Keyed by host name; if names repeat in the table, the later row replaces the
                   // earlier one.
                   hostsInfo.put(rs.getString("H_NAME"), hostInfoValue);
               }
            }
            return hostsInfo;
        }
        catch(Exception e)
        {
            _category.error("Failed to get host information for hosts " + arrayToString(hostNames, ", "), e);
            throw new RemoteException("Failed to get host version for hosts " + arrayToString(hostNames, ", ") + " : " + e.getMessage(), e);
        }
        finally
        {
           DSUtil.recycle(exec);
           DSUtil.recycle(select);
        }
    }
    
    /**
     * Joins the elements' toString values with the separator, and treats a null separator as
     * empty. A null array gives an empty string; a null element throws NullPointerException.
     */
    private static String arrayToString(Object[] obj, String seperator)
    {
        StringBuffer buffer = new StringBuffer();

        if(obj != null && obj.length > 0)
        {
            buffer.append(obj[0].toString());

            if(obj.length > 1)
            {
                String notNullSeperator = null;

                //defaults - makes sure that the algorithms later on always work
                if(seperator == null)
                {
                    notNullSeperator = new String();
                }
                else
                {
                    notNullSeperator = new String(seperator);
                }

                for(int i = 1; i < obj.length; i++)
                {
                    buffer.append(notNullSeperator).append(obj[i].toString());
                }
            }
        }
        return buffer.toString();
    }
    
    /**
     * Return all the hosts that can be accessed by a given customer.
     *
     * @param customerId - The customer we are looking for.
     * @param hostType The host type.
     * @return All the customer's hosts that are from the given type.
     * @throws RemoteException
     */
    public HostTBO[] getCustomerHosts(int customerId, int hostType) throws RemoteException
    {
        QueryExecutor exec = null;
        SelectQuery select = null;
        
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        HostTBO[] retHosts;
        
        try
        {
            exec = QueryExecutorFactory.create(dbCtx);
            ResultSet rs = null;

            select = DatabaseQueryFactory.createSelect();

            select.addTable(DBScheme.MngObj.HOSTS);
            select.addTable(DBScheme.MngObj.HOSTSESSIONS);
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
            // SESSIONS, HOSTSESSIONS and HOSTS are joined to reach a customer's hosts through its
            // sessions. A host linked through several sessions of the customer can appear more
            // than once.
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerId);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addCondition(new FieldMask(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, hostType));
            
            exec.setQuery(select);

            rs = exec.executeAndGetResultSet();

            HostTBO host;
            ArrayList hosts = new ArrayList();
            
            while (rs.next())
            {
                host = HostTBOFactory.create(rs.getInt("H_ID"), rs.getString("H_NAME"));
                
                hosts.add(host);
            }
            retHosts = (HostTBO[])hosts.toArray(new HostTBO[hosts.size()]);             
        }
        catch (SQLException e)
        {
            String error = "Cannot get hosts for customer" + customerId + "; host type = " + hostType;
            
            _category.warn(error, e);
            throw new RemoteException(error, e);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        
        return retHosts;
    }
    
   /**
    * Turns a checked ClassNotFoundException into NoClassDefFoundError so the class lookup can be
    * used in the field initializer.
    */
   static Class classForName(String className)
   {
       try
       {
           return Class.forName(className);
       }
       catch( ClassNotFoundException e )
       {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
   
   static Class hostsImplClass;
   
}
