package com.melsaro.topaz.tmc.bizprocess.location;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.TMCInconsistentClientStateException;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.hosts.RegisterException;
import com.melsaro.topaz.tmc.bizprocess.hosts.RegisterHostResult;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the location-specific TMC requests (actions, registration, hosts and
 * virtual user reports).
 */
public class LocationImpl extends TopazStatelessBizProcessDecorator implements LocationTBP
{
	class AgentVersion
	{
		public int major, minor, sp, hotupdate;
	}

    // root element name in getAction response
	private static final String GET_ACTION_ROOT_NODE_NAME = "GetActionNew";
    // schema reference used in getAction response
	private static final String XML_SCHEMA = "x-schema:GetActionNew-schema.xml";
	
    private Category _category = Log4jCategoryFactory.getInstance( locationImplClass == null ? ( locationImplClass = classForName( "com.melsaro.topaz.tmc.bizprocess.location.LocationImpl") ) : locationImplClass);

    static Class locationImplClass;

    /**
     * The method getHostLocation() reads the ID of the specified host's location 
     * from the database. Returns -1 if the host is not found in the database.
     * @param mgmtDbCtx management database context
     * @param hostid hostid
     * @return int is the host's location.
     * @throws SQLException when the query cannot be created or executed.
     */
    private int _getHostLocation(DbContext mgmtDbCtx, int hostid) throws SQLException {
        int res = -1;
        SelectQuery select = DatabaseQueryFactory.createSelect("HOSTS");
        select.addField("H_LOCID");
        select.addCondition("H_ID", "HOSTS", Condition.EQ, new BoundParameter("hostid"));

        QueryExecutor executor = QueryExecutorFactory.create(mgmtDbCtx, select);

        // The placeholder at index 0 is followed by the value for the hostid parameter at index 1,
        // so bound values in the list start at index 1.
        Vector params = new Vector(2);
        params.add(null);
        params.add(new Integer(hostid));
        try{
            ResultSet rs  = executor.executeAndGetResultSet(params);
            if (rs.next()) {
                res = rs.getInt("H_LOCID");
            }
        }
        catch (SQLException sqlException) {
            _category.error("getHostLocation failed due to a SQL Exception", sqlException);
            throw sqlException;
        }
        finally {
            try { executor.recycle(); } catch (Exception ex) { _category.warn("getHostLocation failed to recycle an executor", ex); }
        }
        return res;
    }
    /**
     * Loads information location by ID;
     * @param h_LocID location's id
     * @param mgmtDbCtx management DB context
     */
    private Object[] _loadLocation(int h_LocID, DbContext mgmtDbCtx) throws SQLException{
		Table locationsTable = new Table("LOCATIONS");
		
		SelectQuery select = DatabaseQueryFactory.createSelect("LOCATIONS");		
		select.addField(new Field("L_LOCNAME", locationsTable));
		select.addField(new Field("L_LOCINTERVAL", locationsTable));
		// The result stays a two-slot array: [0] holds the name and [1] holds the interval as an
		// Integer. Both are null when no row matches.
		select.addCondition("L_LOCID","LOCATIONS",Condition.EQ,h_LocID);
		
		QueryExecutor executor = QueryExecutorFactory.create(mgmtDbCtx, select);		
		Object[] returnedValues = new Object[2];
		try {
			executor.execute();
			ResultSet rs  = executor.getResultSet();
			if (rs.next()) {
				returnedValues[0] = rs.getString("L_LocName");
				returnedValues[1] = new Integer(rs.getInt("L_LocInterval"));
			}
		} catch(SQLException sqlException) {
			// The error is wrapped as SQLExceptionTMC so that getAction returns it through its
			// dedicated branch.
			throw new SQLExceptionTMC(sqlException);
		} finally {
			try {
				executor.recycle();
			} catch (Exception ex) {
				_category.warn("Failed to recycle an Executor.", ex);
			}
		}

		return returnedValues;
	}

	/**
	 * Returns relevant information about this agent's version (4 numbers: major, minor, sp, hotupdate)
     * version consists of 4 numbers (example: 3.5.1.123)
	 * @param hostID	the host's ID
	 * @return the agent's version
	 * @exception TMCInconsistentApplicationStateException.
	 */
	private AgentVersion _getAgentVersion(int hostID) throws TMCInconsistentApplicationStateException
	{
		AgentVersion res = new AgentVersion();

		// The host ID is concatenated into the condition text rather than bound as a parameter.
		String versionStr = (String) DSUtil.managementDBLookup("H_VERSION", "HOSTS", "H_ID = " + hostID);
		_category.debug( "Agent version: " + versionStr);

		if (null != versionStr)
		{
			// The 'versionStr' we get is a string like "3.5.1.123"
			String[] versionArr = EnhString.split( versionStr, "." );

			// A version with fewer than four dot-separated parts is treated like an unregistered
			// agent. A non-numeric part throws NumberFormatException from parseInt instead.
			if (versionArr != null && versionArr.length >=4)
			{
				res.major = Integer.parseInt( versionArr[0] );
				res.minor = Integer.parseInt( versionArr[1] );
				res.sp = Integer.parseInt( versionArr[2] );
				res.hotupdate = Integer.parseInt( versionArr[3] );
			}

			else // (versionArr == null || versionArr.length < 4)
				throw new TMCInconsistentClientStateException( "Agent ID " + hostID + " doesn't have a 'version' defined; " +
																"Check if your Agent is registerred (with the right host-type)" );
		}
		else // (null==versionStr)
			throw new TMCInconsistentClientStateException( "Unable to find the Agent with ID=" + hostID + " in the database. " +
															"The reason is probably that the agent has not yet registered with this management database." );
		return res;
	}

