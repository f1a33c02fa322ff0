package com.melsaro.topaz.admincenter.adapters.nmmt;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.admincenter.adapters.nmmt.filters.AlertFilter;
import com.melsaro.topaz.admincenter.adapters.nmmt.filters.IPFilter;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the information of an NMMT agent-profile-alert assignment.
 */
public class NmmtProbe
{
    /**
     * Resolves this class through classForName, caching it in ownClass, to obtain the logger
     * category.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(NmmtProbe.ownClass == null ? (NmmtProbe.ownClass = classForName("com.melsaro.topaz.admincenter.adapters.nmmt.NmmtProbe")) : NmmtProbe.ownClass);
    private ArrayList _alertFilters = new ArrayList();
    private ArrayList _ipFilters = new ArrayList();
    private HostTBO _probeHost = null;
    private HostTBO _agentHost = null;
    private int _probeTypeId = -1;
    private int _probeId = -1;
    private int _profileId = -1;

    /**
     * Checks if this probe has valid data that is needed for submission.
     * @return True if the information is valid.
     */
    public boolean isValid()
    {
        // The probe id is not checked, so a probe with id -1 still counts as valid; the -1
        // defaults mark unset ids.
        return !(_probeHost == null || _agentHost == null || _probeTypeId < 0 || _profileId < 0);
    }

    /**
     * Gets all the alert filters associated with this probe.
     * @return All the alert filters associated with this probe.
     */
    public AlertFilter[] getAlertFilters()
    {
        // A fresh array each call; adding to it does not add filters to this probe.
        return (AlertFilter[]) _alertFilters.toArray(new AlertFilter[0]);
    }

    /**
     * Adds the given alert filter to the alert filters associated with this probe.
     * @param oFilter The alert filter to be associated with this probe.
     */
    public void addAlertFiletr(AlertFilter oFilter)
    {
        _alertFilters.add(oFilter);
    }

    /**
     * Gets all the IP filters associated with this probe.
     * @return All the IP filters associated with this probe.
     */
    public IPFilter[] getIPFilters()
    {
        return (IPFilter[]) _ipFilters.toArray(new IPFilter[0]);
    }

    /**
     * Adds the given IP filter to the IP filters associated with this probe.
     * @param oFilter The IP filter to be associated with this probe.
     */
    public void addIPFiletr(IPFilter oFilter)
    {
        _ipFilters.add(oFilter);
    }

    /**
     * Gets the host object of the probe.
     * @return The host object of the probe.
     */
    public HostTBO getProbeHost()
    {
        return _probeHost;
    }

    /**
     * Sets the host object of the probe object.
     * @param probeHost The host object of the probe.
     */
    public void setProbeHost(HostTBO probeHost)
    {
        _probeHost = probeHost;
    }

    /**
     * Gets the host oibject of the agent.
     * @return The host oibject of the agent.
     */
    public HostTBO getAgentHost()
    {
        return _agentHost;
    }

    /**
     * Sets the host object of the agent object.
     * @param agentHost The host object of the agent.
     */
    public void setAgentHost(HostTBO agentHost)
    {
        _agentHost = agentHost;
    }

    /**
     * Gets the type ID of the probe (NMMT object type ID).
     * @return The type ID of the probe (NMMT object type ID).
     */
    public int getProbeTypeId()
    {
        return _probeTypeId;
    }

    /**
     * Sets the probe type ID (NMMT object type ID).
     * @param probeTypeId The probe type ID (NMMT object type ID).
     */
    public void setProbeTypeId(int probeTypeId)
    {
        _probeTypeId = probeTypeId;
    }

    /**
     * Gets the ID of this probe.
     * @return The ID of this probe.
     */
    public int getProbeId()
    {
        return _probeId;
    }

    /**
     * Sets the ID of this probe.
     * @param probeId The ID of this probe.
     */
    public void setProbeId(int probeId)
    {
        _probeId = probeId;
    }

    /**
     * Gets the profile ID that is assigned to this probe.
     * @return The profile ID that is assigned to this probe.
     */
    public int getProfileId()
    {
        return _profileId;
    }

    /**
     * Sets the profile ID assigned to this probe.
     * @param profileId The profile ID that is assigned to this probe.
     */
    public void setProfileId(int profileId)
    {
        _profileId = profileId;
    }

