package com.melsaro.topaz.webinfra.widgets.table;

/**
 * This class is an extended TextCell to support the situation of having linked text.
 */
public class LinkCell extends TextCell
{
    private String m_link = null; 
    private String m_target = "_self";
    
    /**
     * @param link
     * Set the link for this cell.
     */
    public void setLink(String link) 
    {
        m_link = link;
    }

    public void setTarget(String target)
    {
        m_target = target;        
    }
    
	/* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.table.TextCell#toHtml(java.lang.StringBuffer)
     */
    public void toHtml(StringBuffer buf) throws Exception
    {
        renderBaseStartTag(buf);

        // Display text goes through the formatter when one is set, but the link uses the raw
        // value. The target defaults to "_self".
        String value = "";
        Object cellval = getCellValue();
        if (cellval != null)
        { // render the initial text
            if(m_textFormater != null)
                value = m_textFormater.format(cellval);
            else
                value = cellval.toString();
        }
        
        
        // The link is m_link if set, otherwise the cell value itself. When both are null it is
        // "javascript:void(0)", so the anchor still renders but goes nowhere.
        String link = m_link;
        if (m_link  == null)
        	if(cellval != null) {
        		link = cellval.toString(); 
        	} else {
        		link = "javascript:void(0)"; 
        	}
                
        buf.append(">")
        		.append("<a href=\"")
        		.append(link)
        		.append("\" target=\"")
        		.append(m_target)
        		.append("\" >");        // Start link                
        buf.append(value).append("</a>").append("</td>"); // End link
	}
}
