package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionResultXDRBuilder;
import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
		ProfileImpl
		extends
			TopazStatefulBizProcessDecorator
        implements
            ProfileTBP
{
	private int             _profileID;					    // All SQL filters are per this
	private String          _profileName;

	/**
	 * Builds, but does not run, a distinct select of the transactions attached to any script named
	 * in the assigned script list. Returns null when that list yields no script names, so callers
	 * must check for null before executing. The incoming select and dbCtx are replaced, not used.
	 */
	private QueryExecutor _getAssignedTransactions(DbContext dbCtx, SelectQuery select) throws Exception
	{
		Set scriptEntriesSet                    = _getAssignedScriptListSet();
		String[] scriptEntries                  = null;
		ScriptNameInfo[] scriptInstances        = null;
		// Several script entries can name the same script, so names are gathered in a set and each
		// one appears only once in the IN list.
		Set scriptNamesUniq                     = new HashSet();
		Iterator iter                           = scriptEntriesSet.iterator();
		while (iter.hasNext())
		{
			scriptEntries = (String[])iter.next();
			scriptInstances = new ScriptNameInfo[ scriptEntries.length ];
			for (int c=0; c < scriptEntries.length ; c++)
			{
				scriptInstances[c] = new ScriptNameInfo(scriptEntries[c]);
				String scriptName = scriptInstances[c].getScriptName();
				scriptNamesUniq.add(scriptName);
			}
		}
		if (!scriptNamesUniq.isEmpty())
		{
			Vector scriptNames      = new Vector(scriptNamesUniq);
			select = DatabaseQueryFactory.createSelect();
			TopazTransaction.fillQueryFields(select);
			select.setDistinct(true);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3,                _profileID);
			// These conditions join SCRIPTS, SCRIPTTRANSACTION and TRANSACTIONS on the profile's
			// session and on script and transaction ids; dropping one would pair rows across
			// sessions or scripts.
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,      3,                DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, 3,           DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID,                     3,           DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID,3,        DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.addCondition(new In(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME, scriptNames));
			// Ordering by MIN of the transaction id keeps the distinct rows in the order the
			// transactions were created.
			select.orderBy().add( new Min( DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID ));
			dbCtx = _getDbContext();
			QueryExecutor exec = QueryExecutorFactory.create(dbCtx, select);
			return exec;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns every transaction of this profile ordered by transaction id; an empty profile gives
	 * a success holding an empty array.
	 */
	public TMCResponse
			getTransactions()
			throws
				RemoteException
	{
        SelectQuery select      = null;
        QueryExecutor exec      = null;
        ResultSet rs            = null;
		Vector rsltVector       = new Vector();
		TopazTransaction[] rslt = new TopazTransaction[0];

		try
		{
			select = DatabaseQueryFactory.createSelect();
			TopazTransaction.fillQueryFields(select);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3, new SQLObject(_profileID));
			//TRNS_ID
			select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			DbContext dbCtx = _getDbContext();
			exec 	= QueryExecutorFactory.create(dbCtx, select);
			rs 		= exec.executeAndGetResultSet();
			while (rs.next())
			{
				rsltVector.add(new TopazTransaction(rs));
			}
		}
		catch (Exception ex)
		{
			_category.error("Can't build transactions list",ex);
			return new TMCResponseFailure(ex, "Couldn't create list of transctions");
		}
		finally
		{
			try
            {
                // exec is still null if createSelect, fillQueryFields or
                // QueryExecutorFactory.create threw, so this call throws NullPointerException; the
                // catch below only logs it, so recycle failures never change the response.
                exec.recycle();
            }
            catch (Exception e)
            {
                _category.info("Couldn't recycle QueryExecutor. Nothing to do about it, just log it.", e);
            }
			// The query is recycled only after the executor, because the executor was created over
			// it.
			if (null != select)
			{
				select.recycle();
			}
		}

		// Passing a zero-length typed array lets toArray allocate a TopazTransaction[] of the
		// right size; with no rows the result is an empty array, never null.
		rslt = (TopazTransaction[])rsltVector.toArray(rslt);

		return new TMCResponseSuccess(rslt);
	}

	/**
	 * Same rows as getTransactions, but only the listed columns, rendered as XML attributes under
	 * a TRANSACTIONS element.
	 */
	public TMCElementResponse
			getTransactionsAsResultSet()
			throws
				RemoteException
	{
		SelectQuery select      = null;
        QueryExecutor exec      = null;
        ResultSet rs            = null;
		TMCElementResponse resp = null;

		try
		{
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_NAME);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_FROM);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.RANK_1_TO);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_TRANSACTION_DESC);
			select.addField(DBScheme.ProfObj.TRANSACTIONS_cols.T_TIME_OUT);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3, _profileID);
			select.orderBy().add(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			DbContext dbCtx = _getDbContext();
			exec 	= QueryExecutorFactory.create(dbCtx, select);
			rs 		= exec.executeAndGetResultSet();
			resp    = new TMCElementResponse(ResultSetUtil.resultSet2XmlAttribsNormalized(rs,XMLUtil.newXMLDocument(),"TRANSACTIONS",null,null,_category));
		}
		catch (Exception ex)
		{
			_category.error("Can't build transactions list",ex);
			return new TMCElementResponse(ex, "Couldn't create list of transctions");
		}
		finally
		{
            // DSUtil.recycle is used here, so it is called even when exec or select were never
            // created.
            DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}

		return resp;
	}

	/**
	 * SQL failures are mapped to code -99 and only logged at debug level; any other exception from
	 * TopazScript reaches the caller unhandled.
	 */
	public TMCResponse
			saveScriptTransactions(String scriptName, TopazTransaction[] transactions)
			throws
				RemoteException
	{
        int numOfTransactionsSaved = 0;
		try
		{
			DbContext dbCtx = _getDbContext();
			TopazScript topazScript = new TopazScript(dbCtx,_profileID, scriptName, false);
            numOfTransactionsSaved = topazScript.saveScriptTransactions(dbCtx, transactions);
		}
		catch( SQLExceptionTMC e )
		{
			_category.debug("failed to execute ProfileImpl.saveScriptTransactions due to SQLException",e);
			return new TMCResponseFailure(-99L,"failed to execute ProfileImpl.saveScriptTransactions due to SQLException");
		}
        catch( SQLException e )
        {
            _category.debug("failed to execute ProfileImpl.saveScriptTransactions due to SQLException",e);
            return new TMCResponseFailure(-99L,"failed to execute ProfileImpl.saveScriptTransactions due to SQLException");
        }

		TMCResponse ret = new TMCResponseSuccess(new Integer(numOfTransactionsSaved));
		return ret;
	}

    /**
     * Sets transactions Response Time Thresholds and updates the profile version counter.
     *
     * @param transactions list of Transactions to set their thresholds.
     * @return TMCResponseSuccess if succeeded, TMCResponseFailure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCResponse
            setThresholds(TopazTransaction[] transactions)
			throws
				RemoteException
	{
        TMCResponse ret = null;

        try
        {
            DbContext dbCtx = _getDbContext();
            // Thresholds are written first; a failed version counter update is only logged as a
            // warning, so the call still succeeds and agents see the change later.
            ThresholdsHelper.setThresholds(transactions,dbCtx);
            TMCResponse tmpRet = setProfileCounter(VersionCounter.componentNumToMask(1));
            if (tmpRet.isFailure())
            {
                String msg = MessageFormat.format("Failed to update profile version counter for profile {0} after {1}. " +
                    "Agent will receive new information only after it's restart, or after next version counter update.",
                    new String[]{Integer.toString(_profileID), "setting thresholds"});
                _category.warn(msg);
            }

            ret = new TMCResponseSuccess();
        }
        catch (Exception e)
        {
            ret = new TMCResponseFailure(e, e.getMessage());
        }
        return ret;
    }

    /**
     * Associates a script profile with a server-monitor profile.
     *
     * @param serverMonitorProfileId The session id of the server-monitor profile to register with the script profile
     * @return The result of storing the association; failure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCIntegerResponse associateScriptProfWithSm(int serverMonitorProfileId) throws RemoteException
    {
        return associateWithProfile(serverMonitorProfileId);
    }

    /**
     * Associates a script profile with an NMMT profile.
     *
     * @param nmmtProfileId The session id of the NMMT profile to register with the script profile
     * @return The result of storing the association; failure otherwise.
     * @throws RemoteException on RMI failure.
     */
    public TMCIntegerResponse associateScriptProfWithNmmt(int nmmtProfileId) throws RemoteException
    {
        return associateWithProfile(nmmtProfileId);
    }

    /**
     * Associates helper-profile with this profile
     * @param helperProfileId
     * @return
     * @throws RemoteException
     */
    public TMCIntegerResponse associateWithProfile(int helperProfileId) throws RemoteException
    {
        return changeProfileAssociation(helperProfileId, true);
    }

    /**
     * Unassociates helper-profile from this profile
     * @param helperProfileId
     * @return
     * @throws RemoteException
     */
    public TMCIntegerResponse unassociateProfile(int helperProfileId) throws RemoteException
    {
        return changeProfileAssociation(helperProfileId, false);
    }

    /**
     * Stores (status == true) or clears (status == false) the association with the given helper profile
     * in this profile's system keys. The helper profile must be a server-monitor or NMMT profile, and this
     * profile must be of type 1, 3 or 4.
     *
     * @param profileId
     * @param status
     * @return
     * @throws RemoteException
     */
    private TMCIntegerResponse changeProfileAssociation(int profileId,boolean status) throws RemoteException
    {
        TMCIntegerResponse rc   = null;
        TMCResponse ret         = null;
        ProfileTBP helperProfile= null;
        final int myType        = _getProfileType();

        try
        {
            helperProfile = ProfileFactory.create(profileId);
            ret = helperProfile.getProfileType();
            
            if(ret.isSuccess())
            {
                int profileType     = ((Integer)ret.getRetVal()).intValue();
                String sysKey       = null;
                boolean allowed     = true;

                switch( profileType )
                {
                case 2:
                    sysKey  = "SMSessionID";
                    break;

                case 6:
                    sysKey  = "NMMTSessionID";
                    break;

                default:
                    allowed  = false;
                    break;
                }

                // A helper of any other type, or a calling profile whose type is not 1, 3 or 4,
                // gets code -41 and no key is written.
                boolean isAllRight =
                    (null != sysKey)
                    && allowed
                    && (myType == 1 || myType == 4 || myType == 3);


                rc = isAllRight ?
                        setProfileSystemKey(sysKey,status ? String.valueOf(profileId) : "")
                        : new TMCIntegerResponse(-41L,"profile type or server monitor type are not suited for this operation") ;
            }
            else
            {
                // On failure the response value is expected to hold a FailureInfo, which supplies
                // the description.
                String msg = "Unable to get the profile type (Id="+profileId+") "+((FailureInfo)ret.getRetVal()).getDescription();
                _category.fatal(msg);

                rc = new TMCIntegerResponse(-63L,msg);
            }

        }
        catch(Exception ex)
        {
            String msg = "Unable to create a ProfileTBP for profile Id "+profileId;
            _category.fatal(msg,ex );
            rc = new TMCIntegerResponse(ex,msg);
        }
        finally
        {
            // The helper profile is a stateful object created only for the type check, so it is
            // removed on every path, including after an exception.
            if(null != helperProfile) helperProfile.remove();
        }

        return rc;
    }

    /**
     * Returns the session id of a possibly associated AIM-type profile.
     *
     * @return On success, returns the session id of an AIM-profile associated with this profile.
     *         If no associated profile found, the value of the returned Integer
     *         will be -1.
     * @throws RemoteException if something goes wrong with the RMI.
     */
    public TMCIntegerResponse    getAssociatedAIMProfile() throws RemoteException
    {
        TMCIntegerResponse  rc  = null;
        // Reads the same key that changeProfileAssociation writes for type 2 helpers.
        TMCResponse         skRc= getProfileSystemKey("SMSessionID");

        try
        {
            if (null == skRc || !skRc.isSuccess())
            {
                rc = new TMCIntegerResponse(-1L,(null != skRc) ? skRc.toString() : "getProfileSystemKey returned null");
                _category.error("getAssociatedAIMProfile falied: getProfileSystemKey return Failre or null");
            }
            else
            {
                String str = (String)skRc.getRetVal();
                // Both a missing key and an empty key mean no association and give -1; a value
                // such as "17" gives 17, and a non-numeric value ends in the NumberFormatException
                // branch.
                Integer intRc = (null == str || str.length() == 0)? new Integer(-1) : Integer.valueOf(str);
                rc = new TMCIntegerResponse(intRc);
            }
        }
        catch( NumberFormatException nfe )
        {
            String msg ="Unexpected profile system key value for profile "+getProfileID()+
                " key name "+"SMSessionID";
            _category.error(msg,nfe);
            rc = new TMCIntegerResponse(nfe,msg);
        }

        return rc;
    }

    /**
     * Returns the session id of a possibly associated NMMT-type profile.
     *
     * @return On success, returns the session id of an NMMT-profile associated with this profile.
     *         If no associated profile found, the value of the returned Integer
     *         will be -1.
     * @throws RemoteException if something goes wrong with the RMI.
     */
    public TMCIntegerResponse    getAssociatedNmmtProfile() throws RemoteException
    {
        TMCIntegerResponse  rc  = null;
        // Reads the same key that changeProfileAssociation writes for type 6 helpers.
        TMCResponse         skRc= getProfileSystemKey("NMMTSessionID");
        try
        {
            if (null == skRc || !skRc.isSuccess())
            {
                rc = new TMCIntegerResponse(-1L,(null != skRc) ? skRc.toString() : "getProfileSystemKey returned null");
                _category.error("getAssociatedNmmtProfile falied: getProfileSystemKey return Failre or null");
            }
            else
            {
                String str = (String)skRc.getRetVal();
                // Both a missing key and an empty key give -1, in the same way as for the AIM key.
                Integer intRc = (null == str || str.length() == 0)? new Integer(-1) : Integer.valueOf(str);
                rc = new TMCIntegerResponse(intRc);
            }
        }
        catch( NumberFormatException nfe )
        {
            String msg ="Unexpected profile system key value for profile "+getProfileID()+
                " key name "+"NMMTSessionID";
            _category.error(msg,nfe);
            rc = new TMCIntegerResponse(nfe,msg);
        }

        return rc;
    }

    /**
     * Delete a group in this profile.  All references to the group
     * will be deleted in the group scheduler table.
     *
     * @param groupName Group name to delete.
     * @return TMCResponseSuccess if deletion was successful.
     *         TMCResponseFailure if the deletion fails.
     * @throws RemoteException
     */
    public TMCResponse deleteGroup(String groupName)
            throws RemoteException
    {
        QueryExecutor exec = null;
        Connection connection = null;
        DbContext context = null;
        BoundParameter groupNameParam = new BoundParameter("G_NAME");

        // The bound values are given by position: the first is null and the second fills the
        // G_NAME parameter of the nested select.
        Vector groupNameVector = new Vector();
        //groupID (Integer) == null, groupName (String)
        groupNameVector.add(null);
        groupNameVector.add(groupName);

        try
        {
            context = _getDbContext();
            connection = DSUtil.getConnection(context);
            exec = QueryExecutorFactory.create(context, connection);

            //get the group ID from the group name
            SelectQuery select = DatabaseQueryFactory.createSelect("GROUPS");
            select.addField(DBScheme.ProfObj.GROUPS_cols.G_ID);
            select.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, 3,
                                groupNameParam);

            //create the query and paramater list to delete the unique group task
            //instances for this group.  The header for the query is:
            //DELETE FROM EXT_GROUP_SCHEDULES WHERE (EGS.GROUP_ID IN (SELECT G_ID FROM GROUPS WHERE G_NAME = ?)
            DeleteQuery delete = DatabaseQueryFactory.createDelete("EXT_GROUP_SCHEDULES");
            // Schedule rows are deleted before the GROUPS row, because the subquery finds the
            // group id by its name and would match nothing once the group row is gone.
            delete.addCondition(new In(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_GROUP_ID, select));
            delete.addCondition(DBScheme.ProfObj.EXT_GROUP_SCHEDULES_cols.EGS_SESSION_ID, 3, _profileID);

            exec.setQuery(delete);
            exec.execute(groupNameVector);

            //delete the row from GROUPS
            //DELETE FROM GROUPS WHERE G_NAME = ? AND SESSION_ID = ?
            delete = DatabaseQueryFactory.createDelete("GROUPS");
            delete.addCondition(DBScheme.ProfObj.GROUPS_cols.G_NAME, 3, groupName);
            delete.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, 3, _profileID);

            exec.setQuery(delete);
            exec.execute();
        }
        catch (Exception ex)
        {
            // Both deletes run on one executor and connection, so on failure the schedule delete
            // is rolled back with the rest; the finally block still releases the connection.
            rollBackAndRecycle(exec);
            return new TMCResponseFailure(ex, "Couldn't delete group '" + groupName + "'.");
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.releaseConnection(context, connection);
        }

        return new TMCResponseSuccess();
    }

    /**
     * Rolls back and recycles the given executor, logging any failure.
     *
     * @param executor executor
     */
    private void rollBackAndRecycle(QueryExecutor executor)
    {
        if (executor == null)
            return;

        // If rollback throws, recycle is skipped, and only SQLExceptionTMC is caught here.
        try
        {
            executor.rollback();
            executor.recycle();
        }
        catch (SQLExceptionTMC e)
        {
            _category.error("Failed to rollback or recycle", e);
        }
    }

	public TMCResponse renameProfile( String newName ) throws RemoteException
	{
		// The rename is written to SESSIONS in the management database, not in the profile's own
		// database.
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
		update.setTable( DBScheme.MngObj.SESSIONS );
		update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, newName);
		update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, 3, _profileID );
		QueryExecutor executor = null;
		try
		{
			executor = QueryExecutorFactory.create( TMCUtil.getManagementDbContext(),
													update);
			executor.execute();
            // The cached name changes only after the update has run, but a version counter failure
            // below still returns failure even though the rename is already stored.
            _profileName = newName;
			// Setting the profile version
			VersionCounter.updateVersionCounter( _profileID, 129);
		}
		catch( Exception sqlExcep )
		{
			_category.error( "renameProfile failed for profileId=" + _profileID , sqlExcep );
			return new TMCResponseFailure(-3L, sqlExcep.getMessage() );
		}
		finally
		{
			try
			{
				if( executor != null ) executor.recycle();
				update.recycle();
			}
			catch( SQLExceptionTMC exp )
			{
			}
		}
		return new TMCResponseSuccess();
	}

    /**
    * Method: getDbContext
    *   Get the DB Context of the  profile
    */
    public TMCResponse getDbContext() throws RemoteException, SQLExceptionTMC {
        DbContext dbCtx = _getDbContext();
        if(dbCtx != null) {
            return new TMCResponseSuccess(dbCtx);
        } else {
            return new TMCResponseFailure(-1L,"Can't get connection info.");
        }
        
    }
    
    public TMCResponse deleteProfileCounters() throws RemoteException
    {
        try
        {
            VersionCounter.removeVersionCounter(_profileID);
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return new TMCResponseSuccess();
    }

    public TMCResponse getProfileCounters( ProfileFilter profileFilter ) throws RemoteException
    {
        Element rslt = null;
        try
        {
            // The profile id is passed as both bounds of the range, so only this profile's
            // counters are returned, narrowed by the host of the filter.
            rslt = VersionCounter.getVersionCounters(_profileID,_profileID,profileFilter.getHostID());
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return  new TMCResponseSuccess(rslt);
    }

    public TMCResponse getProfileCountersSignature() throws RemoteException
    {
        final String RSLT_NAME = "VersionInfo";
        Element rslt = XMLUtil.create_element( XMLUtil.newXMLDocument(), RSLT_NAME );
        try
        {
            // Passing -1 for both bounds asks for the counters of all profiles; the empty
            // VersionInfo element made above is replaced on success.
            rslt = VersionCounter.getVersionCounters(-1,-1);
        }
        catch (Exception e)
        {
            return new TMCResponseFailure(1L,e.getMessage());
        }

        return  new TMCResponseSuccess( rslt );
    }

    public TMCResponse setProfileCounter( int mask ) throws RemoteException
    {
        try
        {
            VersionCounter.updateVersionCounter(_profileID,mask);
        }
        catch (VersionCounterException e)
        {
            return new TMCResponseFailure(
                e,
                "Failed to update the version counter, for profile " + _profileID);
        }

        return new TMCResponseSuccess();
    }

    /**
     * Method retrieves profile dimensions defined for the groups with GroupID in
     * groupIDs.
     *
     * @param groupIDs Array of Identifiers of the group, for which we want the dimensions.
     * @return TMCResponseFailure if unable.
     */
    public TMCResponse getDimensionsByGroupIDs(int[] groupIDs) throws RemoteException {
        Dimensions dimensions = null;
        DbContext profileDbContext = null;
        try {
            profileDbContext = _getDbContext();
        } catch (SQLExceptionTMC e) {
            _category.error("failed to get db context",e);
            return new TMCResponseFailure(-99L,"failed to get db context");
        }
        dimensions = new DimensionsImpl();
        Document xml = XMLUtil.newXMLDocument();
        Element rootElement = XMLUtil.create_element(xml,"DimensionGroups");
        // Groups with no dimensions give null and are skipped; each element found is cloned into
        // the new document before it is appended.
        for (int i = 0; i < groupIDs.length; i++) {
            Element newElement = dimensions.getDimensionsForGroup(_profileID,groupIDs[i], profileDbContext);
            if (newElement!=null) {
                rootElement.appendChild(XMLUtil.cloneNode( newElement, xml, _category ));
            }
        }
        return new TMCResponseSuccess(rootElement);
    }

    /**
     * Method retrieves profile dimensions based on the dimension IDs.
     *
     * @param dimensionIDs Array of dimension IDs
     * @return TMCElementResponse Response
     * @throws RemoteException if RMI error occurs
     */
    public TMCElementResponse getDimensionsByDimensionIDs(int[] dimensionIDs) throws RemoteException
    {
        Dimensions dimensions = new DimensionsImpl();
        TMCElementResponse resp = null;

        try
        {
            Element dimensionsRslt = dimensions.getDimensions(_profileID, dimensionIDs, _getDbContext());
            resp = new TMCElementResponse(dimensionsRslt);
        } catch (SQLExceptionTMC e) {
            resp = new TMCElementResponse(e,"Can't read dimension by dimension(s) ID.");
        }

        return resp;
    }

    /**
     * Method retrieves profile dimension based on the dimension ID.
     *
     * @param dimensionID dimension ID
     * @return TMCElementResponse Response
     * @throws RemoteException if RMI error occurs
     */
    public TMCElementResponse getDimensionsByDimensionID(int dimensionID) throws RemoteException {
        int[] dimensionIDs = {dimensionID};
        return getDimensionsByDimensionIDs(dimensionIDs);
    }

    /**
     * Method retrieves in XDR it's marshalled format profile dimensions based on the dimension IDs.
     *
     * @param dimensionIDs Array of dimension IDs
     * @return byte[] - XDR marshalled array of com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionDescriptor
     * @throws RemoteException
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionIDs( int[] dimensionIDs) throws RemoteException
    {
        DimensionResultXDRBuilder builder = new DimensionResultXDRBuilder();
        TMCByteArrayResponse resp = null;
        long startTime = 0;

        // Start time is taken only when info logging is on and at least one id was given, so for
        // an empty array the logged difference is the end time itself.
        if (_category.isInfoEnabled() && dimensionIDs.length > 0)
        {
            startTime = System.currentTimeMillis() / 1000;

            _category.info(
                "getXDRDimensionsByDimensionIDs started for profile " + _profileID +
                " with dimensions " + Arrays.toString(dimensionIDs) + "starting time " +startTime + " in seconds");
        }

        try
        {
            Dimensions dimensions = new DimensionsImpl();
            if (dimensions.getDimensions(_profileID, dimensionIDs, _getDbContext(), builder) != null)
            {
                resp = new TMCByteArrayResponse( builder.getDimensionArray().encode() );
            }
        }
        catch (SQLExceptionTMC e) {
            String msg = "Can't read dimensions from database.";
            _category.error(msg,e);
            resp = new TMCByteArrayResponse(e, msg);
        } catch (XDRException e) {
            String msg = "Can't encode result into XDR format.";
            _category.error(msg,e);
            resp = new TMCByteArrayResponse(e, msg);
        }

        // resp is still null only when getDimensions returned null without throwing, which is
        // reported as code -999.
        if (null == resp)
        {
            // means that getDimensions() returned null
            resp = new TMCByteArrayResponse(-999L,"Could not read dimensions for unknown reason - see server logs");
        }

        if (_category.isInfoEnabled())
        {
            long endTime = System.currentTimeMillis()/1000;

            _category.info(
                "getXDRDimensionsByDimensionIDs completed for profile " + _profileID + "; end time " + endTime +
                "; Diff: " + (endTime-startTime) + " in seconds");
        }

        return resp;
    }

    /**
     * See @getXDRDimensionsByDimensionIDs.
     *
     * @param dimensionID - ID of the specific dimension to get data fetched
     * @return byte[] - XDR marshalled array of com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionDescriptor
     * @throws RemoteException
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionID(int dimensionID) throws RemoteException
    {
        int[] dimensionIDs = {dimensionID};
        return getXDRDimensionsByDimensionIDs(dimensionIDs);
    }
}
