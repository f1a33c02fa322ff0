/*
 * Renders a tab selector as a JSP tag whose body hosts child tags that register themselves with it
 * before a shared JSP fragment draws the result. doStartTag resets per-use state, works out the
 * read-only mode, clears the request attributes the fragment reads and writes the script includes
 * at most once per request. The body then runs so child tags such as StaticTabTag, TabButtonsTag
 * and the free zones can call addStaticTag, setButtons and the FreeZoneIncluder setters.
 * doAfterBody copies the collected state into request attributes, assigns an id if none was given
 * and calls includeJSPFile, which picks the fragment; subclasses change only that choice.
 */
package com.melsaro.topaz.webinfra.tags.tab;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.tags.Skins;
import com.melsaro.topaz.webinfra.tags.iconbar.EmailIcon;
import com.melsaro.topaz.webinfra.tags.iconbar.PrinterFriendlyIcon;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The following tag generates the tabselector UI
 */
public class TabSelectorTag extends TagSupport implements FreeZoneIncluder {

  /**
   * Title, width and height start as empty strings, so the fragment receives "" rather than null
   * unless they are set; subtitle stays null.
   */
  public TabSelectorTag()
  {
      m_tabs = new ArrayList();
      m_title = "";
      m_width = "";
      m_height = "";
      m_tabsPerRow = 0;
  }

  /**
   * Tabs added through addTag while the body runs; emptied at every doStartTag and published as
   * tabList.
   */
  private ArrayList m_tabs;

  /**
   * Set through addStaticTag; a later call replaces an earlier one, so only the last static tab is
   * kept.
   */
  private TabTag m_staticTab = null;

  private TabButtonsTag m_buttons;

  private Skins.TabSkin m_skinType = Skins.TabSkin.SIMPLE_TAB ;

  private String m_width;

  private String m_height;

  private String m_fireFoxPixelsPatch;

  private String m_title;

  private String m_subtitle;

  private String m_onTabChange ;
  private String m_afterTabChange ;

    private String m_selectedTabId;

  private int m_tabsPerRow;

    /**
     * Holds "true" or "false" once doStartTag runs on a non-skipped pane; both checks compare with
     * "true", so any other explicit value counts as not read-only.
     */
    private String m_isReadOnly = null;
    /**
     * True when m_isReadOnly was computed from the request rather than set through setReadOnly, so
     * the next doStartTag can drop and recompute it on a reused handler.
     */
    private boolean m_isReadOnlyDerived = false;
    private boolean m_isReadOnlyAllTabs = false;


    public String getFireFoxPixelsPatch() {
        return m_fireFoxPixelsPatch;
    }

    public void setFireFoxPixelsPatch(String m_fireFoxPixelsPatch) {
        this.m_fireFoxPixelsPatch = m_fireFoxPixelsPatch;
    }

    private String m_windowRelativeWidth = null;

    public String getWindowRelativeWidth() {
        return m_windowRelativeWidth;
    }

    /**
     * Sets the Window relative width.
     */
    public void setWindowRelativeWidth(String m_windowRelativeWidth) {
        this.m_windowRelativeWidth = m_windowRelativeWidth;
    }
    /**
    * Returns the value of m_subtitle
    *
    */
public String getSubtitle() {
	return m_subtitle;
}

    /**
    * Sets the m_subtitle attribute.
    * @param subtitle
    *
    */
public void setSubtitle(String subtitle) {
	m_subtitle = subtitle;
}
    public String getReadOnly() {
        return m_isReadOnly;
    }

    public void setReadOnly(String readOnly) {
        m_isReadOnly = readOnly;
        // An explicit value must survive the reset at the start of doStartTag, so the derived flag
        // is cleared.
        m_isReadOnlyDerived = false;
    }
    public boolean isReadOnlyAllTabs() {
        return m_isReadOnlyAllTabs;
    }

    public void setReadOnlyAllTabs(boolean readOnlyAllTabs) {
        m_isReadOnlyAllTabs = readOnlyAllTabs;
    }
    private TabUpperFreeZone m_upperFreeHTML = null;
    public void setUpperFreeHTML(TabUpperFreeZone upperFreeHTML) {
        m_upperFreeHTML = upperFreeHTML;
    }
    public TabUpperFreeZone getUpperFreeHTML() {
        return m_upperFreeHTML;
    }
    private TabLowerFreeZone m_lowerFreeHTML = null;
    public TabLowerFreeZone getLowerFreeHTML() {
        return m_lowerFreeHTML;
    }
    public void setLowerFreeHTML(TabLowerFreeZone lowerFreeHTML) {
      m_lowerFreeHTML = lowerFreeHTML;
    }

    /**
     * return the selected tab id
     */
    public String getSelectedTabId() {
        return m_selectedTabId;
    }

    /**
     * Sets the id of the tab that would be selected by default.
     */

    public void setSelectedTabId(String m_selectedTabId) {
        this.m_selectedTabId = m_selectedTabId;
    }

    /**
	* Sets the m_tabsPerRow attribute.
	* @param m_tabsPerRow
	*
	*/
public void setTabsPerRow(int m_tabsPerRow) {
	this.m_tabsPerRow = m_tabsPerRow;
}

