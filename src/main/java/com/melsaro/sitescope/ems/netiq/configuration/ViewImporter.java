package com.melsaro.sitescope.ems.netiq.configuration;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutor;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;
import com.melsaro.sitescope.ems.netiq.NetIQMonitorException;
import com.melsaro.sitescope.ems.netiq.nodes.KPNode;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQGroup;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQNode;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQNodeFactory;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * import the configuration from the db
 * lets you select a view in the db and build a in memory tree.
 *
 */
public class ViewImporter implements ResultSetHandler {
    /**
     * Keeps rows of type 1 that have a parent id of 0 or more, and rows that are their own root
     * machine. The view id is appended last.
     */
    private static final String GET_VIEW_HIERARCHY_QUERY =
        "select Hierarchy.objid ID," +
        "Object.name Name," +
        "Hierarchy.parentObjid ParentID," +
        "Object.typeid TypeID," +
        "Type.Name TypeName, " +
        "Object.rootmachineobjid RootMachine " +
        "from viewhierarchy Hierarchy " +
        "LEFT OUTER JOIN Object Object ON Hierarchy.objid=Object.objid " +
        "LEFT OUTER JOIN ObjectType Type ON Object.typeid=Type.typeid " +
        "where ((Object.typeid = 1 AND Hierarchy.parentobjid >= 0)" +
        "OR Object.objid = Object.rootmachineobjid) " +
        "AND Hierarchy.viewid =";

    private JdbcConnection connection;
    private QueryExecutor executor;
    private RootImporter rootImporter;
    private ViewListImporter viewListImporter;
    private KPSImporter kpsImporter;

    //the viewid of the operation in progress
    private int currentViewId;
    //a vector of all the servers in the view
    private Vector servers;
    //a hashmap that maps the node ids to the nodes themselves
    private HashMap nodes;
    //a vector of all the ids in the view, used for tree build
    private Vector ids;
    private static Log logger = LogFactory.getEasyLog(ViewImporter.class);

    /**
     * @param connection an open connection to the db
     */
    public ViewImporter(JdbcConnection connection) {
        executor = new QueryExecutor(connection, 0);
        this.connection = connection;
        rootImporter = new RootImporter();
        viewListImporter = new ViewListImporter();
        kpsImporter = new KPSImporter();
        servers = new Vector();
        nodes = new HashMap();
        ids = new Vector();
    }

    /**
     * builds the view tree by reading the db and returning the root group.
     * the group itself contain the whole tree
     * <p/>
     * the method handleResultSet of ResultSetHandler does the parsing and building of the tree
     *
     * @param viewId which view to return
     * @return the root group
     * @throws NetIQMonitorException
     */
    public NetIQNode getView(int viewId) throws NetIQMonitorException {
        NetIQNode root = null;

        //init vars
        logger.debug("clear the instance variebles that involve");
        // This importer can be reused, so the state from an earlier view is cleared before
        // anything runs.
        servers.clear();
        nodes.clear();
        ids.clear();
        currentViewId = viewId;
        try {
            // Get the root for this view.
            logger.debug("get the root for viewid: " + viewId);
            executor.executeQuery(rootImporter.getSelectStatement(viewId), rootImporter);

            root = rootImporter.getViewRoot();
            if (root == null) {
                throw new NetIQMonitorException("fail to get the view " + viewId + " verify that the requested view exist in the database");
            }
            // The root is put in the map before the hierarchy is read, so top-level rows whose
            // parent is the root can find it in buildView.
            nodes.put(new Integer(root.getID()), root);

            //read the view itself from the db
            logger.debug("reading the rest of the view");
            executor.executeQuery(getSelectStatement(viewId), this);
            //build the tree
            buildView();
            // Runs after handleResultSet has filled the servers vector; it must not be empty, or
            // the "in" list has nothing in it.
            executor.executeQuery(kpsImporter.getSelectStatement(servers), kpsImporter);
            Vector kps = kpsImporter.getKPS();
            handleKPS(kps);

        } catch (ResultSetHandlerException e) {
            throw new NetIQMonitorException("fail to get view", e);
        } catch (QueryExecutorException e) {
            throw new NetIQMonitorException("fail to get view", e);
        }
        return root;
    }

    /**
     * The factory may add the node to servers; throwing on an empty list stops the later KP query.
     */
    public void handleResultSet(ResultSet rs) throws ResultSetHandlerException {
        int objId;
        String name;
        int parentObjId;
        int typeId;
        String typeName;
        Integer key;
        NetIQGroup node;
        int machine;
        try {
            while (rs.next()) {
                //get the values from the ResultSet
                objId = rs.getInt(1);
                name = rs.getString(2);
                parentObjId = rs.getInt(3);
                typeId = rs.getInt(4);
                typeName = rs.getString(5);
                key = new Integer(objId);
                machine = rs.getInt(6);
                node = NetIQNodeFactory.getInstance().createNetIQGroup(objId, name, new NetIQType(typeId, typeName), parentObjId, machine, servers);
                nodes.put(key, node);
                // Ids are kept in row order; the map alone would give no order, and a repeated id
                // would replace the earlier node.
                ids.add(key);
            }
        } catch (SQLException e) {
            throw new ResultSetHandlerException("fail to read the view " + currentViewId + " because of a SQL exception: " + e.getLocalizedMessage());
        }

        //a view without servers cannot be used; the exception is handled in the higher level.
        if (servers.size() == 0) {
            throw new ResultSetHandlerException("No servers detected in this view");
        }
    }

    private String getSelectStatement(int viewId) {
        return GET_VIEW_HIERARCHY_QUERY + viewId;
    }

    private void buildView() {
        Enumeration en = ids.elements();
        Integer key;
        NetIQGroup parent;
        NetIQGroup node;
        //set the parent of the nodes
        logger.debug("build the view");
        while (en.hasMoreElements()) {
            key = (Integer) en.nextElement();
            node = (NetIQGroup) nodes.get(key);
            // A node whose parent id is not in the map stays unlinked and is left out of the tree.
            parent = (NetIQGroup) nodes.get(new Integer(node.getParentID()));
            if (parent != null) {
                node.setParent(parent);
            }
        }
    }

    private void handleKPS(Vector kps) {
        Enumeration en = kps.elements();
        Integer key;
        KPNode node;
        NetIQGroup parent;
        //set the parent of the nodes
        while (en.hasMoreElements()) {
            node = (KPNode) en.nextElement();
            key = new Integer(node.getParentID());
            parent = (NetIQGroup) nodes.get(key);
            // A job whose machine is not in the map gets a null parent.
            node.setParent(parent);
        }
    }
}
