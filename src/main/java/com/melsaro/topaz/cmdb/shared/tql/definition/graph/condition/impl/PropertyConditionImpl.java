package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbstractSimpleExpression;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.XmlBindingUtil;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * A single condition on one property of a class: compares the property against a fixed value, or
 * against another property of the same object when the two-properties flag is set. Instances are
 * also built from and written to XML through the binding methods below.
 */
class PropertyConditionImpl extends AbstractSimpleExpression implements PropertyCondition, IUnmarshallable, IMarshallable
{
    private PropertyConditionImpl()
    {
    }

    /**
     * Setter order matters: setPropertyValue reads getValueType, which inspects the current value,
     * so the operator and name are set first and the flag last.
     */
    public PropertyConditionImpl(String propertyName, ConditionOperator operator, Object propertyValue,
                                 boolean isTwoPropertiesCondition) throws TqlException
    {
        setPropertyName(propertyName);
        setOperator(operator);
        setPropertyValue(propertyValue);
        setIsTwoPropertiesCondition(isTwoPropertiesCondition);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(_propertyName + " ");
        buffer.append(_operator.getName() + " ");
        buffer.append("'" + _propertyValue + "'  ");
        buffer.append("isProperty:" + _isTwoPropertiesCondition);
        buffer.append(")");

        return buffer.toString();
    }

    public String getPropertyName()
    {
        return _propertyName;
    }

    public Object getPropertyValue()
    {
        return this._propertyValue;
    }

    public ConditionOperator getOperator()
    {
        return _operator;
    }

    public boolean isTwoPropertiesCondition()
    {
        return this._isTwoPropertiesCondition;
    }

    /**
     * Tests whether the object whose property map is given in values satisfies this condition.
     * values must be a HashMap and typeClass must declare key; a key other than this condition's
     * property name always returns false.
     */
    public boolean isIn(String key, Object values, CmdbClass typeClass)
    {
        if (!this.getPropertyName().equals(key))
        {
            return false;
        }

        Object thisFieldValue = getPropertyValue();
        Object anotherFieldValue = ((HashMap) values).get(key);

        // in case that this condition is between two properties
        if (this.isTwoPropertiesCondition())
        {
            // For a two-properties condition the stored value is the other property's name, so the
            // value compared is that property's value in the same map.
            thisFieldValue = ((HashMap) values).get(this.getPropertyValue());
        }

        // IS_NULL holds when the value is missing or EmptyValue, and also when it is an empty
        // string for a string attribute; any other value returns false.
        if (getOperator().equals(ConditionOperator.IS_NULL))
        {
            // by default propertyvalue is considered as null
            // null means heather it's null OR its value equals EmptyValue
            boolean isPropertyValueIsNull = (anotherFieldValue == null ||
                                       anotherFieldValue.equals(CmdbConstants.Property.EmptyValue));
            if(isPropertyValueIsNull)
            {
                return true;
            }

            // IS NULL is having difference treatment according to the type
            CmdbAttribute attribute = typeClass.getAttributeByName(key);
            // in case it's a string property then we should look at empty string also
            if(attribute.getType().equals(CmdbSimpleTypes.CmdbString.getName()))
            {
                isPropertyValueIsNull = isPropertyValueIsNull || anotherFieldValue.equals("");
            }
            if(isPropertyValueIsNull == true)
            {
                return true;
            }
            // set the flag to false and see if it is OK
            // we want to keep the same code to seperate check for property value is null and not operator
            // thats why I use this tictac
            isPropertyValueIsNull = false;
            return true && isPropertyValueIsNull;
        }

        // A missing or EmptyValue property only matches the equality-like operators against a
        // missing or EmptyValue comparison value, and only mismatches NOT_EQUEL when the
        // comparison value is present; every other operator returns false.
        if ((anotherFieldValue == null) ||
            (anotherFieldValue.equals(CmdbConstants.Property.EmptyValue)))
        {
            if (getOperator().equals(ConditionOperator.EQUEL) ||
                getOperator().equals(ConditionOperator.GREATER_EQUEL) ||
                getOperator().equals(ConditionOperator.LESS_EQUEL))
            {
                return (thisFieldValue == null ||
                        thisFieldValue.equals(CmdbConstants.Property.EmptyValue));
            }
            if (getOperator().equals(ConditionOperator.NOT_EQUEL))
            {
                return !(thisFieldValue == null ||
                         thisFieldValue.equals(CmdbConstants.Property.EmptyValue));
            }

            return false;
        }

        // EQUEL and NOT_EQUEL compare against thisFieldValue, so in a two-properties
        // condition they compare against the other property's value.
        if (getOperator().equals(ConditionOperator.EQUEL))
        {
            return anotherFieldValue.equals(thisFieldValue);
        }

        if (getOperator().equals(ConditionOperator.NOT_EQUEL))
        {
            return !(anotherFieldValue.equals(thisFieldValue));
        }

        // IN requires the stored value to be a CmdbPropertyValues list and checks membership of
        // the object's value.
        if (getOperator().equals(ConditionOperator.IN))
        {
            if (getPropertyValue() instanceof CmdbPropertyValues)
            {
                CmdbPropertyValues vals = (CmdbPropertyValues)getPropertyValue();
                if(vals.contains(anotherFieldValue))
                    return true;
                return false;
            }
            else
            {
                throw new TqlException("wrong type! In operator should get CmdbPropertyValues!");
            }
        }

        // Remaining operators are type-specific, so the comparison is done by a visitor over the
        // attribute's resolved type; a property the class does not declare is an error.
        CmdbAttribute attr = typeClass.getAllAttributes().getAttributeByName(getPropertyName());
        if (attr == null)
        {
            throw new TqlException("property:" + getPropertyName() +
                                   " is not part of class:" + typeClass.getName());
        }


        PropertyConditionTypeVisitior visitor =
            new PropertyConditionTypeVisitior(thisFieldValue, anotherFieldValue, getOperator());

        attr.getResolvedType().accept(visitor);

        return visitor.isIn();
    }




