package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;

/**
 * the behavior of the class that can accept commands + tag.
 *
 */
public interface CmdbClassBehavior extends ClassModelVisualisableEntity {

    /**
     * Qualifiers are the behavioral tags of a class, kept apart from its structure.
     */
    CmdbClassQualifiers getClassQualifiers();
}
