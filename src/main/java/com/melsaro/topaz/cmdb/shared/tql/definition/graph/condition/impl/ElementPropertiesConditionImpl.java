package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * The proxy class to the appropriate property bind structure
 */
class ElementPropertiesConditionImpl extends AbsractLogicalExpression implements
	ElementPropertiesCondition, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList =
	    "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl."
		    + "JiBX_static_content_packages_bindingFactory|";

    ElementPropertiesConditionImpl() {
    }

    ElementPropertiesConditionImpl(ElementPropertiesCondition other) {
	addExpression(other.getIterator());
    }

    /**
     * Does this condition contains a property with the specified name
     *
     * @param propertyName -
     *            the property that should be checked
     * @return true if property exists
     */
    public boolean containsProperty(String propertyName) {
	ReadOnlyIterator itr = getVariableIterator();

	while (itr.hasNext()) {
	    PropertyCondition property = (PropertyCondition) itr.next();
	    // A null propertyName never matches here.
	    if (property.getPropertyName().equals(propertyName)) {
		return true;
	    }
	}

	return false;
    }

    /**
     * Does this condition contains at list one property from the specified
     * list of properties
     *
     * @param properties -
     *            the list of properties to check
     * @return true if at least one property exists
     */
    public boolean containsOneOfProperties(ReadOnlyIterator properties) {
	// Consumes the caller's iterator up to the first match.
	while (properties.hasNext()) {
	    CmdbProperty property = (CmdbProperty) properties.next();
	    if (containsProperty(property.getKey())) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Is this condition fulfilled by properties of the specified list
     *
     * @param properties -
     *            the list of properties to check
     * @return true if condition is fulfilled
     */
    public boolean isIn(ReadOnlyIterator properties, CmdbClass nodeClass) {
	// An undecided result (UNKNOWEN) counts as not fulfilled.
	return (isInPartial(properties, nodeClass) == ElementCondition.IN);
    }

    /**
     * Checks this condition against the specified, possibly incomplete, list
     * of properties
     *
     * @param properties -
     *            the list of properties to check
     * @return IN if fulfilled, NOT_IN if not, UNKNOWEN if it can't be decided because a
     *         property is missing
     */
    public int isInPartial(ReadOnlyIterator properties, CmdbClass nodeClass) {
	// make the table of properties
	HashMap propertiesMap = makePropertiesMap(properties);
	return isInPartial(propertiesMap, getIterator(), nodeClass);
    }

    /**
     * Validate this condition against the specified class model for the
     * specified class
     *
     * @param classModel -
     *            the class model to validate
     * @param className -
     *            the name of the class to validate against
     * @exception TqlValidationException
     */
    public void validate(CmdbClassModel classModel, String className)
	    throws TqlValidationException {
	CmdbClass elementclass = classModel.getClass(className);
	ReadOnlyIterator properties = getVariableIterator();
	while (properties.hasNext()) {
	    PropertyCondition condition = (PropertyCondition) properties.next();
	    condition.validate(classModel, elementclass);
	}
    }

    /**
     * Return read only implementation of the proxy object
     *
     * @return the read only object
     */
    public ElementPropertiesCondition toReadOnly() {
	// Returns this same instance rather than a copy.
	return this;
    }

    /**
     * Return modifiable implementation of the proxy object
     *
     * @return the modifiable object
     */
    public ModifiableElementPropertiesCondition toModifiable() {
	// Builds a separate modifiable condition from this condition's expression elements, so
	// changing the new condition's structure does not change this one.
	ModifiableElementPropertiesConditionImpl modifiable = new ModifiableElementPropertiesConditionImpl();
	modifiable.addExpression(this.getIterator());
	return modifiable;
    }

    protected HashMap makePropertiesMap(ReadOnlyIterator properties) {
	HashMap propertiesMap = new HashMap();
	while (properties.hasNext()) {
	    CmdbProperty property = (CmdbProperty) properties.next();
	    // If a key appears twice, the later value overwrites the earlier one.
	    propertiesMap.put(property.getKey(), property.getValue());
	}
	return propertiesMap;
    }

    /**
     * Evaluates left to right with no operator precedence. AND skips its operand after a false
     * result and OR stops on a true one, so an operand after them is never read. For "a AND b"
     * with a false, this returns 0 even when b is missing from the map.
     */
    protected int isInPartial(HashMap propertiesMap, ReadOnlyIterator itr,
	    CmdbClass nodeClass) {
	// NOT applies only to the next variable or sub-expression and is then cleared.
	boolean not = false;
	// Starts as true, so an empty expression counts as fulfilled (IN).
	boolean result = true;
	// set when AND follows a false result, so its operand is not read
	boolean skipNext = false;

	while (itr.hasNext()) {
	    ExpressionElement element = (ExpressionElement) itr.next();
	    if (element.isOperator()) {
		// just remember what we have
		LogicalOperator oprator = (LogicalOperator) element;
		if (oprator.equals(LogicalOperator.NOT)) {
		    not = true;
		} else if (oprator.equals(LogicalOperator.AND)) {
		    // already false don't check the next operand
		    if (!result) {
			skipNext = true;
		    }
		} else if (oprator.equals(LogicalOperator.OR)) {
		    // already true
		    if (result) {
			return ElementCondition.IN;
		    }
		}
	    } else if (skipNext) {
		// the operand of an AND after a false result is not read
		skipNext = false;
		not = false;
	    } else if (element.isVar()) {
		PropertyCondition pcondition = (PropertyCondition) element;
		String propertyKey = pcondition.getPropertyName();
		// check if property exists
		boolean propertyInExp = propertiesMap.containsKey(propertyKey);
		// a missing property leaves the result undecided
		if (!propertyInExp) {
		    // A missing property is reported as undecided (UNKNOWEN) only if evaluation reaches this
		    // operand before a short-circuit.
		    return ElementCondition.UNKNOWEN;
		}
		// the second property of a two-properties condition must exist too
		if (pcondition.isTwoPropertiesCondition()
			&& !propertiesMap
				.containsKey(pcondition.getPropertyValue())) {
		    return ElementCondition.UNKNOWEN;
		}
		// The whole map is passed so that a two-properties condition can read the second
		// property's value.
		boolean res = pcondition.isIn(propertyKey, propertiesMap,
			nodeClass);
		result = (not) ? !res : res;
		// reset not
		not = false;
	    } else if (element.isSubExpression()) {
		LogicalExpression innerExp = (LogicalExpression) element;
		int expRes = isInPartial(propertiesMap, innerExp.getIterator(),
			nodeClass);

		// an undecided inner expression leaves the whole undecided
		if (expRes == ElementCondition.UNKNOWEN) {
		    return ElementCondition.UNKNOWEN;
		}

		boolean res = expRes == ElementCondition.IN;
		result = (not) ? !res : res;
		// reset not
		not = false;
	    }
	}
	// format the result
	if (result) {
	    return ElementCondition.IN;
	} else {
	    return ElementCondition.NOT_IN;
	}
    }

    public static ElementPropertiesConditionImpl JiBX_static_content_packages_binding_newinstance_3_0(
	    UnmarshallingContext ctx) throws JiBXException {
	ElementPropertiesConditionImpl _obj = new ElementPropertiesConditionImpl();
	return _obj;
    }

    public final void JiBX_static_content_packages_binding_unmarshal_3_0(
	    UnmarshallingContext ctx) throws JiBXException {
	ctx.pushObject(this);
	// Child elements are added in document order, which evaluation depends on because it runs left
	// to right.
	while (!ctx.isEnd()) {
	    addExpressionElement(ctx.unmarshalElement());
	}
	ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
	// Index 26 must stay equal to JiBX_getIndex and to the index used in marshal.
	ctx.getUnmarshaller(26).unmarshal(this, ctx);
	return;
    }

    public final void JiBX_static_content_packages_binding_marshal_3_0(
	    MarshallingContext ctx) throws JiBXException {
	ctx.pushObject(this);
	// Each element must be IMarshallable. Otherwise a JiBXException is thrown, possibly after
	// earlier elements have already been written.
	Iterator iterator = getRWIterator();
	while (iterator.hasNext()) {
	    Object o = iterator.next();
	    if (o instanceof IMarshallable) {
		((IMarshallable) o).marshal(ctx);
		continue;
	    }
	    String s = new StringBuffer().append(
		    "Collection item of type ").append(
		    o != null ? o.getClass().getName() : "NULL").append(
		    " has no binding defined").toString();
	    throw new JiBXException(s);
	}
	ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
	ctx.getMarshaller(26,
			"com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl."
				+ "ElementPropertiesConditionImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
	return 26;
    }
}
