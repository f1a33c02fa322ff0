package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.HTMLTable.HTMLTableCell;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class handle the creation of the simple table used for
 * displying report details for performance center
 *
 */
public class PCBDSimpleTable extends SimpleTableHelper
{

    private static String COMPONENT_NAME  = "ComponentName";

    /**
     * Constractor of PCBDSimpleTable
     * @param  xmlDoc The xml document
     * @param reportId  the report id
     * @param tableTag     node to provide style information.
     * @param request the HttpServletRequest of this context
     * @param isPrinterFriendly show if need to generate printer friendly report
     * @param hideAction determines whether the actions in the report are hidden
     * @throws TopazSiteException if there is a problem parsing the xml
     */
    public PCBDSimpleTable(Element xmlDoc,
                           String reportId,
                           Element tableTag,
                           HttpServletRequest request,
                           boolean isPrinterFriendly,
                           boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request,isPrinterFriendly,hideAction);
    }

    protected void createCell(NodeList lValuesNodes, int currentRow, int currentCell) throws TopazSiteException
    {
        String headerKey = "";
        // Indices refer to logical columns. Filtered columns are skipped entirely, so no cell is
        // added for them.
        for(int i = 0; i < m_valuesOrder.size();i++)
        {
            if(this.isColumnFilterOut(i))
            {
                continue;
            }
            int headerId = ((Integer)m_valuesOrder.get(new Integer(i))).intValue();
            headerKey = "";
            // A header id of -1 means the column has no header LValue, so it can never match the
            // component name.
            if(headerId!= -1)
            {
                headerKey = XMLUtil.getText(m_headerLValues.item(headerId));
            }
            //add Cell , and write the Value to the cell
            HTMLTableCell currCell = m_table.addCellToRow("", currentRow);
            writeToCell(currCell,lValuesNodes,i);
            // update the link
            if(headerKey.equals(COMPONENT_NAME ))
            {
                String nameVal = getStringByKeyName(COMPONENT_NAME , lValuesNodes, false);
                //a name containing ' breaks the js call, so it is escaped for the js string
                //and then encoded for the attribute
                nameVal = HTMLUtil.doHTMLEncoding(escapeJavaScriptString(nameVal));
                // set the js callbacks
                currCell.setProperty("onMouseOver", "ShowCom('COM','"+nameVal+"',true)");
                currCell.setProperty("onMouseOut", "nd();");
                currCell.setProperty("onclick", "OpenUrlWindow('"+nameVal+"')");
                currCell.setProperty("href", "javascript:void(0)");
                currCell.setProperty("align", "center");
            }
        }
    }

    private static String escapeJavaScriptString(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ')
            {
                escaped.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                // A char is at most 0xFFFF, so the hex string has at most 4 digits and substring
                // never gets a negative index.
                escaped.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return escaped.toString();
    }
}
