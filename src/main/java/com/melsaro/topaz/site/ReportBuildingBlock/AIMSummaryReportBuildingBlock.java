package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class returns DOM of report building block
 * which shows summary of AIMS (e.g. number of measurements
 * and subgroups for each group). 
 * The input to 'execute' method is report
 * definition which should follow this format:
 *        <InputData>
 *         <DiscreteData sessionName="anySessionName">GroupId</DiscreteData>
 *         <DiscreteData sessionName="anySessionName">GroupId</DiscreteData>
 *         <DiscreteData sessionName="anySessionName">GroupId</DiscreteData>
 *        </InputData>
 *   Where sessionName isn't used.
 */
public class AIMSummaryReportBuildingBlock extends TopazSiteSimpleReportBuildingBlock
{    
    private static final String NUMBER_OF_SUBGROUPS_HEADER_NAME = "NumberOfSubGroups";
    private static final String NUMBER_OF_SUBMEASUREMENTS_HEADER_NAME = "NumberOfMeasurements";
    private static final String NAME_OF_SMGROUP_HEADER_NAME    = "SMGroup Name";
    private static final String ID_OF_SMGROUP_HEADER_NAME      = "SMGroupAll";
    private static final String PROFILE_ID_TAG                 = "ProfileId";
    private static final String PROFILE_FILTER_TAG             = "ProfileFilter";
    public static final String  FAKE_GROUP_ID                  = "-1";
    
