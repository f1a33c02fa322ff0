/*
 * Orders attributes by name using String.compareTo. Both arguments are cast to CmdbAttribute, so
 * any other object fails with ClassCastException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

public class ByAttributeName implements CmdbAttributeComparator {

    public int compare(Object o1, Object o2) {
        CmdbAttribute attr1 = (CmdbAttribute)o1;
        CmdbAttribute attr2 = (CmdbAttribute)o2;
        return attr1.getName().compareTo(attr2.getName());
    }
}
