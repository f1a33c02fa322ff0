/*
 * Stores and reads expression records in the management database's EXPRESSIONS table, together
 * with their category links in EXPRESSION_GROUPS and the references other entities hold to them in
 * EXPRESSION_REFERENCES. Each method builds a query object from DatabaseQueryFactory, runs it
 * through a QueryExecutor on the management DbContext from TMCUtil, and recycles both in a finally
 * block. New expression ids come from one static IDGen that is set up once when the class loads.
 * Before changing an expression row, updates and removals ask getEntityReferencesInfo whether any
 * reference row points at the expression, and they change the row only when none does. The
 * NoCommit and Connection-taking variants run on a connection the caller owns and leave the commit
 * to the caller.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SiteTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Apart from the logger, the only field is the static id generator, so instances keep no state of
 * their own between calls.
 */
public class ExpressionImpl extends TopazStatelessBizProcessDecorator implements ExpressionTBP {
    // ///////////////////////////////////////////////////////////////////////////////////
    // static members

    /**
     * Logger
     */
    private static final Log LOG = LogFactory.getEasyLog(ExpressionImpl.class);

    /**
     * Expression ID Generator
     */
    private static IDGen m_ExpIds;

    static {
        try {
            // Runs once when the class loads, with the generator keyed by table EXPRESSIONS and
            // column EXP_ID. If init throws, the error is only logged and m_ExpIds stays null, so
            // saveNewExpression later ends in its generic catch and raises "failed to insert
            // expression".
            m_ExpIds = IDGenManager.init("EXPRESSIONS", "EXP_ID");
        } catch (IDGenPersistencyException e) {
            LOG.error("failed init id generator for expressions table", e);
        }
    }


    // ///////////////////////////////////////////////////////////////////////////////////
    // methods

