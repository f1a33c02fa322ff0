package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.comparator.CmdbMethodComparator;

/**
 * Lookups by class name expect the fully compacted name; a distance of 0 means "not an ancestor",
 * so it cannot also mean "same class".
 */
public interface CmdbClassQuery {

    /**
     * is the given class name is a descendant of this class.
     *
     * @param descendantClassName
     *            the fully compacted name of the class to check if it is descendant of this class
     */
    boolean isDescendantOf(String descendantClassName);

    /**
     * retrieve the hierarchi distance from the ancestor/parent. no-distance (0) returned if the given ancestor name is NOT an ancestor/parent.
     *
     * @param ancestorName
     *            the ancestor/parent to check hierarchi distance
     */
    int getHierarchiDistanceFromAncestor(String ancestorName);

    /**
     * sorted by name.
     *
     * @param qualifierName
     *            The name of the qualifier we search.
     * @return the attributes that have the given qualifier
     */
    CmdbAttributes getAttributesByQualifier(String qualifierName);

    /**
     * sorted by name.
     *
     * @param qualDef
     *            definition of qualifier
     * @return CmdbAttributes list
     */
    CmdbAttributes getAttributesByQualifier(CmdbAttributeQualifierDef qualDef);

    /**
     * Looks up one attribute by its name; unlike the plural getters, no ordering applies.
     */
    CmdbAttribute getAttributeByName(String attributeName);

    /**
     * sorted by the given comparator.
     * Important Note: all methods returned from this API are cloned methods, that means if you change them you won't change the methods in the model.
     * @param comparator the comparator that gets 2 methods and returns int (the order of the sort)
     * @return CmdbMethods sorted by the given comparator
     */
    CmdbMethods getAllMethodsSortedBy(CmdbMethodComparator comparator);
}
