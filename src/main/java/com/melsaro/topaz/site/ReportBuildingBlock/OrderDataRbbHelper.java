/*
 * Reorders the Row elements of each FlatView in a report document by an ordered list of ids. For
 * every FlatView, doProcessData uses the first ordering source it finds in the header: a
 * TopazTransaction column, whose order comes from the ManagementProxy for the first row's Profile,
 * then a Location and Location Name pair, then a Group and Group Name pair, both ordered by
 * sorting the Y labels. orderFlatRows then detaches the rows in blocks sharing one id and
 * re-appends them in that order. Any failure is logged and the document is returned as it stands.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.IDNamePair;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is supposed to order the data that is displayed in the report
 * according to a certain predefined order. The order is determined by different
 * management entities. The possible orderings, and their corresponding entities
 * are (in the order the code looks for them):
 *	1. Transaction - the transactions are ordered by the ordering defined on
 *	them in the server.
 *	2. Location - The locations are ordered by their name.
 *	3. Group - The groups are ordered by their name.
 * The class looks just for the fields of the field that gets ordered here and its 
 * associated names so the above columns are searched.
 * If the data includes more than one "FlatView" element it will order all of them.
 */
public class OrderDataRbbHelper extends ProcessDataReportBuldingBlockHelper
{
	private static final String FLATVIEW_TAG = "FlatView";
	private static final String HEADER_TAG = "Header";
	private static final String ROW_TAG = "Row";
	private static final String LVALUE_TAG = "LValue";
	private static final String XLABELS_TAG = "XLabels";
	private static final String YLABELS_TAG = "YLabels";
	private static final String LABEL_TAG = "Label";
	
	private static final String TRANSACTION = "TopazTransaction";
	private static final String LOCATION = "Location";
	private static final String LOCATION_NAME = "Location Name";
	private static final String GROUP = "Group";
	private static final String GROUP_NAME = "Group Name";
	private static final String PROFILE = "Profile";
	
	public Document doProcessData (Document data, TSSessionProxy session) throws TopazSiteException
	{
		int order[] = null;

		ManagementProxy mp = new ManagementProxy(session.getRequest());

		try {
		
			NodeList multiFlats = data.getDocumentElement().getElementsByTagName(FLATVIEW_TAG);
			int flatSize = multiFlats.getLength();
			for (int i = 0; i < flatSize; ++i) {
				
				order = null;
				Element flatView = (Element) multiFlats.item(i);
				
				Element header = (Element) flatView.getElementsByTagName(HEADER_TAG).item(0);
				NodeList rows = flatView.getElementsByTagName(ROW_TAG);
				
    			// Column names match exactly, case included; dimIdNodeIdx ends up holding the id
    			// column of whichever source matched, which orderFlatRows reads row ids from.
    			int dimIdNodeIdx = findColumnIndex (header, TRANSACTION);

    			if (dimIdNodeIdx >= 0) {
    				
                    String profileId = getProfileID(header, rows);
                    order = mp.getTransactionOrder (profileId, true);
    				CAT.debug ("Ordering data according to transaction ordering");
    				
                }
                else {
                	
                	// check possible dimension ordering
                    dimIdNodeIdx = findColumnIndex (header, LOCATION);
                    int dimNameNodeIdx = findColumnIndex (header, LOCATION_NAME);
                    
                    if (dimIdNodeIdx >= 0 && dimNameNodeIdx >= 0) {
                    	
                    	order = getDimsOrder (flatView, dimIdNodeIdx, dimNameNodeIdx);
                		CAT.debug ("Ordering data according to location names");
                    }
                    else {
                    	
                    	dimIdNodeIdx = findColumnIndex (header, GROUP);
                        dimNameNodeIdx = findColumnIndex (header, GROUP_NAME);
                        
                        if (dimIdNodeIdx >= 0 && dimNameNodeIdx >= 0) {
                        	
                        	order = getDimsOrder (flatView, dimIdNodeIdx, dimNameNodeIdx);
                    		CAT.debug ("Ordering data according to group names");
                        }
                    }
                    
                }
    
                // order is reset for each FlatView, so a FlatView with no matching column is left
                // in its original order.
                if (order != null) {
                	
                    orderFlatRows (flatView, rows, order, dimIdNodeIdx);
                }
				
			}
			
		}
        catch (Exception ex) {
            CAT.error("Failed to order report data", ex);
    		CAT.debug(XMLUtil.getXMLString(data.getDocumentElement()));
        }
		
		return data;
	}

	/**
	 * Rows are assumed to come in contiguous, equal-sized blocks per id, sized by the run sharing
	 * the first row's id. Example: ids 7,7,3,3,5,5 give block size 2 and a 3 by 2 array; orderMap
	 * [5,7,3] re-appends them as 5,5,7,7,3,3.
	 */
	private void orderFlatRows(Element flatView, NodeList rows, int [] orderMap, int transIdNodeIdx) throws TopazSiteException
	{
		int numOfRowsPerTrans = calcNumOfRowsPerTrans(rows, transIdNodeIdx);
		if (numOfRowsPerTrans <= 0) {
			throw new TopazSiteException ("Raw Data not ok");
		}
		
		Node nodesArray[][] = new Node[rows.getLength() / numOfRowsPerTrans][numOfRowsPerTrans];
		
		int transCounter = 0;
		try {
		for (int i = 0; i < orderMap.length; ++i) {
			
			int transId = orderMap[i];
			
			int startIdx = 0;
			// rows is a live list, so its length is reread after earlier blocks have been removed.
			int rowsLength = rows.getLength();
			while (startIdx < rowsLength) {

				if (transId == getRowTransID((Element)rows.item(startIdx), transIdNodeIdx)) {
					break;
				}
				
				startIdx += numOfRowsPerTrans;
			}
			
			// An id with no block uses no slot; blocks whose id is missing from orderMap stay in
			// place, and their unused slots produce warnings later.
			if (startIdx < rowsLength) {
				
				// Removing from the block's last row backwards keeps the lower live-list indexes
				// pointing at the same rows; removeChild needs each Row to be a direct child of
				// the FlatView.
				for (int n = numOfRowsPerTrans - 1; n >= 0; --n) {
					
					Node currentRow = rows.item(startIdx + n);
					nodesArray[transCounter][n] = flatView.removeChild(currentRow);
				}
				
				++transCounter;
				
			}
		}

		}
		finally {
			// Running in finally re-attaches whatever was already detached, so an exception
			// mid-way does not drop rows.
			appendOrderedRows(flatView, nodesArray);
		}
	}

