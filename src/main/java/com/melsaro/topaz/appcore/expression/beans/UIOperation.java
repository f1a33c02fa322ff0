package com.melsaro.topaz.appcore.expression.beans;

import java.io.Serializable;

/**
 * Operation Bean class. Used for representation of filter bar.
 */
public class UIOperation implements Serializable
{
	private String m_name;
	private int[] m_type; //array objects type (e.g.integer,string)
	private boolean m_isMultiParameters = false;
	private boolean m_enableValuesButton = false;
	private String m_customClassName = null;
	
        public String getCustomClassName() {
            return m_customClassName;
        }
        public void setCustomClassName(String customClassName) {
            m_customClassName = customClassName;
        }

	/**
	 * UIOperation constructor
	 * @param name name of operation as it will be show in UI
	 * @param type array of types for parameters.
	 */
	public UIOperation(String name,int[] type)
	{
		m_name = name;
		// The type array is stored as given, so later changes to it by the caller show through
		// getType.
		m_type = type;
	}
	
	public void setIsValuesButtonEnabled(boolean enable)
	{
		m_enableValuesButton = enable;
	}
	
	public boolean isValuesButtonEnabled()
	{
		return m_enableValuesButton;
	}
	
	
	public void setMultiParameters(boolean multi)
	{
		m_isMultiParameters = multi;
	}
	
	public boolean isMultiParameters()
	{
		return m_isMultiParameters;
	}
	
	
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * This returns the stored array itself, with one entry per parameter using
	 * FilterBean.NUMBER_TYPE or STRING_TYPE.
	 */
	public int[] getType()
	{
		return m_type;
	}
}
