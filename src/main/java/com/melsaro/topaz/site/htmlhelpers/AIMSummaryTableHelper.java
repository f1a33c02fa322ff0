package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AIMSummaryTableHelper extends AIMMeasurementsTableHelper
{

    /**
     * Create the table helper for the AIM summary table.
     * @param xmlDoc
     * @param reportId
     * @param tableTag
     * @param request
     * @throws TopazSiteException
     */
    public AIMSummaryTableHelper(Element xmlDoc, String reportId, Element tableTag,
        HttpServletRequest request, boolean printerFriendly, boolean hideAction)
       throws TopazSiteException
    {
      super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }
    
    /**
     * Creates the first cell in the table with the quality image and a drill-down link.
     * @param cellValues Xml nodes for the values for the requested report.
     * @param rowNum The row number to set the cell content into.
     * @throws TopazSiteException
     */
    protected void createFirstCell(NodeList cellValues, int rowNum)
        throws TopazSiteException
    {
      // Unlike the measurements table, this first cell has no selection check box, so the quality
      // image is the row's first cell.
      HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", rowNum);

      String qualityStr    = getStringByKeyName("Quality", cellValues, false);
      String errorStr      = getStringByKeyName("Failed", cellValues, false);
      String imgPath       = getImgPath(qualityStr);
      
      String sQuality			= m_strResource.getString("reports.aim.quality");
      String sNumberOfErrors	= m_strResource.getString("reports.aim.numberOfErrors");
      
      StringBuffer imgStr = new StringBuffer();
      
      String sToolTipQuality = getQuality(qualityStr);
      String sToolTip = m_strResource.getString("reports.aim.quality." + sToolTipQuality);
      
      if (qualityStr.equalsIgnoreCase("n/a"))
      {
        qualityStr = "no_data";
      }
      
      if (errorStr.equalsIgnoreCase("n/a"))
      {
        errorStr = m_strResource.getString("reports.no.errros");
      }
      else
      {
        if (errorStr.length() > 0)
        {
          errorStr = String.valueOf((int)Double.parseDouble(errorStr));
        }
      }
            
      // The resource strings and the error count go into the alt and title attributes without
      // attribute encoding.
      imgStr.append("<img border=\"0\" src=\"")
            .append(imgPath)
            .append("\" ")
            .append("alt=\"" + sQuality+": "+sToolTip+", "+sNumberOfErrors +": " + errorStr + "\" ")
            .append("title=\"" + sQuality+": "+sToolTip+", "+sNumberOfErrors +": " + errorStr+"\" ").append(">");

      cell.setContent(imgStr.toString());
      
      cell.setProperty("align", "center");
      

      ReportTableHelper.DrillDownDefinition action = getTableAction("Column");
      // The same lookup order as the measurements table is used: the plain "Column" action first,
      // then the action keyed by the dimension name.
      if (action == null)
      {
          action = getTableAction("Column," + getDimName() + " Name");
      }

      if (action != null)
      {
          String linkStr = getCellLinkText(cellValues, action);
          if (linkStr != null)
          {
              cell.setLinkText(linkStr);
          }
      }
    }

}
