/*
 * Builds the tooltip text for one data row by asking each registered binder, in the order added,
 * for a line, joining the lines with newlines and optionally HTML-encoding the result. Binders
 * that name a data column get that row's value from the DataObject; the others get null.
 */
package com.melsaro.topaz.webinfra.widgets.tooltip;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.ArrayList;

public class Tooltip { 
    private ArrayList m_tipCellBinders = new ArrayList();
    private static final String NEW_LINE = "\n";
    private boolean m_doHtmlEncode;
	private String m_titleTip;

    public Tooltip() {
        this(false);
    }

    public Tooltip(boolean doHtmlEncode) {
        m_doHtmlEncode = doHtmlEncode;
    }

    public void addTipCellBinder(TooltipCellBinder tipCell) {
        m_tipCellBinders.add(tipCell);
    }

    public void setDoHtmlEncode(boolean doHtmlEncode) {
        m_doHtmlEncode = doHtmlEncode;
    }
    
    
    /**
     * @return the title tip
     */
    public String getTitleTip() {
		return m_titleTip;
	}

	/**
	 * set a static title for the tooltip
	 * @param titleTip the title tip
	 */
	public void setTitleTip(String titleTip) {
		m_titleTip = titleTip;
	}

    public String buidTooltip(DataObject data, int rowIndex) {
        int size = m_tipCellBinders.size();

        StringBuffer buf = new StringBuffer(500);
        for (int i = 0; i < size; i++) {
            TooltipCellBinder cellBinder = (TooltipCellBinder) m_tipCellBinders.get(i);
            
            Object value = null;
            if (cellBinder.getDataCellName() != null) {
                value = data.getObjectAt(rowIndex, cellBinder.getDataCellName());
            }

            // The separator is written before every binder after the first, even if that binder
            // returns null, so three binders whose middle one returns null give "a\n\nc".
            if (i > 0) {
                buf.append(NEW_LINE);
            }
            String tipValue = cellBinder.getTipValue(value);
            if (tipValue != null)
            	buf.append(tipValue);            
        }

        String result = buf.toString();
        // Encoding runs once on the joined text, so the output of every binder is escaped
        // together.
        if (m_doHtmlEncode) {
            return HTMLUtil.doHTMLEncoding(result);
        }
        return result;
    }
}
