/*
 * Loads the class model definition from the class model connection pool. init creates the pool
 * manager. getClassModelDefinition borrows one connection, runs the load command on a session
 * built over it, and always returns the connection to the pool. All other methods, commit and
 * rollback included, throw the UnsupportedOperationException built by writeNotSupported, so this
 * DAO only reads. init must have run before a read; otherwise the read throws CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl.CmdbDalLoadClassModelComplexCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * Class model DAO over the class model tables (CCM_*) of the CMDB data base. It reads the class
 * model; the DAL has no commands that write classes, type definitions or valid links, so a class
 * model that is changed is kept by the xml class model DAO (dal.classmodel.dao.type=xml).
 */
class CmdbDalJdbcClassModelDAO extends CmdbDalAbstractDAO implements CmdbDalClassModelDAO {

    /**
     * Null until init runs; getClassModelDefinition tests for null to detect a DAO that wasn't
     * started up.
     */
    private CmdbDalConnectionsPoolManager _connectionsPoolManager;

    /**
     * Private, so instances come only from create, which hands them out typed as the interface.
     */
    private CmdbDalJdbcClassModelDAO(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    static CmdbDalClassModelDAO create(LocalEnvironment localEnvironment) {
        return new CmdbDalJdbcClassModelDAO(localEnvironment);
    }

    protected void init() {
        // Uses the class model pool, while the data model and util DAOs use the data model pool.
        _connectionsPoolManager = CmdbDalConnectionsPoolManagerFactory.createClassModelConnectionPoolManager(getLocalEnvironment());
    }

    public CmdbClassModelDefinition getClassModelDefinition() {
        if (_connectionsPoolManager == null) {
            throw new CmdbDalException("JDBC class model DAO wasn't started up");
        }
        CmdbDalConnection connection = _connectionsPoolManager.getConnection();
        try {
            // Unlike the sessions of the data model DAO, this one gets null for the synchronized
            // class model and for the data factory.
            CmdbDalCommandSession session = new CmdbDalCommandSession(getLocalEnvironment(), _connectionsPoolManager, null, null, connection);
            // The command result is untyped, so the cast expects the load command to yield a
            // CmdbClassModelDefinition; any other type fails with ClassCastException.
            return (CmdbClassModelDefinition) new CmdbDalLoadClassModelComplexCommand(session).execute().getResult();
        } finally {
            // Releasing in finally returns the connection to the pool even when the command
            // throws.
            _connectionsPoolManager.releaseConnection(connection);
        }
    }

    /**
     * Builds the exception but doesn't throw it, so each caller writes throw
     * writeNotSupported(...) and the compiler sees the method end in a throw. For example,
     * addClass produces a message that begins "JDBC class model DAO can't add classes" and then
     * names the xml setting.
     */
    private UnsupportedOperationException writeNotSupported(String change) {
        return new UnsupportedOperationException("JDBC class model DAO can't " + change + "; use dal.classmodel.dao.type=xml to keep class model changes");
    }

    /**
     * commit and rollback throw too, so even a caller that only commits fails on this DAO.
     */
    public void commit() {
        throw writeNotSupported("commit class model changes");
    }

    public void rollback() {
        throw writeNotSupported("roll back class model changes");
    }

    public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
        throw writeNotSupported("add class qualifier definitions");
    }

    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {
        throw writeNotSupported("add method qualifier definitions");
    }

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {
        throw writeNotSupported("add attribute qualifier definitions");
    }

    public void addClass(CmdbClass cmdbClass) {
        throw writeNotSupported("add classes");
    }

    public void removeClass(String className) {
        throw writeNotSupported("remove classes");
    }

    public void updateClass(CmdbClass cmdbClass) {
        throw writeNotSupported("update classes");
    }

    public void addValidLink(CmdbValidLink validLink) {
        throw writeNotSupported("add valid links");
    }

    public void removeValidLink(CmdbValidLink validLink) {
        throw writeNotSupported("remove valid links");
    }

    public void addTypeDef(CmdbTypeDef typeDef) {
        throw writeNotSupported("add type definitions");
    }

    public void updateTypeDef(CmdbTypeDef typeDef) {
        throw writeNotSupported("update type definitions");
    }

    public void removeTypeDef(CmdbTypeDef typeDef) {
        throw writeNotSupported("remove type definitions");
    }

    public void update(ClassModelDiffs classModelDiffs) {
        throw writeNotSupported("update the class model");
    }
}
