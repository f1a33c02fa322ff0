/*
 * Builds an HTML table in memory as a Vector of rows, each row a Vector of cells, and renders it
 * to markup with getHTML. Callers add rows and cells through the table (addRow, addRowAt,
 * addCellToRow) or directly on a row, then may set the header row count, mark header cells, join
 * cells and set attribute maps on the table, its rows and its cells. Each of these maps becomes
 * attribute text through the one helper getPropsString, which rows reach through their owner and
 * cells reach as inner-class instances. getColumnsTable builds a second table over the same cell
 * objects and the same attribute maps, so changes made through either table show in both.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * a class that represents an HTML table
 * it's set by HTMLTableRow that set by HTMLTableCell.
 * table = Vector(of Rows), rows = Vector(of Cells), cells = cell object
 * very usefull when need to add table to the html content
 */
public class HTMLTable
{

    /**
     * Each element is an HTMLTableRow, and its position is the row number that every
     * row-addressing method takes.
     */
    protected Vector vvRows;
    /**
     * Attributes rendered into the TABLE tag; a table made by getColumnsTable holds this same map.
     */
    private Hashtable props;

    public static final String BOTTOM = "bottom";
    public static final String CENTER = "center";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";

    /**
     * Rows with an index below this count are rendered inside THEAD with scope="col", and the row
     * at this index opens TBODY; zero means no THEAD.
     */
    private int m_numberOfHeaderRows = 0;

    public HTMLTable()
    {
        vvRows = new Vector();
        props = new Hashtable();
    }

	/**
	 * rowNum must be an existing row, else Vector.get throws. A marked row adds its rowHeader id
	 * to the generated axis of its data cells.
	 */
	public void setIsHasHeaderCell(int rowNum, boolean isHasHeader) {
		HTMLTableRow row = (HTMLTableRow)vvRows.get(rowNum);
		row.setIsHasHeaderCell(isHasHeader);

	}

    public void setNumOfHeaderRows(int numOfHeaderRows)
    {
        m_numberOfHeaderRows = numOfHeaderRows;
    }
    
    /**
     * rowIndexes holds Integer cell positions, and every row must have a cell at each one; for [2,
     * 0] each new row holds the third cell and then the first. The cells are the same objects, not
     * copies, and the new table has no header row count and no rows marked as having a header
     * cell.
     */
    public HTMLTable getColumnsTable(ArrayList rowIndexes)
    {
        HTMLTable table = new HTMLTable();

        for (int i = 0; i < vvRows.size(); i++)
        {
            HTMLTableRow row = (HTMLTableRow)vvRows.elementAt(i);

            table.addRow(row.getIndexesRow(rowIndexes));
        }

        // The map is shared, not copied, so setProperty on either table changes both.
        table.props = this.props;
        return table;
    }

    public void setProperty(String propName, String propValue)
    {
        props.put(propName, propValue);
    }

    /**
     * Replaces an existing row with an empty one. Unlike addCellToRow, an index equal to the row
     * count is rejected here.
     */
    public void setNewRow(int rowNum) throws TopazSiteException
    {
        if (rowNum >= vvRows.size())
            throw new TopazSiteException("can't set new row wrong row number");

        vvRows.setElementAt(new HTMLTableRow(this), rowNum);
    }

    /**
     * The row is not checked against this table's rows, so a cell can be added to a row that is
     * not in it.
     */
    public HTMLTableCell addCellToRow(String cellContent, HTMLTableRow row) throws TopazSiteException
    {
        HTMLTableCell newCell;

        newCell = new HTMLTableCell(cellContent);
        row.add(newCell);

        return newCell;
    }

    public HTMLTableCell addCellToRow(String cellContent, int rowNum) throws TopazSiteException
    {
        Vector row;
        HTMLTableCell newCell;

        // rowNum may equal the row count, and then a new row is appended, so cells can be filled
        // row by row without addRow; with 2 rows, 2 appends a third row and 3 throws.
        if (rowNum > vvRows.size())
            throw new TopazSiteException("wrong row number can't add cell to table::HTMLTable.addCellToRow");

        if (rowNum == vvRows.size())
        {
            row = new HTMLTableRow(this);
            vvRows.add(row);
        }
        else
        {
            row = (Vector)vvRows.elementAt(rowNum);
        }

        newCell = new HTMLTableCell(cellContent);
        row.add(newCell);

        return newCell;
    }

