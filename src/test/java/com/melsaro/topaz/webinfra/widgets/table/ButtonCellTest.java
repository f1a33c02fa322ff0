/*
 * Renders two ButtonCells over one ButtonTag, the first with a handler value and the second with
 * null, and checks the second's HTML does not carry the first value.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.melsaro.topaz.webinfra.tags.ButtonTag;

/**
 * The cells of a button column share one button; each row renders its own click handler.
 */
public class ButtonCellTest
{
    @Test
    public void rowWithoutValueDoesNotKeepThePreviousRowsHandler() throws Exception
    {
        ButtonTag button = new ButtonTag();
        String first = render(button, "open(1)");
        String second = render(button, null);

        assertTrue(first.indexOf("open(1)") >= 0);
        assertFalse(second.indexOf("open(1)") >= 0);
    }

    private static String render(ButtonTag button, String value) throws Exception
    {
        // A fresh cell and empty CellAttributes on each call leave the button as the only object
        // the two renders share.
        ButtonCell cell = new ButtonCell();
        cell.setCellValue(value);
        cell.setCellAttributes(new TableCell.CellAttributes());
        cell.setButton(button);
        StringBuffer buf = new StringBuffer();
        cell.toHtml(buf);
        return buf.toString();
    }
}
