/*
 * Adds qualifier mutation to the read-only class behavior, so behavior can be tagged or untagged
 * while staying readable as the read view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;

public interface CmdbModifiableClassBehavior extends CmdbClassBehavior, ClassModelModifiableVisualisableEntity {

    void addQualifier(CmdbClassQualifier qualifier);

    boolean removeQualifier(CmdbClassQualifier qualifier);
}
