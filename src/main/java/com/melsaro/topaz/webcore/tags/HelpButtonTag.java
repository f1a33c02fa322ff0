/*
 * Renders help as a button instead of HelpTag's JSP include, reusing HelpTag's URL and attribute
 * handling. HelpTag.doEndHTML sets the "help_url" request attribute before calling includeHelpJSP,
 * and this override reads that attribute for the click handler.
 */
package com.melsaro.topaz.webcore.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.ButtonTag;
import com.melsaro.topaz.webinfra.tags.ButtonsIntegrator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

public class HelpButtonTag extends HelpTag
{
  private static final Log LOG = LogFactory.getEasyLog(HelpTag.class);

  public HelpButtonTag(String topic, ServletContext servletContext, HttpServletRequest request, HttpServletResponse response)
  {
    super(topic, servletContext, request, response);
  }

  public HelpButtonTag()
  {
  }

  protected String includeHelpJSP()
  {
    StringBuffer buf = new StringBuffer();
    ButtonTag bt = new ButtonTag();
    String url = (String)this.m_request.getAttribute("help_url");
    bt.setStyleClass("button_default");
    bt.setOnClick(new StringBuffer().append("openHelpWindow(\"").append(url).append("\")").toString());
    bt.setTitle(this.m_rc.getString("button.help.alt"));
    bt.setButtonName(this.m_rc.getString("button.help"));
    Tag parent = getParent();
    // With a ButtonsIntegrator parent, the parent renders the button and only the script tag is
    // returned.
    if ((parent != null) && ((parent instanceof ButtonsIntegrator)))
      ((ButtonsIntegrator)parent).addButton(bt);
    else {
      buf.append(bt.toHtml());
    }
    String base = WebSiteConfiguration.getInstance().getTopazStaticBase(this.m_request);

    buf.append(new StringBuffer().append("<script src=\"").append(base).append("uicomponents/helptag/js/helptag.js\"></script>").toString());
    return buf.toString();
  }
}
