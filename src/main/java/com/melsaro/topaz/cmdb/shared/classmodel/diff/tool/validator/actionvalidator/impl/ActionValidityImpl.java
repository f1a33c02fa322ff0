package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.EmptyClassModelDiffConstraintsCodes;

/**
 * This class contains an implementation of the ActionValidity interface which represents the validity constants:
 * VALID, POSSIBLY_VALID, NOT_VALID
 */
class ActionValidityImpl
            implements ActionValidity {

    //validity code
    private int _validity;

    //constraints codes
    private ClassModelDiffConstraintCodes _constraints;

    /**
     * Creates an ActionValidityImpl with no constraint codes.
     */
    ActionValidityImpl(int validity) {
        // The empty-codes singleton stands in for "no constraints", so getConstraints never
        // returns null.
        this(validity, EmptyClassModelDiffConstraintsCodes.getInstance());
    }


    /**
     * Rejects a null constraints object with IllegalArgumentException; the validity int itself is
     * stored unchecked.
     */
    ActionValidityImpl(int validity, ClassModelDiffConstraintCodes constraints) {
        setValidity(validity);
        setConstraints(constraints);
    }



    /**
     * Return the ClassModelDiffConstraintCodes, ho are part of this ActionValidity
     * @return ClassModelDiffConstraintCodes - the codes that represent the reasons of the ActionValidity (usually when returning NOT_VALID)
     */
    public ClassModelDiffConstraintCodes getConstraints() {
        return _constraints;
    }

    /*
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hashes only the validity, matching equals, which ignores the constraint codes.
        return getValidity() * 19;
    }


    /*
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        // Identity match short-circuits; otherwise two instances with the same validity are equal
        // even if their constraint codes differ.
        if(super.equals(obj))
            return true;
            
        if(!(obj instanceof ActionValidityImpl))
            return false;
        
        ActionValidityImpl other = (ActionValidityImpl)obj;
        
        return getValidity() == other.getValidity();        
    }


    /*
     * @see Object#toString()
     */
    public String toString() {
        // Prints only the validity code; constraint codes are left out of the text.
        return new StringBuffer().append("Validity=").append(getValidity()).toString();
    }


    /**
     * Return the validity constant of this instance.
     */
    private int getValidity() {
        return _validity;
    }
    
    
    private void setValidity(int validity) {
        _validity = validity;
    }

    
    private void setConstraints(ClassModelDiffConstraintCodes constraints) {
        if (constraints == null) {
            throw new IllegalArgumentException("constraints was null");    
        } else {
            _constraints = constraints;
        }
    }



}
