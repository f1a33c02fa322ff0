/*
 * Declares a comparison of an original and a new DataItems collection, returning the differences
 * as ClassModelDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface QualifierDataDiffTool {

    ClassModelDiffs findDiff(DataItems originalDataItems, DataItems newDataItems);
}
