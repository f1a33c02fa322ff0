/*
 * Builds XML lists of filter choices for a SiteScope trend report and turns chosen measurements
 * into report samples. getFiltersValues picks a level from dimType (profiles, top-level groups, an
 * indented group tree, the measurements under a group, or monitors). It matches each name
 * case-insensitively against an optional "substr" parameter, emits at most 200 elements per level,
 * and records how many candidates were examined in a totalCount attribute. The addGroupBySamples
 * overloads all end in the array version, which fetches measurement details in one call, caches
 * group nodes per group id and passes each measurement to addSample. m_totalCounter is instance
 * state that each getFiltersValues call resets and then fills.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.tmc.bizobjects.aims.dataobjects.MeasurementDetails;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsNodeAbstract;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementNode;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Responsible for the creation of SiteScope samples.
 */
public class SiteScopeInfoBuilder implements AgentInfoBuilder {

    public static final String ELM_TOP_GROUP  = "TopGroup";
    public static final String ELM_GROUP      = "Group";
    public static final String ELM_MEASUREMENT= "Measurement";
    /**
     * Appended once per tree depth to group labels, so a group two levels below the top group is
     * labelled "..Name".
     */
    public static final String SPACE          = ".";

    /**
     * Number of candidates seen by the latest getFiltersValues call, not the number emitted;
     * createGroupTree adds to it while it recurses.
     */
    private int m_totalCounter = 0;
    /**
     * Separates connection logical name, server name and measurement name in labels;
     * SiteScopeSample.getDefaultDisplayName keeps the text after the last "|".
     */
    private static final String SEP = "|";

    public String getAgentType() {
        return "aim";
    }

    /**
     * customerName is ignored; the sample carries only the agent type and the default counter,
     * with no dimensions set.
     */
    public AbstractSample createEmptySample(String customerName) {
        return new SiteScopeSample(this.getAgentType());
    }

    public Document getFiltersValues(ManagementProxy resource, HashMap params, String dimType) throws Exception {

        Document aimDoc = XMLUtil.newXMLDocument();
        Element root = aimDoc.createElement("root");
        // Parameter values are String arrays; only the first "substr" value is used, lowercased,
        // and an empty first value means no filtering.
        String[] tmpSubstr = (String[])params.get("substr");
        String substr = null;
        if(tmpSubstr != null && tmpSubstr.length > 0 && tmpSubstr[0].length() > 0)
            substr = tmpSubstr[0].toLowerCase();

        // Reset before branching, so an unknown dimType or a missing Profile parameter yields an
        // empty root with totalCount 0.
        this.m_totalCounter = 0;
        if (dimType.equals("Profile")) {
            ArrayList profs = resource.getProfileBasics(2);
           
            int size = profs.size();
            // totalCount reports every profile returned, including those the substring filter
            // drops.
            m_totalCounter = size;
            int count=0;
            // Stops after 200 matches: with 350 profiles and no substr, 200 Profile elements are
            // emitted and totalCount is 350.
            for (int i = 0; i < size && count < 200; i++) {
                Profile prof = (Profile) profs.get(i);
                if(substr == null || prof.getProfileName().toLowerCase().indexOf(substr) >= 0) {
                    count++;
	                Element profElem = getProfileElement(aimDoc, prof, resource);
	                root.appendChild(profElem);
                }
            }
        } else {
            String[] sProfIds = (String[])params.get("Profile");

            if (sProfIds != null) {
                // Only the first Profile id is used; a non-numeric value throws
                // NumberFormatException to the caller.
                int profId = Integer.parseInt(sProfIds[0]);

                if (dimType.equals(ELM_TOP_GROUP)) {
                    GroupNode[] groups = resource.getSiteScopeTopLevelGroups(profId);
                    m_totalCounter = groups.length;
                    int count = 0;
                    for (int i = 0; i < groups.length && count < 200; i++) {
                        // A null result means the name did not match, so count rises only for
                        // emitted elements.
                        Element gElem = createAIMSNodeElement(aimDoc, groups[i], ELM_TOP_GROUP, substr);
                        if(gElem != null)
                        {
                            root.appendChild(gElem);
                            count++;
                        }
                    }

                } else if (dimType.equals(SiteScopeSample.TITLE_GROUP)) {
                    // The TopGroup parameter must be present here, and Group in the measurement
                    // branch, since their first element is read directly.
                    int topGroupId = Integer.parseInt(
                                ((String[])params.get(ELM_TOP_GROUP))[0]);

                    GroupNode gn = resource.getSiteScopeGroupTree(profId, topGroupId,false);
                    // createGroupTree both appends the elements and adds one to m_totalCounter per
                    // visited group, the top group included.
                    createGroupTree(aimDoc,root, gn,substr,"",0);
                } else if (dimType.equals(SiteScopeSample.TITLE_MEASUREMENT)) {
                    int groupId = Integer.parseInt(
                            ((String[])params.get(SiteScopeSample.TITLE_GROUP))[0]);

                    GroupNode gn = resource.getSiteScopeGroupTree(profId, groupId, true);
                    // Entries that are MeasurementNode get the composite "conn|server|name" label;
                    // any other node gets its plain name.
                    List meass = gn.getAllMeasurements();
                    m_totalCounter = meass. size();
                    int count = 0;
                    // The bound reuses m_totalCounter, which was just set to the list size.
                    for (int i = 0; i < m_totalCounter && count < 200; i++) {
                        AIMsNodeAbstract meas =
                            (AIMsNodeAbstract) meass.get(i);
                        Element mElem;
                        if (meas instanceof MeasurementNode)
                            mElem = createMeasurNodeElement(aimDoc, (MeasurementNode)meas,substr);
                        else
                            mElem = createAIMSNodeElement(aimDoc, meas, ELM_MEASUREMENT,substr );
                        if(mElem != null){
                            root.appendChild(mElem);
                            count++;
                        }
                    }

                }else if(dimType.equals("Monitor"))
                {
                	// Passes the raw profile id string; every "monitor" element under the returned
                	// element is considered and filtered on its logicname attribute.
                	Element mons = resource.getSiteScopeMonitorsXML(sProfIds[0]);
                	NodeList monNodes = mons.getElementsByTagName("monitor");
                	int len = monNodes.getLength();
                	m_totalCounter = len;
                    int count = 0;
                	for (int i = 0; i < len && count < 200; i++)
                	{
                		Element mTmp = (Element)monNodes.item(i);
                		if(substr == null || mTmp.getAttribute("logicname").toLowerCase().indexOf(substr) >= 0){
	                		Element mElem =
	                			aimDoc.createElement("Monitor");

	                		mElem.setAttribute("label", mTmp.getAttribute("logicname"));
	                		mElem.setAttribute("id", mTmp.getAttribute("id"));

	                		root.appendChild(mElem);
	                		count++;
                		}
                	}
                }
            }

        }

        // totalCount can exceed the number of child elements because of the 200 cap and the
        // substring filter.
        root.setAttribute("totalCount",
                          String.valueOf(this.m_totalCounter));
        aimDoc.appendChild(root);

        return aimDoc;
    }

