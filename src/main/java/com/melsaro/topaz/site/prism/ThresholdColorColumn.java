package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.widgets.table.TableCell;
import com.melsaro.topaz.webinfra.widgets.table.TextBoundColumn;

public class ThresholdColorColumn extends TextBoundColumn
{


public ThresholdColorColumn()
{
}



public void setThresholdColumn(String thresholdColumn)
{
    m_thresholdColumn = thresholdColumn;
}


public void setLowIsGreen(boolean lowIsGreen)
{
    m_lowIsGreen = lowIsGreen;
}


/**
* Create the table cell
*
* @param value the DataObject value
* @param dataObject The {@link DataObject} containing the data.
* @param rowIdx     Index of row being painted
* @param colIdx     Index of column being painted
* @return The new TableCell.
*/
public TableCell createCell(Object value, DataObject dataObject, int rowIdx, int colIdx)
{
    TableCell cell = super.createCell(value, dataObject, rowIdx, colIdx);

    // Both values must be Numbers; a null in either one leaves the cell with its default
    // attributes.
    Number actual = (Number) value;
    Number threshold = (Number) dataObject.getObjectAt(rowIdx, m_thresholdColumn);


    if (actual != null && threshold != null)
    {
        TableCell.CellAttributes attribs = new TableCell.CellAttributes();
        String colorClass = getColor(actual.floatValue(), threshold.floatValue());
        attribs.cssClass = colorClass;
        cell.setCellAttributes(attribs);
    }

    return cell;
}


/**
 * Equal values count as green in both modes; with lowIsGreen, 3 against 5 is green and 7 against 5
 * is red.
 */
private String getColor(float actual, float threshold)
{
    if ((actual == threshold) ||
            (m_lowIsGreen && (actual < threshold)) ||
            (!m_lowIsGreen && (actual > threshold)))
    {
        return "hour_cell_green";
    }

    return "hour_cell_red";
}


/**
* Holds value of property thresholdColumn.
*/
private String m_thresholdColumn;


/**
* Holds value of property lowIsGreen.
*/
private boolean m_lowIsGreen = true;
}
