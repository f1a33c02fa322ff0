/*
 * Tagged union over eighteen value kinds, each kept in its own slot of the inherited fields array
 * and picked by the inherited selector. Each kind has a test, a getter and a setter: the setter
 * clears the selector, fills or reuses that slot, then selects it, and returns this so calls can
 * be chained. createFieldElement supplies empty slot objects when XDRUnion.decode meets a selector
 * whose slot is still null. Slots for variant arrays, property bags and property bag arrays can
 * hold other Variants or bags, so values nest. deepClone and decode(byte[]) go through the
 * XDRUnion byte format.
 */
package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.Mblob;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRbyte;
import com.melsaro.infra.xdr.XDRdouble;
import com.melsaro.infra.xdr.XDRfloat;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr.XDRlong;
import com.melsaro.infra.xdr.XDRshort;

public class Variant extends XDRUnion
{
	/**
	 * Index i names the field whose selector constant is i, and getFieldNames hands out this
	 * shared array itself.
	 */
	private static final String[] fieldNames = 
	{
		"as_bool","as_char","as_u_char","as_int","as_u_int","as_short","as_u_short","as_long","as_u_long","as_hyper","as_u_hyper","as_float","as_double","as_string","as_mblob","as_variant_array","as_prop_bag","as_prop_bag_array"
	};
	public String[] getFieldNames(){ return fieldNames; }

	/**
	 * Selector values are slot indices into fields; XDRUnion.decode treats anything outside 0 to
	 * 17 as no selection.
	 */
	public static final int as_bool_selected = 0;
	public static final int as_char_selected = 1;
	public static final int as_u_char_selected = 2;
	public static final int as_int_selected = 3;
	public static final int as_u_int_selected = 4;
	public static final int as_short_selected = 5;
	public static final int as_u_short_selected = 6;
	public static final int as_long_selected = 7;
	public static final int as_u_long_selected = 8;
	public static final int as_hyper_selected = 9;
	public static final int as_u_hyper_selected = 10;
	public static final int as_float_selected = 11;
	public static final int as_double_selected = 12;
	public static final int as_string_selected = 13;
	public static final int as_mblob_selected = 14;
	public static final int as_variant_array_selected = 15;
	public static final int as_prop_bag_selected = 16;

	public static final int as_prop_bag_array_selected = 17;

	public Variant()
	{
		// Eighteen slots, one per selector constant, all null until a setter or decode fills them.
		super.fields = new XDRMarshaller[18];
	}

