package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.utils.PIDateFormat;
import com.melsaro.topaz.site.utils.StringFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class creates the HTML table for Transaction Breakdown Summary report. It is derived from 
 * the 'SimpleTableHelper' class.  
 */
public class TrBreakSummaryHelper extends SimpleTableHelper {

    /**
     * Constructor of TrBreakSummaryHelper.
     * @param xmlDoc The XML document of the report.
     * @param reportId The id of the report.
     * @param tableTag The table in the XML document to retrieve the appropriate information with.
     * @param request HttpServletRequest object.
     * @param printerFriendly True if printer friendly view.
     * @param hideAction True to hide the actions.
     * @exception TopazSiteException
     */
    public TrBreakSummaryHelper(  Element xmlDoc, 
                        String    reportId,
                        Element   tableTag,
                        HttpServletRequest request,
                        boolean printerFriendly,
                        boolean hideAction
                     )throws TopazSiteException{

        super(xmlDoc,reportId,tableTag,request,printerFriendly,hideAction);
        m_baseImgURL = TopazSite.getImgBase(request);

        // The largest key value across all rows sets the scale of every breakdown bar and of the
        // scale row; a maximum of 0 leaves the scale row without ticks.
        m_maxValue=  getMaxValue(getKeyValue(), m_xmlDoc.getElementsByTagName("Row"));
        // A zero maximum is replaced by 1 for the image helper so the bar widths are computed
        // against a nonzero range.
        if (m_maxValue == 0)
        {
            m_imageBreak    = new ImagesBreakDownHelper(request, getImageMaxLen(), 1, m_imageHight, this);
        }
        else
        {
            m_imageBreak    = new ImagesBreakDownHelper(request, getImageMaxLen(), m_maxValue, m_imageHight, this);
        }
        // Must run before getDisplayNames, which iterates over m_valuesNames.
        m_valuesNames   = getBreakValueNames();
        // headers display names starting from second cell
        m_headerDisplayNames = getDisplayNames();
        // this feature in not desired in Transaction Breakdown Summary Report
        m_ifToAddLine = false;

    }

    /**
     * Retrieves the header descriptions starting from the second header
     */
    protected  Vector getDisplayNames() throws TopazSiteException{
        Vector vec = new Vector();
        for ( int i=0; i < m_valuesNames.size(); i++)
        {
            vec.add( StringFormat.getHeaderValStr(m_strResource , m_resourceType , (String)(m_valuesNames.elementAt(i))));
        }
        return vec;
    }

    /**
     * Sets the table properties
     */
    protected void setTableProp(){
        m_table.setProperty("cellspacing","0");
        m_table.setProperty("cellpadding","0");
        m_table.setProperty("border","1");
        m_table.setProperty("bgcolor", "#ffffff");
    }

    /**
     * Retrieves the name of the key value for this report.
     * @return The name of the key value for this report.
     */
    protected String getKeyValue(){
        if ( isTbdRawDataReport() ) {
            return "ResponseTime";
        }

        return "avgResponseTime";
    }

    /**
     * Get the length of the images in pixels.
     * @return The length of the images in pixels.
     */
    protected int getImageMaxLen(){
        // length for Raw Data is smaller because the table is wider
        if ( isTbdRawDataReport() ) {
            return 200;
        }

        return 300;
    }

