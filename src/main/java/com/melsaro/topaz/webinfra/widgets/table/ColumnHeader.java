package com.melsaro.topaz.webinfra.widgets.table;

import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * The <strong>ColumnHeader</strong> is the generator of headers for display in a Column.  The ColumnHeader provides rendered output for displaying
 * the header on a column.
 *<br>
 * The ColumnHeader tag is used within the Column tag for a specific column.
 */
public class ColumnHeader extends BodyTagSupport 
{
    private TableCell.CellAttributes m_headerAttribs;
    private TableCell.CellEvents m_headerEvents;
    private int m_sortType;
    private String m_clientSortDataType = SortClientDataTypes.STRING;
    private AbstractColumn m_parentColumn;
    private boolean m_defaultSorted;
    
    /** 
     * For client sort, (optionally) sets the 'type' attribute of the header cell.
     * See SortClientDataTypes class for possible values.  Has no effect on server side sort.
     * @param clientSortDataType the value of the sort type attribute
     */
    public void setClientSortDataType(String clientSortDataType) 
    {
        m_clientSortDataType = clientSortDataType;
    }

    /** sets sort type for this header 
     * @param sortType the sort type
     */
    public void setSortType(int sortType) 
    {
        m_sortType = sortType;
    }

    /** sets whether this header is sorted by default (client sort only)
     * @param isSorted true if the column is sorted by default
     */
    public void setIsDefaultSorted(boolean isSorted)
    {
        m_defaultSorted = isSorted;
    }

    /** Constructor */
    public ColumnHeader() 
    {
        m_headerAttribs = new TableCell.CellAttributes();
        m_headerAttribs.cssClass = "table_header";
    }

    /** Set the header display tag attributes, define how the output of the DisplayTag will look like if
     *  enclosed within 'td' tag. See CellAttributes class
     */
    public void setHeaderAttribs(TableCell.CellAttributes headerAttribs) 
    {
        m_headerAttribs = headerAttribs;
    }

    /** Set the header display tag events, define how the output of the DisplayTag will look like if
     *  enclosed within 'td' tag.  See CellEvents class
     */
    public void setHeaderEvents(TableCell.CellEvents headerEvents) 
    {
        m_headerEvents = headerEvents;
    }
    
    /**
     * Creates a header cell of the header type for this column. 
     * @param value the cell value to create the header cell with
     */
    public TableCell createHeaderCell(Object value) 
    {
        AbstractTableCell headCell = null;
        
        // The sort type defaults to zero, so a header with no sort type set is rendered as a plain
        // text cell.
        if(m_sortType == SortMethodEnum.NONE)
        {
            headCell = new TextCell();
        }
        else
        {
            HeaderCell cell = new HeaderCell();
            
            String paramSortDir = pageContext.getRequest().getParameter("sortDir");
            // Any sortDir other than exactly "asc", including a missing one, means descending.
            if(null == paramSortDir || !"asc".equals(paramSortDir))
            {
                cell.setIsDescending(true);
            }
            else
            {
                cell.setIsDescending(false);
            }
            
            // This changes the shared header attributes, so the sortable class stays set on later
            // calls.
            m_headerAttribs.cssClass = "table_header_sortable";
        
            if(m_sortType == SortMethodEnum.CLIENT)
            {
                if(null == m_headerAttribs.customAttributes)
                    m_headerAttribs.customAttributes = new HashMap();
                // These attributes are picked up on the client for client-side sorting. They are
                // added to the same map on every call, and sorted is never removed once set.
                m_headerAttribs.customAttributes.put("sortable", "true");
                m_headerAttribs.customAttributes.put("type", m_clientSortDataType);
				if(m_defaultSorted)
					m_headerAttribs.customAttributes.put("sorted", "true");
            }
            else
            {
                if(null == m_headerEvents)
                {
                    m_headerEvents = new TableCell.CellEvents();
                }
                
                // server sort is triggered on the client by clicking the header
                m_headerEvents.onclick = new StringBuffer().append("dgrid_serverSort(this, '")
                                                    .append(m_parentColumn.getDataField())
                                                    .append("');").toString();
                
                
                ServletRequest req = pageContext.getRequest();
                String reqGridId = req.getParameter("gridId");
                String currGridId = getGridId();
                // The sort icon is shown only when the request targets this grid and this column.
                if(null != currGridId && currGridId.equals(reqGridId))
                {
                    if(getColumnField().equals(req.getParameter("sortColumnField")))
                    {
                        cell.setShowSortIcon(true);
                        m_headerAttribs.cssClass = "table_header_sort";
                    }
                }
            }
            
            headCell = cell;
        }
                        
        headCell.setCellAttributes(m_headerAttribs);
        headCell.setCellEvents(m_headerEvents);
        headCell.setCellValue(value);
        // put parent column reference
        headCell.setCellColumn((AbstractColumn )getParent());
        
        return headCell;
    }
    
    private String getColumnField()
    {
        if(null == m_parentColumn)
            return "";
            
        return m_parentColumn.getDataField();
    }
    
    private String getGridId()
    {
        if(null == m_parentColumn)
            return null;
        
        // Throws if the parent column has no grid yet, which holds before its end tag registers
        // it.
        return m_parentColumn.getGrid().getId();
    }
    
    
    public int doStartTag() throws JspException 
    {
        return SKIP_BODY;
    }
    
    public int doEndTag() throws JspException 
    {
        AbstractColumn parent = (AbstractColumn)findAncestorWithClass(this, abstractColumnClass == null ? (abstractColumnClass = classForName("com.melsaro.topaz.webinfra.widgets.table.AbstractColumn")) : abstractColumnClass);
        parent.setHeader(this);
        // Headers from JSP tags get their column here; default headers get it through setParent.
        m_parentColumn = parent;
        return EVAL_PAGE;
    }

    public void setParent(Tag tag)
    {
        super.setParent(tag);
        // Any parent tag set here must be an AbstractColumn, or the cast fails.
        m_parentColumn = (AbstractColumn) tag;
    }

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

    static Class abstractColumnClass;
    
    /**
     * Defines the constants for the various client data-types supported for grid client-side sorting.
     */
    public static class SortClientDataTypes
    {
        public static final String STRING = "string";
        public static final String DATE = "date";
        public static final String NUMBER = "number";
        public static final String CaseSensitiveString = "CaseSensitiveString";
        public static final String ATTRIBUTE = "attribute";
    }
    
    /**
     * Defines the constants for the types of sort methods supported for grid.
     */
    public static class SortMethodEnum
    {
        public static final int NONE = 0;
        public static final int CLIENT = 1;
        public static final int SERVER = 2;
    }   
}
