/*
 * Holds one HTML table row: a fixed-size array of cells filled by index, optional row styling, and
 * a link back to the owning DataGrid. toHtml writes the tr opening tag with only the attributes
 * that are set, asks each cell in array order to append its own markup followed by a newline, and
 * then closes the row.
 */
package com.melsaro.topaz.webinfra.widgets.table;

public class TableRow  {
    static final String TR_TAG_BEGIN = "<tr"; 
    static final String TR_TAG_END = "</tr>"; 
    static final String NEW_LINE = "\n"; 

    private TableCell[] m_cells;
    private int m_rowIndex;
    private String m_cssStyle;
    private String m_cssClass;
    private String m_height;
    private int m_rowSpan = -1;
    
    private DataGrid m_grid;
    public TableRow(int rowIndex, int numOfCells, DataGrid grid) { 
        // A row needs at least one cell slot; a count of zero or less is rejected here instead of
        // producing an empty row.
        if (numOfCells <= 0) {
            throw new IllegalArgumentException("invalid number of cells for this TbaleRow:"+numOfCells);
        }
        m_rowIndex = rowIndex;  
        m_cells = new TableCell[numOfCells];        
        m_grid = grid;
    }
    
    
    public DataGrid getGrid() {
    	return m_grid;
    }
    
    public int getRowIndex() {
        return m_rowIndex;
    }

    public void setCell(int index, TableCell cell) {
        // index must lie in 0..numOfCells-1, otherwise the array store throws
        // ArrayIndexOutOfBoundsException.
        m_cells[index] = cell;
    }
    
    public TableCell[] getCells() {
        return m_cells;
    }

    public String getCssStyle() {
        return m_cssStyle;
    }


    public void setCssStyle(String cssStyle) {
        m_cssStyle = cssStyle;
    }


    public String getCssClass() {
        return m_cssClass;
    }


    public void setCssClass(String cssClass) {
        m_cssClass = cssClass;
    }


    public String getHeight() {
        return m_height;
    }


    public void setHeight(String height) {
        m_height = height;
    }


    public int getRowSpan() {
        return m_rowSpan;
    }


    public void setRowSpan(int rowSpan) {
        m_rowSpan = rowSpan;
    }
       
    public String toHtml() throws Exception 
    {
        StringBuffer buf = new StringBuffer(100);
        buf.append(TR_TAG_BEGIN);
        
        // Values are written exactly as set, inside single quotes; a null field leaves its
        // attribute out entirely.
        if (m_height != null) {
            buf.append(" height='").append(m_height).append("'");
        }
        if (m_cssClass != null) {
            buf.append(" class='").append(m_cssClass).append("'");
        }
        if (m_cssStyle != null) {
            buf.append(" style='").append(m_cssStyle).append("'");
        }
        // Only positive spans are written, so the default -1 omits the attribute; setRowSpan(2)
        // writes " rowspan=2" without quotes.
        if (m_rowSpan > 0) {
            buf.append(" rowspan=").append(m_rowSpan);
        }        
        
        buf.append(">");
        // Every slot must have been filled through setCell first, since an empty slot throws
        // NullPointerException when rendered.
        for (int i = 0; i < m_cells.length; i++) {
            m_cells[i].toHtml(buf);
            buf.append(NEW_LINE);
        }
        
        buf.append(TR_TAG_END);
        return buf.toString();
    }

}
