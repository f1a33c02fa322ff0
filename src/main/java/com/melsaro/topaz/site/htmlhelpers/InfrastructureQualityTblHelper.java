/*
 * Renders report rows that carry a profile ID, group IDs and good, warning and poor counts. The
 * constructor resolves the source column positions once. createCell then replaces the profile-ID
 * column with the profile's name and writes the other columns as usual. It replaces the group-root
 * column with a group title found through GroupPathCache, optionally linked to SiteScope and
 * showing the full group path as tooltip. addLastCells appends warning and poor percentages, the
 * total count and a three-part quality bar; these are matched by four extra headers in addFirstRow
 * and four extra columns in getColumnNum. Group lookup failures are logged, shown with a fallback
 * cell and flagged on the request as an error message.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.sitescope.GroupPathCache;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfrastructureQualityTblHelper extends SimpleTableHelper
{
   /**
    * Column names looked up with getItemNumByName to find where each value sits in a data row.
    */
   public static final String COL_NAME_PROFILE           = "Profile";
   public static final String COL_NAME_GROUP_ROOT        = "SMGroupAll";
   public static final String COL_NAME_GROUP_PARENT      = "SMParent";
   public static final String COL_NAME_GOOD_COUNT        = "Good";
   public static final String COL_NAME_POOR_COUNT        = "Poor";
   public static final String COL_NAME_WARN_COUNT        = "Warning";
   public static final String COL_NAME_QUALITY           = "Estimation";
    
   /**
    * Positions of the source columns in each row's LValue list. They are fixed once by
    * setColumnIndices and used to read raw values whatever the display order.
    */
   private int m_colIdxProfile;
   private int m_colIdxGroupRoot;
   private int m_colIdxGroupParent;
   private int m_colIdxGoodCount;
   private int m_colIdxPoorCount;
   private int m_colIdxWarnCount;

   /**
    * Keys passed to writeToTitleCell for the four header cells appended by addFirstRow, in the
    * same order as the data cells from addLastCells.
    */
   private static final String RS_NAME_COL_WARN           = "Warn";
   private static final String RS_NAME_COL_POOR           = "Poor";
   private static final String RS_NAME_COL_TOTAL          = "Total";
   private static final String RS_NAME_COL_QUALITY        = "Quality";

   /**
    * Image templates that end with width=, so addBarPart appends the pixel width and closes the
    * tag.
    */
   private static final String IMG_START_GOOD             = "<img border=\"0\" src=\"Imgs/dots/Good_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
   private static final String IMG_START_POOR             = "<img border=\"0\" src=\"Imgs/dots/Poor_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
   private static final String IMG_START_WARN             = "<img border=\"0\" src=\"Imgs/dots/Warning_dot.gif\" height=\"15\" vspace=\"5\" hspace=\"0\" width=";
   private static final String ATTR_TITLE                 = " title=\"";
   private static final String ATTR_ALT                   = " alt=\"";

   /**
    * Localized texts read once in the constructor. The three legends end the bar tooltips, noData
    * replaces a group cell whose IDs cannot be parsed, and userErrorMsg is put on the request when
    * group data fails.
    */
   private String legendGood;
   private String legendWarn;
   private String legendError;
   private String noData;
   private String userErrorMsg;

   /**
    * Percent formatter for the default locale with at most two fraction digits, so 1/3 prints as
    * 33.33% in an English locale.
    */
   private NumberFormat percentFormatter;

   
   /**
    * Resolves group paths and internal names through m_manProxy; it is created in the constructor.
    */
   GroupPathCache m_groupPathCache = null;

   public InfrastructureQualityTblHelper(
      Element flatview,
      String reportId,
      Element tableTag,
      HttpServletRequest request,
      boolean printerFriendly,
      boolean hideActions) throws TopazSiteException
   {
      super(
         flatview,
         reportId,
         tableTag,
         request,
         printerFriendly,
         hideActions);
            
      m_groupPathCache                 = new GroupPathCache(m_manProxy);
      legendGood                 = m_strResource.getString("legends.Good");
      legendWarn                 = m_strResource.getString("legends.Warning");
      legendError                = m_strResource.getString("legends.Error");
      noData                     = m_strResource.getString("reports.no_data.name");
      userErrorMsg               = m_strResource.getString("reports.InfrastructureQuality.error.invalid.group.tree");

      percentFormatter           = NumberFormat.getPercentInstance();
      percentFormatter.setMaximumFractionDigits(2);

      // createCell, addGroupCell and addLastCells all read these indices, so they must be set
      // before any row is built.
      setColumnIndices();
   }

   protected void setColumnIndices()
   {
      m_colIdxProfile           = getItemNumByName(COL_NAME_PROFILE);
      m_colIdxGroupParent       = getItemNumByName(COL_NAME_GROUP_PARENT);
      m_colIdxGroupRoot         = getItemNumByName(COL_NAME_GROUP_ROOT);
      m_colIdxGoodCount         = getItemNumByName(COL_NAME_GOOD_COUNT);
      m_colIdxPoorCount         = getItemNumByName(COL_NAME_POOR_COUNT);
      m_colIdxWarnCount         = getItemNumByName(COL_NAME_WARN_COUNT);
   }

   /**
    * Walks the display order. The profile and group-root columns are always drawn as special cells
    * without a filter check. Every other column is skipped when filtered, or else written by
    * writeToCell. Four computed cells are then added by addLastCells.
    */
   protected void createCell(NodeList cellValues, int rowNum, int cellNum)
      throws TopazSiteException
   {
      for (int i = 0; i < m_valuesOrder.size(); i++)
      {
         // m_valuesOrder maps display position i to the column's index in the data row.
         int columnIndex = ((Integer)m_valuesOrder.get(new Integer(i))).intValue();

         if (columnIndex == m_colIdxProfile)
         {
            addProfileCell(cellValues);
         }
         else if (columnIndex == m_colIdxGroupRoot)
         {
            addGroupCell(cellValues);
         }
         else
         {
            if (isColumnFilterOut(i))
            {
               continue;
            }

            HTMLTable.HTMLTableCell cell = m_table.addCellToRow("", rowNum);
            writeToCell(cell, cellValues, i);
         }
      }
      
      addLastCells(cellValues);
   }

   /**
    * Get profile name for profile ID
    */
   private void addProfileCell(NodeList rowLValues) throws TopazSiteException
   {
      // The raw profile ID is replaced by the profile name from m_manProxy, HTML-encoded.
      String profileId  = XMLUtil.getText(rowLValues.item(m_colIdxProfile));
      m_table.addCellToLastRow(HTMLUtil.doHTMLEncoding(m_manProxy.getProfileName(profileId)));
   }
   
   /**
    * Parse group information (IDs) from the report data, get correct group name from cached group tree
    * and link it to SiteScope using the internal group name
    */
   private void addGroupCell(NodeList rowLValues) throws TopazSiteException
   {

      int profileId                 = 0;
      int rootGroupId               = 0;
      int parentGroupId             = 0;
      String groupTitle             = null;
      String[] path                 = null;
   
   
      try 
      {
         // Any non-numeric ID stops here: the cell shows noData and the request error message is
         // set.
         profileId      = Integer.parseInt(XMLUtil.getText(rowLValues.item(m_colIdxProfile)));
         rootGroupId    = Integer.parseInt(XMLUtil.getText(rowLValues.item(m_colIdxGroupRoot)));
         parentGroupId  = Integer.parseInt(XMLUtil.getText(rowLValues.item(m_colIdxGroupParent)));
      }
      catch (NumberFormatException e) 
      {
         CAT.error("Invalid profile ID or group ID in data DOM.");
         m_request.setAttribute("com.melsaro.topaz.site.tags.ERROR_MESSAGE", userErrorMsg);
         m_table.addCellToLastRow(noData);
         return;
      }
      
      // Determine the group title
      try 
      {
         // The last path element becomes the title. An empty path throws on the index and is
         // handled by the catch below like any other lookup failure.
         path        = m_groupPathCache.getGroupPath(profileId, rootGroupId, parentGroupId);
         groupTitle  = HTMLUtil.doHTMLEncoding(getGroupTitle(path[path.length - 1]));
      } 
      catch (Exception e) 
      {
         CAT.error("Group tree path could not be retrieved from Management for group " + 
               parentGroupId + 
               " with root " + 
               rootGroupId + 
               " in profile " + 
               profileId, 
            e);
         CAT.error(m_groupPathCache.getGroupTreeString(profileId, rootGroupId));
         // Falls back to the numeric parent group ID as cell text, after logging the cached tree
         // for this profile and root.
         m_table.addCellToLastRow(Integer.toString(parentGroupId));
         m_request.setAttribute("com.melsaro.topaz.site.tags.ERROR_MESSAGE", userErrorMsg);
         return;
      }
      
      // Try to create the SiteScope link
      try 
      {
         // A failure here only drops the link: the title is still shown, but the error message is
         // set.
         String groupName  = m_groupPathCache.getGroupInternalName(profileId, rootGroupId, parentGroupId);
         groupName         = cleanGroupName(groupName);
         String ssUrl      = getSiteScopeURL(profileId, groupName);

         if (ssUrl != null) 
         {
            // A null URL from getSiteScopeURL leaves the title as plain text.
            groupTitle = "<a target='sswin' href=\"" + HTMLUtil.doHTMLEncoding(ssUrl) + "\">" + groupTitle + "</a>";
         }
      } 
      catch (Exception e) 
      {
         CAT.error("Internal group tree name could not be retrieved from Management for group " + 
               parentGroupId + 
               " with root " + 
               rootGroupId + 
               " in profile " + 
               profileId, 
            e);
         m_request.setAttribute("com.melsaro.topaz.site.tags.ERROR_MESSAGE", userErrorMsg);
      }
   
   
      HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(groupTitle);
      
      // path is always set here because both earlier failures return. Its elements are joined with
      // arrows, as in All -> Web -> Servers, to form the tooltip.
      StringBuffer pathStr = new StringBuffer(path[0]);
      for (int i = 1; i < path.length; i++) 
      {
         pathStr.append(" -> ").append(path[i]);
      }
      
      // Show path as tooltip 
      if (!getPrinterFriendly()) 
      {
         // The tooltip is added only outside printer-friendly mode.
         addCellToolTipProperties(cell, HTMLUtil.doHTMLEncoding(pathStr.toString()));
      }
   }
   
   private String cleanGroupName(String groupName) 
   {
      // Keeps the last slash-separated segment and ignores one trailing slash. "Root/Web/Servers/"
      // gives "Servers", and a name without slashes is returned whole.
      int endIndex = groupName.length();
      if (groupName.charAt(groupName.length() - 1) == '/') {
         endIndex--;
      }
      int beginIndex = groupName.lastIndexOf('/', endIndex - 1);
      return groupName.substring(beginIndex + 1, endIndex);
   }
   
   /**
    * Builds a SiteScope URL from the first host row of the profile. It returns null when the call
    * is not a success, returns no rows or throws. Every exception is logged and swallowed, and
    * once the profile is created the finally block removes it.
    */
   private String getSiteScopeURL(int profileId, String groupName) {
           
      ProfileTBP profile   = null;
      
      try 
      {
         try
         {
            profile = ProfileFactory.create(profileId);
            TMCElementResponse response = profile.getAllHosts(16384);
            
            if(response.isSuccess())
            {
               Element element = response.getElement();
               Element hostElt   = null;
               NodeList hostsNodeList = element.getElementsByTagName("ROW");
               
               if(hostsNodeList.getLength() < 1) 
               {
                  CAT.error("Failed to find host for profile with id: " + profileId);
                  return null;
               }
               
               hostElt = (Element)hostsNodeList.item (0);

               String ip = hostElt.getAttribute("H_IP");
               
               String protocol = hostElt.getAttribute("H_PROTOCOLID");
               // An empty or "0" protocol ID falls back to http.
               if ((protocol == null) || (protocol.equals("")) || protocol.equalsIgnoreCase("0"))
               {
                  protocol = "http";
               }
               String port = hostElt.getAttribute("H_PORT_NO");

               StringBuffer url = new StringBuffer();
               url.append(protocol).append("://");
     
               
               url.append(ip);
               if (!"".equals(port) && null != port)
               {
                  url.append(":").append(port);
               }

               url.append("/");
               String path = m_strResource.getString("links.sitescope.base");

               url.append(path);
               url.append(groupName);
               url.append(m_strResource.getString("links.sitescope.suffix"));
               return url.toString();
            }
         }
         finally 
         {
            if (profile != null)
            {
               profile.remove();
            }
         }
      } 
      catch (Exception e) {
         CAT.error(e.getMessage(), e);
      }
      return null;

   }
   
   /**
    * write first row - column headers
    */
   protected int addFirstRow() throws TopazSiteException
   {
      // super writes the regular headers. Four more title cells follow in the order Warn, Poor,
      // Total, Quality, matching addLastCells, and the returned row count is passed through
      // unchanged.
      int result = super.addFirstRow();

      HTMLTable.HTMLTableCell cellWarn = m_table.addCellToLastRow("", false);
      writeToTitleCell(cellWarn, RS_NAME_COL_WARN);

      HTMLTable.HTMLTableCell cellPoor = m_table.addCellToLastRow("", false);
      writeToTitleCell(cellPoor, RS_NAME_COL_POOR);

      HTMLTable.HTMLTableCell cellTotal = m_table.addCellToLastRow("", false);
      writeToTitleCell(cellTotal, RS_NAME_COL_TOTAL);
      cellTotal.setProperty("width", "5%");

      HTMLTable.HTMLTableCell cellQuality = m_table.addCellToLastRow("", false);
      writeToTitleCell(cellQuality, RS_NAME_COL_QUALITY);
      
      return result;
   }


   /**
    * Counts are parsed as doubles and truncated, so "3.7" counts as 3. If any count fails to
    * parse, totalCount keeps 0 and every percentage stays 0.
    */
   private void addLastCells(NodeList rowLValues) throws TopazSiteException
   {
      int goodCount   = 0;
      int poorCount   = 0;
      int warnCount   = 0;
      int totalCount  = 0;
      
      try 
      {
         goodCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxGoodCount))).intValue();
         poorCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxPoorCount))).intValue();
         warnCount = Double.valueOf(XMLUtil.getText(rowLValues.item(m_colIdxWarnCount))).intValue();
         totalCount = goodCount + poorCount + warnCount;
      }
      catch (NumberFormatException e)
      {
         CAT.error("Bad number in DOM from DE: columns '" +
            COL_NAME_GOOD_COUNT + "', '" +
            COL_NAME_WARN_COUNT + "', and '" +
            COL_NAME_POOR_COUNT + "' must be valid floating point numbers");
      }
      
      float goodPercent = 0;
      float poorPercent = 0;
      float warnPercent = 0;

      // A zero total leaves all percentages at 0, which makes addQualityBarCell write an empty
      // cell.
      if (totalCount == 0)
      {
         CAT.error("A row that contains 0 total monitor runs was received from DE.");
      }
      else
      {
         // For example, 6 good, 3 warning and 1 poor give 60%, 30% and 10%.
         goodPercent = (float)goodCount / totalCount;
         poorPercent = (float)poorCount / totalCount;
         warnPercent = (float)warnCount / totalCount;
      }
      
      // Only the warning and poor percentages get text columns; the good share appears only in the
      // bar.
      m_table.addCellToLastRow(percentFormatter.format(warnPercent)).setProperty("align", "right");
      m_table.addCellToLastRow(percentFormatter.format(poorPercent)).setProperty("align", "right");
      m_table.addCellToLastRow(Integer.toString(totalCount)).setProperty("align", "right");
      addQualityBarCell(goodPercent, warnPercent, poorPercent);
   }

   /**
    * Draws the good, warning and poor segments in that order, or a non-breaking space when all
    * three are zero.
    */
   private HTMLTable.HTMLTableCell addQualityBarCell(
      float goodPercent, 
      float warnPercent, 
      float poorPercent) 
      throws TopazSiteException
   {
      if (goodPercent + warnPercent + poorPercent == 0) 
      {
         return m_table.addCellToLastRow("&nbsp;");
      }
      
      StringBuffer qualityBar = new StringBuffer(1024);
      addBarPart(qualityBar, IMG_START_GOOD, goodPercent, legendGood);
      addBarPart(qualityBar, IMG_START_WARN, warnPercent, legendWarn);
      addBarPart(qualityBar, IMG_START_POOR, poorPercent, legendError);
   
      HTMLTable.HTMLTableCell cell = m_table.addCellToLastRow(qualityBar.toString());
      cell.setProperty("align", "center");
      return cell;
   }

   /**
    * Four columns beyond m_valuesOrder for the warning, poor, total and quality cells from
    * addLastCells.
    */
   protected int getColumnNum()
   {
      return m_valuesOrder.size() + 4;
   }

   private void addBarPart(
      StringBuffer accumulator,
      String imgTpl,
      float percent,
      String toolTipEnd)
   {
      // Each segment is percent times 100 pixels, truncated. 0.456 gives 45 pixels, so the whole
      // bar is at most 100 pixels wide and a share under 1% draws nothing.
      int percentInt = (int)(percent * 100);

      if (percentInt > 0)
      {
         // The tooltip reads like 45.6% followed by the legend text; alt and title are left out in
         // printer-friendly mode.
         String toolTip = percentFormatter.format(percent) + ' ' + toolTipEnd;
         accumulator.append(imgTpl).append(percentInt);

         if (!getPrinterFriendly())
         {
            accumulator.append(ATTR_ALT).append(toolTip).append('"')
               .append(ATTR_TITLE).append(toolTip).append('"');
         }
         
         accumulator.append('>');
      }
   }

   private String getGroupTitle(String groupName) 
   {
         
      // The length limit configured under the key Column,SMGroupAll is applied to the group name
      // through StringUtils.fixStringLength.
      Node limitStringNode = this.getLimitString("Column,SMGroupAll");
      return StringUtils.fixStringLength(groupName, this.getLengthLimit(limitStringNode));
   
   }
}
