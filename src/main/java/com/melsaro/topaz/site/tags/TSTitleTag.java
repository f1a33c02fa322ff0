/*
 * Renders the title bar of a report page as an HTML table: an optional image cell, a bold title
 * cell and a cell with the report's time range. doStartTag resolves a Strings resource for the
 * user's locale. It picks the title from an external request parameter, the title attribute or a
 * report-name resource key, and optionally appends a time-frame label. It then fetches the time
 * range and writes the table. The flag attributes are strings compared case-insensitively with
 * "yes" or "no", and printer-friendly mode moves the time range onto a second row.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.io.IOException;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TSTitleTag Class
 */
public class TSTitleTag extends TagSupport {

  private String m_tagId = "";
  private String m_tagName = "TitleTag";
  private String m_reportName = "";
  private String m_title = null;
  /**
   * Each string flag is compared case-insensitively with a single literal, so any other value
   * counts as the opposite; for example isReport="true" is treated as not a report.
   */
  private String m_isReport = "yes";
  private String m_dropDate = "no";
  private String m_dropTitle = "no";
  private String m_isSkipResource = "no";
  private String m_dropEndTime = "no";
  private String m_dropImage = "no";
  private long m_startTime = 0;
  private long m_endTime = 0;
  private String m_addTimeFrame = "no";
  private String m_isErrorPage = "no";


  private boolean m_printerFriendly = false;


