/*
 * Collects connection entries from SAX events of a settings document and writes them to the
 * target-monitor mapping table for one profile; each entry carries a target id and a monitor id.
 * getElementHandler sets the remove, update or add state, and handleElementStart routes id
 * elements to the delete helper and conn elements into maps of ConnectionContext objects keyed by
 * the parsed id. Before any row is written, each target or monitor id of zero or below is swapped
 * for what the handlers stored in settingsContext under "targets" and "monitors" return from
 * getRealID. Updates are then sent as one batch, and inserts run one by one to obtain generated
 * ids. getRealID exposes those ids to other handlers.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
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

public class ConnectionsHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler {

    /**
     * Element and attribute names read from the document. The factory requires all five attributes
     * on each conn element.
     */
    static final String KEY_CONNECTION = "conn";
    static final String ATTRIB_ID = "id";
    static final String ATTRIB_NAME = "name";
    static final String ATTRIB_LOGICAL_NAME = "logical_name";
    static final String ATTRIB_TARGET_ID = "targetid";
    static final String ATTRIB_MONITOR_ID = "monitorid";

    /**
     * Logger used only when closing the insert path's statement fails.
     */
    private Category _category = Log4jCategoryFactory.getInstance(ConnectionsHandler.class);



    /**
     * Connections from add sections, keyed by their document id. A repeated id replaces the
     * earlier entry, and after insertion the entry stays under its document id.
     */
    private Map _newConnections = new HashMap();
    /**
     * Connections from update sections, keyed the same way. The last entry for an id wins.
     */
    private Map _updateConnections = new HashMap();
    /**
     * Gathers the ids found in remove sections; removeEntities deletes them for the profile.
     */
    private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

    public ConnectionsHandler(Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx) {
        super(handlersStack, saxParser, profileDbCtx);
    }


    public void dump(StringBuffer sb, String indent) {
        // New connections are dumped first, then updated ones.
        dumpContentHandler(sb, indent, "connections", _newConnections.values().iterator(), _updateConnections.values().iterator());
    }


            /**
     * returns ContentHandler equal to who should handler the incoming event.
     */
    public ContentHandler getElementHandler(String elementName) {
        // Only these three section names change the state. Any other name keeps it, and this
        // handler is always returned so nested elements come back here.
        if (elementName.equals("remove")) {
            _currState = STATE_REMOVE;
        } else if (elementName.equals("update")) {
            _currState = STATE_UPDATE;
        } else if (elementName.equals("add")) {
            _currState = STATE_ADD;
        }
        return this;
    } //  end of getElementHandler()



    //the _currState variable should be set in getElementHandler.
    public void handleElementStart(String elementName, Attributes attributes) {
        // Without a current state nothing is recorded. Within a section only id (remove) or conn
        // (update/add) elements are used.
        switch (_currState) {
            case STATE_REMOVE:
                if (elementName.equals("id")) {
                    _deleteHelper.addID(attributes);
                }
                break;

            case STATE_UPDATE:
                if (elementName.equals(KEY_CONNECTION)) {
                    _handleConnectionUpdate(attributes);
                }
                break;

            case STATE_ADD:
                if (elementName.equals(KEY_CONNECTION)) {
                    _handleConnectionAdd(attributes);
                }
                break;
        }
    } // end of handleElementStart()


    public void removeEntities(final DbContext dbCtx,
                         final Connection conn,
                         final int profileID,
                         final Map settingsContext) throws SQLException,SQLExceptionTMC {

        _deleteHelper.deleteFromDB(dbCtx, conn, profileID);
    }


    public void insertAndUpdateEntities(final DbContext dbCtx,
                         final Connection conn,
                         final int profileID,
                         final Map settingsContext) throws SQLException,SQLExceptionTMC {

       // settingsContext is passed on so both paths can resolve temporary target and monitor ids.
       // Updates run before inserts.
       _updateConnectionsToDB(dbCtx, conn, profileID, settingsContext);
       _insertConnectionsToDB(dbCtx, conn, profileID, settingsContext);
    }


    public String getStatistics() {
        StringBuffer buff = new StringBuffer();
        // The counts are of distinct ids, since duplicates replaced each other in the maps.
        buff.append(_deleteHelper.getStatistics())
            .append("update items: ").append(_updateConnections.size()).append("\n")
            .append("new items: ").append(_newConnections.size()).append("\n");
        return buff.toString();
    }


      /**
     * returns the actual db value of the tempID
     */
    public int getRealID(int tempID) {
        int rslt;
        // Positive ids are already database ids and are returned unchanged; ids of zero or below
        // are looked up among added connections. Example: getRealID(12) gives 12, getRealID(-3)
        // gives the getIDInt value of the context added under -3, and an unknown -5 comes back as
        // -5.
        if(tempID > 0) {
            rslt = tempID;
        } else {
            Integer tempIDInteger = new Integer(tempID);
            ConnectionContext item = (ConnectionContext)_newConnections.get(tempIDInteger);
            // An id with no added entry is returned as it was instead of failing.
            if(null == item) {
                rslt = tempID;
            } else {
                rslt = item.getIDInt();
            }
        }
        return rslt;

    }


    private void _handleConnectionUpdate(Attributes attributes) {
        ConnectionContext newConnection = _connectionContextFactory(attributes);
        // A later update with the same id overwrites the earlier one.
        _updateConnections.put(newConnection.getID(), newConnection);
    }


    private void _handleConnectionAdd(Attributes attributes) {
        ConnectionContext newConnection = _connectionContextFactory(attributes);
        _newConnections.put(newConnection.getID(), newConnection);
    }


    private void _updateConnectionsToDB(final DbContext dbCtx,
                                           final Connection conn,
                                           final int profileID,
                                           final Map settingsContext) throws SQLException  {

        // Returns before any statement is created when there is nothing to update.
        if(null == _updateConnections || _updateConnections.size() == 0) {
            return;
        }

        // The order matches the template: four SET values (name, logical name, monitor, target)
        // followed by the connectionID condition, so the id lands in slot 4.
        final int[] NEEDED_PARAMS_FOR_UPDATE = {
            ConnectionContext.PARAM_NAME,
            ConnectionContext.PARAM_LOGICAL_NAME,
            ConnectionContext.PARAM_MONITOR_ID,
            ConnectionContext.PARAM_TARGET_ID,
            ConnectionContext.PARAM_ID
        };

        // The Vector starts with size 0. Pre-filling it with nulls lets fillBindParams use set(i)
        // on each slot without an index error.
        Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_UPDATE.length);
        for (int i = 0; i < NEEDED_PARAMS_FOR_UPDATE.length; i++){
            paramsBuffer.add(null);
        }


        UpdateQuery updateTemplate = null;
        Statement batch = null;

        try {
            updateTemplate = DatabaseQueryFactory.createUpdate();
            updateTemplate.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
            // The profile id is fixed in the template and is not bound per row.
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, profileID);
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, new BoundParameter("name"));
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, new BoundParameter("logicalName"));
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, new BoundParameter("monitorID"));
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, new BoundParameter("targetID"));
            updateTemplate.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID,
                                         Condition.EQ, new BoundParameter("connectionID"));

            batch = conn.createStatement();

            // bindParams renders the template with one row of values as SQL text for
            // Statement.addBatch. The buffer is reused for each connection.
            OfflineQueryParamsBinder updateParamsBinder = new OfflineQueryParamsBinder(updateTemplate, dbCtx);

            for(Iterator iterator = _updateConnections.values().iterator(); iterator.hasNext();) {
                ConnectionContext currentConnection = (ConnectionContext)iterator.next();
                if(null != currentConnection) {
                    // Temporary target and monitor ids are replaced before binding, so the row
                    // stores what getRealID returned. The context's own fields are changed by
                    // this.
                    currentConnection.resolveTempIDs(settingsContext);
                    currentConnection.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_UPDATE);
                    batch.addBatch(updateParamsBinder.bindParams(paramsBuffer.elements()));
                }
            }

            // All queued updates are sent in one executeBatch call.
            batch.executeBatch();

        } finally {
            if(null != updateTemplate) {
               updateTemplate.recycle();
           }

            if(null != batch) {
               batch.close();
           }
        }
    } // end of _updateConnectionsToDB()


    private void _insertConnectionsToDB(final DbContext dbBtx,
                                        final Connection conn,
                                        final int profileID,
                                        final Map settingsContext) throws SQLException,SQLExceptionTMC   {

        // Every new row gets a single-space description and an active flag of 1. Both are fixed in
        // the template and never read from the document.
        final String DEF_CONN_DESC = " ";
        final int DEF_ACTIVE = 1;
        final int[][] newConnectionsMapping = new int[2][_newConnections.size()];
        // Four bound values in the template's order. The connection id is left to the database.
        final int[] NEEDED_PARAMS_FOR_INSERT = {
            ConnectionContext.PARAM_NAME,
            ConnectionContext.PARAM_LOGICAL_NAME,
            ConnectionContext.PARAM_MONITOR_ID,
            ConnectionContext.PARAM_TARGET_ID
        };
        // Pre-filled with nulls for the same reason as in the update path, so set(i) has existing
        // slots.
        Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_INSERT.length);
        for (int i = 0; i < NEEDED_PARAMS_FOR_INSERT.length; i++){
            paramsBuffer.add(null);
        }

        InsertQuery insertTemplate = null;
        QueryExecutor exec = null;
        Statement batch = null;

        try {
            insertTemplate = DatabaseQueryFactory.createInsert();
            insertTemplate.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, profileID);
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, new BoundParameter("name"));
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, new BoundParameter("logicalName"));
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, new BoundParameter("monitorID"));
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, new BoundParameter("targetID"));
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_DESC, DEF_CONN_DESC);
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.ACTIVE, DEF_ACTIVE);

            batch = conn.createStatement();

            // The executor runs each insert and returns the generated key, so rows are inserted
            // one at a time rather than batched.
            exec = QueryExecutorFactory.create(dbBtx, conn, insertTemplate);

            for(Iterator iterator = _newConnections.values().iterator(); iterator.hasNext();) {
                ConnectionContext currentConnection = (ConnectionContext)iterator.next();
                if(null != currentConnection) {
                    // Ids must be resolved before fillBindParams copies them, or the temporary
                    // values would be written.
                    currentConnection.resolveTempIDs(settingsContext);
                    currentConnection.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_INSERT);
                    int newID = exec.executeAndGetNewId(paramsBuffer.elements());
                    // The new database id is stored on the context, which the map still holds
                    // under the document id; getRealID reads it from there.
                    currentConnection.setID(newID);
                }
            }

            batch.executeBatch();

        } finally {
            if(null != insertTemplate) {
               insertTemplate.recycle();
           }

            // A close failure is logged rather than thrown, so the executor is still recycled and
            // an earlier exception is not replaced.
            if(null != batch) {
                try {
                    batch.close();
               } catch( Exception excp) {
                   _category.error("Can't close batch statment.", excp);
               }
           }

            DSUtil.recycle(exec);
        }

    } // end of _insertConnectionsToDB()


    /**
     * All five attributes are required. A missing one throws IllegalArgumentException, and a
     * non-numeric id throws NumberFormatException. Example: id=-1, name=a, logical_name=b,
     * targetid=-4 and monitorid=7 give a context with monitor 7 and target -4, and the target is
     * resolved later.
     */
    private ConnectionContext _connectionContextFactory(Attributes attributes) {
        String currVal = attributes.getValue(ATTRIB_ID);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing id attribute.");
        }
        int connectionID = Integer.parseInt(currVal);

        currVal = attributes.getValue(ATTRIB_NAME);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing name attribute.");
        }
        String name = currVal;

        currVal = attributes.getValue(ATTRIB_LOGICAL_NAME);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing logical name attribute.");
        }
        String logicalName = currVal;

        currVal = attributes.getValue(ATTRIB_TARGET_ID);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing targetid attribute.");
        }
        int targetID = Integer.parseInt(currVal);

        currVal = attributes.getValue(ATTRIB_MONITOR_ID);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing monid attribute.");
        }
        int monID = Integer.parseInt(currVal);

        // The constructor takes monitorID before targetID, the reverse of the order in which they
        // were read above.
        ConnectionContext connCtx = new ConnectionContext(connectionID, name, logicalName, monID, targetID);

        return connCtx;
    }



    /**
     * Holds one connection's id, names and target and monitor ids, and copies them into bind
     * buffers by parameter code.
     */
    private class ConnectionContext extends EntityContext {
        public static final int PARAM_ID = 1;
        public static final int PARAM_NAME = 2;
        public static final int PARAM_LOGICAL_NAME = 3;
        public static final int PARAM_MONITOR_ID = 4;
        public static final int PARAM_TARGET_ID = 5;

        private String _name;
        private String _logicalName;
        private int _monitorID;
        private int _targetID;

        public ConnectionContext(int id, String name, String logicalName, int monitorID, int targetID) {
            super();
            _id = id;
            _name = name;
            _logicalName = logicalName;
            _monitorID = monitorID;
            _targetID = targetID;
        }

        public void dump(StringBuffer sb, String indent) {
            sb.append(indent).append('\t').append("connection { id=").append(_id)
                    .append(" name=").append(_name)
                    .append(" logicalName=").append(_logicalName)
                    .append(" monitorID=").append(_monitorID)
                    .append(" targetID=").append(_targetID)
                    .append(" }\n");
        }

        /**
         * Slot i receives the value named by NEEDED_PARAMS[i], and unknown codes leave their slot
         * unchanged. Ids are boxed as Integer, and the buffer must already hold
         * NEEDED_PARAMS.length elements.
         */
        public List fillBindParams(List buffer, int[] NEEDED_PARAMS) {
            for(int i = 0, paramsCount = NEEDED_PARAMS.length; i < paramsCount; i++) {
                switch(NEEDED_PARAMS[i]) {
                    case PARAM_ID :
                        buffer.set(i, new Integer(_id));
                        break;
                    case PARAM_NAME :
                        buffer.set(i, _name);
                        break;
                    case PARAM_LOGICAL_NAME :
                        buffer.set(i, _logicalName);
                        break;
                    case PARAM_MONITOR_ID :
                        buffer.set(i, new Integer(_monitorID));
                        break;
                    case PARAM_TARGET_ID :
                        buffer.set(i, new Integer(_targetID));
                        break;
                }
            }

            return buffer;
        }


        /**
         * An id of zero or below counts as temporary and is replaced by the owning handler's
         * getRealID result; ids above zero are left alone. Each handler is fetched only when
         * needed, so settingsContext may lack "targets" if every target id is positive, but a
         * missing entry that is needed causes a NullPointerException. Once an id has been replaced
         * by a positive value, later calls skip the lookup.
         */
        public void resolveTempIDs(Map settingsContext) {
            if(_targetID <= 0) {
                TargetsHandler tHandler = (TargetsHandler) settingsContext.get("targets");
                _targetID = tHandler.getRealID(_targetID);
            }

            if(_monitorID <= 0) {
                MonitorsHandler mHandler = (MonitorsHandler) settingsContext.get("monitors");
                _monitorID = mHandler.getRealID(_monitorID);
            }
        }

    } // end of inner class ConnectionContext

}//end of ConnectionsHandler
