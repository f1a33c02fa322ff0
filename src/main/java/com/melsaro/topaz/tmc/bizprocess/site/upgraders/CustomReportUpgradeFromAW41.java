/*
 * Upgrades every stored custom report of one customer to a newer RDL XML layout. doUpgrade asks a
 * CustomReportTBP for the customer's report ids, loads each definition, translates its RDL in
 * memory and saves it back. The translation takes the NOC path or the standard path depending on a
 * bit of the report type mask. It then drops DiscreteFilter elements that hold no DiscreteData and
 * sets the report JSP to "DO UPGRADE". The first exception stops the whole run: reports saved
 * before it stay saved, and the TBP is released in every case.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class CustomReportUpgradeFromAW41
{	
	/**
	 * Customer whose report ids are listed and under whose id each upgraded report is saved.
	 */
	private int m_customerId;
	private static final Log LOG = LogFactory.getEasyLog(CustomReportUpgradeFromAW41.class);

	public CustomReportUpgradeFromAW41(int customerId)
	{
		m_customerId = customerId;
	}

	/**
	 * Walks the id set in HashSet order, which is unspecified. Each raw element is cast to
	 * Integer, so the set must hold only Integer ids.
	 */
	public void doUpgrade() throws Exception
	{
		CustomReportTBP crmTbp = null;
		
		try
		{
			crmTbp = CustomReportFactory.create();
			HashSet reportIds = crmTbp.getReportIds(m_customerId);
			Iterator iter = reportIds.iterator();
			while ( iter.hasNext() )
			{
				Integer repId = (Integer) iter.next();
				UserReportDefinition urd = crmTbp.getCustomReport(repId);
				upgradeOldReport(urd, crmTbp);
			}
		}
		finally
		{		
			// Releases the report bean even when a report fails to translate or save.
			BizProcessUtils.removeEJBObject(crmTbp);
		}
	}

	/**
	 * Translates the definition in place and then saves it under m_customerId. A save failure is
	 * logged with the report id and rethrown, which aborts doUpgrade.
	 */
	private void upgradeOldReport(UserReportDefinition urd, CustomReportTBP crmTbp) throws Exception
	{
		String repName = urd.getReportMenuName();
		LOG.debug("Upgrading AW Noc Report: "+ repName);
		
		translateOldFormat2NewFormat(urd);
		
		LOG.debug("Finished translating XML RDL for report: " + repName);
		
		try {
			crmTbp.setCustomReport(urd, m_customerId);
		}
		catch (Exception e) {
			LOG.error("failed to save upgraded report for report id:" + urd.getReportID(),e);
			throw e;
		}
		
		LOG.debug("Finished Saving to database report: " + repName);
	}	

	/**
	 * Bit 2 of the type mask selects the NOC path. For example, mask 3 gives 3 & 2 = 2, so the NOC
	 * path runs, while mask 1 gives 0, so the standard path runs.
	 */
	public void translateOldFormat2NewFormat(UserReportDefinition urd) throws Exception
	{
		String newJsp = "DO UPGRADE";
		Element newRdl;
		try
		{
			
			if((urd.getReportTypesMask() & 2) > 0)
				newRdl = upgradeNoc41RDLToNoc42(urd);
			else
				newRdl = upgradeSTD41RDLToSTDSP3(urd);
			
	
		}
		catch (Exception e)
		{
			LOG.error("Exception occured when trying to upgrade report rdl for report:" + urd.getReportID(), e);
			throw e;
		}
		
		try
		{
			fixDiscreteFilter(newRdl);
		}
		catch (Exception ex)
		{
			LOG.error("Exception occured whne try to upgrade report rdl discrete filters for report -" + urd.getReportID(), ex);
			throw ex;
		}
		
		// Reached only when both the RDL translation and the filter cleanup succeed.
		urd.setReportRDL(newRdl);
		urd.setReportJSP(newJsp);
	}
	
	
	
	/**
	 * getElementsByTagName returns a live list that includes nested descendants. Walking it from
	 * the end means removing item i cannot shift the indexes of the items still to be visited.
	 */
	protected void fixDiscreteFilter(Element rdl )
	{
		NodeList df = rdl.getElementsByTagName("DiscreteFilter");
		int len = df.getLength();
		
		for ( int i = len - 1 ; i >= 0; i-- )
		{
			Element n = (Element) df.item(i);
			NodeList dd = n.getElementsByTagName("DiscreteData");
			if ( dd.getLength() == 0 )
				n.getParentNode().removeChild(n);
			
		}
	}
	
	/**
	 * Stamps the root with the forward target, display type "std" and a refresh interval of 10.
	 * Among the direct children, it then upgrades those named DataView* according to their
	 * dataViewKeyName. Keys that match no case, and a missing key (DOM returns ""), leave the
	 * element unchanged.
	 */
	protected Element upgradeSTD41RDLToSTDSP3(UserReportDefinition urd) throws Exception
	{
		Element rdl = urd.getReportRDLAsElement();
				
		rdl.setAttribute("forwardTo", "/jsp/admin/Noc41Upgrader.jsp");
		rdl.setAttribute("DisplayType", "std");
		
		rdl.setAttribute("RefreshInterval", "10");
		
		
		NodeList childs = rdl.getChildNodes();
		int length = childs.getLength();
        
        // The length is read once. This is safe because the loop changes only attributes and
        // deeper nodes, never the root's own child list.
        for ( int i = 0 ; i < length ; i++ ) 
        {
        	Node child = childs.item(i);
        	if (( child.getNodeType() != Node.ELEMENT_NODE ) || (!child.getNodeName().startsWith("DataView")) )
        		continue;
        	
        	Element dv = (Element) child; 
        	String dvKeyName = dv.getAttribute("dataViewKeyName");
        	
        	if ( dvKeyName.equals("dataviews.key.name.overall.performance"))
        		upgradeOverAllPerfComp(dv);
        	else if (( dvKeyName.equals("dataviews.key.name.alerts.by.severity")) 
        					||
        			( dvKeyName.equals("dataviews.key.name.alerts.count.over.time")) 
        	)
        		dv.setAttribute("category", "dataviews.category.alerts");
        	
        	else if ( dvKeyName.equals("dataviews.key.name.sm.alerts.count.over.time"))
        		upgradeSMAlertComps( dv, "dataviews.key.name.alerts.count.over.time");
        	else if ( dvKeyName.equals("dataviews.key.name.sm.alerts.by.severity"))
        		upgradeSMAlertComps( dv, "dataviews.key.name.alerts.by.severity");
        }
        return rdl;
	}
	
	
	
	/**
	 * Expects at least one BreakDownFilters and one Measurement descendant. Without them, item(0)
	 * is null and the next call throws a NullPointerException. A dimension of "Location" turns the
	 * view into performance by locations and drops the BreakDown with id "1006". Any other
	 * dimension turns it into performance by profiles and drops the BreakDown with id "3".
	 */
	protected void upgradeOverAllPerfComp( Element dv )
	{
		dv.setAttribute("category", "dataviews.category.user-experience");
		dv.setAttribute("multiProfile", "true");
		dv.setAttribute("profileType", "1,4");
		
		Element breakFilters = (Element) dv.getElementsByTagName("BreakDownFilters").item(0);
		NodeList breakdowns = breakFilters.getElementsByTagName("BreakDown");
		// The count is taken before any removal. Each loop breaks right after its single removal,
		// so the stale length is never used on the shrunken live list.
		final int blen = breakdowns.getLength();
		
		Element meas = (Element) dv.getElementsByTagName("Measurement").item(0);
		if ( meas.getAttribute("dimension_name").equals("Location") )
		{
			LOG.info("Upgrade overall performnace component to performance by location");
			dv.setAttribute("dataViewKeyName", "dataviews.key.name.overall.performance.by.locations");
			dv.setAttribute("bbTitle", "Overall Performance by 3 worst Locations");
			dv.setAttribute("bbName", "Overall Performance of Worst Ones");
			meas.setAttribute("dimension_name", "LocationName");
			for ( int i = 0 ; i < blen ; i++ )
			{
				Element br = (Element) breakdowns.item(i);
				String bval = br.getAttribute("id");
				if ( "1006".equals(bval) )
				{
					br.getParentNode().removeChild(br);
					break;
				}
			}
			
		}
		else
		{
			LOG.info("Upgrade overall performnace component to performance by profile");
			dv.setAttribute("dataViewKeyName", "dataviews.key.name.overall.performance.by.profiles");
			dv.setAttribute("bbTitle", "Overall Performance by Profiles");
			meas.setAttribute("dimension_name", "ProfileName");
			
			for ( int i = 0 ; i < blen ; i++ )
			{
				Element br = (Element) breakdowns.item(i);
				String bval = br.getAttribute("id");
				if ( "3".equals(bval) )
				{
					br.getParentNode().removeChild(br);
					break;
				}
			}
		}
	}

	/**
	 * Renames the key to the given general alert key and copies the existing bbName into bbTitle.
	 */
	protected void upgradeSMAlertComps(Element dv, String dvKey)
	{
		dv.setAttribute("dataViewKeyName", dvKey);
		dv.setAttribute("category", "dataviews.category.alerts");
		dv.setAttribute("profileType", "1,2,4,6");
		dv.setAttribute("bbTitle", dv.getAttribute("bbName"));
	}

	
	/**
	 * Copies the lower-case refreshInterval attribute into RefreshInterval. A timeFrame of
	 * "LastDay", in any case, becomes NocTimeFrame "Day"; any other value, or no value at all,
	 * becomes "Hour".
	 */
	protected Element upgradeNoc41RDLToNoc42(UserReportDefinition urd) throws Exception
	{
		Element rdl = urd.getReportRDLAsElement();
		
			
		rdl.setAttribute("forwardTo", "/jsp/admin/Noc41Upgrader.jsp");
		rdl.setAttribute("DisplayType", "noc");
		rdl.setAttribute("RefreshInterval", rdl.getAttribute("refreshInterval"));
		
		String timeFrameStr = rdl.getAttribute("timeFrame");
		
		if ( timeFrameStr.equalsIgnoreCase("LastDay") )
		{
			rdl.setAttribute("NocTimeFrame", "Day");
		}
		else
			rdl.setAttribute("NocTimeFrame", "Hour");

		// find the first unused DataView_<n> position
		int subPosition = 0;
		NodeList nl;
		do {
			subPosition++;
			nl = rdl.getElementsByTagName("DataView_" + Integer.toString(subPosition));
		}
		while (nl.getLength() != 0);
		// For example, if DataView_1 and DataView_2 exist, the loop stops at 3, so any ALERTS view
		// is renumbered as DataView_3.
		int posALERTS = subPosition;
		
		NodeList nl1 =	rdl.getElementsByTagName("DataView_ALERTS");
		
		// The ALERTS view is serialized, its DataView_ALERTS and Table_ALERTS names are rewritten
		// to the new number, and it is parsed again. It is imported into the root's document and
		// appended last, and then the original is removed. subPosition is raised so that the loop
		// below also covers the renumbered view.
		if (nl1.getLength() > 0)
		{
			String entry = XMLUtil.getXMLString((Element)nl1.item(0));
			entry = EnhString.replaceSubStr(entry, "DataView_ALERTS" ,"DataView_" + Integer.toString(posALERTS));
			entry = EnhString.replaceSubStr(entry, "DataView_ALERTS" ,"DataView_" + Integer.toString(posALERTS));
			entry = EnhString.replaceSubStr(entry, "Table_ALERTS" ,"Table_" + Integer.toString(posALERTS));
			entry = EnhString.replaceSubStr(entry, "Table_ALERTS" ,"Table_" + Integer.toString(posALERTS));
			Element el = XMLUtil.getXMLFromString(entry);
			// The parsed element belongs to a different document, so it has to be copied into
			// rdl's owner document before DOM allows it to be appended.
			rdl.appendChild(XMLUtil.cloneNode(el , rdl.getOwnerDocument()));
			rdl.removeChild(nl1.item(0));
			subPosition++;
		}
		
		// Visits DataView_1 up to the last position in use. Any bbName outside the three known
		// ones throws, which fails the translation of the whole report.
		for ( int i = 1 ; i < subPosition ; i++ )
		{
			nl1 =	rdl.getElementsByTagName("DataView_" + Integer.toString(i));
			Element dataViewElem = (Element)nl1.item(0);
			
			dataViewElem.setAttribute("media", "media.table");
			String bbName = dataViewElem.getAttribute("bbName");
			if ( bbName.equalsIgnoreCase("Alert Log") )
			{
				dataViewElem.setAttribute("category", "dataviews.category.alerts");
				dataViewElem.setAttribute("dimesionsGroup", "3");
				dataViewElem.setAttribute("profileType", "1,2,4,6");
			}
			else if ( bbName.equalsIgnoreCase("Profiles NOCView") )
			{
				dataViewElem.setAttribute("category", "dataviews.category.user-experience");
				dataViewElem.setAttribute("dimesionsGroup", "1");
			}
			else if ( bbName.equalsIgnoreCase("Multi AIM Groups") )
			{
				dataViewElem.setAttribute("category", "dataviews.category.aim");
				dataViewElem.setAttribute("dimesionsGroup", "1009");
			}
			else
			{
				throw new Exception("CustomReportLoader: try to translate from 4.1 unkown NOC report. bbName=" + bbName);
			}
			
			// Only the first ContinuousFilter is adjusted: "LastDay" becomes "Day", anything else
			// becomes "Hour", and steps is forced to 1.
			NodeList timeFrameNL = dataViewElem.getElementsByTagName("ContinuousFilter");
			
			if (timeFrameNL.getLength() != 0)
			{
				Element tileFrameELM = (Element)timeFrameNL.item(0);
				
				String requiredValue = tileFrameELM.getAttribute("requiredValue");
				if (requiredValue.equalsIgnoreCase("LastDay"))
				{
					tileFrameELM.setAttribute("requiredValue", "Day");
				}
				else
					tileFrameELM.setAttribute("requiredValue", "Hour");
				
				tileFrameELM.setAttribute("steps", "1");
			}
		}
		
		return rdl;
	}

}
