package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserReportDefinition implements Serializable
{
	//report basic data
	/** ID of the user that defined this report. used for security only */
	protected int _ownerID;

	/** ID of the report in the database */
	protected int _reportID;
	/** text to diplay in the user report menu */
	protected String _reportMenuName;
	/** report description diplayed at the mouse hover */
	protected String _reportDesc;
	/** the RDL XML of this report */
	protected String _reportRDL;
	/** the report JSP param query */
	protected String _reportJSP;

	/** true when the RDL has changed since creation or load */
	protected boolean _isRDLChanged;
	/** true when the JSP has changed since creation or load */
	protected boolean _isJSPChanged;
	/** the types of the report. This is a mask. 
	 * @see UserReportTypes
	 * */
	protected int _reportTypesMask;
    
    static final String IS_PUBLIC_PROP_NAME = "IsPublic";

	/**
	 * custom properties of the report. 
	 * Each entry has the Key=prop_name and Value=prop_value of the DB custom_reports_prop table.
	 * The IsPublic property is already predefined with a default value of false.
	 */
    private Map _customProperties = new HashMap();

	//to avoid parsing the RDL twice
	/** the RDL as an element <Report> */
	protected transient Element _elemRDL;
	/** true is the RDL has been parsed. used to avoid potential multiple parsings */
	protected transient boolean _isRDLParsed;
	
	protected transient Category _category = Log4jCategoryFactory.getInstance(this.getClass());
	
	protected transient Log _logger;
	
	{
		// The instance initializer runs before every constructor body. Transient fields are not
		// restored by default deserialization, and no initializer runs then, so _logger and
		// _category are null in a deserialized copy.
		_logger = LogFactory.getEasyLog(UserReportDefinition.class);
	}
	
	/** initializes the object only */
	protected UserReportDefinition()
	{
		// Every public constructor reaches this through this(), so the IsPublic entry is always
		// present in the map.
		this._initDefaultCustomPropsValues();
	}

	/** initialize the custom report properties with default values */
	private void _initDefaultCustomPropsValues()
	{
		this._customProperties.put(UserReportDefinition.IS_PUBLIC_PROP_NAME, new Boolean(false));
	}

	/**
	 * constructor
	 * @param reportMenuName the user visible name of the report
	 * @param reportTypesMask the types of the report applicable. This is a mask of UserReportTypes constants.
	 * @param reportOwnerID the ID of the user that defined this report
	 * @see UserReportTypes
	 */
	public UserReportDefinition(String reportMenuName, int reportTypesMask, int reportOwnerID)
	{
		this();
		_reportMenuName = reportMenuName;
		// -1 marks a report that has no database ID yet.
		_reportID = -1;
		_ownerID = reportOwnerID;
		
		_reportTypesMask = reportTypesMask;
	}

	/**
	 * constructor
	 * @param reportID the id of the report in the database 
	 * @param reportMenuName the user visible name of the report
	 * @param reportTypesMask @see UserReportDefinition constructor with report types
	 * @param reportOwnerID the ID of the user that defined this report
	 */
	public UserReportDefinition(int reportID, String reportMenuName, int reportTypesMask, int reportOwnerID) 
	{
		this(reportID, reportMenuName, null, null, reportTypesMask, reportOwnerID);
	}

	/**
	 * constructor
	 * @param reportID the id of the report in the database 
	 * @param reportMenuName the user visible name of the report
	 * @param RDL the RDL XML of the report
	 * @param JSP the JSP query of the report
	 * @param reportTypesMask @see UserReportDefinition constructor
	 * @param reportOwnerID the ID of the user that defined this report
	 */
	public UserReportDefinition(int reportID, String reportMenuName, String RDL, String JSP, int reportTypesMask, int reportOwnerID)
	{
		this();
		_reportID = reportID;
		_reportMenuName = reportMenuName;
		_reportRDL = RDL;
		_reportJSP = JSP;
		_reportTypesMask = reportTypesMask;

		// An RDL given at construction counts as a change and has not been parsed yet.
		if(RDL != null)
		{
			_isRDLChanged = true;
			_isRDLParsed = false;
		}

		if(JSP != null)
		{
			_isJSPChanged = true;
		}

		_ownerID = reportOwnerID;
	}

	/**
	 * creates a user report from a DB connection. 
	 *<br> Every call to create a report must set the getRDL and getJSP accordingly. 
	 *<br> When both are true, both RDL and JSP are fetched. 
	 * <br> When both are false, none of them are fetched. In that case it is useful to get the ID and MneuName of the report.
	 */
	public UserReportDefinition(ResultSet rs, boolean getRDL, boolean getJSP) throws SQLException
	{
		this();
		_reportID = rs.getInt("CR_CUSTOM_REPORT_ID");
		_ownerID = rs.getInt("CR_REPORT_OWNER_ID");
		_reportMenuName = rs.getString("CR_CUSTOM_REPORT_NAME");
		_reportDesc = rs.getString("CR_CUSTOM_REPORT_DESC");
		
		// Values read from the database start out as unchanged. Fields that are not fetched stay
		// null, so hasJSP and hasRDL return false for them.
		if(getJSP)
		{
			_reportJSP = rs.getString("CR_REPORT_SETTINGS_JSP");
			_isJSPChanged = false;
		}

		if(getRDL)
		{
			_reportRDL = rs.getString("CR_REPORT_SETTINGS_XML");
			_isRDLParsed = false;
			_isRDLChanged = false;
		}
		// get the report types and IsPublic
		loadCustomProperties();
	}

	/**
	 * loads the custom properties for this report from the database.
	 * If the report ID has not been set, an exception will be thrown.
	 * Should be call from within the constructor.
	 * @throws SQLExceptionTMC when fails to read the properties
	 * @throws IllegalStateException when the id has not been set
	 */
	private void loadCustomProperties() throws SQLExceptionTMC
	{
		// The connection is opened once and passed to both loads, and it is released in the
		// finally block.
		Connection conn = null;
		DbContext managementDbCtx = null;
		
		// Only zero is rejected here, so a new report still holding -1 gets past this check and is
		// queried by that ID.
		if (0==_reportID)
		{
			throw new IllegalStateException("the report ID must be set before trying to load it's properies from the database");
		}
		
		try{
			managementDbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnection(managementDbCtx);
			
			//load the custom props from the CUSTOM_REPORTS_PROP table
			loadCustomPropertiesFromDB(managementDbCtx, conn);

			//load the report types from the database
			loadReportTypesMaskFromDB(managementDbCtx, conn);
			
			
		}
		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e){
			throw new SQLExceptionTMC(e, "Can't get management connection");
		}
		finally{
			 // The connection is released on every path, including when one of the load steps
			 // throws.
			 DSUtil.releaseConnection(managementDbCtx, conn);
		}
	}

	/**
	 * loads and sets all the custom properties for this report
	 * @throws SQLExceptionTMC
	 */
	private void loadCustomPropertiesFromDB(DbContext managementDbCtx, Connection conn) throws SQLExceptionTMC
	{
		QueryExecutor exec=null;
		SelectQuery select = null;
		
		if (0==_reportID)
		{
			throw new IllegalStateException("the report ID must be set before trying to load it's properies from the database");
		}
		
		try
		{
			select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS_PROP");
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE);
			// Only names already in the map are selected, so the map's keys decide which
			// properties are read back from the database.
			select.addCondition(new In(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, _customProperties.keySet()));
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, Condition.EQ, _reportID);
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();

			String propertyName = null;
			while(rs.next())
			{
				propertyName = rs.getString("CRP_PROP_NAME");
				// Only IsPublic is copied into the map. Any other selected name is read and
				// ignored.
				if(propertyName.equals(IS_PUBLIC_PROP_NAME))
				{
					this._customProperties.put(
						IS_PUBLIC_PROP_NAME,
						new Boolean(rs.getBoolean("CRP_PROP_VALUE"))
					);
				}
			}

		}
		catch (SQLExceptionTMC e)
		{
			throw e;
		}
		catch (SQLException e)
		{
			String msg = "failed to get the reports' types mask. Report ID=" + _reportID;
			_logger.warn(msg, e);
			throw new SQLExceptionTMC(e, msg);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	private void loadReportTypesMaskFromDB(DbContext managementDbCtx, Connection conn) throws SQLExceptionTMC
	{
		QueryExecutor exec=null;
		SelectQuery select = null;
		
		if (0==_reportID)
		{
			throw new IllegalStateException("the report ID must be set before trying to load it's properies from the database");
		}
		
		try
		{
			select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS_PROP");
			Set props = UserReportTypes.properties.keySet();
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME);
			// Only names of known report types are selected, so other property rows do not affect
			// the mask.
			select.addCondition(new In(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, props));
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, Condition.EQ, _reportID);
			
			exec = QueryExecutorFactory.create(managementDbCtx, conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
			int mask = 0;
			Object property = null;
			while(rs.next())
			{
				property = UserReportTypes.properties.get(rs.getString(1));
				// Each known type row adds its bit value. For example, rows ReportType.MyTopaz and
				// ReportType.NOC give 1 + 2 = 3, which equals ALL_TYPES. Names not in
				// UserReportTypes.properties are skipped.
				if(property != null){ mask += ((Integer)property).intValue(); }
			}
			// This replaces any mask set before. A report with no type rows ends up with mask 0.
			_reportTypesMask = mask;
			
		}
		catch (SQLExceptionTMC e)
		{
			throw e;
		}
		catch (SQLException e)
		{
			String msg = "failed to get the reports' types mask. Report ID=" + _reportID;
			_logger.warn(msg, e);
			throw new SQLExceptionTMC(e, msg);
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
		}
	}

	/**
	 * saves the report properties to the custom_reports_prop table.
	 * Deletes all existing records before insering new ones
	 * @throws SQLExceptionTMC when fails to insert the properties to the database
	 */
	void saveReportProperties(Connection conn) throws SQLExceptionTMC
	{
		// we will delete all (if any) custom_report_props for this 
		//  report and reinsert all.
		DeleteQuery delete = null;
		InsertQuery insert = null;
		QueryExecutor exec = null;
		
		try
		{
			// All existing property rows for this report are deleted first, so the inserts below
			// never meet old rows for the same report. The delete must run before the inserts.
			delete = DatabaseQueryFactory.createDelete("CUSTOM_REPORTS_PROP");
			delete.addCondition(
				DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID,
				Condition.EQ, _reportID
			);
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, delete);
			exec.execute();
			
			insert = DatabaseQueryFactory.createInsert("CUSTOM_REPORTS_PROP");
			insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, _reportID);
			insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, new BoundParameter("name"));
			insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE, new BoundParameter("val"));
			insert.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_DATATYPE_ID, 3);
			// The same executor is reused for the insert. The bound name and value are supplied on
			// each execute call below.
			exec.setQuery(insert);
				
			// The Vector is filled with three nulls so that set(1) and set(2) have slots to write
			// to. Vector.set throws on an index at or beyond size(), even when the capacity is
			// larger. Index 0 is left null.
			Vector params = new Vector(3);
			int size = params.capacity();
			for(int i=0; i < size; i++)
			{
				params.add(null);
			}

			String name;
			Integer value;
			int iValue;

			// insert report types. only "checked" types are set here.
			Iterator iter = UserReportTypes.properties.keySet().iterator();
			while(iter.hasNext())
			{
				name = (String)iter.next();
				value = (Integer)UserReportTypes.properties.get(name);
				iValue = value.intValue();
	
				// A type row is written only when its bit is set in the mask. For example, mask 3
				// & NOC (2) = 2, so the ReportType.NOC row is inserted. With mask 0, no type rows
				// are written.
				if((iValue & _reportTypesMask) > 0)
				{
					params.set(1, name);
					params.set(2, value);
					exec.execute(params);
				}
			}
			
			// insert all other custom props
			iter = _customProperties.keySet().iterator();
			
			Object value2;
			while(iter.hasNext())
			{
				name = (String)iter.next();
				value2 = _customProperties.get(name);
				
				params.set(1, name);
				params.set(2, value2);
				exec.execute(params);
			}

		}
		catch (SQLExceptionTMC e)
		{
			throw e;
		}
		catch (SQLException e)
		{
			String msg = "failed to save the user report properties, for report with ID " + _reportID;
			_logger.warn(msg, e);
			throw new SQLExceptionTMC(e, msg);
		}
		finally
		{
			DSUtil.recycle(insert);
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * sets the id of the report, as known from the database.
	 */
	public void setReportID(int reportID){_reportID = reportID;}
	/** @return the id of the report as known by the database */
	public int getReportID(){return _reportID;}

	/**
	 * @return the ID of the user that defined this report
	 */
	public int getOwnerID(){return _ownerID;}
	/**
	 * @return true if the given user is the report owner.
	 */
	public boolean isOwner(int userID)
	{
		return userID == _ownerID;
	}

	public void setReportMenuName(String reportName){_reportMenuName = reportName;}
	public String getReportMenuName(){return _reportMenuName;}

	public void setRepordDescription(String desc){_reportDesc = desc;}
	public String getRepordDescription(){return _reportDesc;}

	/** sets the RDL xml of the report */
	public void setReportRDL(String reportRDL)
	{
		// The cached element is discarded only when the string actually changed, so setting an
		// equal RDL keeps the parsed element.
		if(this.setReportRDLString(reportRDL))
		{
			_elemRDL = null;
			_isRDLParsed = false;
		}
	}
	
	/** sets the RDL xml of the report from an already parsed element */
	public void setReportRDL(Element reportRDLAsElement)
	{
		// The element becomes the cache even when the string is equal to the current one. In that
		// case _isRDLChanged is left as it was.
		String tmp = XMLUtil.getXMLString(reportRDLAsElement);
		this.setReportRDLString(tmp);
		_elemRDL = reportRDLAsElement;
		_isRDLParsed = true;
	}

	public String toString()
	{
		String ret = "UserReportDefinition [";
		ret += "ReportID=" + _reportID + "; ";
		ret += "Report Menu Name='" + _reportMenuName + "'; ";
		ret += "Report TypesMask=" + _reportTypesMask + "; ";
		ret += "Report Description='" + _reportDesc + "';";
		String propName = null;
		Iterator iter = _customProperties.keySet().iterator();
		while(iter.hasNext())
		{
			propName = (String)iter.next();
			ret += " " + propName + "=" + _customProperties.get(propName) + ";";
		}
		ret += " Report JSP";
		if(null == _reportJSP){
			ret += " is empty";
		}
		else if(_reportJSP.length() > 100){
			// Long texts are cut to their first 100 characters, followed by "...".
			ret += "='" + _reportJSP.substring(0, 100) + "...'";
		}
		else{
			ret += "='" + _reportJSP + "'";
		}
		ret += "; Report RDL";
		if(null == _reportRDL){
			ret += " is empty";
		}
		else if(_reportRDL.length() > 100){
			ret += "='" + _reportRDL.substring(0, 100) + "...'";
		}
		else{
			ret += "='" + _reportRDL + "'";
		}
		ret += ";]";
		
		return ret;
	}
	
	/** gets the RDL xml of the report as a String */
	public String getReportRDL()
	{
		if(null == _reportRDL)
		{
			throw new IllegalStateException("RDL has not been initialized be before calling getReportRDLAsElement");
		}
		else
		{
			return _reportRDL;
		}
	}

	public boolean hasRDL(){return null != _reportRDL;}

	/** gets the RDL xml of the report as an element object */
	public Element getReportRDLAsElement()
	{
		if(null == _reportRDL)
		{
			throw new IllegalStateException("RDL has not been initialized be before calling getReportRDLAsElement");
		}
		else
		{
			// The RDL is parsed at most once until it changes. If parsing fails, DOMException is
			// thrown and nothing is cached, so the next call tries to parse again.
			if(false == _isRDLParsed)
			{
				Element elemTmp = XMLUtil.getXMLFromString(_reportRDL);
				if(null == elemTmp){
					throw new DOMException(DOMException.SYNTAX_ERR, "Failed to parse the RDL document. See the log for more details.");
				}

				_elemRDL = elemTmp;
				_isRDLParsed = true;
			}

			return _elemRDL;
		}
	}

	/** sets the JSP query of the report */
	public void setReportJSP(String reportJSP) 
	{
		//check whether it is a different query
		if(null != _reportJSP && _reportJSP.equals(reportJSP)){
			return;
		}

		_reportJSP = reportJSP;
		_isJSPChanged = true;
	}
	/** gets the JSP query of the report */
	public String getReportJSP()
	{
		if(null == _reportJSP)
		{
			throw new IllegalStateException("JSP has not been initialized be before calling getReportRDLAsElement");
		}
		else
		{
			return _reportJSP;
		}
	}

	public boolean hasJSP(){return null != _reportJSP;}

	public boolean getPublic()
	{
		// The cast and unboxing rely on IsPublic always being present as a Boolean. Only the
		// constructor default and setPublic put that key.
		Boolean b = (Boolean)this._customProperties.get(IS_PUBLIC_PROP_NAME);
		return b.booleanValue();
	}
	
	public void setPublic(boolean b){ this._customProperties.put(IS_PUBLIC_PROP_NAME, new Boolean(b)); }

	/** 
	 * gets the types of the report. This is a mask. 
	 * @see UserReportTypes  
	 */
	public int getReportTypesMask(){return _reportTypesMask;}
	
	/** sets the types of the report. This is a mask. */
	public int setReportTypesMask(int reportTypesMask)
	{
		// The previous mask is returned so the caller can restore it.
		int old = _reportTypesMask;
		_reportTypesMask = reportTypesMask;
		return old;
	}
	
	/** constructs this as XML */
	public Element getAsXML(Document elementFactory)
	{
		Element reportElem = XMLUtil.create_element(elementFactory, "UserReport");

		// A report that was never stored shows ID -1 here.
		reportElem.setAttribute("ID", String.valueOf(this.getReportID()));
		reportElem.setAttribute("Name", this.getReportMenuName());
		reportElem.setAttribute("Desc", this.getRepordDescription());

		return reportElem;
	}

	public void setLoggingCategory(Category cat)
	{
		_logger = LogFactory.getEasyLog(cat.getClass().getName());
	}


	// STATIC METHODS
	protected static SelectQuery addAllFieldsToSelectQuery(SelectQuery query, boolean addRDL, boolean addJSP, int reportTypesMask)
	{
		addAllFieldsToSelectQuery(query, addRDL, addJSP);
		
		// A mask of 0 or less adds no type filter, so reports of every type are returned.
		if(reportTypesMask > 0)
		{
			addTypesMaskFilter(query, reportTypesMask);
		}
		
		return query;
	}

	/**
	 * adds to the select queries all the fields needed to create a userReport
	 * @param query the query to add the fields to @see the constructor with the params 
	 * @param addRDL when true the RDL of a report is added to the query results
	 * @param addJSP when true the JSP of a report is added to the query results
	 * @return the same query is input
	 */
	public static SelectQuery addAllFieldsToSelectQuery(SelectQuery query, boolean addRDL, boolean addJSP)
	{
		query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
		query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
		query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
		query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC);

		if(addRDL){query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML);}
		if(addJSP){query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP);}

		return query;
	}	

	/**
	 * sets the report RDL string and also sets _isRDLChanged when the report is different than the saved one
	 * @return true when the report RDL string was set and false otherwise. This happens when the RDLs are the same so no change.
	 */
	private boolean setReportRDLString(String reportRDL)
	{
		//check whether it is a different query
		if(null != _reportRDL && _reportRDL.equals(reportRDL))
		{
			return false;
		}
		_reportRDL = reportRDL;
		_isRDLChanged = true;
		return true;
	}
	
	
	/**
	* adds the report types filter conditions of the query 
	* @param query the query to add the filter conditions
	* @param reportTypesMask a mask of UserReportTypes to use in the filter conditions
	 */
	private static void addTypesMaskFilter(SelectQuery query, int reportTypesMask)
	{
		// The prop table is joined on the report ID, so a report appears once for each matching
		// type row.
		query.addJoin(
			new Join(
				DBScheme.MngObj.CUSTOM_REPORTS,
				DBScheme.MngObj.CUSTOM_REPORTS_PROP,
				DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID,
				DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID,
				Join.LEFT_OUTER_JOIN
			)
		);

		// create the report types filter
		Iterator iter = UserReportTypes.properties.keySet().iterator();
		String name = null;
		Integer value = null;
		Vector values = new Vector();
		while(iter.hasNext())
		{
			name = (String)iter.next();
			value = (Integer)UserReportTypes.properties.get(name);
			// Type names are collected whose bit is in the mask. For example, mask 1 yields only
			// "ReportType.MyTopaz". If no bit matches, the In list is empty.
			if(value != null && (value.intValue() & reportTypesMask) > 0)
			{
				values.add(name);
			}
		}
		query.addCondition(new In(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, values));
		StringBuffer sb = new StringBuffer(200);
		
		query.toOracle(sb);
	}
	
	/**
	 * loads a class by name, turning a missing class into a NoClassDefFoundError
	 */
	static Class classForName(String className)
	{
		try
		{
			// A missing class is rethrown as an error, so callers need no checked-exception
			// handling.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * the report type constants and their property names in the custom_reports_prop table
	 */
	public static class UserReportTypes
	{
		public static final int MY_TOPAZ = 1;
		public static final int NOC = 2;
		
		/**
		 * ALL_TYPES is 1 | 2 = 3. The constants are distinct bits, so they can be combined into a
		 * mask.
		 */
		public static final int ALL_TYPES = MY_TOPAZ | NOC;
		
		private UserReportTypes()
		{
		}
		
		/**
		 * The keys are the property names stored in CRP_PROP_NAME, and the values are each type's
		 * bit. Saving, loading and filtering all go through this map.
		 */
		static Map properties = new HashMap(11);

		static
		{
			properties.put("ReportType.MyTopaz", new Integer(MY_TOPAZ));
			properties.put("ReportType.NOC", new Integer(NOC));
        }
		
	}
	

}
