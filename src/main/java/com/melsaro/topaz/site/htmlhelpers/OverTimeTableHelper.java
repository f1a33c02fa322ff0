package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.HTMLTable.HTMLTableCell;
import com.melsaro.topaz.site.htmlhelpers.HTMLTable.HTMLTableRow;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.utils.PIDateFormat;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The over time report table.
 * A table in which the x axis is sliced in time (days, months),
 * and the y axis are the logical values for that time range.
 */

public class OverTimeTableHelper extends ReportTableHelper
{

    /**
     * The value that the column will represent, if there is more then one it1s the first on
     */
    protected String m_keyValue = getOrderString();

    /**
     * The default value of the key value, the the value that we will use in case m_keyValue is not set
     */
    protected static final String DEFAULT_KEY_VALUE = "avgResponseTime";
    /**
     * Creates the over time report table.
     *
     * @param xmlDoc        *document nodes* that contains only the report data.
     * @param reportId      id for block that contains m_tableDoc elements.
     * @param tableTagNode  node to provide style information.
     * @param request       the HttpServletRequest from the JSP. Used to get the HttpSession.
     * @param printerFriendly  Indicates if the table is for the printer
     * @param hideAction  true  Indicates that the action in the cell would not be set.
     *                        This is used for the scheduled reports that should not contain the action
     *
     * @throws TopazSiteException If their is a problem in the xml format, or if required nodes are missing.
     */
    public OverTimeTableHelper(Element xmlDoc, String reportId, Element tableTagNode,
                               HttpServletRequest request,boolean printerFriendly,boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTagNode, request, printerFriendly,hideAction);

        // The tokenizer is built before the null check below, so a null m_keyValue is tokenized
        // as an empty string and falls back to the default.
        StringTokenizer tokens = new StringTokenizer(m_keyValue == null ? "" : m_keyValue, ",");
        int orderNumber = tokens.countTokens();