    /**
     * Adds the first row for the table. It contains the download size, "Breakdown", "errors" and "PCBD" header columns.
     */
    protected int addFirstRow() throws TopazSiteException{

        m_table.addRow();
        if ( isTbdRawDataReport() ) {
            addRawDataHeadings();
        } else {
            // first column is empty for the TBDS report
            HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("&nbsp;",false);
            cell.setIsHasColumnHeader(false);
            cell.setIsHeaderCell(false);
        }

        String sizeStr = StringFormat.getHeaderValStr(m_strResource, m_resourceType, getDownloadHeaderName());
        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(sizeStr);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHasColumnHeader(false);
        cell.setIsHeaderCell(true);


        String breakTitle =  StringFormat.getString(m_strResource, m_resourceType, "Breakdown");
        cell = m_table.addCellToLastRow(breakTitle);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHasColumnHeader(false);
        cell.setIsHeaderCell(true);

        cell = m_table.addCellToLastRow(StringFormat.getHeaderValStr(m_strResource, m_resourceType, "errors"));
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHasColumnHeader(false);
        cell.setIsHeaderCell(true);

        cell = m_table.addCellToLastRow(StringFormat.getHeaderValStr(m_strResource, m_resourceType, "PCBD"));
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHasColumnHeader(false);
        cell.setIsHeaderCell(true);

        // The caller uses this count to know how many leading rows are headers.
        return 1; // 1 is the number of header rows added to the table
    }

    /**
     * Writes one data row. A row whose key response time is "n/a" gets only "no data" cells;
     * otherwise it gets size, breakdown bar, errors and PCBD cells.
     */
    protected void createCell( NodeList cellValues, int rowNum,int cellNum)throws TopazSiteException{

        // check if there is response time
        // n/a response time means transaction did not reach any location
        // in this case we do not want errors and PCBD drill downs
        // we will just write that no data is available
        String keyValueStr = getStringByKeyName(getKeyValue(), cellValues, false);
        if ( keyValueStr.equalsIgnoreCase("n/a") ) {
            // Fills the row with as many placeholder cells as the layout has columns, so the row
            // stays aligned with the header row.
            int numOfColumns = TBDS_NUM_OF_COL; // number of columns in TBDS table

            if ( isTbdRawDataReport() ) {
                numOfColumns = TBD_RAW_DATA_NUM_OF_COL;
            }

            for ( int i = 0; i < numOfColumns; i++ ) {
                HTMLTable.HTMLTableCell cell = m_table.addCellToRow(NO_DATA_AVAILABLE, rowNum);
                cell.setProperty("align", "center");
                cell.setProperty("height", Integer.toString(m_imageHight));
                cell.setFontText("VerBl7");
            }
        } else {
            String sizeValue = getStringByKeyName( getDownloadHeaderName() , cellValues , false);
            String numOfPcbdDataStr = getStringByKeyName( getPcbdHeaderName(), cellValues, false);

            // check if this is RawDataReport and fill missing columns
            if ( isTbdRawDataReport() ) {
                addRawDataAtt(cellValues, rowNum);
            }

            // Keeps one digit after the dot, e.g. "1234.567" becomes "1234.5". A value with no dot
            // is kept whole.
            if(!sizeValue.equalsIgnoreCase("n/a")){
                int dotIndex = sizeValue.indexOf(".");
                if (dotIndex >= 0)
                    sizeValue = sizeValue.substring(0,Math.min(dotIndex+2, sizeValue.length()));
                HTMLTable.HTMLTableCell cell=m_table.addCellToRow(sizeValue,rowNum);
                cell.setProperty("align","center");
                cell.setFontText("VerBl7");
            }

            // Values and links are built from m_valuesNames in the same order, so each bar segment
            // gets its matching drill down link.
            Vector vec = getCellValues(cellValues);
            Vector linkVec = getCellLinks(cellValues);

            m_table.addCellToRow(m_imageBreak.getImagesBreakDownBD(vec,linkVec,m_valuesNames,m_headerDisplayNames), rowNum);
            // This cell is always added, so the column stays aligned even when there are no
            // errors.
            HTMLTable.HTMLTableCell cell1 = m_table.addCellToRow("&nbsp;", rowNum);

            // check if there are errors in row
            // if there are errors insert error drill down image into cell
            String numOfErrors = getStringByKeyName( getErrCountHeaderName(), cellValues, false);
            if ( numOfErrors != null && !numOfErrors.equals("n/a") ) {
                // The count is parsed as a float because the value is written with a decimal part,
                // e.g. "3.0".
                if ( Float.parseFloat(numOfErrors) > 0 ) {

                    String errorsLink = null;
                    ReportTableHelper.DrillDownDefinition action = getTableAction(new StringBuffer().append("Column,").append(getRetryHeaderName()).toString());

                    if (action != null)
                    {
                        errorsLink = getCellLinkText(cellValues, action);
                    }
                    StringBuffer errorImageStr = new StringBuffer(512);

                    errorImageStr.append("<img border=\"0\" src=\"")
                                    .append(m_baseImgURL)
                                    .append("Imgs/errorsTBD/").append(ERROR_IMAGE_NAME)
                                    .append(".gif")
                                    .append("\">");

                    cell1.setContent(errorImageStr.toString());

                    cell1.setProperty("align","center");
                    cell1.setLinkText(errorsLink);
                    // Removes the decimal part for the tooltip, e.g. "3.0" becomes "3". This
                    // assumes the string contains a dot; without one, indexOf returns -1 and
                    // substring throws.
                    numOfErrors = numOfErrors.substring(0, numOfErrors.indexOf("."));
                    cell1.setProperty("title", new StringBuffer().append(ERROR_TOOLTIP).append(" ").append(numOfErrors).toString());
                    if (!getPrinterFriendly())
                    {
                        cell1.setProperty("alt", new StringBuffer().append(ERROR_TOOLTIP).append(" ").append(numOfErrors).toString());
                    }

                }
            }


            // check if there are PCBD information
            // if there are PCBD information insert PCBD drill down image into cell
            String pcbdLink = null;
            ReportTableHelper.DrillDownDefinition action = getTableAction(new StringBuffer().append("Column,").append(getPcbdHeaderName()).toString());
            if (action != null)
            {
                pcbdLink = getCellLinkText(cellValues, action);
            }
            float numOfPcbdData = 0;

            // Added in every case so the PCBD column exists even when there is no PCBD data.
            cell1 = m_table.addCellToRow("&nbsp;", rowNum);
            if(!numOfPcbdDataStr.equalsIgnoreCase("n/a")){
                numOfPcbdData=Float.parseFloat(numOfPcbdDataStr);
                if(numOfPcbdData>0){
                    StringBuffer imageStr=new StringBuffer(512);
                    imageStr.append("<img border=\"0\" src=\"").
                        append(m_baseImgURL).
                        append("Imgs/Pcbd/").
                        append(PCBD_IMAGE_NAME).
                        append(".gif");
                    // Printer friendly output leaves out the alt text, the same way the errors
                    // image does.
                    if ( !getPrinterFriendly() ) {
                      imageStr.append("\" alt=\"").append(m_strResource.getString("reports.pcbd.link.alt") );
                         }
                    imageStr.append("\">");

                    cell1.setContent(imageStr.toString());

                    cell1.setProperty("align","center");
                    cell1.setLinkText(pcbdLink);
                }

            }
        }
    }