    /**
     * Depth-first, parent before children. A non-matching group is left out but its children are
     * still visited and attached to the nearest emitted ancestor, or to root: if "A" matches, "B"
     * under it does not and "C" under B does, C appears as "..C" directly under A. currentCount is
     * passed by value, so it counts emitted groups on the path from the top down, not across
     * siblings.
     */
    private void createGroupTree(Document doc, Element parent, GroupNode gn,String substr ,String spacer, int currentCount)
    {
    	String gName = gn.getName();
    	Element e = null;
    	boolean addMe = currentCount < 200 && (substr == null || gName.toLowerCase().indexOf(substr) >= 0);
    	if(addMe){
	    	e = doc.createElement(ELM_GROUP);
	    	e.setAttribute("label",spacer+gName);
	    	e.setAttribute("id", String.valueOf(gn.getID()));
	    	parent.appendChild(e);
	    	currentCount++;
    	}
    	// Counted whether or not the group was emitted.
    	m_totalCounter++;
    	List lst = gn.getChildsList();
    	int size = lst.size();
    	// Grown before recursing so every child gets one more dot than this group.
    	spacer= spacer+SPACE;
    	for (int i = 0; i < size; i++)
    	{
    		Object o = lst.get(i);
    		// Only GroupNode children are descended into; other child types are skipped.
    		if (o instanceof GroupNode)
    		{
    			GroupNode child = (GroupNode) o;
    			if(addMe)
    				createGroupTree(doc, e, child,substr, spacer,currentCount);
    			else
    				createGroupTree(doc, parent, child,substr, spacer,currentCount);
    		}
    	}
    }

    private Element getProfileElement(Document aaDoc, Profile prof,ManagementProxy mp) throws TopazSiteException
    {
        Element profElem = aaDoc.createElement("Profile");
        profElem.setAttribute("label", prof.getProfileName());
        profElem.setAttribute("id", prof.getProfileId());

        return profElem;
    }

    private Element createAIMSNodeElement(Document doc, AIMsNodeAbstract aimsNode,
                                          String elemName, String substr) {
        // Returns null when substr is set and the name does not contain it.
        Element e = doc.createElement(elemName);
        String label = aimsNode.getName();
        if(substr != null && label.toLowerCase().indexOf(substr) < 0){
        	return null;
        }
        e.setAttribute("label",label);
        e.setAttribute("id",
                       String.valueOf(aimsNode.getID()));
        return e;
    }

