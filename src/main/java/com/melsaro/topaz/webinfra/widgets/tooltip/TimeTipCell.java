/*
 * Supplies a tooltip line for a timestamp stored as a number. The value is read as epoch
 * milliseconds, or as seconds when the flag is set, wrapped in a Date, and passed to the parent's
 * title and formatter logic.
 */
package com.melsaro.topaz.webinfra.widgets.tooltip;

import java.text.Format;
import java.util.Date;

public class TimeTipCell extends DefaultTipCell {


    private boolean m_isLongInSeconds;

    public TimeTipCell(String dataColumnName, String tipTitle, boolean isLongInSeconds) {
        super(dataColumnName, tipTitle);
        m_isLongInSeconds = isLongInSeconds;
    }

    public TimeTipCell(String dataColumnName, String tipTitle, Format formater, boolean isLongInSeconds) {
        super(dataColumnName, tipTitle, formater);
        m_isLongInSeconds = isLongInSeconds;

    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder#getTipValue(java.lang.Object)
     */
    public String getTipValue(Object dataValue) {
        if (dataValue == null) {
            return super.getTipValue(dataValue);
        }
        // A value that is not a Number fails this cast with ClassCastException.
        Number num = (Number)dataValue;
        long time = num.longValue();
        if (m_isLongInSeconds) {
            // Converts seconds to milliseconds, so a stored 1500 becomes 1500000 before the Date
            // is built.
            time *= 1000;
        }
        return super.getTipValue(new Date(time));
    }
}
