package com.melsaro.topaz.charts.helpers;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.charts.wrappers.PieGraphPoint;
import com.melsaro.topaz.webinfra.widgets.tooltip.Drilldown;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

/**
 * Helper for graph operations
 */
public class PieGraphHelper {

    /**
     * builds array of PieGraphPoints, 1 point per row, with values from specified column.
     * also set tooltip and drilldown text for each point using given classes. pass null to not set the tooltip/drilldown
     *
     */
    public static PieGraphPoint[] buildPiePoints(DataObject data, String dataColIdx, String dataTitleIdx, Tooltip tooltipBin, Drilldown drillDownBin) {

        // One slot per row, so result indexes match row indexes; a row with a null value still
        // gets a slot.
        int numRows = (int) data.getNumOfRows ();
        PieGraphPoint[] result = new PieGraphPoint[numRows];
        for (int i = 0; i < numRows; i++) {
            // Throws ClassCastException if the data column holds a non-numeric value.
            Number oDataVal = (Number) data.getObjectAt (i, dataColIdx);
            Object oTitleVal = data.getObjectAt(i, dataTitleIdx);
            if (oDataVal != null) {
                // The title column must be non-null whenever the value is non-null, or toString
                // throws.
                result[i] = new PieGraphPoint(oDataVal.doubleValue(), oTitleVal.toString());


                if (tooltipBin != null) {
                    // The same row index i is passed so tooltip and drilldown read the row this
                    // point came from.
                    result[i].setTooltipText(tooltipBin.buidTooltip(data, i));
                }
                if (drillDownBin != null) {
                    result[i].setDrillHref(drillDownBin.buildDrillDown(data, i));
                }
            } else {
                // A null value becomes a zero slice with no title, tooltip or drilldown, keeping
                // the array free of nulls.
                result[i] = new PieGraphPoint(0.0, null);
            }

        }
        return result;
    }

}
