package com.melsaro.am.admin.viewtraverse.data.mock;

import com.melsaro.am.admin.viewtraverse.data.CMDBHandler;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mock data provider that serves one TQL at a time from an XML datafile. Data-backed methods call
 * load() first; search and count methods return fixed empty or -1 results and never read the file.
 */
public class CMDBHandlerMock implements CMDBHandler 
{
	
	/** logger */
	private final static org.apache.log4j.Category  m_log =
				com.melsaro.topaz.util.Log4jCategoryFactory.getInstance(com.melsaro.am.admin.viewtraverse.data.mock.CMDBHandlerMock.class);

	
	/**
	 * The five maps below stay null until the first load() and are replaced together whenever a
	 * different TQL name is requested.
	 */
	protected Map m_objectNameToCmdbIdMap = null;
	/**
	 * Despite the name, this map goes from CmdbObjectID to the CmdbObjectMock, not to a name.
	 */
	protected Map m_objectCmdbIdToNameMap = null;
	protected Map m_linkNameToCmdbLink = null;
	protected Map m_linkCmdbLinkIdToName = null;
	/**
	 * Despite the name, this map goes from the viewObjectId attribute to the CmdbObjectMock, not
	 * to a CmdbObjectID.
	 */
	protected Map m_viewObjectIdToCmdbId = null;
	/**
	 * Name of the TQL currently held in the maps; null means nothing is loaded yet.
	 */
	protected String m_strTQLName = null;
	

	public CMDBHandlerMock() throws VTDataProviderException {
	}
	
	public CMDBHandlerMock(BasicUserData basicUserData) throws VTDataProviderException {
	}
    
    /**
     * Retrieve the list of objects according to the given search model.
     * The mock always returns an empty collection.
     * 
     * @param searchModel
     * @param TQLName
     * @param maximumResultSize
     * @return
     * @throws VTDataProviderException
     * @throws VTSearchResultsTooLargeException
     */
    public  CmdbObjects search(VTSearchModel searchModel, String TQLName,
								int maximumResultSize)
        throws VTDataProviderException, VTSearchResultsTooLargeException
    {
      CmdbObjects ret = CmdbObjectFactory.createObjects();
      return ret;
    }
    
    /**
     * Fetches objects details by class name
     * @param className
     * @param TQLName
     * @return a list of found objects
     */
    public CmdbObjects getObjectsByClass(String className, String TQLName) throws VTDataProviderException
    {
      CmdbObjects ret = CmdbObjectFactory.createObjects();
      return ret;
    }

    /**
     * Fetches objects details by class names
     * @param classNames
     * @param TQLName
     * @return a list of found objects
     */
    public List getObjectsByClasses(List classNames, String TQLName) throws VTDataProviderException
    {
      return new LinkedList();
    }

    /**
     * Fetches object count by class name. The mock does not count and always returns -1.
     * 
     * @param className
     * @param TQLName
     * @param newVTCountQueriesAPI
     * @return an integer representing the objects count.
     */
    public int getObjectCount(String className, String TQLName, boolean newVTCountQueriesAPI) throws VTDataProviderException
    {
      int count = -1;      
      return count;
    }

    /**
     * Fetches objects counts by class names. The mock always returns an empty list.
     * 
     * @param classNames
     * @param TQLName
     * @param newVTCountQueriesAPI
     * @return a list of integers representing the objects count.
     */
    public List getObjectsCount(List classNames, String TQLName, boolean newVTCountQueriesAPI) throws VTDataProviderException
    {
      return new LinkedList();
    }

    /**
     * Fetches an object of the given TQL. The mock always returns null.
     * @param cmdbObjectID
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    public CmdbObject getObject(CmdbObjectID cmdbObjectID, String TQLName) throws VTDataProviderException
    {
    	CmdbObject ret = null;
    	return ret;
    }

    /**
     * Fetches objects details by cmdb object ids under the given TQL
     * @param cmdbObjectIds
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    public CmdbObjects getObjects(CmdbObjectIds cmdbObjectIds, String TQLName) throws VTDataProviderException
    {
      CmdbObjects ret;
      ret = CmdbObjectFactory.createObjects();
    	return ret;
    }
    /**
     * dummy TQL pattern id...
     * @param TQLName
     * @return 
     */
    
