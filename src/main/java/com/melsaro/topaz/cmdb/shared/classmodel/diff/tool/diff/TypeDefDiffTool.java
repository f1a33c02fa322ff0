/*
 * Declares a comparison of an original and a new CmdbTypeDef, returning the differences as
 * ClassModelDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public interface TypeDefDiffTool {

    ClassModelDiffs findDiff(CmdbTypeDef originalTypeDef, CmdbTypeDef newTypeDef);
}
