/*
 * Checks whether a CmdbProperty agrees with the type of the CmdbAttribute it is stored under. It
 * does this by acting as a visitor over the attribute's resolved type. A caller first passes the
 * pair to set, which also resets the result to valid, and then calls isValid, which dispatches the
 * resolved type to one of the visit methods. Only the simple-type, enum and list visits check
 * anything; they may clear the flag and record a message for getErrorMsg, and the other visit
 * methods are empty.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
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

/*package*/ class PropertyValidator implements TypeVisitor {

	/**
	 * The pair being checked; both are replaced on each call to set.
	 */
	private CmdbAttribute _attribute;
	private CmdbProperty _property;
	/**
	 * Becomes true only in set and is only ever changed to false afterwards, so calling isValid
	 * again gives the same answer.
	 */
	private boolean _isValid;
	/**
	 * Holds the message from the last failed check; set does not clear it, so read it only after
	 * isValid returns false.
	 */
	private String _errorMsg;

	/**
	 * Must come before isValid, which reads the attribute's resolved type and throws
	 * NullPointerException if no attribute was set.
	 */
	public void set(CmdbAttribute attribute, CmdbProperty property) {
		setAttribute(attribute);
		setProperty(property);
		setValid(true);
	}

	/**
	 * The property's type must equal the attribute's resolved type exactly; the value itself is
	 * not examined here.
	 */
	public void visit(CmdbSimpleType simpleCmdbType) {
		if (!getProperty().getType().equals(getAttribute().getResolvedType())) {
			setValid(false);
			setErrorMsg(" property [" + getProperty() + "] has different type defintion in appropriate attribute [" + getAttribute() + "] ");
		}
	}

	public void visit(Numeric numericType) {
	}

	public void visit(CmdbIntegerType integerType) {
	}

	public void visit(CmdbLongType longType) {
	}

	public void visit(CmdbFloatType floatType) {
	}

	public void visit(CmdbStringType stringType) {
	}

	public void visit(CmdbXmlType xmlType) {
	}

	/**
	 * Returning right after a type mismatch keeps the Integer cast below from running on a
	 * property of another type.
	 */
	public void visit(CmdbEnum cmdbEnum) {
		//validates only integer property
		if (!getProperty().getType().equals(CmdbSimpleTypes.CmdbInteger)) {
			setValid(false);
			setErrorMsg(" property [" + getProperty() + "] must be integer because attribute [" + getAttribute() + "] is cmdb enum ");
			return;
		}

		// An empty value passes without a key lookup. Otherwise the value must be an enum key: a
		// property holding 7 fails when hasKey(7) returns false.
		if (!getProperty().isValueEmpty()) {
			Integer propValue = (Integer)getProperty().getValue();
			if (!cmdbEnum.hasKey(propValue)) {
				setValid(false);
				setErrorMsg(" property [" + getProperty() + "] is defined as attribute [" + getAttribute() + "] of type cmdb enum. Property's value is not one of the defined cmdb enum keys  ");
			}
		}

	}

	public void visit(CmdbTypeDef typeDef) {
	}

	/**
	 * The property must carry the list's element type, not the attribute's resolved type. A
	 * non-empty value must be one that hasValue accepts, and empty values pass.
	 */
	public void visit(CmdbList cmdbList) {
		if (!getProperty().getType().equals(cmdbList.getType())) {
			setValid(false);
			setErrorMsg(" property [" + getProperty() + "] has different type defintion in appropriate cmdb list definition in attribute [" + getAttribute() + "] ");
			return;
		}

		if (!getProperty().isValueEmpty()) {
			Object propValue = getProperty().getValue();
			if (!cmdbList.hasValue(propValue)) {
				setValid(false);
				setErrorMsg(" property [" + getProperty() + "] is defined as attribute [" + getAttribute() + "] of type cmdb list. Property's value is not one of the defined cmdb list values  ");
			}
		}
	}

	public void visit(CmdbExternalResource externalResource) {
	}

	public void visit(CmdbBooleanType cmdbBooleanType) {
	}

	public void visit(CmdbDateType cmdbDateType) {
	}

	public void visit(CmdbDoubleType doubleType) {
	}

	public void visit(CmdbBytesType cmdbBytesType) {
	}

	public void visit(CmdbSimpleList cmdbSimpleList) {
	}

	public void visit(CmdbStringListType cmdbStringListType) {

	}

	public void visit(CmdbIntegerListType cmdbIntegerListType) {
	}

	private CmdbAttribute getAttribute() {
		return _attribute;
	}

	private void setAttribute(CmdbAttribute attribute) {
		_attribute = attribute;
	}

	private CmdbProperty getProperty() {
		return _property;
	}

	private void setProperty(CmdbProperty property) {
		_property = property;
	}

	/**
	 * Re-runs the visit on every call and then returns the flag.
	 */
	public boolean isValid() {
		getAttribute().getResolvedType().accept(this);
		return _isValid;
	}

	private void setValid(boolean valid) {
		_isValid = valid;
	}

	public String getErrorMsg() {
		return _errorMsg;
	}

	private void setErrorMsg(String errorMsg) {
		_errorMsg = errorMsg;
	}
}
