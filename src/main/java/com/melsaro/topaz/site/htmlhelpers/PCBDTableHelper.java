/*
 * Renders the component breakdown report as an HTML table with columns for page, component, data
 * size, total time and a graphical breakdown drawn by ImagesBreakDownHelper. The constructor scans
 * the XML Row elements for the latest component end time (start offset plus total time), and that
 * maximum scales both the per-row images and the scale row. getHTML runs the inherited table build
 * and then appends the scale row, whose tick spacing comes from the same maximum. The pageName
 * field carries state from one createCell call to the next, so rows must be built in document
 * order for repeated page names to be blanked correctly.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * generates html for the component breakdowns table
 */
public class PCBDTableHelper extends SimpleTableHelper
{

   public PCBDTableHelper(Element xmlDoc, String reportId, Element tableTag,
                          HttpServletRequest request,
                          boolean printerFriendly, boolean hideAction) throws TopazSiteException
   {
      super(xmlDoc,reportId,tableTag,request,printerFriendly,hideAction);
      // The maximum must be known before the image helper is built, because the helper receives it
      // as its scale.
      m_maxTimeFromStart = getMaxTimeFromStart();
      // A zero maximum (no rows, or every row skipped) is raised to 1 so that the divisions by
      // this value in addScale and in the image scaling never divide by zero.
      if (m_maxTimeFromStart == 0)
      {
         m_maxTimeFromStart = 1;
         if (CAT.isDebugEnabled())
            CAT.debug("getMaxTimeFromStart() returned 0. updating " +
                      "m_maxTimeFromStart to 1. There is an error in CBD data : \n" +
                      XMLUtil.getXMLString(xmlDoc));
      }

      m_imageBreak = new ImagesBreakDownHelper(request, getImageMaxLen(),m_maxTimeFromStart,m_imageHight,this);

      // m_valuesNames must be filled before getDisplayNames runs, since that method iterates over
      // it.
      m_valuesNames = getBreakValueNames();
      m_headerDisplayNames = getDisplayNames();
      m_ifToAddLine = false;
   }

   /**
    * Maps each breakdown value name to its localized header text, keeping the same index order so
    * the image helper can pair values with labels.
    */
   protected Vector getDisplayNames() throws TopazSiteException
   {
      Vector vec = new Vector();
      for (int i=0; i<m_valuesNames.size(); i++)
         vec.add(StringFormat.getHeaderValStr(m_strResource,m_resourceType,(String)m_valuesNames.elementAt(i)));
      return vec;
   }

   protected void setTableProp()
   {
      m_table.setProperty("cellspacing","0");
      m_table.setProperty("cellpadding","3");
      m_table.setProperty("border","1");
      m_table.setProperty("bgcolor","#ffffff");
   }

   protected int getImageMaxLen()
   {
      return 200;
   }


   /**
    * Adds one header row of five bold, centered header cells and returns 1, matching that single
    * row.
    */
   protected int addFirstRow() throws TopazSiteException
   {
      m_table.addRow();

      String headingStr = StringFormat.getHeaderValStr(m_strResource,m_resourceType,"PageName");
      HTMLTable.HTMLTableCell cell1 = m_table.addCellToLastRow(headingStr);
      cell1.setProperty("class","textBold");
      cell1.setProperty("align","center");
      cell1.setIsHeaderCell(true);

      headingStr = StringFormat.getHeaderValStr(m_strResource,m_resourceType,"ComponentName");
      HTMLTable.HTMLTableCell cell2 = m_table.addCellToLastRow(headingStr);
      cell2.setProperty("class","textBold");
      cell2.setProperty("align","center");
      cell2.setIsHeaderCell(true);

      headingStr = StringFormat.getHeaderValStr(m_strResource,m_resourceType,"DataSize");
      HTMLTable.HTMLTableCell cell3 = m_table.addCellToLastRow(headingStr);
      cell3.setProperty("class","textBold");
      cell3.setProperty("align","center");
      cell3.setIsHeaderCell(true);

      headingStr = StringFormat.getHeaderValStr(m_strResource,m_resourceType,"TotalTime");
      HTMLTable.HTMLTableCell cell4 = m_table.addCellToLastRow(headingStr);
      cell4.setProperty("class","textBold");
      cell4.setProperty("align","center");
      cell4.setIsHeaderCell(true);

      headingStr = StringFormat.getHeaderValStr(m_strResource,m_resourceType,"Breakdown");
      HTMLTable.HTMLTableCell cell5 = m_table.addCellToLastRow(headingStr);
      cell5.setProperty("class","textBold");
      cell5.setProperty("align","center");
      cell5.setIsHeaderCell(true);

      return 1;

   }

