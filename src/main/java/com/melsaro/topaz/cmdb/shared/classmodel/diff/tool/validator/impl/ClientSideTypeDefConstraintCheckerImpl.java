package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * This class is used for TypeDef constraint checkings in client scope
 */
class ClientSideTypeDefConstraintCheckerImpl
            extends AbstractClientSideConstraintChecker {

    //the typedef this instance validates against now
    CmdbTypeDef _cmdbTypeDef;

    /**
     * Constructor which sets the typedef instance
     * @param cmdbTypeDef
     */
    ClientSideTypeDefConstraintCheckerImpl(CmdbTypeDef cmdbTypeDef) {
        // A null typedef is rejected with IllegalArgumentException.
        setCmdbTypeDef(cmdbTypeDef);
    }

    /* (non-Javadoc)
     * @see ConstraintChecker#checkTypedefUsage()
     */
    public boolean checkTypedefUsage() {
        // Typedef usage is reported as false in client scope.
        return false;
    }

    private CmdbTypeDef getCmdbTypeDef() {
        return _cmdbTypeDef;
    }

    /**
     * @param cmdbTypeDef The _cmdbTypeDef to set.
     */
    private void setCmdbTypeDef(CmdbTypeDef cmdbTypeDef) {
        if (cmdbTypeDef == null)
            throw new IllegalArgumentException("cmdbTypeDef was null");

        _cmdbTypeDef = cmdbTypeDef;
    }

}
