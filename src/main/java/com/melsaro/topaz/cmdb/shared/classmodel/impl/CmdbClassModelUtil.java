package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers over the class definitions of a class model.
 */
class CmdbClassModelUtil
{
    private CmdbClassModelUtil()
    {
    }

    /**
     * The classes in topological order: every class comes after its super class, and classes
     * without a super class among them (the root) come first. Otherwise the given order is kept.
     * A class whose super class chain never reaches such a class (a cycle) is rejected.
     */
    static CmdbClasses sortedClasses(CmdbClasses cmdbClasses)
    {
        List pending = new ArrayList();
        // Names of all input classes; a super class not among them is treated as already placed.
        Set names = new HashSet();
        for (ReadOnlyIterator iterator = cmdbClasses.getIterator(); iterator.hasNext();) {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) iterator.next();
            pending.add(classDefinition);
            names.add(classDefinition.getName());
        }

        CmdbModifiableClasses sorted = CmdbClassFactory.createClasses();
        Set placed = new HashSet();
        // Example: the input C (super B), B (super A), A (no super) takes three passes and yields
        // A, B, C. The input A, B, C takes one pass, since a class placed earlier in the same pass
        // counts at once.
        while (!pending.isEmpty()) {
            boolean progress = false;
            for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
                CmdbClassDefinition classDefinition = (CmdbClassDefinition) iterator.next();
                String superClass = classDefinition.getSuperClass();
                if (superClass == null || !names.contains(superClass) || placed.contains(superClass)) {
                    sorted.add(classDefinition);
                    placed.add(classDefinition.getName());
                    iterator.remove();
                    progress = true;
                }
            }
            // A pass that places nothing means every pending class waits on another pending one,
            // so looping again would never end.
            if (!progress) {
                throw new IllegalArgumentException("The super classes of " + pending.size()
                        + " classes form a cycle, first of them: " + ((CmdbClassDefinition) pending.get(0)).getName());
            }
        }
        return sorted.getReadOnlyClasses();
    }
}
