package com.melsaro.topaz.site.prism;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <DL>
 * <DT><b>DividerFormat.java</b></DT>
 * <DD>Handles Formatting of a double based on a divisor for unit transformation.
 * </DL>
 * <P>
 */
public class DividerFormat extends Format
{
	private Format format;
	private double m_dividor;

	/**
	 * Constructor for DividerFormat.
	 */
	public DividerFormat(Format format, double divideBy)
	{
		super();
		this.format = format;
		m_dividor = divideBy;
	}

	/**
	 * Numbers are divided before formatting and multiplied back after parsing, so the two are
	 * inverse; e.g. divisor 1000 shows 2500 as 2.5 and parses "2.5" back to 2500.
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		Object newObj = obj;
		// Values that are not numbers, including null, pass through to the wrapped format
		// unchanged.
		if (obj != null && obj instanceof Number)
		{
			double num = ((Number)obj).doubleValue();
			newObj = new Double(num / m_dividor);
		}
		return format.format(newObj, toAppendTo, pos);
	}

	public Object parseObject(String source, ParsePosition pos)
	{
		Object obj = format.parseObject(source, pos);
		Object newObj = obj;
		if (obj != null && obj instanceof Number)
		{
			double num = ((Number)obj).doubleValue();
			newObj = new Double(num * m_dividor);
		}
		return newObj;
	}
	/**
	 * Returns the format.
	 * @return Format
	 */
	public Format getFormat()
	{
		return format;
	}

	/**
	 * Sets the format.
	 * @param format The format to set
	 */
	public void setFormat(Format format)
	{
		this.format = format;
	}

	/**
	 * Returns the dividor.
	 * @return double
	 */
	public double getDividor()
	{
		return m_dividor;
	}

	/**
	 * Sets the dividor.
	 * @param dividor The dividor to set
	 */
	public void setDividor(double dividor)
	{
		m_dividor = dividor;
	}

}