    /**
     * Overrides 'SimpleReportBuildingBlock.execute'.
     * - Checks if client send complete request.
     * - Calls the 'SimpleReportBuildingBlock.execute' method
     * - Adds AIMS summary data to the result DOM.
     */
    public void execute(int flags, TSSessionProxy sessionState,
    ManagementProxy managementProxy, String reportId,
    Element reportDefinitionEl, String reportDefinition, String chartDefinition)
        throws TopazSiteReportBuildingBlockException
    {
        // getting ids of groups which was requested to show
        ArrayList requestedGroupIds = getGroupIdsFromInputData(reportDefinitionEl);
        
        // A lone FAKE_GROUP_ID means no group was selected; the block sets ERROR_FAKE and skips the
        // data engine call entirely.
        if(isFakeRequest(requestedGroupIds))
        {
            setError(ERROR_FAKE);
            return;
        }
        
        // The superclass fills dataDOM; everything below edits that DOM and then re-serialises it
        // into 'data'.
        super.execute(flags, sessionState, managementProxy,
                        reportId, reportDefinitionEl, reportDefinition, chartDefinition);
                        
        // ERROR_TIMEOUT leaves no usable dataDOM, so the AIMS columns are added only when it is
        // absent.
        if (getError() != ERROR_TIMEOUT) 
        {
            try        
            {
        	    TopazSiteReportBuildingBlocksManager bbMng =  (TopazSiteReportBuildingBlocksManager)
                                            TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
                Element header  = null;
                Element flatView= null;
                Element root    = (Element)dataDOM.getElementsByTagName("Root").item(0);; 
                                
                // If the data is empty, create the FlatView with the base headers
                if(TopazSiteReportBuildingBlocksManager.isEmptyData(dataDOM))        
                {
                    // These four base headers match the leading columns of engine output, so the
                    // group id column is found at index 1 and the rows added later line up with
                    // them.
                    header  = dataDOM.createElement("Header");
                    flatView= dataDOM.createElement("FlatView");
                    root.appendChild(flatView);
                    flatView.appendChild(header);
                    appendNewEntry("LValue","Profile",header);
                    appendNewEntry("LValue",ID_OF_SMGROUP_HEADER_NAME,header);
                    appendNewEntry("LValue","Quality",header);
                    appendNewEntry("LValue","Failed",header);
                }
                
                // Getting Header element
                // Adding group name, number of subgroups and number of measurements in group headers
                header =(Element)root.getElementsByTagName("Header").item(0);
                // The three new header names are appended after the existing headers, and each row
                // below appends its three values in the same order to keep columns aligned.
                appendNewEntry("LValue",NAME_OF_SMGROUP_HEADER_NAME,header);
                appendNewEntry("LValue",NUMBER_OF_SUBGROUPS_HEADER_NAME,header);
                appendNewEntry("LValue",NUMBER_OF_SUBMEASUREMENTS_HEADER_NAME,header);
                
                // Throws TopazSiteException when ProfileFilter or its ProfileId is missing; the
                // catch below rethrows it as a building block exception.
                int iProfileId           = getProfileIdFromInputData(reportDefinitionEl);
                NodeList rowData         = root.getElementsByTagName("Row");
                NodeList headers         = header.getElementsByTagName("LValue");
                // Each row's group id is read by position, so the header index is used as an index
                // into the row's LValue list.
                int groupIdIndex         = getHeaderIndex(headers, ID_OF_SMGROUP_HEADER_NAME);
                
                if(groupIdIndex == -1)
                   throw new TopazSiteReportBuildingBlockException("Couldn't find " + ID_OF_SMGROUP_HEADER_NAME + 
                                                                    "header in data engine output : " + XMLUtil.getXMLString(dataDOM.getDocumentElement()));
                
                // For each group gets values of column which was requested
                // and adds new LValue tag with those values.
                // Also deletes group's Id from 'requestedGroupIds' which means that
                // the group was already handled.
                int numOfRows            = rowData.getLength();
                // rowData is a live NodeList, but appending LValues to existing rows adds no Row
                // elements, so numOfRows stays valid.
                for(int i=0; i<numOfRows; i++)
                {
                    Element row              = (Element)rowData.item(i);
                    NodeList lValues         = row.getElementsByTagName("LValue");
                    Node groupIdNode         = lValues.item(groupIdIndex);
                    // Assumes each group id cell has a text child; an empty cell throws
                    // NullPointerException here.
                    String groupId           = groupIdNode.getFirstChild().getNodeValue();
                    
                    // removing group ids from 'requestedGroupIds'
                    requestedGroupIds.remove(groupId);
                    
                    // Integer.parseInt throws NumberFormatException on a non-numeric id, and that
                    // exception is not caught below.
                    GroupNode node               = managementProxy.getAIMSGroupBasic(iProfileId, Integer.parseInt(groupId));
                    
                    int numberOfSubGroups        = managementProxy.getNumberOfSubAIMGroups(node);
                    int numberOfMeasurement      = managementProxy.getNumberOfSubAIMMeasurements(node);
                    String groupName             = node.getName();
                    
                    
                    appendNewEntry("LValue", String.valueOf(groupName), row);
                    appendNewEntry("LValue", String.valueOf(numberOfSubGroups), row);
                    appendNewEntry("LValue", String.valueOf(numberOfMeasurement), row);                    
                }
                
                // Adding rows for requested groups which had no data
                Node flatViewNd  = root.getElementsByTagName("FlatView").item(0);
                // After the loop above, requestedGroupIds holds only ids that appeared in no
                // returned row.
                for(int i=0; i<requestedGroupIds.size(); i++)
                {
                    // The row is appended before the FAKE_GROUP_ID check, so a fake id still
                    // leaves an empty Row in the FlatView.
                    Element row          = dataDOM.createElement("Row");
                    flatViewNd.appendChild(row);
                    String groupId       = (String)requestedGroupIds.get(i);
                    
                    if(!groupId.equals(FAKE_GROUP_ID))
                    {
                        GroupNode node               = managementProxy.getAIMSGroupBasic(iProfileId, Integer.parseInt(groupId));
                        
                        int numberOfSubGroups        = managementProxy.getNumberOfSubAIMGroups(node);
                        int numberOfMeasurement      = managementProxy.getNumberOfSubAIMMeasurements(node);
                        String groupName             = node.getName();
                                                
                        // These seven values follow the header order: Profile, SMGroupAll, Quality
                        // and Failed (both "n/a"), then the three AIMS columns.
                        appendNewEntry("LValue", Integer.toString(iProfileId), row);
                        appendNewEntry("LValue", groupId, row);
                        appendNewEntry("LValue", "n/a", row);
                        appendNewEntry("LValue", "n/a", row);
                        appendNewEntry("LValue", String.valueOf(groupName), row);
                        appendNewEntry("LValue", String.valueOf(numberOfSubGroups), row);
                        appendNewEntry("LValue", String.valueOf(numberOfMeasurement), row);    
                    }
                }
                
                // The edits are made on the DOM only; callers read 'data', so it must be
                // regenerated here.
                data = XMLUtil.getXMLString(dataDOM.getDocumentElement());
            }
            catch(TopazSiteException e)
            {
                throw new TopazSiteReportBuildingBlockException(e.getMessage());
            }            
        }

    }