    /**
     * Retrieves the links in the Table row.
     * @param cellValues The values stored in the cells.
     * @return A Vector containing the links String objects
     * @exception TopazSiteException.
     */
    protected Vector getCellLinks(NodeList cellValues) throws TopazSiteException{
        Vector vec = new Vector();
        String link="";
        for ( int i = 0; i < m_valuesNames.size(); i++) {
            ReportTableHelper.DrillDownDefinition action = getTableAction( new StringBuffer().append("Column,").append((String)(m_valuesNames.elementAt(i))).toString() );
            link ="";
            if(action != null){
                link = getCellLinkText(cellValues, action);
            }
            vec.add(link);
        }

        return vec;
    }


    /**
     * Retrieves the values stored in the cells.
     * @param cellValues The values stored in the cells.
     */
    protected Vector getCellValues(NodeList cellValues) throws TopazSiteException{

        Vector vec = new Vector();
        for ( int i = 0; i < m_valuesNames.size(); i++) {

            String valueStr = getStringByKeyName( (String)m_valuesNames.elementAt(i), cellValues, false);
            // "n/a" becomes "-1" so the breakdown helper always receives a number string for every
            // column.
            if ( valueStr.equalsIgnoreCase("n/a") )  {
                vec.add("-1");
            }
            else {
                vec.add(valueStr);
            }
         }

        return vec;

    }

