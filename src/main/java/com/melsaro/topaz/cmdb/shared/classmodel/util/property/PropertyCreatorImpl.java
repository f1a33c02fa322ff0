/*
 * Turns a raw value into a CmdbProperty for a given type by visiting that type. createProperty
 * stores the key and value in fields, then either builds an empty property directly or calls the
 * type's accept. The chosen visit method casts the stored value to the matching Java class and
 * stores the property that createProperty returns. Enum and list types redirect to an underlying
 * type: enums to the integer simple type, lists to their element type. The fields are overwritten
 * on each call, so an instance serves one call at a time.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Date;

class PropertyCreatorImpl implements PropertyCreator, TypeVisitor {
	/**
	 * Per-call inputs and result, written by createProperty and by the visit methods it triggers.
	 */
	private Object _value;
	private String _key;
	private CmdbProperty _property;

	public CmdbProperty createProperty(CmdbType type, String key, Object value) {
		setKey(key);
		setValue(value);
		// Empty values for simple types never reach a visit method, so those casts never see null
		// or an empty marker. Other types go to their visit even when empty, and the enum and list
		// visits check emptiness themselves.
		if (isEmptyValue() && (type instanceof CmdbSimpleType)) {
			setProperty(CmdbPropertyFactory.createEmptyProperty(key, type));
		}
		else {
			type.accept(this);
		}
		return getProperty();
	}

	/**
	 * A value counts as empty when it is null or equals either empty-marker constant, compared
	 * with the constant's equals.
	 */
	private boolean isEmptyValue() {
		Object value = getValue();
		return (value == null || CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.equals(value)
				|| CmdbConstants.Property.EmptyValue.equals(value));
	}

	/**
	 * The stored value must already be a Long: an Integer 5 given for a long type throws
	 * ClassCastException here, with no conversion.
	 */
	public void visit(CmdbLongType longType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Long)getValue()));
	}

	public void visit(CmdbFloatType floatType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Float)getValue()));
	}

	public void visit(CmdbStringType stringType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (String)getValue()));
	}

	public void visit(CmdbXmlType xmlType) {
		setProperty(CmdbPropertyFactory.createXmlProperty(getKey(), (String)getValue()));
	}

	/**
	 * An empty enum value becomes an empty integer-typed property. Any other value is
	 * re-dispatched through the integer simple type's accept, so it is built the way that type's
	 * visit builds it.
	 */
	public void visit(CmdbEnum cmdbEnum) {
		 if (isEmptyValue()) {
			 setProperty(CmdbPropertyFactory.createEmptyProperty(getKey(), CmdbSimpleTypes.CmdbInteger));
		 }
		 else {
			 CmdbSimpleTypes.CmdbInteger.accept(this);
		 }
	}

	public void visit(CmdbBooleanType cmdbBooleanType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Boolean)getValue()));
	}

	public void visit(CmdbDateType cmdbDateType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Date)getValue()));
	}

	public void visit(CmdbIntegerType integerType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Integer)getValue()));
	}

	public void visit(CmdbTypeDef typeDef) {
	}

	/**
	 * Same pattern as enums, but the target is the list's element type, so a list whose getType is
	 * the string type yields a string property.
	 */
	public void visit(CmdbList cmdbList) {
		 if (isEmptyValue()) {
			 setProperty(CmdbPropertyFactory.createEmptyProperty(getKey(), cmdbList.getType()));
		 }
		 else {
			 cmdbList.getType().accept(this);
		 }
	}

	/**
	 * External resource types cannot be turned into properties; every call for them throws.
	 */
	public void visit(CmdbExternalResource externalResource) {
		throw new UnsupportedOperationException("");
	}

	public void visit(CmdbDoubleType doubleType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (Double)getValue()));
	}

	public void visit(CmdbBytesType cmdbBytesType) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (byte[])getValue()));
	}

	/**
	 * The value must already be a CmdbPropertyValues instance, or the cast throws
	 * ClassCastException.
	 */
	public void visit(CmdbSimpleList cmdbSimpleList) {
		setProperty(CmdbPropertyFactory.createProperty(getKey(), (CmdbPropertyValues)getValue()));
	}

	public void visit(CmdbSimpleType simpleCmdbType) {
	}

	public void visit(Numeric numericType) {
	}

	public void visit(CmdbStringListType cmdbStringListType) {
	}

	public void visit(CmdbIntegerListType cmdbIntegerListType) {
	}

	private Object getValue() {
		return _value;
	}

	private void setValue(Object value) {
		_value = value;
	}

	private String getKey() {
		return _key;
	}

	private void setKey(String key) {
		_key = key;
	}

	private CmdbProperty getProperty() {
		return _property;
	}

	private void setProperty(CmdbProperty property) {
		_property = property;
	}
}