    public HTMLTableCell addCellToLastRow(String cellContent, boolean isBold) throws TopazSiteException
    {
        HTMLTableCell newCell;
        // Targets the row at size - 1, so the table needs at least one row; on an empty table -1
        // passes the check and elementAt throws.
        newCell = addCellToRow(cellContent, vvRows.size() - 1);
        newCell.setBold(isBold);

        return newCell;
    }

    public HTMLTableCell addCellToLastRow(String cellContent) throws TopazSiteException
    {
        return addCellToLastRow(cellContent, false);
    }

    public HTMLTableRow addRow(String classStyleName)
    {
        HTMLTableRow row;
        row = addRow();
        row.setProperty("class", classStyleName);

        return row;
    }

    public HTMLTableRow addRow(HTMLTableRow newRow)
    {
        vvRows.add(newRow);

        return newRow;
    }

    public HTMLTableCell getCell(int rowNum, int cellNum)
    {
        return ((HTMLTableRow)vvRows.elementAt(rowNum)).getCell(cellNum);
    }

    /**
     * index may equal the row count, which appends; anything larger throws TopazSiteException.
     * insertRowAt below has no such check and leaves a bad index to Vector.
     */
    public HTMLTableRow addRowAt(int index) throws TopazSiteException
    {
        HTMLTableRow row;

        if (index > vvRows.size())
            throw new TopazSiteException("wrong row number");

        row = new HTMLTableRow(this);

        vvRows.insertElementAt(row, index);
        return row;

    }

    /**
     * The cell is not placed in any row; the caller adds it to one.
     */
    public HTMLTableCell getNewCell()
    {
        return new HTMLTableCell();
    }

    public HTMLTableRow addRow()
    {
        HTMLTableRow newRow = new HTMLTableRow(this);
        vvRows.add(newRow);

        return newRow;
    }

    public String getProperty(String propertyName)
    {
        return (String)props.get(propertyName);
    }

    public HTMLTableRow insertRowAt(int rowNum)
    {
        HTMLTableRow newRow = new HTMLTableRow(this);

        vvRows.insertElementAt(newRow, rowNum);
        return newRow;
    }

    /**
     * Returns the count of rows, not a row index.
     */
    public int getRowNumber()
    {
        return vvRows.size();
    }

    public String getPropsString()
    {
        return getPropsString(props);
    }

    /**
     * Each entry with a non-empty value becomes name="value" plus a space, after one leading
     * space, and the order follows Hashtable enumeration rather than insertion; {class=grid} gives
     * ` class="grid" `.
     */
    protected String getPropsString(Hashtable propsSet)
    {
        StringBuffer res = new StringBuffer(" ");
        String nextProp;
        String propValue;
        Enumeration e;

        e = propsSet.keys();
        while (e.hasMoreElements())
        {
            nextProp = (String)e.nextElement();
            propValue = (String)propsSet.get(nextProp);

            if (propValue != null && !propValue.equalsIgnoreCase(""))
            {
                res.append(nextProp).append("=\"").append(propValue).append("\" ");
            }

        }

        return res.toString();
    }

    /**
     * The default pattern "@ @" puts one space between the two contents.
     */
    public HTMLTableCell joinCells(int rowNum, int cell1, int cell2, String strStyle)
    {
        return joinCells(rowNum, cell1, cell2, "@ @", strStyle);
    }

	/**
	 * inserts firstStr and secondStr into pattern (instead of "@" marks)
	 * returning the modified string. the pattern supports up to 2 "@"
	 */
	private String applyPattern(String firstStr, String secondStr, String pattern)
	{
		// Trace for "@ @" with "a" and "b": firstPlace is 0, so nothing comes before "a"; the
		// pattern becomes " @", secondPlace is 1, " " and "b" are added, and the result is "a b".
		// A pattern with no "@", such as "-", gives "ab-".
		StringBuffer res = new StringBuffer();
		int firstPlace;
		int secondPlace;

		firstPlace = pattern.indexOf("@");
		if (firstPlace > 0)
		{
			res.append(pattern.substring(0, firstPlace));
		}

		res.append(firstStr);

		if (firstPlace + 1 < pattern.length())
			pattern = pattern.substring(firstPlace + 1);

		secondPlace = pattern.indexOf("@");
		if (secondPlace > 0)
			res.append(pattern.substring(0, secondPlace));

		res.append(secondStr);

		if (secondPlace + 1 < pattern.length())
			res.append(pattern.substring(secondPlace + 1));

		return res.toString();
	}

