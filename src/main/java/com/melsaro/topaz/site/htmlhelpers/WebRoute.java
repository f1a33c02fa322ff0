package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebRoute extends SimpleTableHelper {

    public WebRoute (  Element xmlDoc,
                        String reportId,
                        Element tableTag,
                        HttpServletRequest request,
                        boolean printerFriendly,
                        boolean hideAction)
        throws TopazSiteException{

        super(xmlDoc, reportId, tableTag, request,printerFriendly, hideAction);
        m_request = request;
        // Set after super() so it replaces whatever image height the base class set up.
        m_imageHight = 12;
    }

   /**
    * Adds a row to the table.
    * @param rowNum The row number.
    */
    protected void addRowToTable(int rowNum){

        HTMLTable.HTMLTableRow row=m_table.addRow();
        row.setIsHasHeaderCell(false);
        // Both branches set the same class, so every row looks the same.
        if (rowNum%2==0){
            row.setProperty("class","lightrow");
        }
        else{
            row.setProperty("class","lightrow");
        }
    }

    /**
     * Create a cell
     * @param cellValues Values stored in the cells.
     * @param rowNum Number of rows.
     * @param cellNum Number of cells.
     */
    protected void createCell( NodeList cellValues, int rowNum,int cellNum)
        throws TopazSiteException{

        // create image helper
        ImagesBreakDownHelper images = new ImagesBreakDownHelper(
                                            m_request, getImageMaxLen(),
                                            getMaxValue(getKeyValue(), m_xmlDoc.getElementsByTagName("Row")), m_imageHight, this);

        // check if current hop reachable
        String ifReachableStr = getStringByKeyName( "HopReachable", cellValues, false);
        boolean ifReachableFlag = true; // assume hop is reachable by default
        if ( !ifReachableStr.equalsIgnoreCase("n/a") ) {
            // Only the exact string "0.0" marks a hop as unreachable. "n/a" and any other value
            // count as reachable.
            if ( ifReachableStr.equalsIgnoreCase("0.0") ) {
                ifReachableFlag = false;
            }
        }

        // get unreachable string from resources
        String unreachableStr = m_strResource.getString("reports.unreachable.name");

        for ( int i=0; i < m_valuesOrder.size(); i++) {

            HTMLTable.HTMLTableCell cellMain=m_table.addCellToRow("", rowNum);
            cellMain.setIsHasColumnHeader(true);
            writeToCell( cellMain, cellValues , i ); // we write the values from the XML straight into the cell

            // write unreachable text for hopResponse column instead
            // of the value from xml
            int order= ((Integer)(m_valuesOrder.get(new Integer(i)))).intValue();
            if ( getHeaderKeyName(order).equalsIgnoreCase("HopResponseTime") ) {
                if ( !ifReachableFlag ) {
                    cellMain.setContent(unreachableStr);
                    cellMain.setFontText("VerBl7red");
                } else {
                  // The raw value is read using the column's order index, which the item position
                  // in cellValues has to match.
                  String hopResponseTime = XMLUtil.getText(cellValues.item(order));

                   // get hop response time and add breakdown image for it
                  if ( !hopResponseTime.equalsIgnoreCase("n/a") && ifReachableFlag ) {

                    Vector vec = new Vector();
                    Vector vec2 = new Vector();
                    Vector vec3 = new Vector();
                    vec.add(hopResponseTime);
                    vec2.add("HopResponseTime");
                    vec3.add(StringFormat.getHeaderValStr(m_strResource, m_resourceType, "HopResponseTime"));
                    HTMLTable table=new HTMLTable();
                    table.addRow();
                    table.addCellToLastRow(images.getImagesBreakDownSoft(vec,"",vec2,vec3));
                    float hopResponseTimeF = Float.parseFloat(hopResponseTime);
                    // Times under 10 are shown as "<10" after the bar has been drawn from the real
                    // value.
                    if(hopResponseTimeF<10){
                      hopResponseTime="<10";
                    }
                    HTMLTable.HTMLTableCell cell=table.addCellToLastRow(hopResponseTime);
                    cell.setFontText("VerBl7");
                    cellMain.setContent(table.getHTML());
                    cellMain.setProperty("align","left");
                 }
                }

            }
        }
    }

    /**
     * Retrieves the name of the key value for this report.
     * @return The name of the key value for this report.
     */
    protected String getKeyValue(){
        return "HopResponseTime";
    }

    /**
     * Get the length of the images in pixels.
     * @return The length of the images in pixels.
     */
    protected int getImageMaxLen(){
        return 100;
    }

    /**
     * Kept so that createCell can build an ImagesBreakDownHelper for each row.
     */
    HttpServletRequest m_request = null;
}