        if ( (m_keyValue == null)||(m_keyValue.equalsIgnoreCase("")) || (orderNumber == 0))
        {
            m_keyValue = DEFAULT_KEY_VALUE;
            TopazSiteSystemOut.debug("can't get key value from rdl default value setted:" + DEFAULT_KEY_VALUE);
        }
        // Only the first comma-separated key is used, so "a,b,c" becomes "a". When orderNumber is
        // 0 the default set above is kept.
        if (orderNumber > 1)
        {
            m_keyValue = (String) tokens.nextElement();
            TopazSiteSystemOut.debug("more than one value defined got first value :" + m_keyValue);
        }  
    }


    protected void addRowToTable(int rowNumber)
    {
        HTMLTableRow currentRow = m_table.addRow();
        currentRow.setIsHasHeaderCell(true);
    }
    /**
     * Get the html code for this table
     * @return a String containing the html style elements to place on the report
     * @throws TopazSiteException   If their is a problem in the code
     *
     */
    public String getHTML() throws TopazSiteException
    {
        int numOfCols = getColumnNum();
        int numOfRows = 0;
        NodeList topNodes = null;

        topNodes = m_xmlDoc.getElementsByTagName("Row");

        //set style
        setTableProp();        

        //handle column labels
        numOfRows += addFirstRow();//set how many rows have been used to draw

        // set number of headers rows
        m_table.setNumOfHeaderRows(numOfRows);
        // The header ends with a row spanning every data column plus the row-header column, for
        // example 5 labels giving a span of 6.
        addLastRow(numOfCols+1);
        numOfRows++; //another row was added when addLastRow.

        // Note topNodes is a list of "Row" nodes, one for each x axis "slice"
        int numOfNodes = topNodes.getLength();
            // numOfRows - which of the table rows that we are currently filling
        for (int i = 0; i < numOfNodes; i+=numOfCols)
        {
            //add row
            addRowToTable(numOfRows);
            //create first cell + values
            createFirstCell(((Element)topNodes.item(i)).getElementsByTagName("LValue"), numOfRows);
            // fill in the rest of the cells
            for (int j = 0; j < numOfCols && j < numOfNodes; ++j)
            {
                // This assumes the node count is a multiple of numOfCols. A shorter last group
                // would make item() return null and fail with a NullPointerException.
                Element currNode = (Element) topNodes.item(j+i);
                // if the drill down for this column exists then set up it
                createCell(currNode.getElementsByTagName("LValue"), numOfRows,j);
            }
            //goto next row in table
            numOfRows++;
        }
        // A closing row of the same span is also added after the data rows.
        addLastRow(numOfCols+1);
        return m_table.getHTML();
    }

    /**
     * create one table cell creates the drill down definition and sets up the linkage.
     *
     * @param lValuesNodes      <LValue> nodes for a specific cell.  these can be matched by ReportType.getColHeaderNode()
     * @param currentRow        what row of html table we want the cell to be added to
     * @param currentCell       what index in the row should the cell be added to
     * @throws TopazSiteException If their is a problem in the code
     *
     */
    protected void createCell(NodeList lValuesNodes, int currentRow,int currentCell) throws TopazSiteException
    {
        String tempString = getStringByKeyName(m_keyValue, lValuesNodes, true);
        // The value "n/a" is shown as an empty cell.
        if (tempString.equalsIgnoreCase("n/a"))
        {
            tempString = "&nbsp;";
        }
        HTMLTableCell currCell = m_table.addCellToRow(tempString, currentRow);

        String classValue;
        // Columns alternate light and dark, starting with light at column 0.
        if (currentCell % 2 == 0)
        {
            classValue = "TransPerfLightCol";
            currCell.setProperty("class", classValue);
        }
        else
        {
            classValue = "TransPerfDarkCol";
            currCell.setProperty("class", classValue);
        }

    //drill down
        String actionStr = "";
        // first look for ones with no dim name. it the most common case.
        DrillDownDefinition dd = getTableAction("Cells");
        // if didn't find one look for Cells,<dim name>
        if (dd == null)
        {
            dd = getTableAction("Cells,"+ getDimDisplayedName() );
        }
        if (dd == null)
        {
            // col header drill down, handled here since it is the same table.
            // look for the Column,<col name> drill down.
            dd = getTableAction("Column,"+ m_keyValue);
        }

        // get the value for the drill down
        if (dd != null)
        {
            actionStr = getCellLinkText(lValuesNodes,  dd);
        }
        // getCellLinkText may return null; it is normalised here so the length check and
        // setLinkText always get a string.
        if (actionStr == null)
        {
            actionStr = "";
        }
        if( actionStr.length() > 0)
        {
            currCell.setFontText("tableOverTimeLink");
        }
        
        currCell.setLinkText(actionStr);
        currCell.setProperty("align", "center");
        currCell.setProperty("height","20");
        currCell.setProperty("width","30");
        currCell.setIsHeaderCell(false);//not row header
        currCell.setIsHasColumnHeader(true);

    }
    /**
     * Get column numbers
     */
    protected int getColumnNum() throws TopazSiteException
    {
        // Only the first XLabels element is read. The column count is its number of Label
        // children, and a missing or empty list is rejected, since getHTML steps through Row nodes
        // by this count.
        Element temp = (Element) m_xmlDoc.getElementsByTagName("XLabels").item(0);
        if (temp == null)
        {
            throw new TopazSiteException("can't get column number of table::OverTimeTableHelper no XLabel node found");
        }
        NodeList labelList=temp.getElementsByTagName("Label");
        int numOfLabels = labelList.getLength();
        if (numOfLabels == 0)
        {
            throw new TopazSiteException("can't get column number of table::OverTimeTableHelper");
        }
        return numOfLabels;
    }

    /**
     * Set table properties
     */
    protected void setTableProp()
    {
        m_table.setProperty("border", "0");
        m_table.setProperty("cellpadding", "2");
        m_table.setProperty("cellspacing", "1");
        m_table.setProperty("bgcolor", "white");
    }


    /**
     * add first row to the table
     * @throws TopazSiteException if can't find time label
     */
    protected int addFirstRow() throws TopazSiteException
    {
        //get the type of the flow
        //To all of the time flows need to be seperate rows
        int []timeFlowStyle = createRowsFlowVec();

        //Set the style for each row
        Vector rowsStyles = createRowsStyleVec();

        createTitleRows(timeFlowStyle, rowsStyles );

        // One title row is added per date-format style, so this count becomes the number of header
        // rows.
        return timeFlowStyle.length;
    }

    // date format styles, one per title row
    private int[] createRowsFlowVec()
    {
        // Each code names a date field used for one title row, from the coarsest to the finest. An
        // unlisted unit leaves this null, and callers would then fail on .length.
        int []timeFlowStyle = null;
        StepUnit stepUnit = m_step.getUnit();
        if (stepUnit == StepUnit.YEAR)
        {
            timeFlowStyle = new int[]{6};
        }
        else if ((stepUnit == StepUnit.QUARTER)||(stepUnit == StepUnit.MONTH))
        {
            timeFlowStyle = new int[]{6,7};
        }
        else if (stepUnit == StepUnit.WEEK)
        {
            timeFlowStyle = new int[]{6,7, 9};
        }
        else if (stepUnit == StepUnit.DAY)
        {
            timeFlowStyle = new int[]{6,7, 11, 9};
        }
        else if (stepUnit == StepUnit.HOUR)
        {
            // Long hour spans, or locales with no pattern for code 10, drop the extra row for code
            // 10, leaving 3 rows instead of 4.
            if ( (m_step.getAmountOfUnits() > 12) || (LocalTopazDateFormat.getTopazDatePattern(m_userSettings.getUserLocale(),10).length() <= 0) )
            {
                timeFlowStyle = new int[]{8,12,4};
            }
            else
            {
                timeFlowStyle = new int[]{8,12,10,4};
            }
        }
        else if (stepUnit == StepUnit.MINUTE)
        {
            timeFlowStyle = new int[]{5,4};
        }
        return timeFlowStyle;
    }

    protected Vector createRowsStyleVec()
    {
        // There must be one style list per row from createRowsFlowVec. For example WEEK gives 3
        // flow codes and 3 style lists, and HOUR with more than 12 units also gives 3. A one-entry
        // list fixes the style for that row, and a two-entry list makes adjacent cells alternate.
        Vector rowsStyles = new Vector();
        StepUnit stepUnit = m_step.getUnit();
        if (stepUnit == StepUnit.YEAR)
        {
            Vector temp = new Vector();
            temp.add("TransPerfDarkCol");

            rowsStyles.add(temp);
        }
        else if ((stepUnit == StepUnit.QUARTER) || (stepUnit == StepUnit.MONTH)
                  || (stepUnit == StepUnit.MINUTE))
        {
            Vector temp = new Vector();
            temp.add("TransPerfTitle");//row style
            rowsStyles.add(temp);

            temp = new Vector();
            temp.add("TransPerfLightCol");
            temp.add("TransPerfDarkCol");

            rowsStyles.add(temp);
        }
        else if ((stepUnit == StepUnit.WEEK) || ((stepUnit == StepUnit.HOUR) &&
                  (m_step.getAmountOfUnits() > 12 )))
        {
            Vector temp = new Vector();
            temp.add("TransPerfTitle");//row style
            rowsStyles.add(temp);

            temp = new Vector();
            temp.add("TransPerfLightCol");
            temp.add("TransPerfDarkCol");

            rowsStyles.add(temp);
            rowsStyles.add(temp);
        }
        else if ((stepUnit == StepUnit.DAY) || (stepUnit == StepUnit.HOUR) )
        {
            Vector temp = new Vector();
            temp.add("TransPerfTitle");//row style
            rowsStyles.add(temp);


            temp = new Vector();
            temp.add("TransPerfLightCol");
            temp.add("TransPerfDarkCol");

            rowsStyles.add(temp);
            rowsStyles.add(temp);
            rowsStyles.add(temp);
        }
        return rowsStyles;
    }

    private String getAttrString(org.w3c.dom.Node currentTimeNode,int currentField)  throws TopazSiteException
        {
            Calendar cal = StringFormat.getCalendar(currentTimeNode);
            // These values are compared only to detect where a title cell ends, not to be
            // displayed. Codes 7 and 8 both compare by month, and codes 9, 11 and 12 by day of
            // month.
            switch (currentField)
            {
                case 4:
                    return PIDateFormat.getTopazDateFormat(cal.getTime(), m_userSettings,1,false);
                case 5:
                case 10:
                    return PIDateFormat.getTopazDateFormat(cal.getTime(), m_userSettings,currentField,false);
                case 6:
                    return Integer.toString(cal.get(cal.YEAR));
                case 7:
                case 8:
                    return Integer.toString(cal.get(cal.MONTH));
                case 9:
                case 11:
                case 12:
                    return Integer.toString(cal.get(cal.DAY_OF_MONTH));
                default:
                    throw new IllegalArgumentException("can't get time attribute unknown time style:"+currentField);
            }
        }

    private Vector getValuesVector(int []timeFlowStyle,org.w3c.dom.Node currNode)  throws TopazSiteException
    {
        Vector values = new Vector();
        for (int i = 0; i < timeFlowStyle.length; i++)
        {
            //Set value for i row
            String valueStr = getAttrString(currNode,timeFlowStyle[i]);
            values.add(valueStr);
        }
        return values;
    }

    protected void addTableCorner(String rowSpanAttr) throws TopazSiteException
    {
        // The corner cell is placed in title row 0 and spans all title rows, so the remaining
        // title rows need no leading cell.
        HTMLTableCell currCell = m_table.addCellToRow("&nbsp;",0);
        currCell.setProperty("rowspan", rowSpanAttr);
        currCell.setIsHeaderCell(false);//not row header
        currCell.setIsHasColumnHeader(false);
    }

    protected void createTitleRows(int []timeFlowStyle, Vector rowsStyles )throws TopazSiteException
    {
        Vector rows = new Vector();
        // add all rows to the html table
        for (int i=0; i < timeFlowStyle.length;i++)
        {
            HTMLTableRow rowLocal = m_table.addRow();
            rows.add(rowLocal);
        }

        // the top nodes for the first row only
        Element temp = (Element) m_xmlDoc.getElementsByTagName("XLabels").item(0);
        NodeList labelList = temp.getElementsByTagName("Label");

        // we need to keep the Row top level nodes, the corresponding line in the time flow
        // when creating link for time cell the creation involves creating another table
        NodeList rowList= m_xmlDoc.getElementsByTagName("Row");

        //create table corner
        addTableCorner(String.valueOf(timeFlowStyle.length));

        // Create rows
        HTMLTableCell currCell=null;

        //keep how many times the time flow has repeat
        int [] cellCounts = new int[timeFlowStyle.length];
        // cellCounts[r] holds how many labels the open cell in title row r has covered so far. It
        // becomes that cell's colspan and is reset once the cell is written.
        for (int i = 0; i < cellCounts.length; i++)
        {
            cellCounts[i] = 0;
        }

        //get time node
        org.w3c.dom.Node nextTimeNode =((Element)labelList.item(0)).getElementsByTagName("Time").item(0);
        org.w3c.dom.Node curTimeNode = nextTimeNode;
        Vector next_attributes = getValuesVector(timeFlowStyle,curTimeNode);
        Vector cur_attributes = next_attributes;
        int numOfLabels = labelList.getLength();
        for(int curLabel =0; curLabel < numOfLabels; curLabel++)
        {
            curTimeNode = nextTimeNode;
            // On the last label next_attributes is left as it was, but the label is still closed
            // by the curLabel check below.
            if(curLabel != numOfLabels-1)
            {
                nextTimeNode = ((Element)labelList.item(curLabel+1)).getElementsByTagName("Time").item(0);
                cur_attributes = next_attributes;
                next_attributes = getValuesVector(timeFlowStyle,nextTimeNode);
            }

            for( int curRow = 0; curRow < timeFlowStyle.length; curRow++)
            {
                Vector styles = (Vector)rowsStyles.elementAt(curRow);
                cellCounts[curRow]++;
                // A cell is written when this row's value changes at the next label, or at the
                // last label. For example, with months Jan, Jan, Feb, the first cell gets colspan
                // 2 and the next gets colspan 1. The curRow test can never be true inside this
                // loop.
                if ((!((String)next_attributes.elementAt(curRow)).equalsIgnoreCase((String)cur_attributes.elementAt(curRow)))
                    ||(curLabel==numOfLabels-1)||curRow==timeFlowStyle.length )
                {
                    //get the time value
                    Calendar cal = StringFormat.getCalendar(curTimeNode);
                    String timeValueStr= PIDateFormat.getTopazDateFormat(cal.getTime(), m_userSettings,timeFlowStyle[curRow],false);
                    currCell = m_table.addCellToRow(timeValueStr, curRow);
                    //set style
                    String cellStyle ="";
                    if (styles.size()>1)
                    {
                        // The parity comes from how many cells the row already holds, so adjacent
                        // cells in a row alternate between the two styles.
                        int currentStyle = ((((Vector)rows.elementAt(curRow)).size()+1)%2);
                        cellStyle = (String) styles.elementAt(currentStyle );
                    }
                    else
                    {
                        cellStyle = (String) styles.elementAt(0);
                    }
                    currCell.setProperty("class", cellStyle);
                    currCell.setProperty("colspan", ""+cellCounts[curRow]);
                    currCell.setProperty("align", "center");
                    currCell.setIsHeaderCell(true);
                    currCell.setIsHasColumnHeader(false);
                    // Only the finest title row gets a nested link table with drill-down to the
                    // next time level.
                    if (curRow == (timeFlowStyle.length -1) )
                    {
                        // drill down to the next level.
                        HTMLTable lastTimeRowtable = new HTMLTable();
                        String fullTimeString= PIDateFormat.getTopazDateFormat(cal.getTime(), m_userSettings,5,false);
                        lastTimeRowtable.setProperty("summary", fullTimeString);
                        lastTimeRowtable.addRow();
                        lastTimeRowtable.setProperty("width","30");
                        lastTimeRowtable.setProperty("align","center");
                        HTMLTableCell timeCell = lastTimeRowtable.addCellToLastRow(currCell.getOnlyText());
                        timeCell.setFontText("linksmall");
                        timeCell.setProperty("align","center");
                        timeCell.setIsHeaderCell(false);//not row header
                        timeCell.setIsHasColumnHeader(false);
                        // Drill down to the next schdule.
                        // actionStr is the link to the next level.
                        String actionStr = null;

                        // find out how to get the action str.
                        DrillDownDefinition dd = getTableAction("TimeRow");
                        if (dd == null)
                        {
                            // If no plain "TimeRow" action exists, "TimeRow,<dim name> Name" is
                            // tried next.
                            dd =getTableAction("TimeRow,"+getDimName( )+" Name" );
                        }
                        // get the action str.
                        if (dd!= null)
                        {
                            // The LValues are taken from the Row node at the same index as the
                            // label, which assumes labels and Row nodes line up for the first
                            // columns.
                            actionStr = getCellLinkText(((Element) rowList.item(curLabel))
                                                   .getElementsByTagName("LValue"),
                                                   dd);
                        }


                        if (actionStr != null)
                        {
                            timeCell.setLinkText(actionStr);
                        }
                        
                        //add cell with the time row to the original cell as content
                        currCell.setContent(lastTimeRowtable.getHTML());

                    }
                    cellCounts[curRow]=0;
                }
            }
        }
    }
}
