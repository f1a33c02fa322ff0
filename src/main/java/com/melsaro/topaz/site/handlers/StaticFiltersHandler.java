package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.multiprofile.MultiProfDimsFilterHelper;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Handles the static filters page: the first load, a profile switch, and saving the filtered
 * dimension values.
 */
public class StaticFiltersHandler implements RequestHandler
{

    // =========================================================================
    // methods implementing RequestHandler interface
    // =========================================================================

	/**
	* Interface (RequestHandler) method, not used for now.
	* @param httpRequestSection The handler configuration.
	* @exception TopazSiteException Thrown in case of a general error.
	*/
	public void init(Element httpRequestSection) throws TopazSiteException
	{
		//for now is not used.
	}

	/**
	* Interface (RequestHandler) method, handles the http request.
	* @param request The http request.
	* @return The page to forward to.
	* @exception TopazSiteException Thrown in case of a general error.
	*/
	public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException
    {
		TopazSiteSystemOut.debug("StaticFiltersHandler: Got request = " + WebInfraUtils.getQueryString(request) );

		//get response page according to the given action
		HandlerResponse handlerResponse = new HandlerResponse();

		// A missing action is treated as empty, which means the first load. An unknown action sets
		// no forward page.
		String action = request.getParameter("action");
		if(action == null)
			action = "";

		//first time
		if(action.equalsIgnoreCase(""))
		{
			handlerResponse.setForwardTo( loadStaticFilters(request) );
		}
		// These are separate ifs, but at most one can match because the values differ.
		if (action.equalsIgnoreCase("changeProfile"))
		{
			handlerResponse.setForwardTo( changeProfile(request) );
		}
		if (action.equalsIgnoreCase("save"))
		{
			handlerResponse.setForwardTo( saveProfileStaticFilters(request) );
		}

		return handlerResponse;
	}

    // =========================================================================
    // private methods
    // =========================================================================

	/**
	 * Loads the page.<p>
	 *
	 * @param request The http request.
	 * @return The page to forward to.
	 * @exception TopazSiteException Thrown in case of a general error.
	 */
   private String loadStaticFilters(HttpServletRequest request) throws TopazSiteException
	{
		return "/StaticFilters.jsp";
	}

	/**
	 * Changes the profile and load jsp again.<p>
	 *
	 * @param request The http request.
	 * @return The page to forward to.
	 * @exception TopazSiteException Thrown in case of a general error.
	 */
	private String changeProfile(HttpServletRequest request) throws TopazSiteException
	{
		String profileId = request.getParameter("profileID");
		if(profileId == null || profileId.equalsIgnoreCase(""))
			throw new TopazSiteException("handleHttpRequest: profileId parameter not found in " + WebInfraUtils.getQueryString(request));

		// The profile id is appended to the page URL as received.
		return "/StaticFilters.jsp"+"?profileID=" + profileId;
	}

	/**
	 * Saves the profile static filters and load jsp again.<p>
	 *
	 * @param request The http request.
	 * @return The page to forward to.
	 * @exception TopazSiteException Thrown in case of a general error.
	 */
	private String saveProfileStaticFilters(HttpServletRequest request) throws TopazSiteException
	{
		String profileId = request.getParameter("profileID");
		String origProfileId = request.getParameter("origProfileID");
		if(profileId == null || profileId.equalsIgnoreCase(""))
		{
			throw new TopazSiteException("handleHttpRequest: profileId parameter not found in " + WebInfraUtils.getQueryString(request));
		}

		//this should be changed in case the dims set changes
		String[] dimIds = {"2", "3", "5"};

		// These are parallel arrays: filteredDimIds[i] is a dimension, and filteredDimValIds[i]
		// holds its selected value ids. A dimension with nothing selected gets a zero-length
		// array, not null.
		int[] filteredDimIds = new int[dimIds.length];
		int[][] filteredDimValIds = new int[dimIds.length][];
		for(int i=0;i<dimIds.length;i++)
		{
			filteredDimIds[i] = Integer.parseInt( dimIds[i] );
			// The request parameters read are Dim_2, Dim_3 and Dim_5, each possibly multi-valued.
			String[] reqFilteredDimValIds = request.getParameterValues( "Dim_" + dimIds[i] );
			int reqFilteredDimValIdsLen = (reqFilteredDimValIds == null) ? 0 : reqFilteredDimValIds.length;
			filteredDimValIds[i] = new int[reqFilteredDimValIdsLen];
			for(int j=0;j<reqFilteredDimValIdsLen;j++)
			{
				filteredDimValIds[i][j] = Integer.parseInt( reqFilteredDimValIds[j] );
			}
		}

		ManagementProxy mp = new ManagementProxy(request);
		// Filters are saved against origProfileID, the profile the form was loaded for, not the
		// possibly newly chosen profileID.
		mp.setProfileStaticFilters(origProfileId,filteredDimIds, filteredDimValIds);

		//update filtered and unfiltered active profile IDs tables
		//guest user is supposed to be always with user id = 1
		MultiProfDimsFilterHelper multiHelper = new MultiProfDimsFilterHelper(Integer.parseInt("1"), request);
		// This must run after the filters are saved so the active profile tables are built from
		// the new filters.
		multiHelper.updateActiveProfiles();

		// "action=saved" is added only when the profile was not switched. A switch just reloads
		// the page for the new profile.
		if(origProfileId.equals(profileId) )
			return "/StaticFilters.jsp"+"?action=saved&profileID=" + profileId;
		else
			return "/StaticFilters.jsp"+"?profileID=" + profileId;
	}

}
