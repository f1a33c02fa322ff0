package com.melsaro.topaz.webinfra.tags.iconbar;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * Base class for web infra icon bar tags.
 * 
 */
public class IconBase extends TagSupport implements Icon {

    private String m_onMouseClickHandlerName;
    private String m_onMouseClickJS;
    private String m_onClickCallback;
    private String m_iconId;
    private String m_resourceName = IconsBarTag.ICONS_BAR_RESOURCE_NAME;
    private boolean m_servletPathComputed = false; // Was m_servletPath computed rather than set?
    private String m_servletPath = null; // Path of the page hosting the icon;
                                         // defaults to the site base followed
                                         // by the request URI.
    private boolean m_disabled = false; // Disable icon?
    private String m_disabledClass = "no_name"; // The CSS class that defines the
                                               // skinnable icon bar when
                                               // disabled.
    private String m_enabledClass = "no_name"; // The CSS class that defines the
                                               // skinnable icon bar when
                                               // enabled.

    private static final Log LOG = LogFactory.getEasyLog(IconBase.class);

    private ResourceBundle m_rs = ResourceBundle.getBundle(IconsBarTag.ICONS_BAR_RESOURCE_NAME);

    ///////////////////////Constants and Static Methods////////////////////////////
    public static final String ICON_CALL_BACK_ID = "WebInfraIconsCallback";

    /**
     * Registers this icon with the enclosing icons bar tag.
     *
     * @return int
     * @throws JspTagException If there is a Java exception.
     */
    public int doStartTag() throws JspTagException {
        // The path is computed only when no servletPath attribute was set. Tag handlers may be
        // pooled, so a value computed here is computed again on each later use of the same instance.
        if (m_servletPath == null || m_servletPathComputed) {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            String base = WebSiteConfiguration.getInstance().getBase(request, "", "");
            m_servletPath = base + ((HttpServletRequest)pageContext.getRequest()).getRequestURI();
            m_servletPathComputed = true;
        }
        // Requires an enclosing IconsBarTag; with any other parent the cast fails, and with no
        // parent the call throws NullPointerException.
        IconsBarTag parentTag = (IconsBarTag)getParent();
        parentTag.addIcon(this);
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Gets disabled icon flag.
     *
     * @return boolean.
     */
    public boolean getDisabled() {
        return m_disabled;
    }

    /**
     * Set icon as disabled.
     *
     * @param disabled - Indicates whether the icon should be enabled/disabled (true/false).
     */
    public void setDisabled(boolean disabled) {
        m_disabled = disabled;
    }

    /**
     * Gets disabled CSS class.
     *
     * @return String.
     */
    public String getDisabledClass() {
        return m_disabledClass;
    }

    /**
     * Sets disabled CSS class.
     *
     * @param disabledClass - The CSS class that is used to denote a disabled icon bar element.
     */
    public void setDisabledClass(String disabledClass) {
        m_disabledClass = disabledClass;
    }

    /**
     * Gets enabled CSS class.
     *
     * @return String.
     */
    public String getEnabledClass() {
        return m_enabledClass;
    }

    /**
     * Sets enabled CSS class.
     *
     * @param enabledClass - The CSS class that is used to denote an enabled icon bar element.
     */
    public void setEnabledClass(String enabledClass) {
        m_enabledClass = enabledClass;
    }

    /**
     * Gets icon resource name.
     *
     * @return String.
     */
    public String getResourceName() {
        return m_resourceName;
    }

    /**
     * Sets the icon id.
     *
     * @param iconId - icon id name
     */
    public void setIconId(String iconId) {
        m_iconId = iconId;
    }

    /**
     * Sets resource name.
     *
     * @param resourceName - Name of the icon resource
     */
    public void setResourceName(String resourceName) {
        // The bundle is reloaded at once, so an unknown name fails here with
        // MissingResourceException rather than later when the title is read.
        m_resourceName = resourceName;
        m_rs = ResourceBundle.getBundle(m_resourceName);
    }


    /**
     * @return Hands over the On Mouse Click JS reference
     */
    public String getOnMouseClickJS() {
        return m_onMouseClickJS;
    }

    /**
     * @return Returns the servlet path.
     */
    public String getServletPath() {
        return m_servletPath;
    }

    /**
     * Sets path to servlet.
     * @param servletPath The path to the servlet.
     */
    public void setServletPath(String servletPath) {
        this.m_servletPath = servletPath;
        this.m_servletPathComputed = false;
    }

    /**
     * Sets the On Mouse Click JS reference.
     * @param onMouseClickJS Reference.
     */
    public void setOnMouseClickJS(String onMouseClickJS) {
        m_onMouseClickJS = onMouseClickJS;
    }

    /**
     * Sets the resource bundle used for the icon title.
     * @param rs The resource bundle.
     */
    public void setResource(ResourceBundle rs) {
        // The icons bar calls this from addIcon, which replaces any bundle chosen through
        // setResourceName.
        m_rs = rs;
    }


    /**
     * @return hands over JS function name
     */
    public String getOnMouseClickHandlerName() {
        return m_onMouseClickHandlerName;
    }


    /**
     * Gets the icon title from the resource bundle.
     * When the resource has no value, the "&lt;iconId&gt;.title" key itself is used instead.
     * @return icon title
     */
    public String getIconTitle() {
        // This key doubles as the fallback title, so a missing entry shows the raw key instead of
        // failing the page.
        String title = m_iconId + ".title";

        // Any lookup failure, including a null id or bundle, is logged and swallowed.
        try {
            title = m_rs.getString(m_iconId + ".title");
        } catch (Exception e) {
            LOG.error("failed to read icons title from resource:" + m_resourceName, e);
        }

        return title;
    }

    /**
     * Gets the icon id.
     * @return ID
     */
    public String getIconId() {
        return m_iconId;
    }

    public void setOnMouseClickHandlerName(String onMouseClickHandlerName) {
        m_onMouseClickHandlerName = onMouseClickHandlerName;
    }

    /**
     * Gets the callback value of the onclick event.
     *
     * @return String The callback value.
     */
    public String getOnClickCallback() {
        return m_onClickCallback;
    }

    /**
     * Sets the callback name.
     * @param onClickCallback for icon.
     */
    public void setOnClickCallback(String onClickCallback) {
        m_onClickCallback = onClickCallback;
    }
}
