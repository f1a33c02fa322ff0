package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.PIDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * You can either use it inside topaz:dataView tag after you just called query
 * and caused to set the reportSettings (isDataView will determine which rs to take).
 * or outside the querytag with an optional reportName.
 */
public class TimeTitleTag extends TagSupport {

  /**
   * Writes the report time range as a label, formatted with the user's settings.
   */
  private Log CAT = LogFactory.getEasyLog(this.getClass());
  //when true the report settings are taken from the parent dataView tag
  private boolean m_isDataViewTime = true;
  private String m_reportName;
  private String m_cssClass = "text";
  private boolean m_isVisible = true;
  //when setting custom reports - but can not take cloned rs from the
  //dataView because it is called inside the query tag.
  private ReportSettings m_customReportSettings;

  public void setCustomizedReportSettings(ReportSettings customReportSettings) {
    m_customReportSettings = customReportSettings;
  }

  public void setIsVisible(boolean visible) {
    m_isVisible = visible;
  }

  public void setCssClass(String cssClass) {
    m_cssClass = cssClass;
  }

  public void setIsDataViewTime(boolean dataViewTime) {
    m_isDataViewTime = dataViewTime;
  }

  public void setReportName(String reportName) {
    m_reportName = reportName;
  }

  public int doStartTag() throws JspException {

    // When not visible, nothing is written at all.
    if(!m_isVisible)
      return SKIP_BODY;

    JspWriter out = pageContext.getOut();
    try {
      ReportSettings rs = null;
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      // Settings come from the first available of three sources. The default is the parent
      // dataView; then the customized settings; otherwise ReportsManager by report name. The cast
      // requires the parent to be a DataViewTag.
      if(m_isDataViewTime) {
        DataViewTag dvTag = (DataViewTag)getParent();
        //report settings is set after setting the query
        dvTag.setQueryTime();
        rs = dvTag.m_clonedReportSettings;
      } else if(m_customReportSettings != null){
        rs = m_customReportSettings;
      } else {
        ReportsManager repManager = ReportsManager.getInstance();
        rs = repManager.getReportSettings(m_reportName, request);
      }
      // The range is formatted before any output, so a failure here writes nothing.
      String dateString  = PIDateFormat.getTimeRangeStr(rs.getStartTime(), rs.getEndTime(), new ManagementProxy(request).getUserSettings());
      out.print("<label align=left class='");
      out.print(m_cssClass);
      out.print("'>");
      out.print(dateString);
      out.print("</label>");
    } catch (Exception e) {
      CAT.error("Failed writing time title", e);
    }
    return SKIP_BODY;
  }

}
