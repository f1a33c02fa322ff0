/*
 * Builds a paged HTML table from a DataObject as a JSP tag. While the tag body runs, nested tags
 * such as the pager register themselves, and then doAfterBody stores the grid in the request and
 * includes a grid JSP. Columns live in one ordered list, which callers fill through addColumn or
 * doAutoBind rebuilds from the data's column names. preparePage pushes the page count and current
 * page into the pager, and renderCells slices the current page out of the data. In
 * printer-friendly mode a set number of leading columns are frozen and repeated at the front of
 * every header, footer and body row, for whatever column range is requested.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.tags.PagingTag;
import com.melsaro.topaz.webinfra.tags.iconbar.PrinterFriendlyIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DataGrid extends TagSupport
{
    private static Log CAT = LogFactory.getEasyLog(DataGrid.class);
    /**
     * Ordered ColumnMetadata instances. A column's position in this list is the column index
     * passed to the cell factories and decides which columns fall in the frozen prefix.
     */
    private ArrayList        m_columns;
    private DataObject         m_dataObj;
    private TableRowListener m_rowListener;

    /**
     * Rows per page. It stays -1, meaning no paging with every row on one page, unless setPageSize
     * receives a positive value.
     */
    private int              m_pageSize;
    /**
     * Zero-based page index. renderCells treats any value below 1 as the first page, and
     * preparePage clamps negatives to 0.
     */
    private int              m_pageIndex;

    private boolean          m_showHeader  = true;

    private String           m_rowCssClass;
    private String           m_rowCssAlternateClass;

    private String           m_headerCssClass;
    private String           m_footerCssClass;
    private boolean          m_renderFooter  = false;

    private boolean          m_autoBindColumns;
    private boolean          m_scrollable;
    private PagingTag        m_pager;

    /**
     * Effective printer-friendly state; it enables frozen columns and disables scrolling.
     */
    private boolean          m_printerFriendlyMode = false;
    /**
     * Set only when doStartTag turned printer-friendly mode on from the request, so doEndTag knows
     * to turn it back off without touching a mode set through the setter.
     */
    private boolean          m_requestPrinterFriendly = false;

    /**
     * Count of leading columns repeated in every rendered row. It only takes effect through
     * getNumFreezedPFCols, which yields 0 outside printer-friendly mode.
     */
    private int              m_numFreezedPFCols;
    private int              m_maxPFCols           = 10;
    private String           m_sortColumn;
    private boolean          m_isDescending;

    /**
     * Attributes written onto the table element by renderTableProps, keyed by attribute name.
     */
    private Properties       m_tableProps          = new Properties();
    /**
     * Kept apart from m_tableProps, so renderTableProps does not emit it.
     */
    private String           m_height              = null;

    public DataGrid()
    {
        this(5);
    }

    /**
     * The argument only sizes the column list's initial capacity; it does not cap how many columns
     * can be added.
     */
    public DataGrid(int initialNumOfCols)
    {
        if (initialNumOfCols < 0)
            throw new IllegalArgumentException("Impossible value for initialNumOfCols");
        m_columns = new ArrayList(initialNumOfCols);

        // -1 marks the grid as unpaged. setPageSize cannot restore this value because it ignores
        // sizes of 0 or less.
        m_pageSize = -1;
        m_pageIndex = 0;

        initDefaults();
    }

    private void initDefaults()
    {
        m_rowCssClass = "table_lightrow";
        m_rowCssAlternateClass = "table_darkrow";

        m_headerCssClass = "table_header";
        m_footerCssClass = "table_header";

        // Defaults so the table element renders with no border or cell gaps unless a setter
        // replaces them.
        m_tableProps.setProperty("border", "0");
        m_tableProps.setProperty("cellspacing", "0");
        m_tableProps.setProperty("cellpadding", "0");

        m_scrollable = false;
    }

    public String getBorder()
    {
        return m_tableProps.getProperty("border");
    }

    public void setBorder(String border)
    {
        m_tableProps.setProperty("border", border);
    }

    public String getCellSpacing()
    {
        return m_tableProps.getProperty("cellspacing");
    }

    public void setCellSpacing(String cellSpacing)
    {
        m_tableProps.setProperty("cellspacing", cellSpacing);
    }

    public String getCellPadding()
    {
        return m_tableProps.getProperty("cellpadding");
    }

    public void setCellPadding(String cellPadding)
    {
        m_tableProps.setProperty("cellpadding", cellPadding);
    }

    /**
     * @param autoBindColumns The <code>autoBindColumns</code> to set.
     */
    public void setAutoBind(boolean autoBindColumns)
    {
        m_autoBindColumns = autoBindColumns;
        // setDataObj also rebinds, so the result does not depend on which setter runs first;
        // whichever runs last rebuilds the columns once both are set.
        doAutoBind();
    }

    public void setSummary508(String summary508)
    {
        m_tableProps.setProperty("summary", summary508);
    }

    /**
     * @return the pageSize
     */
    public int getPageSize()
    {
        return m_pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize)
    {
        // Zero or negative sizes are ignored, which leaves the previous size in place (initially
        // -1, unpaged).
        if (pageSize > 0)
            m_pageSize = pageSize;
    }

    /**
     * @return the pageIndex
     */
    public int getPageIndex()
    {
        return m_pageIndex;
    }

    /**
     * @param pageIndex the pageIndex to set
     */
    public void setPageIndex(int pageIndex)
    {
        m_pageIndex = pageIndex;
    }

    /**
     * @return Returns the showHeader.
     */
    public boolean isShowHeader()
    {
        return m_showHeader;
    }

    /**
     * @param showHeader The showHeader to set.
     */
    public void setShowHeader(boolean showHeader)
    {
        m_showHeader = showHeader;
    }

    /**
     * @return Returns the rowListener.
     */
    public TableRowListener getRowListener()
    {
        return m_rowListener;
    }

    /**
     * @param rowListener The rowListener to set.
     */
    public void setRowListener(TableRowListener rowListener)
    {
        m_rowListener = rowListener;
    }

    /**
     * @return Returns the rowCssClass.
     */
    public String getRowCssClass()
    {
        return m_rowCssClass;
    }

    /**
     * @param rowCssClass The rowCssClass to set.
     */
    public void setRowCssClass(String rowCssClass)
    {
        m_rowCssClass = rowCssClass;
    }

    public String getRowCssAlternateClass()
    {
        return m_rowCssAlternateClass;
    }

    public void setRowCssAlternateClass(String rowCssAlternateClass)
    {
        this.m_rowCssAlternateClass = rowCssAlternateClass;
    }

    /**
     * @return Returns the headerCssClass.
     */
    public String getHeaderCssClass()
    {
        return m_headerCssClass;
    }

    /**
     * @param headerCssClass The headerCssClass to set.
     */
    public void setHeaderCssClass(String headerCssClass)
    {
        m_headerCssClass = headerCssClass;
    }
    
    /**
     * @return the footerCssClass
     */
    public String getFooterCssClass()
    {
        return m_footerCssClass;
    }
    /**
     * @param footerCssClass the footerCssClass to set
     */
    public void setFooterCssClass(String footerCssClass)
    {
        m_footerCssClass = footerCssClass;
    }

    /**
     * @return the renderFooter
     */
    public boolean isRenderFooter()
    {
        return m_renderFooter;
    }

    /**
     * @param renderFooter the renderFooter to set
     */
    public void setRenderFooter(boolean renderFooter)
    {
        m_renderFooter = renderFooter;
    }

    public String getTableCssClass()
    {
        return m_tableProps.getProperty("class");
    }

    public void setTableCssClass(String tableCssClass)
    {
        m_tableProps.setProperty("class", tableCssClass);
    }

    public String getWidth()
    {
        return m_tableProps.getProperty("width");
    }

    public void setWidth(String width)
    {
        m_tableProps.setProperty("width", width);
    }

    public String getHeight()
    {
        return m_height;
    }

    public void setHeight(String height)
    {
        m_height = height;
    }

    public boolean isPrinterFriendlyMode()
    {
        return m_printerFriendlyMode;
    }

    public void setPrinterFriendlyMode(boolean printerFriendlyMode)
    {
        m_printerFriendlyMode = printerFriendlyMode;
    }

    public int getMaxPFCols()
    {
        return m_maxPFCols;
    }

    public void setMaxPFCols(int maxPFCols)
    {
        m_maxPFCols = maxPFCols;
    }

    public int getNumFreezedPFCols()
    {
        // Outside printer-friendly mode this returns 0, which turns off every frozen-column branch
        // in the render methods.
        if (m_printerFriendlyMode)
            return m_numFreezedPFCols;
        return 0;
    }

    public void setNumFreezedPFCols(int numFreezedPFCols)
    {
        m_numFreezedPFCols = numFreezedPFCols;
    }

    public boolean isScrollable()
    {
        // Printer-friendly output is never scrollable, whatever was set.
        return m_scrollable && !m_printerFriendlyMode;
    }

    public void setScrollable(boolean scrollable)
    {
        m_scrollable = scrollable;
    }

    public void setSortColumn(String sortColumn)
    {
        m_sortColumn = sortColumn;
    }

    public void setDescending(boolean isDescending)
    {
        m_isDescending = isDescending;
    }

    public void setDataObj(DataObject data)
    {
        m_dataObj = data;
        doAutoBind();
    }

    public DataObject getData()
    {
        return m_dataObj;
    }

    /**
     * Replaces all columns, including ones added through addColumn, with one text column per data
     * column, titled and bound by that column's name. It does nothing until auto-binding is on and
     * data is present.
     */
    private void doAutoBind()
    {
        if (m_autoBindColumns && m_dataObj != null)
        { // bind all columns from the data
            m_columns.clear();

            List titles = m_dataObj.getColumnNames();
            int len = titles.size();
            for (int i = 0; i < len; i++)
            {
                TextBoundColumn col = new TextBoundColumn();
                col.setTitle(titles.get(i).toString());
                col.setDataField(titles.get(i).toString());
                addColumn(col);
            }
        }
    }

    public void addColumn(ColumnMetadata col)
    {
        m_columns.add(col);
    }

    public void setPager(PagingTag pager)
    {
        m_pager = pager;
    }

    /**
     * @return Returns the pager.
     */
    public PagingTag getPager()
    {
        return m_pager;
    }

    public int getNumOfColumns()
    {
        return m_columns.size();
    }

    public ColumnMetadata getColumn(int index)
    {
        return (ColumnMetadata) m_columns.get(index);
    }

    /**
     * Linear search by title. With duplicate titles the first match wins, and null means no column
     * has that title.
     */
    public ColumnMetadata getColumn(String colTitle)
    {
        int size = m_columns.size();
        for (int i = 0; i < size; i++)
        {
            ColumnMetadata columnMetadata = (ColumnMetadata) m_columns.get(i);
            if (colTitle.equals(columnMetadata.getTitle()))
                return columnMetadata;
        }

        return null;
    }

    public void setTableCustomAttrib(String attribName, String attribVal)
    {
        // Names are lowercased, so for example Border and border set the same attribute and
        // overwrite the built-in default.
        m_tableProps.setProperty(attribName.toLowerCase(), attribVal);
    }

    /**
     * Parses name=value pairs separated by commas, splitting each pair at its first equals sign.
     * For example, "align=center,bgcolor=white" sets align to center and bgcolor to white, and a
     * value may itself contain further equals signs.
     */
    public void setTableCustomAttrib(String attributesPattern)
    {
        String[] attribs = EnhString.split(attributesPattern, ",");
        for (int i = 0; i < attribs.length; i++)
        { // quick and dirty parsing
            int ind = attribs[i].indexOf("=");
            setTableCustomAttrib(attribs[i].substring(0, ind), attribs[i].substring(ind + 1));
        }
    }

    public TableRow renderHeader() throws Exception
    {
        // Only this overload honors showHeader; the range overload always builds a row.
        if (!m_showHeader)
            return null;
        int colCount = m_columns.size();
        return renderHeader(0, colCount);
    }

    public TableRow renderHeader(int startCol, int endCol) throws Exception
    {
        // Frozen columns occupy cell positions 0 to freezedIndex-1 and the requested range follows
        // them. With 2 frozen columns and a range of 5 to 10, the row has 10-5+2 = 7 cells:
        // columns 0 and 1, then 5 to 9.
        int freezedIndex = getNumFreezedPFCols();
        // make sure the freezed columns are not rendered twice
        startCol = Math.max(startCol, freezedIndex);

        TableRow row = new TableRow(0, (endCol - startCol + freezedIndex), this);
        // apply header's cssClass
        String cssClass = getHeaderCssClass();
        if (cssClass != null)
            row.setCssClass(cssClass);

        // render freezed columns first
        for (int i = 0; i < freezedIndex; i++)
        {
            ColumnMetadata column = (ColumnMetadata) m_columns.get(i);
            TableCell cell = column.createHeaderCell(column.getTitle());
            setSorting(column.getDataField(), cell);
            // add cell
            row.setCell(i, cell);
        }
        
        // next cell position after the freezed columns
        int cc = freezedIndex;
        // render the needed columns
        for (int i = startCol; i < endCol; i++)
        {
            ColumnMetadata column = (ColumnMetadata) m_columns.get(i);
            TableCell cell = column.createHeaderCell(column.getTitle());
            setSorting(column.getDataField(), cell);
            // add cell
            row.setCell(cc, cell);
            cc++;
        }
        // let the row listeners handle this row
        if (m_rowListener != null)
            m_rowListener.headerCreated(row);
        return row;
    }

    /**
     * Lays out frozen columns followed by the range, as renderHeader does, but builds cells with
     * createFooterCell from the data. Unlike the header row, this row is not passed to the row
     * listener.
     */
    public TableRow renderFooter(int startCol, int endCol) throws Exception {
	    if (!m_renderFooter)
			return null;
	    
        int freezedIndex = getNumFreezedPFCols();
        // make sure the freezed columns are not rendered twice
        startCol = Math.max(startCol, freezedIndex);

        TableRow row = new TableRow(0, (endCol - startCol + freezedIndex), this);
        // apply header's cssClass
        String cssClass = getHeaderCssClass();
        if (cssClass != null)
            row.setCssClass(cssClass);

        // render freezed columns first
        for (int i = 0; i < freezedIndex; i++)
        {
            ColumnMetadata column = (ColumnMetadata) m_columns.get(i);
            // Each footer cell receives its column's index in m_columns, not its position in the
            // row.
            TableCell cell = column.createFooterCell(m_dataObj, i);
            // add cell
            row.setCell(i, cell);
        }
        
        // next cell position after the freezed columns
        int cc = freezedIndex;
        // render the needed columns
        for (int i = startCol; i < endCol; i++)
        {
            ColumnMetadata column = (ColumnMetadata) m_columns.get(i);
            TableCell cell = column.createFooterCell(m_dataObj, i);
            // add cell
            row.setCell(cc, cell);
            cc++;
        }

        return row;
    }

    /**
     * Marks only the header cell whose column's data field equals the sort column, and only when
     * the cell is a HeaderCell; other cells are left as created.
     */
    private void setSorting(String columnName, TableCell cell)
    {
        if (columnName.equals(m_sortColumn) && cell instanceof HeaderCell)
        {
            HeaderCell headerCell = (HeaderCell) cell;
            headerCell.setShowSortIcon(true);

            headerCell.setIsDescending(m_isDescending);
            // get the style class
            TableCell.CellAttributes att = headerCell.getCellAttributes();
            // Overrides whatever style class the column gave the header.
            att.cssClass = "table_header_sort";
            // get the "sortable" attribute
            if (att.customAttributes != null && "true".equals(att.customAttributes.get("sortable")))
                att.customAttributes.put("sorted", "true");
        }
    }

    public TableRow[] renderCells() throws Exception
    {
        int colCount = m_columns.size();
        return renderCells(0, colCount);
    }

    /**
     * Computes the page count by rounding up, so 23 rows at 10 per page give 23/10 = 2, plus one
     * for the remaining 3, which makes 3 pages. Unpaged grids and empty data count as 1 page.
     */
    public void preparePage()
    {
        int totalRowCount = (int) m_dataObj.getNumOfRows();
        int totalPages = 1;
        if (m_pageSize > 0 && totalRowCount > 0)
        {
            totalPages = totalRowCount / m_pageSize;
            if (totalRowCount % m_pageSize > 0)
            { // w/ the rest pages added
                totalPages++;
            }
        }

        // Clamps only the lower bound; an index past the last page is passed on unchanged.
        if (m_pageIndex < 0)
            m_pageIndex = 0;
        // set page info into this grid's pager (if there is one)
        if (m_pager != null)
        {
            // The pager receives the zero-based index, which GridPagingTag converts to a one-based
            // page number.
            m_pager.setTotalPages(totalPages);
            m_pager.setCurrentPage(m_pageIndex);
        }
    }

    /**
     * Reads a page of rows starting at pageIndex * pageSize. With 23 rows, page size 10 and page
     * index 2, it starts at row 20 and returns min(10, 23-20) = 3 rows. A page past the end yields
     * an empty array because of the max with 0.
     */
    public TableRow[] renderCells(int startCol, int endCol)
    {
        int startRow = 0;

        if (m_pageIndex > 0 && m_pageSize > 0)
        { // set the right start row
            startRow = m_pageIndex * m_pageSize;
        }
        int totalRowCount = (int) m_dataObj.getNumOfRows();
        int rowNumInPage;

        // Unpaged grids and empty data render every row.
        rowNumInPage = totalRowCount;
        if (m_pageSize > 0 && totalRowCount > 0)
            rowNumInPage = Math.max(0, Math.min(m_pageSize, totalRowCount - startRow));

        TableRow[] rows = new TableRow[rowNumInPage];
        boolean alternate = false;

        String rowCss = getRowCssClass();
        String rowAltCss = getRowCssAlternateClass();

        int freezedColIndex = getNumFreezedPFCols();
        // make sure the freezed columns are not rendered twice
        startCol = Math.max(startCol, freezedColIndex);
        int colCount = (endCol - startCol + freezedColIndex);

        int counter = 0;
        // counter is the row's position within the page, while i is its absolute index in the
        // data, and the column factories receive i.
        for (int i = startRow; i < totalRowCount && counter < rowNumInPage; i++, counter++)
        {

            TableRow row = new TableRow(counter, colCount, this);
            // Alternation restarts with the primary class on each page, independent of the
            // absolute row index.
            if (!alternate)
                row.setCssClass(rowCss);
            else
                row.setCssClass(rowAltCss);
            alternate = !alternate;
            // render freezed columns first
            for (int col = 0; col < freezedColIndex; col++)
            {
                ColumnMetadata column = (ColumnMetadata) m_columns.get(col);
                // Values are looked up by the column's data field name, not by position.
                Object dataVal = m_dataObj.getObjectAt(i, column.getDataField());
                TableCell cell = column.createCell(dataVal, m_dataObj, i, col);
                // add cell
                row.setCell(col, cell);
            }

            // next cell position after the freezed columns
            int cc = freezedColIndex;
            for (int col = startCol; col < endCol; col++)
            {
                ColumnMetadata column = (ColumnMetadata) m_columns.get(col);
                Object dataVal = m_dataObj.getObjectAt(i, column.getDataField());
                TableCell cell = column.createCell(dataVal, m_dataObj, i, col);
                // add cell
                row.setCell(cc, cell);
                cc++;
            }

            // The listener runs after all cells are set, so it sees the complete row.
            if (m_rowListener != null)
            {
                m_rowListener.rowCreated(row);
            }

            rows[counter] = row;
        }

        return rows;
    }

    public String renderTableProps()
    {
        return getPropString(m_tableProps);
    }

    /**
     * Emits each entry as a leading space followed by key='value'. Entries follow the Properties
     * map's iteration order, which is not the order in which the attributes were set.
     */
    private String getPropString(Map props)
    {
        Iterator tableAtt = props.entrySet().iterator();
        StringBuffer buf = new StringBuffer();
        while (tableAtt.hasNext())
        { // wrap everything with single quotes
            Map.Entry att = (Map.Entry) tableAtt.next();
            buf.append(" ");
            buf.append(att.getKey());
            buf.append("='");
            buf.append(att.getValue());
            buf.append("'");
        }

        return buf.toString();
    }

    /**
     * Checks the request for printer-friendly output only when the mode is not already on, and
     * records that the request enabled it.
     */
    public int doStartTag() throws JspException
    {
        // if needed, set this into printer friendly mode
        if(!m_printerFriendlyMode && PrinterFriendlyIcon.isPrinterFriendlyMode((HttpServletRequest)pageContext.getRequest()))
        {
            m_printerFriendlyMode = true;
            m_requestPrinterFriendly = true;
        }
        
        // The body is included so nested tags, such as the pager, can register with this grid
        // before doAfterBody renders it.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Resetting here matters because a container may reuse this tag instance for another use. A
     * mode set explicitly through setPrinterFriendlyMode is kept.
     */
    public int doEndTag() throws JspException
    {
        // undo a printer friendly mode that came from the request only
        if (m_requestPrinterFriendly)
        {
            m_printerFriendlyMode = false;
            m_requestPrinterFriendly = false;
        }
        return super.doEndTag();
    }

    /**
     * Renders the grid by including the grid page.
     */
    public int doAfterBody() throws JspException
    {
        try
        {
            ServletRequest req = pageContext.getRequest();
            // Makes this instance available to the included grid JSP under the attribute name
            // dataGrid.
            req.setAttribute("dataGrid", this);
            WebInfraUtils.includeWebinfraUri(pageContext, "/uicomponents/grid/DataGrid.jsp");

            // SKIP_BODY ends body evaluation after one pass, so the grid is rendered once.
            return SKIP_BODY;
        }
        catch (Exception e)
        {
            // Any failure, including one inside the included JSP, is logged and then rethrown
            // wrapped in a JspException.
            CAT.error("failed in DataGrid tag", e);
            throw new JspException(e);
        }
    }

}
