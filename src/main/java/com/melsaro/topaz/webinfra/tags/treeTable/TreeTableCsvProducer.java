/*
 * Writes a TreeTableModel as delimited text: a header row, then one row per node in depth-first
 * order. The depth read once in the constructor sets the column layout. The shared indent field
 * tracks the nesting level while writeNode recurses, so each node's first cell shifts right by its
 * depth and its other cells line up after the deepest level.
 */
package com.melsaro.topaz.webinfra.tags.treeTable;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Export tree table data to comma separated file
 *
 */

public class TreeTableCsvProducer {
    private TreeTableModel model;
    private String separator;
    private int indent;
    /**
     * Read once in the constructor, so nodes added to the model later are not counted.
     */
    private int maxDepth;

    public TreeTableCsvProducer(TreeTableModel model, String separator) {
        indent = 0;

        this.model = model;
        this.separator = separator;
        this.maxDepth = model.getMaxDepth();
    }

    /**
     * Needs at least one header entry. The maxDepth separators put the second heading in column
     * maxDepth, which is where writeNode puts each node's second cell. The writer is flushed but
     * not closed.
     */
    public void write(PrintWriter pw) {
        // header first
        TreeTableHeader[] header = model.getHeader();
        pw.print(quote(header[0]));
        for (int i=0; i < maxDepth; i++)
            pw.print(separator);
        if (header.length > 1) {
            for (int i=1; i < header.length; i++)
                pw.print(quote(header[i]) + separator);
        }
        pw.println();

        // nodes next
        writeNode(pw, model.getChildren());

        // end of all
        pw.flush();
    }

/**
 * A node at depth d gets d separators before its first cell and maxDepth - d after it. In the
 * sample maxDepth is 4, so cell 6.5 at depth 3 lands in column 3 and 6.5-a in column 4, under
 * header2. Children are written even when showChildren is false.
 */
private void writeNode(PrintWriter pw, Iterator nodes) {
    while (nodes.hasNext()) {
        TreeTableNode node = (TreeTableNode)nodes.next();
        TreeTableCell[] cells = node.getCells();

        for (int i=0; i < indent; i ++)
            pw.print(separator);
        pw.print(quote(cells[0]));
        for (int i=0; i < maxDepth - indent; i++)
            pw.print(separator);
        if (cells.length > 1) {
            for (int i=1; i < cells.length; i++)
                pw.print(quote(cells[i]) + separator);
        }
        pw.println();

        // Restored after the call so the siblings that follow print at this depth.
        indent++;
        writeNode(pw, node.getChildren());
        indent--;
    }
}

/**
 * Quotes only when needed: a separator, double quote, CR or LF causes wrapping with inner quotes
 * doubled, so a"b becomes "a""b". A null value prints as null. The empty-separator check matters
 * because indexOf("") is 0.
 */
private String quote(Object value) {
    String s = "" + value;
    if ((separator.length() == 0 || s.indexOf(separator) < 0)
            && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
        return s;
    return "\"" + s.replace("\"", "\"\"") + "\"";
}

public static void main(String[] args) {
    TreeTableModel model = new TreeTableModel(new String[] {"header1", "header2", "header3"});

    TreeTableNode group1 = new TreeTableNode(new String[] {"Group 1"});
    TreeTableNode group2 = new TreeTableNode(new String[] {"Group 2", "g2-a", "g2-b"});
    TreeTableNode group3 = new TreeTableNode(new String[] {"Group 3", "g3-a", "g3-b"});

    TreeTableNode node1 = new TreeTableNode(new String[] {"cell 1", "1-a", "1-b"});
    TreeTableNode node2 = new TreeTableNode(new String[] {"cell 2", "2-a", "2-b"});
    TreeTableNode node3 = new TreeTableNode(new String[] {"cell 3", "3-a", "3-b"});
    TreeTableNode node4 = new TreeTableNode(new String[] {"cell 4", "4-a", "4-b"});
    TreeTableNode node5 = new TreeTableNode(new String[] {"cell 5", "5-a", "5-b"});
    TreeTableNode node6 = new TreeTableNode(new String[] {"cell 6", "6-a"});
    TreeTableNode node65 = new TreeTableNode(new String[] {"cell 6.5", "6.5-a", "6.5-b"});
    TreeTableNode node7 = new TreeTableNode(new String[] {"cell 7", "7-a", "7-b"});
    TreeTableNode node8 = new TreeTableNode(new String[] {"cell 8", "8-a", "8-b"});
    TreeTableNode node9 = new TreeTableNode(new String[] {"cell 9", "9-a", "9-b"});
    TreeTableNode node10 = new TreeTableNode(new String[] {"cell 10", "10-a", "10-b"});
    TreeTableNode node11 = new TreeTableNode(new String[] {"cell 11", "11-a", "11-b"});
    TreeTableNode node12 = new TreeTableNode(new String[] {"cell 12", "12-a", "12-b"});
    TreeTableNode node13 = new TreeTableNode(new String[] {"cell 13", "13-a", "13-b"});
    TreeTableNode node14 = new TreeTableNode(new String[] {"cell 14", "14-a", "14-b"});
    TreeTableNode node15 = new TreeTableNode(new String[] {"cell 15", "15-a", "15-b"});

    node1.add(node2);
    node1.add(node3);
    node4.add(node5);
    node4.add(node6);
    node6.add(node65);
    node7.add(node8);
    node7.add(node9);
    node9.add(node10);
    group1.add(node1);
    group1.add(node4);
    group1.add(node7);
    node11.add(node12);
    group2.add(node11);
    group2.add(node13);
    group2.setShowChildren(false);
    group3.add(node14);
    group3.add(node15);

    model.add(group1);
    model.add(group2);
    model.add(group3);

    TreeTableCsvProducer csv = new TreeTableCsvProducer(model, ",");
    csv.write(new PrintWriter(System.out));
}
} // class
