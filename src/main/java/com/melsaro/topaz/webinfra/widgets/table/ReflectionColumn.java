/*
 * Builds table cells by instantiating a class given by its fully qualified name, so a column can
 * render with any TableCell implementation that has a public no-argument constructor. The setters
 * load classes through Class.forName and must run before cells are created. Both createCell and
 * createHeaderCell funnel into the private factory, which gives each new cell the column's shared
 * m_cellAttribs, the value and a reference back to this column.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class ReflectionColumn extends AbstractColumn {

    private static Log CAT = LogFactory.getEasyLog(ReflectionColumn.class);
    
    private Class m_tableCellClass;
    private Class m_headerCellClass = null;

    public void setTableCellClass(String tableCellClass)
            throws ClassNotFoundException {
        m_tableCellClass = Class.forName(tableCellClass);
    }

    public void setHeaderCellClass(String headerCellClass)
            throws ClassNotFoundException {
        m_headerCellClass = Class.forName(headerCellClass);
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.table.AbstractColumn#createCell(java.lang.Object, DataObject, int, int)
     */
    public TableCell createCell(Object dataValue, DataObject dataObj, int rowIdx, int colIdx) {
        return createCell(m_tableCellClass, dataValue);
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.table.AbstractColumn#createHeaderCell(java.lang.Object)
     */
    public TableCell createHeaderCell(Object headerValue) {
        // With no header class configured, header cells are built by the base column's default
        // logic instead.
        if (m_headerCellClass == null) {
            return super.createHeaderCell(headerValue);
        }
        return createCell(m_headerCellClass, headerValue);
    }

    private TableCell createCell(Class cellClass, Object cellValue) {
        try {
            // If setTableCellClass was never called, the null class makes this call throw inside
            // the try, so createCell logs the error and returns null.
            TableCell cell = (TableCell) cellClass.newInstance();
            cell.setCellAttributes(m_cellAttribs);
            cell.setCellValue(cellValue);
            cell.setCellColumn(this);
            return cell;
        } catch (Exception e) {
            CAT.error("Failed creating cell from class: " + cellClass , e);
            // Any failure, such as a class that is not a TableCell or lacks an accessible
            // no-argument constructor, is logged and turned into a null cell rather than an
            // exception.
            return null;
        }
    }
}