   /**
    * cellNum is not used; each call appends all five cells of a row, leaving them empty and
    * filling them after the values are read.
    */
   protected void createCell(NodeList cellValues,int rowNum,int cellNum) throws TopazSiteException
   {

      HTMLTable.HTMLTableCell pageCell = m_table.addCellToRow("&nbsp;", rowNum);
      HTMLTable.HTMLTableCell nameCell = m_table.addCellToRow("", rowNum);
      HTMLTable.HTMLTableCell sizeCell = m_table.addCellToRow("", rowNum);
      HTMLTable.HTMLTableCell timeCell = m_table.addCellToRow("", rowNum);
      HTMLTable.HTMLTableCell bdCell = m_table.addCellToRow("", rowNum);

      String pageVal = getStringByKeyName("PageName",cellValues,false);
      String nameVal = getStringByKeyName("ComponentName",cellValues,false);
      String sizeVal = getStringByKeyName("DataSize",cellValues,false);
      String totTimeVal = getStringByKeyName("CMPTotalTime",cellValues,false);

      // The page cell is filled only when the page differs from the previous row's, so consecutive
      // rows of one page show it once and keep "&nbsp;" below it.
      if(!pageName.equals(pageVal))
      {
         pageName = pageVal;
         // The visible text is cut to 20 characters, while the tooltip gets the full encoded name.
         pageCell.setContent(HTMLUtil.doHTMLEncoding(StringUtils.cutAndAdd3Point(20, pageVal)));
         pageCell.setProperty("align","center");
         pageVal = HTMLUtil.doHTMLEncoding(pageVal);
         addCellToolTipProperties(pageCell,pageVal);
      }

      nameCell.setContent(HTMLUtil.doHTMLEncoding(StringUtils.fixStringLength(nameVal,20)));
      nameVal = HTMLUtil.doHTMLEncoding(escapeJavaScriptString(nameVal));
      nameCell.setProperty("onmouseover","ShowCom('COM','" + nameVal + "',true)");
      nameCell.setProperty("onMouseOut","nd();");
      nameCell.setProperty("onclick","OpenUrlWindow(\'" + nameVal + "\')");
      nameCell.setProperty("href","javascript:void(0)");
      nameCell.setProperty("align","center");

      // Any case of "n/a" shows NO_DATA_AVAILABLE; otherwise at most one digit after the point is
      // kept, so "12.345" becomes "12.3" and "12." stays "12.".
      if(!sizeVal.equalsIgnoreCase("n/a"))
      {
         int dotIndex = sizeVal.indexOf(".");
         if (dotIndex >= 0)
            sizeVal = sizeVal.substring(0,Math.min(dotIndex+2, sizeVal.length()));
         sizeCell.setContent(String.valueOf(sizeVal));
         sizeCell.setFontText("VerBl7");
         sizeCell.setProperty("align","center");
      }
      else
      {
         sizeCell.setContent(NO_DATA_AVAILABLE);
         sizeCell.setFontText("VerBl7");
         sizeCell.setProperty("align","center");
      }

      if(!totTimeVal.equalsIgnoreCase("n/a"))
      {
         timeCell.setContent(totTimeVal);
         timeCell.setFontText("VerBl7");
         timeCell.setProperty("align","center");
      }
      else
      {
         timeCell.setContent(NO_DATA_AVAILABLE);
         timeCell.setFontText("VerBl7");
         timeCell.setProperty("align","center");
      }

      Vector vec = getCellValues(cellValues);

      bdCell.setContent(m_imageBreak.getImagesBreakDownBD(vec,null,m_valuesNames,m_headerDisplayNames));
      bdCell.setFontText("VerBl7");

   }

