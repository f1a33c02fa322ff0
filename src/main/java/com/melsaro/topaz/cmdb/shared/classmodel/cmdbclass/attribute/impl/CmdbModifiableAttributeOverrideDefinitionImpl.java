/*
 * A mutable attribute override definition that, like the attribute definition, owns a modifiable
 * qualifier collection and points the inherited qualifier field at its read-only view. The copy
 * constructor takes over the name, the list and XML default-value flags, the default value or its
 * empty marker, and the qualifiers. The setters call the inherited ones unchanged, and the
 * qualifier methods edit the owned collection. getReadOnlyAttributeOverrideDefinition creates a
 * getter-only wrapper on the first call and returns that same wrapper afterward.
 * getDeepReadOnlyCopy delegates to CmdbAttributeFactory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableAttributeOverrideDefinitionImpl extends CmdbAttributeOverrideDefinitionImpl implements CmdbModifiableAttributeOverrideDefinition {

	private CmdbModifiableAttributeQualifiers _modifiableAttributeQualifiers;
	/**
	 * Null until getReadOnlyAttributeOverrideDefinition first runs. After that it holds the single
	 * cached wrapper.
	 */
	private CmdbAttributeOverrideDefinition _readOnlyAttributeOverrideDefinition;

	/**
	 * Sets no qualifier collection, so the qualifier methods need one of the other constructors.
	 */
	CmdbModifiableAttributeOverrideDefinitionImpl() {}

	CmdbModifiableAttributeOverrideDefinitionImpl(final String name) {
		super(name);
		setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers());
		// This must follow setModifiableAttributeQualifiers, because it reads the field just
		// assigned.
		setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
	}
	
	CmdbModifiableAttributeOverrideDefinitionImpl(final CmdbAttributeOverrideDefinition attributeOverrideDefinition) {
		super(attributeOverrideDefinition.getName());
		// The default value is copied before the qualifiers are set up. That order is fine because
		// the private setDefaultValue touches only default-value state.
		setDefaultValue(attributeOverrideDefinition);
		setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers(attributeOverrideDefinition.getQualifiers()));
		setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
	}

	/**
	 * Both type flags are copied first, then exactly one branch runs. An empty source default
	 * becomes the empty marker; otherwise the source's string, possibly null, is copied. Checking
	 * hasEmptyDefaultValue first keeps the empty marker distinct from an ordinary value.
	 */
	private void setDefaultValue(final CmdbAttributeOverrideDefinition attributeOverrideDefinition) {
		setIsListDefaultValue(attributeOverrideDefinition.isDefaultValueListType());
		setIsXmlDefaultValue(attributeOverrideDefinition.isDefaultValueXmlType());
		if (attributeOverrideDefinition.hasEmptyDefaultValue()) {
			setDefaultValueAsEmpty();
		} else {
			setDefaultValue(attributeOverrideDefinition.getDefaultValue());
		}
		
	}
	
	/**
	 * Created lazily and cached, so repeated calls return the same wrapper. Because it reads the
	 * base getters of this instance, it reflects later changes.
	 */
	public CmdbAttributeOverrideDefinition getReadOnlyAttributeOverrideDefinition() {
		if (_readOnlyAttributeOverrideDefinition == null){
			_readOnlyAttributeOverrideDefinition = new ModifiableAttrOverDefWrapper();
		}
		return _readOnlyAttributeOverrideDefinition;
	}

	public void setName(String name) {
		super.setName(name);
	}

	public void setCreatedByFactory(Boolean createdByFactory) {
		super.setCreatedByFactory(createdByFactory);
	}
	
	/**
	 * Each qualifier is rebuilt as a modifiable copy with the new deep flag. The copies are
	 * collected into a list before removeAllQualifiers clears the collection, then re-added in the
	 * original iteration order. For example, with A and B: build A' and B', clear, add A', add B'.
	 */
	public void setDeepCreatedByFactory(Boolean createdByFactory) {
		super.setDeepCreatedByFactory(createdByFactory);
		List updatedQualifiers = new ArrayList();
		ReadOnlyIterator qualifiersIter = getQualifiers().getIterator();
		while (qualifiersIter.hasNext()) {
			CmdbAttributeQualifier qualifier = (CmdbAttributeQualifier) qualifiersIter.next();
			CmdbModifiableAttributeQualifier modifiableQualifier = CmdbAttributeQualifierFactory.create(qualifier);
			modifiableQualifier.setDeepCreatedByFactory(createdByFactory);
			updatedQualifiers.add(modifiableQualifier);
		}
		
		removeAllQualifiers();
		
		// replace the qualifiers with the updated ones
		for (Iterator iterator = updatedQualifiers.iterator(); iterator.hasNext();) {
			CmdbModifiableAttributeQualifier modifiableQualifier = (CmdbModifiableAttributeQualifier) iterator.next();
			addQualifier(modifiableQualifier);
		}
	}

	public void setModifiedByUser(Boolean modifiedByUser) {
		super.setModifiedByUser(modifiedByUser);
	}

	public void setListDefaultValue(String defaultValue) {
		super.setListDefaultValue(defaultValue);
	}
	
	public void setDefaultValue(String defaultValue) {
		super.setDefaultValue(defaultValue);
	}
	
	public void setXmlDefaultValue(String xmlDefaultValue) {
		super.setXmlDefaultValue(xmlDefaultValue);
	}
	
	/**
	 * Calls the inherited setEmptyDefaultValue under the interface's name for it.
	 */
	public void setDefaultValueAsEmpty() {
		super.setEmptyDefaultValue();
	}

	public ClassModelEntity getDeepReadOnlyCopy() {
		return CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition(this);
	}

	public void addQualifier(CmdbAttributeQualifier qualifier) {
		getModifiableAttributeQualifiers().add(qualifier);
	}

	public boolean removeQualifier(CmdbAttributeQualifier qualifier) {
		return getModifiableAttributeQualifiers().remove(qualifier);
	}

	public void removeAllQualifiers() {
		getModifiableAttributeQualifiers().removeAll();
	}

	private CmdbModifiableAttributeQualifiers getModifiableAttributeQualifiers() {
		return _modifiableAttributeQualifiers;
	}

	private void setModifiableAttributeQualifiers(CmdbModifiableAttributeQualifiers modifiableAttributeQualifiers) {
		_modifiableAttributeQualifiers = modifiableAttributeQualifiers;
	}

	// read-only view that delegates to the base implementation of this override definition
	private class ModifiableAttrOverDefWrapper implements CmdbAttributeOverrideDefinition {

		public CmdbAttributeQualifiers getQualifiers() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.getQualifiers();
		}

		public String getDefaultValue() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.getDefaultValue();
		}

		public boolean hasEmptyDefaultValue() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.hasEmptyDefaultValue();
		}

		public boolean isDefaultValueXmlType() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.isDefaultValueXmlType();
		}

		public boolean isDefaultValueListType() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.isDefaultValueListType();
		}

		public String getName() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.getName();
		}

		public Boolean isCreatedByFactory() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.isCreatedByFactory();
		}

		public Boolean isModifiedByUser() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.super.isModifiedByUser();
		}

		/**
		 * Uses the outer object rather than super, so the copy comes from the factory call in the
		 * outer getDeepReadOnlyCopy.
		 */
		public ClassModelEntity getDeepReadOnlyCopy() {
			return CmdbModifiableAttributeOverrideDefinitionImpl.this.getDeepReadOnlyCopy();
		}
	}
}
