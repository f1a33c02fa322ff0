package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Container for attribute qualifier.
 */
public interface CmdbAttributeQualifiers extends BasicContainer {

    /**
     * Checks if the specific qualifier is contained in the container.
     * 
     * @return true: the qualifier is contained; false: otherwise
     */
    public boolean hasQualifier(String qualifierName);

    /**
     * The same check as hasQualifier.
     */
    public boolean containsQualifier(String qualifierName);
    
	/**
	 * Returns the qualifier held under the given name; the name passed must match the one the
	 * qualifier was stored with.
	 */
	public CmdbAttributeQualifier getQualifierByName(String attributeQualiferName);

}
