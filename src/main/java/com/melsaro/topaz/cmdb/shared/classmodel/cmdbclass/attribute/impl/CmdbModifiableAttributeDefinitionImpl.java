/*
 * A mutable attribute definition that keeps its qualifiers in its own modifiable collection. The
 * inherited qualifier field is pointed at a read-only view of that collection, so base-class reads
 * go through the same data that addQualifier, removeQualifier and removeAllQualifiers change. The
 * setters hand values to the inherited implementation unchanged. getReadOnlyAttributeDefinition
 * wraps this same instance in a getter-only view, while getDeepReadOnlyCopy asks
 * CmdbAttributeFactory for a separate read-only object.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdbModifiableAttributeDefinitionImpl extends CmdbAttributeDefinitionImpl implements CmdbModifiableAttributeDefinition{
	/**
	 * Owned by this definition; the base class sees it only through the read-only view installed
	 * by initReadOnly.
	 */
	private CmdbModifiableAttributeQualifiers _modifiableAttributeQualifiers;

	/**
	 * Sets no qualifier collection, so the qualifier methods, which dereference the field, need
	 * one of the other constructors.
	 */
	CmdbModifiableAttributeDefinitionImpl() {  
	}
	
	/**
	 * The empty modifiable collection has to exist before initReadOnly asks it for its read-only
	 * view.
	 */
	CmdbModifiableAttributeDefinitionImpl(String name, String type) {
		super(name, type);
		setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers());
		initReadOnly();
	}

	/**
	 * Besides the base copy, the size limit is set explicitly. The qualifiers come from a new
	 * modifiable collection that the factory builds from the source's qualifiers, so later edits
	 * go to that collection.
	 */
	public CmdbModifiableAttributeDefinitionImpl(final CmdbAttributeDefinition cmdbAttributeDefinition) {
		super(cmdbAttributeDefinition);
		setSizeLimit(cmdbAttributeDefinition.getSizeLimit());
		setModifiableAttributeQualifiers(CmdbAttributeQualifierFactory.createAttributeQualifiers(cmdbAttributeDefinition.getQualifiers()));
		initReadOnly();
	}

	/**
	 * Must run after setModifiableAttributeQualifiers; with the field still null this call would
	 * fail.
	 */
	private void initReadOnly() {
		setQualifiers(getModifiableAttributeQualifiers().getReadOnlyAttributeQualifiers());
	}

	/**
	 * A new wrapper is made on each call. It calls the base-class getters on this same instance,
	 * so it reports later changes made here but offers no setters.
	 */
	public CmdbAttributeDefinition getReadOnlyAttributeDefinition() {
		return new CmdbAttributeDefinitionWrapper();
	}

	public ClassModelEntity getDeepReadOnlyCopy() {
		return CmdbAttributeFactory.createReadOnlyAttributeDefinition(this);
	}

	public void removeAllQualifiers() {
		getModifiableAttributeQualifiers().removeAll();
	}

	public void setName(String name) {
		super.setName(name);
	}

	public void setCreatedByFactory(Boolean createdByFactory) {
		super.setCreatedByFactory(createdByFactory);
	}

	/**
	 * Each current qualifier is rebuilt as a modifiable copy carrying the new deep flag. For
	 * example, qualifiers A and B become A' and B' with the flag set. The collection is then
	 * cleared and A' and B' are added back in iteration order. Gathering the copies into a
	 * separate list first means the iteration ends before removeAllQualifiers clears the
	 * collection behind it.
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

	public void setDescription(String description) {
		super.setDescription(description);
	}

	public void setDisplayName(String displayName) {
		super.setDisplayName(displayName);
	}

	public void addQualifier(CmdbAttributeQualifier qualifier) {
		getModifiableAttributeQualifiers().add(qualifier);
	}

	public boolean removeQualifier(CmdbAttributeQualifier qualifier) {
		return getModifiableAttributeQualifiers().remove(qualifier);
	}

	public void setListDefaultValue(String defaultValue) {
		super.setListDefaultValue(defaultValue);
	}

	public void setDefaultValue(String defaultValue) {
		super.setDefaultValue(defaultValue);
	}

	/**
	 * The public name differs from the inherited setEmptyDefaultValue that it calls.
	 */
	public void setDefaultValueAsEmpty() {
		super.setEmptyDefaultValue();
	}

	public void setType(String type) {
		super.setType(type);
	}

	public void setSizeLimit(Integer sizeLimit) {
		super.setSizeLimit(sizeLimit);
	}

	private void setModifiableAttributeQualifiers(CmdbModifiableAttributeQualifiers modifiableAttributeQualifiers) {
		_modifiableAttributeQualifiers = modifiableAttributeQualifiers;
	}

	private CmdbModifiableAttributeQualifiers getModifiableAttributeQualifiers() {
		return _modifiableAttributeQualifiers;
	}
	
	// read-only view that delegates to the base implementation of this definition
	private class CmdbAttributeDefinitionWrapper implements CmdbAttributeDefinition {

		public String getDefaultValue() {
			return CmdbModifiableAttributeDefinitionImpl.super.getDefaultValue();
		}

		public boolean hasEmptyDefaultValue() {
			return CmdbModifiableAttributeDefinitionImpl.super.hasEmptyDefaultValue();
		}

		public boolean isDefaultValueXmlType() {
			return CmdbModifiableAttributeDefinitionImpl.super.isDefaultValueXmlType();
		}

		public boolean isDefaultValueListType() {
			return CmdbModifiableAttributeDefinitionImpl.super.isDefaultValueListType();
		}

		public String getType() {
			return CmdbModifiableAttributeDefinitionImpl.super.getType();
		}

		public Integer getSizeLimit() {
			return CmdbModifiableAttributeDefinitionImpl.super.getSizeLimit();
		}

		public CmdbAttributeQualifiers getQualifiers() {
			return CmdbModifiableAttributeDefinitionImpl.super.getQualifiers();
		}

		public boolean hasQualifier(final String qualifierName) {
			return CmdbModifiableAttributeDefinitionImpl.super.hasQualifier(qualifierName);
		}

		public CmdbAttributeQualifier getQualifierByName(final String qualifierName) {
			return CmdbModifiableAttributeDefinitionImpl.super.getQualifierByName(qualifierName);
		}

		public String getName() {
			return CmdbModifiableAttributeDefinitionImpl.super.getName();
		}

		public Boolean isCreatedByFactory() {
			return CmdbModifiableAttributeDefinitionImpl.super.isCreatedByFactory();
		}

		public Boolean isModifiedByUser() {
			return CmdbModifiableAttributeDefinitionImpl.super.isModifiedByUser();
		}

		/**
		 * Goes through the outer object rather than super, so the copy is produced by the factory
		 * call in the outer getDeepReadOnlyCopy.
		 */
		public ClassModelEntity getDeepReadOnlyCopy() {
			return CmdbModifiableAttributeDefinitionImpl.this.getDeepReadOnlyCopy();
		}

		public String getDisplayName() {
			return CmdbModifiableAttributeDefinitionImpl.super.getDisplayName();
		}

		public String getDescription() {
			return CmdbModifiableAttributeDefinitionImpl.super.getDescription();
		}

		/**
		 * The wrapper hashes exactly as the outer definition's base implementation does.
		 */
		@Override
		public int hashCode() {
			return CmdbModifiableAttributeDefinitionImpl.super.hashCode();
		}

		/**
		 * The argument is compared by the outer instance's base equals, so a wrapper decides
		 * equality as its outer definition would.
		 */
		@Override
		public boolean equals(Object obj) {
			return CmdbModifiableAttributeDefinitionImpl.super.equals(obj);
		}
	}

}
