package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.topaz.webinfra.tags.ButtonTag;

/**
 * Represents DataGrid cell that renders button
 */
public class ButtonCell extends TextCell
{
    private ButtonTag m_button;
    public ButtonTag getButton()
    {
       return m_button;
    }
    
    public void setButton(ButtonTag button)
    {
       m_button = button;
    }
    
    public void toHtml(StringBuffer buf) throws Exception
    {
        renderBaseStartTag(buf);
        
        buf.append(">");
        
        // check for onclick
        String onmouseClick = (String )getCellValue();
        if (m_button != null)
        {
            // the column's cells share one button, so its own click handler is put back after this row
            String buttonOnClick = m_button.getOnClick();
            if (onmouseClick != null) 
                m_button.setOnClick(onmouseClick);
            buf.append(m_button.toHtml());
            if (onmouseClick != null)
                m_button.setOnClick(buttonOnClick != null ? buttonOnClick : "");
        }
        
        buf.append("</td>");
    }

}
