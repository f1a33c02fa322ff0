/*
 * Declares a comparison of two CmdbClass objects that returns their differences as a
 * ClassModelDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface ClassDiffTool {

    ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbClass secondCmdbClass);
}
