package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;

/**
 * The signature class of all classModelDiffPublishers, this class is used to determine the origin of the
 * communication for those ClassModelDiffSubscribers that are interested to this knowledge.
 * Initiators are identified by their initiator codes.
 */
class ClassModelDiffInitiatorImpl
            implements ClassModelDiffInitiator {

    //the initiator code of this instance
    private int _initiatorCode;
    
    //the initiator name of this instance
    private String _initiatorName;

    /**
     * Creates the initiator instance
     * @param initiatorCode
     * @param initiatorName
     */
    ClassModelDiffInitiatorImpl(int initiatorCode, String initiatorName) {
        setInitiatorCode(initiatorCode);
        setInitiatorName(initiatorName);

    }

    /*
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hashes only the code, matching equals, which ignores the name.
        return getInitiatorCode() * 19;
    }


    /*
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        
        if(obj == null){                            
            return false;                
        } else if(!(obj instanceof ClassModelDiffInitiatorImpl)){    			
			return false;						
        } else {
            ClassModelDiffInitiatorImpl other = (ClassModelDiffInitiatorImpl)obj;
            // Initiators are the same when their codes match, even if their names differ.
            return getInitiatorCode() == other.getInitiatorCode();            
        } 
    }


    /*
     * @see Object#toString()
     */
    public String toString() {
        return new StringBuffer().append("Initiator Code=").append(getInitiatorCode())
                                 .append(". Name=").append(getInitiatorName()).toString();
    }


    private int getInitiatorCode() {
        return _initiatorCode;
    }

    private void setInitiatorCode(int initiatorCode) {
        _initiatorCode = initiatorCode;
    }
    

    private String getInitiatorName() {
        return _initiatorName;
    }

    /**
     * @param initiatorName The initiatorName to set.
     */
    private void setInitiatorName(String initiatorName) {
        // A null or empty name is rejected, so toString always has a name to print.
        if(initiatorName == null || initiatorName.equals(""))
            throw new IllegalArgumentException("initiatorName was null or empty");
        _initiatorName = initiatorName;
    }


}