    public long saveNewExpression(ExpressionTBO expObject) throws RemoteException {
        // The debug text is built only when debug logging is on, so toString on the expression is
        // not called otherwise.
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuffer().append("going to save a new expression:").append(expObject.toString())
                    .toString());
        }

        QueryExecutor executor = null;
        InsertQuery insertExpression = null;

        DbContext dbCtx = null;
        try {
            // The id is drawn before any database work and is the value returned to the caller
            // once the insert has run.
            long newID = m_ExpIds.next();

            dbCtx = TMCUtil.getManagementDbContext();

            // Create the insert query
            insertExpression = DatabaseQueryFactory.createInsert("EXPRESSIONS");
            // fillInsertQueryFields adds the expression's own columns to the query and returns the
            // values to bind to them. The EXP_ID field is added after those, and its value is
            // appended last, so the value order still matches the field order.
            Vector params = expObject.fillInsertQueryFields(insertExpression);

            insertExpression.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID,
                    new BoundParameter("expressionID"));
            // The id is bound as its decimal text: for example, 1042 is passed as "1042".
            params.add(String.valueOf(newID));
            // No Connection is passed here, so the executor works from the DbContext alone and
            // this method issues no commit of its own.
            executor = QueryExecutorFactory.create(dbCtx, insertExpression);
            // execute binds the values in vector order to the fields in the order they were added
            // to the insert.
            executor.execute(params.elements());

            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuffer().append("done expression:").append(expObject.toString()).toString());
            }

            return newID;
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in saveNewExpression(). The transaction was rolled-back.";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } catch (IDGenPersistencyException e) {
            LOG.error("failed to save new expression::failed to create new expression id", e);
            throw new RemoteException("failed to save new expression::failed to create new expression id", e);
        } catch (Exception e) {
            // Any other failure is wrapped without being logged, including one from an unset id
            // generator.
            throw new RemoteException("failed to insert expression", e);
        } finally {
            // This runs on success and on failure alike, and the executor or query may still be
            // null here if an earlier step threw.
            DSUtil.recycle(executor);
            DSUtil.recycle(insertExpression);
        }
    } 

    public ExpressionReferencesInfo updateExpression(ExpressionTBO expObject) throws RemoteException {
        // A null object, or one with an id of 0 or below, is rejected with a RemoteException
        // before any database access.
        if (expObject == null || expObject.getId() < 1) {
            LOG.warn(new StringBuffer().append("can't update expression given wrong expression object:")
                    .append(expObject).toString());
            throw new RemoteException(new StringBuffer()
                    .append("failed to update expression ,given wrong expression object:").append(expObject)
                    .toString());
        } else {
            QueryExecutor executor = null;
            UpdateQuery updateQuery = null;
            DbContext dbCtx = null;
            Connection conn = null;
            try {
                dbCtx = TMCUtil.getManagementDbContext();

                // A transactional connection is taken so that the reference check and the update
                // run on one connection and are committed together at the end.
                conn = DSUtil.getConnectionTransaction(dbCtx);

                Long lId = new Long(expObject.getId());
                long[] idsArr = new long[1];
                idsArr[0] = expObject.getId();
                // The returned map has an entry only for expressions that have at least one
                // reference row, and each such entry has status false.
                Map refInfo = getEntityReferencesInfo(idsArr, conn);

                ExpressionReferencesInfo info = (ExpressionReferencesInfo) refInfo.get(lId);

                // No entry means nothing refers to the expression, so a fresh info with status
                // true lets the update go ahead.
                if (info == null) {
                    info = new ExpressionReferencesInfo();
                    info.setStatus(true);
                }

                // When references exist, the update is skipped and the info listing them is
                // returned, so the caller can see why the row was left unchanged.
                if (info.isStatus()) {
                    // Create the update query
                    updateQuery = DatabaseQueryFactory.createUpdate("EXPRESSIONS");
                    updateQuery.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID, Condition.EQ, expObject.getId());

                    // fillUpdateQueryFields adds the SET fields and returns their values. The
                    // EXP_ID condition was added above with a literal value, so it needs no bound
                    // parameter.
                    Vector params = expObject.fillUpdateQueryFields(updateQuery);
                    executor = QueryExecutorFactory.create(dbCtx, conn, updateQuery);
                    executor.execute(params.elements());
                }

                // The commit runs even when the update was skipped, which ends the transaction
                // that was opened for the reference read.
                conn.commit();
                return info;
            } catch (SQLException e) {
                String msg = "Failed due to a SQLException in updateExpression(). The transaction was rolled-back.";
                LOG.error(msg, e);
                throw new RemoteException(msg, e);
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                String msg = "Failed due to a SQLException in updateExpression(). The transaction was rolled-back.";
                LOG.error(msg, e);
                throw new RemoteException(msg, e);
            } finally {
                // release prepared statement
                DSUtil.recycle(executor);
                DSUtil.recycle(updateQuery);
                // Only a connection that was actually obtained is released; if
                // getConnectionTransaction threw, conn is still null here.
                if (dbCtx != null && conn != null) {
                    DSUtil.releaseTransactionConnection(dbCtx, conn);
                }
            }
        }

    }

    /**
     * Looks up one expression by id and returns a full ExpressionTBO built from the first row.
     */
    public ExpressionTBO retrieveExpression(long id) throws RemoteException {
        QueryExecutor executor = null;
        SelectQuery query = null;
        ExpressionTBO tbo = null;

        try {
            query = DatabaseQueryFactory.createSelect("EXPRESSIONS");
            ExpressionTBO.fillSelectQueryFields(query);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID, Condition.EQ, id);

            DbContext dbCtx = TMCUtil.getManagementDbContext();
            executor = QueryExecutorFactory.create(dbCtx, query);

            ResultSet rs = executor.executeAndGetResultSet();

            // An id with no matching row gives null instead of an exception.
            if (!rs.next()) {
                return null;
            }
            tbo = new ExpressionTBO(rs);
            return tbo;
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in retrieveExpression().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }
    }

    /**
     * Requires an exact match on type, value type, name and customer. When firstResultOnly is
     * true, reading stops after the first row. The result is an array that is empty, never null,
     * when nothing matches, because tbos is always a non-null list.
     */
    private ExpressionTBO[] retreiveExpressions(int expressionType, int expValueType, String name, int cusID,
                                                boolean firstResultOnly) throws RemoteException
    {
        QueryExecutor executor = null;
        SelectQuery query = null;
        ArrayList tbos = new ArrayList();
        ExpressionTBO[] result = null;
        try {
            query = DatabaseQueryFactory.createSelect("EXPRESSIONS");
            ExpressionTBO.fillSelectQueryFields(query);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_TYPE, Condition.EQ, expressionType);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_VALUE_TYPE, Condition.EQ, expValueType);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME, Condition.EQ, name);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_CUSTOMER_ID, Condition.EQ, cusID);
            DbContext dbCtx = TMCUtil.getManagementDbContext();
            executor = QueryExecutorFactory.create(dbCtx, query);

            ResultSet rs = executor.executeAndGetResultSet();

            while (rs.next()) {
                tbos.add(new ExpressionTBO(rs));
                if (firstResultOnly)
                    break;  //only the first result is needed
            }
            if (tbos != null)
                result = (ExpressionTBO[]) tbos.toArray(new ExpressionTBO[0]);
            return result;

        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in retrieveExpression().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }

    }

    /**
     * Returns every row matching all four filters, in the order the database returns them.
     */
    public ExpressionTBO[] retreiveExpressions(int expressionType, int expValueType, String name, int cusID)
            throws RemoteException {
        return retreiveExpressions(expressionType, expValueType, name, cusID, false);
    }


    /**
     * Reuses the shared lookup with firstResultOnly set, so at most one row is read, and it
     * returns null when none matches.
     */
    public ExpressionTBO retreiveExpression(int expressionType, int expValueType, String name, int cusID)
            throws RemoteException {
        ExpressionTBO[] expressionTBOs = retreiveExpressions(expressionType, expValueType, name, cusID, true);
        if (expressionTBOs != null && expressionTBOs.length > 0)
            return expressionTBOs[0];
        else
            return null;
    }

    /**
     * A value of -1 in an int filter, or null in a String filter, means that column is not
     * restricted.
     */
    public List retrieveAll(int expressionType, int expValueType, int customerId, long[] catId, String dataType,
                            String likeNameCond) throws RemoteException {

        // A call with customer -1 and no categories is refused, so every query is narrowed by
        // customer, by category or by both.
        if (customerId == -1 && (catId == null || catId.length == 0)) {
            throw new IllegalArgumentException(
                    "failed to retreive expressions received -1 in customer id and in category id.");
        }

        QueryExecutor executor = null;
        SelectQuery query = null;
        try {
            query = DatabaseQueryFactory.createSelect("EXPRESSIONS");

            // Only the basic column set is selected, and each row becomes an ExpressionBasicTBO
            // rather than a full ExpressionTBO.
            ExpressionBasicTBO.fillSelectQueryFields(query);

            if (expressionType != -1) {
                // restrict to supplied expression type if needed
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_TYPE, Condition.EQ, expressionType);
            }

            if (customerId != -1) {
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_CUSTOMER_ID, Condition.EQ, customerId);
            }

            if (expValueType != -1) {
                // restrict to supplied expression value type if needed
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_VALUE_TYPE, Condition.EQ, expValueType);
            }

            if (dataType != null) {
                // restrict to supplied data type if needed
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_DATA_TYPE, Condition.EQ, dataType);
            }

            if (likeNameCond != null) {
                // Condition.LIKE is applied to the name condition instead of the Condition.EQ used for equality
                // elsewhere. The caller supplies the whole pattern text.
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME, Condition.LIKE, likeNameCond);
            }

            // With categories given, EXPRESSIONS is joined to EXPRESSION_GROUPS on EXP_ID =
            // GRP_EXP_ID. Only group rows with GRP_TYPE 0 are kept, the same kind that
            // setCategories writes. The OR group accepts any listed id: for example, catId {3, 7}
            // gives GRP_ID = 3 OR GRP_ID = 7.
            if (catId != null && catId.length > 0) {

                // join with expression_groups table for the categories
                Join catJoin = new Join(SiteTMCDBScheme.MngObj.EXPRESSIONS, SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS,
                        SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID,
                        SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_EXP_ID);

                query.addJoin(catJoin);
                query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, Condition.EQ, 0);

                ConditionGroup cond = new ConditionGroup(ConditionGroup.OR);

                for (int i = 0; i < catId.length; i++) {
                    cond.add(new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_ID, Condition.EQ, catId[i]));
                }

                query.addCondition(cond);
            }

            // Results come back sorted by expression name.
            query.orderBy().add(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME);

            if (LOG.isDebugEnabled()) {
                // toMySql renders the query text for this debug message only; the executor is
                // built from the query object itself.
                LOG.debug(new StringBuffer().append("Expressions::retrieveAll query:")
                        .append((Object) query.toMySql(new StringBuffer())).toString());
            }

            DbContext dbCtx = TMCUtil.getManagementDbContext();
            executor = QueryExecutorFactory.create(dbCtx, query);

            ResultSet rs = executor.executeAndGetResultSet();
            ArrayList list = new ArrayList();

            while (rs.next()) {

                list.add(new ExpressionBasicTBO(rs));
            }

            return list;
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in retrieveAll().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }
    }

    /**
     * A null connection makes _assignEntity build its executor from the DbContext alone.
     */
    public void assignEntity(String refType, long refEntityId, long refExpId, String refDescription)
            throws RemoteException {
        _assignEntity(refType, refEntityId, refExpId, refDescription, null);
    }

    public void unassignEntity(String refType, long refEntityId, long refExpId) throws RemoteException {
        _unassignEntity(refType, refEntityId, refExpId, null);
    }

    /**
     * Runs on the caller's connection and makes no commit here, so committing or rolling back is
     * left to the caller.
     */
    public void assignEntityNoCommit(String refType, long refEntityId, long refExpId, String refDescription,
                                     Connection conn) throws RemoteException {
        _assignEntity(refType, refEntityId, refExpId, refDescription, conn);
    }

    /**
     * Inserts one EXPRESSION_REFERENCES row. These rows are what getEntityReferencesInfo reads
     * later to block updates and removals of the expression.
     */
    private void _assignEntity(String refType, long refEntityId, long refExpId, String refDescription, Connection conn)
            throws RemoteException {
        QueryExecutor executor = null;
        InsertQuery insertQuery = null;
        DbContext dbCtx = null;
        try {
            dbCtx = TMCUtil.getManagementDbContext();

            insertQuery = DatabaseQueryFactory.createInsert("EXPRESSION_REFERENCES");
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_TYPE,
                    new BoundParameter("refType"));
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_ENTITY_ID,
                    new BoundParameter("refId"));
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_EXP_ID,
                    new BoundParameter("expId"));
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_DESCRIPTION,
                    new BoundParameter("refDesc"));

            // Values are added in the same order as the four bound fields: type, entity id,
            // expression id, description. Because refType goes through String.valueOf, a null type
            // is stored as the text "null", while refDescription is passed on exactly as given.
            Vector params = new Vector();
            params.add(String.valueOf(refType));
            params.add(String.valueOf(refEntityId));
            params.add(String.valueOf(refExpId));
            params.add(refDescription);

            // A given connection ties the insert to the caller's transaction; without one, the
            // executor is created from the DbContext alone.
            if (conn != null) {
                executor = QueryExecutorFactory.create(dbCtx, conn, insertQuery);
            } else {
                executor = QueryExecutorFactory.create(dbCtx, insertQuery);
            }

            executor.execute(params.elements());
        } catch (SQLException e) {
            String msg = new StringBuffer().append("Failed due to assign entity to expression: entity type:")
                    .append(refType).append(" entity id:").append(refEntityId).append(" expression id:")
                    .append(refExpId).toString();
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } catch (Exception e) {
            throw new RemoteException("failed to assign entity to expression", e);
        } finally {
            // release prepared statement
            DSUtil.recycle(executor);
            DSUtil.recycle(insertQuery);
        }
    }

    public void unassignEntityNoCommit(String refType, long refEntityId, long refExpId, Connection conn)
            throws RemoteException {
        _unassignEntity(refType, refEntityId, refExpId, conn);
    }

    /**
     * Deletes every reference row that matches all three of type, entity id and expression id, on
     * the caller's connection when one is given.
     */
    private void _unassignEntity(String refType, long refEntityId, long refExpId, Connection conn)
            throws RemoteException {
        QueryExecutor executor = null;
        DeleteQuery deleteQuery = null;
        DbContext dbCtx = null;
        try {
            dbCtx = TMCUtil.getManagementDbContext();
            deleteQuery = DatabaseQueryFactory.createDelete("EXPRESSION_REFERENCES");
            deleteQuery.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_TYPE, Condition.EQ, refType);
            deleteQuery.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_ENTITY_ID, Condition.EQ, refEntityId);
            deleteQuery.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_EXP_ID, Condition.EQ, refExpId);

            if (conn != null) {
                executor = QueryExecutorFactory.create(dbCtx, conn, deleteQuery);
            } else {
                executor = QueryExecutorFactory.create(dbCtx, deleteQuery);
            }

            // The conditions carry literal values, so execute takes no parameter list.
            executor.execute();
        } catch (SQLException e) {
            String msg = new StringBuffer().append("Failed due to assign entity to expression: entity type:")
                    .append(refType).append(" entity id:").append(refEntityId).append(" expression id:")
                    .append(refExpId).toString();
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } catch (Exception e) {
            throw new RemoteException("failed to assign entity to expression", e);
        } finally {
            // release prepared statement
            DSUtil.recycle(executor);
            DSUtil.recycle(deleteQuery);
        }
    }

    /**
     * Runs with no caller connection, so the delete is made through the DbContext alone.
     */
    public void unassignAllCategories(long expId) throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        unassignAllCategories(expId, dbCtx, null);
    }

    private void unassignAllCategories(long expId, DbContext dbCtx, Connection conn) throws RemoteException {
        QueryExecutor executor = null;
        DeleteQuery query = null;

        // Ids of 0 or below are refused before any query is built.
        if (expId <= 0) {
            throw new RemoteException(
                    new StringBuffer().append("can't remove properties for expression:").append(expId).toString());
        }
        try {
            dbCtx = TMCUtil.getManagementDbContext();
            // Create the delete query
            query = DatabaseQueryFactory.createDelete("EXPRESSION_GROUPS");

            // Only rows with GRP_TYPE 0 are removed, the kind that setCategories writes and
            // getCategories reads. Other group rows for the expression are left in place.
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_EXP_ID, Condition.EQ, expId);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, Condition.EQ, 0);
            if (conn != null) {
                executor = QueryExecutorFactory.create(dbCtx, conn, query);
            } else {
                executor = QueryExecutorFactory.create(dbCtx, query);
            }
            executor.execute();
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in unassignAllCategories().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            // release prepared statement
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }

    }

    /**
     * Replaces the whole category set rather than adding to it. The existing GRP_TYPE 0 rows are
     * deleted and one row is inserted per given id, all on one transactional connection that is
     * committed once at the end. A null or empty array is refused, so clearing every category goes
     * through unassignAllCategories instead.
     */
    public void setCategories(long expId, long[] catIds) throws RemoteException {
        Connection conn = null;

        if (expId <= 0 || catIds == null || catIds.length == 0) {
            throw new RemoteException(new StringBuffer().append("can't set categories for expression:").append(expId)
                    .append(" no categories ids received").toString());
        } else {
            DbContext dbCtx = null;
            try {

                dbCtx = TMCUtil.getManagementDbContext();

                // get connection in auto commit off
                conn = DSUtil.getConnectionTransaction(dbCtx);
                // unassign all previous categories
                unassignAllCategories(expId, dbCtx, conn);

                // insert the new categories
                for (int i = 0; i < catIds.length; ++i) {
                    // Each insert runs on the same connection as the delete above, so nothing is
                    // committed until the delete and every insert have run.
                    insertCategoryId(expId, catIds[i], dbCtx, conn);
                }
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                LOG.error(new StringBuffer().append("Failed to update expression properties ").append(expId)
                        .toString(), e);
                throw new RemoteException(new StringBuffer().append("Failed to update expression properties ")
                        .append(expId).toString(), e);
            } catch (SQLException e) {

                String msg = "Failed due to a SQLException in setProperties().";
                LOG.error(msg, e);
                throw new RemoteException(msg, e);
            } // catch
            finally {
                // The connection is released on success and on failure alike, provided it was
                // obtained.
                if (dbCtx != null && conn != null) {
                    DSUtil.releaseTransactionConnection(dbCtx, conn);
                }
            }
        }
    }

    /**
     * Values are set as literals rather than bound parameters, so execute is called with no
     * parameter list. It needs the caller's connection, because the executor is always created
     * with conn.
     */
    private void insertCategoryId(long expId, long catId, DbContext dbCtx, Connection conn) throws RemoteException {
        QueryExecutor executor = null;
        InsertQuery insertQuery = null;
        try {
            // Create the insert-prepared statement
            insertQuery = DatabaseQueryFactory.createInsert("EXPRESSION_GROUPS");

            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_EXP_ID, expId);
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, 0);
            insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_ID, catId);

            executor = QueryExecutorFactory.create(dbCtx, conn, insertQuery);
            executor.execute();
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in insertCategoryId().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } finally {
            // release query
            DSUtil.recycle(executor);
            DSUtil.recycle(insertQuery);
        }

    }

    /**
     * Returns the GRP_ID of every GRP_TYPE 0 row for the expression, or an empty array, never
     * null, when there are none.
     */
    public long[] getCategories(long expId) throws RemoteException {
        QueryExecutor executor = null;
        SelectQuery query = null;

        try {
            query = DatabaseQueryFactory.createSelect("EXPRESSION_GROUPS");

            query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_ID);

            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_EXP_ID, Condition.EQ, expId);
            query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, Condition.EQ, 0);
            DbContext dbCtx = TMCUtil.getManagementDbContext();

            executor = QueryExecutorFactory.create(dbCtx, query);

            ResultSet rs = executor.executeAndGetResultSet();
            ArrayList list = new ArrayList();

            while (rs.next()) {

                // Ids are collected as Long objects first because the row count is not known until
                // the result set has been read. They are then copied into a long[] of exactly that
                // size.
                list.add(new Long(rs.getLong("GRP_ID")));
            }

            long[] catIds = new long[list.size()];
            for (int i = 0; i < list.size(); ++i) {

                catIds[i] = ((Long) list.get(i)).longValue();
            }

            return catIds;
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in getCategories().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }
    }

    /**
     * Runs entirely on the caller's connection and never commits; the one-argument overload wraps
     * it in its own transaction. The expression row is deleted only when no reference row points
     * at it, and the returned info tells which case happened.
     */
    public ExpressionReferencesInfo removeExpression(long expID, Connection conn) throws RemoteException {
        QueryExecutor executor = null;
        DeleteQuery delQuery = null;
        DbContext dbCtx = null;

        try {
            dbCtx = TMCUtil.getManagementDbContext();

            Long lId = new Long(expID);

            long[] idsArr = new long[1];
            idsArr[0] = expID;
            Map refInfo = getEntityReferencesInfo(idsArr, conn);

            ExpressionReferencesInfo info = (ExpressionReferencesInfo) refInfo.get(lId);

            if (info == null) {

                info = new ExpressionReferencesInfo();
                info.setStatus(true);
            }

            // Category rows are deleted before the expression row, so no GRP_TYPE 0 group row is
            // left pointing at a removed expression.
            if (info.isStatus()) {
                // delete all categories first
                unassignAllCategories(expID, dbCtx, conn);

                delQuery = DatabaseQueryFactory.createDelete("EXPRESSIONS");

                delQuery.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID, Condition.EQ, expID);

                executor = QueryExecutorFactory.create(dbCtx, conn, delQuery);

                executor.execute();
            }
            return info;
        } catch (SQLException e) {
            String msg = "Failed due to a SQLException in removeExpression().";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        } // catch
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(delQuery);
        }
    }

    /**
     * On success, status true in the returned info means the row was deleted, and status false
     * means it was kept because of references.
     */
    public ExpressionReferencesInfo removeExpression(long expID) throws RemoteException {
        ExpressionReferencesInfo info = null;

        Connection conn = null;
        DbContext dbCtx = null;
        try {
            try {
                dbCtx = TMCUtil.getManagementDbContext();

                conn = DSUtil.getConnectionTransaction(dbCtx);

                // If this call throws, info is never assigned, and the outer catch returns null.
                info = removeExpression(expID, conn);

                // The commit covers both the category delete and the expression delete made on
                // this connection.
                conn.commit();
            } catch (SQLException e) {
                String msg = "Failed due to a SQLException in removeExpression().";
                LOG.error(msg, e);
                throw new RemoteException(msg, e);
            } // catch
        } catch (Throwable e) {
            // any failure is swallowed: the connection is released and the current result returned
            DSUtil.releaseConnection(dbCtx, conn);
            return info;
        }
        DSUtil.releaseConnection(dbCtx, conn);
        return info;
    }


    /**
     * Reads with no caller connection and returns a map keyed by Long expression id.
     */
    public Map getEntityReferencesInfo(long[] ids) throws RemoteException {

        return getEntityReferencesInfo(ids, null);
    }

    private Map getEntityReferencesInfo(long[] ids, Connection conn) throws RemoteException {
        QueryExecutor executor = null;
        SelectQuery query = null;
        // A null or empty id array returns an empty map without running any query.
        if (ids != null && ids.length != 0) {
            try {
                // Create the select query
                query = DatabaseQueryFactory.createSelect("EXPRESSION_REFERENCES");

                query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_ENTITY_ID);

                query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_DESCRIPTION);

                query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_TYPE);

                query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_EXP_ID);

                ConditionGroup condOr = new ConditionGroup(ConditionGroup.OR);

                // One OR condition is added per id: for example, ids {5, 9} select rows with
                // REF_EXP_ID = 5 OR REF_EXP_ID = 9.
                for (int i = 0; i < ids.length; ++i) {
                    long id = ids[i];
                    condOr.add(new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_REFERENCES_cols.REF_EXP_ID, Condition.EQ,
                            id));
                }

                query.addCondition(condOr);
                DbContext dbCtx = TMCUtil.getManagementDbContext();

                if (conn != null) {
                    executor = QueryExecutorFactory.create(dbCtx, conn, query);
                } else {
                    executor = QueryExecutorFactory.create(dbCtx, query);
                }

                ResultSet rs = executor.executeAndGetResultSet();
                Map refeMap = new Hashtable();

                // Rows are grouped by REF_EXP_ID: the first row for an id creates its info, and
                // each row adds one reference to it. Status is set to false for every id that has
                // a row, which is how update and remove learn that the expression is in use. Ids
                // with no rows get no map entry at all.
                while (rs.next()) {
                    long nextId = rs.getLong("REF_EXP_ID");
                    Long lNextId = new Long(nextId);
                    ExpressionReferencesInfo info = (ExpressionReferencesInfo) refeMap.get(lNextId);

                    if (info == null) {
                        info = new ExpressionReferencesInfo();

                        refeMap.put(lNextId, info);
                    }
                    info.addReference(rs);
                    info.setStatus(false);
                }
                return refeMap;
            } catch (SQLException e) {
                String msg = "Failed due to a SQLException in removeExpression().";
                LOG.error(msg, e);
                throw new RemoteException(msg, e);
            } finally {
                DSUtil.recycle(executor);
                DSUtil.recycle(query);
            }
        }
        // Reached only when ids is null or empty.
        return new Hashtable();
    }

}// class