	public boolean is_as_bool_set(){ return super.selector == as_bool_selected; }
	/**
	 * Reads the slot without checking the selector, so it throws NullPointerException if the slot
	 * was never filled and returns the older stored value if another kind is now selected.
	 */
	public boolean get_as_bool(){ return ((XDRboolean)super.fields[as_bool_selected]).get(); }
	public Variant set_as_bool(boolean v)
	{
		// clear() only resets the selector to -1; values stored in other slots stay in place.
		this.clear();
		// The slot object is created once and then updated with set(), so later calls do not
		// allocate.
		if(super.fields[as_bool_selected]==null) 
			super.fields[as_bool_selected] = new XDRboolean(v);
		else 
			((XDRboolean)super.fields[as_bool_selected]).set(v);
		// The selector is set last, after the slot holds the value.
		super.selector = as_bool_selected;
		return this;
	}
	public boolean is_as_char_set(){ return super.selector == as_char_selected; }
	public byte get_as_char(){ return ((XDRbyte)super.fields[as_char_selected]).get(); }
	/**
	 * Signed and unsigned char both use XDRbyte and differ only by slot index, so the selector is
	 * the only record of which one was meant.
	 */
	public Variant set_as_char(byte v)
	{
		this.clear();
		if(super.fields[as_char_selected]==null) 
			super.fields[as_char_selected] = new XDRbyte(v);
		else 
			((XDRbyte)super.fields[as_char_selected]).set(v);
		super.selector = as_char_selected;
		return this;
	}
	public boolean is_as_u_char_set(){ return super.selector == as_u_char_selected; }
	public byte get_as_u_char(){ return ((XDRbyte)super.fields[as_u_char_selected]).get(); }
	public Variant set_as_u_char(byte v)
	{
		this.clear();
		if(super.fields[as_u_char_selected]==null) 
			super.fields[as_u_char_selected] = new XDRbyte(v);
		else 
			((XDRbyte)super.fields[as_u_char_selected]).set(v);
		super.selector = as_u_char_selected;
		return this;
	}
	public boolean is_as_int_set(){ return super.selector == as_int_selected; }
	public int get_as_int(){ return ((XDRint)super.fields[as_int_selected]).get(); }
	public Variant set_as_int(int v)
	{
		this.clear();
		if(super.fields[as_int_selected]==null) 
			super.fields[as_int_selected] = new XDRint(v);
		else 
			((XDRint)super.fields[as_int_selected]).set(v);
		super.selector = as_int_selected;
		return this;
	}
	public boolean is_as_u_int_set(){ return super.selector == as_u_int_selected; }
	public int get_as_u_int(){ return ((XDRint)super.fields[as_u_int_selected]).get(); }
	/**
	 * Unsigned int is held in a Java int, so values above Integer.MAX_VALUE read back as negative
	 * numbers.
	 */
	public Variant set_as_u_int(int v)
	{
		this.clear();
		if(super.fields[as_u_int_selected]==null) 
			super.fields[as_u_int_selected] = new XDRint(v);
		else 
			((XDRint)super.fields[as_u_int_selected]).set(v);
		super.selector = as_u_int_selected;
		return this;
	}
	public boolean is_as_short_set(){ return super.selector == as_short_selected; }
	public short get_as_short(){ return ((XDRshort)super.fields[as_short_selected]).get(); }
	public Variant set_as_short(short v)
	{
		this.clear();
		if(super.fields[as_short_selected]==null) 
			super.fields[as_short_selected] = new XDRshort(v);
		else 
			((XDRshort)super.fields[as_short_selected]).set(v);
		super.selector = as_short_selected;
		return this;
	}
	public boolean is_as_u_short_set(){ return super.selector == as_u_short_selected; }
	public short get_as_u_short(){ return ((XDRshort)super.fields[as_u_short_selected]).get(); }
	public Variant set_as_u_short(short v)
	{
		this.clear();
		if(super.fields[as_u_short_selected]==null) 
			super.fields[as_u_short_selected] = new XDRshort(v);
		else 
			((XDRshort)super.fields[as_u_short_selected]).set(v);
		super.selector = as_u_short_selected;
		return this;
	}
	public boolean is_as_long_set(){ return super.selector == as_long_selected; }
	public int get_as_long(){ return ((XDRint)super.fields[as_long_selected]).get(); }
	/**
	 * The long kinds use a 32-bit XDRint, the same as the int kinds; the 64-bit kinds are the
	 * hyper ones.
	 */
	public Variant set_as_long(int v)
	{
		this.clear();
		if(super.fields[as_long_selected]==null) 
			super.fields[as_long_selected] = new XDRint(v);
		else 
			((XDRint)super.fields[as_long_selected]).set(v);
		super.selector = as_long_selected;
		return this;
	}
	public boolean is_as_u_long_set(){ return super.selector == as_u_long_selected; }
	public int get_as_u_long(){ return ((XDRint)super.fields[as_u_long_selected]).get(); }
	public Variant set_as_u_long(int v)
	{
		this.clear();
		if(super.fields[as_u_long_selected]==null) 
			super.fields[as_u_long_selected] = new XDRint(v);
		else 
			((XDRint)super.fields[as_u_long_selected]).set(v);
		super.selector = as_u_long_selected;
		return this;
	}
	public boolean is_as_hyper_set(){ return super.selector == as_hyper_selected; }
	public long get_as_hyper(){ return ((XDRlong)super.fields[as_hyper_selected]).get(); }
	/**
	 * The hyper kinds are the ones stored in a Java long through XDRlong.
	 */
	public Variant set_as_hyper(long v)
	{
		this.clear();
		if(super.fields[as_hyper_selected]==null) 
			super.fields[as_hyper_selected] = new XDRlong(v);
		else 
			((XDRlong)super.fields[as_hyper_selected]).set(v);
		super.selector = as_hyper_selected;
		return this;
	}
	public boolean is_as_u_hyper_set(){ return super.selector == as_u_hyper_selected; }
	public long get_as_u_hyper(){ return ((XDRlong)super.fields[as_u_hyper_selected]).get(); }
	public Variant set_as_u_hyper(long v)
	{
		this.clear();
		if(super.fields[as_u_hyper_selected]==null) 
			super.fields[as_u_hyper_selected] = new XDRlong(v);
		else 
			((XDRlong)super.fields[as_u_hyper_selected]).set(v);
		super.selector = as_u_hyper_selected;
		return this;
	}
	public boolean is_as_float_set(){ return super.selector == as_float_selected; }
	public float get_as_float(){ return ((XDRfloat)super.fields[as_float_selected]).get(); }
	public Variant set_as_float(float v)
	{
		this.clear();
		if(super.fields[as_float_selected]==null) 
			super.fields[as_float_selected] = new XDRfloat(v);
		else 
			((XDRfloat)super.fields[as_float_selected]).set(v);
		super.selector = as_float_selected;
		return this;
	}
	public boolean is_as_double_set(){ return super.selector == as_double_selected; }
	public double get_as_double(){ return ((XDRdouble)super.fields[as_double_selected]).get(); }
	public Variant set_as_double(double v)
	{
		this.clear();
		if(super.fields[as_double_selected]==null) 
			super.fields[as_double_selected] = new XDRdouble(v);
		else 
			((XDRdouble)super.fields[as_double_selected]).set(v);
		super.selector = as_double_selected;
		return this;
	}
	public boolean is_as_string_set(){ return super.selector == as_string_selected; }
	public String get_as_string(){ return ((XDRString)super.fields[as_string_selected]).get(); }
	public Variant set_as_string(String v)
	{
		
		// A null string leaves the Variant unchanged, including whatever kind it already selects.
		if(v == null) 
			return this;
		
		this.clear();
		if(super.fields[as_string_selected]==null) 
			super.fields[as_string_selected] = new XDRString(v);
		else 
			((XDRString)super.fields[as_string_selected]).set(v);
		super.selector = as_string_selected;
		return this;
	}
	public boolean is_as_mblob_set(){ return super.selector == as_mblob_selected; }
	public byte[] get_as_mblob(){ return ((Mblob)super.fields[as_mblob_selected]).get(); }
	public Variant set_as_mblob(byte[] v)
	{
		
		// A null blob likewise leaves the current selection and all slots untouched.
		if(v == null) 
			return this;
		
		this.clear();
		if(super.fields[as_mblob_selected]==null) 
			super.fields[as_mblob_selected] = new Mblob(v);
		else 
			((Mblob)super.fields[as_mblob_selected]).set(v);
		super.selector = as_mblob_selected;
		return this;
	}
	public boolean is_as_variant_array_set(){ return super.selector == as_variant_array_selected; }
	/**
	 * Returns the stored object itself, so changes to it show up in this Variant.
	 */
	public variant_array get_as_variant_array(){ return (variant_array)super.fields[as_variant_array_selected]; }
	public Variant set_as_variant_array(variant_array v)
	{
		
		if(v == null) 
			return this;
		
		this.clear();
		// Stores the caller's object directly instead of copying it, so the caller and this
		// Variant share it.
		super.fields[as_variant_array_selected] = v;
		super.selector = as_variant_array_selected;
		return this;
	}
	public boolean is_as_prop_bag_set(){ return super.selector == as_prop_bag_selected; }
	public PropertyBag get_as_prop_bag(){ return (PropertyBag)super.fields[as_prop_bag_selected]; }
	public Variant set_as_prop_bag(PropertyBag v)
	{
		if(v == null) 
			return this;

		this.clear();
		// The bag is shared with the caller in the same way; use deepClone to get a separate copy.
		super.fields[as_prop_bag_selected] = v;
		super.selector = as_prop_bag_selected;

		return this;
	}
	public boolean is_as_prop_bag_array_set(){ return super.selector == as_prop_bag_array_selected; }
	public prop_bag_array get_as_prop_bag_array(){ return (prop_bag_array)super.fields[as_prop_bag_array_selected]; }
	public Variant set_as_prop_bag_array(prop_bag_array v)
	{
		// Null is ignored here too; the array object is kept by reference.
		if(v == null) 
			return this;

		this.clear();
		super.fields[as_prop_bag_array_selected] = v;
		super.selector = as_prop_bag_array_selected;

		return this;
	}

