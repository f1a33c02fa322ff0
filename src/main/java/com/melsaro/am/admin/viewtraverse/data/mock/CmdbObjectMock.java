/*
 * Holds one object read from the mock datafile: its name, view object id, CMDB object id,
 * properties and links. CMDBHandlerMock creates one per "object" element, sets both ids and the
 * properties, then appends each parsed link to both of its end objects. Its maps then hand the
 * same instance back for property, link and id lookups.
 */
package com.melsaro.am.admin.viewtraverse.data.mock;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

import java.util.LinkedList;
import java.util.List;

public class CmdbObjectMock {
	
	private final static org.apache.log4j.Logger  m_logger =
				org.apache.log4j.Logger.getLogger(com.melsaro.am.admin.viewtraverse.data.mock.CmdbObjectMock.class);

	
	protected String m_viewObjectId;
	protected CmdbObjectID m_cmdnObjectId;
	protected String m_name;
	protected String m_objectClassName = null;
	/**
	 * Starts empty and getLinks returns this same list rather than a copy, so anything a caller
	 * adds or removes changes the object's links.
	 */
	protected List m_links = new LinkedList();
	/**
	 * Stays null until setProperties is called, so getProperties returns null before that.
	 */
	protected CmdbProperties m_properties = null;

	public CmdbObjectID getCmdnObjectId() {
		return m_cmdnObjectId;
	}

	public void setCmdnObjectId(CmdbObjectID cmdnObjectId) {
		this.m_cmdnObjectId = cmdnObjectId;
	}

	public String getViewObjectId() {
		return m_viewObjectId;
	}

	public void setViewObjectId(String viewObjectId) {
		this.m_viewObjectId = viewObjectId;
	}

	public CmdbObjectMock(String strName) {
		m_name = strName;
	}

	public String getName() {
		return m_name;
	}

	public List getLinks() {
		return m_links;
	}

	public CmdbProperties getProperties() {
		return m_properties;
	}

	public String getObjectClassName() {
		return m_objectClassName;
	}
	
	public void setObjectClassName(String objectClassName) {
		m_objectClassName = objectClassName;
	}

	public void setProperties(CmdbProperties properties) {
		this.m_properties = properties;
	}

	public void addLink(CmdbLink link) {
		m_links.add(link);
	}
	
}
