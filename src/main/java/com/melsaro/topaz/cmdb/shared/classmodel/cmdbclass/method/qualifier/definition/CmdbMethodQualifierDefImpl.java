/*
 * Concrete method qualifier definition that keeps a name, display name and description through its
 * abstract base; getDeepReadOnlyCopy hands back this same instance rather than building a copy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifierDef;

class CmdbMethodQualifierDefImpl extends AbstractClassModelQualifierDef implements CmdbMethodQualifierDef
{
    public CmdbMethodQualifierDefImpl() {
    }

    /**
     * Package-private constructor, reachable from CmdbMethodQualifierDefs, which builds the shared
     * definition constants.
     */
    CmdbMethodQualifierDefImpl(String name, String displayName, String description)
    {
        super(name, displayName, description);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }
}
