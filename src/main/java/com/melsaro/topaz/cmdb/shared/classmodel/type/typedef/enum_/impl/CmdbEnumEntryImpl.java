/*
 * Holds one enumeration entry, made of an int key, a non-null value and optional data items, and
 * converts it to and from XML with JiBX. Unmarshalling starts from the no-arg constructor and
 * takes the key from the key attribute. It then takes the value from the Value element text and
 * any data items element after it. Marshalling writes the same parts in that order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbEnumEntryImpl
	extends AbstractClassModelChangeManagementEntity
	implements CmdbEnumEntry, IUnmarshallable, IMarshallable
{
	private int _key;
	private Object _value;
	private DataItems _dataItems;
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 * Leaves key 0 and value null until the JiBX unmarshal methods fill them in.
	 */
	public CmdbEnumEntryImpl()
	{   }

	CmdbEnumEntryImpl(int key, Object value)
	{
		setEnumKey(key);
		setEnumValue(value);
	}

	CmdbEnumEntryImpl(CmdbEnumEntry enumEntry)
	{
		super(enumEntry);
		setEnumKey  (enumEntry.getEnumKey());
		setEnumValue(enumEntry.getEnumValue());
		// Null or empty data items stay null in the copy; otherwise the copy stores what
		// getDeepReadOnlyCopy returns.
		if(enumEntry.getDataItems() != null && enumEntry.getDataItems().getSize() != 0)
			setDataItems((DataItems)enumEntry.getDataItems().getDeepReadOnlyCopy());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy()
	{
		// Both factory overloads that take an entry call the copy constructor, so this returns a
		// new entry with the same key and value.
		return CmdbEnumFactory.createEnumEntry(this);
	}

	public int getEnumKey()
	{
		return _key;
	}

	public Object getEnumValue()
	{
		return _value;
	}

	public DataItems getDataItems()
	{
		return _dataItems;
	}

	void setEnumKey(int key)
	{
		_key = key;
	}

	void setEnumValue(Object value)
	{
		// Null values are rejected, which lets marshalling call toString on the value without a
		// null check.
		if (value == null)
			throw new IllegalArgumentException("value is null !!!");
		_value = value;
	}

	void setDataItems(DataItems dataItems)
	{
		_dataItems = dataItems;
	}

	public int hashCode()
	{
		// Data items are left out; for key 3 and a value whose hash is 10, the result is 3 + 19 *
		// 10 = 193.
		int hashCode = getEnumKey();
		hashCode += (19 * (getEnumValue()).hashCode());

		return hashCode;
	}

	/**
	 * @param obj - another enum entry
	 * @return true iff the two enum entries have the same key, value and data items
	 */
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;

		if(obj == null)
			return false;

		if(!(obj instanceof CmdbEnumEntry))
			return false;

		CmdbEnumEntry other = (CmdbEnumEntry)obj;

		if(getEnumKey() != other.getEnumKey())
			return false;

		if(getEnumValue() == null)
		{
			if(other.getEnumValue() != null)
		    	return false;
		}
		else
			if(!getEnumValue().equals(other.getEnumValue()))
		    	return false;

		// When this entry has no data items, an entry whose data items are null or empty still
		// counts as equal; copies also store empty data items as null.
		if(getDataItems() == null)
		{
			if(other.getDataItems() != null)
			{
				if(other.getDataItems().getSize() > 0)
					return false;
			}
		}
		else
			if(!getDataItems().equals(other.getDataItems()))
				return false;

		return true;
	}

	public static CmdbEnumEntryImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx)
		throws JiBXException
	{
		return new CmdbEnumEntryImpl();
	}

	public final void JiBX_static_content_packages_binding_unmarshalAttr_2_0(UnmarshallingContext ctx)
		throws JiBXException
	{
		ctx.pushObject(this);
		setEnumKey(ctx.attributeInt(null, "key"));
		ctx.popObject();
	}

	public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx)
		throws JiBXException
	{
		ctx.pushObject(this);
		// The value is stored as the element's text, so after a round trip it is a String whatever
		// its type was before.
		setEnumValue(ctx.parseElementText(null, "Value"));
		// Reaching the closing tag here means no data items element was written, so the field
		// stays null.
		_dataItems = ctx.isEnd() ? null : (DataItems) ctx.unmarshalElement();
		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
	{
		ctx.getUnmarshaller(17).unmarshal(this, ctx);
	}

	public final void JiBX_static_content_packages_binding_marshalAttr_2_0(MarshallingContext ctx)
		throws JiBXException
	{
		ctx.pushObject(this);
		ctx.attribute(0, "key", Utility.serializeInt(getEnumKey()));
		ctx.popObject();
	}

	public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx)
		throws JiBXException
	{
		ctx.pushObject(this);
		ctx.element(0, "Value", getEnumValue().toString());
		DataItems items = _dataItems;
		// Data items are written only when present, so an entry without them reads back with null
		// data items.
		if (items != null)
			((IMarshallable) items).marshal(ctx);
		ctx.popObject();
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException
	{
		ctx.getMarshaller(17, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumEntryImpl")
			.marshal(this, ctx);
	}

	public int JiBX_getIndex()
	{
		return 17;
	}
}
