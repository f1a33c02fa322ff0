package com.melsaro.topaz.webinfra.widgets.table;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;
import com.melsaro.topaz.webinfra.widgets.tooltip.TooltipCellBinder;

/**
 * The cells of a column share the column's events; each row's tooltip stays on its own cell.
 */
public class ButtonColumnTest
{
    @Test
    public void rowWithoutTooltipKeepsTheColumnsHandler() throws Exception
    {
        final String[] tips = {"first tip", ""};
        Tooltip tip = new Tooltip();
        tip.addTipCellBinder(new TooltipCellBinder() {
            int row;
            public String getDataCellName() { return null; }
            public String getTipValue(Object dataValue) { return tips[row++]; }
        });
        TableCell.CellEvents events = new TableCell.CellEvents();
        events.onmousein = "hover()";
        ButtonColumn column = new ButtonColumn();
        column.setCellEvents(events);
        column.setTooltipBinder(tip);

        // all cells of the page are made before any is rendered, as DataGrid does
        TableCell first = column.createCell(null, null, 0, 0);
        TableCell second = column.createCell(null, null, 1, 0);

        assertTrue(render(first).indexOf("first tip") >= 0);
        assertTrue(render(second).indexOf("onmouseover=\"hover()\"") >= 0);
        assertFalse(render(second).indexOf("first tip") >= 0);
    }

    private static String render(TableCell cell) throws Exception
    {
        StringBuffer buf = new StringBuffer();
        cell.toHtml(buf);
        return buf.toString();
    }
}
