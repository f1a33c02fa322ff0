/*
 * Renders one td whose text is the cell value, formatted with the optional java.text.Format or
 * otherwise converted with toString; a null value renders as empty text.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import java.text.Format;

public class TextCell extends AbstractTableCell {
	
    public Format m_textFormater; 

    public Format getTextFormater() {
        return m_textFormater;
    }

    public void setTextFormater(Format textFormater) {
        m_textFormater = textFormater;
    }

	public void toHtml(StringBuffer buf) throws Exception {
        renderBaseStartTag(buf);
		
        String value = "";
        Object cellval = getCellValue();
		if (cellval != null) {
		    if (m_textFormater != null) {
		        value = m_textFormater.format(cellval);		        
		    } else {
		        value = cellval.toString();
		    }
		}

        // Closes the opening tag started by renderBaseStartTag, then writes the text as is,
        // without HTML escaping, and ends the cell.
        buf.append(">")
           .append(value)
           .append(TD_TAG_END);
        
    }

	
}
