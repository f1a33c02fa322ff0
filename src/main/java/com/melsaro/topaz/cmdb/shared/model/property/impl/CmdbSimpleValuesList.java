/*
 * Wraps a CmdbPropertyValues collection in a list of CmdbAtomicValue objects so JiBX can write it
 * as XML and read it back. The public constructor wraps each value in iteration order. The JiBX
 * marshal method walks that list and lets each wrapper marshal itself. The JiBX unmarshal method
 * starts from an instance made by the private constructor and appends each child element through
 * addValue. getResolvedValues turns the stored wrappers back into typed property values,
 * converting each loaded value by the given simple type. The public marshal and unmarshal entry
 * points look up the marshaller or unmarshaller at index 25, which in turn calls the JiBX_ methods
 * here.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This class represents list of CmdbPropertyValues.
 * The CmdbSimpleValues contains the collection of wrapped values, which are marshaled and unmarshaled by JiBX.
 */
public class CmdbSimpleValuesList implements IUnmarshallable, IMarshallable
{
    /**
     * Holds CmdbAtomicValue wrappers. It stays null on an instance made by the JiBX constructor
     * until the first child element is unmarshalled, so getValuesList can return null and readers
     * inside the class check for it.
     */
    private List _valuesList;

	/**
	 * JiBX's BindingDirectory reads this field to find the binding factory for the class; entries
	 * are separated by pipe characters.
	 */
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Leaves the list null; only the JiBX newinstance method below calls it.
     */
    private CmdbSimpleValuesList()// used by jibx only
    {

    }

	/**
	 * valueList must not be null, since size() is called first. An empty collection gives an
	 * empty, non-null list, and the order of the wrappers follows valuesIterator.
	 */
	public CmdbSimpleValuesList(CmdbPropertyValues valueList)
	{
        List wrappedList = new ArrayList(valueList.size());

		ReadOnlyIterator iter = valueList.valuesIterator();
		while(iter.hasNext())
		{
			Object value = iter.next();
			CmdbAtomicValue wrappedValue = getAtomicValue(value);
			wrappedList.add(wrappedValue);
		}

        setValuesList(wrappedList);
	}

	/**
	 * Wraps the value as given, with no conversion to String here.
	 */
	private CmdbAtomicValue getAtomicValue(Object value)
	{
		CmdbAtomicValue wrappedValue = new CmdbAtomicValue(value);
		return wrappedValue;
	}

	/**
	 * Gives an iterator over a new empty list when no list exists, so marshalling an element with
	 * no values writes nothing instead of throwing NullPointerException.
	 */
	private Iterator getValuesIterator()
	{
		if (getValuesList() == null)
		{
			return new ArrayList().iterator();
		}
		return getValuesList().iterator();
	}

	/**
	 * Creates the list on the first unmarshalled element, so the list remains null when the XML
	 * element has no children.
	 */
	private void addValue(Object object)
	{
        if (getValuesList() == null)
        {
            setValuesList(new ArrayList());
        }
        getValuesList().add(object);
    }

    /**
     * Each stored value is read back as a String and converted by type. CmdbStringList keeps it as
     * is, CmdbIntegerList parses it with Integer.valueOf, so a non-numeric string throws
     * NumberFormatException, and CmdbBoolean parses it with Boolean.valueOf. A null list gives
     * empty values of that type.
     */
    private CmdbPropertyValues convertToPropertyValues(CmdbSimpleType type, List valueList)
	{
        CmdbPropertyValues propertyValues = getPropertyValuesInstance(type);

        if (valueList != null)
        {
            Iterator iter = valueList.iterator();

            while(iter.hasNext())
            {
                // Every entry must be a CmdbAtomicValue whose loaded value is a String, or these
                // casts throw ClassCastException.
                CmdbAtomicValue atomicValue = (CmdbAtomicValue)iter.next();
                String stringValue = (String)atomicValue.getLoadedValue();

                if (CmdbSimpleTypes.CmdbStringList.equals(type))
                {
                   ((Collection)propertyValues).add(stringValue);
                }
                if (CmdbSimpleTypes.CmdbIntegerList.equals(type))
                {
                    ((Collection)propertyValues).add(Integer.valueOf(stringValue));
                }
                if (CmdbSimpleTypes.CmdbBoolean.equals(type))
                {
                    ((Collection)propertyValues).add(Boolean.valueOf(stringValue));
                }
            }
        }
		return propertyValues;
	}


