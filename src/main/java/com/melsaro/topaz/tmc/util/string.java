package com.melsaro.topaz.tmc.util;

import com.melsaro.security.legacy.LegacySecurityUtils;

/**
 * A stored secret (password) converted between its plain and its stored form.
 * The encoding type is the one kept beside the value (e.g. USER_DBETYPE, SESSION_DBETYPE,
 * ManagementDb.dbEType); the conversion itself is done by {@link LegacySecurityUtils}.
 */
public class string
{
	private final String _value;

	/**
	 * @param value the value to convert
	 * @param encodingType the encoding type of the stored form (0 keeps the value as it is)
	 * @param encode true to turn a plain value into its stored form, false to turn a stored value
	 *        back into plain text
	 */
	public string(String value, int encodingType, boolean encode)
	{
		// The conversion runs once here; equals, hashCode and toString all use its result.
		_value = LegacySecurityUtils.getLegacyString(value, encodingType, encode);
	}

	/**
	 * Compares the converted value with another string or with a plain String.
	 */
	public boolean equals(Object other)
	{
		if (other instanceof string)
		{
			// Unwrapped so two string objects with the same converted value are equal.
			other = ((string) other)._value;
		}
		return (_value == null) ? other == null : _value.equals(other);
	}

	public int hashCode()
	{
		// A null converted value hashes to 0, the same way equals treats two null values as equal.
		return (_value == null) ? 0 : _value.hashCode();
	}

	/**
	 * @return the converted value
	 */
	public String toString()
	{
		return _value;
	}
}