   /**
    * Collects the breakdown values in m_valuesNames order, turning "n/a" into "-1" so the image
    * helper receives a numeric string for every slot.
    */
   protected Vector getCellValues(NodeList cellValues) throws TopazSiteException
   {
      Vector vec = new Vector();
      for (int i=0;i<m_valuesNames.size();i++)
      {
         String valueStr = getStringByKeyName((String)m_valuesNames.elementAt(i),cellValues,false);
         if (valueStr.equalsIgnoreCase("n/a"))
            vec.add("-1");
         else
            vec.add(valueStr);
      }
      return vec;
   }

   public String getHTML() throws TopazSiteException
   {
      super.getHTML();

         addScale();

      return m_table.getHTML();
   }

   /**
    * Reads m_valuesOrder by Integer keys 0 to size minus 1, so the resulting names follow the
    * display order the map defines.
    */
   protected Vector getBreakValueNames() throws TopazSiteException
   {
      Vector names = new Vector();
      for (int i=0; i<m_valuesOrder.size(); i++)
      {
         String nextName = getHeaderKeyName((Integer)m_valuesOrder.get(new Integer(i)));
         names.add(nextName);
      }
      return names;
   }

   protected void addScale() throws TopazSiteException
   {
      m_table.addRow();
      // The step is one fifth of the maximum, reduced to its leading digit times a power of ten.
      // For example, a maximum of 1234 gives a step of 246.8, which the loop reduces to 24 and
      // then 2 with count 2, giving 200.
      float steplen = m_maxTimeFromStart/SCALE_LEN;
      int count = 0;
      float steplenRounded = steplen;
      // keep only the leading digit of the step length
      while(steplenRounded>=10)
      {
         steplenRounded = (int)(steplenRounded/10);
         count ++;
      }
      steplenRounded *= Math.pow(10,count);
      // Converts the rounded step into a pixel width, using the image helper's
      // milliseconds-to-pixels ratio.
      int pixNum = (int)(steplenRounded*m_imageBreak.getOneMSPixels());

      HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow("&nbsp;",false);
      // The blank cell spans the four text columns, so the scale sits under the Breakdown column.
      cell.setProperty("colspan","4");
      cell.setIsHasColumnHeader(false);

         cell = m_table.addCellToLastRow("",false);
         cell.setIsHasColumnHeader(true);
         cell.setProperty("axis","columnHeader04");

      HTMLTable scale = new HTMLTable();
      scale.addRow();
      scale.addRow();
      scale.setProperty("border","0");
      scale.setProperty("cellspacing","0");
      scale.setProperty("cellpadding","0");
      // Each segment is a horizontal bar pixNum minus SCALE_WIDTH wide plus a tick SCALE_WIDTH
      // wide and 15 pixels high, so segments are exactly pixNum wide in total.
      String img = "<img align=top src='Imgs/dots/dot_blue669.gif' alt=\"\" border=0 width='"+(pixNum - SCALE_WIDTH)+"' height='"+SCALE_WIDTH+"' hspace='0' vspace='0'>";
      img = img + "<img align=top src='Imgs/dots/dot_blue669.gif' alt=\"\" border=0 width='"+SCALE_WIDTH+"' height='"+(SCALE_WIDTH*5+5)+"'>";
      // Enough segments are drawn to cover the 200-pixel image width, plus one more; the second
      // row labels segment i with (i+1) times the step, such as 200, 400 and 600.
      int scale_len = getImageMaxLen()/pixNum + 1;
      HTMLTable.HTMLTableCell cell2 = null;
      for (int i=0; i<scale_len; i++)
      {
         cell2 = scale.addCellToRow(img, 0);
         cell2.setIsHasColumnHeader(false);

            cell2.setProperty("VALIGN","top");
            cell2.setProperty("ALIGN","RIGHT");

         cell2 = scale.addCellToRow(""+((i+1)*(int)steplenRounded), 1);
         cell2.setProperty("VALIGN","top");
            cell2.setProperty("class","textsmall");
            cell2.setProperty("ALIGN","RIGHT");
         cell2.setIsHasColumnHeader(false);
      }
      cell.setContent(scale.getHTML());
   }


