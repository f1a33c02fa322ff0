package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * This class is a helper class for any ClientSide constraint checker
 */
abstract class AbstractClientSideConstraintChecker
            implements ConstraintChecker {


    /* (non-Javadoc)
     * @see ConstraintChecker#checkInstances()
     */
    public boolean checkInstances() {
        // Client scope answers false for every check, so no constraint that needs server data is
        // reported.
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkPatterns()
     */
    public boolean checkPatterns() {
        return false;
    }

    /**
     * The per-attribute variants are stubbed the same way as the no-argument ones.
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
}
