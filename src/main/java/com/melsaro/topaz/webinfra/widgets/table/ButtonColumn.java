package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.tags.ButtonTag;
import com.melsaro.topaz.webinfra.tags.ButtonsIntegrator;

import javax.servlet.jsp.JspException;

/**
 * <p>Use a button to represent the column data calls the button to render its code.
 * Useful for triggering actoins
 */
public class ButtonColumn extends AbstractColumn implements ButtonsIntegrator
{
    private ButtonTag m_button = null;

    public TableCell createCell(Object DataObjectValue, DataObject dataObj, int rowIdx, int colIdx) 
    {
        ButtonCell cell = new ButtonCell();
        cell.setCellValue(DataObjectValue);
        cell.setCellColumn(this);
        // All cells share the column's attribute and event objects; applyTooltip puts a row's
        // tooltip on a copy of the events for that cell alone.
        cell.setCellAttributes(m_cellAttribs);
        cell.setCellEvents(m_cellEvents);
        cell.setButton(m_button);

        if (m_tipBinder != null) 
        {
            // apply tooltip for cell
            cell.applyTooltip(m_tipBinder, dataObj, rowIdx);
        }

        return cell;
    }
    
    public void addButton(ButtonTag tag)
    {
        m_button =  tag;
    }

    public int doStartTag() throws JspException 
    {
       return EVAL_BODY_INCLUDE;
    }
}
