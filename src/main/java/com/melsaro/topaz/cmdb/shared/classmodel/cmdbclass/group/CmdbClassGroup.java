/*
 * Declares the read side of a named group of CMDB classes: its name, item count, emptiness, all
 * classes it holds, and a membership test for one class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassBehavior;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;

public interface CmdbClassGroup extends CmdbClassBehavior
{
    String getName();

    int getItemsNum();

    boolean isEmpty();

    CmdbClasses getAllClasses();

    boolean hasClass(CmdbClass aSavedClass);
}
