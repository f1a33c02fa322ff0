/*
 * Declares read-only lookups over the class model, keyed by class, qualifier, group or namespace
 * names passed as strings. Link queries take an end1 and end2 class name pair, and hierarchy
 * queries take a class name and an ancestor class name. Results come back as the model's own
 * container types, except for getAllPossibleLinks and getCmdbClassAncestors, which return a raw
 * Collection and List.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroup;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

import java.util.Collection;
import java.util.List;

public interface CmdbClassModelQuery {
    CmdbClasses getClassesByQualifier(String qualName);

    CmdbClasses getAllDescendentClasses(String ancestorClassName);

    /**
     * Returns an int rather than a boolean, so the relation between the two classes comes back as
     * a count.
     */
    int getHierarchyDistance(String end1ClassName, String end2ClassName);

    CmdbClassTree getClassTree();

    CmdbClass getClass(String name);

    CmdbValidLinks getAllValidLinks(String end1ClassName, String end2ClassName);

    CmdbValidLinks getAllPossibleValidLinks(String end1ClassName, String end2ClassName);

    /**
     * Returns a raw Collection, so this signature does not fix the element type and callers must
     * cast.
     */
    Collection getAllPossibleLinks(String end1ClassName, String end2ClassName);

    CmdbValidLinks getAllConcreteValidLinks(String end1ClassName, String end2ClassName);

    boolean isLinkValid(String linkName, String end1ClassName, String end2ClassName);

    boolean isLinkValidForConcreteLinkType(String linkName, String end1ClassName, String end2ClassName);

    CmdbValidLinks getAllValidLinksForEnd1(String className);

    CmdbValidLinks getAllValidLinksForEnd2(String className);

    CmdbClassGroup getClassGroup(String groupName);

    CmdbClassGroups getClassGroups(String className);

    CmdbClasses getClassesOfNameSpace(String namespaceName);

    boolean isDescendant(String className, String ancestorClassName);

    boolean isTypeOf(String className, String ancestorClassName);

    boolean isLeaf(String className);

    /**
     * Takes a CmdbClass object rather than a class name, unlike the other hierarchy queries here.
     */
    List getCmdbClassAncestors(CmdbClass cmdbClass);
}