  public int doStartTag() throws JspTagException {
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    String baseImgURL = TopazSite.getImgBase(request);

        //switch to printer friendly layout if it was requested
    boolean printerFriendly = m_printerFriendly;
    String sPrinterFriendly = request.getParameter("printerFriendly");
    // The request can only turn printer-friendly mode on; it never turns off a true
    // printerFriendly attribute.
    if ( sPrinterFriendly != null && sPrinterFriendly.equalsIgnoreCase("true") ) {
      printerFriendly = true;
    }


        String titleMsg="";
        String imgSrc = "";
    UserSettings us = null;
    Resource rc = null;
    ResourceManager resMgr =  ResourceManager.getInstance();

    // On the error page the user settings may be unavailable; use the global resource file instead

    ManagementProxy manag = new ManagementProxy(request);
    // If user settings cannot be read, an error page falls back to the default Strings resource
    // and leaves us null, which later selects the application resource without a locale. Any other
    // page logs and returns SKIP_BODY having written nothing.
    try {
      us = manag.getUserSettings();
      rc =  resMgr.getResource("Strings",us.getUserLocale());
    } catch (TopazSiteException e) {
      if(m_isErrorPage.equalsIgnoreCase("yes")){
        rc = resMgr.getResource("Strings");
      } else{
        TopazSiteSystemOut.error("TSTitleTag: user Locale not found.", e);
        return SKIP_BODY;
      }
    }

    // an external title is plain text, not a resource key

    String title = m_title;
    String isSkipResource = m_isSkipResource;
    String externTitle = request.getParameter("externTitle");
    // An external title is HTML-encoded and marked to skip resource lookup; in the report branch
    // it also takes the place of the resource-derived name.
    if ( externTitle != null && externTitle.length() > 0 ) {
      title = htmlEncode(externTitle);
      isSkipResource = "yes";
    }

        // A report takes its name from key reports.<reportName>.name, first in the active
        // application's resource and then in Strings; for reportName Summary the key is
        // reports.Summary.name. A title attribute is used as is here, whatever isSkipResource
        // says.
        if (m_isReport.equalsIgnoreCase("yes")){
          if(title==null) {
             Resource appRc = (us != null) ? resMgr.getResource(TopazSiteUtilLib.getResourceNameByActiveApplication(request), us.getUserLocale()) : resMgr.getResource(TopazSiteUtilLib.getResourceNameByActiveApplication(request));

               try {
                 title = appRc.getString(new StringBuffer().append("reports.").append(m_reportName).append(".name").toString());
               } catch (java.util.MissingResourceException mre) {
                 title = rc.getString(new StringBuffer().append("reports.").append(m_reportName).append(".name").toString());
               }
          }
          if (m_addTimeFrame.equalsIgnoreCase("yes")){
                String interval = request.getParameter("timeFrame");
                // With timeFrame=day the title becomes "<title> (<text of NavBar.TimeFrame.day>)";
                // if the lookup throws MissingResourceException it is logged and the title is left
                // without the suffix.
                if((interval!=null) && (interval.length()>0)){
                    try{
                      title = new StringBuffer().append(title).append(" (").append(rc.getString(new StringBuffer().append("NavBar.TimeFrame.").append(interval).toString())).append(")").toString();
                    }catch (MissingResourceException e){
                        TopazSiteSystemOut.error("TitleTag::failed to display time frame", e);
                    }
                }
          }
        } else  {
      // Outside reports a missing title becomes empty, and a given title is looked up as a Strings
      // key only when isSkipResource is "no".
      if (title == null){
        title = "";
      } else{
        if (isSkipResource.equalsIgnoreCase("no")) title = rc.getString(title);
      }
        }

        String dateMsg ="";
        if(m_dropDate.equalsIgnoreCase("no")) {
      boolean bDropEndTime = false;
      if ( m_dropEndTime!=null && "yes".equalsIgnoreCase(m_dropEndTime) )
        bDropEndTime = true;

      // The time range is read from the request; a null result aborts the tag before any output,
      // while a dropDate other than "no" leaves the time cell empty.
      dateMsg = TopazSiteUtilLib.getReportTimeRange(request);

      if ( dateMsg==null ){
        TopazSiteSystemOut.error("TSTitleTag: failed to get dateMsg");
        return SKIP_BODY;
            }

        }

        // With dropTitle set, the title cell is still written but holds only non-breaking spaces.
        if ( m_dropTitle.equalsIgnoreCase("no") ) titleMsg = title;


    JspWriter out = pageContext.getOut();
    try {

      out.println( "<table class=\"TitleTable\" CELLPADDING=\"0\" CELLSPACING=\"0\">" );
      out.println( "\t<tr>" );

      // The image path is the image base URL followed by the title.left.img string, so the
      // resource holds a path relative to that base.
      if(m_dropImage.equalsIgnoreCase("no")){
        out.println( "\t\t<td width=\"10\"></td>" );

        imgSrc = new StringBuffer().append( baseImgURL).append(rc.getString("title.left.img")).toString();

        out.println(new StringBuffer().append( "\t\t<td class=\"TitleTDImg\" nowrap><img src=\"" ).append(imgSrc).append( "\" alt=''></td>" ).toString());
      }

      out.println( new StringBuffer().append("\t\t<td class=\"TitleTDMsg\" nowrap><font class=\"TitleFont10\">&nbsp;<b>").append(titleMsg).append(" &nbsp;</b></font></td>").toString() );

            // In printer-friendly mode the row is closed and a new one starts with two empty cells
            // before the time cell.
            if(printerFriendly){
                //printer friendly view - the time range goes on its own row
                out.println( "\t</tr>\t<tr>" );
                out.println( "\t\t<td></td>" );
                out.println( "\t\t<td></td>" );
                out.println(new StringBuffer().append("\t\t<td class=\"PFTitleTDTimes\" nowrap><font class=\"TitleFontSub\">").append(dateMsg).append(" &nbsp;</font></td>").toString());
            }
            else{
                out.println(new StringBuffer().append("\t\t<td class=\"TitleTDTimes\" nowrap><font class=\"TitleFontSub\">").append(dateMsg).append(" &nbsp;</font></td>").toString());
            }

      out.println( "\t</tr>" );

      out.println( "</table>" );
    } catch (IOException e) {
      TopazSiteSystemOut.error(e);
    }

        return SKIP_BODY;
    }


    public void setDropEndTime( String ifToDpopEndTime ){
      m_dropEndTime = ifToDpopEndTime;
    }

    public String getDropEndTime(){
      return m_dropEndTime;
    }

    public int doEndTag() throws JspTagException{
      return EVAL_PAGE;
    }

    /**
    * A tag identifier.
    *
    * @return m_tagId
    */
    public String getTagId() {
        return m_tagId;
    }

