/*
 * Applies a stream of class-model diff callbacks to one working, modifiable class definition, then
 * resolves that definition into a finished CmdbClass through the class model. The constructor
 * builds the working definition from a starting class definition, and every callback that changes
 * something edits that one shared object. Attribute and attribute-override changes follow one
 * pattern: fetch the current definition by name, build a modifiable definition from it, change a
 * single property or qualifier set, mark it, and swap it back in through replaceAttribute or
 * replaceAttributeOverride, which rebuild the whole collection. The diff initiator decides whether
 * new parts get the created-by-factory flag or the modified-by-user flag. getUpdatedClass is meant
 * to be called after all callbacks for the class have run.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Package-private, so it is created only from this package; the class model and the initiator
 * checks (isFactoryInitiator, isUserInitiator, getClassModel) are reached through the superclass.
 */
class ClassUpdaterToolImpl
		extends AbstractUpdaterTool
		implements
			ClassUpdaterTool {

	/**
	 * The single working definition that every callback mutates and getUpdatedClass resolves; the
	 * setter guarantees it is non-null once the constructor returns.
	 */
	private CmdbModifiableClassDefinition _modifiableClassDefinition;

	/**
	 * The classDefinition argument is the starting point; the diff callbacks are applied on top of
	 * it, and the argument itself is only passed to the factory.
	 */
	ClassUpdaterToolImpl(CmdbClassModel classModel,
			CmdbClassDefinition classDefinition,
			ClassModelDiffInitiator initiator) {

		super(classModel, initiator);
		// CmdbClassFactory builds the modifiable definition that all later edits go to, so changes
		// land on this object and not on the definition passed in.
		CmdbModifiableClassDefinition modifiableClassDefinition = CmdbClassFactory
				.createModifiableClassDefinition(classDefinition);
		// Goes through the setter so that a null result from the factory fails here with
		// IllegalArgumentException instead of surfacing later as a NullPointerException inside a
		// callback.
		setModifiableClassDefinition(modifiableClassDefinition);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool#getUpdatedClass()
	 */
	public CmdbClass getUpdatedClass() {

		// resolve the final modifiable class definition
		// and return the finally generated CmdbClass object
		CmdbClass updatedClass = getClassModel().resolveCmdbClassDefinition(
				getModifiableClassDefinition());
		// Each call resolves the working definition as it stands at that moment, so a later call
		// reflects any callbacks made in between.
		return updatedClass;
	}

	/**
	 * Only sets the deep created-by-factory flag on the working definition, true when the diff
	 * comes from the factory initiator; the class content itself is already in the working
	 * definition.
	 */
	public void addClass(CmdbClass cmdbClass) {

		getModifiableClassDefinition().setDeepCreatedByFactory(
				isFactoryInitiator());
	}

	/**
	 * The new attribute is turned into a modifiable definition, flagged by initiator, and then
	 * goes through replaceAttribute, so an existing attribute with the same name is replaced in
	 * place and an unknown name is appended at the end.
	 */
	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {

		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(cmdbAttribute);
		modifiableAttributeDefinition.setDeepCreatedByFactory(isFactoryInitiator());
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Same flow as addAttribute but for overrides, using replaceAttributeOverride, so a same-named
	 * override is replaced in its position and a new one is appended.
	 */
	public void addAttributeOverride(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {

		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory
				.createModifiableAttributeOverrideDefinition(cmdbAttributeOverride);
		modifiableAttributeOverrideDefinition
				.setDeepCreatedByFactory(isFactoryInitiator());
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {

		if (true) {
			throw new UnsupportedOperationException();
		}

	}

	public void addEnum(CmdbEnum cmdbEnum) {

	}

	public void addValidLink(CmdbValidLink cmdbValidLink) {

	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {

		// its only class qualifier definition, we can ignore it
	}

	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {

		// its only method qualifier definition, we can ignore it
	}

	public void addAttributeQualifierDef(
			CmdbAttributeQualifierDef attributeQualifier) {

		// its only attribute qualifier definition, we can ignore it
	}

	public void addTypeDef(CmdbTypeDef typeDef) {

		// its only type definition, we can ignore it
	}

	public void removeClass(CmdbClass cmdbClass) {

	}

	/**
	 * Removal is by name only; the rest of the passed attribute is not compared with what the
	 * working definition holds.
	 */
	public void removeAttribute(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		getModifiableClassDefinition().removeAttribute(cmdbAttribute.getName());
	}

	/**
	 * Removal is by name only, as with attributes.
	 */
	public void removeAttributeOverride(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {

		getModifiableClassDefinition().removeAttributeOverride(
				cmdbAttributeOverride.getName());
	}

	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {

	}

	public void removeEnum(CmdbEnum cmdbEnum) {

	}

	public void removeValidLink(CmdbValidLink cmdbValidLink) {

	}

	public void removeTypeDef(CmdbTypeDef typeDef) {

	}

	/**
	 * Class-level edits go straight onto the working definition, with no rebuild of any
	 * collection.
	 */
	public void updateClassDisplayName(CmdbClass cmdbClass) {

		getModifiableClassDefinition().setDisplayName(
				cmdbClass.getDisplayName());
		// Marks the class as user-modified only if it is not already marked; see
		// markModifiableByUser.
		markModifiableByUser(getModifiableClassDefinition());
	}

	public void updateClassDescription(CmdbClass cmdbClass) {

		getModifiableClassDefinition().setDescription(
				cmdbClass.getDescription());
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * Copy-modify-replace pattern: look up the current definition under the incoming attribute's
	 * name, build a modifiable one from it, set the new display name, mark it, then swap it back
	 * into the same position.
	 */
	public void updateAttributeDisplayName(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		// The lookup uses the name of the incoming attribute, so the working definition must
		// already hold an attribute of that name for the display name to land on the right
		// definition.
		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDisplayName(cmdbAttribute
				.getDisplayName());
		markModifiableByUser(modifiableAttributeDefinition);
		// replaceAttribute keeps the attribute at its original position in the rebuilt sequence;
		// for attributes [a, b, c] changing b gives [a, b', c].
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Same copy-modify-replace pattern as updateAttributeDisplayName, carrying the description.
	 */
	public void updateAttributeDescription(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDescription(cmdbAttribute
				.getDescription());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Same copy-modify-replace pattern, carrying the default value.
	 */
	public void updateAttributeDefaultValue(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setDefaultValue(cmdbAttribute
				.getDefaultValue());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Unlike the attribute updates, the current override is taken out of the class definition
	 * first and the changed one is put back afterwards.
	 */
	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride) {

		// removeAttributeOverride both removes the override and returns it, so the modifiable copy
		// is built from the removed definition.
		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition()
				.removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory
				.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);
		modifiableAttributeOverrideDefinition
				.setDefaultValue(cmdbAttributeOverride.getDefaultValue());
		markModifiableByUser(modifiableAttributeOverrideDefinition);
		// Because the old override was already removed, replaceAttributeOverride finds no name
		// match and appends it; for overrides [x, y, z] changing x gives [y, z, x'].
		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	/**
	 * Same copy-modify-replace pattern, carrying the size limit.
	 */
	public void updateAttributeValueSize(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setSizeLimit(cmdbAttribute.getSizeLimit());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	public void updateMethodDisplayName(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod) {

		if (true) {
			throw new UnsupportedOperationException();
		}
	}

	public void updateMethodDescription(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod) {

		if (true) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Each incoming class qualifier is turned into a modifiable qualifier, flagged by initiator,
	 * and added directly to the working definition in iteration order; an empty collection changes
	 * nothing.
	 */
	public void updateClassAddQualifiers(CmdbClass cmdbClass,
			CmdbClassQualifiers cmdbClassQualifiers) {

		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier classQualifier = (CmdbClassQualifier) iter
					.next();
			CmdbModifiableClassQualifier modifiableClassQualifier = CmdbClassQualifierFactory
					.createQualifier(classQualifier);
			modifiableClassQualifier
					.setDeepCreatedByFactory(isFactoryInitiator());
			getModifiableClassDefinition().addQualifier(
					modifiableClassQualifier);
		}
	}

	/**
	 * Each qualifier is removed from the working definition in iteration order; an empty
	 * collection changes nothing.
	 */
	public void updateClassRemoveQualifiers(CmdbClass cmdbClass,
			CmdbClassQualifiers cmdbClassQualifiers) {

		ReadOnlyIterator iter = cmdbClassQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbClassQualifier classQualifier = (CmdbClassQualifier) iter
					.next();
			getModifiableClassDefinition().removeQualifier(classQualifier);
		}
	}

	/**
	 * Qualifiers are added to a new modifiable attribute definition built from the current one,
	 * not to the stored one, so the changes only take effect through replaceAttribute at the end.
	 */
	public void updateAttributeAddQualifiers(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute,
			CmdbAttribute oldAttribute,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);

		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter
					.next();
			CmdbModifiableAttributeQualifier modifiableAttributeQualifier = CmdbAttributeQualifierFactory
					.create(attributeQualifier);
			// Added qualifiers get the created-by-factory flag when the factory initiated the
			// diff; the attribute's own user-modified flag is not touched here.
			modifiableAttributeQualifier
					.setDeepCreatedByFactory(isFactoryInitiator());
			modifiableAttributeDefinition.addQualifier(modifiableAttributeQualifier);
		}

		// Runs even when no qualifiers were given, so an empty collection still rebuilds the
		// attribute collection with an unchanged definition.
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Mirror of updateAttributeAddQualifiers: qualifiers are removed from the modifiable
	 * definition, which then replaces the stored one by name.
	 */
	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute,
			CmdbAttribute oldAttribute,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);

		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter
					.next();
			modifiableAttributeDefinition.removeQualifier(attributeQualifier);
		}

		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Like updateAttributeOverrideDefaultValue, the override is removed first, so after the
	 * qualifiers are added it is appended at the end of the override sequence.
	 */
	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {

		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition()
				.removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory
				.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);

		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter
					.next();
			CmdbModifiableAttributeQualifier modifiableAttributeQualifier = CmdbAttributeQualifierFactory
					.create(attributeQualifier);
			// Flags each new qualifier by initiator, as for attribute qualifiers.
			modifiableAttributeQualifier
					.setDeepCreatedByFactory(isFactoryInitiator());
			modifiableAttributeOverrideDefinition
					.addQualifier(modifiableAttributeQualifier);
		}

		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	/**
	 * Removes the override, strips the given qualifiers from a modifiable definition built from
	 * it, then appends it back through replaceAttributeOverride.
	 */
	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass,
			CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers cmdbAttributeQualifiers) {

		CmdbAttributeOverrideDefinition attributeOverrideDefinition = getModifiableClassDefinition()
				.removeAttributeOverride(cmdbAttributeOverride.getName());
		CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition = CmdbAttributeFactory
				.createModifiableAttributeOverrideDefinition(attributeOverrideDefinition);

		ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator();
		while (iter.hasNext()) {
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter
					.next();
			modifiableAttributeOverrideDefinition
					.removeQualifier(attributeQualifier);
		}

		replaceAttributeOverride(modifiableAttributeOverrideDefinition);
	}

	public void updateMethodAddQualifiers(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod,
			CmdbMethodQualifiers cmdbMethodQualifiers) {

		if (true) {
			throw new UnsupportedOperationException();
		}
	}

	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod,
			CmdbMethodQualifiers cmdbMethodQualifiers) {

		if (true) {
			throw new UnsupportedOperationException();
		}
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbClassQualifier cmdbClassQualifier) {

	}

	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute,
			CmdbAttributeQualifier cmdbAttributeQualifiery) {

	}

	public void updateQualifierDataItems(CmdbClass cmdbClass,
			CmdbMethod cmdbMethod,
			CmdbMethodQualifier cmdbMethodQualifier) {

	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry) {

	}

	public void updateRemoveFromEnum(CmdbEnum cmdbEnum,
			CmdbEnumEntry enumEntry) {

	}

	/**
	 * Renames the working class definition directly and marks it user-modified when applicable.
	 */
	public void updateClassName(CmdbClass cmdbClass) {

		getModifiableClassDefinition().setName(cmdbClass.getName());
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * Sets the class type directly on the working definition and marks it user-modified when
	 * applicable.
	 */
	public void updateClassType(CmdbClass cmdbClass) {

		getModifiableClassDefinition().setClassType(cmdbClass.getClassType());
		markModifiableByUser(getModifiableClassDefinition());
	}

	/**
	 * Looks up the definition under the incoming attribute's name and sets that same name on the
	 * modifiable definition before replacing it by name.
	 */
	public void updateAttributeName(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setName(cmdbAttribute.getName());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	/**
	 * Same copy-modify-replace pattern, carrying the attribute type.
	 */
	public void updateAttributeType(CmdbClass cmdbClass,
			CmdbAttribute cmdbAttribute) {

		CmdbAttributeDefinition attributeDefinition = getModifiableClassDefinition()
				.getClassAttributes().getAttributeDefinitionByName(
						cmdbAttribute.getName());
		CmdbModifiableAttributeDefinition modifiableAttributeDefinition = CmdbAttributeFactory
				.createAttributeDefinition(attributeDefinition);
		modifiableAttributeDefinition.setType(cmdbAttribute.getType());
		markModifiableByUser(modifiableAttributeDefinition);
		replaceAttribute(modifiableAttributeDefinition);
	}

	public void notDefinedDiff(String message) {

	}

	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry) {

	}

	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry) {

	}

	/**
	 * Sticky flag: it is only written while it reads FALSE, so once a class is marked
	 * user-modified a later change from a non-user initiator leaves the mark in place.
	 */
	private void markModifiableByUser(
			CmdbModifiableClassDefinition modifiableClassDefinition) {

		// Compares with Boolean.FALSE through equals, so the getter's Boolean result is used as
		// the receiver of the call.
		if (modifiableClassDefinition.isModifiedByUser().equals(Boolean.FALSE)) {
			modifiableClassDefinition.setModifiedByUser(isUserInitiator());
		}
	}

	/**
	 * Same sticky rule for attribute definitions.
	 */
	private void markModifiableByUser(
			CmdbModifiableAttributeDefinition modifiableAttributeDefinition) {

		if (modifiableAttributeDefinition.isModifiedByUser().equals(
				Boolean.FALSE)) {
			modifiableAttributeDefinition.setModifiedByUser(isUserInitiator());
		}
	}

	/**
	 * Same sticky rule for attribute override definitions.
	 */
	private void markModifiableByUser(
			CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition) {

		if (modifiableAttributeOverrideDefinition.isModifiedByUser().equals(
				Boolean.FALSE)) {
			modifiableAttributeOverrideDefinition
					.setModifiedByUser(isUserInitiator());
		}
	}

	/**
	 * Rebuilds the working definition's attribute collection so that the given definition takes
	 * the place of the same-named one, or is appended if no name matches.
	 */
	private void replaceAttribute(CmdbAttributeDefinition attributeDefinition) {

		// first store the attribute definitions in list
		List attributeDefinitionsList = new ArrayList(
				getModifiableClassDefinition().getClassAttributes().getSize()
						+ 1);
		// The list was sized to the current count plus one, which covers the append case without
		// growing.
		boolean isAttributeAdded = false;
		ReadOnlyIterator iter = getModifiableClassDefinition()
				.getClassAttributes().getIterator();
		while (iter.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition) iter
					.next();
			// Names are compared with equals; every existing definition whose name matches is
			// replaced by the same new object, and all others are carried over unchanged.
			if (cmdbAttributeDefinition.getName().equals(
					attributeDefinition.getName())) {
				// we need to replace the attribute definition in the list
				attributeDefinitionsList.add(attributeDefinition);
				isAttributeAdded = true;
			} else {
				attributeDefinitionsList.add(cmdbAttributeDefinition);
			}
		}

		// if we couldn't find out any attribute with the same name
		if (!isAttributeAdded) {
			// No match, so the new definition goes at the end; for [a, b] and a new c the list
			// becomes [a, b, c].
			attributeDefinitionsList.add(attributeDefinition);
		}

		// and now remove all the attribute definitions from the class definition, ...
		Iterator iter1 = attributeDefinitionsList.iterator();
		// Every listed name is removed first, including a new name that is not yet present, so the
		// re-add loop starts from a collection without these names.
		while (iter1.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition) iter1
					.next();
			getModifiableClassDefinition().removeAttribute(
					cmdbAttributeDefinition.getName());
		}

		// ...and re-add them
		Iterator iter2 = attributeDefinitionsList.iterator();
		// Re-adding in list order gives the collection the order built above; removing and
		// re-adding only the changed attribute would not keep its position in that order.
		while (iter2.hasNext()) {
			CmdbAttributeDefinition cmdbAttributeDefinition = (CmdbAttributeDefinition) iter2
					.next();
			getModifiableClassDefinition().addAttribute(
					cmdbAttributeDefinition);
		}
	}

	/**
	 * Same rebuild as replaceAttribute, applied to the attribute override collection.
	 */
	private void replaceAttributeOverride(
			CmdbAttributeOverrideDefinition attributeOverrideDefinition) {

		// first store the attribute override definitions in list
		List attributeOverrideDefinitionsList = new ArrayList(
				getModifiableClassDefinition().getAllAttributeOverrides()
						.getSize() + 1);
		boolean isAttributeAdded = false;
		ReadOnlyIterator iter = getModifiableClassDefinition()
				.getAllAttributeOverrides().getIterator();
		// The current overrides come from getAllAttributeOverrides and are copied into the list in
		// iteration order.
		while (iter.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition) iter
					.next();
			if (cmdbAttributeOverrideDefinition.getName().equals(
					attributeOverrideDefinition.getName())) {
				// we need to replace the attribute override definition in the list
				attributeOverrideDefinitionsList
						.add(attributeOverrideDefinition);
				isAttributeAdded = true;
			} else {
				attributeOverrideDefinitionsList
						.add(cmdbAttributeOverrideDefinition);
			}
		}

		// if we couldn't find out any attribute override with the same name
		if (!isAttributeAdded) {
			// Callers that removed the override beforehand always reach this branch, so their
			// override ends up last.
			attributeOverrideDefinitionsList.add(attributeOverrideDefinition);
		}

		// and now remove all the attribute override definitions from the class definition, ...
		Iterator iter1 = attributeOverrideDefinitionsList.iterator();
		while (iter1.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition) iter1
					.next();
			// All listed names are removed before any are re-added, as in replaceAttribute.
			getModifiableClassDefinition().removeAttributeOverride(
					cmdbAttributeOverrideDefinition.getName());
		}

		// ...and re-add them
		Iterator iter2 = attributeOverrideDefinitionsList.iterator();
		while (iter2.hasNext()) {
			CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition) iter2
					.next();
			// Re-added in list order, which keeps the replaced override's position whenever it was
			// still present.
			getModifiableClassDefinition().addAttributeOverride(
					cmdbAttributeOverrideDefinition);
		}
	}

	/**
	 * Returns the working definition shared by all callbacks; non-null after construction.
	 */
	private CmdbModifiableClassDefinition getModifiableClassDefinition() {

		return _modifiableClassDefinition;
	}

	/**
	 * Rejects null with IllegalArgumentException, so the getter never has to handle a missing
	 * definition.
	 */
	private void setModifiableClassDefinition(CmdbModifiableClassDefinition modifiableClassDefinition) {

		if (modifiableClassDefinition == null) {
			throw new IllegalArgumentException(
					"modifiableClassDefinition was null");
		}

		_modifiableClassDefinition = modifiableClassDefinition;
	}
}
