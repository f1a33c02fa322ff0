/*
 * Rewrites PERMISSIONS_AUTH rows that belong to one customer's users and groups, through two
 * independent entry points. upgradePredefinedRolesForCustomer runs one INSERT ... SELECT that adds
 * permission rows for actions configured at the current version. upgradeRolesForCustomer resolves
 * role and operation indexes through an EngineManagerDAO, sizes the IN lists of an UPDATE to them
 * and rebinds the matching rows to the customer's resource. Both obtain a connection through
 * createConnection, which turns off auto-commit, commit explicitly, and release it through
 * releaseConnection in a finally block; the connection and context sit in instance fields
 * overwritten on each call, so overlapping calls on one instance would share them.
 */
package com.melsaro.topaz.security.authorization.engine.spi.upgrade;

import com.melsaro.infra.config.legacy.utils.DbContext;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.businesslogic.manager.EngineManagerDAO;
import com.melsaro.topaz.security.authorization.engine.businesslogic.manager.EngineManagerDAOFactory;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CustomerPredefinedRolesUpgrader {
    /**
     * Set by createConnection and read by the upgrade methods and releaseConnection; it is not
     * cleared on release and still refers to the released connection afterwards.
     */
    protected Connection m_connection = null;
    protected DbContext m_dbCtx = null;
    private static final Log m_log;
    /**
     * UPDATE template with two "[?]" markers, the first for role ids and the second for action
     * ids, expanded in that order; it keeps each matched row's PRM_RESOURCE_TYPE_ID in
     * PRM_ROLE_RES_ID and sets a new resource type id.
     */
    private final String UPGRADE_ROLES = "UPDATE PERMISSIONS_AUTH SET PRM_ROLE_RES_ID = PRM_RESOURCE_TYPE_ID, PRM_RESOURCE_TYPE_ID = ? WHERE PRM_ROLE_ID IN ([?]) AND PRM_ACTION_ID IN ([?]) AND PRM_PERMISSION_FLAG = 0 AND PRM_ROLE_RES_ID = 0 AND PRM_RESOURCE_TYPE_ID != ? AND (             (PRM_USER_USERSGROUP_ID IN (SELECT SUBJECTS_AUTH.SBJ_SUBJECT_ID                                     FROM SUBJECTS_AUTH, CUSTOMERS_USERS                                     WHERE SUBJECTS_AUTH.SBJ_ENTITY_ID = CUSTOMERS_USERS.CU_USER_ID                                     AND CUSTOMERS_USERS.CU_CUSTOMER_ID = ?)               AND PRM_USER_USERSGROUP_FLAG = 0)   or             (PRM_USER_USERSGROUP_ID IN (SELECT GRP_GROUP_ID                         FROM GROUPS_AUTH                         WHERE GRP_NAMESPACE = ?)             AND PRM_USER_USERSGROUP_FLAG = 2) )";

    /**
     * Copies permission rows of the customer's user subjects and customer-namespace groups onto
     * each action that ROLES_AUTH lists for their role at the current version, skipping actions
     * for which an equivalent row already exists.
     */
    public void upgradePredefinedRolesForCustomer(int customerId) throws TopazEngineException {
        long iStart = System.currentTimeMillis();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter upgradePredefinedRolesForCustomer");
        }

        // A pool failure is rethrown here before the try block below, so its finally, which
        // releases the connection, is entered only once a connection is held.
        try {
            this.createConnection();
        } catch (MultiDbConnectionPoolException ex) {
            m_log.debug("Fail to get connection to the database", ex);
            throw new TopazEngineException("Can not get connection to the database", ex);
        }

        PreparedStatement preparedStatement = null;

        String insertSql;
        try {
            // A is a row with PRM_ROLE_RES_ID = 0 for a user subject (flag 0) of this customer or
            // a group (flag 2, type 1) whose namespace is the customer id text; C pairs A's role
            // with each of its actions; the LEFT JOIN to B with B.PRM_ACTION_ID IS NULL keeps only
            // pairs with no row yet for that action, role, subject and resource, so a pair already
            // inserted is not inserted again.
            insertSql = "INSERT INTO PERMISSIONS_AUTH (PRM_ACTION_ID,PRM_RESOURCE_TYPE_ID_FLAG,PRM_RESOURCE_TYPE_ID,PRM_RESOURCE_GRP_ID,PRM_ROLE_ID,PRM_USER_USERSGROUP_FLAG,PRM_USER_USERSGROUP_ID,PRM_PERMISSION_FLAG,PRM_TAS_VERSION,PRM_TAS_VER_NUM) SELECT DISTINCT C.PRM_ACTION_ID AS PRM_ACTION_ID, A.PRM_RESOURCE_TYPE_ID_FLAG, A.PRM_RESOURCE_TYPE_ID, A.PRM_RESOURCE_GRP_ID, A.PRM_ROLE_ID, A.PRM_USER_USERSGROUP_FLAG, A.PRM_USER_USERSGROUP_ID, A.PRM_PERMISSION_FLAG, ? AS PRM_TAS_VERSION,? AS PRM_TAS_VER_NUM FROM PERMISSIONS_AUTH  A INNER JOIN (SELECT  ROLES_AUTH.RLA_GROUP_ID AS ROLE_ID,ACTIONS_TYPE_CONF.ATC_ACTION_TYPE_ID AS PRM_ACTION_ID FROM ACTIONS_TYPE_CONF INNER JOIN ROLES_AUTH ON ROLES_AUTH.RLA_ACTION_TYPE_ID =  ACTIONS_TYPE_CONF.ATC_ACTION_TYPE_ID WHERE 1=1 AND ACTIONS_TYPE_CONF.ATC_TAS_VER_NUM = ?  ) C ON A.PRM_ROLE_ID = C.ROLE_ID AND((A.PRM_USER_USERSGROUP_FLAG = 0  AND A.PRM_USER_USERSGROUP_ID IN  (SELECT  SBJ_SUBJECT_ID FROM SUBJECTS_AUTH, USERS, CUSTOMERS_USERS, CUSTOMERS WHERE 1=1 AND SBJ_ENTITY_ID = USER_ID AND CUSTOMERS_USERS.CU_USER_ID = USERS.USER_ID AND CUSTOMERS_USERS.CU_USER_ID = SUBJECTS_AUTH.SBJ_ENTITY_ID AND CUSTOMERS_USERS.CU_CUSTOMER_ID = CUSTOMERS.C_CUST_ID AND SBJ_ENTITY_ID = CU_USER_ID AND C_CUST_ID=? ) )  OR (A.PRM_USER_USERSGROUP_FLAG = 2   AND A.PRM_USER_USERSGROUP_ID IN  (SELECT GRP_GROUP_ID FROM GROUPS_AUTH WHERE GRP_NAMESPACE = ? AND GRP_GROUP_TYPE = 1) ) ) LEFT JOIN PERMISSIONS_AUTH B ON A.PRM_RESOURCE_TYPE_ID_FLAG = B.PRM_RESOURCE_TYPE_ID_FLAG AND ( a.PRM_RESOURCE_TYPE_ID = b.PRM_RESOURCE_TYPE_ID OR a.PRM_RESOURCE_TYPE_ID = b.PRM_ROLE_RES_ID) AND A.PRM_USER_USERSGROUP_ID = B.PRM_USER_USERSGROUP_ID AND A.PRM_USER_USERSGROUP_FLAG = B. PRM_USER_USERSGROUP_FLAG AND C.PRM_ACTION_ID = B.PRM_ACTION_ID AND C.ROLE_ID = B.PRM_ROLE_ID  WHERE B.PRM_ACTION_ID IS NULL AND a.PRM_ROLE_RES_ID = 0";
            preparedStatement = this.m_connection.prepareStatement(insertSql);
            // Bound in statement order: the version string and number are written into each new
            // row, the number again filters ACTIONS_TYPE_CONF, then the customer id goes in as an
            // int for CUSTOMERS and as decimal text for GRP_NAMESPACE.
            preparedStatement.setString(1, TopazEngineUtils.getTASVersion());
            preparedStatement.setInt(2, TopazEngineUtils.getCurrentTasVersion());
            preparedStatement.setInt(3, TopazEngineUtils.getCurrentTasVersion());
            preparedStatement.setInt(4, customerId);
            preparedStatement.setString(5, (new StringBuffer()).append("").append(customerId).toString());
            // execute returns false when the statement yields an update count instead of a result
            // set, as an INSERT does, so the number of inserted rows is logged.
            boolean bRetVal = preparedStatement.execute();
            if (!bRetVal) {
                m_log.info((new StringBuffer()).append("Upgrade predefined roles for customer ").append(customerId).append(" The number of record(s) affected is ").append(preparedStatement.getUpdateCount()).toString());
            }

            // Auto-commit is off, so this commit is the only point in this method where the
            // inserted rows become permanent.
            this.m_connection.commit();
            long iEnd = System.currentTimeMillis();
            m_log.info((new StringBuffer()).append("Upgrade predefined roles for customer ").append(customerId).append(" took ").append(iEnd - iStart).append(" [ms]").toString());
        } catch (SQLException ex) {
            // The SQLException is wrapped so callers see one exception type; the finally block
            // still closes the statement and releases the connection.
            m_log.debug((new StringBuffer()).append("Fail to upgrade the predefined roles for customer ").append(customerId).toString(), ex);
            throw new TopazEngineException((new StringBuffer()).append("Fail to upgrade the predefined roles for customer ").append(customerId).toString(), ex);
        } finally {
            DbHelper.close(preparedStatement);
            this.releaseConnection();
        }

    }

    /**
     * Reads the management context on every call, borrows a connection and turns off auto-commit
     * so the callers' statements take effect only at their explicit commit.
     */
    protected void createConnection() throws MultiDbConnectionPoolException {
        this.m_dbCtx = TMCUtils.getManagementContext();

        try {
            this.m_connection = MultiDbConnectionPool.getConnection_singleton(this.m_dbCtx);
            this.m_connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new MultiDbConnectionPoolException(e.getMessage());
        }
    }

    /**
     * Release failures are logged as warnings and not thrown, so an error here inside a finally
     * block cannot replace an exception that is already propagating.
     */
    protected void releaseConnection() {
        try {
            MultiDbConnectionPool.releaseConnection_singleton(this.m_dbCtx, this.m_connection);
        } catch (MultiDbConnectionPoolException e) {
            m_log.warn("failed to release connection", e);
        }

    }

    /**
     * Rebinds the customer's matching PERMISSIONS_AUTH rows to the customer's resource instance:
     * for each row of the listed roles and operations whose PRM_ROLE_RES_ID is 0, the old resource
     * type id is kept in PRM_ROLE_RES_ID and the resource type becomes the customer's index.
     */
    public void upgradeRolesForCustomer(int customerId, CustomerPredefinedRolesUpgrader.RoleUpgradeData[] roleUpgradeData) throws TopazEngineException {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter upgradeRolesForCustomer");
        }

        long iStart = System.currentTimeMillis();
        Customer customer = Customer.getCustomer(customerId);
        long customerResourceId = -1L;
        // Roles keep one entry per element of roleUpgradeData, duplicates included, while
        // operation indexes go into a set so an operation shared by several roles is bound once.
        List roleList = new LinkedList();
        Set operationSet = new HashSet();
        EngineManagerDAO manager = EngineManagerDAOFactory.getDAO(TopazEngineUtils.TOPAZ_DATA_STORAGE);
        String updateRoleQuery = null;
        PreparedStatement preparedStatement = null;

        try {
            // All index lookups run before createConnection, so an unknown item or a lookup
            // failure leaves no pooled connection held by this object.
            customerResourceId = manager.getResourceInstanceIndex(customer);

            for(int i = 0; i < roleUpgradeData.length; ++i) {
                CustomerPredefinedRolesUpgrader.RoleUpgradeData upgradeData = roleUpgradeData[i];
                Role role = upgradeData.getRole();
                long roleId = role.getRoleId();
                roleList.add(new Long(roleId));
                Operation[] operation = upgradeData.getOperations();
                long[] operationIds = manager.getOperationsIndexes(operation);

                for(int j = 0; j < operationIds.length; ++j) {
                    long operationId = operationIds[j];
                    operationSet.add(new Long(operationId));
                }
            }

            updateRoleQuery = "UPDATE PERMISSIONS_AUTH SET PRM_ROLE_RES_ID = PRM_RESOURCE_TYPE_ID, PRM_RESOURCE_TYPE_ID = ? WHERE PRM_ROLE_ID IN ([?]) AND PRM_ACTION_ID IN ([?]) AND PRM_PERMISSION_FLAG = 0 AND PRM_ROLE_RES_ID = 0 AND PRM_RESOURCE_TYPE_ID != ? AND (             (PRM_USER_USERSGROUP_ID IN (SELECT SUBJECTS_AUTH.SBJ_SUBJECT_ID                                     FROM SUBJECTS_AUTH, CUSTOMERS_USERS                                     WHERE SUBJECTS_AUTH.SBJ_ENTITY_ID = CUSTOMERS_USERS.CU_USER_ID                                     AND CUSTOMERS_USERS.CU_CUSTOMER_ID = ?)               AND PRM_USER_USERSGROUP_FLAG = 0)   or             (PRM_USER_USERSGROUP_ID IN (SELECT GRP_GROUP_ID                         FROM GROUPS_AUTH                         WHERE GRP_NAMESPACE = ?)             AND PRM_USER_USERSGROUP_FLAG = 2) )";
            // Each call replaces the first remaining "[?]", so roles must be expanded before
            // operations to match the binding order below; e.g. 2 roles and 3 distinct operations
            // give IN (?,?) and then IN (?,?,?).
            updateRoleQuery = this.replaceStatement(updateRoleQuery, roleList.size());
            updateRoleQuery = this.replaceStatement(updateRoleQuery, operationSet.size());
            this.createConnection();
            preparedStatement = null;
        } catch (AuthorizationItemNotExist e) {
            m_log.debug("Failed due to item not found exception", e);
            throw new TopazEngineException("Failed due to item not found exception", e);
        } catch (SQLException e) {
            m_log.debug("Failed due to sql exception", e);
            throw new TopazEngineException("Failed due to sql exception", e);
        } catch (MultiDbConnectionPoolException e) {
            m_log.debug("Failed to get connection from the pool", e);
            throw new TopazEngineException("Failed to get connection from the pool", e);
        }

        try {
            preparedStatement = this.m_connection.prepareStatement(updateRoleQuery);
            // Binding order is the new resource type id, the roles, the operations, the != check,
            // the customer id and the namespace text; with 2 roles and 3 operations the indexes
            // run 1, 2-3, 4-6, 7, 8, 9, that is 4 + roles + operations in all.
            preparedStatement.setLong(1, customerResourceId);
            int queryIndex = 2;

            for(int i = 0; i < roleList.size(); ++i) {
                preparedStatement.setLong(queryIndex, (Long)roleList.get(i));
                ++queryIndex;
            }

            // The set's iteration order is unspecified, which does not matter because every
            // operation value fills the same IN list.
            Iterator iterator = operationSet.iterator();

            while(iterator.hasNext()) {
                Long operationId = (Long)iterator.next();
                preparedStatement.setLong(queryIndex, operationId);
                ++queryIndex;
            }

            // Binding customerResourceId again for PRM_RESOURCE_TYPE_ID != ? excludes rows already
            // rebound, so a repeated run leaves them unchanged, and PRM_ROLE_RES_ID = 0 excludes
            // rows whose old id was already saved there.
            preparedStatement.setLong(queryIndex, customerResourceId);
            ++queryIndex;
            preparedStatement.setLong(queryIndex, customerId);
            ++queryIndex;
            // Group namespaces are compared against the customer id's decimal text, e.g. customer
            // 42 matches GRP_NAMESPACE '42'.
            preparedStatement.setString(queryIndex, (new StringBuffer()).append("").append(customerId).toString());
            boolean bRetVal = preparedStatement.execute();
            if (!bRetVal) {
                m_log.info((new StringBuffer()).append("Upgrade predefined roles for customer ").append(customerId).append(" The number of record(s) affected is ").append(preparedStatement.getUpdateCount()).toString());
            }

            // Auto-commit is off, so the UPDATE becomes permanent only at this commit.
            this.m_connection.commit();
            long iEnd = System.currentTimeMillis();
            m_log.info((new StringBuffer()).append("Upgrade predefined roles for customer ").append(customerId).append(" took ").append(iEnd - iStart).append(" [ms]").toString());
        } catch (SQLException ex) {
            m_log.debug((new StringBuffer()).append("Fail to upgrade the roles for customer ").append(customerId).toString(), ex);
            throw new TopazEngineException((new StringBuffer()).append("Fail to upgrade the roles for customer ").append(customerId).toString(), ex);
        } finally {
            DbHelper.close(preparedStatement);
            this.releaseConnection();
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Enter upgradeRolesForCustomer");
        }

    }

    // Replaces the first "[?]" marker with the given number of comma-separated parameter markers.
    protected String replaceStatement(String selectRtcResourceParentIndexes, int length) {
        StringBuffer buff = new StringBuffer(selectRtcResourceParentIndexes);
        int start = buff.indexOf("[?]");
        int end = start + 3;
        StringBuffer questionMarks = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            if (i > 0) {
                questionMarks.append(",");
            }

            questionMarks.append("?");
        }

        buff.replace(start, end, questionMarks.toString());
        String ret = buff.toString();
        return ret;
    }

    static {
        // The logger is assigned in the static initializer, so it is ready before any instance
        // method logs.
        m_log = LogFactory.getEasyLog(CustomerPredefinedRolesUpgrader.class);
    }

    /**
     * Pairs one role with the operations whose indexes upgradeRolesForCustomer adds to its shared
     * operation set; the constructor and setter store the array reference as given, so later
     * changes to that array are seen by the upgrade.
     */
    public static class RoleUpgradeData {
        private Role role;
        private Operation[] operations;

        public RoleUpgradeData(Role role, Operation[] operations) {
            this.role = role;
            this.operations = operations;
        }

        public Role getRole() {
            return this.role;
        }

        public void setRole(Role role) {
            this.role = role;
        }

        public Operation[] getOperations() {
            return this.operations;
        }

        public void setOperations(Operation[] operations) {
            this.operations = operations;
        }
    }
}
