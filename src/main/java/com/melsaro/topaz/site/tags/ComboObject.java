package com.melsaro.topaz.site.tags;

/**
 * Class ComboObject.
 */

public class ComboObject
{
	/**
	 * Method ComboObject.
	 * @param display
	 * @param value
	 * @param selection
	 */
	public ComboObject(String display ,String value,boolean selection)
	{
		// Immutable holder for a combo box entry: display text, submitted value and whether it
		// starts selected.
		m_display=display;
		m_value=value;
		m_selection=selection;
	}
	/**
	 * Method getDisplay.
	 * @return String
	 */
	public String getDisplay()
	{
		return m_display;
	}
	/**
	 * Method getValue.
	 * @return String
	 */
	public String getValue()
	{
		return m_value;
	}
	/**
	 * Method getSelection.
	 * @return boolean
	 */
	public boolean getSelection()
	{
		return m_selection;
	}

	private String m_display;
	private String m_value;
	private boolean m_selection;
}
