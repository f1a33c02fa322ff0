package com.melsaro.topaz.webinfra.tags.treeTable;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The CSV export of a tree table: each level of depth is one more leading separator, and the
 * value columns line up after the deepest level.
 */
public class TreeTableCsvProducerTest
{
    @Test
    public void nestedRowsAreIndentedAndValueColumnsAligned()
    {
        TreeTableModel model = new TreeTableModel(new String[] {"Name", "Value"});
        // Only Group has a child, so the deepest level is one below the top. That adds one name
        // column, and every row pads to it.
        TreeTableNode group = new TreeTableNode(new String[] {"Group", "10"});
        group.add(new TreeTableNode(new String[] {"Child", "4"}));
        model.add(group);
        model.add(new TreeTableNode(new String[] {"Single", "7"}));

        StringWriter csv = new StringWriter();
        new TreeTableCsvProducer(model, ";").write(new PrintWriter(csv));

        // The split accepts \r\n as well as \n, since println writes the platform line separator.
        String[] lines = csv.toString().split("\\r?\\n");
        assertEquals(4, lines.length);
        assertEquals("Name;;Value;", lines[0]);
        assertEquals("Group;;10;", lines[1]);
        assertEquals(";Child;4;", lines[2]);
        assertEquals("Single;;7;", lines[3]);
    }
}