    /**
     * Checks that the property exists on elementClass. For a two-properties condition the value
     * must name another property of the same class with an equal resolved type; otherwise the
     * value must suit the attribute type and operator.
     */
    public void validate(CmdbClassModel classModel, CmdbClass elementClass) throws
        TqlValidationException
    {
        CmdbAttribute attr = elementClass.getAllAttributes().getAttributeByName(
            getPropertyName());

        if (attr == null)
        {
            throw new TqlValidationException("Class: " + elementClass.getName() +
                                             " dosn't contain property:" +
                                             getPropertyName(),
                                             ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
        }

        if (isTwoPropertiesCondition())
        {
            if (!(getPropertyValue() instanceof String))
            {
                throw new TqlValidationException(
                    "Type of other property name in two properties condition must be String!",
                    ErrorCode.NAME_OF_OTHER_PROPERTY_MUST_BE_STRING);
            }

            String otherName = (String)getPropertyValue();
            CmdbAttribute attr2 = elementClass.getAllAttributes().
                getAttributeByName(otherName);
            if (attr2 == null)
            {
                throw new TqlValidationException(
                    "Property by name:" + otherName + "is not part of class:" +
                    elementClass.getName(),
                    ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
            }
            if (!attr2.getResolvedType().equals(attr.getResolvedType()))
            {
                throw new TqlValidationException("Type of two properties :" +
                    attr.getName() + " ," + attr2.getName() + " is not the same.",
                                                 ErrorCode.INCOMPETABLE_TYPES);
            }
        }
        else
        {
            CmdbType attrType = attr.getResolvedType();
            PropertyConditionTypeValidatorVisitior visitor = new PropertyConditionTypeValidatorVisitior(getPropertyValue(), getOperator());

            try
            {
                attrType.accept(visitor);
            }
            catch (TqlException ex)
            {
                // The visitor records its own TqlValidationException, which is rethrown in place
                // of the TqlException from accept.
                throw visitor.getException();
            }
        }
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * Equality covers name, operator, value and the two-properties flag; hashCode leaves out the
     * flag, which keeps equal objects with equal hashes.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PropertyCondition))
        {
            return false;
        }

        PropertyCondition other = (PropertyCondition) obj;

        if(!this.getPropertyName().equals(other.getPropertyName()))
        {
            return false;
        }
        if(!this.getOperator().equals(other.getOperator()))
        {
            return false;
        }
        if(!isPropertyValueEquals(other.getPropertyValue())){
            return false;
        }
        if(this.isTwoPropertiesCondition() != other.isTwoPropertiesCondition())
        {
            return false;
        }

        return true;
    }

