package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Handles the threshold settings page (showing and updating the transaction thresholds).
 */
public class ThresholdSettingsHandler implements RequestHandler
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
		TopazSiteSystemOut.debug("ThresholdSettingsHandler: Got request = " + WebInfraUtils.getQueryString(request) );

		//get response page according to the given action
		HandlerResponse handlerResponse = new HandlerResponse();

		String action = request.getParameter("action");
		if(action == null)
			action = "";

		//first time
		if(action.equalsIgnoreCase(""))
		{
			// These are separate ifs; only one can match a given action.
			handlerResponse.setForwardTo( showThresholds(request) );
		}
		if (action.equalsIgnoreCase("UpdateThresholds"))
		{
			handlerResponse.setForwardTo( updateThresholds(request) );
		}

		if (action.equalsIgnoreCase("ChangeProfile"))
		{
			handlerResponse.setForwardTo( changeProfile(request) );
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
   private String showThresholds(HttpServletRequest request) throws TopazSiteException
	{
		return "/ThresholdSettings.jsp";
	}

   private String changeProfile(HttpServletRequest request) throws TopazSiteException
   {
   	StringBuffer retVal = new StringBuffer("/ThresholdSettings.jsp");

		// The value is appended as received, so an absent parameter becomes the text "null".
		String activeProfile = request.getParameter("ActiveProfile");
		retVal.append("?ActiveProfile=").append(activeProfile);

		return retVal.toString();
   }



	/**
	 * Updates the thresholds.
	 *
	 * @param request The http request.
	 * @return The page to forward to.
	 * @exception TopazSiteException Thrown in case of a general error.
	 */
	private String updateThresholds(HttpServletRequest request) throws TopazSiteException
	{
		StringBuffer retVal = new StringBuffer("/ThresholdSettings.jsp");

		String activeProfile = request.getParameter("ActiveProfile");
		String sIfIgnoreExtremeValues = request.getParameter("ignoreExtremeValues");
		TSSessionProxy session = new TSSessionProxy(request);

		boolean bIfIgnoreExtremeValues=false;
		// Only the exact lowercase value "true" turns the option on.
		if(sIfIgnoreExtremeValues!=null && sIfIgnoreExtremeValues.equals("true"))
		{
			bIfIgnoreExtremeValues=true;
		}


		retVal.append("?ActiveProfile=").append(activeProfile);

		String toClose = request.getParameter("toClose");
		// toClose is passed back to the page as received, and reads "null" when absent.
		retVal.append("&toClose=").append(toClose);

		String profileId = request.getParameter("origProfileID");
		if(profileId == null || profileId.equalsIgnoreCase(""))
		{
			throw new TopazSiteException("ThresholdsHandler: profileId not found");
		}

		String data = request.getParameter("data");
		boolean ifDataFound = true;
		if(data == null || data.equalsIgnoreCase(""))
		{
			ifDataFound = false;
		}
		// The request is valid if either data or ignoreExtremeValues is present. An update of the
		// ignore option alone writes no thresholds.
		if(!ifDataFound && (sIfIgnoreExtremeValues==null ||sIfIgnoreExtremeValues.equalsIgnoreCase(""))  )
		{
			throw new TopazSiteException("ThresholdsHandler: data not found");
		}


		//data construction: Tran1 id-from-to-timeout;Tran2 id-from-to-timeout;;...;;;;
		String[] dataArr = null;
		if (ifDataFound)
		{
			// Entries are separated by ';' and each has four '-'-separated fields: id, from, to
			// and timeout. For example, "12-1.5-3-10" updates transaction 12.
			dataArr = StringUtils.split(data, ";");
		}
		else
		{
			//No data found - no thresholds to update
			dataArr = new String[0];
		}
		ManagementProxy manag = new ManagementProxy(request);
		TopazTransaction[] transactions = manag.getTransactions(profileId);

		TopazTransaction[] updatedTransactions = new TopazTransaction[dataArr.length];
		int tranPos = 0;
		for (int i = 0; i < dataArr.length; i++)
		{
			String[] tranArr = StringUtils.split(dataArr[i], "-");
			if(tranArr.length != 4)
			{
				throw new TopazSiteException("ThresholdsHandler: error in threshold data.");
			}
			int tranId = Integer.parseInt(tranArr[0]);
			// Seconds become milliseconds and the fraction is truncated: "1.5" gives 1500, and
			// "0.0015" gives 1.
			int rankFrom = (int)(Float.parseFloat(tranArr[1]) * 1000);
			int rankTo = (int)(Float.parseFloat(tranArr[2]) * 1000);
			int time_out = (int)(Float.parseFloat(tranArr[3]) * 1000);


			//find matching transaction and update
			int j = 0;
			// This is a linear search by id. An unknown id aborts the whole request before
			// anything is saved.
			for (j = 0; j < transactions.length; j++)
		   {
		   	if (tranId == transactions[j].getTransactionID())
		   		break;
		   }
		   if(j>=transactions.length)
		   {
		   	throw new TopazSiteException("ThresholdsHandler: error transaction not found for transactionID="+tranId);
		   }

		   transactions[j].setTransactionRankFrom(rankFrom);
		   transactions[j].setTransactionRankTo(rankTo);
		   transactions[j].setTransactionTimeout(time_out);

		   // Updated transactions keep the order of the data. Every slot is filled, because an
		   // unmatched id throws.
		   updatedTransactions[tranPos] = transactions[j];
			tranPos++;
		}

		if (ifDataFound)
		{
			// Thresholds are written only when data was sent. The ignore-extremes flag below is
			// always written.
			manag.setThresholds(updatedTransactions, profileId);
		}

		//set the value for IgnoreExtremedValues
		manag.setIfToIgnoreExtremedResults(profileId,bIfIgnoreExtremeValues);


		TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
		// The saved building-block table for this session is cleared only after both settings are
		// written. An earlier exception leaves it as it was.
		bbMng.clearSavedBBTable(session);

		return retVal.toString();
	}


}
