/*
 * Collects category entries from SAX events of a settings document and writes them to the category
 * table for one profile. getElementHandler records whether the parser is inside a remove, update
 * or add section. handleElementStart then sends each id element to the delete helper, and each cat
 * element to one of two maps of CategoryContext objects keyed by the parsed id. Later,
 * removeEntities deletes the collected ids, and insertAndUpdateEntities runs the batched updates
 * before inserting new categories one at a time so that each receives its database id. getRealID
 * lets other handlers translate an id from the document into that database id.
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

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

public class CategoriesHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler {

    private static final String KEY_CATEGORY = "cat";
    private static final String ATTRIB_ID = "id";
    private static final String ATTRIB_NAME = "name";


    /**
     * Categories from add sections, keyed by the id given in the document. A repeated id replaces
     * the earlier entry, so the last one wins. After insertion each entry stays under its document
     * id, while setID has handed the context the new database id.
     */
    private Map _newCategories = new HashMap();
    /**
     * Categories from update sections, keyed the same way. Their ids go unchanged into the WHERE
     * clause of the update.
     */
    private Map _updateCategories = new HashMap();
    /**
     * Gathers the ids found in remove sections; removeEntities deletes them for the profile.
     */
    private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID, DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID);

    public CategoriesHandler(Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx) {
        super(handlersStack, saxParser, profileDbCtx);
    }


    /**
     * New categories are dumped first, then updated ones.
     */
    public void dump(StringBuffer sb, String indent) {
        dumpContentHandler(sb, indent, "categories", _newCategories.values().iterator(), _updateCategories.values().iterator());
    }

            /**
     * returns ContentHandler equal to who should handler the incoming event.
     */
    public ContentHandler getElementHandler(String elementName) {
        // Only these three section names change the state. Any other element name keeps the
        // current state, and this handler is returned in every case so that nested elements come
        // back here.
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
        // Nothing is recorded unless one of the three states is current. Inside a section only id
        // (remove) or cat (update/add) elements count, and other elements, including the section
        // element itself, are ignored.
        switch (_currState) {
            case STATE_REMOVE:
                if (elementName.equals("id")) {
                    _deleteHelper.addID(attributes);
                }
                break;

            case STATE_UPDATE:
                if (elementName.equals(KEY_CATEGORY)) {
                    _handleCatUpdate(attributes);
                }
                break;

            case STATE_ADD:
                if (elementName.equals(KEY_CATEGORY)) {
                    _handleCatAdd(attributes);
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

        // Updates go out as one batch first, then new categories are inserted, which assigns their
        // database ids.
        _updateCategoriesToDB(dbCtx, conn, profileID);
        _addCategoriesToDB(dbCtx, conn, profileID);
    }


    public String getStatistics() {
        StringBuffer buff = new StringBuffer();
        // The counts are of distinct ids, since duplicates replaced each other in the maps.
        buff.append(_deleteHelper.getStatistics())
            .append("update items: ").append(_updateCategories.size()).append("\n")
            .append("new items: ").append(_newCategories.size()).append("\n");
        return buff.toString();
    }


      /**
     * returns the actual db value of the tempID
     */
    public int getRealID(int tempID) {
        // Resolution goes through the inherited _getRealID with the map of added categories, whose
        // contexts were given database ids by _addCategoriesToDB.
        return _getRealID(tempID, _newCategories);
    }


    private void _handleCatUpdate(Attributes attributes) {
        CategoryContext newCatCtx = _categoryContextFactory(attributes);
        // A later update with the same id overwrites the earlier one.
        _updateCategories.put(newCatCtx.getID(), newCatCtx);
    }


    private void _handleCatAdd(Attributes attributes) {
        CategoryContext newCatCtx = _categoryContextFactory(attributes);
        _newCategories.put(newCatCtx.getID(), newCatCtx);
    }


    private void _updateCategoriesToDB(final DbContext dbCtx,
                                           final Connection conn,
                                           final int profileID) throws SQLException  {

        // Returns before any statement is created when there is nothing to update.
        if(null == _updateCategories || _updateCategories.size() == 0) {
            return;
        }

        // The order matches the template's bound parameters, name (SET) then categoryID (WHERE),
        // so slot 0 gets the name and slot 1 the id.
        final int[] NEEDED_PARAMS_FOR_UPDATE = {
            CategoryContext.PARAM_NAME,
            CategoryContext.PARAM_ID
        };

        // new Vector(n) only reserves capacity and has size 0. Filling it with nulls makes slots
        // 0..n-1 exist, so fillBindParams can call set(i) without an index error.
        Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_UPDATE.length);
        for (int i = 0; i < NEEDED_PARAMS_FOR_UPDATE.length; i++){
            paramsBuffer.add(null);
        }


        UpdateQuery updateTemplate = null;
        Statement batch = null;

        try {
            updateTemplate = DatabaseQueryFactory.createUpdate();
            updateTemplate.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
            // The profile id is a fixed value in the template and is not bound per row.
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, profileID);
            updateTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME, new BoundParameter("name"));
            updateTemplate.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID,
                                         Condition.EQ, new BoundParameter("categoryID"));

            batch = conn.createStatement();

            // bindParams turns the template plus one row of values into SQL text, which
            // Statement.addBatch accepts. The same buffer is refilled for each category.
            OfflineQueryParamsBinder updateParamsBinder = new OfflineQueryParamsBinder(updateTemplate, dbCtx);

            for(Iterator iterator = _updateCategories.values().iterator(); iterator.hasNext();) {
                CategoryContext currentCategory = (CategoryContext)iterator.next();
                if(null != currentCategory) {
                    currentCategory.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_UPDATE);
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

    } // end of _updateCategoriesToDB()


    private void _addCategoriesToDB(final DbContext dbBtx,
                                        final Connection conn,
                                        final int profileID) throws SQLException,SQLExceptionTMC   {

        final int[][] newCategoryMapping = new int[2][_newCategories.size()];
        // Only the name is bound per row. The profile id is fixed in the template, and the
        // category id comes from the database.
        final int[] NEEDED_PARAMS_FOR_INSERT = {
            CategoryContext.PARAM_NAME
        };
        Vector paramsBuffer = new Vector(NEEDED_PARAMS_FOR_INSERT.length);
        for (int i = 0; i < NEEDED_PARAMS_FOR_INSERT.length; i++){
            paramsBuffer.add(null);
        }

        InsertQuery insertTemplate = null;
        QueryExecutor exec = null;
        Statement batch = null;

        try {
            insertTemplate = DatabaseQueryFactory.createInsert();
            insertTemplate.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, profileID);
            insertTemplate.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME, new BoundParameter("name"));

            batch = conn.createStatement();

            // The executor runs the insert and returns the generated key, which is why rows go one
            // at a time rather than through the batch.
            exec = QueryExecutorFactory.create(dbBtx, conn, insertTemplate);

            for(Iterator iterator = _newCategories.values().iterator(); iterator.hasNext();) {
                CategoryContext currentCategory = (CategoryContext)iterator.next();
                if(null != currentCategory) {
                    currentCategory.fillBindParams(paramsBuffer, NEEDED_PARAMS_FOR_INSERT);
                    int newID = exec.executeAndGetNewId(paramsBuffer.elements());
                    // Example: a category parsed with id -2 is inserted and the database returns
                    // 57; setID(57) stores it on the context that the map still holds under -2.
                    currentCategory.setID(newID);
                }
            }

            batch.executeBatch();

        } finally {
            if(null != insertTemplate) {
               insertTemplate.recycle();
           }

            // A failure to close is logged instead of thrown, so the executor below is still
            // recycled and an earlier exception is not replaced.
            if(null != batch) {
                try {
                    batch.close();
               } catch( Exception excp) {
                   _logger.error("Can't close batch statment.", excp);
               }
           }

            DSUtil.recycle(exec);
        }

    } // end of _addCategoriesToDB()


    /**
     * Both id and name are required. A missing one throws IllegalArgumentException, and a
     * non-numeric id throws NumberFormatException from parseInt. Example: attributes id=-2 and
     * name=Web give a context with id -2 and name Web.
     */
    private CategoryContext _categoryContextFactory(Attributes attributes) {
        String currVal = attributes.getValue(ATTRIB_ID);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing id attribute.");
        }
        int catID = Integer.parseInt(currVal);

        currVal = attributes.getValue(ATTRIB_NAME);
        if (currVal == null) {
            throw new IllegalArgumentException("Missing name attribute.");
        }
        String name = currVal;


        CategoryContext catCtx = new CategoryContext(catID, name);

        return catCtx;
    }


    /**
     * Holds one category's id and name and copies them into bind buffers by parameter code.
     */
    public class CategoryContext extends EntityContext {
        public static final int PARAM_ID = 1;
        public static final int PARAM_NAME = 2;

        private String _name;

        public CategoryContext(int id, String name) {
            super();
            _id = id;
            _name = name;
        }

        public String getName() {
            return _name;
        }

        public void dump(StringBuffer sb, String indent) {
            sb.append(indent).append('\t').append("categoty { id=").append(_id).append(" name=").append(_name).append(" }\n");
        }

        /**
         * Writes into slot i the value named by NEEDED_PARAMS[i], so buffer positions follow the
         * caller's array, and an unknown code leaves that slot unchanged. The buffer must already
         * have at least NEEDED_PARAMS.length elements, and it is returned for chaining.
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
                }
            }

            return buffer;
        }

    } // end of inner class CategoryContext

}// end of CategoriesHandler