    private boolean isPropertyValueEquals(Object otherPropertyValue) {
        if (this.getPropertyValue() == null) {
            return otherPropertyValue == null;
        }
        return getPropertyValue().equals(otherPropertyValue);
    }

    public int hashCode()
    {
        // A null value contributes 0, matching isPropertyValueEquals, which treats two null values
        // as equal.
        return 29 * (getPropertyName().hashCode()) +
               17 * (getOperator().hashCode()) +
               11 * (this.getPropertyValue() == null ? 0 : getPropertyValue().hashCode());
    }


    private void setPropertyName(String propertyName)
    {
        if (propertyName == null || propertyName.length() == 0)
        {
            throw new IllegalArgumentException("property name is null or empty!!!");
        }
        _propertyName = propertyName;
    }

    private void setPropertyValue(Object propertyValue)
    {
        // getValueType reports CmdbString when the current value is null, so a null value stays
        // null only if a non-string value was set before.
        if(CmdbSimpleTypes.CmdbString.equals(getValueType()) && propertyValue == null)
        {
            // a missing string value is kept as an empty string
            this._propertyValue = "";
        }
        else
        {
            _propertyValue = propertyValue;
        }
    }

    private void setOperator(ConditionOperator operator)
    {
        if (operator == null)
        {
            throw new IllegalArgumentException("operator is null !!!");
        }
        _operator = operator;
    }

    private void setIsTwoPropertiesCondition(boolean twoPropertiesCondition)
    {
        this._isTwoPropertiesCondition = twoPropertiesCondition;
    }

    private String _propertyName;
    /**
     * Starts as an empty string so getValueType sees a string type before the first value is set.
     */
    private Object _propertyValue = "";
    private ConditionOperator _operator;
    private boolean _isTwoPropertiesCondition;

    public static final String fieldseperator = ";";

    //============================================================================
    //  the following methods are for bean to xml convertion
    //============================================================================

    private CmdbSimpleType getValueType()
    {
        // A null value is treated as a string type; any other value must map to a known simple
        // type or an IllegalArgumentException is thrown.
        if (getPropertyValue() == null)
        {
            return CmdbSimpleTypes.CmdbString;
        }

        CmdbSimpleType theType = CmdbSimpleTypes.getSimpleType(getPropertyValue());
        if(theType==null){
            throw new IllegalArgumentException(
                    "cmdb simple type is not found for property value of class [" +
                    getPropertyValue().getClass() +
                    "], value [" + getPropertyValue() + "]");
        }
        return theType;
    }

    /**
     * A missing type attribute in XML defaults to string; xml-typed values are rejected.
     */
    private void setValueType(CmdbSimpleType valueType)
    {
        if (valueType == null)
        {
            valueType = CmdbSimpleTypes.CmdbString;
        }

        if (CmdbSimpleTypes.CmdbXml.equals(valueType))
        {
            throw new IllegalArgumentException(
                "xml value type is not allowed !!!");
        }

        _valueType = valueType;
    }

    /**
     * Type read from the XML type attribute during unmarshalling; getValueType instead derives the
     * type from the value already held.
     */
    private CmdbSimpleType getUnmarshaledValueType(){
        return _valueType;
    }

    private boolean isAtomic()
    {
        return !isList();
    }

