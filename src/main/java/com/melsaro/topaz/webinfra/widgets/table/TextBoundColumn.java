/*
 * Creates one cell per data value: a plain text cell, or a link cell opening in the configured
 * target when link mode is on. Each cell receives the value, the column's attributes, events and
 * formatter, and the tooltip binder when one is set.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;

import java.text.Format;

public class TextBoundColumn extends AbstractColumn {
    private Format m_formater;
    private boolean m_isLinkCells = false;
    /**
     * Link cells open in the same frame unless another target is set.
     */
    private String m_linkTarget = "_self";

    
    public void setLinkTarget(String linkTarget) {
        m_linkTarget = linkTarget;
    }
    
    public void setIsLink(boolean isLink) {
        m_isLinkCells = isLink;
    }
    
    public void setFormater(Format formater) {
        m_formater = formater;
    }

    public TableCell createCell(Object dataValue, DataObject dataObj, int rowIdx, int colIdx) {
        TextCell cell;
        
        if (m_isLinkCells) {
            // LinkCell is held in a TextCell variable, so it is a TextCell subtype and gets the
            // same setup as plain cells below.
            cell = new LinkCell();
            ((LinkCell)cell).setTarget(m_linkTarget);
        } else {
            cell = new TextCell();            
        }
        
        cell.setCellValue(dataValue);
        cell.setCellColumn(this);
        cell.setCellAttributes(m_cellAttribs);
        cell.setCellEvents(m_cellEvents);
        cell.setTextFormater(m_formater);
        
        if (m_tipBinder != null) {
            cell.applyTooltip(m_tipBinder, dataObj, rowIdx);
        }
        return cell;
    }
    
    
}