    public CmdbPatternID getPatterId(String TQLName)
    {
        // Builds the pattern id straight from the TQL name, so the same name always gives an equal
        // id and no datafile is read.
        return CmdbPatternIDFactory.createObjectID(TQLName);
    }

    public CmdbClassModel getClassModel() throws VTDataProviderException
    {
        CmdbClassModel retValue = null;
        
        return retValue;
    }

    /**
     * Retrieves the properties of the given object
     * @param objectId
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    
    public ReadOnlyIterator getObjectProperties(CmdbObjectID objectId, String TQLName) throws VTDataProviderException
    {
    	load(TQLName);
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter getObjectProperties");
    	}
    	
    	// An id not in the loaded TQL yields null here, which leads to the exception below rather
    	// than an empty iterator.
    	CmdbObjectMock object = (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId);
    	if (null != object) {
    	  	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
        		m_log.debug("The requested object was found. CmdbObjectID:" + objectId);
        	}

    	  	// Throws NullPointerException if the object element had no property children handled
    	  	// by loadProperties; loadProperties always sets a collection, even an empty one.
    	  	ReadOnlyIterator iter = object.getProperties().getPropertiesIterator();
			return iter;
		}
		else {
	    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
        		m_log.debug("The requested object could not be found. CmdbObjectID:" + objectId);
        	}
		
			throw new VTDataProviderException();
		}
    }
    
    /**
     * Checks if the given object belongs to the retrieved TQL result collection
     * @param objectId
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    public boolean doesTqlContain(CmdbObjectID objectId, String TQLName) throws VTDataProviderException {
    	load(TQLName);
    	
    	boolean bRetVal = false;
		Object obj = m_objectCmdbIdToNameMap.get(objectId);
		if (obj != null) {
			bRetVal = true;
		}
    	
		return bRetVal;
    }

    public boolean doesTqlContain(CmdbLinkID linkId, String TQLName) throws VTDataProviderException {
    	load(TQLName);

    	boolean bRetVal = false;
		Object obj = m_linkCmdbLinkIdToName.get(linkId);
		if (obj != null) {
			bRetVal = true;
		}
    	
		return bRetVal;
    }

    /**
     * Retrieves the links of the given object
     * @param objectId
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    
    public List getLinksForObject(CmdbObjectID objectId, String TQLName) throws VTDataProviderException {
    	load(TQLName);
    	
    	// An unknown object gets a fresh empty list, while a known object returns its own live
    	// link list, so callers that modify it change the cached data.
    	CmdbObjectMock cmdbObject = (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId);

    	List list;
		if (null != cmdbObject) {
			list = cmdbObject.getLinks();
		}
		else {
			list = new LinkedList();
		}
    	
    	return list;
    }

    /**
     * Does nothing in the mock.
     * @param TQLName
     * @throws VTDataProviderException
     */
    
    public void recalculateTQLResult(String TQLName) throws VTDataProviderException {

	}

    /**
     * Loads all the TQL details data from the mock datafile into memory. If the requested TQL was already
     * load then no action will be taken.
     *  
     * @param strTQLName
     * @throws VTDataProviderException
     */
    protected void load(String strTQLName) throws VTDataProviderException {
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter load, the required TQL name:" + strTQLName);
    	}
    	