    private boolean isList()
    {
        return (getValueType() instanceof CmdbSimpleList);
    }

    private String getStringOfPropertyValue()
    {
        if (getPropertyValue() == null)
        {
            return "";
        }
        return getValueType().stringValue(getPropertyValue());
    }

    private void parseAndSetPropertyValue(String strValue)
    {
        setPropertyValue(getUnmarshaledValueType().valueOf(strValue));
    }

    private Iterator getValuesIterator()
    {
        // Only valid for list types: the value must be a CmdbPropertyValues, and each element is
        // wrapped in a CmdbAtomicValue so it can be marshalled.
        return wrapListValues((CmdbPropertyValues)getPropertyValue()).iterator();
    }

    private void addValue(Object obj)
    {
        if (_values == null)
        {
            setValues(new ArrayList());
        }
        getValues().add(obj);
    }

    /**
     * Runs after the whole element is read. List types take their value from the collected items;
     * every operator but IS_NULL then requires a non-empty value. The temporary state is cleared
     * afterwards so a later unmarshal starts fresh.
     */
    private void postSet()
    {
        if (getUnmarshaledValueType() instanceof CmdbSimpleList)
        {
            setPropertyValue(convertToPropertyValues(getValues()));
        }
        if(!ConditionOperator.IS_NULL.equals(getOperator()))
        {
           if(getPropertyValue() == null || CmdbConstants.Property.EmptyValue.equals(getPropertyValue())
             || (getPropertyValue() instanceof String && ((String)getPropertyValue()).length() == 0))
           {
              throw new IllegalArgumentException("value is null or empty for operator [" + getOperator() +
                                   "] that is not "+ ConditionOperator.IS_NULL);
           }
        }
        _values = null;
        _valueType = null;
    }

    /**
     * Each collected item is a CmdbAtomicValue holding text, converted by list type; for example
     * an integer list item "5" becomes Integer 5. A non-numeric item for an integer list fails
     * with NumberFormatException.
     */
    private CmdbPropertyValues convertToPropertyValues(List valueList)
    {
        CmdbPropertyValues propertyValues = getPropertyValuesInstance();

        if (!(getUnmarshaledValueType() instanceof CmdbSimpleList))
        {
            throw new CmdbException(getValueType() +
                                    " is not a list type.");
        }

        Iterator iter = valueList.iterator();

        while (iter.hasNext())
        {
            CmdbAtomicValue atomicValue = (CmdbAtomicValue) iter.next();
            String stringValue = (String) atomicValue.getLoadedValue();

            if (CmdbSimpleTypes.CmdbStringList.equals(getUnmarshaledValueType()))
            {
                ((CmdbStringPropertyValues) propertyValues).add(stringValue);
            }
            if (CmdbSimpleTypes.CmdbIntegerList.equals(getUnmarshaledValueType()))
            {
                ((CmdbIntegerPropertyValues) propertyValues).
                    add(Integer.valueOf(stringValue));
            }

        }

        return propertyValues;
    }

    /**
     * Only string and integer lists are supported; any other list type fails here.
     */
    private CmdbPropertyValues getPropertyValuesInstance()
    {
        if (CmdbSimpleTypes.CmdbStringList.equals(getUnmarshaledValueType()))
        {
            return CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        }
        else if (CmdbSimpleTypes.CmdbIntegerList.equals(getUnmarshaledValueType()))
        {
            return CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
        }
        else
        {
            throw new CmdbException("Type = " + getUnmarshaledValueType() +
                                    " list is not supported.");
        }
    }

    private List wrapListValues(CmdbPropertyValues valueList)
    {
        List wrappedList = new ArrayList(valueList.size());
        ReadOnlyIterator iter = valueList.valuesIterator();
        while (iter.hasNext())
        {
            Object value = iter.next();
            CmdbAtomicValue wrappedValue = getAtomicValue(value);
            wrappedList.add(wrappedValue);
        }
        return wrappedList;
    }