    private Element createMeasurNodeElement(Document doc, MeasurementNode node,
            String substr)
	{
	    Element e = doc.createElement(ELM_MEASUREMENT);
	    // Filtering uses the composite label, so substr can also match the connection or server
	    // name.
	    String label = getMeasurementLabel(node);
        if(substr != null && label.toLowerCase().indexOf(substr) < 0){
        	return null;
        }
        e.setAttribute("label",label);
	    e.setAttribute("id",String.valueOf(node.getID()));
	    return e;
	}


    /**
     * Adapts request parameters: Profile and Group must be present, and Measurement may carry
     * several ids.
     */
    public void addGroupBySamples(ManagementProxy resource, HashMap params,
                                  ListSampleGroup listToAdd,
                                  String counterFunc) throws LimitExceededException,TopazSiteException {
        String profileId = ((String[])params.get("Profile"))[0];
        String groupId = ((String[])params.get(SiteScopeSample.TITLE_GROUP))[0];
        String[] measurs = (String[])params.get(SiteScopeSample.TITLE_MEASUREMENT);
        addGroupBySamples(resource, profileId, groupId, measurs, listToAdd,
                          counterFunc);
    }

    public void addGroupBySamples(ManagementProxy resource, String profileId,
                                  String measId, ListSampleGroup listToAdd,
                                  String counterFunc)
        throws LimitExceededException,TopazSiteException {
        int pid = Integer.parseInt(profileId);
        int mid = Integer.parseInt(measId);
        // The group id is looked up from the profile and measurement ids, then one sample is added
        // through the array overload.
        String groupId = String.valueOf(ManagementProxy.getGroupIdForMeasId(pid, mid));
        String[] measurs = {measId};
        addGroupBySamples(resource, profileId, groupId, measurs, listToAdd,
                          counterFunc);
    }


    /**
     * Adds a sample for each of the given measurements of the profile to the list.
     */
    public void addGroupBySamples(ManagementProxy resource,
                                  String profileId, String groupId,
                                  String[] measIds,
                                  ListSampleGroup listToAdd, String counterFunc)
        throws LimitExceededException,TopazSiteException {
        String profileName = resource.getProfileName(profileId);
        // All ids are parsed before any lookup, so one non-numeric id throws before any sample is
        // added.
        int[] ids = new int[measIds.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.parseInt(measIds[i]);
        }

        int profId = Integer.parseInt(profileId);
        // Details for all ids come from one call, keyed by Integer id; every requested id must be
        // in the map, as meas is dereferenced below.
        Map measMap = resource.getSiSMeasurementDetails(profId, ids);
        Map groupMap = new HashMap();

        for (int i = 0; i < measIds.length; i++) {
            MeasurementDetails meas = (MeasurementDetails) measMap.get(new Integer(ids[i]));

         // groups are fetched once per group id
         Integer gId =new Integer(meas.getGroupID());
         GroupNode gn = (GroupNode)groupMap.get(gId);
         if(gn == null) {
        	 gn = resource.getAIMSGroupBasic(profId, meas.getGroupID());
        	 groupMap.put(gId, gn);
         }

            // Samples are added in the order of measIds.
            addSample(profileName,  profileId,
                     gn, meas, counterFunc,listToAdd);
        }
    }

    public void addSample(String profileName,  String profID,
    			GroupNode gnode, MeasurementDetails meas,
                String counterFunc,
                ListSampleGroup listToAdd) throws LimitExceededException {

        // Label is "conn|server|measurement", e.g. "db1|host7|cpu", whose display name later
        // becomes "cpu".
        String label = getMeasurementLabel(meas);
        SiteScopeSample samp = new SiteScopeSample(this.getAgentType(), profileName,  profID, gnode, label, String.valueOf(meas.getMeasurmentId()));
        samp.setCounterFunction(counterFunc);
        // A LimitExceededException here leaves samples already added in the list.
        listToAdd.addSample(samp);

    }
    /**
     * Same label format as the MeasurementDetails overload, built from a tree node so filter
     * labels match sample labels.
     */
    private String getMeasurementLabel(MeasurementNode meas)
    {
    	return new StringBuffer().append(meas.getConnLogicalName()).append(SEP).append(meas.getServerName()).append(SEP).append(meas.getName()).toString();
    }
    private String getMeasurementLabel(MeasurementDetails meas)
    {
    	return new StringBuffer().append(meas.getConnLogicalName()).append(SEP).append(meas.getServerName()).append(SEP).append(meas.getMeasurmentName()).toString();
    }

}
