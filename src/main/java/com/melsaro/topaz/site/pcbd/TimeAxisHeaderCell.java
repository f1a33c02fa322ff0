package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.webinfra.widgets.table.AbstractTableCell;

/**
 * <pre> <b>Topaz</b>
 * 
 * Time Axis Header Cell class.
 * 
 * TimeAxisHeaderCell is responsible to draw the Time scale in the header of the 
 * of the TimeAxisView table
 * </pre> 
 */													  
public class TimeAxisHeaderCell extends AbstractTableCell
{		 
	public TimeAxisHeaderCell() 
	{
	}	
		
	/**
	 * Splits the header into six equal time sections from 0 to the session's max time and labels
	 * the right edge of each; e.g. width 300 and maxTime 600 give six 50px cells labelled 100ms to
	 * 600ms.
	 */
	public void toHtml(StringBuffer html) throws Exception 
	{
		// Get the max time of any event/interval in the interval set of the session.
		int maxTime = ((PCBDDataObject)getCellColumn().getGrid().getData()).getMaxTime();
		
		// get the with of the cell;
		int width = (Integer.parseInt(getCellAttributes().width));		
				
		html.append("\n");
		html.append("<td class='table_header' width='"+width+"px'>");
		
		// build the separator line and times
		html.append("  <table cellpadding='0' cellspacing='0' border='0' height='100%'>\n");
			
			// on the invisible row draws the invisible vertical line in order to have a line for each sub section 
			html.append("    <tr>\n");
			// Seven spacer cells in the first row, one per time section plus the trailing 2px
			// column in the second row.
			for(int i=1; i <= 7; i++)
				html.append("      <td>&nbsp;</td>\n");
			html.append("    </tr>\n");
			
			// draw the separator line and display the times on time subsections
			html.append("    <tr>\n");	
			
			// Rounded step per section; with maxTime 600 this is 100, so labels are 100, 200 ...
			// 600.
			int singleStepInBar = Math.round((maxTime)/6f);
			for(int i=1; i<=6; i++)
			{				
				String singleStep = String.valueOf(singleStepInBar * i);
				// When the rounded step is smaller than the section index the integer labels lose
				// too much precision, so the exact fractional value is shown instead, cut to at
				// most five characters; e.g. maxTime 10 gives step 2, and from i=3 the label
				// becomes "5.0".
				if(singleStepInBar < i)
				{
					singleStep = String.valueOf((((float)maxTime * i)/6f));
					singleStep = singleStep.length() <= 5 ? singleStep : singleStep.substring(0,5);
				}
				html.append("      <td valign='bottom' align='right' width='" + Math.round(width/6f) + "px' style='border-right: 2px solid #293f6f; height:8px'>\n");
				html.append("        <span class='textsmall'>" +  singleStep + "<code>ms</code></span>\n");
				html.append("      </td>\n");
			}		
			// Trailing narrow cell keeps the last section's right border inside the header width.
			html.append("      <td valign='bottom' width='2px'>&nbsp;</td>");
			html.append("    </tr>\n");
		html.append("  </table>\n");
		
		html.append("</td>\n");
	}	
}
