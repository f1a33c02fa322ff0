/*
 * Defines the contract for a cell that renders itself as a td element, plus two plain holders for
 * its HTML attributes and its event-handler script strings. Implementations receive attributes,
 * events, value and owning column through setters before toHtml appends their markup.
 */
package com.melsaro.topaz.webinfra.widgets.table;

import java.util.HashMap;

public interface TableCell {
    public class CellAttributes {
        public String cssStyle;
        public String cssClass;
        public String width;
        public String height;
        public String valign;
        public String align;
        public boolean nowrap = false;
        /**
         * Defaults to -1, below any real span, marking the span as unset.
         */
        public int colSpan = -1;

        public HashMap customAttributes;
    }

    public class CellEvents {
        public String onclick;
        public String ondblclick;
        public String oncontextmenu;

        public String onmouseout;
        public String onmousein;
        public HashMap customEvents;        
    }
    
    public static final String TD_TAG_START = "<td";
    public static final String TD_TAG_END = "</td>";
    public static final String EMPTY_STRING = "";
    
	/**
	 * Appends into a caller's buffer rather than returning a string, so a row can render all its
	 * cells into one buffer.
	 */
	public void toHtml(StringBuffer buf) throws Exception;

	public void setCellAttributes(CellAttributes atrribs);   
    
    public void setCellEvents(CellEvents events);
    
	public void setCellValue(Object value);

    public void setCellColumn(AbstractColumn col);
}