    private CmdbAtomicValue getAtomicValue(Object value)
    {
        CmdbAtomicValue wrappedValue = new CmdbAtomicValue(value);
        return wrappedValue;
    }

    private List getValues()
    {
        return _values == null ? Collections.EMPTY_LIST : _values;
    }

    private void setValues(List values)
    {
        _values = values;
    }

    private List _values;
    private CmdbSimpleType _valueType = CmdbSimpleTypes.CmdbString;


    //////////////////////////////////////////////////////////////////////
    // Static constants and code generated by the binding compiler
    //////////////////////////////////////////////////////////////////////

    /** Stored binding list for module. */
    public static final String JiBX_bindingList = 
        "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Get index of binding used to handle object.
     * @return binding index
     */
    public int JiBX_getIndex() {
        return 29;
    }

    /**
     * Get new instance of object (factory method for object).
     * @param ctx unmarshalling context
     * @return unmarshalled object
     * @throws JiBXException on error in unmarshalling process
     */
    public static PropertyConditionImpl JiBX_static_content_packages_binding_newinstance_3_0
        (UnmarshallingContext ctx) throws JiBXException {
        return new PropertyConditionImpl();
    }
    
    /**
     * Unmarshal attributes for XML document object.
     * @param ctx unmarshalling context
     * @throws JiBXException on error in unmarshalling process
     */
    public final void JiBX_static_content_packages_binding_unmarshalAttr_3_0
        (UnmarshallingContext ctx) throws JiBXException {
        
        // begin unmarshalAttr content for property
        ctx.pushObject(this);
        
        // begin unmarshalling property from attribute named is-two-way
        setIsTwoPropertiesCondition(ctx.attributeBoolean(null, "is-two-way"));
        // end unmarshalling property from attribute named is-two-way
        
        ctx.popObject();
    }
    
    /**
     * Unmarshal content for XML document object.
     * @param ctx unmarshalling context
     * @throws JiBXException on error in unmarshalling process
     */
    public final void JiBX_static_content_packages_binding_unmarshal_3_0
        (UnmarshallingContext ctx) throws JiBXException {
        
        // begin unmarshal content for property
        ctx.pushObject(this);
        
        // begin unmarshalling property from element named name
        setPropertyName(ctx.parseElementText(null, "name"));
        // end unmarshalling property from element named name
        
        // begin unmarshalling property from element named operator
        setOperator(XmlBindingUtil.deserializeConditionOperator
            (ctx.parseElementText(null, "operator")));
        // end unmarshalling property from element named operator
        
        // begin unmarshalling property from element named value
        if (ctx.isAt(null, "value")) {                            
            // A value element holds one atomic value parsed by its declared type; the type
            // attribute must be read before the content so parsing uses it.
            ctx.parseToStartTag(null, "value"); // scroll to start tag

            // begin unmarshalling property from attribute named type
            setValueType(CmdbSimpleTypeSerializer.deserialize
                (ctx.attributeText(null, "type", null)));
            // end unmarshalling property from attribute named type
            
            // begin unmarshalling property from element cContent
            ctx.parsePastStartTag(null, "value");

            // preparing for unmarshalling into element cContent
            // begin unmarshalling property from element cContent
            parseAndSetPropertyValue(ctx.parseContentText());
            // end unmarshalling property from element cContent
            
            ctx.parsePastEndTag(null, "value"); // absorb to end tag
                                    
        }
        // end unmarshalling property from element named value
        
        // begin unmarshalling property from element named values
        if (ctx.isAt(null, "values")) {                            
            // A values element holds a list; items are only collected here and become the property
            // value in postSet.
            ctx.parseToStartTag(null, "values"); // scroll to start tag

            // begin unmarshalling property from attribute named type
            setValueType(CmdbSimpleTypeSerializer.deserialize
                (ctx.attributeText(null, "type", null)));
            // end unmarshalling property from attribute named type
            
            // begin unmarshalling property from element cContent
            ctx.parsePastStartTag(null, "values");

            // preparing for unmarshalling into element cContent
            // begin unmarshalling property from element cContent
            while (!ctx.isEnd()) {
                
                // begin unmarshalling member for list
                addValue(ctx.unmarshalElement());
                // end unmarshalling member for list
            }
            // end unmarshalling property from element cContent
            
            ctx.parsePastEndTag(null, "values"); // absorb to end tag
                                    
        }
        // end unmarshalling property from element named values

        ctx.popObject();
        // Must follow all element parsing, since it checks the final operator and value together.
        postSet();
    }
    
