package com.melsaro.topaz.site.prism;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * MultiplierFormat - a format used in Prism.
 *
 * An instance holds a base format and a multiplier.
 * The format method multiplies the value by the multiplier before calling the base method,
 * the parseObject method divides the parsed value by the multiplier.
 *
 */

public class MultiplierFormat extends Format
{

	/**
	 * Constructor
	 */
	public MultiplierFormat(Format format, double multiplier) {
		this.format = format;
		this.multiplier = multiplier;
	}

	/**
	 * Format the value according to the multiplier and the base format object.
	 * @return Formatted String
	 * @see Format#format
	 */
	public StringBuffer format(Object obj,
							   StringBuffer toAppendTo,
							   FieldPosition pos) {
		Object newObj = obj;
		// Non-numbers, and null, are handed to the base format unchanged.
		if (obj != null && obj instanceof Number) {
			double num = ((Number)obj).doubleValue();
			// A multiplier of 100 turns 0.25 into 25.0 before the base format sees it; every
			// Number type is widened to a Double, so a Long above 2^53 can lose precision.
			newObj = new Double( num * multiplier );
		}
		return format.format(newObj, toAppendTo, pos);
	}

	/**
	 * Extract an object from a String after extract the object using the base format,
	 * then divide the value according to the multiplier.
	 * @return Object
	 * @see Format#parseObject
	 */
	public Object parseObject(String source,  ParsePosition pos) {
		// The base format advances pos; on failure it returns null and that null is passed
		// straight back.
		Object obj = format.parseObject(source, pos);
		Object newObj = obj;
		if (obj != null && obj instanceof Number) {
			double num = ((Number)obj).doubleValue();
			// Dividing by a multiplier of zero gives infinity or NaN rather than an exception,
			// because this is double arithmetic.
			newObj = new Double( num / multiplier );
		}
		return newObj;
	}

	/**
	 * Gets the base format
	 * @return Format
	 */
	public Format getFormat() {
		return format;
	}

	/***
	 * Sets the base format
	 * @param aFormat	The base format to set
	 */
	public void setFormat(Format aFormat) {
		// Replacing the base format changes how both format and parseObject behave from this point
		// on.
		format = aFormat;
	}

	/**
	 * Gets the multiplier
	 * @return Multiplier
	 */
	public double getMultiplier() {
		return multiplier;
	}

	/**
	 * Sets the multiplier
	 */
	public void setMultiplier(double aMultiplier) {
		multiplier = aMultiplier;
	}

	////////////////////////////////////////////////////////////////////////////////
	// member variables
	////////////////////////////////////////////////////////////////////////////////
	private Format format;
	private double multiplier;

}
