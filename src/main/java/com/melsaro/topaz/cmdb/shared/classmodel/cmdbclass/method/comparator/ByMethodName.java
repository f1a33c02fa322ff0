package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.comparator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;

/**
 * A comparator implementation for comparing between methods by their names.
 */
public class ByMethodName implements CmdbMethodComparator {

    /**
     * @param o1 a CmdbMethod object.
     * @param o2 a CmdbMethod object to compare with <p/> @return the same values as the
     * Comparable interface's compareTo method.
     */
    public int compare(Object o1, Object o2) {
        CmdbMethod method1 = (CmdbMethod) o1;
        CmdbMethod method2 = (CmdbMethod) o2;

        // Casts fail with ClassCastException for non-CmdbMethod arguments, and a null name throws
        // NullPointerException; ordering is the case-sensitive natural String order.
        return (method1.getName().compareTo(method2.getName()));
    }

}
