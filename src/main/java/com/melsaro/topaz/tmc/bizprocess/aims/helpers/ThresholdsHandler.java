/*
 * Reads the threshold part of a settings XML document and writes it to the SM_DEF_THRESHOLD table
 * for one profile. getElementHandler switches between remove, update and add modes, and
 * handleElementStart then routes each element to the delete helper or into one of two maps of
 * ThresholdContext objects keyed by threshold id. Before saving, updateMeasurmentIDs can attach
 * measurement ids to the collected thresholds. removeEntities hands deletion to the helper.
 * insertAndUpdateEntities turns both maps into one JDBC batch of inserts followed by updates.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.Connection;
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
 * Holds only parsed state between the SAX callbacks and the database calls, so one instance serves
 * one document and one profile.
 */
public class ThresholdsHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler {
    //indexes into the arrays passed to updateMeasurmentIDs
    public static final int MAP_THRESHOLD_ID_IDX = 0;
    /**
     * Row indexes into the two-row array passed to updateMeasurmentIDs: row 0 holds threshold ids
     * and row 1 holds the matching measurement ids.
     */
    public static final int MAP_MEASUR_ID_IDX = 1;

    //category for printing
    private Category _cat = Log4jCategoryFactory.getInstance((ThresholdsHandler.thresholdsHandlerClass == null) ? (ThresholdsHandler.thresholdsHandlerClass = ThresholdsHandler.classForName("com.melsaro.topaz.tmc.bizprocess.aims.helpers.ThresholdsHandler")): ThresholdsHandler.thresholdsHandlerClass);

    //labels
    private static final String KEY_THRESHOLD = "thresh";
    private static final String ATTRIB_ID = "id";
    private static final String ATTRIB_VAL1 = "val1";
    private static final String ATTRIB_VAL2 = "val2";
    private static final String ATTRIB_FUNC = "func";

    protected static final int MEASUREMENT_ID_IDX = 0;
    protected static final int VAL1_IDX = 1;
    protected static final int VAL2_IDX = 2;
    protected static final int THRESHOLD_ID_IDX = 3;
    protected static final int FUNC_IDX = 4;

    //the entity contexts
    private Map _newThresholds = new HashMap();
    /**
     * Both maps are keyed by threshold id, so a repeated id within add or within update keeps only
     * the last element parsed.
     */
    private Map _updateThresholds = new HashMap();

