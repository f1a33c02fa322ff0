/*
 * Returns the shared empty diff collection for every call, without reading either set of data
 * items, so qualifier comparisons in ClassDiffToolImpl currently add no entries.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;

class QualifierDataDiffToolImpl extends AbstractDiffTool implements QualifierDataDiffTool {

  public ClassModelDiffs findDiff(DataItems oldDataItems, DataItems newDataItems) {
    return EmptyClassModelDiffs.getInstance();
  }
}
