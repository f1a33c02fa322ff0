/*
 * Rewrites each FlatView row's avgWtdNetworkFBTime cell with its avgWtdTotalNetworkFBTime value
 * when both are present, sets the network and server cells to "n/a", and then runs
 * BreakdownRbbHelper's doProcessData on the same document. The three getters return the
 * avg-prefixed header names for this helper.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TbdRbbHelper extends BreakdownRbbHelper
{
	private static final String NETWORK_HEADER_NAME="avgWtdNetworkTime";
	private static final String SERVER_2_FB_HEADER_NAME="avgWtdServerFBTime";
	private static final String TIME_2_FB_HEADER_NAME="avgWtdNetworkFBTime";
	private static final String TOTAL_TIME_HEADER_NAME="avgWtdTotalNetworkFBTime";
	
	public Document doProcessData(Document dataDoc, TSSessionProxy session) throws TopazSiteException
	{
		if(TopazSiteReportBuildingBlocksManager.isEmptyData(dataDoc))
		{
			return dataDoc;
		}
		
		int  Net_idx;
		int  Net2FB_idx;
		int  ServerToFB_idx;
		int  NetTot_idx;
		
		int		numOfSamples;
		
		Node	Net,Net2FB,ServerToFB,NetTot;
		
		
		Element header = (Element) dataDoc.getElementsByTagName("Header").item(0);
		NodeList headearsList = header.getElementsByTagName("LValue");
		
		
		Element flatView = (Element) dataDoc.getElementsByTagName("FlatView").item(0);
		
		
		//Get All the index of the following wanted features

		ServerToFB_idx  =getHeaderIndex(SERVER_2_FB_HEADER_NAME,headearsList);
		Net2FB_idx=getHeaderIndex(TIME_2_FB_HEADER_NAME,headearsList);
		Net_idx=getHeaderIndex(NETWORK_HEADER_NAME,headearsList);
		NetTot_idx=getHeaderIndex(TOTAL_TIME_HEADER_NAME,headearsList);

		// All four columns are required; if any one is missing, the document is returned without
		// the rewrite or the base-class step.
		if(Net_idx==-1 || ServerToFB_idx==-1 || Net2FB_idx==-1|| NetTot_idx==-1 )
		{
			TopazSiteSystemOut.error("Failed to process data returning dom not processed");
			return dataDoc;
		}
		
		
		NodeList samples=flatView.getElementsByTagName("Row");
		numOfSamples=samples.getLength();
		
		for(int i=0;i<numOfSamples;i++)
		{
			Element sample=(Element)samples.item(i);
			NodeList sampleValues=sample.getElementsByTagName("LValue");

			Net=sampleValues.item(Net_idx);
			ServerToFB=sampleValues.item(ServerToFB_idx);
			Net2FB=sampleValues.item(Net2FB_idx);
			NetTot=sampleValues.item(NetTot_idx);
			
			updateTime2FB(Net,ServerToFB,Net2FB,NetTot);
			
		}
		
		// The base step runs after the rewrite on the same document, so it sees the rewritten
		// values; its return value is ignored and dataDoc is returned.
		super.doProcessData(dataDoc, session);
		
		return dataDoc;
		
	}

	private void updateTime2FB(Node net, Node srvFB, Node time2FB, Node netTot) {
		String netVal,srvFBVal,time2FBVal,netTotVal;
		
		// A null node means the row has fewer LValues than the largest index, and that row is
		// skipped.
		if(net == null ||srvFB == null || time2FB == null || netTot == null)
		{
			return;
		}
		
		netVal=XMLUtil.getText(net);
		srvFBVal=XMLUtil.getText(srvFB);
		time2FBVal=XMLUtil.getText(time2FB);
		netTotVal=XMLUtil.getText(netTot);
		
		//If both 2FB time and total have values we move Total to 2FB, for the network and server values we put n/a.
		if(!time2FBVal.equalsIgnoreCase("n/a")&& !netTotVal.equalsIgnoreCase("n/a"))
		{
			time2FB.getFirstChild().setNodeValue(netTotVal);
			net.getFirstChild().setNodeValue("n/a");
			srvFB.getFirstChild().setNodeValue("n/a");
		}
	}

	protected String getNetworkHeaderName()
	{
		return NETWORK_HEADER_NAME;
	}
	protected String getServerToFbHeaderName()
	{
		return SERVER_2_FB_HEADER_NAME;
	}	
	protected String getTimeToFbHeaderName()
	{
		return TIME_2_FB_HEADER_NAME;
	}	
	
}
