package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Keeps the class model of a customer. Updates are made on a clone of the class model and take
 * effect when they are committed; a roll back drops them.
 */
public interface ClassModelManager extends SubsystemManager {

    /**
     * The current (committed) class model.
     */
    CmdbClassModel getClassModel();

    /**
     * A read-only copy of the current class model that later commits don't change.
     */
    CmdbClassModel getClassModelSnapshot();

    /**
     * The clone the pending updates are made on; it is created on first use after a commit or roll
     * back.
     */
    CmdbModifiableClassModel getClassModelClone();

    /**
     * Saves the updates of the clone to the persistency and makes them the current class model.
     */
    void commitUpdates();

    /**
     * Makes the updates of the clone the current class model; the persistency was already
     * updated by the caller.
     */
    void commitUpdatesWithoutSavingToPersistency();

    /**
     * Drops the pending updates.
     */
    void rollBackUpdates();

    /**
     * The persistency that a commit saves the clone's changes to and rolls back when that save
     * throws. Start up also loads the class model from it.
     */
    CmdbDalClassModelDAO getClassModelDAO();
}
