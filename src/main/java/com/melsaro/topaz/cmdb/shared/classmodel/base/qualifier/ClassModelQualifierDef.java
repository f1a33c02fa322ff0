/*
 * Marker contract for a qualifier definition, adding nothing to a visualisable entity.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;

public interface ClassModelQualifierDef extends ClassModelVisualisableEntity 
{

}