    /**
     * Retrieves the HTML table.
     * @return A String HTML table.
     * @exception TopazSiteException
     */
    public String getHTML() throws TopazSiteException{
        super.getHTML();
        addLastRow();

        return m_table.getHTML();
    }


    /**
     * Retrieves the header names to be used in the image table.
     * @exception TopazSiteException
     */
    protected Vector getBreakValueNames() throws TopazSiteException{
        Vector names = new Vector();
        String nextName;
        for ( int i=0; i < m_valuesOrder.size(); i++)
        {
            nextName = getHeaderKeyName((Integer)(m_valuesOrder.get(new Integer(i))));
            names.add(nextName);
        }
        return names;
    }

    /**
     * Adds the last row in the HTMLTable containing scale and a space.
     */
    protected void addLastRow() throws TopazSiteException{
        m_table.addRow();
        int scaleColumn = TBDS_BD_COL;

        if ( isTbdRawDataReport() ) {
            scaleColumn = TBD_RAW_DATA_BD_COL;
        }

        HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("&nbsp;");
        // The spacer spans every column before the breakdown column, so the scale lines up under
        // the bars, e.g. a span of 2 for the summary layout and 5 for the raw data layout.
        cell.setProperty("colspan",String.valueOf(scaleColumn-1));
        cell.setIsHasColumnHeader(false);
        HTMLTable.HTMLTableCell scaleCell = m_table.addCellToLastRow("");

        // TBDS does not enables sorting feature
        if ( isTbdRawDataReport() ) {
            scaleCell.setProperty("axis","columnHeader05");    // to disable sorting
        } else {
            scaleCell.setProperty("axis","columnHeader02");
        }

        int pixNum;
        if(m_maxValue == 0){
            // reuturn if got max value 0
            TopazSiteSystemOut.debug("received max 0 can't build scale for Transaction BreakDown Summary");
            // Returning here leaves the scale cell empty; continuing would compute pixNum as 0 and
            // then divide by it.
            return;
        }

        // The step is rounded down to its leading digit times a power of ten. For example, a
        // maximum of 4730 gives a step of 946, which becomes 900.
        float stepLen=m_maxValue/SCALE_LEN;
        int count=0;
        float steplenRounded=stepLen;
        // keep only the leading digit of the step length
        while(steplenRounded >= 10){
            steplenRounded = (int) ( steplenRounded / 10);
            count++;
        }

        steplenRounded =( float) ( steplenRounded * Math.pow((double)10,(double) count));
        // pixNum is the tick spacing in pixels. If it comes out 0 (a very small step), the
        // division below throws.
        pixNum = (int)(steplenRounded * m_imageBreak.getOneMSPixels());
        HTMLTable scale = new HTMLTable();
        scale.setNumOfHeaderRows(0);
        scale.addRow();
        scale.addRow();
        scale.setProperty("border","0");
        scale.setProperty("cellspacing","0");
        scale.setProperty("cellpadding","0");

        // Each tick is a horizontal line SCALE_WIDTH pixels shorter than the spacing, followed by
        // a 15-pixel-high vertical mark, so each tick is exactly pixNum pixels wide.
        String img = new StringBuffer().append("<img align=top src='")
        .append(m_baseImgURL)
        .append( "Imgs/dots/dot_blue669.gif' alt=\"\" border=0 width='")
        .append(pixNum-SCALE_WIDTH )
        .append( "' height='" ).append(SCALE_WIDTH).append("' hspace='0' vspace='0'>").toString();

        img = new StringBuffer().append(img)
        .append("<img align=top src='")
        .append(m_baseImgURL).append( "Imgs/dots/dot_blue669.gif' alt=\"\" border=0 width='")
        .append(SCALE_WIDTH)
        .append("' height='15'>")
        .toString();


        // One extra tick so the scale covers the full image length. For example, a length of 300
        // with a spacing of 70 gives 300/70+1 = 5 ticks.
        int scale_len = getImageMaxLen() / pixNum + 1;


        for (int i=0;i<scale_len;i++){

            HTMLTable.HTMLTableCell cell2 = scale.addCellToRow(img,0);
            cell2.setProperty("VALIGN","top");
            cell2.setProperty("ALIGN","RIGHT");
            cell2.setIsHasColumnHeader(false);
            // Steps above 1 are shown as whole numbers; smaller steps keep their fractional
            // labels.
            if (steplenRounded > 1) {
                cell2 = scale.addCellToRow("" + ((i + 1) * (int) steplenRounded), 1);
            }
            else{
                cell2 = scale.addCellToRow("" + ((i+1)*steplenRounded),1);
            }
            cell2.setIsHasColumnHeader(false);
            cell2.setProperty("VALIGN","top");
            cell2.setProperty("ALIGN","RIGHT");
            cell2.setProperty("class","textsmall");
        }

        scaleCell.setContent(scale.getHTML());

        cell=m_table.addCellToLastRow("&nbsp;");
        cell.setProperty("colspan","2");
        cell.setIsHasColumnHeader(false);
    }


