/*
 * Reads and updates an agent's XML configuration by handing each section to entity helpers such as
 * Target, AIMsConnection, Schedule, Measurement and Threshold. Each of these helpers is built with
 * this builder. updateAllSettings applies an update tree and collects each helper's outcome under
 * a "results" element; for version strings starting with "3" it first rewrites the input's target,
 * threshold and measurement sections into the lowercase layout. Task listing runs several queries
 * on one pooled connection and feeds their result sets into a DB2XML plan, which writes nested
 * entity elements under a caller's root. A reflective hook, buildConsumer, names each consumer,
 * and versions starting with "3" use a flatter plan of their own.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBuilder extends EntityXML {

    /**
     * Each helper this class creates takes this builder as its argument; the super call may reject
     * the profile with AIMsIllegalProfileException.
     */
    public XMLBuilder(ProfileTBP dbCtx, String topazVersion)
        throws AIMsIllegalProfileException {
        super(dbCtx, topazVersion, "XMLBuilder");
    }

    /**
     * Returns a new "results" element that gets a "targets", "conns", "scheds", "meass" or
     * "threshs" child, in that order, only when the matching input section exists. Each helper
     * writes its outcome under its own tag. Only the first element with each tag name is used, and
     * getElementsByTagName searches all descendants, not only direct children.
     */
    public Element updateAllSettings(String updateSessionId, Element root) {
        DocumentImpl xmlDoc = new DocumentImpl();
        Element results = xmlDoc.createElement("results");
        Element settingsXML = root;
        // settingsXML replaces root only for version strings starting with "3"; the translated
        // tree holds only targets, threshs and meass, and those three lookups read settingsXML.
        if (_topazVersion.startsWith("3")) {
            settingsXML = translateUpdateXMLToTopaz35(root);
        }

        NodeList targetNodes = settingsXML.getElementsByTagName("targets");
        if ((targetNodes != null) && targetNodes.getLength() > 0) {
            Target target = new Target(this);
            Element parentTag = XMLHelper.addTagNode(results, "targets");
            target.XML.updateSettings(updateSessionId,
                                      (Element) targetNodes.item(0),
                                      parentTag);
        }

        // Connections and schedules are read from the untranslated root, so with a "3" version
        // they are found only if the input already uses the "conns" and "scheds" tag names.
        NodeList connNodes = root.getElementsByTagName("conns");
        if ((connNodes != null) && connNodes.getLength() > 0) {
            AIMsConnection conn = new AIMsConnection(this);
            Element parentTag = XMLHelper.addTagNode(results, "conns");
            conn.XML.updateSettings(updateSessionId,
                                    (Element) connNodes.item(0),
                                    parentTag);
        }
        NodeList schedNodes = root.getElementsByTagName("scheds");
        if ((schedNodes != null) && schedNodes.getLength() > 0) {
            Schedule sched = new Schedule(this);
            Element parentTag = XMLHelper.addTagNode(results, "scheds");
            sched.XML.updateSettings(updateSessionId,
                                     (Element) schedNodes.item(0),
                                     parentTag);
        }
        NodeList measNodes = settingsXML.getElementsByTagName("meass");
        if ((measNodes != null) && measNodes.getLength() > 0) {
            Measurement meas = new Measurement(this);
            Element parentTag = XMLHelper.addTagNode(results, "meass");
            meas.XML.updateSettings(updateSessionId,
                                    (Element) measNodes.item(0),
                                    parentTag);
            // Runs after the measurement update with a null argument, and runs whenever a "meass"
            // section was present, whatever the update wrote under parentTag.
            meas.postRemoveAction(null);
        }
        NodeList threshNodes = settingsXML.getElementsByTagName("threshs");
        if ((threshNodes != null) && threshNodes.getLength() > 0) {
            Threshold thresh = new Threshold(this);
            Element parentTag = XMLHelper.addTagNode(results, "threshs");
            thresh.XML.updateSettings(updateSessionId,
                                      (Element) threshNodes.item(0),
                                      parentTag);
        }
        return results;
    }

    /**
     * Builds one "settings" element in a fresh document and lets each helper append its section;
     * the call order fixes the section order, agent first and measurements last. A SQLException
     * from any helper is logged and rethrown, so no partial tree is returned.
     */
    public Element getConfigurationXML() throws SQLException {
        DocumentImpl xmlDoc = new DocumentImpl();
        Element root = xmlDoc.createElement("settings");
        try {
            Agent agent = new Agent(this);
            agent.XML.getConfigurationXML(root);
            Monitor monitor = new Monitor(this);
            monitor.XML.getConfigurationXML(root);

            Target target = new Target(this);
            target.XML.getConfigurationXML(root);

            AIMsConnection conn = new AIMsConnection(this);
            conn.XML.getConfigurationXML(root);

            Schedule sched = new Schedule(this);
            sched.XML.getConfigurationXML(root);

            Threshold threshold = new Threshold(this);
            threshold.XML.getConfigurationXML(root);

            AIMsCategory cat = new AIMsCategory(this);
            cat.XML.getConfigurationXML(root);

            Measurement meas = new Measurement(this);
            meas.XML.getConfigurationXML(root);

            return root;
        }
        catch (SQLException setmc) {
            _cat.error("Failed in getConfigurationXML.", setmc);
            throw setmc;
        }
    }

    /**
     * This will retrieve the current tasks from the DB using the AgentID.
     * @param agentId The agent whose tasks are retrieved.
     * @param XMLRoot The root of the XML document to be used.
     * @exception SQLException
     */
    public void getTasksAsXML(int agentId, Element XMLRoot) throws
        SQLException {
        Connection profConn = null;
        QueryHolder mainSelect = null;
        QueryHolder measProps = null;
        QueryHolder monProps = null;
        QueryHolder targetProps = null;
        QueryHolder connProps = null;
        try {
            // The connection is taken before the version check so the "3" path can reuse it; the
            // early return still passes through finally, which releases the connection and skips
            // the still-null holders.
            profConn = DSUtil.getConnection(_dbCtx);
            if (_topazVersion.startsWith("3")) {
                getTasksAsXMLForTopaz3x(agentId, XMLRoot, profConn);
                return;
            }
            // Get main Mesurements select query.
            Measurement meas = new Measurement(this);
            // The measurement, measurement-property and connection-property queries are limited to
            // this agent, while the monitor and target property queries take no agent id.
            mainSelect = meas.Queries.getMeasForTasks(agentId);
            measProps = meas.Queries.getAllPropsQueryForAgent(agentId);

            Monitor mon = new Monitor(this);
            monProps = mon.Queries.getAllPropsQuery();

            Target target = new Target(this);
            targetProps = target.Queries.getAllPropsQuery();

            AIMsConnection aimsConn = new AIMsConnection(this);
            connProps = aimsConn.Queries.getAllPropsQueryForAgent(agentId);

            // execute mainSelect:
            mainSelect.setConnection(profConn);
            // All five holders share profConn, which finally releases only after db2XML.execute
            // has read their result sets.
            measProps.setConnection(profConn);
            monProps.setConnection(profConn);
            targetProps.setConnection(profConn);
            connProps.setConnection(profConn);
            mainSelect.execute();
            measProps.execute();
            monProps.execute();
            targetProps.execute();
            connProps.execute();

            // Each property query's cursor is started here, and a holder with no result set is
            // recycled at once; buildTasksPlan adds a property list only when the holder's
            // getResultSet is non-null.
            ResultSet propRs = measProps.getAndStartResultSet();
            if (propRs == null) {
                measProps.recycle();
            }

            propRs = monProps.getAndStartResultSet();
            if (propRs == null) {
                monProps.recycle();
            }

            propRs = targetProps.getAndStartResultSet();

            if (propRs == null) {
                targetProps.recycle();
            }

            propRs = connProps.getAndStartResultSet();

            if (propRs == null) {
                connProps.recycle();
            }

            DB2XML db2XML = buildTasksPlan(XMLRoot, mainSelect, measProps,
                                           monProps, targetProps, connProps);
            // Elements are written under XMLRoot when the plan built above is executed, so the
            // result sets must still be open at this point.
            db2XML.execute(_dbCtx);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            // Pool failures are wrapped so callers see only SQLException.
            throw new SQLExceptionTMC(e);
        }
        finally {
            if (null != mainSelect) {
                mainSelect.recycle();
            }
            if (null != measProps) {
                measProps.recycle();
            }
            if (null != monProps) {
                monProps.recycle();
            }
            if (null != targetProps) {
                targetProps.recycle();
            }
            if (null != connProps) {
                connProps.recycle();
            }
            // Runs on every path, including the early return for "3" versions and any exception,
            // so the pooled connection is handed back once.
            DSUtil.releaseConnection(_dbCtx, profConn);
        }
    }

    /**
     * Creates an Engine's plan for getTasks as XML query.
     *
     * @param mHolder The query holder of Measurement
     * @param measHolder The query holder of Measurement properties
     * @param monHolder The query holder of Monitor
     * @param targetHolder The query holder of Target
     * @param connHolder The query holder of AIMs Connections
     * @return A DB2XML holder
     */
    private DB2XML buildTasksPlan(Element root, QueryHolder mHolder, QueryHolder measHolder, QueryHolder monHolder,
                                  QueryHolder targetHolder, QueryHolder connHolder
        ) {

        // Nests entity elements four levels deep, keyed in turn by the MONITOR_ID, TARGET_ID,
        // DM_CONNECTION_ID and MEASUREMENT_ID columns of the main result set. Each level sits
        // inside its parent's "children" element, and a consumer entity without a key sits below
        // the measurement.
        DB2XML db2XML = new DB2XML(root);
        // One attribute list serves the monitor, connection and measurement property lists; target
        // properties use a name-based mapping instead.
        AttributeList propsAttrs = new AttributeList();
        propsAttrs.addAttr("type", 5);
        propsAttrs.addAttr("name", 3);

        // Construct the structure:
        ResultSet mainRs = mHolder.getResultSet();
        ResultSet monPropRs = monHolder.getResultSet();
        ResultSet targetPropRs = targetHolder.getResultSet();
        ResultSet connPropRs = connHolder.getResultSet();
        ResultSet measPropRs = measHolder.getResultSet();
        DBScheme.Prof.SM_DEF_MEASUREMENT_cols measCols = null;
        DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols measPropCols = null;
        DBScheme.Prof.SM_DEF_MONITOR_cols monCols = null;
        DBScheme.Prof.SM_MONITOR_PROP_cols monPropCols = null;
        DBScheme.Prof.SM_DEF_TARGET_cols targetCols = null;
        DBScheme.Prof.SM_TARGET_PROP_cols targetPropCols = null;
        DBScheme.Prof.SM_MAP_TARGET_MON_cols connCols = null;
        DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols connPropCols = null;
        DBScheme.Prof.SM_DEF_SCHED_SCHEM_cols schedCols = null;
        DB2XMLItem monItem = db2XML.addKey("entity", mHolder.getIndex("MONITOR_ID"), mainRs);
        db2XML.addAttribute(monItem, "type", "2" , mainRs);
        db2XML.addAttribute(monItem, "name", mHolder.getIndex("MONITOR_NAME") , mainRs);

        if (monPropRs != null) {
        db2XML.addProperties(monItem, "ext_props", "prop",
                                 monHolder.getIndex("MP_PROP_VALUE"),
                                 monHolder.getIndex("MP_MONITOR_ID"),
                                 propsAttrs, monPropRs);
        }

        DB2XMLItem monChild = db2XML.addSubTree(monItem,"children",mainRs);
        DB2XMLItem targetItem = db2XML.addKey(monChild, "entity", mHolder.getIndex("TARGET_ID"), mainRs);
        db2XML.addAttribute(targetItem, "type", "3", mainRs);

        db2XML.addAttribute(targetItem, "name", mHolder.getIndex("TARGET_HOST_NAME"), mainRs);
        // Target properties are grouped into a Hashtable by PropertiesHelper and added by column
        // name: VAL gives the value, and NAME and TYPE become the name and type attributes. A
        // failure here is logged and the plan continues without target properties.
        if (targetPropRs != null) {
            try {
                Hashtable entities = PropertiesHelper.propertiesFromRs(targetPropRs);
                Hashtable attrList = new Hashtable();
                attrList.put("NAME", "name");
                attrList.put("TYPE", "type");
                db2XML.addHashedProperties(targetItem, "ext_props", "prop",
                                           "VAL", attrList, entities);
            } catch (SQLException se) {
                _cat.error("In get tasks, failed to add target props!", se);
            }

        }
        DB2XMLItem targetChild = db2XML.addSubTree(targetItem,"children",mainRs);
        DB2XMLItem connItem = db2XML.addKey(targetChild, "entity", mHolder.getIndex("DM_CONNECTION_ID"), mainRs);
        db2XML.addAttribute(connItem, "type", "4", mainRs);
        db2XML.addAttribute(connItem, "name", mHolder.getIndex("MTM_CONNECTION_NAME"), mainRs);

        if (connPropRs != null) {
            db2XML.addProperties(connItem, "ext_props", "prop",
                                 connHolder.getIndex("MTMP_PROP_VALUE"),
                                 connHolder.getIndex("MTMP_CONNECTION_ID"),
                                 propsAttrs, connPropRs);
        }
        DB2XMLItem connChild = db2XML.addSubTree(connItem,"children",mainRs);
        DB2XMLItem measItem = db2XML.addKey(connChild, "entity", mHolder.getIndex("MEASUREMENT_ID"), mainRs);
        db2XML.addAttribute(measItem, "type", "5", mainRs);
        db2XML.addAttribute(measItem, "name", mHolder.getIndex("MSNAME"), mainRs);
         if (measPropRs != null) {
                db2XML.addProperties(measItem, "ext_props", "prop",
                                     measHolder.getIndex("DMP_PROP_VALUE"),
                                     measHolder.getIndex("DMP_MEASUREMENT_ID"),
                                     propsAttrs, measPropRs);
         }
        DB2XMLItem measChild = db2XML.addSubTree(measItem,"children",mainRs);
        // The consumer entity has no key column; its name is set by the buildConsumer hook
        // registered below.
        DB2XMLItem consumerItem = db2XML.addSubTree(measChild, "entity", mainRs);
        db2XML.addAttribute(consumerItem, "type", "6", mainRs);

        try {
            Class itemClass = null;
            // The DB2XMLItem class is loaded once and kept in the static field. getMethod finds
            // buildConsumer only because it is public, and using this.getClass() means a
            // subclass's public override is the one found.
            itemClass = (db2XMLItemClass == null ?
                   (db2XMLItemClass =
                    loadClass("com.melsaro.topaz.tmc.bizprocess.aims.DB2XMLItem"))
                   :
                   db2XMLItemClass);
            Class[] params = {itemClass};
            Method hook = this.getClass().getMethod("buildConsumer", params);

            db2XML.addHook(consumerItem, hook, this, mainRs);
        } catch (Exception e) {
_cat.error("In get tasks, failed to add consumer to xml plan!", e);
        }
        // The interval is emitted as an int_props entry named "interval" with type "3", its value
        // read from INTERVAL_SEC.
        DB2XMLItem subTree = db2XML.addSubTree(consumerItem,"int_props",mainRs);
        DB2XMLItem interval = db2XML.addData(subTree, "prop", mHolder.getIndex("INTERVAL_SEC"), mainRs);
        db2XML.addAttribute(interval, "name", "interval", mainRs);
        db2XML.addAttribute(interval, "type", "3", mainRs);

        return db2XML;
    }

    /**
     * Composes the consumer name from the current row of the item's result set. For SESSION_ID 12,
     * MEASUREMENT_ID 40, TARGET_ID 3, MONITOR_ID 1, DM_CONNECTION_ID 9, CATEGORY_ID 2, VAL1 10 and
     * VAL2 90 it yields "Resmon::S=12;M=40;T=3;MN=1;CN=9;CT=2;LT=10.0;HT=90.0". A SQL NULL id
     * reads as 0.
     */
    public void buildConsumer(DB2XMLItem measurementInfo) {
        StringBuffer name = new StringBuffer();
        ResultSet rsMeas = measurementInfo.getResultSet();
        try {
            name.append("Resmon::");
            name.append("S=").append(rsMeas.getInt("SESSION_ID"));
            name.append(";M=").append(rsMeas.getInt("MEASUREMENT_ID"));
            name.append(";T=").append(rsMeas.getInt("TARGET_ID"));
            name.append(";MN=").append(rsMeas.getInt("MONITOR_ID"));
            name.append(";CN=").append(rsMeas.getInt("DM_CONNECTION_ID"));
            name.append(";CT=").append(rsMeas.getInt("CATEGORY_ID"));

            // wasNull reports only the column read last, so it is checked right after each
            // getDouble. Thresholds are left out only when both are NULL; if only VAL1 is NULL it
            // prints as 0.0, giving ";LT=0.0;HT=90.0".
            double threshVal1 = rsMeas.getDouble("VAL1");
            boolean thresholdValuesWhereNull = rsMeas.wasNull();
            double threshVal2 = rsMeas.getDouble("VAL2");
            thresholdValuesWhereNull =
                    thresholdValuesWhereNull && rsMeas.wasNull();
            if (!thresholdValuesWhereNull) {
                name.append(";LT=").append(threshVal1);
                name.append(";HT=").append(threshVal2);
            }

        } catch (SQLException se) {
            _cat.error("In get buildConsumer, failed to add consumer!", se);
        }
        // Versions starting with "3" get the name as a MID text child of the parent element; other
        // versions get it as that element's name attribute.
        if(_topazVersion.startsWith("3")) {
            XMLHelper.addTextNode(measurementInfo.getParentElement(), "MID", name.toString());
        } else {
            measurementInfo.getParentElement().setAttribute("name", name.toString());
        }
    }

    /**
     * Does nothing and returns false, like the other callbacks below that return null, false or
     * nothing; updates here are carried out by the delegated helpers.
     */
    public boolean doPostUpdateAction(Object contextObj, Integer entityId, Node XMLData,
                                       QueryHolder queryHolder) throws
        SQLException {
return false;
    }

    public boolean doPostInsertAction(Object contextObj, Integer entityId, Node XMLData,
                                       QueryHolder queryHolder) throws
        SQLException {
return false;
    }

    public void removeFromXML(Integer entityId) throws SQLException {
return;
    }




    /**
     * Returns null, so this class builds no query from XML itself.
     */
    public DatabaseQuery buildQueryFromXML(String updateSessionId,
                                              Vector params, Node XMLNode,
                                              NamedNodeMap XMLData,
                                              String cacheIdStr,
                                              boolean bKeyParamsAreMust) throws
        NoSuchFieldException {
 return null;
    }

    public Object getPostUpdateContext(String updateSessionId) {
 return null;
    }

    public boolean setPostUpdateContext(String updateSessionId,
                                           Object obj) {
 return false;
    }

    public void cacheResults(String updateSessionId, Hashtable results) {
return;
    }



    public Object getPostInsertContext(String updateSessionId) {
 return null;
    }

    public boolean setPostInsertContext(String updateSessionId,
                                           Object obj) {
 return false;
    }

    /**
     * Returns null; getTasksAsXML gets its property queries from the Monitor, Target, Measurement
     * and AIMsConnection helpers instead.
     */
    public QueryHolder getAllPropsQuery() {
        return null;
    }

    public Field getAllPropsQueryIDField() {
        return null;
    }

    public DeleteQuery buildDeletePropsByNames(Vector nameList) {
        return null;
    }

    public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord) { return null; }

    /**
     * This method is used to get a certain agent's tasks (measurements) from the profile.
     * @param agentId int
     * @param XMLRoot Element
     * @param conn Connection
     * @throws SQLException
     */
    public void getTasksAsXMLForTopaz3x(int agentId, Element XMLRoot, Connection conn) throws
            SQLException {
        // Works on the caller's connection and does not release it; getTasksAsXML releases it
        // after this returns.
        Measurement meas = new Measurement(this);
        QueryHolder mainSelect = meas.Queries.getMeasForTasks(agentId);
        // The property query starts without an agent filter; the IN condition added below narrows
        // it before it executes.
        QueryHolder measProps = meas.Queries.getAllPropsQuery();

        // execute mainSelect:
        mainSelect.setConnection(conn);
        measProps.setConnection(conn);

        SelectQuery measFilterQuery = meas.Queries.filterIdsByAgent(agentId);
        // Limits DMP_MEASUREMENT_ID to the ids returned by the agent's filter subquery, so only
        // this agent's measurement properties are fetched; the condition has to be added before
        // measProps.execute runs.
        Condition inFunc = new In(new Field("DMP_MEASUREMENT_ID", "SM_DEF_MEASUREMENT_PROP", null), measFilterQuery);
        measProps.getSelect().where().add(inFunc);
        mainSelect.execute();
        measProps.execute();

        // A holder with no result set is recycled at once; the plan adds measurement properties
        // only when getResultSet is non-null.
        ResultSet propRs = measProps.getAndStartResultSet();
        if (propRs == null)
            measProps.recycle();

        DB2XML db2XML = buildTasksPlanForTopaz3x(XMLRoot, mainSelect, measProps);
        // Errors while building the XML are logged and passed to the caller as an SQLException.
        // Both holders are recycled either way.
        try{
            db2XML.execute(_dbCtx);
        } catch (Exception e) {
            _cat.error("failed to build XML in getConfigurationXML.", e);
            throw toSQLException("failed to build XML in getConfigurationXML.", e);
        }  finally {
            mainSelect.recycle();
            measProps.recycle();
        }
    }

    /**
     * Creates an Engine's plan for getTasks as XML query.
     *
     * @param mHolder The query holder of Measurement
     * @param measHolder The query holder of Measurement properties
     * @return A DB2XML holder
     */
    public DB2XML buildTasksPlanForTopaz3x(Element root, QueryHolder mHolder, QueryHolder measHolder) {
        // Builds a flatter tree than buildTasksPlan: Monitor, Target and Measurement elements
        // keyed by MONITOR_ID, TARGET_ID and MEASUREMENT_ID, each with a Name child and no
        // connection level. Property element names come from DMP_PROP_NAME and their values from
        // DMP_PROP_VALUE, matched by DMP_MEASUREMENT_ID with no wrapper tag, and Period comes from
        // INTERVAL_SEC.
        DB2XML db2XML = new DB2XML(root);

        // Construct the structure:
        ResultSet mainRs = mHolder.getResultSet();
        ResultSet measPropRs = measHolder.getResultSet();

        DBScheme.Prof.SM_DEF_MEASUREMENT_cols measCols = null;
        DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols measPropCols = null;
        DBScheme.Prof.SM_DEF_MONITOR_cols monCols = null;
        DBScheme.Prof.SM_DEF_TARGET_cols targetCols = null;
        DBScheme.Prof.SM_DEF_SCHED_SCHEM_cols schedCols = null;

        DB2XMLItem monItem = db2XML.addKey("Monitor", mHolder.getIndex("MONITOR_ID"), mainRs);
        db2XML.addData(monItem, "Name", mHolder.getIndex("MONITOR_NAME"), mainRs);
        DB2XMLItem targetItem = db2XML.addKey(monItem, "Target", mHolder.getIndex("TARGET_ID"), mainRs);
        db2XML.addData(targetItem, "Name", mHolder.getIndex("TARGET_HOST_NAME"), mainRs);

        DB2XMLItem measItem = db2XML.addKey(targetItem, "Measurement", mHolder.getIndex("MEASUREMENT_ID"), mainRs);
        db2XML.addData(measItem, "Name", mHolder.getIndex("MSNAME"), mainRs);
        if (measPropRs != null) {
            db2XML.addProperties(measItem, null,
                                 measHolder.getIndex("DMP_PROP_NAME"),
                                 measHolder.getIndex("DMP_PROP_VALUE"),
                                 measHolder.getIndex("DMP_MEASUREMENT_ID"), null,
                                 measPropRs);
        }
        db2XML.addData(measItem, "Period", mHolder.getIndex("INTERVAL_SEC"), mainRs);

        try {
            Class itemClass = null;
            // Class.forName resolves the cached class again by its name. Only the three listed
            // exceptions are caught here; any other exception, or an Error from loadClass, reaches
            // the caller.
            itemClass = Class.forName((db2XMLItemClass == null ?
                                 (db2XMLItemClass =
                                  loadClass(
                                          "com.melsaro.topaz.tmc.bizprocess.aims.DB2XMLItem"))
                                 :
                                 db2XMLItemClass).getName());
            Class[] params = {itemClass};
            Method hook = this.getClass().getMethod("buildConsumer", params);

            // The hook is attached to the measurement item itself rather than to a separate
            // consumer entity.
            db2XML.addHook(measItem, hook, this, mainRs);
        } catch (NoSuchMethodException e) {
            _cat.error("NoSuchMethod", e);
        } catch (SecurityException e) {
            _cat.error("Security", e);
        } catch (ClassNotFoundException e) {
          _cat.error("ClassNotFoundException", e);
       }
        return db2XML;
    }

    /**
     * Rewrites the capitalised Targets, Thresholds and Measurements sections into a new document
     * under "settings", as "targets", "threshs" and "meass". Targets and thresholds go first
     * because the tables their translators return are passed to the measurement translation as
     * context under the keys "target" and "thresh". A missing section leaves its key out, and no
     * other section is copied.
     */
    private Element translateUpdateXMLToTopaz35(Element inXML) {
        Document doc = XMLUtil.newXMLDocument();
        Element root = XMLUtil.create_element(doc, "settings");

        NodeList targetNodes = inXML.getElementsByTagName("Targets");
        Hashtable targetIdByName = null;
        if ((targetNodes != null) && targetNodes.getLength() > 0) {
            Target target = new Target(this);
            Element parentTag = XMLHelper.addTagNode(root, "targets");
            targetIdByName = target.XML.translateUpdateXMLToTopaz35((Element) targetNodes.item(0), parentTag, null);
        }

        NodeList threshNodes = inXML.getElementsByTagName("Thresholds");
        Hashtable threshIdByName = null;
        if ((threshNodes != null) && threshNodes.getLength() > 0) {
            Threshold thresh = new Threshold(this);
            Element parentTag = XMLHelper.addTagNode(root, "threshs");
            threshIdByName = thresh.XML.translateUpdateXMLToTopaz35((Element) threshNodes.item(0), parentTag, null);
        }
        NodeList measNodes = inXML.getElementsByTagName("Measurements");
        Hashtable schedIdBySec = null;
        Hashtable context;
        if ((measNodes != null) && measNodes.getLength() > 0) {
            Measurement meas = new Measurement(this);
            Element parentTag = XMLHelper.addTagNode(root, "meass");
            context = new Hashtable();
            if (targetIdByName != null) {
                context.put("target", targetIdByName);
            }
            if (threshIdByName != null) {
                context.put("thresh", threshIdByName);
            }
            schedIdBySec = meas.XML.translateUpdateXMLToTopaz35((Element) measNodes.item(0), parentTag, context);
        }
        return root;
    }

    // Cached DB2XMLItem class, loaded lazily for the reflective buildConsumer hook lookup.
    static Class db2XMLItemClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * throws clause but a missing class ends as an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
