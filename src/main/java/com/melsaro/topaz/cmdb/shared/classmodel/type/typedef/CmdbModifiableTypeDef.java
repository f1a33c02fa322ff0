/*
 * Type definition that can also be edited, with the modifiable visualisable entity contract.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableVisualisableEntity;

public interface CmdbModifiableTypeDef
	extends CmdbTypeDef, ClassModelModifiableVisualisableEntity {}