	/**
	 * Rows go to the end of the parent, after any that were never detached; each null slot logs
	 * one warning.
	 */
	private void appendOrderedRows(Element parent, Node[][] nodesArray)
	{
		for (int o = 0; o < nodesArray.length; o++) {
			for (int r = 0; r < nodesArray[o].length; r++) {
				if (nodesArray[o][r] != null) {
					parent.appendChild(nodesArray[o][r]);
				}
				else {
					CAT.warn("Failure in ordering transaction data probably due to inconsistency between Raw data and transactions table"); 
				}
			}
		}
	}

    /**
     * Reads the Profile column, matched ignoring case, from the first row only; returns null when
     * there are no rows or no such column.
     */
    private String getProfileID(Element head, NodeList rows)
    {
        NodeList nl = head.getElementsByTagName(LVALUE_TAG);
        
        if (rows.getLength() == 0) {
        	return null;
        }
        
        int size = nl.getLength();

        for(int i=0 ; i<size ; i++)
        {
            String val = nl.item(i).getFirstChild().getNodeValue();
            if(PROFILE.equalsIgnoreCase(val))
            {
                Element row = (Element) rows.item(0);
                Node profNode = row.getElementsByTagName(LVALUE_TAG).item(i);
                return profNode.getFirstChild().getNodeValue();
            }
        }
        
        return null;
    }
    
    private int findColumnIndex(Element head, String columnName)
    {
        NodeList nl = head.getElementsByTagName(LVALUE_TAG);
        int size = nl.getLength();
        for(int i=0 ; i<size ; i++)
        {
            String val = nl.item(i).getFirstChild().getNodeValue();
            if(val.equals(columnName))
            {
                return i;
            }
        }

        return -1;
    }

	private int getRowTransID(Element row, int transIdNodeIdx)
	{
		NodeList lvals = row.getElementsByTagName(LVALUE_TAG);
		String id = lvals.item(transIdNodeIdx).getFirstChild().getNodeValue();
		return Integer.parseInt(id);
	}
	
	/**
	 * Counts leading rows whose id equals the first row's, so the result is at least 1; an empty
	 * row list fails on the null first row.
	 */
	private int calcNumOfRowsPerTrans(NodeList rows, int transIdNodeIdx)
	{
		int size = rows.getLength();
		int counter = 1;
		int firstId = getRowTransID((Element)rows.item(0), transIdNodeIdx);
        
        for (int i = 1; i < size; i++) {
            int tmpId = getRowTransID ((Element)rows.item(i), transIdNodeIdx);

            if (tmpId != firstId) {
                return counter;
            }
			
			++counter;
        }
        
		return counter;
	}
	
	/**
	 * Header indexes count the X-label cells first, while each Y label holds only the rest, so
	 * both indexes drop by the LValue count of the first X label; a header [a, b, Location,
	 * Location Name] with two LValues per X label reads cells 0 and 1 of each Y label.
	 */
	private int[] getDimsOrder (Element flatView, int dimColumnIdIdx, int dimColumnNameIdx)
	{
		Element xLabels = (Element) flatView.getElementsByTagName(XLABELS_TAG).item(0);
		NodeList labels = xLabels.getElementsByTagName(LABEL_TAG);
		
		if (labels.getLength() > 0) { // adjust index from data list to list with xlabels
			
			int xLabelsLValuesCount = 0;
			
			Element label = (Element)labels.item(0); // get first label

			NodeList lValues = label.getElementsByTagName(LVALUE_TAG);

			xLabelsLValuesCount = lValues.getLength();
			
			// adjust indexes
			dimColumnIdIdx -= xLabelsLValuesCount;
			dimColumnNameIdx -= xLabelsLValuesCount;
		}

		Element yLabels = (Element) flatView.getElementsByTagName(YLABELS_TAG).item(0);
		labels = yLabels.getElementsByTagName(LABEL_TAG);
		
		int labelsCount = labels.getLength(); 
		IDNamePair pairs[] = new IDNamePair[labelsCount];
		for (int i = 0; i < labelsCount; i++) {

			Element label = (Element)labels.item(i);
			NodeList lValues = label.getElementsByTagName(LVALUE_TAG);
			
			pairs[i] = new IDNamePair(
					Integer.parseInt(lValues.item(dimColumnIdIdx).getFirstChild().getNodeValue()),
					lValues.item(dimColumnNameIdx).getFirstChild().getNodeValue());
		}

		// Sorting uses IDNamePair's natural ordering, and only the ids are kept, for orderFlatRows
		// to match against row ids.
		Arrays.sort(pairs);
		
		int order[] = new int[pairs.length];
		
		for (int i = 0; i < pairs.length; i++) {
			order[i] = pairs[i].getId();
		}
		
		return order;
	}
}
