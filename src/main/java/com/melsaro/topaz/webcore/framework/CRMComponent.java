package com.melsaro.topaz.webcore.framework;

import org.w3c.dom.Element;

/**
 * Object to store component parameters parsed from the component definition XML
 */
public class CRMComponent {
    private String m_componentKeyName;

    private String m_JspUrl;

    private boolean m_newWindow = false;

    private String m_windowOptions;

    /**
     * Creates an empty component
     */
    protected CRMComponent() {
    }

    /**
     * Creates a component from the XML dom element
     * @param	componentDef
     */
    CRMComponent(Element componentDef) {
        initFromElement(componentDef);
    }

    /**
     * Extracts component parameters from the XML dom element
     * @param   componentDef
     */
    void initFromElement(Element componentDef) {
        setComponentKeyName(componentDef.getAttribute("keyName"));
        // Only "true", in any case, gives true; a missing or other value gives false.
        setNewWindow(Boolean.valueOf(componentDef.getAttribute("newWindow"))
                .booleanValue());
        setWindowOptions(componentDef.getAttribute("windowOptions"));
        setJspUrl(componentDef.getAttribute("url"));
    }

    /**
     * Getter for component keyName parameter. The value of this param is used to call
     * ComponentConfig.getComponent(componentKeyName) and uniquely identifies the component
     */
    public String getComponentKeyName() {
        return m_componentKeyName;
    }

    /**
     * Setter for component keyName parameter. The value of this param is used to call
     * ComponentConfig.getComponent(componentKeyName) and uniquely identifies the component
     */
    public void setComponentKeyName(String componentKeyName) {
        m_componentKeyName = componentKeyName;
    }

    /**
     * Getter for componet URL parameter. This URL will be used to open the component
     */
    public String getJspUrl() {
        return m_JspUrl;
    }

    /**
     * Setter for component URL parameter
     */
    public void setJspUrl(String jspUrl) {
        m_JspUrl = jspUrl;
    }

    /**
     * Getter for newWindow parameter. If newWindow == true component JSP page will be opened
     * in new window context otherwise the page will replace the current page
     */
    public boolean isNewWindow() {
        return m_newWindow;
    }

    /**
     * Setter for newWindow parameter
     */
    public void setNewWindow(boolean newWindow) {
        m_newWindow = newWindow;
    }

    /**
     * Getter for window options parameter. 
     */
    public String getWindowOptions() {
        return m_windowOptions;
    }

    /**
     * Setter for window options parameter
     */
    public void setWindowOptions(String windowOptions) {
        m_windowOptions = windowOptions;
    }
}
