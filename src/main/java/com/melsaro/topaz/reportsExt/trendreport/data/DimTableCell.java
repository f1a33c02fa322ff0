/*
 * Renders a table cell whose value is a Dimension array. One value is shown as its HTML-encoded
 * name. Several values become a "...." label whose mouse-over tooltip lists the names separated by
 * commas.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.widgets.table.AbstractTableCell;

/**
 * 
 * cell to contain a dimension in a sample list table
 */
public class DimTableCell extends AbstractTableCell{

	public void toHtml(StringBuffer buf) throws Exception {
		// The cell value must be a Dimension[] or null, otherwise the cast throws.
		Dimension[] values = (Dimension[]) getCellValue();
		renderBaseStartTag(buf);
		buf.append(">");
		try {
		
			// The early returns still pass through finally, so an empty cell is written as an
			// opening tag followed directly by </td>.
			if(values == null || values.length == 0){
				return;
			} else if(values.length == 1){
				buf.append(HTMLUtil.doHTMLEncoding(values[0].getValName()));	
				return;
			}

			// The names are JS-encoded because they are placed inside a single-quoted argument of
			// the WrapToolTip call.
			buf.append("<LABEL style='color:blue' onMouseOut=\"nd()\" onMouseOver=\"WrapToolTip('");
			for(int i = 0;i < values.length;i++){
			    if(i > 0){
			        buf.append(',');
			    }
			    buf.append(HTMLUtil.doJSEncoding(values[i].getValName()));
			}
			buf.append("', '#000000','#FFFFE1','#000000',-1)\">....</LABEL>");
			
		} finally{
			buf.append("</td>");
		}

	}

}