   /**
    * Adds a row to the table.
    * @param rowNum The row number.
    */
    protected void addRowToTable(int rowNum){

        HTMLTable.HTMLTableRow row = m_table.addRow();
        if ( !isTbdRawDataReport() ) {
            row.setIsHasHeaderCell(true);
        }
    }

    /**
     * Detects if this is Transactions Break Down Summary report
     * that includes raw data.
     * @return True - if this is a report with RawData
     */
    private boolean isTbdRawDataReport() {
        String tableType = m_tableTag.getAttribute(TABLE_TYPE_ATT);
        if ( tableType.equalsIgnoreCase(TBD_RAW_DATA_TABLE_TYPE) ) {
            return true;
        }
        return false;
    }

    /**
     * Add RawData report headings to HTMLTable.
     */
    private void addRawDataHeadings() throws TopazSiteException{

        String headingStr = StringFormat.getHeaderValStr(m_strResource, m_resourceType, "Time");
        HTMLTable.HTMLTableCell cell=m_table.addCellToLastRow(headingStr);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHeaderCell(true);

        headingStr = StringFormat.getHeaderValStr(m_strResource, m_resourceType, "Transaction Name");
        cell = m_table.addCellToLastRow(headingStr);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHeaderCell(true);

        headingStr = StringFormat.getHeaderValStr(m_strResource, m_resourceType, "Location Name");
        cell = m_table.addCellToLastRow(headingStr);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHeaderCell(true);

        headingStr = StringFormat.getHeaderValStr(m_strResource, m_resourceType, "Group Name");
        cell = m_table.addCellToLastRow(headingStr);
        cell.setProperty("class","textBold");
        cell.setProperty("align","center");
        cell.setIsHeaderCell(true);
    }

