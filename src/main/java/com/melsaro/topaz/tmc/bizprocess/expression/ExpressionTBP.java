package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Business process for Expressions (TMC entity)
 */
public interface ExpressionTBP extends TopazBizProcess
{

    /**
     * CATEGORY is 0, the only property type defined.
     */
    public interface PropertyTypes
    {
        public static final int CATEGORY = 0;
    }

    /**
     * Save a new Expression
     * @param exp - the ExpressionTBO
     * @return Saved Expression ID
     */
    public long saveNewExpression(ExpressionTBO exp)
         throws RemoteException;


    /**
     *  Update expressions.
     */
    public ExpressionReferencesInfo updateExpression(ExpressionTBO exp)
            throws RemoteException;

    /**
     *   Retrieves expression data.
     */
    public ExpressionTBO retrieveExpression(long expId) throws RemoteException;

    /**
     * Lists expressions of a customer and user, narrowed by the given category ids, name and
     * description.
     */
    public List retrieveAll(final int customer, final int userId, final int app,
                             final long[] categoryIds, final String name, final String description) throws RemoteException;


    /**
     * Assigns and/or reassigns category for Expression.
     */
    public void setCategories(long expId, long[] categoryIds) throws RemoteException;


    /**
     * Gets assigned categories for specified Expression.
     */
    public long[] getCategories(long expId) throws RemoteException;

    /**
     * Removes all Expression to categories assignments for specified Expression.
     */
    public void unassignAllCategories(long expId) throws RemoteException;

    /**
     * Assign expression as entity property.
     */
    public void assignEntity(String entityType, long entityId, long expId, String value) throws RemoteException;

    /**
     * Unassign expression as entity property.
     */
    public void unassignEntity(String entityType, long entityId, long expId) throws RemoteException;

    /**
     * Assign expression as entity property.
     */
    public void assignEntityNoCommit(String entityType, long entityId, long expId, String value,
                                     Connection conn) throws RemoteException;

    /**
     * Unassign expression as entity property.
     */
    public void unassignEntityNoCommit(String entityType, long entityId, long expId, Connection conn) throws RemoteException;

    /**
     *  Retrieves expressions.
     *
     * @param customerID - customer ID
     * @param requesterID - owner ID
     * @param expName - expression name
     */
    ExpressionTBO retreiveExpression(int customerID, int requesterID, String expName, int includesGlobals)
        throws RemoteException;

    /**
     * Same lookup as retreiveExpression but returns every match; includesGlobals is passed as an
     * int.
     */
    public ExpressionTBO[] retreiveExpressions(int customerID, int requesterID, String expName, int includesGlobals)
        throws RemoteException;

    /**
     * Removes expression.
     */
    public ExpressionReferencesInfo removeExpression(long expId) throws RemoteException;

    /**
     * Removes expression.
     */
    public ExpressionReferencesInfo removeExpression(long expId, Connection conn) throws RemoteException;

    /**
     * Returns references info for expressions specified by IDs.
     */
    public Map getEntityReferencesInfo(long[] expressionIDs) throws RemoteException;

}