  /**
   * Returns the value of m_tabsPerRow
   *
   */
  public int getTabsPerRow() {
    return m_tabsPerRow;
  }

  public void setButtons(TabButtonsTag bts) {
    m_buttons = bts;
  }

  /**
   * return the skin type
   */
  public Skins.TabSkin getSkinType() {
    return m_skinType;
  }

  /**
   * Sets the skinType.
   * For valid skins see class Skins.TabSkin (i.e SIMPLE_TAB, NAVIGATION_TAB).
   * Default: SIMPLE_TAB
   */
  public void setSkinType(Skins.TabSkin skinType) {
    m_skinType = skinType;
  }

  /**
   * return the tabbar width
   */
  public String getWidth() {
    return m_width;
  }

  /**
   * Sets the m_width attribute- the tabbar width
   * @param width
   * Default: ""
   */
  public void setWidth(String width) {
    m_width = width;
  }

  /**
   * return the tabbar height
   */
  public String getHeight() {
    return m_height;
  }

  /**
   * Sets the m_height attribute- the tabbar height
   * @param height
   * Default: ""
   */
  public void setHeight(String height) {
    m_height = height;
  }

  /**
   * return the tab title
   */
  public String getTitle() {
    return m_title;
  }

  /**
   * Sets the title - the title appears above the tabs bar
   * @param title
   * Default: ""
   */
  public void setTitle(String title) {
    m_title = title;
  }
    private boolean m_skipPane = false;

    /**
     * Is pane skipped.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getSkipPane() {
        return m_skipPane;
    }

    /**
     * Turn the pane skipping state.
     *
     * @param m_skipPane a <code>boolean</code> value
     */
    public void setSkipPane(boolean m_skipPane) {
        this.m_skipPane = m_skipPane;
    }

  /*
  * name of the JS function called on tab change
  */
  public void setOnTabChange(String tabChangeFunctionName) {
    m_onTabChange = tabChangeFunctionName;
  }
  public void setAfterTabChange(String afterTabChangeFunctionName) {
    m_afterTabChange = afterTabChangeFunctionName;
  }

  // protected so children can call this method
  protected void addTag(TabTag tab) {
    m_tabs.add(tab);
  }

  protected void addStaticTag(TabTag tab) {
    m_staticTab = tab;
  }