    /**
     * Get Raw Data Report fields from xml and add them to the HTMLTAble.
     */
    private void addRawDataAtt(NodeList cellValues, int rowNum) throws TopazSiteException{

        // get transaction sttart date
        int timeIndex = getItemNumByName( "Time" );
        // The time is read from the nested text node and parsed as epoch milliseconds. A missing
        // text node is not guarded against, and a null value is shown as "n/a".
        String timeStr = cellValues.item(timeIndex).getFirstChild().getFirstChild().getNodeValue();
        if ( timeStr != null ) {
            if(!timeStr.equalsIgnoreCase("n/a")){
                long time=Long.parseLong(timeStr);
                Calendar cal = Calendar.getInstance();
                cal.setTime( new Date( time ));
                Date date = cal.getTime();
                timeStr=PIDateFormat.getTopazDateFormat( date,m_userSettings, 1, false );
            }
        } else {
            timeStr = "n/a";
        }
        HTMLTable.HTMLTableCell cell = m_table.addCellToRow(timeStr, rowNum);
        cell.setProperty("align","center");
        cell.setFontText("VerBl7");

        // get transaction name
        String transName = getStringByKeyName( "TopazTransaction Name", cellValues, false);
        cell = m_table.addCellToRow(transName, rowNum);
        cell.setProperty("align","center");
        cell.setFontText("VerBl7");

        // get location name
        String locName = getStringByKeyName( "Location Name", cellValues, false);
        cell = m_table.addCellToRow(locName, rowNum);
        cell.setProperty("align","center");
        cell.setFontText("VerBl7");

        //get group name
        String groupName = getStringByKeyName( "Group Name", cellValues, false);
        cell = m_table.addCellToRow(groupName, rowNum);
        cell.setProperty("align","center");
        cell.setFontText("VerBl7");
    }

    /**
     * Return the key name for transaction component errors count.
     * Please note that when parsing data from XML file the table
     * type should be taken into consideration.
     * @return Key name for transaction component errors count.
     */
    private String getErrCountHeaderName() {
        if(isTbdRawDataReport()) {
            return "CompErrorCount";
        } else {
            return "ComponentErrorNum";
        }
    }

    /**
     * Return the key name for transaction retry time.
     * Please note that when parsing data from the XML file the table
     * type should be taken into consideration.
     * @return Key name for transaction retry time.
     */
    private String getRetryHeaderName() {
        if(isTbdRawDataReport()) {
            return "WtdRetryTime";
        } else {
            return "avgWtdRetryTime";
        }
    }

    /**
     * Return the key name for page component breakdown data count.
     * Please note that when parsing data from the XML file the table
     * type should be taken into consideration.
     * @return Key name for page component breakdown data count.
     */
    private String getPcbdHeaderName() {
        if(isTbdRawDataReport()) {
            return "PageCBD";
        } else {
            return "sumPageCBD";
        }
    }

    /**
     * Return the key name for transaction downloaded data.
     * Please note that when parsing data from the XML file the table
     * type should be taken into consideration.
     * @return Key name for transaction downloaded data.
     */
    private String getDownloadHeaderName() {
        if(isTbdRawDataReport()) {
            return "DownloadData";
        } else {
            return "avgDownloadData";
        }
    }

    // number of steps in the scale
    public static final int SCALE_LEN = 5;

    // scale width for PCBD - Summary
    private static final int SCALE_WIDTH = 2;

    private String m_baseImgURL = "";

    // PCBD image name
    private static final String PCBD_IMAGE_NAME = "PCBD";

    // Error image name
    private static final String ERROR_IMAGE_NAME = "error";

    /**
     * An instance field initialised from m_strResource, so it takes the value m_strResource has
     * when this initialiser runs.
     */
    public final String ERROR_TOOLTIP = m_strResource.getString("reports.breakdown.errors.tooltip.title");

    private static final String TABLE_TYPE_ATT = "type";

    // Transaction Breakdown Summary that contains Raw Data Fields
    public static final String TBD_RAW_DATA_TABLE_TYPE = "tbdRawData";

    /**
     * These counts must match the number of cells a normal row writes for each layout, because "no
     * data" rows use them to fill the row.
     */
    private static final int TBDS_NUM_OF_COL = 4;   // number of columns in TBDS table
    private static final int TBD_RAW_DATA_NUM_OF_COL = 8; // number of columns in TBDRAwData

    // column number from which breakdown image appears
    private static final int TBDS_BD_COL = 3;
    private static final int TBD_RAW_DATA_BD_COL = 6;

    /* names of the header to be used in the image table */
    protected Vector m_valuesNames;

    protected Vector m_headerDisplayNames;

    /* maximum value as main axis value */
    protected float m_maxValue;

    /* image breakdown helper object */
    protected ImagesBreakDownHelper m_imageBreak;
}
