package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The ColumnFooter class is the implementation of a DataGrid ColumnFooter.  Each ColumnFooter
 * represents the display at the end of a column.  The footer cell is created by the
 * parent column from the footer value of the DataObject.
 * <br><b>Note: </b> that if there is no ColumnFooter specified in the DataGrid tag
 * for a column, then the default behavior is to show a blank text in the column.
 *
 * The Footer tag is typically used within a Column tag to map a display in the end of the column
 * See <code> AbstarctColumn </code> for more details.
 */
public class ColumnFooter extends TagSupport
{

    AbstractColumn m_parent;
    
    public ColumnFooter()
    {
    }

    /** 
     * There is no body to process for this Footer; the end tag registers
     * the footer with its parent Column.
     */
    public int doStartTag() throws JspException 
    {
       return SKIP_BODY;
    }
    
    public int doEndTag() throws JspException 
    {
        // With no enclosing column tag, the parent is null and setFooter throws.
        m_parent = (AbstractColumn)findAncestorWithClass(this, abstractColumnClass == null ? (abstractColumnClass = classForName("com.melsaro.topaz.webinfra.widgets.table.AbstractColumn")) : abstractColumnClass);
        m_parent.setFooter(this);
        return EVAL_PAGE;
    }

    /**
     * Creates the footer cell for this column, using the parent column to create
     * the cell from the footer value of the DataObject.
     * @param dataObj the DataObject to create the footerCell ffor
     * @param dataField name of the data field to get the cell value from
     * @param colIdx the column index to create the cell in
     * @return TableCell a TableCell object for the footerCell
     */
    public TableCell createFooterCell(DataObject dataObj, String dataField, int colIdx)
    {
        // Row -1 asks the DataObject for the footer value of the field.
        Object value = dataObj.getObjectAt(-1, dataField);
        // The footer is rendered by the parent column's own cell type, with row -1 passed for
        // tooltip building.
        TableCell footCell = m_parent.createCell(value, dataObj, -1, colIdx);
        return footCell;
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
    
}