    /**
     * cell2 is removed first, so later cells shift left by one; cell_one was already fetched, so
     * cell1's original position is what counts. The merged content comes from getContent before
     * the joined flag is set, so it already includes each cell's image and link markup, and the
     * flag then stops it being wrapped again. This overload drops cell2's attributes.
     */
    public HTMLTableCell joinCells(int rowNum, int cell1, int cell2, String pattern, String strStyle)
    {
        HTMLTableRow row;
        HTMLTableCell cell_one;
        HTMLTableCell cell_second;

        row = (HTMLTableRow)vvRows.elementAt(rowNum);
        cell_one = (HTMLTableCell)row.elementAt(cell1);
        cell_second = (HTMLTableCell)row.elementAt(cell2);

        row.remove(cell2);
        cell_one.setContent(applyPattern(cell_one.getContent(), cell_second.getContent(), pattern));
        cell_one.setFontText(strStyle);
        cell_one.setIsJoined(true);
        return cell_one;
    }

    /**
     * When the plain text of both cells equals dependOn, ignoring case, cell1 keeps its own
     * content and is only centered. Otherwise the contents merge and cell2's attributes are copied
     * over cell1's, with cell2 winning on the same key. A null strStyle leaves the font class as
     * it is.
     */
    public HTMLTableCell joinCells(int rowNum, int cell1, int cell2, String pattern, String strStyle, String dependOn)
    {
        HTMLTableRow row;
        HTMLTableCell cell_one;
        HTMLTableCell cell_second;

        row = (HTMLTableRow)vvRows.elementAt(rowNum);
        cell_one = (HTMLTableCell)row.elementAt(cell1);
        cell_second = (HTMLTableCell)row.elementAt(cell2);

        row.remove(cell2);

        if (cell_one.getOnlyText().equalsIgnoreCase(dependOn)
            && cell_second.getOnlyText().equalsIgnoreCase(dependOn))
        {
            cell_one.setProperty("align", "center");
        }
        else
        {
            cell_one.setContent(applyPattern(cell_one.getContent(), cell_second.getContent(), pattern));
            cell_one.addAllProperties(cell_second.getProperties());
        }

        if (strStyle != null)
            cell_one.setFontText(strStyle);

        cell_one.setIsJoined(true);
        return cell_one;
    }

    //get table as HTML code , need to be set in some other HTML content
    public String getHTML()
    {

        StringBuffer res = new StringBuffer();
        HTMLTableRow row;
        HTMLTableCell cell;

        // getPropsString supplies the spaces on both sides of the attribute text.
        res.append("\n  <TABLE ").append(getPropsString()).append(">");

        if (m_numberOfHeaderRows > 0)
        {
            res.append("\n  <THEAD>");
        }

        for (int i = 0; i < vvRows.size(); i++)
        {
            row = (HTMLTableRow)vvRows.elementAt(i);

            // TBODY opens once, when the loop reaches the first row past the header rows, and
            // THEAD is closed there only if it was opened.
            if (i == m_numberOfHeaderRows)
            {
                if (m_numberOfHeaderRows > 0)
                    res.append("\n  </THEAD>");

                res.append("<TBODY>");
            }

            res.append("\n\n     <TR ").append(row.getPropSetString()).append(">");

            for (int j = 0; j < row.size(); j++)
            {
                cell = (HTMLTableCell)row.elementAt(j);

                String cellId = null;

			if (cell.isHeaderCell())
			{
                cellId = cell.getProperty("id");

                res.append("\n        <TH ");

                // Header ids join the text, the row and the column with no separator: row 0,
                // column 3 gives "columnHeader03", and a row header in row 5 gives "rowHeader5".
                // An explicit id property is rendered instead through getPropSetString.
                if (i < m_numberOfHeaderRows)
                {
                    res.append(" scope=\"col\" ");

                    if (cellId == null)
                        res.append(" id=\"").append("columnHeader").append(i).append(j).append("\" ");
                }
                else
                {
                    res.append(" scope=\"row\" ");

                    if (cellId == null)
                        res.append(" id=\"").append("rowHeader").append(i).append("\" ");
                }
            }
            else
            {
                cellId = cell.getProperty("axis");
                res.append("\n          <TD ");

                // An explicit axis property is rendered through getPropSetString, so no axis is
                // generated for it.
                if (cellId != null)
                {
                }
                else if (cell.isHasColumnHeader())
                {
                    res.append("axis=\"");
                    // The axis points at the header cell in the last header row of the same
                    // column: with 1 header row, column 2 gives "columnHeader02". ",rowHeader"
                    // plus the row index is added only when the row is marked as having a header
                    // cell.
                    res.append("columnHeader").append(m_numberOfHeaderRows - 1).append(j);

                    if (row.isHasHeaderCell()) {
                    		res.append(",rowHeader").append(i).append("\" ");
                    } else
                    {
                        res.append("\" ");
                    }
                }
            }

			// The content is inserted as markup returned by getContent.
			res.append(cell.getPropSetString()).append(">").append(cell.getContent());

			if (cell.isHeaderCell())
			{
            	res.append("</TH>");
			}
			else
			{
				res.append("</TD>");
			}
            }

            res.append("\n</TR>");
        }

        res.append("\n</TBODY></TABLE>");
        return res.toString();
    }

