/*
 * Extends the read-only class group with modifiable behavior and with operations that add a class
 * to the group or remove one from it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassBehavior;

public interface CmdbModifiableClassGroup extends CmdbModifiableClassBehavior, CmdbClassGroup
{
    void addClass(CmdbClass savedClass);

    void removeClass(CmdbClass savedClass);
}
