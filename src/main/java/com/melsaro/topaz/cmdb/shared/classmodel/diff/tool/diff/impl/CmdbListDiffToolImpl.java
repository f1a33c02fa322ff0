/*
 * Compares two list type definitions by entry value only. A value found only in the new list
 * yields an add diff tied to the new list, and a value found only in the old list yields a remove
 * diff tied to the old list. Additions are appended before removals. When there is no difference
 * the shared empty instance is returned instead of null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbListDiffToolImpl extends TypeDefDiffToolImpl {

  /**
   * Package-private, so outside this package instances come only from ClassModelDiffToolFactory.
   */
  CmdbListDiffToolImpl() {}

  /**
   * Both arguments are cast to CmdbList, so any other definition type throws ClassCastException.
   */
  public ClassModelDiffs findDiff(CmdbTypeDef oldTypeDef, CmdbTypeDef newTypeDef) {
    return findDiff((CmdbList)oldTypeDef, (CmdbList)newTypeDef);
  }

  private ClassModelDiffs findDiff(CmdbList oldCmdbList, CmdbList newCmdbList) {
    ClassModelDiffs diffs = null;

    diffs = findListsDiff(newCmdbList, oldCmdbList, diffs);

    if (diffs == null) { return EmptyClassModelDiffs.getInstance(); }
    return diffs;
  }

  /**
   * For example, old values {x, y} and new values {y, z} give an add diff for z and a remove diff
   * for x.
   */
  private ClassModelDiffs findListsDiff(CmdbList newCmdbList, CmdbList oldCmdbList, ClassModelDiffs diffs) {
    ReadOnlyIterator newValuesIter = newCmdbList.getValuesIterator();
    while(newValuesIter.hasNext()) {
      CmdbListEntry newListEntry = (CmdbListEntry)newValuesIter.next();
      if(oldCmdbList.hasValue(newListEntry.getListValue())) continue;

      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddListEntry(newListEntry, newCmdbList);
      diffs = addToDiffs(diffs, diff);
    }

    ReadOnlyIterator oldValuesIter = oldCmdbList.getValuesIterator();
    while(oldValuesIter.hasNext()) {
      CmdbListEntry oldListEntry = (CmdbListEntry)oldValuesIter.next();
      if(newCmdbList.hasValue(oldListEntry.getListValue())) continue;

      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveListEntry(oldListEntry, oldCmdbList);
      diffs = addToDiffs(diffs, diff);

    }
    return diffs;
  }
}