    /**
     * This method implements the 'getAction' required by TMC, and is used by every
     * Host-agent to get scripts & other information about the profiles that agent is
     * associated with.
     * @param hostid agent's host ID
     * @param profileTypesMask specifies which type(s) of profiles for this agent to get
     *        scripts & info for.
     * @param profilesID specifies which profiles (using their IDs) for this agent to
     *        get scripts & info for.
     * @return TMCResponse object who success/failure status indicates if the operation
     *         completed successfully. At success case, the object contains the server's
     *         XML's DOM tree.
     * @exception RemoteException.
     *
     * Every profile of the agent gets a node in the XML in this form:
     *
     *				<PR IX="1">
     *               	<PN>Name</PN>
     *               	<PI>14</PI>
     *         	 		...
     *			  	</PR>
     *
     * where 14 is the profile ID, so we can relate agent and profile.
     */	
	public TMCResponse getAction(int hostid, long profileTypesMask, int[] profilesID) throws RemoteException	
	{
		String errorDescription = null;
		DbContext managementDbContext = null;
		QueryExecutor executor   = null;
		Element XMLRes  = null;
		// A host ID of zero or less is rejected before any database access or version lookup.
		if (hostid <= 0) {
			_category.error("Illegal host ID received");
			return new TMCResponseFailure(0L, "Illegal host ID received");
		}
		try
		{
			// GET AGENT'S VERSION (especially for sup. of pre 3.5sp1)
			errorDescription = "Failed to get the agent's version.";
			AgentVersion ver = _getAgentVersion( hostid );

            boolean pre35sp1Agent = false;
            if (ver.major < 3) { pre35sp1Agent = true; }
            else if (ver.major == 3 && ver.minor < 5) { pre35sp1Agent = true; }
            else if (ver.major == 3 && ver.minor == 5 && ver.sp < 1) { pre35sp1Agent = true; }

            
			managementDbContext = TMCUtil.getManagementDbContext();
			
			// Update host's last pinged time
			try {
				// A failed ping-time update is only logged. It does not stop the getAction
				// response.
				HostHelper.updateLastPingTimeForHost(hostid);
			}
			catch (SQLException sqlException) {
				_category.warn("Failed to execute " + sqlException.getSQLState() + "Error: " + sqlException.getErrorCode());
			}
			
			//Get the location of the host in order to retreive the right vector of scripts
			//	get the location ID of the host using the host ID
			errorDescription = "failed to found the location for this host.";
			int locationID = _getHostLocation(managementDbContext, hostid);
			// _getHostLocation returns -1 when no HOSTS row exists for this ID.
			if (-1 == locationID)
			{
				errorDescription = "Host location for host was not found in the database. Host may not have been registered in the database correctly.";
				_category.error( errorDescription );
				return new TMCResponseFailure(0L, errorDescription);
			}
			// Next, read the Location information (name and interval) from the DB
			errorDescription = "Could not retreive Location information from the database.";
			
			Object[] locationInfo = _loadLocation( locationID, managementDbContext );			
         	// If the location row is missing, both slots of locationInfo are null. The cast below
         	// then throws NullPointerException, which the generic catch reports.
         	String locationName = (String)locationInfo[0];
			// get the interval of Location to hand through to agent
			int locationInterval =((Integer)locationInfo[1]).intValue();

            /**
             * Let's construct the main SQL for retrieving the host's profiles
             */
            errorDescription =  "Failed to create a select query.";
            SelectQuery mainSelectQuery = DatabaseQueryFactory.createSelect("SESSIONS");
            mainSelectQuery.addTable( DBScheme.MngObj.HOSTSESSIONS );
            mainSelectQuery.addField( DBScheme.MngObj.SESSIONS_cols.SESSION_ID );
            mainSelectQuery.addField( DBScheme.MngObj.SESSIONS_cols.SESSION_NAME );
			
            // The constructor argument sets how a group's members are combined. The type group and
            // the profile-ID group are nested inside the global group, which also holds the host
            // condition.
            ConditionGroup globalCG = new ConditionGroup(ConditionGroup.AND);
			ConditionGroup maskCG = new ConditionGroup(ConditionGroup.OR);
            /*
             * Profile types are checked for the first 10 bits only
             */
            int operator = 1;
			// Bit c of the mask selects session type c + 1, so a mask of 5 (bits 0 and 2) selects
			// types 1 and 3. Bits at position 10 and above are ignored. A mask with none of the
			// lower 10 bits set adds no type condition to maskCG.
			for (int c = 0; c < 10; c++)
                if (((operator << c) & profileTypesMask) != 0)
                    maskCG.add(new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, c + 1));
			
			globalCG.add(maskCG);            

            /**
             * Profiles specified according to the 'profilesID' array, which, when not
             * empty, filters the query according to the requested profile IDs.
             */
            if ( profilesID.length > 0) {
                ConditionGroup profilesCG = new ConditionGroup(ConditionGroup.OR);
                int currProfileID;
                for (int c = 0; c < profilesID.length; c++) {
                    currProfileID = profilesID[c];
                    // -1 passes this check and is added to the ID condition like any other ID.
                    // Zero and every other negative ID reject the whole request with code -41
                    // before any query runs.
                    if (currProfileID <= 0 && currProfileID != -1) {
                        errorDescription = "Illegal profile ID: " + currProfileID;
                        _category.warn(errorDescription);
                        return new TMCResponseFailure( -41L, errorDescription);
                    }
                    profilesCG.add(new ConditionImpl(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,
                            Condition.EQ, currProfileID));
                }
                globalCG.add(profilesCG);
			}
			globalCG.add(new ConditionImpl(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostid));
            mainSelectQuery.addCondition(globalCG);
            mainSelectQuery.addJoin(new Join(DBScheme.MngObj.SESSIONS, DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.SESSIONS_cols.SESSION_ID, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID));

			// Build the outgoing XML Document

			Document XMLDom = XMLUtil.newXMLDocument();
			XMLRes = XMLUtil.create_element(XMLDom, GET_ACTION_ROOT_NODE_NAME);
			XMLRes.setAttribute("xmlns", XML_SCHEMA);

            executor = QueryExecutorFactory.create(managementDbContext, mainSelectQuery);
			errorDescription =  "Failed to create user for the profiles database(s).";
			errorDescription = "Failed to create the XML Document by scanning the result set returned from the database.";

            ResultSet rs  = executor.executeAndGetResultSet();
            // IN is appended before any PR element, so in the response the location interval
            // always comes before the profiles.
            Element intervalElement =
                    XMLUtil.create_text_element(XMLDom, "IN", Integer.toString(locationInterval));
            XMLRes.appendChild(intervalElement);
    
            int index = 0;
			ProfileTBP profile  = null;
            while(rs.next()) {
                int profileID     = rs.getInt("SESSION_ID");
                String profileName   = rs.getString("SESSION_NAME");
                                Element profileElement = XMLUtil.create_element(XMLDom, "PR");
                // IX numbers the profiles from 1 in result-set order.
                index++;
                profileElement.setAttribute("IX", Integer.toString(index));
                XMLRes.appendChild(profileElement);
                profileElement.appendChild(XMLUtil.create_text_element(XMLDom, "PN", profileName));
                profileElement.appendChild(XMLUtil.create_text_element(XMLDom, "PI", Integer.toString(profileID)));
                // The product version is looked up again for every profile row. A null version
                // leaves the SVER element out.
                String productVersion = getProductVersion();
                if ( productVersion != null )
                    profileElement.appendChild( XMLUtil.create_text_element( XMLDom, "SVER" , productVersion ));
				try {
					profile=ProfileFactory.create(profileID);
					TMCResponse response  = profile.getActionForHost(hostid, locationName, pre35sp1Agent);
                    if (response.isSuccess()) {
                        NodeList scriptElementList  = ((Element)response.getRetVal()).getChildNodes();
						// Each child of the profile's response is cloned into XMLDom, because
						// nodes from another document cannot be appended directly.
						for (int c = 0; c < scriptElementList.getLength(); c++) {								
							profileElement.appendChild(XMLUtil.cloneNode(scriptElementList.item(c), XMLDom, _category));							
                        }
                        profileElement.appendChild(XMLUtil.create_text_element(XMLDom, "CO", "True"));
                    }
                    else {
                        // CO reports whether the profile's scripts were produced. The PR element
                        // is still sent when it is False.
                        profileElement.appendChild(XMLUtil.create_text_element(XMLDom, "CO", "False"));
                    }
				}
				catch(Exception exp) {
					_category.error("Could not log on to the profile database.", exp);
				}
                finally {
					// profile keeps its value from the previous loop iteration. If
					// ProfileFactory.create throws, the profile from the earlier row is passed
					// here again.
					BizProcessUtils.removeEJBObject(profile);
                }
            }
        }
        catch (SQLExceptionTMC e) {
            // errorDescription always names the last step that started, because it is reassigned
            // before each stage.
            return new TMCResponseFailure(e, errorDescription);
        }
        catch (SQLException sqlException) {
            errorDescription += ", due to a SQL Exception (" + sqlException.getMessage() + ")";
            _category.error(errorDescription, sqlException);
            return new TMCResponseFailure(sqlException, errorDescription);
        }
        catch (TMCInconsistentClientStateException e) {
            _category.warn( errorDescription + " \nProbably the following host is not registered: " +
                            "Host ID=" + hostid + ", profile types mask=" + profileTypesMask );
            return new TMCResponseFailure(e, errorDescription);
        }
        catch (TMCInconsistentApplicationStateException e) {
            _category.error(errorDescription + " Host ID=" + hostid +  ", profile types mask=" + profileTypesMask);
            return new TMCResponseFailure(e, errorDescription);
        }
        catch (Exception e) {
            errorDescription += ", due to a " + e.getClass().getName() + ". Message is: " + e.getMessage() +
                ". Host ID=" + hostid + ", profile types mask=" + profileTypesMask;
            _category.error(errorDescription, e);
            return new TMCResponseFailure(e, errorDescription);
        }        
        finally {
             DSUtil.recycle(executor);
        }
        return new TMCResponseSuccess( XMLRes);
	}
	
    /**
     * Returns the version counters of the given range of IDs for the given host.
     *
     * @param rangeStart is the start of the IDs range
     * @param rangeEnd is the end of the IDs range
     * @param hostID the host's ID
     * @return A TMCResponseSuccess containing the version counters, or a
     * TMCResponseFailure when they can't be read.
     */
    public TMCResponse getVersionCounters(int rangeStart, int rangeEnd, int hostID) throws RemoteException{
        try{
            TMCResponse res = new TMCResponseSuccess(VersionCounter.getVersionCounters(rangeStart, rangeEnd, hostID));
            return res;
        }
        catch(VersionCounterException ex){
            _category.error("Failed to retreive a DB connection for the Register transaction", ex);
            return new TMCResponseFailure(0L, ex.getMessage());
        }
    }

	/**
	 * Inserts a new virtual user message into the profile's output log events table.
     *
	 * @param profileID profile ID
	 * @param instanceID vuser instance ID
	 * @param hostName host name
	 * @param groupName group name
	 * @param scriptName script name
	 * @param message message text
	 * @param msgType message type
	 * @param dateTime message time
     * @return The new ID of the inserted message.
	 */
	
	public TMCIntegerResponse reportVuserMessage(int profileID, int instanceID, String hostName, String groupName, 
		String scriptName, String message, int msgType, Date dateTime) throws RemoteException
	{
		ProfileTBP prof =null;
		DbContext profDbCtx = null;
		String msg ="";
		InsertQuery insert=null;
		QueryExecutor exec=null;
		try{            
		    msg = "Could not log on to the profile database or get DbContext.";
			prof = ProfileFactory.create(profileID);
		    // The DbContext is used without checking that getDbContext succeeded.
		    profDbCtx = (DbContext)(prof.getDbContext().getRetVal());            			
			
			insert = DatabaseQueryFactory.createInsert();
			insert.setTable(DBScheme.ProfObj.OUTPUTLOGEVENTS);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.SESSION_ID, profileID);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_HOST, hostName);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_MESSAGE, message);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_TYPE, msgType);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_GROUP, groupName);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_SCRIPT, scriptName);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_INSTANCEID, instanceID);
			insert.addFieldValue(DBScheme.ProfObj.OUTPUTLOGEVENTS_cols.OLE_DATETIME, dateTime);
			msg = "Error while attempting to insert a new OutputLogEvent to the database";
			exec = QueryExecutorFactory.create(profDbCtx);			
			exec.setQuery(insert);
			
			int newID=exec.executeAndGetNewId();
            return new TMCIntegerResponse( new Integer(newID ));
		}
        catch(Exception e) {            
            _category.error(msg, e);
			return new TMCIntegerResponse(e, msg);        		
        }
        finally { 
			// The insert is null only when ProfileFactory.create or getDbContext failed before it
			// was created.
			if (insert != null)
				insert.recycle();
			try{
				if (exec != null)
					exec.recycle();
			} catch(SQLExceptionTMC recycleEx){
				_category.error("Couldn't recycle QueryExecutor", recycleEx);
			}
			BizProcessUtils.removeEJBObject(prof); 
		}
	}
	
	/**
	 * Replaces the running object event of a virtual user with its new status,
     * in a single transaction.
     *
     * @param profileID profile ID
     * @param oldStatus vuser previous status
     * @param newStatus vuser new status     
     * @return The new ID of the inserted event.
	 */
	public TMCIntegerResponse reportVuserStatus( int profileID, int instanceID, String hostName, String groupName, String scriptName, 
		int oldStatus, int newStatus, String message, Date datetime) throws RemoteException{
        ProfileTBP prof = null;
        DbContext profDbCtx = null;
        Connection profConn = null;
        QueryExecutor execDelete  = null;        
		QueryExecutor execInsert = null;
		// The delete and the insert are built before the try, so the finally block can always
		// recycle them.
		DeleteQuery delete = DatabaseQueryFactory.createDelete();
		InsertQuery insert = DatabaseQueryFactory.createInsert();
		
		try{			
			// Must get DbContext for the desired profile
			prof = ProfileFactory.create(profileID);
			TMCResponse dbContextResp = prof.getDbContext();
            // On this early return, the finally block still recycles the queries and removes the
            // profile. No connection exists yet.
            if (!dbContextResp.isSuccess()){
                return new TMCIntegerResponse(-1L, "Can't get DBContext for profileID " + profileID + ".");
            }
            profDbCtx = (DbContext) dbContextResp.getRetVal();			
			//First, delete any existing tuple from the RunningObjectEvents table for this object
			delete.setTable(DBScheme.ProfObj.RUNNINGOBJECTEVENTS);
			delete.addCondition(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.SESSION_ID, Condition.EQ, profileID);
			delete.addCondition(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_HOST, Condition.EQ,  hostName);
			delete.addCondition(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_SCRIPT, Condition.EQ,  scriptName);
			delete.addCondition(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_INSTANCEID, Condition.EQ,  instanceID);

			//Next, insert a new row in the RunningObjectEvents table with the updated status for this object
			insert.setTable(DBScheme.ProfObj.RUNNINGOBJECTEVENTS);
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.SESSION_ID, profileID);			
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_DATETIME, datetime);
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_HOST, hostName);
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_INSTANCEID, instanceID);			
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_OLDSTATUS, oldStatus);
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_NEWSTATUS, newStatus);
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_MESSAGE, message);			
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_GROUP, groupName);			
			insert.addFieldValue(DBScheme.ProfObj.RUNNINGOBJECTEVENTS_cols.ROE_SCRIPT, scriptName);						
			//Create a transaction executor in order to delete old object record and
			//insert a new record with updated status as a single transaction
			
			int newID = 0;
			// The delete and the insert share this transactional connection. A failure in either
			// step rolls back the delete, so the old status row is not lost.
			profConn = DSUtil.getConnectionTransaction(profDbCtx);
			execDelete = QueryExecutorFactory.create(profDbCtx, profConn);
			execDelete.setQuery(delete);
			// The old row is removed first, so after commit only one RUNNING_OBJECT_EVENTS row
			// exists per profile, host, script and instance. groupName is not part of the delete
			// key.
			execDelete.execute();
			execInsert = QueryExecutorFactory.create(profDbCtx, profConn);
			execInsert.setQuery(insert);
			newID = execInsert.executeAndGetNewId();
			
			profConn.commit();
			TMCIntegerResponse response  = new TMCIntegerResponse(newID);
            return response; 
        }
		catch (Exception e) {
			_category.error("reportVuserStatus failed due to an exception.", e);
            TMCIntegerResponse response = new TMCIntegerResponse(e, "reportVuserStatus failed due to an exception.");			
			try{
				// If the failure happened before the connection was obtained, there is nothing to
				// roll back.
				if (null != profConn){
					profConn.rollback();
				}
			}catch(java.sql.SQLException sqlEx){
				_category.error("Can't rollback the transaction after failing in reportVuserStatus.", sqlEx);
			}
			return response;
		}
        finally {
            DSUtil.recycle(delete);
            DSUtil.recycle(insert);
            DSUtil.recycle(execDelete);
			DSUtil.recycle(execInsert);
			DSUtil.releaseTransactionConnection(profDbCtx, profConn);
			if(null != prof){
				try{
					prof.remove();
				}
                catch (RemoteException e){
                    _category.warn("Failed to remove a Profile TBP", e);
                }
            }
		}
	}


    /**
     * This method is used by TMC Clients to register their hosts' info

	* @param hostName			Host name
	* @param hostType			Type of host
	* @param locationName		Name of host's location
	* @param phisLocation		Physical location of host (e.g. in the US)
	* @param interval			host interval
	* @param version			ver of host
	* @param port				Port no used by host
	* @param protocol			Protocol of host
	* @param ip					Adrress of host
	* @param timeDiff			Host time diff is GMT
	* @param remark				Host remarks
	* @param byHost				Whether the registration is done by the host
	*
	* @return TMCResponse		a TMCResponseSuccess is returned to TMC. When successful,
	*							the result element is an array of two integers: host ID and 
	*							location ID.
	* @throws RemoteException
	*/
	public TMCResponse register(String hostName, int hostType, String locationName,
					String phisLocation, int interval, String version, int port,
					int protocol, String ip, int timeDiff, String remark,
					boolean byHost) throws RemoteException
	{
		return register(hostName, hostType, locationName, phisLocation, interval, version, 
			port, protocol, ip, timeDiff, remark, byHost, new HashMap());
	}


    /**
     * This method is used by TMC Clients to register their hosts' info

	* @param hostName			Host name
	* @param hostType			Type of host
	* @param locationName		Name of host's location
	* @param phisLocation		Physical location of host (e.g. in the US)
	* @param interval			host interval
	* @param version			ver of host
	* @param port				Port no used by host
	* @param protocol			Protocol of host
	* @param ip					Adrress of host
	* @param timeDiff			Host time diff is GMT
	* @param remark				Host remarks
	* @param byHost				Whether the registration is done by the host
	* @param props				Hash containing host's props. (Property name as String and value Object)
	*
	* @return TMCResponse		a TMCResponseSuccess is returned to TMC. When successful,
	*							the result element is an array of two integers: host ID and 
	*							location ID.
	*/
	public TMCResponse register(String hostName, int hostType, String locationName,
		String phisLocation, int interval, String version, int port,
		int protocol, String ip, int timeDiff, String remark,
		boolean byHost, Map props)
	{
		int[] result;
		try
		{
			RegisterHostResult registerResult = HostHelper.register(
										hostName, hostType, locationName,
										phisLocation, interval, version, 
										port, protocol, ip, timeDiff,
										remark, byHost, props);
			
			result = new int[] {registerResult.getHostID(), registerResult.getLocationID()};
			return new TMCResponseSuccess(result);
		}
		catch (RegisterException e)
		{
			return new TMCResponseFailure(e, "Failed to register host");
		}
	}

	/**
	 * This method return all hosts that are located in specified location
	 * 
	 * @param locationID	Location ID
	 * @return	TMCResponseSuccess containing array of host IDs or a TMCResponseFailure
	 * containing information about the error
	 * @throws RemoteException
	 */
	public TMCResponse getHostsForLocation(int locationID) throws RemoteException
	{
		TMCResponse ret = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("HOSTS");
			select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
			select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ,locationID);
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList al = new ArrayList(5);

			while(rs.next())
			{
				al.add(new Integer(rs.getInt(1)));
			}
			// An empty result is reported as failure -7, not as an empty array.
			if(al.size() > 0)
			{
				int[] hosts = new int[al.size()];
				for(int i=0;i<hosts.length;i++)
				{
					hosts[i] = ((Integer)al.get(i)).intValue();
				}
				ret = new TMCResponseSuccess(hosts);
			}
			else
			{
				ret = new TMCResponseFailure(-7L, "can't find Hosts for the specified location (location ID=" + locationID + ")");
			}
		}
		catch(SQLException e)
		{
			String msg = "Failed to get the hosts list for location, due to a database failure.";
			_category.error(msg,e);
			ret = new TMCResponseFailure(e, msg);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return ret;
	}

    /**
     * This methods returns the host properties as a response ('TMCMapResponse'), according
     * to the given host ID and mask-type combination.
     *
     * Only the properties bound to the host types in the given mask are inserted into
     * the final map.
     *
     * @param hostID 
     * @param hostTypeMask
     * @return A map from the management database
     */
    public TMCMapResponse getHostProperties(int hostID, int hostTypeMask) throws RemoteException
    {
        Map result = new HashMap(); // The response map to be sent

        Field[] resultFields = new Field[]
        {
                DBScheme.MngObj.HOSTS_cols.H_NAME,
                DBScheme.MngObj.HOSTS_cols.H_VERSION,
                DBScheme.MngObj.HOSTS_cols.H_PROTOCOLID,
                DBScheme.MngObj.HOSTS_cols.H_PORT_NO,
                DBScheme.MngObj.HOSTS_cols.H_INTERVAL,
                DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION,
                DBScheme.MngObj.HOSTS_cols.H_LOCID,
                DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME,
                DBScheme.MngObj.HOSTS_cols.H_REMARK,
                DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF,
                DBScheme.MngObj.HOSTS_cols.H_IP
        };

        SelectQuery select = DatabaseQueryFactory.createSelect();
        for (int i = 0 ; i < resultFields.length ; ++i)
            select.addField(resultFields[i]);
        select.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
        // This condition compares two columns and so joins HOSTS to LOCATIONS. A host without a
        // location row returns an empty map.
        select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);

        SelectQuery selectProps = DatabaseQueryFactory.createSelect();
        selectProps.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME);
        selectProps.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
        // Conditions 2 and 4 chain HOSTS to HOSTS_HOST_TYPES and then to HOSTS_HOST_TYPES_PROP.
        // Condition 3 keeps only the host types in hostTypeMask.
        selectProps.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);			// condition 1
        selectProps.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ,
                DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);	// condition 2
        selectProps.addCondition(DSUtil.buildInClauseFromBitMask(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, hostTypeMask)); // condition 3
        selectProps.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
                Condition.EQ, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);	// condition 4
        QueryExecutor exec = null;
        try
        {
            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(mngDbCtx);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Properties are read only when the host row exists. An unknown host ID returns a
            // successful, empty map.
            if (rs.next())
            {
                for (int i = 0 ; i < resultFields.length ; ++i)
                {
                    String fieldName = resultFields[i].getAlias();
                    // Keys are the field aliases. A property whose name matches an alias
                    // overwrites that value in the map below.
                    result.put(fieldName, rs.getString(fieldName));
                }

                exec.setQuery(selectProps);
                rs = exec.executeAndGetResultSet();

                while (rs.next()) // According to the hostTypeMask
                {
                    String fieldName = rs.getString("HHTP_PROP_NAME");
                    result.put( fieldName, rs.getString("HHTP_PROP_VALUE"));
                }
            }
        }
        catch (SQLException e)
        {
            String msg = "Can't read host's info and/or properties";
            _category.error(msg, e);
            return new TMCMapResponse(e, msg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(selectProps);
            DSUtil.recycle(exec);
        }

        return new TMCMapResponse(result);
    }

	public int registerApplicattionInSystem (String appLogicName,String postFix, String path) throws RemoteException{

		DbContext dbCtx = TMCUtil.getManagementDbContext();
		SelectQuery select = null;
		QueryExecutor execSelect = null;
		//check if already there:			

	 	try {  
				 Vector selectVector = new Vector();	
				 selectVector.add(null);
				 select = DatabaseQueryFactory.createSelect("SYSTEM");
				 select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_ID);

				ConditionGroup grp = new ConditionGroup(ConditionGroup.AND);
				ConditionImpl cond1 = new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME,Condition.EQ ,new BoundParameter("name"));	
	
				selectVector.add(new String("application.logicalname."+appLogicName));
				ConditionImpl cond2 = new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE,Condition.EQ ,new BoundParameter("logname"));
				selectVector.add(appLogicName);
				
				grp.add(cond1);
				grp.add(cond2);	

				select.addCondition(grp);
				execSelect = QueryExecutorFactory.create(dbCtx, select);
				ResultSet rs = execSelect.executeAndGetResultSet(selectVector);
				// an existing registration is returned as a negative ID
				if (rs.next())
					return (-1 * rs.getInt(1));
		  }catch (SQLException e){
					_category.debug(null != execSelect ? execSelect.getQueryString() : "Failed to create the select executor", e);	
		  }catch(Exception e){
				_category.debug(e);
		  }finally {
			 	DSUtil.recycle(execSelect);
			    DSUtil.recycle(select);
		  }
	
		//did not find -> DEF: first param is name, second value
		java.sql.Connection conn = null;
		int id = 0;
		QueryExecutor execOne  = null ;
		QueryExecutor execTwo = null;
		QueryExecutor execThree = null;
		InsertQuery insertOne = null;
		InsertQuery insertTwo = null;
		InsertQuery insertThree = null;
		Vector insertVectorOne = new Vector();	
		Vector insertVectorTwo = new Vector();
		Vector insertVectorThree = new Vector();

		try{
		   conn = DSUtil.getConnectionTransaction(dbCtx);
	
		   insertVectorOne.add(null);
		   insertVectorTwo.add(null);
		   insertVectorThree.add(null);
		   //construct logname, id
		   insertOne = DatabaseQueryFactory.createInsert("SYSTEM");
		   insertOne.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME , new BoundParameter("NAME"));
		   insertVectorOne.add(new String("application.logicalname."+appLogicName));
		   insertOne.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE , new BoundParameter("VLAUE"));
		   insertVectorOne.add(appLogicName);
			
			execOne = QueryExecutorFactory.create(dbCtx, conn, insertOne);
			// Only the ID of the logical-name row is returned. The path and postFix rows are
			// written under keys built from appLogicName.
			id = execOne.executeAndGetNewId(insertVectorOne);

		   insertTwo = DatabaseQueryFactory.createInsert("SYSTEM");
		   insertTwo.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME , new BoundParameter("NAME"));
		   insertVectorTwo.add(new String("application"+"."+appLogicName+"."+"path"));
		   insertTwo.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE , new BoundParameter("VLAUE"));
		   insertVectorTwo.add(path);	
	
			execTwo = QueryExecutorFactory.create(dbCtx, conn, insertTwo);
			execTwo.execute(insertVectorTwo);

		   insertThree = DatabaseQueryFactory.createInsert("SYSTEM");
		   insertThree.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_NAME , new BoundParameter("NAME"));
		   insertVectorThree.add(new String ("application"+"."+appLogicName+"."+"postFix"));
		   insertThree.addFieldValue(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE , new BoundParameter("VLAUE"));
		   insertVectorThree.add(postFix);
	
			execThree = QueryExecutorFactory.create(dbCtx, conn, insertThree);
			execThree.execute(insertVectorThree);

			conn.commit();
		}catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
			_category.debug(e);
			// A failure is not reported as an exception. The caller gets the id reached so far,
			// which is 0 when the first insert did not finish.
			return id;	
		}catch (SQLException sqle) {
			_category.debug(sqle);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				_category.warn("Failed to rollback the transaction, due to a SQL Exception:", e1);
			}
			return 0;
		}
		finally {
			DSUtil.recycle(execOne);
			DSUtil.recycle(insertOne);
			DSUtil.recycle(execTwo);
			DSUtil.recycle(insertTwo);
			DSUtil.recycle(execThree);
			DSUtil.recycle(insertThree);
		
			if(conn != null)
			 DSUtil.releaseTransactionConnection(dbCtx, conn);
        }

		return id;
	}



	public boolean removeHost(int hostId, int hostType) throws RemoteException
	{
		DbContext dbCtx = TMCUtil.getManagementDbContext();
		java.sql.Connection conn = null;

		try
		{
			//start transaction
			conn = DSUtil.getConnectionTransaction(dbCtx);

			//remove from the HOSTS_HOST_TYPES_PROP table
			removeHost(hostId,hostType,DBScheme.MngObj.HOSTS_HOST_TYPES_PROP,dbCtx,conn);

			//Remove from HOSTS_HOST_TYPES
			removeHost(hostId,hostType,DBScheme.MngObj.HOSTS_HOST_TYPES,dbCtx,conn);

			//remove from HOSTS_PAYMENT_POLICIES 
			removeHost(hostId,DBScheme.MngObj.HOSTS_PAYMENT_POLICIES,DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_HOST_ID,dbCtx,conn);

			//remove from HOSTS_TERITORIES
			removeHost(hostId,DBScheme.MngObj.HOSTS_TERITORIES, DBScheme.MngObj.HOSTS_TERITORIES_cols.HT_HOST_ID,dbCtx,conn);

			//remove from HOSTS
			removeHost(hostId,hostType,DBScheme.MngObj.HOSTS,dbCtx,conn);	
		
		 	// Nothing is written until this commit. Both catch blocks roll back and return false.
		 	conn.commit();
		 } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e){
			rollBackConnection(conn);
			_category.warn("Failed to create connection for removeHost",e);
			return false;
		}catch (SQLException e){
			rollBackConnection(conn);
			_category.warn("Failed to remove " + hostId, e);	
			return false;
		}finally{
			//release transaction
			ConnectionManager.releaseConnection(dbCtx, conn);			
		}
		
		return true;		
	}


	private void finalizeExecute(QueryExecutor exec, DatabaseQuery q)
	{			
		if(null != exec)
		{
			try
			{
					exec.recycle();
			}catch(SQLException e) { _category.warn("Failed to recycle an executor", e); }
		}
		// The query is recycled even when exec is null. q must not be null.
		q.recycle();
	}

	private void rollBackConnection(java.sql.Connection conn){
		if (conn != null){
			try
			{ 
				conn.rollback();
			}catch(SQLException e)
			{
				_category.error("Could not rollbak connection!", e);	
			}
		}
	}

	/**
	* Remove HostId from a Table .
	*
	* @param host id , Table , Condition Field , db context
	* @return <none>
	* @throws SQLException
	*/
	private void removeHost(int id, Table table, Field where,DbContext ctx, java.sql.Connection conn) throws SQLException{
		_category.debug("Deleting host id="+ id +" from table " + table.getName());
		DeleteQuery delete  = null;		
		delete = DatabaseQueryFactory.createDelete(table.getName());
		ConditionImpl cond = new ConditionImpl(where,Condition.EQ,id);
		delete.addCondition(cond);
		QueryExecutor exec = QueryExecutorFactory.create(ctx, conn, delete);
		_category.debug("Ready to execute " + exec.getQueryString());
		try
		{
			exec.execute();		
		}finally
		{
			finalizeExecute(exec, delete);
		}
		
	}

    /**
	* Remove from a Table using host id and host type mask
	*
	* @param host id and host type
	* @return <none>
	* @throws SQLException
	*/
	private void removeHost(int id, int type, Table table, DbContext ctx, java.sql.Connection conn) throws SQLException{
		_category.debug("Removing host " + id + "with type" + type + " from table " + table.getName());
		DeleteQuery delete  = null;	
		delete = DatabaseQueryFactory.createDelete(table.getName());
		// The HOSTS_HOST_TYPES_PROP rows are keyed by HHT_ID, not by host ID, so the matching
		// HOSTS_HOST_TYPES row must be found first. The public removeHost therefore has to delete
		// the properties before it deletes the HOSTS_HOST_TYPES rows.
		if(table.getName().equals("HOSTS_HOST_TYPES_PROP"))//we need to delete according to HHT_ID
		{		
			//first find the right HHT_ID based on host id and mask
			SelectQuery select = DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES");
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
	
			ConditionGroup grp_select = new ConditionGroup(ConditionGroup.AND);
			ConditionImpl con1 = new ConditionImpl(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID,Condition.EQ ,id);
			ConditionImpl con2 = new ConditionImpl(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,Condition.EQ ,convertHostType(type));
			grp_select.add(con1);	
			grp_select.add(con2);	
			select.addCondition(grp_select);
			
			QueryExecutor ex_select = QueryExecutorFactory.create(ctx, conn, select);
			_category.debug("Ready to execute " + ex_select.getQueryString());
			ResultSet resSelect =  ex_select.executeAndGetResultSet();
			int foundId = -1;
			// If several rows match, only the last HHT_ID read is kept, and only its properties
			// are deleted.
			while (resSelect.next()){
				foundId = resSelect.getInt("HHT_ID");
				_category.debug("found a HHT_ID=" + foundId);
			}

			// No host-type row means there are no properties to delete. The method returns without
			// error and the caller's transaction goes on.
			if (foundId == -1){
				_category.debug("Found not match in HOSTS_HOST_TYPES!!!");
				return;
			}

			ConditionImpl cond1 = new ConditionImpl(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID, Condition.EQ, foundId);
			delete.addCondition(cond1);
			QueryExecutor exec = QueryExecutorFactory.create(ctx, conn, delete);
			_category.debug("Ready to execute " + exec.getQueryString());
		
			try
			{
				exec.execute();		
			}finally
			{
				finalizeExecute(exec, delete);
			}	
		
		}else if(table.getName().equals("HOSTS")){
			
				SelectQuery select = DatabaseQueryFactory.createSelect(table.getName());
				select.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
				select.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, id);
	
				QueryExecutor exec = QueryExecutorFactory.create(ctx, conn, select);
				try {
					ResultSet res = exec.executeAndGetResultSet();
					if (res.next()){
						int result = res.getInt("H_HOSTTYPE_ID");
							// Only an exact match of the stored mask with the requested type
							// deletes the HOSTS row. Any other value, including one that lacks the
							// type bit, goes to the mask update below.
							if (result == type)
							{
								//means we can remove the host from hosts table
								_category.debug("An instance in HOSTS was found as a perfect match, removing it...");
								removeHost(id,table,DBScheme.MngObj.HOSTS_cols.H_ID,ctx,conn);
								return;
							}else
							{ 
								_category.debug("Found a mask in HOSTS: found="+result + ", requiered=" + type);
								// The stored type mask has more than one host-type bit set, so XOR
								// clears only the requested bit and keeps the host row. Example:
								// stored 9 (bits 1 and 8), type 8 gives 9 ^ 8 = 1. If the type bit
								// is not set in the stored mask, XOR sets it instead.
								int newMask = result ^ type;
								updateHostsMask(id,newMask,DBScheme.MngObj.HOSTS,ctx,conn);
							}
					}	
				}finally {
					finalizeExecute(exec, select);
				}

		}else if(table.getName().equals("HOSTS_HOST_TYPES")){
		
			ConditionImpl cond1 = new ConditionImpl(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,Condition.EQ,convertHostType(type));
			ConditionImpl cond2 = new ConditionImpl(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID,Condition.EQ,id);
		
			ConditionGroup grp = new ConditionGroup(ConditionGroup.AND);
			grp.add(cond1);
			grp.add(cond2);
			delete.addCondition(grp);
			QueryExecutor exec = QueryExecutorFactory.create(ctx, conn, delete);
			try
			{
				exec.execute();		
			}finally
			{
				finalizeExecute(exec, delete);
			}
		}	
	}
	/**
	* Converts a host type bit mask (1 << x) to the host type ID used in
	* HOSTS_HOST_TYPES.
	*/
	private int convertHostType(int x){
		// Each mask value of the form 1 << n maps to ID n + 1. Examples: 1 << 14 gives 15, 1 << 3
		// gives 4, 1 << 23 gives 24, and 1 gives 1.
		if (x == (1 << 14)) //site scope
		{
			_category.debug("converting to site scope");
			return 15; //site scope
		}else if (x == 1){ //agent
			_category.debug("converting to agent");
			return 1;
		}else if (x == (1 << 3)){
			_category.debug("converting to observer");
			return 4; //observer,
		}else if(x == (1 << 23)){ //RUM
			_category.debug("converting to rum");
			return 24;
		}
		_category.error("could not convert host type " + x);
		
		// An unknown mask, or a mask with more than one bit set, returns 0. The conditions that
		// use it then compare HHT_HOST_TYPE_ID with 0.
		return 0;
	}

	private void updateHostsMask(int id, int newMask, Table table, DbContext ctx, java.sql.Connection conn) throws SQLException{
		UpdateQuery update = DatabaseQueryFactory.createUpdate(table.getName());
		if(table.getName().equals("HOSTS")){
			_category.debug("Updating mask in table host with " + newMask);
			update.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, id);
			update.addFieldValue(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, newMask);
			QueryExecutor exec = QueryExecutorFactory.create(ctx, conn, update);
			_category.debug("Ready to execute " + exec.getQueryString());
			try
			{
				exec.execute();		
			}finally
			{
				finalizeExecute(exec, update);
			}
		}
	}


    /**
     * Returns the current manager's product version, or null when it can't be read
     */
    private String getProductVersion()
    {
        DeploymentConfigurationTBP deploymentConf = null;
        TMCStringResponse resp = null;
        // Any failure returns null, so callers simply leave out the version.
        try{
            deploymentConf =  DeploymentConfigurationFactory.create();
            resp = deploymentConf.getProductVersion();
            if(!resp.isSuccess()){
                return null;
            }
            return resp.getString();
        }catch(Exception e){
            return null;
        }
    }

    /**
     * This is used to resolve this class lazily for the logger category. A missing class becomes
     * NoClassDefFoundError.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
