/*
 * Serves the data model from the data model connection pool. Each single-change method opens its
 * own transaction on a transactional connection, queues one change and executes it, so every call
 * is a separate transaction. Reads go through read, which borrows a pooled connection, binds a new
 * session to the command, runs it and always releases the connection. countClassInstances runs its
 * own SQL on a borrowed connection. Topology calculations, getObjects and join_f queries throw
 * UnsupportedOperationException. init must run first, because getConnectionsPoolManager throws
 * CmdbDalException while the pool manager is null.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalTransactionFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.sql.SQLException;
import java.util.List;

/**
 * Data model DAO over the CMDB data base (the data model connection pool): changes run as DAL
 * transactions, reads as DAL commands. As in every DAL, topology calculations are not run here.
 */
class CmdbDalJdbcDataModelDAO extends CmdbDalAbstractDAO implements CmdbDalDataModelDAO {

    /**
     * Null until init runs; apart from init it is reached only through getConnectionsPoolManager,
     * which turns a missing start-up into CmdbDalException.
     */
    private CmdbDalConnectionsPoolManager _connectionsPoolManager;

    private CmdbDalJdbcDataModelDAO(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    static CmdbDalDataModelDAO create(LocalEnvironment localEnvironment) {
        return new CmdbDalJdbcDataModelDAO(localEnvironment);
    }

    protected void init() {
        _connectionsPoolManager = CmdbDalConnectionsPoolManagerFactory.createDataModelConnectionPoolManager(getLocalEnvironment());
    }

    private CmdbDalConnectionsPoolManager getConnectionsPoolManager() {
        if (_connectionsPoolManager == null) {
            throw new CmdbDalException("JDBC data model DAO wasn't started up");
        }
        return _connectionsPoolManager;
    }

    /**
     * Both reads and transactions build their sessions here, each carrying the pool manager, the
     * synchronized class model, the data factory and the connection the command will use.
     */
    private CmdbDalCommandSession createSession(CmdbDalConnection connection) {
        return new CmdbDalCommandSession(getLocalEnvironment(), getConnectionsPoolManager(), getSynchronizedClassModel(),
                getDataFactory(), connection);
    }

    /**
     * Runs a read command on a pooled connection and returns its result.
     */
    private Object read(CmdbDalCommand command) {
        // Borrowed before the session exists, because the session is bound to this connection.
        CmdbDalConnection connection = getConnectionsPoolManager().getConnection();
        try {
            // The command gets its session only here, right before it runs, so one command object
            // must not be passed to read twice at the same time.
            command.setSession(createSession(connection));
            return command.execute().getResult();
        } finally {
            // In finally, so the connection goes back to the pool even when the command throws.
            getConnectionsPoolManager().releaseConnection(connection);
        }
    }

    public CmdbDalDataModelTransaction startTransaction() {
        // Uses a transactional connection rather than a plain pooled one, and releases nothing:
        // the transaction reaches the connection through its session.
        return CmdbDalTransactionFactory.createDataModelTransaction(createSession(getConnectionsPoolManager().getTransactionalConnection()));
    }

    public ModelGraph loadModelTopology() {
        // Loads the whole model graph with one read command; the cast matches the command's
        // untyped result.
        return (ModelGraph) read(CmdbDalDataModelCommandFactory.createLoadModelGraphComplexCommand(null));
    }

    public CmdbGraph getCmdbGraph() {
        return (CmdbGraph) read(CmdbDalDataModelCommandFactory.createLoadCmdbGraphComplexCommand(null));
    }

    public CmdbObjects getObjectsLayout(ModelObjects objectID, ElementSimpleLayout layout) {
        return (CmdbObjects) read(CmdbDalDataModelCommandFactory.createGetObjectsLayoutComplexCommand(objectID, layout, null));
    }

    public CmdbLinks getLinksLayout(ModelLinks modelLinks, ElementSimpleLayout layout) {
        return (CmdbLinks) read(CmdbDalDataModelCommandFactory.createGetLinksLayoutComplexCommand(modelLinks, layout, null));
    }

    public void addObjects(CmdbObjects objects) {
        // One transaction per call, so changes made through separate calls are not grouped; to
        // group several changes, queue them on a single startTransaction result.
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.addObjects(objects);
        transaction.execute();
    }

    public void removeObjects(CmdbObjects objects) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.removeObjects(objects);
        transaction.execute();
    }

