/*
 * Contract for a class-model type: string-to-value parsing and back, a membership check for
 * objects, and TypeVisitor dispatch.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;

/**
 * Interface for CMDB types
 */
public interface CmdbType extends ClassModelVisualisableEntity {

    void accept(TypeVisitor typeVisitor);

    Object valueOf(String valueString);

    String stringValue(Object obj);

    boolean isInstanceOfTheType(Object obj);
}
