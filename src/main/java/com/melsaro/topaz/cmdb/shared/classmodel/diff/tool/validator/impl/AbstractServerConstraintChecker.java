package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * This class is a helper class for all the ServerSide ConstraintCheckers, It initializes the SubsystemManager
 * used, and stub out all the not-available constraints checking.
 */
abstract class AbstractServerConstraintChecker
            implements ConstraintChecker {

    //the subsystem manager used for constraint checking
    SubsystemManager _subsystemManager;

    /**
     * Constructor which initializes the SubsystemManager needed to perform constraint checking
     * @param subsystemManager
     */
    AbstractServerConstraintChecker(SubsystemManager subsystemManager) {
        // Fails fast with IllegalArgumentException on a null manager so subclasses can rely on
        // getSubsystemManager being set.
        setSubsystemManager(subsystemManager);
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkInstances()
     */
    public boolean checkInstances() {
        // Checks that are not available are stubbed to false; subclasses override the ones they
        // can perform.
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkPatterns()
     */
    public boolean checkPatterns() {
        return false;
    }

    /**
     * The per-attribute variants are stubbed to false as well.
     */
    public boolean checkPatterns(CmdbAttribute cmdbAttribute) {
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkEnrichments()
     */
    public boolean checkEnrichments() {
        return false;
    }

    public boolean checkEnrichments(CmdbAttribute cmdbAttribute) {
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkDescendentsExist()
     */
    public boolean checkDescendentsExist() {
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkTypedefUsage()
     */
    public boolean checkTypedefUsage() {
        return false;
    }

    /**
     * Getter for the SubsystemManager
     * @return SubsystemManager
     */
    protected SubsystemManager getSubsystemManager() {
        // Never null after construction, since the setter rejects null.
        return _subsystemManager;
    }

    /**
     * Setter for the SubsystemManager
     * @param subsystemManager
     */
    private void setSubsystemManager(SubsystemManager subsystemManager) {

        if (subsystemManager == null)
            throw new IllegalArgumentException("subsystemManager was null");

        _subsystemManager = subsystemManager;
    }

}
