/*
 * Supplies a tooltip line with fixed text. Its null data cell name tells Tooltip not to read any
 * column, so getTipValue receives null and ignores it.
 */
package com.melsaro.topaz.webinfra.widgets.tooltip;

public class StaticTipCell implements TooltipCellBinder {

    private String m_tip;

    public StaticTipCell(String tip) {
        m_tip = tip;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder#getDataCellName()
     */
    public String getDataCellName() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder#getTipValue(java.lang.Object)
     */
    public String getTipValue(Object dataValue) {
        return m_tip;
    }
}
