package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.DependentAlertBasicInfo;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.DateAdd;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stateless alert business process that reads profile data and alert-engine status from the
 * database and wraps results in TMC responses.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP
{
    /**
     * for each session in the management database this method collects the information needed for the
     * algorithm of creating alert.
     * @param databaseId the management database ID.
     * @return  AlertProfileInfoArrayXDR which contains AlertProfileInfoXDR for each session, each AlertProfileInfoXDR contains
     * its transactions, locations,organizations,scripts and whether handles extreme values.
     * the encode of AlertProfileInfoArrayXDR is returned.
     * @throws RemoteException
     */
    public TMCByteArrayResponse getAlertsProfileInfoAsXDR(int databaseId)
    throws RemoteException
    {
    	// Declared outside the try so the finally block can recycle it even when the factory or a
    	// query fails; it may still be null there.
    	QueryExecutor executer = null;
        ResultSet rs=null;
        SelectQuery query=null;
        try
        {
        	DbContext dbContext = DbContextHelper.getDbContext(databaseId);
        	executer = QueryExecutorFactory.create(dbContext);
        	_logger.debug("Getting alert profile information in getAlertsProfileInfoAsXDR for database " + dbContext.toString());
        	
        	// Collects every SESSION_ID from all the queries below, so the result covers sessions
        	// that have any related row, not only those with transactions.
        	HashSet sessionHS=new HashSet();
     	
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table transactionTbl = new Table("TRANSACTIONS");
            query.addTable(transactionTbl);
            query.addField(new Field("SESSION_ID",transactionTbl,"SESSION_ID"));
            query.addField(new Field("TRANSACTION_ID",transactionTbl,"TRANSACTION_ID"));
            query.addField(new Field("RANK_1_FROM",transactionTbl,"RANK_1_FROM"));
            query.addField(new Field("RANK_1_TO",transactionTbl,"RANK_1_TO"));
            query.addField(new Field("TRANSACTION_NAME",transactionTbl,"TRANSACTION_NAME"));
            query.addField(new Field("T_TRANSACTION_DESC",transactionTbl,"T_TRANSACTION_DESC"));
                     
            executer.setQuery(query);
            rs=  executer.executeAndGetResultSet();//executer should be recycled once done executing query
        	
            HashMap transactionHM=new HashMap();
            TransactionInfoXDR transactionInfoXDR = null;
            TransactionInfoArrayXDR transactionInfoArrayXDR=null;
            while (rs.next()){
            	String sessionId = rs.getString("SESSION_ID");
            	sessionHS.add(sessionId);
            	transactionInfoArrayXDR = (TransactionInfoArrayXDR)transactionHM.get(sessionId);
            	if(transactionInfoArrayXDR==null){
            		transactionInfoArrayXDR=new TransactionInfoArrayXDR();
            		transactionHM.put(sessionId,transactionInfoArrayXDR);
            	}
            	transactionInfoXDR = new TransactionInfoXDR();
            	transactionInfoXDR.set_id(rs.getInt("TRANSACTION_ID"));
            	// The value is checked with getString first because getInt returns 0 for SQL NULL,
            	// which would be indistinguishable from a real rank of 0; null ranks are left
            	// unset instead.
            	if (rs.getString("RANK_1_FROM")!= null)
            		transactionInfoXDR.set_rank_1_from(rs.getInt("RANK_1_FROM"));
            	if(rs.getString("RANK_1_TO")!=null)
                    transactionInfoXDR.set_rank_1_to(rs.getInt("RANK_1_TO"));
                if(rs.getString("TRANSACTION_NAME")!=null)
                    transactionInfoXDR.set_name(rs.getString("TRANSACTION_NAME"));
                if(rs.getString("T_TRANSACTION_DESC")!=null)
                    transactionInfoXDR.set_description(rs.getString("T_TRANSACTION_DESC"));
                // Appending at size() keeps transactions in result-set order within each session.
                transactionInfoArrayXDR.add(transactionInfoArrayXDR.size(), transactionInfoXDR);
            }
            
            // The same executer is reused for each query; the previous result set is simply
            // replaced and closing is left to the single recycle in the finally block.
            query.clear();
            query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
            Table locationTbl=new Table("LOCATIONS");
            query.addTable(locationTbl);
            query.addField(new Field ("SESSION_ID",locationTbl,"SESSION_ID"));
            query.addField(new Field ("LOCATION_ID",locationTbl,"LOCATION_ID"));
            query.addField(new Field ("LOCATION_NAME",locationTbl,"LOCATION_NAME"));
            
            executer.setQuery(query);
            rs= executer.executeAndGetResultSet();                    
            HashMap locationHM=new HashMap();
            LocationInfoXDR locationInfoXDR = null;
            LocationInfoArrayXDR locationInfoArrayXDR = null;
        	while (rs.next()){
        		String sessionId=rs.getString("SESSION_ID");
        		sessionHS.add(sessionId);
        		locationInfoArrayXDR = (LocationInfoArrayXDR)locationHM.get(sessionId);
        		if(locationInfoArrayXDR==null){
        			locationInfoArrayXDR = new LocationInfoArrayXDR();
            		locationHM.put(sessionId,locationInfoArrayXDR);
            	}
        		locationInfoXDR = new LocationInfoXDR();
        		locationInfoXDR.set_id(rs.getInt("LOCATION_ID"));
        		if(rs.getString("LOCATION_NAME")!=null)
        			locationInfoXDR.set_name(rs.getString("LOCATION_NAME"));
        		locationInfoArrayXDR.add(locationInfoArrayXDR.size(), locationInfoXDR);
        	}
        	
        	query.clear();
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table organizationTbl = new Table("ORGANIZATIONS");
        	query.addTable(organizationTbl);
            query.addField(new Field("SESSION_ID",organizationTbl,"SESSION_ID"));
            query.addField(new Field("ORGANIZATION_ID",organizationTbl,"ORGANIZATION_ID"));
            query.addField(new Field("ORGANIZATION_NAME",organizationTbl,"ORGANIZATION_NAME"));
            
            executer.setQuery(query);
            rs=  executer.executeAndGetResultSet();//executer should be recycled once done executing query                    
            HashMap organizationHM=new HashMap();
            OrganizationInfoXDR organizationInfoXDR = null;
            OrganizationInfoArrayXDR organizationInfoArrayXDR = null;
        	while (rs.next()){
        		String sessionId=rs.getString("SESSION_ID");
     	   		sessionHS.add(sessionId);
     	   		organizationInfoArrayXDR = (OrganizationInfoArrayXDR)organizationHM.get(sessionId);
     	  		if(organizationInfoArrayXDR==null){
     	    		organizationInfoArrayXDR=new OrganizationInfoArrayXDR();
     	    		organizationHM.put(sessionId,organizationInfoArrayXDR);
     	   		}
        		organizationInfoXDR = new OrganizationInfoXDR();
            	organizationInfoXDR.set_id(rs.getInt("ORGANIZATION_ID"));
            	if(rs.getString("ORGANIZATION_NAME")!=null)
            		organizationInfoXDR.set_name(rs.getString("ORGANIZATION_NAME"));
               	organizationInfoArrayXDR.add(organizationInfoArrayXDR.size(), organizationInfoXDR);
        	}
        	
        	query.clear();
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table scriptTbl = new Table("SCRIPTS");
        	query.addTable(scriptTbl);
        	query.addField(new Field("SESSION_ID",scriptTbl,"SESSION_ID"));
        	query.addField(new Field("SC_ID",scriptTbl,"SC_ID"));
        	query.addField(new Field("SC_NAME",scriptTbl,"SC_NAME"));
        	
        	executer.setQuery(query);
        	rs= executer.executeAndGetResultSet();//executer should be recycled once done executing query       
        	HashMap scriptHM=new HashMap();
        	ScriptInfoXDR scriptInfoXDR = null;
            ScriptInfoArrayXDR scriptInfoArrayXDR = null;
           	while (rs.next()){
           	   	String sessionId=rs.getString("SESSION_ID");
            	sessionHS.add(sessionId);
            	scriptInfoArrayXDR=(ScriptInfoArrayXDR)scriptHM.get(sessionId);
           	   	if(scriptInfoArrayXDR==null){
            		scriptInfoArrayXDR=new ScriptInfoArrayXDR();
           	   		scriptHM.put(sessionId, scriptInfoArrayXDR);
           	   	}
           	   	scriptInfoXDR = new ScriptInfoXDR();
           	   	scriptInfoXDR.set_id(rs.getInt("SC_ID"));
           	   	if(rs.getString("SC_NAME")!=null)
           	   		scriptInfoXDR.set_name(rs.getString("SC_NAME"));
           	   	scriptInfoArrayXDR.add(scriptInfoArrayXDR.size(), scriptInfoXDR);
           	}           	
           	query.clear();                         
           	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
           	Table systemTbl = new Table("SYSTEM");
           	query.addTable(systemTbl);
           	query.addField(new Field("SESSION_ID",systemTbl,"SESSION_ID"));
        	query.addField(new Field("SYS_VALUE",systemTbl,"SYS_VALUE"));
        	// The SYSTEM query is filtered to the CountExtremeAsFailed row, so systemHM holds at
        	// most that one setting per session; a later row for the same session overwrites an
        	// earlier one.
        	query.addCondition(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME,3,"CountExtremeAsFailed");
            	
          	executer.setQuery(query);
           	rs= executer.executeAndGetResultSet();//executer should be recycled once done executing query
           	HashMap systemHM=new HashMap();
           	while (rs.next()){
           		String sessionId=rs.getString("SESSION_ID");
          	   	sessionHS.add(sessionId);
        		if(rs.getString("SYS_VALUE")!=null){      
        			systemHM.put(sessionId, rs.getString("SYS_VALUE"));
           		}
               }
           	query.clear();
           	AlertProfileInfoArrayXDR alertProfileInfoArrayXDR = new AlertProfileInfoArrayXDR();
           	AlertProfileInfoXDR alertProfileInfoXDR=null;
           	
           	// sessionHS is the union of sessions seen in all five queries, so a session appears
           	// once even if it has rows in only one table; its missing lists are left unset.
           	Iterator iterator=sessionHS.iterator();
           	while(iterator.hasNext()){
           		String sessionId=(String)iterator.next();
           		alertProfileInfoXDR = new AlertProfileInfoXDR();
           		// SESSION_ID is read as a string but must parse as an int; a non-numeric id throws
           		// NumberFormatException, which the catch turns into a failure response for the
           		// whole call.
           		alertProfileInfoXDR.set_session_id(Integer.parseInt(sessionId));
           		if(systemHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_handles_extreme_results(Integer.parseInt((String)systemHM.get(sessionId))!=0);
           		if(transactionHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_transactions((TransactionInfoArrayXDR)transactionHM.get(sessionId));
           		if(locationHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_locations((LocationInfoArrayXDR)locationHM.get(sessionId));
           		if(organizationHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_organizations((OrganizationInfoArrayXDR)organizationHM.get(sessionId));
           		if(scriptHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_scripts((ScriptInfoArrayXDR)scriptHM.get(sessionId));
           		alertProfileInfoArrayXDR.add(alertProfileInfoArrayXDR.size(),alertProfileInfoXDR);
           	}
           	_logger.debug("getAlertsProfileInfoAsXDR for database " + dbContext.toString() + " finished successfully");
           	//the executer is recycled in the finally part of the method
           	return new TMCByteArrayResponse(alertProfileInfoArrayXDR.encode());
        }
        catch (Exception e){
        	String errorMsg = "Failed to get alerts profile information in getAlertsProfileInfoAsXDR";
        	_logger.error(errorMsg, e);
        	
        	// Errors are reported inside the response rather than thrown, so callers must check
        	// the response instead of catching.
        	return new TMCByteArrayResponse(e, errorMsg);
        }
    	finally
    	{
    		// A failure while recycling is only logged so it cannot replace the response already
    		// returned from the try or catch.
    		try
    		{
    			DSUtil.recycle(executer);
    		}
    		catch (Exception e)
    		{
    			_logger.error("Could not recycle executer", e);
    		}
    	}
    }
   
    /**
     * This method run an SQL query on Alert Engine table in order to return the Alert Engines which update
     * the ALE_LAST_UPD column in at least 'duration' min ago.
     * @param duration the time in min ago that the Alert Engine should be active.
     * @return a ResponseSuccess object that conatins an XML data with Alert Engine names or Error response if an error has heppened.
     * @throws RemoteException
     */
    public TMCResponse getActiveAlertEngines(long duration) throws RemoteException
    {
    	QueryExecutor executer = null;
    	
        try
        {
	        DbContext ManagCtx = TMCUtil.getManagementDbContext();
	        //create select query on Alert Engines table
	        SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
	        Table AlertEnginesTbl = new Table("ALERT_ENG");
	        select.addTable(AlertEnginesTbl);
	        select.addField(new Field("ALE_NAME", AlertEnginesTbl, "ALE_NAME"));
	        //add condition for 'ALE_LAST_UPD in less than 'duration 'minuts ago
	        select.addCondition(new DateAdd("ALE_LAST_UPD", duration*60L), 2, new Now());
	        executer = QueryExecutorFactory.create(ManagCtx);
	        ResultSetHelper alertEngineHelper = new ResultSetHelper("ALERT_ENG");
	        executer.setQuery(select);
	        //execute the query
	        ResultSet alertEngineRS = executer.executeAndGetResultSet();//executer should be recycled once done executing query
	        // The query object is recycled as soon as it has run; the result set is still read
	        // afterwards through the executer.
	        select.recycle();
	        //read the results of the query and add them into a a ResultSetHelper
	        while (alertEngineRS.next())
	        {
	        	// Each engine name becomes one record in the XML result; no matching rows yields a
	        	// success response with an empty result set.
	        	alertEngineHelper.newRecord();
                alertEngineHelper.addFieldValue("ALE_NAME", alertEngineRS.getString("ALE_NAME"));
	        }
	        return new TMCResponseSuccess (alertEngineHelper.getResultSetAsXml());
        }
        catch(Exception e)
        {
        	_category.error("Error in getActiveAlertEngines", e);
            // Failures use code -1 and carry only the exception message, without the stack trace
            // that is logged.
            return new TMCResponseFailure(-1L,new StringBuffer().append("Can't create result set: ").append(e.getMessage()).toString());
        }
    	finally
    	{
    		try
    		{
    			DSUtil.recycle(executer);
    		}
    		catch (Exception e)
    		{
    			_category.error("Could not recycle executer", e);
    		}
    	}
    }

    /**
     * Holds the alerts that depend on an alert and the alerts it depends on.
     */
    class AlertDependencies
    {
        DependentAlertBasicInfo[] _subordinateAlerts;
        DependentAlertBasicInfo[] _dominatingAlerts;

    }

    /**
     * get value of variable "context.name" for all customers
     *
     * @param context
     * @param name  variable name
     *
     * @return variable value
     */
    public TMCResponse getAllCustomersVariableAPI(String context, String name)
    {
        PropertyBag result =new PropertyBag();
        try{
            SettingsTBP settingsTBP =   com.melsaro.topaz.settings.SettingsFactory.create();
            CustomersTBP customersTBP = CustomersFactory.create();
            TMCMapResponse tmcResponse=customersTBP.getCustomers();
            // Only a successful customer list is iterated; a failed lookup returns a failure
            // response carrying the customers response text.
            if(tmcResponse.isSuccess()){
                Set customers = tmcResponse.getMap().keySet();
                Iterator customersIter = customers.iterator();
                while (customersIter.hasNext())
                {
                    Integer customerId = (Integer)customersIter.next();
                    // The setting is read separately for each customer, so one failing lookup
                    // throws and the whole call returns a failure with no partial results.
                    String settingVal = settingsTBP.getVariable(context, name,  customerId);
                    Variant val = new Variant();
                    val.set_as_string(settingVal);
                    // Result entries are keyed by the customer id as a string, each holding the
                    // setting value as a string Variant.
                    result.set(customerId.toString(), val);
                }
                return  new TMCResponseSuccess( result.encode());
            }else{
                _category.error("failed to get all customers variable for context: "+context + " setting: "+ name +". "+tmcResponse.toString());
                return new TMCResponseFailure(-1L, "failed to get all customers variable "+tmcResponse.toString());
            }
        }catch (Exception e){
            _category.error("failed to get all customers variable for context: "+context + " setting: "+ name, e);
            return new TMCResponseFailure(-1L, "failed to get all customers variable "+e);
        }
    }
}
