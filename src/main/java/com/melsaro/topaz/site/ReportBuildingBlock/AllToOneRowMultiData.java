package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
   This class supports multi data building block.
   Use this class if you want to show all data in one row instead of one row per entity.
   This will cause summaries to be created and shown on the same row.
   Note: the rest of the config is the same as the regular multi-data config.
 */
public class AllToOneRowMultiData extends TopazSiteMultiDataReportBuildingBlock
{
    /**
     * Called by super class in order to append FlatView node
     * which was received from Data Engine to current DOM of
     * building block.
     * @param flatViewFlatView - Element tag 'FlatView' which was received
     *                       from Data engine.
     * @param flatViewIndex - index of the appended FlatView, used as suffix
     *                      for header names which already exist
     */
    protected void appendDataToRoot(Element flatViewFlatView, int flatViewIndex, Element rootElement) 
    	                           throws TopazSiteReportBuildingBlockException 
    {
        NodeList  flatViewNLRoot      = rootElement.getElementsByTagName("FlatView");
        Element   flatViewRoot        = (Element)flatViewNLRoot.item(0);
        Element   headerRoot          = (Element)rootElement.getElementsByTagName("Header").item(0);
        // flatViewFlatView is dereferenced here, before the null check below, so a null argument
        // throws NullPointerException rather than being skipped.
        Element   rowFlatView         = (Element)flatViewFlatView.getElementsByTagName("Row").item(0);
        Element   headerFlatView      = (Element)flatViewFlatView.getElementsByTagName("Header").item(0);
        
        // A FlatView with no Row or no Header contributes nothing.
        if(flatViewFlatView != null && rowFlatView != null && headerFlatView != null)
        {
            // Flip logic - if this is the first call of the method, the current 
            // DOM will be empty and it needs to be appended with the entire
            // flatViewFlatView element.
            // If this is not the first call then only the header and row values
            // need to be appended to the proper place in the current DOM
            
            if(flatViewRoot == null)
            {
                // On the first call the whole FlatView is copied into this document; cloneNode is
                // given the target document so the copy belongs to this DOM.
                rootElement.appendChild(XMLUtil.cloneNode(flatViewFlatView, rootElement.getOwnerDocument()));
            }
    		else
    		{	
	    		// Only the first Row is merged, which keeps all data sources on a single row.
	    		Element rowFlatViewRoot       = 
	    			(Element)flatViewRoot.getElementsByTagName("Row").item(0);
    	    	NodeList flatViewLValues      = rowFlatView.getElementsByTagName("LValue");
    	    	NodeList headerLValues        = headerFlatView.getElementsByTagName("LValue");
    	    	
    	    	// Headers and row values are appended in the same order, so each new value lines
    	    	// up with its header.
    	    	appendHeaderLValues(headerRoot, headerLValues, flatViewIndex);
    	    	appendRowLValues(rowFlatViewRoot, flatViewLValues);
    		}	
    	}
    }
    
    /**
     * Returns index in NodeList which has text field that equals with 'headerNameToSearch' parameter.
     * In another words returns index of specific LValue tag which has text inside tag
     * that equals with 'headerNameToSearch' parameter.
     * @param headearsList - NodeList which will be searched for 'headerNameToSearch' value
     * @param headerNameToSearch - it will be searched in headearsList
     * @return integer that equals  index of specific LValue tag which has text inside tag
     * that equals with 'headerNameToSearch' parameter, if nothing was found returns -1.
     */
    private int getHeaderIndex(String headerNameToSearch, NodeList headearsList)
    {
    	int iNumOfHeadears                  = headearsList.getLength();
    	for(int i=0; i<iNumOfHeadears; i++)
    	{
    		String currHeader   = XMLUtil.getText(headearsList.item(i));
    		if(currHeader.equals(headerNameToSearch))
    			return i;
    	}
    	
    	return -1;
    }
    
    // Appends header values; names which already exist get the FlatView index as suffix
    private void appendHeaderLValues(Element headerRoot, NodeList headerLValues, int flatViewIndex)
    {
    	// This list is live: a header appended in the loop is seen on later lookups, so a name
    	// repeated within one source also gets a suffix.
    	NodeList headerFlatViewRootLVList = headerRoot.getElementsByTagName("LValue");
    	int numOfHeaderFlatViewLValues    = headerLValues.getLength();
    	
    	for(int i=0; i<numOfHeaderFlatViewLValues; i++)
    	{
    		String headerNameToAdd               = XMLUtil.getText(headerLValues.item(i));
    		int headerIndex                      = getHeaderIndex(headerNameToAdd, headerFlatViewRootLVList);
	    	// A name clash gets the FlatView index as a suffix, e.g. "Avg" from source 2 becomes
	    	// "Avg2"; a new name is copied unchanged.
	    	if(headerIndex != -1)
	    	{
	    		Element newLvalue       = 
	    			headerRoot.getOwnerDocument().createElement("LValue");
	    		headerRoot.appendChild(newLvalue);
	    		Text newTextEl          = headerRoot.getOwnerDocument().
	    									  createTextNode(headerNameToAdd + flatViewIndex);
	    		newLvalue.appendChild(newTextEl);
	    	}
	    	else
	    		headerRoot.appendChild(XMLUtil.cloneNode(headerLValues.item(i), headerRoot.getOwnerDocument()));
    	}
    }
    
    private void appendRowLValues(Element rowFlatViewRoot, NodeList lValues)
    {
    	int numOfLValues = lValues.getLength();
        for(int i=0; i<numOfLValues; i++)
		{
    		rowFlatViewRoot.appendChild(XMLUtil.cloneNode(lValues.item(i), rowFlatViewRoot.getOwnerDocument()));
		}
    }
    
    public Object clone()
    {
        AllToOneRowMultiData bBlock = new AllToOneRowMultiData();
        bBlock.name = this.name;
        bBlock.data = this.data;
        bBlock.imageMap = this.imageMap;
        bBlock.imageBytes = this.imageBytes;
        bBlock.dataFragmentationSize = this.dataFragmentationSize;

        bBlock.params.putAll(this.params);

        bBlock.debugOn = this.debugOn;
        bBlock.configurationFilesDirectory = this.configurationFilesDirectory;
        bBlock.m_expirationTime = this.m_expirationTime;

        if(this.dataDOM == null)
            bBlock.dataDOM = null;
        else
            bBlock.dataDOM = XMLUtil.parseXMLString(this.data);

        return bBlock;
    }
}