    /**
     * Sets the probe data bassed on the given XML element.
     * @param oElem The XML element to build this object from.
     * @throws IllegalDataException
     */
    public void buildFromXML(Element oElem) throws IllegalDataException
    {
        // Rejects any element other than NmmtProbe, logging at WARN before throwing.
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_PROBE))
        {
            String errMsg = "NmmtProbe:buildFromXML Illegal call for this function with no " + XMLElements.XML_TAG_NMMT_PROBE + " tag name.\n" + "XML=" + XMLUtil.getXMLString(oElem);
            if (_category.isEnabledFor(Priority.WARN))
            {
                _category.warn(errMsg);
            }
            throw new IllegalDataException(errMsg);
        }
        // Integer.parseInt throws NumberFormatException if an attribute is missing, since
        // getAttribute then returns an empty string.
        setProbeTypeId(Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_PROBE_TYPE_ID)));
        setProbeId(Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_PROBE_ID)));
        setProfileId(Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_PROFILE_ID)));
        // The probe host comes from the PH_ID and NmmtHostName attributes; the agent host is not
        // read here and must be set by the caller.
        HostTBO oProbeHost = HostTBOFactory.create(Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_HOST_ID)), oElem.getAttribute(XMLElements.XML_PROPERTY_HOST_NAME));
        setProbeHost(oProbeHost);
        // getElementsByTagName finds all descendants, not just direct children, so nested
        // NmmtFilter elements are picked up too.
        NodeList nl = oElem.getElementsByTagName("NmmtFilter");
        int numberOfProbes = nl.getLength();
        for (int i = 0; i < numberOfProbes; i++)
        {
            Element oFilterElm = (Element) nl.item(i);
            String filterTypeId = oFilterElm.getAttribute(XMLElements.XML_PROPERTY_FILTER_TYPE_ID);
            // Filters whose type id is neither "3" (alert) nor "2" (IP) are silently skipped.
            if (filterTypeId.equals(FilterTypes.ALERT_FILTER_TYPE_ID))
            {
                AlertFilter oFilter = new AlertFilter();
                oFilter.buildFromXML(oFilterElm);
                addAlertFiletr(oFilter);
            }
            else if (filterTypeId.equals(FilterTypes.IP_FILTER_TYPE_ID))
            {
                IPFilter oFilter = new IPFilter();
                oFilter.buildFromXML(oFilterElm);
                addIPFiletr(oFilter);
            }
        }
    }

    /**
     * Adds this assignment data to the given XML document tree as a child of the given profile element.
     * @param oDoc The XML document to which this assigment data is added to as a child of the given profile XML element.
     * @param oProfile The profile XML element that is the parent element for this profile data.
     */
    public void addToXML(Document oDoc, Element oProfile)
    {
        Element oProbeElem = oDoc.createElement(XMLElements.XML_TAG_NMMT_PROBE);
        // Requires both agent host and probe host to be set, otherwise a NullPointerException is
        // thrown; isValid checks this.
        oProbeElem.setAttribute(XMLElements.XML_PROPERTY_AGENT_HOST_ID, String.valueOf(this.getAgentHost().getID()));
        oProbeElem.setAttribute(XMLElements.XML_PROPERTY_PROBE_TYPE_ID, String.valueOf(this.getProbeTypeId()));
        // The probe id and probe host id are not written, so buildFromXML cannot fully read back
        // this output.
        oProbeElem.setAttribute(XMLElements.XML_PROPERTY_HOST_NAME, this.getProbeHost().getName());
        oProbeElem.setAttribute(XMLElements.XML_PROPERTY_PROFILE_ID, String.valueOf(this.getProfileId()));
        AlertFilter[] alFilters = this.getAlertFilters();
        for (int i = 0; i < alFilters.length; i++)
        {
            AlertFilter alFilter = alFilters[i];
            alFilter.addToXML(oDoc, oProbeElem);
        }
        IPFilter[] ipFilters = this.getIPFilters();
        for (int j = 0; j < ipFilters.length; j++)
        {
            IPFilter ipFilter = ipFilters[j];
            ipFilter.addToXML(oDoc, oProbeElem);
        }
        // The probe element is attached only after all filters have been added to it.
        oProfile.appendChild(oProbeElem);
    }

    /**
     * Interface holding the possible values for the filter types.
     */
    public static interface FilterTypes
    {
        /**
         * Compared as strings against the ENTITY_TYPE_ID attribute, so "02" would not match.
         */
        public static final String IP_FILTER_TYPE_ID = "2";
        public static final String ALERT_FILTER_TYPE_ID = "3";
    }

    /**
     * Interface holding the various XML tag and XML property names used when building an XML DOM tree from data
     * found in an NMMT probe object.
     */
    public static interface XMLElements
    {
        // Element / property names.
        public static final String XML_TAG_NMMT_PROBE = "NmmtProbe";
        public static final String XML_PROPERTY_AGENT_HOST_ID = "AH_ID";
        public static final String XML_PROPERTY_PROBE_TYPE_ID = "NID";
        public static final String XML_PROPERTY_HOST_NAME = "NmmtHostName";
        public static final String XML_PROPERTY_HOST_ID = "PH_ID";
        public static final String XML_PROPERTY_PROBE_ID = "PID";
        /**
         * Uses the same "SID" name as the profile id attribute on NmmtProfile.
         */
        public static final String XML_PROPERTY_PROFILE_ID = "SID";
        public static final String XML_PROPERTY_FILTER_TYPE_ID = "ENTITY_TYPE_ID";
    }

     static Class ownClass;
	 
	 static Class classForName(String className)
	 {
	 	try
	 	{
	 		return Class.forName(className);
	 	}
	 	catch (ClassNotFoundException e)
	 	{
	 		throw new NoClassDefFoundError(e.getMessage());
	 	} 	
	 } 
}
