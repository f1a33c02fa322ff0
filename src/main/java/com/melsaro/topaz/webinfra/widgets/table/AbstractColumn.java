package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * AbstractColumn is the abstract class implementation of a DataGrid Column.  It provides
 * the business logic for any column type class used in a DataGrid.  Each column represents the
 * vertical display of a field from the currently displayed DataObject.  It is derived from
 * BodyTagSupport and may hold a ColumnHeader and a ColumnFooter.
 *
 * The Column tag is typically used within a DataGrid tag to map a single field from the DataObject
 * and map it as one of the columns in the DataGrid.
 */
public abstract class AbstractColumn extends BodyTagSupport implements ColumnMetadata 
{
    private String m_title;
    private String m_dataField;
    protected TableCell.CellAttributes m_cellAttribs;
    protected ColumnHeader m_header;
    protected ColumnFooter m_footer;
    protected TableCell.CellEvents m_cellEvents;
    private DataGrid m_grid;
    protected Tooltip m_tipBinder;

    static Class dataGridClass;

    /**
     * The no-argument constructor is the one the JSP container uses; it always allocates cell
     * attributes so setWidth and getWidth work before any setter runs.
     */
    protected AbstractColumn()
    {
       m_cellAttribs = new TableCell.CellAttributes();
    }

    /** Constructor 
     * @param grid the DataGrid this column belongs to
     */
    public AbstractColumn(DataGrid grid)
    {
       // Chains to the no-argument constructor so the cell attributes exist before the grid is
       // recorded.
       this();
       m_grid = grid;
    }

    /** Returns the width of the column 
     * @return String The width value of the column
     */
    public String getWidth()
    {
        return m_cellAttribs.width;
    }

    /** Sets the width of the column 
     * @param width Set width of the column
     */
    public void setWidth(String width)
    {
        m_cellAttribs.width = width;
    }

    /** Returns the title of the column 
     * @return String Title of the column
     */
    public String getTitle() 
    {
        return m_title;
    }

    /** Sets the title of the column 
     * @param title Set the title of the column
     */
    public void setTitle(String title)
    {
        m_title = title;
    }


    /** Returns the data field that the column maps to 
     * @return String the DataObject field name for the column
     */
    public String getDataField()
    {
        return m_dataField;
    }

    /** Maps the column to a field in the DataObject 
     * @param dataField the field name in the DataObject that the column will display
     */
    public void setDataField(String dataField)
    {
        m_dataField = dataField;
    }

    /** Sets the ColumnHeader for this column.  
     * @param header the ColumnHeader object for this column
     * See <code>ColumnHeader</code> 
     */
    public void setHeader(ColumnHeader header)
    {
        m_header = header;
    }

    /** Sets ColumnFooter object for this column 
     * @param footer The ColumnFooter object for the column
     * See <code>ColumnFooter</code>
     */
    public void setFooter(ColumnFooter footer)
    {
        m_footer = footer;
    }

    /** Sets the data cell attributes for this column 
     * @param cellAttribs the CellAttributes object for this column
     */
    public void setDataCellAttribs(TableCell.CellAttributes cellAttribs)
    {
        m_cellAttribs = cellAttribs;
    }

    /** set CellEvents for this column
     * @param events a CellEvents object to set for this column
     */
    public void setCellEvents(TableCell.CellEvents events)
    {
        m_cellEvents = events;
    }

    /** Sets the Tooltip binder.
     * @param tip The Tooltip object that manages tooltips on the client for this column
     * See <code>Tooltip</code>
     */
    public void setTooltipBinder(Tooltip tip)
    {
        m_tipBinder = tip;
    }

    /** returns the DataGrid instance for this column */
    public DataGrid getGrid()
    {
        return m_grid;
    }

    /**
     * Creates a header cell of the header type for this column. If no header
     * was defined for this column, then a default ColumnHeader is created. If a header was
     * defined for the column then it is used to generate the header cell.
     * @param HeaderValue the Value to be set for the header
     * @return TableCell a TableCell object for the headerCell
     */
    public TableCell createHeaderCell(Object HeaderValue) 
    {
       // no header specified by the page: create a default one
       if (m_header == null)
       {        
           // The default header is created lazily, once, and kept, so later calls reuse the same
           // header and its attributes.
           m_header = new ColumnHeader();
           // Without this parent link the header has no column, so its grid id lookup returns null
           // and server-sort highlighting is skipped.
           m_header.setParent(this);      
       }
       
       return m_header.createHeaderCell(HeaderValue);
    }

    /**
     * Creates the footer cell of the footer type for this column. If no footer
     * was defined for this column, then a blank footer of TextCell is created. If a footer was
     * defined for the column then its derived object is used to generate the footer cell.
     * @param dataObj the DataObject to create the footer for
     * @param colIdx the column index to create the footer cell at
     * @return TableCell a TableCell object for the footerCell
     */
    public TableCell createFooterCell(DataObject dataObj, int colIdx)
    {
       // With no footer tag, every column still yields a cell, so footer rows keep one cell per
       // column.
       if (m_footer == null)
       {      
          TextCell cell = new TextCell();
          // A fresh attribute object is given so rendering never reads null attributes and the
          // column's own width or class are not applied to the blank footer.
          cell.setCellAttributes(new TableCell.CellAttributes());
          return cell;
       }
       return m_footer.createFooterCell(dataObj, getDataField(), colIdx);
    }

    public int doStartTag() throws JspException 
    {
       return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException 
    {
        // The DataGrid class is loaded once by name and cached in a static field; later calls
        // reuse it. If no enclosing DataGrid tag exists, parent is null and the next line throws.
        DataGrid parent = (DataGrid)findAncestorWithClass(this, dataGridClass == null ? (dataGridClass = classForName("com.melsaro.topaz.webinfra.widgets.table.DataGrid")) : dataGridClass);
        // Columns register in end-tag order, which is the order they appear inside the grid tag.
        parent.addColumn(this);
        m_grid = parent;
        return EVAL_PAGE;
    }

    /**
     * Returns the pageContext stored within this object.
     */
    public PageContext getPageContext()
    {
        return pageContext;
    }

    /**
     * Turns a missing class into an error, so a failed lookup is never silently treated as null.
     */
    static Class classForName(String s)
        {
        try
        {
            return Class.forName(s);
        } catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
