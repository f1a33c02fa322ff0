package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

/**
 * parser for measurements related part of the XML profile settings document.
 */
public class MeasurementsHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler  {
	// XML elements:
	public static final String KEY_PROPERTIES = "props";
	public static final String KEY_PROPERTY = "prop";
	public static final String KEY_REQUIRED_PORPERTIES  = "reqprops";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_MEASUREMENT = "meas";

	// XML elements' attributes:
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_VAL = "val";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_DESC = "desc";
	public static final String ATTR_CONN = "connid";
	public static final String ATTR_CAT = "catid";
	public static final String ATTR_SCHED = "schedid";
	public static final String ATTR_TARGET = "targetid";
	public static final String ATTR_THRESHOLD = "threshid";
	public static final String ATTR_MONITOR = "monitorid";

	private Map _newMeasurements = new HashMap();
	private Map _udpatedMeasurements = new HashMap();

	private MeasurementContext _currMeasurement = null;
	private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
	private GenericDeleteHelper _deletePropsHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID);
	private GenericDeleteHelper _deleteFromGroupsTreeHelper; // will initialized in constructor
	private int _masterGroupID = 0;
	private OfflineQueryParamsBinder _propsDeleteTempalte = null;
	private OfflineQueryParamsBinder _propsInsertTemplate = null;
	private Category _category = Log4jCategoryFactory.getInstance(MeasurementsHandler.class);

	private CategoriesHelper _measurmentsCategories;
	private rcaHelper rcaHlpr;
	/**
	 * CTOR
	 *
	 * @param handlersStack references the same stack held by the main parser for the entire process
	 * @param saxParser patser object for parsing the XML document
	 * @param profileDbCtx profile database context
	 */
	public MeasurementsHandler(Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx) {
		super(handlersStack, saxParser, profileDbCtx);
		_deleteFromGroupsTreeHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID,
												DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
		// Restricts group tree deletions to entries whose entity type is 6, so removing
		// measurement IDs does not touch other entity types that share an ID value.
		_deleteFromGroupsTreeHelper.addCondition(new ConditionImpl(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, 6L));
        rcaHlpr = new rcaHelper();
        rcaHlpr.initHandle();
	}

	/**
	 * initializing the handler - loading the categories and identifying the master group ID for the new configuration
	 */
	public void init(DbContext dbCtx, Connection conn, int profileID) throws SQLException, SQLExceptionTMC {
		_measurmentsCategories = new CategoriesHelper(dbCtx, conn, profileID);
		// A profile with no "aims.master.group.id" row in the system table gets 0. A non-numeric
		// value throws NumberFormatException.
		_masterGroupID = _getMasterGroupID(dbCtx, conn, profileID);
	}

    public rcaHelper getRcaHelper()
    {
        return rcaHlpr;
    }

	/**
	 * initializing the handler - identifying the master group ID for the new configuration
	 */
	private int _getMasterGroupID(DbContext dbCtx, Connection conn, int profileID) {
		WhereClause filter = new WhereClauseImpl();
		filter.add(new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, Condition.EQ, profileID));
		filter.add(new ConditionImpl(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, "aims.master.group.id"));
		String groupID = (String)DSUtil.dbLookup(dbCtx, conn, DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE, filter, String.class);
		int rslt;
		if (null != groupID) {
			rslt = Integer.parseInt(groupID);
		}
		else {
			rslt = 0;
		}
		return rslt;
	}


	/**
	 *	returns the current Content Handler to continue parsing the measurements (or their children) XML elements
	 *
	 * @param elementName name of the parsed XML element
	 * @return this (the current Content Handler)
	 */
	public ContentHandler getElementHandler(String elementName) {
		// Any other element name leaves _currState unchanged, so the section last opened still
		// controls how child elements are handled.
		if (elementName.equals("remove")) {
			_currState = STATE_REMOVE;
		}
		else if (elementName.equals("update")) {
			_currState = STATE_UPDATE;
		}
		else if (elementName.equals("add")) {
			_currState = STATE_ADD;
		}
		return this;
	}

	/**
	 * handles start of XML element.
	 *
	 * @param elementName name of the parsed XML element
	 * @param attributes XML element's attributes
	 */
	public void handleElementStart(String elementName, Attributes attributes){
		switch (_currState) {
			case STATE_REMOVE: { // remove
				// The same id element is recorded in all three delete helpers, so the measurement,
				// its properties and its group tree entries are removed together.
				if (elementName.equals("id")){
					_deleteHelper.addID(attributes);
					_deletePropsHelper.addID(attributes);
					_deleteFromGroupsTreeHelper.addID(attributes);
				}
				break;
			}
			case STATE_UPDATE: { // update
				// A meas element sets _currMeasurement. The prop and category elements after it
				// attach to that measurement until the next meas element.
				if (elementName.equals(KEY_MEASUREMENT)){
					_handleMeasurementUpdate(attributes);
				}
				else if (elementName.equals(KEY_PROPERTY)){
					_handleProperty(attributes);
				}
				else if (elementName.equals(KEY_CATEGORY)){
					_handleCategory(attributes);
				}
				break;
			}
			case STATE_ADD: { // add
				if (elementName.equals(KEY_MEASUREMENT)){
					_handleMeasurementAdd(attributes);
				}
				else if (elementName.equals(KEY_PROPERTY)){
					_handleProperty(attributes);
				}
				else if (elementName.equals(KEY_CATEGORY)){
					_handleCategory(attributes);
				}
				break;
			}
		}
	}

	/**
	 * handles a measurement parsed by the parser for later update in the database.
	 *
	 * @param attributes XML parsed element attributes.
	 */
	private void _handleMeasurementUpdate(Attributes attributes)
	{
		MeasurementContext newMeasurement = _measurementFactory(attributes);
		// Keyed by the XML ID, so a second element with the same ID replaces the first one.
		_udpatedMeasurements.put(newMeasurement.getID(), newMeasurement);
	}

	/**
	 * handles a measurement parsed by the parser for later storage to the database.
	 *
	 * @param attributes XML parsed element attributes.
	 */
	private void _handleMeasurementAdd(Attributes attributes)
	{
		MeasurementContext newMeasurement = _measurementFactory(attributes);
		_newMeasurements.put(newMeasurement.getID(), newMeasurement);
	}

	/**
	 * handles a measurement property parsed by the parser for later storage to the database.
	 *
	 * @param attributes XML parsed element attributes.
	 */
	private void _handleProperty(Attributes attributes){
		// Properties that appear before any meas element are dropped without notice.
		if (_currMeasurement != null) {
			_currMeasurement.addProp(_measurementPropertyFactory(attributes));
		}
	}

	/**
	 * handles a measurement property's category parsed by the parser for later storage to the database.
	 * In addition this method updates the category to be related with the currently parsed measurement.
	 *
	 * @param attributes XML parsed element attributes.
	 */
	private void _handleCategory(Attributes attributes){
		String categoryName = attributes.getValue(ATTR_VAL);
		// New names get negative temporary IDs counting down from -2. Repeated names reuse the
		// same ID.
		int categoryID = _measurmentsCategories.setCategory(categoryName);
		// Unlike _handleProperty, there is no null check here: a category element before any meas
		// element throws NullPointerException.
		_currMeasurement.setCategory(categoryID);
	}

	/**
	 * parses a measurement XML element and sets it as the handler "current" measurement, ready
	 * for use with its children XML elements (such as measurement's peoprties). The new measurement
	 * context is returned as well.
	 *
	 * @param attributes XML parsed element attributes.
	 * @return a destription of a measurement
	 */
	private MeasurementContext _measurementFactory(Attributes attributes) {
		String currValue;
		currValue = attributes.getValue(ATTR_ID);
		// ID, name, schedule, target and monitor are required. An empty string counts as missing,
		// and a non-numeric value throws NumberFormatException.
		if ((currValue == null) || (currValue.length() == 0)) {
			throw new IllegalArgumentException("missing ID parameter for measurement.");
		}
		int id = Integer.parseInt(currValue);
		currValue = attributes.getValue(ATTR_NAME);
		if ((currValue == null) || (currValue.length() == 0)) {
			throw new IllegalArgumentException("missing name parameter for measurement.");
		}
		String name = currValue;
		currValue = attributes.getValue(ATTR_DESC);
		String description = currValue;
		currValue = attributes.getValue(ATTR_SCHED);
		if ((currValue == null) || (currValue.length() == 0)) {
			throw new IllegalArgumentException("missing schedule parameter for measurement.");
		}
		int scheduleID = Integer.parseInt(currValue);
		currValue = attributes.getValue(ATTR_TARGET);
		if ((currValue == null) || (currValue.length() == 0)) {
			throw new IllegalArgumentException("missing target parameter for measurement.");
		}
		int targetID = Integer.parseInt(currValue);
		currValue = attributes.getValue(ATTR_MONITOR);
		if ((currValue == null) || (currValue.length() == 0)) {
			throw new IllegalArgumentException("missing monitor parameter for measurement.");
		}
		int monitorID = Integer.parseInt(currValue);
		currValue = attributes.getValue(ATTR_THRESHOLD);
		// Threshold and connection default to 0 when absent. resolveTempIDs treats 0 as a local ID
		// and tries to resolve it.
		int thresholdID = ((currValue == null) || (currValue.length() == 0)) ? MeasurementContext.UNDEFINED_THRESHOLD_ID : Integer.parseInt(currValue);
		currValue = attributes.getValue(ATTR_CONN);
		int connID = ((currValue == null) || (currValue.length() == 0)) ? MeasurementContext.UNDEFINED_CONN_ID : Integer.parseInt(currValue);
		_currMeasurement = new MeasurementContext(id, name, description, scheduleID,
												  targetID, monitorID, thresholdID, connID);
		// A catid attribute is used as is. A later category element overrides it.
		currValue = attributes.getValue(ATTR_CAT);
		if ((currValue != null) && (currValue.length() != 0)) {
			int catID = Integer.parseInt(currValue);
			_currMeasurement.setCategory(catID);
		}
		return _currMeasurement;
	}

	/**
	 * constructor measurement's property description for internal use by the handler (for later storage to the
	 * database, using the handler facilities). The new property description object is then returned.
	 *
	 * @param attributes XML parsed element attributes.
	 * @return measurement's property description
	 */
	private MeasurementProperty _measurementPropertyFactory(Attributes attributes) {
		String key = attributes.getValue(ATTR_NAME);
		String value = attributes.getValue(ATTR_VAL);
		String type = attributes.getValue(ATTR_TYPE);
		// Name and value may be null, but the type attribute must be present and numeric, or
		// parseInt throws.
		MeasurementProperty rslt = new MeasurementProperty(key, value, Integer.parseInt(type));
		return rslt;
	}

	/**
	 * removes all the record for this handler from the database paying attention to the order and relations
	 * between the record (we keep relations cleared).
	 * This practice is function of the measurements removal at the beginning of the saving
	 * process for an new or update configuration.
	 *
	 * @param dbCtx Topaz DB context - the connection object and its parameters.
	 * @param conn the DB connection handle to perform the DB operations on.
	 * @param profileID ID of the ID domain (the entire set of aims configuration).
	 * @param settingsContext maps between handler order and the handler, to gain access to other handler, if needed.
	 *
	 * @throws SQLException on any JDBC level error
	 * @throws SQLExceptionTMC on any Topaz level error
	 */
	public void removeEntities(DbContext dbCtx, Connection conn,
							   int profileID, Map settingsContext)
	throws SQLException, SQLExceptionTMC
	{
		// Delete order is group tree entries, then properties, then the measurements, so dependent
		// rows are removed before the measurement rows they refer to.
		_deleteFromGroupsTreeHelper.deleteFromDB(dbCtx, conn, profileID);
		_deletePropsHelper.deleteFromDB(dbCtx, conn, profileID);
		_deleteHelper.deleteFromDB(dbCtx, conn, profileID);
	}

	/**
	 * dumps the parsed information into string buffer - for debugging and fault recovery purposes.
	 *
	 * @param sb the string buffer to dump to
	 * @param indent leading tabs for each new line
 	 */
	public void dump(StringBuffer sb, String indent) {
		super.dumpContentHandler(sb, indent, "measurements",
							 _newMeasurements.values().iterator(), _udpatedMeasurements.values().iterator());
	}

	/**
	 * prints statistics about the handling process. For debug, performance and support purposes
	 */
	public String getStatistics() {
		return new StringBuffer().append(_deleteHelper.getStatistics()).append(_deletePropsHelper.getStatistics()). 
									append("update items: ").append(_udpatedMeasurements.size()).append("\n").
									append("new items: ").append(_newMeasurements.size()).append("\n").
									toString();
	}


	/**
	 * main handlers' method - stores all the (new and updated) measurements into the database,
	 * storing categories as well - in addition, if the measurements are related with thresholds, each measurement
	 * context is updated with the correct measurement ID and that is reported to profile sub-system (that
	 * was preparing and mapping the data in the first place).
	 *
	 * @param dbCtx Topaz DB context - the connection object and its parameters.
	 * @param conn the DB connection handle to perform the DB operations on.
	 * @param profileID ID of the ID domain (the entire set of aims configuration).
	 * @param settingsContext maps between handler order and the handler, to gain access to other handler, if needed.
	 *
	 * @throws SQLException on any JDBC level error
	 * @throws SQLExceptionTMC on any Topaz level error
	 */
	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn,
										int profileID, Map settingsContext)
	throws SQLException, SQLExceptionTMC
	{
		// Categories must be stored first. resolveTempIDs maps negative local category IDs to the
		// real IDs that storeNewCategories assigns.
		_measurmentsCategories.storeNewCategories(dbCtx, conn, profileID); // storing categories firsts, so we can map thos IDs when we create records for the measurements
		// Updates run before inserts. Each step sends its own mapping array to the thresholds
		// handler.
		_updateValuesToDB(dbCtx, conn, profileID, settingsContext);
		_insertValuesToDB(dbCtx, conn, profileID, settingsContext);
        if (rcaHlpr != null)
            {
                rcaHlpr.setProfile(profileID);
            }
	}

	/**
	 * stores all the updated measurements into the database, updating measurements properties as well (this is done
	 * by the deletion of old properties and insert of new ones) - in addition, if the measurements are related with
	 * thresholds, each measurement context is updated with the correct measurement ID and that is reported to profile
	 * sub-system (that was preparing and mapping the data in the first place).
	 *
	 * @param dbCtx Topaz DB context - the connection object and its parameters.
	 * @param conn the DB connection handle to perform the DB operations on.
	 * @param profileID ID of the ID domain (the entire set of aims configuration).
	 * @param settingsContext maps between handler order and the handler, to gain access to other handler, if needed.
	 *
	 * @throws SQLException on any JDBC level error
	 * @throws SQLExceptionTMC on any Topaz level error
	 */
	private void _updateValuesToDB(DbContext dbCtx, Connection conn,
								  int profileID, Map settingsContext)
	throws SQLException, SQLExceptionTMC
	{
		int thresholdMapIdx = 0;
		// Row 0 holds threshold IDs and row 1 the matching measurement IDs, one column per
		// measurement. Columns for null map values stay 0, because thresholdMapIdx only advances
		// for non-null entries.
		int[][] newMeasurmentsMapping = new int[2][_udpatedMeasurements.size()];
		final int[] NEEDED_PARAMS_FOR_UPDATE = {
			MeasurementContext.PARAM_CATEGORY_ID,
            MeasurementContext.PARAM_MONITOR_ID,
            MeasurementContext.PARAM_TARGET_ID,
            MeasurementContext.PARAM_SCHED_ID,
			MeasurementContext.PARAM_NAME,
			MeasurementContext.PARAM_DESCRIPTION,
			MeasurementContext.PARAM_CONN_ID,
			MeasurementContext.PARAM_ID
		};
		int optionalParamDescriptionIdx = 0;
		Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_UPDATE.length);
		// The buffer gets one null slot for each needed parameter, because fillBindParams uses
		// List.set and needs the slots to exist. The same loop finds the slot of the optional
		// description. With the order above, that slot is index 5.
		for (int i = NEEDED_PARAMS_FOR_UPDATE.length - 1; i>= 0;  i--) {
			paramsBuffer.add(null);
			if (NEEDED_PARAMS_FOR_UPDATE[i] == MeasurementContext.PARAM_DESCRIPTION) {
				optionalParamDescriptionIdx = i;
			}
		}
		UpdateQuery updateTemplate = null;
		Statement batch = null;
		try {
			updateTemplate = DatabaseQueryFactory.createUpdate();
			updateTemplate.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, profileID);
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, new BoundParameter("category"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, new BoundParameter("monitorID"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, new BoundParameter("targetID"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SCHED_ID, new BoundParameter("scheduleID"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, new BoundParameter("measurementName"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK, new BoundParameter("description"));
			updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, new BoundParameter("connID"));
			updateTemplate.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, Condition.EQ, new BoundParameter("measurementID"));
			batch = conn.createStatement();
			OfflineQueryParamsBinder updateParamsBinder = new OfflineQueryParamsBinder(updateTemplate, dbCtx);
			for (Iterator iterator = _udpatedMeasurements.values().iterator(); iterator.hasNext();) {
				MeasurementContext currentMeasurement = (MeasurementContext)iterator.next();
				if (null != currentMeasurement) {
					currentMeasurement.resolveTempIDs(settingsContext); // resolving measurement externlal relations before storing the measure to the database (in case the user created new entities in the configuration file for those relations)
					currentMeasurement.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_UPDATE);
					if (null == paramsBuffer.get(optionalParamDescriptionIdx)) {
						// A measurement without a description binds the USER_REMARK column object
						// in place of null for the "description" parameter.
						paramsBuffer.set(optionalParamDescriptionIdx, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK);
					}
					batch.addBatch(updateParamsBinder.bindParams(paramsBuffer.elements()));
					// Property deletes and inserts go into the same batch as the measurement
					// updates and run together in executeBatch.
					_updateProperties(dbCtx, batch, profileID, currentMeasurement.getID(), currentMeasurement.getProperties());
					newMeasurmentsMapping[0][thresholdMapIdx] = currentMeasurement.getThresholdID();
					newMeasurmentsMapping[1][thresholdMapIdx] = currentMeasurement.getIDInt();
					thresholdMapIdx++;
				}
			}
			batch.executeBatch();
		} finally {
			if (null != updateTemplate) {
				updateTemplate.recycle();
			}
			if (null != batch) {
				batch.close();
			}
		}
		// notifying the thresholds handler about the new measurement - IDs
		ThresholdsHandler thresholds = (ThresholdsHandler)settingsContext.get("threshs");
		thresholds.updateMeasurmentIDs(newMeasurmentsMapping);
	}

	/**
	 * stores all the new measurements into the database, storing measurements properties as well - in addition, if
	 * the measurements are related with thresholds, each measurement context is updated with the correct measurement
	 * ID and that is reported to profile sub-system (that was preparing and mapping the data in the first place).
	 *
	 * @param dbCtx Topaz DB context - the connection object and its parameters.
	 * @param conn the DB connection handle to perform the DB operations on.
	 * @param profileID ID of the ID domain (the entire set of aims configuration).
	 * @param settingsContext maps between handler order and the handler, to gain access to other handler, if needed.
	 *
	 * @throws SQLException on any JDBC level error
	 * @throws SQLExceptionTMC on any Topaz level error
	 */
	private void _insertValuesToDB(DbContext dbCtx, Connection conn, // in order to create relations with the new measurement in the database, we need the real measurement ID in the database, whcih we don't have at this point, so we have to try and generate it for each measurement. After we know teh real ID, we can do bulk inserts through batch statement for all the rest. 
								  int profileID, Map settingsContext)
	throws SQLException, SQLExceptionTMC
	{
		int thresholdMapIdx = 0;
		int[][] newMeasurmentsMapping = new int[2][_newMeasurements.size()];
		final int[] NEEDED_PARAMS_FOR_INSERT = {
			MeasurementContext.PARAM_CATEGORY_ID,
            MeasurementContext.PARAM_MONITOR_ID,
            MeasurementContext.PARAM_TARGET_ID,
            MeasurementContext.PARAM_SCHED_ID,
			MeasurementContext.PARAM_NAME,
			MeasurementContext.PARAM_DESCRIPTION,
			MeasurementContext.PARAM_CONN_ID
		};
		Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_INSERT.length);
		for (int i = NEEDED_PARAMS_FOR_INSERT.length - 1; i>= 0;  i--) {
			paramsBuffer.add(null);
		}
		InsertQuery insertTemplate = null;
		QueryExecutor exec = null;
		Statement batch = null;
		try {
			insertTemplate = DatabaseQueryFactory.createInsert();
			insertTemplate.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, profileID);
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, new BoundParameter("category"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, new BoundParameter("monitorID"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, new BoundParameter("targetID"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SCHED_ID, new BoundParameter("scheduleID"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, new BoundParameter("measurementName"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK, new BoundParameter("description"));
			insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, new BoundParameter("connID"));

			batch = conn.createStatement();

			exec = QueryExecutorFactory.create(dbCtx, conn, insertTemplate);
			for (Iterator iterator = _newMeasurements.values().iterator(); iterator.hasNext();) {
				MeasurementContext currentMeasurement = (MeasurementContext)iterator.next();
				if (null != currentMeasurement) {
					currentMeasurement.resolveTempIDs(settingsContext); // resolving measurement externlal relations before storing the measure to the database (in case the user created new entities in the configuration file for those relations)
					currentMeasurement.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_INSERT);
					// Each new measurement is inserted on its own, not batched, because its
					// generated ID is needed as the foreign key for its property rows and for the
					// threshold mapping.
					int newID = exec.executeAndGetNewId(paramsBuffer.elements());
					// From here on getID returns the database ID. getRealID later maps XML IDs
					// through _newMeasurements, whose keys are still the XML IDs.
					currentMeasurement.setID(newID);
					_updateProperties(dbCtx, batch, profileID, currentMeasurement.getID(), currentMeasurement.getProperties());
					newMeasurmentsMapping[0][thresholdMapIdx] = currentMeasurement.getThresholdID();
					newMeasurmentsMapping[1][thresholdMapIdx] = newID;
					thresholdMapIdx++;
				}
			}
			// The property batch is run only after every measurement row exists, so all
			// DMP_MEASUREMENT_ID values refer to stored rows.
			batch.executeBatch();
		} finally {
			if (null != insertTemplate) {
				insertTemplate.recycle();
			}
			if (null != batch) {
				try {
					batch.close();
				}
				catch (Exception x) {
					// A failure to close is only logged, so it does not hide an exception already
					// thrown from the try block.
					_category.error("Can't close batch statment.", x);
				}
			}
			DSUtil.recycle(exec);
		}

		// notifying the thresholds handler about the new measurement - IDs
		ThresholdsHandler thresholds = (ThresholdsHandler)settingsContext.get("threshs");
		thresholds.updateMeasurmentIDs(newMeasurmentsMapping);
	}

	/**
	 * updates a measurement properties into the database (used for both new and updated measurements).
	 * we do that by deleting the old properties and insterting the new ones.
	 *
	 * @param dbCtx Topaz DB context - the connection object and its parameters.
	 * @param batch reference to batch statement for bulk there opertions.
	 * @param profileID ID of the ID domain (the entire set of aims configuration).
	 * @param measurementID the real ID of the measurement whose properties we need to update
	 * @param properties list or measurement's properties
	 *
	 * @throws SQLException on any JDBC level error
	 * @throws SQLExceptionTMC on any Topaz level error
	 */
	private void _updateProperties(DbContext dbCtx, Statement batch, int profileID,
										Integer measurementID, MeasurementProperty[] properties)
	throws SQLException, SQLExceptionTMC
	{
		if (properties.length > 0) {
			// Both templates are built once, on the first measurement with properties, and then
			// reused. The profile ID is fixed into them at that time, so a later call with another
			// profileID would still use the first one.
			if (null == _propsDeleteTempalte) {
				DeleteQuery delete = DatabaseQueryFactory.createDelete();
				delete.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP);
				delete.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, Condition.EQ, profileID);
				delete.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, Condition.EQ, new BoundParameter("measurementID"));
				// The binder is created before the query is recycled, so it must not depend on the
				// DeleteQuery object after this line.
				_propsDeleteTempalte = new OfflineQueryParamsBinder(delete, dbCtx);
				delete.recycle();
				InsertQuery insert = DatabaseQueryFactory.createInsert();
				insert.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP);
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, profileID);
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, new BoundParameter("measurementID"));
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_NAME, new BoundParameter("propName"));
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_VALUE, new BoundParameter("propValue"));
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_DATATYPE_ID, new BoundParameter("datatypeID"));
				_propsInsertTemplate = new OfflineQueryParamsBinder(insert, dbCtx);
				insert.recycle();
			}
			final int[] NEEDED_PARAMS = {
					MeasurementProperty.PARAM_DATA_TYPE_ID, MeasurementProperty.PARAM_NAME,
					MeasurementProperty.PARAM_VALUE, MeasurementProperty.PARAM_DATA_TYPE_ID};
			Vector deleteParamsBuffer = new Vector(1);
			deleteParamsBuffer.add(measurementID);
			Vector insertParamsBuffer = new Vector(NEEDED_PARAMS.length);
			for (int x = NEEDED_PARAMS.length - 1; x>= 0;  x--) {
				insertParamsBuffer.add(null);
			}
			// The delete is queued before the inserts in the same batch, so the old property rows
			// of this measurement are removed before the new ones are added. A measurement with no
			// properties keeps its old rows, because the whole block is skipped.
			batch.addBatch(_propsDeleteTempalte.bindParams(deleteParamsBuffer.elements()));
			for (int i = 0; i < properties.length; i++) {
				MeasurementProperty currentProp = properties[i];
				currentProp.fillBindParams(insertParamsBuffer, NEEDED_PARAMS);
				// the first parameter is replaced by the measurement ID
				insertParamsBuffer.set(0, measurementID);
				batch.addBatch(_propsInsertTemplate.bindParams(insertParamsBuffer.elements()));
			}
		}
	}

	/**
	 * mapping local measurement ID (and reference) from the XML document to a real ID of that measurement, as will be in storage
	 *
	 * @param tempID unique local ID of the measurement at the parsed XML
	 *
	 * @return The measurement's real ID (after being stored to the database)
	 */
	public int getRealID(int tempID)
	{
		// For an XML ID that is not in _newMeasurements, the result depends on the inherited
		// _getRealID.
		return _getRealID(tempID, _newMeasurements);
	}

	/**
	 * helper class indented to gather together all the functionality for allocating new measurement categories - this includes
	 * mapping between categories names and IDs, loading existing categories from database and storing the new categories.
	 */
	private class CategoriesHelper
	{
		private Map _categories = new HashMap();
		private Map _categoriesByName = new HashMap();

		/**
		 * Temporary IDs start just below UNDEFINED_CATEGORY_ID and decrease, so they never clash
		 * with the positive IDs of categories already stored or with the undefined category.
		 */
		private int _nextTempID = MeasurementContext.UNDEFINED_CATEGORY_ID - 1;

		public CategoriesHelper(DbContext dbCtx, Connection conn, int profileID)
		{
			// A load failure is logged and not rethrown. The helper then starts empty, and every
			// category name found later is created again as a new category.
			try {
				_loadFromDB(dbCtx, conn, profileID);
			}
			catch (Exception x) {
				_category.error(new StringBuffer().append("Error reading categories from the database for profile ID ").append(profileID).toString(), x);
			}
		}

		private void _loadFromDB(DbContext dbCtx, Connection conn, int profileID)
		throws SQLException, SQLExceptionTMC
		{
			SelectQuery select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID);
			select.addField(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME);
			select.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, Condition.EQ, profileID);
			QueryExecutor exec = null;
			ResultSet rs = null;
			try {
				exec = QueryExecutorFactory.create(dbCtx, conn, select);
				rs = exec.executeAndGetResultSet();
				while (rs.next())  {
					MeasurementsHandler.CategoriesHelper.CategoryContext currCategory = new CategoryContext(rs);
					_categories.put(currCategory.getID(), currCategory);
					_categoriesByName.put(currCategory.getName(), currCategory);
				}
			}
			finally {
				if (null != select) {
					select.recycle();
				}
				DSUtil.recycle(exec);
			}
		}

		/**
		 * stores any categories that were created locally with negative (temporary) IDs, replacing them with the new real IDs.
		 */
		protected void storeNewCategories(DbContext dbCtx, Connection conn, int profileID)
		throws SQLException, SQLExceptionTMC
		{
			InsertQuery insert = null;
			QueryExecutor exec = null;
			try {
				insert = DatabaseQueryFactory.createInsert();
				insert.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, profileID);
				insert.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME, new BoundParameter("categoryName"));
				Vector paramsBuffer = new Vector(1);
				paramsBuffer.add(null);
				exec = QueryExecutorFactory.create(dbCtx, conn, insert);
				for (Iterator categoryIDs = _categories.keySet().iterator(); categoryIDs.hasNext();) {
					Integer catID = (Integer)categoryIDs.next();
					// Keys are never changed while iterating; only the stored context gets its
					// real ID. Lookups by the old negative key still work and now return the real
					// ID.
					if (null != catID && catID.intValue() < 0) { // negative IDs are temp IDs of categories that don't exist in the database yet
						MeasurementsHandler.CategoriesHelper.CategoryContext catCtx = (CategoryContext)_categories.get(catID);
						paramsBuffer.set(0, catCtx.getName());
						int newID = exec.executeAndGetNewId(paramsBuffer.elements());
						catCtx.setID(newID);
					}
				}
			} catch (SQLExceptionTMC x) {
				_category.error("Can't handle measurements' categories store request", x);
				throw x;
			} catch (SQLException x) {
				_category.error("Can't store measurements' categories", x);
				throw x;
			}finally {
				if (null != insert) {
					insert.recycle();
				}
				DSUtil.recycle(exec);
			}

		}

		/**
		 * getting the category ID (locally) and setting it to the belonging measurement
		 *
		 * @param categoryName name of the measurement's category
		 *
		 * @return the local category ID
		 */
		public int setCategory(String categoryName)
		{
			CategoryContext category = (CategoryContext)_categoriesByName.get(categoryName);
			if (null == category) {
				category = new CategoryContext(_nextTempID--, categoryName);
				_categories.put(category.getID(), category);
				_categoriesByName.put(categoryName, category);
			}
			return category.getIDInt();
		}

		/**
		 * mapping local category ID (and reference) from the XML document to a real ID of that category, as will be in storage
		 *
		 * @param tempID unique local ID of the category at the parsed XML
		 *
		 * @return The category's real ID (after being stored to the database)
		 */
		public int getRealID(int tempID)
		{
			Integer idInteger = new Integer(tempID);
			// Non-negative IDs are returned unchanged. An unknown negative ID is also returned as
			// is, and callers read that as not found.
			if (tempID < 0) {
				CategoriesHelper.CategoryContext catCtx = (CategoryContext)_categories.get(idInteger);
				if (null != catCtx) {
					idInteger = catCtx.getID();
				}
			}
			return idInteger;
		}

		private class CategoryContext {
			private int _id;
			private String _name;

			public CategoryContext(ResultSet rs)
			throws SQLException
			{
				// Columns are read by the names CATEGORY_ID and CATEGORY_NAME, so they must match
				// the fields selected in _loadFromDB.
				_id = rs.getInt("CATEGORY_ID");
				_name = rs.getString("CATEGORY_NAME");
			}

			public CategoryContext(int id, String name) {
				_id = id;
				_name = name;
			}

			public void setID(int id)
			{
				_id = id;
			}

			public Integer getID()
			{
				return new Integer(_id);
			}

			public int getIDInt()
			{
				return _id;
			}

			public String getName()
			{
				return _name;
			}
		}
	}

	/**
	 * an internal description of a measurement property (name, value and data type).
	 * instances of this class used as repository for measurement property descriptions for the later
	 * storage to the database and their values are taken from the parsed XML document.
	 */
	private class MeasurementProperty {
		static final int PARAM_NAME = 1;
		static final int PARAM_VALUE = 2;
		static final int PARAM_DATA_TYPE_ID = 3;

		private String _name;
		private String _value;
		private int _dataTypeID;

		/**
		 * CTOR
		 *
		 * @param name measurements property's name
		 * @param value measurements property's value
		 * @param dataTypeID local property data type ID
		 */
		public MeasurementProperty(String name, String value, int dataTypeID) {
			_name = name;
			_value = value;
			_dataTypeID = dataTypeID;
		}

		/**
		 * utility method for constructing an array of bind parameter for the usage of a PreparedStatement
		 *
		 * @param buffer The buffer to fill with parameters (a helper provided bu the caller for performance gain purposes)
		 * @param neededParams array describing the need order and content of parameters that the caller requires (the constants
		 * 						defined/listed in the measurement property context can be used and must appear in the array!
		 *
		 * @return the same buffer, now filled with proper parameters
		 */
		public List fillBindParams(List buffer, final int[] neededParams){
			final int paramsCount = neededParams.length;
			// Only slots named in neededParams are written. Unknown codes leave their slot with
			// its previous value, which may be left over from the last call.
			for (int i = paramsCount - 1; i >= 0; i--) {
				switch (neededParams[i]) {
					case PARAM_NAME: {
						buffer.set(i, _name);
						break;
					}
					case PARAM_VALUE: {
						buffer.set(i, _value);
						break;
					}
					case PARAM_DATA_TYPE_ID: {
						buffer.set(i, new Integer(_dataTypeID));
						break;
					}
				}
			}
			return buffer;
		}

		/**
		 * dumps the property description into string buffer - for debugging and fault recovery purposes.
		 *
		 * @param sb the string buffer to dump to
		 * @param indent leading tabs for each new line
	 	 */
		void dump(StringBuffer sb, String indent)
		{
			sb.append(indent).
				append('\t').
				append("prop: {name=").append(_name).append(" value=").append(_value).
				append(" dataType=").append(_dataTypeID).append("}\n");
		}
	}

	/**
	 * an internal description of a measurement and all its others related entities, internal references, properties and more.
	 * This is the "core" descriptions of measurements, which is used to transfer all the measurement information from the XML
	 * into the database.
	 */
	private class MeasurementContext extends EntityContext {
		public static final int UNDEFINED_CATEGORY_ID = -1;
		public static final int UNDEFINED_CONN_ID = 0;
		public static final int UNDEFINED_THRESHOLD_ID = 0;

		public static final int PARAM_ID = 1;
		public static final int PARAM_NAME = 2;
		public static final int PARAM_DESCRIPTION = 3;
		public static final int PARAM_SCHED_ID = 4;
		public static final int PARAM_TARGET_ID = 5;
		public static final int PARAM_MONITOR_ID = 6;
		public static final int PARAM_THRESHOLD_ID = 7;
		public static final int PARAM_CATEGORY_ID = 8;
        public static final int PARAM_CONN_ID = 9;

		private String _name;
		private String _description;
		private int _scheduleID;
		private int _targetID;
		private int _monitorID;
		private int _thresholdID;
		private int _categoryID;
		private int _connID; // not mandatory
		private List _properties;

		/**
		 * CTOR
		 *
		 * @param id measurements local ID
		 * @param name measurements property's name
		 * @param description  description for the measurement or <code>null</code>.
		 * @param scheduleID local schedule ID
		 * @param targetID local target UD
		 * @param monitorID local monitor ID
		 * @param thresholdID local threshold ID
		 * @param connID local connection ID
		 */
		public MeasurementContext(int id, String name, String description, int scheduleID,
								  int targetID, int monitorID, int thresholdID, int connID) {
			_id = id;
			_name = name;
			_description = description;
			_scheduleID = scheduleID;
			_targetID = targetID;
			_monitorID = monitorID;
			_thresholdID = thresholdID;
			_connID = connID;
			// The category starts as -1 until a catid attribute or a category element sets it.
			_categoryID = UNDEFINED_CATEGORY_ID;
			_properties = new Vector(2);
		}

		/**
		 * dumps the measurement context into string buffer - for debugging and fault recovery purposes.
		 *
		 * @param sb the string buffer to dump to
		 * @param indent leading tabs for each new line
	 	 */
		public void dump(StringBuffer sb, String indent)
		{
			sb.append(indent).append('\t').
				append("meas. { id=").append(_id). append(" name=").append(_name).append(" desc=").append(_description).
				append(" schedID=").append(_scheduleID).append(" target=").append(_targetID).
				append(" monitor=").append(_monitorID).append(" threshold=").append(_thresholdID).
				append(" conn=").append(_connID).append(" category { id=").append(_categoryID).append("} ").
				append(" properties {\n");
			for (Iterator iterator = _properties.iterator(); iterator.hasNext();) {
				((MeasurementProperty)iterator.next()).dump(sb, new StringBuffer().append(indent).append("\t").toString());
			}
			sb.append("}\n");
		}

		/**
		 * utility method for constructing an array of bind parameter for the usage of a PreparedStatement
		 *
		 * @param buffer The buffer to fill with parameters (a helper provided bu the caller for performance gain purposes)
		 * @param NEEDED_PARAMS array describing the need order and content of parameters that the caller requires (the constants
		 * 						defined/listed in the measurement context can be used and must appear in the array!
		 *
		 * @return the same buffer, now filled with proper parameters
		 */
		public List fillBindParams(List buffer, final int[] NEEDED_PARAMS){
			final int paramsCount = NEEDED_PARAMS.length;
			// A slot keeps whatever the buffer held before if its code is not handled, for example
			// PARAM_DESCRIPTION when the description is null still sets null.
			for (int i = paramsCount - 1; i >= 0; i--) {
				switch (NEEDED_PARAMS[i]) {
					case PARAM_ID: {
						buffer.set(i, new Integer(_id));
						break;
					}
					case PARAM_NAME: {
						buffer.set(i, _name);
						break;
					}
					case PARAM_DESCRIPTION: {
						buffer.set(i, _description);
						break;
					}
					case PARAM_SCHED_ID: {
						buffer.set(i, new Integer(_scheduleID));
						break;
					}
					case PARAM_TARGET_ID: {
						buffer.set(i, new Integer(_targetID));
						break;
					}
					case PARAM_MONITOR_ID: {
						buffer.set(i, new Integer(_monitorID));
						break;
					}
					case PARAM_THRESHOLD_ID: {
						buffer.set(i, new Integer(_thresholdID));
						break;
					}
					case PARAM_CATEGORY_ID: {
						buffer.set(i, new Integer(_categoryID));
						break;
					}
					case PARAM_CONN_ID: {
						buffer.set(i, new Integer(_connID));
						break;
					}
				}
			}
			return buffer;
		}

		/**
		 * return the associated threshold ID (of the currently handled configuration, - to map it to the thresholds section)
		 *
		 * @return associated threshold ID
		 */
		public int getThresholdID(){
			return _thresholdID;
		}

		/**
		 * adds a property to the currently handled measurement (to be inserted into database later on).
		 *
		 * @param prop property repository context
		 */
		public void addProp(MeasurementProperty prop) {
			_properties.add(prop);
		}

		/**
		 * get the properties of the currently handled measurement.
		 *
		 * @return the currently handled measurement properties.
		 */
		public MeasurementProperty[] getProperties() {
			return (MeasurementProperty[])_properties.toArray(new MeasurementProperty[_properties.size()]);
		}

		/**
		 * sets the category of the currently handled measurement (to be inserted into database later on)
		 *
		 * @param categoryID local category ID (might be a temp ID)
		 */
		public void setCategory(int categoryID) {
			_categoryID = categoryID;
		}


		/**
		 * translates all the local IDs and references between the one-time-use IDs used in the XML document, to the persistent
		 * IDs allocated/found by the system (target, monitor, schedule, connection and category)
		 *
		 * @param settingsContext maps between handler order and the handler, to gain access to other handler, if needed.
		 */
		public void resolveTempIDs(Map settingsContext){
			// resolving only non-positive (local) IDs of related entities
			if (_targetID <= 0) {
				// Only zero or negative IDs are translated. Positive IDs are taken to be real
				// database IDs already, so resolving an entity twice leaves it unchanged.
				_targetID = ((TargetsHandler)settingsContext.get("targets")).getRealID(_targetID);
			}
			if (_monitorID <= 0) {
				_monitorID = ((MonitorsHandler)settingsContext.get("monitors")).getRealID(_monitorID);
			}
			if (_scheduleID <= 0) {
				_scheduleID = ((SchedulesHandler)settingsContext.get("scheds")).getRealID(_scheduleID);
			}
			if (_connID <= 0) {
				// The original value is kept so that the connections handler is asked about the
				// XML ID, not a value it has partly changed.
				int orgConnID = _connID;
				_connID = ((ConnectionsHandler)settingsContext.get("conns")).getRealID(orgConnID);
				// A connection ID that is still non-positive after the connections handler is
				// resolved from the target and monitor pair. Target and monitor are resolved
				// above, so this line depends on that order.
				if (_connID <= 0) {
					_connID = ((TargetsHandler)settingsContext.get("targets")).getConnID(_targetID, _monitorID);
				}
			}
			if (_categoryID <= 0) {
				int orgCatID = _categoryID;
				_categoryID = _measurmentsCategories.getRealID(_categoryID);
				// The helper's getRealID returns the same negative ID when it holds no local
				// category for it, so a result of -1 or less means the ID was not created from a
				// category element; the lookup then falls back to the shared categories handler
				// with the original ID. A measurement left at UNDEFINED_CATEGORY_ID (-1) also
				// reaches that fallback.
				if (_categoryID <= UNDEFINED_CATEGORY_ID) {
					_categoryID = ((CategoriesHandler)settingsContext.get("categories")).getRealID(orgCatID);
				}
                                // The measurement is registered only when its category ID was
                                // local (zero or negative) before resolution; measurements that
                                // already carried a positive category ID are never passed to the
                                // helper.
                                if (MeasurementsHandler.this.rcaHlpr != null)
                                    {
                                        // _id is still the ID from the XML at this point, because
                                        // resolveTempIDs runs before executeAndGetNewId replaces
                                        // it in the insert path.
                                        rcaHlpr.AddRcaMeasurement(_id, _monitorID, _categoryID);
                                    }
			}
		}
	}
}
