package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CrossSiteScopeInfoBuilder implements AgentInfoBuilder {

    public static final String ELM_SERVER = "Server";
    public static final String ELM_MONITOR_TYPE = "MonitorType";

    public static final String ELM_MEASUREMENT = "Measurement";

    public static final String ID_DELIM = ";";
    public static final String PROFILE_ID_DELIM = ":";

    /**
     * Builds the view for the selected filter.
     * The returned XML holds a root element with one child element per value of the
     * selected dimension (Profile, Server, MonitorType or Measurement), each with a label and an id.
     * @param mp A ManagementProxy instance which holds the user which creates the view and provides access to the remote model MBeans.
     * @param params map of String[] values used as input to build the returned value.
     * @param filterDimName - the name of the selected dimension in the view.
     * @return A XML describing the the filter dimension values.
     * @throws Exception
     */
    public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterDimName) throws Exception {
        Document aimDoc = XMLUtil.newXMLDocument();
        Element root = aimDoc.createElement("root");

        String[] tmpSubstr = (String[])params.get("substr");
        String substr = null;
        // An empty or missing "substr" parameter disables name filtering; otherwise matching is a
        // case-insensitive substring test.
        if((tmpSubstr != null) && (tmpSubstr.length > 0) && (tmpSubstr[0].length() > 0)) {
            substr = tmpSubstr[0].toLowerCase();
        }

        if(filterDimName.equals("Profile")) {
            //get the Profiles which holds Site Scope data
            ArrayList profs = mp.getProfileBasics(2);

            //hold in temp variable for more efficiency
            int size = profs.size();
            //go over all profiles
            for (int i = 0; i < size; i++) {
                Profile prof = (Profile) profs.get(i);
                if (substr == null || prof.getProfileName().toLowerCase().indexOf(substr) >= 0) {
                    Element profElem = getProfileElement(aimDoc, prof);
                    root.appendChild(profElem);
                }
            }
        } else if (filterDimName.equals(ELM_SERVER)) {
            //get all the targets that are monitored by the selected profiles
            String[] sProfIds = (String[])params.get("Profile");
            // Profiles are given as plain ids here, while later dimensions take the
            // "profile:entity;" id strings built by transformProfileEntitiesMap.
            Map profileTargetsMap = mp.getSiteScopeTargetsByProfiles(sProfIds);

            // combine the result into a single map instance
            Map targetMap = transformProfileEntitiesMap(profileTargetsMap);

            Iterator curTargets = targetMap.keySet().iterator();
            while (curTargets.hasNext()) {
                String curTargetName = (String)curTargets.next();
                // The id attribute is the combined "profileId:entityId;..." string, so one label
                // can stand for the same entity in several profiles.
                Element gElem = createAIMSNodeElement(aimDoc, curTargetName, targetMap.get(curTargetName).toString(), ELM_SERVER, substr);
                if (gElem != null) {
                    root.appendChild(gElem);
                }
            }

        } else if (filterDimName.equals( ELM_MONITOR_TYPE)) {
            //Get the targets that were selected
            String[] sProfTargetsIds = (String[])params.get("Server");
            //Build a map according to profiles
            Map profilesTargetMap = createProfilesEntitiesMap(sProfTargetsIds);

            //Get all monitors that are monitoring the selected targets
            Map profileMonitorsMap = mp.getSiSMonitorTypesByProfilesAndTargets(profilesTargetMap);

            // combine the result into a single map instance
            Map monitorsMap = transformProfileEntitiesMap(profileMonitorsMap);


            Iterator curMonitors = monitorsMap.keySet().iterator();
            while (curMonitors.hasNext()) {
                String curMonitorName = (String)curMonitors.next();
                Element gElem = createAIMSNodeElement(aimDoc, curMonitorName, monitorsMap.get(curMonitorName).toString(), ELM_MONITOR_TYPE, substr);
                if (gElem != null) {
                    root.appendChild(gElem);
                }
            }
        } else {
            //Get the targets that were selected
            String[] sProfTargetsIds = (String[])params.get(ELM_SERVER);
            //Get the monitors that were selected
            String[] sProfMonitorsIds = (String[])params.get(ELM_MONITOR_TYPE);

            //Build a map according to profiles
            Map profilesTargetMap = createProfilesEntitiesMap(sProfTargetsIds);
            Map profilesMonitorsMap = createProfilesEntitiesMap(sProfMonitorsIds);

            // Measurements are identified by name alone, so each name is used as both the label
            // and the id.
            Set measurements = mp.getSiSMeasurementNamesByProfilesTargetsMonitors(profilesTargetMap, profilesMonitorsMap);
            Iterator measIterator = measurements.iterator();
            while (measIterator.hasNext()) {
                String curMeasurment = (String) measIterator.next();
                Element gElem = createAIMSNodeElement(aimDoc, curMeasurment, curMeasurment , ELM_MEASUREMENT, substr);
                if (gElem != null) {
                    root.appendChild(gElem);
                }

            }
        }
        aimDoc.appendChild(root);
        return aimDoc;
     }

     private Map createProfilesEntitiesMap(String[] sProfEntitiesIds) {
         Map result = new HashMap();

         // The array must not be null; a missing "Server" or "MonitorType" parameter throws a
         // NullPointerException.
         for (int i = 0 ; i < sProfEntitiesIds.length ; i++) {
             StringTokenizer curEntityProfEntityIds = new StringTokenizer(sProfEntitiesIds[i], ID_DELIM);
             while (curEntityProfEntityIds.hasMoreTokens()) {
                 String curProfEntityID = curEntityProfEntityIds.nextToken();
                 // Each token must contain ":"; without it indexOf returns -1 and substring
                 // throws. For example, "7:web1" maps profile "7" to entity "web1". Only the first
                 // ":" splits, so the entity part may itself contain colons.
                 int profIdEnd = curProfEntityID.indexOf(PROFILE_ID_DELIM);
                 String curProfile = curProfEntityID.substring(0, profIdEnd);
                 String curEntity = curProfEntityID.substring(profIdEnd + 1);
                 Vector entities = (Vector)result.get(curProfile);
                 if (entities == null) {
                     entities = new Vector();
                     result.put(curProfile, entities);
                 }
                 entities.add(curEntity);
             }
         }
        return result;
     }

    private Element createAIMSNodeElement(Document doc, String nodeName, String nodeId, String elemName, String substr){
        // Returns null when the name does not contain the filter substring; callers skip null
        // elements.
        if (substr != null && nodeName.toLowerCase().indexOf(substr) < 0){
            return null;
        }
        Element e = doc.createElement(elemName);
        e.setAttribute("label", nodeName);
        e.setAttribute("id", String.valueOf(nodeId));
        return e;
    }

    private Map transformProfileEntitiesMap(Map profileEntitiesMap) {
        // 1. Create a TreeMap instance for alphabetical key ordering.
        //    The map holds entity names as keys and a StringBuffer of profile and entity IDs as values:
        //    { entityName1: "profile1-ID:entity1-ID;profile2-ID:entity1-ID;",
        //      entityName2: "profile3-ID:entity2-ID;",
        //      }
        Map transformedMap = new TreeMap();

        // 2. loop over profiles
        Iterator profiles = profileEntitiesMap.keySet().iterator();
        while (profiles.hasNext()) {
            String curProfile = (String)profiles.next();
            Map curEntityMap = (Map)profileEntitiesMap.get(curProfile);
            // 3. loop over profile's entities
            Iterator entityNames = curEntityMap.keySet().iterator();
            while (entityNames.hasNext()) {
                String curEntityName = (String)entityNames.next();
                StringBuffer curEntityIds = (StringBuffer)transformedMap.get(curEntityName);
                if (curEntityIds == null) {
                    curEntityIds = new StringBuffer();
                    transformedMap.put(curEntityName, curEntityIds);
                }
                // For example, profile "3" with entity id 15 and profile "8" with id 22, both
                // under the same name, give "3:15;8:22;", which createProfilesEntitiesMap splits
                // back apart.
                curEntityIds.append(curProfile).append(PROFILE_ID_DELIM);
                curEntityIds.append(curEntityMap.get(curEntityName)).append(ID_DELIM);
            }
        }
        return transformedMap;
    }

    /** Creates the element describing the given profile.
     * @param aaDoc the document to create the element in
     * @param prof the profile
     * @return the profile element
     */
    private Element getProfileElement(Document aaDoc, Profile prof) {
        Element profElem = aaDoc.createElement("Profile");
        profElem.setAttribute("label", prof.getProfileName());

        profElem.setAttribute("id", prof.getProfileId());
        return profElem;
    }

    public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc) throws LimitExceededException, TopazSiteException {
        // This builder only supplies filter values and does not produce samples.
        throw new UnsupportedOperationException();
    }

    public String getAgentType() {
        return AgentInfoFactory.AGENT_TYPE_CROSS_SITESCOPE;
    }

    public AbstractSample createEmptySample(String type) {
        throw new UnsupportedOperationException();
    }
}