    	// Only the most recent TQL is cached; switching between two names reloads the whole file
    	// each time.
    	if (null != m_strTQLName) {
    		if (m_strTQLName.equals(strTQLName)) {
    	    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    	    		m_log.debug("No need to reload TQL name:" + strTQLName);
    	    	}

    	    	// the TQL was already loaded so no need to reload it
    			return;
    		}
    	}

    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Loading, the required TQL name:" + strTQLName);
    	}
    	
    	// initialize the members
    	m_strTQLName = null;
    	m_objectNameToCmdbIdMap = new TreeMap();
    	// Maps are replaced before parsing and the loaded name is cleared, so if parsing fails the
    	// next call with any name reloads instead of seeing empty data.
    	m_objectCmdbIdToNameMap = new TreeMap();
    	m_linkNameToCmdbLink = new TreeMap();
    	m_linkCmdbLinkIdToName = new TreeMap();
    	m_viewObjectIdToCmdbId = new TreeMap();

    	try {
        	// load the xml
			XMLWrapper xmlWrapper = loadXml(strTQLName);
    	
			// load objects
			XMLWrapperElement objectsElement = xmlWrapper.findXMLWrapperElement("/CMDB/objects");
			XMLWrapperElementsList list = objectsElement.getChildElements();
			// Objects must be loaded before links, because loadLinks looks up both link ends in
			// the object maps.
			loadObjects(list);

			// load links
			XMLWrapperElement linksElement = xmlWrapper.findXMLWrapperElement("/CMDB/links");
			list = linksElement.getChildElements();
			loadLinks(list);
		} catch (XMLWrapperException ex) {
			// The XML cause is not passed on; only the exception type reaches the caller.
			throw new VTDataProviderException();
		}
    	
		// Set only after a full successful parse, so a failed load is retried on the next call.
		m_strTQLName = strTQLName;
    }
    
    /**
     * Loads all objects from the mock datafile XML elements
     * @param list
     */
    protected void loadObjects(XMLWrapperElementsList list) {
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter loadObjects, found " + list.getLength() + " objects");
    	}

    	for (int i = 0; i < list.getLength(); i++) {
			XMLWrapperElement currentElement = list.getItem(i);
			
			if (currentElement.getElementName().equals("object")) {
				String name = currentElement.getAttributeValue("name");
				// The type attribute is read but ignored; the object class name is never set here.
				currentElement.getAttributeValue("type");
				String viewObjectId = currentElement.getAttributeValue("viewObjectId");

				// The object's name attribute doubles as its CMDB id, so duplicate names overwrite
				// earlier entries in every map.
				CmdbObjectID objectId = CmdbObjectID.Factory.createObjectID(name);
				CmdbObjectMock cmdbObject = new CmdbObjectMock(name);
				cmdbObject.setViewObjectId(viewObjectId);
				cmdbObject.setCmdnObjectId(objectId);
				
				loadProperties(currentElement, cmdbObject);
				
				m_objectNameToCmdbIdMap.put(name, objectId);
				m_objectCmdbIdToNameMap.put(objectId, cmdbObject);
				// Objects sharing a viewObjectId, or all lacking one, collide here and only the
				// last one is kept.
				m_viewObjectIdToCmdbId.put(viewObjectId, cmdbObject);
			}
		}
    }
    
    /**
     * Loads all the objects properties from the mock datafile XML elements
     * @param objectElement
     * @param cmdbObject
     */
    protected void loadProperties(XMLWrapperElement objectElement, CmdbObjectMock cmdbObject) {
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter loadProperties");
    	}

    	XMLWrapperElementsList list = objectElement.getChildElements();
		
    	// initialize the properties members
    	CmdbProperties properties = CmdbPropertyFactory.createProperties();
				
    	for (int i = 0; i < list.getLength(); i++) {
			XMLWrapperElement currentElement = list.getItem(i);
			
			if (currentElement.getElementName().equals("property")) {
				String name = currentElement.getAttributeValue("name");
				String value = currentElement.getElementValue();

				CmdbProperty prop = CmdbPropertyFactory.createProperty(name, value);
				// Only child elements named property count; any other children are skipped.
				properties.add(prop);
			}
		}                

		cmdbObject.setProperties(properties);
    }
    
    /**
     * Loads all the links from the mock datafile XML elements 
     * @param list
     */
    protected void loadLinks(XMLWrapperElementsList list) {
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter loadLinks , found " + list.getLength() + " links");
    	}

    	for (int i = 0; i < list.getLength(); i++) {
			XMLWrapperElement currentElement = list.getItem(i);
			
			if (currentElement.getElementName().equals("link")) {
				String name = currentElement.getAttributeValue("name");
				String end1 = currentElement.getAttributeValue("end1");
				String end2 = currentElement.getAttributeValue("end2");
		    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
		    		m_log.debug("Link name" + " " + name + " " + end1 + "<--> " + end2);
		    	}
		    	
				// Both ends must name objects from the objects section; an unknown end gives a
				// null id and then a NullPointerException at addLink below.
				CmdbObjectID objectId1 = (CmdbObjectID)m_objectNameToCmdbIdMap.get(end1);
				CmdbObjectID objectId2 = (CmdbObjectID)m_objectNameToCmdbIdMap.get(end2);
				CmdbLinkID linkId = CmdbLinkID.Factory.createLinkID(name, objectId1, objectId2);
				CmdbLink link = CmdbLinkFactory.createLink(linkId, objectId1, objectId2, "");
				
				m_linkNameToCmdbLink.put(name, link);
				// Stores the link name, not the link, keyed by id; doesTqlContain only tests
				// whether a key is present.
				m_linkCmdbLinkIdToName.put(linkId, name);

				CmdbObjectMock object = (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId1);
				// The same link is added to both end objects, so a self-link (end1 equal to end2)
				// appears twice in that object's list.
				object.addLink(link);

				object = (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId2);
				object.addLink(link);
			}
		}                
    }

    /**
     * Loads the XML from the mock datafile.
     * 
     * @param strTQLName
     * @return
     * @throws VTDataProviderException
     */
    protected XMLWrapper loadXml(String strTQLName) throws VTDataProviderException {
    	if (m_log.isEnabledFor(org.apache.log4j.Priority.DEBUG)) {
    		m_log.debug("Enter loadXml. the TQL name:" + strTQLName);
    	}
		
		XMLWrapper xmlWrapper = null;
		try {
			xmlWrapper = VTUtils.loadXMLForMock(strTQLName);
		} catch (com.melsaro.am.admin.viewtraverse.exception.VTException e) {
			// Logged at debug level only, so the failure stays silent under the normal log level.
			m_log.debug("Failed to read the XML document" + " " + "'" + strTQLName + "'");
			throw new VTDataProviderException(e.getMessage());
		}
		return xmlWrapper;
    }
    
    /**
     * Fetches the mock object for a CmdbObjectID
     * @param objectId
     * @param TQLName
     * @return
     * @throws VTDataProviderException
     */
    
    protected CmdbObjectMock getCmdbObjectIdName(CmdbObjectID objectId, String TQLName) throws VTDataProviderException {
    	load(TQLName);
    	return (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId);
    }

    /**
     * Fetches the View System Object ID for a CMDB Object ID.
     *
     * @param objectId
     * @return
     */
	public String getViewObjectId(CmdbObjectID objectId, String TQLName) throws VTDataProviderException {
		load(TQLName);
		CmdbObjectMock cmdbObjectMock = (CmdbObjectMock)m_objectCmdbIdToNameMap.get(objectId);
		// Returns an empty string, not null, when the object is unknown; a known object with no
		// viewObjectId attribute still returns whatever getAttributeValue gave.
		String strViewSystemId = "";
		if (null != cmdbObjectMock) {
			strViewSystemId = cmdbObjectMock.getViewObjectId();
		}
		return strViewSystemId;
	}

	/**
     * Fetches the CMDB Object ID for a View System Object ID.
     *
     * @param viewObjectId
     * @return
	 * @throws VTDataProviderException 
     */
	public CmdbObjectID getCmdbObjectId(String viewObjectId, String TQLName) throws VTDataProviderException {
		load(TQLName);
		CmdbObjectMock cmdbObjectMock = (CmdbObjectMock)m_viewObjectIdToCmdbId.get(viewObjectId);
		CmdbObjectID cmdnObjectId = null;
		if (null != cmdbObjectMock) {
			cmdnObjectId = cmdbObjectMock.getCmdnObjectId();
		}
		return cmdnObjectId;
	}
    
	/**
	  * Get link object details (displayed in the logs and trace)
	  *  
	  * @param link
	  * @param TQLName
	  * @return
	  * @throws VTDataProviderException
	  */

	public String getLinkString(CmdbLink link, String TQLName) throws VTDataProviderException {
		// Throws NullPointerException if either link end is not an object of the given TQL,
		// because getCmdbObjectIdName returns null for unknown ids.
		String strLink = new StringBuffer()
			.append(link)
			.append(" (")
			.append(getCmdbObjectIdName(link.getEnd1(), TQLName).getName())
			.append("<->")
			.append(getCmdbObjectIdName(link.getEnd2(), TQLName).getName())
			.append(")")
			.toString();
		return strLink;
	}

}
