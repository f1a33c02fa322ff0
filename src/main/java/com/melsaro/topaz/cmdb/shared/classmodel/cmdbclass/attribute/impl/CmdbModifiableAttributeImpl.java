/*
 * A mutable attribute whose name, type, default value, flags and qualifiers are all stored in a
 * modifiable attribute definition built by CmdbAttributeFactory. The inherited definition field
 * holds that definition's read-only view, so reads through the base class see what the setters
 * wrote. Most setters just forward to the modifiable definition. The default-value setters also
 * keep the resolved default value paired with the stored string, using the current resolved type.
 * The constructors must create the definition before setting the resolved type, because
 * setResolvedType writes the type name into it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;

class CmdbModifiableAttributeImpl extends CmdbAttributeImpl implements CmdbModifiableAttribute{

	private CmdbModifiableAttributeDefinition _modifiableAttributeDefinition;

	/**
	 * Order matters here. The definition is created first because setResolvedType writes the type
	 * name into it, and initReadOnly runs last to expose that definition.
	 */
	CmdbModifiableAttributeImpl(final String name,final CmdbType resolvedType){
		setModifiableAttributeDefinition(CmdbAttributeFactory.createAttributeDefinition(name, resolvedType.getName()));
		setResolvedType(resolvedType);
		initReadOnly();
	}

	/**
	 * The resolved default value is copied from the source object as is, not recomputed from the
	 * string held in the copied definition.
	 */
	CmdbModifiableAttributeImpl(final CmdbAttribute cmdbAttribute) {
		setModifiableAttributeDefinition(CmdbAttributeFactory.createAttributeDefinition(cmdbAttribute));
		setResolvedType(cmdbAttribute.getResolvedType());
		setTheResolvedDefaultValue(cmdbAttribute.getResolvedDefaultValue());
		initReadOnly();
	}

	private void initReadOnly() {
		setCmdbAttributeDefinition(getModifiableAttributeDefinition().getReadOnlyAttributeDefinition());
	}

	public ClassModelEntity getDeepReadOnlyCopy() {
		return CmdbAttributeFactory.createReadOnlyAttribute(this);
	}
	
	/**
	 * The raw string is stored first. Then convertAndSetDefaultValue receives the current resolved
	 * type, so a resolved type must already be set.
	 */
	public void setDefaultValue(String defaultValue) {
		getModifiableAttributeDefinition().setDefaultValue(defaultValue);
		convertAndSetDefaultValue(getResolvedType());
	}

	public void setListDefaultValue(String defaultValue) {
		getModifiableAttributeDefinition().setListDefaultValue(defaultValue);
		convertAndSetDefaultValue(getResolvedType());
	}
	
	/**
	 * Routes through setResolvedDefaultValue. The definition therefore stores the resolved type's
	 * string form of the empty constant, and the resolved value becomes that constant.
	 */
	public void setDefaultValueAsEmpty() {
		setResolvedDefaultValue(CmdbConstants.ClassModel.Attribute.EmptyDefaultValue);
	}
	
	/**
	 * The definition receives getResolvedType().stringValue(obj), while obj itself is kept as the
	 * resolved default. The stored string and object always come from the same call.
	 */
	public void setResolvedDefaultValue(Object obj) {
		getModifiableAttributeDefinition().setDefaultValue(getResolvedType().stringValue(obj));
		setTheResolvedDefaultValue(obj);
	}

	public void setDisplayName(String displayName) {
		getModifiableAttributeDefinition().setDisplayName(displayName);		
	}
	
	public void setDescription(String description) {
		getModifiableAttributeDefinition().setDescription(description);
	}

	public void setName(String name) {
		getModifiableAttributeDefinition().setName(name);
	}

	public void setCreatedByFactory(Boolean createdByFactory) {
		getModifiableAttributeDefinition().setCreatedByFactory(createdByFactory);
	}

	public void setDeepCreatedByFactory(Boolean createdByFactory) {
		getModifiableAttributeDefinition().setDeepCreatedByFactory(createdByFactory);
	}

	public void setModifiedByUser(Boolean modifiedByUser) {
		getModifiableAttributeDefinition().setModifiedByUser(modifiedByUser);
	}

	public void removeAllQualifiers() {
		getModifiableAttributeDefinition().removeAllQualifiers();
	}

	public void setSizeLimit(Integer sizeLimit) {
		getModifiableAttributeDefinition().setSizeLimit(sizeLimit);
	}

	public void addQualifier(CmdbAttributeQualifier qualifier) {
		getModifiableAttributeDefinition().addQualifier(qualifier);
	}

	public boolean removeQualifier(CmdbAttributeQualifier qualifier) {
		return getModifiableAttributeDefinition().removeQualifier(qualifier);
	}

	/**
	 * Keeps the definition's type name equal to the resolved type's name. A null type would fail
	 * on getName.
	 */
	public void setResolvedType(CmdbType resolvedType) {
		super.setResolvedType(resolvedType);
		getModifiableAttributeDefinition().setType(resolvedType.getName());
	}

	private CmdbModifiableAttributeDefinition getModifiableAttributeDefinition() {
		return _modifiableAttributeDefinition;
	}

	private void setModifiableAttributeDefinition(CmdbModifiableAttributeDefinition modifiableAttributeDefinition) {
		_modifiableAttributeDefinition = modifiableAttributeDefinition;
	}

	/**
	 * A type visitor that checks a candidate resolved value against a type. It must be given the
	 * value through setResolvedValue before visiting.
	 */
	private static class DefaultValueValidator extends AbstractTypeVisitor {

		private Object _resolvedValue;

		public void setResolvedValue(Object resolvedValue) {
			_resolvedValue = resolvedValue;
		}

		private Object getResolvedValue() {
			return _resolvedValue;
		}

		/**
		 * A null value passes. Any other value must be an instance of the simple type's Java
		 * class, otherwise ClassModelValidationException is thrown.
		 */
		public void visit(CmdbSimpleType simpleCmdbType) {
			if (getResolvedValue() == null) return;
			Class typeClass = simpleCmdbType.getJavaClass();
			if (!typeClass.isInstance(getResolvedValue())) {
				throw new ClassModelValidationException("the value is not of given type");
			}
		}

		/**
		 * A list is checked against the type returned by its getType. Enums at 342 are handled the
		 * same way.
		 */
		public void visit(CmdbList cmdbList) {
			visit(cmdbList.getType());
		}

		public void visit(CmdbEnum cmdbEnum) {
			visit(cmdbEnum.getType());
		}

		/**
		 * External resource types are not handled, and visiting one always throws.
		 */
		public void visit(CmdbExternalResource externalResource) {
			throw new UnsupportedOperationException();
		}
	}
}
