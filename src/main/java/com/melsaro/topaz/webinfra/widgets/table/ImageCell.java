/*
 * Renders a table cell holding an img element that uses the cell value as its source, adding alt,
 * width and height attributes only when each one is set.
 */
package com.melsaro.topaz.webinfra.widgets.table;

public class ImageCell extends AbstractTableCell
{
    private String m_imageTooltip;
    private String m_imgWidth;
    private String m_imgHeight;   

    public String getImageTooltip()
    {
        return m_imageTooltip;
    }
    
    public void setImageTooltip(String imageTooltip)
    {
        m_imageTooltip = imageTooltip;
    }

    public String getImgWidth()
    {
        return m_imgWidth;
    }
    
    public void setImgWidth(String imgWidth)
    {
        m_imgWidth = imgWidth;
    }
    
    public String getImgHeight()
    {
        return m_imgHeight;
    }
    
    public void setImgHeight(String imgHeight)
    {
        m_imgHeight = imgHeight;
    }

    /**
     * When the value is null the cell renders as an empty td, so a column with missing data still
     * fills its place in the row.
     */
    public void toHtml(StringBuffer buf) throws Exception
    {
        renderBaseStartTag(buf);
        buf.append(">");

        Object cellval = getCellValue();
        
        if(cellval != null)
        { // append the image tag
            buf.append("<img src='").append(cellval).append("'");
            
            if(m_imageTooltip != null)
                buf.append(" alt='").append(m_imageTooltip).append("'");

            if(m_imgWidth != null)
                buf.append(" width='").append(m_imgWidth).append("'");

            if(m_imgHeight != null)
                buf.append(" height='").append(m_imgHeight).append("'");

            buf.append(">");
        }
            
        buf.append("</td>");
    }    
    
    
}
