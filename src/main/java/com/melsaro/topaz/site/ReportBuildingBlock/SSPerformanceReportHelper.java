/*
 * Adds six measurement columns to a report document, taking them from the measurement nodes in the
 * request's paged filters, and adds "n/a" rows for filtered measurements that returned no data.
 * doProcessData finds or creates the FlatView and Header and appends six header names. It then
 * matches each existing Row to its filter node by the text in the SMMeasurement column. The set of
 * IDs seen in that pass decides which filters still need a new row. appendNewEntry writes every
 * cell.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.tags.FiltersConvertorHelper;
import com.melsaro.topaz.site.tags.PagingHelper;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementNode;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SSPerformanceReportHelper extends ProcessDataReportBuldingBlockHelper {

	
	public Document doProcessData(Document data, TSSessionProxy session) throws TopazSiteException 
	{
		
		HttpServletRequest request=session.getRequest();
		String reportName=request.getParameter("reportName");
		ReportsManager repMan=ReportsManager.getInstance();
		// The top value read for this report's DataView is passed to PagingHelper to select the
		// filter entries, each of which wraps a measurement node.
		String top=repMan.getTop("DataView",reportName);
				
		Vector filtersVec=PagingHelper.getPagedFilters(session.getRequest(),top);
		int numOfFilters=filtersVec.size();
		NodeList rows=data.getElementsByTagName(TopazSiteApplicationServerConstants.XML_ROW);

		Element headerElement=null;		
		Element rootElement=(Element)data.getElementsByTagName("Root").item(0);
		
		NodeList headerLValues=null;
		Element flatViewElement=null;
		
		int numOfRows=rows.getLength();
		int numberOfDELValues=0;
		
		// IDs are kept as the exact text of each row's ID cell, so the second pass compares
		// String.valueOf of each filter ID against that text.
		HashSet dEDataIds=new HashSet(numOfRows); //needed for faster lookup of IDs
		int indexOfId = -1;
		// With no rows, the document is returned unchanged when there are no filters, or when the
		// only filter has ID -1; otherwise a row is built for every filter.
		if (numOfRows == 0)
		{
			if (filtersVec.size() == 0)
			{
				return data;
			} 
			else if (filtersVec.size()== 1)
			{	
				// used for checking if one monitor was selected and it is 'All Monitors' option
				FiltersConvertorHelper.PagedSessionDataEntry en = ((FiltersConvertorHelper.PagedSessionDataEntry)filtersVec.get(0));
				int id = en.getID();
				if (id == -1)
				{
					return data; // return the original data because no data is found and 'All monitors' was selected
				}
			}
		}
		// An empty Header inside a new FlatView is attached under Root; numberOfDELValues stays 0,
		// so the rows built later hold only the six measurement cells.
		if(numOfRows ==0) // if no data is found return XML with fake header
		{
			headerElement=data.createElement(TopazSiteApplicationServerConstants.XML_HEADER);
			flatViewElement=data.createElement(TopazSiteApplicationServerConstants.XML_FLAT_VIEW);
			rootElement.appendChild(flatViewElement);
			flatViewElement.appendChild(headerElement);

		}
		else
		{
			flatViewElement=(Element)rootElement.getElementsByTagName(TopazSiteApplicationServerConstants.XML_FLAT_VIEW).item(0);
			headerElement=(Element)rootElement.getElementsByTagName(TopazSiteApplicationServerConstants.XML_HEADER).item(0);
			
			headerLValues=headerElement.getElementsByTagName("LValue");
			numberOfDELValues=headerLValues.getLength();
			
			// indexOfId is the position of SMMeasurement among the header LValues and is reused as
			// a position in each row, so rows must keep the header's column order.
			indexOfId=BreakdownRbbHelper.getHeaderIndex("SMMeasurement",headerLValues);	
			if(indexOfId==-1)
			{
				TopazSiteSystemOut.error("SSPerformanceReportHelper::can't find Measurement ID in XML data");
				return data;
			}
						
		}
		
			
		// These six names must stay in the same order as the six values appendAllMeasurementData
		// writes for each row.
		appendNewEntry("LValue","Measurement", headerElement);
		appendNewEntry("LValue","SMMeasurement Name",headerElement);
		appendNewEntry("LValue","MeasTargetHostName", headerElement);
		appendNewEntry("LValue","MeasMonitorLogicalName", headerElement);
		appendNewEntry("LValue","MeasMonitorTitle",headerElement);		
		appendNewEntry("LValue","MeasConnection", headerElement);

		
		
		
		if(numOfRows!=0)
		{
			for(int i=0;i<numOfRows;i++)    // for loop on actual received rows in DE
			{
				Element e=(Element)rows.item(i);
				NodeList lValues=e.getElementsByTagName("LValue");
					
				Node idLValue=lValues.item(indexOfId);
				String id=XMLUtil.getText(idLValue);
				dEDataIds.add(id); //populate the set
					
				appendAllMeasurementData(e,id,filtersVec);
			}
		}
			// Each filter whose ID appeared in no row gets a new Row with one "n/a" per original
			// header column, then its six cells; with 3 original columns that row has 9 cells,
			// matching the 9-entry header.
			for(int i=0;i<numOfFilters;i++)   //how ever monitors that where not received just leave them with n/a values
			{
				MeasurementNode node=(MeasurementNode)((FiltersConvertorHelper.PagedSessionDataEntry)filtersVec.get(i)).getNode();
				int id=node.getID();
				if(!dEDataIds.contains(String.valueOf(id)))
				{
					//create a new row
					Element newRow=flatViewElement.getOwnerDocument().createElement(TopazSiteApplicationServerConstants.XML_ROW);
					flatViewElement.appendChild(newRow);
						
					
					for(int j=0;j<numberOfDELValues;j++)
					{
						appendNewEntry("LValue","n/a",newRow);				
					}
					//append the measurement data after the n/a values
					appendAllMeasurementData(newRow,node);
				}
			}
								
			return data;
		}
			
	
	/**
	 * Writes the ID, name, server name, monitor logical name, connection logical name and
	 * connection internal name in that order, using "n/a" for null or empty strings.
	 */
	private static void appendAllMeasurementData(Element row, MeasurementNode node)
	{
		String measurementName=node.getName();
		if(measurementName==null||measurementName.length()==0)measurementName="n/a";
		String serverName=node.getServerName();
		if(serverName==null||serverName.length()==0)serverName="n/a";
		String monitorLogicalName=node.getMonitorLogicalName();
		if(monitorLogicalName==null||monitorLogicalName.length()==0)monitorLogicalName= "n/a";
		
		String monitorTitle=node.getConnLogicalName();
		if(monitorTitle==null||monitorTitle.length()==0)monitorTitle="n/a";
		
		String measConnection=node.getConnInternalName();
		if(measConnection==null||measConnection.length()==0)measConnection="n/a";
		
		appendNewEntry("LValue",String.valueOf(node.getID()),row);
		appendNewEntry("LValue",measurementName,row);
		appendNewEntry("LValue",serverName,row);
		appendNewEntry("LValue",monitorLogicalName,row);
		appendNewEntry("LValue",monitorTitle,row);
		appendNewEntry("LValue",measConnection,row);

	}
	/**
	 * Finds the filter node whose ID matches the row's ID. When nothing matches, six "n/a" values
	 * are appended. Integer.parseInt throws on a non-numeric ID.
	 */
	private static void appendAllMeasurementData(Element row,String measurementID,Vector nodes)
	{
		MeasurementNode node=null;
		for(int i=0; i<nodes.size();i++)
		{
			MeasurementNode candidate=(MeasurementNode) ((FiltersConvertorHelper.PagedSessionDataEntry)nodes.get(i)).getNode();
			if(candidate.getID()==Integer.parseInt(measurementID)){node=candidate;break;}
		}
		// node is null when no filter matches the row's ID.
		if(node==null)
		{
			TopazSiteSystemOut.error("can't complete MeasurementData no such id found in filter vector:"+measurementID);
			// Six cells keep the row aligned with the six header names appended in doProcessData.
			for(int i=0;i<6;i++)appendNewEntry("LValue","n/a",row);
			return;
		}
		appendAllMeasurementData(row,node);
	}
	/**
	 * The element and its text child are created through appendTo's owner document, so the same
	 * method serves header and row elements.
	 */
	public static void appendNewEntry(String nodeName, String nodeValue,Element appendTo)
	{
		
		Text textNode=appendTo.getOwnerDocument().createTextNode(nodeValue);
		
		Element newElement=appendTo.getOwnerDocument().createElement(nodeName);
		
		newElement.appendChild(textNode);
		appendTo.appendChild(newElement);
	}

}
