/*
 * Models the monitor definitions of one profile session. Each Monitor builds three helpers in its
 * constructors: a query builder over the monitor, property and type tables, a cache holder that
 * loads monitors keyed by id or by logical name, and an XML builder that renders the monitor
 * configuration. The cache and XML helpers get their SELECTs through the owning Monitor's Queries
 * field rather than building them. Monitor and property queries are filtered by the entity's
 * session id, while the types query runs on the management database context with no session
 * filter.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Monitor extends Entity {
    /**
     * The cache and XML helpers reach every SELECT through this builder; each call returns a new
     * QueryHolder, which the caller must execute and recycle.
     */
    public QueriesBuilder Queries;
    public XMLBuilder XML;
    public CacheHolder Cahce;
    /**
     * Filled on first use by classForName and then reused as the owner key for ObjectUniCache
     * entries of both cache names.
     */
    static Class monitorClass;

    public Monitor(Entity parentEntity) {
        super(parentEntity);
        this.Queries = new QueriesBuilder(this);
        this.XML = new XMLBuilder(this, this);
        this.Cahce = new CacheHolder(this, this);
    }

    /**
     * Entity type name "Monitor" is passed to the profile-based Entity constructor, which may
     * reject the profile with AIMsIllegalProfileException.
     */
    public Monitor(ProfileTBP _profileTBP, String topazVersion) throws AIMsIllegalProfileException {
        super(_profileTBP, topazVersion, "Monitor");
        this.Queries = new QueriesBuilder(this);
        this.XML = new XMLBuilder(this, this);
        this.Cahce = new CacheHolder(this, this);
    }

    /**
     * Holds two cached tables of the same all-monitors query that differ only in cache name and
     * key column: BY_ID keys rows by MONITOR_ID and BY_NAME by MONITOR_LOGICAL_NAME.
     */
    public static class CacheHolder extends EntityCache {
        public DBScheme.Prof.SM_DEF_MONITOR_cols _cols;
        static final String BY_ID = "ById";
        static final String BY_NAME = "ByName";
        private final Monitor monitor;

        public CacheHolder(Monitor _monitor, Entity parentEntity) {
            super(parentEntity);
            this._cols = null;
            this.monitor = _monitor;
        }

        /**
         * Goes through the by-name cache without forcing a reload and returns null when that cache
         * is null. Otherwise the parent's getDataFromCachedHash is given the MONITOR_ID and
         * MONITOR_LOGICAL_NAME columns and the requested names.
         */
        public Vector getMonitorIdsByNames(Vector monitors) throws SQLException {
            Hashtable cache = cacheMonitorsByName(false);
            if (cache == null) {
                return null;
            }
            Vector retCols = new Vector();
            retCols.add("MONITOR_ID");
            retCols.add("MONITOR_LOGICAL_NAME");
            return super.getDataFromCachedHash(cache, retCols, monitors);
        }

        /**
         * With reload true the ById entry is cleared before getFromDB is called, so the monitors
         * are read from the database again; with reload false nothing is cleared first.
         */
        public Hashtable cacheMonitorsById(boolean reload) throws SQLException {
            if (reload) {
                Class cls = Monitor.monitorClass;
                if (cls == null) {
                    cls = Monitor.classForName("com.melsaro.topaz.tmc.bizprocess.aims.Monitor");
                    Monitor.monitorClass = cls;
                }
                // The entry cleared is scoped by the Monitor class, the cache name and this
                // holder's _key, so other holders' entries stay.
                ObjectUniCache.clearObjectFromCache(cls, BY_ID, this._key);
            }
            QueryHolder qh = this.monitor.Queries.getAllMonitorsQuery();
            Class cacheClass = Monitor.monitorClass;
            if (cacheClass == null) {
                cacheClass = Monitor.classForName("com.melsaro.topaz.tmc.bizprocess.aims.Monitor");
                Monitor.monitorClass = cacheClass;
            }
            DBScheme.Prof.SM_DEF_MONITOR_cols cols = this._cols;
            // MONITOR_ID is the key column, so the returned table is keyed by monitor id.
            return getFromDB(cacheClass, BY_ID, qh, "MONITOR_ID");
        }

        public Hashtable cacheMonitorsByName(boolean reload) throws SQLException {
            if (reload) {
                Class cls = Monitor.monitorClass;
                if (cls == null) {
                    cls = Monitor.classForName("com.melsaro.topaz.tmc.bizprocess.aims.Monitor");
                    Monitor.monitorClass = cls;
                }
                // Same clearing step as cacheMonitorsById, but only for the ByName entry; the ById
                // table is left as it is.
                ObjectUniCache.clearObjectFromCache(cls, BY_NAME, this._key);
            }
            QueryHolder qh = this.monitor.Queries.getAllMonitorsQuery();
            Class cacheClass = Monitor.monitorClass;
            if (cacheClass == null) {
                cacheClass = Monitor.classForName("com.melsaro.topaz.tmc.bizprocess.aims.Monitor");
                Monitor.monitorClass = cacheClass;
            }
            DBScheme.Prof.SM_DEF_MONITOR_cols cols = this._cols;
            // Rows are keyed by MONITOR_LOGICAL_NAME, the same key getMonitorIdsByNames looks
            // names up by.
            return getFromDB(cacheClass, BY_NAME, qh, "MONITOR_LOGICAL_NAME");
        }
    }

    // Loads the class used as the cache owner key.
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class becomes the unchecked NoClassDefFoundError, so callers need no
            // throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Inner class, so its queries read the enclosing Monitor's _sessionId; the QueryHolder parent
     * is the entity passed in, the same Monitor in both constructors.
     */
    public class QueriesBuilder {
        private Entity _parentEntity;

        public QueriesBuilder(Entity parentEntity) {
            this._parentEntity = parentEntity;
        }

        /**
         * Selects id, name, logical name, description and type id of the session's monitors,
         * ascending by MONITOR_ID.
         */
        public QueryHolder getAllMonitorsQuery() {
            QueryHolder qh = new QueryHolder(this._parentEntity);
            SelectQuery select = qh.getSelect();
            String tableName = "SM_DEF_MONITOR";
            DBScheme.Prof.SM_DEF_MONITOR_cols cols = null;
            Field monitorIdFld = qh.addField("MONITOR_ID", tableName);
            qh.addField("MONITOR_NAME", tableName);
            qh.addField("MONITOR_LOGICAL_NAME", tableName);
            qh.addField("MONITOR_DESC", tableName);
            qh.addField("MONITOR_TYPE_ID", tableName);
            // The value compared with Condition.EQ is this entity's session id.
            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, Monitor.this._sessionId);
            select.orderBy().add(monitorIdFld);
            return qh;
        }

        /**
         * Selects the session's monitor properties ordered by MP_MONITOR_ID, so rows of one
         * monitor come out next to each other.
         */
        public QueryHolder getAllPropsQuery() {
            QueryHolder qh = new QueryHolder(this._parentEntity);
            SelectQuery select = qh.getSelect();
            String tableName = "SM_MONITOR_PROP";
            DBScheme.Prof.SM_MONITOR_PROP_cols cols = null;
            Field monitorIdFld = qh.addField("MP_MONITOR_ID", tableName);
            qh.addField("MP_MONITOR_PROP_ID", tableName);
            qh.addField("MP_PROP_NAME", tableName);
            qh.addField("MP_PROP_VALUE", tableName);
            qh.addField("MP_PROP_DATATYPE_ID", tableName);
            select.addCondition(DBScheme.ProfObj.SM_MONITOR_PROP_cols.SESSION_ID, Condition.EQ, Monitor.this._sessionId);
            select.orderBy().add(monitorIdFld);
            return qh;
        }

        /**
         * Returns the property's own id column MP_MONITOR_PROP_ID, not MP_MONITOR_ID;
         * PropertiesHelper.getAllPropsQuery builds its IN filter on this field.
         */
        public Field getAllPropsQueryIDField() {
            return DBScheme.ProfObj.SM_MONITOR_PROP_cols.MP_MONITOR_PROP_ID;
        }

        public QueryHolder getAllTypesQuery() {
            // Built on the management database context instead of this entity, with no session
            // condition, and ordered by type name rather than id.
            QueryHolder qh = new QueryHolder(TMCUtil.getManagementDbContext());
            SelectQuery select = qh.getSelect();
            String tableName = "SM_MONITOR_TYPES";
            DBScheme.Mng.SM_MONITOR_TYPES_cols cols = null;
            qh.addField("MT_MONITOR_TYPE_ID", tableName);
            Field fld = qh.addField("MT_MONITOR_TYPE_NAME", tableName);
            qh.addField("MT_MONITOR_TYPE_DESC", tableName);
            select.orderBy().add(fld);
            return qh;
        }
    }

    public static class XMLBuilder extends EntityXML {
        private final Monitor monitor;

        public XMLBuilder(Monitor _monitor, Entity parentEntity) {
            super(parentEntity);
            this.monitor = _monitor;
            // Log category is the runtime class name, so debug and error lines are filed under
            // XMLBuilder.
            setLogCategory(getClass().getName());
        }

        public DatabaseQuery buildQueryFromXML(String queryName, Vector paramNames, Node entityTreeNode, NamedNodeMap paramsMap, String key, boolean firstDeclarationIsMust) throws NoSuchFieldException {
            return null;
        }

        public void removeFromXML(Integer entityId) throws SQLException {
        }

        public void cacheResults(String cacheName, Hashtable entities) {
        }

        /**
         * Appends the monitor configuration under curRoot, choosing the element layout by the
         * profile's version string.
         */
        public void getConfigurationXML(Element curRoot) throws SQLException {
            if (this._cat.isDebugEnabled()) {
                this._cat.debug(new StringBuffer().append("starting function getConfigurationXML profileId = ").append(Integer.toString(this._sessionId)).toString());
            }
            // A version starting with "3" takes the flat layout, for example "3.5"; "4.0" takes
            // the attribute-based layout below.
            if (this._topazVersion.startsWith("3")) {
                getXMLForCacheForTopaz3x(curRoot);
                return;
            }
            QueryHolder monitorsQuery = this.monitor.Queries.getAllMonitorsQuery();
            QueryHolder propsQuery = this.monitor.Queries.getAllPropsQuery();
            QueryHolder typesQuery = this.monitor.Queries.getAllTypesQuery();
            // All three queries run before the plans are built, because the plan builders read
            // each holder's result set.
            monitorsQuery.execute();
            propsQuery.execute();
            typesQuery.execute();
            ResultSet rs = propsQuery.getAndStartResultSet();
            if (rs == null) {
                propsQuery.recycle();
            }
            // Builds monitors > types with type elements, and monitor elements directly under
            // monitors.
            Element monitorsNode = XMLHelper.addTagNode(curRoot, "monitors");
            Element typesRootXmlNode = XMLHelper.addTagNode(monitorsNode, "types");
            DB2XML monTypesExPlan = buildMonTypesExecutionPlan(typesRootXmlNode, typesQuery);
            DB2XML m2xExPlan = buildAllMonsExecutionPlan(monitorsNode, monitorsQuery, propsQuery);
            try {
                // The types plan runs first, so its elements are filled before the monitor
                // elements.
                monTypesExPlan.execute(this._dbCtx);
                m2xExPlan.execute(this._dbCtx);
            } catch (Exception ex) {
                this._cat.error("failed to build XML in getConfigurationXML.", ex);
                throw toSQLException("failed to build XML in getConfigurationXML.", ex);
            } finally {
                // The finally block recycles all three holders whether or not the plans succeed.
                monitorsQuery.recycle();
                propsQuery.recycle();
                typesQuery.recycle();
            }
        }

        public DatabaseQuery buildInsertUpdatePropTemplate(boolean isUpdate) {
            return null;
        }

        public DeleteQuery buildDeletePropsByNames(Vector ids) {
            return null;
        }

        public boolean doPostUpdateAction(Object context, Integer sessionId, Node entityPropsTree, QueryHolder propsQueryHolder) throws SQLException {
            return false;
        }

        public boolean doPostInsertAction(Object context, Integer sessionId, Node entityPropsTree, QueryHolder contextObj) throws SQLException {
            return false;
        }

        public Object getPostInsertContext(String cacheName) {
            return null;
        }

        public boolean setPostInsertContext(String key, Object context) {
            return false;
        }

        public Object getPostUpdateContext(String cacheName) {
            return null;
        }

        public boolean setPostUpdateContext(String key, Object context) {
            return false;
        }

        public QueryHolder getAllPropsQuery() {
            return this.monitor.Queries.getAllPropsQuery();
        }

        public Field getAllPropsQueryIDField() {
            return this.monitor.Queries.getAllPropsQueryIDField();
        }

        /**
         * Each monitor element is keyed on MONITOR_ID and gets logicname, name and type
         * attributes; MONITOR_DESC is selected but not mapped.
         */
        private DB2XML buildAllMonsExecutionPlan(Element root, QueryHolder monitorsQuery, QueryHolder propsQuery) {
            DB2XML m2x = new DB2XML(root);
            ResultSet rs = monitorsQuery.getResultSet();
            DBScheme.Prof.SM_DEF_MONITOR_cols cols = null;
            DB2XMLItem vvId = m2x.addKey("monitor", monitorsQuery.getIndex("MONITOR_ID"), rs);
            m2x.addAttribute(vvId, "logicname", monitorsQuery.getIndex("MONITOR_LOGICAL_NAME"), rs);
            m2x.addAttribute(vvId, "name", monitorsQuery.getIndex("MONITOR_NAME"), rs);
            m2x.addAttribute(vvId, "type", monitorsQuery.getIndex("MONITOR_TYPE_ID"), rs);
            ResultSet rsProps = propsQuery.getResultSet();
            // A props section is added only when the properties result set is non-null; each prop
            // child carries type, name and val and is matched to its monitor through
            // MP_MONITOR_ID.
            if (rsProps != null) {
                DBScheme.Prof.SM_MONITOR_PROP_cols propCols = null;
                AttributeList attrList = new AttributeList();
                attrList.addAttr("type", propsQuery.getIndex("MP_PROP_DATATYPE_ID"));
                attrList.addAttr("name", propsQuery.getIndex("MP_PROP_NAME"));
                attrList.addAttr("val", propsQuery.getIndex("MP_PROP_VALUE"));
                m2x.addProperties(vvId, "props", "prop", -1, propsQuery.getIndex("MP_MONITOR_ID"), attrList, rsProps);
            }
            return m2x;
        }

        /**
         * One type element per MT_MONITOR_TYPE_ID with a name attribute; the description column is
         * selected but not mapped.
         */
        private DB2XML buildMonTypesExecutionPlan(Element root, QueryHolder monitorsTypesQuery) {
            DB2XML m2x = new DB2XML(root);
            ResultSet rs = monitorsTypesQuery.getResultSet();
            DBScheme.Mng.SM_MONITOR_TYPES_cols cols = null;
            DB2XMLItem vvId = m2x.addKey("type", monitorsTypesQuery.getIndex("MT_MONITOR_TYPE_ID"), rs);
            m2x.addAttribute(vvId, "name", monitorsTypesQuery.getIndex("MT_MONITOR_TYPE_NAME"), rs);
            return m2x;
        }

        /**
         * Only the monitors query runs here, so there are no types or properties. A failure
         * propagates without logging or wrapping, but the holder is still recycled.
         */
        private void getXMLForCacheForTopaz3x(Element curRoot) throws SQLException {
            QueryHolder monitorsQuery = this.monitor.Queries.getAllMonitorsQuery();
            monitorsQuery.execute();
            Element monitorsNode = XMLHelper.addTagNode(curRoot, "Monitors");
            DB2XML m2xExPlan = buildAllMonsExecutionPlanForTopaz3x(monitorsNode, monitorsQuery);
            try {
                m2xExPlan.execute(this._dbCtx);
            } finally {
                monitorsQuery.recycle();
            }
        }

        /**
         * Values are written as child data elements ID, LogicName and Name rather than attributes;
         * MONITOR_ID serves both as the element key and as the ID data.
         */
        private DB2XML buildAllMonsExecutionPlanForTopaz3x(Element root, QueryHolder monitorsQuery) {
            DB2XML m2x = new DB2XML(root);
            ResultSet rs = monitorsQuery.getResultSet();
            DBScheme.Prof.SM_DEF_MONITOR_cols cols = null;
            DB2XMLItem vvId = m2x.addKey("Monitor", monitorsQuery.getIndex("MONITOR_ID"), rs);
            m2x.addData(vvId, "ID", monitorsQuery.getIndex("MONITOR_ID"), rs);
            m2x.addData(vvId, "LogicName", monitorsQuery.getIndex("MONITOR_LOGICAL_NAME"), rs);
            m2x.addData(vvId, "Name", monitorsQuery.getIndex("MONITOR_NAME"), rs);
            return m2x;
        }
    }
}
