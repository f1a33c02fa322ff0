/*
 * Compares two enum type definitions by entry key only. Keys that appear only in the new enum each
 * yield an add diff, and keys that appear only in the old enum each yield a remove diff; entries
 * whose key exists in both are skipped even if other fields differ. When there is no difference
 * the shared empty instance is returned instead of null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbEnumDiffToolImpl extends TypeDefDiffToolImpl {

  /**
   * Both arguments are cast to CmdbEnum, so a definition of any other type throws
   * ClassCastException.
   */
  public ClassModelDiffs findDiff(CmdbTypeDef oldTypeDef, CmdbTypeDef newTypeDef) {
    return findDiff((CmdbEnum)oldTypeDef, (CmdbEnum)newTypeDef);
  }

  private ClassModelDiffs findDiff(CmdbEnum oldCmdbEnum, CmdbEnum newCmdbEnum) {

    ClassModelDiffs diffs = null;

    // For example, old keys {1, 2} and new keys {2, 3} give an add diff for 3 and a remove diff
    // for 1.
    diffs = findEnumsDiff(newCmdbEnum, oldCmdbEnum, diffs);

    if (diffs == null) { return EmptyClassModelDiffs.getInstance(); }

    return diffs;
  }

  private ClassModelDiffs findEnumsDiff(CmdbEnum newCmdbEnum, CmdbEnum oldCmdbEnum, ClassModelDiffs diffs) {

    ReadOnlyIterator newEntriesIter = newCmdbEnum.getEnumerators();
    while (newEntriesIter.hasNext()) {
      CmdbEnumEntry newEnumEntry = (CmdbEnumEntry)newEntriesIter.next();
      if(oldCmdbEnum.hasKey(newEnumEntry.getEnumKey())) continue;

      // Add diffs reference the new enum, while remove diffs below reference the old one.
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddEnumEntry(newEnumEntry, newCmdbEnum);
      diffs = addToDiffs(diffs, diff);
    }

    ReadOnlyIterator oldEntriesIter = oldCmdbEnum.getEnumerators();
    while (oldEntriesIter.hasNext()) {
      CmdbEnumEntry oldEnumEntry = (CmdbEnumEntry)oldEntriesIter.next();
      if(newCmdbEnum.hasKey(oldEnumEntry.getEnumKey())) continue;

      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveEnumEntry(oldEnumEntry, oldCmdbEnum);
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }


}