   /**
    * rowNum is not used; each call simply appends a new row at the end of the table.
    */
   protected void addRowToTable(int rowNum)
   {
      m_table.addRow();
   }

   private static String escapeJavaScriptString(String value)
   {
      if (value == null)
         return "";
      StringBuffer sb = new StringBuffer(value.length() + 16);
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '_' || c == '-' || c == '/' || c == ':')
            sb.append(c);
         else
         {
            String hex = Integer.toHexString(c);
            sb.append("\\u");
            for (int j = hex.length(); j < 4; j++)
               sb.append('0');
            sb.append(hex);
         }
      }
      return sb.toString();
   }

   /**
    * Locates the CMPTotalTime and CMPStartOffsetTime columns by their LValue positions and returns
    * the largest sum over all Row elements, or 0 if there are none. For example, an offset of 900
    * plus a total time of 300 gives an end time of 1200.
    */
   private float getMaxTimeFromStart()
   {
      NodeList samplesNodeList = m_xmlDoc.getElementsByTagName("Row");
      int totalTimeIndex = this.getItemNumByName("CMPTotalTime");
      int startOffsetIndex = this.getItemNumByName("CMPStartOffsetTime");
      int numOfSamples = samplesNodeList.getLength();
      Node sampleNode = null;
      NodeList lvalues = null;
      Node totalTimeNode = null;
      Node startOffsetNode = null;
      float totalTime;
      float startOffsetTime;
      float timeFromStart;
      float max = 0;

      for (int i = 0; i < numOfSamples; i++)
      {
         sampleNode = samplesNodeList.item(i);
         lvalues = ((Element)sampleNode).getElementsByTagName("LValue");
         totalTimeNode = lvalues.item(totalTimeIndex);
         startOffsetNode = lvalues.item(startOffsetIndex);

         // A row missing either value is logged and skipped, so it does not affect the maximum.
         if ((totalTimeNode==null) || (startOffsetNode==null))
         {
            CAT.error("Failed to find PCBD data in sample row : " +
               XMLUtil.getXMLString((Element)sampleNode) + "\n" +
               "totalTimeNode = " + XMLUtil.getXMLString((Element)totalTimeNode) + "\n" +
               "startOffsetNode = " + XMLUtil.getXMLString((Element)startOffsetNode));
            continue;
         }

         totalTime = Float.parseFloat(XMLUtil.getText(totalTimeNode));
         startOffsetTime = Float.parseFloat(XMLUtil.getText(startOffsetNode));

         timeFromStart = totalTime + startOffsetTime;

         if (timeFromStart > max)
            max = timeFromStart;
      }

      return max;
   }


   /**
    * The number of steps the maximum time is divided into when sizing the scale ticks.
    */
   public static final int SCALE_LEN = 5;
   private static final int SCALE_WIDTH = 2;

   private static final String COMPONENT_START_OFFSET_TIME_HEADER_NAME = "CMPStartOffsetTime";
   private static final String COMPONENT_TOTAL_TIME_HEADER_NAME = "CMPTotalTime";

   protected ImagesBreakDownHelper m_imageBreak;
   /**
    * The latest component end time, never below 1 once the constructor has finished.
    */
   protected float m_maxTimeFromStart;
   protected Vector m_valuesNames;
   protected Vector m_headerDisplayNames;
   /**
    * The page name shown most recently, compared against each new row's page.
    */
   protected String pageName = "";

}
