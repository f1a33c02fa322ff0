package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Container for class qualifier.
 */
public interface CmdbClassQualifiers extends BasicContainer {

    /**
     * Checks if the specific qualifier is contained in the container.
     * 
     * @return true: the qualifier is contained; false: otherwise
     */
    public boolean hasQualifier(String qualifierName);
    
	/**
	 * Returns the qualifier held under the given name; the name passed must match the one the
	 * qualifier was stored with.
	 */
	public CmdbClassQualifier getQualifierByName(String classQualiferName);

}
