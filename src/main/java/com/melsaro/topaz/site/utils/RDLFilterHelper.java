/*
 * Rewrites a report request's XML in place so that it asks only for data the current user may see,
 * and reports what was removed. For each ProfileFilter it first checks profile access through the
 * ManagementProxy. It then narrows group and measurement filters for profiles of type 2, or static
 * dimension filters for all other types, adding default filters when none are present. The DOM
 * lists come from getElementsByTagName and are live, so removals show up at once in their lengths;
 * loops run backwards, and length checks after a loop detect emptied parents. Removed profiles and
 * groups are collected in a PermissionFilterInfo returned to the caller.
 */
package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.sitescope.SiteScopeUtil;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementBaseNode;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RDLFilterHelper
{
	static Log 			CAT = LogFactory.getEasyLog( RDLFilterHelper.class );
	private static String 	ATT_SM_CHECK_PERMISSION = "checkPermission";

	/**
	 * Upper bound on the measurement ids written into one Measurement filter. It is read once at
	 * class load from a diagnostic setting and falls back to 30 when the setting cannot be read or
	 * parsed as an integer.
	 */
	private static int		SITESCOPE_MEAS_LIMIT;

	static
	{
		SITESCOPE_MEAS_LIMIT = 30; // default
        try{
        	SITESCOPE_MEAS_LIMIT = Integer.parseInt(
        			TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.max.customreport.sitescope.measurements"));
        } catch( Exception ex ) {
        	CAT.error("failed to get configuration: com.melsaro.topaz.site.reports.max.customreport.sitescope.measurements", ex);
        	SITESCOPE_MEAS_LIMIT = 30;
        }
	}

	/**
	 * Filters every ProfileFilter under dataViewElt. Profiles the user cannot use are removed and
	 * recorded. Type 2 profiles get group or measurement narrowing only when the data view asks
	 * for it, and every other profile gets static dimension filtering.
	 */
	public static PermissionFilterInfo filterRDL( Element dataViewElt, ManagementProxy mp ) throws Exception
	{
		CAT.info("Start Filtering request for dataview");
		NodeList nlProfiles = dataViewElt.getElementsByTagName( "ProfileFilter" );
		// The dimension group defaults to 1 unless the data view carries a dimesionsGroup
		// attribute; it selects which dimensions a default static filter is built from.
		String dimGroupId = "1";

		if (dataViewElt.hasAttribute("dimesionsGroup")) {
			dimGroupId = dataViewElt.getAttribute("dimesionsGroup");
		}

		PermissionFilterInfo info = new PermissionFilterInfo();
		int length = nlProfiles.getLength();

		// Runs backwards because removing an element shrinks the live list; going forward would
		// skip the element after each removal.
		for (int i = length - 1; i >= 0; --i) {
			Element profileFilterElt = (Element) nlProfiles.item( i );
			String profId = profileFilterElt.getAttribute("ProfileId");
			if ( !mp.canUserUseProfile( profId )) {
				info.addRemovedProfile( profId );
				profileFilterElt.getParentNode().removeChild( profileFilterElt );
			} else {
                if ( mp.getProfileType(profId) == 2 )
                {
                    if ( isToCheckGroupPermission(profileFilterElt, mp) )
                    {
                        // Only dimension group 10097 makes an unfiltered type 2 profile receive a
                        // default Measurement filter instead of an SMGroupAll filter.
                        boolean filterByMeas = dimGroupId.equals("10097");
    				    updateProfileFilterGroupPermission(profileFilterElt, mp, info, filterByMeas);
                    }
                } else {
                	updateStaticFilters( profileFilterElt, dimGroupId, mp, info );
                }
			}
		}

		// nlProfiles is live, so its length now counts only surviving profiles. With 3 profiles
		// that are all removed, length is 3 and getLength() is 0, giving true; with no profiles to
		// begin with the flag stays false.
		info.allProfilesRemoved = length > 0 && nlProfiles.getLength() == 0;
		return info;
	}

	/**
	 * Same backwards walk as filterRDL, but without the user access check and skipping type 2
	 * profiles entirely, so only static dimension filtering is applied.
	 */
	public static PermissionFilterInfo updateStaticFilters( Element dataViewElt, ManagementProxy mp ) throws Exception
	{
		CAT.info("Start Filtering request for dataview");
		NodeList nlProfiles = dataViewElt.getElementsByTagName( "ProfileFilter" );
		String dimGroupId = "1";

		if (dataViewElt.hasAttribute("dimesionsGroup")) {
			dimGroupId = dataViewElt.getAttribute("dimesionsGroup");
		}

		PermissionFilterInfo info = new PermissionFilterInfo();
		int length = nlProfiles.getLength();

		for (int i = length - 1; i >= 0; --i) {
			Element profileFilterElt = (Element) nlProfiles.item( i );
			String profId = profileFilterElt.getAttribute("ProfileId");
			if ( mp.getProfileType(profId) != 2 ) {
				updateStaticFilters( profileFilterElt, dimGroupId, mp, info );
			}
		}

		info.allProfilesRemoved = length > 0 && nlProfiles.getLength() == 0;
		return info;
	}

    /**
     * Expects the profile filter's grandparent to be the data view element. Group permission is
     * enforced when that element has checkPermission set to true, or when it carries one of the
     * two listed data view key names.
     */
    private static boolean isToCheckGroupPermission( Element profile, ManagementProxy mp ) throws Exception
    {
        Element inputData = ( Element )profile.getParentNode();
        Element dataView = ( Element ) inputData.getParentNode();
        String dataViewKeyName = dataView.getAttribute("dataViewKeyName");
        String checkPermAtt =  dataView.getAttribute( ATT_SM_CHECK_PERMISSION );
        if ("true".equals(checkPermAtt)){
            return true;
        }
        else if ( "dataviews.key.name.overall.performance.sm".equals(dataViewKeyName) ||
                "AimSummary".equals(dataViewKeyName)){
            return true;
        }
        return false;
    }

    /**
     * When the profile has no DiscreteFilter, a default one built from what the user may see is
     * appended. Otherwise Measurement filters are rebuilt and disallowed SMGroup or SMGroupAll
     * values are dropped. A profile left with no DiscreteFilter is removed and recorded as having
     * no group permission; this also happens when no default could be built because there were no
     * top level groups.
     */
    private static void updateProfileFilterGroupPermission(Element profFilter, ManagementProxy mp,
                                                           PermissionFilterInfo info, boolean filterByMeasurement) throws Exception
    {
        //Add rather than simply filter.
        String profId = profFilter.getAttribute("ProfileId");
        // ProfileId must be an integer string, otherwise NumberFormatException propagates to the
        // caller.
        int iProfId = Integer.parseInt(profId);
        
		NodeList filters = profFilter.getElementsByTagName( "DiscreteFilter" );
		int fsize = filters.getLength();
		if (fsize == 0)
		{
			if (filterByMeasurement)
				addPermittedMeasurements(profFilter, iProfId, mp );
			else
				addPermittedGroups(profFilter, iProfId, mp );
		}

		// fsize was read before any default was appended, so a freshly added default filter is not
		// filtered again here.
		for (int i = fsize - 1; i >= 0; i--) {
			Element filter = ( Element ) filters.item( i );
			String dimName = filter.getAttribute( "dimension_name" );
			if (dimName.equals( "Measurement" )) {
				// Filters with any other dimension name are left untouched.
				filterMeasurements( mp, iProfId, filter);
			} else if (dimName.equals( "SMGroupAll" ) || dimName.equals( "SMGroup" )) {
                NodeList dataList = filter.getElementsByTagName( "DiscreteData" );
                int dsize = dataList.getLength();
                for ( int d = dsize - 1; d >= 0; --d ) {
                    Node data = dataList.item( d );

                    // Each DiscreteData must hold a text node containing an integer group id.
                    String groupId = data.getFirstChild().getNodeValue();
                    int iGroupId = Integer.parseInt( groupId );
                    if ( !SiteScopeUtil.isGroupPermitted( mp, iProfId, iGroupId ))
                    {
                        data.getParentNode().removeChild(data);
                        info.addRemovedGroup( profId, groupId );
                    }
                }
                // The live list now counts only the values that survived the loop.
                if (dataList.getLength() == 0) {
                    filter.getParentNode().removeChild( filter );	// remove empty group filter
                }
            }
        }

        // filters is live, so this counts the filters left after removals plus any default
        // appended above.
        if (filters.getLength() == 0) {
            profFilter.getParentNode().removeChild( profFilter );
            info.addRemovedProfileNoGroupPermission( profId );
        }

    }

	/**
	 * Replaces the values of a Measurement filter with the permitted subset, capped at
	 * SITESCOPE_MEAS_LIMIT, and returns how many were permitted before the cap. If the lookup
	 * throws, the error is logged and treated like an empty result: the whole filter is removed
	 * and 0 is returned. With a limit of 30, 45 permitted ids append the first 30 and return 45.
	 */
	private static int filterMeasurements(ManagementProxy mp, int profId, Element discFilter)
	{
        NodeList        dataList = discFilter.getElementsByTagName( "DiscreteData" );
        int             length = dataList.getLength();
        String[]		measIds = new String[length];

		// first extract all measIds
        for(int d = length - 1; d >= 0; --d){
        	Node data = dataList.item( d );
            // Stored by original position, so the array keeps document order even though the loop
            // runs backwards.
            measIds[d] = data.getFirstChild().getNodeValue();
            // Every value is detached first; the filter is rebuilt only from the permitted list.
            data.getParentNode().removeChild(data);
        }

        String[] filteredMeas = null;
    	try{
    		// use the sitescope extended method to filter the measurements
    		filteredMeas = SiteScopeUtil.getPermittedMeasurements(mp, profId, measIds);
    	} catch ( Exception ex ) {
    		CAT.error("failed to get permitted measurements", ex);
    	}
    	
    	if ( filteredMeas == null || filteredMeas.length == 0 ) {
            discFilter.getParentNode().removeChild(discFilter);
            return 0;
    	} else {
    		Document doc = discFilter.getOwnerDocument();
            for ( int i = 0; i < filteredMeas.length && i < SITESCOPE_MEAS_LIMIT; ++i ){
            	Element newData = doc.createElement( "DiscreteData" );
                newData.appendChild( doc.createTextNode( filteredMeas[i] ));
            	discFilter.appendChild( newData );
            }
    		return filteredMeas.length;
    	}
	}

	/**
	 * Appends a selected SMGroupAll filter listing the id of each top level SiteScope group for
	 * the profile. Nothing is appended when there are none, which leads the caller to remove the
	 * profile.
	 */
	private static void addPermittedGroups(Element profFilter, int profId,
										   ManagementProxy mp) throws Exception
	{
		GroupNode[] topGroups = mp.getSiteScopeTopLevelGroups(profId);
		if (topGroups.length == 0)   	//no top Groups - Permission is completely Denied
			return;
		Document doc = profFilter.getOwnerDocument();
		Element discreteFilter = doc.createElement( "DiscreteFilter" );
		discreteFilter.setAttribute( "dimension_name", "SMGroupAll" );
		discreteFilter.setAttribute( "selected", "yes" );
		for (int i = 0; i < topGroups.length; i++)
		{
			Element data = doc.createElement( "DiscreteData" );
			data.appendChild( doc.createTextNode( String.valueOf(topGroups[i].getID()) ));
			discreteFilter.appendChild( data );
		}
		profFilter.appendChild( discreteFilter );
	}

	/**
	 * Appends a selected Measurement filter with measurement ids taken from the profile's top
	 * level groups in order, stopping once SITESCOPE_MEAS_LIMIT ids have been written across all
	 * groups. With a limit of 30, groups holding 20 and 25 measurements give all 20 from the first
	 * and 10 from the second.
	 */
	private static void addPermittedMeasurements(Element profFilter, int profId,
												ManagementProxy mp) throws Exception
	{
		GroupNode[] topGroups = mp.getSiteScopeTopLevelGroups(profId,
														ManagementProxy.SM_BASE_MEASUREMENTS,
														Integer.MAX_VALUE);
		if (topGroups.length == 0)   	//no top Groups - Permission is completely Denied
			return;
		Document doc = profFilter.getOwnerDocument();
		Element discreteFilter = doc.createElement( "DiscreteFilter" );
		discreteFilter.setAttribute( "dimension_name", "Measurement" );
		discreteFilter.setAttribute( "selected", "yes" );
		MeasurementBaseNode node;
		List measList;
		int counter = 0;
		for (int i = 0; i < topGroups.length && counter < SITESCOPE_MEAS_LIMIT; i++)
		{
			measList = topGroups[i].getAllMeasurements();
			int size = measList.size();
			for (int m = 0; m < size && counter < SITESCOPE_MEAS_LIMIT; m++, counter++)
			{
				node = (MeasurementBaseNode) measList.get(m);
				Element data = doc.createElement( "DiscreteData" );
				data.appendChild( doc.createTextNode( String.valueOf(node.getID()) ));
				discreteFilter.appendChild( data );
			}
		}
		profFilter.appendChild( discreteFilter );
	}

	/**
	 * Existing DiscreteFilters are pruned one at a time, and the first one whose values were all
	 * removed as static causes the whole ProfileFilter to be removed and recorded. With no
	 * DiscreteFilter, filters are created from the profile's dimensions, and the profile is
	 * removed if any dimension has no values.
	 */
	private static void updateStaticFilters( Element profFilter, String dimGroupId, ManagementProxy mp, PermissionFilterInfo info ) throws Exception
	{
		NodeList nl = profFilter.getElementsByTagName("DiscreteFilter");
		int length = nl.getLength();
		String sProfId = profFilter.getAttribute("ProfileId");
		int iProfId = Integer.parseInt( sProfId );
		if (length != 0) {
			// Forward iteration works here because only DiscreteData children are removed, so the
			// number of DiscreteFilters stays the same.
			for (int i=0; i<length; i++) {
				int numActiveDim = updateStaticFiltersDim( (Element )nl.item(i), iProfId, mp );
				if (numActiveDim == 0) {
					profFilter.getParentNode().removeChild( profFilter );
					info.addRemovedProfile( sProfId );
					return; // Break the loop
				}
			}
		} else {
			// Create all needed static filters
			boolean profFilterOk = addDimensionsFilter( profFilter, iProfId, dimGroupId, mp );
			if (!profFilterOk) {
				profFilter.getParentNode().removeChild( profFilter );
				info.addRemovedProfile( sProfId );
			}
		}
	}

	/**
	 * Returns -1 when static filtering is off for this profile and dimension, leaving the filter
	 * unchanged. Otherwise it removes the values the proxy reports as static and returns how many
	 * remain. Only 0 makes the caller drop the profile, so a disabled dimension never does. The
	 * dimension name must map to an integer id.
	 */
	private static int updateStaticFiltersDim( Element discreteFilter, int profId, ManagementProxy mp ) throws Exception
	{
		String filterDimName = discreteFilter.getAttribute("dimension_name");
		int dimId = Integer.parseInt( ManagementProxy.getDimensionId(filterDimName) );

		if (!mp.isStaticFiltersEnabled( profId, dimId ))
			return -1;

		NodeList dataList = discreteFilter.getElementsByTagName( "DiscreteData" );
		int length = dataList.getLength();
		for (int i = length - 1; i >= 0; i--) {
			Node dataNode = dataList.item( i );
			String value = XMLUtil.getText( dataNode );
			if ( mp.isDimensionValStatic( profId, dimId, value ) ) {
				dataNode.getParentNode().removeChild(dataNode);
			}
		}
		return dataList.getLength();
	}


	/**
	 * Builds one filter for each dimension of the profile in the given dimension group, but only
	 * where static filtering is enabled. Returns false as soon as a dimension has no values;
	 * filters appended before that point stay on the element, which the caller then removes.
	 */
	private static boolean addDimensionsFilter( Element profFilter, int profId, String dimGroupId, ManagementProxy mp ) throws Exception
	{
		Profile profile = mp.getProfileInfo(String.valueOf(profId), dimGroupId, false);
		Enumeration allDims = profile.getAllDimensions();
		Vector dimensions;
		while (allDims.hasMoreElements()) {
			dimensions = ( Vector ) allDims.nextElement();
			if (dimensions.size() == 0)
				return false;

			// The dimension id is taken from the first entry and used for the whole vector.
			Dimension dim = ( Dimension )dimensions.get(0);
			int dimId = Integer.parseInt( dim.getDimId() );
			if ( mp.isStaticFiltersEnabled( profId, dimId ) ) {
				createDimensionFilter(profFilter, dimId, dimensions);
			}
		}
		return true;
	}

	/**
	 * The filter's dimension_name comes from mapping the id back to a name, and each entry's value
	 * id becomes one DiscreteData.
	 */
	private static void createDimensionFilter(Element profFilter, int dimId, Vector dimensions ) throws Exception
	{
		Document doc = profFilter.getOwnerDocument();
		Element descFilter = doc.createElement( "DiscreteFilter" );
		descFilter.setAttribute( "selected", "yes" );
		descFilter.setAttribute( "dimension_name", ManagementProxy.getDimensionName( String.valueOf( dimId )));

		for (int i=0; i < dimensions.size(); i++) {
			Dimension dim = (Dimension)dimensions.get(i);
			Element descData = doc.createElement( "DiscreteData" );
			descData.appendChild( doc.createTextNode( dim.getValId() ));
			descFilter.appendChild( descData );
		}

		profFilter.appendChild( descFilter );
	}
	/**
	 * Applies group permission filtering to every ProfileFilter under inputData, never by
	 * measurement. Returns true when at least one ProfileFilter remains. Otherwise it appends a
	 * ProfileFilter holding an SMGroupAll filter with the value -1 and returns false.
	 */
	public static boolean addGroupPermissionFilter(Element inputData, ManagementProxy mp) throws Exception
	{
		Element lastProfFilter = null;
		PermissionFilterInfo info = new PermissionFilterInfo();
		NodeList profileFilters = inputData.getElementsByTagName("ProfileFilter");

		for (int i = profileFilters.getLength() - 1; i >= 0; i--)
		{
			lastProfFilter = (Element) profileFilters.item( i );
			updateProfileFilterGroupPermission(lastProfFilter, mp, info, false);
		}
		// Reached only when no ProfileFilter exists; a new one is created when there was none before.
		if (profileFilters.getLength() == 0)
		{
			Document doc = inputData.getOwnerDocument();
			// If every profile was removed in the loop, the last one processed is reused with its
			// attributes such as ProfileId. It has no DiscreteFilter left, so only the blocking
			// filter is added. A new bare element is made only when there were none to begin with.
			if (lastProfFilter == null)
				lastProfFilter = doc.createElement( "ProfileFilter" );
			Element discreteFilter = doc.createElement( "DiscreteFilter" );
			discreteFilter.setAttribute( "dimension_name", "SMGroupAll" );
			discreteFilter.setAttribute( "selected", "yes" );
			Element data = doc.createElement("DiscreteData");
			data.appendChild( doc.createTextNode( "-1" )); // block the permission
			discreteFilter.appendChild( data );
			lastProfFilter.appendChild( discreteFilter );
			inputData.appendChild(lastProfFilter);
			return false;
		}
		return true;
	}

	/**
	 * Collects the outcome of one filtering pass; the getters hand out the live collections
	 * themselves.
	 */
	public static class PermissionFilterInfo
	{
		/**
		 * Profiles removed for lack of access, or because static filtering left no values.
		 */
		HashSet		filteredProfileIds;	// Ids
        /**
         * Profiles removed because no group or measurement filter survived.
         */
        HashSet     filteredProfileIdsGroupPerm;
		HashMap 	filteredGroupsPerProfile; // key profId, val ArrayList of group ids
		boolean 	allProfilesRemoved = false;


		PermissionFilterInfo()
		{
			filteredProfileIds = new HashSet();
			filteredGroupsPerProfile = new HashMap();
            filteredProfileIdsGroupPerm = new HashSet();
		}

		public void addRemovedProfile(String profileId)
		{
			filteredProfileIds.add( profileId );
		}

        public void addRemovedProfileNoGroupPermission(String profileId)
		{
			filteredProfileIdsGroupPerm.add( profileId );
		}


		/**
		 * Creates a profile's group list on first use. Duplicates are kept, one entry for each
		 * removal.
		 */
		public void addRemovedGroup(String profileId, String groupId) {
			ArrayList groups = ( ArrayList ) filteredGroupsPerProfile.get( profileId );
			if (groups == null) {
				groups = new ArrayList();
				filteredGroupsPerProfile.put( profileId, groups );
			}
			groups.add(groupId);
		}

		public HashSet getFilteredProfileIds()
		{
			return filteredProfileIds;
		}
        public HashSet getFilteredProfileIdsNoGroupPermission()
		{
			return filteredProfileIdsGroupPerm;
		}
		public HashMap getFilteredGroups()
		{
			return filteredGroupsPerProfile;
		}

		public boolean isAllProfiledRemoved()
		{
			return allProfilesRemoved;
		}

		/**
		 * Joins the ids from both removed-profile sets with commas, plain removals first, and
		 * drops the trailing comma. Order within each set follows HashSet iteration, and an id
		 * present in both sets appears twice. Example: {"5"} and {"7"} give "5,7".
		 */
		public String filteredProfilesToString()
        {
            Iterator iter = filteredProfileIds.iterator();
            StringBuffer sbuf = new StringBuffer();
            while (iter.hasNext())
            {
                sbuf.append(iter.next());
                sbuf.append(",");
            }

            iter = filteredProfileIdsGroupPerm.iterator();
            while (iter.hasNext())
            {
                sbuf.append(iter.next());
                sbuf.append(",");
            }

            if (sbuf.length() > 0)
                sbuf.deleteCharAt( sbuf.length() - 1 );
            return sbuf.toString();
        }
	}
}
