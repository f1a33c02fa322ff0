package com.melsaro.topaz.appcore.expression.beans;

import java.io.Serializable;

/**
 * Field Bean class. A sample field offered in the filter bar: its name, the name shown to the user
 * and its UI type (0 number, 1 string).
 */
public class UIField implements Serializable
{
	private String m_name;
	private String m_displayName;
	/**
	 * Set only in the constructor. 0 marks a number field and 1 a string field.
	 */
	private int m_type;

	/**
	 * UIField constructor
	 * @param name field name in the sample
	 * @param displayName name of the field as it will be shown in UI
	 * @param type UI type of the field
	 */
	public UIField(String name, String displayName, int type)
	{
		m_name = name;
		m_displayName = displayName;
		m_type = type;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public int getType()
	{
		return m_type;
	}
}
