/*
 * Adds to the diff subscriber callbacks a getter for the type definition that an updater builds.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public interface TypeDefUpdaterTool extends ClassModelDiffSubscriber
{
	CmdbTypeDef getUpdatedTypeDef();
}
