/*
 * Turns each data value into an image cell whose source path comes from substituting the value
 * into a path template. Each cell also receives the optional image size and the column's cell
 * attributes, events and tooltip.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.util.EnhString;

public class ImageBoundColumn extends AbstractColumn
{
    private String m_imagePathTemplate;
    private String m_imgWidth;
    private String m_imgHeight;   

    public String getImagePathTemplate()
    {
        return m_imagePathTemplate;
    }
    
    public void setImagePathTemplate(String imagePathTemplate)
    {
        m_imagePathTemplate = imagePathTemplate;
    }
    
    public void setImgWidth(String imgWidth)
    {
        m_imgWidth = imgWidth;
    }
    
    public void setImgHeight(String imgHeight)
    {
        m_imgHeight = imgHeight;
    }

    /**
     * Replaces $$VALUE$$ in the template with the value's text, so a template of
     * /icons/$$VALUE$$.gif and a value of ok give /icons/ok.gif. A null value leaves the cell
     * without a path or size, but attributes, events and tooltip are still applied.
     */
    public TableCell createCell(Object DataObjectValue, DataObject dataObj, int rowIdx, int colIdx)
    {
        ImageCell cell = new ImageCell();
        if (DataObjectValue != null)
        { // set cell's value the image file path
            String path = EnhString.replaceStr(m_imagePathTemplate, "$$VALUE$$", DataObjectValue.toString());
            cell.setCellValue(path);
            cell.setCellColumn(this);

            if(m_imgWidth != null)
                cell.setImgWidth(m_imgWidth);
            if(m_imgHeight != null)
                cell.setImgHeight(m_imgHeight);
        }
        cell.setCellAttributes(m_cellAttribs);
        cell.setCellEvents(m_cellEvents);
        
        if (m_tipBinder != null)
            cell.applyTooltip(m_tipBinder, dataObj, rowIdx);
        
        return cell;
    }
    
}