    public void removeObject(CmdbObject object) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.removeObject(object);
        transaction.execute();
    }

    public void removeObject(CmdbObjectID objectID) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.removeObject(objectID);
        transaction.execute();
    }

    public void updateObjects(CmdbObjects objects) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.updateObjects(objects);
        transaction.execute();
    }

    public void addObject(CmdbObject object) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.addObject(object);
        transaction.execute();
    }

    public void addLinks(CmdbLinks links) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.addLinks(links);
        transaction.execute();
    }

    public void removeLinks(CmdbLinks links) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.removeLinks(links);
        transaction.execute();
    }

    public void updateLinks(CmdbLinks links) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.updateLinks(links);
        transaction.execute();
    }

    public void addLink(CmdbLink link) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.addLink(link);
        transaction.execute();
    }

    public void removeLink(CmdbLink link) {
        CmdbDalDataModelTransaction transaction = startTransaction();
        transaction.removeLink(link);
        transaction.execute();
    }

    /**
     * Every element has a row in the table of each class of its hierarchy, so the table of a class
     * counts the instances of the class and of its descendants.
     */
    public int countClassInstances(String fullQualifedClassName) {
        // Derives the table name: every character outside A-Z, a-z and 0-9 becomes an underscore,
        // the result is upper-cased, and CDM_ is prefixed. For example, "it_world.host" gives
        // SELECT COUNT(*) FROM CDM_IT_WORLD_HOST.
        String sql = "SELECT COUNT(*) FROM CDM_" + fullQualifedClassName.replaceAll("[^A-Za-z0-9]", "_").toUpperCase();
        // Borrowed only after the SQL text is built, so a null class name fails here with no
        // connection to release.
        CmdbDalConnection connection = getConnectionsPoolManager().getConnection();
        try {
            CmdbDalPreparedStatement statement = connection.prepareStatement4Select(sql);
            CmdbDalResultSet resultSet = statement.executeQuery();
            // COUNT(*) yields one row, and getInt(1) reads its only column; if no row comes back,
            // the count falls back to 0.
            int count = resultSet.next() ? resultSet.getInt(1) : 0;
            // Closed before the count is returned; the connection itself goes back to the pool in
            // the finally block.
            resultSet.close();
            statement.close();
            return count;
        } catch (SQLException e) {
            // A SQLException from preparing, querying or reading is rethrown as unchecked
            // CmdbDalException that names the class and carries the cause.
            throw new CmdbDalException("Error counting instances of class [" + fullQualifedClassName + "], due to exception: " + e, e);
        } finally {
            // Runs on success and on failure alike, so each call returns the one connection it
            // borrowed.
            getConnectionsPoolManager().releaseConnection(connection);
        }
    }

    public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects) {
        // No overload of the topology calculations runs here; each throws at once, whatever its
        // arguments.
        throw new UnsupportedOperationException("DAL can't run topology calculations");
    }

    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects modelObjects, int format) {
        throw new UnsupportedOperationException("DAL can't run topology calculations");
    }

    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects) {
        throw new UnsupportedOperationException("DAL can't run topology calculations");
    }

    public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode,
                                           ModelObjects sourceObjects, ModelObjects targetObjects) {
        throw new UnsupportedOperationException("DAL can't run topology calculations");
    }

    public ModelObjects getObjects(ElementCondition condition) {
        // Both overloads throw; callers that need the elements matching a condition use
        // getObjectsIDs.
        throw modelObjectsNotKept();
    }

    public ModelObjects getObjects(ElementCondition condition, ModelObjects modelObjects) {
        throw modelObjectsNotKept();
    }

    public ModelLinks getLinks(ElementCondition condition, ModelLinks modelLinks) {
        // Unlike getObjects, links by condition are read from the data base, with the given model
        // links passed to the command.
        return (ModelLinks) read(CmdbDalDataModelCommandFactory.createGetLinksByConditionComplexCommand(condition, modelLinks, null));
    }

    public CmdbObjectIds getObjectsIDs(ElementCondition condition) {
        // Passes null for the model objects, where the two-argument overload passes the caller's
        // set.
        return (CmdbObjectIds) read(CmdbDalDataModelCommandFactory.createGetObjectsIDsByConditionComplexCommand(condition, null, null));
    }

    public CmdbObjectIds getObjectsIDs(ElementCondition condition, ModelObjects objectsIDs) {
        return (CmdbObjectIds) read(CmdbDalDataModelCommandFactory.createGetObjectsIDsByConditionComplexCommand(condition, objectsIDs, null));
    }

    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter) {
        // All four join_f methods throw the same exception, whatever their arguments.
        throw joinQueryNotSupported();
    }

    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects,
                                   PatternLinkJoinfParameter joinfParameter) {
        throw joinQueryNotSupported();
    }

    public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter) {
        throw joinQueryNotSupported();
    }

    public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects,
                                     PatternLinkJoinfParameter joinfParameter) {
        throw joinQueryNotSupported();
    }

    /**
     * The model objects are the model topology's, which the DAL doesn't keep: the model's query asks
     * for object IDs (getObjectsIDs).
     */
    private UnsupportedOperationException modelObjectsNotKept() {
        // Returned, not thrown, so callers write throw modelObjectsNotKept() and every path still
        // ends in a throw.
        return new UnsupportedOperationException("JDBC data model DAO keeps no model objects: query the object IDs");
    }

    /**
     * Join (join_f) queries compare the properties of two conditions' elements; the DAL has no such query.
     */
    private UnsupportedOperationException joinQueryNotSupported() {
        return new UnsupportedOperationException("JDBC data model DAO can't run join_f queries");
    }
}
