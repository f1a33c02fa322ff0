package com.melsaro.topaz.webinfra.tags.tab;

/**
 * Holds a tab item's name and the onclick handler text, both stored as given with no checks, so
 * either may be null.
 */
public class ContextMenuTabItem {
	
	private String m_name;
	
	private String m_onclick;
	
	/**
	 * ContextMenuTabItem constructor
	 * @param name the name of the tab item
	 * @param onclick the onclick handler of this tab item
	 */
	public ContextMenuTabItem(String name , String onclick)
	{
		m_name = name;	
		m_onclick = onclick;
	}
	/**
	 * get the name of this tab item
	 * @return String
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * set the name of this tab item
	 * @param string
	 */
	public void setName(String string) {
		m_name = string;
	}

	
	/**
	 * get the onclick handler of this tab item
	 * @return String
	 */
	public String getOnclick() {
		return m_onclick;
	}


	/**
	 * set the onclick handler of this tab item
	 * @param string
	 */
	public void setOnclick(String string) {
		m_onclick = string;
	}
	
}
