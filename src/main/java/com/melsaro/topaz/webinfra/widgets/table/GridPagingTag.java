package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.topaz.webinfra.tags.PagingTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * This class extents the Paging tag to adjust its behavior for the DataGrid needs.
 */
public class GridPagingTag extends PagingTag {

    /**
     * This field does nothing.
     */
    public void setPageNextTip(String pageNextTip){}
    
    /**
     * Converts the zero-based page index to the one-based page number.
     */
    public void setCurrentPage(int currentPage){
        // DataGrid keeps a zero-based index, while PagingTag gets a one-based number: index 0
        // shows page 1.
        super.setCurrentPage(currentPage+1);
    }
   
    /**
     * This field does nothing.
     */
    public void setPagePrevTip(String pagePrevTip){}
   
    public int doStartTag() throws JspTagException {
        // currently, we don't support client-side paging for DataGrids
        super.setSupportClientSide(false);
        
        // The body is never evaluated.
        return SKIP_BODY;
    }
    
    /**
     * Registers this pager with the parent grid.
     */
    public int doEndTag() throws JspException{
        // Must be nested inside a DataGrid. The pager id is "pager" plus the grid id, e.g. grid
        // "orders" gives "pagerorders".
        DataGrid parent = (DataGrid) findAncestorWithClass(this, DataGrid.class);
        // generate an id for this pager
        this.setId("pager"+parent.getId());
        // pass this to the parent grid
        parent.setPager(this);
        
        return super.doEndTag();
    }
}
