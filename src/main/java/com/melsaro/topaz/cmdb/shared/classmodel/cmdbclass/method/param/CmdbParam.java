/*
 * Marker type for method parameters; it declares nothing beyond ClassModelEntity.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

public interface CmdbParam extends ClassModelEntity {
}
