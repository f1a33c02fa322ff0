/*
 * Static helpers for SiteScope report pages, each working through a ManagementProxy. One group
 * filters group or measurement ids down to those the proxy reports as permitted for a profile.
 * Another looks up the name of the first group in a report's dimension filter. The last builds a
 * sorted list of the distinct monitor type names found across one or more profiles.
 */
package com.melsaro.topaz.site.sitescope;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportFilterEntry;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SiteScopeUtil {
    private static Log    CAT = LogFactory.getEasyLog(SiteScopeUtil.class);

    /**
     * Returns true if profile has access to group id 
     * @param mp ManagementProxy 
     * @param profileId access profile id
     * @param groupId group Id to test for
     * @return true if profileid has permission to group id
     * @throws TopazSiteException
     */
    public static boolean isGroupPermitted(ManagementProxy mp, int profileId, int groupId) throws TopazSiteException{
        // A single id is sent, so a result of exactly one entry counts as permitted, and an empty
        // result means it is not.
        int [] ids = {groupId};
        int [] result = mp.validateSiteScopeGroupsPermission(profileId, ids);
        if (result.length == 1){
            return true;
        }
        return false;
    }
    
    public static String[] getPermittedMeasurements(ManagementProxy mp,
            int profileId, String[] nonFilterMeasIds) throws TopazSiteException {
        return getPermittedEntities(mp, profileId, nonFilterMeasIds, false);
    }

    public static String[] getPermittedGroups(ManagementProxy mp, int profileId, String[] nonFiltereGroupIds) throws TopazSiteException {
        return getPermittedEntities(mp, profileId, nonFiltereGroupIds, true);
    }
    
    /**
     * Null input gives null. Each id must parse as an int, or a NumberFormatException escapes. The
     * flag picks the group check or the measurement check. The result holds the ids the proxy
     * returns, turned back into strings, so ["12","40"] may come back as ["40"].
     */
    private static String[] getPermittedEntities(ManagementProxy mp, int profileId, String[] nonFilterIds, boolean dimGroups) throws TopazSiteException{
        if (nonFilterIds == null) return null;
        int[] iEnts = new int[nonFilterIds.length];
        for (int i = 0; i < iEnts.length; i++)
            iEnts[i] = Integer.parseInt(nonFilterIds[i]);
        int[] permittedIds = null;
        if (dimGroups) 
            permittedIds = mp.validateSiteScopeGroupsPermission(profileId,
                    iEnts);
        else
            permittedIds = mp.validateSiteScopeMeasurementsPermission(
                    profileId, iEnts);

        String[] sPermitted = new String[permittedIds.length];
        for (int i = 0; i < sPermitted.length; i++)
            sPermitted[i] = String.valueOf(permittedIds[i]);
        return sPermitted;
    }
    
    
    /*
     * Get first group from report filter and return group name
     */
    public static String getAimBasicGroupName(HttpServletRequest request)
    throws Exception {

		// The report is named by the request's reportName parameter, and its saved settings supply
		// the group filter for the proxy's active profile.
		String reportName = request.getParameter("reportName");
		ManagementProxy managementProxy = new ManagementProxy(request);
		ReportSettings reportSettings = ReportsManager.getInstance()
		.getReportSettings(reportName, request);
		
		int activeProfileID = managementProxy.getActiveProfile();
		int groupID = -1;
		
		ArrayList groupIDList = reportSettings.getDimensionGroupFilterList(
		activeProfileID, "1011");
		
		// With no group filter there is nothing to look up, so this logs the filters and returns
		// null; groupID still shows -1 in the message.
		if (groupIDList.size() == 0) {
			CAT.error("SiteScope group information cannot be retrieved from profile "
			+ activeProfileID
			+ ", group "
			+ groupID
			+ "\n" + "Filters: " + reportSettings.getDimFilters());
			return null;
		}
		
		// Only the first filter entry is used, and its entry id must parse as an int.
		groupID = Integer
		.parseInt(((ReportFilterEntry) groupIDList.get(0))
		.getEntryId());

		GroupNode node = managementProxy.getAIMSGroupBasic(
		activeProfileID, groupID);
		return node.getName();
	}
    
    
    /**
     * Reads every monitor element of each profile's monitors XML and collects its logicname
     * attribute once; list.contains drops repeats across profiles. Under DOM rules, a monitor with
     * no logicname attribute adds "".
     */
    public static String[] getMonitorTypes(ManagementProxy mp, String[] profileIds)
                                                                                                                            throws Exception {

        ArrayList list = new ArrayList();
        // Collect all available unique monitortype names to one list
        for (int m = 0; m < profileIds.length; m++) {
			Element mons = mp
			.getSiteScopeMonitorsXML(profileIds[m]);

				NodeList monNodes = mons.getElementsByTagName("monitor");
				int len = monNodes.getLength();
				for (int i = 0; i < len; i++) {
					Element mTmp = (Element) monNodes.item(i);
					String name = mTmp
					.getAttribute("logicname");
					if (!list.contains(name))
						list.add(name);
				}
            }
            String[] monitorTypes = (String[]) list
			.toArray(new String[list.size()]);
            // Sorts in natural String order, so it is case-sensitive, with capitals before lower
            // case.
            Arrays.sort(monitorTypes);
            return monitorTypes;
    }
    
	/**
	 * Turns each active profile returned for argument 2 into an id string with toString, then
	 * delegates to the overload above.
	 */
	public static String[] getMonitorTypes(ManagementProxy mp) throws Exception {
		ArrayList actProfileList = mp.getActiveProfiles(2);
		String[] profileIds = new String[actProfileList.size()];
		for (int i = profileIds.length - 1; i >= 0; i--)
			profileIds[i] = actProfileList.get(i).toString();
		return getMonitorTypes(mp, profileIds);
	}
}
