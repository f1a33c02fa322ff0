/*
 * Compares an old and a new version of an attribute, or of an attribute override, inside one class
 * and gathers each change found as an atomic diff. Each public findDiff passes a single diff
 * collection, starting as null, first through the property checks and then through the qualifier
 * checks, so property diffs come before qualifier diffs. Qualifiers present in both versions have
 * their data items compared by the injected QualifierDataDiffTool, and its results are merged in.
 * When nothing differs, the shared empty diffs instance is returned instead of null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class AttributeDiffToolImpl extends AbstractDiffTool implements AttributeDiffTool {

    /**
     * Required collaborator, assigned only through the setter, so it is never null after
     * construction.
     */
    private QualifierDataDiffTool _qualifierDataDiffTool;

    /**
     * Fails with IllegalArgumentException when given null, through the setter's check.
     */
    public AttributeDiffToolImpl(QualifierDataDiffTool qualifierDataDiffTool) {
        super();
        setQualifierDataDiffTool(qualifierDataDiffTool);
    }

    @Override
    public ClassModelDiffs findDiff(CmdbClass cmdbClass,
            CmdbAttribute originalAttribute, CmdbAttribute newAttribute) {

        // Stays null until the first difference is added; the helpers receive and return it so
        // they can create it lazily.
        ClassModelDiffs diffs = null;

        // The helpers take the new attribute before the old one, the reverse of this method's
        // parameter order.
        diffs = findAttributePropertiesDiff(cmdbClass, newAttribute, originalAttribute, diffs);
        diffs = findAttributeQualifiersDiff(cmdbClass, newAttribute, originalAttribute, diffs);

        // Null here means neither step found a change, for example identical descriptions, types
        // and qualifier data; callers get the empty instance rather than null.
        if (diffs == null) {
            return EmptyClassModelDiffs.getInstance();
        }

        return diffs;
    }

    /**
     * Same flow as the attribute version, but the default value is the only property compared
     * before the qualifiers.
     */
    public ClassModelDiffs findDiff(CmdbClass cmdbClass,
            CmdbAttributeOverride originalOverrideAttribute,
            CmdbAttributeOverride newOverrideAttribute) {

        ClassModelDiffs diffs = null;

        diffs = findAttributeOverridePropertiesDiff(cmdbClass, newOverrideAttribute, originalOverrideAttribute, diffs);
        diffs = findAttributeOverrideQualifiersDiff(cmdbClass, newOverrideAttribute, originalOverrideAttribute, diffs);

        if (diffs == null) {
            return EmptyClassModelDiffs.getInstance();
        }

        return diffs;
    }

    /**
     * Splits qualifiers into three groups: present in both (data items compared), only in the new
     * version (to add), and only in the old version (to remove). For example, old {A, B} and new
     * {B, C} yield B's data-item diffs, then one remove diff holding A, then one add diff holding
     * C.
     */
    private ClassModelDiffs findAttributeQualifiersDiff(CmdbClass cmdbClass,
            CmdbAttribute newAttribute, CmdbAttribute oldAttribute,
            ClassModelDiffs diffs) {

        CmdbAttributeQualifiers newAttributeQualifiers = newAttribute.getQualifiers();
        CmdbAttributeQualifiers oldAttributeQualifiers = oldAttribute.getQualifiers();

        CmdbModifiableAttributeQualifiers qualifiersToAdd = CmdbAttributeQualifierFactory.createAttributeQualifiers();
        CmdbModifiableAttributeQualifiers qualifiersToRemove = CmdbAttributeQualifierFactory.createAttributeQualifiers();

        // New qualifier. We'll add it to the diff to be added.
        // Update of a qualifier. We'll find the diff between the data items
        

        for (ReadOnlyIterator iter = newAttributeQualifiers.getIterator();iter.hasNext();) {
            CmdbAttributeQualifier newQualifier = (CmdbAttributeQualifier) iter.next();
            // On a match, the old qualifier is fetched by the new one's name so that the two
            // versions' data items can be compared.
            if (oldAttributeQualifiers.contains(newQualifier)) {
                diffs = compareQualifiers(newQualifier,
                        oldAttributeQualifiers.getQualifierByName(newQualifier.getName()), diffs);
            } else {
                // New-only qualifiers are collected here and reported together after the loops,
                // not as one diff each.
                qualifiersToAdd.add(newQualifier);
            }
        }

        // Removed qualifier. We'll add it to the diff to be removed;

        for (ReadOnlyIterator iter1 = oldAttributeQualifiers.getIterator();
            iter1.hasNext();) {
            CmdbAttributeQualifier oldQualifier = (CmdbAttributeQualifier) iter1.next();
            // A second pass over the old set finds qualifiers dropped from the new version;
            // qualifiers found in both were already handled in the first loop.
            if (!newAttributeQualifiers.contains(oldQualifier)) {
                qualifiersToRemove.add(oldQualifier);
            }
        }

        // At most one remove diff and one add diff are produced per call, each carrying every
        // qualifier of its group; the remove diff is appended first.
        if (qualifiersToRemove.getSize() > 0) {
            // Both the new and the old attribute are passed, unlike the override variant, which
            // passes only the new one.
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveAttributeQualifier(
                    cmdbClass, newAttribute, oldAttribute, qualifiersToRemove);
            diffs = addToDiffs(diffs, diff);
        }

        if (qualifiersToAdd.getSize() > 0) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttributeQualifier(
                    cmdbClass, newAttribute, oldAttribute, qualifiersToAdd);
            diffs = addToDiffs(diffs, diff);
        }

        return diffs;
    }

    /**
     * Applies the same three-way split as findAttributeQualifiersDiff to the qualifiers of an
     * attribute override.
     */
    private ClassModelDiffs findAttributeOverrideQualifiersDiff(CmdbClass cmdbClass,
            CmdbAttributeOverride newAttribute, CmdbAttributeOverride oldAttribute,
            ClassModelDiffs diffs) {

        CmdbAttributeQualifiers newAttributeQualifiers = newAttribute.getQualifiers();
        CmdbAttributeQualifiers oldAttributeQualifiers = oldAttribute.getQualifiers();

        CmdbModifiableAttributeQualifiers qualifiersToAdd = CmdbAttributeQualifierFactory.createAttributeQualifiers();
        CmdbModifiableAttributeQualifiers qualifiersToRemove = CmdbAttributeQualifierFactory.createAttributeQualifiers();

        // New qualifier. We'll add it to the diff to be added.
        // Update of a qualifier. We'll find the diff between the data items

        for (ReadOnlyIterator iter = newAttributeQualifiers.getIterator(); iter.hasNext();) {
            CmdbAttributeQualifier newQualifier = (CmdbAttributeQualifier) iter.next();
            if (oldAttributeQualifiers.contains(newQualifier)) {
                diffs = compareQualifiers(newQualifier,
                        oldAttributeQualifiers.getQualifierByName(newQualifier.getName()), diffs);
            } else {
                qualifiersToAdd.add(newQualifier);
            }
        }

        // Removed qualifier. We'll add it to the diff to be removed;

        for (ReadOnlyIterator iter1 = oldAttributeQualifiers.getIterator(); iter1.hasNext();) {
            CmdbAttributeQualifier oldQualifier = (CmdbAttributeQualifier) iter1.next();
            if (!newAttributeQualifiers.contains(oldQualifier)) {
                qualifiersToRemove.add(oldQualifier);
            }
        }

        if (qualifiersToRemove.getSize() > 0) {
            // Override qualifier diffs are built from the new override only.
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveAttributeOverrideQualifier(cmdbClass,
                    newAttribute, qualifiersToRemove);
            diffs = addToDiffs(diffs, diff);
        }

        if (qualifiersToAdd.getSize() > 0) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttributeOverrideQualifier(cmdbClass,
                    newAttribute, qualifiersToAdd);
            diffs = addToDiffs(diffs, diff);
        }

        return diffs;
    }

    /**
     * The data-item tool receives the original first and the new second, and its diffs are
     * appended one by one. When it reports none, diffs is returned unchanged, possibly still null.
     */
    private ClassModelDiffs compareQualifiers(CmdbAttributeQualifier newQualifier,
            CmdbAttributeQualifier originalQualifier, ClassModelDiffs diffs) {
        ClassModelDiffs qualifiersDiffs = getQualifierDataDiffTool().findDiff(
                originalQualifier.getDataItems(), newQualifier.getDataItems());

        diffs = addToDiffs(diffs, qualifiersDiffs);
        return diffs;
    }

    /**
     * Checks description, display name, default value, size limit and type in that order, each
     * with null-safe equality. Every mismatch adds its own update diff built from the new
     * attribute, so changing both the description and the type yields two diffs.
     */
    private ClassModelDiffs findAttributePropertiesDiff(CmdbClass cmdbClass,
            CmdbAttribute newAttribute, CmdbAttribute oldAttribute,
            ClassModelDiffs diffs) {
        if (!isEqual(newAttribute.getDescription(), oldAttribute.getDescription())) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDescription(cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }

        if (!isEqual(newAttribute.getDisplayName(), oldAttribute.getDisplayName())) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDisplayName(cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }
        
        if (!isEqual(newAttribute.getDefaultValue(), oldAttribute.getDefaultValue())){
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDefaultValue(cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }

        if (!isEqual(newAttribute.getSizeLimit(), oldAttribute.getSizeLimit())) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeSize(cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }

        if (!isEqual(newAttribute.getType(), oldAttribute.getType())) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeType(cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }

        return diffs;
    }

    private ClassModelDiffs findAttributeOverridePropertiesDiff(CmdbClass cmdbClass,
            CmdbAttributeOverride newAttribute, CmdbAttributeOverride oldAttribute,
            ClassModelDiffs diffs) {

        // Null-safe comparison, so a default value going from null to a value, or back, counts as
        // a change.
        if (!isEqual(newAttribute.getDefaultValue(), oldAttribute.getDefaultValue())) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeOverrideDefaultValue(
                    cmdbClass, newAttribute);
            diffs = addToDiffs(diffs, diff);
        }
        
        return diffs;
    }

    private QualifierDataDiffTool getQualifierDataDiffTool() {
        return _qualifierDataDiffTool;
    }

    private void setQualifierDataDiffTool(
            QualifierDataDiffTool qualifierDataDiffTool) {
        // Rejecting null here keeps compareQualifiers from failing later on a missing
        // collaborator.
        if (qualifierDataDiffTool == null) {
            throw new IllegalArgumentException("qualifierDataDiffTool was null");
        }

        _qualifierDataDiffTool = qualifierDataDiffTool;
    }
}
