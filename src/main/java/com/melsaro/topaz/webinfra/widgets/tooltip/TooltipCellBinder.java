package com.melsaro.topaz.webinfra.widgets.tooltip;

/**
 * Supplies one line of a tooltip from a row's data.
 */
public interface TooltipCellBinder {

    /** 
     * @return the binding data cell name.
     */
    public String getDataCellName();

    /**
     * A null return adds nothing, though the line separator is still written.
     */
    public String getTipValue(Object dataValue);

}