    /**
     * A row is itself a Vector of HTMLTableCell, so the table reads and removes cells with Vector
     * methods. It keeps its owner only so its attributes render through the owner's
     * getPropsString.
     */
    public static class HTMLTableRow extends Vector
    {
        private Hashtable props;
        private boolean m_isHasHeaderCell; // default is false
        private final HTMLTable owner;

        public HTMLTableRow(HTMLTable owner)
        {
            this.owner = owner;
            m_isHasHeaderCell = false;
            props = new Hashtable();
        }

	public void setIsHasHeaderCell(boolean isHasFirstCell) {
		m_isHasHeaderCell = isHasFirstCell;
	}

	public boolean isHasHeaderCell() {
		return m_isHasHeaderCell;
	}

	/**
	 * Builds a new row for the same owner from the listed positions, sharing the cell objects and
	 * this row's attribute map; the header-cell flag is not copied.
	 */
	public HTMLTableRow getIndexesRow(ArrayList indexes) {
		HTMLTableRow row = new HTMLTableRow(owner);

		for (int i = 0; i < indexes.size(); i++) {
			HTMLTableCell  cell = (HTMLTableCell)get((Integer)indexes.get(i));
			row.add(cell);
		}

		row.props = this.props;
		return row;
	}

        public HTMLTableCell getCell(int cellNum)
        {
            return (HTMLTableCell)elementAt(cellNum);
        }

        public String getPropSetString()
        {
            return owner.getPropsString(props);
        }

        public void setProperty(String propName, String propValue)
        {
            props.put(propName, propValue);
        }
    }

    /**
     * An inner (non-static) class, so every cell belongs to a table instance; outside code gets
     * one from getNewCell or a table's addCellToRow methods.
     */
    public class HTMLTableCell
    {
        /**
         * Plain text, rendered inside the font and bold wrappers; after a join it holds finished
         * markup.
         */
        String content = "";
        private boolean isContentBold = false;
        private String linkURL = "";
        private String fontClass = "";
	private boolean m_isHeaderCell = false;
	private boolean m_isHasColumnHeader = true; // default is true
        /**
         * Once set, getContent returns content unchanged, with no image, link or font markup
         * added.
         */
        private boolean m_isJoined = false;
        /**
         * Each entry is a seven-element Vector in addExtendValue's parameter order.
         */
        private Vector contentValues = new Vector(); // images (and other values) shown in addition to the text in the cell
        private Hashtable props = new Hashtable();

        public HTMLTableCell()
        {
        }

        public HTMLTableCell(String cellContent)
        {
            new HTMLTableCell();
            content = cellContent;
        }

        void setIsJoined(boolean isJoined)
        {
            m_isJoined = isJoined;
        }

        public String getProperty(String propName)
        {
            return (String)props.get(propName);
        }

        public void setIsHasColumnHeader(boolean isHasHeaderColumn)
        {
            m_isHasColumnHeader = isHasHeaderColumn;
        }

        public boolean isHasColumnHeader()
        {
            return m_isHasColumnHeader;
        }

        public void setIsHeaderCell(boolean isHeader)
        {
            m_isHeaderCell = isHeader;
        }

        public boolean isHeaderCell()
        {
            return m_isHeaderCell;
        }

        public void setFontText(String cellfontClass)
        {
            fontClass = cellfontClass;
        }

        public void setContent(String cellContent)
        {
            content = cellContent;
        }

        public void setLinkText(String cellLinkURL)
        {
            linkURL = cellLinkURL;
        }

        public void setBold(boolean boldFlag)
        {
            isContentBold = boldFlag;
        }

        public void setProperty(String propName, String propValue)
        {
            props.put(propName, propValue);
        }

        /**
         * Copies every entry, overwriting any existing value under the same key.
         */
        public void addAllProperties(Hashtable setToAdd)
        {
            String nextPropKey;
            Enumeration e;

            e = setToAdd.keys();
            while (e.hasMoreElements())
            {
                nextPropKey = (String)e.nextElement();

                setProperty(nextPropKey, (String)setToAdd.get(nextPropKey));
            }
        }

