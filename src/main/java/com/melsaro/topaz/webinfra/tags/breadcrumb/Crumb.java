/*
 * Holds one breadcrumb entry: an id that BreadCrumb uses as its key, a display name, an onclick
 * string and an optional tooltip, plus free-form attributes.
 */
package com.melsaro.topaz.webinfra.tags.breadcrumb;

import java.util.Hashtable;

public class Crumb {
	private String m_id;
	private String m_name;
	private String m_onclick;
	
	private String m_tooltip = null;
	
	/**
	 * A Hashtable, so setAttribute with a null key or value throws NullPointerException.
	 */
	private Hashtable m_attributes = new Hashtable();
	
	/**
	 * Leaves the tooltip null.
	 */
	public Crumb(String id, String name, String onclick) {
		m_id = id;
		m_name = name;
		m_onclick = onclick;
	}
	
	public Crumb(String id, String name, String onclick, String tooltip) {
		m_id = id;
		m_name = name;
		m_onclick = onclick;
		m_tooltip = tooltip;
	}
	
	public void setAttribute(Object key, Object value){
		m_attributes.put(key,value);
	}
	
	public Object getAttribute(Object key){
		return m_attributes.get(key);
	}

	public String getId() {
		return m_id;
	}

	
	public String getName() {
		return m_name;
	}
	
	public void setName(String name) {
		m_name = name;
	}

	
	public String getOnclick() {
		return m_onclick;
	}
	
	public void setOnclick(String onclick) {
		m_onclick = onclick;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}

}