    /**
     * Only CmdbStringList, CmdbIntegerList and CmdbBoolean (a boolean list) are supported. Any
     * other type throws CmdbException, even when there are no values to convert.
     */
    private CmdbPropertyValues getPropertyValuesInstance(CmdbSimpleType type)
    {
        CmdbPropertyValues propertyValues = null;

        if (CmdbSimpleTypes.CmdbStringList.equals(type))
        {
            propertyValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        }
        else
        {
            if (CmdbSimpleTypes.CmdbIntegerList.equals(type))
            {
                propertyValues = CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
            }
            else if (CmdbSimpleTypes.CmdbBoolean.equals(type))
            {
                propertyValues = CmdbPropertyValuesFactory.createCmdbBooleanPropertyValues();
            }
            else
            {
                throw new CmdbException("Type = "+type+" list is not supported.");
            }
        }

        return propertyValues;
    }

	/**
	 * Fails with CmdbException for any type other than the three supported list types. For
	 * example, wrappers holding "3" and "7" resolved with CmdbIntegerList give integer values 3
	 * and 7.
	 */
	public CmdbPropertyValues getResolvedValues(CmdbSimpleType type)
	{
		CmdbPropertyValues cmdbPropertyValues = convertToPropertyValues(type, getValuesList());
		return cmdbPropertyValues;
	}

    public List getValuesList()
    {
        return _valuesList;
    }

    /**
     * Rejects null, so the only way the list is null is through the private JiBX constructor.
     */
    private void setValuesList(List valuesList)
    {
        if (valuesList == null) throw new IllegalArgumentException("valuesList was null");

        _valuesList = valuesList;
    }

    /**
     * Called by the access class's unmarshal when it has no existing instance to fill.
     */
    public static CmdbSimpleValuesList JiBX_static_content_packages_binding_newinstance_1_0(UnmarshallingContext context)
        throws JiBXException
    {
        return new CmdbSimpleValuesList();
    }

    /**
     * Reads child elements until the end of the current element and appends each result, whichever
     * unmarshaller matches it. The caller must already be past the start tag. pushObject and
     * popObject keep this instance on the context's object stack while the children are read.
     * Calling this on a filled instance adds to its list rather than replacing it.
     */
    public final void JiBX_static_content_packages_binding_unmarshal_1_0(UnmarshallingContext context) throws JiBXException
    {
        context.pushObject(this);
        while (!context.isEnd())
        {
            addValue(context.unmarshalElement());
        }
        context.popObject();
    }

    public void unmarshal(IUnmarshallingContext context) throws JiBXException
    {
        // Uses the unmarshaller at index 25, the same index JiBX_getIndex reports.
        context.getUnmarshaller(25).unmarshal(this, context);
    }

    /**
     * Every item must implement IMarshallable. A null or unbound item stops marshalling with a
     * JiBXException naming its class, or NULL, after the earlier items have already been written.
     */
    public final void JiBX_static_content_packages_binding_marshal_1_0(MarshallingContext context) throws JiBXException
    {
        context.pushObject(this);
        Iterator iter = getValuesIterator();
        while (iter.hasNext())
        {
            Object item = iter.next();
            if (!(item instanceof IMarshallable))
            {
                String message = "Collection item of type " + (item != null ? item.getClass().getName() : "NULL")
                        + " has no binding defined";
                throw new JiBXException(message);
            }
            ((IMarshallable)item).marshal(context);
        }
        context.popObject();
    }

    public void marshal(IMarshallingContext context) throws JiBXException
    {
        // The marshaller is looked up by index 25 and this class name, and must match the index
        // used for unmarshalling.
        context.getMarshaller(25, "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList")
                .marshal(this, context);
    }

    /**
     * Must stay equal to the index passed in marshal and unmarshal.
     */
    public int JiBX_getIndex()
    {
        return 25;
    }
}