    /**
     * Sets an identifier for the tag instance.
     *
     * @param tagId
     */
    public void setTagId(String tagId) {
        this.m_tagId = tagId;
    }

    /**
    * The name of the tag.
    *
    * @return m_tagName
    */
    public String getTagName() {
        return m_tagName;
    }

    /**
     * Sets the name of the tag.
     * @param tagName
     */
    public void setTagName(String tagName) {
        this.m_tagName = tagName;
    }


    public String getTitle() {
      return m_title;
    }


    public void setTitle(String title) {
      this.m_title= title;
    }



    public String getDropDate() {
      return m_dropDate;
    }

    public String getAddTimeFrame() {
      return m_addTimeFrame;
    }
    public void setAddTimeFrame(String addTimeFrame) {
      this.m_addTimeFrame = addTimeFrame;
    }


    public void setDropDate(String dropDate) {
      this.m_dropDate= dropDate;
    }



    public String getDropTitle() {
      return m_dropTitle;
    }

    public void setDropTitle(String dropTitle) {
     this.m_dropTitle= dropTitle;
    }



    public String getIsSkipResource() {
      return m_isSkipResource;
    }

    /**
     * isSkipResource - if this param is set to yes
     * it means that the title string is not resource string so we can assign the tile
     * string as it is.
     */
    public void setIsSkipResource(String isSkipResource) {
      this.m_isSkipResource= isSkipResource;
    }


    public String getIsReport() {
      return m_isReport;
    }

    public void setIsReport(String isReport) {
      this.m_isReport= isReport;
    }


    public String getReportName() {
      return m_reportName;
    }
    public void setReportName(String reportName) {
      this.m_reportName = reportName;
    }


    public String getStartTime() {
      return String.valueOf(m_startTime);
    }
    /**
     * An unparsable value is logged and the previous value, initially 0, is kept.
     */
    public void setStartTime(String startTime) {
      try{
        this.m_startTime = Long.parseLong(startTime);
      }catch(NumberFormatException e){
        TopazSiteSystemOut.error("Unknown number format exception in title tag setStartTime.", e);
      }
    }


    public String getEndTime() {
      return String.valueOf(m_endTime);
    }
    public void setEndTime(String endTime) {
      try{
        this.m_endTime = Long.parseLong(endTime);
      }catch(NumberFormatException e){
        TopazSiteSystemOut.error("Unknown number format exception in title tag setEndTime.", e);
      }
    }

    /**
     * Escapes the five HTML-special characters; for example a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;.
     */
    private static String htmlEncode(String text) {
      StringBuffer sb = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        switch (c) {
          case '&': sb.append("&amp;"); break;
          case '<': sb.append("&lt;"); break;
          case '>': sb.append("&gt;"); break;
          case '"': sb.append("&quot;"); break;
          case '\'': sb.append("&#39;"); break;
          default: sb.append(c);
        }
      }
      return sb.toString();
    }

    /**
     * Replaces only the first occurrence: ("x$V$y$V$", "$V$", "Z") gives "xZy$V$"; if the target
     * is absent, the input is returned unchanged.
     */
    private static String replaceSubStr ( String origStr, String replaceableStr, String newStr ) {
            int iTmp = origStr.indexOf(replaceableStr);

      if ( iTmp == -1)
                return origStr;

            String strTmp = origStr.substring(0, iTmp);
            return new StringBuffer().append(strTmp).append(newStr).append(origStr.substring(iTmp+replaceableStr.length(), origStr.length())).toString();

    }
  public String getDropImage() {
    return m_dropImage;
  }
  public void setDropImage(String dropImage) {
    this.m_dropImage = dropImage;
  }


  /**
   * Can only force printer-friendly layout on; the printerFriendly request parameter can still
   * enable it when this is false.
   */
  public void setPrinterFriendly(boolean printerFriendly) {
    m_printerFriendly = printerFriendly;
  }


  public boolean getPrinterFriendly() {
    return m_printerFriendly;
  }
  public String getIsErrorPage() {
    return m_isErrorPage;
  }
  public void setIsErrorPage(String isErrorPage) {
    this.m_isErrorPage = isErrorPage;
  }

}
