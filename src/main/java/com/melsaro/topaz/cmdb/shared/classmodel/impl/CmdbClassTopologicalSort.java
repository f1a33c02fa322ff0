package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelRuntimeException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CMDB Class Topological Sort
 *
 * Initial Algorithm:
 *
 *  for root (i.e. node) do
 *      add all root's children into map (i.e. SuperClass name is key)
 *  end for
 *
 *  for superClassName do
 *      values = map.get(superClassName)
 *      if values != null then
 *          for value do    // (i.e. cmdbClass)
 *              add cmdbClass to CmdbClasses
 *              delete value from map
 *              repeat this method on value  (i.e. current cmdbClass Name)
 *          end for
 *      end if
 *  end for
 *
 */
public class CmdbClassTopologicalSort {

    /**
     * Maps each super class name to its direct children, in input order. An entry is removed once
     * its subtree has been emitted, so whatever remains after sorting was not reachable from the
     * root.
     */
    private Map _children = new HashMap();
    private CmdbClasses _sortedClasses;
    private CmdbModifiableClasses _invalidClasses; // orphaned or classes without a root.

    /**
     * Order matters: the map is built first, then sorting removes reachable entries, and only
     * after that can invalid classes be collected. Example: A extends root R and B extends A give
     * {R:[A], A:[B]}. Sorting yields A then B and leaves the map empty. Only descendants are
     * emitted; a class named rootClassName in the input is filed under its own super class.
     */
    public CmdbClassTopologicalSort(CmdbClasses unsortedCmdbClasses, String rootClassName) {
        buildMapOfChildren(unsortedCmdbClasses);
        CmdbModifiableClasses sortedClasses = CmdbClassFactory.createClasses();
        buildCmdbClasses(rootClassName, sortedClasses);
        setSortedClasses(sortedClasses);
        buildInvalidClasses();
    }

    /**
     *
     * When this method is called, all valid classes should have already been removed
     * from _children map in the private buildCmdbClasses method.  Whatever remains is
     * invalid.
     *
     * This method iterates over all items in the map adding all invalid classes to
     * the _invalidClasses CmdbClasses attribute.
     */
    private void buildInvalidClasses() {
        _invalidClasses = CmdbClassFactory.createClasses();
        // An empty map means every class was reachable from the root.
        if (_children.size() == 0) { // short-circuit
            return;
        }

        // the keys in the map at this point are considered orphaned.
        Collection values = _children.values();
        Iterator valuesItr = values.iterator();
        while (valuesItr.hasNext()) {
            // Each leftover list holds children of a super class that was never reached.
            List classes = (List) valuesItr.next();
            Iterator classesItr = classes.iterator();
            while (classesItr.hasNext()) {
                CmdbClassDefinition classDefinition = (CmdbClassDefinition) classesItr.next();
                _invalidClasses.add(classDefinition);
            }
        }
    }

    /**
     * Creates and registers an empty list the first time a super class name is seen.
     */
    private List getListForClass(String superClassName) {
        List currentClassList = (List) _children.get(superClassName);
        if (currentClassList == null) {
            currentClassList = new ArrayList();
            _children.put(superClassName, currentClassList);
        }
        return currentClassList;
    }

    /**
     * Builds the Map of Children.
     *
     * Iterates over each CmdbClassDefinition and pull's their super class name.
     * A list is created for each superClass that will hold each immediate child
     * CmdbClassDefinition.
     *
     * The list is what is stored as the Map's value, with key being the superClassName.
     *
     * @param unsortedClasses
     */
    private void buildMapOfChildren(CmdbClasses unsortedClasses) {
        // Null or empty input leaves the map empty. The sort then yields no classes and no invalid
        // ones.
        if (unsortedClasses == null || unsortedClasses.getSize() == 0) {
            return;
        }

        ReadOnlyIterator itr = unsortedClasses.getIterator();
        while(itr.hasNext() ) {
            CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition)itr.next();
            String superClassName = cmdbClassDefinition.getSuperClass();
            // Every class must name a super class. A null or empty one aborts the whole sort with
            // ClassModelRuntimeException.
            if (superClassName == null || superClassName.length() == 0) {
                throw new ClassModelRuntimeException("super class of class: " + cmdbClassDefinition.getName() + " is null or empty !!!");
            }
            List currentClassList = getListForClass(superClassName);
            currentClassList.add(cmdbClassDefinition);
        }
    }

    /**
     * Builds the Sorted CmdbClasses
     *
     * @param rootClassName
     * @param sortedClasses
     */
    private void buildCmdbClasses(String rootClassName, CmdbModifiableClasses sortedClasses) {

        // Depth-first, pre-order: each class is emitted before its own children, so a parent
        // always comes before its descendants. Recursion goes as deep as the inheritance chain.
        List children = (List)_children.get(rootClassName);
        if (children == null) {
            return;
        }

        Iterator itr = children.iterator();
        while (itr.hasNext()) {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) itr.next();
            sortedClasses.add(classDefinition);
            buildCmdbClasses(classDefinition.getName(), sortedClasses); // recursive call
        }

        // processed entries are removed so that only orphaned classes remain in the map.
        _children.remove(rootClassName);  // remove the list. caution: no impact on list object
    }

    public CmdbClasses getSortedClasses() {
        return _sortedClasses;
    }

    public CmdbClasses getInvalidClasses() {
        return _invalidClasses;
    }

    private void setSortedClasses(CmdbClasses sortedClasses) {
        _sortedClasses = sortedClasses;
    }
}
