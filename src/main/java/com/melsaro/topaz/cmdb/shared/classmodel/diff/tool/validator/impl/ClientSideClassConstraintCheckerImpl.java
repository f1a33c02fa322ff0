package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

/**
 * This class is used to check constraints for classes in Client scope
 */
class ClientSideClassConstraintCheckerImpl
            extends AbstractClientSideConstraintChecker {

    //the class this instance validates against
    CmdbClass _cmdbClass;

    /**
     * Creates a constraint checker for the CmdbClass instance supplied.
     * @param cmdbClass
     * @exception IllegalArgumentException is thrown whenever the parameter is null
     */
    ClientSideClassConstraintCheckerImpl(CmdbClass cmdbClass) {
        // A null class is rejected with IllegalArgumentException.
        setCmdbClass(cmdbClass);
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkInstances()
     * No Objects Exist in Client Scope
     */
    public boolean checkInstances() {
        // Returns false for instance, pattern and enrichment checks because no objects exist in
        // client scope.
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkPatterns()
     * No Objects Exist in Client Scope
     */
    public boolean checkPatterns() {
        return false;
    }

    public boolean checkPatterns(CmdbAttribute cmdbAttribute) {
        return false;
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkEnrichments()
     * No Objects Exist in Client Scope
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
        // Descendant existence is also reported as false in client scope.
        return false;
    }

    private CmdbClass getCmdbClass() {
        return _cmdbClass;
    }

    /**
     * @param cmdbClass The _cmdbClass to set.
     */
    private void setCmdbClass(CmdbClass cmdbClass) {
        if (cmdbClass == null)
            throw new IllegalArgumentException("cmdbClass was null");

        _cmdbClass = cmdbClass;
    }

}