  /**
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  public int doStartTag() throws JspException {
      // Clearing here keeps tabs from an earlier use of a reused handler out of this rendering.
      m_tabs.clear();
      // A derived value belongs to the previous request and is recomputed below; one set through
      // setReadOnly is kept.
      if (m_isReadOnlyDerived) {
          m_isReadOnly = null;
      }
      // With the pane skipped the body is emitted as is and doAfterBody returns at once, so no
      // attributes are cleared, no scripts written and no fragment included.
      if (m_skipPane) {
  		return EVAL_BODY_INCLUDE;
  	  }
    getId();

    HttpServletRequest request =
      (HttpServletRequest) pageContext.getRequest();

      // Example: no readOnly attribute and a request in printer-friendly or email mode gives
      // "true"; any other request gives "false".
      if (m_isReadOnly==null)
      {
          m_isReadOnlyDerived = true;
          if (PrinterFriendlyIcon.isPrinterFriendlyMode(request) || EmailIcon.isEmailMode(request))
          {
              m_isReadOnly = "true";
          }
          else
          m_isReadOnly = "false";
      }

    // init request params
    request.setAttribute("tabList",null) ;
    // Setting a request attribute to null removes it, so values left by an earlier selector in the
    // same request cannot reach this one's fragment.
    request.setAttribute("tabskin",null);
    request.setAttribute("title",null);
    request.setAttribute("subtitle",null);
    request.setAttribute("height",null);
    request.setAttribute("width",null);
    request.setAttribute("onTabChange",null);
    request.setAttribute("afterTabChange",null);
      request.setAttribute("selectedTabId",null);
    request.setAttribute("tabsPerRow",null);
      request.setAttribute("upperFreeHTML",null);
      request.setAttribute("tabButtons",null);
      request.setAttribute("windowRelativeWidth",null);
      request.setAttribute("lowerFreeHTML", null);
     request.setAttribute("fireFoxPixelsPatch",null);

    // Concatenated directly with the script paths below, so it must end with the path separator.
    String staticBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);

    // Script includes are written unless m_isReadOnlyAllTabs is set and m_isReadOnly is "true"
    // together.
    if (!(m_isReadOnlyAllTabs &&(m_isReadOnly!= null && m_isReadOnly.equals("true")))) {
        JspWriter out = pageContext.getOut();

        // register JS includes
        Boolean tabRun  = (Boolean) request.getAttribute("tabRun");
        // The tabRun request attribute marks that the scripts were written: the first selector on
        // a page finds it null and writes them, later selectors find it set and skip them.
        if (tabRun==null) {
          tabRun = Boolean.TRUE;
          request.setAttribute("tabRun", tabRun);
        } else
          tabRun = Boolean.FALSE;

        if (tabRun.booleanValue()) {
          try {
            out.write("<script language=\"javascript\" src=\"" + staticBase + "uicomponents/tabSelector/js/TabSelectorObj.js" + "\"></script>");
            out.write("<script language=\"javascript\" src=\"" + staticBase + "Js/WebInfraLib.js" + "\"></script>");
          } catch (Exception e) {
            // Write failures are wrapped so the container receives a JspException.
            throw new JspException("failed to write JS includes", e);
          }
        }
    }

    // EVAL_BODY_INCLUDE runs the body straight into the page output, which is when child tags
    // register themselves here.
    return EVAL_BODY_INCLUDE ;
  }

  /**
   * Method doAfterBody
   *
   *
   * @return
   *
   * @exception JspException
   *
   */
  public int doAfterBody() throws JspException {
      if (m_skipPane) {
  		return SKIP_BODY;
  	  }

    HttpServletRequest req = null;

    try {

      req = (HttpServletRequest) pageContext.getRequest();

      // The fragment included below reads these attributes, so all of them must be set before
      // includeJSPFile.
      req.setAttribute("tabList",m_tabs) ;
      req.setAttribute("staticTab",m_staticTab);
      req.setAttribute("tabskin",m_skinType);
      req.setAttribute("title",m_title);
      req.setAttribute("subtitle",m_subtitle);
      req.setAttribute("height",m_height);
      req.setAttribute("width",m_width);
      req.setAttribute("onTabChange",m_onTabChange);
      req.setAttribute("afterTabChange",m_afterTabChange);
        req.setAttribute("selectedTabId",m_selectedTabId);
      req.setAttribute("tabsPerRow",new Integer(m_tabsPerRow));
      req.setAttribute("windowRelativeWidth",m_windowRelativeWidth);
      req.setAttribute("upperFreeHTML",m_upperFreeHTML);
      req.setAttribute("lowerFreeHTML",m_lowerFreeHTML);

        // Published only when WebInfraUtils.isUnixFirefox holds for the request; otherwise the
        // attribute stays removed from doStartTag.
        if (WebInfraUtils.isUnixFirefox((HttpServletRequest) pageContext.getRequest()))
        req.setAttribute("fireFoxPixelsPatch",m_fireFoxPixelsPatch);

        // tabSelectorCounter is a per-request String counter. Example: the first selector without
        // an id finds no counter, gets TabSelector_0 and stores "1"; the next gets TabSelector_1.
        // Selectors with their own id still advance the counter.
        String index = (String)req.getAttribute("tabSelectorCounter");
        int intID = 0;
        if ((index != null))
            intID = Integer.parseInt(index);
        // default id when none was given
        if ((id == null)||(id.length()==0))
        {
          id = "TabSelector_"+intID;
          setId(id);
        }

        intID++;

        req.setAttribute("tabSelectorCounter",String.valueOf(intID));
        // Published after the default id is assigned, so the fragment never sees an empty id here.
        req.setAttribute("tabSelectorId",getId());

        // Left unset when no buttons registered, so the attribute stays removed from doStartTag.
        if (m_buttons != null) {
          req.setAttribute("tabButtons",m_buttons);
        }

        includeJSPFile();

    } catch (Exception ex) {

      // Any failure while publishing or including is logged and rethrown as a JspException.
      CAT.error("failed in TabSelector tag", ex);
      throw new JspException(ex);
    }

    return SKIP_BODY;
  }

    /**
     * Checked in order: a read-only selector gives TabSelectorReadOnly.jsp, else
     * all-tabs-read-only gives TabSelectorAllReadOnly.jsp, else the NAVIGATION_TAB skin gives
     * TabSelector.jsp and any other skin TabSelectorNew.jsp. m_isReadOnly is non-null here because
     * doStartTag fills it whenever the pane is not skipped.
     */
    protected void includeJSPFile() throws Exception {
        if (m_isReadOnly.equals("true"))
        {
            WebInfraUtils.includeWebinfraUri(pageContext,
                    "/uicomponents/tabSelector/TabSelectorReadOnly.jsp");
        }
        else
        {
            if (m_isReadOnlyAllTabs)
                WebInfraUtils.includeWebinfraUri(pageContext,
                        "/uicomponents/tabSelector/TabSelectorAllReadOnly.jsp");
            else
            {
                if (getSkinType().equals(Skins.TabSkin.NAVIGATION_TAB))
                WebInfraUtils.includeWebinfraUri(pageContext,
                        "/uicomponents/tabSelector/TabSelector.jsp");
                else
                WebInfraUtils.includeWebinfraUri(pageContext,
                        "/uicomponents/tabSelector/TabSelectorNew.jsp");
            }
        }

    }

  /**
   * classForName also caches the class in tabSelectorTagClass; that field has no initializer, so
   * the value stored during static initialization is kept.
   */
  private static Log CAT = LogFactory.getEasyLog(TabSelectorTag.tabSelectorTagClass == null ?
          (TabSelectorTag.tabSelectorTagClass = classForName("com.melsaro.topaz.webinfra.tags.tab.TabSelectorTag")): TabSelectorTag.tabSelectorTagClass);
    private static Class tabSelectorTagClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
     * be called inside field initializers and expressions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}