    //deleting helper
    private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESHOLD_ID, DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID);

    static Class thresholdsHandlerClass;
 
   /**
    * The stack, parser and context are passed unchanged to the base handler.
    */
   public ThresholdsHandler(Stack handlersStack, XMLReader saxParser, DbContext dbCtx) {
        super(handlersStack,saxParser,dbCtx);
    }

    public void dump(StringBuffer sb, String indent) {
        dumpContentHandler(sb, indent, "Thresholds", _newThresholds.values().iterator(), _updateThresholds.values().iterator());    
    }

    /**
     * Only remove, update and add change the mode, and any other name leaves the current mode in
     * place. The method always returns this, so nested elements are handled by this same object
     * under whichever mode was last set.
     */
    public ContentHandler getElementHandler(String elementName) {
        if (elementName.equals("remove")) {
            _currState = STATE_REMOVE;
        } else if (elementName.equals("update")) {
            _currState = STATE_UPDATE;
        } else if (elementName.equals("add")) {
            _currState = STATE_ADD;
        }
        return this;
    }

    /**
     * The delete helper's own counts come first, followed by the sizes of the update and add maps.
     */
    public String getStatistics() {
        return new StringBuffer().
                        append(_deleteHelper.getStatistics()).
                        append("update items: ").append(_updateThresholds.size()).
                            append("\n").
                        append("new items: ").append(_newThresholds.size()).
                            append("\n").
                        toString();
    }

    /**
     * The mode set by getElementHandler decides how an element is treated. In remove mode only
     * elements named id are passed to the delete helper. In update and add modes only thresh
     * elements are parsed. Any other element is ignored.
     */
    public void handleElementStart(String elementName, Attributes attributes) {
        switch (_currState) {
            case STATE_REMOVE: {
                if (elementName.equals(ATTRIB_ID)) {
                    _deleteHelper.addID(attributes);
                }
                break;
            }
            case STATE_UPDATE: {
                if (elementName.equals(KEY_THRESHOLD)) {
                    _handleThresholdUpdate(attributes); 
                }
                break;
            }
            case STATE_ADD: {
                if (elementName.equals(KEY_THRESHOLD)) {
                    _handleThresholdAdd(attributes);    
                }
                break;
            }
        }
    }

    /**
     * New thresholds are written later as inserts.
     */
    private void _handleThresholdAdd(Attributes attributes) {
        ThresholdContext thresholdCtx = _thresholdContextFactory(attributes);
        _newThresholds.put(thresholdCtx.getID(), thresholdCtx);
    }

    /**
     * Updated thresholds are written later as updates matched by threshold id and profile.
     */
    private void _handleThresholdUpdate(Attributes attributes) {
        ThresholdContext thresholdCtx = _thresholdContextFactory(attributes);
        _updateThresholds.put(thresholdCtx.getID(), thresholdCtx);
    }

    public void removeEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext) throws SQLException, SQLExceptionTMC {
        _deleteHelper.deleteFromDB(dbCtx, conn, profileID);
    }

    public void insertAndUpdateEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext) throws SQLException, SQLExceptionTMC {
        _updateAndAddThresholdsToDB(dbCtx, conn, profileID);
    }

    /**
     * id, val1 and val2 are required, and a missing one throws IllegalArgumentException. A value
     * that is present but not numeric throws NumberFormatException from the parse. func is
     * optional and may pass null on to the constructor.
     */
    private ThresholdContext _thresholdContextFactory(Attributes attributes) {
        String currVal = attributes.getValue(ATTRIB_ID);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing " + ATTRIB_ID + " attribute.");
        }
        int threshID = Integer.parseInt(currVal);

        currVal = attributes.getValue(ATTRIB_VAL1);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing " + ATTRIB_VAL1 + " attribute.");
        }
        double val1 = Double.parseDouble(currVal);
        
        currVal = attributes.getValue(ATTRIB_VAL2);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing " + ATTRIB_VAL2 + " attribute.");
        }
        double val2 = Double.parseDouble(currVal);

        currVal = attributes.getValue(ATTRIB_FUNC);
        String func = currVal;

        ThresholdContext thresholdCtx = new ThresholdContext(threshID, val1, val2, func);
        return thresholdCtx;
    }

    //updating the DB
    private void _updateAndAddThresholdsToDB(DbContext dbCtx, Connection conn, int profileID) throws SQLException {
        // With both maps empty no statement is created and the method returns at once.
        if (_newThresholds.size() == 0 && _updateThresholds.size() == 0) {
            return; //nothing to save
        }
        dbCtx.getDbType();
        Statement batchStatement = conn.createStatement();

        final int PARAMS_COUNT = 5;
        // One buffer of five slots is reused for every row, and fillBindParams overwrites slots by
        // position before each bind.
        Vector boundParams = new Vector(PARAMS_COUNT);
        for (int i=0; i < PARAMS_COUNT ; i++) {
            boundParams.add(null); //set() requires the elements to exist
        }

        //add entities
        final int[] NEEDED_PARAMS_FOR_INSERT = {
                                 ThresholdContext.PARAM_MEASUREMENT_ID,
                                 ThresholdContext.PARAM_VAL1,
                                 ThresholdContext.PARAM_VAL2,
                                 ThresholdContext.PARAM_FUNC,
                           };

        // Profile id is fixed in the template, and the other four columns are bound per row in the
        // same order as NEEDED_PARAMS_FOR_INSERT.
        if (_newThresholds.size() > 0) {
            InsertQuery insertThresholds = DatabaseQueryFactory.createInsert();
            insertThresholds.setTable(DBScheme.ProfObj.SM_DEF_THRESHOLD);
            insertThresholds.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID, profileID);
            insertThresholds.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID, new BoundParameter("measurId"));
            insertThresholds.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL1, new BoundParameter("val1"));
            insertThresholds.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL2, new BoundParameter("val2"));
            insertThresholds.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESH_FUNC, new BoundParameter("func"));

            //binding the insert queries and filling them with data
            OfflineQueryParamsBinder insertTemplate = new OfflineQueryParamsBinder(insertThresholds, dbCtx);

            Iterator iterator = _newThresholds.values().iterator();
            while (iterator.hasNext()) {
                ThresholdContext thresholdCtx = (ThresholdContext)iterator.next();
                thresholdCtx.fillBindParams(boundParams, NEEDED_PARAMS_FOR_INSERT);
                batchStatement.addBatch(insertTemplate.bindParams(boundParams.elements()));
            }
        }

        //update
        final int[] NEEDED_PARAMS_FOR_UPDATE = {
                                       ThresholdContext.PARAM_VAL1,
                                       ThresholdContext.PARAM_VAL2,
                                       ThresholdContext.PARAM_FUNC,
                                       ThresholdContext.PARAM_ID,
                                      };
        // Rows are matched on both profile id and threshold id, and the bound order val1, val2,
        // func, threshID follows NEEDED_PARAMS_FOR_UPDATE.
        if (_updateThresholds.size() > 0) {
            UpdateQuery updateThreshods = DatabaseQueryFactory.createUpdate();
            updateThreshods.setTable(DBScheme.ProfObj.SM_DEF_THRESHOLD);
            updateThreshods.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID, Condition.EQ, profileID);
            updateThreshods.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL1, new BoundParameter("val1"));
            updateThreshods.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL2, new BoundParameter("val2"));
            updateThreshods.addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESH_FUNC, new BoundParameter("func"));
            updateThreshods.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESHOLD_ID, Condition.EQ, new BoundParameter("threshID"));
            
            //binding the update queries and filling them with data
            OfflineQueryParamsBinder updateTemplate = new OfflineQueryParamsBinder(updateThreshods, dbCtx);

            Iterator iterator = _updateThresholds.values().iterator();
            while (iterator.hasNext()) {
                ThresholdContext thresholdCtx = (ThresholdContext)iterator.next();
                thresholdCtx.fillBindParams(boundParams, NEEDED_PARAMS_FOR_UPDATE);
                batchStatement.addBatch(updateTemplate.bindParams(boundParams.elements()));
            }
        }

        // Inserts and updates run together as one batch, with all inserts before all updates.
        int[] recsEffected = batchStatement.executeBatch();
        int recsEffectedCount = recsEffected.length;
        // Each statement is expected to touch exactly one row. The first count that differs is
        // logged once and the loop stops, so later counts are not checked.
        for (int i = 0; i < recsEffectedCount; i++) {
            if (recsEffected[i] != 1) {
                _cat.error(new StringBuffer().
                                append("While saving thresholds at least one of the updates effected ").
                                append(recsEffected[i]).
                                append(" records instead of 1 record. Note: due to missing information at this level, " +
                                       "can't log for which threshold exactly.").
                           toString());
                break;
            }
        }
    }

    /**
     * Ids are paired by position across the two rows, and the count comes from the threshold-id
     * row. For example {{-1, 7}, {100, 101}} gives measurement 100 to the new threshold -1 and 101
     * to the updated threshold 7. A negative threshold id is looked up among new thresholds and
     * any other id among updated ones. Ids that are not found are skipped.
     */
    public void updateMeasurmentIDs(int[][] newMeasIDs) {
        int measurmentsCount = newMeasIDs[MAP_THRESHOLD_ID_IDX].length;
        for (int i = 0; i < measurmentsCount; i++) {
            int threshID = newMeasIDs[MAP_THRESHOLD_ID_IDX][i];
            int measurID = newMeasIDs[MAP_MEASUR_ID_IDX][i];

            ThresholdContext thresholdCtx = (ThresholdContext)((threshID < 0) ? _newThresholds : _updateThresholds).get(new Integer(threshID));
            if (null != thresholdCtx) {
                thresholdCtx.setMeasurementID(measurID);   
            }
        }
    }

    /**
     * Looks the temporary id up against the new thresholds only.
     */
    public int getRealID(int tempID) {
        return _getRealID(tempID, _newThresholds);
    }

    /**
     * Holds one parsed thresh element and copies its values into bind-parameter slots for the
     * insert and update templates.
     */
    private class ThresholdContext extends EntityContext {
        /**
         * Selector codes used in the arrays given to fillBindParams, not slot positions.
         */
        public static final int PARAM_ID = 1;
        public static final int PARAM_MEASUREMENT_ID = 2;
        public static final int PARAM_VAL1 = 3;
        public static final int PARAM_VAL2 = 4;
        public static final int PARAM_FUNC = 5;

        //data
        private int _measurementID = 0;
        private double _val1 = 0;
        private double _val2 = 0;
        private String _function = null;

        public ThresholdContext(int id, double val1, double val2, String function) {
            this._id = id;
            this._val1 = val1;
            this._val2 = val2;
            // When no func attribute was given, the direction comes from the values: val1=10,
            // val2=20 gives RangeUp, while val1=20, val2=10 gives RangeDown, and so do equal
            // values.
            if (null == function) {
                this._function = ((_val1 < _val2) ? "RangeUp" : "RangeDown");
            } else {
                this._function = function;
            }
        }

        public void dump(StringBuffer sb, String indent) {
            sb.append(indent).append('\t').append("threshold { ").
                    append("id=").append(_id).
                    append(" measurementID=").append(_measurementID).
                    append(" val1=").append(_val1).
                    append(" val2=").append(_val2).
                    append(" function=").append(_function).
                    append("}").append('\n');    
        }

        public void setMeasurementID(int measurementID) {
            this._measurementID = measurementID;
        }

        //returns the given list with filled in values
        public List fillBindParams(List buffer, int[] neededValues) {
            for (int i = 0; i < neededValues.length; i++) {
                switch(neededValues[i]) {
                    case PARAM_ID: {
                        buffer.set(i, new Integer(_id));
                        break;
                    }
                    case PARAM_MEASUREMENT_ID: {
                        // Until a positive measurement id has been set, the column constant
                        // DT_MEASUREMENT_ID is placed in the slot instead of a number.
                        if (_measurementID <= 0) {
                            buffer.set(i, DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID);
                        } else {
                            buffer.set(i, new Integer(_measurementID));
                        }
                        break;
                    }
                    case PARAM_VAL1: {
                        buffer.set(i, new Double(_val1));
                        break;
                    }
                    case PARAM_VAL2: {
                        buffer.set(i, new Double(_val2));                             
                        break;
                    }
                    case PARAM_FUNC: {
                        buffer.set(i, _function);
                        break;
                    }
                }
            }
            return buffer;
        }

        private void _setID(int id) {
            this._id = id;
        }
    }

    /**
     * Wraps the checked lookup failure in an unchecked error so it can be used inside the field
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
