/*
 * Renders one HTML table that shows several FlatView elements of the report XML in shared columns.
 * makeHeaderTable splits the table tag's order attribute into one order per FlatView and builds a
 * SimpleTableHelper for each. For each order position, addFirstRow and createCell ask every helper
 * to write its own cell and join the results that are not "n/a" with " / ". getHTML drives the
 * rendering: the title row, then one row per Row element of the first FlatView, then optional line
 * rows. m_flatViews is filled only by makeHeaderTable, so that method must run before the
 * rendering and order methods.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MultiFlatViewHelper extends SimpleTableHelper {
    /**
     * One helper per FlatView element, in document order, each holding only its own part of the
     * order.
     */
    private SimpleTableHelper[] m_flatViews;
    /**
     * Number of comma-separated entries in the order attribute, which is the number of data
     * columns; it stays zero when the attribute is empty.
     */
    private int m_orderCount = 0;
    private static final String DEFAULT_FLATVIEW_DELIM = "/";
    
    public MultiFlatViewHelper(Element xmlDoc, String reportId, Element tableTag, 
    		HttpServletRequest request, boolean printerFriendly,  boolean hideAction) throws TopazSiteException {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
        String order = m_tableTag.getAttribute("order");
        if ((order != null)  && (!order.equalsIgnoreCase("")))  {
        	StringTokenizer orderStr = new StringTokenizer(order, ",");
        	m_orderCount = orderStr.countTokens();
        }
    }

    protected int addFirstRow () throws TopazSiteException {
        m_table.addRow("titlerow");
        // Each leading empty header cell also gets an empty key in m_columnIndex, so the column
        // positions stay aligned with the table cells.
        for (int i=0; i < getNumOfEmptyCells(); i++) {
            HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("", false);
            cell.setProperty("class", "titlerow");
            cell.setIsHeaderCell(true);
            m_columnIndex.add("");
        }
        
        for (int i=0; i < m_orderCount; i++) {
        	HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("", false);
            cell.setFontText("titlerow");
            cell.setIsHeaderCell(true);
            
            HTMLTable.HTMLTableCell cell2 = m_table.getNewCell();
            // cell2 is a scratch cell that is reused for every helper; the properties of the last
            // helper whose title is not "n/a" are the ones kept, and titles "CPU" and "Memory"
            // become "CPU / Memory".
            for (int j=0; j < m_flatViews.length; j++) {
                String flatViewTitleStr = m_flatViews[j].writeToTitleCell(cell2, i);
                if (!flatViewTitleStr.equalsIgnoreCase("n/a")) {
                	if (!cell.getOnlyText().equalsIgnoreCase(""))
                        cell.setContent(cell.getOnlyText() + " " + DEFAULT_FLATVIEW_DELIM + " " +
                      		  cell2.getOnlyText()); 
                	else
                		cell.setContent(cell2.getOnlyText());
                	cell.setProperties(cell2.getProperties());
                }
            }
        }
        
        // Reports that one title row was added.
        return 1;
    }

    protected int getColumnNum () {
    	return (m_orderCount + getNumOfEmptyCells());
    }
    
    public String getHTML() throws TopazSiteException {
        int rowNum = 0;

        int rowElementsNum = getRowElementsNumber();
        setTableProp();
        rowNum += addFirstRow();
        // Data row numbering starts after the title row; lineRowIndex keeps that position for the
        // first line row.
        rowNum = m_table.getRowNumber();
        int lineRowIndex = rowNum;
        for (int i=0; i < rowElementsNum; i++) {
            addRowToTable(rowNum);
            // Subtracting lineRowIndex turns the table row number into a zero-based index of the
            // Row element.
            createCell(rowNum-lineRowIndex);
            rowNum++;
        }

        int colNumber = getColumnNum();
        if (m_ifToAddLine) {
        	addLineRow(colNumber, lineRowIndex);
        	addLineRow(colNumber);
        }
        return m_table.getHTML();
    }
    
    /*
     * Gets the number of rows that represents by the flat view element.
     * @return The number of rows
     */
    private int getRowElementsNumber() throws TopazSiteException {
        // The row count comes from the first FlatView only.
        return m_flatViews[0].m_xmlDoc.getElementsByTagName("Row").getLength();
    }

    private void createCell(int rowElementNum) throws TopazSiteException  {
        NodeList cellValues;
        
        for (int i=0; i < m_orderCount; i++) {
        	HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("", false);
            cell.setFontText("VerBl7");
            HTMLTable.HTMLTableCell cell2 = null;
            for (int j=0; j < m_flatViews.length; j++) {
                cell2 = m_table.getNewCell();
                cellValues = m_flatViews[j].getCellValues(rowElementNum);
                String headerKey = m_flatViews[j].getHeaderNameInOrder(i);
                
                m_flatViews[j].writeToCell(cell2, cellValues, i);
                // A header key of "n/a" marks a position that this flat view does not fill, so its
                // cell is left out; the join uses the full content, so markup is kept, while the
                // emptiness test looks only at the plain text.
                if (!headerKey.equalsIgnoreCase("n/a")) {
                	if (!cell.getOnlyText().equalsIgnoreCase(""))
                        cell.setContent(cell.getContent() + " " + DEFAULT_FLATVIEW_DELIM + " " +
                      		  cell2.getContent()); 
                	else
                		cell.setContent(cell2.getContent());
                	cell.setProperties(cell2.getProperties());

                }
            }
        }
    }
 
    /**
     * Splits the order attribute from the rdl into one order per flat view.
     * Order entries are separated by ',' and the parts of an entry for the
     * different flatViews by ':'. An entry with a single part goes to the first
     * flatView and the other flatViews get "n/a" for it.
     * 
     * @param order - order from rdl
     * @return String[] of flatViews orders, all empty if the order is empty
     */
    private String[] createFlatViewOrders(String order) throws TopazSiteException {
        int countToken;
        StringTokenizer flatViewTokens; 
        StringTokenizer orderTokens;
        String nextOrderValue;
        String nextFlatViewOrder;
        int countFlatViewTokens;
        int g;
    	// The number of per-view orders comes from the FlatView elements in the XML, not from the
    	// order attribute.
    	int numberOfFlatView = m_xmlDoc.getElementsByTagName("FlatView").getLength();
    	String[] flatViewOrders = new String[numberOfFlatView];
    	for (int k=0; k < numberOfFlatView; k++) {
    		flatViewOrders[k] = new String("");
    	}
    	// A blank order gives every FlatView an empty order.
    	if ((order.length() == 0) || (order.equalsIgnoreCase("")) || (order.equalsIgnoreCase(" ")))
    		 return flatViewOrders;
    	
    	//To fill the flat view orders with data from order attribute, create by defined delimetr
    	orderTokens = new StringTokenizer(order, ",");
    	countToken = orderTokens.countTokens();
    	for (int i=0; i < countToken; i++) {
    	    nextOrderValue = orderTokens.nextToken();
    	    flatViewTokens = new StringTokenizer(nextOrderValue, ":");
    	    countFlatViewTokens = flatViewTokens.countTokens();
    	    // An entry with more ':' parts than there are FlatView elements is rejected as a bad
    	    // definition.
    	    if (countFlatViewTokens > numberOfFlatView)
    	    	throw new TopazSiteException("multiflatView wrong definition " + 
    	    			"number of flatViews in rdl more than in xml data");
    	    // With two flat views and order "a:b,c", the entry "a:b" gives "a" and "b", and "c"
    	    // then gives "a,c" and "b,n/a".
    	    if (countFlatViewTokens == 1) {
    	    	if (flatViewOrders[0].equalsIgnoreCase(""))
    	    		flatViewOrders[0] = nextOrderValue;
    	    	else
    	    		flatViewOrders[0] = flatViewOrders[0] + "," + nextOrderValue;
    	    	for (g=1; g < numberOfFlatView; g++) {
    	    		if (flatViewOrders[g].equalsIgnoreCase(""))
    	    			flatViewOrders[g] = "n/a";
    	    		else
    	    			flatViewOrders[g] = flatViewOrders[g] + ",n/a"; 
    	    	}
    	    	continue;
    	    }
    	    
    	    // Part j of an entry goes to flat view j; when an entry has fewer parts than there are
    	    // flat views, the remaining views get nothing for that entry.
    	    for (int j=0; j < countFlatViewTokens; j++) {
    		    nextFlatViewOrder = flatViewTokens.nextToken();
    		
    		    if (flatViewOrders[j].equalsIgnoreCase(""))
    		    	flatViewOrders[j] = nextFlatViewOrder;
    	    	else
    	    		flatViewOrders[j] = flatViewOrders[j] + "," + nextFlatViewOrder; 
    		}
    	    
    	}
    	return flatViewOrders;
    }
    
    protected void createOrderTable(String order) throws TopazSiteException {

    	// Each helper builds its order table from its own order string, which makeHeaderTable set
    	// on its cloned tag.
    	for (int h=0; h<m_flatViews.length; h++) {
    		m_flatViews[h].createOrderTable(m_flatViews[h].getOrderString());      
    	}
    }    
    
    /*
     * Creates a helper for every flat view with its own order
     * and builds its header table.
     */
    protected void makeHeaderTable() throws TopazSiteException {
    	String[] orders = createFlatViewOrders(m_tableTag.getAttribute("order"));
    	NodeList flatViews = m_xmlDoc.getElementsByTagName("FlatView");
    	int numberOfFlatView = flatViews.getLength();
    	m_flatViews = new SimpleTableHelper[numberOfFlatView];
    	Element[] tableTags = new Element[numberOfFlatView];
    	
    	for (int i=0; i < numberOfFlatView; i++) {
    		// The deep clone keeps each view's order off the shared table tag, whose full order
    		// attribute m_orderCount was counted from.
    		tableTags[i] = (Element)m_tableTag.cloneNode(true);
    	    //To set the corresponding order for flatview according definition
    	    tableTags[i].setAttribute("order", orders[i]);
    	    
    	  m_flatViews[i] = new SimpleTableHelper((Element)flatViews.item(i), m_reportId, tableTags[i], 
    			  m_request, getPrinterFriendly(), getHideActions());
      	  // Each helper builds its header table from its own FlatView element and order.
      	  m_flatViews[i].makeHeaderTable(); 
    	}

    	
   }

}