        /**
         * Returns the live map, so changes to it change this cell.
         */
        public Hashtable getProperties()
        {
            return props;
        }

        /**
         * Stores the given map itself, so later changes by the caller reach this cell.
         */
        public void setProperties(Hashtable newPropSet)
        {
	        props = newPropSet;
        }

        /**
         * The order of the elements matters: getImgContent reads positions 0 to 4 for the img tag,
         * and getContent reads position 5 as the link. hspace, vspace and link must not be null;
         * an empty link means no anchor.
         */
        public void addExtendValue(String imgPathName, String width, String height, String hspace, String vspace, String link, String longDesc) {
            Vector newValue = new Vector();
	        newValue.add(imgPathName);
	        newValue.add(width);
	        newValue.add(height);
	        newValue.add(hspace);
	        newValue.add(vspace);
	        newValue.add(link);
	        newValue.add(longDesc);
	        contentValues.add(newValue);
        }

        public String getPropSetString()
        {
            return getPropsString(props);
        }

        public String getOnlyText()
        {
            return content;
        }

        public String getLinkText()
        {
            return linkURL;
        }

        /**
         * Images are rendered first, each in list order, and the text follows them.
         */
        public String getContent()
        {
            if (m_isJoined)
                return content;

            StringBuffer res = new StringBuffer();

            for (int i = 0, n = contentValues.size(); i < n; i++) {
                Vector nextValues = (Vector) contentValues.elementAt(i);
                String link = (String)nextValues.elementAt(5);
                // With an empty link the image is rendered plainly; otherwise it is wrapped in an
                // anchor whose onclick runs the link text.
                if (link.equalsIgnoreCase("") || link.length() <= 0) {
                    res.append(getImgContent(nextValues));
                } else {
                    res.append("<a href='javascript:void(0);' onclick=\"").append(link).append("\">")
                            .append(getImgContent(nextValues)).append("</a>");
                }
            }

            // Text is rendered only when non-empty; a non-empty linkURL wraps it in a span whose
            // onclick runs linkURL.
            if (content != null && content.length() > 0) {
                if (linkURL == null || linkURL.length() <= 0) {
                    res.append(getTextContent());
                } else {
                    res.append("<span onclick=\"").append(linkURL).append("\"><a href='javascript:void(0);'>");
                    res.append(getTextContent());
                    res.append("</a></span>");
                }
            }

            return res.toString();
        }

        private String getImgContent(Vector imgProps) {
            StringBuffer res = new StringBuffer();
            String source, width, height, hspace, vspace, sLongDesc;

            source = (String) imgProps.elementAt(0);
            width = (String) imgProps.elementAt(1);
            height = (String) imgProps.elementAt(2);
            hspace = (String) imgProps.elementAt(3);
            vspace = (String) imgProps.elementAt(4);
            sLongDesc = (String) imgProps.elementAt(5);

            // An empty source renders nothing for this entry. Width and height may be null, and
            // hspace and vspace may not.
            if (source.equalsIgnoreCase("") || source.length() <= 0) { } else {
                res.append("<img src='").append(source).append("'");
                res.append(" border=0");

                if (width != null && !width.equalsIgnoreCase("") && width.length() > 0)
                    res.append(" width='").append(width).append("'");

                if (height != null && !height.equalsIgnoreCase("") && height.length() > 0)
                    res.append(" height='").append(height).append("'");

                if (!hspace.equalsIgnoreCase("") && hspace.length() > 0) {
                    res.append(" hspace='").append(hspace).append("'");
                }

                if (!vspace.equalsIgnoreCase("") && vspace.length() > 0) {
                    res.append(" vspace='").append(vspace).append("'");
                }

                res.append(">");
            }

            return res.toString();
        }

        private String getTextContent() {
            StringBuffer res = new StringBuffer();

            // The font class, when set, wraps the bold tag: with class "x" and bold on, "hi" gives
            // `<font class="x"><b>hi</b></font>`.
            if (fontClass != null && fontClass.length() > 0) {
                res.append("<font class=\"").append(fontClass).append("\">");

                if (isContentBold)
                    res.append("<b>").append(content).append("</b>");
                else
                    res.append(content);

                res.append("</font>");
            } else {
                if (isContentBold)
                    res.append("<b>").append(content).append("</b>");
                else
                    res.append(content);
            }

            return res.toString();
        }
    }
}
