/*
 * Produces one tooltip line from a named data column: the value is formatted with the optional
 * Format, or converted with toString, and prefixed by the title and a space. The column name tells
 * Tooltip which row value to pass in.
 */
package com.melsaro.topaz.webinfra.widgets.tooltip;

import java.text.Format;

public class DefaultTipCell implements TooltipCellBinder {

    private String m_dataColumnName;
    private String m_tipTitle;
    private Format m_formater;

    public DefaultTipCell(String dataColumnName, String tipTitle) {
        this(dataColumnName, tipTitle, null);
    }

    public DefaultTipCell(String dataColumnName, String tipTitle,
            Format formater) {
        m_dataColumnName = dataColumnName;
        m_tipTitle = tipTitle;
        m_formater = formater;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder#getDataCellName()
     */
    public String getDataCellName() {
        return m_dataColumnName;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder#getTipValue(java.lang.Object)
     */
    public String getTipValue(Object dataValue) {
        String val = "";
        if (dataValue != null) {
            if (m_formater != null) {
                val = m_formater.format(dataValue);
            } else {
                val = dataValue.toString();
            }
        }
        // Null is returned only when both the title and the value are empty, and Tooltip appends
        // nothing for it; title "Size:" with value 42 gives "Size: 42", and an empty title with a
        // value still leaves a leading space.
        if ((m_tipTitle == null || m_tipTitle.length() == 0)
                && (val == null || val.length() == 0)) {
            return null;
        } else {
            return m_tipTitle + " " + val;
        }
    }
}
