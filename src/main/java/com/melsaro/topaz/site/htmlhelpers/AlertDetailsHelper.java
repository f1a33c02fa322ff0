/*
 * Builds the HTML for an alert details page from an XML report. The constructor splits the table
 * tag's semicolon-separated "order" attribute into five column orders and gives each sub-table its
 * own copy of the tag with one of them. Details, targets and message tables are built from the
 * first FlatView; recipients and status tables are built from the second FlatView when it exists.
 * getHTML calls setTableProperties, then lays the sub-tables out inside the outer table and adds a
 * read-only text area holding the alert message and an optional RCA link. AlertDetailsSmallTable
 * renders label/value pairs, and RecipientsTableHelper lists each distinct recipient name once.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.tags.TableTag;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertDetailsHelper extends SimpleTableHelper
{
    AlertDetailsSmallTable m_alertDetails;
    /**
     * Stays null unless some target column in the first row holds a value other than "n/a";
     * getHTML checks this before adding it.
     */
    AlertDetailsSmallTable m_alertTargets = null;
    AlertDetailsSmallTable m_alertMessage;
    /**
     * Both this and m_alertRecipients stay null when the document has fewer than two FlatView
     * elements.
     */
    SimpleTableHelper m_alertStatus = null;
    RecipientsTableHelper m_alertRecipients = null;
    /**
     * Null when there is no RCALink column, in which case getHTML adds no link row.
     */
    String m_rcaLink;

    public AlertDetailsHelper (Element xmlDoc, String reportId,
                               Element tableTag, HttpServletRequest request,boolean printerFriendly,boolean hideAction) throws TopazSiteException
    {
        // The superclass receives only the first FlatView, which is what the column lookups below
        // and getAlertMessage read from.
        super (XMLUtil.getFirstChildElementByTagName(xmlDoc, "FlatView"), reportId, tableTag, request,printerFriendly,hideAction);

		NodeList flatViews = getNodes (xmlDoc, "FlatView"); 
		Element secondFlatView = null;

		Element firstFlatView = (Element)flatViews.item(0);
		String order = m_tableTag.getAttribute ("order");
		StringTokenizer tablesOrders = new StringTokenizer (order,";");
		String tableAlertDetailsOrder,tableTargets,tableAlertMessage,tableAlertRecipients,tableAlertStatus;

		// -1 means no RCALink column; it is checked before the link value is read.
		int iRcaLinkIndex = getItemNumByName("RCALink");		

		if (flatViews.getLength() >= 2)
			secondFlatView = (Element)flatViews.item(1);
		
        if (order.equalsIgnoreCase(""))
            throw new TopazSiteException("can't build alert details table order must be defined");
        // Five tokens are read in fixed order: details, targets, message, recipients, status.
        // Fewer than five end in a TopazSiteException, and extra tokens are ignored; "a,b;c;d;e;f"
        // gives the details table the order "a,b".
        try
        {
            tableAlertDetailsOrder = tablesOrders.nextToken ();
            tableTargets = tablesOrders.nextToken ();
            tableAlertMessage = tablesOrders.nextToken ();
            tableAlertRecipients = tablesOrders.nextToken ();
            tableAlertStatus = tablesOrders.nextToken ();
        }
        catch (NoSuchElementException e)
        {
            throw new TopazSiteException ("can't read alert details table xml definition," +
                                          "order for 4 tables must be defined delimed by ;", e);
        }
        // Deep copies, so setting each sub-table's "order" leaves the shared tag and the other
        // copies untouched.
        Element tableTagAlertDetails = (Element)tableTag.cloneNode (true);
        Element tableTagTargets = (Element)tableTag.cloneNode (true);
        Element tableTagAlertMessage = (Element)tableTag.cloneNode (true);
        Element tableTagAlertRecipients = (Element)tableTag.cloneNode (true);
        Element tableTagAlertStatus= (Element)tableTag.cloneNode (true);
        tableTagAlertDetails.setAttribute ("order", tableAlertDetailsOrder);
        tableTagTargets.setAttribute ("order", tableTargets);
        tableTagAlertMessage.setAttribute ("order", tableAlertMessage);
        tableTagAlertRecipients.setAttribute ("order", tableAlertRecipients);
        tableTagAlertStatus.setAttribute ("order", tableAlertStatus);
			{
				if (checkIfTargetTableExist(firstFlatView,StringUtils.split (tableTargets,",")))
						m_alertTargets = new AlertDetailsSmallTable (this, firstFlatView, reportId, tableTagTargets, "TargetDetails",printerFriendly,hideAction);
			}
        m_alertDetails = new AlertDetailsSmallTable (this, firstFlatView, reportId, tableTagAlertDetails, "AlertDetails",printerFriendly,hideAction);
        m_alertMessage = new AlertDetailsSmallTable (this, firstFlatView, reportId, tableTagAlertMessage, "AlertMessage",printerFriendly,hideAction);
		
		if (iRcaLinkIndex != -1)
		{
			// The column index is applied to the LValue list of the whole FlatView, so with one
			// row it picks that row's RCALink value.
			Node rcaLinkLvalue = getNodes (firstFlatView, "Row/LValue").item(iRcaLinkIndex);
			m_rcaLink = XMLUtil.getText(rcaLinkLvalue);
		}

		if (secondFlatView != null)
		{
			 m_alertRecipients = new RecipientsTableHelper(this, secondFlatView, reportId, tableTagAlertRecipients,m_request,printerFriendly,hideAction);
			 m_alertStatus = new SimpleTableHelper (secondFlatView, reportId, tableTagAlertStatus, m_request,printerFriendly,hideAction);

		}
    }
    /**
     * Reads the AlertMessage value from the first FlatView's LValues.
     */
    private String getAlertMessage () throws TopazSiteException
    {
        return getStringByKeyName("AlertMessage", getNodes (m_xmlDoc, "Row/LValue"), true);
    }
		/**
		 * Looks up each header's column index, skips headers without a column (-1) and returns
		 * true at the first value in the first Row that is not "n/a". It returns false when no
		 * header qualifies, which includes an empty header list.
		 */
		private boolean checkIfTargetTableExist(Element flatView,String[] headers)
		{
			Element firstRow = (Element)flatView.getElementsByTagName("Row").item(0);
			NodeList lValues = firstRow.getElementsByTagName ("LValue");
			for (int i=0;i<headers.length;i++)
			{
				int nextIndex = getItemNumByName (headers[i]);
				if (nextIndex != -1)
				{
					String targetValue = XMLUtil.getText(lValues.item(nextIndex));
					if (!targetValue.equals("n/a"))
						return true;
				}
			}
			return false;
		}
    /**
     * Empty override: the outer layout table builds no column order of its own.
     */
    protected void createOrderTable (String order) throws TopazSiteException {}
    /**
     * Must run after the constructor, since it dereferences m_alertDetails unconditionally; the
     * optional tables are null-checked.
     */
    protected void setTableProperties ()
    {
        m_alertDetails.m_table.setProperty ("width", "100%");
		if (m_alertTargets != null)
        	m_alertTargets.m_table.setProperty ("width", "100%");

		if (m_alertRecipients != null)
		{
        	m_alertRecipients.m_table.setProperty ("width", "100%");
			m_alertRecipients.m_table.setProperty ("valign", "top");
		}
        
		if (m_alertStatus != null)
		{
        	m_alertStatus.m_table.setProperty ("width", "100%");
			m_alertStatus.m_table.setProperty ("valign", "top");
		}
        m_table.setProperty ("border", "0");
        m_table.setProperty ("bgcolor", "#ffffff");
    }
    public String getHTML () throws TopazSiteException
    {
        setTableProperties ();
        // Three rows are created up front: row 0 receives the details and targets tables, row 1 is
        // a 10-pixel spacer.
        m_table.addRow ();
        HTMLTable.HTMLTableRow row1 = m_table.addRow ();
        row1.setProperty ("height", "10");// empty row as margin top with 10 height
        m_table.addRow ();
        HTMLTable.HTMLTableCell cell = m_table.addCellToRow (m_alertDetails.getHTML (), 0);
		cell.setIsHasColumnHeader(false);
        cell.setProperty ("valign", "top");
		if (m_alertTargets != null)
       		cell = m_table.addCellToRow (m_alertTargets.getHTML(), 0);
		cell.setIsHasColumnHeader(false);
        cell.setProperty ("valign", "top");
		// Recipients and status share one row through a nested full-width table, placed side by
		// side.
		if (m_alertRecipients != null)
		{
			m_table.addRow ();
			HTMLTable alertStatusTable = new HTMLTable ();
			alertStatusTable.setProperty ("width","100%");
			alertStatusTable.addRow ();

       		cell = alertStatusTable.addCellToLastRow(m_alertRecipients.getHTML ());
        	cell.setProperty ("valign", "top");
			cell.setIsHasColumnHeader(false);

       		cell = alertStatusTable.addCellToLastRow (m_alertStatus.getHTML ());
			cell.setIsHasColumnHeader(false);

       		m_table.addCellToLastRow (alertStatusTable.getHTML ());
		}
        m_table.addRow ();
        // Called for its side effect of filling m_alertMessage.m_table; the returned string is not
        // used.
        m_alertMessage.getHTML ();
        m_alertMessage.m_table.setNewRow (2);
        // The message is HTML-encoded so any markup in it shows as text inside the text area.
        String alertMesTextArea = new StringBuffer ().append ("<textarea readonly rows=\"16\" cols=\"100\" class=\"VerBl7\">").append (HTMLUtil.doHTMLEncoding (getAlertMessage ())).append ("</textarea>").toString ();
        m_alertMessage.m_table.addCellToRow (alertMesTextArea, 2);
        cell = m_table.addCellToLastRow (m_alertMessage.m_table.getHTML ());
        cell.setProperty ("valign", "top");
        // Spans two columns so the message sits under both the details and targets cells.
        cell.setProperty ("colspan", "2");
				cell.setIsHasColumnHeader(false);

		// The href is HTML-encoded, and the link text comes from the resource "rca.link.text".
		if (m_rcaLink != null && !m_rcaLink.equalsIgnoreCase("n/a"))
		{
        	m_table.addRow ();
			cell = m_table.addCellToLastRow (new StringBuffer().append("<font class=\"link\"><a href=\"").append(HTMLUtil.doHTMLEncoding(m_rcaLink)).append("\" >").append(m_strResource.getString("rca.link.text")).append("</font></a>").toString());
			cell.setIsHasColumnHeader(false);
		}

        return m_table.getHTML ();
    }
    /**
     * Renders a titled two-column table with one row per ordered value: a bold label ending in ":"
     * and the value next to it.
     */
    public static class AlertDetailsSmallTable extends SimpleTableHelper
    {
        String m_tableName;
				private final AlertDetailsHelper alertDetailsHelper;

        public AlertDetailsSmallTable (AlertDetailsHelper alertDetailsHelper, Element xmlDoc, String reportId, Element tableTag,
                                       String tableName, boolean printerFriendly,boolean hideAction) throws TopazSiteException
        {
            super (xmlDoc, reportId, tableTag, alertDetailsHelper.m_request,printerFriendly,hideAction);
						this.alertDetailsHelper = alertDetailsHelper;
            m_tableName = tableName;
        }
        /**
         * lineRowIndex is the first row after the title, so when m_ifToAddLine is set, addLineRow
         * can place a separator there as well as at the end. Each label's header key is appended
         * to m_columnIndex in display order.
         */
        public String getHTML () throws TopazSiteException
        {
            int rowNum = 0;
            NodeList cellValues = getNodes (m_xmlDoc, "Row/LValue");
            setTableProp ();
            rowNum += addFirstRow ();
            int lineRowIndex = rowNum;
            for (int i = 0; i < m_valuesOrder.size (); i++)
            {
                addRowToTable (rowNum);
                HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow ("", false);
                String headerKeyName = writeToTitleCell (cell, i);
                cell.setIsHeaderCell (false);
                cell.setIsHasColumnHeader (true);
								cell.setProperty("axis","columnHeader00");
                m_columnIndex.add (headerKeyName);

                cell.setProperty ("class", "VerBl7Bold");

                cell.setContent (new StringBuffer ().append (cell.getOnlyText ()).append (":").toString ());
                cell = m_table.addCellToLastRow ("", false);
                writeToCell (cell, cellValues, i);
                cell.setProperty("axis","columnHeader00");
				
                rowNum++;
            }

            int colNumber = getColumnNum ();

            // get the line row
            if (m_ifToAddLine)
            {
                addLineRow (colNumber, lineRowIndex);
                addLineRow (colNumber);
            }

            return m_table.getHTML ();
        }

        /**
         * Fixed at two columns (label and value); this is the width passed to addLineRow.
         */
        protected int getColumnNum ()
        {
            return 2;
        }
        /**
         * Returns the number of rows it added (1), so value rows start at index 1 after the title
         * row.
         */
        protected int addFirstRow () throws TopazSiteException
        {
            m_table.addRow ("titlerow");
            HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow ("");
            writeToTitleCell (cell, m_tableName);
            cell.setProperty ("colspan", "2");
            return 1;
        }
    }
    /**
     * Lists recipient names from the second FlatView, showing each name once and omitting the
     * null-recipient entry.
     */
    static class RecipientsTableHelper extends SimpleTableHelper
    {
        int _recNameIndex;
        HashSet tableRecipents;
		int _addedRows;
				private final AlertDetailsHelper alertDetailsHelper;

        public RecipientsTableHelper (AlertDetailsHelper alertDetailsHelper, Element xmlDoc, String reportId, Element tableTag,HttpServletRequest request, boolean printerFriendly,boolean hideAction)  throws TopazSiteException
        {
            super (xmlDoc, reportId, tableTag, request,printerFriendly,hideAction);
						this.alertDetailsHelper = alertDetailsHelper;
            tableRecipents = new HashSet ();
			_addedRows = 0;
			_recNameIndex = getItemNumByName ("Recipient Name");
        }
        
		/**
		 * Adds nothing, because createCell creates a row only for names it keeps.
		 */
		protected void addRowToTable (int rowNum)
		{
		}

		/**
		 * super.getHTML runs first so that createCell can fill tableRecipents; if no name was
		 * kept, a default empty table keyed "alert.details.no.recipient" replaces the output.
		 */
		public String getHTML () throws TopazSiteException
		{
			String htmlString = super.getHTML ();
			if (tableRecipents.isEmpty ())
			{
				return TableTag.getEmptyDeftable("alert.details.no.recipient");
			}
			else
				return htmlString;

		}
		
		/**
		 * rowNum and cellNum are ignored. Row style alternates by the count of kept names: the
		 * first name (_addedRows 0) gets darkrow, the second lightrow, and so on.
		 */
		protected  void createCell(NodeList cellValues,int rowNum,int cellNum) throws TopazSiteException
		{
			String resName = XMLUtil.getText(cellValues.item(_recNameIndex));
			if(!tableRecipents.contains(resName) && !resName.equals("Send - Null Recipient"))
			{
				if ((_addedRows+1)%2 == 0)
           			m_table.addRow("lightrow");
            	else
                	m_table.addRow("darkrow");
				m_table.addCellToLastRow(resName);
				tableRecipents.add(resName);
				_addedRows++;
			}
			
		}
    }
}
