package com.melsaro.topaz.webinfra.tags.iconbar;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag handler for icon bar.
 * 
 * This icon bar is responsible for showing icon so as to trigger actions or open a feature layout on the page.
 * 
 * The IconsBar.jsp renders the html components needed for the icons.
 */
public class IconsBarTag extends TagSupport {
    private static Log CAT = LogFactory.getEasyLog(IconsBarTag.class);

    public static String ICONS_BAR_RESOURCE_NAME = "IconsBar"; // the icons resource property

    private HashMap m_customParams = null; // custom parameters passed to the icons bar page

    private List m_icons = new ArrayList(); // the icons bar elements used for this
                                           // instance

    private Icon PRIcon; //printer friendly icon whose servlet path is given to the added PDF icon
    private boolean PRIconAdded = false; // indicates wether a printer friendly
                                        // icons has been added
    private boolean PDFIconAdded = false; // indicates wether a PDF icon has
                                         // been added

    private String m_resourceName = null;

    private ResourceBundle m_resource = ResourceBundle.getBundle(ICONS_BAR_RESOURCE_NAME);

    private String m_method = ""; // The type of server request (GET/POST)

    private String m_disabled = null;

    /**
     * Constructor.
     */

    public IconsBarTag() {
    }

    /**
     * Starts the icons bar; the body holding the icon tags is evaluated.
     *
     * @return int
     * @throws JspTagException  If there is a Java exception.
     */
    public int doStartTag() throws JspTagException {
        m_icons = new ArrayList();
        PRIcon = null;
        PRIconAdded = false;
        PDFIconAdded = false;
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Adds a PDF icon next to a printer friendly icon when PDF is enabled,
     * exposes the icons to the request and includes the icons bar page.
     *
     * @return int The flag that tells the system to continue processing the page.
     * @throws JspTagException If there is a Java exception.
     */
    public int doEndTag() throws JspTagException {
        try {

            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            String topazBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);

            // add PDFicon if it requires icons
            if (PRIconAdded && !PDFIconAdded && PDFIcon.isPdfEnabled()) {
                PDFIcon pdf = new PDFIcon((HttpServletRequest)pageContext.getRequest());
                // The PDF icon reuses the printer friendly icon's path, so both produce output for
                // the same page.
                pdf.setServletPath(PRIcon.getServletPath());
                addIcon(pdf);
            }

            // These request attributes are read by IconsBar.jsp, so they must be set before the
            // include.
            request.setAttribute("icons", m_icons);
            request.setAttribute("customParams", getCustomParams());

            String lang = WebSiteConfiguration.getInstance().getEncodingLanguage();
            // The static base is URL-encoded in the configured encoding; the method is appended
            // without encoding.
            WebInfraUtils.includeWebinfraUri(pageContext, "/uicomponents/iconsbar/IconsBar.jsp?base=" + URLEncoder.encode(topazBase, lang) + "&method=" + m_method);

            return EVAL_PAGE;

        } catch (Exception e) {
            CAT.error("failed in Title tag", e);
            throw new JspTagException("failed in Calendar Tag:" + e.getMessage());
        }

    }

    /**
     * Sets the method of the request.
     *
     * @param method The type of server request for this form ("GET" or "POST").
     */
    public void setMethod(String method) {
        m_method = method;
    }

    /**
     * Gets the method of the request ("GET" or "POST").
     *
     * @return String "POST" or "GET".
     */
    public String getMethod() {
        return m_method;
    }

    /**
     * Sets icon bar resource name attribute.
     *
     * @param resourceName The name of the resource bundle.
     */
    public void setResourceName(String resourceName) {
        m_resourceName = resourceName;
        m_resource = ResourceBundle.getBundle(m_resourceName);
    }

    /**
     * Gets icon bar resource name attribute.
     *
     * @return String The resource name.
     */
    public String getResourceName() {
        return m_resourceName;
    }

    /**
     * Add an icon tag as a child.
     *
     * Each icon included in the icon bar must be added.
     * @param icon The icon to add.
     */
    public void addIcon(Icon icon) {
        // Detection goes by id, so an icon without an id throws NullPointerException here.
        if (icon.getIconId().equals("printerFriendlyIcon")) {
            PRIconAdded = true;
            PRIcon = icon;
        }
        if (icon.getIconId().equals(PDFIcon.PDF_ICON_ID)) PDFIconAdded = true;

        // Each icon gets the bar's bundle, replacing its own, so the bar's resourceName decides
        // every title.
        icon.setResource(m_resource);

        // A bar-level value overrides each icon's own disabled setting. Any value other than
        // "true", including "True", enables the icon.
        if (m_disabled != null) // icons bar disabled from tag
        {
            if (m_disabled.equals("true")) icon.setDisabled(true);
            else icon.setDisabled(false);
        }

        this.m_icons.add(icon);
    }

    /**
     * Indicates whether the icon is disabled or enabled.
     *
     * @return String "True" for disabled or "False" for enabled.
     */
    public String getDisabled() {
        return m_disabled;
    }

    /**
     * Disables or enables the icon.
     *
     * @param disabled "True" for disabled or "False" for enabled.
     */
    public void setDisabled(String disabled) {
        m_disabled = disabled;
    }

    /**
     * Gets the custom parameters map.
     */
    public HashMap getCustomParams() {
        return this.m_customParams;
    }

    /**
     * Sets the custom parameters map passed to the icons bar page.
     */
    public void setCustomParams(HashMap params) {
        this.m_customParams = params;
    }

}