    /**
     * Returns index in NodeList which has text field that equals with 'name' parameter.
     * In another words returns index of specific LValue tag which has text inside tag
     * that equals with 'name' parameter.
     * @param headers - NodeList which will be searched for 'name' value
     * @param name - will search for
     * @return integer that equals  index of specific LValue tag which has text inside tag
     * that equals with 'name' parameter, or -1 if nothing was found.
     */
    int getHeaderIndex(NodeList headers, String name)
    {
        int numOfHeaders = headers.getLength();
        for(int i=0; i<numOfHeaders; i++)
        {
            Node header      = headers.item(i);
            // Assumes every header has a text child; an empty LValue throws NullPointerException.
            String headerName= header.getFirstChild().getNodeValue();
            if(headerName.equals(name))
                return i;
        }
        
        return -1;
    }
    
    /**
     * Finds DiscreteData tags in inputData and puts its
     * values in array which returns as result of the method.
     * @param reportDefinition - DOM with ReportDefinition
     * @return ArrayList of Strings each of which corresponds to one 'DiscreteData' tag
     */    
    private ArrayList getGroupIdsFromInputData(Element reportDefinition)
    {
        // InputData/DiscreteData
        NodeList requestedGroupIds = reportDefinition.getElementsByTagName("DiscreteData");
        ArrayList groupIds         = new ArrayList(requestedGroupIds.getLength());
        int numOfGroups            = requestedGroupIds.getLength();
        // Every DiscreteData element in the definition is collected, whatever its parent; an empty
        // one throws NullPointerException.
        for(int i=0; i<numOfGroups; i++)
            groupIds.add(requestedGroupIds.item(i).getFirstChild().getNodeValue());            
            
        return groupIds;
    }
    
    private int getProfileIdFromInputData(Element inputDataElm) throws TopazSiteException
    {
        NodeList nl = inputDataElm.getElementsByTagName(PROFILE_FILTER_TAG);
        if (nl.getLength() == 0)
            throw new TopazSiteException("There is no " + PROFILE_FILTER_TAG + " section in input data");

        // getAttribute returns "" for a missing attribute, which the check below reports as an
        // error.
        String profileId = ((Element)nl.item(0)).getAttribute(PROFILE_ID_TAG);
        
        if (profileId == null || profileId.equals(""))
            throw new TopazSiteException("There is no " + PROFILE_ID_TAG + " in input data");
            
        // A non-numeric ProfileId throws NumberFormatException, which this method does not catch.
        return Integer.parseInt(profileId);        
    }
    
    /**
     * If request has only one group Id which is FAKE_GROUP_ID value it means
     * that request is incomplete and doesn't have any AIMS group selected and
     * nothing should be shown. So in this case method returns true otherwise,
     * it returns false.
     */
    private boolean isFakeRequest(ArrayList requestedGroupIds)
    {
        // Only a list with exactly one fake id counts; a fake id alongside real ids is handled and
        // skipped later.
        if(requestedGroupIds.size() == 1 && requestedGroupIds.get(0).equals(FAKE_GROUP_ID))
            return true;
            
        return false;
    }
    
    /**
     * Creates element with tag 'nodeName' and with the text inside the tag which is 
     * equal to 'nodeValue' parameter and appends it to the 'appendTo' element. 
     * @param nodeName	- tag name which will be created
     * @param nodeValue - text inside 'nodeName' tag
     * @param appendTo - DOM Element to which will be appended newly created tag.
     */
    public void appendNewEntry(String nodeName, String nodeValue, Element appendTo)
    {
    	Text textNode       = appendTo.getOwnerDocument().createTextNode(nodeValue);
    	Element newElement  = appendTo.getOwnerDocument().createElement(nodeName);
    	newElement.appendChild(textNode);
    	appendTo.appendChild(newElement);
    }

    
    /****************************************************************************************/
    // METHODS FOR IMPLEMENTING CLONE INTERFACE /////////////////////////////////////////////
    /****************************************************************************************/
    
    public Object clone()
    {
        AIMSummaryReportBuildingBlock rbb = new AIMSummaryReportBuildingBlock();
        rbb.name = this.name;
        rbb.data = this.data;
        rbb.imageMap = this.imageMap;
        rbb.imageBytes = this.imageBytes;
        rbb.dataFragmentationSize = this.dataFragmentationSize;

        rbb.params.putAll(this.params);

        rbb.debugOn = this.debugOn;
        rbb.configurationFilesDirectory = this.configurationFilesDirectory;
        rbb.m_expirationTime = this.m_expirationTime;

        // The clone gets its own DOM, parsed from 'data', so edits to one copy do not affect the
        // other; this relies on 'data' matching dataDOM.
        if(this.dataDOM == null)
            rbb.dataDOM = null;
        else
            rbb.dataDOM = XMLUtil.parseXMLString(this.data);

        return rbb;
    }

}
