/*
 * Compares an old and a new version of one CMDB class and gathers every detected change into a
 * single ClassModelDiffs result. findDiff runs three passes in a fixed order (class properties,
 * then attributes and attribute overrides, then class qualifiers), threading one accumulator
 * through each pass. The accumulator starts as null and is only replaced by whatever
 * AbstractDiffTool.addToDiffs returns. Changes inside a matching attribute, override or qualifier
 * are handed to the AttributeDiffTool and QualifierDataDiffTool supplied at construction, which
 * must both be non-null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ClassDiffToolImpl extends AbstractDiffTool implements ClassDiffTool {

  /**
   * Compares matching attributes and attribute overrides; set once by the constructor and never
   * null afterwards.
   */
  private AttributeDiffTool _attributeDiffTool;
  /**
   * Compares the data items of qualifiers present in both classes; set once by the constructor and
   * never null afterwards.
   */
  private QualifierDataDiffTool _qualifierDataDiffTool;

  ClassDiffToolImpl(AttributeDiffTool attributeDiffTool,
                    QualifierDataDiffTool qualifierDataDiffTool) {
    setAttributeDiffTool(attributeDiffTool);
    setQualifierDataDiffTool(qualifierDataDiffTool);
  }

  /**
   * Note the argument order: this public method takes old then new, while every private helper
   * below takes new then old.
   */
  public ClassModelDiffs findDiff(CmdbClass oldClass, CmdbClass newClass) {

    // Null means no change found yet; each helper returns the accumulator to keep using.
    ClassModelDiffs diffs = null;

    diffs = findPropertiesDiff(newClass, oldClass, diffs);
    diffs = findAttributesDiff(newClass, oldClass, diffs);
    diffs = findQualifiersDiff(newClass, oldClass, diffs);

    // If no pass added anything, the shared empty instance is returned, so callers never receive
    // null from this method.
    if (diffs == null) { return EmptyClassModelDiffs.getInstance(); }

    return diffs;
  }

  /**
   * Splits qualifiers into three groups: present in both (their data items are compared), only in
   * the new class (added) and only in the old class (removed). Added and removed qualifiers are
   * each batched into one atomic diff rather than one diff per qualifier, and no diff is created
   * for an empty batch.
   */
  private ClassModelDiffs findQualifiersDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {

    CmdbClassQualifiers newClassQualifiers = newClass.getClassQualifiers();
    CmdbClassQualifiers oldClassQualifiers = oldClass.getClassQualifiers();

    CmdbModifiableClassQualifiers qualifiersToAdd = CmdbClassQualifierFactory.createQualifiers();
    CmdbModifiableClassQualifiers qualifiersToRemove = CmdbClassQualifierFactory.createQualifiers();

    ReadOnlyIterator newQualifiersIter = newClassQualifiers.getIterator();
    while (newQualifiersIter.hasNext()) {
      CmdbClassQualifier newQualifier = (CmdbClassQualifier)newQualifiersIter.next();
      if (oldClassQualifiers.contains(newQualifier))    {
        // The matching old qualifier is fetched by name, so the data comparison pairs qualifiers
        // by name.
        diffs = compareQualifiers(newQualifier, oldClassQualifiers.getQualifierByName(newQualifier.getName()), diffs);
      }
      else {
        qualifiersToAdd.add(newQualifier);
      }
    }

    ReadOnlyIterator oldQualifiersIter = oldClassQualifiers.getIterator();
    while (oldQualifiersIter.hasNext()) {
      CmdbClassQualifier oldQualifier = (CmdbClassQualifier)oldQualifiersIter.next();
      if (newClassQualifiers.contains(oldQualifier)) continue;

      qualifiersToRemove.add(oldQualifier);
    }

    // The removal diff is appended before the addition diff, and both are built against the new
    // class even though the removed qualifiers come from the old one.
    if (qualifiersToRemove.getSize() > 0) {
      ClassModelAtomicDiff diff =
              ClassModelAtomicDiffFactory.createRemoveClassQualifier(newClass, qualifiersToRemove);
      diffs = addToDiffs(diffs, diff);
    }
    if (qualifiersToAdd.getSize() > 0) {
      ClassModelAtomicDiff diff =
              ClassModelAtomicDiffFactory.createAddClassQualifier(newClass, qualifiersToAdd);
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }

  /**
   * Plain attributes are compared first and their result is passed in as the starting accumulator
   * for the override comparison, so both passes feed one result.
   */
  private ClassModelDiffs findAttributesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {

    ClassModelDiffs fullAttributesDiff = findFullAttributesDiff(newClass, oldClass, diffs);
    ClassModelDiffs allAttributesDiff = findOverrideAttributesDiff(newClass, oldClass, fullAttributesDiff);

    return allAttributesDiff;
  }

  /**
   * Pairs overrides by name. For example, old overrides {a, b} and new overrides {b, c} give one
   * comparison for b, an add diff for c and a remove diff for a. Unlike the qualifier pass, each
   * added or removed override gets its own atomic diff.
   */
  private ClassModelDiffs findOverrideAttributesDiff(CmdbClass newClass,
                                                     CmdbClass oldClass,
                                                     ClassModelDiffs diffs) {

    // Uses getAllAttributeOverrides here, whereas the plain attribute pass uses
    // getClassAttributes.
    CmdbAttributeOverrides newClassAttributesOverride = newClass.getAllAttributeOverrides();
    CmdbAttributeOverrides oldClassAttributesOverride = oldClass.getAllAttributeOverrides();

    ReadOnlyIterator newOverridesIter = newClassAttributesOverride.getIterator();
    while (newOverridesIter.hasNext()) {
      CmdbAttributeOverride newAttributeOverride = (CmdbAttributeOverride) newOverridesIter.next();
      if (oldClassAttributesOverride.getAttributeOverrideByName(newAttributeOverride.getName()) != null) {
        diffs = compareAttributesOverride(newClass, newAttributeOverride, oldClassAttributesOverride.getAttributeOverrideByName(newAttributeOverride.getName()), diffs);
      }
      else {
        ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttributeOverride(newClass, newAttributeOverride);
        diffs = addToDiffs(diffs, diff);
      }
    }

    ReadOnlyIterator oldOverridesIter = oldClassAttributesOverride.getIterator();
    while (oldOverridesIter.hasNext()) {
      CmdbAttributeOverride oldAttributeOverride = (CmdbAttributeOverride) oldOverridesIter.next();
      // Only names missing from the new class are reported here; names found in both were already
      // compared in the first loop.
      if (newClassAttributesOverride.getAttributeOverrideByName(oldAttributeOverride.getName()) == null) {
        ClassModelAtomicDiff diff =
                ClassModelAtomicDiffFactory.createRemoveAttributeOverride(newClass, oldAttributeOverride);
        diffs = addToDiffs(diffs, diff);
      }
    }

    return diffs;
  }

  /**
   * Pairs attributes by name in the same way as the override pass: a name in both is compared in
   * depth, a name only in the new class yields an add diff, and a name only in the old class
   * yields a remove diff tied to the new class.
   */
  private ClassModelDiffs findFullAttributesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {

    CmdbAttributes newClassAttributes = newClass.getClassAttributes();
    CmdbAttributes oldClassAttributes = oldClass.getClassAttributes();

    ReadOnlyIterator newAttributesIter = newClassAttributes.getIterator();
    while (newAttributesIter.hasNext()) {
      CmdbAttribute newAttribute = (CmdbAttribute) newAttributesIter.next();
      if (oldClassAttributes.getAttributeByName(newAttribute.getName()) != null) {
        diffs = compareAttributes(newClass, newAttribute, oldClassAttributes.getAttributeByName(newAttribute.getName()), diffs);
      }
      else {
        ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttribute(newClass, newAttribute);
        diffs = addToDiffs(diffs, diff);
      }
    }

    ReadOnlyIterator oldAttributesIter = oldClassAttributes.getIterator();
    while (oldAttributesIter.hasNext()) {
      CmdbAttribute oldAttribute = (CmdbAttribute) oldAttributesIter.next();
      if (newClassAttributes.getAttributeByName(oldAttribute.getName()) == null) {
        ClassModelAtomicDiff diff =
                ClassModelAtomicDiffFactory.createRemoveAttribute(newClass, oldAttribute);
        diffs = addToDiffs(diffs, diff);
      }
    }

    return diffs;
  }

  private ClassModelDiffs compareAttributes(CmdbClass newClass,
                                            CmdbAttribute newAttribute,
                                            CmdbAttribute oldAttribute,
                                            ClassModelDiffs diffs) {

    // The attribute tool receives old before new, the reverse of this method's parameters.
    ClassModelDiffs attributeDiffs = getAttributeDiffTool().findDiff(newClass, oldAttribute, newAttribute);
    diffs = addToDiffs(diffs, attributeDiffs);
    return diffs;
  }

  private ClassModelDiffs compareAttributesOverride(CmdbClass newClass,
                                                    CmdbAttributeOverride newAttributeOverride,
                                                    CmdbAttributeOverride oldAttributeOverride,
                                                    ClassModelDiffs diffs) {

    ClassModelDiffs attributeDiffs = getAttributeDiffTool().findDiff(newClass, oldAttributeOverride, newAttributeOverride);
    diffs = addToDiffs(diffs, attributeDiffs);
    return diffs;
  }

  private ClassModelDiffs compareQualifiers(CmdbClassQualifier newQualifier,
                                            CmdbClassQualifier oldQualifier,
                                            ClassModelDiffs diffs) {

    // Only the qualifiers' data items are compared, old first and then new; whatever that tool
    // returns is merged into the accumulator.
    ClassModelDiffs qualifiersDiffs = getQualifierDataDiffTool().findDiff(oldQualifier.getDataItems(),
                                                                          newQualifier.getDataItems());
    diffs = addToDiffs(diffs, qualifiersDiffs);
    return diffs;
  }

  /**
   * Checks description, display name and name in that order; each change yields one update diff
   * built from the new class alone, so the diff reads the new value from it rather than recording
   * the old one.
   */
  private ClassModelDiffs findPropertiesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {

    if (!isEqual(newClass.getDescription(), oldClass.getDescription())) {
      ClassModelAtomicDiff diff =
              ClassModelAtomicDiffFactory.createUpdateClassDescription(newClass);
      diffs = addToDiffs(diffs, diff);
    }
    if (!isEqual(newClass.getDisplayName(), oldClass.getDisplayName())) {
      ClassModelAtomicDiff diff =
              ClassModelAtomicDiffFactory.createUpdateClassDisplayName(newClass);
      diffs = addToDiffs(diffs, diff);
    }
    if (!isEqual(newClass.getName(), oldClass.getName())) {
      ClassModelAtomicDiff diff =
              ClassModelAtomicDiffFactory.createUpdateClassName(newClass);
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }

  private AttributeDiffTool getAttributeDiffTool() {
      return _attributeDiffTool;
  }

  private void setAttributeDiffTool(final AttributeDiffTool attributeDiffTool) {
      // Rejecting null here means the constructor fails fast and getAttributeDiffTool never
      // returns null.
      if (attributeDiffTool == null) { throw new IllegalArgumentException("attributeDiffTool was null."); }
      _attributeDiffTool = attributeDiffTool;
  }

  private QualifierDataDiffTool getQualifierDataDiffTool() {
      return _qualifierDataDiffTool;
  }

  private void setQualifierDataDiffTool(final QualifierDataDiffTool qualifierDataDiffTool) {
      // Rejecting null here means the constructor fails fast and getQualifierDataDiffTool never
      // returns null.
      if (qualifierDataDiffTool == null) { throw new IllegalArgumentException("qualifierDataDiffTool was null."); }
      _qualifierDataDiffTool = qualifierDataDiffTool;
  }
}
