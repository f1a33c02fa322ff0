/*
 * Supplies helpers for the diff tools: appending atomic diffs to a collection that is created only
 * on the first append, and comparing two values where null equals only null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class AbstractDiffTool {
  protected ClassModelDiffs addToDiffs(ClassModelDiffs diffs, ClassModelDiffs diffsToAdd) {
    // An empty diffsToAdd leaves diffs untouched, so a null input stays null.
    for (ReadOnlyIterator iter = diffsToAdd.getChangesIterator(); iter.hasNext();) {
      ClassModelAtomicDiff diff = (ClassModelAtomicDiff)iter.next();
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }

  protected ClassModelDiffs addToDiffs(ClassModelDiffs diffs, ClassModelAtomicDiff diff) {
    if (diffs == null) {
      diffs = ClassModelAtomicDiffFactory.createDiffs();
    }

    diffs.add(diff);

    return diffs;
  }

  protected boolean isEqual(Object first, Object second) {
    if (first == null) {
      return second == null;
    } else {
      return first.equals(second);
    }
  }
}
