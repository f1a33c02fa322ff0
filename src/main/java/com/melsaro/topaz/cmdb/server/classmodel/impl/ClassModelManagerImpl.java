/*
 * Holds one customer's committed class model and at most one pending clone, and reads or sets them
 * only under the manager's lock. startUp first deploys the waiting class model into the
 * persistency, then loads the current model from the DAO. Callers take the clone from
 * getClassModelClone and change it. A commit writes the clone's recorded changes through the DAO
 * and installs a read-only model built from the clone; a roll back only drops the clone. A failed
 * commit rolls back the DAO and drops the clone, and the current model stays as it was.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Loads the class model of a customer from its persistency, after deploying into it the class
 * model waiting in the deployment source, and keeps it while updates are made on a clone.
 */
class ClassModelManagerImpl extends AbstractSubsystemManager implements ClassModelManager {

    /**
     * Required; the constructor throws IllegalArgumentException on null.
     */
    private CmdbDalClassModelDAO _classModelDAO;
    /**
     * May be null, and then deploy does nothing.
     */
    private CmdbDalClassModelDeployerDAO _classModelDeployerDAO;
    /**
     * Assigned only through setClassModel, so it is never null after a successful startUp.
     */
    private CmdbClassModel _classModel;
    /**
     * Null while no updates are pending; getClassModelClone creates it on demand, and commit, roll
     * back, startUp and shutdown clear it.
     */
    private CmdbModifiableClassModel _classModelClone;

    ClassModelManagerImpl(LocalEnvironment localEnvironment, CmdbDalClassModelDAO classModelDAO,
                          CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
        super(localEnvironment);
        if (classModelDAO == null) {
            throw new IllegalArgumentException("class model DAO is null !!!");
        }
        _classModelDAO = classModelDAO;
        _classModelDeployerDAO = classModelDeployerDAO;
    }

    /**
     * Also used to reload the class model from the persistency after a failed update.
     */
    public synchronized void startUp() {
        // Deploy runs before loading, so the loaded model already holds the deployed classes; if
        // deploy throws, startUp stops before the model and the clone are touched.
        deploy();
        setClassModel(CmdbClassModelFactory.createClassModel(getClassModelDAO().getClassModelDefinition()));
        // A clone from before a reload was built on the old model, so it is dropped.
        _classModelClone = null;
        CmdbLogFactory.getCMDBInfoLog().info("Class Model Manager is started up properly for customer [" + getCustomerID() + "] !!!");
    }

    public synchronized void shutdown() {
        // Only pending updates are dropped; the current class model stays readable.
        _classModelClone = null;
        CmdbLogFactory.getCMDBInfoLog().info("Class Model Manager is shutdown properly for customer [" + getCustomerID() + "] !!!");
    }

    /**
     * Adds the classes, type definitions and valid links of the deployment source to the
     * persistency (those already there are updated), then erases the deployment source.
     */
    private void deploy() {
        if (_classModelDeployerDAO == null) {
            return;
        }
        CmdbClassModelDefinition deployment = _classModelDeployerDAO.getClassModelDefinition();
        // A deployment with no classes is skipped as a whole, its type definitions and valid links
        // included, and the deployment source is then not erased.
        if (deployment == null || deployment.getAllClassDefinitiones().getSize() == 0) {
            return;
        }
        // The changes go through a modifiable model over the persisted definition, so saveChanges
        // writes them as recorded steps: type definitions first, then classes, then valid links.
        CmdbModifiableClassModel clone = CmdbModifiableClassModelFactory.createClassModel(getClassModelDAO().getClassModelDefinition());
        ReadOnlyIterator typeDefsIter = deployment.getAllTypeDefs().getIterator();
        while (typeDefsIter.hasNext()) {
            CmdbTypeDef typeDef = (CmdbTypeDef) typeDefsIter.next();
            // Matched by name: a new name is added and an existing one replaced through
            // updateTypeDef.
            if (clone.getAllTypeDefs().getCmdbTypeDefByName(typeDef.getName()) == null) {
                clone.addTypeDef(typeDef);
            } else {
                clone.updateTypeDef(typeDef);
            }
        }
        ReadOnlyIterator classesIter = deployment.getAllClassDefinitiones().getIterator();
        while (classesIter.hasNext()) {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) classesIter.next();
            if (clone.getAllClassDefinitiones().containsClass(classDefinition.getName())) {
                clone.updateClass(classDefinition);
            } else {
                clone.addClass(classDefinition);
            }
        }
        ReadOnlyIterator validLinksIter = deployment.getAllValidLinks().getIterator();
        while (validLinksIter.hasNext()) {
            CmdbValidLink validLink = (CmdbValidLink) validLinksIter.next();
            // Valid links are matched on link class and both end classes; an existing match is
            // kept as it is and is not replaced by the deployed link.
            if (!clone.getAllValidLinks().hasValidLink(validLink.getLinkClassName(), validLink.getEnd1ClassName(), validLink.getEnd2ClassName())) {
                clone.addValidLink(validLink);
            }
        }
        // This writes and commits the steps; if it throws, eraseDataSource is not reached and the
        // deployment source stays for the next startUp.
        clone.saveChanges(getClassModelDAO());
        _classModelDeployerDAO.eraseDataSource();
        CmdbLogFactory.getCMDBInfoLog().info("Class model deployment of [" + deployment.getAllClassDefinitiones().getSize()
                + "] classes is done for customer [" + getCustomerID() + "]");
    }

    public synchronized CmdbClassModel getClassModel() {
        return _classModel;
    }

    /**
     * The current class model is never changed in place (a commit replaces it), so it is itself a
     * snapshot.
     */
    public synchronized CmdbClassModel getClassModelSnapshot() {
        return _classModel;
    }

    /**
     * This manager answers with its own class model; asking it through an operation would wait on
     * its own task.
     */
    public CmdbClassModel getSynchronizedClassModel() {
        return getClassModel();
    }

    public synchronized CmdbModifiableClassModel getClassModelClone() {
        if (_classModelClone == null) {
            // Built from the current model, so two calls between commits return the same clone
            // along with its accumulated changes.
            _classModelClone = CmdbModifiableClassModelFactory.createClassModel(getClassModel());
        }
        return _classModelClone;
    }

    public synchronized void commitUpdates() {
        // Nothing was cloned since the last commit or roll back, so there is nothing to save.
        if (_classModelClone == null) {
            return;
        }
        try {
            _classModelClone.saveChanges(getClassModelDAO());
        } catch (RuntimeException e) {
            // The DAO's uncommitted writes are rolled back and the clone is dropped, so the next
            // getClassModelClone starts again from the unchanged current model.
            getClassModelDAO().rollback();
            _classModelClone = null;
            throw e;
        }
        // Reached only after saveChanges has committed to the DAO.
        commitUpdatesWithoutSavingToPersistency();
    }

    public synchronized void commitUpdatesWithoutSavingToPersistency() {
        if (_classModelClone == null) {
            return;
        }
        // The clone's definition becomes the new read-only current model, and the clone is dropped
        // so the next getClassModelClone starts from that model.
        setClassModel((CmdbClassModel) _classModelClone.getDeepReadOnlyCopy());
        _classModelClone = null;
    }

    public synchronized void rollBackUpdates() {
        // The clone's changes were never written to the DAO, so dropping the clone is enough.
        _classModelClone = null;
    }

    public CmdbDalClassModelDAO getClassModelDAO() {
        return _classModelDAO;
    }

    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null) {
            throw new IllegalArgumentException("class model is null !!!");
        }
        _classModel = classModel;
    }
}