    /**
     * Unmarshal XML document object.
     * @param ctx unmarshalling context
     * @throws JiBXException on error in unmarshalling process
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(29).unmarshal(this, ctx);
    }

    /**
     * Marshal attributes for XML document object.
     * @param ctx marshalling context
     * @throws JiBXException on error in marshalling process
     */
    public final void JiBX_static_content_packages_binding_marshalAttr_3_0(MarshallingContext ctx)
            throws JiBXException {
        
        // begin marshalAttr content for property
        ctx.pushObject(this);
        // begin marshalling property to attribute named is-two-way
        ctx.attribute(0, "is-two-way", Utility.serializeBoolean(isTwoPropertiesCondition()));
        // end marshalling property to attribute named is-two-way
        ctx.popObject();
    }
    
    /**
     * Marshal content for XML document object.
     * @param ctx marshalling context
     * @throws JiBXException on error in marshalling process
     */
    public final void JiBX_static_content_packages_binding_marshal_3_0(MarshallingContext ctx) throws
        JiBXException {
        
        // begin marshal content for property
        ctx.pushObject(this);
        // begin marshalling property to element named name
        ctx.element(0, "name",
                    getPropertyName());
        // end marshalling property to element named name
        
        // begin marshalling property to element named operator
        ctx.element(0, "operator",
                    XmlBindingUtil
                    .serializeConditionOperator(getOperator()));
        // end marshalling property to element named operator
        
        // begin marshalling property to element named value
        if (isAtomic()) {
            // The XML holds exactly one of value or values, chosen by whether the value's simple
            // type is a list.
            ctx.startTagAttributes(0, "value");
            // begin marshalling property to attribute named type
            if (getValueType() != null) {
                ctx.attribute(0, "type",
                              CmdbSimpleTypeSerializer.serialize
                              (getValueType()));
            }
            // end marshalling property to attribute named type
            ctx.closeStartContent();
            // begin marshalling property to element cContent
            ctx.content(getStringOfPropertyValue());
            // end marshalling property to element cContent
            ctx.endTag(0, "value");
        }
        // end marshalling property to element named value
        
        // begin marshalling property to element named values
        if (isList()) {
            ctx.startTagAttributes(0, "values");
            // begin marshalling property to attribute named type
            if (getValueType() != null) {
                ctx.attribute(0, "type",
                              CmdbSimpleTypeSerializer.serialize
                              (getValueType()));
            }
            // end marshalling property to attribute named type
            ctx.closeStartContent();
            // begin marshalling property to element cContent
            Iterator valuesIterator = getValuesIterator();
            while (valuesIterator.hasNext()) {
                
                // begin marshalling member for list
                Object item = valuesIterator.next();
                // List items must be marshallable; any other item aborts marshalling with a
                // JiBXException.
                if (item instanceof IMarshallable) {
                    ((IMarshallable)item).marshal(ctx);
                } else {
                    String message = new StringBuffer
                        ("Collection item of type ").append(item != null ?
                            item.getClass().getName() : "NULL").append(" has no binding defined").toString();
                    throw new JiBXException(message);
                }
                // end marshalling member for list
                
            }
            // end marshalling property to element cContent
            ctx.endTag(0, "values");
        }
        // end marshalling property to element named values
        
        ctx.popObject();
    }
    
    /**
     * Marshal XML document object.
     * @param ctx marshalling context
     * @throws JiBXException on error in marshalling process
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(29, "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PropertyConditionImpl").marshal(this, ctx);
    }
}