	public Variant deepClone() throws XDRException
	{
		// Encoding and decoding again builds new slot objects, so no nested value is shared with
		// the copy.
		return Variant.decode(encode());
	}

	public static Variant decode(byte[] stream) throws XDRException
	{
		// Decodes into a new Variant; out-of-range selectors decode to an empty Variant and do not
		// throw.
		return (Variant)genericDecode(stream, new Variant());
	}

	/**
	 * Returns an empty marshaller of the slot's type, for XDRUnion.decode to fill from the stream.
	 */
	protected XDRMarshaller createFieldElement(int i)
	{
		switch(i)
		{
			case as_bool_selected: return new XDRboolean();
			case as_char_selected: return new XDRbyte();
			case as_u_char_selected: return new XDRbyte();
			case as_int_selected: return new XDRint();
			case as_u_int_selected: return new XDRint();
			case as_short_selected: return new XDRshort();
			case as_u_short_selected: return new XDRshort();
			case as_long_selected: return new XDRint();
			case as_u_long_selected: return new XDRint();
			case as_hyper_selected: return new XDRlong();
			case as_u_hyper_selected: return new XDRlong();
			case as_float_selected: return new XDRfloat();
			case as_double_selected: return new XDRdouble();
			case as_string_selected: return new XDRString();
			case as_mblob_selected: return new Mblob();
			case as_variant_array_selected: return new variant_array();
			case as_prop_bag_selected: return new PropertyBag();
			case as_prop_bag_array_selected: return new prop_bag_array();
			// XDRUnion.decode only asks for indices below fields.length, which are 0 to 17 here,
			// so that path never reaches this branch.
			default: return null;
		}
	}
}
