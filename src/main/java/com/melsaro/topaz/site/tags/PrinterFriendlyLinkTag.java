/*
 * Writes a printer-friendly link into a JSP page, together with the script that the link calls.
 * doStartTag first emits a script block from addJavaScript that defines OpenPrinterFriendlyReport.
 * It then emits an anchor whose href calls that function, with link text from the Strings resource
 * and a printer icon. The script opens a popup on a URL that carries the current request
 * parameters plus printerFriendly=true and hideActions=true. That URL is chosen from the
 * reportSrc, useViewCookie and priorUrlParams attributes.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PrinterFriendlyLinkTag extends TagSupport {

  /**
   * Report page path used for the popup. When null, the popup reopens the current page instead. In
   * the cookie branch, its $VIEW$ placeholder is replaced with Chart or Table.
   */
  private String m_reportSrc = null;
  /**
   * Only a case-insensitive "true" turns on the cookie-based Chart/Table choice; any other value,
   * including null, uses the plain report URL.
   */
  private String m_useViewCookie = null;
  private String m_priorUrlParams = null;

  public PrinterFriendlyLinkTag() {
  }

  public void setReportSrc(String reportSrc) {
    m_reportSrc = reportSrc;
  }

  public String getReportSrc() {
    return m_reportSrc;
  }

  public void setUseViewCookie(String useViewCookie) {
    m_useViewCookie = useViewCookie;
  }

  public String getUseViewCookie() {
    return m_useViewCookie;
  }


  public void setPriorUrlParams(String priorUrlParams) {
    m_priorUrlParams = priorUrlParams;
  }


  public String getPriorUrlParams() {
    return m_priorUrlParams;
  }


  public int doStartTag() throws JspTagException {

    try {
      HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
      String baseImgURL = "";

      //If a non-SSL port is configured, build an absolute http URL for the image
      if(TopazSite.getTopazSiteObject("unSecurePortNumber")!=null) {
        Integer iImgPort=(Integer)(TopazSite.getTopazSiteObject("unSecurePortNumber"));
        baseImgURL = new StringBuffer().append("http://").append (request.getServerName()).append(":").append(iImgPort.toString()).append(request.getContextPath()).append("/").toString();
      }

      ResourceManager resourceMgr= ResourceManager.getInstance();
          Resource rc = resourceMgr.getResource("Strings");
            String sLinkTxt=null;


      sLinkTxt=rc.getString("printer.friendly.link.text");
            StringBuffer sLink = new StringBuffer();
                sLink.append("\n<a href='javascript:OpenPrinterFriendlyReport();' class='link'>");
            sLink.append(sLinkTxt);
            sLink.append(new StringBuffer().append("<img src='").append(baseImgURL).append("Imgs/icons/ic_printfrind.gif' border='0' align='absmiddle'></a>\n").toString());

            JspWriter out = pageContext.getOut();
        // The script is written before the anchor so that the function named by its href is
        // already defined in the page.
        out.write(addJavaScript());
            out.write(sLink.toString());

    } catch (Exception e) {
      // Any failure is only logged and the page keeps rendering, possibly with the script written
      // but no link.
      TopazSiteSystemOut.error(e);
    }

        return SKIP_BODY;
    }


  /**
   * In the cookie branch the page must supply a GetCookie function, since the script built here
   * does not define it.
   */
  private String addJavaScript() {
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    String baseURI = TopazSite.getBase(request);

    StringBuffer res = new StringBuffer();
        StringBuffer params = new StringBuffer();

        params.append(new StringBuffer().append(WebInfraUtils.getQueryString(request)).append("&printerFriendly=true&hideActions=true").toString());

    if ( m_priorUrlParams != null ) {
      // Merging with the prior params happens before encoding, so the merged string is escaped as
      // a whole.
      params = StringUtils.mergeRequestParamsWithPriorParams ( params, m_priorUrlParams );
    }
    // The params go into single-quoted script strings; '<' and '>' are escaped as well so that
    // "</script>" cannot end the script block.
    params = new StringBuffer(StringUtils.doJSEncoding(params.toString()).replace("<", "\\x3C").replace(">", "\\x3E"));



        res.append("\n<script language='javascript'>");
        res.append("\n function OpenPrinterFriendlyReport(){ \n");

    if ( m_reportSrc == null ) {
      // Without reportSrc the popup loads the current page URL, adding '?' or '&' depending on
      // whether it already has a query.
      res.append("\n\t   var url = window.location.href+(window.location.href.indexOf('?') < 0 ? '?' : '&')+'hideActions=true&printerFriendly=true';");
    } else if ( m_useViewCookie != null && m_useViewCookie.equalsIgnoreCase("true") ) {
      StringBuffer sHandleView = new StringBuffer();

      String reportSrcChart = StringUtils.replaceSubStr ( m_reportSrc, "$VIEW$", "Chart" );
      String reportSrcTable = StringUtils.replaceSubStr ( m_reportSrc, "$VIEW$", "Table" );

      sHandleView.append( "\n\t   var viewCookie = GetCookie('com_melsaro_topaz_view');");
      sHandleView.append( "\n\t   var url = '';");
      sHandleView.append( "\n\t   if ( viewCookie == 'TableView' )");
      sHandleView.append( new StringBuffer().append("\n\t      url='").append( reportSrcTable ).append("?").append(params.toString()).append("';").toString() );
      sHandleView.append( "\n\t   else");
      sHandleView.append( new StringBuffer().append("\n\t      url='").append( reportSrcChart ).append("?").append(params.toString()).append("';").toString() );

      res.append( sHandleView );
    } else {
      res.append(new StringBuffer().append("\n\t  var url='").append(baseURI).append(m_reportSrc).append("?").append(params.toString()).append("';").toString());
    }

        res.append("\n\t   \n");
        res.append("\n\t   window.open(url,'','toolbar=yes,resizable=yes,height=650,width=860,scrollbars=yes');");
        res.append("\n }");
        res.append("\n </script>\n");

    return res.toString();
  }


  public int doEndTag() throws JspTagException{
    return EVAL_PAGE;
  }
};
