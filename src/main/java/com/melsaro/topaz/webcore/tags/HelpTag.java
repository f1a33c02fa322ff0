/*
 * Builds a link into the product documentation for a help topic and emits markup and script that
 * hand that URL to the page framework. doStartTag resets values derived on an earlier use, fills
 * context and remote from the session's selected application, and buffers the body. doEndTag then
 * computes the URL, publishes help_url, help_description and moreLink as request attributes,
 * includes HelpTag.jsp and appends the integration script. toHTML runs the same two steps outside
 * a JSP page, using the objects from the four-argument constructor.
 */
package com.melsaro.topaz.webcore.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.JsDelegator;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class HelpTag extends BodyTagSupport
{
  private String m_version = null;
  private String m_lang = null;

  private String m_topic = null;
  private String m_context = null;
  private boolean m_single = true;
  private boolean m_ifMoreLink = true;
  private String m_url;
  /**
   * Each derived flag marks a field filled in by the tag rather than set by the page, so the next
   * doStartHTML clears it; the setters reset the flag so explicit values survive reuse of the
   * handler.
   */
  private boolean m_contextDerived = false;
  private boolean m_remoteDerived = false;
  private boolean m_urlDerived = false;

  /**
   * Comes from the constructor or from pageContext in doStartTag; toHTML relies on the constructor
   * form.
   */
  protected HttpServletRequest m_request;
  private ServletContext m_servletContext;
  private HttpServletResponse m_response;
  protected static ResourceBundle m_rc = ResourceBundle.getBundle("WebCore");

  private static final Log LOG = LogFactory.getEasyLog(HelpTag.class);

  /**
   * Compared with "true" exactly in doEndHTML; any other text, or null, means local.
   */
  private String m_remote = null;

  public HelpTag()
  {
  }

  public HelpTag(String topic, ServletContext servletContext, HttpServletRequest request, HttpServletResponse response)
  {
    this.m_topic = topic;
    this.m_request = request;
    this.m_servletContext = servletContext;
    this.m_response = response;
  }

  /**
   * Page objects replace any constructor values. 2 (EVAL_BODY_BUFFERED) captures the body into
   * bodyContent, which becomes the help description.
   */
  public int doStartTag()
    throws JspException
  {
    this.m_request = ((HttpServletRequest)this.pageContext.getRequest());
    this.m_servletContext = this.pageContext.getServletContext();
    this.m_response = ((HttpServletResponse)this.pageContext.getResponse());
    String str = doStartHTML();

    // doStartHTML returns null, so nothing is written here; its effect is on fields and request
    // attributes.
    if (str != null)
      try {
        this.pageContext.getOut().write(str);
      }
      catch (IOException e) {
        LOG.error("failed to write help tag html", e);
      }
    return 2;
  }

  /**
   * Example: on a reused handler whose context was derived as application A, the context is reset
   * and derived again from the application now selected, while a context set through setContext
   * stays. The three attributes are cleared so an earlier help tag on the same request leaves
   * nothing behind.
   */
  private String doStartHTML()
  {
    if (this.m_contextDerived) {
      this.m_context = null;
      this.m_contextDerived = false;
    }
    if (this.m_remoteDerived) {
      this.m_remote = null;
      this.m_remoteDerived = false;
    }
    // The derived URL depends on the context, so it is cleared too and rebuilt at the end tag.
    if (this.m_urlDerived) {
      this.m_url = null;
      this.m_urlDerived = false;
    }
    this.m_request.setAttribute("help_url", null);
    this.m_request.setAttribute("help_description", null);
    this.m_request.setAttribute("moreLink", null);
    // Only missing values are derived; with no selected application both stay null, and the URL
    // then has no context parameter.
    if ((this.m_context == null) || (this.m_remote == null)) {
      Application app = ApplicationsFramework.getSelectedApplication(this.m_request.getSession(false));
      if (app != null) {
        if (this.m_context == null) {
          this.m_context = app.getId();
          this.m_contextDerived = true;
        }
        if (this.m_remote == null) {
          this.m_remote = String.valueOf(app.isRemote());
          this.m_remoteDerived = true;
        }
      }
      else
      {
        LOG.error("HelpTag::failed to define context. No active application found in session.");
      }
    }

    return null;
  }

  public String getRemote() {
    return this.m_remote;
  }

  public void setRemote(String remote) {
    this.m_remote = remote;
    this.m_remoteDerived = false;
  }

  /**
   * A missing URL means documentation is marked remote but no portal URL is defined. In that case
   * nothing is written, and 6 (EVAL_PAGE) lets the rest of the page render.
   */
  public int doEndTag()
    throws JspException
  {
    // Derived here first so an empty result skips all output.
    if (this.m_url == null) {
      this.m_url = getHelpURL(this.m_request, this.m_version, this.m_lang, this.m_topic, this.m_context, this.m_single);
      this.m_urlDerived = true;
    }
    if ((this.m_url == null) || (this.m_url.length() == 0)) {
      LOG.error(new StringBuffer().append("failed in HelpTag:: in Topaz Setting found not false value for ").append("\"doc.portal.remote\"").append(" key, ").append("but no documentation ").append("remote portal definition found in ").append("\"documentation.portal.url\"").append(" key. This key should be defined in ").append("ApplicationsFramework").append(" bundle.").toString());

      return 6;
    }

    String str = doEndHTML();

    if (str != null) {
      try {
        this.pageContext.getOut().write(str);
      }
      catch (IOException e) {
        LOG.error("failed to write help tag html", e);
      }
    }
    return 6;
  }

  /**
   * Publishes the URL, body text and moreLink flag before includeHelpJSP, which subclasses may
   * read. Errors while building the include or the script are logged, and whatever is already in
   * the buffer is returned.
   */
  private String doEndHTML()
  {
    StringBuffer buf = new StringBuffer();
    if (this.m_url == null) {
      this.m_url = getHelpURL(this.m_request, this.m_version, this.m_lang, this.m_topic, this.m_context, this.m_single);
      this.m_urlDerived = true;
    }
    if ((this.m_url == null) || (this.m_url.length() == 0)) {
      LOG.error(new StringBuffer().append("failed in HelpTag:: in Topaz Setting found not false value for ").append("\"doc.portal.remote\"").append(" key, ").append("but no documentation ").append("remote portal definition found in ").append("\"documentation.portal.url\"").append(" key. This key should be defined in ").append("ApplicationsFramework").append(" bundle.").toString());

      return null;
    }

    this.m_request.setAttribute("help_url", this.m_url);

    // bodyContent exists only when the container buffered the body, hence the null check.
    if ((bodyContent != null) && (bodyContent.getString() != null)) {
      this.m_request.setAttribute("help_description", bodyContent.getString());
    }

    this.m_request.setAttribute("moreLink", String.valueOf(this.m_ifMoreLink));
    boolean bRemote = false;

    if ((this.m_remote != null) && (this.m_remote.equals("true"))) {
      bRemote = true;
    }

    try
    {
      String inc = includeHelpJSP();
      buf.append(inc);

      WebSiteConfiguration conf = WebSiteConfiguration.getInstance();

      String base = null;
      // A null remote base, and local mode, both fall back to the site's own base.
      if (bRemote) {
        base = ApplicationsFramework.getRemoteBase(this.m_request.getSession(false));
      }

      if (base == null) {
        base = conf.getBase(this.m_request, "", "");
      }

      String js = writeFRHelpIntergrationJS(bRemote, base);
      buf.append(js);
    } catch (Exception e) {
      LOG.error("failed to write JS", e);
    }

    return buf.toString();
  }

  /**
   * Returns null when no help URL can be built.
   */
  public String toHTML()
  {
    doStartHTML();
    return doEndHTML();
  }

  public static String getHelpURL(HttpServletRequest request, String topic, String context, boolean single)
  {
    return getHelpURL(request, null, null, topic, context, single);
  }

  /**
   * Example: with doc.portal.remote unset, static base "/static", version V, language L, topic
   * "front", context "fp" and single true, the result is
   * "/static/amdocs/V/L/doc_lib/index.htm?single=true&context=fp&topic=front". Any remote value
   * other than "false" uses documentation.portal.url instead, and a null or empty base yields
   * null.
   */
  private static String getHelpURL(HttpServletRequest request, String version, String lang, String topic, String context, boolean single)
  {
    if (version == null) {
      version = TopazVersion.getCurrentTopazVersion();
    }
    if (lang == null) {
      lang = ApplicationsFramework.STR_RESOURCE.getString("documentation.help.language");
    }
    StringBuffer url = new StringBuffer();

    WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
    String ifRemote = conf.get("doc.portal.remote");

    String docURL = ApplicationsFramework.STR_RESOURCE.getString("documentation.portal.url");

    if ((ifRemote == null) || (ifRemote.equals("false")))
    {
      docURL = conf.getTopazStaticBase(request);
    }

    if ((docURL == null) || (docURL.length() == 0)) {
      return null;
    }
    // charAt cannot fail here because an empty base has already returned.
    if (docURL.charAt(docURL.length() - 1) != '/') {
      docURL = new StringBuffer().append(docURL).append("/").toString();
    }

    url.append(docURL).append("amdocs/").append(version).append("/").append(lang).append("/doc_lib/").append("index.htm").append("?single=").append(single);

    if (context != null) {
      url.append("&context=").append(context);
    }
    if (topic != null) {
      url.append("&topic=").append(topic);
    }
    return url.toString();
  }

  public String getHelpURL()
  {
    return getHelpURL(this.m_request, this.m_version, this.m_lang, this.m_topic, this.m_context, this.m_single);
  }

  /**
   * Front topic in the fp context, current version, default language and single view.
   */
  public static String getDefaultHelpURL(HttpServletRequest request)
  {
    return getHelpURL(request, null, null, "front", "fp", true);
  }

  /**
   * Renders HelpTag.jsp to a string with the stored request objects; on failure it logs and
   * returns null.
   */
  protected String includeHelpJSP()
  {
    try {
      return WebInfraUtils.includeUriReturnString(this.m_servletContext, this.m_request, this.m_response, "/uicomponents/helptag/HelpTag.jsp", WebSiteConfiguration.TOPAZ_CONTEXT_NAME);
    }
    catch (Exception e)
    {
      LOG.error("failed to include HelpTag.jsp", e); }
    return null;
  }

  /**
   * Remote mode writes JsDelegator markup for the given base, then a runJS call that passes m_url
   * to top.applicationsFramework when it exists. Local mode passes the same URL to
   * setURLtoFramework.
   */
  protected String writeFRHelpIntergrationJS(boolean ifRemoteJS, String base)
    throws Exception
  {
    StringBuffer buf = new StringBuffer();
    if (ifRemoteJS) {
      JsDelegator delegator = new JsDelegator(this.m_servletContext, this.m_request, this.m_response);
      delegator.setBase(base);
      delegator.setRemote(true);
      buf.append(delegator.toHtml());
      buf.append(new StringBuffer().append("<script>runJS(\"").append("if(typeof(top.applicationsFramework) != 'undefined'){top.applicationsFramework.setHelpOnPageURL(").append("'").append(this.m_url).append("');}").append("\")</script>").toString());
    }
    else {
      buf.append(new StringBuffer().append("<script>setURLtoFramework(\"").append(getUrl()).append("\")</script>").toString());
    }

    return buf.toString();
  }

  public String getContext() {
    return this.m_context;
  }

  public void setContext(String context) {
    this.m_context = context;
    this.m_contextDerived = false;
  }

  private String getLanguage() {
    return this.m_lang;
  }

  public void setLanguage(String lang) {
    this.m_lang = lang;
  }

  private String getVersion() {
    return this.m_version;
  }

  public String getTopic() {
    return this.m_topic;
  }

  public void setTopic(String topic) {
    this.m_topic = topic;
  }

  public boolean getSingle() {
    return this.m_single;
  }

  public void setSingle(boolean single) {
    this.m_single = single;
  }

  public boolean getMoreLink() {
    return this.m_ifMoreLink;
  }

  public void setMoreLink(boolean ifMoreLink) {
    this.m_ifMoreLink = ifMoreLink;
  }

  public String getUrl()
  {
    return this.m_url;
  }

  /**
   * A URL set here is used as given and getHelpURL is skipped.
   */
  public void setUrl(String url) {
    this.m_url = url;
    this.m_urlDerived = false;
  }
}
