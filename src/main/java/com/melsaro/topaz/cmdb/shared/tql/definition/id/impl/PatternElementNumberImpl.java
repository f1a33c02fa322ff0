/*
 * Holds an integer element number whose value alone defines equality, hash code and string form,
 * and lets the JiBX runtime read and write it as XML text content. For reading, JiBX builds an
 * empty instance through the private constructor, then the unmarshal method parses the element's
 * text as an int and stores it through setNumber. Marshalling writes the number back as text. Both
 * directions look up their marshaller or unmarshaller by the same index that JiBX_getIndex
 * returns.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class PatternElementNumberImpl
			extends CmdbBean
			implements PatternElementNumber, IUnmarshallable, IMarshallable
{
	int _id;

	/**
	 * Used only by the JiBX factory method below; the number stays 0 until unmarshalling sets it.
	 */
	private PatternElementNumberImpl()
	{

	}

	public PatternElementNumberImpl(int id)
	{
		setNumber(id);
	}

	public int getNumber()
	{
		return _id;
	}

	protected void setNumber(int number)
	{
		_id = number;
	}

	public int hashCode()
	{
		// The number itself is the hash, e.g. element 7 hashes to 7, which keeps it consistent
		// with equals.
		return getNumber();
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		// Equal to any PatternElementNumber implementation with the same number, not only to this
		// class.
		if (o instanceof PatternElementNumber)
		{
			if (((PatternElementNumber) o).getNumber() == getNumber())
				return true;
		}
		return false;
	}

	public String toString()
	{
		// The string form is just the decimal number, e.g. 7 gives "7".
		return "" + getNumber();
	}

	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * The following methods are created by JiBX
	 */

	public static PatternElementNumberImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException
	{
		return new PatternElementNumberImpl();
	}

	final public void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);
		setNumber(Utility.parseInt(ctx.parseContentText()));
		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
	{
		IUnmarshaller u = ctx.getUnmarshaller(32);
		u.unmarshal(this, ctx);
	}

	final public void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException
	{
		ctx.pushObject(this);
		ctx.content(Utility.serializeInt(getNumber()));
		ctx.popObject();
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException
	{
		IMarshaller m =
					ctx.getMarshaller(32, "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberImpl");
		m.marshal(this, ctx);
	}

	public int JiBX_getIndex()
	{
		return 32;
	}

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";
}
