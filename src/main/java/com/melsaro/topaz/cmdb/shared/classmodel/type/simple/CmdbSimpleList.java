package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

/**
 * Interface for CMDB simple list types
 *
 */
public interface CmdbSimpleList extends CmdbSimpleType { 
    /**
     * Type of each element in the list.
     */
    CmdbSimpleType getMembersType();  
}
