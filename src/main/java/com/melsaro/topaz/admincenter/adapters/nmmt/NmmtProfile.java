package com.melsaro.topaz.admincenter.adapters.nmmt;

import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;
import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.admincenter.adapters.profile.Profile;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** 
 * Provides an abstract representation of a profile specific to the NMMT agent.
 */
public class NmmtProfile extends Profile
{
    /**
     * Keyed by agent host name, so adding a second AgentProbes with the same name replaces the
     * first.
     */
    private HashMap _nmmtAgents = new HashMap();
    /**
     * Resolves this class through classForName, caching it in ownClass, for the logger category.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(NmmtProfile.ownClass == null ? (NmmtProfile.ownClass = classForName("com.melsaro.topaz.admincenter.adapters.nmmt.NmmtProfile")) : NmmtProfile.ownClass);

    /**
     * Constructs a Profile based on the given Profile object data.
     * @param prof A Profile object to build this object from.
     */
    public NmmtProfile(Profile prof)
    {
        // Copies only the base profile fields; agents are filled in afterwards by buildFromXML or
        // addAgentProbes.
        super(prof.getID(), prof.getType(), prof.getName(), prof.getState(), prof.getDescription());
    }

    /**
     * Gets all NMMT agents associated with this profile.
     * @return All NMMT agents associated with this profile.
     */
    public AgentProbes[] getNmmtAgents()
    {
        // Values come out in HashMap order, not in the order they were added.
        return (AgentProbes[]) _nmmtAgents.values().toArray(new AgentProbes[0]);
    }
    
    /**
     * Gets the probes associated with the given agent.
     * @param agentHostName
     * @return All probes associated with the given agent.
     */
    public AgentProbes getAgentProbes(String agentHostName)
    {
        return (AgentProbes)_nmmtAgents.get(agentHostName);
    }

    /**
     * Adds the given agent assignment to the agent assignments associated with this object.
     * @param oAgent The agent assignment to be associated with this object.
     */
    public void addAgentProbes(AgentProbes oAgent)
    {
        // Throws NullPointerException if the agent has no host definitions.
        _nmmtAgents.put(oAgent.getAgentDefinitions().getName(), oAgent);
    }
    
    /**
     * Removes the agent with the given host name from this profile.
     * @param agentHostName
     */
    public void removeNmmtAgent(String agentHostName)
    {
        _nmmtAgents.remove(agentHostName);
    }
    
    /**
     * Gets the number of probes associated with this profile.
     * @return The number of probes associated with this profile.
     */
    public int getNumberOfAssociatedProbes()
    {
        int probeNum = 0;
        AgentProbes[] agents = getNmmtAgents();
        for (int i = 0; i < agents.length; i++)
        {
            AgentProbes agentProbes = agents[i];
            // Example: two agents with 3 and 2 probes give a total of 5.
            probeNum += agentProbes.getProbes().length;
        }
        return probeNum;
    }

    /**
     * Build the NMMT profile data using the given XML element tree.
     * @param oElem The XML element tree to build profile data from.
     * @throws IllegalDataException
     */
    public void buildFromXML(Element oElem) throws IllegalDataException
    {
        // Rejects any element other than NmmtProfile, logging at WARN before throwing.
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_PROFILE))
        {
            String errMsg = "NmmtProfile:buildFromXML Illegal call for this function with no " + XMLElements.XML_TAG_NMMT_PROFILE + " tag name.\n" + "XML=" + XMLUtil.getXMLString(oElem);
            if (_category.isEnabledFor(Priority.WARN))
            {
                _category.warn(errMsg);
            }
            throw new IllegalDataException(errMsg);
        }
        try
        {
            // Finds NmmtProbe elements at any depth below the profile element.
            NodeList nl = oElem.getElementsByTagName(NmmtProbe.XMLElements.XML_TAG_NMMT_PROBE);
            int numberOfProbes = nl.getLength();
            for (int i = 0; i < numberOfProbes; i++)
            {
                Element oProbeElm = (Element) nl.item(i);
                String agentHostId = oProbeElm.getAttribute(NmmtProbe.XMLElements.XML_PROPERTY_AGENT_HOST_ID);
                // The agent host name is looked up from the AH_ID attribute and used as the map
                // key for grouping probes.
                String agentHostName = LocationsAdapter.getHostName(Integer.parseInt(agentHostId));
                NmmtProbe oProbe = new NmmtProbe();
                // Probes for an agent already seen are added to that agent's existing container,
                // not a new one.
                AgentProbes oCont = getAgentProbes(agentHostName);
                if (oCont == null)
                {
                    oCont = new AgentProbes(HostTBOFactory.create(Integer.parseInt(agentHostId), agentHostName));
                    addAgentProbes(oCont);
                }
                oProbe.buildFromXML(oProbeElm);
                // Set after buildFromXML because the probe XML itself never supplies the agent
                // host.
                oProbe.setAgentHost(oCont.getAgentDefinitions());
                oCont.addProbe(oProbe);
            }
        }
        catch (Exception e)
        {
            // Any failure, including bad numbers, becomes IllegalDataException; probes added
            // before the failure stay in the profile.
            throw new IllegalDataException(e);
        }
    }

    /**
     * Adds this profile data to the XML document tree.
     * @param oDoc The XML document to add this profile data to.
     */
    public void addToXML(Document oDoc)
    {
        Element oProfileElm = oDoc.createElement(XMLElements.XML_TAG_NMMT_PROFILE);
        oProfileElm.setAttribute(XMLElements.XML_PROPERTY_PROFILE_NAME, this.getName());
        oProfileElm.setAttribute(XMLElements.XML_PROPERTY_PROFILE_ID, String.valueOf(this.getID()));
        // Appended straight to the document, so it becomes the root element; a document that
        // already has a root will reject it.
        oDoc.appendChild(oProfileElm);
        AgentProbes[] agents = getNmmtAgents();
        for (int i = 0; i < agents.length; i++)
        {
            AgentProbes agentProbes = agents[i];
            NmmtProbe[] probes = agentProbes.getProbes();
            for (int j = 0; j < probes.length; j++)
            {
                NmmtProbe probe = probes[j];
                probe.addToXML(oDoc, oProfileElm);
            }
        }
    }

    /**
     * Interface holding the various XML tag and XML property names used when building an XML DOM tree from data
     * found in an NMMT profile object.
     */
    public static interface XMLElements
    {
        public static final String XML_TAG_NMMT_PROFILE = "NmmtProfile";

        /**
         * Same attribute name as the probe's profile id, "SID".
         */
        public static final String XML_PROPERTY_PROFILE_ID = "SID";
        public static final String XML_PROPERTY_PROFILE_NAME = "Name";
        public static final String XML_PROPERTY_RUNNING_STATE = "status";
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
	 		// Turns a missing class into an Error during static initialization.
	 		throw new NoClassDefFoundError(e.getMessage());
	 	} 	
	 } 
}
