/*
 * Post-processes data engine output after the superclass's own processing. It finds the network,
 * server-to-first-buffer and time-to-first-buffer columns by their header text, using names that
 * subclasses supply. If at least one row has a real Time2FB value, each row whose Time2FB is "n/a"
 * gets the sum of its network and server values, and those two cells are set to "n/a". The session
 * is told whether Time2FB data is available, so callers read that flag only after this method has
 * run.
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

public abstract class BreakdownRbbHelper extends OrderDataRbbHelper
{
    public Document doProcessData(Document dataDoc, TSSessionProxy session) throws TopazSiteException
    {
        // The document returned by the superclass replaces the input and is the one changed and
        // returned here.
        dataDoc = super.doProcessData(dataDoc, session);

        // For data the manager reports as empty, the header lookups are skipped and the session's
        // Time2FB flag is left unchanged.
        if (TopazSiteReportBuildingBlocksManager.isEmptyData(dataDoc))
            return dataDoc;

        Element header          = (Element)dataDoc.getElementsByTagName("Header").item(0);
        NodeList headearsList   = header.getElementsByTagName("LValue");
        Element flatView        = (Element)dataDoc.getElementsByTagName("FlatView").item(0);

        int netIndex            = getHeaderIndex(getNetworkHeaderName(), headearsList);
        int srv2FBIndex         = getHeaderIndex(getServerToFbHeaderName(), headearsList);
        int time2FBIndex        = getHeaderIndex(getTimeToFbHeaderName(), headearsList);

        // If any of the three columns is missing, the data is returned untouched and the session
        // flag is not set.
        if (netIndex == -1 || srv2FBIndex == -1 || time2FBIndex == -1)
        {
            TopazSiteSystemOut.error("Failed to find breakdown headers in DE output.  Returning unprocessed data.");
            return dataDoc;
        }
                        
        NodeList samples       = flatView.getElementsByTagName("Row");
        
        // Time2FB is filled in only if at least one sample has a Time2FB value
        if (time2FbDataExists(samples, time2FBIndex))
        {
            // The flag is set before the rows are rewritten, and it is set to true even if later
            // rows are skipped as malformed.
            session.setTime2FbAvail(true);
            updateTime2FB(samples, netIndex, srv2FBIndex, time2FBIndex);
        }
        else
        {
            session.setTime2FbAvail(false);
        }
        return dataDoc;
    }
    
    /**
     * Stops at the first row whose Time2FB cell exists and is not "n/a". Rows too short to have
     * that index give null and are skipped, and no rows means false.
     */
    private boolean time2FbDataExists(NodeList samples, int time2FBIndex)
    {
        int numOfSamples = samples.getLength();
        for (int i = 0; i < numOfSamples; i++)
        {
            Element sample     = (Element)samples.item(i);
            NodeList sampleValues = sample.getElementsByTagName("LValue");
            Node time2FB = sampleValues.item(time2FBIndex);
            if (time2FB != null)
            {
                String time2FBVal   = XMLUtil.getText(time2FB);
                if (!time2FBVal.equals("n/a"))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Rows whose Time2FB is already filled are not changed, so real values are never overwritten.
     */
    private void updateTime2FB(NodeList samples, int netIndex, int srv2FBIndex, int time2FBIndex)
    {
        int numOfSamples = samples.getLength();
        for (int i = 0; i < numOfSamples; i++)
        {
            Element sample     = (Element)samples.item(i);
            NodeList sampleValues = sample.getElementsByTagName("LValue");
            Node network = sampleValues.item(netIndex);
            Node srv2FB  = sampleValues.item(srv2FBIndex);
            Node time2FB = sampleValues.item(time2FBIndex);
            
            // A row missing any of the three cells is logged and skipped, and the other rows are
            // still processed.
            if (network == null || srv2FB == null || time2FB == null)
            {
                TopazSiteSystemOut.error("Failed to find breakdown values in DE output. Time2FB not updated");
                continue;
            }
            String netVal       = XMLUtil.getText(network);
            String srvFBVal     = XMLUtil.getText(srv2FB);
            String time2FBVal   = XMLUtil.getText(time2FB);
            
            if (time2FBVal.equals("n/a"))
            {
                // An "n/a" part counts as zero. For example, network "0.4" with server "n/a" gives
                // Time2FB "0.4", and both "n/a" give "0.0".
                float fNetVal = 0;
                float fSrvFBVal = 0;
                
                if (!netVal.equals("n/a"))
                    fNetVal = Float.parseFloat(netVal);
                   
                if (!srvFBVal.equals("n/a"))
                    fSrvFBVal = Float.parseFloat(srvFBVal);
                    
                float fTime2FB = fNetVal + fSrvFBVal;
                // Each cell is edited in place through its first child, so every cell must already
                // hold a text node.
                time2FB.getFirstChild().setNodeValue(String.valueOf(fTime2FB));
                network.getFirstChild().setNodeValue("n/a");
                srv2FB.getFirstChild().setNodeValue("n/a");
            }
        }
    }
    
    /**
     * Returns the index of the first header whose text matches exactly, or -1 if none matches.
     */
    public static int getHeaderIndex(String headerName, NodeList headearsList)
    {
        int numOfHeaders = headearsList.getLength();
        for(int i=0; i<numOfHeaders; i++)
        {
            String curHeaderName = XMLUtil.getText(headearsList.item(i));
            if(curHeaderName.equals(headerName))
                return i;
        }
        
        return -1;
    }
    
    /**
     * Subclasses supply the header texts, which must match the data engine's header LValues
     * exactly.
     */
    protected abstract String getNetworkHeaderName();
    protected abstract String getServerToFbHeaderName();
    protected abstract String getTimeToFbHeaderName();
}
